/*
 * Exercises Application end to end: preferences kept across a restart, reflective selector calls,
 * cascading and tiling of frames, menu commands and quitting. TestApp counts quits instead of
 * ending the VM, and rethrows whatever errorHandle receives so the failure reaches the test. start
 * builds and starts an application of a given name the same way each time, so calling it twice
 * with one name acts as a restart. Before any test runs, user.home is pointed at a fresh temporary
 * directory.
 */
package ch.dunes.gui.application;

import static org.junit.Assert.*;

import ch.dunes.gui.AboutPanel;
import ch.dunes.io.Preferences;
import ch.dunes.util.Localizator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class ApplicationTest {

  /** Records quitting instead of ending the VM. */
  public static class TestApp extends Application {
    /**
     * Counters read by the assertions.
     */
    public int quits, pings;

    protected void quitApplication() {
      quits++;
    }

    public void errorHandle(Exception e) {
      // Wraps the handled exception in an unchecked one so the failure surfaces in the calling
      // test.
      throw new IllegalStateException(e);
    }

    public void ping() {
      pings++;
    }

    public void fail() {
      throw new IllegalStateException();
    }
  }

  @BeforeClass
  public static void tempHome() throws Exception {
    // A new temporary directory per test class keeps this run's stored preferences apart from any
    // earlier run.
    System.setProperty("user.home", Files.createTempDirectory("prefs").toString());
  }

  public static TestApp start(String name) {
    TestApp app = new TestApp();
    Application.setDefaultApplication(app);
    // The localizator loads the bundle named after the Application class, using that class's
    // loader.
    app.setLocalizator(new Localizator(Application.class.getClassLoader(), Application.class.getName()));
    app.setApplicationName(name);
    app.setApplicationTitle(name);
    app.initialize();
    app.applicationStarted(new String[0]);
    return app;
  }

  /**
   * Polls up to 400 times, 50 ms apart (about twenty seconds).
   */
  public static <T extends Window> T waitWindow(Class<T> type) throws InterruptedException {
    for (int i = 0; i < 400; i++) {
      for (Window w : Window.getWindows())
        if (type.isInstance(w) && w.isShowing())
          return type.cast(w);
      Thread.sleep(50);
    }
    throw new AssertionError("no " + type.getSimpleName() + " shown");
  }

  /**
   * Depth-first search for a showing component of the type that passes the test; returns null when
   * none does.
   */
  public static <T extends Component> T find(Component c, Class<T> type, Predicate<T> test) {
    if (type.isInstance(c) && c.isShowing() && test.test(type.cast(c)))
      return type.cast(c);
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents()) {
        T found = find(child, type, test);
        if (found != null)
          return found;
      }
    return null;
  }

  public static void click(AbstractButton b) {
    // Clicks later on the EDT, so a modal dialog opened by the click cannot block the test thread.
    SwingUtilities.invokeLater(b::doClick);
  }

  @Test
  public void preferencesAndSplitPositionSurviveRestart() {
    TestApp app = start("restart");
    app.setPreference("color", "blue");
    app.setIntegerPreference("size", 42);
    app.setRectanglePreferences("bounds", new Rectangle(1, 2, 3, 4));
    JSplitPane split = new JSplitPane();
    app.registerSplitPaneForPreferences(split, "split");
    // Of the two divider moves, 120 is the last. After the restart, setting 10 on a newly
    // registered pane must still leave the stored 120 in place.
    split.setDividerLocation(10);
    split.setDividerLocation(120);

    app = start("restart");
    assertEquals("blue", app.getPreference("color"));
    assertEquals(42, app.getIntegerPreference("size"));
    assertEquals(new Rectangle(1, 2, 3, 4), app.getRectanglePreference("bounds"));
    split = new JSplitPane();
    app.registerSplitPaneForPreferences(split, "split");
    split.setDividerLocation(10);
    assertEquals(120, split.getDividerLocation());
  }

  @Test
  public void preferencesReplaceListsRemoveAndConvertColors() {
    Preferences p = new Preferences("rules");
    p.put("gone", "1");
    p.putAll("gone", new String[] {"g"});
    p.remove("gone");
    p.putAll("list", Arrays.asList("a", "b", "c"));
    // The second putAll replaces the list instead of appending to it. remove has already cleared
    // both the single value and the list under gone.
    p.putAll("list", new String[] {"x", "y"});
    assertNull(p.get("gone"));
    assertNull(p.getAll("gone"));
    assertArrayEquals(new String[] {"x", "y"}, p.getAll("list"));
    Color c = new Color(10, 20, 30, 40);
    // The round trip through the preference form must keep alpha as well as red, green and blue.
    assertEquals(c, Preferences.extractColorPreferences(Preferences.computeColorPreferences(c)));
  }

  @Test
  public void tryPerformSelectorRunsOnlyPublicNoArgumentMethods() {
    TestApp app = new TestApp();
    // Only a name prefixed with method. reaches a public no-argument method. A throwing method, an
    // unknown name, a bare name and null all give false, and ping is not run again.
    assertTrue(app.tryPerformSelector("method.ping"));
    assertEquals(1, app.pings);
    assertFalse(app.tryPerformSelector("method.fail"));
    assertFalse(app.tryPerformSelector("method.missing"));
    assertFalse(app.tryPerformSelector("ping"));
    assertFalse(app.tryPerformSelector(null));
    assertEquals(1, app.pings);
  }

  @Test
  public void createFrameCascadesWrapsAndFollowsFocusFrame() {
    TestApp app = new TestApp();
    app.setSize(300, 200);
    app.setPosition(100, 100);
    ApplicationFrame a = app.createFrame("a");
    // The first frame takes the configured position and size; the next one is offset by 20 on both
    // axes.
    assertEquals(new Rectangle(100, 100, 300, 200), a.getBounds());
    assertEquals(new Rectangle(120, 120, 300, 200), app.createFrame("b").getBounds());
    // Frame c starts 310 pixels from the right edge. Cascading 20 further would put d at 290 from
    // the edge with width 300, past the screen, so d is expected to wrap to 20,20.
    app.setPosition(Toolkit.getDefaultToolkit().getScreenSize().width - 310, 50);
    app.createFrame("c");
    assertEquals(new Rectangle(20, 20, 300, 200), app.createFrame("d").getBounds());
    a.setSize(500, 400);
    // Activating a makes it the reference frame: e is cascaded 20 past a's position and copies a's
    // new 500 by 400 size.
    app.windowActivated(new WindowEvent(a, WindowEvent.WINDOW_ACTIVATED));
    assertEquals(new Rectangle(120, 120, 500, 400), app.createFrame("e").getBounds());
    assertSame(a, app.getFrameForObject("a"));
  }

  @Test
  public void tileWindowPlacesFramesOnGrid() {
    TestApp app = new TestApp();
    for (int i = 0; i < 5; i++)
      app.createFrame("t" + i);
    app.tileWindow();
    Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
    // Five frames are expected on a 3 by 2 grid, each a third of the screen wide and half of it
    // high. Points are compared as sets because the order of frames is not fixed.
    int w = s.width / 3, h = s.height / 2;
    Set<Point> expected = new HashSet<>(Arrays.asList(new Point(0, 0), new Point(w, 0), new Point(2 * w, 0),
        new Point(0, h), new Point(w, h)));
    Set<Point> actual = new HashSet<>();
    for (Object key : app.getAllFrameObjects()) {
      ApplicationFrame f = app.getFrameForObject(key);
      assertEquals(new Dimension(w, h), f.getSize());
      actual.add(f.getLocation());
      f.dispose();
    }
    assertEquals(expected, actual);
  }

  @Test
  public void menuOpensAboutAndPreferencesClosingAndExitQuit() throws Exception {
    TestApp app = start("menus");
    app.addMenu(new AppMenu("MENU", null, "cmd.app.showAbout", "cmd.app.showPreferences", "cmd.app.exit"));
    ApplicationFrame other = (ApplicationFrame) app.showWindow("other");
    ApplicationFrame closed = (ApplicationFrame) app.showWindow("closed");
    // only closing the last window quits
    for (ApplicationFrame f : new ApplicationFrame[] {other, closed}) {
      assertEquals(0, app.quits);
      // The close goes through the real WINDOW_CLOSING event on the EDT. It must drop the frame
      // from the registry and hide it.
      SwingUtilities.invokeAndWait(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
      assertNull(app.getFrameForObject(f.getRootObject()));
      assertFalse(f.isVisible());
    }
    assertEquals(1, app.quits);

    ApplicationFrame frame = (ApplicationFrame) app.showWindow("root");
    JMenu menu = frame.getJMenuBar().getMenu(0);
    assertEquals("About...", menu.getItem(0).getText());
    // The items come in the order given to AppMenu: about, preferences, exit.
    click(menu.getItem(0));
    AboutPanel about = waitWindow(AboutPanel.class);
    assertEquals("menus", about.getTitle());
    about.dispose();
    click(menu.getItem(1));
    PreferenceDialog prefs = waitWindow(PreferenceDialog.class);
    // OK must close the preference dialog.
    SwingUtilities.invokeAndWait(() -> find(prefs, AbstractButton.class, b -> "OK".equals(b.getText())).doClick());
    assertFalse(prefs.isShowing());
    // Exit is clicked synchronously; it must quit a second time and hide the frame.
    SwingUtilities.invokeAndWait(menu.getItem(2)::doClick);
    assertEquals(2, app.quits);
    assertFalse(frame.isVisible());
  }

  @Test
  public void exitWaitsUntilFrameInEditionAgrees() throws Exception {
    TestApp app = start("edition");
    ApplicationFrame frame = (ApplicationFrame) app.showWindow("root");
    frame.setEditable(true);
    // Puts the frame into edit mode, so exit has to ask about the pending changes first.
    SwingUtilities.invokeAndWait(() -> frame.getActionMap().get("cmd.frame.edit").actionPerformed(null));
    Runnable exit = () -> app.getActionNamed("cmd.app.exit").actionPerformed(null);
    // invokeLater, because the question dialog is modal and would block a synchronous call.
    SwingUtilities.invokeLater(exit);
    answer("Cancel");
    assertEquals(0, app.quits);
    assertTrue(frame.isShowing());
    SwingUtilities.invokeLater(exit);
    answer("Discard changes");
    assertEquals(1, app.quits);
    assertFalse(frame.isVisible());
  }

  /**
   * Waits for the question dialog and clicks the answer. The empty invokeAndWait then drains the
   * event queue, so the exit action has finished before the caller asserts.
   */
  private static void answer(String action) throws Exception {
    JDialog question = waitWindow(JDialog.class);
    SwingUtilities.invokeAndWait(() -> find(question, AbstractButton.class, b -> action.equals(b.getText())).doClick());
    SwingUtilities.invokeAndWait(() -> {});
  }
}

/*
 * Starts the explorer example once for all tests, with user.home pointed at a fresh temporary
 * directory that holds one subdirectory and one text file, then drives its Swing frame. The UI
 * fills in asynchronously, so checks poll through waitFor, and changes are made on the event
 * thread with invokeAndWait. The application and frame are static and shared by every test. Each
 * test that inspects the file first calls selectFile, so it does not depend on what an earlier
 * test left selected.
 */
package ch.dunes.gui.xtest;

import static ch.dunes.gui.application.ApplicationTest.*;
import static org.junit.Assert.*;

import ch.dunes.gui.application.Application;
import ch.dunes.gui.viewer.ViewerSelection;
import ch.dunes.gui.viewer.chooser.ViewerViewChooser;
import ch.dunes.gui.viewer.tree.ViewerViewTree;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the explorer example. Its windows are disposed directly at the end, as closing them through
 * the application would end the VM.
 */
public class ExplorerTest {
  /**
   * Set once in startExplorer and read by the helpers and every test.
   */
  private static Application app;
  private static ExplorerApplicationFrame frame;
  private static File dir, file;

  @BeforeClass
  public static void startExplorer() throws Exception {
    // The directory and file made here are the only entries the later name and move checks rely
    // on.
    Path tmp = Files.createTempDirectory("explorer");
    // Set before ExplorerMain.main runs, so any lookup of the home directory made during startup
    // sees the temporary directory.
    System.setProperty("user.home", tmp.toString());
    dir = Files.createDirectory(tmp.resolve("dir")).toFile();
    file = Files.createFile(tmp.resolve("file.txt")).toFile();
    ExplorerMain.main(new String[0]);
    app = Application.getDefaultApplication();
    // The frame is looked up through the root file object; the cast throws ClassCastException if
    // another frame type shows that object.
    frame = (ExplorerApplicationFrame) app.getFrameForObject(new File("/"));
  }

  @AfterClass
  public static void dispose() {
    // Runs once after all tests of the class.
    frame.dispose();
  }

  /**
   * Polls up to 400 times with 50 ms pauses, so it waits about 20 seconds. Any non-null value
   * other than Boolean.FALSE ends the wait, so one helper serves both a component lookup (null
   * until found) and a boolean condition (false until true).
   */
  static <T> T waitFor(Supplier<T> found) throws InterruptedException {
    for (int i = 0; i < 400; i++) {
      T t = found.get();
      if (t != null && !Boolean.FALSE.equals(t))
        return t;
      Thread.sleep(50);
    }
    throw new AssertionError("timed out");
  }

  static AbstractButton button(String text) throws InterruptedException {
    // The text is the receiver of equals, so buttons with no text are skipped without a null
    // check.
    return waitFor(() -> find(frame, AbstractButton.class, b -> text.equals(b.getText())));
  }

  static Set<Object> expandFirstRow() throws Exception {
    // Waits for a tree that has at least its root row, as the tree may be built after the frame
    // shows.
    JTree tree = waitFor(() -> find(frame, JTree.class, t -> t.getRowCount() > 0));
    // Expanding only row 0 means every later row is a direct child of the root.
    SwingUtilities.invokeAndWait(() -> tree.expandRow(0));
    // Children may load after the expansion, so this waits until a second row appears.
    waitFor(() -> tree.getRowCount() > 1);
    Set<Object> shown = new HashSet<>();
    // The user objects go into a set, so the comparison with the root listing ignores row order.
    for (int i = 1; i < tree.getRowCount(); i++)
      shown.add(((ViewerViewTree.LocalNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject());
    return shown;
  }

  static JTextField selectFile() throws InterruptedException {
    // After asking the application to show and select the file, the inspector's name field is
    // found by its text, which doubles as proof that the selection reached the view.
    app.showWindowAndSelect(new File("/"), file);
    return waitFor(() -> find(frame, JTextField.class, f -> file.getName().equals(f.getText())));
  }

  @Test
  public void explorerShowsFilesAndDirectoriesViewsAndInspectsSelectedFile() throws Exception {
    assertTrue(frame.isShowing());
    // The predicate accepts any tabbed pane, so this takes the first one found.
    JTabbedPane tabs = find(frame, JTabbedPane.class, t -> true);
    assertEquals(2, tabs.getTabCount());
    Set<File> all = new HashSet<>(Arrays.asList(new File("/").listFiles()));
    assertEquals(all, expandFirstRow());
    // Switching to the second tab must give a view that lists only directories, which is why the
    // expected set is filtered next.
    SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(1));
    all.removeIf(f -> !f.isDirectory());
    assertEquals(all, expandFirstRow());
    selectFile();
  }

  @Test
  public void editSavesOnlyValidNameCancelAndRevertEndEdition() throws Exception {
    JTextField name = selectFile();
    assertFalse(name.isEditable());
    click(button("Edit"));
    AbstractButton save = button("Save");
    assertTrue(name.isEditable());
    // A blank name must be refused by Save with a message dialog.
    SwingUtilities.invokeAndWait(() -> name.setText(" "));
    click(save);
    JDialog problem = waitWindow(JDialog.class);
    JOptionPane pane = find(problem, JOptionPane.class, p -> true);
    // The option pane's message is an array here, so it is cast and joined to search its text.
    assertTrue(Arrays.toString((Object[]) pane.getMessage()).contains("The file name is empty"));
    SwingUtilities.invokeAndWait(() -> find(problem, AbstractButton.class, b -> "OK".equals(b.getText())).doClick());
    // After the dialog is dismissed, Save is still shown: a refused save leaves edit mode on.
    assertTrue(save.isShowing());

    click(button("Cancel"));
    // Cancel ends edit mode, so the Save button leaves the screen.
    waitFor(() -> !save.isShowing());
    assertEquals(file.getName(), selectFile().getText());
    assertFalse(name.isEditable());
    click(button("Edit"));
    // The field is changed to another name, then Revert must restore the original and end edit
    // mode as Cancel does.
    SwingUtilities.invokeAndWait(() -> name.setText("other"));
    click(button("Revert"));
    waitFor(() -> find(frame, AbstractButton.class, b -> "Save".equals(b.getText())) == null);
    assertEquals(file.getName(), selectFile().getText());
  }

  @Test
  public void moveOpensChooserWhereOnlyDirectoriesCanBePicked() throws Exception {
    // The move action is expected as the first item of the file's contextual menu.
    JMenuItem move = (JMenuItem) frame.viewerPane.getContextualMenuForObject(file).getComponent(0);
    assertEquals("move", move.getText());
    click(move);
    ViewerViewChooser chooser = waitWindow(ViewerViewChooser.class);
    AbstractButton select = find(chooser, AbstractButton.class, b -> "Select".equals(b.getText()));
    // A plain file is offered directly to the chooser's selection callback; the view and second
    // arguments are passed as null.
    SwingUtilities.invokeAndWait(() -> chooser.viewerViewDidSelectObject(null, null, file, ViewerSelection.HistoryManagerHint.ADD));
    assertFalse(select.isEnabled());
    // Selecting a directory instead enables Select, and clicking it closes the chooser.
    SwingUtilities.invokeAndWait(() -> chooser.viewerViewDidSelectObject(null, null, dir, ViewerSelection.HistoryManagerHint.ADD));
    assertTrue(select.isEnabled());
    SwingUtilities.invokeAndWait(select::doClick);
    assertFalse(chooser.isShowing());
  }
}

/*
 * Drives several small Swing windows end to end: a string chooser, a sticker window, a progress
 * window, a properties table and an attribute view. Every GUI step runs on the event dispatch
 * thread through edt, which passes anything thrown back to the test thread so JUnit reports it.
 * Windows are found by polling Window.getWindows, and components by walking the container tree.
 * After each test every window is disposed, so lookups by type in the next test cannot return a
 * leftover window.
 */
package ch.dunes.gui;

import static org.junit.Assert.*;

import ch.dunes.gui.properties.PropertiesPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class LibraryJobsTest {

    interface Step {
        void run() throws Exception;
    }

    /**
     * Catching inside the lambda keeps invokeAndWait from wrapping the throwable. Errors are
     * rethrown before exceptions, so a failed assertion is reported as itself.
     */
    static void edt(Step s) throws Exception {
        Exception[] err = new Exception[1];
        Error[] fail = new Error[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                s.run();
            } catch (Exception e) {
                err[0] = e;
            } catch (Error e) {
                fail[0] = e;
            }
        });
        if (fail[0] != null) throw fail[0];
        if (err[0] != null) throw err[0];
    }

    /**
     * Polls up to 100 times, 50 ms apart (about five seconds), and returns the first showing
     * window of the type.
     */
    static <T extends Window> T waitShowing(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) return type.cast(w);
            }
            Thread.sleep(50);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Depth-first and pre-order, so a matching container comes before its matching children; out
     * is filled and also returned.
     */
    static <T> List<T> all(Component c, Class<T> type, List<T> out) {
        if (type.isInstance(c)) out.add(type.cast(c));
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) all(k, type, out);
        }
        return out;
    }

    static <T> T find(Component c, Class<T> type) {
        // Takes the first match in that order; with no match, get(0) throws
        // IndexOutOfBoundsException.
        return all(c, type, new ArrayList<T>()).get(0);
    }

    /**
     * Matches on the exact button text; if no button has that text, the test fails.
     */
    static AbstractButton button(Component c, String text) {
        for (AbstractButton b : all(c, AbstractButton.class, new ArrayList<AbstractButton>())) {
            if (text.equals(b.getText())) return b;
        }
        throw new AssertionError("no button " + text);
    }

    @After
    public void closeAll() throws Exception {
        // Disposing all windows here keeps waitShowing in later tests from finding a window this
        // test left open.
        edt(() -> {
            for (Window w : Window.getWindows()) w.dispose();
        });
    }

    private String choose(Frame owner, Step drive) throws Exception {
        // chooseString blocks until the dialog closes, so it runs on its own thread while drive
        // acts on the dialog on the EDT.
        FutureTask<String> task = new FutureTask<>(() -> StringChooser.chooseString(owner, "Title test", "Name", "ab", "[a-z]*"));
        new Thread(task).start();
        waitShowing(StringChooser.class);
        edt(drive);
        // The chosen string is read with a ten-second limit, so a dialog that never closes fails
        // the test instead of hanging it.
        return task.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void stringChooserReturnsTextOrNull() throws Exception {
        JFrame owner = new JFrame();
        String ok = choose(owner, () -> {
            StringChooser d = waitShowing(StringChooser.class);
            assertEquals("Title test", d.getTitle());
            JTextField field = find(d, JTextField.class);
            AbstractButton okButton = button(d, "OK");
            assertEquals("ab", field.getText());
            // An empty field must disable OK.
            field.setText("");
            assertFalse(okButton.isEnabled());
            // The pattern [a-z]* rejects a digit, so the field stays empty, as the next assertion
            // expects.
            field.setText("a1");
            assertEquals("", field.getText());
            field.setText("xyz");
            assertTrue(okButton.isEnabled());
            okButton.doClick();
        });
        assertEquals("xyz", ok);
        // Cancel makes the chooser return null.
        assertNull(choose(owner, () -> button(waitShowing(StringChooser.class), "Cancel").doClick()));
    }

    @Test
    public void stickerShowsTextAndCloses() throws Exception {
        List<String> closed = new ArrayList<>();
        StickerWindow[] s = new StickerWindow[1];
        edt(() -> {
            JFrame f = new JFrame();
            f.setBounds(100, 100, 300, 300);
            f.setVisible(true);
            s[0] = StickerWindow.getCommonSticker(f);
            s[0].addCloseActionListener(e -> closed.add(e.getActionCommand()));
            // The sticker is shown at the absolute point 150,160. Checks run in a second edt call,
            // after this one has fully finished.
            s[0].show(null, 150, 160, "Common title", "TITLE : a value\nA simple line");
        });
        edt(() -> {
            assertEquals(new Point(150, 160), s[0].getLocation());
            assertTrue(s[0].isShowing());
            assertEquals("Common title", all(s[0], JLabel.class, new ArrayList<JLabel>()).get(0).getText());
            assertEquals("TITLE : a value\nA simple line", find(s[0], JTextPane.class).getText());
            AbstractButton close = find(s[0], AbstractButton.class);
            // The close button's icon is 12 pixels wide. One click must fire exactly one action
            // with command close and leave the window no longer displayable.
            assertEquals(12, close.getIcon().getIconWidth());
            close.doClick();
            assertEquals(List.of("close"), closed);
            assertFalse(s[0].isDisplayable());
        });
    }

    @Test
    public void progressWindowShowsAndStops() throws Exception {
        // Called from the test thread, so the window is then found by polling rather than assumed
        // to be showing.
        ProgressWindow.showProgress(2000, "Some long information text", "loading...");
        ProgressWindow w = waitShowing(ProgressWindow.class);
        edt(() -> {
            assertEquals("Some long information text", find(w, JTextArea.class).getText());
            assertEquals("loading...", find(w, JLabel.class).getText());
            assertTrue(find(w, JProgressBar.class).isIndeterminate());
        });
        ProgressWindow.stopProgress();
        // After stopProgress returns, the window must no longer be showing.
        assertFalse(w.isShowing());
    }

    @Test
    public void propertiesShownInTwoColumns() throws Exception {
        Properties p = new Properties();
        p.setProperty("k1", "v1");
        p.setProperty("k2", "v2");
        // With no owner given, the properties are expected to open in a JFrame, which is then
        // found by type.
        edt(() -> PropertiesPanel.showProperties(null, p, null));
        JFrame f = waitShowing(JFrame.class);
        edt(() -> {
            assertEquals("Properies", f.getTitle());
            JTable t = find(f, JTable.class);
            assertEquals(2, t.getColumnCount());
            assertEquals("Key", t.getColumnName(0));
            assertEquals(2, t.getRowCount());
            for (int r = 0; r < 2; r++) {
                // Rows may come in any order, so each value is checked against its key from column
                // 0 rather than by row position.
                assertEquals(p.get(t.getValueAt(r, 0)), t.getValueAt(r, 1));
            }
        });
    }

    @Test
    public void attributeViewShowsRows() throws Exception {
        // main builds the demo frame; it is called on the EDT.
        edt(() -> SimpleAttributeView.main(new String[0]));
        JFrame f = waitShowing(JFrame.class);
        edt(() -> {
            List<String> texts = new ArrayList<>();
            for (JLabel l : all(f, JLabel.class, new ArrayList<JLabel>())) texts.add(l.getText());
            for (JTextArea a : all(f, JTextArea.class, new ArrayList<JTextArea>())) {
                texts.add(a.getText());
                // Each text area's size must equal its visible rectangle, so no value is clipped.
                assertEquals(a.getText(), a.getSize(), a.getVisibleRect().getSize());
            }
            // Labels are gathered before text areas, so the list holds both keys first, then both
            // values.
            assertEquals(List.of("First : ", "Second : ", "this is a simple value", "another one"), texts);
        });
    }
}

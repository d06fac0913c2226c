/*
 * Tests the viewer framework on a small temporary tree: a.txt and a directory sub holding b.txt.
 * Tree and table adapters are dynamic proxies whose handlers answer from the file system, and a
 * recorder listener collects the node of every selection. Covered are background loading through
 * an executor, the pane's controllers and back/forward history, the chooser dialog, controller
 * lookup, selection equality, and the limits of the history manager. GUI checks run on the EDT,
 * either inside invokeAndWait or through waitFor polling.
 */
package ch.dunes.gui.viewer;

import static org.junit.Assert.*;

import ch.dunes.gui.HyperTextArea;
import ch.dunes.gui.viewer.chooser.ViewerViewChooser;
import ch.dunes.gui.viewer.defaults.SimpleViewerController;
import ch.dunes.gui.viewer.table.ViewerViewTable;
import ch.dunes.gui.viewer.table.ViewerViewTableAdapter;
import ch.dunes.gui.viewer.table.ViewerViewTableColumnInfo;
import ch.dunes.gui.viewer.tree.ViewerViewTree;
import ch.dunes.gui.viewer.tree.ViewerViewTreeAdapter;
import ch.dunes.gui.xtest.Controller_FileElement;
import ch.dunes.gui.xtest.ViewerViewFileChooser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import javax.swing.*;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

public class ViewerTest {
    /**
     * Shared fixture built once in tree().
     */
    static File dir, file, sub;
    /**
     * A synchronized Vector, since listener callbacks append to it while the test thread reads it.
     */
    final List<Object> selected = new Vector<Object>();

    @BeforeClass
    public static void tree() throws Exception {
        dir = Files.createTempDirectory("h2viewer").toFile();
        file = new File(dir, "a.txt");
        file.createNewFile();
        sub = new File(dir, "sub");
        sub.mkdir();
        new File(sub, "b.txt").createNewFile();
        // The JVM deletes deleteOnExit files in reverse order of registration, so the files and
        // sub go before their parent directories.
        for (File f : new File[] { dir, file, sub, new File(sub, "b.txt") })
            f.deleteOnExit();
    }

    /** Top node: the temp dir; children: its files, sorted. */
    static ViewerViewTreeAdapter adapter() {
        // Any method not handled returns null. If that method returns a primitive, the proxy call
        // then fails with a NullPointerException.
        return (ViewerViewTreeAdapter) java.lang.reflect.Proxy.newProxyInstance(ViewerTest.class.getClassLoader(),
                new Class[] { ViewerViewTreeAdapter.class }, (p, m, a) -> {
                    switch (m.getName()) {
                    case "getChildren":
                        // A null parent asks for the top level, which is the temp directory alone.
                        // Children are sorted, so a.txt comes before sub.
                        if (a[0] == null) return new Vector<Object>(Arrays.asList(dir));
                        File[] fs = ((File) a[0]).listFiles();
                        Arrays.sort(fs);
                        return new Vector<Object>(Arrays.asList(fs));
                    case "getTitle": return ((File) a[0]).getName();
                    case "isLeaf": return ((File) a[0]).isFile();
                    // All four answer true for every object.
                    case "supportsObjectsOfType": case "canHaveChild": case "expandOnAutoSelection":
                    case "shouldLoadNodeOnSelect": return true;
                    default: return null;
                    }
                });
    }

    /**
     * Records the node argument of each selection; double clicks are ignored.
     */
    ViewerViewSelectionListener recorder() {
        return new ViewerViewSelectionListener() {
            public void viewerViewDidSelectObject(ViewerView v, Object o, Object n, ViewerSelection.HistoryManagerHint h) {
                selected.add(n);
            }
            public void viewerViewDidDoubleClickObject(ViewerView v, Object s) {
            }
        };
    }

    /**
     * Evaluates the condition on the EDT up to 500 times, 20 ms apart (about ten seconds), and
     * fails if it never holds.
     */
    static void waitFor(BooleanSupplier c) throws Exception {
        boolean[] ok = new boolean[1];
        for (int i = 0; i < 500 && !ok[0]; i++) {
            SwingUtilities.invokeAndWait(() -> ok[0] = c.getAsBoolean());
            Thread.sleep(20);
        }
        assertTrue(ok[0]);
    }

    /**
     * When text is given, matches buttons whose text plus tooltip equals it; a null text joins as
     * null, which gives names such as nullBack. Passing text with a non-button type fails the
     * cast.
     */
    static <T> T find(Component c, Class<T> type, String text) {
        if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()
                + ((AbstractButton) c).getToolTipText()))) return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                T t = find(child, type, text);
                if (t != null) return t;
            }
        return null;
    }

    /**
     * Breadth-first search of the view's tree model for the node that holds the object. Returns
     * null while that node is not loaded yet.
     */
    static DefaultMutableTreeNode node(ViewerView view, Object o) {
        JTree tree = find(view.getComponent(), JTree.class, null);
        Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            if (o.equals(n.getUserObject())) return n;
        }
        return null;
    }

    @Test
    public void fileChooserTreeListsRootAndExpandsDirectories() throws Exception {
        ExecutorService loader = Executors.newSingleThreadExecutor();
        // Loads through a single-thread executor. After activation, the view is expected to select
        // the root / by itself.
        ViewerViewTree view = ViewerViewFileChooser.createViewerView("files", null, loader);
        view.addViewerViewSelectionListener(recorder());
        view.activated();
        waitFor(() -> new File("/").equals(view.getSelectedObject()));
        assertEquals(new File("/"), selected.get(selected.size() - 1));
        List<File> chain = new ArrayList<File>();
        // Collects the ancestors of sub from the top down, excluding /. Each is selected only once
        // its node has been loaded.
        for (File f = sub; f.getParentFile() != null; f = f.getParentFile())
            chain.add(0, f);
        for (File f : chain) {
            waitFor(() -> node(view, f) != null);
            assertTrue(view.setSelectedObject(f, false, ViewerSelection.HistoryManagerHint.ADD));
        }
        // Selecting sub must load its child b.txt, and the last recorded selection must be sub.
        waitFor(() -> node(view, new File(sub, "b.txt")) != null);
        assertEquals(sub, selected.get(selected.size() - 1));
        loader.shutdown();
    }

    @Test
    public void paneShowsControllersAndWalksHistory() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // All pane work runs inside one EDT task.
            ViewerPane pane = new ViewerPane(new ActionMap(), true, null);
            pane.registerView(new ViewerViewTree("files", adapter(), null));
            pane.registerController(File.class, new Controller_FileElement());
            pane.setSelection(new ViewerSelection("files", file));
            // The registered file controller edits a.txt through a text field holding its name. It
            // allows edition and offers one contextual menu entry.
            ViewerController c = pane.getCurrentViewerController();
            assertEquals("a.txt", find(c.getEditorComponent(), JTextField.class, null).getText());
            assertTrue(pane.isCurrentSelectionEditionAllowed());
            assertEquals(1, pane.getContextualMenuForObject(file).getComponentCount());
            // No controller is registered for Point, so the pane falls back to
            // SimpleViewerController, which shows the point's properties as HTML, x being 3.
            pane.setSelection(new ViewerSelection("files", new Point(3, 4)));
            c = pane.getCurrentViewerController();
            assertTrue(c instanceof SimpleViewerController);
            assertTrue(find(c.getEditorComponent(), HyperTextArea.class, null).getText().matches("(?s).*x</b> : 3.*"));
            assertFalse(pane.isCurrentSelectionEditionAllowed());
            // Back returns to the file and its controller; forward then returns to the point.
            find(pane, JButton.class, "nullBack").doClick();
            assertEquals(file, pane.getSelection().getObject());
            assertTrue(pane.getCurrentViewerController() instanceof Controller_FileElement);
            find(pane, JButton.class, "nullForward").doClick();
            assertEquals(new Point(3, 4), pane.getSelection().getObject());
        });
    }

    /**
     * getRowValues records its calling thread, so the test can check where rows are loaded. Column
     * 0 gives the file name, column 1 whether it is a file.
     */
    static ViewerViewTableAdapter rows(List<String> threads) {
        return (ViewerViewTableAdapter) java.lang.reflect.Proxy.newProxyInstance(ViewerTest.class.getClassLoader(),
                new Class[] { ViewerViewTableAdapter.class }, (p, m, a) -> {
                    switch (m.getName()) {
                    case "getRowValues":
                        threads.add(Thread.currentThread().getName());
                        File[] fs = dir.listFiles();
                        Arrays.sort(fs);
                        return new Vector<Object>(Arrays.asList(fs));
                    case "getColumnInfo": return new ViewerViewTableColumnInfo[] { new ViewerViewTableColumnInfo(),
                            new ViewerViewTableColumnInfo() };
                    case "getColumnValue": return (Integer) a[1] == 0 ? ((File) a[0]).getName() : ((File) a[0]).isFile();
                    default: return null;
                    }
                });
    }

    @Test
    public void tableLoadsRowsInBackgroundAndReportsSelection() throws Exception {
        List<String> threads = new Vector<String>();
        ExecutorService loader = Executors.newSingleThreadExecutor(r -> new Thread(r, "loader"));
        ViewerViewTable view = new ViewerViewTable("t", rows(threads), dir, loader);
        view.addViewerViewSelectionListener(recorder());
        // Building the component and activating happen on the EDT. Loading then runs on the loader
        // thread, and the first row, a.txt, is expected to become selected.
        SwingUtilities.invokeAndWait(() -> { view.getComponent(); view.activated(); });
        waitFor(() -> file.equals(view.getSelectedObject()));
        JTable table = find(view.getComponent(), JTable.class, null);
        assertEquals(2, table.getRowCount());
        assertEquals("sub", table.getValueAt(1, 0));
        assertEquals(true, table.getValueAt(0, 1));
        // Rows were loaded exactly once, and on the loader thread, not on the EDT.
        assertEquals(Arrays.asList("loader"), threads);
        assertTrue(selected.contains(file));
        // asked for a selection before anything built its component, a view still loads and finds it
        assertTrue(new ViewerViewTable("t2", rows(threads), dir, loader).setSelectedObject(sub, true,
                ViewerSelection.HistoryManagerHint.ADD));
        loader.shutdown();
    }

    @Test
    public void chooserEnablesOkForSelectableAndReturnsChoice() throws Exception {
        // Three rounds: tree with Select, tree with Cancel, table with Select. The filter accepts
        // only files, so Select must be enabled exactly when the selection is a file.
        for (int i = 0; i < 3; i++) {
            String button = i == 1 ? "Cancelnull" : "Selectnull";
            ViewerView view = i < 2 ? new ViewerViewTree("c", adapter(), null) : new ViewerViewTable("t", rows(new Vector<String>()), dir, null);
            Object[] result = { "none" };
            JFrame frame = new JFrame();
            // showChooser blocks as a modal dialog, so it starts through invokeLater. Its answer
            // replaces none in result.
            SwingUtilities.invokeLater(() -> result[0] = ViewerViewChooser.showChooser(frame, view,
                    (chooser, o) -> ((File) o).isFile(), null));
            JButton[] ok = new JButton[1];
            waitFor(() -> {
                for (Window w : Window.getWindows())
                    if (w instanceof ViewerViewChooser && w.isShowing() && view.getSelectedObject() != null)
                        ok[0] = find(w, JButton.class, "Selectnull");
                return ok[0] != null && ok[0].isEnabled() == ((File) view.getSelectedObject()).isFile();
            });
            view.setSelectedObject(file, false, ViewerSelection.HistoryManagerHint.ADD);
            waitFor(() -> ok[0].isEnabled());
            // Select must return a.txt, and Cancel must return null.
            SwingUtilities.invokeLater(() -> find(SwingUtilities.getWindowAncestor(ok[0]), JButton.class, button).doClick());
            waitFor(() -> !"none".equals(result[0]));
            assertEquals(button.startsWith("Select") ? file : null, result[0]);
            // the closed chooser no longer follows the view's selection
            view.setSelectedObject(sub, false, ViewerSelection.HistoryManagerHint.ADD);
            waitFor(() -> sub.equals(view.getSelectedObject()));
            // sub is a directory, so a chooser still following the view would have disabled
            // Select; the button must stay enabled.
            SwingUtilities.invokeAndWait(() -> assertTrue(ok[0].isEnabled()));
            frame.dispose();
        }
    }

    @Test
    public void controllerLookupPrefersExactClassThenAssignable() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ViewerView view = new ViewerViewTree("r", adapter(), null);
            // Lookup gives null while no controller is registered.
            assertNull(view.getControllerForClass(File.class));
            ViewerController any = new SimpleViewerController(), files = new SimpleViewerController();
            view.registerController(File.class, files);
            // An anonymous subclass of File finds the File controller through assignability.
            assertSame(files, view.getControllerForClass(new File("x") {}.getClass()));
            view.registerController(Object.class, any);
            // Once Object is also registered, File still gets its exact match and String falls
            // back to the Object controller.
            assertSame(files, view.getControllerForClass(File.class));
            assertSame(any, view.getControllerForClass(String.class));
        });
    }

    @Test
    public void sameSelectionComparesViewObjectAndContext() {
        // Selections count as the same only when view, object and context all match. Contexts made
        // from equal properties are equal; a context with null properties, or no context at all,
        // differs.
        Properties p = new Properties();
        p.setProperty("k", "v");
        ViewerControllerContext c1 = new ViewerControllerContext(p), c2 = new ViewerControllerContext(p);
        ViewerControllerContext empty = new ViewerControllerContext(null);
        assertTrue(new ViewerSelection(null, "v", "o", c1).isSameSelection(new ViewerSelection(null, "v", "o", c2)));
        assertTrue(new ViewerSelection("v", "o").isSameSelection(new ViewerSelection("v", "o")));
        assertFalse(new ViewerSelection(null, "v", "o", c1).isSameSelection(new ViewerSelection(null, "v", "o", empty)));
        assertFalse(new ViewerSelection(null, "v", "o", c1).isSameSelection(new ViewerSelection("v", "o")));
        assertFalse(new ViewerSelection("v", "o").isSameSelection(new ViewerSelection("w", "o")));
        assertFalse(new ViewerSelection("v", "o").isSameSelection(new ViewerSelection("v", "p")));
    }

    @Test
    public void historyKeepsFiftyMovesSameToEndAndSkips() {
        List<Object> handled = new ArrayList<Object>();
        NavigationHistoryManager h = new NavigationHistoryManager((s, d) -> handled.add(s.getObject() + "" + d));
        // 51 pushes keep the newest 50, so 0 is dropped and 1 becomes the oldest.
        for (int i = 0; i < 51; i++)
            h.pushHistoryBackward(new ViewerSelection("v", i));
        assertEquals(50, h.getHistoryBackward().size());
        assertEquals(1, h.getHistoryBackward().get(0).getObject());
        // Pushing 5 again moves it to the newest end without growing the list.
        h.pushHistoryBackward(new ViewerSelection("v", 5));
        assertEquals(50, h.getHistoryBackward().size());
        assertEquals(5, h.getHistoryBackward().get(49).getObject());
        // A SKIP-hinted selection and one with a null object are not stored, so the next pop still
        // gives 5.
        h.pushHistoryBackward(new ViewerSelection(null, "v", 99, null, ViewerSelection.HistoryManagerHint.SKIP));
        h.pushHistoryBackward(new ViewerSelection("v", null));
        assertEquals(5, h.popHistoryBackward().getObject());
        // Navigating back pops 50 and passes it to the handler, which records the object followed
        // by the direction, -1.
        h.action_navigateBack.actionPerformed(null);
        assertEquals(Arrays.asList("50-1"), handled);
        h.pushHistoryForward(new ViewerSelection("v", "a"));
        h.pushHistoryForward(new ViewerSelection("v", "b"));
        h.pushHistoryForward(new ViewerSelection("v", "a"));
        h.pushHistoryForward(new ViewerSelection("v", "a"));
        // Forward pushes of a, b, a, a keep two entries, a repeat moving to the top. Pops give a,
        // then b, then null, and leave the forward action disabled.
        assertEquals(2, h.getHistoryForward().size());
        assertEquals("a", h.popHistoryForward().getObject());
        assertEquals("b", h.popHistoryForward().getObject());
        assertNull(h.popHistoryForward());
        assertFalse(h.action_navigateForward.isEnabled());
    }

    @Test
    public void controllerSavesValidNameAndValidatesAsFieldChanges() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Counts validateActions calls instead of running the real validation.
            int[] checks = new int[1];
            Controller_FileElement c = new Controller_FileElement() {
                public void validateActions() {
                    checks[0]++;
                }
            };
            c.initialize();
            c.setUp(null, file);
            // The unchanged file name passes validation, and saving returns an empty list.
            assertTrue(c.validateEdition());
            assertEquals(Collections.emptyList(), c.saveEdition());
            int before = checks[0];
            // Changing the name field must run validation again.
            find(c.getEditorComponent(), JTextField.class, null).setText(" ");
            assertTrue(checks[0] > before);
        });
    }
}

package com.vmware.o11n.plugin.vcocli.shell.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.vmware.o11n.plugin.vcocli.proto.thrift.CloseSessionRequest;
import com.vmware.o11n.plugin.vcocli.shell.CommandExecutorImpl;
import com.vmware.o11n.plugin.vcocli.shell.Main;
import com.vmware.o11n.sdk.rest.client.DefaultVcoSessionFactory;
import com.vmware.o11n.sdk.rest.client.VcoSession;
import com.vmware.o11n.sdk.rest.client.authentication.UsernamePasswordAuthentication;
import com.vmware.o11n.standin.StandInServer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The GUI jobs as Main opens them with --gui, against the stand-in: REST on 8281 (the GUI
 * always uses it) and the CLI on a free port.
 */
public class GuiJobsTest {
    private static StandInServer server;
    private static int cliPort;

    @BeforeClass
    public static void start() throws Exception {
        assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
        System.setProperty("java.util.prefs.userRoot", Files.createTempDirectory("prefs").toString());
        try (ServerSocket s = new ServerSocket(0)) {
            cliPort = s.getLocalPort();
        }
        server = StandInServer.start(8281, cliPort, "u", "p");
    }

    @AfterClass
    public static void stop() throws Exception {
        edt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void newOpensMainWindowAndWrongPasswordReenablesButtons() throws Exception {
        JFrame login = openLogin(options("gui-new", "bad"));
        AbstractButton newBtn = button(login, "New");
        SwingUtilities.invokeLater(newBtn::doClick);
        assertTrue(dismiss("Error").startsWith("Cannot connect to server..."));
        await("buttons enabled", () -> newBtn.isEnabled() && button(login, "Attach").isEnabled());

        JTextField port = find(login, JTextField.class, f -> f.getText().equals("" + cliPort));
        edt(() -> {
            port.setText("x");
            return null;
        });
        SwingUtilities.invokeLater(newBtn::doClick);
        assertEquals("Invalid port!", dismiss("Error"));
        await("buttons enabled", () -> newBtn.isEnabled() && button(login, "Attach").isEnabled());

        edt(() -> {
            find(login, JPasswordField.class, f -> true).setText("p");
            port.setText("" + cliPort);
            newBtn.doClick();
            return null;
        });
        mainWindow("gui-new u@localhost");
        await("login closed", () -> !login.isDisplayable());
    }

    @Test
    public void mainWindowExecutesFormatsAndChecksSyntax() throws Exception {
        JFrame main = login("gui-main");
        EasyJEditTextArea input = find(main, EasyJEditTextArea.class, c -> true);
        JTextPane output = find(main, JTextPane.class, c -> true);

        edt(() -> {
            input.setText("6 * 7\nSystem.log('hi'); 1");
            input.select(0, 5);
            tip(main, "Execute (F5)").doClick();
            return null;
        });
        await("selection result", () -> output.getText().equals("6 * 7\n => 42\n"));
        edt(() -> {
            input.select(0, 0);
            input.processKeyEvent(key(input, KeyEvent.VK_F5, 0));
            return null;
        });
        String all = "6 * 7\nSystem.log('hi'); 1\nhi\n => 1\n";
        await("whole editor result", () -> output.getText().endsWith(all));
        assertEquals(new Color(0, 100, 0), color(output, output.getText().lastIndexOf("\nhi\n") + 1));
        assertEquals(Color.BLUE, color(output, output.getText().indexOf("42")));

        edt(() -> {
            input.setText("nosuch");
            tip(main, "Execute & Clean (F9)").doClick();
            return null;
        });
        await("script error", () -> output.getText().endsWith("nosuch\nReferenceError: \"nosuch\" is not defined.\n")
                && input.getText().isEmpty());
        assertEquals(Color.RED, color(output, output.getText().indexOf("ReferenceError")));

        edt(() -> {
            tip(main, "Clear output").doClick();
            input.setText("var v");
            tip(main, "Execute (F5)").doClick();
            return null;
        });
        await("undefined", () -> output.getText().equals("var v\n => undefined\n"));
        assertEquals(Color.GRAY, color(output, 12));
        assertTrue(StyleConstants.isItalic(attributes(output, 12)));

        edt(() -> {
            input.setText("if(a){b()}");
            input.processKeyEvent(key(input, KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
            return null;
        });
        await("formatted", () -> input.getText().equals("if (a) {\n  b()\n}"));

        edt(() -> {
            tip(main, "Help").doClick();
            input.setText("var = 3");
            return null;
        });
        Window help = await("help", () -> window(w -> title(w).equals("vCO CLI Help")));
        assertTrue(find((Container) help, JTextArea.class, c -> true).getText().contains("?load"));
        await("syntax error", () -> input.getInfoLabel().getText().startsWith("missing variable name")
                && Color.red.equals(input.getInfoLabel().getForeground()));
        edt(() -> {
            input.setText("var a = 3");
            return null;
        });
        await("syntax error cleared", () -> input.getInfoLabel().getText().isEmpty());
    }

    @Test
    public void attachListsSessionsWarnsAndReopensChosenOne() throws Exception {
        JFrame first = login("gui-attach");
        evaluate(first, "var kept = 41", " => undefined\n");

        // address, user, password and session name come from the preferences the login saved
        JFrame login = openLogin("--port", "" + cliPort);
        assertEquals("localhost", find(login, JTextField.class, f -> true).getText());
        assertEquals("p", new String(find(login, JPasswordField.class, f -> true).getPassword()));
        assertNotNull(find(login, JTextField.class, f -> f.getText().equals("gui-attach")));
        SwingUtilities.invokeLater(button(login, "Attach")::doClick);

        Window dialog = await("sessions", () -> window(w -> title(w).equals("Select Session")));
        JTable table = find((Container) dialog, JTable.class, t -> true);
        int row = edt(() -> {
            for (int r = 0; r < table.getRowCount(); r++) {
                if (table.getValueAt(r, 0).equals("gui-attach")) {
                    return r;
                }
            }
            return -1;
        });
        assertEquals("u", table.getValueAt(row, 1));
        String ip = (String) table.getValueAt(row, 2);
        assertFalse(((String) table.getValueAt(row, 3)).isEmpty());

        edt(() -> {
            button((Container) dialog, "Attach").doClick();
            return null;
        });
        assertEquals("Session must be selected.", dismiss("Warning"));

        edt(() -> {
            table.setRowSelectionInterval(row, row);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
            return null;
        });
        JFrame attached = mainWindow("gui-attach u@" + ip);
        evaluate(attached, "kept + 1", " => 42\n");
        await("dialogs closed", () -> !dialog.isDisplayable() && !login.isDisplayable());
    }

    @Test
    public void inventoryShowsLiveSessionsAndDragsTheirScript() throws Exception {
        JFrame main = login("gui-inventory");
        JTree tree = find(main, JTree.class, t -> true);
        FinderModel plugin = await("plugin", () -> loaded(tree.getModel().getChild(tree.getModel().getRoot(), 0)));
        assertEquals("CLI sessions", plugin.getName());
        edt(() -> {
            tree.expandRow(0);
            return null;
        });
        FinderModel session = await("session", () -> {
            for (int i = 0; i < tree.getModel().getChildCount(plugin); i++) {
                FinderModel child = loaded(tree.getModel().getChild(plugin, i));
                if (child != null && "gui-inventory".equals(child.getName())) {
                    return child;
                }
            }
            return null;
        });
        String id = session.getId();

        JTable table = edt(() -> {
            tree.setSelectionPath(new TreePath(session.getPath()));
            return find(main, JTable.class, t -> t.getModel() instanceof InventoryItemTableModel);
        });
        assertTrue(edt(() -> {
            for (int r = 0; r < table.getRowCount(); r++) {
                if (table.getValueAt(r, 0).equals("dunesId") && table.getValueAt(r, 1).equals(id)) {
                    return true;
                }
            }
            return false;
        }));

        // the session's script, dragged from the tree, is dropped at the start of the editor
        EasyJEditTextArea input = find(main, EasyJEditTextArea.class, c -> true);
        JTextPane output = find(main, JTextPane.class, c -> true);
        edt(() -> {
            input.setText(".name");
            Clipboard drag = new Clipboard("drag");
            tree.getTransferHandler().exportToClipboard(tree, drag, TransferHandler.COPY);
            drop(input, drag.getContents(null));
            tip(main, "Execute (F5)").doClick();
            return null;
        });
        String script = "Server.findForType('cli:CliSession', '" + id + "').name";
        await("dropped script", () -> output.getText().endsWith(script + "\n => gui-inventory\n"));

        new CommandExecutorImpl("localhost", cliPort).closeSession(new CloseSessionRequest().setSessionId(id));
        edt(() -> {
            tip(main, "Refresh").doClick();
            return null;
        });
        FinderModel refreshed = await("refreshed plugin", () -> loaded(tree.getModel().getChild(tree.getModel().getRoot(), 0)));
        assertEquals(plugin.getChildCount() - 1, refreshed.getChildCount());
        assertEquals(0, table.getRowCount());
    }

    @Test
    public void eachInventoryPanelRefreshesItsOwnSession() throws Exception {
        // the first server cannot be reached: its panel opens empty and its refresh stays its own
        JPanel first = edt(() -> InventoryPanel.createPanel(session("https://localhost:1/api")));
        edt(() -> InventoryPanel.createPanel(session("https://localhost:8281/api")));
        JTree tree = find(first, JTree.class, t -> true);
        int children = edt(() -> {
            tip(first, "Refresh").doClick();
            return tree.getModel().getChildCount(tree.getModel().getRoot());
        });
        assertEquals(0, children);
    }

    private static VcoSession session(String uri) throws Exception {
        return new DefaultVcoSessionFactory(new URI(uri)).newSession(new UsernamePasswordAuthentication("u", "p"));
    }

    private static String[] options(String session, String password) {
        return new String[] {"--vco", "localhost", "--port", "" + cliPort, "--username", "u", "--password", password,
                "--session", session};
    }

    /** Starts the client as a user does, with --gui and the given options. */
    private static JFrame openLogin(String... options) throws Exception {
        Set<Window> before = new HashSet<>(Arrays.asList(Window.getWindows()));
        List<String> args = new ArrayList<>(Arrays.asList(options));
        args.add(0, "--gui");
        Main.main(args.toArray(new String[0]));
        return (JFrame) await("login", () -> window(w -> !before.contains(w) && title(w).equals("vCO CLI")));
    }

    private static JFrame login(String session) throws Exception {
        JFrame login = openLogin(options(session, "p"));
        edt(() -> {
            button(login, "New").doClick();
            return null;
        });
        return mainWindow(session + " u@localhost");
    }

    private static JFrame mainWindow(String tag) throws Exception {
        return (JFrame) await(tag, () -> window(w -> title(w).endsWith("[" + tag + "]")));
    }

    private static void evaluate(JFrame main, String code, String result) throws Exception {
        JTextPane output = find(main, JTextPane.class, c -> true);
        edt(() -> {
            find(main, EasyJEditTextArea.class, c -> true).setText(code);
            tip(main, "Execute (F5)").doClick();
            return null;
        });
        await(code, () -> output.getText().endsWith(code + "\n" + result));
    }

    /** Presses OK on the option pane in the dialog of that title and returns its message. */
    private static String dismiss(String title) throws Exception {
        JOptionPane pane = await(title, () -> {
            Window w = window(x -> title(x).equals(title));
            return w == null ? null : find((Container) w, JOptionPane.class, p -> true);
        });
        edt(() -> {
            button(pane, "OK").doClick();
            return null;
        });
        return (String) pane.getMessage();
    }

    private static FinderModel loaded(Object node) {
        return node instanceof FinderModel && ((FinderModel) node).isLoaded() ? (FinderModel) node : null;
    }

    /** Drags the transferable into the component and drops it at its top left, as the DnD system does. */
    private static void drop(Component target, Transferable t) {
        DropTarget dt = target.getDropTarget();
        int copy = DnDConstants.ACTION_COPY;
        dt.dragEnter(new DropTargetDragEvent(dt.getDropTargetContext(), new Point(), copy, copy));
        dt.drop(new DropTargetDropEvent(dt.getDropTargetContext(), new Point(), copy, copy) {
            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return t.isDataFlavorSupported(flavor);
            }

            @Override
            public Transferable getTransferable() {
                return t;
            }
        });
    }

    private static KeyEvent key(Component source, int code, int modifiers) {
        return new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED);
    }

    private static AttributeSet attributes(JTextPane pane, int offset) {
        return pane.getStyledDocument().getCharacterElement(offset).getAttributes();
    }

    private static Color color(JTextPane pane, int offset) {
        return StyleConstants.getForeground(attributes(pane, offset));
    }

    private static AbstractButton button(Container c, String text) {
        return find(c, AbstractButton.class, b -> text.equals(b.getText()));
    }

    private static AbstractButton tip(Container c, String toolTip) {
        return find(c, AbstractButton.class, b -> toolTip.equals(b.getToolTipText()));
    }

    private static String title(Window w) {
        String title = w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null;
        return title == null ? "" : title;
    }

    private static Window window(Predicate<Window> p) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && p.test(w)) {
                return w;
            }
        }
        return null;
    }

    private static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && p.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, p);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T> T edt(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        SwingUtilities.invokeLater(future);
        return future.get(20, TimeUnit.SECONDS);
    }

    /** Polls on the event thread until the probe gives something other than null or false. */
    private static <T> T await(String what, Callable<T> probe) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (System.nanoTime() < end) {
            T value = edt(probe);
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}

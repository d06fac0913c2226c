/*
 * Gathers static helpers used across the GUI: public colour fields, one shared plain 12-point font
 * in the VCONimbusFonts family, icon loading and fitting, window placement and lookup, and small
 * factories for buttons, labels, text areas, tool bars and menu items.
 */
package ch.dunes.gui;

import ch.dunes.gui.graphics.VCONimbusFonts;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.slf4j.LoggerFactory;

/**
 * Shared colours, fonts and small factories of the Dunes GUI.
 */
public class UIUtils {

    /**
     * The colour fields are public and not final. Components read them when they are built, as
     * RoundPanel does with dunesGrayBorder, so reassigning one affects only components created
     * afterwards.
     */
    public static Color dunesControlBorder = new Color(80, 80, 80);
    public static Color dunesControlBackground = new Color(245, 245, 245);
    public static Color dunesSelectionColor = new Color(57, 105, 138);
    public static Color dunesGrayText = new Color(102, 102, 102);
    public static Color dunesGrayBorder = new Color(193, 193, 193);
    public static Color dunesGray50 = new Color(128, 128, 128);

    /**
     * Built once when the class loads; getNormalTextFont and every factory here hand out this same
     * instance.
     */
    private static final Font NORMAL_TEXT_FONT = new Font(VCONimbusFonts.fontName, Font.PLAIN, 12);

    /**
     * The reference is a Class or an instance of the class. A path starting with "/" is taken from
     * the classpath root, any other name from the reference's package. Null when not found.
     */
    public static ImageIcon getIconImage(Object reference, String path) {
        // A Class is used as is, and anything else stands for its runtime class, so the reference
        // must not be null.
        Class<?> clazz = (reference instanceof Class) ? (Class<?>) reference : reference.getClass();
        URL url = clazz.getResource(path);
        if (url == null) {
            // A missing image is logged as a warning naming the path and class, not thrown.
            LoggerFactory.getLogger(UIUtils.class).warn("Image not found : " + path + " (from " + clazz.getName() + ")");
            return null;
        }
        return new ImageIcon(url);
    }

    public static Font getNormalTextFont() {
        return NORMAL_TEXT_FONT;
    }

    public static Font getTitleTextFont() {
        return VCONimbusFonts.TITLEFONT;
    }

    public static String getFontFamilyName() {
        return VCONimbusFonts.fontName;
    }

    public static void centerWindow(Window window) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the window's current size on the default screen, so its size must be set first.
        // For example, a 640 by 480 window on a 1920 by 1080 screen goes to 640, 300.
        window.setLocation((screen.width - window.getWidth()) / 2, (screen.height - window.getHeight()) / 2);
    }

    public static Window getParentWindow(Component c) {
        // A window is its own parent window; any other component gets its nearest window ancestor,
        // or null.
        if (c instanceof Window) {
            return (Window) c;
        }
        return SwingUtilities.getWindowAncestor(c);
    }

    public static Frame getParentFrame(Component c) {
        // Returns the component itself when it is a Frame, and null when no ancestor is one.
        while (c != null && !(c instanceof Frame)) {
            c = c.getParent();
        }
        return (Frame) c;
    }

    public static boolean isMacOs() {
        // Tests os.name for a leading "mac", ignoring case; a missing property counts as not Mac.
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    }

    public static JButton createButton(String label, String actionCommand, Icon icon, ActionListener listener) {
        JButton button = new JButton(label, icon);
        button.setActionCommand(actionCommand);
        button.addActionListener(listener);
        return button;
    }

    public static JButton createButton(Action action) {
        return new JButton(action);
    }

    public static JLabel createLabel() {
        JLabel label = new JLabel();
        label.setFont(NORMAL_TEXT_FONT);
        return label;
    }

    public static JTextArea createTextArea() {
        JTextArea area = new JTextArea();
        area.setFont(NORMAL_TEXT_FONT);
        return area;
    }

    public static JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setBorderPainted(false);
        toolBar.setOpaque(false);
        return toolBar;
    }

    public static JPopupMenu getContextualMenu() {
        return new JPopupMenu();
    }

    public static JMenuItem getMenuItem(Action action, KeyStroke accelerator) {
        JMenuItem item = new JMenuItem(action);
        item.setAccelerator(accelerator);
        return item;
    }

    /**
     * Scales the image down, keeping its proportions, so that neither side exceeds size. An image
     * that already fits is returned unchanged.
     */
    public static Image getImageFittingSize(Image image, int size) {
        // The sizes are read without an observer, so an image not yet loaded reports -1 and is
        // returned unchanged.
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        if (w <= size && h <= size) {
            return image;
        }
        // The longer side becomes size, and the other side is scaled by integer division, never
        // below 1. For example, 400 by 100 with size 50 gives 50 by 12.
        if (w >= h) {
            return image.getScaledInstance(size, Math.max(1, h * size / w), Image.SCALE_SMOOTH);
        }
        return image.getScaledInstance(Math.max(1, w * size / h), size, Image.SCALE_SMOOTH);
    }

    /**
     * The key stroke as bold HTML text, e.g. "&lt;b&gt;Ctrl+S&lt;/b&gt;".
     */
    public static String getKeyStrokeHtmlStyledText(KeyStroke keyStroke) {
        // With no modifiers, only the key name appears between the bold tags.
        String modifiers = KeyEvent.getModifiersExText(keyStroke.getModifiers());
        String key = KeyEvent.getKeyText(keyStroke.getKeyCode());
        return "<b>" + (modifiers.isEmpty() ? key : modifiers + "+" + key) + "</b>";
    }

    public static void setComponentState(JComponent component, boolean state) {
        // Text components stay enabled and only toggle editing, so their text can still be
        // selected; other components are enabled or disabled.
        if (component instanceof JTextComponent) {
            ((JTextComponent) component).setEditable(state);
        } else {
            component.setEnabled(state);
        }
    }
}

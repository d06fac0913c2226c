/*
 * Shows a small undecorated popup with a title bar and close button above read-only styled text
 * built from "title:value" lines. Callers construct one, or get one from getCommonSticker, then
 * call show. show fills the title and text, sizes the window and keeps it on screen, then gives
 * the text pane focus. The window disposes itself when the close button is pressed or when the
 * text pane loses focus, and on those paths it notifies the listeners from addCloseActionListener
 * before disposing. The styled document and its two styles are made once in createUI and reused by
 * every later setText call.
 */
package ch.dunes.gui;

import ch.dunes.gui.graphics.VCONimbusStyle;
import ch.dunes.gui.widget.RoundedButtonUI;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.JWindow;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class StickerWindow extends JWindow {
    private static final long serialVersionUID = 1L;

    private JLabel title = null;

    private JTextPane text = null;

    private DefaultStyledDocument document = null;

    private Style titleStyle = null;

    private Style normalStyle = null;

    /**
     * Listeners told when the sticker is closed; they run in registration order, before dispose,
     * each with an ActionEvent whose command is "close".
     */
    private List<ActionListener> closeActionListeners = new ArrayList<ActionListener>();
    
    /**
     * Used only by getCommonSticker; passes the owner straight to the JWindow(Window) constructor
     * and always shows the top panel.
     */
    private StickerWindow(Window owner) {
        super(owner);
        createUI(true);
    }

    /**
     * Finds the window holding owner through UIUtils.getParentWindow and makes it this window's
     * owner; that window must be a Frame or a Dialog, because anything that is not a Frame is cast
     * to Dialog.
     */
    public StickerWindow(Component owner) {
        super((UIUtils.getParentWindow(owner) instanceof Frame) ? (Frame) UIUtils.getParentWindow(owner)
                : (Dialog) UIUtils.getParentWindow(owner));
        createUI(true);
    }

    /**
     * Same owner lookup as the one-argument constructor; when showTopPanel is false, the title
     * label and close button are built but never added, so only the text shows.
     */
    public StickerWindow(Component owner, boolean showTopPanel) {
        super((UIUtils.getParentWindow(owner) instanceof Frame) ? (Frame) UIUtils.getParentWindow(owner)
                : (Dialog) UIUtils.getParentWindow(owner));
        createUI(showTopPanel);
    }
    
    /**
     * Kept as a field so the text pane's focus listener can tell whether focus moved to this
     * button.
     */
    private JButton closeButton;
    
    public void createUI(boolean showTopPanel) {
        // Derived from UIUtils.dunesSelectionColor through ColorHelper and used below as the text
        // pane's selection background.
        Color backColor = ColorHelper.colorAddingBrightness(UIUtils.dunesSelectionColor, 0.8f);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().setBackground(UIUtils.dunesControlBackground);
        // PANEL FOR THE TITLE ELEMENTS
        JPanel topPanel = new JPanel(new BorderLayout());
        topPanel.setOpaque(true);
        topPanel.setBackground(VCONimbusStyle.PRESENTATION_WIZARD_NAVIGATOR);

        title = new JLabel();
        title.setFont(UIUtils.getNormalTextFont());
        title.setOpaque(false);
        title.setForeground(UIUtils.dunesControlBorder);
        title.setBorder(new EmptyBorder(2, 4, 2, 4));
        topPanel.add(title, BorderLayout.CENTER);
        // On macOS both the top panel and the text pane are left without the gray line border.
        if (!UIUtils.isMacOs()) {
            topPanel.setBorder(new LineBorder(UIUtils.dunesGrayBorder));
        }

        // CLOSE BUTTON
        closeButton = new JButton(new CloseButtonIcon());
        closeButton.setRolloverEnabled(true);
        closeButton.setUI(new RoundedButtonUI(2));
        closeButton.setBackground(VCONimbusStyle.PRESENTATION_WIZARD_NAVIGATOR);
        closeButton.setBorder(null);
        // Listeners run before dispose, while the window is still displayable.
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireClosePerformed();
                dispose();
            }
        });
        topPanel.add(closeButton, BorderLayout.EAST);

        if (showTopPanel) {
            getContentPane().add(topPanel, BorderLayout.NORTH);
        }

        // TEXTPANE
        Color textColor = UIUtils.dunesGrayText;
        // The document and setupSyles share this StyleContext, so the title and normal styles
        // added there belong to the context the document uses.
        StyleContext sc = new StyleContext();
        document = new DefaultStyledDocument(sc);
        text = new JTextPane(document);
        setupSyles(sc);

        if (!UIUtils.isMacOs()) {
            Border in = new EmptyBorder(2, 4, 4, 4);
            Border out = new LineBorder(UIUtils.dunesGrayBorder);
            text.setBorder(new CompoundBorder(out, in));
        }
        text.setFont(UIUtils.getNormalTextFont());
        text.setForeground(textColor);
        text.setSelectedTextColor(textColor);
        text.setSelectionColor(backColor);
        // Read-only but still enabled, so the pane can hold focus; the focus listener below
        // depends on that to close the sticker.
        text.setEditable(false);
        text.setEnabled(true);
        text.setOpaque(true);
        text.setBackground(UIUtils.dunesControlBackground);

        text.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
            }

            // Any focus loss closes the sticker, for example a click elsewhere in the owner; close
            // listeners are fired here only when focus went to the close button.
            public void focusLost(FocusEvent e) {
                if (e.getOppositeComponent() == closeButton) {
                	fireClosePerformed();
                }
            	dispose();
            }
        });

        getContentPane().add(text, BorderLayout.CENTER);
    }

    /**
     * Both styles use 11 point bold text in the UIUtils font family; they differ only in color:
     * titles use the control border color, values and colons the gray text color.
     */
    private void setupSyles(StyleContext context) {
        titleStyle = context.addStyle("title", null);
        titleStyle.addAttribute(StyleConstants.Foreground, UIUtils.dunesControlBorder);
        titleStyle.addAttribute(StyleConstants.FontSize, new java.lang.Integer(11));
        titleStyle.addAttribute(StyleConstants.FontFamily, UIUtils.getFontFamilyName());
        titleStyle.addAttribute(StyleConstants.Bold, new java.lang.Boolean(true));

        normalStyle = context.addStyle("normal", null);
        normalStyle.addAttribute(StyleConstants.Foreground, UIUtils.dunesGrayText);
        normalStyle.addAttribute(StyleConstants.FontSize, new java.lang.Integer(11));
        normalStyle.addAttribute(StyleConstants.FontFamily, UIUtils.getFontFamilyName());
        normalStyle.addAttribute(StyleConstants.Bold, new java.lang.Boolean(true));
    }

    /**
     * Rebuilds the document with one line per index, each written as title, ":" and value;
     * lineValues must have at least as many entries as lineTitles, and no entry may be null. An
     * empty title drops both the title and the colon. Example: titles {"A", ""} and values {"1",
     * "x"} give the text "A:1\nx", with only "A" in the title style.
     */
    public void setTextLines(String[] lineTitles, String[] lineValues) {
        text.setText("");

        String separation = ":";
        // pos tracks the end of the document, so each insert appends; it advances by exactly the
        // length just inserted.
        int pos = 0;

        try {

            for (int t = 0; t < lineTitles.length; t++) {
                String ti = lineTitles[t];
                String val = lineValues[t];
                if (ti.length() > 0) {
                    document.insertString(pos, ti, titleStyle);
                    pos = pos + ti.length();
                    document.insertString(pos, separation, normalStyle);
                    pos = pos + separation.length();
                }
                document.insertString(pos, val, normalStyle);
                pos = pos + val.length();
                // A newline separates lines but none follows the last one, so the pane gets no
                // empty trailing row.
                if (t < lineTitles.length - 1) {
                    document.insertString(pos, "\n", normalStyle);
                    pos = pos + 1;
                }

            }

        } catch (BadLocationException ex) {
        }
    }

    /**
     * Parses text into title and value pairs for setTextLines. StringTokenizer skips empty tokens,
     * so blank lines vanish. Each line is split at its first colon only: "TITLE : a:b" gives the
     * title "TITLE " and the value " a:b". A line without a colon becomes a value with an empty
     * title.
     */
    public void setText(String value) {
        StringTokenizer tokenizer = new StringTokenizer(value, "\n");
        // countTokens is taken before any token is read, so both arrays match the number of
        // non-empty lines exactly.
        int size = tokenizer.countTokens();

        String[] titles = new String[size];
        String[] values = new String[size];
        int pos = 0;
        while (tokenizer.hasMoreElements()) {
            String line = tokenizer.nextToken();
            int index = line.indexOf(":");
            if (index != -1) {
                titles[pos] = line.substring(0, index);
                values[pos] = line.substring(index + 1, line.length());
            } else {
                titles[pos] = "";
                values[pos] = line;
            }
            pos++;
        }

        setTextLines(titles, values);
    }

    public void setTitle(String value) {
        title.setText(value);
    }

    /**
     * Holds the window most recently created by getCommonSticker.
     */
    private static StickerWindow _shared = null;

    /**
     * Builds a new sticker on every call, replaces the one held in _shared with it, and returns
     * it.
     */
    public static StickerWindow getCommonSticker(Window owner) {
        _shared = new StickerWindow(owner);
        return _shared;
    }

    /**
     * Title and text are set before pack so the packed size fits the content. The window is then
     * moved back inside the screen. Example: on a 1920x1080 screen, x = 1800 with a width of 300
     * gives maxX 2100, so x becomes 1620 and the right edge meets the screen edge; the bottom edge
     * is clamped the same way.
     */
    public void show(JComponent parent, int x, int y, String titleValue, String textValue) {
        setTitle(titleValue);
        setText(textValue);

        setLocation(x, y);
        pack();

        Rectangle stickerBounds = getBounds();

        // With a parent, the width becomes the parent's width minus 30 pixels, whatever the packed
        // width was; the screen clamp below uses this width.
        if (parent != null) {
            stickerBounds.width = parent.getWidth() - 30;
        }

        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        if (stickerBounds.getMaxX() > screen.width) {
            stickerBounds.x = screen.width - stickerBounds.width;
        }
        if (stickerBounds.getMaxY() > screen.height) {
            stickerBounds.y = screen.height - stickerBounds.height;
        }

        setBounds(stickerBounds);
        // The text pane gets focus last, so its focusLost listener closes the sticker once the
        // user clicks away.
        show();
        toFront();
        text.requestFocus();
    }

    /**
     * Demo that opens a frame with a nested menu and shows a sticker whose text mixes titled lines
     * with one plain line.
     */
    public static void main(String args[]) {
        JFrame mainF = new JFrame();
        mainF.setBounds(100, 100, 300, 300);
        mainF.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        mainF.show();

        JMenuBar menuBar = new JMenuBar();
        JMenu menu1 = new JMenu("Menu 1");
        menu1.setToolTipText("Menu 1 toolTipe");

        JMenu menu2 = new JMenu("Menu 2");
        menu2.setToolTipText("Menu 2 toolTipe");
        menu1.add(menu2);

        JMenuItem item1 = new JMenuItem("Menu item 1");
        item1.setToolTipText("Menu item tool tip");
        menu2.add(item1);

        menuBar.add(menu1);

        new JButton("MENU >");
        mainF.setJMenuBar(menuBar);

        StickerWindow sticker = getCommonSticker(mainF);
        sticker.show(null, 150, 150, "Common title 2222",
                "TITLE : this is a value\nANOTHER : this is a sample text\nyo:To Ilustrate the wraping !\nA simple line now");
    }
    /**
     * A 12 by 12 close icon: an X inset 4 pixels on each side inside a square outline, drawn in
     * the selection color while the mouse is over the button and in the button's foreground
     * otherwise.
     */
    private class CloseButtonIcon implements Icon {
        private int WIDTH = 12;
        private int HEIGHT = 12;

        public void paintIcon(Component c, Graphics g, int x, int y) {
            // Antialiasing is used only when the system property ch.dunes.gui.antialiasing is
            // true, and it is reset to default at the end so the hint does not stay on the
            // Graphics passed in.
            if (Boolean.getBoolean("ch.dunes.gui.antialiasing")) {
                ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            }
            // c must be an AbstractButton, since its model supplies the rollover state.
            AbstractButton b = (AbstractButton) c;
            ButtonModel model = b.getModel();
            if (model.isRollover()) {
                g.setColor(UIUtils.dunesSelectionColor);
            } else {
                g.setColor(c.getForeground());
            }
            // With WIDTH 12, lw and lh are 4, so the strokes run from (x+4,y+4) to (x+8,y+8) and
            // from (x+4,y+8) to (x+8,y+4).
            int lx = x + 4;
            int ly = y + 4;
            int lw = WIDTH - 8;
            int lh = HEIGHT - 8;
            Stroke stroke = new BasicStroke(1.2f);
            ((Graphics2D) g).setStroke(stroke);
            g.drawLine(lx, ly, lx + lw, ly + lw);
            g.drawLine(lx, ly + lh, lx + lw, ly);

            g.drawRect(x, y, WIDTH, HEIGHT);

            if (Boolean.getBoolean("ch.dunes.gui.antialiasing")) {
                ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_DEFAULT);
            }
        }

        public int getIconHeight() {
            return HEIGHT;
        }

        public int getIconWidth() {
            return WIDTH;
        }
    }
    public void addCloseActionListener(ActionListener listener) {
    	closeActionListeners.add(listener);
    }
    
    /**
     * Builds one event with source this, id 0 and command "close", and passes it to each listener
     * in order.
     */
    private void fireClosePerformed() {
    	ActionEvent actionEvent = new ActionEvent(this, 0, "close");
    	for (ActionListener listener : closeActionListeners) {
    		listener.actionPerformed(actionEvent);
    	}
    }
}

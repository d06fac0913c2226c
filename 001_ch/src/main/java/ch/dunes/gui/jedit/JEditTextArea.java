/*
 * Extends the jEdit text area with a blank margin left of the painter, an info label beside the
 * horizontal scroll bar, insertion of dropped text at the drop point, and a completion popup.
 * Ctrl+Space calls showCompletion, which splits the caret line before the caret into a context and
 * a root, asks the delegate for items and opens a list under the caret. While the popup is open,
 * processKeyEvent turns Up, Down, Enter and Escape into moves, insertion and closing. complete
 * replaces the text between rootStart and rootEnd with the chosen item's text. The caret and focus
 * listeners close the popup once the caret leaves rootEnd or focus goes elsewhere.
 */
package ch.dunes.gui.jedit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * jEdit text area with a left margin, an info label beside the horizontal scroll bar and
 * autocompletion on Ctrl+Space.
 */
public class JEditTextArea extends org.syntax.jedit.JEditTextArea {

    private static final long serialVersionUID = 1L;

    protected JLabel infoLabel;

    /**
     * Read once from the defaults; MarginLayout adds it to the layout widths and shifts the
     * painter by it.
     */
    private final int margingSize;
    private boolean autocompletionEnabled;
    private AutocompletionDelegate autocompletionDelegate;

    /**
     * Non-null only while the popup is shown; processKeyEvent and the caret listener use it as
     * that flag.
     */
    private Popup completionPopup;
    private JList<String> completionList;
    /**
     * completionItems keeps the delegate's items in list order, so a list index picks the matching
     * item; rootStart and rootEnd are the document offsets of the root to replace.
     */
    private List<AutocompletionItem> completionItems;
    private int rootStart;
    private int rootEnd;

    public JEditTextArea(TextAreaDefaults defaults) {
        super(defaults);
        margingSize = defaults.margingSize;
        // The library layout is wrapped, not replaced, so the scroll bars and the label still go
        // where the jEdit layout puts them.
        setLayout(new MarginLayout(getLayout()));
        add(LEFT_OF_SCROLLBAR, infoLabel);
        addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(CaretEvent e) {
                // Typing, or inserting a completion, moves the caret off rootEnd, so the popup
                // closes as soon as the text it was built for changes.
                if (completionPopup != null && getCaretPosition() != rootEnd) {
                    hideCompletion();
                }
            }
        });
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // The list never takes focus, so losing focus means the user went elsewhere, and
                // the popup is closed.
                hideCompletion();
            }
        });
        // dropped text (an inventory item's script, say) goes in where it is dropped
        setTransferHandler(new TransferHandler() {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean canImport(TransferSupport support) {
                // Only drops of string data are accepted; non-drop imports through this handler
                // are refused.
                return support.isDrop() && support.isDataFlavorSupported(DataFlavor.stringFlavor);
            }

            @Override
            public boolean importData(TransferSupport support) {
                try {
                    String text = (String) support.getTransferable().getTransferData(DataFlavor.stringFlavor);
                    // The drop point is in this component's coordinates, but xyToOffset works in
                    // the painter's, which MarginLayout shifts by the margin.
                    Point p = SwingUtilities.convertPoint(JEditTextArea.this, support.getDropLocation().getDropPoint(), painter);
                    int offset = xyToOffset(p.x, p.y);
                    // Collapsing the selection to the drop offset makes setSelectedText insert the
                    // text rather than replace a selection.
                    select(offset, offset);
                    setSelectedText(text);
                    return true;
                } catch (Exception e) {
                    // Any failure, such as data that cannot be read as a string, reports the drop
                    // as not done instead of throwing.
                    return false;
                }
            }
        });
    }

    /**
     * The library's constructor calls this, and through it select(int, int), which subclasses may
     * override to use the info label: so the label is made here, before the constructor body.
     */
    @Override
    public void setDocument(org.syntax.jedit.SyntaxDocument document) {
        // setDocument may run again later; the label is made only once.
        if (infoLabel == null) {
            infoLabel = new JLabel();
        }
        super.setDocument(document);
    }

    public void setAutocompletionEnabled(boolean enabled) {
        autocompletionEnabled = enabled;
    }

    public void setAutocompletionDelegate(AutocompletionDelegate delegate) {
        autocompletionDelegate = delegate;
    }

    /**
     * @param caretToStart true puts the caret at the start of the new text and scrolls there;
     *        false leaves it where setText(String) does, at the end
     */
    public void setText(String text, boolean caretToStart) {
        setText(text);
        if (caretToStart) {
            setCaretPosition(0);
        }
    }

    @Override
    public void processKeyEvent(KeyEvent evt) {
        // Only key presses are taken over while the popup is open; other keys fall through to the
        // normal handling below.
        if (completionPopup != null && evt.getID() == KeyEvent.KEY_PRESSED) {
            switch (evt.getKeyCode()) {
            case KeyEvent.VK_UP:
            case KeyEvent.VK_DOWN:
                // Up subtracts one and Down adds one; past either end the move is dropped but the
                // key is still consumed, so the caret stays put. E.g. with 3 items and index 2
                // selected, Down gives 3, which is out of range and ignored.
                int index = completionList.getSelectedIndex() + (evt.getKeyCode() == KeyEvent.VK_UP ? -1 : 1);
                if (index >= 0 && index < completionItems.size()) {
                    completionList.setSelectedIndex(index);
                    completionList.ensureIndexIsVisible(index);
                }
                evt.consume();
                return;
            case KeyEvent.VK_ENTER:
                // getSelectedIndex returns -1 when nothing is selected, and complete then does
                // nothing.
                complete(completionList.getSelectedIndex());
                evt.consume();
                return;
            case KeyEvent.VK_ESCAPE:
                hideCompletion();
                evt.consume();
                return;
            default:
                break;
            }
        }
        // The key char is checked too because the typed event of Ctrl+Space has the code
        // VK_UNDEFINED; matching it lets that event be consumed, so no space reaches the text.
        if (autocompletionEnabled && evt.isControlDown()
                && (evt.getKeyCode() == KeyEvent.VK_SPACE || evt.getKeyChar() == ' ')) {
            // Only the press opens the list; the typed and released events are just swallowed.
            if (evt.getID() == KeyEvent.KEY_PRESSED) {
                showCompletion();
            }
            evt.consume();
            return;
        }
        super.processKeyEvent(evt);
        // the library's handler skips Swing's key bindings; keys it leaves unconsumed reach them here
        SwingUtilities.processKeyBindings(evt);
    }

    /**
     * The root is the run of letters, digits and '_' before the caret (a '$' or '.' ends it); the
     * context is the word before it when only white space separates the two, else "". So "new Fo"
     * gives ("new", "Fo") and "x = $vm.na" gives ("", "na").
     */
    private void showCompletion() {
        // Any earlier popup is closed first, so at most one is open.
        hideCompletion();
        int line = getCaretLine();
        int caret = getCaretPosition();
        // Only the caret line up to the caret is searched, so the root and the context never cross
        // lines.
        String text = getLineText(line).substring(0, caret - getLineStartOffset(line));
        int start = wordStart(text, text.length());
        String root = text.substring(start);
        // blank steps left over the white space before the root. E.g. in "new Fo", start is 4,
        // blank stops at 3 and wordStart(text, 3) is 0, so the context is "new"; with no white
        // space, blank stays at start and the context is empty.
        int blank = start;
        while (blank > 0 && Character.isWhitespace(text.charAt(blank - 1))) {
            blank--;
        }
        String context = text.substring(wordStart(text, blank), blank);

        // A delegate must be set before Ctrl+Space is used; a null or empty result opens nothing.
        Collection<AutocompletionItem> items = autocompletionDelegate.getPossibleCompletion(context, root);
        if (items == null || items.isEmpty()) {
            return;
        }
        completionItems = new ArrayList<AutocompletionItem>(items);
        String[] names = new String[completionItems.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = completionItems.get(i).getDisplayName();
        }
        // E.g. with the caret at offset 120 and root "Fo", the offsets are 118 and 120.
        rootStart = caret - root.length();
        rootEnd = caret;

        completionList = new JList<String>(names);
        // The list and its scroll pane never take focus, so keys keep reaching this text area, and
        // processKeyEvent steers the list.
        completionList.setFocusable(false);
        // At most ten rows are visible; longer lists scroll.
        completionList.setVisibleRowCount(Math.min(names.length, 10));
        // The first item starts selected, so Enter works at once.
        completionList.setSelectedIndex(0);
        completionList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    // locationToIndex gives -1 for an empty list, which complete ignores.
                    complete(completionList.locationToIndex(e.getPoint()));
                }
            }
        });
        JScrollPane scroll = new JScrollPane(completionList);
        scroll.setFocusable(false);

        FontMetrics fm = getPainter().getFontMetrics();
        // Places the popup at the caret's x, with y at lineToY plus the leading, the maximum
        // descent and one font height, then converts from painter to screen coordinates for
        // PopupFactory.
        Point p = new Point(offsetToX(line, caret - getLineStartOffset(line)),
                lineToY(line) + fm.getLeading() + fm.getMaxDescent() + fm.getHeight());
        SwingUtilities.convertPointToScreen(p, getPainter());
        completionPopup = PopupFactory.getSharedInstance().getPopup(this, scroll, p.x, p.y);
        completionPopup.show();
    }

    /**
     * Walks back from end over letters, digits and '_' and returns the first index of that run; it
     * returns end itself when end is 0 or the character before end is anything else.
     */
    private static int wordStart(String text, int end) {
        int start = end;
        while (start > 0 && (Character.isLetterOrDigit(text.charAt(start - 1)) || text.charAt(start - 1) == '_')) {
            start--;
        }
        return start;
    }

    private void complete(int index) {
        if (index < 0) {
            return;
        }
        String inserted = completionItems.get(index).getInsertedText();
        hideCompletion();
        // Selecting the root and setting the selected text replaces only the root, keeping the
        // text after the caret; getInsertedText falls back to the display name.
        select(rootStart, rootEnd);
        setSelectedText(inserted);
    }

    private void hideCompletion() {
        if (completionPopup != null) {
            completionPopup.hide();
            // Clearing the field marks the popup as closed for the key and caret handlers; a
            // second call does nothing.
            completionPopup = null;
        }
    }

    /**
     * Lays out as the jEdit layout does, then moves the painter right by the margin.
     */
    private class MarginLayout implements LayoutManager {

        /**
         * The jEdit layout, which does all the placement.
         */
        private final LayoutManager scrollLayout;

        MarginLayout(LayoutManager scrollLayout) {
            this.scrollLayout = scrollLayout;
        }

        @Override
        public void addLayoutComponent(String name, Component comp) {
            scrollLayout.addLayoutComponent(name, comp);
        }

        @Override
        public void removeLayoutComponent(Component comp) {
            scrollLayout.removeLayoutComponent(comp);
        }

        @Override
        public Dimension preferredLayoutSize(Container parent) {
            Dimension size = scrollLayout.preferredLayoutSize(parent);
            // E.g. a preferred width of 400 with a margin of 10 becomes 410.
            size.width += margingSize;
            return size;
        }

        @Override
        public Dimension minimumLayoutSize(Container parent) {
            Dimension size = scrollLayout.minimumLayoutSize(parent);
            size.width += margingSize;
            return size;
        }

        @Override
        public void layoutContainer(Container parent) {
            scrollLayout.layoutContainer(parent);
            Rectangle r = painter.getBounds();
            // After the library places the painter, it is moved right by the margin and narrowed
            // by the same amount, so its right edge stays put; e.g. x 0 and width 400 with a
            // margin of 10 become x 10 and width 390.
            painter.setBounds(r.x + margingSize, r.y, r.width - margingSize, r.height);
        }
    }

}

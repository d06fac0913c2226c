/*
 * Keeps two stacks of viewer selections, with the newest entry at the end of each list, and
 * exposes Back and Forward actions that are enabled while the matching stack has entries. Back and
 * Forward pop the top entry, mark it SKIP and hand it to the SelectionHandler with direction -1 or
 * 1. The push methods ignore SKIP selections, so a selection reached by navigation is not recorded
 * again. NavigateAction jumps to an entry deeper in either stack, moving or dropping the entries
 * above it.
 */
package ch.dunes.gui.viewer;

import ch.dunes.gui.UIUtils;
import ch.dunes.util.Localizator;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * Keeps the backward and forward navigation history of viewer selections.
 */
public class NavigationHistoryManager {
    public static final int HISTORY_DISPLAY_SIZE = 10;

    /**
     * Static, so all managers share one lookup for the BACK and FORWARD labels, loaded with
     * ViewerPane's class loader.
     */
    protected static Localizator _localizator = new Localizator(ViewerPane.class.getClassLoader(),
            "ch/dunes/gui/viewer/Viewer");

    /**
     * Limit for the backward stack only; the forward stack has no limit.
     */
    private static final int HISTORY_SIZE = 50;

    private SelectionHandler selectionHandler;
    private List<ViewerSelection> historyBackward;
    private List<ViewerSelection> historyForward;
    private ViewerPaneHistoryRenderer historyItemRenderer;

    public interface SelectionHandler {
        /**
         * stackDirection is -1 from Back and 1 from Forward. From NavigateAction it is -1, 1 or 0,
         * depending on which stack held the target.
         */
        void setSelection( ViewerSelection selection, int stackDirection );
    }

    public Action action_navigateBack = new AbstractAction(_localizator.getResourceString("BACK"), UIUtils.getIconImage(
            this, "/ch/dunes/gui/graphics/buttons/back_16x16.png")) {
        private static final long serialVersionUID = 1L;

        public void actionPerformed(ActionEvent e) {
            ViewerSelection sel = popHistoryBackward();
            if (sel != null) {
                sel.setHint(ViewerSelection.HistoryManagerHint.SKIP);
                selectionHandler.setSelection(sel, -1);
            }
        }
    };

    public Action action_navigateForward = new AbstractAction(_localizator.getResourceString("FORWARD"),
            UIUtils.getIconImage(this, "/ch/dunes/gui/graphics/buttons/forward_16x16.png")) {
        private static final long serialVersionUID = 1L;

        public void actionPerformed(ActionEvent e) {
            ViewerSelection sel = popHistoryForward();
            if (sel != null) {
                sel.setHint(ViewerSelection.HistoryManagerHint.SKIP);
                selectionHandler.setSelection(sel, 1);
            }
        }
    };

    public NavigationHistoryManager( SelectionHandler handler ) {
        historyBackward = new ArrayList<ViewerSelection>();
        historyForward = new ArrayList<ViewerSelection>();
        selectionHandler = handler;

        action_navigateBack.putValue(Action.SMALL_ICON,
                                     UIUtils.getIconImage(this, "/ch/dunes/gui/graphics/buttons/back_16x16.png"));
        action_navigateForward.putValue(Action.SMALL_ICON,
                                        UIUtils.getIconImage(this, "/ch/dunes/gui/graphics/buttons/forward_16x16.png"));
    }

    /**
     * Ignores a selection whose object is null or whose hint is SKIP, and in that case leaves the
     * Back action as it was.
     */
    public void pushHistoryBackward(ViewerSelection sel) {
        // add the selection to backward history. If already exist, just
        //  move to the end
        ViewerSelection stackSelection;
        if ((sel.getObject() != null) && (sel.getHint() != ViewerSelection.HistoryManagerHint.SKIP)) {
            if (getHistoryBackward().size() > 0) {
                for (Iterator<ViewerSelection> iterator = getHistoryBackward().iterator(); iterator.hasNext();) {
                    stackSelection = iterator.next();
                    if (stackSelection.isSameSelection(sel)) {
                        // Removing through the list during iteration works only because of the
                        // break right after it; continuing the loop would throw
                        // ConcurrentModificationException. Only the first match is removed.
                        getHistoryBackward().remove(stackSelection);
                        break;
                    }
                }
            }
            getHistoryBackward().add(sel);
            // Keeps at most HISTORY_SIZE entries by dropping the oldest: with 50 entries, a new
            // distinct selection makes 51, then index 0 is removed, leaving 50.
            if (getHistoryBackward().size() > HISTORY_SIZE) {
                getHistoryBackward().remove(0);
            }
            action_navigateBack.setEnabled(getHistoryBackward().size() > 0);
        }
    }

    /**
     * Returns null on an empty stack; in either case Back is enabled or disabled to match what is
     * left.
     */
    public ViewerSelection popHistoryBackward() {
        ViewerSelection result = null;
        if (getHistoryBackward().size() > 0) {
            result = getHistoryBackward().remove(getHistoryBackward().size() - 1);
        }
        action_navigateBack.setEnabled(getHistoryBackward().size() > 0);
        return result;
    }

    public void pushHistoryForward(ViewerSelection sel) {
        // add the selection to forward history, unless it is already the last one.
        //  If it exists elsewhere, just move it to the end
        ViewerSelection stackSelection;
        if ((sel.getObject() != null) && (sel.getHint() != ViewerSelection.HistoryManagerHint.SKIP)) {
            if (getHistoryForward().size() > 0) {
                // If the top entry already matches, the call returns at once and leaves the stack
                // and the Forward action unchanged.
                stackSelection = getHistoryForward().get(getHistoryForward().size() - 1);
                if (stackSelection.isSameSelection(sel)) {
                    return;
                }
            }
            if (getHistoryForward().size() > 0) {
                for (Iterator<ViewerSelection> iterator = getHistoryForward().iterator(); iterator.hasNext();) {
                    stackSelection = iterator.next();
                    if (stackSelection.isSameSelection(sel)) {
                        getHistoryForward().remove(stackSelection);
                        break;
                    }
                }
            }
            getHistoryForward().add(sel);
            action_navigateForward.setEnabled(getHistoryForward().size() > 0);
        }
    }

    public ViewerSelection popHistoryForward() {
        ViewerSelection result = null;
        if (getHistoryForward().size() > 0) {
            result = getHistoryForward().remove(getHistoryForward().size() - 1);
        }
        action_navigateForward.setEnabled(getHistoryForward().size() > 0);
        return result;
    }

    /**
     * Drops every forward entry and disables Forward directly, since the list is now empty.
     */
    public void emptyHistoryForward() {
        getHistoryForward().clear();
        action_navigateForward.setEnabled(false);
    }

    /**
     * Returns the live list itself, so changes made through it skip the size limit and do not
     * update the actions' enabled state.
     */
    public List<ViewerSelection> getHistoryBackward() {
        return historyBackward;
    }

    public List<ViewerSelection> getHistoryForward() {
        return historyForward;
    }

    public ViewerPaneHistoryRenderer getHistoryItemRenderer() {
        return historyItemRenderer;
    }

    public void setHistoryItemRenderer(ViewerPaneHistoryRenderer historyItemRenderer) {
        this.historyItemRenderer = historyItemRenderer;
    }

    /**
     * Builds a menu entry that jumps straight to sel; the history renderer, when one is set, can
     * adjust the item further.
     */
    public JMenuItem createNavigateSelectionMenuItem(ViewerSelection sel) {
        Action action = new NavigateAction( sel );
        JMenuItem item = UIUtils.getMenuItem(action, null);
        if (historyItemRenderer != null) {
            historyItemRenderer.setupHistoryMenuItem(item, sel);
        }
        return item;
    }

    public class NavigateAction extends AbstractAction {
        private static final long serialVersionUID = 1L;
        private ViewerSelection selection;

        public NavigateAction( ViewerSelection sel ) {
            // The label is the view name and the selection's object, joined by " - ".
            super(sel.getViewName() + " - " + sel.getObject() + "");
            selection = sel;
        }

        public void actionPerformed(ActionEvent e) {
            // Stays 0 when the selection is in neither stack.
            int mode = 0;

            // we are in case the selection was in backward history
            if (getHistoryBackward().contains(selection)) {
                // contains matches by equals, but the loop stops only at the same instance.
                // Walking down from the top, each entry, the target included, is cloned onto the
                // forward stack and removed. With backward [A, B, C] and target A, forward gains
                // C', B', A' and backward ends empty. An equal but different instance passes
                // contains but never matches ==, so the loop then empties the whole stack.
                for (int i = getHistoryBackward().size() - 1; i >= 0; i--) {
                    ViewerSelection sel = getHistoryBackward().get(i);
                    getHistoryForward().add((ViewerSelection) sel.clone());
                    getHistoryBackward().remove(i);
                    if (sel == selection) {
                        break;
                    }
                }
                mode = -1;
            }

            // we are in case the selection was in forward history
            if (getHistoryForward().contains(selection)) {
                // Forward entries above the target, and the target itself, are discarded rather
                // than moved back. With forward [X, Y, Z] and target Y, Z and then Y are removed,
                // leaving [X].
                for (int i = getHistoryForward().size() - 1; i >= 0; i--) {
                    ViewerSelection sel = getHistoryForward().get(i);
                    getHistoryForward().remove(i);
                    if (sel == selection) {
                        break;
                    }
                }
                mode = 1;
            }

            // Both actions are refreshed because the backward branch changes both stacks.
            action_navigateForward.setEnabled(getHistoryForward().size() > 0);
            action_navigateBack.setEnabled(getHistoryBackward().size() > 0);

            // SKIP makes the push methods ignore this selection if it is pushed later.
            selection.setHint(ViewerSelection.HistoryManagerHint.SKIP);
            selectionHandler.setSelection(selection, mode);
        }
    }
}

package ch.dunes.gui.viewer.table;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * Supplies the rows, columns and menus of a table view.
 */
public interface ViewerViewTableAdapter
{
    /**
     * The row objects; called on the loader thread. The table removes the rows its display
     * filters refuse through the list's iterator.
     */
    public List getRowValues();

    public ViewerViewTableColumnInfo[] getColumnInfo();

    public Object getColumnValue(Object rowObject, int column);

    /**
     * May return null when no menu is wanted for the object (null when no row is under the click).
     */
    public JPopupMenu getContextualMenu(Object rowObject);

    public void validateActions();

    /**
     * A component shown at the right of the view's head, or null.
     */
    public JComponent getAccessroyComponent();

    public JComponent[] getViewerMenuItems();

    public JToolBar getViewerToolBar();
}

/*
 * Table cell renderer that adds nothing to DefaultTableCellRenderer's own rendering.
 */
package ch.dunes.gui.viewer.table;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell of a ViewerViewTable.
 */
public class ViewerViewTabelCell extends DefaultTableCellRenderer
{
    private static final long serialVersionUID = 1L;
}

package ch.dunes.gui.viewer.table;

import javax.swing.Icon;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell of a ViewerViewTable: an Icon value is shown as an icon, any other value as its text.
 */
public class ViewerViewTabelCell extends DefaultTableCellRenderer
{
    private static final long serialVersionUID = 1L;

    public ViewerViewTabelCell()
    {
        setBorder(new EmptyBorder(0, 4, 0, 4));
    }

    protected void setValue(Object value)
    {
        if (value instanceof Icon)
        {
            setIcon((Icon) value);
            setText("");
        } else
        {
            setIcon(null);
            super.setValue(value);
        }
    }
}

package ch.dunes.gui.viewer.table;

/**
 * Describes a column of a ViewerViewTable: its name and, when not null, its width bounds.
 */
public class ViewerViewTableColumnInfo
{
    public String name;
    public Integer minSize;
    public Integer maxSize;
}

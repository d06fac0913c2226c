package ch.dunes.gui.viewer;

/**
 * Decides which objects a view shows.
 */
public interface ViewerViewDisplayFilter {
    boolean shouldDisplayObject(ViewerView view, Object object);
}

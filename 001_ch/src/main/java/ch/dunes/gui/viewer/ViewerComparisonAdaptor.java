package ch.dunes.gui.viewer;

/**
 * Decides whether two objects shown in a view are the same one.
 */
public interface ViewerComparisonAdaptor {
    /**
     * Returns a value above 0 when they are the same, below 0 when they differ, and 0 when the
     * adaptor cannot tell.
     */
    int isSameObject(Object objectA, Object objectB);
}

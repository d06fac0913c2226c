package ch.dunes.gui.viewer;

import java.util.EventListener;

/**
 * Told by a ViewerPane when its selection changes.
 */
public interface ViewerSelectionListener extends EventListener {
    /**
     * The pane selected another view, object or context.
     */
    void selectionChanged(ViewerPane pane, ViewerSelection selection);

    /**
     * The inspection pane now shows the given object.
     */
    void inspectorSelectionChanged(ViewerPane pane, Object object);
}

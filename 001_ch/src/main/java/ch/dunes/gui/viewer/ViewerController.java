package ch.dunes.gui.viewer;

import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * Shows and edits the objects of one class in the inspection pane of a ViewerPane. initialize
 * runs once, when the controller is registered; setUp runs for each object to show.
 */
public interface ViewerController {

    public JComponent getEditorComponent();

    public void initialize();

    public void setUp(ViewerPane viewerPane, Object toInspect);

    public void refresh();

    public JToolBar getToolBar();

    public JPopupMenu getPopupMenu();

    public ViewerControllerContext getSelectionContext();

    public void setSelectedContext(ViewerControllerContext context);

    public boolean isEditionAllowed();

    public void setEditable(boolean flag);

    /**
     * Returns the messages to show the user, or null when there are none.
     */
    public Collection<String> saveEdition();

    public void revertEdition();

    public void cancelEdition();

    public void beforeEndEdition();

    public void unlockResource();

    public boolean isResourceLocked();
}

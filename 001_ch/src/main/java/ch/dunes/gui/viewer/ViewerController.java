package ch.dunes.gui.viewer;

import ch.dunes.gui.application.EditionContainer;

import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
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

    public void tearDown();

    public void refresh();

    public JToolBar getToolBar();

    public JPopupMenu getPopupMenu();

    public JMenuItem[] getSelectionMenuItems();

    public List<Action> getActions();

    public ViewerControllerContext getSelectionContext();

    public void setSelectedContext(ViewerControllerContext context);

    public boolean isEditionAllowed();

    public void setEditable(boolean flag);

    public void startEdition(EditionContainer container) throws VetoableEditionException;

    /**
     * Returns the messages to show the user, or null when there are none.
     */
    public Collection<String> saveEdition();

    public void revertEdition();

    public void cancelEdition();

    public void beforeEndEdition();

    public void endEdition();

    /**
     * Returns false when the edited values have problems; openValidationDialog then shows them.
     */
    public boolean validateEdition();

    public void openValidationDialog();

    public void tryLockResource() throws VetoableEditionException;

    public void unlockResource();

    public boolean isResourceLocked();
}

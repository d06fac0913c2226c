/*
 * Shows any object read-only as a reflection dump: setUp stores the object and renders it into a
 * HyperTextArea, refresh renders the same object again, and tearDown overwrites the text. The text
 * area exists only after initialize, so initialize must run before setUp, refresh, updateFields or
 * tearDown. Each edition, locking, action and menu hook is a no-op or returns a fixed null, false
 * or true, and isEditionAllowed reports that edition is not allowed.
 */
package ch.dunes.gui.viewer.defaults;

import ch.dunes.gui.HyperTextArea;
import ch.dunes.gui.UIUtils;
import ch.dunes.gui.application.EditionContainer;
import ch.dunes.gui.viewer.VetoableEditionException;
import ch.dunes.gui.viewer.ViewerController;
import ch.dunes.gui.viewer.ViewerControllerContext;
import ch.dunes.gui.viewer.ViewerPane;

import java.awt.BorderLayout;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class SimpleViewerController extends JPanel implements ViewerController {

  private static final long serialVersionUID = 1L;

  private HyperTextArea hyperTextArea;
  
  private boolean loaded = false;

  /**
   * The object being inspected; null is a valid value and renders as a "No object" title.
   */
  private Object dataObject;

  public JComponent getEditorComponent() {
    return this;
  }


  public void initialize() {
    setLayout(new BorderLayout());
    JLabel topLabel = new JLabel("Simple object inspector");
    topLabel.setFont(UIUtils.getTitleTextFont());
    add(topLabel, BorderLayout.NORTH);
    setOpaque(false);

    
    // Created only here; updateFields and tearDown use it without a null check.
    hyperTextArea = new HyperTextArea();

    setLayout(new BorderLayout());
    add(hyperTextArea);
  }

  public void startEdition(EditionContainer container) throws VetoableEditionException {
  }

  public Collection<String> saveEdition() {
    return null;
  }

  public void revertEdition() {
  }

  public void cancelEdition() {
  }
  
  public void endEdition() {
 }

  public void setUp(ViewerPane viewerPane, Object toInspect) {
    dataObject = toInspect;
    updateFields();
  }
  
  
  /**
   * Rebuilds the whole text on each call: setText replaces any earlier content, then one bold name
   * : value line is appended for each public field, inherited ones included, as getFields returns
   * them. For an object with public fields x=3 and label="a", the area gets the class title
   * followed by lines for x : 3 and label : a, in getFields order.
   */
  public void updateFields() {
    if (dataObject == null) {
    	hyperTextArea.setText("<t>No object</t><p>");
    	
    } else {
    	hyperTextArea.setText("<t>"+dataObject.getClass()+"</t><p>");
    	hyperTextArea.append("<BR>");
    	Field[] fields = dataObject.getClass().getFields();
    	for (int i=0; i<fields.length; i++) {
    		Field field = fields[i];
    		String name = field.getName();
    		Object val = "";
    		try {
    			val = field.get(dataObject);
    		} catch (Exception e) {
    			val = e.getMessage();
    		}
    		hyperTextArea.append("<b>"+name+"</b> : "+val+"<p>");
    	}
    }
  }

  
  public void tearDown() {
	hyperTextArea.setText("<t>tear-down</t>");  
  }


  /**
   * The edition hooks in this class are empty because this viewer reports that it does not support
   * edition.
   */
  public boolean isEditionAllowed() {
    return false;
  }

  public List<Action> getActions() {
    return null;
  }


  public ViewerControllerContext getSelectionContext() {
    return null;
  }


  public void setSelectedContext(ViewerControllerContext context) {
  }


  public void setEditable(boolean flag) {
  }


  public void refresh() {
    updateFields();
  }


  public JToolBar getToolBar() {
    return null;
  }


  public JPopupMenu getPopupMenu() {
    return null;
  }


  public JMenuItem[] getSelectionMenuItems() {
    return null;
  }


  public void tryLockResource() throws VetoableEditionException {
	// empty implementation
  }

  public void unlockResource() {
	// empty implementation
  }
  
  @Override
  public boolean isResourceLocked() {
    return false; // empty implementation
  }

  public boolean validateEdition() {
    return true;
  }


  public void openValidationDialog() {
    // empty implementation
  }


	@Override
	public void beforeEndEdition() {
		// empty implementation
	}
  
}

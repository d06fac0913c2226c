/*
 * Edits a java.io.File: the inspector panel holds a single name field that updateFields fills from
 * the data object, and doValidateEdition rejects a blank name. The popup menu and toolbar are
 * built on first request and then cached. The popup's move action opens a tree chooser over the
 * file system in which only directories can be picked. Saving and updating only write log lines,
 * and the locking hooks do nothing.
 */
package ch.dunes.gui.xtest;

import ch.dunes.gui.ControllerHelper;
import ch.dunes.gui.ProblemMessage;
import ch.dunes.gui.RolloverButton;
import ch.dunes.gui.UIUtils;
import ch.dunes.gui.viewer.VetoableEditionException;
import ch.dunes.gui.viewer.ViewerControllerContext;
import ch.dunes.gui.viewer.chooser.ViewerViewChooser;
import ch.dunes.gui.viewer.chooser.ViewerViewChooserAdaptor;
import ch.dunes.gui.viewer.defaults.DefaultViewerController;
import ch.dunes.gui.viewer.tree.ViewerViewTree;
import ch.dunes.util.Localizator;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import org.apache.commons.lang.StringUtils;
import org.slf4j.LoggerFactory;

public class Controller_FileElement extends DefaultViewerController {

  /**
   * Shared by all instances; resolves labels such as NAME from the Explorer resource bundle
   * through this class's loader.
   */
  private static Localizator _localizator = new Localizator(Controller_FileElement.class.getClassLoader(),
      "ch.dunes.gui.xtest.Explorer");
  private JPanel inspector;

  private JTextField tfName;

  private JPopupMenu popupMenu;

  private JToolBar toolBar;

  /**
   * Created with the instance, so the popup that is built later reuses this one action object.
   */
  private Action action_move = new AbstractAction("move") {

    private static final long serialVersionUID = 1L;

    public void actionPerformed(ActionEvent e) {
      moveFolder();
    }

  };

  /**
   * Only the inspector is built here; the popup and toolbar wait until getPopupMenu and getToolBar
   * are first called.
   */
  public void initialize() {
    createInspectorPanel();
  }

  private void createPopupMenu() {
    popupMenu = UIUtils.getContextualMenu();

    popupMenu.add(UIUtils.getMenuItem(action_move, null));
  }

  private void createToolBar() {
    toolBar = UIUtils.createToolBar();
    toolBar.add(new RolloverButton(getActionNamed("cmd.frame.edit")));
  }

  private void createInspectorPanel() {
    createKeyInspectorPanel();
  }

  private void createKeyInspectorPanel() {
    inspector = new JPanel(new BorderLayout());
    inspector.setBackground(UIUtils.dunesGray50);

    JPanel centerPanel = new JPanel();
    GridBagConstraints c = new GridBagConstraints();
    GridBagLayout layout = new GridBagLayout();
    centerPanel.setLayout(layout);
    centerPanel.setOpaque(false);

    c.fill = GridBagConstraints.HORIZONTAL;
    int pos = 0; // row position

    c.insets = new Insets(4, 2, 4, 2);
    c.weighty = 0;

    // Name
    tfName = ControllerHelper.createTextField(centerPanel, pos++, _localizator.getResourceString("NAME"), layout, c, null);
    triggerValidationFor(tfName);

    // final (weighted) separator
    JSeparator lower = new JSeparator();
    // A weighty of 1.0 on the last row makes it absorb all spare vertical space, which keeps the
    // name row pinned to the top, and fill NONE stops the separator itself from being stretched.
    c.weightx = 1;
    c.gridx = 0;
    c.gridwidth = 4;
    c.fill = GridBagConstraints.NONE;
    c.weighty = 1.0;
    // The name row took row 0, so pos++ places the separator on row 1 and leaves pos at 2.
    c.gridy = pos++;
    layout.setConstraints(lower, c);
    centerPanel.add(lower);

    inspector.add(centerPanel, BorderLayout.CENTER);
  }

  public JPopupMenu getPopupMenu() {
    // The first call builds the menu, and every later call returns that same instance.
    if (popupMenu == null) {
      createPopupMenu();
    }

    return popupMenu;
  }

  public JToolBar getToolBar() {
    if (toolBar == null) {
      createToolBar();
    }

    return toolBar;
  }

  public void updateFields() {
    // Expects the data object to be a File or null; any other type fails this cast with a
    // ClassCastException. A null file clears the field so the previous name does not linger.
    File file = (File) getDataObject();

    if (file != null) {
      tfName.setText(file.getName());
    } else {
      tfName.setText("");
    }
  }

  /**
   * Only the name field follows the flag because it is the panel's sole input.
   */
  public void setEditable(boolean flag) {
    UIUtils.setComponentState(tfName, flag);
  }

  public JComponent getEditorComponent() {
    return inspector;
  }

  public boolean isEditionAllowed() {
    return true;
  }

  public ViewerControllerContext getSelectionContext() {
    return null;
  }

  public void setSelectedContext(ViewerControllerContext context) {
  }

  public String updateObject(Object data) {
    LoggerFactory.getLogger(getClass()).info("updateObject : " + data);

    return null;
  }

  public void doSave() {
    LoggerFactory.getLogger(getClass()).info("doSave");
  }

  public void refresh() {
    updateFields();
  }

  @Override
  public void validateActions() {

  }

  private void moveFolder() {
    Frame parent = UIUtils.getParentFrame(getEditorComponent());

    // Built with no pane and no executor, so its ViewerViewFileChooser adapter returns no context
    // menus inside the chooser.
    ViewerViewTree chooserTree = ViewerViewFileChooser.createViewerView("chooser", null,
        null);

    ViewerViewChooserAdaptor adaptor;
    adaptor = new ViewerViewChooserAdaptor() {

      // Only directories that exist are selectable, since isDirectory is false for missing paths;
      // plain files and non-File nodes are refused.
      public boolean isSelectable(ViewerViewChooser chooser, Object object) {
        if (object instanceof File) {
          File f = (File) object;

          return f.isDirectory();
        }

        return false;
      }

    };

    ViewerViewChooser.showChooser(parent, chooserTree, adaptor, null);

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

  @Override
  protected void doValidateEdition(List<ProblemMessage> messages) {

	  // isBlank also treats null and whitespace-only text as empty, so a name made only of spaces
	  // is rejected; the message text is looked up under FILE_NAME_IS_EMPTY.
	  if (StringUtils.isBlank(tfName.getText())) {
		  messages.add(new ProblemMessage(getResourceString("FILE_NAME_IS_EMPTY")));
	  }
  }
  
}

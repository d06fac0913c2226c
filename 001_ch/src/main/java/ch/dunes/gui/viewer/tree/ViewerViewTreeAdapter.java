package ch.dunes.gui.viewer.tree;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * Supplies the content, titles, icons and menus of a tree view. The implementations here treat a
 * null source as the invisible root whose children are the top nodes.
 */
public interface ViewerViewTreeAdapter {

  /**
   * Called with a null source to obtain the top-level nodes, as the implementations here show.
   */
  public List getChildren(Object source);

  public String getTitle(Object source);

  public Icon getIcon(Object source);

  /**
   * Returning false for every node makes each node show an expander, even one with no children.
   */
  public boolean isLeaf(Object source);

  /**
   * May return null when no menu is wanted for the object.
   */
  public JPopupMenu getContextualMenu(Object source);

  /**
   * Returns the complete path to a data object.
   * 
   * @param object
   *          the object
   * @return the path to the object, null if no data path should be associated
   *         to the object
   */
  public ViewerViewTreePath dataPathForObject(Object object);

  /**
   * Returns the list of menu items to insert in the viewer menu when the tree
   * is active.
   * 
   * @return the list of menu items, or null if none.
   */
  public JComponent[] getViewerMenuItems();

  /**
   * Returns the toolbar to include when this tree is active.
   * 
   * @return the toolbar or null if no special toolbar is needed
   */
  public JToolBar getViewerToolBar();

  /**
   * Must return true is the application should apply the usual behawior on
   * triggering the loading of a node object when it is selected. This usual
   * behawior is that selecting a loaded node or loading a node does trigger
   * loading of the node object if it is not loaded. Returning false will
   * disable this behawior for this node, and may be used to prevent from
   * unwanted loading without override the selection behawior.
   * 
   * @param node
   *          the selected node
   * @return true if the standart selection auto-load behawior must be used,
   *         false if no loading must occurs.
   */
  public boolean shouldLoadNodeOnSelect(ViewerViewTree.LocalNode node);

  /**
   * Triggered by the expansion process when a node is expanded.
   * 
   * Should be used to invalidate the childs of the node.
   * 
   * @param parent
   *          the expanded node
   */
  public void invalidateChildData(Object parent);

  /**
   * return true if the adapator support object of this type
   */

  public boolean supportsObjectsOfType(Class<? extends Object> clazz);

  /**
   * Some adaptor may want to check whether a child can be added or not to a
   * parent object. Return false if the child cannot be added.
   */
  public boolean canHaveChild(Object parent, Object child);

  /**
   * If true, then the tree will be expanded at the node when it is selected by
   * path. If no autoexpand is needed, then the node is not expanded.
   * 
   * By default, expand on auto must return true
   */
  public boolean expandOnAutoSelection();

}

package ch.dunes.gui.viewer.tree;

import ch.dunes.gui.viewer.ViewerSelection;
import ch.dunes.gui.viewer.ViewerView;
import ch.dunes.gui.viewer.ViewerViewHelper;
import ch.dunes.util.ObjectCompare;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree view whose nodes come from a ViewerViewTreeAdapter: getChildren(null) gives the top nodes.
 * The children of a node are asked for through scheduleLoadingTask the first time the node is
 * expanded (or selected, when the adapter wants it), and added to the tree on the event dispatch
 * thread. The tree itself is changed on that thread only.
 */
public class ViewerViewTree extends ViewerView {

  private ViewerViewTreeAdapter adapter;

  private LocalNode root;

  private DefaultTreeModel model;

  private JTree tree;

  private JScrollPane scrollPane;

  private Collection<Action> actions = new Vector<Action>();

  private Object lastSelection;

  /**
   * Hint given to the listeners for the selection being made.
   */
  private ViewerSelection.HistoryManagerHint selectionHint = ViewerSelection.HistoryManagerHint.ADD;

  /**
   * A node of the tree. Its user object is the data object, null for the hidden root.
   */
  public class LocalNode extends DefaultMutableTreeNode {
    private static final long serialVersionUID = 1L;

    private boolean leaf;

    private boolean loaded;

    private boolean loading;

    private List<LocalNode> loadedChildren;

    private List<Runnable> afterLoading = new Vector<Runnable>();

    private LocalNode(Object object) {
      super(object);
      leaf = object != null && adapter.isLeaf(object);
    }

    public boolean isLeaf() {
      return leaf;
    }

    /**
     * Asks the adapter for the children that the display filters let through. This is the
     * loading task: it runs on the executor's thread when the view has one.
     */
    public void loadChildren() {
      List<LocalNode> nodes = new ArrayList<LocalNode>();
      List children = adapter.getChildren(getUserObject());
      if (children != null) {
        for (Object child : children) {
          if (shouldDisplayObject(child)) {
            nodes.add(new LocalNode(child));
          }
        }
      }
      loadedChildren = nodes;
    }
  }

  public ViewerViewTree(String name, ViewerViewTreeAdapter adapter, ExecutorService executorService) {
    super(name, executorService);
    this.adapter = adapter;
    root = new LocalNode(null);
    model = new DefaultTreeModel(root);
    tree = new JTree(model);
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.setCellRenderer(new DefaultTreeCellRenderer() {
      private static final long serialVersionUID = 1L;

      public Component getTreeCellRendererComponent(JTree t, Object value, boolean selected, boolean expanded,
          boolean isLeaf, int row, boolean focus) {
        super.getTreeCellRendererComponent(t, value, selected, expanded, isLeaf, row, focus);
        Object object = ((LocalNode) value).getUserObject();
        if (object != null) {
          setText(ViewerViewTree.this.adapter.getTitle(object));
          Icon icon = ViewerViewTree.this.adapter.getIcon(object);
          if (icon != null) {
            setIcon(icon);
          }
        }
        return this;
      }
    });
    tree.addTreeWillExpandListener(new TreeWillExpandListener() {
      public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {
        final TreePath path = e.getPath();
        LocalNode node = (LocalNode) path.getLastPathComponent();
        ViewerViewTree.this.adapter.invalidateChildData(node.getUserObject());
        if (!node.loaded) {
          // expanded once the children are in
          loadNode(node, new Runnable() {
            public void run() {
              SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                  tree.expandPath(path);
                }
              });
            }
          });
          throw new ExpandVetoException(e);
        }
      }

      public void treeWillCollapse(TreeExpansionEvent e) {
      }
    });
    tree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        treeSelectionChanged();
      }
    });
    tree.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        treeMousePressed(e);
      }
    });
    scrollPane = new JScrollPane(tree);
    scrollPane.setBorder(ViewerViewHelper.createViewerBorder());
  }

  private void treeSelectionChanged() {
    Object selection = getSelectedObject();
    fireSelectionChanged(lastSelection, selection, selectionHint);
    lastSelection = selection;
    LocalNode node = getSelectedNode();
    if (node != null && !node.leaf && adapter.shouldLoadNodeOnSelect(node)) {
      loadNode(node, null);
    }
  }

  /**
   * A right click selects the node under the pointer and shows the adapter's menu for it (for
   * null below the last node); a double click on a node is reported to the listeners.
   */
  private void treeMousePressed(MouseEvent e) {
    TreePath path = tree.getPathForLocation(e.getX(), e.getY());
    Object object = path == null ? null : ((LocalNode) path.getLastPathComponent()).getUserObject();
    if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e)) {
      if (path != null) {
        tree.setSelectionPath(path);
      }
      JPopupMenu menu = adapter.getContextualMenu(object);
      if (menu != null) {
        menu.show(tree, e.getX(), e.getY());
      }
    } else if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && path != null) {
      fireDoubleClick(object);
    }
  }

  private static void onEDT(Runnable runnable) {
    if (SwingUtilities.isEventDispatchThread()) {
      runnable.run();
    } else {
      SwingUtilities.invokeLater(runnable);
    }
  }

  /**
   * Loads the children of the node unless they are loaded or loading, then runs after on the
   * event dispatch thread.
   */
  private void loadNode(final LocalNode node, Runnable after) {
    if (after != null) {
      node.afterLoading.add(after);
    }
    final Runnable install = new Runnable() {
      public void run() {
        installChildren(node);
      }
    };
    if (node.loaded) {
      onEDT(install);
    } else if (!node.loading) {
      node.loading = true;
      scheduleLoadingTask(node, "loadChildren", new Runnable() {
        public void run() {
          onEDT(install);
        }
      });
    }
  }

  private void installChildren(LocalNode node) {
    if (!node.loaded) {
      node.removeAllChildren();
      if (node.loadedChildren != null) {
        for (LocalNode child : node.loadedChildren) {
          node.add(child);
        }
      }
      node.loadedChildren = null;
      node.loaded = true;
      node.loading = false;
      model.nodeStructureChanged(node);
    }
    List<Runnable> after = new ArrayList<Runnable>(node.afterLoading);
    node.afterLoading.clear();
    for (Runnable runnable : after) {
      runnable.run();
    }
  }

  /**
   * Drops the loaded children of the node and loads them again, keeping its expansion and the
   * selected object. The listeners see these changes with the SKIP hint.
   */
  private void reload(final LocalNode node) {
    if (node == null || !node.loaded) {
      return;
    }
    final TreePath path = new TreePath(node.getPath());
    final boolean expanded = tree.isExpanded(path);
    final Object selection = getSelectedObject();
    node.loaded = false;
    node.removeAllChildren();
    selectionHint = ViewerSelection.HistoryManagerHint.SKIP;
    try {
      model.nodeStructureChanged(node);
    } finally {
      selectionHint = ViewerSelection.HistoryManagerHint.ADD;
    }
    loadNode(node, new Runnable() {
      public void run() {
        if (expanded) {
          tree.expandPath(path);
        }
        LocalNode selected = selection == null ? null : findNode(selection);
        if (selected != null) {
          selectNode(selected, ViewerSelection.HistoryManagerHint.SKIP);
        }
      }
    });
  }

  private void selectNode(LocalNode node, ViewerSelection.HistoryManagerHint hint) {
    TreePath path = new TreePath(node.getPath());
    selectionHint = hint;
    try {
      tree.setSelectionPath(path);
    } finally {
      selectionHint = ViewerSelection.HistoryManagerHint.ADD;
    }
    tree.scrollPathToVisible(path);
  }

  /**
   * The first loaded node holding the object, or null.
   */
  private LocalNode findNode(Object object) {
    Enumeration e = root.breadthFirstEnumeration();
    while (e.hasMoreElements()) {
      LocalNode node = (LocalNode) e.nextElement();
      if (node != root && ObjectCompare.equals(node.getUserObject(), object)) {
        return node;
      }
    }
    return null;
  }

  private LocalNode getSelectedNode() {
    TreePath path = tree.getSelectionPath();
    return path == null ? null : (LocalNode) path.getLastPathComponent();
  }

  /**
   * Selects the node first, so that removing it does not leave the tree without selection.
   */
  private void removeNode(LocalNode node) {
    LocalNode parent = (LocalNode) node.getParent();
    if (getSelectedNode() == node && parent != root) {
      selectNode(parent, ViewerSelection.HistoryManagerHint.ADD);
    }
    model.removeNodeFromParent(node);
  }

  private void insert(final Object object, final boolean select, final Runnable runAfter) {
    onEDT(new Runnable() {
      public void run() {
        final LocalNode parent = getSelectedNode() == null ? root : getSelectedNode();
        if (parent.loaded) {
          model.insertNodeInto(new LocalNode(object), parent, parent.getChildCount());
        }
        loadNode(parent, new Runnable() {
          public void run() {
            for (int i = 0; i < parent.getChildCount(); i++) {
              LocalNode child = (LocalNode) parent.getChildAt(i);
              if (select && ObjectCompare.equals(child.getUserObject(), object)) {
                selectNode(child, ViewerSelection.HistoryManagerHint.ADD);
              }
            }
            if (runAfter != null) {
              runAfter.run();
            }
          }
        });
      }
    });
  }

  public JComponent getComponent() {
    return scrollPane;
  }

  public Object getSelectedObject() {
    LocalNode node = getSelectedNode();
    return node == null ? null : node.getUserObject();
  }

  /**
   * Only loaded nodes are searched. When loadNonLoaded is true the top nodes are loaded first,
   * and off the event dispatch thread this waits for them. The node is expanded when the adapter
   * asks for it (expandOnAutoSelection).
   */
  public boolean setSelectedObject(Object selectedObject, boolean loadNonLoaded,
      final ViewerSelection.HistoryManagerHint hint) {
    if (selectedObject == null || !adapter.supportsObjectsOfType(selectedObject.getClass())) {
      return false;
    }
    if (loadNonLoaded) {
      loadNode(root, null);
      while (!root.loaded && !SwingUtilities.isEventDispatchThread()) {
        try {
          Thread.sleep(10);
        } catch (InterruptedException e) {
          break;
        }
      }
    }
    final LocalNode node = findNode(selectedObject);
    if (node == null) {
      return false;
    }
    onEDT(new Runnable() {
      public void run() {
        selectNode(node, hint);
        if (adapter.expandOnAutoSelection()) {
          tree.expandPath(new TreePath(node.getPath()));
        }
      }
    });
    return true;
  }

  /**
   * Loads the top nodes and, when nothing is selected, selects the first one.
   */
  public void activated() {
    loadNode(root, new Runnable() {
      public void run() {
        if (tree.isSelectionEmpty() && root.getChildCount() > 0) {
          selectNode((LocalNode) root.getChildAt(0), ViewerSelection.HistoryManagerHint.ADD);
        }
        tree.requestFocusInWindow();
      }
    });
  }

  public Collection<Action> getActions() {
    return actions;
  }

  public void didModifyObject(final Object object) {
    onEDT(new Runnable() {
      public void run() {
        LocalNode node = findNode(object);
        if (node != null) {
          model.nodeChanged(node);
        }
      }
    });
  }

  /**
   * The object may have moved, so the children of its parent are loaded again.
   */
  public void didUpdateObject(final Object object) {
    onEDT(new Runnable() {
      public void run() {
        LocalNode node = findNode(object);
        if (node != null) {
          reload((LocalNode) node.getParent());
        }
      }
    });
  }

  public void didDeleteObject(final Object object) {
    onEDT(new Runnable() {
      public void run() {
        LocalNode node = findNode(object);
        if (node != null) {
          removeNode(node);
        }
      }
    });
  }

  /**
   * Loads the selected node again when the adapter says the object can be its child.
   */
  public void didInsertObject(final Object object) {
    onEDT(new Runnable() {
      public void run() {
        LocalNode node = getSelectedNode();
        if (node != null && adapter.canHaveChild(node.getUserObject(), object)) {
          reload(node);
        }
      }
    });
  }

  public void insertObjectInSelection(Object object, boolean modifyName) {
    insert(object, modifyName, null);
  }

  public void insertObjectInSelection(Object object, Runnable runAfter) {
    insert(object, true, runAfter);
  }

  public void refreshSelection() {
    onEDT(new Runnable() {
      public void run() {
        LocalNode node = getSelectedNode();
        if (node != null) {
          model.nodeChanged(node);
          reload(node);
        }
      }
    });
  }

  public void deleteSelection() {
    onEDT(new Runnable() {
      public void run() {
        LocalNode node = getSelectedNode();
        if (node != null) {
          removeNode(node);
        }
      }
    });
  }

  public void invalidateAll() {
    onEDT(new Runnable() {
      public void run() {
        reload(root);
      }
    });
  }

  public void invalidateSelection() {
    onEDT(new Runnable() {
      public void run() {
        reload(getSelectedNode());
      }
    });
  }

  public JComponent[] getViewMenuItems() {
    return adapter.getViewerMenuItems();
  }

  public JToolBar getViewToolBar() {
    return adapter.getViewerToolBar();
  }
}

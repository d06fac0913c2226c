/*
 * Adapts the file system to a ViewerViewTree: the root is "/", the children of a directory are all
 * of its entries, and files are leaves. createViewerView builds a fresh adapter, stores the
 * optional ViewerPane on it, and wraps it in a named tree that uses the given executor. Viewer
 * menu items, toolbars and data paths are null, and every object type and parent-child pair is
 * accepted.
 */
package ch.dunes.gui.xtest;

import ch.dunes.gui.viewer.ViewerPane;
import ch.dunes.gui.viewer.tree.ViewerViewTree;
import ch.dunes.gui.viewer.tree.ViewerViewTreeAdapter;
import ch.dunes.gui.viewer.tree.ViewerViewTreePath;

import java.io.File;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.ExecutorService;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileSystemView;

public class ViewerViewFileChooser implements ViewerViewTreeAdapter {
  /**
   * Seeded from the clock and used only for the delay in getChildren.
   */
  private Random random = new Random(System.currentTimeMillis());

  /**
   * Set only by createViewerView and may be null; it decides whether getContextualMenu returns a
   * menu at all.
   */
  private ViewerPane viewerPane;

  public List getChildren(Object source) {
    Vector result = new Vector();

    // A null source is the root request and returns just "/"; an unreadable directory yields an
    // empty list, and entries keep the listFiles order, which is not sorted.
    if (source == null) {
      result.add(new File("/"));
    } else if (source instanceof File) {
      File f = (File) source;

      File[] files = f.listFiles();

      // listFiles() yields null for unreadable directories
      if (files != null) {
        for (int i = 0; i < files.length; i++) {
          result.add(files[i]);
        }
      }
    }

    try {
      // Waits 0 to 999 ms before returning, since Math.abs folds the signed remainder into that
      // range.
      Thread.sleep(Math.abs(random.nextLong() % 1000));
    } catch (InterruptedException e) {
    }

    return result;
  }

  public String getTitle(Object source) {
    if (source instanceof File) {
      return ((File) source).getName();
    }

    return "not a file";
  }

  /**
   * Directories and missing paths are non-leaf because isFile is false for both, while any
   * non-File node is a leaf.
   */
  public boolean isLeaf(Object source) {
    if (source instanceof File) {
      return ((File) source).isFile();
    }

    return true;
  }

  public Icon getIcon(Object source) {
    if (source instanceof File) {
      File file = (File) source;

      FileSystemView fsv = FileSystemView.getFileSystemView();
      // A path that does not exist gets no icon, and the method falls through to return null.
      if (file.exists()) {
        Icon icon = fsv.getSystemIcon(file);

        return icon;
      }
    }

    return null;
  }

  public JPopupMenu getContextualMenu(Object source) {
    if (viewerPane != null) {
      return viewerPane.getContextualMenuForObject(source);
    } else {
      return null;
    }

  }

  public ViewerViewTreePath dataPathForObject(Object object) {
    return null;
  }

  public static ViewerViewTree createViewerView(String name, ViewerPane viewerPane,
      ExecutorService executorService) {
    ViewerViewTree view;

    ViewerViewFileChooser adaptor = new ViewerViewFileChooser();
    // Each call builds its own adapter, so views made here never share a pane or a random source.
    adaptor.viewerPane = viewerPane;

    view = new ViewerViewTree(name, adaptor, executorService);

    return view;
  }

  public JMenuItem[] getViewerMenuItems() {
    return null;
  }

  public JToolBar getViewerToolBar() {
    return null;
  }

  public boolean shouldLoadNodeOnSelect(ViewerViewTree.LocalNode node) {
    return true;
  }

  public void invalidateChildData(Object parent) {
  }

  public boolean supportsObjectsOfType(Class<? extends Object> clazz) {
    return true;
  }

  public boolean canHaveChild(Object parent, Object child) {
    return true;
  }

  public boolean expandOnAutoSelection() {
    return true;
  }
}

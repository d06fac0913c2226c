/*
 * Builds a file-system explorer frame around one ViewerPane with two tree views, both rooted at
 * "/": a file view listing every entry and a directory view listing only subdirectories. File
 * objects are registered with a Controller_FileElement, and a selection listener keeps the frame's
 * editable state in step with the pane. The edition calls share editionController: startEditing or
 * isEditable store the pane's current controller, save, revert and cancel call through it, and
 * didEndEdition reapplies the selection and clears it. Selections requested by object or by view
 * name are turned into ViewerSelection objects.
 */
package ch.dunes.gui.xtest;

import ch.dunes.gui.UIUtils;
import ch.dunes.gui.application.Application;
import ch.dunes.gui.application.ApplicationFrame;
import ch.dunes.gui.application.EditionPane;
import ch.dunes.gui.application.Perspective;
import ch.dunes.gui.viewer.ViewerController;
import ch.dunes.gui.viewer.ViewerControllerContext;
import ch.dunes.gui.viewer.ViewerPane;
import ch.dunes.gui.viewer.ViewerSelection;
import ch.dunes.gui.viewer.ViewerSelectionListener;
import ch.dunes.gui.viewer.tree.ViewerViewTree;
import ch.dunes.gui.viewer.tree.ViewerViewTreeAdapter;
import ch.dunes.gui.viewer.tree.ViewerViewTreePath;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileSystemView;

public class ExplorerApplicationFrame extends ApplicationFrame {
  private static final long serialVersionUID = 1L;

  /**
   * Created in createMainComponent; activate, the selection setters and the edition methods all
   * dereference it, so that call must happen first.
   */
  ViewerPane viewerPane;

  /**
   * Set by startEditing and isEditable and cleared by didEndEdition; saveEditing, revertEditing
   * and cancelEditing assume it is non-null.
   */
  ViewerController editionController;

  /**
   * Seeded from the clock and used only for the random delay in the directory adapter's
   * getChildren.
   */
  Random random = new Random(System.currentTimeMillis());

  public ExplorerApplicationFrame(Application app, Object root) {
    super(app, root);
  }

  protected void setupFrame(Properties prop) {

  }

  protected JComponent createMainComponent() {
    createViewer();

    return viewerPane;
  }

  protected void activate() {
    viewerPane.activated();
  }

  protected List<Perspective> initAvailablePerspectives() {
    return new ArrayList<Perspective>();
  }

  private void createViewer() {
    viewerPane = new ViewerPane(getActionMap(), true, null);

    // we create the file view
    ViewerViewTree fileView;

    fileView = ViewerViewFileChooser.createViewerView("explorer-file", viewerPane,
        null);
    fileView.setIcon(UIUtils.getIconImage(ExplorerApplicationFrame.this, "File-16x16.gif"));

    viewerPane.registerView(fileView);

    // we create the directory view

    ViewerViewTree directoryView;
    ViewerViewTreeAdapter treeAdapter;

    treeAdapter = new ViewerViewTreeAdapter() {

      public List getChildren(Object source) {
        // A null source is the tree root and yields the single entry "/"; below that only
        // subdirectories are kept, so plain files never appear in this view.
        Vector result = new Vector();

        if (source == null) {
          result.add(new File("/"));
        } else if (source instanceof File) {
          File f = (File) source;

          File[] files = f.listFiles();

          // listFiles() yields null for unreadable directories
          if (files != null) {
            for (int i = 0; i < files.length; i++) {
              if (files[i].isDirectory()) {
                result.add(files[i]);
              }
            }
          }
        }

        try {
          // Pauses before returning: the remainder lies in -999..999 and Math.abs maps it to
          // 0..999, so each call waits up to about a second.
          Thread.sleep(Math.abs(random.nextLong() % 1000));
        } catch (InterruptedException e) {
        }

        return result;
      }

      // Every node reports as non-leaf, including directories that contain no subdirectories.
      public boolean isLeaf(Object source) {
        return false;
      }

      public String getTitle(Object source) {
        if (source instanceof File) {
          return ((File) source).getName();
        }

        return "not a file";
      }

      public Icon getIcon(Object source) {
        if (source instanceof File) {
          File file = (File) source;

          // The icon comes from the platform's file system view for that file.
          FileSystemView fsv = FileSystemView.getFileSystemView();
          Icon icon = fsv.getSystemIcon(file);

          return icon;
        }

        return null;
      }

      public JPopupMenu getContextualMenu(Object source) {
        return viewerPane.getContextualMenuForObject(source);
      }

      public ViewerViewTreePath dataPathForObject(Object object) {
        return null;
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

      // Unlike the file view's adapter, which accepts every type, this one claims support for no
      // object type.
      public boolean supportsObjectsOfType(Class<? extends Object> clazz) {
        return false;
      }

      public boolean canHaveChild(Object parent, Object child) {
        return true;
      }

      public boolean expandOnAutoSelection() {
        return true;
      }
    };

    directoryView = new ViewerViewTree("explorer-directory", treeAdapter, null);
    directoryView
        .setIcon(UIUtils.getIconImage(ExplorerApplicationFrame.this, "Dir-16x16.gif"));

    viewerPane.registerView(directoryView);

    viewerPane.registerController(File.class, new Controller_FileElement());

    viewerPane.addViewerSelectionListener(new ViewerSelectionListener() {

      public void selectionChanged(ViewerPane pane, ViewerSelection selection) {

        // Re-evaluated on every selection change, so moving to a selection that does not allow
        // edition turns the frame back to read-only.
        if (pane.isCurrentSelectionEditionAllowed()) {
          setEditable(true);
        } else {
          setEditable(false);
        }
      }

      public void inspectorSelectionChanged(ViewerPane pane, Object object) {
      }

    });
  }

  protected JComponent createEditionTitleComponent() {
    return null;
  }

  protected void startEditing(EditionPane editionPane) throws SecurityException {
    // Keeps the pane's controller for the later save, revert and cancel calls; with no controller
    // the edition pane keeps its current component.
    editionController = viewerPane.getCurrentViewerController();

    if (editionController != null) {
      editionPane.setEditionComponent(editionController.getEditorComponent());
      editionController.setEditable(true);
    }
  }

  protected Collection<String> saveEditing() {
    return editionController.saveEdition();
  }

  protected void revertEditing() {
    editionController.revertEdition();
  }

  protected void cancelEditing() {
    editionController.cancelEdition();
  }

  protected void didEndEdition() {
    viewerPane.setSelection(viewerPane.getSelection());
    editionController = null;
  }

  protected boolean isEditable() {
    // Also overwrites editionController as a side effect, so the controller found here is the one
    // saveEditing uses unless startEditing replaces it.
    editionController = viewerPane.getCurrentViewerController();
    if (editionController != null) {
      return editionController.isEditionAllowed();
    }
    return false;
  }

  protected boolean setSelectedObject(Object object, Properties properties) {
    // No tree or view is named, only the object and a context built from the caller's properties;
    // setSelectedView below does the reverse, naming only a view, and both always report success.
    ViewerSelection selection = new ViewerSelection(null, null, object,
        new ViewerControllerContext(properties));

    viewerPane.setSelection(selection);

    return true;
  }

  protected boolean setSelectedView(String viewName) {
    ViewerSelection selection = new ViewerSelection(null, viewName, null, null);

    viewerPane.setSelection(selection);

    return true;
  }

  protected void close() {
  }

  @Override
  protected boolean validateEdition() {
    return true;
  }

  @Override
  protected void openValidationDialog() {

  }

  @Override
  protected void beforeEndEdition() {

  }
}

/*
 * Holds the view area of the viewer: a rounded panel with a title pane at the top, the current
 * controller's editor component in the centre and an optional command component at the bottom.
 * setViewerController swaps the centre content. setUpController passes the selected element to the
 * controller and the title pane and builds the title toolbar. The remaining methods forward to the
 * controller when one is set. A system property can choose the title pane class at runtime.
 */
package ch.dunes.gui.viewer;

import ch.dunes.gui.RoundPanel;
import ch.dunes.gui.UIUtils;
import ch.dunes.gui.graphics.VCONimbusStyle;
import ch.dunes.gui.viewer.table.ViewerViewTable;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.slf4j.LoggerFactory;

/**
 * This is the internal view container. It shows a title pane, the editor component of the current
 * ViewerController and an optional command pane.
 */
public class ViewerInspectionPane extends JPanel {
    private static final long serialVersionUID = 1L;

    private RoundPanel insidePanel;
    private ViewerTitlePane titlePane;
    private JComponent commandComponent;
    private ViewerController viewerController;

    public ViewerInspectionPane( ViewerPane viewerPane ) {
        super();
        setLayout(new BorderLayout());
        setOpaque(false);
        insidePanel = new RoundPanel();
        insidePanel.setBorderColor(VCONimbusStyle.MAIN_PANEL_BORDER);
        insidePanel.setBackground(VCONimbusStyle.MAIN_TAB_PANEL_BACKGROUND);
        insidePanel.setLayout(new BorderLayout());
        titlePane = createBrowserTitlePane();
        insidePanel.add(titlePane, BorderLayout.NORTH);
        add(insidePanel);
    }

    public ViewerTitlePane createBrowserTitlePane() {
        // The property must name a ViewerTitlePane subclass with a public no-argument constructor.
        // If the class cannot be loaded, instantiated or cast, the error is logged and the default
        // title pane is used.
        String className = System.getProperty("ch.dunes.gui.viewer.title-pane");
        if (className == null) {
            className = ViewerTitlePane.class.getName();
        }
        try {
            Class clazz = Class.forName(className);
            return (ViewerTitlePane) clazz.newInstance();
        } catch (Exception e) {
            LoggerFactory.getLogger( getClass() ).error("Unable to create 'ViewerTitlePane' of class : " + className, e);
            return new ViewerTitlePane();
        }
    }

    /**
     * A null controller is allowed and just clears the centre area.
     */
    public void setViewerController(ViewerController controller) {
        viewerController = controller;
        JComponent cComponent=null;
        if (controller != null) {
            cComponent = controller.getEditorComponent();
            // This check runs before anything is removed, so a controller without an editor leaves
            // the shown components unchanged, although viewerController already refers to that
            // controller.
            if (cComponent == null) {
                throw new NullPointerException("ViewerController '" + controller
                        + "' returns a null component as editor");
            }
        }
        Component[] cmps = insidePanel.getComponents();
        for (int i = 0; i < cmps.length; i++) {
            Component component = cmps[i];
            // Everything except the title pane is removed, including a command component added
            // through setCommandPane, while commandComponent still refers to it.
            if (component != titlePane) {
                insidePanel.remove(component);
            }
        }

        if (cComponent != null) {
            insidePanel.add(cComponent, BorderLayout.CENTER);
        }
        insidePanel.doLayout();
        insidePanel.repaint();
    }

    public ViewerController getViewerController() {
        return viewerController;
    }

    /**
     * Null removes the current command component without adding another.
     */
    public void setCommandPane(JComponent cmp) {
        if (commandComponent != null) {
            insidePanel.remove(commandComponent);
        }
        commandComponent = cmp;
        if (commandComponent != null) {
            insidePanel.add(commandComponent, BorderLayout.SOUTH);
        }
    }

    public ViewerControllerContext getSelectionContext() {
        if (viewerController != null) {
            return viewerController.getSelectionContext();
        } else {
            return null;
        }
    }

    public void setSelectedContext( ViewerControllerContext context ) {
        if (viewerController != null) {
            viewerController.setSelectedContext(context);
        }
    }

    /**
     * Both toolbar branches call viewerController.getToolBar, so a controller must be set before
     * this runs.
     */
    protected void setUpController(ViewerPane pane, Object elementSelected, ViewerView view) {
        if (viewerController != null) {
            viewerController.setUp(pane, elementSelected);
        }

        titlePane.setTitleObject(elementSelected);
        // For table views the view's toolbar and the controller's toolbar are merged into one,
        // with a separator only when both exist.
        if (view instanceof ViewerViewTable) {
            JToolBar toolBar = UIUtils.createToolBar();
            JToolBar viewToolBar = view.getViewToolBar();
            if (viewToolBar != null) {
                toolBar.add(view.getViewToolBar());
            }
            if (viewerController.getToolBar() != null) {
                if (viewToolBar != null) {
                    toolBar.addSeparator();
                }
                toolBar.add(viewerController.getToolBar());
            }
            titlePane.setToolBar(toolBar);
        } else {
            titlePane.setToolBar(viewerController.getToolBar());
        }
        doLayout();
    }

    public void refresh() {
        if (viewerController != null) {
            viewerController.refresh();
        }
    }

    public String getTitle() {
        return titlePane.getTitle();
    }

    public void showToolbar(boolean b) {
        titlePane.showToolbar(b);
    }
}

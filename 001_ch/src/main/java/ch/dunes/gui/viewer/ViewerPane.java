package ch.dunes.gui.viewer;

import ch.dunes.gui.UIUtils;
import ch.dunes.gui.viewer.defaults.SimpleViewerController;
import ch.dunes.util.ObjectCompare;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The registered views, one shown at a time, beside the inspection pane, where the controller
 * registered for the class of the selected object shows it (SimpleViewerController when no
 * controller fits). Selections are kept in a navigation history that the back and forward
 * actions walk.
 */
public class ViewerPane extends JPanel {
    private static final long serialVersionUID = 1L;

    private List<ViewerView> views = new Vector<ViewerView>();
    private ViewerView currentView;
    private Hashtable<Class, ViewerController> controllerMap = new Hashtable<Class, ViewerController>();
    private SimpleViewerController defaultController = new SimpleViewerController();
    private ViewerInspectionPane inspectionPane;
    private JTabbedPane viewTabs = new JTabbedPane();
    private NavigationHistoryManager historyManager;
    private ViewerSelection currentSelection;

    /**
     * A selection made in the shown view, unless it is the object already selected.
     */
    private ViewerViewSelectionListener viewListener = new ViewerViewSelectionListener() {
        public void viewerViewDidSelectObject(ViewerView view, Object oldSelection, Object newSelection,
                ViewerSelection.HistoryManagerHint hint) {
            if (view != currentView) {
                return;
            }
            if (currentSelection != null && ObjectCompare.equals(view.getName(), currentSelection.getViewName())
                    && ObjectCompare.equals(newSelection, currentSelection.getObject())) {
                return;
            }
            select(view, newSelection, null, hint);
        }

        public void viewerViewDidDoubleClickObject(ViewerView view, Object selection) {
        }
    };

    /**
     * The actions of actionMap are reachable through getActionMap(), by the controllers among
     * others. With showNavigation the back and forward buttons are shown above the views. The
     * history renderer, which may be null, is given to the navigation history.
     */
    public ViewerPane(ActionMap actionMap, boolean showNavigation, ViewerPaneHistoryRenderer historyRenderer) {
        super(new BorderLayout());
        getActionMap().setParent(actionMap);
        defaultController.initialize();
        historyManager = new NavigationHistoryManager(new NavigationHistoryManager.SelectionHandler() {
            public void setSelection(ViewerSelection selection, int stackDirection) {
                navigate(selection, stackDirection);
            }
        });
        historyManager.setHistoryItemRenderer(historyRenderer);
        historyManager.action_navigateBack.setEnabled(false);
        historyManager.action_navigateForward.setEnabled(false);

        inspectionPane = new ViewerInspectionPane(this);
        JPanel viewPanel = new JPanel(new BorderLayout());
        if (showNavigation) {
            JToolBar toolBar = UIUtils.createToolBar();
            toolBar.add(ViewerView.createToolBarButton(historyManager.action_navigateBack));
            toolBar.add(ViewerView.createToolBarButton(historyManager.action_navigateForward));
            viewPanel.add(toolBar, BorderLayout.NORTH);
        }
        viewPanel.add(viewTabs, BorderLayout.CENTER);
        viewTabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                viewTabChanged();
            }
        });
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, viewPanel, inspectionPane);
        splitPane.setDividerLocation(300);
        add(splitPane, BorderLayout.CENTER);
    }

    /**
     * The first view registered is the one shown.
     */
    public void registerView(ViewerView view) {
        views.add(view);
        view.addViewerViewSelectionListener(viewListener);
        if (currentView == null) {
            currentView = view;
        }
        viewTabs.addTab(view.getTitle(), view.getSmallIcon(), view.getComponent());
    }

    /**
     * The controller is initialized here. It shows the objects of the class and its subclasses,
     * unless the shown view has its own controller for them.
     */
    public void registerController(Class clazz, ViewerController controller) {
        controller.initialize();
        controllerMap.put(clazz, controller);
    }

    public void addViewerSelectionListener(ViewerSelectionListener l) {
        listenerList.add(ViewerSelectionListener.class, l);
    }

    public JPopupMenu getContextualMenuForObject(Object object) {
        return getControllerForObject(currentView, object).getPopupMenu();
    }

    public boolean isCurrentSelectionEditionAllowed() {
        ViewerController controller = getCurrentViewerController();
        return controller != null && controller.isEditionAllowed();
    }

    /**
     * The controller shown in the inspection pane, null before the first selection.
     */
    public ViewerController getCurrentViewerController() {
        return inspectionPane.getViewerController();
    }

    public void activated() {
        if (currentView != null) {
            currentView.activated();
        }
    }

    /**
     * Shows the named view (the shown one when the name is null or unknown) and inspects the
     * object with the context; without an object, the one selected in the view. The view is then
     * asked to select the object.
     */
    public void setSelection(ViewerSelection selection) {
        ViewerView view = currentView;
        for (ViewerView v : views) {
            if (v.getName().equals(selection.getViewName())) {
                view = v;
            }
        }
        if (view == null) {
            return;
        }
        boolean switched = view != currentView;
        currentView = view;
        viewTabs.setSelectedIndex(views.indexOf(view));
        Object object = selection.getObject() != null ? selection.getObject() : view.getSelectedObject();
        select(view, object, selection.getContext(), selection.getHint());
        if (switched) {
            view.activated();
        }
        if (selection.getObject() != null) {
            view.setSelectedObject(object, true, selection.getHint());
        }
    }

    public ViewerSelection getSelection() {
        return currentSelection;
    }

    private void viewTabChanged() {
        int index = viewTabs.getSelectedIndex();
        if (index >= 0 && views.get(index) != currentView) {
            ViewerView view = views.get(index);
            currentView = view;
            select(view, view.getSelectedObject(), null, ViewerSelection.HistoryManagerHint.ADD);
            view.activated();
        }
    }

    /**
     * Going back puts the current selection in the forward history, going forward puts it in the
     * backward history, then the given selection is made.
     */
    private void navigate(ViewerSelection selection, int stackDirection) {
        if (currentSelection != null) {
            if (stackDirection < 0) {
                historyManager.pushHistoryForward(copyForHistory(currentSelection));
            } else if (stackDirection > 0) {
                historyManager.pushHistoryBackward(copyForHistory(currentSelection));
            }
        }
        setSelection(selection);
    }

    private ViewerSelection copyForHistory(ViewerSelection selection) {
        return new ViewerSelection(selection.getPerspective(), selection.getViewName(), selection.getObject(),
                selection.getContext(), ViewerSelection.HistoryManagerHint.ADD);
    }

    /**
     * A new selection puts the previous one in the backward history and clears the forward one,
     * unless its hint is SKIP.
     */
    private void select(ViewerView view, Object object, ViewerControllerContext context,
            ViewerSelection.HistoryManagerHint hint) {
        ViewerSelection selection = new ViewerSelection(null, view.getName(), object, context, hint);
        if (currentSelection != null && hint != ViewerSelection.HistoryManagerHint.SKIP
                && !currentSelection.isSameSelection(selection)) {
            historyManager.pushHistoryBackward(copyForHistory(currentSelection));
            historyManager.emptyHistoryForward();
        }
        currentSelection = selection;

        inspectionPane.setViewerController(getControllerForObject(view, object));
        inspectionPane.setUpController(this, object, view);
        inspectionPane.setSelectedContext(context);
        inspectionPane.revalidate();
        inspectionPane.repaint();

        for (ViewerSelectionListener l : listenerList.getListeners(ViewerSelectionListener.class)) {
            l.selectionChanged(this, selection);
            l.inspectorSelectionChanged(this, object);
        }
    }

    /**
     * The view's own controller for the object's class, else the one registered here for the
     * class, else one registered for a superclass or interface, else the default controller.
     */
    private ViewerController getControllerForObject(ViewerView view, Object object) {
        ViewerController controller = null;
        if (object != null) {
            if (view != null) {
                controller = view.getControllerForClass(object.getClass());
            }
            if (controller == null) {
                controller = controllerMap.get(object.getClass());
            }
            if (controller == null) {
                for (Class clazz : controllerMap.keySet()) {
                    if (clazz.isAssignableFrom(object.getClass())) {
                        controller = controllerMap.get(clazz);
                        break;
                    }
                }
            }
        }
        return controller == null ? defaultController : controller;
    }
}

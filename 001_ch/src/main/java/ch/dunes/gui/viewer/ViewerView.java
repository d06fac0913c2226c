package ch.dunes.gui.viewer;

import ch.dunes.gui.RolloverButton;
import ch.dunes.gui.UIUtils;
import ch.dunes.util.InvocationTask;
import ch.dunes.util.Localizator;

import java.awt.Image;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.ExecutorService;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

/**
 * Base for a view in the viewer. It keeps controllers per object class, selection listeners,
 * display filters and an optional executor for background loading.
 */
public abstract class ViewerView
{
	private String						viewName;
	private Icon						viewIcon;
	private Icon						smallIcon;
	private Hashtable<Class, ViewerController>	controllerMap = new Hashtable<Class, ViewerController>();
	private Timer						loaderTimer;
	private Localizator					localizator;
	protected EventListenerList			listenerList = new EventListenerList();
	protected Vector<ViewerViewDisplayFilter>	displayFilters = new Vector<ViewerViewDisplayFilter>();
	private ExecutorService				backgroundLoaderService;
	
	
	/**
	 * localizator may be null, in which case resource lookups return the key itself.
	 * backgroundLoaderService may be null, in which case loading tasks run on the calling thread.
	 */
	public ViewerView(String name, Localizator localizator, ExecutorService backgroundLoaderService)
	{
		viewName = name;
		this.localizator = localizator;
		this.backgroundLoaderService = backgroundLoaderService;
	}
	
	
	public ViewerView(String name, ExecutorService backgroundLoaderService)
	{
		this(name, null, backgroundLoaderService);
	}
	
	
	/**
	 * returns the component representing the view.
	 * @return
	 */
	public abstract JComponent getComponent();
	
	
	/**
	 * returns the currently selected object.
	 * if there are no selected object or the selection has multiple objects, return null
	 * @return
	 */
	public abstract Object getSelectedObject();
	
	
	/**
	 * select an object in the viewer view
	 * if the selection was done from this viewer, fromThis is true
	 * @param selectedObject
	 * @param fromThis
	 * @param hint
	 */
	public abstract boolean setSelectedObject(Object selectedObject, boolean fromThis, ViewerSelection.HistoryManagerHint hint);
	
	
	/**
	 * notify the viewer view it was selected
	 */
	public abstract void activated();
	
	
	/**
	 * returns the Action objects for this view
	 * @return
	 */
	public abstract Collection<Action> getActions();
	
	
	/**
	 * this object was modified (the values changed)
	 * nothing happens if the object is not loaded in this view
	 * @param object
	 */
	public abstract void didModifyObject(Object object);
	
	
	/**
	 * this object is updated, either its value has changed or it has moved within the database
	 * nothing happens if the object is not loaded in this view
	 * @param object
	 */
	public abstract void didUpdateObject(Object object);
	
	
	/**
	 * this object has been deleted
	 * nothing happens if the object is not loaded in this view
	 * @param object
	 */
	public abstract void didDeleteObject(Object object);
	
	
	/**
	 * this object has been inserted
	 * nothing happens if the object is not loaded in this view
	 * @param object
	 */
	public abstract void didInsertObject(Object object);
	
	
	/**
	 * the given object has been inserted under the current selection
	 * @param object
	 */
	public abstract void insertObjectInSelection(Object object, boolean modifyName);
	
	
	/**
	 * the given object has been inserted under the current selection
	 * @param object
	 */
	public abstract void insertObjectInSelection(Object object, Runnable runAfter);
	
	
	/**
	 * executes a "refresh" on the currently selected object
	 */
	public abstract void refreshSelection();

	/**
	 * delete the currently selected object
	 */
	public abstract void deleteSelection();
	
	/**
	 * invalidate all the content of the view
	 */
	public abstract void invalidateAll();
	
	/**
	 * invalidate the currently selected object
	 */
	public abstract void invalidateSelection();

	/**
	 * returns menu items that should be added in the application's menu
	 */
	public abstract JComponent[] getViewMenuItems();
	
	
	/**
	 * returns the view toolbar
	 * @return
	 */
	public abstract JToolBar getViewToolBar();
	
	
	/**
	 * returns the name of the view
	 * @return
	 */
	public String getName()
	{
		return viewName;
	}
	
	
	/**
	 * returns the title of the view
	 * @return
	 */
	public String getTitle()
	{
		// For a view named "inventory" the key is "VIEWER_TITLE_inventory"; with no localizator,
		// that key is the title.
		return getResourceString("VIEWER_TITLE_" + viewName);
	}
	
	
	/**
	 * set the icon for this view
	 * @param icon
	 */
	public void setIcon(Icon icon)
	{
		viewIcon = icon;
	}
	
	
	/**
	 * get the icon for this view
	 * @return
	 */
	public Icon getIcon()
	{
		return viewIcon;
	}


	public void setSmallIcon(Icon icon)
	{
		smallIcon = icon;
	}
	
	/**
	 * returns the small icon, derived from the view icon scaled to fit 18 pixels if none was set
	 */
	public Icon getSmallIcon()
	{
		// Derived once and cached, so a later setIcon does not change it. The view icon must be an
		// ImageIcon or the cast throws ClassCastException.
		if (smallIcon == null && getIcon() != null)
		{
			Image img = ((ImageIcon) getIcon()).getImage();
			img = UIUtils.getImageFittingSize(img, 18);
			smallIcon = new ImageIcon(img);
		}
		
		return smallIcon;
	}
	
	
	/**
	 * associate an object class to a controller
	 * when an object is changed, the view will get the controller associated with the class of that object and call methods from 1 controller
	 * @param controller
	 */
	public void registerController(Class clazz, ViewerController controller)
	{
		// initialize runs before the controller can be found. Registering a class again replaces
		// the previous controller, and nothing is called on the old one.
		controller.initialize();
		controllerMap.put(clazz, controller);
	}
	
	
	/**
	 * unregister a controller for a specific class
	 * @param clazz
	 */
	public void unregisterController(Class clazz)
	{
		controllerMap.remove(clazz);
	}
	
	
	/**
	 * get the Controller associated with the given class
	 * if there's no compatible controller, returns null
	 * @param clazz
	 * @return
	 */
	public ViewerController getControllerForClass(Class clazz)
	{
		// An exact class match wins; otherwise any registered superclass or interface is used. If
		// several match, Hashtable key order decides which one, and that order is unspecified.
		ViewerController ret = null;

		
		// search for directly compatible controller
		Enumeration<Class> enumeration = controllerMap.keys();
		
		while (enumeration.hasMoreElements())
		{
			Class cClass = enumeration.nextElement();
			
			if (cClass.equals(clazz))
			{
				ret = controllerMap.get(cClass);
				break;
			}
		}
		
		if (ret == null)
		{			
			enumeration = controllerMap.keys();
			while (enumeration.hasMoreElements())
			{
				Class cClass = enumeration.nextElement();
				
				// A null clazz makes isAssignableFrom throw NullPointerException, unless the map
				// is empty.
				if (cClass.isAssignableFrom(clazz))
				{
					ret = controllerMap.get(cClass);
					break;
				}
			}
		}	
		
		return ret;
	}
	
	
	/**
	 * adds a viewer view selection listener to this view 
	 * @param l
	 */
	public void addViewerViewSelectionListener(ViewerViewSelectionListener l)
	{
		listenerList.add(ViewerViewSelectionListener.class, l);
	}
	
	
	/**
	 * removes a viewer view selection listener to this view 
	 * @param l
	 */
	public void removeViewerViewSelectionListener(ViewerViewSelectionListener l)
	{
		listenerList.remove(ViewerViewSelectionListener.class, l);
	}

	
	/**
	 * notify all listeners that the selection has been changed in the view
	 * @param oldElement
	 * @param newElement
	 * @param hint
	 */
	protected void fireSelectionChanged(final Object oldElement, final Object newElement, final ViewerSelection.HistoryManagerHint hint)
	{
		// The listener array holds class/listener pairs, hence the step of 2; the listener added
		// last is notified first.
		Runnable command = new Runnable() { public void run() {
				// Guaranteed to return a non-null array
				Object[] listeners = listenerList.getListenerList();
				// Process the listeners last to first, notifying
				// those that are interested in this event
				for (int i = listeners.length-2; i>=0; i-=2)
				{
					if (listeners[i] == ViewerViewSelectionListener.class)
					{
						((ViewerViewSelectionListener)listeners[i+1]).viewerViewDidSelectObject(ViewerView.this, oldElement, newElement, hint);
					}          
				}
		}};
		
		// Listeners always run on the event dispatch thread. Off that thread the call returns
		// before any listener has run.
		if (SwingUtilities.isEventDispatchThread())
			command.run();
		else
			SwingUtilities.invokeLater(command);
	}
	
	
	/**
	 * notify all listeners of a double click
	 * @param element
	 */
	protected void fireDoubleClick(Object element)
	{
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length-2; i>=0; i-=2)
		{
			// Unlike selection changes, double clicks are delivered on the caller's thread.
			if (listeners[i] == ViewerViewSelectionListener.class)
			{
				((ViewerViewSelectionListener)listeners[i+1]).viewerViewDidDoubleClickObject(this, element);
			}          
		} 
	}
	
	
	/**
	 * returns a resource String
	 * @param key
	 * @return
	 */
	protected String getResourceString(String key)
	{
		if (localizator != null)
		{
			return localizator.getResourceString(key);
		}
		else
		{
			return key;
		}
	}
	
	
	/**
	 * create a new invocation task which will be run asynchronously
	 * @param target
	 * @param selector
	 * @param callback
	 * @return
	 */
	protected InvocationTask scheduleLoadingTask(Object target, String selector, Runnable callback)
	{
		// Without an executor the task, including its callback, runs on the calling thread before
		// this returns.
		InvocationTask task = new InvocationTask(target, selector, null, callback);

		if (backgroundLoaderService != null)
			backgroundLoaderService.submit(task);
		else
			task.run();
		
		return task;
	}

	
	protected ExecutorService getBackgroundLoaderService()
	{
		return backgroundLoaderService;
	}
	
	
	/**
	 * schedule a new Task to run in the AWT thread
	 * if we're already on the AWT thread, run the task immediately
	 * @param target
	 * @param taskData
	 * @param selector
	 */
	protected void scheduleAWTTask(Object target, Object taskData, String selector)
	{
		InvocationTask task = new InvocationTask(target, selector, taskData);
		
		// if we're in the AWT thread, run now, else invoke later
		if (SwingUtilities.isEventDispatchThread())
		{
			// On the event dispatch thread the task runs synchronously; otherwise it is queued and
			// this returns at once.
			task.run();
		}
		else
		{
			try
			{
				SwingUtilities.invokeLater(task);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * add a display filter to this viewer view
	 * @param df
	 */
	public void addDisplayFilter(ViewerViewDisplayFilter df)
	{
		displayFilters.add(df);
	}
	
	
	/**
	 * remove a display filter to this viewer view
	 * @param df
	 */
	public void removeDisplayFilter(ViewerViewDisplayFilter df)
	{
		displayFilters.remove(df);
	}
	
	
	/**
	 * should the obj be displayed in the viewer, this method get registered display filters and run their shouldDisplayObject() method
	 * returns true is the object is allowed to display
	 * return false otherwise
	 * @param obj
	 * @return
	 */
	protected boolean shouldDisplayObject(Object obj)
	{
		// A null object is always displayable, as is any object when no filters are registered.
		// The first filter that says no vetoes it, and a filter that throws counts as allowing.
		if (obj != null)
		{
			for (ViewerViewDisplayFilter df : displayFilters)
			{
				try
				{
					if (!df.shouldDisplayObject(this, obj))
					{
						return false;
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		
		return true;
	}
	
	
	/**
	 * Handle any disposal if the {@link ViewerView} is removed.
	 */
	public void dispose()
	{
		if (loaderTimer != null)
		{
			loaderTimer.cancel();
			loaderTimer = null;
		}
	}
	
	/** 
	 * create a tool bar button for the given action, showing the action name as tooltip only.
	 * 
	 * @param action
	 * 
	 * @return RolloverButton
	 * 
	 */
	public static RolloverButton createToolBarButton(Action action)
	{
		RolloverButton button = new RolloverButton(action);
		// The button never takes keyboard focus when clicked.
		button.setFocusPainted(false);
		button.setFocusable(false);

		// The name is read before setText(null), so the tooltip still shows it while the button
		// itself has no text. NAME must be a String or the cast throws.
		String text = (String) action.getValue(Action.NAME);
		
		button.setText(null);
		button.setToolTipText(text);

		return button;
	}
}

package ch.dunes.gui.viewer;

import java.util.EventListener;

/**
 * an object implementing this interface can register with a viewer view to get informed when the selection changes in the view
 *
 */
public interface ViewerViewSelectionListener extends EventListener
{
	public static final int NEW_SELECTION = -1;
	
	/**
	 * called when the selection has been changed in the given viewer view
	 * 
	 * @param view
	 * @param oldSelection
	 * @param newSelection
	 * @param hint
	 */
	public void viewerViewDidSelectObject(ViewerView view, Object oldSelection, Object newSelection, ViewerSelection.HistoryManagerHint hint);
	
	
	/**
	 * called when a double click was detected in a viewerview
	 * 
	 * @param view
	 * @param selection
	 */
	public void viewerViewDidDoubleClickObject(ViewerView view, Object selection);

}

package ch.dunes.gui.viewer;

import ch.dunes.gui.application.Perspective;
import ch.dunes.util.ObjectCompare;

/**
 * This class represents a viewer view selection.
 *
 */
public class ViewerSelection implements Cloneable
{
	/**
	 * Every constructor except the five-argument one defaults to ADD.
	 */
	public enum HistoryManagerHint {
		ADD, SKIP
	}
	
	
	private String 				viewName;
	private Object 				object;
	private Perspective 		perspective;
	private ViewerControllerContext	context;
	private HistoryManagerHint 	hint;
	
	/**
	 * create a new ViewerSelection with no context
	 * @param viewName
	 */
	public ViewerSelection(String viewName)
	{
		this(null, viewName, null, null, HistoryManagerHint.ADD);
	}
	
	
	/**
	 * create a new ViewerSelection with no context
	 * @param viewName
	 * @param object
	 */
	public ViewerSelection(String viewName, Object object)
	{
		this(null, viewName, object, null, HistoryManagerHint.ADD);
	}	
	
	
	/**
	 * create a new ViewerSelection with no context
	 * @param perspective
	 * @param viewName
	 * @param object
	 */
	public ViewerSelection(Perspective perspective, String viewName, Object object)
	{
		this(perspective, viewName, object, null, HistoryManagerHint.ADD);
	}


	/**
	 * creates a new ViewerSelection with the given context
	 * @param object
	 * @param context
	 */
	public ViewerSelection(Perspective perspective, String viewName, Object object, ViewerControllerContext context)
	{
		this(perspective, viewName, object, context, HistoryManagerHint.ADD);
	}
	
	
	/**
	 * creates a new ViewerSelection with the given context and history hint
	 * @param object
	 * @param context
	 * @param hint
	 */
	public ViewerSelection(Perspective perspective, String viewName, Object object, ViewerControllerContext context, 
							HistoryManagerHint hint)
	{
		this.perspective = perspective;
		this.viewName = viewName;
		this.object = object;
		this.context = context;
		this.hint = hint;
	}
	
	/**
	 * creates a new ViewerSelection from the current selection of the perspective with no context set
	 * @param newPerspective
	 */
	public ViewerSelection(Perspective newPerspective)
	{
		// newPerspective must be non-null and have a selected view, or this throws
		// NullPointerException; the view is read once for its name and once for its object.
		this(newPerspective, newPerspective.getSelectedView().getName(), newPerspective.getSelectedView().getSelectedObject(), null, HistoryManagerHint.ADD);
	}



	/**
	 * @return Returns the context.
	 */
	public ViewerControllerContext getContext() 
	{
		return context;
	}
	
	/**
	 * set the context for this selection
	 * @param context
	 */
	public void setContext(ViewerControllerContext context) 
	{
		this.context = context;
	}

	/**
	 * @return Returns the object.
	 */
	public Object getObject() 
	{
		return object;
	}
	
	
	/**
	 * @param object The object to set.
	 */
	public void setObject(Object object) 
	{
		this.object = object;
	}


	/**
	 * @return Returns the viewName.
	 */
	public String getViewName() 
	{
		return viewName;
	}
	
	
	/**
	 * @param viewName The viewName to set.
	 */
	public void setViewName(String viewName) 
	{
		this.viewName = viewName;
	}
	
	
	/**
	 * verify if both ViewerSelection have the same view name, object and context
	 * @param sel
	 * @return
	 */
	public boolean isSameSelection(ViewerSelection sel)
	{
		// sel must be non-null. Only view name, object and context are compared; perspective and
		// hint are ignored.
		boolean same = ObjectCompare.equals(viewName, sel.viewName);
		
		if (same)
		{
			same = ObjectCompare.equals(object, sel.object);
			
			if (same)
			{
				ViewerControllerContext otherContext = sel.context;
				
				// Contexts match when both are null, or both are non-null with equal size and
				// isSame true; one null and one set never match.
				if (otherContext == null && context == null)
				{
					return true;
				}
				else if (otherContext != null && context != null)
				{
					// Sizes must match before isSame is consulted at all.
					if (otherContext.size() == context.size())
					{
						if (context.isSame(otherContext))
						{
							return true;
						}
					}
					
					return false;
				}
				else
				{
					return false;
				}
			}
		}
		
		return false;
	}
	
	
	/**
	 * get a clone of this object
	 */
	protected Object clone()
	{
		// Shallow: the copy shares the same perspective, object and context references.
		// super.clone() is not used, so a subclass that does not override this gets a plain
		// ViewerSelection.
		return new ViewerSelection(perspective, viewName, object, context, hint);
	}


	/**
	 * @return the perspective
	 */
	public Perspective getPerspective()
	{
		return perspective;
	}


	/**
	 * @return the hint
	 */
	public HistoryManagerHint getHint()
	{
		return hint;
	}


	/**
	 * @param hint the hint to set
	 */
	public void setHint(HistoryManagerHint hint)
	{
		this.hint = hint;
	}
}

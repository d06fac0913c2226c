/*
 * A focus traversal policy where forward focus from a registered component goes to the component
 * paired with it, while all other components follow container order.
 */
package ch.dunes.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;
import java.util.Hashtable;

public class SimpleFocusPolicy extends ContainerOrderFocusTraversalPolicy {

	private static final long serialVersionUID = 1L;
	private Hashtable cycle = new Hashtable();
	
	public SimpleFocusPolicy() {
		super();
	}	
	
	public SimpleFocusPolicy(Component current, Component next) {
		this();
		setNextTo(current, next);
	}
	
	public void setNextTo(Component current, Component next) {
		cycle.put(current, next);
	}
		
	@Override
	public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
		Object c = cycle.get(aComponent);
		if (c != null)
			return (Component) c;
		else
			return super.getComponentAfter(focusCycleRoot, aComponent);
	}	
}

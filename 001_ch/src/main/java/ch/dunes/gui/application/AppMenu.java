package ch.dunes.gui.application;

/**
 * A named menu listing the names of the application actions it shows, in order.
 */
public class AppMenu {

	private final String name;
	private final String[] actionNames;

	public AppMenu(String name, String... actionNames) {
		this.name = name;
		this.actionNames = actionNames;
	}

	public String getName() {
		return name;
	}

	String[] getActionNames() {
		return actionNames;
	}
}

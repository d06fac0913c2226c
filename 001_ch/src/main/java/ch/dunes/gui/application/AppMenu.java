package ch.dunes.gui.application;

/**
 * A menu of the application's frames: its title and the names of the actions it shows, in order.
 * A menu with a name is dynamic: the application empties it and fills it with
 * createDynamicMenuItemForMenu(name) each time it recomputes its menus.
 */
public class AppMenu {

	private final String title;
	private final String name;
	private final String[] actionNames;

	public AppMenu(String title, String name, String... actionNames) {
		this.title = title;
		this.name = name;
		this.actionNames = actionNames;
	}

	public String getName() {
		return name;
	}

	String getTitle() {
		return title;
	}

	String[] getActionNames() {
		return actionNames;
	}
}

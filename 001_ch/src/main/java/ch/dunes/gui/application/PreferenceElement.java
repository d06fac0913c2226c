package ch.dunes.gui.application;

/**
 * A part of the application's preferences, which puts its values into the application.
 */
public interface PreferenceElement {

	public void loadPreferences(Application application);
}

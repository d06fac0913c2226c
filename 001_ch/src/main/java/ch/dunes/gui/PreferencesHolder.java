package ch.dunes.gui;

/**
 * Something that keeps named preferences.
 */
public interface PreferencesHolder {
}

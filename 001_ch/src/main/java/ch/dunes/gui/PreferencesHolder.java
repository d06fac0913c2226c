package ch.dunes.gui;

/**
 * Something that keeps named preferences.
 */
public interface PreferencesHolder {

    String getPreference(String key);

    void setPreference(String key, String value);
}

/*
 * Persists string settings under the current user's preferences node named after this class, so
 * they survive restarts.
 */
package com.vmware.o11n.plugin.vcocli.shell.ui;

import java.util.prefs.Preferences;

public class UserPreferences
{
	private Preferences preferences;

	public UserPreferences() {
		this.preferences = Preferences.userRoot().node(this.getClass().getName());
	}

	public void addProperty(String propertyName, String propertyValue) {
		this.preferences.put(propertyName, propertyValue);
	}

	public String getProperty(String propertyName, String defaultValue) {
		// Returns defaultValue when the key was never stored.
		return this.preferences.get(propertyName, defaultValue);
	}
}

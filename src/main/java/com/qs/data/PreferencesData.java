/*
 * Thin wrapper that gives saved-data classes typed get and put calls on one libGDX Preferences
 * store, opened by name.
 */
package com.qs.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Base of the saved-data classes: one named libGDX Preferences file, whose values are kept
 * between runs once flushed.
 */
public class PreferencesData {

	private final Preferences preferences;

	public PreferencesData(String name) {
		preferences = Gdx.app.getPreferences(name);
	}

	public int getInteger(String key, int defValue) {
		// defValue is returned when the key is absent.
		return preferences.getInteger(key, defValue);
	}

	public void putInteger(String key, int value) {
		// Puts change only the in-memory values; nothing reaches storage until flush.
		preferences.putInteger(key, value);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		preferences.putBoolean(key, value);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		preferences.putString(key, value);
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public void flush() {
		preferences.flush();
	}
}

/*
 * Wraps the app's private preference file named AppPreferences.PREF_NAME with typed getters that
 * return the given default when a key is missing.
 */
package com.dratarel.common.model;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's preference file (AppPreferences.PREF_NAME) with the getters AppPreferences and AppConfig use. */
public final class SharedPreferencesWrapper {

	/**
	 * Static, so each new wrapper replaces the file handle for all instances, and getEditor works
	 * only after one wrapper has been constructed.
	 */
	private static SharedPreferences preferences;

	public SharedPreferencesWrapper(Context ctx) {
		preferences = ctx.getSharedPreferences(AppPreferences.PREF_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public static SharedPreferences.Editor getEditor() {
		return preferences.edit();
	}
}

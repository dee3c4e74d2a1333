/*
 * Wraps one private SharedPreferences file, opened through the application context. with() builds
 * a new wrapper on each call, but every wrapper reads and writes the same file, so a value saved
 * from one screen is seen everywhere. Reads return the caller's default only when the key is
 * absent. Because apply() updates the in-memory copy at once and writes to disk in the background,
 * a read right after a save already returns the new value.
 */
package product.clicklabs.jugnoo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings, kept in one SharedPreferences file. Every write is applied at
 * once (apply), and every read falls back to the default the caller gives.
 */
public class Prefs {

	/**
	 * Changing this name opens a different, empty file, and values saved under the old name are no
	 * longer read.
	 */
	private static final String PREFS_NAME = "myPref";

	private final SharedPreferences preferences;

	private Prefs(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static Prefs with(Context context) {
		return new Prefs(context);
	}

	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	/**
	 * A key that was saved with another type, such as a string, makes this throw
	 * ClassCastException instead of returning the default.
	 */
	public int getInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public long getLong(String key, long defaultValue) {
		return preferences.getLong(key, defaultValue);
	}

	public float getFloat(String key, float defaultValue) {
		return preferences.getFloat(key, defaultValue);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public void saveString(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public void saveInt(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public void saveLong(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}

	public void putFloat(String key, float value) {
		preferences.edit().putFloat(key, value).apply();
	}

	public void saveBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}
}

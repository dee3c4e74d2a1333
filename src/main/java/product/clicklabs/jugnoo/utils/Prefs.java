package product.clicklabs.jugnoo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored preferences.
 */
public class Prefs {

	private final SharedPreferences preferences;

	private Prefs(Context context) {
		preferences = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);
	}

	public static Prefs with(Context context) {
		return new Prefs(context);
	}

	public void save(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public void save(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public void save(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}

	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public int getInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public long getLong(String key, long defaultValue) {
		return preferences.getLong(key, defaultValue);
	}
}

package product.clicklabs.jugnoo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, in the shared preferences file "myPref".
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

	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}
}

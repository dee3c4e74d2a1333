package product.clicklabs.jugnoo.utils;

import android.content.Context;

import java.util.Locale;

/**
 * The language the app shows its texts in.
 */
public class LocaleHelper {

	/** Pref holding the language the user chose, as an ISO 639 code such as "en". */
	private static final String SELECTED_LANGUAGE = "selected_language";

	/** The chosen language, or the device's language when none was chosen. */
	public static String getLanguage(Context context) {
		return Prefs.with(context).getString(SELECTED_LANGUAGE, Locale.getDefault().getLanguage());
	}
}

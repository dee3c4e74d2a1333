package product.clicklabs.jugnoo;

import android.content.Context;

import product.clicklabs.jugnoo.utils.Prefs;

/**
 * The device location last saved, for screens that start before a fresh fix arrives.
 */
public class LocationFetcher {

	public static final String KEY_SAVED_LATITUDE = "saved_latitude";
	public static final String KEY_SAVED_LONGITUDE = "saved_longitude";

	public static double getSavedLatitude(Context context) {
		return Double.parseDouble(Prefs.with(context).getString(KEY_SAVED_LATITUDE, "0"));
	}

	public static double getSavedLongitude(Context context) {
		return Double.parseDouble(Prefs.with(context).getString(KEY_SAVED_LONGITUDE, "0"));
	}
}

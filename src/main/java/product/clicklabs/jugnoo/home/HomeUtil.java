package product.clicklabs.jugnoo.home;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.utils.Prefs;

/**
 * Helpers of the ride home screen: the parameters every request carries, the user's saved
 * places, and the product a deep link opens.
 */
public class HomeUtil {

	/**
	 * A saved place closer than this many metres to a point stands for that point.
	 */
	private static final float SAME_PLACE_METRES = 20f;
	/**
	 * A saved place closer than this many metres is near a point.
	 */
	private static final float NEARBY_METRES = 100f;

	/**
	 * How a saved address is drawn on the map.
	 */
	public enum SavedAddressState {
		BLANK, MARKER, MARKER_WITH_TEXT
	}

	/**
	 * Adds the device's parameters to a request.
	 */
	public void putDefaultParams(HashMap<String, String> params) {
		params.put("device_type", "0");
		params.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
		params.put("locale", Locale.getDefault().getLanguage());
	}

	/**
	 * The product a deep-link index opens, or empty when the index opens none.
	 */
	public static String getDeepLinkClientId(int appLinkIndex) {
		if (appLinkIndex == AppLinkIndex.FRESH_PAGE.getOrdinal()) {
			return Config.getFreshClientId();
		} else if (appLinkIndex == AppLinkIndex.MEAL_PAGE.getOrdinal()) {
			return Config.getMealsClientId();
		} else if (appLinkIndex == AppLinkIndex.GROCERY_PAGE.getOrdinal()) {
			return Config.getGroceryClientId();
		} else if (appLinkIndex == AppLinkIndex.MENUS_PAGE.getOrdinal()) {
			return Config.getMenusClientId();
		} else if (appLinkIndex == AppLinkIndex.DELIVERY_CUSTOMER_PAGE.getOrdinal()) {
			return Config.getDeliveryCustomerClientId();
		} else if (appLinkIndex == AppLinkIndex.PAY_PAGE.getOrdinal()) {
			return Config.getPayClientId();
		} else if (appLinkIndex == AppLinkIndex.FEED_PAGE.getOrdinal()) {
			return Config.getFeedClientId();
		} else if (appLinkIndex == AppLinkIndex.PROS_PAGE.getOrdinal()) {
			return Config.getProsClientId();
		}
		return "";
	}

	/**
	 * Home and work (saved as JSON under the keys "Home" and "Work"), then the user's other
	 * saved places.
	 */
	public ArrayList<SearchResult> getSavedPlaces(Context context) {
		return getSavedPlacesWithHomeWork(context, Integer.MAX_VALUE);
	}

	public ArrayList<SearchResult> getSavedPlacesWithHomeWork(Activity activity) {
		return getSavedPlaces(activity);
	}

	/**
	 * Home and work, then at most maxOtherPlaces of the other saved places.
	 */
	public ArrayList<SearchResult> getSavedPlacesWithHomeWork(Context context, int maxOtherPlaces) {
		ArrayList<SearchResult> places = new ArrayList<>();
		Gson gson = new Gson();
		for (String key : new String[]{"Home", "Work"}) {
			String json = Prefs.with(context).getString(key, "");
			if (!TextUtils.isEmpty(json)) {
				places.add(gson.fromJson(json, SearchResult.class));
			}
		}
		if (Data.userData != null) {
			for (SearchResult place : Data.userData.getSavedPlaces()) {
				if (maxOtherPlaces-- <= 0) {
					break;
				}
				places.add(place);
			}
		}
		return places;
	}

	/**
	 * The saved place at a point (within 20 m), or with nearby the closest one within 100 m; null
	 * when there is none.
	 */
	public static SearchResult getNearbySavedAddress(Context context, LatLng latLng, boolean nearby) {
		if (latLng == null) {
			return null;
		}
		SearchResult closest = null;
		float closestMetres = nearby ? NEARBY_METRES : SAME_PLACE_METRES;
		float[] metres = new float[1];
		for (SearchResult place : new HomeUtil().getSavedPlaces(context)) {
			if (place.getLatitude() == null || place.getLongitude() == null) {
				continue;
			}
			Location.distanceBetween(latLng.latitude, latLng.longitude, place.getLatitude(), place.getLongitude(), metres);
			if (metres[0] <= closestMetres) {
				closest = place;
				closestMetres = metres[0];
			}
		}
		return closest;
	}
}

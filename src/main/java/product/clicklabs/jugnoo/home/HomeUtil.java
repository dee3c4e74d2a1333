package product.clicklabs.jugnoo.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import product.clicklabs.jugnoo.ChatActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.CustomMapMarkerCreator;
import product.clicklabs.jugnoo.utils.Prefs;

/**
 * Helpers of the ride home screen: the parameters every request carries, the user's saved
 * places and their markers on the map, the payment option a ride type allows, the ride type's
 * icon, the chat of a ride, and the product a deep link opens.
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
	 * The title of the saved-address markers, which the map's marker clicks read.
	 */
	public static final String SAVED_ADDRESS_MARKER_TITLE = "saved address";

	private final ArrayList<MarkerOptions> savedAddressMarkerOptions = new ArrayList<>();
	private final ArrayList<Marker> savedAddressMarkers = new ArrayList<>();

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

	/**
	 * The payment option to use instead of one the ride type (region) on offer does not allow:
	 * cash, or where cash is not allowed either the first option the region allows. The region is
	 * the one selected when there are several, else the only one; with none, cash.
	 */
	public static int getAlternatePaymentOption(int paymentOption, Context context) {
		Region region = null;
		if (Data.autoData != null && Data.autoData.getRegions().size() > 1) {
			for (Region each : Data.autoData.getRegions()) {
				if (each.getRegionId() != null && each.getRegionId().equals(Data.autoData.getSelectedRegionId())) {
					region = each;
				}
			}
		} else if (Data.autoData != null && Data.autoData.getRegions().size() > 0) {
			region = Data.autoData.getRegions().get(0);
		}
		if (region == null || !region.getRestrictedPaymentModes().contains(PaymentOption.CASH.getOrdinal())) {
			return PaymentOption.CASH.getOrdinal();
		}
		for (PaymentOption option : PaymentOption.values()) {
			if (option.getOrdinal() != paymentOption && !region.getRestrictedPaymentModes().contains(option.getOrdinal())) {
				return option.getOrdinal();
			}
		}
		return PaymentOption.CASH.getOrdinal();
	}

	/**
	 * Builds the markers of the user's saved places: a plain pin each, or with withName a label
	 * with the place's name (the map is zoomed in close). They show once displaySavedAddresses
	 * draws them.
	 */
	public void updateSavedAddressMarkers(Activity activity, ASSL assl, GoogleMap googleMap, boolean withName,
										  PassengerScreenMode passengerScreenMode) {
		savedAddressMarkerOptions.clear();
		for (SearchResult place : getSavedPlaces(activity)) {
			if (place.getLatitude() == null || place.getLongitude() == null) {
				continue;
			}
			String name = place.getDisplayName(activity);
			Bitmap icon = withName && !TextUtils.isEmpty(name)
					? CustomMapMarkerCreator.createTextMarker(activity, assl, name)
					: CustomMapMarkerCreator.createDefaultMarkerBitmap(activity);
			savedAddressMarkerOptions.add(new MarkerOptions()
					.position(place.getLatLng())
					.title(SAVED_ADDRESS_MARKER_TITLE)
					.snippet(name)
					.icon(BitmapDescriptorFactory.fromBitmap(icon)));
		}
	}

	/**
	 * Draws the saved-place markers last built, in place of the ones drawn before. They show
	 * only on the initial screen (choosing a pickup); in the other modes they are taken off.
	 */
	public void displaySavedAddresses(Activity activity, ASSL assl, GoogleMap googleMap, PassengerScreenMode passengerScreenMode) {
		removeSavedAddressMarkers(googleMap);
		if (googleMap == null || passengerScreenMode != PassengerScreenMode.P_INITIAL) {
			return;
		}
		for (MarkerOptions options : savedAddressMarkerOptions) {
			savedAddressMarkers.add(googleMap.addMarker(options));
		}
	}

	/**
	 * Builds the saved-place markers again (the saved places may have changed) and draws them.
	 */
	public void displaySavedAddressesOnMap(Activity activity, ASSL assl, GoogleMap googleMap, boolean withName,
										   PassengerScreenMode passengerScreenMode) {
		updateSavedAddressMarkers(activity, assl, googleMap, withName, passengerScreenMode);
		displaySavedAddresses(activity, assl, googleMap, passengerScreenMode);
	}

	/**
	 * Takes the drawn saved-place markers off the map.
	 */
	public void removeSavedAddressMarkers(GoogleMap googleMap) {
		for (Marker marker : savedAddressMarkers) {
			if (marker != null) {
				marker.remove();
			}
		}
		savedAddressMarkers.clear();
	}

	/**
	 * Forgets the saved-place markers built, so nothing is drawn until they are built again.
	 */
	public void clearSavedAddresses(GoogleMap googleMap) {
		savedAddressMarkerOptions.clear();
	}

	/**
	 * Shows the icon of a ride type from its URL in the image view. With no URL, or while the
	 * image loads when placeholderWhileLoading is set, or when it fails, the placeholder shows.
	 * The callback, which may be null, hears whether the image loaded.
	 */
	public static void setRideTypeIcon(Context context, ImageView imageView, String iconUrl, int placeholderRes,
									   boolean placeholderWhileLoading, Callback callback) {
		if (TextUtils.isEmpty(iconUrl)) {
			imageView.setImageResource(placeholderRes);
			if (callback != null) {
				callback.onError();
			}
			return;
		}
		RequestCreator request = Picasso.with(context).load(iconUrl).error(placeholderRes);
		if (placeholderWhileLoading) {
			request.placeholder(placeholderRes);
		}
		request.into(imageView, callback);
	}

	/**
	 * Opens the chat with the driver of a ride.
	 */
	public static void openRideChat(Activity activity, int engagementId, int sessionId) {
		Intent intent = new Intent(activity, ChatActivity.class);
		intent.putExtra("engagement_id", engagementId);
		intent.putExtra("session_id", sessionId);
		activity.startActivity(intent);
	}
}

package product.clicklabs.jugnoo.utils;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map arithmetic and the reading of geocoder answers.
 */
public class MapUtils {

	private static final double EARTH_RADIUS_METERS = 6371009d;

	/** The great-circle distance in metres between two points. */
	public static double distance(LatLng from, LatLng to) {
		double lat1 = Math.toRadians(from.latitude);
		double lat2 = Math.toRadians(to.latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(to.longitude - from.longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1d, Math.sqrt(a)));
	}

	/**
	 * Reads a geocoder answer, {"results": [{"formatted_address": ...}, ...], "status": ...}: the
	 * first result is the address of the point. An answer without results gives an empty address.
	 */
	public static GeocodeAddress parseGeocodeResponse(String response) throws JSONException {
		JSONArray results = new JSONObject(response).optJSONArray("results");
		if (results == null || results.length() == 0) {
			return new GeocodeAddress("");
		}
		return new GeocodeAddress(results.getJSONObject(0).optString("formatted_address", ""));
	}

	/** One geocoded address. */
	public static class GeocodeAddress {
		private final String formattedAddress;

		GeocodeAddress(String formattedAddress) {
			this.formattedAddress = formattedAddress;
		}

		public String getFormattedAddress() {
			return formattedAddress;
		}
	}
}

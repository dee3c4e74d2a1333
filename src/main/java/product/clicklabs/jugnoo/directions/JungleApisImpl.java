package product.clicklabs.jugnoo.directions;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Road directions, asked of the app's server, which answers for the map provider. The calls
 * block, so they are made off the main thread.
 */
public class JungleApisImpl {

	public static final JungleApisImpl instance = new JungleApisImpl();

	private final Map<String, DirectionsResult> cache = new HashMap<>();

	/**
	 * The path from origin to destination, or null when the server could not be reached or gave
	 * no route. With readCache an earlier result for the same points is used, and with
	 * writeCache this result is kept for later.
	 */
	public DirectionsResult getDirections(LatLng origin, LatLng destination, String units, String source,
										  boolean readCache, boolean writeCache) {
		HashMap<String, String> params = new HashMap<>();
		params.put("units", units);
		return fetch(origin, destination, new ArrayList<LatLng>(), source, readCache, writeCache, params);
	}

	/**
	 * The path from origin to destination through the waypoints, in their order.
	 */
	public DirectionsResult getDirectionsWithWaypoints(LatLng origin, LatLng destination, List<LatLng> waypoints,
													   String source, boolean readCache, boolean writeCache) {
		return fetch(origin, destination, waypoints, source, readCache, writeCache, new HashMap<String, String>());
	}

	private DirectionsResult fetch(LatLng origin, LatLng destination, List<LatLng> waypoints, String source,
								   boolean readCache, boolean writeCache, HashMap<String, String> params) {
		StringBuilder stops = new StringBuilder();
		for (LatLng waypoint : waypoints) {
			stops.append(stops.length() > 0 ? "|" : "").append(waypoint.latitude).append(",").append(waypoint.longitude);
		}
		String key = origin + ">" + stops + ">" + destination;
		synchronized (cache) {
			if (readCache && cache.containsKey(key)) {
				return cache.get(key);
			}
		}
		try {
			if (Data.userData != null) {
				params.put("access_token", Data.userData.accessToken);
			}
			params.put("origin_latitude", String.valueOf(origin.latitude));
			params.put("origin_longitude", String.valueOf(origin.longitude));
			params.put("destination_latitude", String.valueOf(destination.latitude));
			params.put("destination_longitude", String.valueOf(destination.longitude));
			params.put("waypoints", stops.toString());
			params.put("source", source);
			new HomeUtil().putDefaultParams(params);
			Response response = RestClient.getApiService().getDirections(params);
			JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
			if (jObj.optInt("flag") != ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
				return null;
			}
			JSONArray path = jObj.getJSONArray("path");
			List<LatLng> latLngs = new ArrayList<>();
			for (int i = 0; i < path.length(); i++) {
				latLngs.add(new LatLng(path.getJSONObject(i).getDouble("latitude"), path.getJSONObject(i).getDouble("longitude")));
			}
			DirectionsResult result = new DirectionsResult(latLngs, jObj.getDouble("distance_value"),
					jObj.getDouble("duration_value"), jObj.optString("distance_text"), jObj.optString("duration_text"));
			if (writeCache) {
				synchronized (cache) {
					cache.put(key, result);
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * A road path with its length in metres and its duration in seconds.
	 */
	public static class DirectionsResult {
		private final List<LatLng> latLngs;
		private final double distanceValue;
		private final double durationValue;
		private final String distanceText;
		private final String durationText;

		DirectionsResult(List<LatLng> latLngs, double distanceValue, double durationValue, String distanceText,
						 String durationText) {
			this.latLngs = latLngs;
			this.distanceValue = distanceValue;
			this.durationValue = durationValue;
			this.distanceText = distanceText;
			this.durationText = durationText;
		}

		public List<LatLng> getLatLngs() {
			return latLngs;
		}

		public double getDistanceValue() {
			return distanceValue;
		}

		public double getDurationValue() {
			return durationValue;
		}

		public String getDistanceText() {
			return distanceText;
		}

		public String getDurationText() {
			return durationText;
		}
	}
}

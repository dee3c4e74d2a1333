package product.clicklabs.jugnoo.apis;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * The address of a point, asked of the app's server (which answers in the map provider's
 * geocoding form) and kept for later lookups of the same point.
 */
public class GoogleJungleCaching {

	public static final GoogleJungleCaching INSTANCE = new GoogleJungleCaching();

	private final Map<String, String> addresses = new HashMap<>();

	/**
	 * Gets the geocoding answer for a point and its address. The response is the raw answer,
	 * or null when the address comes from the kept addresses; both are null when the lookup
	 * failed.
	 */
	public interface AddressCallback {
		void onAddressFetched(String response, String address);
	}

	/**
	 * Looks up the address of a point; the callback runs on the main thread.
	 */
	public void fetchAddressFromLatLng(LatLng latLng, final AddressCallback callback) {
		final String key = String.format(Locale.US, "%.5f,%.5f", latLng.latitude, latLng.longitude);
		synchronized (addresses) {
			if (addresses.containsKey(key)) {
				callback.onAddressFetched(null, addresses.get(key));
				return;
			}
		}
		HashMap<String, String> params = new HashMap<>();
		if (Data.userData != null) {
			params.put("access_token", Data.userData.accessToken);
		}
		params.put("latitude", String.valueOf(latLng.latitude));
		params.put("longitude", String.valueOf(latLng.longitude));
		new HomeUtil().putDefaultParams(params);
		RestClient.getApiService().reverseGeocode(params, new Callback<Response>() {
			@Override
			public void success(Response ignored, Response response) {
				String responseString = new String(((TypedByteArray) response.getBody()).getBytes());
				String address = null;
				try {
					JSONArray results = new JSONObject(responseString).getJSONArray("results");
					if (results.length() > 0) {
						address = results.getJSONObject(0).getString("formatted_address");
						synchronized (addresses) {
							addresses.put(key, address);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				callback.onAddressFetched(address == null ? null : responseString, address);
			}

			@Override
			public void failure(RetrofitError error) {
				callback.onAddressFetched(null, null);
			}
		});
	}
}

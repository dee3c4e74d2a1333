package product.clicklabs.jugnoo.home;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.MapUtils;
import product.clicklabs.jugnoo.utils.Prefs;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Pokestops (landmarks of the user's city that the server lists) as markers on the home map,
 * shown only while the server allows them (pref show_pokemon_data = 1) and the user has turned
 * them on (pref sp_pokestop_enabled_by_user = 1). The stops near a point are asked of the server
 * again only for another city or once the map centre has moved farther than REFETCH_DISTANCE
 * metres from where they were last asked.
 */
public class PokestopHelper {

	private static final String TAG = PokestopHelper.class.getSimpleName();
	static final double REFETCH_DISTANCE = 2000;

	private final Activity activity;
	private final GoogleMap googleMap;
	private final List<Marker> markers = new ArrayList<>();
	private String fetchedCity;
	private LatLng fetchedLatLng;

	public PokestopHelper(Activity activity, GoogleMap googleMap, ASSL assl) {
		this.activity = activity;
		this.googleMap = googleMap;
	}

	private boolean isEnabled() {
		Prefs prefs = Prefs.with(activity);
		return prefs.getInt("show_pokemon_data", 0) == 1 && prefs.getInt("sp_pokestop_enabled_by_user", 0) == 1;
	}

	public void checkPokestopData(LatLng latLng, String city) {
		if (!isEnabled()) {
			clearPokestops();
			return;
		}
		if (latLng == null || Data.userData == null) {
			return;
		}
		if (city != null && city.equals(fetchedCity) && fetchedLatLng != null
				&& MapUtils.distance(fetchedLatLng, latLng) <= REFETCH_DISTANCE) {
			return;
		}
		fetchedCity = city;
		fetchedLatLng = latLng;
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("city", city == null ? "" : city);
		params.put("latitude", String.valueOf(latLng.latitude));
		params.put("longitude", String.valueOf(latLng.longitude));
		new HomeUtil().putDefaultParams(params);
		RestClient.getApiService().getPokestops(params, new Callback<Response>() {
			@Override
			public void success(Response ignored, Response response) {
				try {
					JSONArray stops = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()))
							.getJSONArray("pokestops");
					removeMarkers();
					if (!isEnabled() || activity.isFinishing()) {
						return;
					}
					for (int i = 0; i < stops.length(); i++) {
						JSONObject stop = stops.getJSONObject(i);
						markers.add(googleMap.addMarker(new MarkerOptions()
								.position(new LatLng(stop.getDouble("latitude"), stop.getDouble("longitude")))
								.title(stop.optString("name"))
								.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))));
					}
				} catch (Exception e) {
					Log.e(TAG, "pokestops not read: " + e);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				fetchedCity = null;
				fetchedLatLng = null;
			}
		});
	}

	/**
	 * Takes the stops off the map and forgets where they were asked, so the next check asks again.
	 */
	public void clearPokestops() {
		removeMarkers();
		fetchedCity = null;
		fetchedLatLng = null;
	}

	private void removeMarkers() {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
	}
}

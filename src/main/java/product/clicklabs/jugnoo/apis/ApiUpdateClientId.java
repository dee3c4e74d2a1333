/*
 * Sends the opened client id with the user's access token, the point's coordinates when given and
 * the shared default params, and returns at once without waiting for the answer.
 */
package product.clicklabs.jugnoo.apis;

import com.google.android.gms.maps.model.LatLng;
import com.mimevo.feed.models.FeedCommonResponse;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Tells the server which client (rides, stores, restaurants...) the user opened. Nothing waits
 * for the answer.
 */
public class ApiUpdateClientId {

	public void updateClientId(String clientId, LatLng latLng) {
		// With no logged-in user there is no access token, so the request is not sent at all.
		if (Data.userData == null) {
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("client_id", clientId);
		// A null point leaves latitude and longitude out of the request.
		if (latLng != null) {
			params.put("latitude", String.valueOf(latLng.latitude));
			params.put("longitude", String.valueOf(latLng.longitude));
		}
		new HomeUtil().putDefaultParams(params);
		RestClient.getApiService().updateClientId(params, new retrofit.Callback<FeedCommonResponse>() {
			@Override
			public void success(FeedCommonResponse feedCommonResponse, Response response) {
			}

			@Override
			public void failure(RetrofitError error) {
				// A failed call is only logged, and the caller gets no result either way.
				error.printStackTrace();
			}
		});
	}
}

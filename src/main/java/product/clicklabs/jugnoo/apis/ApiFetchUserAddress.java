/*
 * Fetches the user's saved addresses using the access token and can show a loading dialog
 * meanwhile. On a success flag the answer goes to saveAddresses, followed by onSuccess and
 * onFinish. Every other outcome goes through fail, which calls onFailure, offers a retry dialog
 * only when the loader was shown, and then calls onFinish. saveAddresses is static and
 * package-visible, so other code can store an address answer the same way.
 */
package product.clicklabs.jugnoo.apis;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.mimevo.feed.models.FeedCommonResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Prefs;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Fetches the user's saved addresses: home and work go to the preferences "Home" and "Work" (as
 * the JSON of a SearchResult, empty when not saved), the others to Data.userData.
 */
public class ApiFetchUserAddress {

	private final Activity activity;
	private final Callback callback;

	public ApiFetchUserAddress(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void fetchAddresses(final boolean showLoader) {
		if (!MyApplication.getInstance().isOnline()) {
			// When offline, fail runs before any request is built, and it still calls onFailure
			// and onFinish.
			fail(showLoader, activity.getString(R.string.connection_lost_desc));
			return;
		}
		if (showLoader) {
			DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading));
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		// Shared parameters are added after the access token and go into the same map.
		new HomeUtil().putDefaultParams(params);
		RestClient.getApiService().fetchUserAddress(params, new retrofit.Callback<FeedCommonResponse>() {
			@Override
			public void success(FeedCommonResponse feedCommonResponse, Response response) {
				if (showLoader) {
					DialogPopup.dismissLoadingDialog();
				}
				try {
					JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
					if (jObj.getInt("flag") == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
						// saveAddresses may throw after "Home" is already written. The catch below
						// then reports the whole call as a connection failure.
						saveAddresses(activity, jObj);
						callback.onSuccess();
						callback.onFinish();
						return;
					}
					fail(showLoader, jObj.optString("message"));
				} catch (Exception e) {
					e.printStackTrace();
					fail(showLoader, activity.getString(R.string.connection_lost_please_try_again));
				}
			}

			@Override
			public void failure(RetrofitError error) {
				fail(showLoader, activity.getString(R.string.connection_lost_please_try_again));
			}
		});
	}

	private void fail(final boolean showLoader, String message) {
		if (showLoader) {
			DialogPopup.dismissLoadingDialog();
		}
		// The callback order on failure is onFailure, then the optional dialog, then onFinish, so
		// onFinish comes last on every path.
		callback.onFailure();
		if (showLoader) {
			DialogPopup.alertPopupTwoButtonsWithListeners(activity, "", message, activity.getString(R.string.retry),
					activity.getString(R.string.cancel), v -> {
						callback.onRetry(v);
						// The retry always shows the loader, because this dialog only appears when
						// the first call showed one.
						fetchAddresses(true);
					}, callback::onNoRetry, false, false);
		}
		callback.onFinish();
	}

	/**
	 * Stores the saved addresses of a server answer ("home", "work" and "addresses").
	 */
	static void saveAddresses(Context context, JSONObject jObj) throws Exception {
		Gson gson = new Gson();
		// Passing each address through SearchResult keeps only the fields that class maps. A
		// missing "home" or "work" key stores an empty string, so an address removed on the server
		// is cleared here too.
		Prefs.with(context).saveString("Home", jObj.has("home")
				? gson.toJson(gson.fromJson(jObj.getJSONObject("home").toString(), SearchResult.class)) : "");
		Prefs.with(context).saveString("Work", jObj.has("work")
				? gson.toJson(gson.fromJson(jObj.getJSONObject("work").toString(), SearchResult.class)) : "");
		// The list is cleared and refilled, not merged. When Data.userData is null, only the two
		// preferences are written.
		if (Data.userData != null) {
			Data.userData.getSavedPlaces().clear();
			JSONArray addresses = jObj.optJSONArray("addresses");
			// A missing or non-array "addresses" leaves the saved places empty.
			for (int i = 0; addresses != null && i < addresses.length(); i++) {
				Data.userData.getSavedPlaces().add(gson.fromJson(addresses.getJSONObject(i).toString(), SearchResult.class));
			}
		}
	}

	/**
	 * onRetry comes before the new fetch starts, and onNoRetry comes from the dialog's cancel
	 * button.
	 */
	public interface Callback {
		void onSuccess();

		void onFailure();

		void onRetry(View view);

		void onNoRetry(View view);

		void onFinish();
	}
}

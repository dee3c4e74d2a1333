package product.clicklabs.jugnoo.apis;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;
import com.mimevo.feed.models.FeedCommonResponse;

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
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Saves, changes or deletes a saved address (home, work or another place) and stores the
 * server's new list of saved addresses the way ApiFetchUserAddress does.
 */
public class ApiAddHomeWorkAddress {

	private final Activity activity;
	private final Callback callback;

	public ApiAddHomeWorkAddress(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * @param deleteAddress      delete the address instead of saving it
	 * @param matchedWithOtherId the id of another saved address this one replaces, 0 for none
	 * @param editThisAddress    the address is already saved (it has an id) and is changed
	 * @param placeRequestCode   200 for home, 300 for work, another code for other places
	 */
	public void addHomeWorkAddress(final SearchResult searchResult, final boolean deleteAddress, final int matchedWithOtherId,
								   final boolean editThisAddress, final int placeRequestCode) {
		if (!MyApplication.getInstance().isOnline()) {
			fail(searchResult, deleteAddress, matchedWithOtherId, editThisAddress, placeRequestCode,
					activity.getString(R.string.connection_lost_desc));
			return;
		}
		DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading));
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("name", searchResult.getName());
		params.put("address", searchResult.getAddress());
		params.put("latitude", String.valueOf(searchResult.getLatitude()));
		params.put("longitude", String.valueOf(searchResult.getLongitude()));
		params.put("place_id", searchResult.getPlaceId() == null ? "" : searchResult.getPlaceId());
		params.put("place_request_code", String.valueOf(placeRequestCode));
		params.put("delete_flag", deleteAddress ? "1" : "0");
		if ((deleteAddress || editThisAddress) && searchResult.getId() != null && searchResult.getId() > 0) {
			params.put("address_id", String.valueOf(searchResult.getId()));
		}
		if (matchedWithOtherId > 0) {
			params.put("matched_address_id", String.valueOf(matchedWithOtherId));
		}
		new HomeUtil().putDefaultParams(params);
		RestClient.getApiService().addHomeAndWorkAddress(params, new retrofit.Callback<FeedCommonResponse>() {
			@Override
			public void success(FeedCommonResponse feedCommonResponse, Response response) {
				DialogPopup.dismissLoadingDialog();
				try {
					JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
					String message = jObj.optString("message");
					if (jObj.getInt("flag") == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
						ApiFetchUserAddress.saveAddresses(activity, jObj);
						if (!deleteAddress) {
							searchResult.setId(jObj.getInt("address_id"));
						}
						callback.onSuccess(searchResult, new Gson().toJson(searchResult), deleteAddress, message);
					} else {
						DialogPopup.alertPopupWithTitle(activity, "", message);
						callback.onFailure();
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onFailure();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				DialogPopup.dismissLoadingDialog();
				fail(searchResult, deleteAddress, matchedWithOtherId, editThisAddress, placeRequestCode,
						activity.getString(R.string.connection_lost_please_try_again));
			}
		});
	}

	private void fail(final SearchResult searchResult, final boolean deleteAddress, final int matchedWithOtherId,
					  final boolean editThisAddress, final int placeRequestCode, String message) {
		DialogPopup.alertPopupTwoButtonsWithListeners(activity, "", message, activity.getString(R.string.retry),
				activity.getString(R.string.cancel), v -> {
					callback.onRetry(v);
					addHomeWorkAddress(searchResult, deleteAddress, matchedWithOtherId, editThisAddress, placeRequestCode);
				}, callback::onNoRetry, false, false);
	}

	public interface Callback {
		/**
		 * The address was saved (with the server's id) or deleted.
		 *
		 * @param strResult the JSON of the address
		 * @param deleted   whether it was a delete
		 * @param serverMsg the server's message
		 */
		void onSuccess(SearchResult searchResult, String strResult, boolean deleted, String serverMsg);

		void onFailure();

		void onRetry(View view);

		void onNoRetry(View view);
	}
}

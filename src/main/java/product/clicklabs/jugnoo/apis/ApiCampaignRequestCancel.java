/*
 * Sends a campaign id to the cancel endpoint and reports the result through Callback. Offline, it
 * shows a retry dialog without calling the server; otherwise a loading dialog covers the call. A
 * complete flag gives onSuccess, and another flag shows the server's message and then calls
 * onFailure. A reply that cannot be parsed calls onFailure without an alert.
 */
package product.clicklabs.jugnoo.apis;

import android.app.Activity;
import android.view.View;

import com.mimevo.feed.models.FeedCommonResponse;

import org.json.JSONObject;

import java.util.HashMap;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Cancels a map campaign the user availed.
 */
public class ApiCampaignRequestCancel {

	private final Activity activity;
	private final Callback callback;

	public ApiCampaignRequestCancel(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void cancelCampaign(final int campaignId) {
		if (!MyApplication.getInstance().isOnline()) {
			showRetry(activity.getString(R.string.connection_lost_desc));
			return;
		}
		DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading));
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("campaign_id", String.valueOf(campaignId));
		new HomeUtil().putDefaultParams(params);
		RestClient.getApiService().cancelCampaign(params, new retrofit.Callback<FeedCommonResponse>() {
			@Override
			public void success(FeedCommonResponse feedCommonResponse, Response response) {
				// Dismissed before parsing, so the dialog closes on every outcome, including a
				// parse failure.
				DialogPopup.dismissLoadingDialog();
				try {
					JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
					if (jObj.getInt("flag") == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
						callback.onSuccess();
					} else {
						DialogPopup.alertPopupWithTitle(activity, "", jObj.optString("message"));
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
				// A network error gets the retry dialog rather than onFailure, so the caller
				// learns of it only through onRetry or onNoRetry.
				showRetry(activity.getString(R.string.connection_lost_please_try_again));
			}
		});
	}

	private void showRetry(String message) {
		// The buttons only pass the tapped view to the callback; the cancel is not sent again from
		// here.
		DialogPopup.alertPopupTwoButtonsWithListeners(activity, "", message, activity.getString(R.string.retry),
				activity.getString(R.string.cancel), callback::onRetry, callback::onNoRetry, false, false);
	}

	public interface Callback {
		void onSuccess();

		void onFailure();

		void onRetry(View view);

		void onNoRetry(View view);
	}
}

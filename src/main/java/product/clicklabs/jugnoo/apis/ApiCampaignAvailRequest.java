/*
 * Sends the user's point and a campaign id to the campaign-avail endpoint and turns the reply into
 * one of the Callback methods. While offline nothing is sent and a retry dialog appears at once;
 * otherwise a loading dialog covers the call and is dismissed before the reply is read. A complete
 * flag yields the campaign's fields and any other flag yields onNoCampaign. A reply that cannot be
 * read yields onFailure.
 */
package product.clicklabs.jugnoo.apis;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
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
 * Avails a map campaign at a point.
 */
public class ApiCampaignAvailRequest {

	private final Activity activity;
	private final Callback callback;

	public ApiCampaignAvailRequest(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void availCampaign(final LatLng latLng, final int campaignId) {
		// The offline check comes first, so no loading dialog is shown that would then need
		// dismissing.
		if (!MyApplication.getInstance().isOnline()) {
			showRetry(latLng, campaignId, activity.getString(R.string.connection_lost_desc));
			return;
		}
		DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading));
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("latitude", String.valueOf(latLng.latitude));
		params.put("longitude", String.valueOf(latLng.longitude));
		params.put("campaign_id", String.valueOf(campaignId));
		new HomeUtil().putDefaultParams(params);
		RestClient.getApiService().availCampaign(params, new retrofit.Callback<FeedCommonResponse>() {
			@Override
			public void success(FeedCommonResponse feedCommonResponse, Response response) {
				DialogPopup.dismissLoadingDialog();
				try {
					// The reply is read as JSON from the raw body bytes rather than from the
					// parsed response object.
					JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
					if (jObj.getInt("flag") == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
						// campaign_id is read with getInt, so a reply without it throws and ends
						// in onFailure. The other fields fall back to empty text, an empty logo
						// URL and a size of 0 by 0.
						callback.onCampaignFetched(jObj.getInt("campaign_id"), jObj.optString("text"),
								jObj.optString("logo_url", ""), jObj.optInt("width", 0), jObj.optInt("height", 0));
					} else {
						callback.onNoCampaign();
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onFailure();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				DialogPopup.dismissLoadingDialog();
				// A network error gets the retry dialog rather than onFailure, so the caller hears
				// of it only through onRetry or onNoRetry.
				showRetry(latLng, campaignId, activity.getString(R.string.connection_lost_please_try_again));
			}
		});
	}

	/**
	 * The retry and cancel buttons only pass the tapped view to onRetry or onNoRetry; the request
	 * is not sent again from here.
	 */
	private void showRetry(final LatLng latLng, final int campaignId, String message) {
		DialogPopup.alertPopupTwoButtonsWithListeners(activity, "", message, activity.getString(R.string.retry),
				activity.getString(R.string.cancel), callback::onRetry, callback::onNoRetry, false, false);
	}

	public interface Callback {
		/**
		 * The campaign was availed: its id and text, and its logo with the logo's size (an empty
		 * URL when it has none).
		 */
		void onCampaignFetched(int campaignId, String campaignText, String logoUrl, int width, int height);

		void onFailure();

		void onRetry(View view);

		void onNoRetry(View view);

		/**
		 * No campaign is running at the point.
		 */
		void onNoCampaign();
	}
}

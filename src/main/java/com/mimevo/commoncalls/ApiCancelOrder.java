/*
 * Sends a cancel request for one order to the fresh API service and reports the outcome through
 * Callback. When the device is offline, or the request itself fails, a retry dialog appears. Retry
 * calls onRetry and then sends the same request again; the other button calls onNoRetry. A
 * response counts as success only when its JSON flag equals ACTION_COMPLETE; any other flag shows
 * the server's message and calls onFailure.
 */
package com.mimevo.commoncalls;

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
 * Cancels an order of a delivery client.
 */
public class ApiCancelOrder {

	private final Activity activity;
	private final Callback callback;

	public ApiCancelOrder(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * @param deliveryId  the delivery of the order to cancel, -1 for the whole order
	 * @param productType the product type of the client the order belongs to
	 * @param orderNo     the order's number as shown to the user
	 * @param reason      why the user cancels, may be empty
	 */
	public void cancelOrder(final Integer orderId, final String clientId, final int deliveryId, final int productType,
							final String orderNo, final String reason) {
		// Connectivity is checked before the loading dialog is shown, so no spinner is left up
		// when offline.
		if (!MyApplication.getInstance().isOnline()) {
			offerRetry(activity.getString(R.string.connection_lost_desc), orderId, clientId, deliveryId, productType, orderNo, reason);
			return;
		}
		DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading));
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("order_id", String.valueOf(orderId));
		params.put("client_id", clientId);
		// delivery_id is sent only for positive ids, so both -1 (the whole order) and 0 leave it
		// out.
		if (deliveryId > 0) {
			params.put("delivery_id", String.valueOf(deliveryId));
		}
		params.put("product_type", String.valueOf(productType));
		// A null order number or reason is sent as an empty string.
		params.put("order_no", orderNo == null ? "" : orderNo);
		params.put("reason", reason == null ? "" : reason);
		new HomeUtil().putDefaultParams(params);
		RestClient.getFreshApiService().cancelOrder(params, new retrofit.Callback<FeedCommonResponse>() {
			@Override
			public void success(FeedCommonResponse feedCommonResponse, Response response) {
				DialogPopup.dismissLoadingDialog();
				try {
					// The flag and message are read from the raw response body, not from the
					// parsed FeedCommonResponse. The body is cast to TypedByteArray, and any cast
					// or JSON error ends in onFailure.
					JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
					String message = jObj.optString("message");
					if (jObj.getInt("flag") == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
						callback.onSuccess(message);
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
				// On both paths the loading dialog is dismissed before any dialog or callback, so
				// a retry starts with no spinner left up.
				DialogPopup.dismissLoadingDialog();
				offerRetry(activity.getString(R.string.connection_lost_please_try_again), orderId, clientId, deliveryId,
						productType, orderNo, reason);
			}
		});
	}

	private void offerRetry(String message, final Integer orderId, final String clientId, final int deliveryId,
							final int productType, final String orderNo, final String reason) {
		DialogPopup.alertPopupTwoButtonsWithListeners(activity, "", message, activity.getString(R.string.retry),
				activity.getString(R.string.cancel), v -> {
					callback.onRetry(v);
					cancelOrder(orderId, clientId, deliveryId, productType, orderNo, reason);
				}, callback::onNoRetry, false, false);
	}

	public interface Callback {
		/**
		 * The order was cancelled; the server's message.
		 */
		void onSuccess(String message);

		void onFailure();

		void onRetry(View view);

		void onNoRetry(View view);
	}
}

/*
 * Runs one of the ApiName server calls and reports the outcome through an APICommonCallback. The
 * builder setters set flags that execute reads. execute checks connectivity, adds the access token
 * and default parameters to the caller's map, optionally shows a loader, and then hands the
 * ApiName's ApiService method one shared Retrofit callback. That callback reads the raw body
 * twice: once with Gson into the callback's T, and once as JSON for flag and message. The flag
 * decides between onSuccess and onError. Offline and network failures offer a retry dialog that
 * calls execute again with the same map.
 */
package com.mimevo.feed.ui.api;

import android.app.Activity;

import com.google.gson.Gson;
import com.mimevo.feed.models.FeedCommonResponse;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.ApiService;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Makes one of the server calls named by ApiName with the user's access token, parses the answer
 * into the model named by the callback's type and reports through APICommonCallback. By default
 * it shows a loader, adds the default parameters and shows errors; each can be turned off.
 */
public class ApiCommon<T> {

	private final Activity activity;
	/**
	 * Defaults are loader on, default params on and background off; each setter returns this so
	 * calls can be chained before execute.
	 */
	private boolean showLoader = true;
	private boolean putDefaultParams = true;
	private boolean background;

	public ApiCommon(Activity activity) {
		this.activity = activity;
	}

	public ApiCommon<T> showLoader(boolean showLoader) {
		this.showLoader = showLoader;
		return this;
	}

	public ApiCommon<T> putDefaultParams(boolean putDefaultParams) {
		this.putDefaultParams = putDefaultParams;
		return this;
	}

	/**
	 * A background call shows no loader and no dialogs; the callback alone reports.
	 */
	public ApiCommon<T> setBackground(boolean background) {
		this.background = background;
		return this;
	}

	/**
	 * The params map is changed in place (token, default params), and the same map is what a retry
	 * sends again.
	 */
	public void execute(final HashMap<String, String> params, final ApiName apiName, final APICommonCallback<T> callback) {
		if (!MyApplication.getInstance().isOnline()) {
			// Offline, no request is sent: a retry dialog appears unless the callback handled it,
			// and onFinish still runs before returning.
			if (!callback.onNotConnected()) {
				offerRetry(activity.getString(R.string.connection_lost_desc), params, apiName, callback);
			}
			callback.onFinish();
			return;
		}
		// A token the caller already put in params is kept; with no signed-in user, none is added.
		if (Data.userData != null && !params.containsKey("access_token")) {
			params.put("access_token", Data.userData.accessToken);
		}
		if (putDefaultParams) {
			new HomeUtil().putDefaultParams(params);
		}
		// Fixed once, so success and failure dismiss only a loader this call actually showed.
		final boolean loader = showLoader && !background;
		if (loader) {
			DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading));
		}
		Callback<FeedCommonResponse> retrofitCallback = new Callback<FeedCommonResponse>() {
			@Override
			public void success(FeedCommonResponse feedCommonResponse, Response response) {
				if (loader) {
					DialogPopup.dismissLoadingDialog();
				}
				try {
					// Retrofit's parsed FeedCommonResponse is ignored; the raw bytes are read
					// again so T can be any model. A body that is not a TypedByteArray throws here
					// and ends in onException.
					String body = new String(((TypedByteArray) response.getBody()).getBytes());
					T result = new Gson().fromJson(body, responseType(callback));
					JSONObject jObj = new JSONObject(body);
					int flag = jObj.getInt("flag");
					// Falls back from "message" to "error" to empty; for example
					// {"flag":x,"error":"Bad"} gives "Bad".
					String message = jObj.optString("message", jObj.optString("error", ""));
					// Only ACTION_COMPLETE is success; any other flag goes to onError and, unless
					// handled and not in the background, to an alert with the message.
					if (flag == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
						callback.onSuccess(result, message, flag);
					} else if (!callback.onError(result, message, flag) && !background) {
						DialogPopup.alertPopupWithTitle(activity, "", message);
					}
				} catch (Exception e) {
					// Also catches a missing flag, bad JSON, and exceptions thrown from onSuccess
					// or onError themselves.
					e.printStackTrace();
					if (!callback.onException(e) && !background) {
						DialogPopup.alertPopupWithTitle(activity, "", activity.getString(R.string.connection_lost_please_try_again));
					}
				}
				callback.onFinish();
			}

			@Override
			public void failure(RetrofitError error) {
				if (loader) {
					DialogPopup.dismissLoadingDialog();
				}
				// A network or HTTP failure offers a retry unless handled; offerRetry itself shows
				// nothing for background calls.
				if (!callback.onFailure(error)) {
					offerRetry(activity.getString(R.string.connection_lost_please_try_again), params, apiName, callback);
				}
				callback.onFinish();
			}
		};
		ApiService service = RestClient.getApiService();
		// Each ApiName maps to one ApiService method. An ApiName without a case here sends
		// nothing, and the callback never hears back.
		switch (apiName) {
			case SELECT_BID:
				service.selectTheBid(params, retrofitCallback);
				break;
			case CANCEL_BID:
				service.cancelTheBid(params, retrofitCallback);
				break;
			case RENTALS_GET_LOCK_STATUS:
				service.getLockStatus(params, retrofitCallback);
				break;
			case RENTALS_UPDATE_LOCK_STATUS:
				service.updateLockStatus(params, retrofitCallback);
				break;
			case INITIATE_RIDE_END_PAYMENT:
				service.initiateRideEndPayment(params, retrofitCallback);
				break;
		}
	}

	private void offerRetry(String message, final HashMap<String, String> params, final ApiName apiName,
							final APICommonCallback<T> callback) {
		// Background calls never show the retry dialog; the callback alone reports.
		if (background) {
			return;
		}
		// Retry calls execute again with the same params, apiName and callback, so the callback
		// gets another full outcome and another onFinish; Cancel reports onDialogDismissed.
		DialogPopup.alertPopupTwoButtonsWithListeners(activity, "", message, activity.getString(R.string.retry),
				activity.getString(R.string.cancel), v -> execute(params, apiName, callback),
				v -> callback.onDialogDismissed(), false, false);
	}

	/**
	 * The T of the callback's class (as in new APICommonCallback<PaymentResponse>() {...}), or
	 * FeedCommonResponse when the class does not name it.
	 */
	private static Type responseType(APICommonCallback<?> callback) {
		// Only a subclass that names a concrete type argument gives T here; a type variable or
		// wildcard falls through to FeedCommonResponse.
		Type type = callback.getClass().getGenericSuperclass();
		if (type instanceof ParameterizedType) {
			Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
			if (argument instanceof Class || argument instanceof ParameterizedType) {
				return argument;
			}
		}
		return FeedCommonResponse.class;
	}
}

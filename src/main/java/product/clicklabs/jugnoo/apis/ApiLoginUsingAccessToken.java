package product.clicklabs.jugnoo.apis;

import android.app.Activity;
import android.view.View;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.AutoData;
import product.clicklabs.jugnoo.datastructure.ServiceData;
import product.clicklabs.jugnoo.datastructure.UserData;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.retrofit.model.LoginResponse;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Prefs;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Logs the user in with a stored access token for a client, filling Data.userData and
 * Data.autoData (the ride types and drivers around the given location) from the answer.
 */
public class ApiLoginUsingAccessToken {

	private final Activity activity;

	public ApiLoginUsingAccessToken(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param showLoader   show the loading dialog during the call
	 * @param silentErrors on errors, show no dialog and report onNoRetry at once
	 */
	public void login(final String accessToken, final double latitude, final double longitude, final String clientId,
					  final boolean showLoader, final Callback callback, final boolean silentErrors) {
		if (!MyApplication.getInstance().isOnline()) {
			callback.onNoNet();
			return;
		}
		if (showLoader) {
			DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading));
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", accessToken);
		params.put("latitude", String.valueOf(latitude));
		params.put("longitude", String.valueOf(longitude));
		params.put("client_id", clientId);
		new HomeUtil().putDefaultParams(params);
		RestClient.getApiService().loginUsingAccessToken(params, new retrofit.Callback<LoginResponse>() {
			@Override
			public void success(LoginResponse loginResponse, Response response) {
				DialogPopup.dismissLoadingDialog();
				String message = activity.getString(R.string.connection_lost_please_try_again);
				try {
					JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
					message = jObj.optString("error", jObj.optString("message", message));
					if (jObj.getInt("flag") == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
						JSONObject userData = jObj.getJSONObject("user_data");
						Data.userData = new Gson().fromJson(userData.toString(), UserData.class);
						MyApplication.getInstance().getWalletCore().parsePaymentModeConfigs(userData);
						Data.autoData = new AutoData();
						putServiceData(clientId);
						JSONObject autos = jObj.getJSONObject("autos");
						ApiFindADriver.putInAutoData(ApiFindADriver.parse(autos));
						Data.autoData.setFareEstimateEnabled(autos.optString("fare_estimate_enabled", "0"));
						Data.autoData.setTipEnabled(autos.optInt("tip_enabled", 0) == 1);
						Data.autoData.setRideEndGoodFeedbackText(autos.optString("ride_end_good_feedback_text", null));
						Data.latitude = latitude;
						Data.longitude = longitude;
						// A ride in progress on the server: the home screen restores it when it opens.
						JSONObject status = jObj.optJSONObject("current_user_status");
						Prefs.with(activity).saveInt("state_restore_needed", status != null && status.has("session_id") ? 1 : 0);
						if (userData.optInt("is_blocked", 0) == 1) {
							callback.onUserBlockedDetected(false, userData.optString("user_id"), loginResponse);
						} else {
							callback.onProductChanged(clientId);
						}
						return;
					}
					if (jObj.getInt("flag") == ApiResponseFlags.INVALID_ACCESS_TOKEN.getOrdinal()) {
						if (!silentErrors) {
							DialogPopup.alertPopupWithTitle(activity, "", message);
						}
						callback.onNoRetry(null);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				retry(message);
			}

			@Override
			public void failure(RetrofitError error) {
				DialogPopup.dismissLoadingDialog();
				retry(activity.getString(R.string.connection_lost_please_try_again));
			}

			private void retry(String message) {
				if (silentErrors) {
					callback.onNoRetry(null);
				} else {
					DialogPopup.alertPopupTwoButtonsWithListeners(activity, "", message, activity.getString(R.string.retry),
							activity.getString(R.string.cancel), callback::onRetry, callback::onNoRetry, false, false);
				}
			}
		});
	}

	public interface Callback {
		void onNoNet();

		/**
		 * The login for the client succeeded and its screen can open.
		 */
		void onProductChanged(String clientId);

		void onRetry(View view);

		/**
		 * The login failed for good; the view is null when no dialog was shown.
		 */
		void onNoRetry(View view);

		void onUserBlockedDetected(boolean userChanged, String userId, LoginResponse loginResponse);
	}

	/**
	 * A delivery client's login starts that client's data; the app switcher logs in again while
	 * a client's data is missing.
	 */
	private static void putServiceData(String clientId) {
		if (clientId.equalsIgnoreCase(Config.getFreshClientId())) {
			Data.setFreshData(new ServiceData());
		} else if (clientId.equalsIgnoreCase(Config.getMealsClientId())) {
			Data.setMealsData(new ServiceData());
		} else if (clientId.equalsIgnoreCase(Config.getGroceryClientId())) {
			Data.setGroceryData(new ServiceData());
		} else if (clientId.equalsIgnoreCase(Config.getMenusClientId())) {
			Data.setMenusData(new ServiceData());
		} else if (clientId.equalsIgnoreCase(Config.getDeliveryCustomerClientId())) {
			Data.setDeliveryCustomerData(new ServiceData());
		}
	}
}

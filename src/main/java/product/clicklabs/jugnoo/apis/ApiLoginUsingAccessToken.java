/*
 * Logs in with an access token, location and client id. On success it replaces Data.userData and
 * Data.autoData: it hands payment configs to the wallet core, starts that client's service data,
 * and fills ride types and drivers from "autos" using ApiFindADriver's helpers. It then copies
 * feature flags and client settings into AutoData and Prefs, stores the location and a restore
 * flag, and reports either a blocked user or onProductChanged. An invalid token ends with
 * onNoRetry. Other failures go through retry, which shows a dialog or, when errors are silent,
 * calls onNoRetry at once.
 */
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
		// Offline only calls onNoNet and shows no dialog, even when errors are not silent.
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
				// Dismissed whether or not this call showed the loader.
				DialogPopup.dismissLoadingDialog();
				String message = activity.getString(R.string.connection_lost_please_try_again);
				try {
					JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
					// The server's "error" wins over "message", and the connection text is used
					// only when both are absent. This message is what a later failure shows.
					message = jObj.optString("error", jObj.optString("message", message));
					if (jObj.getInt("flag") == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
						JSONObject userData = jObj.getJSONObject("user_data");
						// Replaces the user object wholesale; fields from an earlier login are not
						// carried over.
						Data.userData = new Gson().fromJson(userData.toString(), UserData.class);
						MyApplication.getInstance().getWalletCore().parsePaymentModeConfigs(userData);
						// AutoData must be created before putInAutoData, which writes nothing
						// while Data.autoData is null.
						Data.autoData = new AutoData();
						putServiceData(clientId);
						JSONObject autos = jObj.getJSONObject("autos");
						ApiFindADriver.putInAutoData(ApiFindADriver.parse(autos));
						Data.autoData.setFareEstimateEnabled(autos.optString("fare_estimate_enabled", "0"));
						Data.autoData.setTipEnabled(autos.optInt("tip_enabled", 0) == 1);
						Data.autoData.setRideEndGoodFeedbackText(autos.optString("ride_end_good_feedback_text", null));
						// A missing config becomes the string "null", which Gson reads as null, so
						// the edit-drop config is then null.
						Data.autoData.setEditDropConfig(new Gson().fromJson(String.valueOf(autos.optJSONObject("edit_drop_config")),
								AutoData.EditDropConfig.class));
						Data.autoData.setFreeRoamAllowed(autos.optInt("free_roam_allowed", 0) == 1);
						Data.autoData.setMultipleStopsEnabled(autos.optInt("multiple_stops_enabled", 0) == 1);
						Data.autoData.setBidIncrementEnabled(autos.optInt("bid_increment_enabled", 0));
						Data.autoData.setBidRaiseEnabled(autos.optInt("bid_raise_enabled", 0));
						// optInt without a default gives 0 when the key is missing.
						Data.autoData.setVerificationStatus(autos.optInt("verification_status"));
						keepClientSettings(autos);
						// The location is stored only when the login succeeds.
						Data.latitude = latitude;
						Data.longitude = longitude;
						// A ride in progress on the server: the home screen restores it when it opens.
						JSONObject status = jObj.optJSONObject("current_user_status");
						// Writes 0 when there is no session, which clears a flag left over from an
						// earlier login.
						Prefs.with(activity).saveInt("state_restore_needed", status != null && status.has("session_id") ? 1 : 0);
						// The blocked check runs after all data is stored. userChanged is always
						// false from this call.
						if (userData.optInt("is_blocked", 0) == 1) {
							callback.onUserBlockedDetected(false, userData.optString("user_id"), loginResponse);
						} else {
							callback.onProductChanged(clientId);
						}
						// Returning here keeps the success path out of the retry below.
						return;
					}
					// Any flag other than these two falls through to retry with the server's
					// message.
					if (jObj.getInt("flag") == ApiResponseFlags.INVALID_ACCESS_TOKEN.getOrdinal()) {
						if (!silentErrors) {
							DialogPopup.alertPopupWithTitle(activity, "", message);
						}
						// The view is null because no retry dialog is involved.
						callback.onNoRetry(null);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached by any flag other than the two handled above and by any exception, so a
				// parse error still shows a retry.
				retry(message);
			}

			@Override
			public void failure(RetrofitError error) {
				DialogPopup.dismissLoadingDialog();
				retry(activity.getString(R.string.connection_lost_please_try_again));
			}

			// The dialog's retry button only calls onRetry; the caller has to call login again.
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

	/**
	 * The server's client settings that the app reads from Prefs, by the type each is read with.
	 */
	private static final String[] INT_SETTINGS = {"cash_above_all_wallets", "customer_cancel_ride_enabled",
			"customer_currency_code_with_fare_estimate", "customer_fetch_driver_location_interval",
			"customer_fetch_inride_path_interval", "customer_google_traffic_enabled", "customer_hit_geocode_free_roam",
			"customer_open_partner_dialog", "customer_partner_dialog_view_count", "customer_pickup_address_empty_check_enabled",
			"customer_pickup_drop_like_enabled", "customer_pickup_free_roam_allowed", "customer_play_sound_ride_accept",
			"customer_play_sound_ride_arrived", "customer_play_sound_ride_end", "customer_play_sound_ride_start",
			"customer_region_fare_check_enabled", "customer_remove_pickup_address_hit", "customer_request_ride_popup",
			"customer_show_add_saved_place", "customer_show_save_location_dialog", "customer_show_surge_icon",
			"customer_show_wallet_cash", "customer_show_wallet_transactions", "driver_tracking_using_stream_enabled",
			"force_mpesa_payment", "pay_via_upi_enabled", "ride_feedback_rating_bar", "showAllDrivers", "showDriverInfo",
			"show_cust_verification", "show_driver_marker_in_ride", "show_fare_details_at_ride_end",
			"show_fare_estimate_hover_button", "show_in_ride_payment_option", "show_jugnoo_cash_in_wallet",
			"show_pokemon_data", "show_ride_covered_path", "show_take_cash_at_ride_end"};
	/**
	 * Each array names the Prefs type its keys are written with, and keepClientSettings reads them
	 * in that order.
	 */
	private static final String[] STRING_SETTINGS = {"customer_bid_increment", "customer_partner_dialog_message",
			"customer_partner_dialog_title", "customer_tip_values", "customer_tutorial_banner_text"};
	private static final String[] FLOAT_SETTINGS = {"max_region_fare", "min_region_fare"};
	private static final String[] LONG_SETTINGS = {"customer_location_update_interval",
			"customer_gps_lock_status_polling_interval"};
	private static final String[] BOOLEAN_SETTINGS = {"schedule_ride_enabled"};

	/**
	 * Keeps the client settings the answer holds; a setting it leaves out keeps its value.
	 */
	private void keepClientSettings(JSONObject settings) {
		// The has() guard means a key the answer leaves out keeps its stored value. A key that is
		// present but unreadable gets the opt default instead: 0 for int and long, NaN for float,
		// false for boolean.
		Prefs prefs = Prefs.with(activity);
		for (String key : INT_SETTINGS) {
			if (settings.has(key)) {
				prefs.saveInt(key, settings.optInt(key));
			}
		}
		for (String key : STRING_SETTINGS) {
			if (settings.has(key)) {
				prefs.saveString(key, settings.optString(key));
			}
		}
		for (String key : FLOAT_SETTINGS) {
			if (settings.has(key)) {
				// The double is narrowed to float, so a value such as 10.123456789 is stored as
				// about 10.123457.
				prefs.putFloat(key, (float) settings.optDouble(key));
			}
		}
		for (String key : LONG_SETTINGS) {
			if (settings.has(key)) {
				prefs.saveLong(key, settings.optLong(key));
			}
		}
		for (String key : BOOLEAN_SETTINGS) {
			if (settings.has(key)) {
				prefs.saveBoolean(key, settings.optBoolean(key));
			}
		}
	}

	/**
	 * Exactly one of these is called for each login that gets past the offline check.
	 */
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
		// clientId must be non-null; ids are compared ignoring case. An id that matches none of
		// these clients creates no service data.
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
		} else if (clientId.equalsIgnoreCase(Config.getFeedClientId())) {
			Data.setFeedData(new ServiceData());
		} else if (clientId.equalsIgnoreCase(Config.getProsClientId())) {
			Data.setProsData(new ServiceData());
		}
	}
}

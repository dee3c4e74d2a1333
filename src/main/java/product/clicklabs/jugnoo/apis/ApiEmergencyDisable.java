/*
 * Sends the ride's engagement id with the user's access token to the emergency-disable endpoint
 * and keeps a loading dialog up while the call runs. A success flag clears the stored mode and
 * calls onSuccess. Any other flag shows the server's message and calls onFailure. Being offline, a
 * failed call or an unreadable answer all go through showError, which hands the retry or cancel
 * choice back to the caller instead of calling again itself.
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
import product.clicklabs.jugnoo.utils.Prefs;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Turns emergency mode off for a ride and clears the preference "sp_emergency_mode_enabled".
 */
public class ApiEmergencyDisable {

	private final Activity activity;
	private final Callback callback;

	public ApiEmergencyDisable(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void execute(String engagementId) {
		// The check runs before the loading dialog is shown, so the offline path has no dialog to
		// dismiss.
		if (!MyApplication.getInstance().isOnline()) {
			showError(activity.getString(R.string.connection_lost_desc));
			return;
		}
		DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading));
		HashMap<String, String> params = new HashMap<>();
		// Data.userData must be set by the time this runs, or reading the token throws
		// NullPointerException.
		params.put("access_token", Data.userData.accessToken);
		params.put("engagement_id", engagementId);
		new HomeUtil().putDefaultParams(params);
		RestClient.getApiService().emergencyDisable(params, new retrofit.Callback<FeedCommonResponse>() {
			@Override
			public void success(FeedCommonResponse feedCommonResponse, Response response) {
				// The dialog is dismissed before parsing, so every branch below, the exception
				// included, leaves no loader on screen.
				DialogPopup.dismissLoadingDialog();
				try {
					// The status comes from the raw body, not the typed model; a body that is not
					// a TypedByteArray throws and is handled like a network error.
					JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
					if (jObj.getInt("flag") == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
						// The preference is written only on the success flag, so a refused call
						// leaves emergency mode as it was.
						Prefs.with(activity).saveInt("sp_emergency_mode_enabled", 0);
						callback.onSuccess();
					} else {
						DialogPopup.alertPopupWithTitle(activity, "", jObj.optString("message"));
						callback.onFailure();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse error calls neither onSuccess nor onFailure; the caller hears only
					// through onError or onCancel.
					showError(activity.getString(R.string.connection_lost_please_try_again));
				}
			}

			@Override
			public void failure(RetrofitError error) {
				DialogPopup.dismissLoadingDialog();
				showError(activity.getString(R.string.connection_lost_please_try_again));
			}
		});
	}

	private void showError(String message) {
		// Retry calls onError and does not call execute again, so the caller must start a new call
		// itself.
		DialogPopup.alertPopupTwoButtonsWithListeners(activity, "", message, activity.getString(R.string.retry),
				activity.getString(R.string.cancel), callback::onError, callback::onCancel, false, false);
	}

	public interface Callback {
		void onSuccess();

		/**
		 * The server refused, with its message shown.
		 */
		void onFailure();

		/**
		 * The call failed and the user chose to try again.
		 */
		void onError(View view);

		void onCancel(View view);
	}
}

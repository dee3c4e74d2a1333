/*
 * Requests the user's balances with the access token, plus a location when one is given. On a
 * success flag the whole answer is passed to Data.userData.updateFromJson and the app data
 * handler, and the check time is stored in milliseconds. Then onSuccess and onFinish are called.
 * Every failure goes through fail. The loader and the retry dialog are set separately, so a silent
 * background check can still offer a retry, or none.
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
import product.clicklabs.jugnoo.utils.Prefs;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Fetches the user's wallet balances and states into Data.userData, and the payment modes the
 * answer carries (with their saved cards), and notes the time of the check in the preference
 * "checkBalanceLastTime".
 */
public class ApiFetchWalletBalance {

	private final Activity activity;
	private final Callback callback;

	public ApiFetchWalletBalance(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * Fetches at the user's current location; errors offer a retry only when the loader is
	 * shown.
	 */
	public void getBalance(boolean showLoader) {
		// With the one-argument form, a silent call also shows no retry dialog, and the location
		// comes from Data.latitude and Data.longitude.
		getBalance(showLoader, showLoader, new LatLng(Data.latitude, Data.longitude));
	}

	/**
	 * @param showRetryDialog on errors, offer a retry (onRetry / onNoRetry) besides onFailure
	 */
	public void getBalance(final boolean showLoader, final boolean showRetryDialog, final LatLng latLng) {
		if (!MyApplication.getInstance().isOnline()) {
			fail(showLoader, showRetryDialog, latLng, activity.getString(R.string.connection_lost_desc));
			return;
		}
		if (showLoader) {
			DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading));
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		// With a null location the request carries no coordinates at all.
		if (latLng != null) {
			params.put("latitude", String.valueOf(latLng.latitude));
			params.put("longitude", String.valueOf(latLng.longitude));
		}
		new HomeUtil().putDefaultParams(params);
		RestClient.getApiService().fetchWalletBalance(params, new retrofit.Callback<FeedCommonResponse>() {
			@Override
			public void success(FeedCommonResponse feedCommonResponse, Response response) {
				if (showLoader) {
					DialogPopup.dismissLoadingDialog();
				}
				try {
					JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
					if (jObj.getInt("flag") == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
						Data.userData.updateFromJson(jObj, true);
						MyApplication.getInstance().getAppDataHandler().update(jObj);
						// The time is written only on success, so a failed check keeps the
						// previous time.
						Prefs.with(activity).saveLong("checkBalanceLastTime", System.currentTimeMillis());
						callback.onSuccess();
						callback.onFinish();
						return;
					}
					// false is passed for the loader because it was already dismissed above. The
					// failure branch passes showLoader, because nothing has dismissed the loader
					// there yet.
					fail(false, showRetryDialog, latLng, jObj.optString("message"));
				} catch (Exception e) {
					e.printStackTrace();
					fail(false, showRetryDialog, latLng, activity.getString(R.string.connection_lost_please_try_again));
				}
			}

			@Override
			public void failure(RetrofitError error) {
				fail(showLoader, showRetryDialog, latLng, activity.getString(R.string.connection_lost_please_try_again));
			}
		});
	}

	/**
	 * Called with showLoader false after a refused answer or a parse error, so a retry started
	 * from that dialog runs without the loading dialog even if the first call showed one.
	 */
	private void fail(final boolean showLoader, final boolean showRetryDialog, final LatLng latLng, String message) {
		if (showLoader) {
			DialogPopup.dismissLoadingDialog();
		}
		callback.onFailure();
		if (showRetryDialog) {
			DialogPopup.alertPopupTwoButtonsWithListeners(activity, "", message, activity.getString(R.string.retry),
					activity.getString(R.string.cancel), v -> {
						callback.onRetry(v);
						// The retry passes true for the dialog, so a second failure offers a retry
						// again, and it reuses the same location.
						getBalance(showLoader, true, latLng);
					}, callback::onNoRetry, false, false);
		}
		callback.onFinish();
	}

	/**
	 * The failure order is onFailure, the optional dialog, then onFinish; on success it is
	 * onSuccess, then onFinish.
	 */
	public interface Callback {
		void onFailure();

		void onSuccess();

		void onFinish();

		void onRetry(View view);

		void onNoRetry(View view);
	}
}

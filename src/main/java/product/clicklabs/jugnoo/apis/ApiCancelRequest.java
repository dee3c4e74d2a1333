package product.clicklabs.jugnoo.apis;

import android.app.Activity;

import org.json.JSONObject;

import java.util.HashMap;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.retrofit.model.SettleUserDebt;
import product.clicklabs.jugnoo.utils.DialogPopup;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Cancels the user's ride request while drivers are still being assigned.
 */
public class ApiCancelRequest {

	public static final class Companion {

		private Companion() {
		}

		/**
		 * Sends the cancel for the request session in Data.autoData. Unless the callback handles
		 * errors itself, a refusal shows the server's message and a lost connection says so.
		 */
		public static void cancelRequest(final Activity activity, final Callback callback) {
			if (!MyApplication.getInstance().isOnline()) {
				callback.onFailure();
				if (!callback.handleError()) {
					DialogPopup.alertPopupWithTitle(activity, "", activity.getString(R.string.connection_lost_desc));
				}
				return;
			}
			if (callback.showLoader()) {
				DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading));
			}
			HashMap<String, String> params = new HashMap<>();
			params.put("access_token", Data.userData.accessToken);
			if (Data.autoData != null) {
				params.put("session_id", Data.autoData.getSessionId());
			}
			new HomeUtil().putDefaultParams(params);
			RestClient.getApiService().cancelTheRequest(params, new retrofit.Callback<SettleUserDebt>() {
				@Override
				public void success(SettleUserDebt settleUserDebt, Response response) {
					DialogPopup.dismissLoadingDialog();
					String message = activity.getString(R.string.connection_lost_please_try_again);
					try {
						JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
						message = jObj.optString("message", message);
						if (jObj.getInt("flag") == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
							if (Data.autoData != null) {
								Data.autoData.setSessionId("");
							}
							callback.onSuccess();
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					callback.onFailure();
					if (!callback.handleError()) {
						DialogPopup.alertPopupWithTitle(activity, "", message);
					}
				}

				@Override
				public void failure(RetrofitError error) {
					DialogPopup.dismissLoadingDialog();
					callback.onFailure();
					if (!callback.handleError()) {
						DialogPopup.alertPopupWithTitle(activity, "", activity.getString(R.string.connection_lost_please_try_again));
					}
				}
			});
		}
	}

	public interface Callback {
		void onFailure();

		void onSuccess();

		/**
		 * True when the caller shows errors itself, so no alert is shown.
		 */
		default boolean handleError() {
			return false;
		}

		/**
		 * True to show the loading dialog during the call.
		 */
		default boolean showLoader() {
			return false;
		}
	}
}

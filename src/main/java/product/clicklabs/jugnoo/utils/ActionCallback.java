package product.clicklabs.jugnoo.utils;

import android.app.Activity;

import org.json.JSONObject;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * The answer to an action sent behind the loading dialog: the dialog is closed, and the server's
 * completion goes to onComplete with the answer and its message. Another flag shows the
 * server's message; an unreadable answer, or none, says the connection was lost.
 */
public abstract class ActionCallback<T> implements retrofit.Callback<T> {

	private final Activity activity;

	protected ActionCallback(Activity activity) {
		this.activity = activity;
	}

	protected abstract void onComplete(JSONObject answer, String message);

	@Override
	public void success(T t, Response response) {
		DialogPopup.dismissLoadingDialog();
		try {
			JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
			if (SplashNewActivity.handleTrivialApiErrors(activity, jObj)) {
				return;
			}
			String message = jObj.optString("message");
			if (jObj.getInt("flag") == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
				onComplete(jObj, message);
			} else {
				DialogPopup.alertPopupWithTitle(activity, "", message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			DialogPopup.alertPopupWithTitle(activity, "", activity.getString(R.string.connection_lost_please_try_again));
		}
	}

	@Override
	public void failure(RetrofitError error) {
		DialogPopup.dismissLoadingDialog();
		DialogPopup.alertPopupWithTitle(activity, "", activity.getString(R.string.connection_lost_please_try_again));
	}
}

package product.clicklabs.jugnoo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import dropyn.mobile.app.R;

import product.clicklabs.jugnoo.apis.ApiLoginUsingAccessToken;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.retrofit.model.LoginResponse;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Prefs;

/**
 * The launcher screen. Its static helpers deal with the answers every API call can get: an
 * expired session or a message to show.
 */
public class SplashNewActivity extends BaseAppCompatActivity {

	/**
	 * Logs the stored user in with the saved location and hands over to the app switcher, which
	 * opens the client screen. Without a stored access token there is nobody to log in.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		login();
	}

	private void login() {
		String accessToken = AccessTokenGenerator.getAccessTokenPair(this).first;
		if (TextUtils.isEmpty(accessToken)) {
			((TextView) findViewById(R.id.textViewSplashMessage)).setText(R.string.your_login_session_expired);
			return;
		}
		final LatLng latLng = new LatLng(LocationFetcher.getSavedLatitude(this), LocationFetcher.getSavedLongitude(this));
		String clientId = Prefs.with(this).getString("last_opened_client_id", Config.getAutosClientId());
		new ApiLoginUsingAccessToken(this).login(accessToken, latLng.latitude, latLng.longitude, clientId, true,
				new ApiLoginUsingAccessToken.Callback() {
					@Override
					public void onNoNet() {
						DialogPopup.alertPopupWithTitle(SplashNewActivity.this, getString(R.string.connection_lost_title),
								getString(R.string.connection_lost_desc));
					}

					@Override
					public void onProductChanged(String clientId) {
						MyApplication.getInstance().getAppSwitcher().switchApp(SplashNewActivity.this, clientId, latLng, false);
					}

					@Override
					public void onRetry(View view) {
						login();
					}

					@Override
					public void onNoRetry(View view) {
					}

					@Override
					public void onUserBlockedDetected(boolean userChanged, String userId, LoginResponse loginResponse) {
					}
				}, false);
	}


	/**
	 * Reads flag, error and message from an answer; see the other form.
	 */
	public static boolean handleTrivialApiErrors(Activity activity, JSONObject jObj) {
		return handleTrivialApiErrors(activity, jObj.optInt("flag", -1), jObj.optString("error", ""),
				jObj.optString("message", ""));
	}

	/**
	 * Handles the flags that need no screen of their own and returns true when it did: an
	 * invalid access token logs the user out (after the alert) and restarts at this screen; an
	 * error or a message flag shows its text. Any other flag returns false for the caller.
	 */
	public static boolean handleTrivialApiErrors(final Activity activity, int flag, String error, String message) {
		if (ApiResponseFlags.INVALID_ACCESS_TOKEN.getOrdinal() == flag) {
			DialogPopup.alertPopupWithListener(activity, "", textOf(activity, error, message),
					activity.getString(R.string.ok), view -> logoutAndRestart(activity), false, false, false);
			return true;
		} else if (ApiResponseFlags.SHOW_ERROR_MESSAGE.getOrdinal() == flag) {
			DialogPopup.alertPopupWithListener(activity, "", textOf(activity, error, message),
					activity.getString(R.string.ok), null, true, false, false);
			return true;
		} else if (ApiResponseFlags.SHOW_MESSAGE.getOrdinal() == flag) {
			DialogPopup.alertPopupWithListener(activity, "", textOf(activity, message, error),
					activity.getString(R.string.ok), null, true, false, false);
			return true;
		}
		return false;
	}

	private static String textOf(Activity activity, String first, String second) {
		if (!TextUtils.isEmpty(first)) {
			return first;
		}
		if (!TextUtils.isEmpty(second)) {
			return second;
		}
		return activity.getString(R.string.some_error_occured);
	}

	private static void logoutAndRestart(Activity activity) {
		Prefs.with(activity).saveString(AccessTokenGenerator.KEY_ACCESS_TOKEN, "");
		Data.clearDataOnLogout(activity);
		Intent intent = new Intent(activity, SplashNewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}
}

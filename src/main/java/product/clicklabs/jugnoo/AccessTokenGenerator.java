package product.clicklabs.jugnoo;

import android.content.Context;
import android.util.Pair;

import product.clicklabs.jugnoo.utils.Prefs;

/**
 * The access token stored at login, with the login id it belongs to.
 */
public class AccessTokenGenerator {

	public static final String KEY_ACCESS_TOKEN = "access_token";
	public static final String KEY_LOGIN_ID = "login_id";

	/**
	 * The stored token (empty when logged out) and its login id.
	 */
	public static Pair<String, String> getAccessTokenPair(Context context) {
		Prefs prefs = Prefs.with(context);
		return new Pair<>(prefs.getString(KEY_ACCESS_TOKEN, ""), prefs.getString(KEY_LOGIN_ID, ""));
	}
}

package product.clicklabs.jugnoo.utils;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

/**
 * The Facebook session of the app's sign-in.
 */
public class FacebookLoginHelper {

	/** Ends the Facebook session, if the SDK was started: drops its token and profile. */
	public static void logout() {
		if (FacebookSdk.isInitialized()) {
			AccessToken.setCurrentAccessToken(null);
			Profile.setCurrentProfile(null);
		}
	}

	/**
	 * Called when a screen that may have used the helper closes. The helper keeps no reference
	 * to a screen (the session lives in the Facebook SDK), so there is nothing to let go of.
	 */
	public static void release() {
	}
}

package product.clicklabs.jugnoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import dropyn.backend.BackendStandIn;
import product.clicklabs.jugnoo.utils.Prefs;

/**
 * The returning user's start: the launcher logs the stored access token in and hands over to the
 * screen the app switcher picks, whose intent is returned.
 */
public final class SignIn {

	private SignIn() {
	}

	public static Intent throughSplash() throws InterruptedException {
		Prefs prefs = Prefs.with(RuntimeEnvironment.getApplication());
		prefs.saveString(AccessTokenGenerator.KEY_ACCESS_TOKEN, BackendStandIn.DEFAULT_ACCESS_TOKEN);
		prefs.saveString(LocationFetcher.KEY_SAVED_LATITUDE, String.valueOf(BackendStandIn.CITY_LATITUDE));
		prefs.saveString(LocationFetcher.KEY_SAVED_LONGITUDE, String.valueOf(BackendStandIn.CITY_LONGITUDE));
		Activity splash = Robolectric.buildActivity(SplashNewActivity.class).setup().get();
		Intent[] next = new Intent[1];
		ServerSession.waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		return next[0];
	}
}

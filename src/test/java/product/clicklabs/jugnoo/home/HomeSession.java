package product.clicklabs.jugnoo.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import dropyn.backend.BackendStandIn;
import product.clicklabs.jugnoo.AccessTokenGenerator;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.LocationFetcher;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.utils.Prefs;

/**
 * For the ride-booking tests: the stored user is logged in by the launcher, and the home screen is
 * started the way the offerings dashboard's rides entry starts it (AppSwitcher.switchApp).
 */
final class HomeSession {

	private HomeSession() {
	}

	static HomeActivity startHome() throws Exception {
		Prefs prefs = Prefs.with(RuntimeEnvironment.getApplication());
		prefs.saveString(AccessTokenGenerator.KEY_ACCESS_TOKEN, BackendStandIn.DEFAULT_ACCESS_TOKEN);
		prefs.saveString(LocationFetcher.KEY_SAVED_LATITUDE, String.valueOf(BackendStandIn.CITY_LATITUDE));
		prefs.saveString(LocationFetcher.KEY_SAVED_LONGITUDE, String.valueOf(BackendStandIn.CITY_LONGITUDE));
		Activity splash = Robolectric.buildActivity(SplashNewActivity.class).setup().get();
		ServerSession.waitUntil(() -> Data.autoData != null && shadowOf(splash).peekNextStartedActivity() != null);
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		MyApplication.getInstance().getAppSwitcher().switchApp(caller, Config.getAutosClientId(),
				new LatLng(BackendStandIn.CITY_LATITUDE, BackendStandIn.CITY_LONGITUDE), false);
		Intent home = shadowOf(caller).getNextStartedActivity();
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		ServerSession.waitUntil(() -> HomeActivity.passengerScreenMode != null);
		return activity;
	}
}

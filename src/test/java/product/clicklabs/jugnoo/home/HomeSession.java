package product.clicklabs.jugnoo.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.AccessTokenGenerator;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.LocationFetcher;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.Prefs;

/**
 * For the in-ride and after-ride tests: the stored user logs in through the launcher, and the
 * home screen is opened from the offerings dashboard the way the app switcher opens it.
 */
final class HomeSession {

	static final String TOKEN = BackendStandIn.DEFAULT_ACCESS_TOKEN;

	private HomeSession() {
	}

	/** A ride requested at the city centre and taken by a driver; returns its engagement id. */
	static int acceptedRide(BackendStandIn server) {
		HashMap<String, String> request = new HashMap<>();
		request.put("access_token", TOKEN);
		request.put("region_id", "1");
		request.put("latitude", String.valueOf(BackendStandIn.CITY_LATITUDE));
		request.put("longitude", String.valueOf(BackendStandIn.CITY_LONGITUDE));
		request.put("op_drop_latitude", String.valueOf(BackendStandIn.CITY_LATITUDE + 0.02));
		request.put("op_drop_longitude", String.valueOf(BackendStandIn.CITY_LONGITUDE + 0.02));
		RestClient.getApiService().requestRide(request);
		return server.driverAccepts(TOKEN);
	}

	static HomeActivity open() throws Exception {
		HomeActivity.passengerScreenMode = PassengerScreenMode.P_INITIAL;
		// a location kept from an earlier test would skip the pickup confirmation
		HomeActivity.lastKnownLocation = null;
		Prefs prefs = Prefs.with(RuntimeEnvironment.getApplication());
		prefs.saveString(AccessTokenGenerator.KEY_ACCESS_TOKEN, TOKEN);
		prefs.saveString(LocationFetcher.KEY_SAVED_LATITUDE, String.valueOf(BackendStandIn.CITY_LATITUDE));
		prefs.saveString(LocationFetcher.KEY_SAVED_LONGITUDE, String.valueOf(BackendStandIn.CITY_LONGITUDE));
		Activity splash = Robolectric.buildActivity(SplashNewActivity.class).setup().get();
		ServerSession.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent dashboardIntent = shadowOf(splash).getNextStartedActivity();
		Activity dashboard = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
				dashboardIntent.getComponent().getClassName()), dashboardIntent).setup().get();
		MyApplication.getInstance().getAppSwitcher().switchApp(dashboard, Config.getAutosClientId(),
				new LatLng(BackendStandIn.CITY_LATITUDE, BackendStandIn.CITY_LONGITUDE), false);
		Intent home = shadowOf(dashboard).getNextStartedActivity();
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
		return activity;
	}

	/**
	 * The home screen as a user books from it: 500 ms after the start it opens the pickup search
	 * by itself, which the user closes with back.
	 */
	static HomeActivity openToBook() throws Exception {
		HomeActivity activity = open();
		waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_SEARCH);
		activity.onBackPressed();
		waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_INITIAL);
		return activity;
	}

	/** The dialog on screen that holds the view viewId, or null. */
	static Dialog shown(int viewId) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
				return dialog;
			}
		}
		return null;
	}

	/** Books the ride the screen shows: the book button, then OK in the confirmation. */
	static void book(HomeActivity activity) throws InterruptedException {
		activity.findViewById(R.id.bt_booknow).performClick();
		ServerSession.waitUntil(() -> shown(R.id.btnOk) != null);
		shown(R.id.btnOk).findViewById(R.id.btnOk).performClick();
	}

	/** Like ServerSession.waitUntil, and lets the main thread's clock run, so delayed steps run too. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		ServerSession.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}
}

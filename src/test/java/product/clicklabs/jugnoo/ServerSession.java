package product.clicklabs.jugnoo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import dropyn.backend.BackendStandIn;
import product.clicklabs.jugnoo.datastructure.UserData;

/**
 * For screen tests that talk to the server: starts the backend stand-in with the seeded user
 * signed in, and runs the main thread until the server's answers have been handled.
 */
public final class ServerSession {

	private ServerSession() {
	}

	public static BackendStandIn start() throws IOException {
		BackendStandIn server = BackendStandIn.start();
		Data.userData = new Gson().fromJson("{\"access_token\":\"" + BackendStandIn.DEFAULT_ACCESS_TOKEN + "\"}", UserData.class);
		return server;
	}

	public static void stop(BackendStandIn server) {
		server.stop();
		Data.userData = null;
		Data.autoData = null;
		// the home screen's statics, as a fresh app has them
		product.clicklabs.jugnoo.home.HomeActivity.passengerScreenMode = product.clicklabs.jugnoo.datastructure.PassengerScreenMode.P_INITIAL;
		product.clicklabs.jugnoo.home.HomeActivity.lastKnownLocation = null;
		product.clicklabs.jugnoo.home.HomeActivity.myLocation = null;
		product.clicklabs.jugnoo.home.HomeActivity.keepModeOnNextResume = false;
		product.clicklabs.jugnoo.home.HomeActivity.emergencyModeState = -1;
		product.clicklabs.jugnoo.home.HomeActivity.ratingSkipped = false;
		product.clicklabs.jugnoo.home.HomeActivity.interruptHandler = null;
	}

	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("The server's answer did not come");
			}
			Thread.sleep(10);
		}
	}

	/** Taps a view as a user can: only one that is shown. */
	public static void tap(View view) {
		assertTrue("not shown: " + view, view.isShown());
		view.performClick();
	}

	/** Taps the row at position of a list that is shown. */
	public static void tapItem(AdapterView<?> list, int position) {
		assertTrue("not shown: " + list, list.isShown());
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}
}

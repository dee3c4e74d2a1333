/*
 * Checks how a ride request is cancelled at two stages and how the request is polled across the
 * home screen's lifetime. Each test runs against a freshly started backend server that records
 * every call. The test body asserts the calls that server recorded, the session and screen-mode
 * state the app keeps in Data and HomeActivity, and the ride state the server holds for the
 * default access token.
 */
package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.RideCancellationActivity;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.SignIn;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;

@RunWith(RobolectricTestRunner.class)
public class CancelRequestTest {

	private BackendStandIn server;

	@Before
	public void setUp() throws Exception {
		server = ServerSession.start();
	}

	@After
	public void tearDown() {
		ServerSession.stop(server);
	}

	@Test
	public void cancelsTheRequestWhileAssigning() throws Exception {
		// the assigning screen shows before the server answers; its cancel button once the
		// server holds the request
		HomeActivity activity = HomeSession.requested();

		tap(activity.findViewById(R.id.tvInitialCancelRide));
		// Both conditions are awaited together, since the cancel call can be recorded before the
		// screen returns to its initial mode.
		HomeSession.waitUntil(() -> server.lastCall("/cancel_the_request") != null
				&& HomeActivity.passengerScreenMode == PassengerScreenMode.P_INITIAL);
		assertNotNull(server.lastCall("/cancel_the_request").get("session_id"));
		// Cancelling clears the stored session id to the empty string rather than null.
		assertEquals("", Data.autoData.getSessionId());
		assertEquals("CANCELLED", server.rideState(BackendStandIn.DEFAULT_ACCESS_TOKEN));
	}

	/**
	 * Past the free window, cancelling the accepted ride shows its charge first; the reasons
	 * screen then wants a reason and cancels the ride with it.
	 */
	@Test
	public void anAcceptedRideCancelledAfterTheWaiveTimeShowsItsChargeAndTakesAReason() throws Exception {
		// A free-cancel window of zero makes any cancellation of an accepted ride chargeable, so
		// the charge dialog must appear.
		server.setFreeCancelWindow(0);
		HomeActivity activity = HomeSession.acceptedRide(server);
		tap(activity.findViewById(R.id.ivMoreOptions));
		Dialog charge = HomeSession.shown(R.id.textHead);
		assertEquals(activity.getString(R.string.cancellation_charges_format, "\u20b920.00"),
				((TextView) charge.findViewById(R.id.textHead)).getText().toString());
		tap(charge.findViewById(R.id.btnOk));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(RideCancellationActivity.class.getName(), intent.getComponent().getClassName());

		RideCancellationActivity cancel = Robolectric.buildActivity(RideCancellationActivity.class, intent).setup().get();
		tap(cancel.findViewById(R.id.buttonCancelRide));
		// With no reason picked, the screen shows a toast and sends nothing to the server.
		assertNotNull(ShadowToast.getLatestToast()); // no reason yet
		assertNull(server.lastCall("/cancel_ride_by_customer"));
		RadioGroup reasons = cancel.findViewById(R.id.radioGroupReasons);
		// The second radio button maps to the reason "Driver asked me to cancel", which is checked
		// against the recorded call below.
		tap(reasons.getChildAt(1));
		((EditText) cancel.findViewById(R.id.editTextOtherReason)).setText("Waited too long");
		tap(cancel.findViewById(R.id.buttonCancelRide));
		// ProgressDialog extends AlertDialog, so the second test skips the loading spinner and
		// waits for the result alert.
		ServerSession.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		assertEquals("CANCELLED", server.rideState(BackendStandIn.DEFAULT_ACCESS_TOKEN));
		Map<String, String> call = server.lastCall("/cancel_ride_by_customer");
		assertEquals("Driver asked me to cancel", call.get("reasons"));
		assertEquals("Waited too long", call.get("addn_reason"));

		tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		ServerSession.waitUntil(cancel::isFinishing);
	}

	/**
	 * The system destroys the screen while a driver is found: it stops asking for the ride;
	 * opened again, the new screen asks for it.
	 */
	@Test
	public void theRequestIsAskedForByTheOpenScreenAlone() throws Exception {
		HomeSession.requested();
		HomeSession.controller.pause().stop().destroy();
		// Gives any request already in flight time to land before the baseline count is taken.
		Thread.sleep(1000);
		int asked = requests();
		Thread.sleep(20000); // a request is asked for again every 20 s
		assertEquals(asked, requests());

		// The new screen is stored in HomeSession.controller so that later helpers act on it
		// rather than on the destroyed one.
		HomeSession.controller = Robolectric.buildActivity(HomeActivity.class, SignIn.throughTile(0)).setup();
		HomeSession.waitUntil(() -> requests() > asked);
		assertEquals(PassengerScreenMode.P_ASSIGNING, HomeActivity.passengerScreenMode);
	}

	/**
	 * Counts every recorded /request_ride call; the polling test compares these counts before and
	 * after the screen is destroyed.
	 */
	private int requests() {
		int count = 0;
		for (BackendStandIn.RecordedCall call : server.getCalls()) {
			count += call.path.equals("/request_ride") ? 1 : 0;
		}
		return count;
	}
}

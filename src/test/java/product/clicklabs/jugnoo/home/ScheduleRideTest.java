/*
 * Schedules a ride for later from the initial screen once the server's client setting allows it.
 * The test opens the schedule fragment and checks that its pickup, date, time and payment fields
 * are shown and filled. It then submits and reads both the server's answer dialog and the pickup
 * address the server received.
 */
package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.ServerSession;

@RunWith(RobolectricTestRunner.class)
public class ScheduleRideTest {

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
	public void aRideIsScheduledForLaterFromThePickupShown() throws Exception {
		// the server lets this user schedule rides
		server.setClientSetting(HomeSession.TOKEN, "schedule_ride_enabled", true);
		HomeActivity activity = HomeSession.openInitial();
		tap(activity.findViewById(R.id.textViewRideLater));
		HomeSession.waitUntil(() -> activity.getScheduleRideFragment() != null
				&& activity.getScheduleRideFragment().getView() != null);
		View screen = activity.getScheduleRideFragment().getView();
		TextView pickup = screen.findViewById(R.id.textViewPickup);
		// Each field must be visible and not empty; the failure message names the blank view.
		for (int id : new int[] {R.id.textViewPickup, R.id.textViewScheduleDate, R.id.textViewScheduleTime, R.id.textViewPaymentOption}) {
			TextView shown = screen.findViewById(id);
			assertTrue(shown.isShown());
			assertFalse("blank: " + shown, shown.getText().toString().isEmpty());
		}

		tap(screen.findViewById(R.id.buttonScheduleRide));
		// the server's answer, not the loader shown while it is asked
		HomeSession.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		// the server books it: the time first shown is late enough
		String answer = ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
		assertTrue(answer, answer.contains(" is scheduled for "));
		// The address sent is the same text the pickup field showed.
		assertEquals(pickup.getText().toString(), server.lastCall("/schedule_a_ride").get("pickup_location_address"));
	}
}

/*
 * Walks a ride request through its server states. requestsARide books, sees the request and the
 * assigning screen, lets the driver accept and waits for the final request screen with the driver
 * panel. The second test has no driver accept, dismisses the no-driver dialog and books again from
 * the drop search. Screen mode is read from the static HomeActivity.passengerScreenMode, and the
 * server's state from rideState for the default access token.
 */
package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.NoDriverDialog;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;

@RunWith(RobolectricTestRunner.class)
public class RideBookingTest {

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
	public void requestsARide() throws Exception {
		HomeActivity activity = HomeSession.openToBook();
		HomeSession.book(activity);
		// The wait needs both the recorded request and the assigning mode before the checks below.
		ServerSession.waitUntil(() -> server.lastCall("/request_ride") != null
				&& HomeActivity.passengerScreenMode == PassengerScreenMode.P_ASSIGNING);
		assertEquals("1", server.lastCall("/request_ride").get("region_id"));
		assertEquals("ASSIGNING", server.rideState(BackendStandIn.DEFAULT_ACCESS_TOKEN));

		server.driverAccepts(BackendStandIn.DEFAULT_ACCESS_TOKEN);
		// the assigning screen asks the server again every 20 seconds
		long end = System.currentTimeMillis() + 60000;
		while ((server.lastCall("/get_driver_current_location") == null
				|| HomeActivity.passengerScreenMode != PassengerScreenMode.P_REQUEST_FINAL)
				&& System.currentTimeMillis() < end) {
			ServerSession.waitUntil(() -> true);
			Thread.sleep(50);
		}
		assertEquals(PassengerScreenMode.P_REQUEST_FINAL, HomeActivity.passengerScreenMode);
		// The driver location is asked for driver 1.
		assertEquals("1", server.lastCall("/get_driver_current_location").get("driver_id"));
		// the driver panel shows who is coming
		TextView driverName = activity.findViewById(R.id.textViewInRideDriverName);
		assertTrue(driverName.isShown());
		// The name shown is the one stored in Data.autoData for the assigned driver.
		assertEquals(Data.autoData.getAssignedDriverInfo().name, driverName.getText().toString());
		assertTrue(activity.findViewById(R.id.buttonCallDriver).isShown());
		// with the driver's rating, and the panel of the search for a driver gone
		assertTrue(activity.findViewById(R.id.relativeLayoutDriverRating).isShown());
		assertFalse(activity.findViewById(R.id.assigningLayout).isShown());
	}

	/** No driver takes the request: the push tells the user, who books again as a new request. */
	@Test
	public void aRideIsBookedAgainAfterNoDriverTookTheRequest() throws Exception {
		HomeActivity activity = HomeSession.requested();
		server.noDriverAccepts(BackendStandIn.DEFAULT_ACCESS_TOKEN);
		// noDriver can be null and its dialog not yet built, so each step is checked before the
		// next; the wait also needs the screen back in initial mode.
		HomeSession.waitUntil(() -> noDriver(activity) != null && noDriver(activity).getDialog() != null
				&& noDriver(activity).getDialog().isShowing() && HomeActivity.passengerScreenMode == PassengerScreenMode.P_INITIAL);
		tap(noDriver(activity).getDialog().findViewById(R.id.btnOk));
		HomeSession.waitUntil(() -> activity.findViewById(R.id.relativeLayoutDestSearchBar).isShown());

		HomeSession.pickDrop(activity, "Tech Park");
		HomeSession.waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_VEHICLE);
		tap(activity.findViewById(R.id.bt_booknow)); // this time the request goes at the tap
		HomeSession.waitUntil(() -> "ASSIGNING".equals(server.rideState(BackendStandIn.DEFAULT_ACCESS_TOKEN)));
		// The second request goes with duplicate_flag "0".
		assertEquals("0", server.lastCall("/request_ride").get("duplicate_flag"));
	}

	/**
	 * Finds the dialog fragment by its simple class name tag; returns null while it is not added.
	 */
	private static NoDriverDialog noDriver(HomeActivity activity) {
		return (NoDriverDialog) activity.getSupportFragmentManager().findFragmentByTag(NoDriverDialog.class.getSimpleName());
	}
}

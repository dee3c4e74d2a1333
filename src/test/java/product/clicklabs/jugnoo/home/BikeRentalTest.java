package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.rentals.models.GpsLockStatus;

@RunWith(RobolectricTestRunner.class)
public class BikeRentalTest {

	private BackendStandIn server;

	@Before
	public void setUp() throws Exception {
		server = ServerSession.start();
	}

	@After
	public void tearDown() {
		ServerSession.stop(server);
	}

	/**
	 * A bike is rented by scanning its code; during the ride it is unlocked, and once the bike
	 * has done that, it can be locked again; End ride brings the ride's end.
	 */
	@Test
	public void aRentedBikeIsUnlockedLockedAndEndedFromTheRide() throws Exception {
		HomeActivity activity = HomeSession.openToBook();
		RecyclerView types = activity.findViewById(R.id.recyclerViewVehiclesConfirmRide);
		types.scrollToPosition(4); // the user scrolls to the last ride type
		types.measure(0, 0);
		types.layout(0, 0, 2000, 400);
		View rental = types.getChildAt(types.getChildCount() - 1);
		assertEquals("Bike Rental", ((TextView) rental.findViewById(R.id.textViewVehicleName)).getText().toString());
		tap(rental);
		tap(activity.findViewById(R.id.bt_booknow));
		HomeSession.waitUntil(() -> HomeSession.shown(R.id.btnScan) != null);
		tap(HomeSession.shown(R.id.btnScan).findViewById(R.id.btnScan));
		// the scanner app reads the bike's code
		ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "https://bikes.example/b?no=9876543210"));
		HomeSession.waitUntil(() -> HomeSession.shown(R.id.btnOk) != null);
		tap(HomeSession.shown(R.id.btnOk).findViewById(R.id.btnOk)); // the booking's confirmation
		HomeSession.waitUntil(() -> server.lastCall("/request_ride") != null
				&& HomeActivity.passengerScreenMode == PassengerScreenMode.P_ASSIGNING);
		assertEquals("9876543210", server.lastCall("/request_ride").get("qr_code"));
		assertEquals("5", server.lastCall("/request_ride").get("region_id"));

		int engagement = server.driverAccepts(HomeSession.TOKEN);
		server.driverArrives(engagement);
		server.driverStartsRide(engagement);
		HomeSession.waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_IN_RIDE
				&& activity.findViewById(R.id.layout_rental_in_ride).isShown());
		// the bike is locked when the ride starts: the screen offers to unlock it
		tap(activity.findViewById(R.id.buttonUnlockRide));
		HomeSession.waitUntil(() -> server.lastCall("/rentals/update_lock_status") != null);
		assertEquals(String.valueOf(GpsLockStatus.REQ_UNLOCK.getOrdinal()), server.lastCall("/rentals/update_lock_status").get("lock_status"));
		assertEquals(String.valueOf(engagement), server.lastCall("/rentals/update_lock_status").get("engagement_id"));

		server.bikeLockSettles(engagement);
		HomeSession.waitUntil(() -> Data.autoData.getAssignedDriverInfo().getGpsLockStatus() == GpsLockStatus.UNLOCK.getOrdinal());
		tap(activity.findViewById(R.id.buttonLockRide));
		HomeSession.waitUntil(() -> String.valueOf(GpsLockStatus.REQ_LOCK.getOrdinal())
				.equals(server.lastCall("/rentals/update_lock_status").get("lock_status")));

		// locked, the ride is ended: the bike's end-of-ride lock ends it on the server, whose push
		// brings the ride's end
		server.bikeLockSettles(engagement);
		HomeSession.waitUntil(() -> activity.findViewById(R.id.buttonEndRide).isShown());
		tap(activity.findViewById(R.id.buttonEndRide));
		HomeSession.waitUntil(() -> String.valueOf(GpsLockStatus.REQ_END_RIDE_LOCK.getOrdinal())
				.equals(server.lastCall("/rentals/update_lock_status").get("lock_status")));
		server.bikeLockSettles(engagement);
		HomeSession.waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_RIDE_END
				&& Data.autoData.getEndRideData() != null);
		assertEquals("ENDED", server.rideState(HomeSession.TOKEN));
	}
}

package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.rentals.models.GpsLockStatus;
import product.clicklabs.jugnoo.retrofit.RestClient;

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

	@Test
	public void aRentedBikeIsUnlockedFromTheRide() throws Exception {
		HashMap<String, String> request = new HashMap<>();
		request.put("access_token", HomeSession.TOKEN);
		request.put("region_id", "5");
		request.put("latitude", String.valueOf(BackendStandIn.CITY_LATITUDE));
		request.put("longitude", String.valueOf(BackendStandIn.CITY_LONGITUDE));
		RestClient.getApiService().requestRide(request);
		int engagement = server.driverAccepts(HomeSession.TOKEN);
		server.driverArrives(engagement);
		server.driverStartsRide(engagement);
		HomeActivity activity = HomeSession.open();
		HomeSession.waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_IN_RIDE);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_rental_in_ride).getVisibility());

		// the bike is locked when the ride starts: the screen offers to unlock it
		tap(activity.findViewById(R.id.buttonUnlockRide));
		HomeSession.waitUntil(() -> server.lastCall("/rentals/get_lock_status") != null);
		assertEquals(String.valueOf(GpsLockStatus.REQ_UNLOCK.getOrdinal()), server.lastCall("/rentals/update_lock_status").get("lock_status"));
		assertEquals(String.valueOf(engagement), server.lastCall("/rentals/update_lock_status").get("engagement_id"));
		assertEquals(GpsLockStatus.REQ_UNLOCK.getOrdinal(), Data.autoData.getAssignedDriverInfo().getGpsLockStatus());
	}
}

package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.ServerSession;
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
		HomeActivity activity = HomeSession.openToBook();
		HomeSession.book(activity);
		// the assigning screen shows before the server answers; its cancel button once the
		// server holds the request
		ServerSession.waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_ASSIGNING
				&& !"".equals(Data.autoData.getSessionId()));

		tap(activity.findViewById(R.id.tvInitialCancelRide));
		HomeSession.waitUntil(() -> server.lastCall("/cancel_the_request") != null
				&& HomeActivity.passengerScreenMode == PassengerScreenMode.P_INITIAL);
		assertNotNull(server.lastCall("/cancel_the_request").get("session_id"));
		assertEquals("", Data.autoData.getSessionId());
		assertEquals("CANCELLED", server.rideState(BackendStandIn.DEFAULT_ACCESS_TOKEN));
	}
}

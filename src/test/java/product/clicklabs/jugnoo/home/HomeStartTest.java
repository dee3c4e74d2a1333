/*
 * Checks that home, opened with no pickup chosen, geocodes its start point. The test waits until
 * the server has recorded a /maps/geocode call and the title view has text. It then checks that
 * the call's latitude is the server's CITY_LATITUDE.
 */
package product.clicklabs.jugnoo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dropyn.backend.BackendStandIn;
import product.clicklabs.jugnoo.ServerSession;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

	private BackendStandIn server;

	@Before
	public void setUp() throws Exception {
		server = ServerSession.start();
	}

	@After
	public void tearDown() {
		ServerSession.stop(server);
	}

	/** With no pickup chosen yet, the start point's address is looked up and shown. */
	@Test
	public void startPickupAddressIsLookedUp() throws Exception {
		HomeActivity activity = HomeSession.open();
		HomeSession.waitUntil(() -> server.lastCall("/maps/geocode") != null
				&& activity.getActiveTitleView().getText().length() > 0);
		assertEquals(String.valueOf(BackendStandIn.CITY_LATITUDE), server.lastCall("/maps/geocode").get("latitude"));
		assertFalse(activity.getActiveTitleView().getText().toString().isEmpty());
	}
}

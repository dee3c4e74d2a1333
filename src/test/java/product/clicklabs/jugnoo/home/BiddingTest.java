package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.ServerSession;

@RunWith(RobolectricTestRunner.class)
public class BiddingTest {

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
	public void aDriversBidIsSelected() throws Exception {
		HomeActivity activity = HomeSession.requested();
		int driver = server.addDriver("Ravi", 1, BackendStandIn.CITY_LATITUDE, BackendStandIn.CITY_LONGITUDE);
		int bid = server.driverBids(HomeSession.TOKEN, driver, 120);
		server.driverBids(HomeSession.TOKEN, server.addDriver("Asha", 1, BackendStandIn.CITY_LATITUDE, BackendStandIn.CITY_LONGITUDE), 130);
		shadowOf(Looper.getMainLooper()).idle(); // the pushes that tell of the bids, in the order sent, before the next poll
		RecyclerView bids = activity.findViewById(R.id.rvBidsIncoming);
		assertEquals(2, bids.getAdapter().getItemCount());
		assertTrue(bids.isShown());
		assertEquals(View.GONE, activity.findViewById(R.id.tvNoBids).getVisibility());
		bids.measure(0, 0);
		bids.layout(0, 0, 1000, 1000);
		View item = bids.getChildAt(0);
		assertEquals("Ravi", ((TextView) item.findViewById(R.id.tvDriverName)).getText().toString());
		tap(item);
		HomeSession.waitUntil(() -> server.lastCall("/select_the_bid") != null);
		assertEquals(String.valueOf(bid), server.lastCall("/select_the_bid").get("engagement_id"));
		assertEquals("ACCEPTED", server.rideState(HomeSession.TOKEN));
	}
}

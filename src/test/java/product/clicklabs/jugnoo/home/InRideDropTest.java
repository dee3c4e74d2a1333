package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.ServerSession;

@RunWith(RobolectricTestRunner.class)
public class InRideDropTest {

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
	public void theDropIsChangedDuringTheRide() throws Exception {
		HomeActivity activity = HomeSession.inRide(server);
		int engagement = Integer.parseInt(Data.autoData.getCurrentEngagementId());
		// the driver panel shows the driver's rating as the server gives it
		assertEquals("4.5", ((TextView) activity.findViewById(R.id.textViewDriverRating)).getText().toString());
		// lets the screen settle: the pickup layout is clicked 500 ms after the map is ready
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		tap(activity.findViewById(R.id.relativeLayoutFinalDropLocationClick));
		// the list first holds the places searched before (the booked drop, Tech Park)
		HomeSession.pickFromSearch(activity, "Lake View");
		// the server asks for a changed drop to be confirmed
		Dialog confirm = HomeSession.shown(R.id.btnOk);
		assertTrue(((TextView) confirm.findViewById(R.id.textMessage)).getText().toString()
				.startsWith("The fare is worked out again for the new drop."));
		tap(confirm.findViewById(R.id.btnOk));
		HomeSession.waitUntil(() -> server.lastCall("/add_drop_location") != null
				&& Data.autoData.getDropLatLng().latitude < BackendStandIn.CITY_LATITUDE - 0.03);
		assertEquals(String.valueOf(engagement), server.lastCall("/add_drop_location").get("engagement_id"));
		assertEquals("Lake View Road, Sector 9", server.lastCall("/add_drop_location").get("drop_location_address"));
		assertEquals(BackendStandIn.CITY_LONGITUDE - 0.030, Data.autoData.getDropLatLng().longitude, 1e-6);
		// the driver panel shows the new drop (after the user's saved place there) in place of the
		// one booked, Tech Park
		TextView drop = activity.findViewById(R.id.textViewFinalDropLocationClick);
		ServerSession.waitUntil(() -> drop.getText().toString().endsWith("Lake View Road, Sector 9"));
		assertTrue(drop.isShown());
	}
}

package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;

@RunWith(RobolectricTestRunner.class)
public class InRideTest {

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
	public void theEndedRideIsRated() throws Exception {
		HomeActivity activity = HomeSession.inRide(server);
		server.driverEndsRide(Integer.parseInt(Data.autoData.getCurrentEngagementId()));
		activity.showUpdateInterrupt();
		HomeSession.waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_RIDE_END
				&& Data.autoData.getEndRideData() != null);
		assertTrue(server.lastCall("/get_ride_summary") != null);
		assertEquals(Data.autoData.getAssignedDriverInfo().name, ((TextView) activity.findViewById(R.id.driverName)).getText().toString());

		// the server asks for thumbs, not stars (ride_feedback_rating_bar unset): thumbs up is 5
		tap(activity.findViewById(R.id.imageViewThumbsUp));
		HomeSession.waitUntil(() -> server.lastCall("/rate_the_driver") != null);
		assertEquals("5", server.lastCall("/rate_the_driver").get("given_rating"));
	}

	@Test
	public void theRatingCanBeSkipped() throws Exception {
		HomeActivity activity = HomeSession.inRide(server);
		String engagement = Data.autoData.getCurrentEngagementId();
		server.driverEndsRide(Integer.parseInt(engagement));
		activity.showUpdateInterrupt();
		HomeSession.waitUntil(() -> Data.autoData.getEndRideData() != null);
		tap(activity.findViewById(R.id.buttonRSSkipFeedback));
		HomeSession.waitUntil(() -> server.lastCall("/skip_rating_by_customer") != null);
		assertEquals(engagement, server.lastCall("/skip_rating_by_customer").get("engagement_id"));
		assertEquals(null, server.lastCall("/rate_the_driver"));
	}

	/** With tips on, the driver is tipped during the ride through the tip dialog. */
	@Test
	public void theDriverIsTippedDuringTheRide() throws Exception {
		HomeActivity activity = HomeSession.inRide(server);
		HomeSession.waitUntil(() -> activity.findViewById(R.id.buttonTipDriver).getVisibility() == View.VISIBLE);
		tap(activity.findViewById(R.id.buttonTipDriver));
		Dialog tip = HomeSession.shown(R.id.etTip);
		tap(tip.findViewById(R.id.btnConfirm)); // no amount yet
		assertEquals(activity.getString(R.string.please_select_some_amount), ShadowToast.getTextOfLatestToast());
		assertEquals(null, server.lastCall("/update_driver_tip"));
		((EditText) tip.findViewById(R.id.etTip)).setText("20");
		tap(tip.findViewById(R.id.btnConfirm));
		HomeSession.waitUntil(() -> server.lastCall("/update_driver_tip") != null && !tip.isShowing());
		assertEquals(Data.autoData.getCurrentEngagementId(), server.lastCall("/update_driver_tip").get("engagement_id"));
		assertEquals("20", server.lastCall("/update_driver_tip").get("tip_amount"));
	}
}

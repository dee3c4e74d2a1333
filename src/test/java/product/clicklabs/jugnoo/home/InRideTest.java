package product.clicklabs.jugnoo.home;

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
import com.mimevo.utils.RatingBarMenuFeedback;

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

	private HomeActivity openInRide() throws Exception {
		int engagement = HomeSession.acceptedRide(server);
		server.driverArrives(engagement);
		server.driverStartsRide(engagement);
		HomeActivity activity = HomeSession.open();
		HomeSession.waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_IN_RIDE);
		return activity;
	}

	@Test
	public void theEndedRideIsRated() throws Exception {
		HomeActivity activity = openInRide();
		assertEquals(server.lastCall("/get_current_user_status").get("access_token"), HomeSession.TOKEN);
		server.driverEndsRide(Integer.parseInt(Data.autoData.getCurrentEngagementId()));
		activity.showUpdateInterrupt();
		HomeSession.waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_RIDE_END
				&& Data.autoData.getEndRideData() != null);
		assertTrue(server.lastCall("/get_ride_summary") != null);
		assertEquals(Data.autoData.getAssignedDriverInfo().name, ((TextView) activity.findViewById(R.id.driverName)).getText().toString());

		((RatingBarMenuFeedback) activity.findViewById(R.id.ratingBarRSFeedback)).setScore(4f, true);
		activity.findViewById(R.id.buttonRSSubmitFeedback).performClick();
		HomeSession.waitUntil(() -> server.lastCall("/rate_the_driver") != null);
		assertEquals("4", server.lastCall("/rate_the_driver").get("given_rating"));
	}

	@Test
	public void theRatingCanBeSkipped() throws Exception {
		HomeActivity activity = openInRide();
		String engagement = Data.autoData.getCurrentEngagementId();
		server.driverEndsRide(Integer.parseInt(engagement));
		activity.showUpdateInterrupt();
		HomeSession.waitUntil(() -> Data.autoData.getEndRideData() != null);
		activity.findViewById(R.id.buttonRSSkipFeedback).performClick();
		HomeSession.waitUntil(() -> server.lastCall("/skip_rating_by_customer") != null);
		assertEquals(engagement, server.lastCall("/skip_rating_by_customer").get("engagement_id"));
		assertEquals(null, server.lastCall("/rate_the_driver"));
	}

	/** With tips on, the driver is tipped during the ride through the tip dialog. */
	@Test
	public void theDriverIsTippedDuringTheRide() throws Exception {
		HomeActivity activity = openInRide();
		HomeSession.waitUntil(() -> activity.findViewById(R.id.buttonTipDriver).getVisibility() == View.VISIBLE);
		activity.findViewById(R.id.buttonTipDriver).performClick();
		Dialog tip = HomeSession.shown(R.id.etTip);
		tip.findViewById(R.id.btnConfirm).performClick(); // no amount yet
		assertEquals(activity.getString(R.string.please_select_some_amount), ShadowToast.getTextOfLatestToast());
		assertEquals(null, server.lastCall("/update_driver_tip"));
		((EditText) tip.findViewById(R.id.etTip)).setText("20");
		tip.findViewById(R.id.btnConfirm).performClick();
		HomeSession.waitUntil(() -> server.lastCall("/update_driver_tip") != null && !tip.isShowing());
		assertEquals(Data.autoData.getCurrentEngagementId(), server.lastCall("/update_driver_tip").get("engagement_id"));
		assertEquals("20", server.lastCall("/update_driver_tip").get("tip_amount"));
	}
}

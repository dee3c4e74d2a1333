/*
 * Tests the later stages of a ride, starting each time from HomeSession.inRide. The driver ends
 * the ride through the server and the user then rates it with a reason or skips the rating; a
 * third test tips the driver during the ride. Results are checked against the parameters the
 * server recorded for the last call to each endpoint and against Data.autoData. Every wait goes
 * through HomeSession.waitUntil, which advances the main looper 100 ms per check, so delayed
 * screen steps run during the waits.
 */
package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mimevo.utils.RatingBarMenuFeedback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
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
	public void theEndedRideIsRatedWithAReason() throws Exception {
		HomeActivity activity = HomeSession.inRide(server);
		// The engagement id that inRide left in Data.autoData names the ride the server ends.
		server.driverEndsRide(Integer.parseInt(Data.autoData.getCurrentEngagementId()));
		HomeSession.waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_RIDE_END
				&& Data.autoData.getEndRideData() != null);
		assertTrue(server.lastCall("/get_ride_summary") != null);
		assertEquals(Data.autoData.getAssignedDriverInfo().name, ((TextView) activity.findViewById(R.id.driverName)).getText().toString());

		// the server's client settings ask for stars (ride_feedback_rating_bar 1): five, a reason
		// from the ones the server gives for five stars, then submit
		RatingBarMenuFeedback stars = activity.findViewById(R.id.ratingBarRSFeedback);
		// Child 4 of the rating bar is the fifth star.
		tap(stars.getChildAt(4));
		GridView reasons = activity.findViewById(R.id.gridViewRSFeedbackReasons);
		// GridView children exist only after measure and layout, so both are forced before reason
		// 0 is read.
		reasons.measure(0, 0);
		reasons.layout(0, 0, 720, 600);
		assertEquals("What did you like?", ((TextView) activity.findViewById(R.id.tvAddCompliment)).getText().toString());
		assertEquals("Polite driver", ((TextView) reasons.getChildAt(0).findViewById(R.id.tvFeedbackReason)).getText().toString());
		tap(reasons.getChildAt(0));
		tap(activity.findViewById(R.id.buttonRSSubmitFeedback));
		HomeSession.waitUntil(() -> server.lastCall("/rate_the_driver") != null);
		assertEquals("5", server.lastCall("/rate_the_driver").get("given_rating"));
		assertEquals("5", server.lastCall("/rate_the_driver").get("feedback_reasons")); // the reason's id
		// the ride end's thumbs-up animation (view type GIF) plays 3 s before home is reset; the
		// answer came within the last 100 ms step of the wait
		long answered = SystemClock.uptimeMillis();
		HomeSession.waitUntil(() -> "".equals(Data.autoData.getCurrentEngagementId()));
		// The reset clears the engagement id. At least 2900 ms of looper time must pass: the 3000
		// ms animation less up to one 100 ms step.
		assertTrue(SystemClock.uptimeMillis() - answered >= 2900);
	}

	@Test
	public void theRatingCanBeSkipped() throws Exception {
		HomeActivity activity = HomeSession.inRide(server);
		String engagement = Data.autoData.getCurrentEngagementId();
		server.driverEndsRide(Integer.parseInt(engagement));
		HomeSession.waitUntil(() -> Data.autoData.getEndRideData() != null);
		tap(activity.findViewById(R.id.buttonRSSkipFeedback));
		HomeSession.waitUntil(() -> server.lastCall("/skip_rating_by_customer") != null);
		assertEquals(engagement, server.lastCall("/skip_rating_by_customer").get("engagement_id"));
		// A skip must not also send a rating.
		assertEquals(null, server.lastCall("/rate_the_driver"));
		// the ride's purchase is counted after the skip reset home
		assertTrue(ShadowLog.getLogsForTag("GAUtils").stream().anyMatch(log -> log.msg.startsWith("purchase ProductAction{purchase, id=" + engagement)));
	}

	/** With tips on, the driver is tipped during the ride through the tip dialog. */
	@Test
	public void theDriverIsTippedDuringTheRide() throws Exception {
		HomeActivity activity = HomeSession.inRide(server);
		HomeSession.waitUntil(() -> activity.findViewById(R.id.buttonTipDriver).getVisibility() == View.VISIBLE);
		tap(activity.findViewById(R.id.buttonTipDriver));
		Dialog tip = HomeSession.shown(R.id.etTip);
		// With no amount, confirming only shows a toast and sends nothing.
		tap(tip.findViewById(R.id.btnConfirm)); // no amount yet
		assertEquals(activity.getString(R.string.please_select_some_amount), ShadowToast.getTextOfLatestToast());
		assertEquals(null, server.lastCall("/update_driver_tip"));
		((EditText) tip.findViewById(R.id.etTip)).setText("20");
		tap(tip.findViewById(R.id.btnConfirm));
		// Waits both for the server call and for the dialog to close.
		HomeSession.waitUntil(() -> server.lastCall("/update_driver_tip") != null && !tip.isShowing());
		assertEquals(Data.autoData.getCurrentEngagementId(), server.lastCall("/update_driver_tip").get("engagement_id"));
		assertEquals("20", server.lastCall("/update_driver_tip").get("tip_amount"));
	}
}

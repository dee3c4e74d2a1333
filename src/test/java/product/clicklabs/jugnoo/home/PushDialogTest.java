/*
 * Checks how announcements and recharge requests pushed by the server reach the user. The first
 * test follows an announcement from the system notification into the home screen's dialog and on
 * to the activity its link index names. The second shows the dialog arriving while the screen is
 * already open. The third accepts a recharge request and checks the response call and the cleared
 * user data.
 */
package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;
import product.clicklabs.jugnoo.promotion.PromotionActivity;

@RunWith(RobolectricTestRunner.class)
public class PushDialogTest {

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
	 * The server's announcement arrives as a notification that opens the app; the home screen
	 * shows its dialog, whose button opens the screen of its deep link.
	 */
	@Test
	public void anAnnouncementIsShownAndItsLinkOpened() throws Exception {
		// Announces with the PROMOTIONS link ordinal, which is what later makes the dialog button
		// start PromotionActivity.
		server.announces("Rides at half price", "See offers", AppLinkIndex.PROMOTIONS.getOrdinal());
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification is expected, so a second post of the same announcement would
		// keep this wait from passing.
		ServerSession.waitUntil(() -> shadowOf(notifications).getAllNotifications().size() == 1);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Rides at half price", shadowOf(notification).getContentText().toString());
		// The notification's pending intent targets the splash activity rather than the home
		// screen, so tapping it opens the app at the splash screen.
		assertEquals(SplashNewActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// Opened after the notification, the home screen still shows the announcement's dialog.
		HomeActivity activity = HomeSession.open();
		HomeSession.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Rides at half price", ((TextView) dialog.findViewById(R.id.textViewMessage)).getText().toString());
		assertEquals("See offers", ((TextView) dialog.findViewById(R.id.button)).getText().toString());

		tap(dialog.findViewById(R.id.button));
		// getNextStartedActivity returns the intent the button started from this activity.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(PromotionActivity.class.getName(), opened.getComponent().getClassName());
	}

	/** An announcement that comes while the home screen is open shows its dialog at once. */
	@Test
	public void anAnnouncementShowsWhileTheHomeScreenIsOpen() throws Exception {
		HomeSession.openInitial();
		server.announces("Rides at half price", "See offers", AppLinkIndex.PROMOTIONS.getOrdinal());
		// Polls until HomeSession.shown finds a dialog holding the message view; it returns null
		// while none does.
		HomeSession.waitUntil(() -> HomeSession.shown(R.id.textViewMessage) != null);
		assertEquals("Rides at half price",
				((TextView) HomeSession.shown(R.id.textViewMessage).findViewById(R.id.textViewMessage)).getText().toString());
	}

	/** Someone starts a Paytm recharge for the user: its push asks the user, whose acceptance is sent. */
	@Test
	public void anAcceptedPaytmRechargeIsSent() throws Exception {
		HomeActivity activity = HomeSession.open();
		// The returned transfer id is what the accepted response must send back as transfer_id.
		String transfer = server.paytmRechargeStarted(HomeSession.TOKEN, "Ravi", "9876500000", 150);
		HomeSession.waitUntil(() -> HomeSession.shown(R.id.textHead) != null);
		Dialog recharge = HomeSession.shown(R.id.textHead);
		assertEquals(activity.getString(R.string.paytm_recharge), ((TextView) recharge.findViewById(R.id.textHead)).getText().toString());

		tap(recharge.findViewById(R.id.btnOk));
		// Waits for both the response call and the dialog closing, since the OK tap leads to both.
		HomeSession.waitUntil(() -> server.lastCall("/paytm/recharge_response") != null && !recharge.isShowing());
		assertEquals(transfer, server.lastCall("/paytm/recharge_response").get("transfer_id"));
		// Status "1" is what the accepted request sends.
		assertEquals("1", server.lastCall("/paytm/recharge_response").get("status"));
		// The recharge info in user data is cleared to null once the response has gone.
		assertEquals(null, Data.userData.getPaytmRechargeInfo());
	}
}

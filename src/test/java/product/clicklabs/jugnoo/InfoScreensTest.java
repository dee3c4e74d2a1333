package product.clicklabs.jugnoo;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static product.clicklabs.jugnoo.ServerSession.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jugnoo.pay.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.HomeSession;
import product.clicklabs.jugnoo.promotion.PromotionActivity;
import product.clicklabs.jugnoo.promotion.ShareActivity;
import product.clicklabs.jugnoo.support.SupportMailActivity;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

	/**
	 * Stays null in the pay test, which starts no server, so tearDown must check it before
	 * stopping.
	 */
	private BackendStandIn server;

	@After
	public void tearDown() {
		if (server != null) {
			// ServerSession.stop also resets HomeActivity's statics, so the next test's home
			// screen starts in the initial mode.
			ServerSession.stop(server);
		}
		// These run even when no server was started, so every test leaves the user and ride data
		// empty for the next.
		Data.userData = null;
		Data.autoData = null;
	}

	/** A push linking to the account: its dialog's button opens the account screen. */
	@Test
	public void anAccountLinkOpensTheUsersAccount() throws Exception {
		server = ServerSession.start();
		// The announcement carries a title, a button label and the account link's ordinal, which
		// the home screen turns into a dialog.
		server.announces("Your account", "Open", AppLinkIndex.ACCOUNT.getOrdinal());
		HomeActivity home = HomeSession.open();
		// waitUntil idles the main looper between checks, so the pushed announcement is handled
		// and its dialog shown before the tap.
		HomeSession.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.button));
		// getNextStartedActivity removes the intent it returns, so a later call sees only
		// activities started after this one.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), intent.getComponent().getClassName());
		// Building the activity from the fired intent renders the account screen as the home
		// screen launched it.
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
		assertEquals("Asha Verma", ((TextView) account.findViewById(R.id.textViewUserName)).getText().toString());
		// Without the show_cust_verification setting used in the next test, the verification
		// status line stays hidden.
		assertEquals(View.GONE, account.findViewById(R.id.textViewVerificationStatus).getVisibility());
	}

	/** With documents rejected, the home screen's verification bar opens the account on their status. */
	@Test
	public void theVerificationBarOpensTheAccountOnTheStatus() throws Exception {
		server = ServerSession.start();
		// Both settings are keyed by the default access token, the one ServerSession.start gave
		// Data.userData.
		server.setClientSetting(BackendStandIn.DEFAULT_ACCESS_TOKEN, "show_cust_verification", 1);
		server.setVerificationStatus(BackendStandIn.DEFAULT_ACCESS_TOKEN, 2);
		HomeActivity home = HomeSession.openInitial();
		tap(home.findViewById(R.id.tvSnackUserNotVerified));
		Intent intent = shadowOf(home).getNextStartedActivity();
		AccountActivity verification = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
		TextView status = (TextView) verification.findViewById(R.id.textViewVerificationStatus);
		// With the client setting on and status 2, the line shows and reads the rejected-documents
		// text.
		assertEquals(View.VISIBLE, status.getVisibility());
		assertEquals(verification.getString(R.string.documents_rejected_upload_again), status.getText().toString());
	}

	/** Opens the home screen's menu and taps the entry with this text; returns the screen it opens. */
	private static Intent fromTheMenu(HomeActivity home, String entry) throws InterruptedException {
		// openMenu taps the menu button and returns only once the drawer has slid far enough for
		// the list to be shown.
		ListView menu = SignIn.openMenu(home, R.id.imageViewMenuDropyn);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			// getView with a null convert view renders a fresh row for every position, so entries
			// outside the visible area are still matched; each row is assumed to be a TextView.
			if (entry.equals(((TextView) menu.getAdapter().getView(i, null, menu)).getText().toString())) {
				tapItem(menu, i);
				// The first entry whose text matches is tapped; the intent is taken off the queue
				// so a second call on the same screen sees only its own start.
				return shadowOf(home).getNextStartedActivity();
			}
		}
		// A missing entry fails the test here rather than returning null to the caller.
		throw new AssertionError("No menu entry " + entry);
	}

	/** The menu entries the server opens to the user: Jugnoo star lists the user's subscriptions, Free rides opens the invite. */
	@Test
	public void theMenusStarAndFreeRidesOpenTheSubscriptionsAndTheInvite() throws Exception {
		server = ServerSession.start();
		// Only the menu entries named here are switched on for this user.
		server.setMenuItems(BackendStandIn.DEFAULT_ACCESS_TOKEN, "free_rides", "jugnoo_star");
		server.addStarSubscription(BackendStandIn.DEFAULT_ACCESS_TOKEN, "Star monthly", "Free deliveries");
		HomeActivity home = HomeSession.openInitial();
		Intent star = fromTheMenu(home, "Jugnoo star");
		assertEquals(JugnooStarSubscribedActivity.class.getName(), star.getComponent().getClassName());
		JugnooStarSubscribedActivity activity = Robolectric.buildActivity(JugnooStarSubscribedActivity.class, star).setup().get();
		LinearLayout subscriptions = (LinearLayout) activity.findViewById(R.id.linearLayoutSubscriptions);
		// One subscription yields two children, the subscription's row being at index 1, its name
		// and description joined by a newline.
		assertEquals(2, subscriptions.getChildCount());
		assertEquals("Star monthly\nFree deliveries", ((TextView) subscriptions.getChildAt(1)).getText().toString());

		// The menu is opened again on the same home screen; fromTheMenu's earlier pop leaves only
		// this start in the queue.
		assertEquals(ShareActivity.class.getName(), fromTheMenu(home, "Free rides").getComponent().getClassName());
	}

	/** With email support open to the user, the menu's Email support opens the mail to support. */
	@Test
	public void emailSupportInTheMenuOpensTheMailToSupport() throws Exception {
		server = ServerSession.start();
		server.setMenuItems(BackendStandIn.DEFAULT_ACCESS_TOKEN, "email_support");
		HomeActivity home = HomeSession.openInitial();
		assertEquals(SupportMailActivity.class.getName(), fromTheMenu(home, "Email support").getComponent().getClassName());
	}

	/** The home screen's menu: Offers lists the ride offers the server gave the home screen. */
	@Test
	public void offersInTheMenuListTheRideOffers() throws Exception {
		server = ServerSession.start();
		HomeActivity home = HomeSession.openInitial();
		Intent intent = fromTheMenu(home, "Offers");
		assertEquals(PromotionActivity.class.getName(), intent.getComponent().getClassName());
		PromotionActivity activity = Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
		ListView offers = (ListView) activity.findViewById(R.id.listViewOffers);
		assertEquals(2, offers.getAdapter().getCount());
		assertEquals("20% off on rides", offers.getAdapter().getItem(0));
		assertEquals("15% off on auto rides", offers.getAdapter().getItem(1));
		// The no-offers text is hidden because the list is not empty.
		assertEquals(View.GONE, activity.findViewById(R.id.textViewNoOffers).getVisibility());
	}

	@Test
	public void payOpenedFromAPaymentChoiceLeadsBack() {
		// The go_back extra set to 1 marks the pay screen as opened from a payment choice.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("go_back", 1);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// The display options are a bit mask; the up arrow is on when the DISPLAY_HOME_AS_UP bit
		// is set.
		assertTrue((activity.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// Navigating up must finish the screen, leading the user back to where it was opened from.
		activity.onSupportNavigateUp();
		assertTrue(activity.isFinishing());
	}
}

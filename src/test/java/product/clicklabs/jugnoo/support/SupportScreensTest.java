package product.clicklabs.jugnoo.support;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.HomeSession;

@RunWith(RobolectricTestRunner.class)
public class SupportScreensTest {

	private BackendStandIn server;
	/**
	 * Set by the helper from the current engagement; the first test reads it to check the ride id
	 * shown.
	 */
	private int engagement;

	@Before
	public void setUp() throws Exception {
		server = ServerSession.start();
		// with the location granted, no permission request comes before the screens the test opens
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// A value of 0 for this setting is what the helper's thumbs feedback relies on.
		server.setClientSetting(BackendStandIn.DEFAULT_ACCESS_TOKEN, "ride_feedback_rating_bar", 0);
	}

	@After
	public void tearDown() {
		ServerSession.stop(server);
	}

	/** With the thumbs feedback, thumbs down at the ride's end; returns the screen it opens. */
	private Intent thumbsDownAtTheRidesEnd() throws Exception {
		HomeActivity home = HomeSession.inRide(server);
		// The engagement id is kept as a number so the driver's end-ride call and the ride id text
		// can use it.
		engagement = Integer.parseInt(Data.autoData.getCurrentEngagementId());
		server.driverEndsRide(engagement);
		// Thumbs down can only be tapped once home is in the ride-end mode and the end-ride data
		// has arrived.
		HomeSession.waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_RIDE_END
				&& Data.autoData.getEndRideData() != null);
		tap(home.findViewById(R.id.imageViewThumbsDown));
		// The rating goes to the server asynchronously; thumbs down must send given_rating "1".
		HomeSession.waitUntil(() -> server.lastCall("/rate_the_driver") != null);
		assertEquals("1", server.lastCall("/rate_the_driver").get("given_rating"));
		return shadowOf(home).getNextStartedActivity();
	}

	/** Thumbs down at the ride's end opens support about that ride, which dials the support number. */
	@Test
	public void supportAboutABadRideDialsTheSupportNumber() throws Exception {
		// The support screen built from the helper's intent must apologise and name the ride
		// through the ride_id_format string.
		SupportActivity activity = Robolectric.buildActivity(SupportActivity.class, thumbsDownAtTheRidesEnd()).setup().get();
		assertEquals(activity.getString(R.string.sorry_about_your_ride),
				((TextView) activity.findViewById(R.id.textViewSupportTitle)).getText().toString());
		assertEquals(activity.getString(R.string.ride_id_format, engagement),
				((TextView) activity.findViewById(R.id.textViewSupportRide)).getText().toString());

		tap(activity.findViewById(R.id.buttonCallSupport));
		Intent dial = shadowOf(activity).getNextStartedActivity();
		// Calling support opens the dialer, not a direct call, on the support number from Config.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + Config.getSupportNumber(activity), dial.getDataString());
	}

	/** With email support open to the user, thumbs down opens the mail to support, sent only with a message. */
	@Test
	public void withEmailSupportThumbsDownMailsSupportOnlyWithAMessage() throws Exception {
		// Adding email_support to the default user's menu items makes thumbs down open the mail
		// form instead of the support screen.
		server.setMenuItems(BackendStandIn.DEFAULT_ACCESS_TOKEN, "wallet", "offers", "history", "email_support");
		Intent intent = thumbsDownAtTheRidesEnd();
		assertEquals(SupportMailActivity.class.getName(), intent.getComponent().getClassName());
		SupportMailActivity activity = Robolectric.buildActivity(SupportMailActivity.class, intent).setup().get();
		// A send with an empty message must start nothing.
		tap(activity.findViewById(R.id.buttonSend));
		assertNull(shadowOf(activity).getNextStartedActivity());

		((EditText) activity.findViewById(R.id.editTextMessage)).setText("My receipt is missing");
		tap(activity.findViewById(R.id.buttonSend));
		// The mail intent sits in a chooser's EXTRA_INTENT. It must address the support email and
		// carry the typed message as its text.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:" + activity.getString(R.string.support_email), mail.getDataString());
		assertEquals("My receipt is missing", mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}

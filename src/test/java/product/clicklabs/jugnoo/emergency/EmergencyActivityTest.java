package product.clicklabs.jugnoo.emergency;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.HomeSession;
import product.clicklabs.jugnoo.utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class EmergencyActivityTest {

	private BackendStandIn server;

	@Before
	public void setUp() throws Exception {
		server = ServerSession.start();
	}

	@After
	public void tearDown() {
		ServerSession.stop(server);
	}

	/** During a ride, the help icon's dialog opens the emergency screen for the button tapped. */
	private EmergencyActivity openFromHelp(int button) throws Exception {
		HomeActivity home = HomeSession.inRide(server);
		tap(home.findViewById(R.id.imageViewHelp));
		// HomeSession.shown returns the dialog showing this button, and the tap picks which
		// emergency action the screen offers.
		tap(HomeSession.shown(button).findViewById(button));
		return Robolectric.buildActivity(EmergencyActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	@Test
	public void turnsOnEmergencyModeWithTheServer() throws Exception {
		EmergencyActivity activity = openFromHelp(R.id.btnEnableEmergency);
		tap(activity.findViewById(R.id.buttonEmergencyAction));

		// The mode counts as on only once the server's answer has stored the preference flag as 1.
		ServerSession.waitUntil(() -> Prefs.with(activity).getInt("sp_emergency_mode_enabled", 0) == 1);
		// The alert carries the current engagement and the assigned driver's id.
		assertEquals(Data.autoData.getCurrentEngagementId(), server.lastCall("/emergency/alert").get("engagement_id"));
		assertEquals(Data.autoData.getAssignedDriverInfo().driverId, server.lastCall("/emergency/alert").get("driver_id"));
		// ProgressDialog is a subclass of AlertDialog, so both checks are needed to require a
		// plain alert as the latest dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
	}

	@Test
	public void sendsTheRideStatusThroughAnotherApp() throws Exception {
		EmergencyActivity activity = openFromHelp(R.id.btnSendRideStatus);
		tap(activity.findViewById(R.id.buttonEmergencyAction));

		// The started activity is a chooser whose EXTRA_INTENT holds the send intent.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// The shared text includes the current engagement id.
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(Data.autoData.getCurrentEngagementId()));
		// Sharing the status sends no emergency alert to the server.
		assertEquals(null, server.lastCall("/emergency/alert"));
	}
}

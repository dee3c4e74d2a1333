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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.ServerSession;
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

	private EmergencyActivity open(EmergencyActivity.EmergencyActivityMode mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmergencyActivity.class)
				.putExtra("emergency_activity_mode", mode.getOrdinal())
				.putExtra("engagement_id", "41")
				.putExtra("driver_id", "7");
		return Robolectric.buildActivity(EmergencyActivity.class, intent).setup().get();
	}

	@Test
	public void turnsOnEmergencyModeWithTheServer() throws Exception {
		EmergencyActivity activity = open(EmergencyActivity.EmergencyActivityMode.EMERGENCY_ACTIVATE);
		tap(activity.findViewById(R.id.buttonEmergencyAction));

		ServerSession.waitUntil(() -> Prefs.with(activity).getInt("sp_emergency_mode_enabled", 0) == 1);
		assertEquals("41", server.lastCall("/emergency/alert").get("engagement_id"));
		assertEquals("7", server.lastCall("/emergency/alert").get("driver_id"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
	}

	@Test
	public void sendsTheRideStatusThroughAnotherApp() {
		EmergencyActivity activity = open(EmergencyActivity.EmergencyActivityMode.SEND_RIDE_STATUS);
		tap(activity.findViewById(R.id.buttonEmergencyAction));

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("41"));
		assertEquals(null, server.lastCall("/emergency/alert"));
	}
}

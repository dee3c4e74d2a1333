package product.clicklabs.jugnoo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;

@RunWith(RobolectricTestRunner.class)
public class CancelRequestTest {

	private BackendStandIn server;

	@Before
	public void setUp() throws Exception {
		server = ServerSession.start();
	}

	@After
	public void tearDown() {
		ServerSession.stop(server);
	}

	private static Dialog confirmDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.btnOk) != null) {
				return dialog;
			}
		}
		return null;
	}

	@Test
	public void cancelsTheRequestWhileAssigning() throws Exception {
		HomeActivity activity = HomeSession.open();
		activity.findViewById(R.id.bt_booknow).performClick();
		ServerSession.waitUntil(() -> confirmDialog() != null);
		confirmDialog().findViewById(R.id.btnOk).performClick();
		// the assigning screen shows before the server answers; until its session id is kept,
		// the cancel button has nothing to cancel and sends nothing
		ServerSession.waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_ASSIGNING
				&& !"".equals(Data.autoData.getSessionId()));

		activity.findViewById(R.id.tvInitialCancelRide).performClick();
		// back on the initial screen, which opens the pickup search as it does on start
		HomeSession.waitUntil(() -> server.lastCall("/cancel_the_request") != null
				&& HomeActivity.passengerScreenMode == PassengerScreenMode.P_SEARCH);
		assertNotNull(server.lastCall("/cancel_the_request").get("session_id"));
		assertEquals("", Data.autoData.getSessionId());
		assertEquals("CANCELLED", server.rideState(BackendStandIn.DEFAULT_ACCESS_TOKEN));
	}
}

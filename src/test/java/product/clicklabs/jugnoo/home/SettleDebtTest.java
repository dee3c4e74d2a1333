package product.clicklabs.jugnoo.home;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.ServerSession;

@RunWith(RobolectricTestRunner.class)
public class SettleDebtTest {

	private BackendStandIn server;

	@Before
	public void setUp() throws Exception {
		server = ServerSession.start();
	}

	@After
	public void tearDown() {
		ServerSession.stop(server);
	}

	private static Dialog shown(int viewId) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
				return dialog;
			}
		}
		return null;
	}

	@Test
	public void aRideRequestInDebtOffersToSettleItFromTheWallet() throws Exception {
		server.setDebt(HomeSession.TOKEN, 40);
		HomeActivity activity = HomeSession.open();
		activity.findViewById(R.id.bt_booknow).performClick();
		ServerSession.waitUntil(() -> shown(R.id.btnOk) != null);
		shown(R.id.btnOk).findViewById(R.id.btnOk).performClick();
		HomeSession.waitUntil(() -> shown(R.id.textHead) != null);
		assertEquals("Please clear your pending balance of \u20b940 first",
				((TextView) shown(R.id.textHead).findViewById(R.id.textMessage)).getText().toString());
		assertEquals(null, server.rideState(HomeSession.TOKEN));

		shown(R.id.textHead).findViewById(R.id.btnOk).performClick();
		HomeSession.waitUntil(() -> server.lastCall("/settle_user_debt") != null && shown(R.id.textHead) == null);
		assertEquals(210, server.walletBalance(HomeSession.TOKEN), 0.001);
	}
}

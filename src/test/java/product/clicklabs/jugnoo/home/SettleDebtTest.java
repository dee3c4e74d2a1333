/*
 * Books a ride while the user owes 40 and checks that the request is held back with a prompt to
 * clear the balance. Accepting the prompt settles the debt from the wallet.
 */
package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

	@Test
	public void aRideRequestInDebtOffersToSettleItFromTheWallet() throws Exception {
		server.setDebt(HomeSession.TOKEN, 40);
		HomeActivity activity = HomeSession.openToBook();
		HomeSession.book(activity);
		HomeSession.waitUntil(() -> HomeSession.shown(R.id.textHead) != null);
		assertEquals("Please clear your pending balance of \u20b940 first",
				((TextView) HomeSession.shown(R.id.textHead).findViewById(R.id.textMessage)).getText().toString());
		// No ride state for the token means no ride was created while the debt stood.
		assertEquals(null, server.rideState(HomeSession.TOKEN));

		tap(HomeSession.shown(R.id.textHead).findViewById(R.id.btnOk));
		// Waits for both the settle call and the prompt closing before the balance is read.
		HomeSession.waitUntil(() -> server.lastCall("/settle_user_debt") != null && HomeSession.shown(R.id.textHead) == null);
		// The wallet balance after settling must be 210, compared within 0.001.
		assertEquals(210, server.walletBalance(HomeSession.TOKEN), 0.001);
	}
}

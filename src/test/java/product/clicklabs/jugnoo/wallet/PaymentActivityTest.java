package product.clicklabs.jugnoo.wallet;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static product.clicklabs.jugnoo.ServerSession.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.SignIn;
import product.clicklabs.jugnoo.dashboard.activity.OfferingDashBoards;
import product.clicklabs.jugnoo.expresspaymentgateway.activities.AddExpressCard;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

	private BackendStandIn server;

	@Before
	public void setUp() throws Exception {
		server = ServerSession.start();
	}

	@After
	public void tearDown() {
		ServerSession.stop(server);
	}

	/** The stored user starts the app and taps Wallet in the dashboard's menu. */
	public static PaymentActivity openWallet() throws Exception {
		// SignIn.throughSplash gives the intent that opens the dashboard for the stored user.
		OfferingDashBoards dashboard = Robolectric.buildActivity(OfferingDashBoards.class, SignIn.throughSplash()).setup().get();
		ListView menu = SignIn.openMenu(dashboard, R.id.iv_menu);
		// The first menu row must read "Wallet" before position 0 is tapped, so a reordered menu
		// fails here rather than opening another screen.
		assertEquals("Wallet", ((TextView) menu.getAdapter().getView(0, null, menu)).getText().toString());
		tapItem(menu, 0);
		Intent intent = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
	}

	/**
	 * Reads a TextView's text by id from the activity.
	 */
	private static String text(PaymentActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void walletShowsTheConfiguredModesWithBalancesAndOpensCardEntry() throws Exception {
		PaymentActivity activity = openWallet();
		LinearLayout modes = activity.findViewById(R.id.linearLayoutWalletContainer);
		// Exactly three modes, in this order: the app's cash wallet, the Paytm wallet and the card
		// row.
		assertEquals(3, modes.getChildCount());
		assertEquals(R.id.relativeLayoutWallet, modes.getChildAt(0).getId());
		assertEquals(R.id.relativeLayoutPaytm, modes.getChildAt(1).getId());
		assertEquals(R.id.relativeLayoutExpress, modes.getChildAt(2).getId());
		String cash = text(activity, R.id.textViewJugnooCashBalanceValue);
		// The server's balance is cast to int and must appear in the shown cash text; 250.0, for
		// example, is looked for as "250".
		assertTrue(cash, cash.contains(String.valueOf((int) server.walletBalance(BackendStandIn.DEFAULT_ACCESS_TOKEN))));
		// With no card saved, the card row offers to add one.
		assertEquals(activity.getString(R.string.action_add_card_stripe), text(activity, R.id.textViewCardsExpress));

		tap(activity.findViewById(R.id.relativeLayoutExpress));
		assertEquals(AddExpressCard.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}

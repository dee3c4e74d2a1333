/*
 * Settles a debt of 40 at a ride request, as SettleDebtTest does, and then checks that the
 * wallet's transactions page lists that movement. After the settle call, the wallet screen from
 * PaymentActivityTest.openWallet opens the transactions fragment, found by its class name tag. The
 * test then reads the list's single row.
 */
package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.wallet.PaymentActivity;
import product.clicklabs.jugnoo.wallet.PaymentActivityTest;
import product.clicklabs.jugnoo.wallet.fragments.WalletTransactionsFragment;

@RunWith(RobolectricTestRunner.class)
public class WalletTransactionsTest {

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
	 * Reads the text of the view with the given id in a row; a missing or non-text view throws.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A debt settled from the wallet at a ride request is then listed in the wallet's transactions. */
	@Test
	public void theWalletListsTheServersRecordOfItsMovements() throws Exception {
		server.setDebt(HomeSession.TOKEN, 40);
		HomeActivity activity = HomeSession.openToBook();
		HomeSession.book(activity);
		HomeSession.waitUntil(() -> HomeSession.shown(R.id.textHead) != null);
		tap(HomeSession.shown(R.id.textHead).findViewById(R.id.btnOk));
		// The settle call must be recorded before the wallet opens, so the movement is on the
		// server's record when the list loads.
		HomeSession.waitUntil(() -> server.lastCall("/settle_user_debt") != null && HomeSession.shown(R.id.textHead) == null);

		PaymentActivity wallet = PaymentActivityTest.openWallet();
		tap(wallet.findViewById(R.id.relativeLayoutWalletTransactions));
		HomeSession.waitUntil(() -> wallet.getSupportFragmentManager().findFragmentByTag(WalletTransactionsFragment.class.getName()) != null);
		View page = wallet.getSupportFragmentManager().findFragmentByTag(WalletTransactionsFragment.class.getName()).getView();
		ListView list = page.findViewById(R.id.listViewTransactions);
		HomeSession.waitUntil(list::isShown);
		// Exactly one transaction is expected.
		assertEquals(1, list.getAdapter().getCount());
		// getView with no recycled view builds the row straight from the adapter, so no layout
		// pass is needed.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Pending balance cleared", text(row, R.id.textViewTransaction));
		// The amount shows as negative with two decimals: the 40 that left the wallet.
		assertEquals("-\u20b940.00", text(row, R.id.textViewTransactionAmount));
		String date = text(row, R.id.textViewTransactionDate);
		// The date line carries the wallet's name as a prefix.
		assertEquals(date, true, date.startsWith("Dropyn cash, "));
		// The message view stays hidden while the list has rows.
		assertEquals(false, page.findViewById(R.id.textViewMessage).isShown());
	}
}

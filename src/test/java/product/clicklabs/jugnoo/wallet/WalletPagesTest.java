package product.clicklabs.jugnoo.wallet;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static product.clicklabs.jugnoo.ServerSession.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import dropyn.stubs.gateway.PaymentGateway;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.SignIn;
import product.clicklabs.jugnoo.dashboard.activity.OfferingDashBoards;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.expresspaymentgateway.activities.AddExpressCard;
import product.clicklabs.jugnoo.expresspaymentgateway.activities.ViewExpressCard;
import product.clicklabs.jugnoo.home.HomeSession;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.wallet.fragments.AddWalletFragment;
import product.clicklabs.jugnoo.wallet.fragments.WalletRechargeFragment;
import product.clicklabs.jugnoo.wallet.fragments.WalletTopupFragment;
import product.clicklabs.jugnoo.wallet.models.WalletAddMoneyState;

/**
 * The wallet's pages, reached from the dashboard menu's Wallet: cash top-up, linking a wallet and
 * adding money to it, and a card added from the wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletPagesTest {

	private static final String TOKEN = BackendStandIn.DEFAULT_ACCESS_TOKEN;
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
	private ActivityController<PaymentActivity> openWallet() throws Exception {
		OfferingDashBoards dashboard = Robolectric.buildActivity(OfferingDashBoards.class, SignIn.throughSplash()).setup().get();
		tapItem(SignIn.openMenu(dashboard, R.id.iv_menu), 0);
		Intent intent = shadowOf(dashboard).getNextStartedActivity();
		ActivityController<PaymentActivity> wallet = Robolectric.buildActivity(PaymentActivity.class, intent).setup();
		ServerSession.waitUntil(() -> server.lastCall("/fetch_wallet_balance") != null);
		return wallet;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The view of the page on top of the wallet, once it is shown. */
	private static View page(PaymentActivity wallet, Class<?> page) throws InterruptedException {
		ServerSession.waitUntil(() -> wallet.getSupportFragmentManager().findFragmentByTag(page.getName()) != null
				&& wallet.getSupportFragmentManager().findFragmentByTag(page.getName()).getView() != null);
		return wallet.getSupportFragmentManager().findFragmentByTag(page.getName()).getView();
	}

	/** Adds the amount on a page; returns once the server answered the gateway's answer. */
	private void addMoney(View page, String amount) throws InterruptedException {
		int callbacks = calls("/add_money_payment_callback");
		((EditText) page.findViewById(R.id.editTextAmount)).setText(amount);
		tap(page.findViewById(R.id.buttonAction));
		ServerSession.waitUntil(() -> calls("/add_money_payment_callback") > callbacks && !DialogPopup.isLoadingShowing());
	}

	private int calls(String path) {
		int count = 0;
		for (BackendStandIn.RecordedCall call : server.getCalls()) {
			count += call.path.equals(path) ? 1 : 0;
		}
		return count;
	}

	/**
	 * Taps OK on the newest alert and idles the main looper so work posted by the click runs. It
	 * returns the dialog so its message can still be checked.
	 */
	private static AlertDialog okOnLatestAlert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void aTopUpIsRefusedWithoutAnAmountNotAddedUnpaidAndAddedOncePaid() throws Exception {
		PaymentActivity wallet = openWallet().get();
		tap(wallet.findViewById(R.id.relativeLayoutWallet));
		View page = page(wallet, WalletTopupFragment.class);
		assertEquals("Balance: \u20b9250.00", text(page, R.id.textViewMessage));

		// With no amount, only a toast appears, and no add-money request reaches the server.
		tap(page.findViewById(R.id.buttonAction)); // no amount yet
		assertEquals(wallet.getString(R.string.please_select_some_amount), ShadowToast.getTextOfLatestToast());
		assertNull(server.lastCall("/add_money_to_wallet"));

		// No payment was marked paid, so the alert reports it, and the balance stays 250. The
		// request still went out with the cash wallet's type.
		addMoney(page, "100");
		assertEquals("The payment was not completed, no money was added", shadowOf(okOnLatestAlert()).getMessage().toString());
		assertEquals(250, server.walletBalance(TOKEN), 0.001);
		assertEquals(String.valueOf(PaymentOption.CASH.getOrdinal()), server.lastCall("/add_money_to_wallet").get("wallet_type"));

		// Marking the next payment as paid makes the same top-up succeed: 250 + 100 = 350, shown
		// both on the page and, after going back, on the wallet row.
		PaymentGateway.payNextPayment();
		addMoney(page, "100");
		assertEquals(350, server.walletBalance(TOKEN), 0.001);
		assertEquals("Balance: \u20b9350.00", text(page, R.id.textViewMessage));
		tap(page.findViewById(R.id.imageViewBack));
		ServerSession.waitUntil(() -> wallet.findViewById(R.id.relativeLayoutWallet).isShown());
		assertEquals("\u20b9350.00", text(wallet.findViewById(R.id.relativeLayoutWallet), R.id.textViewJugnooCashBalanceValue));
	}

	@Test
	public void aLinkedWalletShowsItsBalanceAndTakesMoney() throws Exception {
		// Marking Paytm unlinked makes its row offer to add the wallet.
		server.walletUnlinked(TOKEN, PaymentOption.PAYTM.getOrdinal());
		PaymentActivity wallet = openWallet().get();
		assertEquals(wallet.getString(R.string.nl_add_paytm_wallet), text(wallet.findViewById(R.id.relativeLayoutPaytm), R.id.textViewPaytmBalance));
		tap(wallet.findViewById(R.id.relativeLayoutPaytm));
		// The add-wallet page's action links Paytm; the row then shows its name and a linked
		// balance of 100.0.
		tap(page(wallet, AddWalletFragment.class).findViewById(R.id.buttonAction));
		ServerSession.waitUntil(() -> wallet.findViewById(R.id.textViewPaytmBalanceValue).isShown());
		assertEquals(String.valueOf(PaymentOption.PAYTM.getOrdinal()), server.lastCall("/link_wallet").get("wallet_type"));
		assertEquals(wallet.getString(R.string.paytm_wallet), text(wallet.findViewById(R.id.relativeLayoutPaytm), R.id.textViewPaytmBalance));
		assertEquals("\u20b9100.0", text(wallet.findViewById(R.id.relativeLayoutPaytm), R.id.textViewPaytmBalanceValue));

		// Once linked, the same row opens the recharge page instead of the add-wallet page.
		tap(wallet.findViewById(R.id.relativeLayoutPaytm));
		View page = page(wallet, WalletRechargeFragment.class);
		PaymentGateway.payNextPayment();
		// Paid top-up of 50 on the Paytm page: 100 + 50 = 150, shown with one decimal. The cash
		// balance checked below stays 250, since this money goes to the linked wallet.
		addMoney(page, "50");
		assertEquals(String.valueOf(PaymentOption.PAYTM.getOrdinal()), server.lastCall("/add_money_to_wallet").get("wallet_type"));
		assertEquals("Balance: \u20b9150.0", text(page, R.id.textViewMessage));
		assertEquals(250, server.walletBalance(TOKEN), 0.001);
		tap(page.findViewById(R.id.imageViewBack));
		ServerSession.waitUntil(() -> wallet.findViewById(R.id.relativeLayoutPaytm).isShown());
		assertEquals("\u20b9150.0", text(wallet.findViewById(R.id.relativeLayoutPaytm), R.id.textViewPaytmBalanceValue));
	}

	@Test
	public void aCardAddedFromTheWalletIsThenListed() throws Exception {
		// The controller stops the wallet while the card page is in front and restarts it
		// afterwards, as returning from that page would.
		ActivityController<PaymentActivity> controller = openWallet();
		PaymentActivity wallet = controller.get();
		assertEquals(wallet.getString(R.string.action_add_card_stripe), text(wallet.findViewById(R.id.relativeLayoutExpress), R.id.textViewCardsExpress));
		tap(wallet.findViewById(R.id.relativeLayoutExpress));
		Intent addIntent = shadowOf(wallet).getNextStartedActivity();
		assertEquals(AddExpressCard.class.getName(), addIntent.getComponent().getClassName());
		controller.pause().stop();

		AddExpressCard add = Robolectric.buildActivity(AddExpressCard.class, addIntent).setup().get();
		WebView webView = add.findViewById(R.id.mWebviewExpress);
		ServerSession.waitUntil(() -> shadowOf(webView).getLastLoadedUrl() != null);
		server.cardEntered(shadowOf(webView).getLastLoadedUrl(), "4242", "Visa", "12", "30");
		// Handing the success URL to the page's WebViewClient stands for the gateway finishing,
		// which brings up the alert confirmed next.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				"https://panel.example/superadmin-test/app/pages/success.html?card=4242");
		okOnLatestAlert();
		// The card page must return the SUCCESS state's ordinal as its result and finish.
		assertEquals(WalletAddMoneyState.SUCCESS.getOrdinal(), shadowOf(add).getResultCode());
		assertTrue(add.isFinishing());

		// On resume, the wallet must refetch cards and switch the row to "view cards". The wait
		// also needs the row enabled, so the tap below is taken.
		controller.restart().resume();
		HomeSession.waitUntil(() -> wallet.getString(R.string.view_cards).equals(text(wallet.findViewById(R.id.relativeLayoutExpress), R.id.textViewCardsExpress))
				&& wallet.findViewById(R.id.relativeLayoutExpress).isEnabled());
		tap(wallet.findViewById(R.id.relativeLayoutExpress));
		Intent viewIntent = shadowOf(wallet).getNextStartedActivity();
		assertEquals(ViewExpressCard.class.getName(), viewIntent.getComponent().getClassName());
		ViewExpressCard cards = Robolectric.buildActivity(ViewExpressCard.class, viewIntent).setup().get();
		RecyclerView list = cards.findViewById(R.id.rc_express_cards);
		// RecyclerView creates its child views only after measure and layout, so the test lays it
		// out by hand before reading the first row. That row must end with the card's last digits.
		ServerSession.waitUntil(() -> list.getAdapter().getItemCount() == 1);
		list.measure(0, 0);
		list.layout(0, 0, 1000, 2000);
		String card = text(list.getChildAt(0), R.id.tv_card_text);
		assertTrue(card, card.endsWith(" 4242"));
	}
}

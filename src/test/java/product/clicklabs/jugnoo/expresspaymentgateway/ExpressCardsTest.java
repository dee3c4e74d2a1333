/*
 * Drives the wallet's express-card screens under Robolectric against a backend server that
 * ServerSession starts fresh for each test and stops afterwards. Each test opens the stored user's
 * wallet, taps its express-cards row, and builds whichever screen that row launches from the
 * launch intent. Cards are saved through the server's add-card session ahead of time where a list
 * is needed. The tests then check the calls the server recorded, the dialogs shown, and the result
 * code and finishing state each screen leaves.
 */
package product.clicklabs.jugnoo.expresspaymentgateway;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.expresspaymentgateway.activities.AddExpressCard;
import product.clicklabs.jugnoo.expresspaymentgateway.activities.ViewExpressCard;
import product.clicklabs.jugnoo.wallet.PaymentActivity;
import product.clicklabs.jugnoo.wallet.PaymentActivityTest;
import product.clicklabs.jugnoo.wallet.models.WalletAddMoneyState;

@RunWith(RobolectricTestRunner.class)
public class ExpressCardsTest {

	private BackendStandIn server;

	@Before
	public void setUp() throws Exception {
		server = ServerSession.start();
	}

	@After
	public void tearDown() {
		ServerSession.stop(server);
	}

	/** The user enters a card on the gateway page for the server's add-card session. */
	private void saveCard(String last4) throws Exception {
		// Opens the same add-card session the app would, as a form POST that carries only the
		// default access token, so the card is saved without any screen.
		HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + "/add_express_card").openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(("access_token=" + BackendStandIn.DEFAULT_ACCESS_TOKEN).getBytes(StandardCharsets.UTF_8));
		}
		// The "\A" delimiter matches only at the start of input, so next() returns the whole JSON
		// reply as one token; its redirect_url names the session that cardEntered completes.
		String body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		server.cardEntered(new JSONObject(body).getString("redirect_url"), last4, "Visa", "12", "30");
	}

	/**
	 * The stored user opens the wallet from the menu and taps its express cards row, which opens
	 * the card list when cards are saved and the add-card page otherwise; returns that intent.
	 */
	private static Intent fromWallet(Class<?> screen) throws Exception {
		PaymentActivity wallet = PaymentActivityTest.openWallet();
		tap(wallet.findViewById(R.id.relativeLayoutExpress));
		Intent intent = shadowOf(wallet).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Builds the add-card screen from the intent the wallet row launched; fromWallet fails first
	 * if the row opened a different screen.
	 */
	private static AddExpressCard addCard() throws Exception {
		return Robolectric.buildActivity(AddExpressCard.class, fromWallet(AddExpressCard.class)).setup().get();
	}

	private static ViewExpressCard cards() throws Exception {
		return Robolectric.buildActivity(ViewExpressCard.class, fromWallet(ViewExpressCard.class)).setup().get();
	}

	/**
	 * Idling the main looper after the tap runs work the button's handler posted, so a following
	 * check sees its result code, finishing state or follow-up request; the dialog is returned for
	 * checks on its message.
	 */
	private static AlertDialog clickOnLatestAlert(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		tap(dialog.getButton(button));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void addingACardLoadsTheGatewayPageAndReportsSuccess() throws Exception {
		AddExpressCard activity = addCard();
		WebView webView = activity.findViewById(R.id.mWebviewExpress);
		// The gateway page loads only after the add-card call returns, so the test waits for the
		// WebView's first loaded URL.
		ServerSession.waitUntil(() -> shadowOf(webView).getLastLoadedUrl() != null);

		Map<String, String> call = server.lastCall("/add_express_card");
		assertEquals(BackendStandIn.DEFAULT_ACCESS_TOKEN, call.get("access_token"));
		String pageUrl = shadowOf(webView).getLastLoadedUrl();
		// The page must come from the session the server created, which is why its URL starts with
		// the server's own address.
		assertTrue(pageUrl, pageUrl.startsWith(server.getUrl()));

		server.cardEntered(pageUrl, "4242", "Visa", "12", "30");
		// Calling the WebViewClient directly simulates the gateway redirecting to its success
		// page, which the screen reacts to instead of loading.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				"https://panel.example/superadmin-test/app/pages/success.html?card=4242");
		AlertDialog dialog = clickOnLatestAlert(DialogInterface.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.paystack_add_card_success),
				shadowOf(dialog).getMessage().toString());
		// The result is the ordinal of the SUCCESS state, not RESULT_OK, while backing out of the
		// screen returns RESULT_OK.
		assertEquals(WalletAddMoneyState.SUCCESS.getOrdinal(), shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void savedCardsAreListedMasked() throws Exception {
		saveCard("4242");
		saveCard("1881");
		ViewExpressCard activity = cards();
		RecyclerView list = activity.findViewById(R.id.rc_express_cards);
		ServerSession.waitUntil(() -> list.getAdapter().getItemCount() == 2);
		// Without a measure and layout pass the RecyclerView creates no child views, and
		// getChildAt would return null.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 2000);

		assertEquals(BackendStandIn.DEFAULT_ACCESS_TOKEN, server.lastCall("/fetch_express_cards").get("access_token"));
		String first = ((TextView) list.getChildAt(0).findViewById(R.id.tv_card_text)).getText().toString();
		// Only the ending is checked: the masked card text ends in a space and the last four
		// digits, in the order the cards were saved.
		assertTrue(first, first.endsWith(" 4242"));
		String second = ((TextView) list.getChildAt(1).findViewById(R.id.tv_card_text)).getText().toString();
		assertTrue(second, second.endsWith(" 1881"));
	}

	@Test
	public void deletingTheLastCardClosesTheList() throws Exception {
		saveCard("4242");
		ActivityController<ViewExpressCard> controller = Robolectric.buildActivity(ViewExpressCard.class,
				fromWallet(ViewExpressCard.class)).setup();
		controller.recreate(); // the screen is turned first
		// recreate replaces the activity instance, so the live screen is fetched from the
		// controller only after it.
		ViewExpressCard activity = controller.get();
		RecyclerView list = activity.findViewById(R.id.rc_express_cards);
		ServerSession.waitUntil(() -> list.getAdapter().getItemCount() == 1);
		list.measure(0, 0);
		list.layout(0, 0, 1000, 2000);

		tap(list.getChildAt(0).findViewById(R.id.tv_deletecard));
		clickOnLatestAlert(DialogInterface.BUTTON_POSITIVE);
		ServerSession.waitUntil(activity::isFinishing);

		Map<String, String> call = server.lastCall("/delete_express_card");
		// The card id sent for deletion is whatever the server gave the saved card, so only its
		// prefix is checked.
		assertTrue(call.get("card_id"), call.get("card_id").startsWith("card_"));
		assertEquals(BackendStandIn.DEFAULT_ACCESS_TOKEN, call.get("access_token"));
	}

	@Test
	public void failedRequestsOfferRetryAndCancel() throws Exception {
		// Without a network nothing is sent; cancel leaves the add-card screen.
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Intent intent = fromWallet(AddExpressCard.class);
		// The network is dropped only after the wallet row has opened, so the wallet still works
		// and only the add-card screen sees no connection.
		shadowOf(manager).setActiveNetworkInfo(null);
		AddExpressCard add = Robolectric.buildActivity(AddExpressCard.class, intent).setup().get();
		AlertDialog noNet = clickOnLatestAlert(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(add.getString(R.string.connection_lost_desc), shadowOf(noNet).getMessage().toString());
		assertTrue(add.isFinishing());
		// lastCall returns null when the path was never called, which shows the add-card request
		// was never sent.
		assertEquals(null, server.lastCall("/add_express_card"));
	}

	@Test
	public void lostServerShowsConnectionLostAndRetryRefetches() throws Exception {
		saveCard("1881");
		Intent intent = fromWallet(ViewExpressCard.class);
		String url = server.getUrl();
		// The server is stopped after the launch intent is built, so only the card-list screen's
		// fetch meets the lost connection.
		server.stop();
		System.setProperty("dropyn.server.url", url);
		ViewExpressCard activity = Robolectric.buildActivity(ViewExpressCard.class, intent).setup().get();
		ServerSession.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.connection_lost_title), shadowOf(dialog).getTitle().toString());

		// The restarted server starts with no cards, so saving one here makes the retried fetch
		// list exactly one.
		server = ServerSession.start();
		saveCard("4242");
		// Tapping retry on the connection-lost dialog must refetch the list from the restarted
		// server.
		clickOnLatestAlert(DialogInterface.BUTTON_POSITIVE);
		RecyclerView list = activity.findViewById(R.id.rc_express_cards);
		ServerSession.waitUntil(() -> list.getAdapter().getItemCount() == 1);
	}

	@Test
	public void backAsksBeforeAbandoningTheCard() throws Exception {
		AddExpressCard activity = addCard();
		// The test waits for the add-card call so that the back-button prompt appears with the
		// session already open.
		ServerSession.waitUntil(() -> server.lastCall("/add_express_card") != null);
		tap(activity.findViewById(R.id.imageViewBack));
		clickOnLatestAlert(DialogInterface.BUTTON_NEGATIVE);
		// The negative button of the back prompt keeps the user on the card page.
		assertTrue(!activity.isFinishing());
		tap(activity.findViewById(R.id.imageViewBack));
		clickOnLatestAlert(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void errorAndPendingPagesReportFailure() throws Exception {
		String[] pages = {"error.html", "pending.html"};
		int[] messages = {R.string.paystack_add_card_failure, R.string.pending_card_verification};
		// Index i pairs each gateway page with the message it must show; each round builds a new
		// add-card screen.
		for (int i = 0; i < pages.length; i++) {
			AddExpressCard activity = addCard();
			WebView webView = activity.findViewById(R.id.mWebviewExpress);
			// Only the WebViewClient is needed to fake the redirect, so the test waits for the
			// client rather than a loaded page.
			ServerSession.waitUntil(() -> shadowOf(webView).getWebViewClient() != null);
			shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
					"https://panel.example/superadmin-test/app/pages/" + pages[i]);
			AlertDialog dialog = clickOnLatestAlert(DialogInterface.BUTTON_POSITIVE);
			assertEquals(activity.getString(messages[i]), shadowOf(dialog).getMessage().toString());
			// Both error and pending pages end with the FAILURE result, with only the message told
			// apart.
			assertEquals(WalletAddMoneyState.FAILURE.getOrdinal(), shadowOf(activity).getResultCode());
			assertTrue(activity.isFinishing());
		}
	}
}

/*
 * Robolectric tests of how the home screen offers and remembers payment modes. Each test gets a
 * fresh server from ServerSession, may save express cards on it over HTTP, opens home through
 * HomeSession and taps the payment rows. The picked mode is read back from the shared static
 * Data.autoData pickup payment option. Card rows are RecyclerView children, which exist only once
 * the list is measured and laid out, so that is done before any child is read.
 */
package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.expresspaymentgateway.activities.AddExpressCard;

@RunWith(RobolectricTestRunner.class)
public class HomePaymentModesTest {

	/**
	 * Made fresh for each test in setUp and passed to ServerSession.stop in tearDown; saveCard and
	 * the ride steps call it directly.
	 */
	private BackendStandIn server;

	@Before
	public void setUp() throws Exception {
		server = ServerSession.start();
	}

	@After
	public void tearDown() {
		ServerSession.stop(server);
	}

	/** The user has saved a card on the gateway page earlier. */
	private void saveCard(String last4) throws Exception {
		// Posts the default access token to the server's add-card endpoint; the JSON answer
		// carries the redirect_url of the gateway page.
		HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + "/add_express_card").openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(("access_token=" + BackendStandIn.DEFAULT_ACCESS_TOKEN).getBytes(StandardCharsets.UTF_8));
		}
		// The \A delimiter makes next() return the whole response body as a single token.
		String body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		// Fills in the gateway page behind that redirect URL with last4 and fixed card details, so
		// the card is saved for the default token.
		server.cardEntered(new JSONObject(body).getString("redirect_url"), last4, "Visa", "12", "30");
	}

	/** Opens home through the dashboard's rides tile and taps the vehicle panel's payment row. */
	private HomeActivity openPaymentModes() throws Exception {
		HomeActivity activity = HomeSession.openToBook();
		tap(activity.findViewById(R.id.linearLayoutPaymentModeConfirm));
		return activity;
	}

	/**
	 * Returns the resource id that the row's radio drawable was built from, read from the start
	 * compound drawable of the card name. The list is laid out at 1000 by 1000 first so that
	 * getChildAt(position) has a child.
	 */
	private static int radio(RecyclerView cards, int position) {
		cards.measure(0, 0);
		cards.layout(0, 0, 1000, 1000);
		TextView name = cards.getChildAt(position).findViewById(R.id.tvStripeCardName);
		return shadowOf(name.getCompoundDrawablesRelative()[0]).getCreatedFromResId();
	}

	@Test
	public void savedExpressCardsAreListedAndThePickedOneIsUsedAndRemembered() throws Exception {
		saveCard("4242");
		saveCard("1881");
		HomeActivity activity = openPaymentModes();
		Dialog dialog = activity.getPaymentOptionDialog().getDialog();
		LinearLayout modes = dialog.findViewById(R.id.linearLayoutWalletContainer);
		// The dialog lists cash first, then the wallet row, then the card list as the third child.
		assertEquals(R.id.linearLayoutCash, modes.getChildAt(0).getId());
		assertEquals(R.id.relativeLayoutPaytm, modes.getChildAt(1).getId());
		RecyclerView cards = dialog.findViewById(R.id.rvExpressCards);
		assertEquals(cards, modes.getChildAt(2));
		assertEquals(2, cards.getAdapter().getItemCount());
		// Before any pick, the second card's radio is unchecked.
		assertEquals(R.drawable.ic_radio_button_unchecked, radio(cards, 1));

		// Tapping a card row closes the dialog and sets the pickup payment option to express
		// cards.
		tap(cards.getChildAt(1));
		assertFalse(dialog.isShowing());
		assertEquals(PaymentOption.EXPRESS_CARDS.getOrdinal(), (int) Data.autoData.getPickupPaymentOption());

		// Reopening the dialog shows row 1, the card tapped, as checked and row 0 as unchecked, so
		// the pick is remembered.
		tap(activity.findViewById(R.id.linearLayoutPaymentModeConfirm));
		assertEquals(R.drawable.ic_radio_button_unchecked, radio(cards, 0));
		assertEquals(R.drawable.ic_radio_button_checked, radio(cards, 1));
	}

	@Test
	public void bottomPanelPaymentPageListsTheSavedExpressCard() throws Exception {
		saveCard("4242");
		// The bottom panel's payment page is checked on the initial screen, with no drop picked.
		HomeActivity activity = HomeSession.openInitial();
		// Pages of a ViewPager with a FragmentPagerAdapter are tagged android:switcher:<pager
		// id>:<position>, so this finds page 0 of viewPagerBottomPanel.
		View page = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewPagerBottomPanel + ":0").getView();
		LinearLayout modes = page.findViewById(R.id.linearLayoutWalletContainer);
		RecyclerView cards = page.findViewById(R.id.rvExpessCardsSlidingBottom);
		assertEquals(modes, cards.getParent());
		// the add-card row under the cards is the express one
		assertEquals(modes, page.findViewById(R.id.relativeLayoutExpressCard).getParent());
		cards.measure(0, 0);
		cards.layout(0, 0, 1000, 1000);
		assertEquals(1, cards.getAdapter().getItemCount());

		tap(cards.getChildAt(0));
		assertEquals(PaymentOption.EXPRESS_CARDS.getOrdinal(), (int) Data.autoData.getPickupPaymentOption());
	}

	/**
	 * The user's linked Paytm wallet (paytm_enabled from the login) has money, so it is picked;
	 * the ride paid with it ends with a tip to give.
	 */
	@Test
	public void aLinkedWalletWithMoneyIsPickedInTheDialog() throws Exception {
		HomeActivity activity = openPaymentModes();
		tap(activity.getPaymentOptionDialog().getDialog().findViewById(R.id.relativeLayoutPaytm));
		assertEquals(PaymentOption.PAYTM.getOrdinal(), (int) Data.autoData.getPickupPaymentOption());

		// the ride paid so ends with a tip to give: a preset tapped is highlighted
		HomeSession.book(activity);
		// A non-empty session id marks that the server holds the request, which rideToItsEnd's
		// driver then accepts.
		HomeSession.waitUntil(() -> !"".equals(Data.autoData.getSessionId()));
		HomeSession.rideToItsEnd(server);
		TextView firstTip = activity.findViewById(R.id.tvTipFirst);
		tap(firstTip);
		// A tapped tip preset switches its text to white.
		assertEquals(ContextCompat.getColor(activity, R.color.white), firstTip.getCurrentTextColor());
	}

	@Test
	public void withoutSavedCardsTheDialogOffersToAddOne() throws Exception {
		HomeActivity activity = openPaymentModes();
		LinearLayout modes = activity.getPaymentOptionDialog().getDialog().findViewById(R.id.linearLayoutWalletContainer);
		// With no saved card, the third child is the add-card row instead of the card list, and
		// tapping it starts AddExpressCard.
		assertEquals(R.id.relativeLayoutExpressCard, modes.getChildAt(2).getId());
		tap(modes.getChildAt(2));
		assertEquals(AddExpressCard.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}

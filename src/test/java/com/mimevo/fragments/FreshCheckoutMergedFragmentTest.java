/*
 * Robolectric tests of the food checkout, each reached by reordering the latest recent delivery
 * from the food tile. Each test runs against a backend that setUp starts and tearDown stops. The
 * tests drive the UI and then check what the backend recorded through lastCall and orderState.
 * They cover paying by cash, the payable following quantity changes, a saved express card whose
 * payment never arrives, and UPI by address. The helpers tap, settle and openTile are public
 * static and are imported by other test classes, so a change to them affects those classes too.
 */
package com.mimevo.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static product.clicklabs.jugnoo.home.HomeSession.shown;
import static product.clicklabs.jugnoo.home.HomeSession.waitUntil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.home.FreshActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.SignIn;
import product.clicklabs.jugnoo.datastructure.PaymentOption;

@RunWith(RobolectricTestRunner.class)
public class FreshCheckoutMergedFragmentTest {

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
	 * tap delegates to ServerSession.tap and then settles, so any assertion after a tap sees the
	 * delayed main-thread work already run.
	 */
	public static void tap(View view) throws InterruptedException {
		ServerSession.tap(view);
		settle();
	}

	/** Runs the main thread for a while: delayed work and layout passes. */
	public static void settle() throws InterruptedException {
		// The main looper is paused under Robolectric, so idling it for 500 ms of virtual time
		// runs the posted and delayed tasks. The trailing waitUntil has a condition that is always
		// true, so it passes once through ServerSession's wait step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ServerSession.waitUntil(() -> true);
	}

	/** Signs in and opens the service of a dashboard tile. */
	public static FreshActivity openTile(int position) throws Exception {
		// setup() takes the activity through create, start and resume. The intent from
		// SignIn.throughTile picks the dashboard tile by its position, and settle lets the first
		// loads run.
		FreshActivity activity = Robolectric.buildActivity(FreshActivity.class, SignIn.throughTile(position)).setup().get();
		settle();
		return activity;
	}

	/** From the food tile, the latest recent delivery is ordered again. */
	private static FreshActivity reorderLatest() throws Exception {
		FreshActivity activity = openTile(1);
		// The current fragment's root view is the deliveries RecyclerView itself. Its rows appear
		// only after the backend answers, hence the wait.
		RecyclerView deliveries = (RecyclerView) activity.getCurrentFragment().getView();
		waitUntil(() -> deliveries.getChildCount() > 0);
		// Pinning the first row to Spice Hut makes the later item, address and amount checks rest
		// on a known delivery.
		assertEquals("Spice Hut", ((TextView) deliveries.getChildAt(0).findViewById(R.id.tvRestaurantName)).getText().toString());
		tap(deliveries.getChildAt(0));
		// Tapping the row asks for checkout data. The wait holds until the activity has that
		// response, and settle lets the views bind it.
		waitUntil(() -> activity.getUserCheckoutResponse() != null);
		settle();
		return activity;
	}

	/**
	 * row reads a TextView by id from the cart ListView's child at the given position. Only rows
	 * that are laid out exist as children, so the position must be one of those.
	 */
	private static String row(FreshActivity activity, int position, int id) {
		ListView cart = activity.findViewById(R.id.listViewCart);
		return ((TextView) cart.getChildAt(position).findViewById(id)).getText().toString();
	}

	/**
	 * confirm presses the positive button of the most recent dialog, which after buttonPlaceOrder
	 * is the place-order confirmation.
	 */
	private static void confirm() throws InterruptedException {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	@Test
	public void aRecentDeliveryIsOrderedAgainForCash() throws Exception {
		FreshActivity activity = reorderLatest();
		assertEquals("Paneer Wrap", row(activity, 0, R.id.tvItemName));
		assertEquals("2", row(activity, 1, R.id.tvItemQuantity));
		assertEquals("Lake View Road, Sector 9", ((TextView) activity.findViewById(R.id.textViewAddressValue)).getText().toString());

		tap(activity.buttonPlaceOrder);
		confirm();
		waitUntil(() -> shown(R.id.tvOrderNo) != null);
		Map<String, String> order = server.lastCall("/menus/place_order");
		// The cart is sent as JSON of item ids and quantities in cart order: one of 201 and two of
		// 203, matching the rows checked above.
		assertEquals("[{\"item_id\":201,\"quantity\":1},{\"item_id\":203,\"quantity\":2}]", order.get("cart"));
		assertEquals("Home", order.get("delivery_address_type"));
		assertEquals(String.valueOf(PaymentOption.CASH.getOrdinal()), order.get("payment_mode"));
		String orderNo = ((TextView) shown(R.id.tvOrderNo).findViewById(R.id.tvOrderNo)).getText().toString();
		assertEquals("PLACED", server.orderState(Integer.parseInt(orderNo.replaceAll("\\D", ""))));
		// The earlier order, whose id is sent as prev_order_id, is checked as PLACED as well as
		// the new one.
		assertEquals("PLACED", server.orderState(Integer.parseInt(order.get("prev_order_id"))));
	}

	@Test
	public void thePayableFollowsTheQuantities() throws Exception {
		FreshActivity activity = reorderLatest();
		assertTrue(((RecyclerView) activity.findViewById(R.id.listViewOffers)).getAdapter().getItemCount() > 0);
		// 313.5 is 270 of items, plus 30 delivery, plus 5% of 270 (13.5).
		assertTrue(activity.buttonPlaceOrder.getText().toString(), activity.buttonPlaceOrder.getText().toString().endsWith("313.5"));
		ListView cart = activity.findViewById(R.id.listViewCart);
		// Plus on the second row raises its quantity from 2 to 3 and the items from 270 to 330.
		// The payable becomes 330 + 30 + 16.5 = 376.5.
		tap(cart.getChildAt(1).findViewById(R.id.tvItemPlus));
		assertEquals("3", row(activity, 1, R.id.tvItemQuantity));
		assertTrue(activity.buttonPlaceOrder.getText().toString(), activity.buttonPlaceOrder.getText().toString().endsWith("376.5"));
	}

	/** The user has saved a card on the gateway page earlier. */
	private void saveCard() throws Exception {
		// saveCard posts the access token to /add_express_card and reads the whole response, since
		// the \A delimiter reads to the end. It then completes card entry at the returned
		// redirect_url, so the backend holds a saved card before the activity loads.
		HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl() + "/add_express_card").openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(("access_token=" + BackendStandIn.DEFAULT_ACCESS_TOKEN).getBytes(StandardCharsets.UTF_8));
		}
		String body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		server.cardEntered(new JSONObject(body).getString("redirect_url"), "4242", "Visa", "12", "30");
	}

	@Test
	public void anUnpaidCardPaymentEndsInTheFailureDialog() throws Exception {
		saveCard();
		FreshActivity activity = reorderLatest();
		// the express row shows the saved card, which a tap selects: no add-card screen opens
		shadowOf(activity).clearNextStartedActivities();
		tap(activity.findViewById(R.id.relativeLayoutExpressCard));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		assertEquals(PaymentOption.EXPRESS_CARDS, activity.getSelectedPaymentOption());
		tap(activity.buttonPlaceOrder);
		confirm();
		// The payment is never marked received here, so the order stays PAYMENT_PENDING and the
		// failure message is shown.
		waitUntil(() -> shown(R.id.textMessage) != null);
		assertEquals("We have not received your payment",
				((TextView) shown(R.id.textMessage).findViewById(R.id.textMessage)).getText().toString());
		assertEquals(String.valueOf(PaymentOption.EXPRESS_CARDS.getOrdinal()), server.lastCall("/menus/place_order").get("payment_mode"));
		assertEquals("PAYMENT_PENDING", server.orderState(Integer.parseInt(server.lastCall("/menus/order_payment_callback").get("order_id"))));
	}

	/** UPI by the user's address: refused while it is empty; the order waits for the payment and is placed once paid. */
	@Test
	public void aUpiOrderIsPlacedOncePaidAndNeedsAnAddress() throws Exception {
		FreshActivity activity = reorderLatest();
		// Choosing ICICI UPI shows the address field. Placing the order while the field is empty
		// only shows a toast, and no place_order call is made.
		tap(activity.findViewById(R.id.rlIciciUpi));
		EditText address = activity.findViewById(R.id.edtIciciVpa);
		assertTrue(address.isShown());
		tap(activity.buttonPlaceOrder);
		assertEquals(activity.getString(R.string.error_enter_virtual_payment_address), ShadowToast.getTextOfLatestToast());
		assertNull(server.lastCall("/menus/place_order"));

		address.setText("asha@okbank");
		tap(activity.buttonPlaceOrder);
		confirm();
		waitUntil(() -> shown(R.id.btnCheckStatus) != null);
		Dialog request = shown(R.id.btnCheckStatus);
		assertEquals("asha@okbank", server.lastCall("/menus/place_order").get("vpa"));
		// The status dialog's tvMessage holds the order id as plain digits, which the orderState
		// checks below use.
		int orderId = Integer.parseInt(((TextView) request.findViewById(R.id.tvMessage)).getText().toString());
		// asked before it is paid, the server still waits
		tap(request.findViewById(R.id.btnCheckStatus));
		// The check button is disabled while the status request runs. Once it is enabled again,
		// the answer has arrived and the dialog is still open.
		waitUntil(() -> request.findViewById(R.id.btnCheckStatus).isEnabled());
		assertTrue(request.isShowing());
		assertEquals("PAYMENT_PENDING", server.orderState(orderId));

		// paymentReceived marks the order paid. With no further tap, the app closes the request
		// dialog and shows the order number.
		server.paymentReceived(orderId, true);
		waitUntil(() -> shown(R.id.tvOrderNo) != null);
		assertTrue(!request.isShowing());
		assertEquals("PLACED", server.orderState(orderId));
	}
}

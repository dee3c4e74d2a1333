/*
 * A Robolectric test of the store flow. A delivered "fresh" order is recorded in the backend
 * first. The dashboard menu's fifth entry then opens FreshActivity, the recent delivery is
 * reordered, the second delivery slot is picked, and the order is placed. The test reuses tap and
 * settle from FreshCheckoutMergedFragmentTest. It then checks the /fresh/place_order call, the day
 * shown for the delivery, the order state and the wallet balance.
 */
package com.mimevo.fragments;

import static com.mimevo.fragments.FreshCheckoutMergedFragmentTest.settle;
import static com.mimevo.fragments.FreshCheckoutMergedFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static product.clicklabs.jugnoo.home.HomeSession.shown;
import static product.clicklabs.jugnoo.home.HomeSession.waitUntil;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.home.FreshActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Map;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.SignIn;
import product.clicklabs.jugnoo.dashboard.activity.OfferingDashBoards;

@RunWith(RobolectricTestRunner.class)
public class FreshFragmentTest {

	private BackendStandIn server;

	@Before
	public void setUp() throws Exception {
		server = ServerSession.start();
	}

	@After
	public void tearDown() {
		ServerSession.stop(server);
	}

	/** A store delivery ordered again from the store's page, which the menu offers, for a slot of the checkout. */
	@Test
	public void aStoreDeliveryIsOrderedAgainForTheSlotPicked() throws Exception {
		// The arguments after the order kind and the first number are sub-item and quantity pairs:
		// 101 once and 103 twice, as the cart check below confirms.
		server.orderDelivered(BackendStandIn.DEFAULT_ACCESS_TOKEN, "fresh", 101, 1, 103, 2);
		OfferingDashBoards dashboard = Robolectric.buildActivity(OfferingDashBoards.class, SignIn.throughSplash()).setup().get();
		settle();
		ListView menu = SignIn.openMenu(dashboard, R.id.iv_menu);
		assertEquals("Fresh", ((TextView) menu.getAdapter().getView(4, null, menu)).getText().toString());
		ServerSession.tapItem(menu, 4);
		// A one-element array lets the lambda store the started intent, since a lambda can capture
		// only effectively final locals.
		Intent[] next = new Intent[1];
		// Robolectric records the intent that the menu tap starts instead of launching it, so
		// FreshActivity is built from that intent by hand.
		waitUntil(() -> (next[0] = shadowOf(dashboard).getNextStartedActivity()) != null);
		FreshActivity activity = Robolectric.buildActivity(FreshActivity.class, next[0]).setup().get();
		settle();

		RecyclerView deliveries = (RecyclerView) activity.getCurrentFragment().getView();
		waitUntil(() -> deliveries.getChildCount() > 0);
		assertEquals("Green Basket", ((TextView) deliveries.getChildAt(0).findViewById(R.id.tvRestaurantName)).getText().toString());
		tap(deliveries.getChildAt(0));
		waitUntil(() -> activity.getUserCheckoutResponse() != null);
		settle();

		RecyclerView slots = activity.findViewById(R.id.recyclerViewDeliverySlots);
		// At least two slots must exist, because the one at index 1 is picked.
		waitUntil(() -> slots.getChildCount() > 1);
		tap(slots.getChildAt(1));
		// Day and time are read after the tap so they can be compared with what the order sends
		// and shows.
		String day = ((TextView) slots.getChildAt(1).findViewById(R.id.tvSlotDay)).getText().toString();
		String time = ((TextView) slots.getChildAt(1).findViewById(R.id.tvSlotTime)).getText().toString();

		tap(activity.buttonPlaceOrder);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
		waitUntil(() -> shown(R.id.tvOrderNo) != null);
		Map<String, String> order = server.lastCall("/fresh/place_order");
		assertEquals("[{\"sub_item_id\":101,\"quantity\":1},{\"sub_item_id\":103,\"quantity\":2}]", order.get("cart"));
		// The slot id sent, zero-padded to two digits, must equal the first two characters of the
		// slot's time. For example, id 9 gives "09" for a time starting "09".
		assertEquals(time.substring(0, 2), String.format("%02d", Integer.parseInt(order.get("delivery_slot_id"))));
		// the order placed shows the day of its slot
		String date = LocalDate.now().plusDays("Tomorrow".equals(day) ? 1 : 0).toString();
		String delivery = ((TextView) shown(R.id.tvDelivery).findViewById(R.id.tvDelivery)).getText().toString();
		assertTrue(delivery, delivery.startsWith("Delivery on " + date));
		String orderNo = ((TextView) shown(R.id.tvOrderNo).findViewById(R.id.tvOrderNo)).getText().toString();
		assertEquals("PLACED", server.orderState(Integer.parseInt(orderNo.replaceAll("\\D", ""))));
		// items 230 and delivery 20, paid from the Dropyn cash (250) as the checkout counted it
		assertEquals(0, server.walletBalance(BackendStandIn.DEFAULT_ACCESS_TOKEN), 0.001);
	}
}

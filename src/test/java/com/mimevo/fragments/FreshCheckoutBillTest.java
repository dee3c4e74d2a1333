package com.mimevo.fragments;

import static com.mimevo.fragments.FreshCheckoutMergedFragmentTest.openTile;
import static com.mimevo.fragments.FreshCheckoutMergedFragmentTest.settle;
import static com.mimevo.fragments.FreshCheckoutMergedFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static product.clicklabs.jugnoo.home.HomeSession.shown;
import static product.clicklabs.jugnoo.home.HomeSession.waitUntil;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.home.FreshActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.ServerSession;

/**
 * The restaurant checkout's payable against what the server bills, and its offers.
 */
@RunWith(RobolectricTestRunner.class)
public class FreshCheckoutBillTest {

	private BackendStandIn server;

	@Before
	public void setUp() throws Exception {
		server = ServerSession.start();
	}

	@After
	public void tearDown() {
		ServerSession.stop(server);
	}

	/** From the food tile, the latest recent delivery (a wrap and two sodas, 270) is ordered again. */
	private static FreshActivity reorderLatest() throws Exception {
		FreshActivity activity = openTile(1);
		RecyclerView deliveries = (RecyclerView) activity.getCurrentFragment().getView();
		waitUntil(() -> deliveries.getChildCount() > 0);
		tap(deliveries.getChildAt(0));
		waitUntil(() -> activity.getUserCheckoutResponse() != null);
		settle();
		return activity;
	}

	private static String payable(FreshActivity activity) {
		return activity.buttonPlaceOrder.getText().toString();
	}

	@Test
	public void aCashOrderIsBilledThePayableShown() throws Exception {
		FreshActivity activity = reorderLatest();
		// 270 of items, 30 delivery and 5% tax on the items
		assertTrue(payable(activity), payable(activity).endsWith("313.5"));

		tap(activity.buttonPlaceOrder);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
		waitUntil(() -> shown(R.id.tvOrderNo) != null);
		String orderNo = ((TextView) shown(R.id.tvOrderNo).findViewById(R.id.tvOrderNo)).getText().toString();
		assertEquals(313.5, server.orderAmount(Integer.parseInt(orderNo.replaceAll("\\D", ""))), 0.001);
	}

	/** After a quantity change the offer tapped is applied on the server's new answer; tapped again, it is removed. */
	@Test
	public void anOfferAppliedAfterAQuantityChangeIsKeptThenRemoved() throws Exception {
		FreshActivity activity = reorderLatest();
		ListView cart = activity.findViewById(R.id.listViewCart);
		tap(cart.getChildAt(1).findViewById(R.id.tvItemPlus));
		RecyclerView offers = activity.findViewById(R.id.listViewOffers);
		// the first offer: flat 30 off above 200, applied on the answer for the new cart
		tap(offers.getChildAt(0).findViewById(R.id.relative));
		waitUntil(() -> server.lastCall("/menus/user_checkout_data").get("cart").contains("\"quantity\":3"));
		settle();
		assertEquals(30, activity.getPromoCoupon().getAmount(), 0.001);
		// 330 of items less 30, 30 delivery and 5% tax on 300
		assertTrue(payable(activity), payable(activity).endsWith("345"));

		tap(offers.getChildAt(0).findViewById(R.id.relative));
		settle();
		assertTrue(activity.getPromoCoupon().getId() < 0);
		assertTrue(payable(activity), payable(activity).endsWith("376.5"));
	}
}

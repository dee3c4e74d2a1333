package com.mimevo.fragments;

import product.clicklabs.jugnoo.MyApplication;

import com.google.android.gms.maps.model.LatLng;

import android.app.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.mimevo.home.FreshActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class FreshCheckoutMergedFragmentTest {

	private BackendStandIn server;

	@Before
	public void setUp() throws Exception {
		server = ServerSession.start();
		Data.latitude = BackendStandIn.CITY_LATITUDE;
		Data.longitude = BackendStandIn.CITY_LONGITUDE;
	}

	@After
	public void tearDown() {
		ServerSession.stop(server);
	}

	/**
	 * Opens the store's checkout the way the app does: AppSwitcher logs in for the client and starts
	 * FreshActivity, whose saved cart holds two apples; the store page puts the checkout in fragLayout.
	 */
	private FreshActivity openCheckout() throws Exception {
		Prefs.with(RuntimeEnvironment.getApplication()).saveString("cart_" + Data.DEFAULT_APP_TYPE,
				"[{\"sub_item_id\":101,\"sub_item_name\":\"Apples 1 kg\",\"price\":120,\"subItemQuantitySelected\":2}]");
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		MyApplication.getInstance().getAppSwitcher().switchApp(caller, Config.getFreshClientId(),
				new LatLng(Data.latitude, Data.longitude), false);
		ServerSession.waitUntil(() -> shadowOf(caller).peekNextStartedActivity() != null);
		Intent intent = shadowOf(caller).getNextStartedActivity();
		FreshActivity activity = Robolectric.buildActivity(FreshActivity.class, intent).setup().get();
		activity.getSupportFragmentManager().beginTransaction()
				.add(R.id.fragLayout, new FreshCheckoutMergedFragment(), FreshCheckoutMergedFragment.class.getName())
				.addToBackStack(FreshCheckoutMergedFragment.class.getName()).commit();
		ServerSession.waitUntil(() -> activity.getUserCheckoutResponse() != null);
		return activity;
	}

	private static Dialog orderComplete() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.tvOrderNo) != null) {
				return dialog;
			}
		}
		return null;
	}

	@Test
	public void placesTheCartAsACashOrder() throws Exception {
		FreshActivity activity = openCheckout();
		assertEquals("[{\"sub_item_id\":101,\"quantity\":2}]", server.lastCall("/fresh/user_checkout_data").get("cart"));
		ListView cart = activity.findViewById(R.id.listViewCart);
		View row = cart.getAdapter().getView(0, null, cart);
		assertEquals("Apples 1 kg", ((TextView) row.findViewById(R.id.tvItemName)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.tvItemQuantity)).getText().toString());
		SearchResult home = new SearchResult("Home", "12 Lake Road", "", BackendStandIn.CITY_LATITUDE, BackendStandIn.CITY_LONGITUDE);
		home.setId(7);
		Prefs.with(activity).saveString("Home", new Gson().toJson(home));
		activity.findViewById(R.id.relativeLayoutDeliveryAddress).performClick();
		AlertDialog places = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(places.getListView()).performItemClick(0);
		activity.buttonPlaceOrder.performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ServerSession.waitUntil(() -> orderComplete() != null);
		String orderNo = ((TextView) orderComplete().findViewById(R.id.tvOrderNo)).getText().toString();
		assertTrue(orderNo, orderNo.matches("Order no\\. \\d+"));
		Map<String, String> order = server.lastCall("/fresh/place_order");
		assertEquals("[{\"sub_item_id\":101,\"quantity\":2}]", order.get("cart"));
		assertEquals("7", order.get("delivery_address_id"));
		assertEquals(String.valueOf(PaymentOption.CASH.getOrdinal()), order.get("payment_mode"));
		assertEquals("PLACED", server.orderState(Integer.parseInt(orderNo.substring(10))));
	}

	@Test
	public void withoutADeliveryAddressNothingIsOrdered() throws Exception {
		FreshActivity activity = openCheckout();
		activity.buttonPlaceOrder.performClick();
		ServerSession.waitUntil(() -> true);
		assertEquals(activity.getString(R.string.please_select_a_delivery_address), ShadowToast.getTextOfLatestToast());
		assertNull(server.lastCall("/fresh/place_order"));
	}
}

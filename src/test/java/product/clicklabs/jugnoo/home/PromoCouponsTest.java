/*
 * Opens the vehicle panel ready to book, picks the first of the two coupons offered in the coupons
 * dialog, and checks that the offers row shows it. It then books and checks that the ride request
 * sends the coupon as coupon_to_apply.
 */
package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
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

@RunWith(RobolectricTestRunner.class)
public class PromoCouponsTest {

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
	public void aPickedCouponIsSentWithTheRide() throws Exception {
		HomeActivity activity = HomeSession.openToBook();
		tap(activity.findViewById(R.id.linearLayoutOfferConfirm)); // the vehicle panel's offers row
		Dialog coupons = HomeSession.shown(R.id.listViewPromoCoupons);
		ListView list = coupons.findViewById(R.id.listViewPromoCoupons);
		// The dialog's list has no row views until measured and laid out; 2000 pixels of height
		// leaves room for both coupons to get rows.
		list.measure(0, 0);
		list.layout(0, 0, 720, 2000);
		assertEquals(2, list.getAdapter().getCount());
		android.view.View row = list.getChildAt(0);
		assertEquals("20% off on rides", ((TextView) row.findViewById(R.id.textViewOfferName)).getText().toString());
		// The row is selected first, then continue closes the dialog with that choice, which the
		// offers row then shows.
		tap(row.findViewById(R.id.relative));
		tap(coupons.findViewById(R.id.buttonContinue));
		assertEquals("20% off on rides", ((TextView) activity.findViewById(R.id.textViewOffers)).getText().toString());

		HomeSession.book(activity);
		ServerSession.waitUntil(() -> server.lastCall("/request_ride") != null);
		// The ride request carries the picked coupon as "1".
		assertEquals("1", server.lastCall("/request_ride").get("coupon_to_apply"));
	}
}

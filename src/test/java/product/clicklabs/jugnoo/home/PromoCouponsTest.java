package product.clicklabs.jugnoo.home;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

	private static Dialog shown(int viewId) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
				return dialog;
			}
		}
		return null;
	}

	@Test
	public void aPickedCouponIsSentWithTheRide() throws Exception {
		HomeActivity activity = HomeSession.open();
		activity.findViewById(R.id.relativeLayoutOffers).performClick(); // the ride options' offers row
		Dialog coupons = shown(R.id.listViewPromoCoupons);
		ListView list = coupons.findViewById(R.id.listViewPromoCoupons);
		list.measure(0, 0);
		list.layout(0, 0, 720, 2000);
		assertEquals(2, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("20% off on rides", ((TextView) row.findViewById(R.id.textViewOfferName)).getText().toString());
		row.findViewById(R.id.relative).performClick();
		coupons.findViewById(R.id.buttonContinue).performClick();
		assertEquals("20% off on rides", ((TextView) activity.findViewById(R.id.textViewOffers)).getText().toString());

		activity.findViewById(R.id.bt_booknow).performClick();
		ServerSession.waitUntil(() -> shown(R.id.btnOk) != null);
		shown(R.id.btnOk).findViewById(R.id.btnOk).performClick();
		ServerSession.waitUntil(() -> server.lastCall("/request_ride") != null);
		assertEquals("1", server.lastCall("/request_ride").get("coupon_to_apply"));
	}
}

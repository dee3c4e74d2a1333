package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PaymentOption;

@RunWith(RobolectricTestRunner.class)
public class RideEndPaymentTest {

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
	 * With nothing in the wallet, the ride's fare is due at its end; paid online, it stays due
	 * until the payment provider reports the money, and then the screen no longer asks for it.
	 */
	@Test
	public void anAmountDuePaidOnlineIsClearedOnceThePaymentArrives() throws Exception {
		server.setWalletBalance(HomeSession.TOKEN, 0);
		HomeActivity activity = HomeSession.inRide(server);
		int engagement = Integer.parseInt(Data.autoData.getCurrentEngagementId());
		server.driverEndsRide(engagement);
		activity.showUpdateInterrupt(); // the push that tells of the ride's end
		HomeSession.waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_RIDE_END
				&& Data.autoData.getEndRideData() != null);
		assertTrue(Data.autoData.getEndRideData().toPay > 0);

		tap(activity.findViewById(R.id.llPayOnline));
		HomeSession.waitUntil(() -> activity.findViewById(R.id.buttonPayNow) != null);
		tap(activity.findViewById(R.id.buttonPayNow));
		HomeSession.waitUntil(() -> server.lastCall("/initiate_ride_end_payment") != null);
		assertEquals(String.valueOf(PaymentOption.RAZOR_PAY.getOrdinal()),
				server.lastCall("/initiate_ride_end_payment").get("preferred_payment_mode"));

		server.paymentReceived(engagement, true);
		activity.showUpdateInterrupt(); // the push that tells of the payment
		HomeSession.waitUntil(() -> Data.autoData.getEndRideData().toPay == 0);
		View payOnline = activity.findViewById(R.id.llPayOnline);
		HomeSession.waitUntil(() -> !payOnline.isShown());
		assertFalse(activity.findViewById(R.id.cvPayOnline).isShown());
	}
}

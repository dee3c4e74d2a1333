/*
 * Ends a ride with an amount left to pay and checks two ways of paying it.
 * rideEndedWithAnAmountDue empties the wallet, puts the user in a ride, has the driver end it and
 * waits for the end screen with a positive amount. The tests then either pay online and wait for
 * the server's payment report, or pay by UPI and check the intent sent and the logging of its
 * answer.
 */
package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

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

	private HomeActivity rideEndedWithAnAmountDue() throws Exception {
		// With a zero wallet balance the fare is left due at the ride's end, which the assertion
		// below checks.
		server.setWalletBalance(HomeSession.TOKEN, 0);
		HomeActivity activity = HomeSession.inRide(server);
		// The current engagement id is kept as a string and parsed here; a non-numeric id would
		// throw NumberFormatException.
		server.driverEndsRide(Integer.parseInt(Data.autoData.getCurrentEngagementId()));
		HomeSession.waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_RIDE_END
				&& Data.autoData.getEndRideData() != null);
		assertTrue(Data.autoData.getEndRideData().toPay > 0);
		return activity;
	}

	/**
	 * With nothing in the wallet, the ride's fare is due at its end; paid online, it stays due
	 * until the payment provider reports the money, and then the screen no longer asks for it.
	 */
	@Test
	public void anAmountDuePaidOnlineIsClearedOnceThePaymentArrives() throws Exception {
		HomeActivity activity = rideEndedWithAnAmountDue();
		// Taken from the end ride data so that paymentReceived reports for the ride that just
		// ended.
		int engagement = Integer.parseInt(Data.autoData.getEndRideData().engagementId);

		tap(activity.findViewById(R.id.llPayOnline));
		HomeSession.waitUntil(() -> activity.findViewById(R.id.buttonPayNow) != null);
		tap(activity.findViewById(R.id.buttonPayNow));
		HomeSession.waitUntil(() -> server.lastCall("/initiate_ride_end_payment") != null);
		// The payment is started with the ordinal of PaymentOption's online mode as
		// preferred_payment_mode.
		assertEquals(String.valueOf(PaymentOption.RAZOR_PAY.getOrdinal()),
				server.lastCall("/initiate_ride_end_payment").get("preferred_payment_mode"));

		// Until this report the amount stays due; after it, toPay reaches 0 and both pay online
		// views are hidden.
		server.paymentReceived(engagement, true);
		HomeSession.waitUntil(() -> Data.autoData.getEndRideData().toPay == 0);
		View payOnline = activity.findViewById(R.id.llPayOnline);
		HomeSession.waitUntil(() -> !payOnline.isShown());
		assertFalse(activity.findViewById(R.id.cvPayOnline).isShown());
	}

	/** A cash ride's amount due paid by UPI: to the server's UPI id, and the UPI app's answer is logged against the ride. */
	@Test
	public void aUpiPaymentGoesToTheServersIdAndItsAnswerIsLogged() throws Exception {
		HomeActivity activity = rideEndedWithAnAmountDue();
		tap(activity.findViewById(R.id.llPayViaUpi));
		ShadowActivity.IntentForResult upi = shadowOf(activity).getNextStartedActivityForResult();
		// In a UPI link, pa is the payee address and tr the transaction reference; the reference
		// here is the ride's engagement id.
		assertEquals("dropyn@upi", upi.intent.getData().getQueryParameter("pa"));
		assertEquals(Data.autoData.getEndRideData().engagementId, upi.intent.getData().getQueryParameter("tr"));
		// the UPI app answers
		shadowOf(activity).receiveResult(upi.intent, Activity.RESULT_OK,
				new Intent().putExtra("response", "txnId=T42&Status=SUCCESS"));
		HomeSession.waitUntil(() -> server.lastCall("/log_upi_response") != null);
		// The logged answer is filed under the engagement id as order_id.
		assertEquals(Data.autoData.getEndRideData().engagementId, server.lastCall("/log_upi_response").get("order_id"));
	}
}

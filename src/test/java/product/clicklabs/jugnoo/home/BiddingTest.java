package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;

@RunWith(RobolectricTestRunner.class)
public class BiddingTest {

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
	public void aDriversBidIsSelected() throws Exception {
		HomeActivity activity = HomeSession.requested();
		int driver = server.addDriver("Ravi", 1, BackendStandIn.CITY_LATITUDE, BackendStandIn.CITY_LONGITUDE);
		int bid = server.driverBids(HomeSession.TOKEN, driver, 120);
		server.driverBids(HomeSession.TOKEN, server.addDriver("Asha", 1, BackendStandIn.CITY_LATITUDE, BackendStandIn.CITY_LONGITUDE), 130);
		shadowOf(Looper.getMainLooper()).idle(); // the pushes that tell of the bids, in the order sent, before the next poll
		RecyclerView bids = activity.findViewById(R.id.rvBidsIncoming);
		assertEquals(2, bids.getAdapter().getItemCount());
		assertTrue(bids.isShown());
		assertEquals(View.GONE, activity.findViewById(R.id.tvNoBids).getVisibility());
		bids.measure(0, 0);
		bids.layout(0, 0, 1000, 1000);
		View item = bids.getChildAt(0);
		assertEquals("Ravi", ((TextView) item.findViewById(R.id.tvDriverName)).getText().toString());
		tap(item);
		HomeSession.waitUntil(() -> server.lastCall("/select_the_bid") != null);
		assertEquals(String.valueOf(bid), server.lastCall("/select_the_bid").get("engagement_id"));
		assertEquals("ACCEPTED", server.rideState(HomeSession.TOKEN));
	}

	/**
	 * With raising open to the user, the offer of a bid ride is raised once while a driver is
	 * found; the driver who accepts takes the raised offer.
	 */
	@Test
	public void theOfferIsRaisedAndTheAcceptingDriverTakesIt() throws Exception {
		server.setRideOptions(HomeSession.TOKEN, true, false);
		server.setBidRaise(HomeSession.TOKEN, true, 10);
		HomeActivity home = HomeSession.open();
		autoBidChosen(home);
		// the offer starts below the least the region takes, which the user accepts
		tap(home.findViewById(R.id.bt_booknow));
		HomeSession.waitUntil(() -> HomeSession.shown(R.id.btnConfirm) != null);
		tap(HomeSession.shown(R.id.btnConfirm).findViewById(R.id.btnConfirm));
		HomeSession.waitUntil(() -> HomeSession.shown(R.id.btnOk) != null);
		tap(HomeSession.shown(R.id.btnOk).findViewById(R.id.btnOk));
		HomeSession.waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_ASSIGNING
				&& !"".equals(Data.autoData.getSessionId()) && home.findViewById(R.id.bRaiseOfferFare).isShown());
		TextView offer = home.findViewById(R.id.tvRaiseBidValue);
		assertEquals("₹67.00", offer.getText().toString());
		assertFalse(home.findViewById(R.id.bRaiseOfferFare).isEnabled());

		tap(home.findViewById(R.id.tvRaiseFarePlus));
		assertEquals("₹77.00", offer.getText().toString());
		assertEquals("+₹10.00", ((TextView) home.findViewById(R.id.tvRaiseFarePlus)).getText().toString());
		tap(home.findViewById(R.id.bRaiseOfferFare));
		HomeSession.waitUntil(() -> !home.findViewById(R.id.bRaiseOfferFare).isEnabled());
		assertEquals("77", server.lastCall("/request_ride").get("initial_bid_value"));
		// the drop changed while a driver is found, as the ride type allows
		assertTrue(home.findViewById(R.id.tvDropAssigning).isEnabled());
		tap(home.findViewById(R.id.tvDropAssigning));
		HomeSession.pickFromSearch(home, "Railway Station");
		HomeSession.waitUntil(() -> ((TextView) home.findViewById(R.id.tvDropAssigning)).getText().toString().startsWith("Railway Station"));
		assertEquals("Railway Station, Station Road", server.lastCall("/add_drop_location").get("drop_location_address"));

		HomeSession.rideToItsEnd(server);
		assertEquals(77, Data.autoData.getEndRideData().finalFare, 0.001);
	}

	/**
	 * In free roam, the offer field takes the place of the vehicle sheet's offers row, prefilled
	 * at 80% of the fare shown; an empty field is refused, and an offer at or above the least
	 * one is sent with the request as typed.
	 */
	@Test
	public void theOfferTypedOnTheVehicleSheetIsSent() throws Exception {
		server.setRideOptions(HomeSession.TOKEN, true, false);
		HomeActivity home = HomeSession.open();
		View autoBid = autoBidChosen(home);
		EditText field = home.findViewById(R.id.editTextBidValue);
		assertTrue(field.isShown());
		assertFalse(home.findViewById(R.id.linearLayoutOfferConfirm).isShown());
		assertEquals("INR 83", ((TextView) autoBid.findViewById(R.id.tvVehicleFare)).getText().toString());
		assertEquals("66.4", field.getText().toString());

		field.setText("");
		tap(home.findViewById(R.id.bt_booknow));
		assertEquals(home.getString(R.string.error_bid_value), ShadowToast.getTextOfLatestToast());

		field.setText("95");
		tap(home.findViewById(R.id.bt_booknow));
		HomeSession.waitUntil(() -> HomeSession.shown(R.id.btnOk) != null);
		assertNull(HomeSession.shown(R.id.btnConfirm)); // no raise dialog
		tap(HomeSession.shown(R.id.btnOk).findViewById(R.id.btnOk));
		HomeSession.waitUntil(() -> server.lastCall("/request_ride") != null);
		assertEquals("95", server.lastCall("/request_ride").get("initial_bid_value"));
	}

	/** From the start in free roam, the drop is picked and Auto Bid is tapped on the vehicle sheet. */
	private static View autoBidChosen(HomeActivity home) throws Exception {
		HomeSession.waitUntil(() -> home.findViewById(R.id.et_closer_destination).isShown());
		tap(home.findViewById(R.id.relativeLayoutDestSearchBarNew));
		HomeSession.pickFromSearch(home, "Tech Park");
		HomeSession.waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_VEHICLE);
		RecyclerView types = home.findViewById(R.id.recyclerViewVehiclesConfirmRide);
		HomeSession.waitUntil(() -> types.getChildCount() == 4);
		View autoBid = types.getChildAt(3);
		assertEquals("Auto Bid", ((TextView) autoBid.findViewById(R.id.textViewVehicleName)).getText().toString());
		tap(autoBid);
		return autoBid;
	}
}

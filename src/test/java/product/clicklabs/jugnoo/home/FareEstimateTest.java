/*
 * Follows a rider who picks a drop on the home screen and works through the vehicle panel. That
 * panel leads to the fare-estimate screen and back, and on to a booking with a chosen ride type
 * and a note. The checks read the calls the backend server recorded, the labels the screens show,
 * the map shapes the map-fragment shadow captured, and the static passenger screen mode on
 * HomeActivity.
 */
package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import dropyn.stubs.maps.ShadowSupportMapFragment;
import product.clicklabs.jugnoo.FareEstimateActivity;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;

@RunWith(RobolectricTestRunner.class)
public class FareEstimateTest {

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
	public void showsTheFareOfTheDropChosen() throws Exception {
		HomeActivity activity = HomeSession.openInitial();
		HomeSession.pickDrop(activity, "Tech Park");
		// A find_a_driver call carrying op_drop_latitude is one made after the drop was chosen,
		// which the fare depends on.
		HomeSession.waitUntil(() -> server.lastCall("/find_a_driver").containsKey("op_drop_latitude"));
		assertEquals(PassengerScreenMode.P_VEHICLE, HomeActivity.passengerScreenMode);
		assertEquals("Tech Park", ((TextView) activity.findViewById(R.id.textViewDestSearch)).getText().toString());
		// the route to the drop is drawn in the path's colour, with the drop's marker
		HomeSession.waitUntil(() -> ShadowSupportMapFragment.getMarkers().stream().anyMatch(marker -> "End".equals(marker.getTitle())));
		assertEquals(activity.getResources().getColor(R.color.google_path_polyline_color),
				ShadowSupportMapFragment.getPolylines().get(ShadowSupportMapFragment.getPolylines().size() - 1).getColor());

		tap(activity.findViewById(R.id.textVieGetFareEstimateConfirm));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FareEstimateActivity.class.getName(), intent.getComponent().getClassName());
		FareEstimateActivity estimate = Robolectric.buildActivity(FareEstimateActivity.class, intent).setup().get();
		TextView fare = estimate.findViewById(R.id.textViewFare);
		// The en dash appears only once the range arrives from the server, and it marks that the
		// estimate has loaded.
		HomeSession.waitUntil(() -> fare.getText().toString().contains("–"));
		// The drop lies 0.032 degrees north of the city point, and the value is compared as the
		// text String.valueOf gives for that sum.
		assertEquals(String.valueOf(BackendStandIn.CITY_LATITUDE + 0.032), server.lastCall("/get_fare_estimate").get("end_latitude"));
		assertEquals("1", server.lastCall("/get_fare_estimate").get("region_id"));
		assertEquals("₹75 – ₹91", fare.getText().toString());
		assertEquals("Tech Park, Gate 2", ((TextView) estimate.findViewById(R.id.textViewDropAddress)).getText().toString());
		assertTrue(((TextView) estimate.findViewById(R.id.textViewRoute)).getText().toString().contains("km"));

		// Request ride hands the estimate back to the vehicle panel, ready to book
		tap(estimate.findViewById(R.id.buttonRequestRide));
		assertTrue(estimate.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(estimate).getResultCode());
		// the home screen reads the answer's intent
		assertNotNull(shadowOf(estimate).getResultIntent());
		// Robolectric does not pass results between separately built activities, so the estimate's
		// result code and intent are handed back to the home screen by hand.
		shadowOf(activity).receiveResult(intent, shadowOf(estimate).getResultCode(), shadowOf(estimate).getResultIntent());
		HomeSession.waitUntil(() -> true);
		assertEquals(PassengerScreenMode.P_VEHICLE, HomeActivity.passengerScreenMode);
		assertTrue(activity.findViewById(R.id.bt_booknow).isShown());
	}

	/** The vehicle panel shows the drop chosen; the ride type and the note given in it are requested. */
	@Test
	public void theRideTypeAndNoteGivenInTheVehiclePanelAreRequested() throws Exception {
		HomeActivity activity = HomeSession.openInitial();
		HomeSession.pickDrop(activity, "Tech Park");
		HomeSession.waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_VEHICLE
				&& server.lastCall("/find_a_driver").containsKey("op_drop_latitude"));
		HomeSession.waitUntil(() -> true);
		assertEquals("Tech Park, Gate 2", ((TextView) activity.findViewById(R.id.tvDestination)).getText().toString());

		RecyclerView types = activity.findViewById(R.id.recyclerViewVehiclesConfirmRide);
		types.measure(0, 0);
		// Laying out the list 2000 pixels wide creates a child view for each ride type, so
		// getChildAt(2) can reach the car.
		types.layout(0, 0, 2000, 400);
		assertEquals("Car", ((TextView) types.getChildAt(2).findViewById(R.id.textViewVehicleName)).getText().toString());
		// the fare of each ride type to the drop picked
		assertEquals("INR 125", ((TextView) types.getChildAt(2).findViewById(R.id.tvVehicleFare)).getText().toString());
		tap(types.getChildAt(2));
		tap(types.getChildAt(2)); // a second tap leaves no ride type to book
		assertFalse(activity.findViewById(R.id.bt_booknow).isEnabled());
		// A third tap on the same card selects the car again and enables booking once more.
		tap(types.getChildAt(2));
		assertTrue(activity.findViewById(R.id.bt_booknow).isEnabled());
		tap(activity.findViewById(R.id.bt_edit));
		HomeSession.waitUntil(() -> HomeSession.shown(R.id.tvCloserNotes) != null);
		Dialog notes = HomeSession.shown(R.id.tvCloserNotes);
		((EditText) notes.findViewById(R.id.tvCloserNotes)).setText("Gate 2, blue door");
		tap(notes.findViewById(R.id.btSubmitNotes));
		HomeSession.book(activity);
		ServerSession.waitUntil(() -> server.lastCall("/request_ride") != null);
		// The booked region id "3" belongs to the car chosen on the panel, not the "1" that the
		// estimate was asked for.
		assertEquals("3", server.lastCall("/request_ride").get("region_id"));
		assertEquals("Gate 2, blue door", server.lastCall("/request_ride").get("customer_note"));
	}
}

/*
 * Drives the home screen against the server started in setUp and checks two ways a place is
 * chosen: through the pickup search list, and through the saved places panel on the initial
 * screen. Each test opens the screen through HomeSession and waits with HomeSession.waitUntil for
 * the views or server calls it needs. It then asserts on the screen state and on the calls the
 * server recorded. tearDown passes each test's server to ServerSession.stop.
 */
package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static product.clicklabs.jugnoo.ServerSession.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;

@RunWith(RobolectricTestRunner.class)
public class PlaceSearchTest {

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
	 * Scans the recorded calls in order and returns the params of the first /find_a_driver call
	 * that carries a pickup latitude, or null when none has arrived yet, which is why the waits
	 * below compare it with null.
	 */
	private Map<String, String> pickupLookup() {
		for (BackendStandIn.RecordedCall call : server.getCalls()) {
			if (call.path.equals("/find_a_driver") && call.params.containsKey("pickup_latitude")) {
				return call.params;
			}
		}
		return null;
	}

	/**
	 * The home screen opens the pickup search by itself; the place picked becomes the pickup. The
	 * my-location button then shows and brings the map back to the device's position.
	 */
	@Test
	public void picksThePickupFromTheSearchList() throws Exception {
		// The device sits 0.004 north and 0.003 west of the city point, away from the searched
		// place, so the final camera check can tell a return to the device from staying on the
		// pickup.
		Location device = new Location(LocationManager.GPS_PROVIDER);
		device.setLatitude(BackendStandIn.CITY_LATITUDE + 0.004);
		device.setLongitude(BackendStandIn.CITY_LONGITUDE - 0.003);
		device.setAccuracy(10);
		device.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(device);
		HomeActivity activity = HomeSession.open();
		// The search list fragment appears without any tap; searchList returns null until it
		// exists, so the wait covers its creation.
		HomeSession.waitUntil(() -> HomeSession.searchList(activity) != null);
		PlaceSearchListFragment search = HomeSession.searchList(activity);
		((EditText) search.getView().findViewById(R.id.editTextSearch)).setText("Hospital");
		ListView list = search.getView().findViewById(R.id.listViewSearch);
		// Rows appear only after the autocomplete answer, so the count is awaited before the
		// request's input is checked.
		HomeSession.waitUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals("Hospital", server.lastCall("/maps/autocomplete").get("input"));

		tapItem(list, 0);
		// the camera's move sends a lookup of its own, which may reach the server first or last
		HomeSession.waitUntil(() -> pickupLookup() != null);
		HomeSession.waitUntil(() -> true);
		// The expected latitude is the city point plus 0.018, not the device's plus 0.004, so the
		// lookup was made for the tapped result rather than for the device position.
		assertEquals(String.valueOf(BackendStandIn.CITY_LATITUDE + 0.018), pickupLookup().get("pickup_latitude"));
		// Picking a pickup keeps the initial mode and sends no ride request.
		assertEquals(PassengerScreenMode.P_INITIAL, HomeActivity.passengerScreenMode);
		assertNull(server.lastCall("/request_ride"));
		assertEquals("City Hospital", ((TextView) activity.findViewById(R.id.textViewInitialSearch)).getText().toString());

		View myLocation = activity.findViewById(R.id.initialMyLocationBtns);
		HomeSession.waitUntil(myLocation::isShown);
		tap(myLocation);
		// Compares within 1e-6 degrees, since the camera target is a double that need not equal
		// the device latitude exactly.
		HomeSession.waitUntil(() -> Math.abs(activity.googleMap.getCameraPosition().target.latitude - device.getLatitude()) < 1e-6);
		assertEquals(device.getLongitude(), activity.googleMap.getCameraPosition().target.longitude, 1e-6);
	}

	/** The initial screen's places panel lists the saved places; the one tapped becomes the drop. */
	@Test
	public void aSavedPlaceInThePanelIsTheDrop() throws Exception {
		HomeActivity activity = HomeSession.openInitial();
		ListView saved = activity.findViewById(R.id.bottom_places_container).findViewById(R.id.listViewSavedLocations);
		// Waits for more items than header views, so at least one saved place sits below the
		// headers.
		HomeSession.waitUntil(() -> saved.getAdapter() != null && saved.getAdapter().getCount() > saved.getHeaderViewsCount());
		// Measuring and laying out at 720 by 1000 makes the list create its row views, which
		// getChildAt needs; the first child after the headers is the first saved place.
		saved.measure(0, 0);
		saved.layout(0, 0, 720, 1000);
		View row = saved.getChildAt(saved.getHeaderViewsCount());
		String address = ((TextView) row.findViewById(R.id.tvPlaceAddress)).getText().toString();
		tap(row);
		HomeSession.waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_VEHICLE);
		// The row text was read before the tap and must be the drop address with a "Home, " prefix
		// once the tap has set the drop.
		assertEquals("Home, " + Data.autoData.getDropAddress(), address);
		assertEquals(Data.autoData.getDropAddress(), ((TextView) activity.findViewById(R.id.tvDestination)).getText().toString());
	}
}

/*
 * Robolectric tests of AddPlaceActivity, opened three ways: from the edit button of a recent place
 * on the stops screen, from the Save offered by the pickup marker during a ride, and from Add Work
 * on the initial screen's places panel. Each test saves the form, waits for the activity to finish
 * and decodes the place it hands back. It then checks the backend's /add_home_and_work_address
 * call or how the caller reacts to the result. Activities started for a result are built by hand
 * from the recorded intent, and their results are delivered back with receiveResult.
 */
package product.clicklabs.jugnoo;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import dropyn.backend.BackendStandIn;
import dropyn.stubs.maps.ShadowSupportMapFragment;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.HomeSession;
import product.clicklabs.jugnoo.placesearchmultipledestination.activity.PlacesActivity;
import product.clicklabs.jugnoo.room.DBObject;

@RunWith(RobolectricTestRunner.class)
public class AddPlaceActivityTest {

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
	 * handedBack fails unless the result code is RESULT_OK. It decodes the "PLACE" extra from Gson
	 * JSON into a SearchResult.
	 */
	private static SearchResult handedBack(Activity activity) {
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return new Gson().fromJson(shadowOf(activity).getResultIntent().getStringExtra("PLACE"), SearchResult.class);
	}

	/**
	 * The drop of a ride looked at shows among the recent places of the stops screen; its edit
	 * button saves it under the name given.
	 */
	@Test
	public void aRecentPlaceIsSavedUnderTheNameGiven() throws Exception {
		HomeActivity home = HomeSession.openToBook();
		home.onBackPressed();
		// After going back from booking, the wait holds until the static passengerScreenMode
		// becomes P_INITIAL.
		HomeSession.waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_INITIAL);
		// the picked drop is stored off the main thread; the stops screen reads the store once
		ExecutorService io = Executors.newSingleThreadExecutor();
		// Polls the searchLocationDao on a separate thread, up to 3000 times at 10 ms apart (about
		// 30 s), until a stored place appears. get() blocks for each query's result.
		for (int i = 0; i < 3000 && io.submit(DBObject.Companion.getDatabase().searchLocationDao()::getAll).get().isEmpty(); i++) {
			Thread.sleep(10);
		}
		// shutdown frees the executor's thread whether a place appeared or the limit ran out.
		io.shutdown();
		tap(home.findViewById(R.id.et_closer_destination));
		// The tap recorded a start for a result, and PlacesActivity is built from that same intent
		// so it gets its extras.
		PlacesActivity places = Robolectric.buildActivity(PlacesActivity.class, shadowOf(home).getNextStartedActivityForResult().intent)
				.setup().get();
		ListView recent = places.findViewById(R.id.listViewRecentAddresses);
		HomeSession.waitUntil(() -> recent.getAdapter() != null && recent.getAdapter().getCount() > 0);
		// Measuring and laying out at 720 by 1000 gives the ListView real child rows, since
		// getChildAt returns only rows that are laid out.
		recent.measure(0, 0);
		recent.layout(0, 0, 720, 1000);
		View row = null;
		for (int i = 0; i < recent.getChildCount(); i++) {
			// The loop keeps the last row whose address matches. If no row matches, row stays null
			// and the tap below throws.
			if ("Tech Park, Gate 2".equals(((TextView) recent.getChildAt(i).findViewById(R.id.tvPlaceAddress)).getText().toString())) {
				row = recent.getChildAt(i);
			}
		}
		tap(row.findViewById(R.id.ivEdit));
		ShadowActivity.IntentForResult opened = shadowOf(places).getNextStartedActivityForResult();
		AddPlaceActivity activity = Robolectric.buildActivity(AddPlaceActivity.class, opened.intent).setup().get();
		((EditText) activity.findViewById(R.id.editTextName)).setText("Office");
		tap(activity.findViewById(R.id.buttonSave));

		ServerSession.waitUntil(activity::isFinishing);
		SearchResult saved = handedBack(activity);
		assertEquals("Office", saved.getName());
		// A positive id shows the saved place got one, and the same id is first in the user's
		// saved places.
		assertTrue(saved.getId() > 0);
		assertEquals("Tech Park, Gate 2", server.lastCall("/add_home_and_work_address").get("address"));
		assertEquals(saved.getId(), Data.userData.getSavedPlaces().get(0).getId());
	}

	/**
	 * During a ride the pickup's marker offers to save the pickup; Save opens the full form, and
	 * once the place is saved the pickup's marker is back on the map.
	 */
	@Test
	public void thePickupOfARideIsSavedFromItsMarker() throws Exception {
		// With this client setting on for the user, clicking the pickup marker offers to save the
		// place.
		server.setClientSetting(BackendStandIn.DEFAULT_ACCESS_TOKEN, "customer_show_save_location_dialog", 1);
		HomeActivity home = HomeSession.inRide(server);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.map).getView().isShown());
		assertTrue(ShadowSupportMapFragment.clickMarker(pickupMarker()));
		HomeSession.waitUntil(() -> HomeSession.shown(R.id.btnSave) != null);
		// While the save dialog shows, no marker titled "pickup location" is on the map. The wait
		// at the end expects it back.
		assertNull(pickupMarker());
		tap(HomeSession.shown(R.id.btnSave).findViewById(R.id.btnSave));
		ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
		AddPlaceActivity activity = Robolectric.buildActivity(AddPlaceActivity.class, opened.intent).setup().get();
		((EditText) activity.findViewById(R.id.editTextName)).setText("Gym");
		tap(activity.findViewById(R.id.buttonSave));

		ServerSession.waitUntil(activity::isFinishing);
		assertEquals("Gym", handedBack(activity).getName());
		// The result is handed to HomeActivity by hand, because the two activities were built
		// separately and Robolectric does not pass results between them.
		shadowOf(home).receiveResult(opened.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		HomeSession.waitUntil(() -> pickupMarker() != null);
	}

	/**
	 * Returns the first marker titled "pickup location", or null when there is none.
	 */
	private static Marker pickupMarker() {
		for (Marker marker : ShadowSupportMapFragment.getMarkers()) {
			if ("pickup location".equals(marker.getTitle())) {
				return marker;
			}
		}
		return null;
	}

	/**
	 * The initial screen's places panel offers Add Work: the place under the pin is saved as work
	 * and handed back to the panel, which lists it.
	 */
	@Test
	public void workIsThePlaceUnderThePinAndThePanelListsIt() throws Exception {
		HomeActivity home = HomeSession.openInitial();
		ListView saved = home.findViewById(R.id.bottom_places_container).findViewById(R.id.listViewSavedLocations);
		// Waits until the adapter has more items than header views, so the panel's own rows are
		// loaded.
		HomeSession.waitUntil(() -> saved.getAdapter() != null && saved.getAdapter().getCount() > saved.getHeaderViewsCount());
		saved.measure(0, 0);
		saved.layout(0, 0, 720, 1000);
		tap(saved.findViewById(R.id.relativeLayoutAddWork));
		ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
		AddPlaceActivity activity = Robolectric.buildActivity(AddPlaceActivity.class, opened.intent).setup().get();
		TextView addressText = (TextView) activity.findViewById(R.id.textViewAddress);
		// The address under the pin fills in later. Text containing a comma is taken as filled in,
		// and that value is kept to compare with the call and the panel.
		ServerSession.waitUntil(() -> addressText.getText().toString().contains(","));
		String address = addressText.getText().toString();
		tap(activity.findViewById(R.id.buttonSave));

		ServerSession.waitUntil(activity::isFinishing);
		assertEquals(activity.getString(R.string.work), handedBack(activity).getName());
		assertEquals("300", server.lastCall("/add_home_and_work_address").get("place_request_code"));
		assertEquals(address, server.lastCall("/add_home_and_work_address").get("address"));
		shadowOf(home).receiveResult(opened.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		// Scans the adapter for a SearchResult with the same address, skipping header items, which
		// are not SearchResult.
		HomeSession.waitUntil(() -> {
			for (int i = 0; i < saved.getAdapter().getCount(); i++) {
				if (saved.getAdapter().getItem(i) instanceof SearchResult
						&& ((SearchResult) saved.getAdapter().getItem(i)).getAddress().equals(address)) {
					return true;
				}
			}
			return false;
		});
		// The list is laid out again after its rows changed, so isShown reflects them. Once work
		// is saved, the Add Work row is no longer shown.
		saved.layout(0, 0, 720, 1000);
		assertFalse(saved.findViewById(R.id.relativeLayoutAddWork).isShown());
	}
}

/*
 * Tests rides with extra stops chosen on the places and stops screens. Home starts those screens
 * for a result, so each test builds the started activity with Robolectric from the recorded intent
 * and taps through it. It then hands the screen's result code and intent back to the opener with
 * receiveResult, as the system would. pick does the same one level down, for the
 * PlacesSearchActivity opened from a row of PlacesActivity. The checks read the drop and stops
 * from Data.autoData and the parameters the server recorded for /request_ride or
 * /add_drop_location.
 */
package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static product.clicklabs.jugnoo.ServerSession.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MultiStopsActivity;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.placesearchmultipledestination.activity.PlacesActivity;
import product.clicklabs.jugnoo.placesearchmultipledestination.activity.PlacesSearchActivity;

@RunWith(RobolectricTestRunner.class)
public class MultiStopPlacesTest {

	private BackendStandIn server;

	@Before
	public void setUp() throws Exception {
		server = ServerSession.start();
	}

	@After
	public void tearDown() {
		ServerSession.stop(server);
	}

	/** Taps the row's address field, searches the text in the search screen it opens and picks the first place found. */
	private static void pick(PlacesActivity places, RecyclerView rows, int row, String text) throws InterruptedException {
		// RecyclerView row children exist only after measure and layout; the 2000-pixel height
		// leaves room for the rows added later.
		rows.measure(0, 0);
		rows.layout(0, 0, 720, 2000);
		tap(rows.getChildAt(row).findViewById(R.id.et_destination_address));
		ShadowActivity.IntentForResult search = shadowOf(places).getNextStartedActivityForResult();
		PlacesSearchActivity searchActivity = Robolectric.buildActivity(PlacesSearchActivity.class, search.intent).setup().get();
		((EditText) searchActivity.findViewById(R.id.editTextSearch)).setText(text);
		ListView found = searchActivity.findViewById(R.id.listViewSearch);
		// Waits only for some result to appear; unlike HomeSession.pickFromSearch, it does not
		// check that the first address starts with the text.
		HomeSession.waitUntil(() -> found.getAdapter().getCount() > 0);
		tapItem(found, 0);
		// Picking a place finishes the search screen, which by then has set its result.
		assertTrue(searchActivity.isFinishing());
		// Delivers the search result to the places screen, then runs the looper so the result is
		// applied before the next row is used.
		shadowOf(places).receiveResult(search.intent, shadowOf(searchActivity).getResultCode(), shadowOf(searchActivity).getResultIntent());
		HomeSession.waitUntil(() -> true);
	}

	/** From the initial screen, the stops screen takes a stop and the drop, both searched for; a blank row left last is dropped. */
	private static void stopAndDrop(HomeActivity home) throws Exception {
		// The closer-destination field on home starts PlacesActivity for a result.
		tap(home.findViewById(R.id.et_closer_destination));
		ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
		PlacesActivity places = Robolectric.buildActivity(PlacesActivity.class, opened.intent).setup().get();
		RecyclerView rows = places.findViewById(R.id.rvDrops);
		pick(places, rows, 0, "Hospital");
		// The add after row 0 makes room for row 1; the add after row 1 leaves a blank third row
		// for the confirm to drop.
		tap(rows.getChildAt(0).findViewById(R.id.iv_add_drop));
		pick(places, rows, 1, "Station");
		tap(rows.getChildAt(1).findViewById(R.id.iv_add_drop));
		tap(places.findViewById(R.id.btConfirmForMutlipleDestination));
		shadowOf(home).receiveResult(opened.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
		HomeSession.waitUntil(() -> true);
	}

	@Test
	public void aStopAndADropSearchedForAreSentWithTheRide() throws Exception {
		HomeActivity home = HomeSession.openInitial();
		stopAndDrop(home);
		// The last filled row becomes the drop, and the row before it becomes the single stop.
		assertEquals("Railway Station, Station Road", Data.autoData.getDropAddress());
		assertEquals(1, Data.autoData.getMultiDestinations().size());
		assertEquals("City Hospital, Ring Road", Data.autoData.getMultiDestinations().get(0).getAddress());

		HomeSession.book(home);
		ServerSession.waitUntil(() -> server.lastCall("/request_ride") != null);
		assertTrue(server.lastCall("/request_ride").get("multiple_destinations").contains("City Hospital, Ring Road"));
		// CITY_LATITUDE - 0.021 is also sent after Railway Station is picked again in the next
		// test, so it is the station's latitude.
		assertEquals(String.valueOf(BackendStandIn.CITY_LATITUDE - 0.021), server.lastCall("/request_ride").get("op_drop_latitude"));
	}

	/** With stops open to the user, the new search bar's "+" lists the stops; one removed is not sent with the ride. */
	@Test
	public void aStopRemovedFromThePlusIsNotSentWithTheRide() throws Exception {
		// Ride options are set for the default token before home opens, and the test then waits
		// for the closer-destination field to show.
		server.setRideOptions(BackendStandIn.DEFAULT_ACCESS_TOKEN, true, true);
		HomeActivity home = HomeSession.open();
		HomeSession.waitUntil(() -> home.findViewById(R.id.et_closer_destination).isShown());
		stopAndDrop(home);
		// back on the initial screen, the drop and the stop stay in the new search bar
		home.onBackPressed();
		HomeSession.waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_INITIAL);
		// The plus starts MultiStopsActivity for a result; its only row is the stop added by
		// stopAndDrop.
		tap(home.findViewById(R.id.imageViewDropAddNew));
		ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
		MultiStopsActivity stops = Robolectric.buildActivity(MultiStopsActivity.class, opened.intent).setup().get();
		ViewGroup rows = stops.findViewById(R.id.linearLayoutStops);
		assertEquals(1, rows.getChildCount());
		tap(rows.getChildAt(0).findViewById(R.id.imageViewRemoveStop));
		tap(stops.findViewById(R.id.buttonDone));
		shadowOf(home).receiveResult(opened.intent, shadowOf(stops).getResultCode(), shadowOf(stops).getResultIntent());
		HomeSession.waitUntil(() -> true);
		// Removing that row and pressing Done leaves Data.autoData with no stops.
		assertEquals(0, Data.autoData.getMultiDestinations().size());
		// the drop picked again from the new search bar opens the vehicle panel
		tap(home.findViewById(R.id.relativeLayoutDestSearchBarNew));
		HomeSession.pickFromSearch(home, "Railway Station");
		HomeSession.waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_VEHICLE);

		HomeSession.book(home);
		ServerSession.waitUntil(() -> server.lastCall("/request_ride") != null);
		// The removed stop's address must be absent, while the drop latitude sent stays the
		// station's.
		assertFalse(server.lastCall("/request_ride").get("multiple_destinations").contains("City Hospital"));
		assertEquals(String.valueOf(BackendStandIn.CITY_LATITUDE - 0.021), server.lastCall("/request_ride").get("op_drop_latitude"));
	}

	/** With stops open to the user, the ride's drop is changed through the stops screen and sent to the server. */
	@Test
	public void theRidesDropIsChangedThroughTheStopsScreen() throws Exception {
		// With these ride options, the drop click during the ride starts PlacesActivity for a
		// result, marked INRIDE under the class's simple name.
		server.setRideOptions(BackendStandIn.DEFAULT_ACCESS_TOKEN, false, true);
		HomeActivity home = HomeSession.inRide(server);
		int engagement = Integer.parseInt(Data.autoData.getCurrentEngagementId());
		tap(home.findViewById(R.id.relativeLayoutFinalDropLocationClick));
		ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
		assertEquals("INRIDE", opened.intent.getStringExtra(PlacesActivity.class.getSimpleName()));
		PlacesActivity places = Robolectric.buildActivity(PlacesActivity.class, opened.intent).setup().get();
		RecyclerView rows = places.findViewById(R.id.rvDrops);
		pick(places, rows, 0, "Lake View");
		tap(places.findViewById(R.id.btConfirmForMutlipleDestination));
		shadowOf(home).receiveResult(opened.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
		// The changed drop must first be confirmed with OK in a dialog before /add_drop_location
		// is called.
		HomeSession.waitUntil(() -> HomeSession.shown(R.id.btnOk) != null);
		tap(HomeSession.shown(R.id.btnOk).findViewById(R.id.btnOk));
		HomeSession.waitUntil(() -> server.lastCall("/add_drop_location") != null);
		assertEquals(String.valueOf(engagement), server.lastCall("/add_drop_location").get("engagement_id"));
		assertEquals("Lake View Road, Sector 9", server.lastCall("/add_drop_location").get("drop_location_address"));
	}
}

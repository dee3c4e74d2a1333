package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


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
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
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

	/** Taps the row's address field and picks the place in the search screen it opens. */
	private static void pick(PlacesActivity places, RecyclerView rows, int row, SearchResult place) {
		rows.measure(0, 0);
		rows.layout(0, 0, 720, 2000);
		tap(rows.getChildAt(row).findViewById(R.id.et_destination_address));
		ShadowActivity.IntentForResult search = shadowOf(places).getNextStartedActivityForResult();
		PlacesSearchActivity searchActivity = Robolectric.buildActivity(PlacesSearchActivity.class, search.intent).setup().get();
		searchActivity.selectResult(place, PlaceSearchListFragment.PlaceSearchMode.DROP);
		shadowOf(places).receiveResult(search.intent, shadowOf(searchActivity).getResultCode(), shadowOf(searchActivity).getResultIntent());
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void aStopAndADropAreHandedBackAndSentWithTheRide() throws Exception {
		HomeActivity home = HomeSession.openInitial();
		tap(home.findViewById(R.id.et_closer_destination));
		ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
		PlacesActivity places = Robolectric.buildActivity(PlacesActivity.class, opened.intent).setup().get();
		RecyclerView rows = places.findViewById(R.id.rvDrops);

		pick(places, rows, 0, new SearchResult("Market", "Old Market, Main Bazaar", "p1", BackendStandIn.CITY_LATITUDE + 0.01, BackendStandIn.CITY_LONGITUDE, 0));
		rows.layout(0, 0, 720, 2000);
		tap(rows.getChildAt(0).findViewById(R.id.iv_add_drop));
		pick(places, rows, 1, new SearchResult("Station", "Railway Station, Station Road", "p2", BackendStandIn.CITY_LATITUDE - 0.021, BackendStandIn.CITY_LONGITUDE + 0.013, 0));
		tap(places.findViewById(R.id.btConfirmForMutlipleDestination));

		shadowOf(home).receiveResult(opened.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
		assertEquals("Railway Station, Station Road", Data.autoData.getDropAddress());
		assertEquals(1, Data.autoData.getMultiDestinations().size());
		assertEquals("Old Market, Main Bazaar", Data.autoData.getMultiDestinations().get(0).getAddress());

		HomeSession.book(home);
		ServerSession.waitUntil(() -> server.lastCall("/request_ride") != null);
		assertTrue(server.lastCall("/request_ride").get("multiple_destinations").contains("Old Market, Main Bazaar"));
		assertEquals(String.valueOf(BackendStandIn.CITY_LATITUDE - 0.021), server.lastCall("/request_ride").get("op_drop_latitude"));
	}
}

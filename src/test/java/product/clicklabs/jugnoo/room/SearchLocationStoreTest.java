/*
 * Exercises the recent-location store: asynchronous inserts and fetches through DBCoroutine
 * against a fresh in-memory SearchLocationDB, and the shared database from DBObject. Each test
 * gets its own in-memory database, opened before it and closed after. Inserts are awaited by
 * polling the row count. Fetches are awaited by idling the main looper until the callback fires.
 */
package product.clicklabs.jugnoo.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.room.Room;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.room.apis.DBCoroutine;
import product.clicklabs.jugnoo.room.database.SearchLocationDB;
import product.clicklabs.jugnoo.room.model.SearchLocation;

/**
 * The recent-location store as the ride screen fills it and the place search reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class SearchLocationStoreTest {

	/**
	 * A new database for every test, so no rows carry over between tests.
	 */
	private SearchLocationDB db;

	@Before
	public void openStore() {
		// Main-thread queries must be allowed because insertAndWait polls getAll directly on the
		// test thread.
		db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), SearchLocationDB.class)
				.allowMainThreadQueries().build();
	}

	@After
	public void closeStore() {
		db.close();
	}

	/**
	 * The insert runs asynchronously, so this polls the row count for up to 5000 ms. It returns
	 * quietly on timeout, leaving the assertions that follow to catch a missing row.
	 */
	private void insertAndWait(SearchLocation location, int expectedCount) {
		DBCoroutine.Companion.insertSearchLocation(db, location);
		long deadline = System.currentTimeMillis() + 5000;
		while (db.searchLocationDao().getAll().size() != expectedCount && System.currentTimeMillis() < deadline) {
			Thread.yield();
		}
	}

	/**
	 * The callback is delivered through the main looper. The loop sleeps 10 ms and idles the
	 * looper up to 500 times, about 5 s in all, before asserting an answer came.
	 */
	private List<SearchLocation> fetch() throws InterruptedException {
		final List<SearchLocation> fetched = new ArrayList<>();
		// A one-element array lets the anonymous callback set the flag the enclosing method reads.
		final boolean[] answered = {false};
		DBCoroutine.Companion.getAllSearchLocations(db, new DBCoroutine.SearchLocationCallback() {
			@Override
			public void onSearchLocationsFetched(List<? extends SearchLocation> searchLocation) {
				fetched.addAll(searchLocation);
				answered[0] = true;
			}
		});
		for (int i = 0; i < 500 && !answered[0]; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("the store answers on the main thread", answered[0]);
		return fetched;
	}

	@Test
	public void recentLocationsComeNewestFirstAndAPlaceIsKeptOnce() throws InterruptedException {
		insertAndWait(new SearchLocation(30.70, 76.70, "", "Pickup street", "0", 1000L, 0), 1);
		// The second place has a different position, address and place id, so the count rises to
		// 2.
		insertAndWait(new SearchLocation(30.80, 76.80, "", "Drop square", "12", 2000L, 1), 2);
		// The first place again, later: it replaces its older entry and moves to the top.
		insertAndWait(new SearchLocation(30.70, 76.70, "", "Pickup street", "0", 3000L, 0), 2);

		// After the re-insert, the repeated place must come first and the other second, with no
		// duplicate row.
		List<SearchLocation> recent = fetch();
		assertEquals(2, recent.size());
		assertEquals("Pickup street", recent.get(0).getAddress());
		assertEquals("Drop square", recent.get(1).getAddress());
		assertEquals("12", recent.get(1).getPlaceId());
	}

	@Test
	public void aClosedStoreIsOpenedAgainOnTheNextRequest() {
		// Repeated calls return the same instance while it stays open.
		SearchLocationDB first = DBObject.Companion.getDatabase();
		assertNotNull(first);
		assertSame(first, DBObject.Companion.getDatabase());

		// Once closed, the next request must build a new database. The test closes that one too,
		// so no open instance is left behind.
		first.closeDatabase();
		SearchLocationDB second = DBObject.Companion.getDatabase();
		assertNotSame(first, second);
		assertNotNull(second);
		second.closeDatabase();
	}
}

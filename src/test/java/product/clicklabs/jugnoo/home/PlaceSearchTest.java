package product.clicklabs.jugnoo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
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

	private static PlaceSearchListFragment searchList(HomeActivity activity) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof PlaceSearchListFragment && fragment.getView() != null) {
				return (PlaceSearchListFragment) fragment;
			}
		}
		return null;
	}

	private Map<String, String> pickupLookup() {
		for (BackendStandIn.RecordedCall call : server.getCalls()) {
			if (call.path.equals("/find_a_driver") && call.params.containsKey("pickup_latitude")) {
				return call.params;
			}
		}
		return null;
	}

	/** The home screen opens the pickup search by itself; the place picked becomes the pickup. */
	@Test
	public void picksThePickupFromTheSearchList() throws Exception {
		HomeActivity activity = HomeSession.open();
		HomeSession.waitUntil(() -> searchList(activity) != null);
		PlaceSearchListFragment search = searchList(activity);
		((EditText) search.getView().findViewById(R.id.editTextSearch)).setText("Hospital");
		ListView list = search.getView().findViewById(R.id.listViewSearch);
		HomeSession.waitUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals("Hospital", server.lastCall("/maps/autocomplete").get("input"));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// the camera's move sends a lookup of its own, which may reach the server first or last
		HomeSession.waitUntil(() -> pickupLookup() != null);
		HomeSession.waitUntil(() -> true);
		assertEquals(String.valueOf(BackendStandIn.CITY_LATITUDE + 0.018), pickupLookup().get("pickup_latitude"));
		assertEquals(PassengerScreenMode.P_INITIAL, HomeActivity.passengerScreenMode);
		assertNull(server.lastCall("/request_ride"));
		assertEquals("City Hospital", ((TextView) activity.findViewById(R.id.textViewInitialSearch)).getText().toString());
	}
}

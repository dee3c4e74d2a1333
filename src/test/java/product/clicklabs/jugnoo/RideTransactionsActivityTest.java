package product.clicklabs.jugnoo;

import static com.mimevo.fragments.FreshCheckoutMergedFragmentTest.settle;
import static product.clicklabs.jugnoo.home.HomeSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
import product.clicklabs.jugnoo.dashboard.activity.OfferingDashBoards;

@RunWith(RobolectricTestRunner.class)
public class RideTransactionsActivityTest {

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
	 * Reads a TextView's text inside a bound row; the id must belong to a TextView in that row.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void historyInTheMenuListsTheUsersOrders() throws Exception {
		OfferingDashBoards dashboard = Robolectric.buildActivity(OfferingDashBoards.class, SignIn.throughSplash()).setup().get();
		settle();
		ListView menu = SignIn.openMenu(dashboard, R.id.iv_menu);
		// The entry is taken from the laid-out list by its position, 2, and checked to read
		// History before that position is tapped.
		View history = menu.getChildAt(2);
		assertEquals("History", ((TextView) history).getText().toString());
		ServerSession.tapItem(menu, 2);
		Intent intent = shadowOf(dashboard).getNextStartedActivity();
		RideTransactionsActivity activity = Robolectric.buildActivity(RideTransactionsActivity.class, intent).setup().get();
		// The history screen's list is the first child of the content root rather than a view
		// looked up by id.
		RecyclerView orders = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		waitUntil(() -> orders.getChildCount() > 0);

		// lastCall gives the parameters of the latest request to that path; the history is asked
		// for with product type "0".
		assertEquals("0", server.lastCall("/order_history").get("product_type"));
		assertEquals(1, orders.getAdapter().getItemCount());
		// The single order's name, address and time are read from the first bound row.
		assertEquals("Spice Hut", text(orders.getChildAt(0), R.id.tvRestaurantName));
		assertEquals("MG Road, Sector 4", text(orders.getChildAt(0), R.id.tvRestaurantAddress));
		assertEquals("07:45 PM", text(orders.getChildAt(0), R.id.tvOrderTime));
	}
}

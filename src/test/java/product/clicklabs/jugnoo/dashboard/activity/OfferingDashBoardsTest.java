package product.clicklabs.jugnoo.dashboard.activity;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static product.clicklabs.jugnoo.ServerSession.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.home.FreshActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.SignIn;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.promotion.PromotionActivity;

@RunWith(RobolectricTestRunner.class)
public class OfferingDashBoardsTest {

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
	 * getChildAt returns only laid-out rows, so the list must be measured and laid out before this
	 * helper is used.
	 */
	private static String text(RecyclerView list, int position, int id) {
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	@Test
	public void loginOpensTheDashboardWithTheUsersTilesAndRideTileOpensHome() throws Exception {
		Intent intent = SignIn.throughSplash();
		assertEquals(OfferingDashBoards.class.getName(), intent.getComponent().getClassName());
		// The dashboard receives the access token the splash logged in with as an intent extra.
		assertEquals(BackendStandIn.DEFAULT_ACCESS_TOKEN, intent.getStringExtra("access_token"));
		Map<String, String> login = server.lastCall("/login_using_access_token");
		// The splash logs in with the autos client id.
		assertEquals(Config.getAutosClientId(), login.get("client_id"));

		OfferingDashBoards activity = Robolectric.buildActivity(OfferingDashBoards.class, intent).setup().get();
		assertEquals("Asha Verma", ((TextView) activity.findViewById(R.id.tvSubHeadingWelcome)).getText().toString());
		String cash = ((TextView) activity.findViewById(R.id.tv_cash_amount)).getText().toString();
		// The cash text may carry a currency prefix, so only its ending is compared with the
		// stored wallet balance.
		assertEquals(true, cash.endsWith(String.valueOf(Data.userData.getWalletBalance())));
		// the dashboard shows with its menu closed; the menu button opens the user's menu
		assertFalse(activity.findViewById(R.id.listViewMenu).isShown());
		ListView menu = SignIn.openMenu(activity, R.id.iv_menu);
		assertEquals("Asha Verma", ((TextView) activity.findViewById(R.id.textViewMenuUserName)).getText().toString());
		// The drawer lists four entries, Offers being the one at position 1.
		assertEquals(4, menu.getAdapter().getCount());
		assertEquals("Offers", ((TextView) menu.getAdapter().getView(1, null, menu)).getText().toString());
		tapItem(menu, 1);
		assertEquals(PromotionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		RecyclerView tiles = activity.findViewById(R.id.rvOffering);
		// Without a measure and layout pass the RecyclerView creates no child views; 1000 by 3000
		// pixels leaves room for every tile.
		tiles.measure(0, 0);
		tiles.layout(0, 0, 1000, 3000);
		// Three tiles always show, plus one each when delivery or feed is enabled: with both flags
		// at 1 the count is 5, with neither it is 3.
		int expected = 3 + (Data.userData.getDeliveryCustomerEnabled() == 1 ? 1 : 0) + (Data.userData.getFeedEnabled() == 1 ? 1 : 0);
		assertEquals(expected, tiles.getAdapter().getItemCount());
		assertEquals(activity.getString(R.string.rides), text(tiles, 0, R.id.tvOfferingTitle));

		tap(tiles.getChildAt(0));
		// peekNextStartedActivity leaves the intent in the queue so the assertion below can still
		// take it.
		ServerSession.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineSwitchAsksToRetryAndRetryOpensHome() throws Exception {
		OfferingDashBoards activity = Robolectric.buildActivity(OfferingDashBoards.class, SignIn.throughSplash()).setup().get();
		RecyclerView tiles = activity.findViewById(R.id.rvOffering);
		tiles.measure(0, 0);
		tiles.layout(0, 0, 1000, 3000);
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is saved so it can be restored before the retry.
		NetworkInfo network = manager.getActiveNetworkInfo();
		// A null active network makes the app treat the device as offline.
		shadowOf(manager).setActiveNetworkInfo(null);
		tap(tiles.getChildAt(0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.connection_lost_desc), shadowOf(dialog).getMessage().toString());
		// While offline the tap only shows the dialog and starts nothing.
		assertNull(shadowOf(activity).peekNextStartedActivity());

		shadowOf(manager).setActiveNetworkInfo(network);
		// The positive button retries with the network back, which goes on to the home screen.
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		ServerSession.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** The movers and packers tile logs in for its client and opens that client's screen. */
	@Test
	public void theMoversTileOpensItsClient() throws Exception {
		OfferingDashBoards activity = Robolectric.buildActivity(OfferingDashBoards.class, SignIn.throughSplash()).setup().get();
		RecyclerView tiles = activity.findViewById(R.id.rvOffering);
		tiles.measure(0, 0);
		tiles.layout(0, 0, 1000, 3000);
		// Tile 3 is the movers and packers tile.
		assertEquals(activity.getString(R.string.mover_packer), text(tiles, 3, R.id.tvOfferingTitle));
		tap(tiles.getChildAt(3));
		ServerSession.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		// This tile's tap sends a second login request, using the feed client id instead of the
		// autos one.
		assertEquals(Config.getFeedClientId(), server.lastCall("/login_using_access_token").get("client_id"));
		assertEquals(FreshActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Config.getFeedClientId(), next.getStringExtra("last_opened_client_id"));
	}
}

/*
 * Checks two ways of reaching another screen through a deep-link index handled by the home screen.
 * In one, an announcement push holds the index. In the other, a support chat's action payload is
 * handed over as a new intent. Each check reads the intent the home screen started next, its
 * target class and its extras.
 */
package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.RideTransactionsActivity;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;
import product.clicklabs.jugnoo.datastructure.ProductType;
import product.clicklabs.jugnoo.wallet.PaymentActivity;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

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
	public void aPushWithAnIndexAndNoUrlOpensTheWallet() throws Exception {
		// The announcement is registered before the home screen opens, so it is already waiting
		// when the screen first loads.
		server.announces("Cash added", "Open", AppLinkIndex.JUGNOO_CASH.getOrdinal());
		HomeActivity activity = HomeSession.open();
		HomeSession.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		tap(dialog.findViewById(R.id.button));

		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertNotNull(opened);
		assertEquals(PaymentActivity.class.getName(), opened.getComponent().getClassName());
		// Once handled, the stored deep-link index is reset to -1, so the link does not fire a
		// second time.
		assertEquals(-1, Data.deepLinkIndex);
	}

	/** A support chat's ride-history action, handed to the home screen, opens the history of the order it names. */
	@Test
	public void aRideHistoryActionOpensTheHistoryOfItsOrder() throws Exception {
		HomeActivity activity = HomeSession.open();
		// The payload is JSON in the intent extra; its deep_index chooses the screen, and its
		// reference_id becomes the order to open.
		activity.onNewIntent(new Intent(activity, HomeActivity.class).putExtra("FUGU_CUSTOM_ACTION_PAYLOAD",
				"{\"deep_index\":" + AppLinkIndex.RIDE_HISTORY.getOrdinal() + ",\"reference_id\":1042}"));

		Intent history = shadowOf(activity).getNextStartedActivity();
		assertEquals(RideTransactionsActivity.class.getName(), history.getComponent().getClassName());
		// The reference_id of 1042 from the payload arrives as the order_id extra.
		assertEquals(1042, history.getIntExtra("order_id", 0));
		assertEquals(ProductType.FEED.getOrdinal(), history.getIntExtra("product_type", -1));
	}
}

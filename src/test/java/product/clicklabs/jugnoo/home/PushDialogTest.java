package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.datastructure.PushFlags;
import product.clicklabs.jugnoo.utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class PushDialogTest {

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
	public void theStoredPushIsShownAndItsLinkOpened() throws Exception {
		Prefs.with(RuntimeEnvironment.getApplication()).saveString("push_dialog_content",
				"{\"show_dialog\":1,\"title\":\"Weekend offer\",\"message\":\"Rides at half price\","
						+ "\"button_text\":\"See more\",\"url\":\"https://example.org/offer\"}");
		HomeActivity activity = HomeSession.open();
		HomeSession.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Rides at half price", ((TextView) dialog.findViewById(R.id.textViewMessage)).getText().toString());

		tap(dialog.findViewById(R.id.button));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://example.org/offer", opened.getDataString());
		assertEquals("{}", Prefs.with(activity).getString("push_dialog_content", ""));
	}

	/** A Paytm recharge push, as the push service hands it on, asks the user; accepting it is sent. */
	@Test
	public void anAcceptedPaytmRechargeIsSent() throws Exception {
		String transfer = server.paytmRechargeStarted(HomeSession.TOKEN, "Ravi", "9876500000", 150);
		HomeActivity activity = HomeSession.open();
		Intent push = new Intent("fatafat-cart-broadcast");
		push.putExtra("flag", PushFlags.INITIATE_PAYTM_RECHARGE.getOrdinal());
		push.putExtra("message", "{\"transfer_id\":\"" + transfer + "\",\"transfer_sender_name\":\"Ravi\","
				+ "\"transfer_phone\":\"9876500000\",\"transfer_amount\":\"150\"}");
		LocalBroadcastManager.getInstance(activity).sendBroadcast(push);
		HomeSession.waitUntil(() -> HomeSession.shown(R.id.textHead) != null);
		Dialog recharge = HomeSession.shown(R.id.textHead);
		assertEquals(activity.getString(R.string.paytm_recharge), ((TextView) recharge.findViewById(R.id.textHead)).getText().toString());

		tap(recharge.findViewById(R.id.btnOk));
		HomeSession.waitUntil(() -> server.lastCall("/paytm/recharge_response") != null && !recharge.isShowing());
		assertEquals(transfer, server.lastCall("/paytm/recharge_response").get("transfer_id"));
		assertEquals("1", server.lastCall("/paytm/recharge_response").get("status"));
		assertEquals(null, Data.userData.getPaytmRechargeInfo());
	}
}

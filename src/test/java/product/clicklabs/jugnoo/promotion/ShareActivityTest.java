package product.clicklabs.jugnoo.promotion;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.HomeSession;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	private BackendStandIn server;

	@After
	public void tearDown() {
		// The guard keeps tearDown from passing a null server to ServerSession.stop when the start
		// never happened.
		if (server != null) {
			ServerSession.stop(server);
		}
	}

	/**
	 * Unwraps the intent a chooser carries in EXTRA_INTENT and asserts it is a send, so callers
	 * can read its text.
	 */
	private static Intent sharedText(Intent chooser) {
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		return sent;
	}

	/** A push's invite link opens the invite screen, whose button offers the apps to share with. */
	@Test
	public void anInviteLinkOpensTheInviteWhoseButtonShares() throws Exception {
		server = ServerSession.start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		server.announces("Invite friends", "Invite", AppLinkIndex.INVITE_AND_EARN.getOrdinal());
		HomeActivity home = HomeSession.open();
		// The announcement is shown as a dialog once home has loaded, so the test waits until one
		// is actually showing before tapping its button.
		HomeSession.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.button));
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
		ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		// Building the share screen must start nothing by itself; only the button tap below may
		// open the chooser.
		assertNull(shadowOf(activity).getNextStartedActivity());
		tap(activity.findViewById(R.id.buttonShare));
		// The shared text is read from the chooser's wrapped send intent and must mention the
		// app's name.
		assertTrue(sharedText(shadowOf(activity).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT)
				.contains(activity.getString(R.string.app_name)));
	}
}

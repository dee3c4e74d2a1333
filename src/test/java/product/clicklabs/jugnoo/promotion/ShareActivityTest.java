package product.clicklabs.jugnoo.promotion;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dropyn.mobile.app.R;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	private static Intent sharedText(Intent chooser) {
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		return sent;
	}

	@Test
	public void aReferralLinkOffersTheAppsAtOnce() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
				.putExtra("share_activity_from_deep_link", true);
		ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		assertTrue(sharedText(shadowOf(activity).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT)
				.contains(activity.getString(R.string.app_name)));
	}

	@Test
	public void otherwiseTheInviteButtonDoes() {
		ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
		assertNull(shadowOf(activity).getNextStartedActivity());
		tap(activity.findViewById(R.id.buttonShare));
		sharedText(shadowOf(activity).getNextStartedActivity());
	}
}

package product.clicklabs.jugnoo.support;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.config.Config;

@RunWith(RobolectricTestRunner.class)
public class SupportScreensTest {

	@Test
	public void supportAboutABadRideDialsTheSupportNumber() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupportActivity.class)
				.putExtra("FromBad", 1).putExtra("engagement_id", 41);
		SupportActivity activity = Robolectric.buildActivity(SupportActivity.class, intent).setup().get();
		assertEquals(activity.getString(R.string.sorry_about_your_ride),
				((TextView) activity.findViewById(R.id.textViewSupportTitle)).getText().toString());
		assertEquals(activity.getString(R.string.ride_id_format, 41),
				((TextView) activity.findViewById(R.id.textViewSupportRide)).getText().toString());

		tap(activity.findViewById(R.id.buttonCallSupport));
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + Config.getSupportNumber(activity), dial.getDataString());
	}

	@Test
	public void theMailGoesToSupportOnlyWithAMessage() {
		SupportMailActivity activity = Robolectric.buildActivity(SupportMailActivity.class).setup().get();
		tap(activity.findViewById(R.id.buttonSend));
		assertNull(shadowOf(activity).getNextStartedActivity());

		((EditText) activity.findViewById(R.id.editTextMessage)).setText("My receipt is missing");
		tap(activity.findViewById(R.id.buttonSend));
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:" + activity.getString(R.string.support_email), mail.getDataString());
		assertEquals("My receipt is missing", mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}

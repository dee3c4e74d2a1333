package product.clicklabs.jugnoo.tutorials.newtutorials.activities;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivitesTest {

	@Test
	public void showsTheServersTutorialAndRemembersASkip() {
		Prefs.with(RuntimeEnvironment.getApplication()).saveString("customer_tutorial_banner_text", "Book a ride in two taps");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TutorialActivites.class)
				.putExtra(TutorialActivites.class.getSimpleName().concat("position"), "FIRST_LOGIN");
		TutorialActivites activity = Robolectric.buildActivity(TutorialActivites.class, intent).setup().get();
		assertEquals("Book a ride in two taps", ((TextView) activity.findViewById(R.id.textViewTutorialText)).getText().toString());

		tap(activity.findViewById(R.id.buttonSkip));
		assertTrue(Prefs.with(activity).getBoolean("tutorial_skipped", false));
		assertTrue(activity.isFinishing());
	}
}

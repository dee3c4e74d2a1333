package product.clicklabs.jugnoo.tutorials.newtutorials.activities;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.HomeSession;
import product.clicklabs.jugnoo.utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivitesTest {

	private BackendStandIn server;

	@Before
	public void setUp() throws Exception {
		server = ServerSession.start();
	}

	@After
	public void tearDown() {
		ServerSession.stop(server);
	}

	/** With a tutorial text from the server, the home screen opens the tutorial; a skip is remembered. */
	@Test
	public void showsTheServersTutorialAndRemembersASkip() throws Exception {
		// Setting this client value for the default user is what makes home start the tutorial
		// with this text.
		server.setClientSetting(BackendStandIn.DEFAULT_ACCESS_TOKEN, "customer_tutorial_banner_text", "Book a ride in two taps");
		HomeActivity home = HomeSession.open();
		// The tutorial is the first activity home starts, so the next started intent is built as
		// TutorialActivites.
		Intent intent = shadowOf(home).getNextStartedActivity();
		TutorialActivites activity = Robolectric.buildActivity(TutorialActivites.class, intent).setup().get();
		assertEquals("Book a ride in two taps", ((TextView) activity.findViewById(R.id.textViewTutorialText)).getText().toString());

		tap(activity.findViewById(R.id.buttonSkip));
		// Skip must store tutorial_skipped as true in Prefs and close the tutorial.
		assertTrue(Prefs.with(activity).getBoolean("tutorial_skipped", false));
		assertTrue(activity.isFinishing());
	}
}

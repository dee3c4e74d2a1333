/*
 * Sets the tutorial banner text through a server client setting and checks that the home screen
 * shows it and that tapping it opens a paged dialog. The dialog starts on the first of five pages
 * and moves on with its next button.
 */
package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.ServerSession;

@RunWith(RobolectricTestRunner.class)
public class TutorialBannerTest {

	private BackendStandIn server;

	@Before
	public void setUp() throws Exception {
		server = ServerSession.start();
	}

	@After
	public void tearDown() {
		ServerSession.stop(server);
	}

	/** The tutorial banner the operator set shows on the home screen and opens the tutorial's pages. */
	@Test
	public void theTutorialBannerOpensTheTutorialPages() throws Exception {
		server.setClientSetting(HomeSession.TOKEN, "customer_tutorial_banner_text", "How to book a ride");
		HomeActivity activity = HomeSession.openInitial();
		TextView banner = activity.findViewById(R.id.tvTutorialBanner);
		assertEquals("How to book a ride", banner.getText().toString());
		tap(banner);
		// The pages dialog is found by its next button, since HomeSession.shown looks dialogs up
		// by a view they hold.
		HomeSession.waitUntil(() -> HomeSession.shown(R.id.btnNext) != null);
		Dialog pages = HomeSession.shown(R.id.btnNext);
		assertEquals("Auto", ((TextView) pages.findViewById(R.id.tvTitle)).getText().toString());
		// The page line is built from the page_of_format string with page 1 of 5, so it follows
		// the app's string resources.
		assertEquals(activity.getString(R.string.page_of_format, 1, 5), ((TextView) pages.findViewById(R.id.tvPage)).getText().toString());
		tap(pages.findViewById(R.id.btnNext));
		// One tap on next moves to the second page's title.
		assertEquals("Bike", ((TextView) pages.findViewById(R.id.tvTitle)).getText().toString());
	}
}

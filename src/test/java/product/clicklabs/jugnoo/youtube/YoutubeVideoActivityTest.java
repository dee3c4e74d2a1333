package product.clicklabs.jugnoo.youtube;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.HomeSession;
import product.clicklabs.jugnoo.utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class YoutubeVideoActivityTest {

	/**
	 * Assigned inside the test and stopped by tearDown, which has no null check.
	 */
	private BackendStandIn server;

	@After
	public void tearDown() {
		ServerSession.stop(server);
	}

	/** With a tutorial video from the server, the home screen plays it; a skip is remembered. */
	@Test
	public void homePlaysTheServersTutorialVideoAndRemembersASkip() throws Exception {
		server = ServerSession.start();
		// with the location granted, no permission request comes before the screens the test opens
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		String url = "https://video.example/watch?v=intro";
		// The URL set for the default user is what the video screen's web view must load
		// unchanged.
		server.setTutorialVideo(BackendStandIn.DEFAULT_ACCESS_TOKEN, url);
		HomeActivity home = HomeSession.open();
		// The video screen is the first activity home starts in this setup.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(YoutubeVideoActivity.class.getName(), intent.getComponent().getClassName());
		YoutubeVideoActivity activity = Robolectric.buildActivity(YoutubeVideoActivity.class, intent).setup().get();
		assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webViewVideo)).getLastLoadedUrl());

		tap(activity.findViewById(R.id.buttonSkip));
		// Skip must store sp_youtube_tutorial_skipped as true in Prefs and close the video screen.
		assertTrue(Prefs.with(activity).getBoolean("sp_youtube_tutorial_skipped", false));
		assertTrue(activity.isFinishing());
	}
}

package product.clicklabs.jugnoo.youtube;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.utils.Prefs;

@RunWith(RobolectricTestRunner.class)
public class YoutubeVideoActivityTest {

	@Test
	public void playsTheVideoAndRemembersASkip() {
		String url = "https://video.example/watch?v=intro";
		YoutubeVideoActivity activity = Robolectric.buildActivity(YoutubeVideoActivity.class,
				YoutubeVideoActivity.createIntent(RuntimeEnvironment.getApplication(), url)).setup().get();
		assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webViewVideo)).getLastLoadedUrl());

		tap(activity.findViewById(R.id.buttonSkip));
		assertTrue(Prefs.with(activity).getBoolean("sp_youtube_tutorial_skipped", false));
		assertTrue(activity.isFinishing());
	}
}

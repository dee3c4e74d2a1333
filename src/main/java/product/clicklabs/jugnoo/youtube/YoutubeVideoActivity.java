/*
 * Loads the web page whose address arrives in the "url" intent extra into a WebView with
 * JavaScript on, and gives a Skip button that saves the boolean preference
 * "sp_youtube_tutorial_skipped" as true and then closes the screen. Callers should build the
 * intent with createIntent so that the extra key matches what onCreate reads.
 */
package product.clicklabs.jugnoo.youtube;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.BaseAppCompatActivity;
import product.clicklabs.jugnoo.utils.Prefs;

/**
 * Plays a tutorial video from its page address. Skipping it stops the home screen from showing
 * the tutorial again.
 */
public class YoutubeVideoActivity extends BaseAppCompatActivity {

	private static final String EXTRA_URL = "url";

	public static Intent createIntent(Context context, String url) {
		return new Intent(context, YoutubeVideoActivity.class).putExtra(EXTRA_URL, url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youtube_video);
		WebView webView = (WebView) findViewById(R.id.webViewVideo);
		// JavaScript is enabled before loadUrl so that the page's scripts run from the first load.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
		findViewById(R.id.buttonSkip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is written before finish, so it is stored even though the activity then
				// goes away.
				Prefs.with(YoutubeVideoActivity.this).saveBoolean("sp_youtube_tutorial_skipped", true);
				finish();
			}
		});
	}
}

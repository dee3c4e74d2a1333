package product.clicklabs.jugnoo.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.BaseAppCompatActivity;

/**
 * Invites friends to the app through any app that shares text. Opened from a referral deep link
 * (extra share_activity_from_deep_link), it offers the apps to share with at once.
 */
public class ShareActivity extends BaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		findViewById(R.id.buttonShare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
		if (savedInstanceState == null && getIntent().getBooleanExtra("share_activity_from_deep_link", false)) {
			share();
		}
	}

	private void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_invite_text_format, getString(R.string.app_name)));
		startActivity(Intent.createChooser(intent, getString(R.string.invite_friends)));
	}
}

/*
 * Support screen for one ride. Two intent extras adjust the title and the ride line, and the
 * button dials the support number from Config.
 */
package product.clicklabs.jugnoo.support;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.BaseAppCompatActivity;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.utils.Utils;

/**
 * Help with a ride (extra engagement_id) from the support team by phone. FromBad = 1 says the
 * user has just rated the ride badly.
 */
public class SupportActivity extends BaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);
		TextView titleText = (TextView) findViewById(R.id.textViewSupportTitle);
		// A missing extra or any value other than 1 keeps the layout's default title.
		if (getIntent().getIntExtra("FromBad", 0) == 1) {
			titleText.setText(R.string.sorry_about_your_ride);
		}
		int engagementId = getIntent().getIntExtra("engagement_id", 0);
		// A missing extra reads as 0, so the ride line is set only for a positive id. For example,
		// 1234 is formatted through ride_id_format.
		if (engagementId > 0) {
			((TextView) findViewById(R.id.textViewSupportRide)).setText(getString(R.string.ride_id_format, engagementId));
		}
		findViewById(R.id.buttonCallSupport).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.openCallIntent(SupportActivity.this, Config.getSupportNumber(SupportActivity.this));
			}
		});
	}
}

package com.jugnoo.pay.activities;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.BaseAppCompatActivity;

/**
 * In-app pay's main screen, where the user registers for pay. Opened with go_back = 1 from
 * another screen (a payment choice), it shows the way back to that screen in its bar.
 */
public class MainActivity extends BaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_main);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(getIntent().getIntExtra("go_back", 0) == 1);
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
		return true;
	}
}

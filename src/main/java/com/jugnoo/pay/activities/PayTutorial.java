package com.jugnoo.pay.activities;

import android.os.Bundle;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.BaseAppCompatActivity;

/**
 * The introduction to in-app pay; AppSwitcher opens it for the pay client.
 */
public class PayTutorial extends BaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_tutorial);
	}
}

package product.clicklabs.jugnoo.rentals.damagereport;

import android.os.Bundle;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.BaseAppCompatActivity;

/**
 * Reporting damage to a rented bike; the rental screen's damage button opens it.
 */
public class DamageReportActivity extends BaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_damage_report);
	}
}

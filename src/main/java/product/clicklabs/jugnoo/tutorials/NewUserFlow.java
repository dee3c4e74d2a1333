package product.clicklabs.jugnoo.tutorials;

import android.os.Bundle;
import android.view.View;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.BaseAppCompatActivity;

/**
 * The welcome a new user sees once on the home screen (when the server's signup tutorial asks
 * for the new user flow): what the app does, and a button back to the map.
 */
public class NewUserFlow extends BaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_user_flow);
		findViewById(R.id.buttonGetStarted).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
}

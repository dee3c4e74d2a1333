package product.clicklabs.jugnoo;

import android.os.Bundle;

import dropyn.mobile.app.R;

/**
 * The sign-in step that confirms the code sent to the user's phone. AppSwitcher treats a switch
 * started from here like one started from the launcher.
 */
public class OTPConfirmScreen extends BaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otp_confirm);
	}
}

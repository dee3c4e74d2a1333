package product.clicklabs.jugnoo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import dropyn.mobile.app.R;

/**
 * The user's account. Opened with the extra "ProfileVerificationFragment" (true), it shows where
 * the user's document verification stands.
 */
public class AccountActivity extends BaseAppCompatActivity {

	/**
	 * Set when the account changed, so that the side menu shows the new details when the home
	 * screen comes back; the home screen clears it.
	 */
	public static boolean updateMenuOnResume = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		TextView userNameText = (TextView) findViewById(R.id.textViewUserName);
		TextView verificationText = (TextView) findViewById(R.id.textViewVerificationStatus);
		if (Data.userData != null) {
			userNameText.setText(Data.userData.userName);
		}
		if (getIntent().getBooleanExtra("ProfileVerificationFragment", false) && Data.autoData != null) {
			int status = Data.autoData.getVerificationStatus();
			verificationText.setText(status == Constants.DocStatuses.REJECTED.getStatus()
					? R.string.documents_rejected_upload_again
					: status == Constants.DocStatuses.NOT_UPLOADED.getStatus()
					? R.string.documents_not_uploaded : R.string.documents_under_verification);
			verificationText.setVisibility(View.VISIBLE);
		}
	}
}

/*
 * Wires the send button so that a typed message becomes a mail the user finishes in their own mail
 * app. An empty message, or one of only spaces, shows a toast and stops there. Otherwise a mailto
 * intent carries the support address, a subject built from the app's name and the message text,
 * and goes out through a chooser.
 */
package product.clicklabs.jugnoo.support;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.BaseAppCompatActivity;
import product.clicklabs.jugnoo.utils.Utils;

/**
 * Writing to support by email: the message goes to the mail app, addressed to support.
 */
public class SupportMailActivity extends BaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support_mail);
		final EditText messageEdit = (EditText) findViewById(R.id.editTextMessage);
		findViewById(R.id.buttonSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means a message of only spaces or line breaks counts as empty and
				// is refused.
				String message = messageEdit.getText().toString().trim();
				if (TextUtils.isEmpty(message)) {
					Utils.showToast(SupportMailActivity.this, getString(R.string.please_enter_your_message));
					return;
				}
				// ACTION_SENDTO with a mailto URI lets only apps that handle mailto links take the
				// intent; the address comes from a string resource.
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email)));
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_mail_subject_format, getString(R.string.app_name)));
				intent.putExtra(Intent.EXTRA_TEXT, message);
				// The chooser lets the user pick among several mail apps rather than relying on a
				// default.
				startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
			}
		});
	}
}

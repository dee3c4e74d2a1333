/*
 * Shows the chat screen and titles it with the assigned driver's name only when ride data with a
 * driver exists; otherwise the layout's own title stays.
 */
package product.clicklabs.jugnoo;

import android.os.Bundle;
import android.widget.TextView;

import dropyn.mobile.app.R;

/**
 * The chat with the driver of the current ride.
 */
public class ChatActivity extends BaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// Both checks are needed, since there may be no ride data or no assigned driver yet.
		if (Data.autoData != null && Data.autoData.getAssignedDriverInfo() != null) {
			((TextView) findViewById(R.id.textViewChatTitle)).setText(
					getString(R.string.chat_with_format, Data.autoData.getAssignedDriverInfo().name));
		}
	}
}

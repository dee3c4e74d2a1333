// Stand-in for the Hippo support chat SDK's HippoConfig (no registry this project reaches serves
// the SDK). There is no chat service here: opening a chat logs what was asked for.
package com.hippo;

import android.app.Activity;
import android.util.Log;

public class HippoConfig {

	private static final String TAG = "HippoConfig";
	private static HippoConfig instance;

	public static synchronized HippoConfig getInstance() {
		if (instance == null) {
			instance = new HippoConfig();
		}
		return instance;
	}

	/** Opens the chat that the attributes name (its transaction id and channel). */
	public void openChatByUniqueId(ChatByUniqueIdAttributes attributes) {
		Log.i(TAG, "open " + attributes);
	}

	/** Opens the support channel with this id. */
	public void openChat(Activity activity, Long channelId) {
		Log.i(TAG, "support channel " + channelId);
	}
}

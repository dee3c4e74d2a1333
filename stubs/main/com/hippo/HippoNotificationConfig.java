// Stand-in for the Hippo support chat SDK's HippoNotificationConfig (no registry this project
// reaches serves the SDK): takes a chat push's data; with no chat service it only logs it.
package com.hippo;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class HippoNotificationConfig {

	public static void handlePush(Context context, Bundle data) {
		Log.i("HippoNotificationConfig", "chat push " + data);
	}
}

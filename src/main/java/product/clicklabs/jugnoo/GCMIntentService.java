package product.clicklabs.jugnoo;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The app's push notifications.
 */
public class GCMIntentService {

	/**
	 * Removes every notification the app shows.
	 */
	public static void clearNotifications(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			manager.cancelAll();
		}
	}
}

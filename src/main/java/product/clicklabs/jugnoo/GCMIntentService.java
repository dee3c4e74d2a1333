package product.clicklabs.jugnoo;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.AppInterruptHandler;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.utils.Prefs;

/**
 * The app's push notifications: the push service hands each message's data to onMessageReceived,
 * which passes it to the part of the app that reads it.
 */
public class GCMIntentService extends FirebaseMessagingService {

	private static final String CHANNEL_ID = "pushes";
	/**
	 * The flags of a push that tells of a change of the user's ride.
	 */
	private static final List<Integer> RIDE_CHANGES = Arrays.asList(ApiResponseFlags.NO_DRIVERS_AVAILABLE.getOrdinal(),
			ApiResponseFlags.RIDE_ACCEPTED.getOrdinal(), ApiResponseFlags.RIDE_ARRIVED.getOrdinal(),
			ApiResponseFlags.RIDE_STARTED.getOrdinal(), ApiResponseFlags.RIDE_ENDED.getOrdinal());

	/**
	 * A dialog push (show_dialog 1) is stored for the home screen's push dialog, which shows it at
	 * once while the home screen is open. A push that tells of a change of the ride goes to the
	 * home screen's interrupt handler, which fetches the ride again (after the no-driver message
	 * when no driver took the request). A push with a flag or an open_type goes to the home
	 * screen's receiver, an order's payment status (order_status) and a wallet update to the
	 * checkout's. A push whose message is text is also shown as a notification that opens the app.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Map<String, String> data = remoteMessage.getData();
		LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
		String message = data.get("message");
		AppInterruptHandler interruptHandler = HomeActivity.interruptHandler;
		if ("1".equals(data.get("show_dialog"))) {
			Prefs.with(this).saveString("push_dialog_content", new JSONObject(data).toString());
			if (interruptHandler != null) {
				interruptHandler.onAppInterrupt();
			}
		}
		int flag = data.containsKey("flag") ? Integer.parseInt(data.get("flag")) : -1;
		if (interruptHandler != null && RIDE_CHANGES.contains(flag)) {
			if (flag == ApiResponseFlags.NO_DRIVERS_AVAILABLE.getOrdinal()) {
				interruptHandler.showStatusCode(message, -1);
			}
			interruptHandler.showUpdateInterrupt();
		}
		if (data.containsKey("flag") || data.containsKey("open_type")) {
			Intent intent = new Intent("fatafat-cart-broadcast");
			if (data.containsKey("flag")) {
				intent.putExtra("flag", flag);
			}
			if (data.containsKey("open_type")) {
				intent.putExtra("open_type", Integer.parseInt(data.get("open_type")));
			}
			intent.putExtra("message", message);
			intent.putExtra("to_pay", data.get("to_pay"));
			broadcasts.sendBroadcast(intent);
		}
		if (data.containsKey("order_status")) {
			broadcasts.sendBroadcast(new Intent("INTENT_ICICI_PAYMENT_STATUS_UPDATE")
					.putExtra("order_status", Integer.parseInt(data.get("order_status")))
					.putExtra("order_id", Integer.parseInt(data.get("order_id")))
					.putExtra("is_menus", "1".equals(data.get("is_menus")))
					.putExtra("message", message));
		}
		if ("1".equals(data.get("wallet_update"))) {
			broadcasts.sendBroadcast(new Intent("INTENT_ACTION_WALLET_UPDATE"));
		}
		if (message != null && !message.isEmpty() && !message.startsWith("{")) {
			notify(data.containsKey("title") ? data.get("title") : getString(R.string.app_name), message);
		}
	}

	private void notify(String title, String message) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		Intent open = new Intent(this, SplashNewActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		manager.notify((int) System.currentTimeMillis(), new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(title)
				.setContentText(message)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE))
				.build());
	}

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

/*
 * Stand-in for the push host, Firebase Cloud Messaging, which cannot be had on the test host. It
 * delivers a message as the host does on a device: on the main thread it builds the app's service
 * that the manifest declares for com.google.firebase.MESSAGING_EVENT, hands it a RemoteMessage
 * of the message's data and lets the service go. There is one device, the app that runs here.
 */
package dropyn.stubs.push;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public final class PushHost {

	/**
	 * Messages that came while one is being delivered (building the service runs the main
	 * thread's queue), delivered after it in the order sent. Main thread only.
	 */
	private static final Queue<Bundle> waiting = new ArrayDeque<>();
	private static boolean delivering;

	private PushHost() {
	}

	/**
	 * Sends a data message to the app; it arrives when the main thread next runs its queue.
	 */
	public static void send(Map<String, String> data) {
		Bundle bundle = new Bundle();
		for (Map.Entry<String, String> entry : data.entrySet()) {
			bundle.putString(entry.getKey(), entry.getValue());
		}
		new Handler(Looper.getMainLooper()).post(() -> deliverInOrder(bundle));
	}

	private static void deliverInOrder(Bundle bundle) {
		waiting.add(bundle);
		if (delivering) {
			return;
		}
		delivering = true;
		try {
			for (Bundle next; (next = waiting.poll()) != null; ) {
				deliver(next);
			}
		} finally {
			delivering = false;
			waiting.clear();
		}
	}

	private static void deliver(Bundle bundle) {
		Application app = RuntimeEnvironment.getApplication();
		List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
				new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
		if (services.isEmpty()) {
			throw new IllegalStateException("The app declares no messaging service");
		}
		try {
			Class<? extends FirebaseMessagingService> type = Class.forName(services.get(0).serviceInfo.name)
					.asSubclass(FirebaseMessagingService.class);
			ServiceController<? extends FirebaseMessagingService> service = Robolectric.buildService(type).create();
			service.get().onMessageReceived(new RemoteMessage(bundle));
			service.destroy();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}

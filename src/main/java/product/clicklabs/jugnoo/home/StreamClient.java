package product.clicklabs.jugnoo.home;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.Log;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * A stream of the assigned driver's position from the server. While started it keeps asking the
 * server for the driver's current location on a thread of its own and hands each answer, as the
 * server sent it, to the callback on the main thread. The first request uses the parameters given
 * to start; every later one asks the callback for fresh parameters.
 */
public class StreamClient {

	private static final String TAG = StreamClient.class.getSimpleName();
	static final long STREAM_INTERVAL_MS = 5000L;

	public interface LocationStreamCallback {
		void onLocationUpdate(String gotBytes);

		HashMap<String, String> getParams();
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Thread streamThread;
	private LocationStreamCallback callback;

	/**
	 * Starts the stream; a stream already running is replaced.
	 */
	public synchronized void start(final HashMap<String, String> params, LocationStreamCallback callback) {
		stop();
		this.callback = callback;
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> requestParams = params;
				while (!Thread.currentThread().isInterrupted()) {
					try {
						Response response = RestClient.getApiService().getDriverLocation(requestParams);
						deliver(Thread.currentThread(), new String(((TypedByteArray) response.getBody()).getBytes()));
						Thread.sleep(STREAM_INTERVAL_MS);
						LocationStreamCallback current = currentCallback(Thread.currentThread());
						if (current == null) {
							return;
						}
						requestParams = current.getParams();
					} catch (InterruptedException e) {
						return;
					} catch (Exception e) {
						Log.e(TAG, "stream failed: " + e);
						try {
							Thread.sleep(STREAM_INTERVAL_MS);
						} catch (InterruptedException interrupted) {
							return;
						}
					}
				}
			}
		}, TAG);
		streamThread = thread;
		thread.start();
	}

	/**
	 * Stops asking the server; the callback is kept for a later start.
	 */
	public synchronized void stop() {
		if (streamThread != null) {
			streamThread.interrupt();
			streamThread = null;
		}
	}

	/**
	 * Stops the stream and lets go of the callback, so no answer still on its way is delivered.
	 */
	public synchronized void disconnect() {
		stop();
		callback = null;
	}

	private synchronized LocationStreamCallback currentCallback(Thread thread) {
		return thread == streamThread ? callback : null;
	}

	private void deliver(final Thread thread, final String payload) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				LocationStreamCallback current = currentCallback(thread);
				if (current != null) {
					current.onLocationUpdate(payload);
				}
			}
		});
	}
}

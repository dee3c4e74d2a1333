package product.clicklabs.jugnoo.utils;

/**
 * The app's log: writes to the Android log under the caller's tag. A null message is logged as
 * "null" instead of failing.
 */
public class Log {

	public static void debug(String tag, String message) {
		android.util.Log.d(tag, String.valueOf(message));
	}

	public static void info(String tag, String message) {
		android.util.Log.i(tag, String.valueOf(message));
	}

	public static void verbose(String tag, String message) {
		android.util.Log.v(tag, String.valueOf(message));
	}

	public static void e(String tag, String message) {
		android.util.Log.e(tag, String.valueOf(message));
	}
}

package product.clicklabs.jugnoo.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Currency;
import java.util.Locale;

import product.clicklabs.jugnoo.Data;

/**
 * Small helpers shared by the screens: money and text formatting, toasts, the soft keyboard,
 * calls, links and a few device checks.
 */
public class Utils {

	/** Two values closer than this compare as equal (about 1 cm in latitude). */
	private static final double DOUBLE_TOLERANCE = 0.0000001d;
	private static final float FLOAT_TOLERANCE = 0.000001f;

	/**
	 * Callbacks of a dialog with a positive and a negative button.
	 */
	public interface AlertCallBackWithButtonsInterface {
		void onPositiveClick(View view);

		void onNegativeClick(View view);
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** Two decimals, no grouping, so the text parses back as a number: 1200.5 gives "1200.50". */
	public static DecimalFormat getMoneyDecimalFormat() {
		return new DecimalFormat("0.00");
	}

	/** At most two decimals: 200.0 gives "200", 12.345 gives "12.35". */
	public static DecimalFormat getDecimalFormat() {
		return new DecimalFormat("0.##");
	}

	public static String formatAmount(double amount) {
		return getMoneyDecimalFormat().format(amount);
	}

	/**
	 * The symbol of a currency code, "INR" gives "₹". Text that is no currency code (already a
	 * symbol, say) is returned as it is, and null gives "".
	 */
	public static String getCurrencySymbol(String currencyCode) {
		if (TextUtils.isEmpty(currencyCode)) {
			return "";
		}
		try {
			return Currency.getInstance(currencyCode.trim().toUpperCase(Locale.ENGLISH)).getSymbol();
		} catch (IllegalArgumentException e) {
			return currencyCode;
		}
	}

	/** "INR", 120 gives "₹120.00". */
	public static String formatCurrencyAmount(String currency, double amount) {
		return getCurrencySymbol(currency) + getMoneyDecimalFormat().format(amount);
	}

	/** "INR", "120" gives "₹120": the amount text is kept as given. */
	public static String formatCurrencyText(String currency, String amount) {
		return getCurrencySymbol(currency) + amount;
	}

	/** Null gives "", any other text loses its leading and trailing spaces. */
	public static String trimText(String text) {
		return text == null ? "" : text.trim();
	}

	/** Each word starts with a capital: "auto rickshaw" gives "Auto Rickshaw". */
	public static String formatText(String text) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		StringBuilder builder = new StringBuilder(text.length());
		boolean wordStart = true;
		for (char c : text.toCharArray()) {
			builder.append(wordStart ? Character.toUpperCase(c) : c);
			wordStart = Character.isWhitespace(c);
		}
		return builder.toString();
	}

	/** 0 when the values differ by less than the tolerance, else the sign of a - b. */
	public static int compareDouble(double a, double b) {
		return Math.abs(a - b) < DOUBLE_TOLERANCE ? 0 : Double.compare(a, b);
	}

	public static int compareFloat(float a, float b) {
		return Math.abs(a - b) < FLOAT_TOLERANCE ? 0 : Float.compare(a, b);
	}

	public static int dpToPx(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	public static void hideSoftKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		hideSoftKeyboard(activity, view);
	}

	public static void hideSoftKeyboard(Activity activity, View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null && view != null) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Opens the dialer on the number; the user places the call. */
	public static void openCallIntent(Activity activity, String phoneNumber) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		activity.startActivity(intent);
	}

	/** Dials the driver assigned to the current ride. */
	public static void callDriver(Activity activity) {
		openCallIntent(activity, Data.autoData.getAssignedDriverInfo().phoneNo);
	}

	/** Opens the link in a browser; a link without a scheme is taken as http. */
	public static void openUrl(Activity activity, String url) {
		String link = url.trim();
		if (!link.contains("://")) {
			link = "http://" + link;
		}
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@SuppressWarnings("deprecation")
	public static boolean isServiceRunning(Context context, String serviceClassName) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager != null) {
			for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
				if (serviceClassName.equals(service.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isImageUrl(String url) {
		return hasExtension(url, "jpg", "jpeg", "png", "gif", "webp", "bmp");
	}

	public static boolean isVideoUrl(String url) {
		return hasExtension(url, "mp4", "3gp", "webm", "mkv", "mov", "m3u8");
	}

	/** Matches the extension of the link's path, ignoring case, the query and the fragment. */
	private static boolean hasExtension(String url, String... extensions) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String path = url.split("[?#]", 2)[0].toLowerCase(Locale.ENGLISH);
		for (String extension : extensions) {
			if (path.endsWith("." + extension)) {
				return true;
			}
		}
		return false;
	}
}

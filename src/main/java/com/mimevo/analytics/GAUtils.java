package com.mimevo.analytics;

import android.util.Log;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.List;

/**
 * The app's analytics: each hit (event, screen view, purchase) goes to the log under the tag
 * "GAUtils".
 */
public class GAUtils {

	private static final String TAG = "GAUtils";

	public static void event(String category, String action, String label) {
		Log.i(TAG, "event category=" + category + " action=" + action + " label=" + label);
	}

	public static void trackEvent(String category, String action, String label) {
		event(category, action, label);
	}

	public static void trackEvent(String action) {
		event("", action, "");
	}

	public static void trackScreenView(String screenName) {
		Log.i(TAG, "screen " + screenName);
	}

	/**
	 * The products put in at a checkout step.
	 */
	public static void addProducts(int checkoutStep, List<Product> products) {
		for (Product product : products) {
			Log.i(TAG, "checkout step " + checkoutStep + " " + product);
		}
	}

	public static void trackPurchase(List<Product> products, ProductAction productAction) {
		Log.i(TAG, "purchase " + productAction + " of " + products);
	}
}

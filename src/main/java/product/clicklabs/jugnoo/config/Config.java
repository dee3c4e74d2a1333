package product.clicklabs.jugnoo.config;

import android.content.Context;

import dropyn.mobile.app.R;

import product.clicklabs.jugnoo.utils.Prefs;

/**
 * The app's settings: the client id of each product, the support number and the server URL.
 */
public class Config {

	/**
	 * The system property that holds the server's base URL. Tests and the start command set it to
	 * the backend stand-in on this machine; nothing else gives the app an address.
	 */
	public static final String SERVER_URL_PROPERTY = "dropyn.server.url";

	private static final String AUTOS_CLIENT_ID = "EEBUOvQq7RRJBxJm";
	private static final String DELIVERY_CUSTOMER_CLIENT_ID = "DCUSLxJ7lS1M5u8o";
	private static final String FEED_CLIENT_ID = "FEEDtqzR3lyPqvJo";
	private static final String FRESH_CLIENT_ID = "FRESHPbJEm6TFG6w";
	private static final String GROCERY_CLIENT_ID = "GROCXm3vVk4Ds0fK";
	private static final String MEALS_CLIENT_ID = "MEALSz7Q2mNmxB5l";
	private static final String MENUS_CLIENT_ID = "MENUSg5TcUw1Jx8r";
	private static final String PAY_CLIENT_ID = "PAYuF3Hbk9aQ0Ls2";
	private static final String PROS_CLIENT_ID = "PROSe8YvWn2Kq4Dt";

	public static String getAutosClientId() {
		return AUTOS_CLIENT_ID;
	}

	public static String getDeliveryCustomerClientId() {
		return DELIVERY_CUSTOMER_CLIENT_ID;
	}

	public static String getFeedClientId() {
		return FEED_CLIENT_ID;
	}

	public static String getFreshClientId() {
		return FRESH_CLIENT_ID;
	}

	public static String getGroceryClientId() {
		return GROCERY_CLIENT_ID;
	}

	public static String getMealsClientId() {
		return MEALS_CLIENT_ID;
	}

	public static String getMenusClientId() {
		return MENUS_CLIENT_ID;
	}

	public static String getPayClientId() {
		return PAY_CLIENT_ID;
	}

	public static String getProsClientId() {
		return PROS_CLIENT_ID;
	}

	/**
	 * The client the app opens when none was opened before: rides.
	 */
	public static String getDefaultClientId() {
		return getAutosClientId();
	}

	/**
	 * The client last opened on this device, saved by AppSwitcher, else the default one.
	 */
	public static String getClientId(Context context) {
		return Prefs.with(context).getString("last_opened_client_id", getDefaultClientId());
	}

	/**
	 * Orders placed through a chat go to the delivery client.
	 */
	public static String getOrderViaChatClientId() {
		return getDeliveryCustomerClientId();
	}

	public static String getSupportNumber(Context context) {
		return context.getString(R.string.support_number);
	}

	/**
	 * The server's base URL, read from the system property {@link #SERVER_URL_PROPERTY}.
	 */
	public static String getServerUrl() {
		String url = System.getProperty(SERVER_URL_PROPERTY);
		if (url == null || url.isEmpty()) {
			throw new IllegalStateException("The server URL is not set: set the system property " + SERVER_URL_PROPERTY);
		}
		return url;
	}
}

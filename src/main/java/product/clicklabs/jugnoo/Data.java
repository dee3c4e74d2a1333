package product.clicklabs.jugnoo;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.retrofit.model.UserCheckoutResponse;

import java.util.ArrayList;
import java.util.HashMap;

import product.clicklabs.jugnoo.datastructure.AutoData;
import product.clicklabs.jugnoo.datastructure.ServiceData;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.UserData;
import product.clicklabs.jugnoo.home.models.MenuInfo;

/**
 * The app's state in memory: the logged-in user, the ride data, the data of each product the
 * user opened, locations and deep-link values. Everything here is cleared on logout.
 */
public class Data {

	/**
	 * The product type a delivery checkout uses when none was saved.
	 */
	public static final int DEFAULT_APP_TYPE = 1;

	public static UserData userData;
	public static AutoData autoData;
	public static SessionData sessionData = new SessionData();

	public static double latitude, longitude;
	public static double loginLatitude, loginLongitude;
	public static double lastLat, lastLng;
	public static boolean locationUnavailable = false;

	/**
	 * The class name of the screen in front.
	 */
	public static String currentActivity = "";
	/**
	 * A screen, under the app's package, to open once the home screen is up; empty for none.
	 */
	public static String pendingActivityName = "";
	public static int rideRequestFlag = 0;
	public static boolean showPickupOverlay = false;

	public static int deepLinkIndex = -1;
	public static int deepLinkPickup = -1;
	public static double deepLinkPickupLatitude, deepLinkPickupLongitude;
	public static int deepLinkOrderId = 0;
	public static int deepLinkProductType = -1;

	private static ServiceData deliveryCustomerData, feedData, freshData, groceryData, mealsData, menusData, prosData;
	private static PayData payData;
	private static final HashMap<Integer, UserCheckoutResponse> cachedCheckouts = new HashMap<>();
	private static final HashMap<Integer, PlaceOrderResponse> iciciPendingOrders = new HashMap<>();
	private static ReorderDatum reorderDatum;
	private static LatLng lastPickupLatLng;
	private static boolean favoritesLoaded = false;
	private static Bundle hippoBundle;
	private static String supportChannelId = "";

	public static UserData getUserData() {
		return userData;
	}

	public static UserData getLoggedInUser() {
		return userData;
	}

	public static ServiceData getDeliveryCustomerData() {
		return deliveryCustomerData;
	}

	public static void setDeliveryCustomerData(ServiceData data) {
		deliveryCustomerData = data;
	}

	public static ServiceData getFeedData() {
		return feedData;
	}

	public static void setFeedData(ServiceData data) {
		feedData = data;
	}

	public static ServiceData getFreshData() {
		return freshData;
	}

	public static void setFreshData(ServiceData data) {
		freshData = data;
	}

	public static ServiceData getGroceryData() {
		return groceryData;
	}

	public static void setGroceryData(ServiceData data) {
		groceryData = data;
	}

	public static ServiceData getMealsData() {
		return mealsData;
	}

	public static void setMealsData(ServiceData data) {
		mealsData = data;
	}

	public static ServiceData getMenusData() {
		return menusData;
	}

	public static void setMenusData(ServiceData data) {
		menusData = data;
	}

	public static PayData getPayData() {
		return payData;
	}

	public static void setPayData(PayData data) {
		payData = data;
	}

	public static ServiceData getProsData() {
		return prosData;
	}

	public static void setProsData(ServiceData data) {
		prosData = data;
	}

	/**
	 * The last checkout answer for a product type, or null when none was kept.
	 */
	public static UserCheckoutResponse getCachedCheckout(int appType) {
		return cachedCheckouts.get(appType);
	}

	public static void setCachedCheckout(int appType, UserCheckoutResponse checkout) {
		cachedCheckouts.put(appType, checkout);
	}

	/**
	 * Keeps an order whose UPI payment is still pending, one per product type.
	 */
	public static void saveIciciPendingOrder(PlaceOrderResponse order, int appType) {
		iciciPendingOrders.put(appType, order);
	}

	public static void clearIciciPendingOrder(int appType) {
		iciciPendingOrders.remove(appType);
	}

	/**
	 * A past order the user chose to order again, for the checkout to start from; null when none
	 * is pending.
	 */
	public static ReorderDatum getReorderDatum() {
		return reorderDatum;
	}

	public static void setReorderDatum(ReorderDatum datum) {
		reorderDatum = datum;
	}

	public static void setLastPickupLatLng(LatLng latLng) {
		lastPickupLatLng = latLng;
	}

	/**
	 * The pickup last chosen, or null before any.
	 */
	public static LatLng getSavedLatLng() {
		return lastPickupLatLng;
	}

	/**
	 * Where to centre when the device gives no location: the last known one, else the one the
	 * user logged in at.
	 */
	public static LatLng getDefaultLatLng() {
		if (latitude != 0 || longitude != 0) {
			return new LatLng(latitude, longitude);
		}
		return new LatLng(loginLatitude, loginLongitude);
	}

	public static void setLastActivity(Activity activity) {
		currentActivity = activity.getClass().getName();
	}

	public static void setFavoritesLoaded(boolean loaded) {
		favoritesLoaded = loaded;
	}

	public static Bundle getHippoBundle() {
		return hippoBundle;
	}

	public static void setHippoBundle(Bundle bundle) {
		hippoBundle = bundle;
	}

	public static String getSupportChannelId() {
		return supportChannelId;
	}

	/**
	 * True when the user's menu holds an entry with this tag.
	 */
	public static boolean isMenuTagEnabled(MenuInfoTags tag) {
		if (userData == null || userData.getMenuInfoList() == null) {
			return false;
		}
		for (MenuInfo menuInfo : userData.getMenuInfoList()) {
			if (tag.getTag().equalsIgnoreCase(menuInfo.getTag())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isHippoSupportEnabled() {
		return isMenuTagEnabled(MenuInfoTags.FUGU_SUPPORT);
	}

	public static boolean isChatSupportEnabled() {
		return isHippoSupportEnabled();
	}

	public static boolean isHippoTicketEnabled(Activity activity) {
		return isMenuTagEnabled(MenuInfoTags.TICKET_SUPPORT);
	}

	/**
	 * Chat with the driver is open when the assigned driver allows it.
	 */
	public static boolean isRideChatEnabled(Activity activity) {
		return autoData != null && autoData.getAssignedDriverInfo() != null
				&& autoData.getAssignedDriverInfo().getChatEnabled() == 1;
	}

	/**
	 * Forgets the user and every product's data.
	 */
	public static void clearDataOnLogout(Activity activity) {
		userData = null;
		autoData = null;
		deliveryCustomerData = feedData = freshData = groceryData = mealsData = menusData = prosData = null;
		payData = null;
		cachedCheckouts.clear();
		iciciPendingOrders.clear();
		reorderDatum = null;
		lastPickupLatLng = null;
		favoritesLoaded = false;
		hippoBundle = null;
		deepLinkIndex = -1;
		deepLinkPickup = -1;
		pendingActivityName = "";
		sessionData = new SessionData();
	}



	/**
	 * The pay product's data from the login answer: whether the user registered, whether the
	 * product is on, and whether the account is active (1 each).
	 */
	public static class PayData {
		private final PayInfo payInfo = new PayInfo();
		private final PayConfig payConfig = new PayConfig();
		private final Account account = new Account();

		public PayInfo getPayInfo() {
			return payInfo;
		}

		public PayConfig getPayConfig() {
			return payConfig;
		}

		public Account getAccount() {
			return account;
		}

		public static class PayInfo {
			private int registered;

			public int getRegistered() {
				return registered;
			}
		}

		public static class PayConfig {
			private int enabled;

			public int getEnabled() {
				return enabled;
			}
		}

		public static class Account {
			private int active;

			public int getActive() {
				return active;
			}
		}
	}

	/**
	 * What the checkout reads of an order to repeat (an order of the history, HistoryResponse.Datum):
	 * where it was delivered.
	 */
	public interface ReorderDatum {
		String getDeliveryAddress();

		Integer getAddressId();
	}

	/**
	 * Values kept for the current session only.
	 */
	public static class SessionData {
		private String subscriptionMessage, subscriptionTitle;

		public void setSubscriptionMessage(String subscriptionMessage) {
			this.subscriptionMessage = subscriptionMessage;
		}

		public void setSubscriptionTitle(String subscriptionTitle) {
			this.subscriptionTitle = subscriptionTitle;
		}
	}
}

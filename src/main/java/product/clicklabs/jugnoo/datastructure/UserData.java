/*
 * Holds the signed-in user's state as Gson fills it from a server answer, plus a few values the
 * app sets later. Most flags are ints the server sends as 1 or 0, and they are read either raw or
 * through boolean readers. Several fields start with defaults, so a missing key leaves an empty
 * object rather than null. updateFromJson refreshes balances in place after later calls.
 * getCoupons and getBestCoupon read offers held on the global Data ride and service objects, not
 * on this class.
 */
package product.clicklabs.jugnoo.datastructure;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.home.models.MenuInfo;
import product.clicklabs.jugnoo.home.models.RateAppDialogContent;
import product.clicklabs.jugnoo.retrofit.model.MediaInfo;

/**
 * The logged in user: session token, the services and wallets enabled, balances, menu entries,
 * subscriptions, saved places and the offers on each service.
 */
public class UserData {

	/**
	 * JungleApisImpl adds this as access_token to each directions request when Data.userData is
	 * set.
	 */
	@Expose
	@SerializedName("access_token")
	public String accessToken;
	@Expose
	@SerializedName("user_identifier")
	public String userIdentifier;
	@Expose
	@SerializedName("user_name")
	public String userName;

	@Expose
	@SerializedName("user_id")
	private String userId;
	@Expose
	@SerializedName("city")
	private String currentCity;
	@Expose
	@SerializedName("show_pokestops")
	private int showPokestops;

	/**
	 * Service switches as the server sends them, with 1 meaning on. Only deliveryEnabled has a
	 * boolean reader; the rest are returned as raw ints.
	 */
	@Expose
	@SerializedName("fresh_enabled")
	private int freshEnabled;
	@Expose
	@SerializedName("meals_enabled")
	private int mealsEnabled;
	@Expose
	@SerializedName("delivery_enabled")
	private int deliveryEnabled;
	@Expose
	@SerializedName("grocery_enabled")
	private int groceryEnabled;
	@Expose
	@SerializedName("menus_enabled")
	private int menusEnabled;
	@Expose
	@SerializedName("delivery_customer_enabled")
	private int deliveryCustomerEnabled;
	@Expose
	@SerializedName("pay_enabled")
	private int payEnabled;
	@Expose
	@SerializedName("feed_enabled")
	private int feedEnabled;
	@Expose
	@SerializedName("pros_enabled")
	private int prosEnabled;
	@Expose
	@SerializedName("all_services_enabled")
	private int allServicesEnabled;
	@Expose
	@SerializedName("fab_enabled")
	private int fabEnabled;
	/**
	 * Starts as nine zeros, one slot for each getter below. Gson replaces the whole array, so it
	 * may arrive shorter or as null, and getOfferingEnabled covers both cases.
	 */
	@Expose
	@SerializedName("offerings_enabled")
	private int[] offeringsEnabled = new int[9];

	@Expose
	@SerializedName("paytm_enabled")
	private int paytmEnabled;
	@Expose
	@SerializedName("paytm_balance")
	private double paytmBalance;
	@Expose
	@SerializedName("mobikwik_enabled")
	private int mobikwikEnabled;
	@Expose
	@SerializedName("mobikwik_balance")
	private double mobikwikBalance;
	@Expose
	@SerializedName("freecharge_enabled")
	private int freechargeEnabled;
	@Expose
	@SerializedName("freecharge_balance")
	private double freechargeBalance;
	/**
	 * Read from the jugnoo_balance key, the same key updateFromJson reads. The balance may go
	 * below zero, which balanceColor shows in red.
	 */
	@Expose
	@SerializedName("jugnoo_balance")
	private double walletBalance;
	@Expose
	@SerializedName("wallet_topup_enabled")
	private int walletTopupEnabled;
	@Expose
	@SerializedName("wallet_topup_message")
	private String walletTopupMessage;
	/**
	 * Starts as an empty badge, so getBalanceBadge().isVisible() returns false rather than
	 * throwing when the key is absent.
	 */
	@Expose
	@SerializedName("balance_badge")
	private BalanceBadge balanceBadge = new BalanceBadge();
	@Expose
	@SerializedName("slide_to_pay_enabled")
	private int slideToPayEnabled;
	@Expose
	@SerializedName("payment_gateway_config_value")
	private String paymentGatewayConfigValue;

	@Expose
	@SerializedName("show_subscription_data")
	private int showSubscriptionData;
	@Expose
	@SerializedName("subscription_data")
	private SubscriptionData subscriptionData = new SubscriptionData();

	@Expose
	@SerializedName("menu_info")
	private ArrayList<MenuInfo> menuInfoList = new ArrayList<>();
	@Expose
	@SerializedName("customer_rate_app_flag")
	private int customerRateAppFlag;
	@Expose
	@SerializedName("rate_app_dialog_content")
	private RateAppDialogContent rateAppDialogContent;
	/**
	 * Has no default, so it is null when the answer lacks the key.
	 */
	@Expose
	@SerializedName("emergency_contacts")
	private ArrayList<String> emergencyContactsList;
	@Expose
	@SerializedName("no_offers_image_url")
	private String noOffersImageUrl = "";
	@Expose
	@SerializedName("offer_texts")
	private OfferTexts offerTexts = new OfferTexts();
	/**
	 * Saved places and search results both start empty, so their getters never return null unless
	 * the answer sends null explicitly.
	 */
	@Expose
	@SerializedName("saved_places")
	private ArrayList<SearchResult> savedPlaces = new ArrayList<>();
	@Expose
	@SerializedName("search_results")
	private ArrayList<SearchResult> searchResults = new ArrayList<>();
	/**
	 * Has no default either, so getSignupTutorial may return null. youtubeTutorial below starts
	 * filled.
	 */
	@Expose
	@SerializedName("signup_tutorial")
	private SignupTutorial signupTutorial;
	@Expose
	@SerializedName("youtube_tutorial")
	private YoutubeTutorial youtubeTutorial = new YoutubeTutorial();

	/**
	 * Carries no Gson annotations and is held only through its setter and getter.
	 */
	private PaytmRechargeInfo paytmRechargeInfo;

	public String getUserId() {
		return userId;
	}

	public String getCurrentCity() {
		return currentCity;
	}

	public int getShowPokestops() {
		return showPokestops;
	}

	public int getFreshEnabled() {
		return freshEnabled;
	}

	public int getMealsEnabled() {
		return mealsEnabled;
	}

	public int getDeliveryEnabled() {
		return deliveryEnabled;
	}

	/**
	 * True only for exactly 1; any other value, such as 2, counts as off.
	 */
	public boolean isDeliveryEnabled() {
		return deliveryEnabled == 1;
	}

	public int getGroceryEnabled() {
		return groceryEnabled;
	}

	public int getMenusEnabled() {
		return menusEnabled;
	}

	public int getDeliveryCustomerEnabled() {
		return deliveryCustomerEnabled;
	}

	public int getPayEnabled() {
		return payEnabled;
	}

	public int getFeedEnabled() {
		return feedEnabled;
	}

	public int getProsEnabled() {
		return prosEnabled;
	}

	/**
	 * The server's switch that opens every service whatever its own flag.
	 */
	public boolean isAllServicesEnabled() {
		return allServicesEnabled == 1;
	}

	public int getFabEnabled() {
		return fabEnabled;
	}

	/**
	 * Returns 0 for a null array or an index past its end. For example, with a three-slot array,
	 * getSeventhOfferingEnabled asks for index 6, the length 3 is not above 6, and the result is
	 * 0. The getters below call it only with indexes 0 to 8.
	 */
	private int getOfferingEnabled(int index) {
		return offeringsEnabled != null && offeringsEnabled.length > index ? offeringsEnabled[index] : 0;
	}

	/**
	 * Reads slot 0. The ordinal words count from one while the array counts from zero, so the
	 * ninth getter reads index 8.
	 */
	public int getFirstOfferingEnabled() {
		return getOfferingEnabled(0);
	}

	public int getSecondOfferingEnabled() {
		return getOfferingEnabled(1);
	}

	public int getThirdOfferingEnabled() {
		return getOfferingEnabled(2);
	}

	public int getFourthOfferingEnabled() {
		return getOfferingEnabled(3);
	}

	public int getFifthOfferingEnabled() {
		return getOfferingEnabled(4);
	}

	public int getSixthOfferingEnabled() {
		return getOfferingEnabled(5);
	}

	public int getSeventhOfferingEnabled() {
		return getOfferingEnabled(6);
	}

	public int getEighthOfferingEnabled() {
		return getOfferingEnabled(7);
	}

	public int getNinthOfferingEnabled() {
		return getOfferingEnabled(8);
	}

	public int getPaytmEnabled() {
		return paytmEnabled;
	}

	public double getPaytmBalance() {
		return paytmBalance;
	}

	public String getPaytmBalanceText() {
		return formatBalance(paytmBalance);
	}

	public int getPaytmBalanceColor(Context context) {
		return balanceColor(context, paytmBalance);
	}

	public int getMobikwikEnabled() {
		return mobikwikEnabled;
	}

	public double getMobikwikBalance() {
		return mobikwikBalance;
	}

	public String getMobikwikBalanceText() {
		return formatBalance(mobikwikBalance);
	}

	public int getMobikwikBalanceColor(Context context) {
		return balanceColor(context, mobikwikBalance);
	}

	public int getFreeChargeEnabled() {
		return freechargeEnabled;
	}

	public double getFreeChargeBalance() {
		return freechargeBalance;
	}

	public String getFreeChargeBalanceText() {
		return formatBalance(freechargeBalance);
	}

	public int getFreeChargeBalanceColor(Context context) {
		return balanceColor(context, freechargeBalance);
	}

	/**
	 * Turns the wallet off and zeroes its balance together, so its text becomes "0" and its colour
	 * black.
	 */
	public void deletePaytm() {
		paytmEnabled = 0;
		paytmBalance = 0;
	}

	public void deleteMobikwik() {
		mobikwikEnabled = 0;
		mobikwikBalance = 0;
	}

	public void deleteFreecharge() {
		freechargeEnabled = 0;
		freechargeBalance = 0;
	}

	/**
	 * The app's own wallet balance.
	 */
	public double getWalletBalance() {
		return walletBalance;
	}

	/**
	 * Sets the balance directly; updateFromJson is the other place that changes it.
	 */
	public void setWalletBalance(double walletBalance) {
		this.walletBalance = walletBalance;
	}

	public int getJugnooBalanceColor(Context context) {
		return balanceColor(context, walletBalance);
	}

	/**
	 * Keeps at most two decimals and drops trailing zeros: 100.0 gives "100", 12.5 gives "12.5"
	 * and -3.456 gives "-3.46". The pattern takes the device locale's symbols, so the decimal
	 * separator may be a comma.
	 */
	private static String formatBalance(double balance) {
		return new DecimalFormat("#.##").format(balance);
	}

	/**
	 * A balance below zero (money owed) shows in red.
	 */
	private static int balanceColor(Context context, double balance) {
		// Zero is not below zero, so a zeroed or deleted wallet shows black.
		return ContextCompat.getColor(context, balance < 0 ? R.color.red_status : R.color.black);
	}

	public int getWalletTopupEnabled() {
		return walletTopupEnabled;
	}

	public String getWalletTopupMessage() {
		return walletTopupMessage;
	}

	public BalanceBadge getBalanceBadge() {
		return balanceBadge;
	}

	public int getSlideToPayEnabled() {
		return slideToPayEnabled;
	}

	public void setPaymentGatewayConfigValue(String paymentGatewayConfigValue) {
		this.paymentGatewayConfigValue = paymentGatewayConfigValue;
	}

	public int getShowSubscriptionData() {
		return showSubscriptionData;
	}

	public SubscriptionData getSubscriptionData() {
		return subscriptionData;
	}

	/**
	 * The user holds a star subscription.
	 */
	public boolean isSubscriptionActive() {
		// Checks for null at each step, so a null subscriptionData or a null list from
		// setUserSubscriptions counts as no subscription instead of throwing.
		return subscriptionData != null && subscriptionData.getUserSubscriptions() != null
				&& !subscriptionData.getUserSubscriptions().isEmpty();
	}

	public ArrayList<MenuInfo> getMenuInfoList() {
		return menuInfoList;
	}

	public void setMenuInfoList(ArrayList<MenuInfo> menuInfoList) {
		this.menuInfoList = menuInfoList;
	}

	public int getCustomerRateAppFlag() {
		return customerRateAppFlag;
	}

	public RateAppDialogContent getRateAppDialogContent() {
		return rateAppDialogContent;
	}

	public ArrayList<String> getEmergencyContactsList() {
		return emergencyContactsList;
	}

	public String getNoOffersImageUrl() {
		return noOffersImageUrl;
	}

	public OfferTexts getOfferTexts() {
		return offerTexts;
	}

	public ArrayList<SearchResult> getSavedPlaces() {
		return savedPlaces;
	}

	public ArrayList<SearchResult> getSearchResults() {
		return searchResults;
	}

	public SignupTutorial getSignupTutorial() {
		return signupTutorial;
	}

	public YoutubeTutorial getYoutubeTutorial() {
		return youtubeTutorial;
	}

	public PaytmRechargeInfo getPaytmRechargeInfo() {
		return paytmRechargeInfo;
	}

	public void setPaytmRechargeInfo(PaytmRechargeInfo paytmRechargeInfo) {
		this.paytmRechargeInfo = paytmRechargeInfo;
	}

	/**
	 * Takes the balances present in a server answer (after a ride or a payment); the flag also
	 * takes the wallets' enabled states.
	 */
	public void updateFromJson(JSONObject jsonObject, boolean updateWalletStates) {
		// Each optDouble falls back to the current value, so a key missing from the answer leaves
		// that balance untouched. For example, {"jugnoo_balance": 50} changes only walletBalance,
		// to 50. A numeric string such as "50" is parsed too. The object passed in must not be
		// null.
		walletBalance = jsonObject.optDouble("jugnoo_balance", walletBalance);
		paytmBalance = jsonObject.optDouble("paytm_balance", paytmBalance);
		mobikwikBalance = jsonObject.optDouble("mobikwik_balance", mobikwikBalance);
		freechargeBalance = jsonObject.optDouble("freecharge_balance", freechargeBalance);
		// Enabled states change only when the flag is set, and missing keys again keep their
		// current values.
		if (updateWalletStates) {
			paytmEnabled = jsonObject.optInt("paytm_enabled", paytmEnabled);
			mobikwikEnabled = jsonObject.optInt("mobikwik_enabled", mobikwikEnabled);
			freechargeEnabled = jsonObject.optInt("freecharge_enabled", freechargeEnabled);
		}
	}

	/**
	 * The offers of a service: for rides the ones on the ride data, else the ones last loaded
	 * for that service. Hidden offers are listed only when asked for. The list is a new one, so
	 * removing from it leaves the stored offers as they are.
	 */
	public ArrayList<PromoCoupon> getCoupons(ProductType productType, Context context, boolean includeHidden) {
		List<PromoCoupon> stored = null;
		ServiceData serviceData = null;
		// AUTO reads the offers held on Data.autoData, and the delivery services read their
		// ServiceData. FEED and any other type fall to default and yield an empty list.
		switch (productType) {
			case AUTO:
				stored = Data.autoData == null ? null : Data.autoData.getPromoCoupons();
				break;
			case FRESH:
				serviceData = Data.getFreshData();
				break;
			case MEALS:
				serviceData = Data.getMealsData();
				break;
			case GROCERY:
				serviceData = Data.getGroceryData();
				break;
			case MENUS:
				serviceData = Data.getMenusData();
				break;
			case DELIVERY_CUSTOMER:
				serviceData = Data.getDeliveryCustomerData();
				break;
			default:
				break;
		}
		// serviceData stays null for AUTO, so the ride offers read above are kept. A null
		// ServiceData for a delivery service leaves stored null and the result empty.
		if (serviceData != null) {
			stored = serviceData.getPromoCoupons();
		}
		ArrayList<PromoCoupon> coupons = new ArrayList<>();
		if (stored != null) {
			for (PromoCoupon coupon : stored) {
				// Keeps the stored order. With includeHidden false, an offer whose is_hidden is 1
				// is dropped, and any other value keeps it.
				if (includeHidden || !coupon.isHidden()) {
					coupons.add(coupon);
				}
			}
		}
		return coupons;
	}

	/**
	 * The ride offer worth most among the valid ones that apply to this vehicle type and service
	 * type, or null when none does.
	 */
	public PromoCoupon getBestCoupon(int vehicleType, int serviceTypeId, Context context) {
		// Walks the ride offers, hidden ones left out, and keeps the first offer with the largest
		// amount; the strict comparison lets a tie keep the earlier offer. For example, valid and
		// applicable amounts of 50, null and 50 give the first 50 offer: null counts as 0, and the
		// second 50 is not larger.
		PromoCoupon best = null;
		for (PromoCoupon coupon : getCoupons(ProductType.AUTO, context, false)) {
			// isValid must be exactly 1, the same test as isApplicable(). The vehicle and service
			// test passes when the offer's allowed lists are null or empty.
			if (coupon.getIsValid() == 1 && coupon.isApplicable(vehicleType, serviceTypeId)
					&& (best == null || amountOf(coupon) > amountOf(best))) {
				best = coupon;
			}
		}
		return best;
	}

	/**
	 * A missing amount counts as 0 in the comparison, so it loses to any positive amount.
	 */
	private static double amountOf(PromoCoupon coupon) {
		return coupon.getAmount() == null ? 0d : coupon.getAmount();
	}

	/**
	 * Only the visible switch is read, and any value other than 1 hides the badge.
	 */
	public static class BalanceBadge {

		@Expose
		@SerializedName("visible")
		private int visible;

		public boolean isVisible() {
			return visible == 1;
		}
	}

	/**
	 * noOffersMessage starts empty and is public, so code holding this object reads and may
	 * overwrite it directly.
	 */
	public static class OfferTexts {

		@Expose
		@SerializedName("no_offers_message")
		public String noOffersMessage = "";
	}

	/**
	 * Which first-use screens to show a new user.
	 */
	public static class SignupTutorial {

		@Expose
		@SerializedName("show_new_user_flow")
		private int showNewUserFlow;
		@Expose
		@SerializedName("show_tutorial_one")
		private int showTutorialOne;
		@Expose
		@SerializedName("show_tutorial_two")
		private int showTutorialTwo;

		public int getShowNewUserFlow() {
			return showNewUserFlow;
		}

		public int getShowTutorialOne() {
			return showTutorialOne;
		}

		public int getShowTutorialTwo() {
			return showTutorialTwo;
		}
	}

	/**
	 * The tutorial videos.
	 */
	public static class YoutubeTutorial {

		@Expose
		@SerializedName("enabled")
		private int enabled;
		/**
		 * Has no default, so getMediaInfoList returns null when the key is absent, even when
		 * enabled is 1.
		 */
		@Expose
		@SerializedName("media_info")
		private List<MediaInfo> mediaInfoList;

		public boolean isEnabled() {
			return enabled == 1;
		}

		public List<MediaInfo> getMediaInfoList() {
			return mediaInfoList;
		}
	}
}

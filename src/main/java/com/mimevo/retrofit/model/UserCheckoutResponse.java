/*
 * Maps the server's checkout answer, read by Gson, onto fields and nested types, and adds a few
 * computations a caller can run on it. getTotalDiscount sums the discount entries through
 * Tax.getCalculatedValue, BillDetails waives its delivery charge once a subtotal reaches a
 * threshold, CashbackInfo turns an amount into a capped cashback, and getStatusMessage picks one
 * of two star messages. The other members return what was read, so each may be null, zero or false
 * when the server leaves its key out. CartItem equality by sub item id lets a line be found in
 * cartItems from an id alone.
 */
package com.mimevo.retrofit.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;
import com.mimevo.retrofit.model.menus.Tax;

import java.util.List;

import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.PromotionInfo;

/**
 * The server's answer to the checkout data request: the bill, the cart as the server sees it,
 * delivery slots, coupons and offers, vehicles and the star subscription offer.
 */
public class UserCheckoutResponse extends FeedCommonResponse {

	@Expose
	@SerializedName("currency_code")
	private String currencyCode;
	@Expose
	@SerializedName("currency")
	private String currency;
	@Expose
	@SerializedName("city_id")
	private Integer cityId;
	@Expose
	@SerializedName("auto_apply_coupon")
	private int autoApplyCoupon;
	@Expose
	@SerializedName("bill_details")
	private BillDetails billDetails;
	@Expose
	@SerializedName("payment_details")
	private PaymentDetails paymentDetails;
	@Expose
	@SerializedName("cart_items")
	private List<CartItem> cartItems;
	@Expose
	@SerializedName("cash_mode_info")
	private CashModeInfo cashModeInfo;
	@Expose
	@SerializedName("online_mode_info")
	private OnlineModeInfo onlineModeInfo;
	@Expose
	@SerializedName("cashback_info")
	private CashbackInfo cashbackInfo;
	@Expose
	@SerializedName("coupons")
	private List<CouponInfo> coupons;
	@Expose
	@SerializedName("promotions")
	private List<PromotionInfo> promotions;
	@Expose
	@SerializedName("delivery_slot_info")
	private DeliverySlotInfo deliverySlotInfo;
	@Expose
	@SerializedName("delivery_info")
	private DeliveryInfo deliveryInfo;
	/**
	 * Kept as a raw Gson JsonObject rather than a typed class, so callers read its keys
	 * themselves; it is null when the key is absent.
	 */
	@Expose
	@SerializedName("menus_cart_data")
	private JsonObject menusCartData;
	@Expose
	@SerializedName("min_order_flag")
	private int minOrderFlag;
	@Expose
	@SerializedName("show_star_subscriptions")
	private int showStarSubscriptions;
	@Expose
	@SerializedName("star_offer")
	private StarOffer starOffer;
	@Expose
	@SerializedName("star_subscription_status")
	private StarSubscriptionStatus starSubscriptionStatus;
	@Expose
	@SerializedName("star_enabled_message")
	private String starEnabledMessage;
	@Expose
	@SerializedName("star_disabled_message")
	private String starDisabledMessage;
	/**
	 * The nested SubscriptionInfo carries its own title and message, read independently from the
	 * top-level subscriptionMessage and subscriptionTitle below.
	 */
	@Expose
	@SerializedName("subscription_info")
	private SubscriptionInfo subscriptionInfo;
	@Expose
	@SerializedName("subscription_message")
	private String subscriptionMessage;
	@Expose
	@SerializedName("subscription_title")
	private String subscriptionTitle;
	@Expose
	@SerializedName("subscription_mode")
	private int subscriptionMode;
	/**
	 * Both taxes and discounts use the Tax type, but only discounts is summed inside this class,
	 * by getTotalDiscount.
	 */
	@Expose
	@SerializedName("taxes")
	private List<Tax> taxes;
	@Expose
	@SerializedName("discounts")
	private List<Tax> discounts;
	@Expose
	@SerializedName("vehicles")
	private List<VehiclesList> vehicles;
	@Expose
	@SerializedName("wallet_info")
	private WalletInfo walletInfo;

	public String getCurrencyCode() {
		return currencyCode;
	}

	public String getCurrency() {
		return currency;
	}

	public Integer getCityId() {
		return cityId;
	}

	public int getAutoApplyCoupon() {
		return autoApplyCoupon;
	}

	public BillDetails getBillDetails() {
		return billDetails;
	}

	public PaymentDetails getPaymentDetails() {
		return paymentDetails;
	}

	public List<CartItem> getCartItems() {
		return cartItems;
	}

	public CashModeInfo getCashModeInfo() {
		return cashModeInfo;
	}

	public OnlineModeInfo getOnlineModeInfo() {
		return onlineModeInfo;
	}

	public CashbackInfo getCashbackInfo() {
		return cashbackInfo;
	}

	public List<CouponInfo> getCoupons() {
		return coupons;
	}

	public List<PromotionInfo> getPromotions() {
		return promotions;
	}

	public DeliverySlotInfo getDeliverySlotInfo() {
		return deliverySlotInfo;
	}

	public DeliveryInfo getDeliveryInfo() {
		return deliveryInfo;
	}

	public JsonObject getMenusCartData() {
		return menusCartData;
	}

	public int getMinOrderFlag() {
		return minOrderFlag;
	}

	public int getShowStarSubscriptions() {
		return showStarSubscriptions;
	}

	public StarOffer getStarOffer() {
		return starOffer;
	}

	public StarSubscriptionStatus getStarSubscriptionStatus() {
		return starSubscriptionStatus;
	}

	/**
	 * The message telling that star benefits were switched on or off.
	 */
	public String getStatusMessage(boolean enabled) {
		// Returns whichever field matches the flag; either may be null if the server sent only one
		// of the two messages.
		return enabled ? starEnabledMessage : starDisabledMessage;
	}

	public SubscriptionInfo getSubscriptionInfo() {
		return subscriptionInfo;
	}

	public String getSubscriptionMessage() {
		return subscriptionMessage;
	}

	public String getSubscriptionTitle() {
		return subscriptionTitle;
	}

	public int getSubscriptionMode() {
		return subscriptionMode;
	}

	public List<Tax> getTaxes() {
		return taxes;
	}

	/**
	 * The sum of the discounts, a percentage one taken on the subtotal less the given discount.
	 */
	public double getTotalDiscount(double subTotal, double discount) {
		// Example: discounts of 10 percent and a fixed 20, with subTotal 500 and discount 100,
		// give (500 - 100) * 10 / 100 = 40 plus 20, so 60.
		double total = 0d;
		// A missing discounts key leaves the list null, and the sum is then 0 instead of an
		// exception.
		if (discounts != null) {
			for (Tax tax : discounts) {
				// Each entry decides for itself whether it is a percentage; fixed entries ignore
				// subTotal and discount.
				total += tax.getCalculatedValue(subTotal, discount);
			}
		}
		return total;
	}

	public List<VehiclesList> getVehicles() {
		return vehicles;
	}

	public WalletInfo getWalletInfo() {
		return walletInfo;
	}

	/**
	 * A cart line as the server priced it. Two lines are equal when their sub item ids are.
	 */
	public class CartItem {

		@Expose
		@SerializedName("sub_item_id")
		private Integer subItemId;
		@Expose
		@SerializedName("stock")
		private int stock;
		@Expose
		@SerializedName("quantity")
		private Integer quantity;
		@Expose
		@SerializedName("name")
		private String name;
		@Expose
		@SerializedName("base_unit")
		private String baseUnit;
		@Expose
		@SerializedName("price")
		private Double price;

		/**
		 * Sets only the id, so the result equals any line from the server with that id and can be
		 * passed to indexOf or contains on cartItems. As an inner, non-static class it can only be
		 * created with an enclosing UserCheckoutResponse instance.
		 */
		public CartItem(Integer subItemId) {
			this.subItemId = subItemId;
		}

		public int getStock() {
			return stock;
		}

		public Integer getQuantity() {
			return quantity;
		}

		public String getName() {
			return name;
		}

		public String getBaseUnit() {
			return baseUnit;
		}

		public Double getPrice() {
			return price;
		}

		@Override
		public boolean equals(Object o) {
			// A line with a null id equals nothing, not even itself; hashCode maps it to 0 to stay
			// consistent.
			return o instanceof CartItem && subItemId != null && subItemId.equals(((CartItem) o).subItemId);
		}

		@Override
		public int hashCode() {
			return subItemId == null ? 0 : subItemId.hashCode();
		}
	}

	/**
	 * The bill: the amount to pay and the delivery charge, which is waived from a subtotal on.
	 */
	public static class BillDetails {

		@Expose
		@SerializedName("amount_payable")
		private Double amountPayable;
		@Expose
		@SerializedName("delivery_charges")
		private double deliveryCharges;
		@Expose
		@SerializedName("free_delivery_above")
		private double freeDeliveryAbove;

		public Double getAmountPayable() {
			return amountPayable;
		}

		/**
		 * Example: freeDeliveryAbove 300 and deliveryCharges 40 give 0 for a subtotal of 300 and
		 * 40 for 299; a threshold of 0 or less switches the waiver off, so the charge always
		 * applies.
		 */
		public double getDeliveryCharges(double subTotal) {
			return freeDeliveryAbove > 0 && subTotal >= freeDeliveryAbove ? 0d : deliveryCharges;
		}
	}

	public static class PaymentDetails {

		@Expose
		@SerializedName("amount")
		private Double amount;

		public Double getAmount() {
			return amount;
		}
	}

	/**
	 * The payment mode (an ApplicablePaymentMode ordinal) a cash checkout allows; null when unset.
	 */
	public static class CashModeInfo {

		/**
		 * An Integer, unlike the int in OnlineModeInfo, so a missing key shows up as null and not
		 * as a default number.
		 */
		@Expose
		@SerializedName("applicable_payment_mode")
		private Integer applicablePaymentMode;

		public Integer getApplicablePaymentMode() {
			return applicablePaymentMode;
		}
	}

	/**
	 * The payment mode an online checkout allows; -1 when unset.
	 */
	public static class OnlineModeInfo {

		@Expose
		@SerializedName("applicable_payment_mode")
		private int applicablePaymentMode = -1;

		public int getApplicablePaymentMode() {
			return applicablePaymentMode;
		}
	}

	/**
	 * Cashback for star members: a percentage of the amount, up to a cap when one is set.
	 */
	public static class CashbackInfo {

		@Expose
		@SerializedName("cashback_percent")
		private double cashbackPercent;
		@Expose
		@SerializedName("max_cashback")
		private double maxCashback;
		@Expose
		@SerializedName("cashback_message")
		private String cashbackMessage;

		/**
		 * Example: amount 1000 at 5 percent gives 50; with maxCashback 30 the result is 30, and
		 * with maxCashback 0 or less no cap applies, so it stays 50.
		 */
		public double computeCashback(double amount) {
			double cashback = amount * cashbackPercent / 100d;
			return maxCashback > 0 ? Math.min(cashback, maxCashback) : cashback;
		}

		public String getCashbackMessage() {
			return cashbackMessage;
		}
	}

	public static class DeliverySlotInfo {

		@Expose
		@SerializedName("delivery_slots")
		private List<DeliverySlot> deliverySlots;
		@Expose
		@SerializedName("info_text")
		private String infoText;

		public List<DeliverySlot> getDeliverySlots() {
			return deliverySlots;
		}

		public String getInfoText() {
			return infoText;
		}
	}

	/**
	 * The slot the server chose and the delivery charge, when charges apply.
	 */
	public static class DeliveryInfo {

		@Expose
		@SerializedName("slot_id")
		private Integer slotId;
		@Expose
		@SerializedName("charges_applicable")
		private Integer chargesApplicable;
		/**
		 * A flat amount with no threshold, unlike BillDetails and ProductsResponse.DeliveryInfo,
		 * which waive their charge from a total on; chargesApplicable is returned beside it and
		 * not checked here.
		 */
		@Expose
		@SerializedName("delivery_charges")
		private double deliveryCharges;

		public Integer getSlotId() {
			return slotId;
		}

		public Integer getChargesApplicable() {
			return chargesApplicable;
		}

		public double getDeliveryCharges() {
			return deliveryCharges;
		}
	}

	public static class StarOffer {

		@Expose
		@SerializedName("offer_text")
		private String offerText;
		@Expose
		@SerializedName("price")
		private Double price;

		public String getOfferText() {
			return offerText;
		}

		public Double getPrice() {
			return price;
		}
	}

	public static class StarSubscriptionStatus {

		@Expose
		@SerializedName("enabled")
		private int enabled;

		public boolean isEnabled() {
			// Only the exact value 1 counts as enabled; 0, a missing key or any other number reads
			// as disabled.
			return enabled == 1;
		}
	}

	/**
	 * A vehicle that can carry a menus order.
	 */
	public static class VehiclesList {

		@Expose
		@SerializedName("vehicle_type")
		private int vehicleType;
		/**
		 * An Integer, so a missing is_default stays null and must be checked before unboxing.
		 */
		@Expose
		@SerializedName("is_default")
		private Integer isDefault;

		public int getVehicleType() {
			return vehicleType;
		}

		public Integer getIsDefault() {
			return isDefault;
		}
	}

	public static class WalletInfo {

		@Expose
		@SerializedName("message")
		private String message;

		public String getMessage() {
			return message;
		}
	}
}

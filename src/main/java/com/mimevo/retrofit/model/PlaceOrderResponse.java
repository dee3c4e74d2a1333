package com.mimevo.retrofit.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

import java.util.ArrayList;

/**
 * The server's answer to placing an order.
 */
public class PlaceOrderResponse extends FeedCommonResponse {

	@Expose
	@SerializedName("order_id")
	private Integer orderId;
	@Expose
	@SerializedName("order_no")
	private String orderNo;
	@Expose
	@SerializedName("amount")
	private Double amount;
	@Expose
	@SerializedName("payment_mode")
	private String paymentMode;
	@Expose
	@SerializedName("payment_object")
	private JsonObject paymentObject;
	@Expose
	@SerializedName("icici_upi")
	private IciciUpi iciciUpi;
	@Expose
	@SerializedName("payment")
	private Payment payment;
	@Expose
	@SerializedName("referral_popup_content")
	private ReferralPopupContent referralPopupContent;
	@Expose
	@SerializedName("subscription_info")
	private SubscriptionInfo subscriptionInfo;

	/** Set by the checkout screen for the order complete dialog. */
	private Slot slot;
	private String restaurantName;
	private String vendorPhone;

	public Integer getOrderId() {
		return orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public Double getAmount() {
		return amount;
	}

	public String getPaymentMode() {
		return paymentMode;
	}

	public JsonObject getPaymentObject() {
		return paymentObject;
	}

	public IciciUpi getIciciUpi() {
		return iciciUpi;
	}

	public Payment getPayment() {
		return payment;
	}

	public ReferralPopupContent getReferralPopupContent() {
		return referralPopupContent;
	}

	public SubscriptionInfo getSubscriptionInfo() {
		return subscriptionInfo;
	}

	public Slot getSlot() {
		return slot;
	}

	public void setSlot(Slot slot) {
		this.slot = slot;
	}

	public void setRestaurantName(String restaurantName) {
		this.restaurantName = restaurantName;
	}

	public void setVendorPhone(String vendorPhone) {
		this.vendorPhone = vendorPhone;
	}

	/**
	 * The referral popup shown after an order or a ride: its text, its button, and what sharing
	 * it sends.
	 */
	public static class ReferralPopupContent {

		@Expose
		@SerializedName("dialog_shown")
		private int dialogShown;
		@Expose
		@SerializedName("text")
		private String text;
		@Expose
		@SerializedName("button_text")
		private String buttonText;
		@Expose
		@SerializedName("share_text")
		private String shareText;

		public int getDialogShown() {
			return dialogShown;
		}

		public void setDialogShown(int dialogShown) {
			this.dialogShown = dialogShown;
		}

		public String getText() {
			return text;
		}

		public String getButtonText() {
			return buttonText;
		}

		/**
		 * What sharing the referral sends, none when empty.
		 */
		public String getShareText() {
			return shareText;
		}
	}

	/**
	 * The payment gateway's order for an order paid online.
	 */
	public static class Payment {

		@Expose
		@SerializedName("order_id")
		private String orderId;

		public String getOrderId() {
			return orderId;
		}
	}

	/**
	 * How long to wait for an ICICI UPI payment and how often to poll its status.
	 */
	public static class IciciUpi {

		@Expose
		@SerializedName("timeout_millis")
		private long timeoutMillis;
		@Expose
		@SerializedName("polling_interval_millis")
		private long pollingIntervalMillis;
		@Expose
		@SerializedName("know_more_list")
		private ArrayList<String> knowMoreList;

		/** When polling started; kept so a restored order polls against the same deadline. */
		private Long pollingStartTime;

		public long getTimeoutMillis() {
			return timeoutMillis;
		}

		public long getPollingIntervalMillis() {
			return pollingIntervalMillis;
		}

		public ArrayList<String> getKnowMoreList() {
			return knowMoreList;
		}

		public Long getPollingStartTime() {
			return pollingStartTime;
		}

		public void setPollingStartTime(Long pollingStartTime) {
			this.pollingStartTime = pollingStartTime;
		}
	}
}

package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

import java.util.List;

/**
 * A vendor's menu: the vendor, its categories and the charges of its orders.
 */
public class MenusResponse extends FeedCommonResponse {

	@Expose
	@SerializedName("categories")
	private List<com.mimevo.retrofit.model.menus.Category> categories;
	@Expose
	@SerializedName("charges")
	private List<Charges> charges;
	@Expose
	@SerializedName("vendor")
	private Vendor vendor;

	public List<com.mimevo.retrofit.model.menus.Category> getCategories() {
		return categories;
	}

	public List<Charges> getCharges() {
		return charges;
	}

	public Vendor getVendor() {
		return vendor;
	}

	/**
	 * A vendor (restaurant or store) and the payment modes it takes.
	 */
	public static class Vendor {

		@Expose
		@SerializedName("vendor_id")
		private Integer vendorId;
		@Expose
		@SerializedName("restaurant_id")
		private Integer restaurantId;
		@Expose
		@SerializedName("name")
		private String name;
		@Expose
		@SerializedName("address")
		private String address;
		@Expose
		@SerializedName("phone_no")
		private String phoneNo;
		@Expose
		@SerializedName("chat_mode")
		private int chatMode;
		@Expose
		@SerializedName("minimum_order_amount")
		private double minimumOrderAmount;
		@Expose
		@SerializedName("applicable_payment_mode")
		private int applicablePaymentMode;

		public Integer getVendorId() {
			return vendorId;
		}

		public Integer getRestaurantId() {
			return restaurantId;
		}

		public String getName() {
			return name;
		}

		public String getAddress() {
			return address;
		}

		public String getPhoneNo() {
			return phoneNo;
		}

		public int getChatMode() {
			return chatMode;
		}

		public double getMinimumOrderAmount() {
			return minimumOrderAmount;
		}

		/**
		 * The ApplicablePaymentMode ordinal of the payment modes the vendor takes.
		 */
		public int getApplicablePaymentMode() {
			return applicablePaymentMode;
		}
	}

	/**
	 * A category of a vendor's menu, as the menu screen selects it.
	 */
	public static class Category extends com.mimevo.retrofit.model.menus.Category {
	}
}

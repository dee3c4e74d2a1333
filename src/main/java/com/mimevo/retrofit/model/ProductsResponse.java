package com.mimevo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

import java.util.List;

/**
 * A store's products (fresh, meals, grocery) with its delivery charges, meal settings and cart
 * settings.
 */
public class ProductsResponse extends FeedCommonResponse {

	@Expose
	@SerializedName("categories")
	private List<Category> categories;
	@Expose
	@SerializedName("delivery_info")
	private DeliveryInfo deliveryInfo;
	@Expose
	@SerializedName("meals_settings")
	private MealsSettings mealsSettings;
	@Expose
	@SerializedName("cart_config")
	private CartConfig cartConfig;

	public List<Category> getCategories() {
		return categories;
	}

	public DeliveryInfo getDeliveryInfo() {
		return deliveryInfo;
	}

	public MealsSettings getMealsSettings() {
		return mealsSettings;
	}

	public CartConfig getCartConfig() {
		return cartConfig;
	}

	/**
	 * The delivery charge of the store, waived from a cart total on; with dynamic delivery
	 * charges the checkout is asked again when the cart changes.
	 */
	public static class DeliveryInfo {

		@Expose
		@SerializedName("delivery_charges")
		private double deliveryCharges;
		@Expose
		@SerializedName("min_amount")
		private double minAmount;
		@Expose
		@SerializedName("dynamic_delivery_charges")
		private int dynamicDeliveryCharges;

		/**
		 * The charge for a cart of this total, the same for every app type.
		 */
		public double getDeliveryCharges(int appType, double cartTotal) {
			return minAmount > 0 && cartTotal >= minAmount ? 0d : deliveryCharges;
		}

		public int getDynamicDeliveryCharges() {
			return dynamicDeliveryCharges;
		}
	}

	public static class MealsSettings {

		@Expose
		@SerializedName("slots_enabled")
		private Integer slotsEnabled = 0;

		public Integer getSlotsEnabled() {
			return slotsEnabled;
		}
	}

	public static class CartConfig {

		@Expose
		@SerializedName("refresh_on_change")
		private int refreshOnChange;

		public int getRefreshOnChange() {
			return refreshOnChange;
		}
	}
}

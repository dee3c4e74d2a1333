/*
 * Gson model of the answer listing free drivers near a pickup. On top of the flag and message of
 * FeedCommonResponse, it carries regions, drivers with their positions and vehicle types, the
 * currency, menu entries, and the user's coupons and promotions. None of these fields has an
 * initial value, so any key missing from the JSON leaves its field null. getPromoCoupons is the
 * one accessor that guards against this.
 */
package product.clicklabs.jugnoo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.PromotionInfo;
import product.clicklabs.jugnoo.home.models.MenuInfo;
import product.clicklabs.jugnoo.home.models.Region;

/**
 * The server's answer with the ride types and the free drivers near a pickup.
 */
public class FindADriverResponse extends FeedCommonResponse {

	@Expose
	@SerializedName("regions")
	private ArrayList<Region> regions;
	@Expose
	@SerializedName("drivers")
	private ArrayList<Driver> drivers;
	@Expose
	@SerializedName("currency")
	private String currency;
	@Expose
	@SerializedName("menu_info")
	private ArrayList<MenuInfo> menuInfo;
	@Expose
	@SerializedName("coupons")
	private ArrayList<CouponInfo> coupons;
	@Expose
	@SerializedName("promotions")
	private ArrayList<PromotionInfo> promotions;

	public ArrayList<Region> getRegions() {
		return regions;
	}

	public ArrayList<Driver> getDrivers() {
		return drivers;
	}

	public String getCurrency() {
		return currency;
	}

	public ArrayList<MenuInfo> getMenuInfo() {
		return menuInfo;
	}

	/** The user's ride coupons and promotions, in that order. */
	public ArrayList<PromoCoupon> getPromoCoupons() {
		// Builds a new list on each call, so adding to or sorting the result leaves the stored
		// lists unchanged. For example, 2 coupons and 1 promotion give 3 entries, with the
		// promotion last.
		ArrayList<PromoCoupon> all = new ArrayList<>();
		// Either key may be absent from the JSON, which leaves its list null. The checks skip a
		// null list, so with both absent the result is an empty list rather than an exception.
		if (coupons != null) all.addAll(coupons);
		if (promotions != null) all.addAll(promotions);
		return all;
	}

	/**
	 * A free driver near the pickup.
	 */
	public static class Driver {
		@Expose
		@SerializedName("driver_id")
		private String driverId;
		@Expose
		@SerializedName("latitude")
		private double latitude;
		@Expose
		@SerializedName("longitude")
		private double longitude;
		@Expose
		@SerializedName("vehicle_type")
		private int vehicleType;
		/**
		 * Stays null when the key is absent, since the field has no initial value.
		 */
		@Expose
		@SerializedName("region_ids")
		private List<Integer> regionIds;

		public String getDriverId() {
			return driverId;
		}

		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public int getVehicleType() {
			return vehicleType;
		}

		public List<Integer> getRegionIds() {
			return regionIds;
		}
	}

	public static class RequestLevels {

		@Expose
		@SerializedName("level")
		private int level;
		@Expose
		@SerializedName("enabled")
		private int enabled;

		public int getLevel() {
			return level;
		}

		public int getEnabled() {
			return enabled;
		}
	}
}

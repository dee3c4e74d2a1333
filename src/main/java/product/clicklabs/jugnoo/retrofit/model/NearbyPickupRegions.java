package product.clicklabs.jugnoo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Special pickup points near the chosen pickup (gates of a station, airport terminals) and the
 * one chosen by default.
 */
public class NearbyPickupRegions {

	@Expose
	@SerializedName("hover_info")
	private ArrayList<HoverInfo> hoverInfos = new ArrayList<>();
	@Expose
	@SerializedName("pickup_regions")
	private ArrayList<HoverInfo> pickupRegions = new ArrayList<>();
	@Expose
	@SerializedName("default_pickup")
	private HoverInfo defaultPickup;

	public ArrayList<HoverInfo> getHoverInfos() {
		return hoverInfos;
	}

	public ArrayList<HoverInfo> getPickupRegions() {
		return pickupRegions;
	}

	public HoverInfo getDefaultPickup() {
		return defaultPickup;
	}

	/**
	 * A pickup point; its coordinates come as text.
	 */
	public static class HoverInfo {

		@Expose
		@SerializedName("id")
		private int id;
		@Expose
		@SerializedName("latitude")
		private String latitude;
		@Expose
		@SerializedName("longitude")
		private String longitude;
		@Expose
		@SerializedName("text")
		private String text;

		public int getId() {
			return id;
		}

		public String getLatitude() {
			return latitude;
		}

		public String getLongitude() {
			return longitude;
		}

		public String getText() {
			return text;
		}
	}
}

/*
 * Gson model of one bookable ride type. Field initialisers give the values used when a key is
 * absent. It also derives values: the icon set by name, the allowed payment modes from the
 * restricted list, the currency from the fare structure, and a RegionFare made by calculateFare.
 * The nested classes hold the image URLs, the fare and how it is formatted as text, the offer
 * lines, and rental stations.
 */
package product.clicklabs.jugnoo.home.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.datastructure.FareStructure;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.retrofit.model.Package;

/**
 * A region: one vehicle type of one operator that can be booked at the pickup, with its fare
 * rules, the options it allows and how it is drawn.
 */
public class Region {

	@Expose
	@SerializedName("region_id")
	private Integer regionId;
	@Expose
	@SerializedName("region_name")
	private String regionName;
	@Expose
	@SerializedName("operator_id")
	private int operatorId;
	@Expose
	@SerializedName("vehicle_type")
	private Integer vehicleType;
	@Expose
	@SerializedName("ride_type")
	private Integer rideType;
	@Expose
	@SerializedName("service_type_id")
	private int serviceTypeId;
	/**
	 * Absent keys keep these initial values, since Gson builds Region through its implicit
	 * no-argument constructor and overwrites only the keys present.
	 */
	@Expose
	@SerializedName("active")
	private int active = 1;
	@Expose
	@SerializedName("eta")
	private String eta = "";
	@Expose
	@SerializedName("icon_set")
	private String iconSet;
	@Expose
	@SerializedName("images")
	private Images images = new Images();
	/**
	 * -1 is kept when the server sends no deep_index.
	 */
	@Expose
	@SerializedName("deep_index")
	private Integer deepIndex = -1;
	@Expose
	@SerializedName("reverse_bid")
	private int reverseBid;
	@Expose
	@SerializedName("fare_mandatory")
	private int fareMandatory;
	@Expose
	@SerializedName("fare_fixed")
	private int fareFixed;
	/**
	 * An Integer, so a JSON null stays null; callers must check it before unboxing.
	 */
	@Expose
	@SerializedName("destination_mandatory")
	private Integer destinationMandatory = 0;
	@Expose
	@SerializedName("destination_editable")
	private int destinationEditable = 1;
	@Expose
	@SerializedName("is_pooled")
	private int isPooled;
	@Expose
	@SerializedName("confirm_before_request")
	private int confirmBeforeRequest;
	@Expose
	@SerializedName("multiple_destinations_enabled")
	private int multipleDestinationsEnabled;
	@Expose
	@SerializedName("notes_enabled")
	private int notesEnabled;
	@Expose
	@SerializedName("show_drop_option")
	private int showDropOption;
	@Expose
	@SerializedName("priority_tip")
	private int priorityTip;
	/**
	 * The three factors default to 1, which leaves amounts unchanged when they are absent.
	 */
	@Expose
	@SerializedName("surge_factor")
	private double surgeFactor = 1d;
	@Expose
	@SerializedName("customer_fare_factor")
	private double customerFareFactor = 1d;
	@Expose
	@SerializedName("driver_fare_factor")
	private double driverFareFactor = 1d;
	@Expose
	@SerializedName("restricted_payment_modes")
	private ArrayList<Integer> restrictedPaymentModes = new ArrayList<>();

	@SerializedName("restrict_payment_modes")
	private int restrictPaymentModes;
	@Expose
	@SerializedName("fare_structure")
	private FareStructure fareStructure;
	@Expose
	@SerializedName("region_fare")
	private RegionFare regionFare;
	@Expose
	@SerializedName("packages")
	private List<Package> packages;
	@Expose
	@SerializedName("stations")
	private List<Stations> stations = new ArrayList<>();
	@Expose
	@SerializedName("offer_texts")
	private OfferTexts offerTexts;

	private Integer paymentSelection;

	public Integer getRegionId() {
		return regionId;
	}

	public String getRegionName() {
		return regionName;
	}

	public int getOperatorId() {
		return operatorId;
	}

	public Integer getVehicleType() {
		return vehicleType;
	}

	public Integer getRideType() {
		return rideType;
	}

	/**
	 * Takes an int, so an unset ride type can only be read, never written back as null.
	 */
	public void setRideType(int rideType) {
		this.rideType = rideType;
	}

	public int getServiceTypeId() {
		return serviceTypeId;
	}

	public int getActive() {
		return active;
	}

	public String getEta() {
		return eta;
	}

	/**
	 * How the region's vehicle is drawn; an unknown set draws as the default one.
	 */
	public VehicleIconSet getVehicleIconSet() {
		// The names are matched without regard to case; a null iconSet matches no value and falls
		// to the default below.
		for (VehicleIconSet vehicleIconSet : VehicleIconSet.values()) {
			if (vehicleIconSet.getName().equalsIgnoreCase(iconSet)) {
				return vehicleIconSet;
			}
		}
		return VehicleIconSet.ORANGE_AUTO;
	}

	public Drawable getIconDrawable(Context context) {
		return getVehicleIconSet().getRequestSelector(context);
	}

	public int getPlaceholderIcon() {
		return R.drawable.ic_vehicle_placeholder;
	}

	public Images getImages() {
		return images;
	}

	public Integer getDeepIndex() {
		return deepIndex;
	}

	public int getReverseBid() {
		return reverseBid;
	}

	public int getFareMandatory() {
		return fareMandatory;
	}

	public int getFareFixed() {
		return fareFixed;
	}

	public Integer getDestinationMandatory() {
		return destinationMandatory;
	}

	public int getDestinationEditable() {
		return destinationEditable;
	}

	public int getIsPooled() {
		return isPooled;
	}

	public int getConfirmBeforeRequest() {
		return confirmBeforeRequest;
	}

	public int getMultipleDestinationsEnabled() {
		return multipleDestinationsEnabled;
	}

	public int getNotesEnabled() {
		return notesEnabled;
	}

	public int getShowDropOption() {
		return showDropOption;
	}

	public int getPriorityTip() {
		return priorityTip;
	}

	public double getSurgeFactor() {
		return surgeFactor;
	}

	public double getCustomerFareFactor() {
		return customerFareFactor;
	}

	public double getDriverFareFactor() {
		return driverFareFactor;
	}

	/**
	 * 1 when the region takes only some payment modes (getAllowedPaymentModes).
	 */
	public int getRestrictPaymentModes() {
		return restrictPaymentModes;
	}

	/**
	 * The PaymentOption ordinals that cannot be used in this region.
	 */
	public ArrayList<Integer> getRestrictedPaymentModes() {
		return restrictedPaymentModes;
	}

	/**
	 * Every PaymentOption ordinal the region does not restrict.
	 */
	public ArrayList<Integer> getAllowedPaymentModes() {
		// Keeps PaymentOption.values() order; an empty restricted list yields every ordinal, and
		// restricting one leaves all the others.
		ArrayList<Integer> allowed = new ArrayList<>();
		for (PaymentOption option : PaymentOption.values()) {
			if (!restrictedPaymentModes.contains(option.getOrdinal())) {
				allowed.add(option.getOrdinal());
			}
		}
		return allowed;
	}

	public Integer getPaymentSelection() {
		return paymentSelection;
	}

	public void resetPaymentSelection() {
		paymentSelection = null;
	}

	public FareStructure getFareStructure() {
		return fareStructure;
	}

	public String getCurrency() {
		// Null when there is no fare structure; callers then fall back to another currency.
		return fareStructure == null ? null : fareStructure.getCurrency();
	}

	public RegionFare getRegionFare() {
		return regionFare;
	}

	/**
	 * Works the region's fare out of its fare structure: the estimate with the surge factor,
	 * never under the minimum fare.
	 */
	public void calculateFare() {
		// Without a fare structure, regionFare is left as it was, either as sent by the server or
		// null.
		if (fareStructure != null) {
			double fare = fareStructure.getDisplayFare(0);
			// finalFare applies customerFareFactor; for example, 100 with a factor of 0.8 gives
			// 80.
			regionFare = new RegionFare(fare, fare * customerFareFactor, fareStructure.getCurrency());
		}
	}

	public List<Package> getPackages() {
		return packages;
	}

	public List<Stations> getStations() {
		return stations;
	}

	public OfferTexts getOfferTexts() {
		return offerTexts;
	}

	/**
	 * Where the region's images are.
	 */
	public static class Images {

		@Expose
		@SerializedName("icon_url")
		private String iconUrl;
		@Expose
		@SerializedName("icon_selected_url")
		private String iconSelectedUrl;
		@Expose
		@SerializedName("tab_image_url")
		private String tabImageUrl;
		@Expose
		@SerializedName("driver_marker_icon")
		private String driverMarkerIcon;

		public String getIconUrl() {
			return iconUrl;
		}

		public String getIconSelectedUrl() {
			return iconSelectedUrl;
		}

		public String getTabImageUrl() {
			return tabImageUrl;
		}

		public String getDriverMarkerIcon() {
			return driverMarkerIcon;
		}
	}

	/**
	 * The fare of a ride in the region, before and after the customer's fare factor.
	 */
	public static class RegionFare {

		@Expose
		@SerializedName("fare")
		public Double fare;
		@Expose
		@SerializedName("final_fare")
		private double finalFare;
		@Expose
		@SerializedName("currency")
		private String currency;

		public RegionFare(double fare, double finalFare, String currency) {
			this.fare = fare;
			this.finalFare = finalFare;
			this.currency = currency;
		}

		public double getFare() {
			return fare == null ? 0d : fare;
		}

		public double getFinalFare() {
			return finalFare;
		}

		/**
		 * The fare to pay with the factor applied, e.g. "INR 120".
		 */
		public CharSequence getFareText(double fareFactor) {
			// Works from fare, not finalFare. For example, fare 120 with factor 0.5 and currency
			// "INR" gives "INR 60".
			return format(getFare() * fareFactor);
		}

		/**
		 * The fare before a discount (a factor under 1) to show struck through; "" without one.
		 */
		public String getStrikeFareText(double fareFactor) {
			// For example, factor 0.8 with fare 100 gives "100" (with the currency prefix), and
			// factor 1 gives "".
			return fareFactor < 1d ? format(getFare()) : "";
		}

		private String format(double amount) {
			// Rounds to at most two decimals and drops trailing zeros: 120.0 gives "120" and 12.5
			// gives "12.5". The separator follows the default locale.
			String text = new DecimalFormat("#.##").format(amount);
			// A null or empty currency returns the bare number with no leading space.
			return currency == null || currency.isEmpty() ? text : currency + " " + text;
		}
	}

	/**
	 * The two lines of offer text shown for the region.
	 */
	public static class OfferTexts {

		@Expose
		@SerializedName("text1")
		private String text1 = "";
		@Expose
		@SerializedName("text2")
		private String text2 = "";

		public String getText1() {
			return text1;
		}

		public String getText2() {
			return text2;
		}
	}

	/**
	 * A station of a rental region, where bikes are picked up and left.
	 */
	public static class Stations extends SearchResult {

		/**
		 * As a SearchResult built from a name, an address and coordinates, a station is accepted
		 * anywhere a searched place is.
		 */
		public Stations(String name, String address, double latitude, double longitude) {
			super(name, address, "", latitude, longitude);
		}
	}
}

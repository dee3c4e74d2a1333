package product.clicklabs.jugnoo.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The fare rules of a region: a fixed part, the bounds, the surge factor and the estimate.
 */
public class FareStructure {

	@Expose
	@SerializedName("fare_fixed")
	private double fixedFare;
	@Expose
	@SerializedName("fare_minimum")
	private double minimumFare;
	@Expose
	@SerializedName("fare_maximum")
	private double maxFare;
	@Expose
	@SerializedName("fare")
	private double fare;
	@Expose
	@SerializedName("fare_factor")
	private double fareFactor = 1d;
	@Expose
	@SerializedName("currency")
	private String currency;
	@Expose
	@SerializedName("pool_fare_id")
	private int poolFareId;
	@Expose
	@SerializedName("fare_threshold_distance")
	private double fareThresholdDistance;
	@Expose
	@SerializedName("fare_per_km")
	private double farePerKm;
	@Expose
	@SerializedName("fare_per_min")
	private double farePerMin;
	@Expose
	@SerializedName("convenience_charge")
	private double convenienceCharge;

	public double getFixedFare() {
		return fixedFare;
	}

	public double getMinimumFare() {
		return minimumFare;
	}

	public double getMaxFare() {
		return maxFare;
	}

	/**
	 * The estimated fare of the ride, before the surge factor.
	 */
	public double getFare() {
		return fare;
	}

	public double getFareFactor() {
		return fareFactor;
	}

	public String getCurrency() {
		return currency;
	}

	public int getPoolFareId() {
		return poolFareId;
	}

	/**
	 * The fare to show for the given number of extra riders: the estimate with the surge factor,
	 * never under the minimum fare.
	 */
	public Double getDisplayFare(int extraRiders) {
		double shown = Math.max(minimumFare, fare * fareFactor * (1 + extraRiders));
		return Math.round(shown * 100d) / 100d;
	}

	/**
	 * The distance, in km, that the fixed fare covers.
	 */
	public double getFareThresholdDistance() {
		return fareThresholdDistance;
	}

	public double getFarePerKm() {
		return farePerKm;
	}

	public double getFarePerMin() {
		return farePerMin;
	}

	public double getConvenienceCharge() {
		return convenienceCharge;
	}
}

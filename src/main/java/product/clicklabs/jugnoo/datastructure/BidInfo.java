/*
 * Holds one driver's bid as Gson reads it from the server's JSON, each field filled from the key
 * in its annotation; there are no setters, so the getters only ever read back what was parsed.
 */
package product.clicklabs.jugnoo.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A driver's bid on a ride request.
 */
public class BidInfo {

	/**
	 * A key missing from the JSON leaves its field at Java's default: 0 for numbers, null for
	 * driverName.
	 */
	@Expose
	@SerializedName("bid_id")
	private int bidId;
	@Expose
	@SerializedName("engagement_id")
	private int engagementId;
	@Expose
	@SerializedName("driver_name")
	private String driverName;
	@Expose
	@SerializedName("bid_value")
	private double bidValue;
	@Expose
	@SerializedName("rating")
	private double rating;

	public int getBidId() {
		return bidId;
	}

	public int getEngagementId() {
		return engagementId;
	}

	public String getDriverName() {
		return driverName;
	}

	public double getBidValue() {
		return bidValue;
	}

	public double getRating() {
		return rating;
	}
}

package product.clicklabs.jugnoo.home.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A ride type offered near the pickup, with its vehicle type.
 */
public class Region {

	@Expose
	@SerializedName("region_id")
	private Integer regionId;
	@Expose
	@SerializedName("region_name")
	private String regionName;
	@Expose
	@SerializedName("vehicle_type")
	private Integer vehicleType;
	@Expose
	@SerializedName("ride_type")
	private Integer rideType;

	public Integer getRegionId() {
		return regionId;
	}

	public String getRegionName() {
		return regionName;
	}

	public Integer getVehicleType() {
		return vehicleType;
	}

	public Integer getRideType() {
		return rideType;
	}
}

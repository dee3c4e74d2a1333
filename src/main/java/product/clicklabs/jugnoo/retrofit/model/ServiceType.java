package product.clicklabs.jugnoo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A service offered in the city (plain rides, rentals, outstation), with the ride types and
 * vehicle types it covers.
 */
public class ServiceType {

	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("image_url")
	private String imageUrl;
	@Expose
	@SerializedName("supported_ride_types")
	private ArrayList<Integer> supportedRideTypes = new ArrayList<>();
	@Expose
	@SerializedName("supported_vehicle_types")
	private ArrayList<Integer> supportedVehicleTypes;
	@Expose
	@SerializedName("schedule_available")
	private int scheduleAvailable;
	@Expose
	@SerializedName("corporate_flag")
	private int corporateFlag;

	private boolean selected;

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * The ride types (ServiceTypeValue types) of the service.
	 */
	public ArrayList<Integer> getSupportedRideTypes() {
		return supportedRideTypes;
	}

	/**
	 * The vehicle types of the service; null or -1 in it means any.
	 */
	public ArrayList<Integer> getSupportedVehicleTypes() {
		return supportedVehicleTypes;
	}

	public int getScheduleAvailable() {
		return scheduleAvailable;
	}

	public void setScheduleAvailable(int scheduleAvailable) {
		this.scheduleAvailable = scheduleAvailable;
	}

	public int getCorporateFlag() {
		return corporateFlag;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}

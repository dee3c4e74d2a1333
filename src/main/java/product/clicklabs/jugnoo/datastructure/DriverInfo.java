package product.clicklabs.jugnoo.datastructure;

import com.google.android.gms.maps.model.LatLng;

/**
 * A driver shown on the ride screen.
 */
public class DriverInfo {

	public String phoneNo;
	private int chatEnabled;
	public String driverId;
	public LatLng latLng;
	public int vehicleType;

	public DriverInfo(String driverId, double latitude, double longitude, int vehicleType) {
		this.driverId = driverId;
		this.latLng = new LatLng(latitude, longitude);
		this.vehicleType = vehicleType;
	}

	public int getChatEnabled() {
		return chatEnabled;
	}
}

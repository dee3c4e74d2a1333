/*
 * Holds a point that Gson reads from the latitude and longitude keys; getLatLng builds a new Maps
 * LatLng from them on each call, and a missing key gives 0.
 */
package product.clicklabs.jugnoo.datastructure;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A point as the server sends it.
 */
public class LatLngCoordinates {

	@Expose
	@SerializedName("latitude")
	private double latitude;
	@Expose
	@SerializedName("longitude")
	private double longitude;

	public LatLng getLatLng() {
		return new LatLng(latitude, longitude);
	}
}

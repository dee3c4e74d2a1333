/*
 * Stores one stretch of a ride path as an id and two coordinate pairs, and turns the end point
 * into a map LatLng.
 */
package product.clicklabs.jugnoo.datastructure;

import com.google.android.gms.maps.model.LatLng;

/**
 * One stretch of the path driven during a ride, as stored for redrawing it.
 */
public class RidePath {

	/**
	 * The fields are public and mutable, and no range is checked on any of them.
	 */
	public long ridePathId;
	public double sourceLatitude;
	public double sourceLongitude;
	public double destinationLatitude;
	public double destinationLongitude;

	public RidePath(long ridePathId, double sourceLatitude, double sourceLongitude,
					double destinationLatitude, double destinationLongitude) {
		this.ridePathId = ridePathId;
		this.sourceLatitude = sourceLatitude;
		this.sourceLongitude = sourceLongitude;
		this.destinationLatitude = destinationLatitude;
		this.destinationLongitude = destinationLongitude;
	}

	/**
	 * Builds a new LatLng on each call, so a later change to the destination fields shows in the
	 * next result.
	 */
	public LatLng getDestinationLatLng() {
		return new LatLng(destinationLatitude, destinationLongitude);
	}
}

/*
 * Immutable set of the values the ride confirmation dialog shows, filled once through the
 * constructor. Being Serializable, it can travel in an Intent or Bundle to the dialog. It has no
 * setters, so any change means building a new instance.
 */
package product.clicklabs.jugnoo.retrofit.model;

import java.io.Serializable;

/**
 * What the ride confirmation dialog shows before a ride is requested.
 */
public class RequestRideConfirm implements Serializable {

	private final String pickupAddress;
	private final String dropAddress;
	private final int vehicleType;
	/**
	 * Boxed, so unlike the other numeric fields it may be null.
	 */
	private final Integer regionId;
	private final int operatorId;
	/**
	 * The fare as ready-made text, kept apart from the numeric fixed, minimum and maximum fares.
	 */
	private final String fare;
	private final double fixedFare;
	private final double minFare;
	private final double maxFare;
	private final String scheduleTime;
	private final boolean airport;

	public RequestRideConfirm(String pickupAddress, String dropAddress, int vehicleType, Integer regionId,
							  int operatorId, String fare, double fixedFare, double minFare, double maxFare,
							  String scheduleTime, boolean airport) {
		this.pickupAddress = pickupAddress;
		this.dropAddress = dropAddress;
		this.vehicleType = vehicleType;
		this.regionId = regionId;
		this.operatorId = operatorId;
		this.fare = fare;
		this.fixedFare = fixedFare;
		this.minFare = minFare;
		this.maxFare = maxFare;
		this.scheduleTime = scheduleTime;
		this.airport = airport;
	}

	public String getPickupAddress() {
		return pickupAddress;
	}

	public String getDropAddress() {
		return dropAddress;
	}

	public String getFare() {
		return fare;
	}

	public double getFixedFare() {
		return fixedFare;
	}

	public double getMinFare() {
		return minFare;
	}

	public double getMaxFare() {
		return maxFare;
	}

	public String getScheduleTime() {
		return scheduleTime;
	}
}

package product.clicklabs.jugnoo.datastructure;

/**
 * The states of the ride screen, from picking a place to the end of a ride.
 */
public enum PassengerScreenMode {
	P_INITIAL(0),
	P_SEARCH(1),
	P_VEHICLE(2),
	P_ASSIGNING(3),
	P_REQUEST_FINAL(4),
	P_DRIVER_ARRIVED(5),
	P_IN_RIDE(6),
	P_RIDE_END(7);

	private final int ordinal;

	PassengerScreenMode(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}

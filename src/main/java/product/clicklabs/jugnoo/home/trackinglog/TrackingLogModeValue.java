package product.clicklabs.jugnoo.home.trackinglog;

/**
 * How a driver-tracking entry was made. RESET marks an entry where the driver marker is placed
 * afresh at the driver's position instead of being animated there.
 */
public enum TrackingLogModeValue {
	RESET(0);

	private final int ordinal;

	TrackingLogModeValue(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}

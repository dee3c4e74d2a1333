package product.clicklabs.jugnoo.rentals.models;

/**
 * The lock states of a rental bike: requested by the app, then confirmed by the lock.
 */
public enum GpsLockStatus {
	LOCK(0),
	UNLOCK(1),
	REQ_LOCK(2),
	REQ_UNLOCK(3),
	REQ_END_RIDE_LOCK(4),
	END_RIDE_LOCK(5),
	UNLOCK_FAILED(6);

	private final int ordinal;

	GpsLockStatus(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}

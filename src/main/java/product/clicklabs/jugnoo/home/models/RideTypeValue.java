package product.clicklabs.jugnoo.home.models;

/**
 * The ride types of a region.
 */
public enum RideTypeValue {
	NORMAL(0),
	POOL(1),
	BIKE_RENTAL(2);

	private final int ordinal;

	RideTypeValue(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}

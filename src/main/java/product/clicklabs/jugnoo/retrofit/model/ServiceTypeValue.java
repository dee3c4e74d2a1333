package product.clicklabs.jugnoo.retrofit.model;

/**
 * The service types that are not plain rides.
 */
public enum ServiceTypeValue {
	NORMAL(1),
	RENTAL(2),
	OUTSTATION(3);

	private final int type;

	ServiceTypeValue(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}

package product.clicklabs.jugnoo.datastructure;

/**
 * The app's services; the ordinal is sent to the server as the product type.
 */
public enum ProductType {
	AUTO(0),
	FRESH(1),
	MEALS(2),
	GROCERY(3),
	MENUS(4),
	FEED(5),
	DELIVERY_CUSTOMER(8);

	private final int ordinal;

	ProductType(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}

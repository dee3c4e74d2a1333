package product.clicklabs.jugnoo.datastructure;

/**
 * The screens a deep link can open.
 */
public enum AppLinkIndex {
	FRESH_PAGE(9),
	MEAL_PAGE(10),
	GROCERY_PAGE(13),
	MENUS_PAGE(15),
	DELIVERY_CUSTOMER_PAGE(16),
	PAY_PAGE(17),
	FEED_PAGE(21),
	PROS_PAGE(22);

	private final int ordinal;

	AppLinkIndex(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}

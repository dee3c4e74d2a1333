package product.clicklabs.jugnoo.customviews.adapters.enums;

/**
 * The input type of a template field.
 */
public enum Inputtype {
	STRING(0),
	NUMBER(1);

	private final int ordinal;

	Inputtype(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}

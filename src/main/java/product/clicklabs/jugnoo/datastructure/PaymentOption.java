package product.clicklabs.jugnoo.datastructure;

/**
 * The ways a user can pay, with the number the server knows each by.
 */
public enum PaymentOption {
	CASH(1),
	PAYTM(2),
	MOBIKWIK(3),
	FREECHARGE(4),
	RAZOR_PAY(5),
	ICICI_UPI(6);

	private final int ordinal;

	PaymentOption(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}

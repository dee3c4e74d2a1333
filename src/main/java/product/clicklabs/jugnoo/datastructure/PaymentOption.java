package product.clicklabs.jugnoo.datastructure;

/**
 * The ways to pay; the ordinal is the payment mode the server knows.
 */
public enum PaymentOption {
	CASH(1),
	PAYTM(2),
	MOBIKWIK(3),
	FREECHARGE(4),
	JUGNOO_PAY(5),
	RAZOR_PAY(6),
	UPI_RAZOR_PAY(7),
	ICICI_UPI(8),
	MPESA(9),
	STRIPE_CARDS(10),
	ACCEPT_CARD(11),
	PAY_STACK_CARD(12),
	CORPORATE(13),
	POS(14),
	EXPRESS_CARDS(15);

	private final int ordinal;

	PaymentOption(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}

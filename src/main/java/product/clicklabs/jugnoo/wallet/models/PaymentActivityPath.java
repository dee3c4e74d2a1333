package product.clicklabs.jugnoo.wallet.models;

/**
 * The screen the payment activity opens on.
 */
public enum PaymentActivityPath {
	WALLET(0),
	ADD_WALLET(1),
	WALLET_ADD_MONEY(2);

	private final int ordinal;

	PaymentActivityPath(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}

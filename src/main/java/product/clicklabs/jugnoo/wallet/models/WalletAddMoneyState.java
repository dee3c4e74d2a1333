package product.clicklabs.jugnoo.wallet.models;

/**
 * The result of adding money or a card.
 */
public enum WalletAddMoneyState {
	SUCCESS(1),
	FAILURE(0);

	private final int ordinal;

	WalletAddMoneyState(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}

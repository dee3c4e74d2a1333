/*
 * Maps each push flag to the integer the message carries, counting from 1 rather than from Java's
 * own zero-based ordinal.
 */
package product.clicklabs.jugnoo.datastructure;

/**
 * The "flag" values of push messages.
 */
public enum PushFlags {
	CHAT_MESSAGE(1),
	BID_RECEIVED(2),
	INITIATE_PAYTM_RECHARGE(3),
	MPESA_PAYMENT_SUCCESS(4),
	MPESA_PAYMENT_FAILURE(5);

	private final int ordinal;

	PushFlags(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}

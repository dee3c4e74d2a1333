package com.mimevo.datastructure;

/**
 * The payment modes a vendor or checkout accepts.
 */
public enum ApplicablePaymentMode {
	CASH(0),
	ONLINE(1),
	BOTH(2);

	private final int ordinal;

	ApplicablePaymentMode(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}

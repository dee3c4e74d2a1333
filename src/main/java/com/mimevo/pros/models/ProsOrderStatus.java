package com.mimevo.pros.models;

/**
 * The order states of the pros service that end an order.
 */
public enum ProsOrderStatus {
	FAILED(6),
	CANCEL(7),
	DELETED(8),
	IGNORED(9);

	private final int ordinal;

	ProsOrderStatus(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}

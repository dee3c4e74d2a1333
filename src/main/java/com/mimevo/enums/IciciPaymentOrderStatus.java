package com.mimevo.enums;

/**
 * The states of an order paid through ICICI UPI; the server's "status" carries the name.
 */
public enum IciciPaymentOrderStatus {
	PENDING,
	PROCESSED,
	SUCCESSFUL,
	COMPLETED,
	CANCELLED,
	EXPIRED,
	FAILURE
}

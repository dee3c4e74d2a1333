package com.mimevo.retrofit.model.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.enums.IciciPaymentOrderStatus;

/**
 * The server's answer to polling the payment status of an ICICI UPI order.
 */
public class IciciPaymentRequestStatus {

	/** Order status codes sent with the order status push. */
	private static final int ORDER_PENDING = 0, ORDER_ACCEPTED = 1, ORDER_DELIVERED = 2,
			ORDER_CANCELLED = 3, ORDER_FAILED = 4;

	@Expose
	@SerializedName("flag")
	private int flag;
	@Expose
	@SerializedName("error")
	private String error;
	@Expose
	@SerializedName("message")
	private String message;
	@Expose
	@SerializedName("status")
	private IciciPaymentOrderStatus status;
	@Expose
	@SerializedName("status_message")
	private String statusMessage;

	public int getFlag() {
		return flag;
	}

	public String getError() {
		return error;
	}

	public String getMessage() {
		return message;
	}

	public IciciPaymentOrderStatus getStatus() {
		return status;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	/**
	 * Maps an order status code of the order status push to the payment status: an accepted
	 * order is paid (a menus order counts as successful, others as processed), a delivered one
	 * completed. A pending order stays pending unless its payment window has expired.
	 */
	public static IciciPaymentOrderStatus fromOrderStatus(boolean isMenus, int orderStatus, boolean expired) {
		switch (orderStatus) {
			case ORDER_ACCEPTED:
				return isMenus ? IciciPaymentOrderStatus.SUCCESSFUL : IciciPaymentOrderStatus.PROCESSED;
			case ORDER_DELIVERED:
				return IciciPaymentOrderStatus.COMPLETED;
			case ORDER_CANCELLED:
				return IciciPaymentOrderStatus.CANCELLED;
			case ORDER_FAILED:
				return IciciPaymentOrderStatus.FAILURE;
			case ORDER_PENDING:
			default:
				return expired ? IciciPaymentOrderStatus.EXPIRED : IciciPaymentOrderStatus.PENDING;
		}
	}
}

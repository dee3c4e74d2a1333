package com.jugnoo.pay.models;

/**
 * The message a pay app hands back after paying for an order. Checkout sends it to the server,
 * as text, with the order's payment result.
 */
public class MessageRequest {

	private final String message;

	public MessageRequest(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}

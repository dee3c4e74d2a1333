/*
 * Gson data holder for one card charged for an order: the server's card id, the card number as
 * text, and the amount taken from that card.
 */
package product.clicklabs.jugnoo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A card used to pay (part of) an order.
 */
public class CardDetails {

	@Expose
	@SerializedName("id")
	private String id;
	@Expose
	@SerializedName("card_number")
	private String cardNumber;
	@Expose
	@SerializedName("amount")
	private double amount;

	public String getId() {
		return id;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public double getAmount() {
		return amount;
	}
}

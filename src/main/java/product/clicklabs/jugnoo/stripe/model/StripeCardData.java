/*
 * Gson model of a saved card, holding the card id, last four digits and brand. It is Serializable
 * so a list of cards can travel in fragment arguments.
 */
package product.clicklabs.jugnoo.stripe.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A saved card (Stripe or PayStack).
 */
public class StripeCardData implements java.io.Serializable {

	@Expose
	@SerializedName("card_id")
	private String cardId;
	@Expose
	@SerializedName("last_4")
	private String last4;
	@Expose
	@SerializedName("brand")
	private String brand;

	public String getCardId() {
		return cardId;
	}

	public String getLast4() {
		return last4;
	}

	public String getBrand() {
		return brand;
	}
}

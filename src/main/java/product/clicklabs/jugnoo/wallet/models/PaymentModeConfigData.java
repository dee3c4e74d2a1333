package product.clicklabs.jugnoo.wallet.models;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.ArrayList;

import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.expresspaymentgateway.dto.ExpressCardModel;
import product.clicklabs.jugnoo.retrofit.model.Corporate;
import product.clicklabs.jugnoo.stripe.model.StripeCardData;

/**
 * A payment mode as the server configures it. The "name" is the PaymentOption's name in lower
 * case (e.g. "paytm", "stripe_cards"); two configs are equal when they are for the same option.
 */
public class PaymentModeConfigData {

	private final int paymentOption;
	private final int enabled;
	private final String displayName;
	private final String upiAddress;
	private final String clientId;
	private final String upiNote;
	private ArrayList<StripeCardData> cardsData;
	private ArrayList<ExpressCardModel> expressCards;
	private final ArrayList<Corporate> corporates;

	/**
	 * cards holds the saved cards: express cards for EXPRESS_CARDS, Stripe or PayStack cards
	 * otherwise. vpaHandle is the app's own UPI address (the client id shown for ICICI UPI), and
	 * upiCashback the note under the UPI option.
	 */
	public PaymentModeConfigData(String name, int enabled, String offerText, String displayName, String upiHandle,
								 String vpaHandle, String upiCashback, JSONArray cards, JSONArray corporates) {
		this.paymentOption = toPaymentOption(name);
		this.enabled = enabled;
		this.displayName = displayName;
		this.upiAddress = upiHandle;
		this.clientId = vpaHandle;
		this.upiNote = upiCashback;
		Gson gson = new Gson();
		if (cards != null) {
			if (paymentOption == PaymentOption.EXPRESS_CARDS.getOrdinal()) {
				expressCards = gson.fromJson(cards.toString(), new TypeToken<ArrayList<ExpressCardModel>>() {}.getType());
			} else {
				cardsData = gson.fromJson(cards.toString(), new TypeToken<ArrayList<StripeCardData>>() {}.getType());
			}
		}
		this.corporates = corporates == null ? null
				: gson.<ArrayList<Corporate>>fromJson(corporates.toString(), new TypeToken<ArrayList<Corporate>>() {}.getType());
	}

	/**
	 * The ordinal of the option the name stands for; 0 for a name the app does not know.
	 */
	private static int toPaymentOption(String name) {
		for (PaymentOption option : PaymentOption.values()) {
			if (option.name().equalsIgnoreCase(name)) {
				return option.getOrdinal();
			}
		}
		return 0;
	}

	public int getPaymentOption() {
		return paymentOption;
	}

	public int getEnabled() {
		return enabled;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getUpiAddress() {
		return upiAddress;
	}

	public String getClientId() {
		return clientId;
	}

	public String getUpiNote() {
		return upiNote;
	}

	public ArrayList<StripeCardData> getCardsData() {
		return cardsData;
	}

	public void setCardsData(ArrayList<StripeCardData> cardsData) {
		this.cardsData = cardsData;
	}

	public ArrayList<ExpressCardModel> getExpressCards() {
		return expressCards;
	}

	public ArrayList<Corporate> getCorporates() {
		return corporates;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PaymentModeConfigData && ((PaymentModeConfigData) o).paymentOption == paymentOption;
	}

	@Override
	public int hashCode() {
		return paymentOption;
	}
}

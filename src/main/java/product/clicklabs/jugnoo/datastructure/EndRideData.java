/*
 * Carries the bill of a finished ride, most of it parsed by Gson from the server keys named in the
 * annotations. Being Serializable, it can be written out whole with Java serialization, so every
 * field type must be serializable too; String, double, int and ArrayList of Integer all are. Two
 * values are not parsed: setDriverDetails fills in the driver, and setDriverTip replaces the
 * parsed tip.
 */
package product.clicklabs.jugnoo.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The bill of a finished ride: fare, what is left to pay and how, and the tip.
 */
public class EndRideData implements java.io.Serializable {

	@Expose
	@SerializedName("engagement_id")
	public String engagementId;
	@Expose
	@SerializedName("final_fare")
	public double finalFare;
	@Expose
	@SerializedName("to_pay")
	public double toPay;
	@Expose
	@SerializedName("discount")
	public double discount;
	@Expose
	@SerializedName("paid_using_paytm")
	public double paidUsingPaytm;
	@Expose
	@SerializedName("paid_using_wallet")
	public double paidUsingWallet;
	@Expose
	@SerializedName("payee_name")
	public String payeeName;

	@Expose
	@SerializedName("currency")
	private String currency;
	@Expose
	@SerializedName("icon_url")
	private String iconUrl;
	@Expose
	@SerializedName("is_pooled")
	private int isPooled;
	@Expose
	@SerializedName("mpesa_allowed")
	private int mpesaAllowed;
	@Expose
	@SerializedName("payment_mode")
	private int paymentOption;
	/**
	 * Starting as an empty list means a bill whose JSON lacks this key still returns an empty
	 * list, not null, from getPaymentOptions.
	 */
	@Expose
	@SerializedName("payment_options")
	private ArrayList<Integer> paymentOptions = new ArrayList<>();
	@Expose
	@SerializedName("show_payment_options")
	private int showPaymentOptions;
	@Expose
	@SerializedName("show_tip_option")
	private int showTipOption;
	@Expose
	@SerializedName("tip_amount")
	private double tipAmount;
	@Expose
	@SerializedName("tip_status")
	private int tipStatus;
	@Expose
	@SerializedName("upi_id")
	private String upiId;

	/**
	 * These two have no Expose or SerializedName annotation, so setDriverDetails is where they get
	 * their values; until it is called they stay null.
	 */
	private String driverName;
	private String driverCarNumber;

	public String getCurrency() {
		return currency;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public int getIsPooled() {
		return isPooled;
	}

	public int getMpesaAllowed() {
		return mpesaAllowed;
	}

	/**
	 * The PaymentOption ordinal the ride is paid with.
	 */
	public int getPaymentOption() {
		return paymentOption;
	}

	public ArrayList<Integer> getPaymentOptions() {
		return paymentOptions;
	}

	public int getShowPaymentOptions() {
		return showPaymentOptions;
	}

	public int getShowTipOption() {
		return showTipOption;
	}

	public double getTipAmount() {
		return tipAmount;
	}

	/**
	 * Overwrites the value read from tip_amount, so getTipAmount returns this amount from then on
	 * instead of the server's.
	 */
	public void setDriverTip(double tipAmount) {
		this.tipAmount = tipAmount;
	}

	public int getTipStatus() {
		return tipStatus;
	}

	public String getUpiId() {
		return upiId;
	}

	public void setDriverDetails(String driverName, String driverCarNumber) {
		this.driverName = driverName;
		this.driverCarNumber = driverCarNumber;
	}
}

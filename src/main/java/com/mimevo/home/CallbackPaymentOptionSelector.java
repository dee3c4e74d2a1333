package com.mimevo.home;

import product.clicklabs.jugnoo.datastructure.PaymentOption;

/**
 * How a screen that offers payment options (the ride home screen, the delivery checkout) holds the
 * chosen option, so that the wallet and the payment dialogs can select or set up an option for it.
 */
public interface CallbackPaymentOptionSelector {

	/**
	 * Stores the option and redraws the screen's payment views.
	 */
	void onPaymentOptionSelected(PaymentOption paymentOption);

	/**
	 * The wallet's setup screen was opened for this option (the user is adding it).
	 */
	void onWalletAdd(PaymentOption paymentOption);

	int getSelectedPaymentOption();

	void setSelectedPaymentOption(int paymentOption);

	/**
	 * Whether the screen offers Razorpay.
	 */
	boolean isRazorpayEnabled();

	/**
	 * The amount still to pay, as the text a wallet top-up is filled with.
	 */
	String getRechargeValue();

	void refreshPaymentOptions();
}

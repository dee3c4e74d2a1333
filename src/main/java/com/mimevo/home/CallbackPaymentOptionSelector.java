package com.mimevo.home;

import product.clicklabs.jugnoo.datastructure.PaymentOption;

/**
 * How a screen that offers payment options (the delivery checkout) holds the chosen option, so
 * that the wallet can select or set up an option for it.
 */
public interface CallbackPaymentOptionSelector {

	/**
	 * Stores the option without redrawing the screen.
	 */
	void setPaymentOption(PaymentOption paymentOption);

	/**
	 * Stores the option and redraws the screen's payment views.
	 */
	void onPaymentOptionSelected(PaymentOption paymentOption);

	int getSelectedPaymentOptionOrdinal();

	void setSelectedPaymentOptionByOrdinal(int ordinal);

	boolean isSelectionAllowed();

	/**
	 * The amount still to pay, as the text a wallet top-up is filled with.
	 */
	String getAmountToPrepay();

	void onPaymentModesRefresh();
}

package com.mimevo.home;

import android.app.Dialog;

/**
 * What the checkout keeps of the dialog shown once an order is placed, whichever kind it is: the
 * dialog itself, null until it is shown, so the checkout can tell whether it is showing.
 */
public abstract class OrderCompletDialog {

	protected Dialog dialog;

	public Dialog getDialog() {
		return dialog;
	}
}

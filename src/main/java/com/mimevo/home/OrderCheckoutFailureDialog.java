/*
 * Shows a dimmed, non-cancelable dialog built on the generic two-button layout, with a
 * payment-failed heading and the given message. Each button dismisses the dialog first and then
 * calls its own callback method.
 */
package com.mimevo.home;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import dropyn.mobile.app.R;

/**
 * The payment for an order failed. Retry places the order again (onRetry), Cancel gives up
 * (onCancel); both close the dialog.
 */
public class OrderCheckoutFailureDialog {

	private final Activity activity;
	private final Callback callback;

	public OrderCheckoutFailureDialog(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public Dialog showDialog(String message) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
		dialog.setContentView(R.layout.dialog_custom_two_buttons);
		dialog.getWindow().getAttributes().dimAmount = 0.6f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// The back press and outside touches cannot close the dialog. Only the two buttons can, so
		// each showing ends in exactly one callback.
		dialog.setCancelable(false);

		((TextView) dialog.findViewById(R.id.textHead)).setText(R.string.payment_failed);
		((TextView) dialog.findViewById(R.id.textMessage)).setText(message);
		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		// The shared layout's OK button is relabelled as retry.
		btnOk.setText(R.string.retry);
		btnOk.setOnClickListener(v -> {
			dialog.dismiss();
			callback.onRetry();
		});
		dialog.findViewById(R.id.btnCancel).setOnClickListener(v -> {
			dialog.dismiss();
			callback.onCancel();
		});
		dialog.show();
		return dialog;
	}

	public interface Callback {
		void onRetry();

		void onCancel();
	}
}

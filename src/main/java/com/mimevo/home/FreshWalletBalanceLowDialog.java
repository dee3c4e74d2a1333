package com.mimevo.home;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import dropyn.mobile.app.R;

/**
 * At checkout the chosen wallet holds less than the order needs. Continue goes on to add money
 * to it (onContinue), Cancel stays at checkout (onCancel); both close the dialog.
 */
public class FreshWalletBalanceLowDialog {

	private final Activity activity;
	private final Callback callback;

	public FreshWalletBalanceLowDialog(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * @param messageRes the wallet's message, given the amount missing when it has a place for it
	 * @param minBalance the wallet's balance less the amount to pay; a shortfall is below zero
	 */
	public Dialog show(@StringRes int messageRes, String minBalance, String checkoutSessionToken, String checkoutSessionId,
					   @DrawableRes int walletIconRes) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
		dialog.setContentView(R.layout.dialog_wallet_balance_low);
		dialog.getWindow().getAttributes().dimAmount = 0.6f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(d -> callback.onCancel());

		((ImageView) dialog.findViewById(R.id.ivWallet)).setImageResource(walletIconRes);
		String shortfall = minBalance != null && minBalance.startsWith("-") ? minBalance.substring(1) : minBalance;
		((TextView) dialog.findViewById(R.id.tvMessage)).setText(activity.getString(messageRes, shortfall));
		dialog.findViewById(R.id.btnContinue).setOnClickListener(v -> {
			dialog.dismiss();
			callback.onContinue();
		});
		dialog.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.cancel());
		dialog.show();
		return dialog;
	}

	public interface Callback {
		void onContinue();

		void onCancel();
	}
}

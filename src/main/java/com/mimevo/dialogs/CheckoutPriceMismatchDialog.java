package com.mimevo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.TextView;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.utils.NonScrollListView;

/**
 * The server changed the prices of the cart since checkout loaded it: the cart and the charges
 * at the new prices, to confirm before the order is placed. Confirm reports onConfirm, Cancel
 * onCancel; both close it.
 */
public class CheckoutPriceMismatchDialog {

	private final Dialog dialog;
	private CheckoutPriceMismatchDialogListener listener;

	private CheckoutPriceMismatchDialog(Activity activity) {
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
		dialog.setContentView(R.layout.dialog_checkout_price_mismatch);
		dialog.getWindow().getAttributes().dimAmount = 0.6f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(false);
		dialog.findViewById(R.id.btnConfirm).setOnClickListener(v -> {
			dialog.dismiss();
			listener.onConfirm();
		});
		dialog.findViewById(R.id.btnCancel).setOnClickListener(v -> {
			dialog.dismiss();
			listener.onCancel();
		});
	}

	public static CheckoutPriceMismatchDialog init(Activity activity) {
		return new CheckoutPriceMismatchDialog(activity);
	}

	/**
	 * The listener and the lists to show; the adapters are the checkout's own cart and charges.
	 */
	public void setData(CheckoutPriceMismatchDialogListener listener, ListAdapter cartItemsAdapter,
						ListAdapter chargesAdapter, int cartItemCount) {
		this.listener = listener;
		((NonScrollListView) dialog.findViewById(R.id.lvCartItems)).setAdapter(cartItemsAdapter);
		((NonScrollListView) dialog.findViewById(R.id.lvCharges)).setAdapter(chargesAdapter);
		((TextView) dialog.findViewById(R.id.tvItemCount)).setText(dialog.getContext().getResources()
				.getQuantityString(R.plurals.items_count, cartItemCount, cartItemCount));
	}

	public void show() {
		dialog.show();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public interface CheckoutPriceMismatchDialogListener {
		void onConfirm();

		void onCancel();
	}
}

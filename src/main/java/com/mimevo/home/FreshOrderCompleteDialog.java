/*
 * Builds and shows a dimmed, full-screen translucent dialog from a placed order's details and
 * keeps it in the inherited dialog field so the checkout can reach it later. The order number line
 * shows orderNo, or orderId when orderNo is null or empty. The amount line and the delivery line
 * each show only when their data applies.
 */
package com.mimevo.home;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mimevo.retrofit.model.PlaceOrderResponse;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.utils.Utils;

/**
 * The order is placed: its number, the amount, and for a delivery order the delivery date and
 * slot. Closing it, by OK or otherwise, reports onDismiss.
 */
public class FreshOrderCompleteDialog extends OrderCompletDialog {

	private final Activity activity;
	private final Callback callback;

	public FreshOrderCompleteDialog(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * @param message a line shown under the order details, none when empty
	 */
	public Dialog show(String orderId, String deliveryTime, String deliveryDate, boolean isDeliveryOrder, String orderNo,
					   PlaceOrderResponse placeOrderResponse, int productType, String message) {
		// Each call builds a new dialog and replaces the inherited field, so getDialog() returns
		// the one shown most recently.
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
		dialog.setContentView(R.layout.dialog_order_complete);
		dialog.getWindow().getAttributes().dimAmount = 0.6f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(true);
		// The close is reported from the dismiss listener, not from the OK button. So both the
		// back-press cancel (allowed by setCancelable(true)) and the OK dismiss reach onDismiss.
		dialog.setOnDismissListener(d -> callback.onDismiss());

		((TextView) dialog.findViewById(R.id.tvOrderNo)).setText(activity.getString(R.string.order_no_format,
				TextUtils.isEmpty(orderNo) ? orderId : orderNo));
		TextView tvAmount = (TextView) dialog.findViewById(R.id.tvAmount);
		// A null amount hides the line instead of formatting a missing value.
		if (placeOrderResponse.getAmount() != null) {
			tvAmount.setText(activity.getString(R.string.amount_format, Utils.formatAmount(placeOrderResponse.getAmount())));
		} else {
			tvAmount.setVisibility(View.GONE);
		}
		TextView tvDelivery = (TextView) dialog.findViewById(R.id.tvDelivery);
		tvDelivery.setText(activity.getString(R.string.delivery_on_format, deliveryDate, deliveryTime));
		// The delivery text is set for every order but is visible only for a delivery order.
		tvDelivery.setVisibility(isDeliveryOrder ? View.VISIBLE : View.GONE);
		TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
		tvMessage.setText(message);
		// A null or empty message hides the line, so no blank gap is left under the order details.
		tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		dialog.findViewById(R.id.btnOk).setOnClickListener(v -> dialog.dismiss());
		dialog.show();
		return dialog;
	}

	public interface Callback {
		void onDismiss();
	}
}

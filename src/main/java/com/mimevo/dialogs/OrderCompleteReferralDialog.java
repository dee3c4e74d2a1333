/*
 * Shows a dimmed, translucent popup after an order with the order's message, an optional delivery
 * line, the server's referral text and a share button. The dialog is stored in the inherited
 * dialog field and also returned. Tapping share reports onConfirm, closes the popup and, when
 * there is share text, opens a plain-text share chooser. Share, the close icon and Back all
 * dismiss the popup, and the dismiss listener turns each of them into onDismiss.
 */
package com.mimevo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mimevo.home.OrderCompletDialog;
import com.mimevo.retrofit.model.PlaceOrderResponse;

import dropyn.mobile.app.R;

/**
 * After an order or a ride, with the server's referral popup: the order's message (and its
 * delivery slot when asked for), the referral text, and a button that shares the referral and
 * reports onConfirm. Every way of closing it reports onDismiss.
 */
public class OrderCompleteReferralDialog extends OrderCompletDialog {

	private final Activity activity;
	private final Callback callback;

	public OrderCompleteReferralDialog(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * @param showDeliveryInfo whether the delivery date and slot are shown
	 */
	public Dialog show(boolean showDeliveryInfo, String deliveryTime, String deliveryDate, String message,
					   final PlaceOrderResponse.ReferralPopupContent referralPopupContent, int engagementId, int orderId,
					   int productType) {
		// The translucent, no-title theme makes the dialog fill the window without a frame;
		// FLAG_DIM_BEHIND below applies the 0.6 dim to what lies behind it.
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
		dialog.setContentView(R.layout.dialog_order_complete_referral);
		dialog.getWindow().getAttributes().dimAmount = 0.6f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Cancelable, so Back also closes the popup and goes through the dismiss listener below.
		dialog.setCancelable(true);
		// Registered before any button is wired, so share, the close icon and Back all end in
		// onDismiss.
		dialog.setOnDismissListener(d -> callback.onDismiss());

		TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
		tvMessage.setText(message);
		// A null or empty message hides the row instead of leaving a blank line.
		tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		TextView tvDelivery = (TextView) dialog.findViewById(R.id.tvDelivery);
		tvDelivery.setText(activity.getString(R.string.delivery_on_format, deliveryDate, deliveryTime));
		// The text is always formatted, but it shows only when asked for and the date is
		// non-empty; showDeliveryInfo true with an empty date still hides it.
		tvDelivery.setVisibility(showDeliveryInfo && !TextUtils.isEmpty(deliveryDate) ? View.VISIBLE : View.GONE);
		((TextView) dialog.findViewById(R.id.tvReferral)).setText(referralPopupContent.getText());
		Button btnShare = (Button) dialog.findViewById(R.id.btnShare);
		// Without button text from the server, the layout's default label stays.
		if (!TextUtils.isEmpty(referralPopupContent.getButtonText())) {
			btnShare.setText(referralPopupContent.getButtonText());
		}
		btnShare.setOnClickListener(v -> {
			// onConfirm runs first, then dismiss triggers onDismiss, so the callback hears confirm
			// before dismiss.
			callback.onConfirm();
			dialog.dismiss();
			// Without share text, the button only confirms and closes.
			if (!TextUtils.isEmpty(referralPopupContent.getShareText())) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, referralPopupContent.getShareText());
				activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.invite_friends)));
			}
		});
		dialog.findViewById(R.id.ivClose).setOnClickListener(v -> dialog.dismiss());
		dialog.show();
		// Returned so the caller can close the popup itself.
		return dialog;
	}

	public interface Callback {
		void onConfirm();

		void onDismiss();
	}
}

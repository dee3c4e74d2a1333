package com.mimevo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.utils.DialogPopup;

/**
 * Waits while the user approves an order's UPI payment request in their UPI app. A countdown
 * runs to the end of the request's time (from the polling start time); when it ends the
 * listener hears onTimerComplete. Check status asks the listener to check (onCheckStatus) and
 * shows a loader until the checkout calls stopLoading, then showResult tells what the check
 * found. Cancel order, once confirmed, asks the listener to cancel the order.
 */
public class CheckoutRequestPaymentDialog {

	private final Activity activity;
	private final Dialog dialog;
	private final TextView tvTimer;
	private final TextView tvResult;
	private final ProgressBar progressBar;
	private final Button btnCheckStatus;
	private CheckoutRequestPaymentListener listener;
	private long endTime;
	private CountDownTimer timer;
	private boolean requestPending;

	private CheckoutRequestPaymentDialog(Activity activity) {
		this.activity = activity;
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
		dialog.setContentView(R.layout.dialog_checkout_request_payment);
		dialog.getWindow().getAttributes().dimAmount = 0.6f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(false);
		tvTimer = (TextView) dialog.findViewById(R.id.tvTimer);
		tvResult = (TextView) dialog.findViewById(R.id.tvResult);
		progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
		btnCheckStatus = (Button) dialog.findViewById(R.id.btnCheckStatus);
		btnCheckStatus.setOnClickListener(v -> {
			requestPending = true;
			progressBar.setVisibility(View.VISIBLE);
			btnCheckStatus.setEnabled(false);
			tvResult.setVisibility(View.GONE);
			listener.onCheckStatus();
		});
		// The dialog is not told the order's number; the order cancelled is the checkout's current one.
		dialog.findViewById(R.id.btnCancelOrder).setOnClickListener(v -> DialogPopup.alertPopupTwoButtonsWithListeners(
				activity, "", activity.getString(R.string.cancel_order_confirm), activity.getString(R.string.yes),
				activity.getString(R.string.no), view -> listener.onCancelOrder(""), null, true, false));
		final TextView tvKnowMoreList = (TextView) dialog.findViewById(R.id.tvKnowMoreList);
		dialog.findViewById(R.id.tvKnowMore).setOnClickListener(v -> tvKnowMoreList.setVisibility(
				tvKnowMoreList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
	}

	public static CheckoutRequestPaymentDialog newInstance(Activity activity) {
		return new CheckoutRequestPaymentDialog(activity);
	}

	/**
	 * @param pollingStartTime when the payment request started, in ms
	 * @param timeoutMillis    how long the request stays open from then
	 * @param clientId         the payment client of the checkout
	 */
	public void setValues(String message, Long pollingStartTime, long timeoutMillis, ArrayList<String> knowMoreList,
						  CheckoutRequestPaymentListener listener, String clientId) {
		this.listener = listener;
		endTime = (pollingStartTime != null ? pollingStartTime : System.currentTimeMillis()) + timeoutMillis;
		((TextView) dialog.findViewById(R.id.tvMessage)).setText(message);
		TextView tvKnowMoreList = (TextView) dialog.findViewById(R.id.tvKnowMoreList);
		tvKnowMoreList.setVisibility(View.GONE);
		StringBuilder points = new StringBuilder();
		if (knowMoreList != null) {
			for (String point : knowMoreList) {
				points.append(points.length() > 0 ? "\n" : "").append("\u2022 ").append(point);
			}
		}
		tvKnowMoreList.setText(points);
		dialog.findViewById(R.id.tvKnowMore).setVisibility(TextUtils.isEmpty(points) ? View.GONE : View.VISIBLE);
		stopLoading();
		tvResult.setVisibility(View.GONE);
	}

	public void showDialog() {
		dialog.show();
		resumeTimer();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void dismiss() {
		pauseTimer();
		dialog.dismiss();
	}

	public void pauseTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Restarts the countdown for the time left; when none is left the listener hears
	 * onTimerComplete at once.
	 */
	public void resumeTimer() {
		pauseTimer();
		long left = endTime - System.currentTimeMillis();
		if (left <= 0) {
			tvTimer.setText(format(0));
			listener.onTimerComplete();
			return;
		}
		timer = new CountDownTimer(left, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tvTimer.setText(format(millisUntilFinished));
			}

			@Override
			public void onFinish() {
				timer = null;
				tvTimer.setText(format(0));
				listener.onTimerComplete();
			}
		}.start();
	}

	public boolean isRequestPending() {
		return requestPending;
	}

	public void stopLoading() {
		requestPending = false;
		progressBar.setVisibility(View.GONE);
		btnCheckStatus.setEnabled(true);
	}

	public void showResult(boolean paymentReceived) {
		tvResult.setText(paymentReceived ? R.string.payment_received : R.string.payment_not_received_yet);
		tvResult.setVisibility(View.VISIBLE);
	}

	private static String format(long millis) {
		long seconds = millis / 1000;
		return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
	}

	public interface CheckoutRequestPaymentListener {
		void onCancelOrder(String orderNo);

		void onTimerComplete();

		void onCheckStatus();
	}
}

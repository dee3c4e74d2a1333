/*
 * Each call to show builds a fresh Dialog and stores it in the dialog field, and the button
 * handlers dismiss it through that field. The heading shows the charge formatted in the ride's
 * currency. Each button calls its callback first and then dismisses, so onConfirm or onCancel
 * comes before onDismiss.
 */
package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.utils.Utils;

/**
 * Warns that cancelling the assigned ride now costs a charge. Confirming goes on with the
 * cancellation, the other button keeps the ride; either closes the dialog, and every way of
 * closing it reports onDismiss.
 */
public class CancellationChargesDialog {

	private final Activity activity;
	private final Callback callback;
	private Dialog dialog;

	public CancellationChargesDialog(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public Dialog show(double cancellationCharges, String message) {
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
		dialog.setContentView(R.layout.dialog_custom_two_buttons);
		dialog.getWindow().getAttributes().dimAmount = 0.6f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(true);
		// onDismiss is reported from the dismiss listener, so the back button, the root area and
		// both buttons all end up calling it once per shown dialog.
		dialog.setOnDismissListener(d -> callback.onDismiss());

		// With no ride data the currency is passed on as null.
		String currency = Data.autoData != null ? Data.autoData.getCurrency() : null;
		((TextView) dialog.findViewById(R.id.textHead)).setText(activity.getString(R.string.cancellation_charges_format,
				Utils.formatCurrencyAmount(currency, cancellationCharges)));
		TextView textMessage = (TextView) dialog.findViewById(R.id.textMessage);
		textMessage.setText(message);
		// A null or empty message, for example "", hides the message row instead of leaving a
		// blank gap.
		textMessage.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);

		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		btnOk.setText(R.string.cancel_ride);
		btnOk.setOnClickListener(v -> {
			callback.onConfirm();
			dialog.dismiss();
		});
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnCancel.setText(R.string.dont_cancel);
		btnCancel.setOnClickListener(v -> {
			callback.onCancel();
			dialog.dismiss();
		});
		// Tapping the root area rv closes the dialog with neither onConfirm nor onCancel; only
		// onDismiss is reported.
		dialog.findViewById(R.id.rv).setOnClickListener(v -> dialog.dismiss());
		dialog.show();
		return dialog;
	}

	public interface Callback {
		void onConfirm();

		void onCancel();

		void onDismiss();
	}
}

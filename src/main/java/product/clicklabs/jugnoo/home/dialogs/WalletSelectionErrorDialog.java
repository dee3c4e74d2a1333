package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import dropyn.mobile.app.R;

/**
 * Why the chosen wallet or card cannot pay. The negative button goes back to choose another
 * payment mode; the positive one, unless this is the error kind (a balance below zero, where it
 * only says OK), offers the way out: by default adding money, or the given text. Both close it.
 */
public class WalletSelectionErrorDialog {

	private final Activity activity;
	private final Callback callback;

	public WalletSelectionErrorDialog(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public Dialog show(String message, boolean isError, String positiveText) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
		dialog.setContentView(R.layout.dialog_custom_two_buttons);
		dialog.getWindow().getAttributes().dimAmount = 0.6f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(true);

		((TextView) dialog.findViewById(R.id.textHead)).setText(isError ? R.string.alert : R.string.wallet);
		((TextView) dialog.findViewById(R.id.textMessage)).setText(message);
		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		if (isError) {
			btnOk.setText(R.string.ok);
		} else {
			btnOk.setText(positiveText != null ? positiveText : activity.getString(R.string.add_money));
		}
		btnOk.setOnClickListener(v -> {
			dialog.dismiss();
			callback.onPositiveClick();
		});
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnCancel.setText(R.string.change_payment_mode);
		btnCancel.setOnClickListener(v -> {
			dialog.dismiss();
			callback.onNegativeClick();
		});
		dialog.findViewById(R.id.rv).setOnClickListener(v -> dialog.dismiss());
		dialog.show();
		return dialog;
	}

	public interface Callback {
		void onNegativeClick();

		void onPositiveClick();
	}
}

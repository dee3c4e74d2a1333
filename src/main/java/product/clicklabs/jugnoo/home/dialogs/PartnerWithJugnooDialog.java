package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;
import android.widget.TextView;

import dropyn.mobile.app.R;

/**
 * Invites the user to become a driving partner where the service is not available. One instance
 * shows at most one dialog at a time: show does nothing while it is showing, and each time the
 * dialog does appear the callback hears of it, so the host can count the views.
 */
public class PartnerWithJugnooDialog {

	private Dialog dialog;

	public Dialog show(Activity activity, String title, String message, Callback callback) {
		if (dialog != null && dialog.isShowing()) {
			return dialog;
		}
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
		dialog.setContentView(R.layout.dialog_custom_one_button);
		dialog.getWindow().getAttributes().dimAmount = 0.6f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(true);

		((TextView) dialog.findViewById(R.id.textHead)).setText(title);
		((TextView) dialog.findViewById(R.id.textMessage)).setText(message);
		dialog.findViewById(R.id.btnOk).setOnClickListener(v -> dismiss());
		dialog.findViewById(R.id.rv).setOnClickListener(v -> dismiss());
		dialog.show();
		callback.onDialogShown();
		return dialog;
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public interface Callback {
		void onDialogShown();
	}
}

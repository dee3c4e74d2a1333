/*
 * Builds a dimmed, translucent one-button dialog with the fixed disabled title and message, shows
 * it and returns it so the caller can hold or dismiss it.
 */
package product.clicklabs.jugnoo.emergency;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;
import android.widget.TextView;

import dropyn.mobile.app.R;

/**
 * Tells the user that emergency mode has been turned off for the ride.
 */
public class EmergencyDisableDialog {

	private final Activity activity;

	public EmergencyDisableDialog(Activity activity) {
		this.activity = activity;
	}

	public Dialog show() {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
		dialog.setContentView(R.layout.dialog_custom_one_button);
		dialog.getWindow().getAttributes().dimAmount = 0.6f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(true);

		((TextView) dialog.findViewById(R.id.textHead)).setText(R.string.emergency_mode_disabled);
		((TextView) dialog.findViewById(R.id.textMessage)).setText(R.string.emergency_mode_disabled_message);
		// The OK button and the rv view both only dismiss; setCancelable(true) lets the back key
		// close it as well.
		dialog.findViewById(R.id.btnOk).setOnClickListener(v -> dialog.dismiss());
		dialog.findViewById(R.id.rv).setOnClickListener(v -> dialog.dismiss());
		dialog.show();
		return dialog;
	}
}

/*
 * Builds a translucent dialog over a dimmed screen, filled from the schedule's title and text, and
 * reports the user's choice to the callback. The dialog is kept in a field, so isShowing and
 * dismiss work on it afterwards; before show() is called both see a null dialog and do nothing.
 * Only cancelling reaches onDismiss, so closing the dialog from code is never reported.
 */
package product.clicklabs.jugnoo.t20;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;
import android.widget.TextView;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.t20.models.Schedule;

/**
 * The T20 match schedule sent with the ride. Proceed reports onProceed; the cross, Back or a tap
 * outside report onDismiss.
 */
public class T20Dialog {

	private final Activity activity;
	private final Schedule schedule;
	private final T20DialogCallback callback;
	private Dialog dialog;

	public T20Dialog(Activity activity, Schedule schedule, T20DialogCallback callback) {
		this.activity = activity;
		this.schedule = schedule;
		this.callback = callback;
	}

	/**
	 * Each call builds a new Dialog and points the field at it; isShowing and dismiss then act on
	 * this latest one only.
	 */
	public Dialog show() {
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
		dialog.setContentView(R.layout.dialog_t20);
		// With FLAG_DIM_BEHIND set, a dimAmount of 0.6 darkens the screen behind the dialog by
		// sixty percent.
		dialog.getWindow().getAttributes().dimAmount = 0.6f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(d -> callback.onDismiss());

		((TextView) dialog.findViewById(R.id.tvTitle)).setText(schedule.getTitle());
		((TextView) dialog.findViewById(R.id.tvText)).setText(schedule.getText());
		dialog.findViewById(R.id.btnProceed).setOnClickListener(v -> {
			// dismiss, unlike cancel, does not run the cancel listener, so Proceed reports only
			// onProceed and never onDismiss as well.
			dialog.dismiss();
			callback.onProceed();
		});
		// cancel sends the cross through the same cancel listener as Back and an outside tap, so
		// all three end in onDismiss.
		dialog.findViewById(R.id.ivClose).setOnClickListener(v -> dialog.cancel());
		dialog.show();
		return dialog;
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	/**
	 * This uses dismiss rather than cancel, so closing the dialog from code does not call
	 * onDismiss.
	 */
	public void dismiss() {
		if (isShowing()) {
			dialog.dismiss();
		}
	}

	public interface T20DialogCallback {
		void onProceed();

		void onDismiss();
	}
}

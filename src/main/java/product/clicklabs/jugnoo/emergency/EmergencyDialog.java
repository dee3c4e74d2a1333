package product.clicklabs.jugnoo.emergency;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.utils.Prefs;

/**
 * The help options during a ride: turn on emergency mode, call the emergency number (the one
 * the ride data set, else the police), in-app support, or send the ride's status to contacts.
 * Each option closes the dialog and reports onOptionClick before its own callback. When
 * emergency mode is already on, its button says so and does nothing.
 */
public class EmergencyDialog {

	private final Activity activity;
	private final String engagementId;
	private final CallBack callBack;
	private Dialog dialog;

	public EmergencyDialog(Activity activity, String engagementId, CallBack callBack) {
		this.activity = activity;
		this.engagementId = engagementId;
		this.callBack = callBack;
	}

	/**
	 * @param emergencyModeEnabled 1 when emergency mode is on for the ride
	 */
	public Dialog show(int emergencyModeEnabled) {
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
		dialog.setContentView(R.layout.dialog_emergency);
		dialog.getWindow().getAttributes().dimAmount = 0.6f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(d -> callBack.onDialogDismissed());

		((TextView) dialog.findViewById(R.id.tvTitle)).setText(activity.getString(R.string.need_help_ride_format, engagementId));
		Button btnEnableEmergency = (Button) dialog.findViewById(R.id.btnEnableEmergency);
		if (emergencyModeEnabled == 1) {
			btnEnableEmergency.setText(R.string.emergency_mode_enabled);
			btnEnableEmergency.setEnabled(false);
		} else {
			btnEnableEmergency.setOnClickListener(v -> {
				option(v);
				callBack.onEnableEmergencyModeClick(v);
			});
		}
		final String emergencyNumber = Prefs.with(activity).getString("emergency_no", activity.getString(R.string.police_number));
		Button btnCallEmergency = (Button) dialog.findViewById(R.id.btnCallEmergency);
		btnCallEmergency.setText(activity.getString(R.string.call_emergency_format, emergencyNumber));
		btnCallEmergency.setOnClickListener(v -> {
			option(v);
			callBack.onCallEmergency(emergencyNumber);
		});
		dialog.findViewById(R.id.btnInAppSupport).setOnClickListener(v -> {
			option(v);
			callBack.onInAppSupportClick(v);
		});
		dialog.findViewById(R.id.btnSendRideStatus).setOnClickListener(v -> {
			option(v);
			callBack.onSendRideStatusClick(v);
		});
		dialog.findViewById(R.id.ivClose).setOnClickListener(v -> dialog.dismiss());
		dialog.show();
		return dialog;
	}

	private void option(View view) {
		dialog.dismiss();
		callBack.onOptionClick(view);
	}

	public interface CallBack {
		void onEnableEmergencyModeClick(View parent);

		void onDialogDismissed();

		void onCallEmergency(String number);

		void onOptionClick(View parent);

		void onInAppSupportClick(View parent);

		void onSendRideStatusClick(View parent);
	}
}

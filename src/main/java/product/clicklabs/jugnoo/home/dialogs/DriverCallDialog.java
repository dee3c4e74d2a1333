package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.view.View;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.retrofit.model.RequestRideConfirm;

/**
 * Shown when no driver took the request and the next request level is 2: the ride can be sent
 * to drivers who call the customer back to confirm it. Asking for the call reports
 * onOptionTwoSelected to the host activity.
 */
public class DriverCallDialog extends DriverNotFoundDialog {

	public static DriverCallDialog newInstance(RequestRideConfirm requestRideConfirm) {
		DriverCallDialog dialog = new DriverCallDialog();
		dialog.setArguments(RideConfirmationDialog.rideArguments(requestRideConfirm));
		return dialog;
	}

	@Override
	void bindRide(View view) {
		RideConfirmationDialog.bindRide(view, getArguments(), getString(R.string.sorry_all_drivers_busy),
				getString(R.string.drivers_can_call_you), getString(R.string.request_a_call));
	}

	@Override
	void onConfirmed(Activity activity) {
		if (activity instanceof CallDriverListener) {
			((CallDriverListener) activity).onOptionTwoSelected();
		}
	}

	public interface CallDriverListener {
		void onOptionTwoSelected();
	}
}

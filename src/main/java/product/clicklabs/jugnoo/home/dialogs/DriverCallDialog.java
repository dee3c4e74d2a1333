package product.clicklabs.jugnoo.home.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.retrofit.model.RequestRideConfirm;

/**
 * Shown when no driver took the request and the next request level is 2: the ride can be sent
 * to drivers who call the customer back to confirm it. Asking for the call reports
 * onOptionTwoSelected to the host activity.
 */
public class DriverCallDialog extends DialogFragment {

	public static DriverCallDialog newInstance(RequestRideConfirm requestRideConfirm) {
		DriverCallDialog dialog = new DriverCallDialog();
		dialog.setArguments(RideConfirmationDialog.rideArguments(requestRideConfirm));
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_ride_confirmation, container, false);
		RideConfirmationDialog.bindRide(view, getArguments(), getString(R.string.sorry_all_drivers_busy),
				getString(R.string.drivers_can_call_you), getString(R.string.request_a_call));
		view.findViewById(R.id.btnConfirm).setOnClickListener(v -> {
			CallDriverListener listener = getActivity() instanceof CallDriverListener
					? (CallDriverListener) getActivity() : null;
			dismiss();
			if (listener != null) {
				listener.onOptionTwoSelected();
			}
		});
		view.findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
		return view;
	}

	public interface CallDriverListener {
		void onOptionTwoSelected();
	}
}

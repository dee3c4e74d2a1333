package product.clicklabs.jugnoo.home.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.retrofit.model.RequestRideConfirm;

/**
 * Shown when no driver took the request and the next request level is 1: the same ride can be
 * requested again at that level. Trying again reports onOptionOneSelected to the host activity.
 */
public class DriverNotFoundDialog extends DialogFragment {

	public static DriverNotFoundDialog newInstance(RequestRideConfirm requestRideConfirm) {
		DriverNotFoundDialog dialog = new DriverNotFoundDialog();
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
		RideConfirmationDialog.bindRide(view, getArguments(), getString(R.string.no_driver_found),
				getString(R.string.no_driver_found_try_again), getString(R.string.try_again));
		view.findViewById(R.id.btnConfirm).setOnClickListener(v -> {
			RideRequestConfirmListener listener = getActivity() instanceof RideRequestConfirmListener
					? (RideRequestConfirmListener) getActivity() : null;
			dismiss();
			if (listener != null) {
				listener.onOptionOneSelected();
			}
		});
		view.findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
		return view;
	}

	public interface RideRequestConfirmListener {
		void onOptionOneSelected();
	}
}

package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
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
		bindRide(view);
		view.findViewById(R.id.btnConfirm).setOnClickListener(v -> {
			Activity activity = getActivity();
			dismiss();
			onConfirmed(activity);
		});
		view.findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
		return view;
	}

	/**
	 * The ride, with this dialog's title, message and confirm text.
	 */
	void bindRide(View view) {
		RideConfirmationDialog.bindRide(view, getArguments(), getString(R.string.no_driver_found),
				getString(R.string.no_driver_found_try_again), getString(R.string.try_again));
	}

	/**
	 * The confirm button was tapped; the dialog is already closed.
	 */
	void onConfirmed(Activity activity) {
		if (activity instanceof RideRequestConfirmListener) {
			((RideRequestConfirmListener) activity).onOptionOneSelected();
		}
	}

	public interface RideRequestConfirmListener {
		void onOptionOneSelected();
	}
}

package product.clicklabs.jugnoo.home.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.retrofit.model.RequestRideConfirm;
import product.clicklabs.jugnoo.utils.Utils;

/**
 * Shows the ride about to be requested (pickup, drop, fare, scheduled time) before it is sent.
 * Confirming reports onRideConfirmed to the host activity; closing it any other way reports
 * onResetFare, so the host clears the fare values it set for the confirmation.
 */
public class RideConfirmationDialog extends DialogFragment {

	static final String KEY_REQUEST_RIDE_CONFIRM = "request_ride_confirm";

	private boolean confirmed;

	public static RideConfirmationDialog newInstance(RequestRideConfirm requestRideConfirm) {
		RideConfirmationDialog dialog = new RideConfirmationDialog();
		dialog.setArguments(rideArguments(requestRideConfirm));
		return dialog;
	}

	static Bundle rideArguments(RequestRideConfirm requestRideConfirm) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_REQUEST_RIDE_CONFIRM, requestRideConfirm);
		return bundle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_ride_confirmation, container, false);
		bindRide(view, getArguments(), getString(R.string.confirm_ride), "", getString(R.string.confirm));
		view.findViewById(R.id.btnConfirm).setOnClickListener(v -> {
			confirmed = true;
			RideRequestConfirmListener listener = getActivity() instanceof RideRequestConfirmListener
					? (RideRequestConfirmListener) getActivity() : null;
			dismiss();
			if (listener != null) {
				listener.onRideConfirmed(false);
			}
		});
		view.findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
		return view;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (!confirmed && getActivity() instanceof RideRequestConfirmListener) {
			((RideRequestConfirmListener) getActivity()).onResetFare();
		}
	}

	/**
	 * Fills the ride views of dialog_ride_confirmation from the RequestRideConfirm in the
	 * arguments. The fare shows the fixed fare when there is one, else the fare range, else the
	 * display fare; the drop and the scheduled time are hidden when empty.
	 */
	static void bindRide(View view, Bundle arguments, String title, String message, String confirmText) {
		RequestRideConfirm ride = (RequestRideConfirm) arguments.getSerializable(KEY_REQUEST_RIDE_CONFIRM);
		String currency = Data.autoData != null ? Data.autoData.getCurrency() : null;
		((TextView) view.findViewById(R.id.tvTitle)).setText(title);
		setText(view, R.id.tvMessage, message);
		setText(view, R.id.tvPickup, ride.getPickupAddress());
		setText(view, R.id.tvDrop, ride.getDropAddress());
		String fare;
		if (ride.getFixedFare() > 0) {
			fare = Utils.formatCurrencyAmount(currency, ride.getFixedFare());
		} else if (ride.getMaxFare() > 0 && ride.getMaxFare() > ride.getMinFare()) {
			fare = Utils.formatCurrencyAmount(currency, ride.getMinFare()) + " - "
					+ Utils.formatCurrencyAmount(currency, ride.getMaxFare());
		} else {
			fare = TextUtils.isEmpty(ride.getFare()) ? "" : Utils.formatCurrencyText(currency, ride.getFare());
		}
		setText(view, R.id.tvFare, fare);
		setText(view, R.id.tvScheduleTime, ride.getScheduleTime());
		((TextView) view.findViewById(R.id.btnConfirm)).setText(confirmText);
	}

	private static void setText(View view, int id, String text) {
		TextView textView = (TextView) view.findViewById(id);
		textView.setText(text);
		textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	public interface RideRequestConfirmListener {
		void onRideConfirmed(boolean isPayPal);

		void onResetFare();
	}
}

package product.clicklabs.jugnoo.home.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.model.LatLng;

import dropyn.mobile.app.R;

/**
 * Offers to save the ride's pickup or drop point as a place, shown at the top offset where the
 * point's marker stood. Home and Work save it at once (onLocationSaved with the place's request
 * code); Save opens the full form (onSaveClicked); Skip stops the offer for this point
 * (onSkipClicked). The host activity hears of each, and of the dialog closing (onDismissed,
 * true when a choice closed it).
 */
public class SaveLocationDialog extends DialogFragment {

	public static final int HOME_REQUEST_CODE = 200;
	public static final int WORK_REQUEST_CODE = 300;

	private static final String KEY_LATITUDE = "latitude";
	private static final String KEY_LONGITUDE = "longitude";
	private static final String KEY_ADDRESS = "address";
	private static final String KEY_IS_PICKUP = "is_pickup";
	private static final String KEY_TOP_OFFSET = "top_offset";

	private boolean choiceMade;

	public static SaveLocationDialog newInstance(double latitude, double longitude, String address, boolean isPickup,
												 float topOffset) {
		Bundle bundle = new Bundle();
		bundle.putDouble(KEY_LATITUDE, latitude);
		bundle.putDouble(KEY_LONGITUDE, longitude);
		bundle.putString(KEY_ADDRESS, address);
		bundle.putBoolean(KEY_IS_PICKUP, isPickup);
		bundle.putFloat(KEY_TOP_OFFSET, topOffset);
		SaveLocationDialog dialog = new SaveLocationDialog();
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		if (dialog.getWindow() != null) {
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.gravity = Gravity.TOP;
			params.y = Math.max(0, (int) getArguments().getFloat(KEY_TOP_OFFSET));
			dialog.getWindow().setAttributes(params);
		}
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_save_location, container, false);
		final boolean isPickup = getArguments().getBoolean(KEY_IS_PICKUP);
		final String address = getArguments().getString(KEY_ADDRESS, "");
		final LatLng latLng = new LatLng(getArguments().getDouble(KEY_LATITUDE), getArguments().getDouble(KEY_LONGITUDE));
		((TextView) view.findViewById(R.id.tvTitle)).setText(isPickup ? R.string.save_pickup_location : R.string.save_drop_location);
		((TextView) view.findViewById(R.id.tvAddress)).setText(address);

		view.findViewById(R.id.btnHome).setOnClickListener(v -> {
			SaveLocationListener listener = choose();
			if (listener != null) {
				listener.onLocationSaved(latLng, address, getString(R.string.home), HOME_REQUEST_CODE);
			}
		});
		view.findViewById(R.id.btnWork).setOnClickListener(v -> {
			SaveLocationListener listener = choose();
			if (listener != null) {
				listener.onLocationSaved(latLng, address, getString(R.string.work), WORK_REQUEST_CODE);
			}
		});
		view.findViewById(R.id.btnSave).setOnClickListener(v -> {
			SaveLocationListener listener = choose();
			if (listener != null) {
				listener.onSaveClicked(isPickup);
			}
		});
		view.findViewById(R.id.btnSkip).setOnClickListener(v -> {
			SaveLocationListener listener = choose();
			if (listener != null) {
				listener.onSkipClicked(isPickup);
			}
		});
		return view;
	}

	/**
	 * Closes the dialog for a choice and returns the listener to report it to.
	 */
	private SaveLocationListener choose() {
		choiceMade = true;
		SaveLocationListener listener = getActivity() instanceof SaveLocationListener
				? (SaveLocationListener) getActivity() : null;
		dismiss();
		return listener;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (getActivity() instanceof SaveLocationListener) {
			((SaveLocationListener) getActivity()).onDismissed(choiceMade);
		}
	}

	public interface SaveLocationListener {
		/**
		 * @param destination true for the pickup point, false for the drop point
		 */
		void onSaveClicked(boolean destination);

		void onSkipClicked(boolean destination);

		void onDismissed(boolean finish);

		void onLocationSaved(LatLng latLng, String address, String name, Integer type);
	}
}

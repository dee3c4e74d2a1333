package product.clicklabs.jugnoo.t20;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.t20.models.Schedule;
import product.clicklabs.jugnoo.utils.Prefs;

/**
 * When the home screen shows the T20 dialog: for a ride that carries a match schedule, once
 * before the ride starts (driver on the way or arrived) and once during the ride. Closing it
 * with the cross stores that stage as crossed, which holds until the next ride is requested
 * (the home screen clears both flags then); leaving the ride's stages closes it.
 */
public class T20Ops {

	static final String BEFORE_START_CROSSED = "sp_t20_dialog_before_start_crossed";
	static final String IN_RIDE_CROSSED = "sp_t20_dialog_in_ride_crossed";

	private final Set<String> shownStages = new HashSet<>();
	private T20Dialog dialog;

	public void openDialog(final Activity activity, String engagementId, PassengerScreenMode mode,
						   final T20Dialog.T20DialogCallback callback) {
		final String crossedKey;
		if (mode == PassengerScreenMode.P_REQUEST_FINAL || mode == PassengerScreenMode.P_DRIVER_ARRIVED) {
			crossedKey = BEFORE_START_CROSSED;
		} else if (mode == PassengerScreenMode.P_IN_RIDE) {
			crossedKey = IN_RIDE_CROSSED;
		} else {
			if (dialog != null) {
				dialog.dismiss();
			}
			return;
		}
		Schedule schedule = Data.autoData != null && Data.autoData.getAssignedDriverInfo() != null
				? Data.autoData.getAssignedDriverInfo().getSchedule() : null;
		if (schedule == null || Prefs.with(activity).getInt(crossedKey, 0) == 1
				|| !shownStages.add(engagementId + ":" + crossedKey)) {
			return;
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new T20Dialog(activity, schedule, new T20Dialog.T20DialogCallback() {
			@Override
			public void onProceed() {
				callback.onProceed();
			}

			@Override
			public void onDismiss() {
				Prefs.with(activity).saveInt(crossedKey, 1);
				callback.onDismiss();
			}
		});
		dialog.show();
	}
}

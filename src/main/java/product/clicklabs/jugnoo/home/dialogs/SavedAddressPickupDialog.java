package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.datastructure.SearchResult;

/**
 * Before a request: the pickup is near one of the user's saved places, but not close enough to
 * take it without asking. OK takes the saved place as the pickup (onOkClick with it); Cancel
 * keeps the pickup as set (onCancelClick).
 */
public class SavedAddressPickupDialog {

	private final Activity activity;
	private final SearchResult searchResult;
	private final Callback callback;

	public SavedAddressPickupDialog(Activity activity, SearchResult searchResult, Callback callback) {
		this.activity = activity;
		this.searchResult = searchResult;
		this.callback = callback;
	}

	public Dialog show() {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
		dialog.setContentView(R.layout.dialog_custom_two_buttons);
		dialog.getWindow().getAttributes().dimAmount = 0.6f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(false);

		((TextView) dialog.findViewById(R.id.textHead)).setText(R.string.pickup_location);
		((TextView) dialog.findViewById(R.id.textMessage)).setText(activity.getString(R.string.use_saved_place_as_pickup_format,
				searchResult.getDisplayName(activity), searchResult.getAddress()));
		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(v -> {
			dialog.dismiss();
			callback.onOkClick(searchResult);
		});
		dialog.findViewById(R.id.btnCancel).setOnClickListener(v -> {
			dialog.dismiss();
			callback.onCancelClick();
		});
		dialog.show();
		return dialog;
	}

	public interface Callback {
		void onCancelClick();

		void onOkClick(SearchResult result);
	}
}

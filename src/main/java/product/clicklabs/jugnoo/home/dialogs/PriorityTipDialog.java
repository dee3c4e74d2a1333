package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.utils.Utils;

/**
 * Before a ride is requested in a busy region: tells of the surge on fares and offers a
 * priority tip. With no surge (factor 1 or less) and no tip there is nothing to tell, so the
 * request is confirmed at once. A chosen tip becomes the ride's tip amount, sent with the
 * request; onConfirmed says whether it was included.
 */
public class PriorityTipDialog {

	private final Activity activity;
	private final double surgeFactor;
	private final int priorityTip;
	private final Callback callback;

	public PriorityTipDialog(Activity activity, double surgeFactor, int priorityTip, Callback callback) {
		this.activity = activity;
		this.surgeFactor = surgeFactor;
		this.priorityTip = priorityTip;
		this.callback = callback;
	}

	public void show() {
		if (surgeFactor <= 1 && priorityTip <= 0) {
			callback.onConfirmed(false);
			return;
		}
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
		dialog.setContentView(R.layout.dialog_priority_tip);
		dialog.getWindow().getAttributes().dimAmount = 0.6f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(d -> callback.onCancelled());

		TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
		tvMessage.setText(activity.getString(R.string.surge_fare_format, Utils.getDecimalFormat().format(surgeFactor)));
		tvMessage.setVisibility(surgeFactor > 1 ? View.VISIBLE : View.GONE);
		final CheckBox cbPriorityTip = (CheckBox) dialog.findViewById(R.id.cbPriorityTip);
		cbPriorityTip.setText(activity.getString(R.string.add_priority_tip_format,
				Utils.formatCurrencyAmount(Data.autoData != null ? Data.autoData.getCurrency() : null, priorityTip)));
		cbPriorityTip.setVisibility(priorityTip > 0 ? View.VISIBLE : View.GONE);

		dialog.findViewById(R.id.btnConfirm).setOnClickListener(v -> {
			boolean included = priorityTip > 0 && cbPriorityTip.isChecked();
			if (included && Data.autoData != null) {
				Data.autoData.setTipAmount(priorityTip);
			}
			dialog.dismiss();
			callback.onConfirmed(included);
		});
		dialog.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.cancel());
		dialog.show();
	}

	public interface Callback {
		void onConfirmed(boolean included);

		void onCancelled();
	}
}

/*
 * Each show call dismisses a dialog still open from this instance and builds a fresh one, so one
 * instance never stacks two. Title, message and button texts come from the content, each falling
 * back through textOr to a string resource. The confirm button closes the dialog, then opens
 * either the content's URL or the store details page for this package.
 */
package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.home.models.RateAppDialogContent;
import product.clicklabs.jugnoo.utils.Utils;

/**
 * Asks a user who rated a ride well to rate the app. Rating opens the content's link, or the
 * app's store page when it has none; the texts the content leaves empty take the app's own.
 */
public class RateAppDialog {

	private final Activity activity;
	private Dialog dialog;

	public RateAppDialog(Activity activity) {
		this.activity = activity;
	}

	public Dialog show(final RateAppDialogContent content) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
		dialog.setContentView(R.layout.dialog_custom_two_buttons);
		dialog.getWindow().getAttributes().dimAmount = 0.6f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(true);

		((TextView) dialog.findViewById(R.id.textHead)).setText(textOr(content.getTitle(), R.string.rate_app_title));
		((TextView) dialog.findViewById(R.id.textMessage)).setText(textOr(content.getText(), R.string.rate_app_message));
		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		btnOk.setText(textOr(content.getConfirmButtonText(), R.string.rate_now));
		btnOk.setOnClickListener(v -> {
			dialog.dismiss();
			// Any ActivityNotFoundException from openUrl becomes a generic error toast; the dialog
			// is already closed by then.
			try {
				Utils.openUrl(activity, TextUtils.isEmpty(content.getUrl())
						? "market://details?id=" + activity.getPackageName() : content.getUrl());
			} catch (ActivityNotFoundException e) {
				Utils.showToast(activity, activity.getString(R.string.something_went_wrong));
			}
		});
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnCancel.setText(textOr(content.getCancelButtonText(), R.string.later));
		btnCancel.setOnClickListener(v -> dialog.dismiss());
		dialog.show();
		return dialog;
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike, so a title of "" shows rate_app_title.
	 */
	private String textOr(String text, int fallback) {
		return TextUtils.isEmpty(text) ? activity.getString(fallback) : text;
	}
}

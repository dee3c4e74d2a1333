package product.clicklabs.jugnoo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

/**
 * The app's alert dialogs.
 */
public class DialogPopup {

	/**
	 * One-button alert; the listener runs on the button, after the dialog is dismissed.
	 */
	public static AlertDialog alertPopupWithListener(Activity activity, String title, String message, String okText,
													 final View.OnClickListener listener, boolean cancelable,
													 boolean showTitle, boolean showCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(cancelable)
				.setPositiveButton(okText, (dialog, which) -> {
					dialog.dismiss();
					if (listener != null) {
						listener.onClick(null);
					}
				});
		if (showTitle && !TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (showCancel) {
			builder.setNegativeButton(android.R.string.cancel, null);
		}
		return builder.show();
	}
}

package product.clicklabs.jugnoo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

	private static ProgressDialog loadingDialog;

	/**
	 * Shows the app's single loading dialog with a message, replacing one already showing.
	 */
	public static ProgressDialog showLoadingDialog(Context context, String message) {
		dismissLoadingDialog();
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setMessage(message);
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		return loadingDialog;
	}

	public static void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}

	/**
	 * One-button alert.
	 */
	public static AlertDialog alertPopup(Activity activity, String title, String message) {
		return alertPopupWithListener(activity, title, message, activity.getString(android.R.string.ok), null,
				true, !TextUtils.isEmpty(title), false);
	}

	/**
	 * Two-button alert. Each listener runs after the dialog is dismissed and gets the button
	 * that was pressed.
	 */
	public static AlertDialog alertPopupTwoButtonsWithListeners(Activity activity, String title, String message,
																 String okText, String cancelText,
																 final View.OnClickListener okListener,
																 final View.OnClickListener cancelListener,
																 boolean cancelable, boolean showTitle) {
		DialogInterface.OnClickListener buttons = (dialog, which) -> {
			View button = ((AlertDialog) dialog).getButton(which);
			dialog.dismiss();
			View.OnClickListener listener = which == DialogInterface.BUTTON_POSITIVE ? okListener : cancelListener;
			if (listener != null) {
				listener.onClick(button);
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(cancelable)
				.setPositiveButton(okText, buttons)
				.setNegativeButton(cancelText, buttons);
		if (showTitle && !TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		return builder.show();
	}
}

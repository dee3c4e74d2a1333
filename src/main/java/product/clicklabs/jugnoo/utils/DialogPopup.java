package product.clicklabs.jugnoo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;

/**
 * The app's alert dialogs, and the one loading dialog shown while a request runs.
 */
public class DialogPopup {

	/** The alert shown last; dismissAlertPopup closes it. */
	private static AlertDialog alertDialog;
	/** The shared loading dialog; showLoadingDialog replaces it, dismissLoadingDialog closes it. */
	private static Dialog loadingDialog;

	/**
	 * One-button alert; the listener runs on the button, after the dialog is dismissed.
	 */
	public static AlertDialog alertPopupWithListener(Activity activity, String title, String message, String okText,
													 final View.OnClickListener listener, boolean cancelable,
													 boolean showTitle, boolean showCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(cancelable)
				.setPositiveButton(okText, (dialog, which) -> onButton(dialog, which, listener));
		if (showTitle && !TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (showCancel) {
			builder.setNegativeButton(android.R.string.cancel, null);
		}
		return show(builder);
	}

	/** OK alert without a title; the listener runs on OK. */
	public static AlertDialog alertPopupWithListener(Activity activity, String message, View.OnClickListener listener) {
		return alertPopupWithListener(activity, "", message, listener);
	}

	/** OK alert; the title shows when it is not empty, the listener runs on OK. */
	public static AlertDialog alertPopupWithListener(Activity activity, String title, String message, View.OnClickListener listener) {
		return alertPopupWithListener(activity, title, message, activity.getString(R.string.ok), listener, false, true, false);
	}

	/** Alert with its own button text; the listener runs on that button. */
	public static AlertDialog alertPopupWithListener(Activity activity, String title, String message, String okText,
													 View.OnClickListener listener, boolean cancelable) {
		return alertPopupWithListener(activity, title, message, okText, listener, cancelable, true, false);
	}

	/** OK alert without a title. */
	public static AlertDialog alertPopup(Activity activity, String message) {
		return alertPopupWithTitle(activity, "", message);
	}

	/** OK alert; the title shows when it is not empty. */
	public static AlertDialog alertPopupWithTitle(Activity activity, String title, String message) {
		return alertPopup(activity, title, message, true, true, false);
	}

	/**
	 * OK alert. With htmlMessage the message is read as HTML (links, bold text and line breaks
	 * of terms texts, for example).
	 */
	public static AlertDialog alertPopup(Activity activity, String title, String message, boolean cancelable,
										 boolean showTitle, boolean htmlMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setMessage(htmlMessage && message != null ? Html.fromHtml(message) : message)
				.setCancelable(cancelable)
				.setPositiveButton(activity.getString(R.string.ok), null);
		if (showTitle && !TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		return show(builder);
	}

	/**
	 * Two-button alert. Each listener runs on its button, after the dialog is dismissed; a null
	 * listener just closes the dialog.
	 */
	public static AlertDialog alertPopupTwoButtonsWithListeners(Activity activity, String title, String message,
																String okText, String cancelText,
																final View.OnClickListener okListener,
																final View.OnClickListener cancelListener,
																boolean cancelable, boolean showTitle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(cancelable)
				.setPositiveButton(okText, (dialog, which) -> onButton(dialog, which, okListener))
				.setNegativeButton(cancelText, (dialog, which) -> onButton(dialog, which, cancelListener));
		if (showTitle && !TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		return show(builder);
	}

	/** OK / Cancel alert reporting to the callback's positive and negative clicks. */
	public static AlertDialog showAlertWithButtons(Activity activity, String title, String message,
												   final Utils.AlertCallBackWithButtonsInterface callback) {
		return alertPopupTwoButtonsWithListeners(activity, title, message, activity.getString(R.string.ok),
				activity.getString(R.string.cancel), callback::onPositiveClick, callback::onNegativeClick, false, true);
	}

	/**
	 * Retry / Cancel alert for a failed request, its text chosen by the error type. Retry calls
	 * the callback's positive click, Cancel its negative click.
	 */
	public static AlertDialog showErrorTypeDialog(Activity activity, DialogErrorType errorType,
												  Utils.AlertCallBackWithButtonsInterface callback) {
		return showErrorTypeDialog(activity, errorType, callback, false);
	}

	/**
	 * As above; with retryOnly (nothing to show without the data) the dialog has only Retry and
	 * cannot be dismissed otherwise.
	 */
	public static AlertDialog showErrorTypeDialog(Activity activity, DialogErrorType errorType,
												  final Utils.AlertCallBackWithButtonsInterface callback, boolean retryOnly) {
		String title;
		String message;
		if (errorType == DialogErrorType.NO_NET) {
			title = activity.getString(R.string.no_internet_connection);
			message = activity.getString(R.string.connection_lost_desc);
		} else if (errorType == DialogErrorType.CONNECTION_LOST) {
			title = activity.getString(R.string.connection_lost_title);
			message = activity.getString(R.string.connection_lost_desc);
		} else {
			title = "";
			message = activity.getString(R.string.something_went_wrong);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(!retryOnly)
				.setPositiveButton(activity.getString(R.string.retry),
						(dialog, which) -> onButton(dialog, which, callback::onPositiveClick));
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!retryOnly) {
			builder.setNegativeButton(activity.getString(R.string.cancel),
					(dialog, which) -> onButton(dialog, which, callback::onNegativeClick));
		}
		return show(builder);
	}

	/** Warns that this Android version is older than the app supports; the screen still works. */
	public static AlertDialog showUnsupportedVersionDialog(Activity activity) {
		return alertPopupWithTitle(activity, "", activity.getString(R.string.unsupported_android_version));
	}

	public static void dismissAlertPopup() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		alertDialog = null;
	}

	/** Shows the loading dialog with the message, replacing one already shown. */
	public static Dialog showLoadingDialog(Context context, String message) {
		dismissLoadingDialog();
		loadingDialog = showLoadingDialogNewInstance(context, message);
		return loadingDialog;
	}

	/** A loading dialog of its own, which the caller dismisses; the shared one is left alone. */
	public static ProgressDialog showLoadingDialogNewInstance(Context context, String message) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);
		progressDialog.show();
		return progressDialog;
	}

	public static void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}

	public static boolean isLoadingShowing() {
		return loadingDialog != null && loadingDialog.isShowing();
	}

	private static void onButton(DialogInterface dialog, int which, View.OnClickListener listener) {
		View button = ((AlertDialog) dialog).getButton(which);
		dialog.dismiss();
		if (listener != null) {
			listener.onClick(button);
		}
	}

	private static AlertDialog show(AlertDialog.Builder builder) {
		alertDialog = builder.show();
		return alertDialog;
	}
}

/*
 * Builds a new dimmed, fade-animated dialog on each show call, fills in the campaign image and
 * message, and hands the Dialog back to the caller. The callback is tied to dismissal, so it fires
 * however the dialog closes.
 */
package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import dropyn.mobile.app.R;

/**
 * A campaign's picture and message over the map. Closing it, by the cross or outside, reports
 * onDialogDismissed.
 */
public class InAppCampaignDialog {

	private final Activity activity;
	private final Callback callback;
	/**
	 * Replaced on each show call; a dialog from an earlier call is not dismissed here.
	 */
	private Dialog dialog;

	public InAppCampaignDialog(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public Dialog show(String message, Bitmap bitmap) {
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
		dialog.setContentView(R.layout.dialog_in_app_campaign);
		dialog.getWindow().getAttributes().dimAmount = 0.6f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(true);
		// Set on dismiss rather than cancel, so the cross, a tap on rv, the back key and a dismiss
		// through the returned Dialog all reach onDialogDismissed.
		dialog.setOnDismissListener(d -> callback.onDialogDismissed());

		((ImageView) dialog.findViewById(R.id.ivCampaign)).setImageBitmap(bitmap);
		TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
		tvMessage.setText(message);
		// A null or empty message hides the text view, leaving only the picture.
		tvMessage.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
		dialog.findViewById(R.id.ivClose).setOnClickListener(v -> dialog.dismiss());
		dialog.findViewById(R.id.rv).setOnClickListener(v -> dialog.dismiss());
		dialog.show();
		return dialog;
	}

	public interface Callback {
		void onDialogDismissed();
	}
}

package product.clicklabs.jugnoo.rentals;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.WindowManager;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.utils.Utils;

/**
 * How to take a rental bike: find it, scan its QR code, ride, and lock it at a station. Scan
 * starts the barcode scanner the way zxing's IntentIntegrator does, so its result comes back to
 * the activity under that request code.
 */
public class InstructionDialog {

	/**
	 * zxing's IntentIntegrator.REQUEST_CODE.
	 */
	public static final int SCAN_REQUEST_CODE = 0x0000c0de;

	public static Dialog show(final Activity activity) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
		dialog.setContentView(R.layout.dialog_rental_instructions);
		dialog.getWindow().getAttributes().dimAmount = 0.6f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(true);

		dialog.findViewById(R.id.btnScan).setOnClickListener(v -> {
			dialog.dismiss();
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			intent.putExtra("SCAN_FORMATS", "QR_CODE");
			try {
				activity.startActivityForResult(intent, SCAN_REQUEST_CODE);
			} catch (ActivityNotFoundException e) {
				Utils.showToast(activity, activity.getString(R.string.no_qr_scanner));
			}
		});
		dialog.findViewById(R.id.ivClose).setOnClickListener(v -> dialog.dismiss());
		dialog.show();
		return dialog;
	}
}

/*
 * The dialog is built once in the constructor, so one instance can be shown, refilled with another
 * transfer through updateContent, and shown again. Both buttons go through respond, which posts
 * the answer for the current transferId under a loading popup. The dialog only closes when
 * ActionCallback reports completion. The callback is reached from two places: that completion, and
 * the dialog's cancel listener for the back key.
 */
package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mimevo.feed.models.FeedCommonResponse;

import org.json.JSONObject;

import java.util.HashMap;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.ActionCallback;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Utils;

/**
 * A recharge of the user's Paytm wallet that someone else (the sender) started. Accepting or
 * declining tells the server; once it has taken the answer the dialog closes and reports
 * onSuccess for an accepted recharge, onCancel for a declined one. Backing out leaves the
 * recharge unanswered and reports onCancel too.
 */
public class PaytmRechargeDialog {

	private final Activity activity;
	private final Callback callback;
	/**
	 * Not final because updateContent swaps it, so respond always sends the id of the transfer
	 * currently displayed.
	 */
	private String transferId;
	private Dialog dialog;

	public PaytmRechargeDialog(Activity activity, String transferId, String transferSenderName, String transferPhone,
							   String transferAmount, Callback callback) {
		this.activity = activity;
		this.callback = callback;
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
		dialog.setContentView(R.layout.dialog_custom_two_buttons);
		dialog.getWindow().getAttributes().dimAmount = 0.6f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(true);
		// A cancel listener fires on the back key or cancel(), not on the plain dismiss in
		// respond, so an answered recharge does not also report onCancel here.
		dialog.setOnCancelListener(d -> callback.onCancel());
		((TextView) dialog.findViewById(R.id.textHead)).setText(R.string.paytm_recharge);
		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		btnOk.setText(R.string.accept);
		btnOk.setOnClickListener(v -> respond(true));
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnCancel.setText(R.string.decline);
		btnCancel.setOnClickListener(v -> respond(false));
		// Called from the constructor so the message is already filled before the first show.
		updateContent(transferId, transferSenderName, transferPhone, transferAmount);
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void show() {
		dialog.show();
	}

	/**
	 * Shows another recharge in the same dialog.
	 */
	public void updateContent(String transferId, String transferSenderName, String transferPhone, String transferAmount) {
		// Stores the id that respond will send, then rewrites the message. The amount is always
		// formatted with the INR currency code.
		this.transferId = transferId;
		((TextView) dialog.findViewById(R.id.textMessage)).setText(activity.getString(R.string.paytm_recharge_message_format,
				transferSenderName, transferPhone, Utils.formatCurrencyText("INR", transferAmount)));
	}

	private void respond(final boolean accept) {
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("transfer_id", transferId);
		// Accept goes out as status "1", decline as "0".
		params.put("status", accept ? "1" : "0");
		// Adds the app's shared request parameters into the same map before it is sent.
		new HomeUtil().putDefaultParams(params);
		DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading));
		RestClient.getApiService().paytmRechargeResponse(params, new ActionCallback<FeedCommonResponse>(activity) {
			@Override
			protected void onComplete(JSONObject answer, String message) {
				// Closing waits for onComplete, so until then the dialog stays on screen with both
				// buttons still wired.
				dialog.dismiss();
				Utils.showToast(activity, message);
				// Which callback runs depends on the button's captured choice, not on anything in
				// the reply; the reply's message only feeds the toast.
				if (accept) {
					callback.onSuccess();
				} else {
					callback.onCancel();
				}
			}
		});
	}

	public interface Callback {
		void onSuccess();

		void onCancel();
	}
}

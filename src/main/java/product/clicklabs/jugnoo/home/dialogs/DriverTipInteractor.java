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
import product.clicklabs.jugnoo.widgets.PrefixedEditText;

/**
 * Adds, changes, pays and removes the tip for the driver of one ride (the engagement given at
 * construction) through the server. setTip opens the tip dialog; its confirmButton adds the
 * entered tip. Every change the server accepts closes the dialog and reports onTipUpdated.
 */
public class DriverTipInteractor {

	private final Activity activity;
	private final Callback callback;
	private final String engagementId;
	private Dialog dialog;
	public Button confirmButton;

	public DriverTipInteractor(Activity activity, Callback callback, String engagementId) {
		this.activity = activity;
		this.callback = callback;
		this.engagementId = engagementId;
	}

	/**
	 * Opens the tip dialog with the current tip, when there is one, filled in.
	 */
	public void setTip(Double tipAmount, String currency) {
		dismiss();
		dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
		dialog.setContentView(R.layout.dialog_driver_tip);
		dialog.getWindow().getAttributes().dimAmount = 0.6f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(d -> callback.onCancel());

		final PrefixedEditText etTip = (PrefixedEditText) dialog.findViewById(R.id.etTip);
		etTip.setPrefix(Utils.getCurrencySymbol(currency));
		if (tipAmount != null && tipAmount > 0) {
			etTip.setText(Utils.getDecimalFormat().format(tipAmount));
		}
		((TextView) dialog.findViewById(R.id.tvTitle)).setText(tipAmount != null && tipAmount > 0
				? R.string.edit_tip : R.string.add_tip_for_driver);
		confirmButton = (Button) dialog.findViewById(R.id.btnConfirm);
		confirmButton.setOnClickListener(v -> {
			double amount;
			try {
				amount = Double.parseDouble(etTip.getText().toString().trim());
			} catch (NumberFormatException e) {
				amount = 0;
			}
			if (amount <= 0) {
				Utils.showToast(activity, activity.getString(R.string.please_select_some_amount));
			} else {
				addTip(amount, -1);
			}
		});
		dialog.findViewById(R.id.btnCancel).setOnClickListener(v -> dialog.cancel());
		dialog.show();
	}

	/**
	 * Sets the tip; a paymentMode of -1 leaves the ride's payment mode to pay it.
	 */
	public void addTip(double tipAmount, int paymentMode) {
		updateTip(tipAmount, paymentMode, null);
	}

	/**
	 * Sets the tip and pays it with the given payment mode and the card selected for the ride.
	 */
	public void payTip(double tipAmount, int paymentMode) {
		updateTip(tipAmount, paymentMode, Data.autoData != null ? Data.autoData.getSelectedCardId() : null);
	}

	public void removeTip() {
		updateTip(0, -1, null);
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void updateTip(final double tipAmount, int paymentMode, String cardId) {
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("engagement_id", engagementId);
		params.put("tip_amount", Utils.getDecimalFormat().format(tipAmount));
		if (paymentMode > -1) {
			params.put("payment_mode", String.valueOf(paymentMode));
		}
		if (cardId != null && !cardId.isEmpty() && !"0".equals(cardId)) {
			params.put("card_id", cardId);
		}
		new HomeUtil().putDefaultParams(params);
		DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading));
		RestClient.getApiService().updateDriverTip(params, new ActionCallback<FeedCommonResponse>(activity) {
			@Override
			protected void onComplete(JSONObject answer, String message) {
				dismiss();
				callback.onTipUpdated(answer.optDouble("tip_amount", tipAmount), message);
			}
		});
	}

	public interface Callback {
		void onTipUpdated(Double tipAmount, String message);

		void onCancel();
	}
}

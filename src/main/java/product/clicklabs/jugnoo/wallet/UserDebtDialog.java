/*
 * Shows the pending balance in a dimmed two-button dialog. Settle now sends the access token and
 * the default params to settleUserDebt. When that completes, the shared UserData takes the
 * answer's values, the dialog closes, the server's message is toasted and the Callback hears the
 * amount that was shown. Later, or the back key (the dialog is cancelable), only closes it.
 */
package product.clicklabs.jugnoo.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.HashMap;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.UserData;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.ActionCallback;
import product.clicklabs.jugnoo.retrofit.model.SettleUserDebt;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Utils;

/**
 * The user owes a pending balance (from an earlier ride, say) and the server refused a request
 * until it is paid. Settling pays it from the wallet through the server; when the server has
 * cleared it, the user's balances take the server's values and onDebtCleared follows.
 */
public class UserDebtDialog {

	private final Activity activity;
	private final UserData userData;
	private final Callback callback;

	public UserDebtDialog(Activity activity, UserData userData, Callback callback) {
		this.activity = activity;
		this.userData = userData;
		this.callback = callback;
	}

	public Dialog showUserDebtDialog(final double userDebt, String message) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
		dialog.setContentView(R.layout.dialog_custom_two_buttons);
		dialog.getWindow().getAttributes().dimAmount = 0.6f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(true);

		// Without Data.autoData the currency is null, so the symbol is empty: a debt of 250 shows
		// as "250.00".
		String currency = Data.autoData != null ? Data.autoData.getCurrency() : null;
		((TextView) dialog.findViewById(R.id.textHead)).setText(activity.getString(R.string.pending_balance_format,
				Utils.formatCurrencyAmount(currency, userDebt)));
		((TextView) dialog.findViewById(R.id.textMessage)).setText(message);
		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		btnOk.setText(R.string.settle_now);
		// The amount later given to onDebtCleared is this argument, not a value read from the
		// server's answer.
		btnOk.setOnClickListener(v -> settleDebt(dialog, userDebt));
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnCancel.setText(R.string.later);
		btnCancel.setOnClickListener(v -> dialog.dismiss());
		dialog.show();
		return dialog;
	}

	private void settleDebt(final Dialog dialog, final double userDebt) {
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", userData.accessToken);
		new HomeUtil().putDefaultParams(params);
		DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading));
		RestClient.getApiService().settleUserDebt(params, new ActionCallback<SettleUserDebt>(activity) {
			@Override
			protected void onComplete(JSONObject answer, String message) {
				// The balances are updated before the callback runs, so onDebtCleared already sees
				// the server's values.
				userData.updateFromJson(answer, false);
				dialog.dismiss();
				Utils.showToast(activity, message);
				// Runs after dismiss; the Dialog that showUserDebtDialog returned is this same
				// one, so a caller holding it finds it closed.
				callback.onDebtCleared(userDebt);
			}
		});
	}

	public interface Callback {
		void onDebtCleared(double userDebt);
	}
}

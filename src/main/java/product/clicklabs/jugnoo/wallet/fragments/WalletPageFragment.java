package product.clicklabs.jugnoo.wallet.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mimevo.feed.models.FeedCommonResponse;

import org.json.JSONObject;

import java.util.HashMap;

import dropyn.mobile.app.R;
import dropyn.stubs.gateway.PaymentGateway;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.ActionCallback;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Utils;

/**
 * A page that PaymentActivity puts over WalletFragment: a title bar whose back button closes the
 * page, a message, the amount, the page's action button and a list. Subclasses fill them in
 * onPageCreated.
 */
public abstract class WalletPageFragment extends Fragment {

	protected static final String WALLET_TYPE = "wallet_type";

	protected TextView titleView, messageView;
	protected EditText amountView;
	protected Button actionButton;
	protected ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_wallet_page, container, false);
		titleView = rootView.findViewById(R.id.textViewTitle);
		messageView = rootView.findViewById(R.id.textViewMessage);
		amountView = rootView.findViewById(R.id.editTextAmount);
		actionButton = rootView.findViewById(R.id.buttonAction);
		listView = rootView.findViewById(R.id.listViewTransactions);
		rootView.findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getParentFragmentManager().popBackStack();
			}
		});
		onPageCreated();
		return rootView;
	}

	protected abstract void onPageCreated();

	protected int getWalletType() {
		return getArguments() == null ? PaymentOption.PAYTM.getOrdinal()
				: getArguments().getInt(WALLET_TYPE, PaymentOption.PAYTM.getOrdinal());
	}

	/**
	 * The wallet's name; an option that is not one of the three wallets is named as a wallet.
	 */
	protected String getWalletName() {
		int walletType = getWalletType();
		if (walletType == PaymentOption.MOBIKWIK.getOrdinal()) {
			return getString(R.string.mobikwik_wallet);
		} else if (walletType == PaymentOption.FREECHARGE.getOrdinal()) {
			return getString(R.string.freecharge_wallet);
		} else if (walletType == PaymentOption.PAYTM.getOrdinal()) {
			return getString(R.string.paytm_wallet);
		}
		return getString(R.string.wallet);
	}

	protected static Bundle walletArguments(int walletType) {
		Bundle bundle = new Bundle();
		bundle.putInt(WALLET_TYPE, walletType);
		return bundle;
	}

	/**
	 * Shows the amount field and the add money button, which adds the amount typed to the wallet
	 * of walletType (CASH for the app's own wallet).
	 */
	protected void showAddMoney(final int walletType) {
		amountView.setVisibility(View.VISIBLE);
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setText(R.string.add_money);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addMoney(walletType);
			}
		});
	}

	/**
	 * Money was added to the wallet: the page shows its new balance.
	 */
	protected void onBalanceChanged() {
	}

	/**
	 * An amount of 0 or none is refused. The server gives the gateway order for the amount, the
	 * gateway's answer goes back to the server, which credits the wallet once the payment is paid
	 * and answers with the balances; an unpaid one shows the server's message.
	 */
	private void addMoney(int walletType) {
		double amount;
		try {
			amount = Double.parseDouble(amountView.getText().toString().trim());
		} catch (NumberFormatException e) {
			amount = 0;
		}
		final Activity activity = getActivity();
		if (amount <= 0) {
			Utils.showToast(activity, getString(R.string.please_select_some_amount));
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("wallet_type", String.valueOf(walletType));
		params.put("amount", String.valueOf(amount));
		new HomeUtil().putDefaultParams(params);
		DialogPopup.showLoadingDialog(activity, getString(R.string.loading));
		RestClient.getApiService().addMoneyToWallet(params, new ActionCallback<FeedCommonResponse>(activity) {
			@Override
			protected void onComplete(JSONObject answer, String message) {
				String payOrderId = answer.optJSONObject("payment").optString("order_id");
				HashMap<String, String> params = new HashMap<>();
				params.put("access_token", Data.userData.accessToken);
				params.put("pay_order_id", payOrderId);
				params.put("message", PaymentGateway.startPayment(payOrderId));
				new HomeUtil().putDefaultParams(params);
				DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading));
				RestClient.getApiService().addMoneyPaymentCallback(params, new ActionCallback<FeedCommonResponse>(activity) {
					@Override
					protected void onComplete(JSONObject answer, String message) {
						Data.userData.updateFromJson(answer, false);
						Utils.showToast(activity, message);
						if (isAdded()) {
							amountView.setText("");
							onBalanceChanged();
						}
					}
				});
			}
		});
	}
}

package product.clicklabs.jugnoo.wallet.fragments;

import android.app.Activity;
import android.view.View;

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
 * The page that links a wallet (extra wallet_type: PAYTM, MOBIKWIK or FREECHARGE) through the
 * server. Once linked, the user's wallet states and balances take the server's values and the
 * page closes onto the wallet, whose row shows the balance.
 */
public class AddWalletFragment extends WalletPageFragment {

	public static AddWalletFragment newInstance(int walletType) {
		AddWalletFragment fragment = new AddWalletFragment();
		fragment.setArguments(walletArguments(walletType));
		return fragment;
	}

	@Override
	protected void onPageCreated() {
		titleView.setText(getString(R.string.link_wallet_format, getWalletName()));
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setText(R.string.link_wallet);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				linkWallet();
			}
		});
	}

	private void linkWallet() {
		final Activity activity = getActivity();
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put(WALLET_TYPE, String.valueOf(getWalletType()));
		new HomeUtil().putDefaultParams(params);
		DialogPopup.showLoadingDialog(activity, getString(R.string.loading));
		RestClient.getApiService().linkWallet(params, new ActionCallback<FeedCommonResponse>(activity) {
			@Override
			protected void onComplete(JSONObject answer, String message) {
				Data.userData.updateFromJson(answer, true);
				Utils.showToast(activity, message);
				if (isAdded()) {
					getParentFragmentManager().popBackStack();
				}
			}
		});
	}
}

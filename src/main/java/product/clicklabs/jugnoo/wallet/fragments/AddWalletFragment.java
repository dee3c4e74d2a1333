package product.clicklabs.jugnoo.wallet.fragments;

import dropyn.mobile.app.R;

/**
 * The page that asks to link a wallet (extra wallet_type: PAYTM, MOBIKWIK or FREECHARGE).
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
	}
}

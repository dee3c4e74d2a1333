package product.clicklabs.jugnoo.wallet.fragments;

import android.os.Bundle;

import dropyn.mobile.app.R;

/**
 * The wallet's transactions (type 0) or the pay transactions (type 1).
 */
public class WalletTransactionsFragment extends WalletPageFragment {

	private static final String TRANSACTION_TYPE = "transaction_type";

	public static WalletTransactionsFragment newInstance(int transactionType) {
		WalletTransactionsFragment fragment = new WalletTransactionsFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(TRANSACTION_TYPE, transactionType);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void onPageCreated() {
		titleView.setText(getArguments().getInt(TRANSACTION_TYPE, 0) == 1 ? R.string.pay_transactions : R.string.wallet_transactions);
		messageView.setText(R.string.no_transactions);
	}
}

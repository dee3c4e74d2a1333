package product.clicklabs.jugnoo.wallet.fragments;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.utils.Utils;

/**
 * The page that adds cash to the app's own wallet: it shows the wallet's balance, the amount and
 * the button that adds it.
 */
public class WalletTopupFragment extends WalletPageFragment {

	@Override
	protected void onPageCreated() {
		titleView.setText(R.string.wallet_topup);
		onBalanceChanged();
		showAddMoney(PaymentOption.CASH.getOrdinal());
	}

	@Override
	protected void onBalanceChanged() {
		if (Data.userData != null) {
			messageView.setText(getString(R.string.balance_format, String.format(getString(R.string.rupees_value_format),
					Utils.getMoneyDecimalFormat().format(Data.userData.getWalletBalance()))));
		}
	}
}

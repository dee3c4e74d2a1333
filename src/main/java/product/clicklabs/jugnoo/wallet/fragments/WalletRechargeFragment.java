package product.clicklabs.jugnoo.wallet.fragments;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.PaymentOption;

/**
 * The page that adds money to a linked wallet: it shows the wallet's balance, the amount to add,
 * filled with the amount the caller asked for (argument payment_recharge_value), and the button
 * that adds it.
 */
public class WalletRechargeFragment extends WalletPageFragment {

	public static WalletRechargeFragment newInstance(int walletType) {
		WalletRechargeFragment fragment = new WalletRechargeFragment();
		fragment.setArguments(walletArguments(walletType));
		return fragment;
	}

	@Override
	protected void onPageCreated() {
		titleView.setText(getString(R.string.add_money_format, getWalletName()));
		onBalanceChanged();
		showAddMoney(getWalletType());
		amountView.setText(getArguments().getString("payment_recharge_value", ""));
	}

	@Override
	protected void onBalanceChanged() {
		if (Data.userData != null) {
			int walletType = getWalletType();
			double balance = walletType == PaymentOption.MOBIKWIK.getOrdinal() ? Data.userData.getMobikwikBalance()
					: walletType == PaymentOption.FREECHARGE.getOrdinal() ? Data.userData.getFreeChargeBalance()
					: Data.userData.getPaytmBalance();
			messageView.setText(getString(R.string.balance_format,
					String.format(getString(R.string.rupees_value_format), balance)));
		}
	}
}

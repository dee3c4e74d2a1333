package product.clicklabs.jugnoo.wallet;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.BaseAppCompatActivity;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.stripe.StripeAddCardFragment;
import product.clicklabs.jugnoo.wallet.fragments.AddWalletFragment;
import product.clicklabs.jugnoo.wallet.fragments.WalletFragment;
import product.clicklabs.jugnoo.wallet.fragments.WalletRechargeFragment;
import product.clicklabs.jugnoo.wallet.fragments.WalletTransactionsFragment;
import product.clicklabs.jugnoo.wallet.models.PaymentActivityPath;

/**
 * The wallet: WalletFragment, with the page the caller asks for on top of it (extra
 * paymentActivityPath). ADD_WALLET links the wallet of extra wallet_type, WALLET_ADD_MONEY adds
 * money to it (the amount asked for, extra payment_recharge_value, goes to the page as an
 * argument of the same name), and WALLET with wallet_transactions = 1 shows the wallet's
 * transactions. Each page goes on the back stack under its class name, as WalletFragment's pages
 * do; back from the wallet itself closes the screen.
 */
public class PaymentActivity extends BaseAppCompatActivity implements WalletFragment.WalletFragmentListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		if (savedInstanceState != null) {
			return;
		}
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragLayout, WalletFragment.newInstance(), WalletFragment.class.getName())
				.addToBackStack(WalletFragment.class.getName())
				.commit();
		int path = getIntent().getIntExtra("paymentActivityPath", PaymentActivityPath.WALLET.getOrdinal());
		int walletType = getIntent().getIntExtra("wallet_type", PaymentOption.PAYTM.getOrdinal());
		if (path == PaymentActivityPath.ADD_WALLET.getOrdinal()) {
			openPage(AddWalletFragment.newInstance(walletType));
		} else if (path == PaymentActivityPath.WALLET_ADD_MONEY.getOrdinal()) {
			Fragment rechargeFragment = WalletRechargeFragment.newInstance(walletType);
			Bundle arguments = rechargeFragment.getArguments() == null ? new Bundle() : rechargeFragment.getArguments();
			Object rechargeValue = getIntent().getExtras().get("payment_recharge_value");
			arguments.putString("payment_recharge_value", rechargeValue == null ? "" : String.valueOf(rechargeValue));
			rechargeFragment.setArguments(arguments);
			openPage(rechargeFragment);
		} else if (getIntent().getIntExtra("wallet_transactions", 0) == 1) {
			openPage(WalletTransactionsFragment.newInstance(0));
		}
	}

	/**
	 * A PayStack card is added on its own page.
	 */
	@Override
	public void onCardActionRequested() {
		openPage(StripeAddCardFragment.newInstance(PaymentOption.PAY_STACK_CARD));
	}

	private void openPage(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.executePendingTransactions();
		Fragment top = fragmentManager.findFragmentByTag(
				fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName());
		fragmentManager.beginTransaction()
				.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
				.add(R.id.fragLayout, fragment, fragment.getClass().getName())
				.addToBackStack(fragment.getClass().getName())
				.hide(top)
				.commit();
	}

	@Override
	public void onBackPressed() {
		if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		} else {
			super.onBackPressed();
		}
	}
}

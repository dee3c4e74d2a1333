package product.clicklabs.jugnoo.wallet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.datastructure.PaymentOption;

/**
 * A page that PaymentActivity puts over WalletFragment: a title bar whose back button closes the
 * page, and a message. Subclasses fill them in onPageCreated.
 */
public abstract class WalletPageFragment extends Fragment {

	protected static final String WALLET_TYPE = "wallet_type";

	protected TextView titleView, messageView;
	protected EditText amountView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_wallet_page, container, false);
		titleView = rootView.findViewById(R.id.textViewTitle);
		messageView = rootView.findViewById(R.id.textViewMessage);
		amountView = rootView.findViewById(R.id.editTextAmount);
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
}

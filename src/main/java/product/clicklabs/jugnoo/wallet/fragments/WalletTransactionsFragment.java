/*
 * A WalletPageFragment that lists transactions. The type argument picks the title, and only type 0
 * asks the server, so type 1 keeps the "no transactions" message. The request sends the access
 * token with the default params. The answer's transactions array becomes a list of JSONObjects for
 * TransactionsAdapter, which fills one row per entry. The message stays in place when the array is
 * missing or empty, or when the page closed before the answer came.
 */
package product.clicklabs.jugnoo.wallet.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mimevo.feed.models.FeedCommonResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.ActionCallback;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Utils;

/**
 * The wallet's transactions (type 0), as the server records the movements of the user's wallets,
 * the latest first; or the pay transactions (type 1).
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
		// Any value other than 1, including a missing argument, reads as wallet transactions.
		boolean pay = getArguments().getInt(TRANSACTION_TYPE, 0) == 1;
		titleView.setText(pay ? R.string.pay_transactions : R.string.wallet_transactions);
		// Set first, so the page says there are none until the server returns at least one entry.
		messageView.setText(R.string.no_transactions);
		if (!pay) {
			fetchTransactions();
		}
	}

	private void fetchTransactions() {
		final Activity activity = getActivity();
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		new HomeUtil().putDefaultParams(params);
		DialogPopup.showLoadingDialog(activity, getString(R.string.loading));
		RestClient.getApiService().fetchWalletTransactions(params, new ActionCallback<FeedCommonResponse>(activity) {
			@Override
			protected void onComplete(JSONObject answer, String message) {
				JSONArray transactions = answer.optJSONArray("transactions");
				ArrayList<JSONObject> list = new ArrayList<>();
				// A missing array leaves the list empty; the order of the entries is kept as the
				// server sent them.
				for (int i = 0; transactions != null && i < transactions.length(); i++) {
					list.add(transactions.optJSONObject(i));
				}
				// isAdded keeps the views from being touched when the answer arrives after the
				// page was popped.
				if (isAdded() && !list.isEmpty()) {
					messageView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					listView.setAdapter(new TransactionsAdapter(activity, list));
				}
			}
		});
	}

	/**
	 * A row for each transaction: its text, the amount (money out with a minus sign), and the
	 * wallet and date.
	 */
	private static class TransactionsAdapter extends ArrayAdapter<JSONObject> {

		/**
		 * The adapter shows this list in its given order, one row per element.
		 */
		TransactionsAdapter(Activity activity, ArrayList<JSONObject> transactions) {
			super(activity, R.layout.list_item_wallet_transaction, transactions);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list offers one, and inflates a new row otherwise.
			View row = convertView != null ? convertView
					: LayoutInflater.from(getContext()).inflate(R.layout.list_item_wallet_transaction, parent, false);
			JSONObject transaction = getItem(position);
			// A missing amount reads as 0 and shows with "+". The sign is written separately from
			// the absolute value, so -120.5 gives "-" followed by 120.50 through
			// rupees_value_format.
			double amount = transaction.optDouble("amount", 0);
			((TextView) row.findViewById(R.id.textViewTransaction)).setText(transaction.optString("text"));
			((TextView) row.findViewById(R.id.textViewTransactionAmount)).setText((amount < 0 ? "-" : "+")
					+ String.format(getContext().getString(R.string.rupees_value_format),
					Utils.getMoneyDecimalFormat().format(Math.abs(amount))));
			((TextView) row.findViewById(R.id.textViewTransactionDate)).setText(transaction.optString("wallet")
					+ ", " + transaction.optString("date"));
			return row;
		}
	}
}

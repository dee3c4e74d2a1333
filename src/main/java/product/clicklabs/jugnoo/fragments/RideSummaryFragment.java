/*
 * Builds the receipt from its arguments when it is created. The end-ride data comes from the
 * arguments, or from the shared ride data in the just-ended case. A status line is chosen from the
 * cancelled flag and the engagement status. The fare rows are filled only when data was found.
 */
package product.clicklabs.jugnoo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.EndRideData;
import product.clicklabs.jugnoo.datastructure.EngagementStatus;
import product.clicklabs.jugnoo.utils.Utils;

/**
 * The receipt of a ride: its status and what the fare came to, the discount, what the wallet
 * paid and what is left to pay. Engagement id -1 with no end-ride data given means the ride just
 * ended, whose end-ride data the ride data holds.
 */
public class RideSummaryFragment extends Fragment {

	private static final String KEY_ENGAGEMENT_ID = "engagement_id";
	private static final String KEY_RIDE_CANCELLED = "ride_cancelled";
	private static final String KEY_ENGAGEMENT_STATUS = "engagement_status";
	private static final String KEY_END_RIDE_DATA = "end_ride_data";

	public static RideSummaryFragment newInstance(int engagementId, EndRideData endRideData, boolean rideCancelled,
												  int engagementStatus) {
		RideSummaryFragment fragment = new RideSummaryFragment();
		Bundle args = new Bundle();
		args.putInt(KEY_ENGAGEMENT_ID, engagementId);
		args.putBoolean(KEY_RIDE_CANCELLED, rideCancelled);
		args.putInt(KEY_ENGAGEMENT_STATUS, engagementStatus);
		args.putSerializable(KEY_END_RIDE_DATA, endRideData);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_ride_summary, container, false);
		Bundle args = getArguments() == null ? new Bundle() : getArguments();
		EndRideData data = (EndRideData) args.getSerializable(KEY_END_RIDE_DATA);
		// A missing id also counts as -1; data passed in is always used first, and a real id with
		// no data leaves the fare section hidden.
		if (data == null && args.getInt(KEY_ENGAGEMENT_ID, -1) == -1 && Data.autoData != null) {
			data = Data.autoData.getEndRideData();
		}

		TextView textViewRideStatus = rootView.findViewById(R.id.textViewRideStatus);
		// A cancelled ride wins over an ENDED status; with neither, the layout's own status text
		// stays.
		if (args.getBoolean(KEY_RIDE_CANCELLED, false)) {
			textViewRideStatus.setText(R.string.ride_cancelled);
		} else if (args.getInt(KEY_ENGAGEMENT_STATUS, -1) == EngagementStatus.ENDED.getOrdinal()) {
			textViewRideStatus.setText(R.string.ride_completed);
		}
		View fareLayout = rootView.findViewById(R.id.linearLayoutFare);
		// Without end-ride data only the status shows; the fare section is hidden and no amount is
		// read.
		if (data == null) {
			fareLayout.setVisibility(View.GONE);
			return rootView;
		}
		// All four amounts are formatted with the end-ride data's currency.
		String currency = data.getCurrency();
		((TextView) rootView.findViewById(R.id.textViewFareValue)).setText(Utils.formatCurrencyAmount(currency, data.finalFare));
		((TextView) rootView.findViewById(R.id.textViewDiscountValue)).setText(Utils.formatCurrencyAmount(currency, data.discount));
		((TextView) rootView.findViewById(R.id.textViewPaidUsingWalletValue)).setText(Utils.formatCurrencyAmount(currency, data.paidUsingWallet));
		((TextView) rootView.findViewById(R.id.textViewToPayValue)).setText(Utils.formatCurrencyAmount(currency, data.toPay));
		return rootView;
	}
}

/*
 * Builds a bare RecyclerView and has RideTransactionsActivity.showHistory fill it for the host's
 * app type. A tapped delivery is handed to the host's reorder. Date format follows the device's
 * 24-hour setting.
 */
package com.mimevo.fragments;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.adapters.MenusRecentDeliveriesAdapter;
import com.mimevo.home.FreshActivity;

import product.clicklabs.jugnoo.RideTransactionsActivity;
import product.clicklabs.jugnoo.retrofit.model.HistoryResponse;

/**
 * The first page of the restaurants client: the user's recent deliveries; a tapped one is ordered
 * again.
 */
public class MenusFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast requires the host to be a FreshActivity.
		final FreshActivity activity = (FreshActivity) getActivity();
		RecyclerView recyclerView = new RecyclerView(activity);
		RideTransactionsActivity.showHistory(activity, recyclerView, activity.getAppType(), new MenusRecentDeliveriesAdapter.Callback() {
			@Override
			public boolean is24HourFormat() {
				return DateFormat.is24HourFormat(activity);
			}

			@Override
			public void onDeliveryClick(HistoryResponse.Datum datum, int position) {
				activity.reorder(datum);
			}
		});
		return recyclerView;
	}
}

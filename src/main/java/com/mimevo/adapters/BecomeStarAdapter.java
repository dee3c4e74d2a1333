/*
 * Feeds a list of subscription plans to a spinner or list view, one row per plan showing only its
 * title. The list is kept by reference, so later changes to it show up on the next redraw, and a
 * row's position doubles as its id.
 */
package com.mimevo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dropyn.mobile.app.R;

import java.util.List;

import product.clicklabs.jugnoo.datastructure.SubscriptionData;

/**
 * The star subscription plans offered at checkout, by title, in the plan spinner.
 */
public class BecomeStarAdapter extends BaseAdapter {

	private final Context context;
	private final List<SubscriptionData.Subscription> subscriptions;

	public BecomeStarAdapter(Context context, List<SubscriptionData.Subscription> subscriptions) {
		this.context = context;
		this.subscriptions = subscriptions;
	}

	@Override
	public int getCount() {
		return subscriptions.size();
	}

	@Override
	public SubscriptionData.Subscription getItem(int position) {
		return subscriptions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row passed in is reused, so the layout is inflated only for new rows. The
		// title is set on every call, so a reused row never keeps an old plan.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_become_star, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvStarPlan)).setText(subscriptions.get(position).getTitle());
		return convertView;
	}
}

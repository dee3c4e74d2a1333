/*
 * Base list adapter for the checkout cart, with four abstract hooks for an item's name, quantity,
 * total price and quantity change. Rows are the items in order, followed by one extra subscription
 * row only when subscriptionInfo carries a user subscription. setResults swaps all the data and
 * redraws. Plus and minus taps call changeQuantity with +1 or -1, and onRowBound runs last on each
 * item row.
 */
package com.mimevo.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimevo.retrofit.model.SubscriptionInfo;
import com.mimevo.utils.Utils;

import dropyn.mobile.app.R;

import java.util.ArrayList;

/**
 * The cart at checkout: a row per item with its quantity and price, which can be raised or
 * lowered when editable, and, while a star subscription is being bought, a last row that can
 * remove it. The subclass reads an item and changes its quantity.
 */
abstract class CartItemsAdapter<T> extends BaseAdapter {

	/**
	 * getViewTypeCount returns 2, so the list keeps a separate recycle pool for each type and
	 * never hands an item row to the subscription branch, or the other way round.
	 */
	private static final int TYPE_ITEM = 0, TYPE_SUBSCRIPTION = 1;

	private final Activity activity;
	private ArrayList<T> items;
	private final boolean editable;
	private final MenusCartItemsAdapter.Callback subscriptionCallback;
	private String currencyCode, currency;
	/**
	 * Null until setResults is called, so no subscription row shows before then.
	 */
	private SubscriptionInfo subscriptionInfo;

	CartItemsAdapter(Activity activity, ArrayList<T> items, boolean editable,
					 MenusCartItemsAdapter.Callback subscriptionCallback, String currencyCode, String currency) {
		this.activity = activity;
		this.items = items;
		this.editable = editable;
		this.subscriptionCallback = subscriptionCallback;
		this.currencyCode = currencyCode;
		this.currency = currency;
	}

	/**
	 * The items, the subscription part of the checkout (null or without a user subscription for no
	 * subscription row) and the currency.
	 */
	public void setResults(ArrayList<T> items, SubscriptionInfo subscriptionInfo, String currencyCode, String currency) {
		this.items = items;
		this.subscriptionInfo = subscriptionInfo;
		this.currencyCode = currencyCode;
		this.currency = currency;
		notifyDataSetChanged();
	}

	private boolean hasSubscription() {
		return subscriptionInfo != null && subscriptionInfo.getUserSubscription() != null;
	}

	@Override
	public int getCount() {
		// Example: 3 items plus a user subscription gives 4 rows, with the subscription at
		// position 3.
		return items.size() + (hasSubscription() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		// A position past the items can only be the subscription row, which exists only when
		// hasSubscription holds.
		return position < items.size() ? items.get(position) : subscriptionInfo.getUserSubscription();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < items.size() ? TYPE_ITEM : TYPE_SUBSCRIPTION;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_SUBSCRIPTION) {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_cart_subscription, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tvSubscriptionTitle)).setText(subscriptionInfo.getUserSubscription().getTitle());
			// The listener is set on every bind and replaces the one left from the view's earlier
			// use.
			convertView.findViewById(R.id.tvSubscriptionRemove).setOnClickListener(v -> subscriptionCallback.onSubscriptionRemoved());
			return convertView;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_cart_item, parent, false);
		}
		final T item = items.get(position);
		((TextView) convertView.findViewById(R.id.tvItemName)).setText(name(item));
		((TextView) convertView.findViewById(R.id.tvItemQuantity)).setText(String.valueOf(quantity(item)));
		((TextView) convertView.findViewById(R.id.tvItemPrice)).setText(Utils.formatCurrencyAmount(totalPrice(item), currencyCode, currency));
		View tvItemMinus = convertView.findViewById(R.id.tvItemMinus);
		View tvItemPlus = convertView.findViewById(R.id.tvItemPlus);
		// When not editable, the buttons are GONE but still get listeners; hidden, they cannot be
		// tapped.
		tvItemMinus.setVisibility(editable ? View.VISIBLE : View.GONE);
		tvItemPlus.setVisibility(editable ? View.VISIBLE : View.GONE);
		// Both listeners capture this bind's position and item, so a recycled row acts on the item
		// it now shows.
		tvItemPlus.setOnClickListener(v -> changeQuantity(position, item, 1));
		tvItemMinus.setOnClickListener(v -> changeQuantity(position, item, -1));
		// Called after all shared binding, so a subclass can override anything set above.
		onRowBound(convertView, position, item);
		return convertView;
	}

	abstract String name(T item);

	abstract int quantity(T item);

	abstract double totalPrice(T item);

	/**
	 * Raises (change 1) or lowers (change -1) the item's quantity, telling the callback.
	 */
	abstract void changeQuantity(int position, T item, int change);

	/**
	 * The default does nothing; FreshCartItemsAdapter overrides it to make the whole row
	 * clickable.
	 */
	void onRowBound(View row, int position, T item) {
	}
}

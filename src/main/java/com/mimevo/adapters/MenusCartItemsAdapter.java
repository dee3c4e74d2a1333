package com.mimevo.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimevo.retrofit.model.SubscriptionInfo;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.ItemSelected;
import com.mimevo.utils.Utils;

import dropyn.mobile.app.R;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.jugnoo.datastructure.SubscriptionData;

/**
 * The menu items in the cart at checkout, each with its total quantity and price. When editable,
 * the quantity of an item's last selection can be raised or lowered and the callback gets the
 * item's position and new total quantity. A star subscription being bought shows as a last row
 * that can be removed.
 */
public class MenusCartItemsAdapter extends BaseAdapter {

	private static final int TYPE_ITEM = 0, TYPE_SUBSCRIPTION = 1;

	private final Activity activity;
	private ArrayList<Item> items;
	private final boolean editable;
	private final Callback callback;
	private String currencyCode, currency;
	private SubscriptionInfo subscriptionInfo;

	public MenusCartItemsAdapter(Activity activity, ArrayList<Item> items, boolean editable, Callback callback,
								 String currencyCode, String currency) {
		this.activity = activity;
		this.items = items;
		this.editable = editable;
		this.callback = callback;
		this.currencyCode = currencyCode;
		this.currency = currency;
	}

	/**
	 * The items, the subscription part of the checkout (null or without a user subscription for no
	 * subscription row) and the currency.
	 */
	public void setResults(ArrayList<Item> items, SubscriptionInfo subscriptionInfo, String currencyCode, String currency) {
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
		return items.size() + (hasSubscription() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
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
			return getSubscriptionView(activity, convertView, parent, subscriptionInfo.getUserSubscription(), callback);
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_cart_item, parent, false);
		}
		final Item item = items.get(position);
		((TextView) convertView.findViewById(R.id.tvItemName)).setText(item.getItemName());
		((TextView) convertView.findViewById(R.id.tvItemQuantity)).setText(String.valueOf(item.getTotalQuantity()));
		((TextView) convertView.findViewById(R.id.tvItemPrice)).setText(Utils.formatCurrencyAmount(item.getTotalPrice(), currencyCode, currency));
		View tvItemMinus = convertView.findViewById(R.id.tvItemMinus);
		View tvItemPlus = convertView.findViewById(R.id.tvItemPlus);
		tvItemMinus.setVisibility(editable ? View.VISIBLE : View.GONE);
		tvItemPlus.setVisibility(editable ? View.VISIBLE : View.GONE);
		tvItemPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeQuantity(position, item, 1);
			}
		});
		tvItemMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeQuantity(position, item, -1);
			}
		});
		return convertView;
	}

	/**
	 * Adds change to the quantity of the item's last selection that has one, not below 0.
	 */
	private void changeQuantity(int position, Item item, int change) {
		List<ItemSelected> selections = item.getItemSelectedList();
		for (int i = selections.size() - 1; i >= 0; i--) {
			ItemSelected selection = selections.get(i);
			int quantity = selection.getQuantity() == null ? 0 : selection.getQuantity();
			if (quantity > 0) {
				selection.setQuantity(Math.max(0, quantity + change));
				callback.onCartItemChanged(position, item.getTotalQuantity());
				notifyDataSetChanged();
				return;
			}
		}
	}

	/**
	 * The row of the star subscription being bought, with a button that removes it.
	 */
	static View getSubscriptionView(Activity activity, View convertView, ViewGroup parent,
									SubscriptionData.Subscription subscription, final Callback callback) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_cart_subscription, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvSubscriptionTitle)).setText(subscription.getTitle());
		convertView.findViewById(R.id.tvSubscriptionRemove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onSubscriptionRemoved();
			}
		});
		return convertView;
	}

	public interface Callback {
		/**
		 * The item at position now has this total quantity; at 0 it is still in the list.
		 */
		void onCartItemChanged(int position, int quantity);

		void onSubscriptionRemoved();
	}
}

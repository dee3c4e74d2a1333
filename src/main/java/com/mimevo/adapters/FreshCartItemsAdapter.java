package com.mimevo.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.SubscriptionInfo;
import com.mimevo.utils.Utils;

import dropyn.mobile.app.R;

import java.util.ArrayList;

/**
 * The store products in the cart at checkout, each with its quantity and price. When editable, a
 * product's quantity can be raised (if the callback allows the add) or lowered; the callback is
 * told after the change. A star subscription being bought shows as a last row that can be removed.
 */
public class FreshCartItemsAdapter extends BaseAdapter {

	private static final int TYPE_ITEM = 0, TYPE_SUBSCRIPTION = 1;

	private final Activity activity;
	private ArrayList<SubItem> subItems;
	private final boolean editable;
	private final Callback callback;
	private final MenusCartItemsAdapter.Callback subscriptionCallback;
	private String currencyCode, currency;
	private SubscriptionInfo subscriptionInfo;

	public FreshCartItemsAdapter(Activity activity, ArrayList<SubItem> subItems, boolean editable, Callback callback,
								 MenusCartItemsAdapter.Callback subscriptionCallback, String currencyCode, String currency) {
		this.activity = activity;
		this.subItems = subItems;
		this.editable = editable;
		this.callback = callback;
		this.subscriptionCallback = subscriptionCallback;
		this.currencyCode = currencyCode;
		this.currency = currency;
	}

	/**
	 * The products, the subscription part of the checkout (null or without a user subscription for
	 * no subscription row) and the currency.
	 */
	public void setResults(ArrayList<SubItem> subItems, SubscriptionInfo subscriptionInfo, String currencyCode, String currency) {
		this.subItems = subItems;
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
		return subItems.size() + (hasSubscription() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position < subItems.size() ? subItems.get(position) : subscriptionInfo.getUserSubscription();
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
		return position < subItems.size() ? TYPE_ITEM : TYPE_SUBSCRIPTION;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_SUBSCRIPTION) {
			return MenusCartItemsAdapter.getSubscriptionView(activity, convertView, parent,
					subscriptionInfo.getUserSubscription(), subscriptionCallback);
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_cart_item, parent, false);
		}
		final SubItem subItem = subItems.get(position);
		int quantity = subItem.getSubItemQuantitySelected();
		double price = subItem.getPrice() == null ? 0d : subItem.getPrice();
		((TextView) convertView.findViewById(R.id.tvItemName)).setText(subItem.getSubItemName());
		((TextView) convertView.findViewById(R.id.tvItemQuantity)).setText(String.valueOf(quantity));
		((TextView) convertView.findViewById(R.id.tvItemPrice)).setText(Utils.formatCurrencyAmount(price * quantity, currencyCode, currency));
		View tvItemMinus = convertView.findViewById(R.id.tvItemMinus);
		View tvItemPlus = convertView.findViewById(R.id.tvItemPlus);
		tvItemMinus.setVisibility(editable ? View.VISIBLE : View.GONE);
		tvItemPlus.setVisibility(editable ? View.VISIBLE : View.GONE);
		tvItemPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback.checkForAdd((int) Math.round(subItem.getPrice() == null ? 0d : subItem.getPrice()), subItem)) {
					subItem.setQuantity(subItem.getSubItemQuantitySelected() + 1);
					callback.onCartItemIncreased(position, subItem);
					notifyDataSetChanged();
				}
			}
		});
		tvItemMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (subItem.getSubItemQuantitySelected() > 0) {
					subItem.setQuantity(subItem.getSubItemQuantitySelected() - 1);
					callback.onSubItemDecreased(position, subItem);
					notifyDataSetChanged();
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onSubItemClicked(position, subItem);
			}
		});
		return convertView;
	}

	public interface Callback {
		/**
		 * Whether a product of this price (in whole units) may be added.
		 */
		boolean checkForAdd(int price, SubItem subItem);

		void onCartItemIncreased(int position, SubItem subItem);

		/**
		 * A product's quantity was lowered; at 0 it is still in the list.
		 */
		void onSubItemDecreased(int position, SubItem subItem);

		void onSubItemClicked(int position, SubItem subItem);
	}
}

package com.mimevo.adapters;

import android.app.Activity;
import android.view.View;

import com.mimevo.retrofit.model.SubItem;

import java.util.ArrayList;

/**
 * The store products in the cart at checkout, each with its quantity and price. When editable, a
 * product's quantity can be raised (if the callback allows the add) or lowered; the callback is
 * told after the change. A star subscription being bought shows as a last row that can be removed.
 */
public class FreshCartItemsAdapter extends CartItemsAdapter<SubItem> {

	private final Callback callback;

	public FreshCartItemsAdapter(Activity activity, ArrayList<SubItem> subItems, boolean editable, Callback callback,
								 MenusCartItemsAdapter.Callback subscriptionCallback, String currencyCode, String currency) {
		super(activity, subItems, editable, subscriptionCallback, currencyCode, currency);
		this.callback = callback;
	}

	private static double price(SubItem subItem) {
		return subItem.getPrice() == null ? 0d : subItem.getPrice();
	}

	@Override
	String name(SubItem subItem) {
		return subItem.getSubItemName();
	}

	@Override
	int quantity(SubItem subItem) {
		return subItem.getSubItemQuantitySelected();
	}

	@Override
	double totalPrice(SubItem subItem) {
		return price(subItem) * subItem.getSubItemQuantitySelected();
	}

	@Override
	void changeQuantity(int position, SubItem subItem, int change) {
		if (change > 0 && callback.checkForAdd((int) Math.round(price(subItem)), subItem)) {
			subItem.setQuantity(subItem.getSubItemQuantitySelected() + 1);
			callback.onCartItemIncreased(position, subItem);
			notifyDataSetChanged();
		} else if (change < 0 && subItem.getSubItemQuantitySelected() > 0) {
			subItem.setQuantity(subItem.getSubItemQuantitySelected() - 1);
			callback.onSubItemDecreased(position, subItem);
			notifyDataSetChanged();
		}
	}

	@Override
	void onRowBound(View row, final int position, final SubItem subItem) {
		row.setOnClickListener(v -> callback.onSubItemClicked(position, subItem));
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

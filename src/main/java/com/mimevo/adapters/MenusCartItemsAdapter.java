package com.mimevo.adapters;

import android.app.Activity;

import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.ItemSelected;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu items in the cart at checkout, each with its total quantity and price. When editable,
 * the quantity of an item's last selection can be raised or lowered and the callback gets the
 * item's position and new total quantity. A star subscription being bought shows as a last row
 * that can be removed.
 */
public class MenusCartItemsAdapter extends CartItemsAdapter<Item> {

	private final Callback callback;

	public MenusCartItemsAdapter(Activity activity, ArrayList<Item> items, boolean editable, Callback callback,
								 String currencyCode, String currency) {
		super(activity, items, editable, callback, currencyCode, currency);
		this.callback = callback;
	}

	@Override
	String name(Item item) {
		return item.getItemName();
	}

	@Override
	int quantity(Item item) {
		return item.getTotalQuantity();
	}

	@Override
	double totalPrice(Item item) {
		return item.getTotalPrice();
	}

	/**
	 * Adds change to the quantity of the item's last selection that has one, not below 0.
	 */
	@Override
	void changeQuantity(int position, Item item, int change) {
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

	public interface Callback {
		/**
		 * The item at position now has this total quantity; at 0 it is still in the list.
		 */
		void onCartItemChanged(int position, int quantity);

		void onSubscriptionRemoved();
	}
}

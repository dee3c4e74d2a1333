package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu item and the selections of it in the cart.
 */
public class Item {

	@Expose
	@SerializedName("item_name")
	private String itemName;
	@Expose
	@SerializedName("category_name")
	private String categoryName;
	@Expose
	@SerializedName("price")
	private Double price;
	@Expose
	@SerializedName("taxes")
	private List<Tax> taxes;
	@Expose
	@SerializedName("item_selected")
	private List<ItemSelected> itemSelectedList = new ArrayList<>();

	public String getItemName() {
		return itemName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public List<Tax> getTaxes() {
		return taxes;
	}

	public List<ItemSelected> getItemSelectedList() {
		return itemSelectedList;
	}

	/**
	 * Puts the selection in place of the one of the same item id, or adds it.
	 */
	public void setItemSelected(ItemSelected itemSelected) {
		for (int i = 0; i < itemSelectedList.size(); i++) {
			if (itemSelectedList.get(i).getItemId() != null
					&& itemSelectedList.get(i).getItemId().equals(itemSelected.getItemId())) {
				itemSelectedList.set(i, itemSelected);
				return;
			}
		}
		itemSelectedList.add(itemSelected);
	}

	/**
	 * The quantity over all selections of the item.
	 */
	public int getTotalQuantity() {
		int total = 0;
		for (ItemSelected itemSelected : itemSelectedList) {
			total += itemSelected.getQuantity() == null ? 0 : itemSelected.getQuantity();
		}
		return total;
	}

	public double getTotalPrice() {
		return (price == null ? 0d : price) * getTotalQuantity();
	}
}

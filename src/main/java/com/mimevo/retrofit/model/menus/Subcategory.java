/*
 * Holds the items of one menu subcategory; the list is null when the JSON has no items key.
 */
package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A menu subcategory and its items.
 */
public class Subcategory {

	@Expose
	@SerializedName("items")
	private List<Item> items;

	public List<Item> getItems() {
		return items;
	}
}

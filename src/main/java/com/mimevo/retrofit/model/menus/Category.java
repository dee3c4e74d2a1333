/*
 * Describes a menu category that holds items directly, through subcategories, or both; either list
 * is null when its JSON key is absent, so callers check both.
 */
package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A menu category: its items, or subcategories holding them.
 */
public class Category {

	@Expose
	@SerializedName("subcategories")
	private List<Subcategory> subcategories;
	@Expose
	@SerializedName("items")
	private List<Item> items;

	public List<Subcategory> getSubcategories() {
		return subcategories;
	}

	public List<Item> getItems() {
		return items;
	}
}

/*
 * Gson maps a category's id, group id and sub-items from the server JSON.
 */
package com.mimevo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A product category of the fresh, meals and grocery stores.
 */
public class Category {

	/**
	 * Boxed Integer, so the value is null when the JSON omits it.
	 */
	@Expose
	@SerializedName("category_id")
	private Integer categoryId;
	@Expose
	@SerializedName("group_id")
	private Integer groupId;
	@Expose
	@SerializedName("sub_items")
	private List<SubItem> subItems;

	public Integer getCategoryId() {
		return categoryId;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public List<SubItem> getSubItems() {
		return subItems;
	}
}

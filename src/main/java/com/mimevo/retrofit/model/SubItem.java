/*
 * Holds one product read from the server's JSON together with the quantity the user has picked,
 * which is kept only on the app side. The setters let the app rename, reprice or change the unit
 * of a parsed item and record the chosen quantity.
 */
package com.mimevo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A product of the fresh, meals and grocery stores, with the quantity in the cart.
 */
public class SubItem {

	@Expose
	@SerializedName("sub_item_id")
	private int subItemId;
	@Expose
	@SerializedName("sub_item_name")
	private String subItemName;
	@Expose
	@SerializedName("price")
	private Double price;
	@Expose
	@SerializedName("old_price")
	private String oldPrice;
	@Expose
	@SerializedName("base_unit")
	private String baseUnit;
	@Expose
	@SerializedName("group_id")
	private Integer groupId;

	/**
	 * Has no JSON key, so every parsed item starts at 0 and the value changes only through
	 * setQuantity.
	 */
	private Integer subItemQuantitySelected = 0;

	public int getSubItemId() {
		return subItemId;
	}

	public String getSubItemName() {
		return subItemName;
	}

	public void setName(String subItemName) {
		this.subItemName = subItemName;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public String getBaseUnit() {
		return baseUnit;
	}

	public void setBaseUnit(String baseUnit) {
		this.baseUnit = baseUnit;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public Integer getSubItemQuantitySelected() {
		return subItemQuantitySelected;
	}

	public void setQuantity(Integer subItemQuantitySelected) {
		this.subItemQuantitySelected = subItemQuantitySelected;
	}
}

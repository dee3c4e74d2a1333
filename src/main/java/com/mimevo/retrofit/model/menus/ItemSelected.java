/*
 * Holds one cart selection of a menu item: quantity, chosen customisations, notes and
 * instructions. Item keeps a list of these, replaces an entry with a matching itemId in
 * setItemSelected and sums their quantities in getTotalQuantity.
 */
package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One selection of a menu item in the cart: a quantity with its customisations and notes.
 */
public class ItemSelected {

	/**
	 * A null id never matches in Item.setItemSelected, so each such selection is appended and none
	 * is replaced.
	 */
	@Expose
	@SerializedName("item_id")
	private Integer itemId;
	@Expose
	@SerializedName("quantity")
	private Integer quantity;
	@Expose
	@SerializedName("item_notes")
	private String itemNotes;
	@Expose
	@SerializedName("customize_item")
	private List<CustomizeItemSelected> customizeItemSelectedList;
	@Expose
	@SerializedName("customize_text")
	private String customizeText;
	@Expose
	@SerializedName("special_instructions")
	private String specialInstructions;

	public Integer getItemId() {
		return itemId;
	}

	public Integer getQuantity() {
		return quantity;
	}

	/**
	 * The quantity may be set to null; Item.getTotalQuantity then counts this selection as 0.
	 */
	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public String getItemNotes() {
		return itemNotes;
	}

	public List<CustomizeItemSelected> getCustomizeItemSelectedList() {
		return customizeItemSelectedList;
	}

	public String getCustomizeText() {
		return customizeText;
	}

	public String getSpecialInstructions() {
		return specialInstructions;
	}
}

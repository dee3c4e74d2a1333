/*
 * Describes one charge of a menus order as read by Gson, with its amount kept as the raw value
 * string and its kind given by type and isPercent. Equality and hashing use only id, so charges
 * can be found or deduplicated by id; ChargeType names the numeric type values.
 */
package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A charge of a menus order: a fixed amount or a percentage, on the subtotal or per item, that
 * may depend on other charges.
 */
public class Charges {

	@Expose
	@SerializedName("id")
	private Integer id;
	@Expose
	@SerializedName("text")
	private String text;
	@Expose
	@SerializedName("force_show")
	private int forceShow;
	@Expose
	@SerializedName("type")
	private int type;
	@Expose
	@SerializedName("is_percent")
	private int isPercent;
	@Expose
	@SerializedName("value")
	private String value;
	@Expose
	@SerializedName("subtract_subtotal")
	private int subtractSubtotal;
	@Expose
	@SerializedName("dependent_charge_ids")
	private List<Integer> dependentChargeIds;
	@Expose
	@SerializedName("dependent_percentage")
	private double dependentPercentage;

	/**
	 * Builds an id-only instance whose other fields keep their defaults; it equals any charge from
	 * the server with the same id, so it can serve as a lookup key in lists or sets.
	 */
	public Charges(Integer id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public int getForceShow() {
		return forceShow;
	}

	public int getType() {
		return type;
	}

	public int getIsPercent() {
		return isPercent;
	}

	public String getValue() {
		return value;
	}

	public int getSubtractSubtotal() {
		return subtractSubtotal;
	}

	public List<Integer> getDependentChargeIds() {
		return dependentChargeIds;
	}

	public double getDependentPercentage() {
		return dependentPercentage;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Charges && id != null && id.equals(((Charges) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	public enum ChargeType {
		SUBTOTAL_LEVEL(0),
		ITEM_LEVEL(1);

		/**
		 * This is the number the constant stands for in the type field, kept apart from
		 * Enum.ordinal() so that reordering the constants would not change it.
		 */
		private final int ordinal;

		ChargeType(int ordinal) {
			this.ordinal = ordinal;
		}

		public int getOrdinal() {
			return ordinal;
		}
	}
}

package com.mimevo.retrofit.model.menus;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A named amount of the bill (tax, charge, discount); the server may give it as a percentage.
 */
public class Tax {

	@Expose
	@SerializedName("key")
	private String key;
	@Expose
	@SerializedName("value")
	private Double value;
	@Expose
	@SerializedName("is_percent")
	private int isPercent;

	public Tax(String key, double value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	/**
	 * A percentage tax applies to the subtotal less the discount; any other is its value.
	 */
	public double getCalculatedValue(double subTotal, double discount) {
		double amount = value == null ? 0d : value;
		return isPercent == 1 ? (subTotal - discount) * amount / 100d : amount;
	}
}

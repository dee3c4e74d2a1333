/*
 * Gson maps a day's name and its list of slots from the server JSON.
 */
package com.mimevo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The delivery slots of one day.
 */
public class DeliverySlot {

	@Expose
	@SerializedName("day_name")
	private String dayName;
	/**
	 * This is null when the JSON omits it.
	 */
	@Expose
	@SerializedName("slots")
	private List<Slot> slots;

	public String getDayName() {
		return dayName;
	}

	public List<Slot> getSlots() {
		return slots;
	}
}

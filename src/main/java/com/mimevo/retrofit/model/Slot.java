/*
 * Holds one delivery time slot read from the server's JSON, plus two fields the app fills in
 * itself: the day it is listed under and how its row is drawn. Equality and hashing use only
 * deliverySlotId, so slots match by id in lists, sets and maps whatever their times or labels.
 */
package com.mimevo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A delivery time slot; two slots are equal when their ids are.
 */
public class Slot {

	@Expose
	@SerializedName("delivery_slot_id")
	private Integer deliverySlotId;
	@Expose
	@SerializedName("start_time")
	private String startTime;
	@Expose
	@SerializedName("end_time")
	private String endTime;
	@Expose
	@SerializedName("delivery_date")
	private String deliveryDate;
	@Expose
	@SerializedName("is_active")
	private int isActive;
	@Expose
	@SerializedName("time_text")
	private String timeText;
	@Expose
	@SerializedName("slot_label")
	private String slotLabel;

	/** Filled from the day the slot is listed under. */
	private String dayName;
	/**
	 * Like dayName, this has no JSON key and changes only through its setter.
	 */
	private SlotViewType slotViewType;

	public Integer getDeliverySlotId() {
		return deliverySlotId;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getDeliveryDate() {
		return deliveryDate;
	}

	public int getIsActive() {
		return isActive;
	}

	public String getTimeText() {
		return timeText;
	}

	public String getSlotLabel() {
		return slotLabel;
	}

	public String getDayName() {
		return dayName;
	}

	public void setDayName(String dayName) {
		this.dayName = dayName;
	}

	public void setSlotViewType(SlotViewType slotViewType) {
		this.slotViewType = slotViewType;
	}

	/**
	 * A slot whose id is null equals no object, itself included, and hashCode maps it to 0 so the
	 * two stay consistent.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof Slot && deliverySlotId != null && deliverySlotId.equals(((Slot) o).deliverySlotId);
	}

	@Override
	public int hashCode() {
		return deliverySlotId == null ? 0 : deliverySlotId.hashCode();
	}
}

package com.mimevo.datastructure;

/**
 * What the checkout screen keeps between visits: the special notes typed for the order.
 */
public class CheckoutSaveData {

	private final String specialNotes;

	public CheckoutSaveData() {
		this("");
	}

	public CheckoutSaveData(String specialNotes) {
		this.specialNotes = specialNotes == null ? "" : specialNotes;
	}

	public String getSpecialNotes() {
		return specialNotes;
	}
}

package com.mimevo.datastructure;

/**
 * What the checkout screen keeps between visits: the special notes typed for the order.
 */
public class CheckoutSaveData {

	private final String specialNotes = "";

	public String getSpecialNotes() {
		return specialNotes;
	}
}

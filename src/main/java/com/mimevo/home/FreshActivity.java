package com.mimevo.home;

import com.mimevo.retrofit.model.Slot;

import product.clicklabs.jugnoo.BaseAppCompatActivity;

/**
 * The screen of the delivery stores that hosts the checkout. Only what the delivery slots list
 * uses is written here: the delivery slot the order is for.
 */
public class FreshActivity extends BaseAppCompatActivity {

	private Slot selectedSlot;

	/**
	 * The chosen delivery slot, null before one is chosen.
	 */
	public Slot getSlot() {
		return selectedSlot;
	}

	public void setSelectedSlot(Slot selectedSlot) {
		this.selectedSlot = selectedSlot;
	}
}

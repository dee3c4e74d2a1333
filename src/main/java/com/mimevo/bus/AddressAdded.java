package com.mimevo.bus;

/**
 * Bus event posted when the delivery address list changes; addressAdded tells whether one was added.
 */
public class AddressAdded {

	public boolean addressAdded;

	public AddressAdded(boolean addressAdded) {
		this.addressAdded = addressAdded;
	}
}

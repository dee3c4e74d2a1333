package product.clicklabs.jugnoo;

import product.clicklabs.jugnoo.datastructure.AutoData;

/**
 * The app's data held in memory (minimal: only what the utils need; the full class comes with
 * the core classes).
 */
public class Data {

	/** The rides data of the logged-in user, null until it is loaded. */
	public static AutoData autoData;
}

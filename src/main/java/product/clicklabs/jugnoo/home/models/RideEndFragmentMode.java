package product.clicklabs.jugnoo.home.models;

/**
 * What the ride end screen shows: the invoice, or the online payment of the fare.
 */
public enum RideEndFragmentMode {
	INVOICE,
	ONLINE_PAYMENT
}

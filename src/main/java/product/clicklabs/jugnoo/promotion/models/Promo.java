package product.clicklabs.jugnoo.promotion.models;

/**
 * A promotion shown to the user at the end of a ride.
 */
public class Promo {
}

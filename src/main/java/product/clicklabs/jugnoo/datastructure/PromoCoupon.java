package product.clicklabs.jugnoo.datastructure;

/**
 * A coupon or promotion the user can apply.
 */
public class PromoCoupon {
}

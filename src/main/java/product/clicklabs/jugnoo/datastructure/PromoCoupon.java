package product.clicklabs.jugnoo.datastructure;

/**
 * An offer the user can apply: a coupon or a promotion.
 */
public abstract class PromoCoupon {

	public abstract int getId();
}

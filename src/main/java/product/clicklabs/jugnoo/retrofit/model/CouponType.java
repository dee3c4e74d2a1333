package product.clicklabs.jugnoo.retrofit.model;

/**
 * How a coupon limits the ride it applies to.
 */
public enum CouponType {
	NORMAL(0),
	DROP_BASED(1),
	PICKUP_DROP_BASED(2);

	private final int type;

	CouponType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}

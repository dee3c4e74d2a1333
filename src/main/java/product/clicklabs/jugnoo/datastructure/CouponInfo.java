package product.clicklabs.jugnoo.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A coupon held in the user's account.
 */
public class CouponInfo extends PromoCoupon {

	@Expose
	@SerializedName("account_id")
	private int id;
	@Expose
	@SerializedName("terms")
	public String terms;

	/**
	 * A placeholder such as "no offer", which can always be chosen.
	 */
	public CouponInfo(int id, String title) {
		this.id = id;
		this.title = title;
		this.isValid = 1;
	}

	@Override
	public int getId() {
		return id;
	}
}

/*
 * Adds a promo id and terms text to the shared offer fields. getId feeds PromoCoupon's matching,
 * which also compares the class.
 */
package product.clicklabs.jugnoo.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A promotion open to all users.
 */
public class PromotionInfo extends PromoCoupon {

	@Expose
	@SerializedName("promo_id")
	private int id;
	@Expose
	@SerializedName("terms")
	public String terms;

	@Override
	public int getId() {
		return id;
	}
}

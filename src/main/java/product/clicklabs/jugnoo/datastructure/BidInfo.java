package product.clicklabs.jugnoo.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A driver's bid on a ride request.
 */
public class BidInfo {

	@Expose
	@SerializedName("bid_id")
	private int bidId;
	@Expose
	@SerializedName("engagement_id")
	private int engagementId;

	public int getBidId() {
		return bidId;
	}

	public int getEngagementId() {
		return engagementId;
	}
}

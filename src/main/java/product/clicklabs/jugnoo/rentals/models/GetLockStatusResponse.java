package product.clicklabs.jugnoo.rentals.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

/**
 * The server's answer to the lock status request of a rental bike.
 */
public class GetLockStatusResponse extends FeedCommonResponse {

	/**
	 * A GpsLockStatus ordinal; -1 when the lock has not reported.
	 */
	@Expose
	@SerializedName("lock_status")
	private int lockStatus = -1;

	public int getLockStatus() {
		return lockStatus;
	}
}

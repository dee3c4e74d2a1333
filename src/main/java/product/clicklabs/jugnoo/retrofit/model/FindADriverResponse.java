package product.clicklabs.jugnoo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

/**
 * The server's answer to finding drivers near the pickup.
 */
public class FindADriverResponse extends FeedCommonResponse {

	/**
	 * A level a ride request goes through (wider area, more drivers), and whether it is on.
	 */
	public static class RequestLevels {

		@Expose
		@SerializedName("level")
		private int level;
		@Expose
		@SerializedName("enabled")
		private int enabled;

		public int getLevel() {
			return level;
		}

		public int getEnabled() {
			return enabled;
		}
	}
}

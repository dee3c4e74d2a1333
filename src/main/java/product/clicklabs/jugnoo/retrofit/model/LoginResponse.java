package product.clicklabs.jugnoo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

/**
 * The server's answer to logging in.
 */
public class LoginResponse extends FeedCommonResponse {

	/**
	 * The feedback asked for an order or ride.
	 */
	public static class FeedbackData {

		@Expose
		@SerializedName("title")
		private String title;

		public String getTitle() {
			return title;
		}
	}
}

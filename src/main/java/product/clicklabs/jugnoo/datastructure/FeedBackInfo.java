package product.clicklabs.jugnoo.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The feedback choices offered for one rating: a title, reasons and image badges.
 */
public class FeedBackInfo {

	@Expose
	@SerializedName("title")
	private String title;
	@Expose
	@SerializedName("reasons")
	private ArrayList<FeedbackReason> reasons = new ArrayList<>();
	@Expose
	@SerializedName("image_badges")
	private ArrayList<ImageBadge> imageBadges = new ArrayList<>();

	public String getTitle() {
		return title;
	}

	public ArrayList<FeedbackReason> getReasons() {
		return reasons;
	}

	public ArrayList<ImageBadge> getImageBadges() {
		return imageBadges;
	}

	/**
	 * A badge the rider can give the driver.
	 */
	public static class ImageBadge {

		@Expose
		@SerializedName("id")
		private int id;
		@Expose
		@SerializedName("image_url")
		private String imageUrl;

		public int getId() {
			return id;
		}

		public String getImageUrl() {
			return imageUrl;
		}
	}
}

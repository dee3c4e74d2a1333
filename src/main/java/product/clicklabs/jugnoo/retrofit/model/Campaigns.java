package product.clicklabs.jugnoo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The campaigns shown on the ride map: the one the user can take part in, a text and an animation.
 */
public class Campaigns {

	@Expose
	@SerializedName("current_campaign")
	private CurrentCampaign currentCampaign;
	@Expose
	@SerializedName("map_campaign")
	private MapCampaign mapCampaign;
	@Expose
	@SerializedName("map_animation")
	private MapAnimation mapAnimation;

	public CurrentCampaign getCurrentCampaign() {
		return currentCampaign;
	}

	public MapCampaign getMapCampaign() {
		return mapCampaign;
	}

	public MapAnimation getMapAnimation() {
		return mapAnimation;
	}

	/**
	 * A campaign and whether the user has joined it (status 1) or not (0).
	 */
	public static class CurrentCampaign {

		@Expose
		@SerializedName("campaign_id")
		private int campaignId;
		@Expose
		@SerializedName("status")
		private int status;

		public int getCampaignId() {
			return campaignId;
		}

		public int getStatus() {
			return status;
		}
	}

	public static class MapCampaign {

		@Expose
		@SerializedName("text")
		private String text;

		public String getText() {
			return text;
		}
	}

	/**
	 * The image URLs of an animation's frames.
	 */
	public static class MapAnimation {

		@Expose
		@SerializedName("frames")
		private ArrayList<String> frames = new ArrayList<>();

		public ArrayList<String> getFrames() {
			return frames;
		}
	}
}

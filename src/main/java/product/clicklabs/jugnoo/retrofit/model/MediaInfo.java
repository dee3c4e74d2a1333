/*
 * Gson model of a tutorial video: its URL, and an integer flag for which only the value 1 makes
 * isActive true.
 */
package product.clicklabs.jugnoo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A tutorial video.
 */
public class MediaInfo {

	@Expose
	@SerializedName("url")
	private String url;
	@Expose
	@SerializedName("active")
	private int active;

	public String getUrl() {
		return url;
	}

	public boolean isActive() {
		return active == 1;
	}
}

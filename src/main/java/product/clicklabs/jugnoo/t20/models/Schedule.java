package product.clicklabs.jugnoo.t20.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A match schedule of the T20 feature, sent with ride data: what the T20 dialog shows.
 */
public class Schedule {

	@Expose
	@SerializedName("title")
	private String title;
	@Expose
	@SerializedName("text")
	private String text;

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}
}

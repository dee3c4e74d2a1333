package product.clicklabs.jugnoo.promotion.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A promotion shown to the user at the end of a ride: its title and the reward it gives.
 */
public class Promo implements Serializable {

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

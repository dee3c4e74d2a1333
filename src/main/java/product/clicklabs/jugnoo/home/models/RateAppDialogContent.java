package product.clicklabs.jugnoo.home.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What the rate-the-app dialog shows: its texts, and the link the rate button opens (the app's
 * store page when empty).
 */
public class RateAppDialogContent {

	@Expose
	@SerializedName("title")
	private String title;
	@Expose
	@SerializedName("text")
	private String text;
	@Expose
	@SerializedName("confirm_button_text")
	private String confirmButtonText;
	@Expose
	@SerializedName("cancel_button_text")
	private String cancelButtonText;
	@Expose
	@SerializedName("url")
	private String url;

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getConfirmButtonText() {
		return confirmButtonText;
	}

	public String getCancelButtonText() {
		return cancelButtonText;
	}

	public String getUrl() {
		return url;
	}
}

package product.clicklabs.jugnoo.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A reason the rider can tick when rating a ride.
 */
public class FeedbackReason {

	@Expose
	@SerializedName("id")
	public int id;
	@Expose
	@SerializedName("reason")
	public String name;
	public boolean checked;
}

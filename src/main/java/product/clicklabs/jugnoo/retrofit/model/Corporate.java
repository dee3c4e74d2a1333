package product.clicklabs.jugnoo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A company account the user can bill rides to.
 */
public class Corporate {

	@Expose
	@SerializedName("corporate_id")
	private int corporateId;
	@Expose
	@SerializedName("corporate_name")
	private String corporateName;

	public int getCorporateId() {
		return corporateId;
	}

	public String getCorporateName() {
		return corporateName;
	}
}

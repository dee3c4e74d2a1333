/*
 * Gson model of a package: its id and its fare. The fare is a boxed Double, so it is null when the
 * server omits it.
 */
package product.clicklabs.jugnoo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A rental or outstation package of a region.
 */
public class Package {

	@Expose
	@SerializedName("package_id")
	private int packageId;
	@Expose
	@SerializedName("fare")
	private Double fare;

	public int getPackageId() {
		return packageId;
	}

	public Double getFare() {
		return fare;
	}
}

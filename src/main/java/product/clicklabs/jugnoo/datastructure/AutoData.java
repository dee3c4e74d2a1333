package product.clicklabs.jugnoo.datastructure;

/**
 * The ride product's data.
 */
public class AutoData {

	private DriverInfo assignedDriverInfo;

	public DriverInfo getAssignedDriverInfo() {
		return assignedDriverInfo;
	}
}

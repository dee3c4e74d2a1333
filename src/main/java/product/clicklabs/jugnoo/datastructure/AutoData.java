package product.clicklabs.jugnoo.datastructure;

/**
 * The rides data of the logged-in user (minimal: only what the utils need; the full class comes
 * with the data classes).
 */
public class AutoData {

	private DriverInfo assignedDriverInfo;

	/** The driver assigned to the current ride, null while none is. */
	public DriverInfo getAssignedDriverInfo() {
		return assignedDriverInfo;
	}
}

package product.clicklabs.jugnoo.datastructure;

/**
 * A driver (minimal: only what the utils need; the full class comes with the data classes).
 */
public class DriverInfo {

	public String phoneNo;
}

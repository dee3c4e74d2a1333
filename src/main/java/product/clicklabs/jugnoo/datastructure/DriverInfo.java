package product.clicklabs.jugnoo.datastructure;

/**
 * A driver near the user or assigned to the ride.
 */
public class DriverInfo {

	public String phoneNo;

	private int chatEnabled;

	public int getChatEnabled() {
		return chatEnabled;
	}
}

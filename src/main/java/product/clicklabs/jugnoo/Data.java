package product.clicklabs.jugnoo;

import product.clicklabs.jugnoo.datastructure.AutoData;
import product.clicklabs.jugnoo.datastructure.UserData;

/**
 * The app's data of the logged-in user and of the ride screen, shared by its screens.
 */
public class Data {

	public static UserData userData;
	public static AutoData autoData;
	/**
	 * The user's current location.
	 */
	public static double latitude, longitude;
}

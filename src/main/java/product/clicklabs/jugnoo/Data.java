package product.clicklabs.jugnoo;

import product.clicklabs.jugnoo.datastructure.AutoData;
import product.clicklabs.jugnoo.datastructure.ServiceData;
import product.clicklabs.jugnoo.datastructure.UserData;

/**
 * The app's state held while it runs: the user, the ride service and the delivery services.
 */
public class Data {

	public static UserData userData;
	public static AutoData autoData;

	private static final ServiceData freshData = new ServiceData();
	private static final ServiceData mealsData = new ServiceData();
	private static final ServiceData groceryData = new ServiceData();
	private static final ServiceData menusData = new ServiceData();
	private static final ServiceData deliveryCustomerData = new ServiceData();

	public static ServiceData getFreshData() {
		return freshData;
	}

	public static ServiceData getMealsData() {
		return mealsData;
	}

	public static ServiceData getGroceryData() {
		return groceryData;
	}

	public static ServiceData getMenusData() {
		return menusData;
	}

	public static ServiceData getDeliveryCustomerData() {
		return deliveryCustomerData;
	}
}

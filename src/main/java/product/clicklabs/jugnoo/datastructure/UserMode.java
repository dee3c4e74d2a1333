package product.clicklabs.jugnoo.datastructure;

/**
 * Who uses the app: only passengers here.
 */
public enum UserMode {
	PASSENGER
}

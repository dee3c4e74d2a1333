package product.clicklabs.jugnoo.home.models;

/**
 * An entry of the side menu that the server can send.
 */
public class MenuInfo {
}

package product.clicklabs.jugnoo.retrofit.model;

/**
 * One delivery of an order.
 */
public class Deliveries {
}

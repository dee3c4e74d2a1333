package product.clicklabs.jugnoo.home.models;

/**
 * What the rate-the-app dialog shows.
 */
public class RateAppDialogContent {
}

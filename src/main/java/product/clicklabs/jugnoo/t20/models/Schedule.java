package product.clicklabs.jugnoo.t20.models;

/**
 * A match schedule of the T20 feature, sent with ride data.
 */
public class Schedule {
}

package product.clicklabs.jugnoo.retrofit.model;

/**
 * A row of an order's bill summary.
 */
public class BillSummaryModel {
}

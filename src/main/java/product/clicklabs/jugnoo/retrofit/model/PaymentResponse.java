package product.clicklabs.jugnoo.retrofit.model;

import com.mimevo.feed.models.FeedCommonResponse;

/**
 * The server's answer to starting the payment of a ride's fare.
 */
public class PaymentResponse extends FeedCommonResponse {
}

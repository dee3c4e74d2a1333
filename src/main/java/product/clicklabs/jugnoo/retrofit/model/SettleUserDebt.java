package product.clicklabs.jugnoo.retrofit.model;

import com.mimevo.feed.models.FeedCommonResponse;

/**
 * The plain answer of the ride calls that only report a flag and a message.
 */
public class SettleUserDebt extends FeedCommonResponse {
}

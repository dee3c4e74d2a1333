package product.clicklabs.jugnoo.retrofit.model;

import com.mimevo.feed.models.FeedCommonResponse;

/**
 * The server's plain answer (flag and message) to ride actions such as rating, skipping the rating or adding a drop.
 */
public class SettleUserDebt extends FeedCommonResponse {
}

package product.clicklabs.jugnoo.support.models;

import com.mimevo.feed.models.FeedCommonResponse;

/**
 * The server's answer with the summary of a ride.
 */
public class ShowPanelResponse extends FeedCommonResponse {
}

package product.clicklabs.jugnoo.support.models;

import com.mimevo.feed.models.FeedCommonResponse;

/**
 * The server's answer to the ride summary request.
 */
public class ShowPanelResponse extends FeedCommonResponse {
}

package product.clicklabs.jugnoo.retrofit.model;

import com.mimevo.feed.models.FeedCommonResponse;

/**
 * The server's answer to logging in with a stored access token.
 */
public class LoginResponse extends FeedCommonResponse {
}

package com.mimevo.retrofit.model;

import com.mimevo.feed.models.FeedCommonResponse;

/**
 * The server's answer to a delivery checkout.
 */
public class UserCheckoutResponse extends FeedCommonResponse {
}

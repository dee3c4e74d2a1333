package com.mimevo.retrofit.model;

import com.mimevo.feed.models.FeedCommonResponse;

/**
 * The server's answer with the bill, slots and offers of a cart at checkout.
 */
public class UserCheckoutResponse extends FeedCommonResponse {
}

package com.jugnoo.pay.models;

import com.mimevo.feed.models.FeedCommonResponse;

/**
 * The server's answer to the payment result of an order.
 */
public class SendMoneyCallbackResponse extends FeedCommonResponse {
}

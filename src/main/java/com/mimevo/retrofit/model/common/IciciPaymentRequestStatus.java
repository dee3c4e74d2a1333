package com.mimevo.retrofit.model.common;

import com.mimevo.feed.models.FeedCommonResponse;

/**
 * The server's answer with the state of a UPI payment request of an order.
 */
public class IciciPaymentRequestStatus extends FeedCommonResponse {
}

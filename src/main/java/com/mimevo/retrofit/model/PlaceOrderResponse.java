package com.mimevo.retrofit.model;

import com.mimevo.feed.models.FeedCommonResponse;

/**
 * The server's answer to placing an order.
 */
public class PlaceOrderResponse extends FeedCommonResponse {

	/**
	 * The referral popup shown after an order or a ride.
	 */
	public static class ReferralPopupContent {
	}
}

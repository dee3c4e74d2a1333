package com.mimevo.feed.ui.api;

/**
 * The server calls made through ApiCommon.
 */
public enum ApiName {
	SELECT_BID,
	CANCEL_BID,
	RENTALS_GET_LOCK_STATUS,
	RENTALS_UPDATE_LOCK_STATUS,
	INITIATE_RIDE_END_PAYMENT
}

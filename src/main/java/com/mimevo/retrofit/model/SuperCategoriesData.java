package com.mimevo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

/**
 * The store's super categories answer, read for its delivery charges.
 */
public class SuperCategoriesData extends FeedCommonResponse {

	@Expose
	@SerializedName("delivery_info")
	private ProductsResponse.DeliveryInfo deliveryInfo;

	public ProductsResponse.DeliveryInfo getDeliveryInfo() {
		return deliveryInfo;
	}
}

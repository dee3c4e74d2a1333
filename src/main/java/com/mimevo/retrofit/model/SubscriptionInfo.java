/*
 * Groups the subscription part of a checkout or order answer as read by Gson: the user's current
 * subscription, the subscriptions on offer, and the title and message that go with them.
 */
package com.mimevo.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import product.clicklabs.jugnoo.datastructure.SubscriptionData;

/**
 * The star subscription part of a checkout or order answer.
 */
public class SubscriptionInfo {

	/**
	 * Read separately from subscriptions; either key may be absent, and its field then stays null.
	 */
	@Expose
	@SerializedName("user_subscription")
	private SubscriptionData.Subscription userSubscription;
	@Expose
	@SerializedName("subscriptions")
	private List<SubscriptionData.Subscription> subscriptions;
	@Expose
	@SerializedName("subscription_message")
	private String subscriptionMessage;
	@Expose
	@SerializedName("subscription_title")
	private String subscriptionTitle;

	public SubscriptionData.Subscription getUserSubscription() {
		return userSubscription;
	}

	public List<SubscriptionData.Subscription> getSubscriptions() {
		return subscriptions;
	}

	public String getSubscriptionMessage() {
		return subscriptionMessage;
	}

	public String getSubscriptionTitle() {
		return subscriptionTitle;
	}
}

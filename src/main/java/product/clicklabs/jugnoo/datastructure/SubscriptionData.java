/*
 * Gson fills two lists of plans from the server answer: the plans on offer and the plans the user
 * holds. Both lists start empty, so a key absent from the answer leaves an empty list rather than
 * null. UserData.isSubscriptionActive counts a non-empty held list as an active subscription.
 */
package product.clicklabs.jugnoo.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The star subscriptions on offer and the ones the user holds.
 */
public class SubscriptionData {

	@Expose
	@SerializedName("subscriptions")
	private List<Subscription> subscriptions = new ArrayList<>();
	@Expose
	@SerializedName("user_subscriptions")
	private List<Subscription> userSubscriptions = new ArrayList<>();

	public List<Subscription> getSubscriptions() {
		return subscriptions;
	}

	public List<Subscription> getUserSubscriptions() {
		return userSubscriptions;
	}

	/**
	 * Passing null or an empty list makes UserData.isSubscriptionActive return false.
	 */
	public void setUserSubscriptions(List<Subscription> userSubscriptions) {
		this.userSubscriptions = userSubscriptions;
	}

	/**
	 * A subscription plan.
	 */
	public static class Subscription {

		/**
		 * The id is an Integer, so it stays null when the key is absent.
		 */
		@Expose
		@SerializedName("id")
		private Integer id;
		@Expose
		@SerializedName("title")
		private String title;
		@Expose
		@SerializedName("description")
		private String description;

		public Integer getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}
	}
}

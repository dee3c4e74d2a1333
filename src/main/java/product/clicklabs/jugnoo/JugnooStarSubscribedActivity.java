/*
 * Lists the user's active star subscriptions as text rows added to a layout, or shows a message
 * when there are none.
 */
package product.clicklabs.jugnoo;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.datastructure.SubscriptionData;

/**
 * The star subscriptions the user holds, each with its title and description.
 */
public class JugnooStarSubscribedActivity extends BaseAppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jugnoo_star_subscribed);
		LinearLayout subscriptionsLayout = (LinearLayout) findViewById(R.id.linearLayoutSubscriptions);
		// The message shows when there is no user data or no active subscription; the list is read
		// only when both hold.
		if (Data.userData != null && Data.userData.isSubscriptionActive()) {
			for (SubscriptionData.Subscription subscription : Data.userData.getSubscriptionData().getUserSubscriptions()) {
				// One plain TextView is built in code per subscription, in the list's order, with
				// the title and description joined by the format string.
				TextView textView = new TextView(this);
				textView.setText(getString(R.string.subscription_title_description_format,
						subscription.getTitle(), subscription.getDescription()));
				subscriptionsLayout.addView(textView);
			}
		} else {
			((TextView) findViewById(R.id.textViewNoSubscription)).setText(R.string.no_star_subscription);
		}
	}
}

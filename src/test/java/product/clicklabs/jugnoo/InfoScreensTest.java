package product.clicklabs.jugnoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jugnoo.pay.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.datastructure.AutoData;
import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.UserData;
import product.clicklabs.jugnoo.promotion.PromotionActivity;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

	@After
	public void tearDown() {
		Data.userData = null;
		Data.autoData = null;
	}

	@Test
	public void accountShowsTheVerificationOnlyWhenAskedFor() {
		Data.userData = new Gson().fromJson("{\"user_name\":\"Asha Verma\"}", UserData.class);
		Data.autoData = new Gson().fromJson("{\"verificationStatus\":2}", AutoData.class);
		AccountActivity plain = Robolectric.buildActivity(AccountActivity.class).setup().get();
		assertEquals("Asha Verma", ((TextView) plain.findViewById(R.id.textViewUserName)).getText().toString());
		assertEquals(View.GONE, plain.findViewById(R.id.textViewVerificationStatus).getVisibility());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class)
				.putExtra("ProfileVerificationFragment", true);
		AccountActivity verification = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
		TextView status = (TextView) verification.findViewById(R.id.textViewVerificationStatus);
		assertEquals(View.VISIBLE, status.getVisibility());
		assertEquals(verification.getString(R.string.documents_rejected_upload_again), status.getText().toString());
	}

	@Test
	public void starScreenListsTheUsersSubscriptions() {
		Data.userData = new Gson().fromJson("{\"subscription_data\":{\"user_subscriptions\":"
				+ "[{\"id\":3,\"title\":\"Star monthly\",\"description\":\"Free deliveries\"}]}}", UserData.class);
		JugnooStarSubscribedActivity activity = Robolectric.buildActivity(JugnooStarSubscribedActivity.class).setup().get();
		LinearLayout subscriptions = (LinearLayout) activity.findViewById(R.id.linearLayoutSubscriptions);
		assertEquals(2, subscriptions.getChildCount());
		assertEquals("Star monthly\nFree deliveries", ((TextView) subscriptions.getChildAt(1)).getText().toString());
	}

	@Test
	public void offersListsTheVisibleRideOffers() {
		Data.userData = new Gson().fromJson("{}", UserData.class);
		Data.autoData = new AutoData();
		Data.autoData.getPromoCoupons().add(new CouponInfo(7, "20% off your next ride"));
		Data.autoData.getPromoCoupons().add(new Gson().fromJson("{\"account_id\":8,\"title\":\"Hidden\",\"is_hidden\":1}", CouponInfo.class));
		PromotionActivity activity = Robolectric.buildActivity(PromotionActivity.class).setup().get();
		ListView offers = (ListView) activity.findViewById(R.id.listViewOffers);
		assertEquals(1, offers.getAdapter().getCount());
		assertEquals("20% off your next ride", offers.getAdapter().getItem(0));
		assertEquals(View.GONE, activity.findViewById(R.id.textViewNoOffers).getVisibility());
	}

	@Test
	public void payOpenedFromAPaymentChoiceLeadsBack() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("go_back", 1);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertTrue((activity.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
		activity.onSupportNavigateUp();
		assertTrue(activity.isFinishing());
	}
}

package product.clicklabs.jugnoo;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;

@RunWith(RobolectricTestRunner.class)
public class FareEstimateActivityTest {

	private BackendStandIn server;

	@Before
	public void setUp() throws Exception {
		server = ServerSession.start();
	}

	@After
	public void tearDown() {
		ServerSession.stop(server);
	}

	@Test
	public void showsTheFareOfTheRouteAndHandsBackTheRequest() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FareEstimateActivity.class)
				.putExtra("region", "{\"region_id\":3,\"vehicle_type\":3,\"ride_type\":0}")
				.putExtra("coupon_selected", "null")
				.putExtra("is_coupon", false)
				.putExtra("ride_type", 0)
				.putExtra("pickup_latitude", BackendStandIn.CITY_LATITUDE)
				.putExtra("pickup_longitude", BackendStandIn.CITY_LONGITUDE)
				.putExtra("pickup_location_address", "Market Square, Sector 1")
				.putExtra("drop_latitude", BackendStandIn.CITY_LATITUDE + 0.032)
				.putExtra("drop_longitude", BackendStandIn.CITY_LONGITUDE + 0.027)
				.putExtra("drop_location_address", "Tech Park, Gate 2");
		FareEstimateActivity activity = Robolectric.buildActivity(FareEstimateActivity.class, intent).setup().get();
		final TextView fareText = (TextView) activity.findViewById(R.id.textViewFare);

		ServerSession.waitUntil(() -> fareText.getText().toString().matches("\\D*\\d+ – \\D*\\d+"));

		assertEquals("Tech Park, Gate 2", ((TextView) activity.findViewById(R.id.textViewDropAddress)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.textViewRoute)).getText().toString().contains("km"));
		Map<String, String> call = server.lastCall("/get_fare_estimate");
		assertEquals("3", call.get("region_id"));
		assertEquals(String.valueOf(BackendStandIn.CITY_LATITUDE + 0.032), call.get("end_latitude"));

		tap(activity.findViewById(R.id.buttonRequestRide));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}

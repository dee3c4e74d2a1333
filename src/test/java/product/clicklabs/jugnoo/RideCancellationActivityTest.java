package product.clicklabs.jugnoo;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.retrofit.RestClient;

@RunWith(RobolectricTestRunner.class)
public class RideCancellationActivityTest {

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
	public void cancelsTheAssignedRideWithTheChosenReason() throws Exception {
		HashMap<String, String> request = new HashMap<>();
		request.put("access_token", BackendStandIn.DEFAULT_ACCESS_TOKEN);
		request.put("region_id", "1");
		request.put("latitude", String.valueOf(BackendStandIn.CITY_LATITUDE));
		request.put("longitude", String.valueOf(BackendStandIn.CITY_LONGITUDE));
		RestClient.getApiService().requestRide(request);
		server.driverAccepts(BackendStandIn.DEFAULT_ACCESS_TOKEN);

		RideCancellationActivity activity = Robolectric.buildActivity(RideCancellationActivity.class).setup().get();
		assertTrue(RideCancellationActivity.instance == activity);
		RadioGroup reasons = (RadioGroup) activity.findViewById(R.id.radioGroupReasons);
		reasons.check(reasons.getChildAt(1).getId());
		((EditText) activity.findViewById(R.id.editTextOtherReason)).setText("Waited too long");
		tap(activity.findViewById(R.id.buttonCancelRide));

		ServerSession.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		assertEquals("CANCELLED", server.rideState(BackendStandIn.DEFAULT_ACCESS_TOKEN));
		Map<String, String> call = server.lastCall("/cancel_ride_by_customer");
		assertEquals("Driver asked me to cancel", call.get("reasons"));
		assertEquals("Waited too long", call.get("addn_reason"));

		tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		ServerSession.waitUntil(activity::isFinishing);
	}

	@Test
	public void asksForAReasonFirst() {
		RideCancellationActivity activity = Robolectric.buildActivity(RideCancellationActivity.class).setup().get();
		tap(activity.findViewById(R.id.buttonCancelRide));
		assertNotNull(ShadowToast.getLatestToast());
		assertEquals(null, server.lastCall("/cancel_ride_by_customer"));
	}
}

package product.clicklabs.jugnoo;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.datastructure.AutoData;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;

@RunWith(RobolectricTestRunner.class)
public class MultiStopsActivityTest {

	@Before
	public void setUp() {
		Data.autoData = new AutoData();
		Data.autoData.setDropAddress("Tech Park, Gate 2");
		Data.autoData.getMultiDestinations().add(Data.autoData.new MultiDestData(new LatLng(28.63, 77.22), "City Hospital, Ring Road", 1, 0));
		Data.autoData.getMultiDestinations().add(Data.autoData.new MultiDestData(new LatLng(28.59, 77.22), "Railway Station, Station Road", 2, 0));
	}

	@After
	public void tearDown() {
		Data.autoData = null;
	}

	@Test
	public void removedStopIsGoneFromTheRideOnlyWhenDone() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiStopsActivity.class)
				.putExtra("passenger_screen_mode", PassengerScreenMode.P_IN_RIDE);
		MultiStopsActivity activity = Robolectric.buildActivity(MultiStopsActivity.class, intent).setup().get();
		Button doneButton = (Button) activity.findViewById(R.id.buttonDone);
		assertEquals(activity.getString(R.string.update_ride), doneButton.getText().toString());

		ViewGroup stops = (ViewGroup) activity.findViewById(R.id.linearLayoutStops);
		tap(stops.getChildAt(0).findViewById(R.id.imageViewRemoveStop));
		assertEquals(1, stops.getChildCount());
		assertEquals(2, Data.autoData.getMultiDestinations().size());

		tap(doneButton);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(1, Data.autoData.getMultiDestinations().size());
		assertEquals("Railway Station, Station Road", Data.autoData.getMultiDestinations().get(0).getAddress());
	}
}

package product.clicklabs.jugnoo;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.datastructure.AutoData;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;

/**
 * The stops of the ride before its drop, in order; the user removes the ones no longer wanted.
 * Done keeps the change in Data.autoData and answers RESULT_OK; during a ride (extra
 * passenger_screen_mode P_DRIVER_ARRIVED or P_IN_RIDE) the home screen then sends it to the
 * server. Back leaves the stops as they were.
 */
public class MultiStopsActivity extends BaseAppCompatActivity {

	private final ArrayList<AutoData.MultiDestData> stops = new ArrayList<>();
	private LinearLayout stopsLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_stops);
		stopsLayout = (LinearLayout) findViewById(R.id.linearLayoutStops);
		stops.addAll(Data.autoData.getMultiDestinations());
		((TextView) findViewById(R.id.textViewDropAddress)).setText(Data.autoData.getDropAddress());
		PassengerScreenMode passengerScreenMode = (PassengerScreenMode) getIntent().getSerializableExtra("passenger_screen_mode");
		Button doneButton = (Button) findViewById(R.id.buttonDone);
		doneButton.setText(passengerScreenMode == PassengerScreenMode.P_IN_RIDE
				|| passengerScreenMode == PassengerScreenMode.P_DRIVER_ARRIVED ? R.string.update_ride : R.string.done);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Data.autoData.getMultiDestinations().clear();
				Data.autoData.getMultiDestinations().addAll(stops);
				setResult(RESULT_OK);
				finish();
			}
		});
		showStops();
	}

	private void showStops() {
		stopsLayout.removeAllViews();
		for (final AutoData.MultiDestData stop : stops) {
			View row = getLayoutInflater().inflate(R.layout.list_item_multi_stop, stopsLayout, false);
			((TextView) row.findViewById(R.id.textViewStopAddress)).setText(stop.getAddress());
			row.findViewById(R.id.imageViewRemoveStop).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stops.remove(stop);
					showStops();
				}
			});
			stopsLayout.addView(row);
		}
		findViewById(R.id.textViewNoStops).setVisibility(stops.isEmpty() ? View.VISIBLE : View.GONE);
	}
}

package com.mimevo.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.retrofit.model.HistoryResponse;

@RunWith(RobolectricTestRunner.class)
public class MenusRecentDeliveriesAdapterTest {

	@Test
	public void showsEachDeliveryAndReportsTheTappedOne() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RecyclerView recyclerView = new RecyclerView(activity);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		activity.setContentView(recyclerView);
		Object[] clicked = new Object[2];
		MenusRecentDeliveriesAdapter adapter = new MenusRecentDeliveriesAdapter(recyclerView, new MenusRecentDeliveriesAdapter.Callback() {
			@Override
			public boolean is24HourFormat() {
				return false;
			}

			@Override
			public void onDeliveryClick(HistoryResponse.Datum obj, int pos) {
				clicked[0] = obj;
				clicked[1] = pos;
			}
		});
		recyclerView.setAdapter(adapter);
		Gson gson = new Gson();
		ArrayList<HistoryResponse.Datum> deliveries = new ArrayList<>(Arrays.asList(
				gson.fromJson("{\"restaurant_name\":\"Spice Hut\",\"restaurant_address\":\"MG Road\",\"order_time\":\"18:30\"}", HistoryResponse.Datum.class),
				gson.fromJson("{\"restaurant_name\":\"Cafe Blue\",\"restaurant_address\":\"Park Street\",\"order_time\":\"09:05:00\"}", HistoryResponse.Datum.class)));
		adapter.setList(deliveries);
		recyclerView.measure(0, 0);
		recyclerView.layout(0, 0, 1080, 1920);

		android.view.View second = recyclerView.getChildAt(1);
		assertEquals("Cafe Blue", ((TextView) second.findViewById(R.id.tvRestaurantName)).getText().toString());
		assertEquals("Park Street", ((TextView) second.findViewById(R.id.tvRestaurantAddress)).getText().toString());
		assertEquals("09:05 AM", ((TextView) second.findViewById(R.id.tvOrderTime)).getText().toString());
		second.findViewById(R.id.clRoot).performClick();
		assertSame(deliveries.get(1), clicked[0]);
		assertEquals(1, clicked[1]);
	}
}

/*
 * Reads the pickup, drop, region, ride type and chosen offer from the starting intent, shows the
 * addresses, and passes them to ApiFareEstimate. Its callbacks fill the route line and the fare
 * line, one callback per outcome. Without a drop, the fare line asks for a destination and no
 * estimate is requested.
 */
package product.clicklabs.jugnoo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.List;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.apis.ApiFareEstimate;
import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.PromotionInfo;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.home.models.RideTypeValue;
import product.clicklabs.jugnoo.utils.Utils;

/**
 * The route and fare of a ride before it is requested: pickup and drop (extras
 * pickup_/drop_latitude, _longitude, _location_address), the ride type's region (extra region,
 * JSON), ride_type and the chosen offer (coupon_selected, JSON of a CouponInfo when is_coupon,
 * else of a PromotionInfo). Request ride answers RESULT_OK, on which the home screen requests the
 * ride.
 */
public class FareEstimateActivity extends BaseAppCompatActivity {

	private TextView routeText, fareText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fare_estimate);
		routeText = (TextView) findViewById(R.id.textViewRoute);
		fareText = (TextView) findViewById(R.id.textViewFare);
		((TextView) findViewById(R.id.textViewPickupAddress)).setText(getIntent().getStringExtra("pickup_location_address"));
		findViewById(R.id.buttonRequestRide).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent());
				finish();
			}
		});
		// The drop latitude alone decides whether a fare can be fetched. The request ride button
		// is wired above, so it still answers RESULT_OK without a drop.
		if (!getIntent().hasExtra("drop_latitude")) {
			fareText.setText(R.string.enter_destination_to_see_fare);
			return;
		}
		((TextView) findViewById(R.id.textViewDropAddress)).setText(getIntent().getStringExtra("drop_location_address"));
		Gson gson = new Gson();
		Region region = gson.fromJson(getIntent().getStringExtra("region"), Region.class);
		// The same coupon_selected JSON is read as a CouponInfo when is_coupon is true, else as a
		// PromotionInfo. Either way the call gets a PromoCoupon.
		PromoCoupon promoCoupon = gson.fromJson(getIntent().getStringExtra("coupon_selected"),
				getIntent().getBooleanExtra("is_coupon", false) ? CouponInfo.class : PromotionInfo.class);
		// isPooled is 1 only when ride_type equals the pool ordinal; a missing ride_type is read
		// as 0.
		int isPooled = getIntent().getIntExtra("ride_type", 0) == RideTypeValue.POOL.getOrdinal() ? 1 : 0;
		// A missing coordinate extra is read as 0.
		LatLng pickupLatLng = new LatLng(getIntent().getDoubleExtra("pickup_latitude", 0), getIntent().getDoubleExtra("pickup_longitude", 0));
		LatLng dropLatLng = new LatLng(getIntent().getDoubleExtra("drop_latitude", 0), getIntent().getDoubleExtra("drop_longitude", 0));
		fareText.setText(R.string.loading);
		new ApiFareEstimate(this, new ApiFareEstimate.Callback() {
			@Override
			public void onSuccess(List<LatLng> latLngList, String estimatedTime, String estimatedDistance, double distanceValue,
								  double durationValue, PromoCoupon promoCoupon) {
				// Only the distance and time text are used here; the route points, the raw values
				// and the returned offer are ignored.
				routeText.setText(getString(R.string.distance_time_format, estimatedDistance, estimatedTime));
			}

			@Override
			public void onFareEstimateSuccess(String currency, String minFare, String maxFare, double convenienceCharge,
											  double tollCharge) {
				// Equal bounds show one amount: minFare "120" and maxFare "120" give one formatted
				// figure, while "120" and "150" give a range through fare_range_format. The
				// compare is on the strings, so "120" and "120.0" would show as a range.
				fareText.setText(minFare.equals(maxFare) ? Utils.formatCurrencyText(currency, minFare)
						: getString(R.string.fare_range_format, Utils.formatCurrencyText(currency, minFare),
						Utils.formatCurrencyText(currency, maxFare)));
			}

			@Override
			public void onPoolSuccess(String currency, double poolFare, double fare, String fareText, double discount,
									  String poolFareText, int poolFareId, double convenienceCharge, String fareDescription,
									  double tollCharge) {
				// The qualified field is needed because the String parameter fareText hides the
				// TextView field here.
				FareEstimateActivity.this.fareText.setText(Utils.formatCurrencyAmount(currency, poolFare));
			}

			@Override
			public void onFailure() {
				fareText.setText(R.string.fare_estimate_not_available);
			}

			// Leaves the fare line showing the loading text.
			@Override
			public void onNoRetry() {
			}

			@Override
			public void onEstimateFailure() {
				fareText.setText(R.string.fare_estimate_not_available);
			}

			@Override
			public void onDriverNotAvailable() {
				fareText.setText(R.string.sorry_no_drivers_available_nearby);
			}
		}).getFareEstimate(pickupLatLng, dropLatLng, isPooled, true, region, promoCoupon, null, "fare_estimate_screen");
	}
}

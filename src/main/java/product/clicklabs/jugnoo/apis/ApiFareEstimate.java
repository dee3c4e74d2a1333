package product.clicklabs.jugnoo.apis;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.mimevo.feed.models.FeedCommonResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.directions.JungleApisImpl;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * The route between pickup and drop (through any stops) and, when asked, the fare for it. The
 * route is fetched off the main thread; every callback runs on the main thread.
 */
public class ApiFareEstimate {

	private final Activity activity;
	private final Callback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ApiFareEstimate(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * @param isPooled         1 for a shared ride, whose fare comes through onPoolSuccess
	 * @param callFareEstimate also ask the server for the fare of the route
	 * @param extraParams      more parameters for the fare call; may be null
	 * @param source           names the screen asking, for the server's records
	 */
	public void getFareEstimate(LatLng pickupLatLng, LatLng dropLatLng, int isPooled, boolean callFareEstimate,
								Region region, PromoCoupon promoCoupon, HashMap<String, String> extraParams, String source) {
		getMultiDestFareEstimate(pickupLatLng, new ArrayList<LatLng>(), dropLatLng, isPooled, callFareEstimate, region,
				promoCoupon, extraParams, source);
	}

	/**
	 * As getFareEstimate, with stops between pickup and drop in their order.
	 */
	public void getMultiDestFareEstimate(final LatLng pickupLatLng, final List<LatLng> stops, final LatLng dropLatLng,
										 final int isPooled, final boolean callFareEstimate, final Region region,
										 final PromoCoupon promoCoupon, final HashMap<String, String> extraParams,
										 final String source) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JungleApisImpl.DirectionsResult result = JungleApisImpl.instance.getDirectionsWithWaypoints(
						pickupLatLng, dropLatLng, stops, source, false, false);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							callback.onFailure();
							DialogPopup.alertPopupTwoButtonsWithListeners(activity, "",
									activity.getString(R.string.connection_lost_please_try_again),
									activity.getString(R.string.retry), activity.getString(R.string.cancel),
									v -> getMultiDestFareEstimate(pickupLatLng, stops, dropLatLng, isPooled, callFareEstimate,
											region, promoCoupon, extraParams, source),
									v -> callback.onNoRetry(), false, false);
							return;
						}
						callback.onSuccess(result.getLatLngs(), result.getDurationText(), result.getDistanceText(),
								result.getDistanceValue(), result.getDurationValue(), promoCoupon);
						if (callFareEstimate) {
							fetchFare(pickupLatLng, dropLatLng, result, isPooled, region, promoCoupon, extraParams, source);
						}
					}
				});
			}
		}).start();
	}

	private void fetchFare(LatLng pickupLatLng, LatLng dropLatLng, JungleApisImpl.DirectionsResult route, final int isPooled,
						   Region region, PromoCoupon promoCoupon, HashMap<String, String> extraParams, String source) {
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("start_latitude", String.valueOf(pickupLatLng.latitude));
		params.put("start_longitude", String.valueOf(pickupLatLng.longitude));
		params.put("end_latitude", String.valueOf(dropLatLng.latitude));
		params.put("end_longitude", String.valueOf(dropLatLng.longitude));
		params.put("ride_distance", String.valueOf(route.getDistanceValue() / 1000));
		params.put("ride_time", String.valueOf(route.getDurationValue() / 60));
		if (region != null) {
			params.put("region_id", String.valueOf(region.getRegionId()));
			params.put("vehicle_type", String.valueOf(region.getVehicleType()));
			params.put("ride_type", String.valueOf(region.getRideType()));
		}
		params.put("is_pooled", String.valueOf(isPooled));
		if (promoCoupon != null && promoCoupon.getId() > 0) {
			params.put("coupon_to_apply", String.valueOf(promoCoupon.getId()));
		}
		params.put("source", source);
		if (extraParams != null) {
			params.putAll(extraParams);
		}
		new HomeUtil().putDefaultParams(params);
		RestClient.getApiService().getFareEstimate(params, new retrofit.Callback<FeedCommonResponse>() {
			@Override
			public void success(FeedCommonResponse feedCommonResponse, Response response) {
				try {
					JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
					int flag = jObj.getInt("flag");
					if (flag == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
						String currency = jObj.getString("currency");
						if (isPooled == 1 && jObj.has("pool_fare")) {
							callback.onPoolSuccess(currency, jObj.getDouble("pool_fare"), jObj.getDouble("fare"),
									jObj.optString("fare_text"), jObj.optDouble("discount", 0), jObj.optString("pool_fare_text"),
									jObj.getInt("pool_fare_id"), jObj.optDouble("convenience_charge", 0),
									jObj.optString("fare_description"), jObj.optDouble("toll_charge", 0));
						} else {
							callback.onFareEstimateSuccess(currency, jObj.getString("min_fare"), jObj.getString("max_fare"),
									jObj.optDouble("convenience_charge", 0), jObj.optDouble("toll_charge", 0));
						}
					} else if (flag == ApiResponseFlags.NO_DRIVERS_AVAILABLE.getOrdinal()) {
						callback.onDriverNotAvailable();
					} else {
						callback.onEstimateFailure();
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onEstimateFailure();
				}
			}

			@Override
			public void failure(RetrofitError error) {
				callback.onEstimateFailure();
			}
		});
	}

	public interface Callback {
		/**
		 * The route: its points, its duration and length as texts and as seconds and metres,
		 * and the offer the estimate was asked with.
		 */
		void onSuccess(List<LatLng> latLngList, String estimatedTime, String estimatedDistance, double distanceValue,
					   double durationValue, PromoCoupon promoCoupon);

		/**
		 * The fare range of the route, after the offer.
		 */
		void onFareEstimateSuccess(String currency, String minFare, String maxFare, double convenienceCharge,
								   double tollCharge);

		/**
		 * The fare of a shared ride: the shared fare, the fare riding alone and its text, the
		 * discount, the shared fare's text, the id the request must send as pool_fare_id, the
		 * convenience charge, a description of the saving and the toll charge.
		 */
		void onPoolSuccess(String currency, double poolFare, double fare, String fareText, double discount,
						   String poolFareText, int poolFareId, double convenienceCharge, String fareDescription,
						   double tollCharge);

		/**
		 * The route could not be fetched.
		 */
		void onFailure();

		/**
		 * The user chose not to retry the route.
		 */
		void onNoRetry();

		/**
		 * The fare could not be fetched.
		 */
		void onEstimateFailure();

		/**
		 * No driver of the ride type is near the pickup.
		 */
		void onDriverNotAvailable();
	}
}

package product.clicklabs.jugnoo.apis;

import android.app.Activity;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DriverInfo;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.models.MenuInfo;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.retrofit.model.FindADriverResponse;
import product.clicklabs.jugnoo.utils.DialogPopup;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Finds the ride types and the free drivers near a pickup. The answer goes into Data.autoData
 * (regions, drivers, currency) and is kept here; the callbacks run on the main thread.
 */
public class ApiFindADriver {

	/**
	 * A pickup that moved farther than this from the last lookup needs a new one.
	 */
	private static final float REFRESH_DISTANCE_METERS = 100;

	private final Activity activity;
	private final Region regionSelected;
	private final Callback callback;
	private HashMap<String, String> params;
	private HashMap<String, String> requestParams;
	private LatLng refreshLatLng;
	private FindADriverResponse lastResult;
	private final HashMap<Integer, String> regionFares = new HashMap<>();
	private final ArrayList<Region> regions = new ArrayList<>();
	private final ArrayList<DriverInfo> drivers = new ArrayList<>();

	/**
	 * @param regionSelected the ride type the user picked, whose fare changes and pooling
	 *                       decide how a request continues; null for the first one found
	 */
	public ApiFindADriver(Activity activity, Region regionSelected, Callback callback) {
		this.activity = activity;
		this.regionSelected = regionSelected;
		this.callback = callback;
	}

	/**
	 * Asks the server for the ride types and free drivers around the pickup.
	 *
	 * @param showAllDrivers    1 to look for drivers in a wider area
	 * @param showDriverInfo    1 to have the drivers' details in the answer
	 * @param requestFareOfMode the user is requesting a ride: when the lookup is done the request
	 *                          continues (onContinueRequest) unless the fare of the selected ride
	 *                          type changed (onFareUpdated)
	 * @param calledOnInit      the first lookup of the screen, which reports no fare change
	 * @param sendPickupLatLng  the pickup is a chosen place, sent apart from the current location;
	 *                          a continued request then shows the booking panel
	 * @param paramsMap         more parameters for the server, such as the ride distance and time
	 *                          of an estimate; may be null
	 */
	public void findDrivers(String accessToken, LatLng pickupLatLng, LatLng dropLatLng, int showAllDrivers,
							int showDriverInfo, PromoCoupon promoCoupon, final boolean requestFareOfMode,
							final boolean calledOnInit, final boolean sendPickupLatLng,
							HashMap<String, String> paramsMap, final boolean showLoader) {
		final HashMap<String, String> params = new HashMap<>();
		params.put("access_token", accessToken);
		if (sendPickupLatLng) {
			params.put("latitude", String.valueOf(Data.latitude));
			params.put("longitude", String.valueOf(Data.longitude));
			params.put("pickup_latitude", String.valueOf(pickupLatLng.latitude));
			params.put("pickup_longitude", String.valueOf(pickupLatLng.longitude));
		} else {
			params.put("latitude", String.valueOf(pickupLatLng.latitude));
			params.put("longitude", String.valueOf(pickupLatLng.longitude));
		}
		if (dropLatLng != null) {
			params.put("op_drop_latitude", String.valueOf(dropLatLng.latitude));
			params.put("op_drop_longitude", String.valueOf(dropLatLng.longitude));
		}
		params.put("show_all", String.valueOf(showAllDrivers));
		params.put("show_driver_info", String.valueOf(showDriverInfo));
		if (promoCoupon != null && promoCoupon.getId() > 0) {
			params.put("coupon_to_apply", String.valueOf(promoCoupon.getId()));
		}
		if (paramsMap != null) {
			params.putAll(paramsMap);
		}
		new HomeUtil().putDefaultParams(params);
		this.params = params;
		this.requestParams = paramsMap;

		final LatLng lookupLatLng = pickupLatLng;
		callback.onPre();
		if (showLoader) {
			DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading));
		}
		RestClient.getApiService().findADriverCall(params, new retrofit.Callback<FindADriverResponse>() {
			@Override
			public void success(FindADriverResponse findADriverResponse, Response response) {
				if (showLoader) {
					DialogPopup.dismissLoadingDialog();
				}
				try {
					JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
					if (jObj.getInt("flag") == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
						boolean fareChanged = applyResult(findADriverResponse, jObj.optJSONArray("regions"));
						refreshLatLng = lookupLatLng;
						if (jObj.has("user_data") && Data.userData != null) {
							Data.userData.setWalletBalance(jObj.getJSONObject("user_data").optDouble("jugnoo_balance",
									Data.userData.getWalletBalance()));
							callback.onUserDataUpdated();
						}
						if (findADriverResponse.getMenuInfo() != null) {
							callback.onMenuInfoUpdated(findADriverResponse.getMenuInfo());
						}
						if (requestFareOfMode) {
							boolean poolingMap = isPool(jObj.optJSONArray("regions"));
							if (fareChanged && !calledOnInit) {
								callback.onFareUpdated(poolingMap);
							} else {
								callback.onContinueRequest(poolingMap, sendPickupLatLng);
							}
						}
						callback.onCompleteFindADriver();
					} else {
						callback.onFailure();
					}
				} catch (Exception e) {
					e.printStackTrace();
					callback.onFailure();
				}
				callback.onFinish();
			}

			@Override
			public void failure(RetrofitError error) {
				if (showLoader) {
					DialogPopup.dismissLoadingDialog();
				}
				callback.onFailure();
				callback.onFinish();
			}
		});
	}

	/**
	 * Keeps the answer and puts it in Data.autoData. Returns whether the fare structure of the
	 * selected ride type differs from the previous answer's.
	 */
	private boolean applyResult(FindADriverResponse response, JSONArray regionsJson) throws Exception {
		lastResult = response;
		regions.clear();
		if (response.getRegions() != null) {
			regions.addAll(response.getRegions());
		}
		drivers.clear();
		drivers.addAll(driverInfos(response));
		putInAutoData(response);

		boolean fareChanged = false;
		Integer selectedId = selectedRegionId();
		for (int i = 0; regionsJson != null && i < regionsJson.length(); i++) {
			JSONObject region = regionsJson.getJSONObject(i);
			int regionId = region.getInt("region_id");
			String fare = String.valueOf(region.opt("fare_structure"));
			String previous = regionFares.put(regionId, fare);
			if (selectedId != null && selectedId == regionId && previous != null && !previous.equals(fare)) {
				fareChanged = true;
			}
		}
		return fareChanged;
	}

	private Integer selectedRegionId() {
		if (regionSelected != null) {
			return regionSelected.getRegionId();
		}
		return regions.isEmpty() ? null : regions.get(0).getRegionId();
	}

	private boolean isPool(JSONArray regionsJson) throws Exception {
		Integer selectedId = selectedRegionId();
		for (int i = 0; regionsJson != null && i < regionsJson.length(); i++) {
			JSONObject region = regionsJson.getJSONObject(i);
			if (selectedId != null && region.getInt("region_id") == selectedId) {
				return region.optInt("is_pool", 0) == 1;
			}
		}
		return false;
	}

	static ArrayList<DriverInfo> driverInfos(FindADriverResponse response) {
		ArrayList<DriverInfo> driverInfos = new ArrayList<>();
		if (response.getDrivers() != null) {
			for (FindADriverResponse.Driver driver : response.getDrivers()) {
				DriverInfo driverInfo = new DriverInfo(driver.getDriverId(), driver.getLatitude(), driver.getLongitude(),
						driver.getVehicleType());
				if (driver.getRegionIds() != null) {
					driverInfo.getRegionIds().addAll(driver.getRegionIds());
				}
				driverInfos.add(driverInfo);
			}
		}
		return driverInfos;
	}

	/**
	 * Puts the ride types, drivers, currency and ride coupons of an answer in Data.autoData, when there is one.
	 */
	static void putInAutoData(FindADriverResponse response) {
		if (Data.autoData != null) {
			Data.autoData.setRegions(response.getRegions() == null ? new ArrayList<Region>() : new ArrayList<>(response.getRegions()));
			Data.autoData.setDriverInfos(driverInfos(response));
			Data.autoData.setCurrency(response.getCurrency());
			Data.autoData.getPromoCoupons().clear();
			Data.autoData.getPromoCoupons().addAll(response.getPromoCoupons());
		}
	}

	static FindADriverResponse parse(JSONObject autos) {
		return new Gson().fromJson(autos.toString(), FindADriverResponse.class);
	}

	/**
	 * Whether the pickup moved far enough from the last lookup to need a new one.
	 */
	public boolean shouldRefresh(LatLng latLng) {
		if (refreshLatLng == null || latLng == null) {
			return true;
		}
		float[] meters = new float[1];
		Location.distanceBetween(refreshLatLng.latitude, refreshLatLng.longitude, latLng.latitude, latLng.longitude, meters);
		return meters[0] > REFRESH_DISTANCE_METERS;
	}

	public boolean needsRefresh(SearchResult pickupSearchResult) {
		return shouldRefresh(pickupSearchResult != null ? pickupSearchResult.getLatLng() : Data.autoData.getPickupLatLng());
	}

	/**
	 * Whether a lookup already covers this pickup.
	 */
	public boolean isFound(LatLng latLng) {
		return lastResult != null && !shouldRefresh(latLng);
	}

	public void setRefreshLatLng(LatLng refreshLatLng) {
		this.refreshLatLng = refreshLatLng;
	}

	/**
	 * The point the last lookup was made for (or the one set since), around which drivers are
	 * refreshed.
	 */
	public LatLng getRefreshData() {
		return refreshLatLng;
	}

	/**
	 * All the parameters of the last lookup.
	 */
	public HashMap<String, String> getParams() {
		return params;
	}

	/**
	 * The caller's extra parameters of the last lookup, to repeat it.
	 */
	public HashMap<String, String> getRequestParams() {
		return requestParams;
	}

	/**
	 * The extra parameters of the last lookup, which describe the estimate it made for the
	 * region; the same as getRequestParams().
	 */
	public HashMap<String, String> getRegion() {
		return requestParams;
	}

	public ArrayList<Region> getRegions() {
		return regions;
	}

	public ArrayList<DriverInfo> getDrivers() {
		return drivers;
	}

	public FindADriverResponse getLastResult() {
		return lastResult;
	}

	public interface Callback {
		void onPre();

		void onCompleteFindADriver();

		void onFailure();

		void onFinish();

		/**
		 * The answer brought the user's balance.
		 */
		void onUserDataUpdated();

		/**
		 * A lookup for a request is done and the fare did not change: the request can go on.
		 *
		 * @param poolingMap the selected ride type is a shared (pool) ride
		 * @param showPanel  the pickup is a chosen place, so the booking panel is shown
		 */
		void onContinueRequest(boolean poolingMap, boolean showPanel);

		/**
		 * The fare of the selected ride type changed since the last lookup.
		 */
		void onFareUpdated(boolean poolingMap);

		void onMenuInfoUpdated(ArrayList<MenuInfo> listDetail);
	}
}

package product.clicklabs.jugnoo;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mimevo.feed.models.FeedCommonResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import product.clicklabs.jugnoo.apis.ApiFindADriver;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.BidInfo;
import product.clicklabs.jugnoo.datastructure.DriverInfo;
import product.clicklabs.jugnoo.datastructure.EndRideData;
import product.clicklabs.jugnoo.datastructure.FareStructure;
import product.clicklabs.jugnoo.datastructure.FeedBackInfo;
import product.clicklabs.jugnoo.datastructure.FeedbackReason;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PaytmRechargeInfo;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.t20.models.Schedule;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;


/**
 * Reads the parts of the server's answers that several screens share, and the ride's state from
 * the server for the ride screen.
 */
public class JSONParser {

	/**
	 * What getUserStatus returns when there is no answer or the server refused the call.
	 */
	public static final String REJECT_API = "reject_api";

	/**
	 * The flag and message every answer carries.
	 */
	public static FeedCommonResponse parseCommonResponse(JSONObject jObj) {
		return new Gson().fromJson(jObj.toString(), FeedCommonResponse.class);
	}

	/**
	 * The text the server wants shown: "message", else "error", else empty.
	 */
	public static String getServerMessage(JSONObject jObj) {
		return jObj.optString("message", jObj.optString("error", ""));
	}

	/**
	 * The T20 match schedule in a ride's data ("t20_schedule"), or null when there is none.
	 */
	public static Schedule parseSchedule(JSONObject jObj) {
		JSONObject schedule = jObj.optJSONObject("t20_schedule");
		return schedule == null ? null : new Gson().fromJson(schedule.toString(), Schedule.class);
	}

	public static String getAccountType(Context context, JSONObject jObj) {
		return jObj.optString("account_type", "");
	}

	public static void parseFuguChannelDetails(JSONObject jObj, FuguChannelData fuguChannelData) {
		fuguChannelData.fuguChannelId = jObj.optString("fugu_channel_id", "");
		fuguChannelData.fuguChannelName = jObj.optString("fugu_channel_name", "");
		fuguChannelData.fuguTags = new ArrayList<>();
		JSONArray tags = jObj.optJSONArray("fugu_tags");
		if (tags != null) {
			for (int i = 0; i < tags.length(); i++) {
				fuguChannelData.fuguTags.add(tags.optString(i));
			}
		}
	}

	/**
	 * The drivers' bids on the ride request, listed under key.
	 */
	public static ArrayList<BidInfo> parseBids(Context context, String key, JSONObject jObj) {
		JSONArray bids = jObj.optJSONArray(key);
		if (bids == null) {
			return new ArrayList<>();
		}
		return new Gson().fromJson(bids.toString(), new TypeToken<ArrayList<BidInfo>>() {
		}.getType());
	}

	/**
	 * The request, pushed by the server, to recharge another user's wallet: who asks, their phone
	 * and the amount.
	 */
	public static PaytmRechargeInfo parsePaytmRechargeInfo(JSONObject jObj) {
		return new PaytmRechargeInfo(jObj.optString("transfer_id"), jObj.optString("transfer_sender_name"),
				jObj.optString("transfer_phone"), jObj.optString("transfer_amount"));
	}

	/**
	 * The ride's drop, as the server has it, into the ride data; a ride without one keeps the
	 * drop the app has.
	 */
	public static void parseRideDetails(JSONObject jObj) {
		if (jObj.has("op_drop_latitude") && jObj.has("op_drop_longitude")) {
			Data.autoData.setDropLatLng(new LatLng(jObj.optDouble("op_drop_latitude"), jObj.optDouble("op_drop_longitude")));
			Data.autoData.setDropAddress(jObj.optString("drop_address", Data.autoData.getDropAddress()));
		}
	}

	/**
	 * The ride summary into the ride data: the ride and driver ids and the fare structure (fare
	 * and fare factor). When the app no longer has the assigned driver (it started again after the
	 * ride), the driver is taken from the summary, for the screen of the ride's end.
	 */
	public static void parseRideSummaryData(Activity activity, JSONObject jObj) {
		Data.autoData.setFareStructure(new Gson().fromJson(jObj.toString(), FareStructure.class));
		if (jObj.has("engagement_id")) {
			Data.autoData.setEngagementId(jObj.optString("engagement_id"));
		}
		if (jObj.has("driver_id")) {
			Data.autoData.setDriverId(jObj.optString("driver_id"));
			if (Data.autoData.getAssignedDriverInfo() == null) {
				DriverInfo driverInfo = new DriverInfo(jObj.optString("driver_id"), 0, 0, jObj.optInt("vehicle_type", 1));
				driverInfo.name = jObj.optString("driver_name");
				driverInfo.vehicleNumber = jObj.optString("driver_car_no");
				Data.autoData.setAssignedDriverInfo(driverInfo);
			}
		}
	}

	/**
	 * The bill of the ended ride from its summary. The final fare is the summary's, else its fare
	 * (before the surge) times the ride's fare factor.
	 */
	public static EndRideData parseEndRideData(JSONObject jObj, String engagementId, double fareFactor) {
		EndRideData endRideData = new Gson().fromJson(jObj.toString(), EndRideData.class);
		endRideData.engagementId = engagementId;
		if (!jObj.has("final_fare")) {
			endRideData.finalFare = jObj.optDouble("fare", 0) * fareFactor;
		}
		return endRideData;
	}

	/**
	 * The feedback choices of the ride's rating into the ride data: objects with reasons are the
	 * choices of each rating (title, reasons, badges); texts or single reasons make the reason list
	 * shared by all ratings.
	 */
	public static void parseFeedbackReasons(JSONArray feedbackInfo) throws Exception {
		Gson gson = new Gson();
		Data.autoData.getFeedbackInfoList().clear();
		Data.autoData.getFeedbackReasons().clear();
		for (int i = 0; i < feedbackInfo.length(); i++) {
			Object item = feedbackInfo.get(i);
			if (item instanceof JSONObject && ((JSONObject) item).has("reasons")) {
				Data.autoData.getFeedbackInfoList().add(gson.fromJson(item.toString(), FeedBackInfo.class));
			} else if (item instanceof JSONObject) {
				Data.autoData.getFeedbackReasons().add(gson.fromJson(item.toString(), FeedbackReason.class));
			} else {
				FeedbackReason reason = new FeedbackReason();
				reason.name = String.valueOf(item);
				Data.autoData.getFeedbackReasons().add(reason);
			}
		}
	}

	/**
	 * Asks the server for the user's ride, blocking (call it off the main thread), and puts the
	 * ride screen in the ride's state: assigning a driver (with the bids so far), a driver on the
	 * way, arrived or driving (the screen's handling of an accepted ride), the ride's end (its
	 * summary is fetched), or, with no ride, back to the map from a ride state, the ended request's
	 * session forgotten. currentUserStatus is the role the app asks in; latLng is where the map is.
	 *
	 * @return the server's answer, or REJECT_API when there is none or the server refused the call
	 * (an expired session logs out); the screen is then left as it is
	 */
	public String getUserStatus(final Activity activity, String accessToken, int currentUserStatus,
								ApiFindADriver apiFindADriver, LatLng latLng) {
		try {
			HashMap<String, String> params = new HashMap<>();
			params.put("access_token", accessToken);
			params.put("current_user_status", String.valueOf(currentUserStatus));
			if (latLng != null) {
				params.put("latitude", String.valueOf(latLng.latitude));
				params.put("longitude", String.valueOf(latLng.longitude));
			}
			new HomeUtil().putDefaultParams(params);
			Response response = RestClient.getApiService().getCurrentUserStatus(params);
			String responseString = new String(((TypedByteArray) response.getBody()).getBytes());
			final JSONObject jObj = new JSONObject(responseString);
			int flag = jObj.optInt("flag", ApiResponseFlags.ACTION_FAILED.getOrdinal());
			if (!jObj.isNull("error")) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SplashNewActivity.handleTrivialApiErrors(activity, jObj);
					}
				});
				return REJECT_API;
			}
			if (ApiResponseFlags.ASSIGNING_DRIVERS.getOrdinal() == flag) {
				Data.autoData.setSessionId(jObj.getString("session_id"));
				Data.autoData.setTipAmount(jObj.optDouble("tip_amount", 0));
				Data.autoData.setBidInfos(parseBids(activity, "bids", jObj));
				HomeActivity.passengerScreenMode = PassengerScreenMode.P_ASSIGNING;
			} else if (ApiResponseFlags.RIDE_ACCEPTED.getOrdinal() == flag
					|| ApiResponseFlags.RIDE_ARRIVED.getOrdinal() == flag
					|| ApiResponseFlags.RIDE_STARTED.getOrdinal() == flag) {
				((HomeActivity) activity).handleAcceptedDriverInfo(jObj, flag);
			} else if (ApiResponseFlags.RIDE_ENDED.getOrdinal() == flag) {
				final String engagementId = jObj.getString("engagement_id");
				Data.autoData.setEngagementId(engagementId);
				Data.autoData.setSessionId(jObj.optString("session_id", Data.autoData.getSessionId()));
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((HomeActivity) activity).getRideSummary(activity, engagementId, null);
					}
				});
			} else {
				// no ride in progress: the next request is a new one
				Data.autoData.setSessionId("");
				if (HomeActivity.passengerScreenMode == PassengerScreenMode.P_ASSIGNING
						|| HomeActivity.passengerScreenMode == PassengerScreenMode.P_REQUEST_FINAL
						|| HomeActivity.passengerScreenMode == PassengerScreenMode.P_DRIVER_ARRIVED
						|| HomeActivity.passengerScreenMode == PassengerScreenMode.P_IN_RIDE
						|| HomeActivity.passengerScreenMode == PassengerScreenMode.P_RIDE_END) {
					HomeActivity.passengerScreenMode = PassengerScreenMode.P_INITIAL;
				}
			}
			return responseString;
		} catch (Exception e) {
			e.printStackTrace();
			return REJECT_API;
		}
	}

	/**
	 * The support chat channel of a ride.
	 */
	public static class FuguChannelData {
		private String fuguChannelId, fuguChannelName;
		private ArrayList<String> fuguTags;

		public String getFuguChannelId() {
			return fuguChannelId;
		}

		public String getFuguChannelName() {
			return fuguChannelName;
		}

		public ArrayList<String> getFuguTags() {
			return fuguTags;
		}
	}
}

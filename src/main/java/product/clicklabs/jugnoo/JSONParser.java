package product.clicklabs.jugnoo;

import android.content.Context;

import com.google.gson.Gson;
import com.mimevo.feed.models.FeedCommonResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import product.clicklabs.jugnoo.t20.models.Schedule;

/**
 * Reads the parts of the server's answers that several screens share.
 */
public class JSONParser {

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

package product.clicklabs.jugnoo.home.trackinglog;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.utils.Prefs;

/**
 * Keeps the log of the screen modes a ride passed through, with the time each began, in the
 * preferences so it outlives the screen. The log belongs to one user: a mode reported with
 * another access token starts a new log.
 */
public class TrackingLogHelper {

	static final String KEY_TRACKING_LOG = "tracking_log";
	static final String KEY_TRACKING_LOG_USER = "tracking_log_access_token";

	private final Activity activity;

	public TrackingLogHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Adds an entry when the mode differs from the last one logged; a repeated mode is not
	 * logged again. A log that cannot be read throws, and nothing is written.
	 */
	public void updateMode(PassengerScreenMode mode, String accessToken) throws JSONException {
		Prefs prefs = Prefs.with(activity);
		JSONArray log = new JSONArray(prefs.getString(KEY_TRACKING_LOG, "[]"));
		if (!prefs.getString(KEY_TRACKING_LOG_USER, "").equals(accessToken)) {
			log = new JSONArray();
			prefs.saveString(KEY_TRACKING_LOG_USER, accessToken);
		}
		if (log.length() > 0 && log.getJSONObject(log.length() - 1).getInt("mode") == mode.getOrdinal()) {
			return;
		}
		JSONObject entry = new JSONObject();
		entry.put("mode", mode.getOrdinal());
		entry.put("time", System.currentTimeMillis());
		log.put(entry);
		prefs.saveString(KEY_TRACKING_LOG, log.toString());
	}

	/**
	 * Clears the log, as when the screen is back to its initial state.
	 */
	public void reset() {
		Prefs.with(activity).saveString(KEY_TRACKING_LOG, "[]");
	}
}

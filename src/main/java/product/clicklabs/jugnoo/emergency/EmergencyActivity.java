/*
 * Reads the ride's engagement and driver ids and a mode from the launching intent, then sets the
 * title and the single action button to match that mode. The send mode builds a ride status text
 * and hands it to the system share chooser. The text includes the assigned driver when the ride
 * data has one. The activate mode shows a loading dialog and posts the user's token, the ride ids
 * and the last known position to the emergency alert API. On success it stores the enabled flag in
 * prefs and closes once the user dismisses the server's message.
 */
package product.clicklabs.jugnoo.emergency;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mimevo.feed.models.FeedCommonResponse;

import org.json.JSONObject;

import java.util.HashMap;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.BaseAppCompatActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DriverInfo;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Prefs;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Help in an emergency during a ride (extras engagement_id and driver_id). In the
 * EMERGENCY_ACTIVATE mode it turns emergency mode on with the server, which the home screen then
 * shows ("sp_emergency_mode_enabled"); in the SEND_RIDE_STATUS mode it sends the ride's details
 * through any app that shares text.
 */
public class EmergencyActivity extends BaseAppCompatActivity {

	/**
	 * Callers send this as the int extra emergency_activity_mode; the value they put in the intent
	 * is this ordinal field, not Enum.ordinal().
	 */
	public enum EmergencyActivityMode {
		EMERGENCY_ACTIVATE(0),
		SEND_RIDE_STATUS(1);

		private final int ordinal;

		EmergencyActivityMode(int ordinal) {
			this.ordinal = ordinal;
		}

		public int getOrdinal() {
			return ordinal;
		}
	}

	private String engagementId, driverId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emergency);
		engagementId = getIntent().getStringExtra("engagement_id");
		driverId = getIntent().getStringExtra("driver_id");
		// A missing extra falls back to EMERGENCY_ACTIVATE, and any number other than 1 also
		// activates, so only an explicit 1 opens the send mode.
		final boolean sendRideStatus = getIntent().getIntExtra("emergency_activity_mode",
				EmergencyActivityMode.EMERGENCY_ACTIVATE.getOrdinal()) == EmergencyActivityMode.SEND_RIDE_STATUS.getOrdinal();
		TextView titleText = (TextView) findViewById(R.id.textViewEmergencyTitle);
		Button actionButton = (Button) findViewById(R.id.buttonEmergencyAction);
		titleText.setText(sendRideStatus ? R.string.send_ride_status : R.string.emergency_help);
		actionButton.setText(sendRideStatus ? R.string.send : R.string.turn_on_emergency_mode);
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sendRideStatus) {
					sendRideStatus();
				} else {
					activateEmergencyMode();
				}
			}
		});
	}

	private void sendRideStatus() {
		// With no ride data or no assigned driver, the shorter format that carries only the
		// engagement id is used.
		DriverInfo driverInfo = Data.autoData == null ? null : Data.autoData.getAssignedDriverInfo();
		String status = driverInfo == null ? getString(R.string.ride_status_format, engagementId)
				: getString(R.string.ride_status_with_driver_format, engagementId, driverInfo.name, driverInfo.vehicleNumber);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, status);
		startActivity(Intent.createChooser(intent, getString(R.string.send_ride_status)));
	}

	private void activateEmergencyMode() {
		// Both callbacks below dismiss this dialog before showing anything else.
		DialogPopup.showLoadingDialog(this, getString(R.string.loading));
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("engagement_id", String.valueOf(engagementId));
		params.put("driver_id", String.valueOf(driverId));
		params.put("latitude", String.valueOf(Data.latitude));
		params.put("longitude", String.valueOf(Data.longitude));
		new HomeUtil().putDefaultParams(params);
		RestClient.getApiService().emergencyAlert(params, new retrofit.Callback<FeedCommonResponse>() {
			@Override
			public void success(FeedCommonResponse feedCommonResponse, Response response) {
				DialogPopup.dismissLoadingDialog();
				try {
					// The flag and message are read from the raw response body rather than from
					// the mapped FeedCommonResponse.
					JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
					// When the shared handler returns true it has dealt with the answer, so
					// nothing more is shown here.
					if (SplashNewActivity.handleTrivialApiErrors(EmergencyActivity.this, jObj)) {
						return;
					}
					if (jObj.getInt("flag") == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
						// Only an ACTION_COMPLETE flag stores the enabled flag; the activity
						// finishes when the user taps the alert, not before.
						Prefs.with(EmergencyActivity.this).saveInt("sp_emergency_mode_enabled", 1);
						DialogPopup.alertPopupWithListener(EmergencyActivity.this, "", JSONParser.getServerMessage(jObj),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										finish();
									}
								});
					} else {
						// Any other flag shows the server's message and keeps the screen open, so
						// the user can try again.
						DialogPopup.alertPopupWithTitle(EmergencyActivity.this, "", JSONParser.getServerMessage(jObj));
					}
				} catch (Exception e) {
					// A body that is not JSON or has no flag lands here and gets the same message
					// as a network failure.
					e.printStackTrace();
					DialogPopup.alertPopupWithTitle(EmergencyActivity.this, "", getString(R.string.connection_lost_please_try_again));
				}
			}

			@Override
			public void failure(RetrofitError error) {
				DialogPopup.dismissLoadingDialog();
				DialogPopup.alertPopupWithTitle(EmergencyActivity.this, "", getString(R.string.connection_lost_please_try_again));
			}
		});
	}
}

/*
 * Builds one radio button per entry of the cancellation_reasons array and lets the user pick one,
 * type one, or both, before posting the cancel request. The answer goes first to
 * SplashNewActivity.handleTrivialApiErrors. A ride-cancelled flag then updates the user data and
 * closes the screen once its alert is tapped. Any other flag, a parse error or a network failure
 * shows an alert and leaves the screen open.
 */
package product.clicklabs.jugnoo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.json.JSONObject;

import java.util.HashMap;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.retrofit.model.SettleUserDebt;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Utils;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Cancels the assigned ride with the user's reason. While it is open, instance holds it, so the
 * home screen can close it when the ride moves on without it.
 */
public class RideCancellationActivity extends BaseAppCompatActivity {

	public static RideCancellationActivity instance;

	private RadioGroup reasonsGroup;
	private EditText otherReasonEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ride_cancellation);
		instance = this;
		reasonsGroup = (RadioGroup) findViewById(R.id.radioGroupReasons);
		otherReasonEdit = (EditText) findViewById(R.id.editTextOtherReason);
		for (String reason : getResources().getStringArray(R.array.cancellation_reasons)) {
			RadioButton radioButton = new RadioButton(this);
			// RadioGroup tracks the checked button by id, so each added button needs a distinct
			// one.
			radioButton.setId(View.generateViewId());
			radioButton.setText(reason);
			reasonsGroup.addView(radioButton);
		}
		findViewById(R.id.buttonCancelRide).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing checked, the group reports -1, and findViewById then yields null.
				RadioButton selected = (RadioButton) findViewById(reasonsGroup.getCheckedRadioButtonId());
				String otherReason = otherReasonEdit.getText().toString().trim();
				// Either source of reason is enough. For example, no button checked and "  " typed
				// trims to empty, so only the toast shows and no request is made.
				if (selected == null && TextUtils.isEmpty(otherReason)) {
					Utils.showToast(RideCancellationActivity.this, getString(R.string.please_select_a_reason));
					return;
				}
				// When only typed text is given, the reasons parameter is sent as an empty string.
				cancelRide(selected == null ? "" : selected.getText().toString(), otherReason);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Clears the shared reference only if a newer screen has not already replaced it.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	public void close() {
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	private void cancelRide(String reasons, String additionalReason) {
		DialogPopup.showLoadingDialog(this, getString(R.string.loading));
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("reasons", reasons);
		params.put("addn_reason", additionalReason);
		if (Data.userData.isSubscriptionActive()) {
			// Sends the id of the first of the user's subscriptions.
			params.put("autos_benefit_id", String.valueOf(Data.userData.getSubscriptionData().getUserSubscriptions().get(0).getId()));
		}
		new HomeUtil().putDefaultParams(params);
		RestClient.getApiService().cancelRideByCustomer(params, new retrofit.Callback<SettleUserDebt>() {
			@Override
			public void success(SettleUserDebt settleUserDebt, Response response) {
				DialogPopup.dismissLoadingDialog();
				try {
					// The raw body is parsed again as JSON, so the typed SettleUserDebt object is
					// not read here.
					JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
					if (SplashNewActivity.handleTrivialApiErrors(RideCancellationActivity.this, jObj)) {
						return;
					}
					String message = JSONParser.getServerMessage(jObj);
					if (jObj.getInt("flag") == ApiResponseFlags.RIDE_CANCELLED_BY_CUSTOMER.getOrdinal()) {
						Data.userData.updateFromJson(jObj, false);
						DialogPopup.alertPopupWithListener(RideCancellationActivity.this, "", message, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								close();
							}
						});
					} else {
						DialogPopup.alertPopupWithTitle(RideCancellationActivity.this, "", message);
					}
				} catch (Exception e) {
					// Also reached when the body is not JSON or has no flag.
					e.printStackTrace();
					DialogPopup.alertPopupWithTitle(RideCancellationActivity.this, "", getString(R.string.connection_lost_please_try_again));
				}
			}

			@Override
			public void failure(RetrofitError error) {
				// The loader is dismissed before the alert so the two do not overlap.
				DialogPopup.dismissLoadingDialog();
				DialogPopup.alertPopupWithTitle(RideCancellationActivity.this, "", getString(R.string.connection_lost_please_try_again));
			}
		});
	}
}

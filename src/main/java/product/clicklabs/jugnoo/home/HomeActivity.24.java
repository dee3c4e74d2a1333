package product.clicklabs.jugnoo.home;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import java.util.ArrayList;
import java.util.Timer;

import dropyn.mobile.app.R;
import kotlinx.coroutines.CoroutineScope;
import org.json.JSONObject;
import product.clicklabs.jugnoo.Constants;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.adapters.BadgesAdapter;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DriverInfo;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.datastructure.UserMode;
import product.clicklabs.jugnoo.home.dialogs.DriverCallDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverNotFoundDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverTipInteractor;
import product.clicklabs.jugnoo.home.dialogs.EditDropDialog;
import product.clicklabs.jugnoo.home.dialogs.RideConfirmationDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.RateAppDialogContent;
import product.clicklabs.jugnoo.home.models.RideTypeValue;
import product.clicklabs.jugnoo.home.models.VehicleIconSet;
import product.clicklabs.jugnoo.newui.dialog.RewardsDialog;
import product.clicklabs.jugnoo.promotion.models.Promo;
import product.clicklabs.jugnoo.rentals.RentalStationAdapter;
import product.clicklabs.jugnoo.rentals.models.GpsLockStatus;
import product.clicklabs.jugnoo.t20.models.Schedule;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.CustomMapMarkerCreator;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.MapStateListener;
import product.clicklabs.jugnoo.utils.MapUtils;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.Utils;

public class HomeActivity extends RazorpayBaseActivity implements AppInterruptHandler, SearchListAdapter.SearchListActionsHandler, Constants,
		OnMapReadyCallback, View.OnClickListener, GACategory, GAAction,
		BidsPlacedAdapter.Callback, ScheduleRideFragment.InteractionListener, RideTypesAdapter.OnSelectedCallback,
		SaveLocationDialog.SaveLocationListener, RentalStationAdapter.RentalStationAdapterOnClickHandler, RewardsDialog.ScratchCardRevealedListener, CoroutineScope,
		RideConfirmationDialog.RideRequestConfirmListener, DriverNotFoundDialog.RideRequestConfirmListener,
		DriverCallDialog.CallDriverListener, EditDropDialog.Callback, BadgesAdapter.BadgesClickListener, SafetyInfoDialog.Callback {


	public Button confirmButton;
	private TextView cancelText, durationText, fareLabel;
	ImageView backButton, arrowImage, locationIcon;
	Button actionButton;
	private Button cancelButton;
	private TextView amountText;
	private ImageView driverImageView;
	TextView pickupText, etaText, addressText;
	LinearLayout rideInfoLayout, paymentLayout, rideContainer;
	private ProgressWheel progressWheel;
	RelativeLayout searchLayout, scheduleLayout, mapLayout;
	public TopBar topBar;

	private CardView promoCardView;

	Dialog exitDialog;
	Dialog popupDialog;
	public GoogleMap googleMap;

	public static Location lastKnownLocation;

	boolean isRideEnded, isFreeRoamAllowed;
	public boolean isDriverFound;

	public static UserMode userMode;
	public static PassengerScreenMode passengerScreenMode;

	private DriverTipInteractor driverTipInteractor;

	private int currentRideServiceTypeId;

	Marker driverMarker;

	StringBuilder messageBuilder;

	private Integer requestLevel;
	private String noDriversMessage;
	private String lastPickupAddress;
	public MapStateListener mapStateListener;
	private PokestopHelper pokestopHelper;

	RideTypesAdapter rideTypesAdapter;
	Timer rideTimer;
	private View overlayView;
	long requestTimestamp;
	Bundle savedState;


	public MarkerOptions createEndLocationMarker(LatLng latLng, boolean isDrop) {
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.title("End Location");
		markerOptions.snippet("");
		markerOptions.position(latLng);
		markerOptions.zIndex(2f);
		markerOptions.icon(isDrop ? BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createMarkerBitmap(this, false))
				: BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createDefaultMarkerBitmap(this)));
		return markerOptions;
	}


	/**
	 * Decides whether to confirm with the user before assigning a driver. If the pickup equals
	 * either fixed coordinate pair below, the location counts as unknown: no dialog is shown and
	 * nothing is assigned. With no last known location, or a cached one, or a pickup that drifted,
	 * the dialog asks first. Otherwise assignDriver runs directly. Any exception is printed and
	 * nothing is shown.
	 */
	void showRideConfirmDialog(final Activity activity) {
		try {
			final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			final WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
			wmlp.windowAnimations = R.style.Animations_LoadingDialogFade;
			dialog.setContentView(R.layout.dialog_custom_two_buttons);

			new ASSL(activity, (RelativeLayout) dialog.findViewById(R.id.rv), 1134, 720, Boolean.valueOf(true));

			dialog.getWindow().getAttributes().dimAmount = 0.6f;
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			// Back and outside taps cannot close it; only the buttons or a tap on rv dismiss it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

			TextView title = (TextView) dialog.findViewById(R.id.textHead);
			title.setTypeface(Fonts.getDefaultTypeface(activity), Typeface.BOLD);
			TextView text = (TextView) dialog.findViewById(R.id.textMessage);
			text.setTypeface(Fonts.getDefaultTypeface(activity));

			title.setVisibility(View.VISIBLE);
			title.setText(R.string.confirm_ride_request);

			Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
			btnOk.setTypeface(Fonts.getDefaultTypeface(activity), Typeface.BOLD);
			Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
			btnCancel.setTypeface(Fonts.getDefaultTypeface(activity));

			btnOk.setText(getString(R.string.ok));
			btnCancel.setText(getString(R.string.cancel));


			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog stays open when assignDriver returns false, so OK can be pressed
					// again.
					if (assignDriver()) {
						dialog.dismiss();
					}
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					isDriverFound = false;
				}
			});


			// Giving rl1 a listener makes it clickable, so its taps are consumed and cannot reach
			// an enclosing view's listener such as the dismissing one on rv.
			dialog.findViewById(R.id.rl1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			dialog.findViewById(R.id.rv).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});


			// For these two exact pickup pairs the location is cleared and a waiting toast shown
			// instead of a dialog.
			if ((Utils.compareDouble(Data.rideData.getPickupLatLng().latitude, 30.750000) == 0 && Utils.compareDouble(Data.rideData.getPickupLatLng().longitude, 76.780000) == 0)
					|| (Utils.compareDouble(Data.rideData.getPickupLatLng().latitude, 22.971723) == 0 && Utils.compareDouble(Data.rideData.getPickupLatLng().longitude, 78.754263) == 0)) {
				lastKnownLocation = null;
				Utils.showToast(activity, getResources().getString(R.string.waiting_for_location));
			} else {
				if (lastKnownLocation == null) {
					// A location is built from the pickup (provider "gps", accuracy 100, current
					// time). Later calls then skip this branch and go through the cached and
					// distance checks.
					lastKnownLocation = new Location("gps");
					lastKnownLocation.setLatitude(Data.rideData.getPickupLatLng().latitude);
					lastKnownLocation.setLongitude(Data.rideData.getPickupLatLng().longitude);
					lastKnownLocation.setAccuracy(100f);
					lastKnownLocation.setTime(System.currentTimeMillis());
					text.setText(getString(R.string.we_could_not_detect_your_location));
					dialog.show();
				} else {
					boolean isCached = false;
					try {
						if (lastKnownLocation != null) {
							// getExtras can return null; the resulting exception is swallowed and
							// the location counts as not cached.
							isCached = lastKnownLocation.getExtras().getBoolean("cached");
						}
					} catch (Exception e) {
					}

					if (isCached) {
						text.setText(getString(R.string.location_accuracy_is_low));
						dialog.show();
					} else if (MapUtils.distance(Data.rideData.getPickupLatLng(),
							new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude())) > 50
							&& Data.rideData.getPickupAdjustment() == 0) {
						text.setText(getString(R.string.the_pickup_location_you_have_set_is_different));
						dialog.show();
					} else {
						// The result is ignored here because there is no dialog to keep open.
						assignDriver();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A null content does nothing; failures while showing are printed.
	 */
	public void showRateAppDialog(RateAppDialogContent content) {
		if (content != null) {
			try {
				getRateAppDialog().show(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void showReferralPopup(final int showPopUp, final String message, final PlaceOrderResponse.ReferralPopupContent referralPopupContent) {
		try {
			if (userMode == UserMode.PASSENGER && (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
			)) {
				Log.i("in ", "herestartRideForCustomer");
				closeCancellationScreen();
				if (showPopUp == 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								Log.v("in in herestartRideForCustomer  run class", "=");
								if (Data.rideData != null && Data.rideData.getAssignedDriverInfo() != null) {
									Data.rideData.setReferralPopupContent(referralPopupContent);
									resetRideSession();
									passengerScreenMode = PassengerScreenMode.P_IN_RIDE;
									switchPassengerScreen(passengerScreenMode);
								} else {
									refreshRideData(true);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});


				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								Log.v("in in herestartRideForCustomer  run class", "=");
								// The mode is checked again because it may change before a posted
								// runnable runs.
								if (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode) {
									isRideEnded = false;
									passengerScreenMode = PassengerScreenMode.P_INITIAL;
									switchPassengerScreen(passengerScreenMode);
									// No alert is shown on a finishing activity; the loader is
									// still dismissed.
									if (!isFinishing()) {
										DialogPopup.alertPopup(HomeActivity.this, "", message);
									}
									dismissLoadingDialog();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the sharing text from the first name plus a count of the rest. For example, ["A",
	 * "B", "C"] gives message + "A and 2 others.", ["A", "B"] gives "A and 1 other.", and ["A"]
	 * gives just "A". An empty message is replaced by the default string.
	 */
	private void updateSharingRiders(String message, ArrayList<String> sharedRidersName) {
		messageBuilder = new StringBuilder();

		if (message.equalsIgnoreCase("")) {
			message = getResources().getString(R.string.sharing_your_ride_with);
		}

		messageBuilder.append(message);

		if (sharedRidersName != null) {
			if (sharedRidersName.size() > 0) {

				messageBuilder.append(sharedRidersName.get(0));
			}
			if (sharedRidersName.size() > 1) {
				if (sharedRidersName.size() == 2) {
					messageBuilder.append(" and " + (sharedRidersName.size() - 1) + " other.");
				} else {
					messageBuilder.append(" and " + (sharedRidersName.size() - 1) + " others.");
				}
			}
		}

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// This reads the field, so a later call made before this runs shows the later
				// text.
				fareLabel.setText(messageBuilder);
			}
		});
	}



	/**
	 * Function to handle parsing of accepted driver info response
	 */
	public void handleAcceptedDriverInfo(JSONObject jObj, final int flag) {
		try {

			cancelRideTimers();
			String message = "";
			ArrayList<String> sharedPassengersNames = new ArrayList<String>();

			Data.rideData.setSessionId(jObj.getString("session_id"));

			resetFareValues(true);

			Data.rideData.setEngagementId(jObj.getString("engagement_id"));
			Data.rideData.setDriverId(jObj.getString("driver_id"));

			String userName = jObj.getString("user_name");
			String userPhone = jObj.getString("phone_no");
			String userImage = jObj.getString("user_image");
			String driverCarImage = jObj.getString("driver_car_image");
			String vehicleIcon = jObj.optString("vehicle_image");

			double latitude = jObj.getDouble("current_location_latitude");
			double longitude = jObj.getDouble("current_location_longitude");
			int enableChatSupport = jObj.optInt("chat_enabled", 0);

			double pickupLatitude, pickupLongitude;
			// Pickup comes from the response, then the last known location, then the map camera
			// target. Only pickup_latitude is checked, so pickup_longitude must come with it.
			if (jObj.has("pickup_latitude")) {
				pickupLatitude = jObj.getDouble("pickup_latitude");
				pickupLongitude = jObj.getDouble("pickup_longitude");
			} else if (lastKnownLocation != null) {
				pickupLatitude = lastKnownLocation.getLatitude();
				pickupLongitude = lastKnownLocation.getLongitude();
			} else {
				pickupLatitude = googleMap.getCameraPosition().target.latitude;
				pickupLongitude = googleMap.getCameraPosition().target.longitude;
			}

			String carNumber = "";
			if (jObj.has("driver_car_no")) {
				carNumber = jObj.getString("driver_car_no");
			}

			String vehicleDetails = "";
			if(jObj.has("vehicle_color")){
				// Parts are joined with spaces. For example, color "Red", brand "X", model "Y"
				// give "Red X Y". Without a model a trailing space remains.
				vehicleDetails = vehicleDetails.concat(jObj.optString("vehicle_color") + " ");
			}
			if(jObj.has("vehicle_brand")){
				vehicleDetails = vehicleDetails.concat(jObj.optString("vehicle_brand") + " ");
			}
			if(jObj.has("vehicle_model")){
				vehicleDetails = vehicleDetails.concat(jObj.optString("vehicle_model"));
			}

			int freeRide = 0;
			if (jObj.has("free_ride")) {
				freeRide = jObj.getInt("free_ride");
			}

			// Used when the response has no eta.
			String eta = "5";
			if (jObj.has("eta")) {
				eta = jObj.getString("eta");
			}

			String rating = jObj.getString("rating");

			String accountType = JSONParser.getAccountType(this, jObj);

			LatLng pickupLatLng = new LatLng(pickupLatitude, pickupLongitude);
			Log.e("pickuplogging", "fetchAcceptedDriverInfoAndChangeState" + pickupLatLng);
			// The stored address is used only when the response has no pickup address.
			String address = jObj.optString("pickup_location_address", Data.rideData.getAddress(pickupLatLng));
			Data.rideData.setPickupSearchResult(new SearchResult(address, address, "", pickupLatitude, pickupLongitude));


			JSONParser.parseRideDetails(jObj);

			double fareFactor = 1.0;
			if (jObj.has("fare_factor")) {
				fareFactor = jObj.getDouble("fare_factor");
			}
			Data.rideData.setFareFactor(fareFactor);
			double fixedFare = 0;
			String cancelThresholdTime = "";
			int cancellationCharge = 0;
			double bearing = 0;
			// With no fare_details object the first call throws. Threshold time, cancellation
			// charge and bearing then keep their defaults even when present in jObj.
			try {
				JSONObject fareDetails = jObj.optJSONObject("fare_details");
				fixedFare = fareDetails.optDouble("fare_fixed", 0);
				cancelThresholdTime = jObj.optString("cancel_ride_threshold_time", "");
				cancellationCharge = jObj.optInt("cancellation_charge", 0);
				bearing = jObj.optDouble("bearing", 0d);
			} catch (Exception e) {
				e.printStackTrace();
			}

			int preferredPaymentMode = jObj.optInt("preferred_payment_mode", PaymentOption.CASH.getOrdinal());
			int isPooled = jObj.optInt("is_pooled", 0);
			Schedule schedule = JSONParser.parseSchedule(jObj);
			int vehicleType = jObj.optInt("vehicle_type", 1);
			int operatorId = jObj.optInt("operator_id", 0);
			String iconSet = jObj.optString("icon_set", VehicleIconSet.ORANGE_AUTO.getName());
			String currency = jObj.optString("currency");
			// org.json returns NaN when tip_amount is absent.
			Double tipAmount = jObj.optDouble("tip_amount");
			String markerIcon = jObj.optString("marker_icon");

			// set Emergency Number
			Prefs.with(this)
					.save("emergency_no", jObj.optString("emergency_no", getString(R.string.police_number)));


			int isCorporateRide = jObj.optInt("is_corporate_ride",0);

			String cardId = jObj.optString("card_id","0");

			int rideType = jObj.optInt("ride_type", RideTypeValue.NORMAL.getOrdinal());
			int gpsLockStatus = jObj.optInt("gps_lock_status", GpsLockStatus.UNLOCK.getOrdinal());
			int fareMandatory =jObj.optInt("fare_mandatory",0);
			double tipBeforeRequest = jObj.optDouble("tip_provided_before_ride_request", 0);
			String driverIdentifier = jObj.optString("driver_identifier", "");


			// message and sharedPassengersNames are still empty at this point.
			Data.rideData.setAssignedDriverInfo(new DriverInfo(this, Data.rideData.getDriverId(), latitude, longitude, userName, userImage, driverCarImage, userPhone, rating, carNumber,
					freeRide, accountType, eta, fixedFare, preferredPaymentMode, schedule, vehicleType, iconSet, cancelThresholdTime,
					cancellationCharge, isPooled, message, sharedPassengersNames, bearing, enableChatSupport, operatorId, currency,markerIcon,tipAmount
							,isCorporateRide,cardId,rideType, gpsLockStatus, fareMandatory, tipBeforeRequest, driverIdentifier, vehicleIcon, vehicleDetails));

			final JSONParser.FuguChannelData fuguChannelData = new JSONParser.FuguChannelData();
			JSONParser.parseFuguChannelDetails(jObj, fuguChannelData);

			Data.rideData.setFuguChannelId(fuguChannelData.getFuguChannelId());
			Data.rideData.setFuguChannelName(fuguChannelData.getFuguChannelName());
			Data.rideData.setFuguTags(fuguChannelData.getFuguTags());

			// A non-numeric engagement id throws here, which skips the flag mapping and the screen
			// switch.
			MyApplication.getInstance().getLocationTracker().saveDriverLocation(Integer.parseInt(Data.rideData.getEngagementId()), new LatLng(latitude, longitude));

			// Flags other than these three leave passengerScreenMode as it was.
			if (ApiResponseFlags.RIDE_ACCEPTED.getOrdinal() == flag) {
				passengerScreenMode = PassengerScreenMode.P_REQUEST_FINAL;

			} else if (ApiResponseFlags.RIDE_STARTED.getOrdinal() == flag) {
				resetRideSession();

				passengerScreenMode = PassengerScreenMode.P_IN_RIDE;

			} else if (ApiResponseFlags.RIDE_ARRIVED.getOrdinal() == flag) {
				passengerScreenMode = PassengerScreenMode.P_DRIVER_ARRIVED;

			}
			// Bike rentals always open the in-ride screen, whatever the flag.
			if (rideType == RideTypeValue.BIKE_RENTAL.getOrdinal())
				passengerScreenMode = PassengerScreenMode.P_IN_RIDE;


			// The runnable reads the static mode when it runs, not when it is posted.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					switchPassengerScreen(passengerScreenMode);
				}
			});


		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	@Override
	public void showPromo(final String referenceId, final Promo promo) {
		try {
			if (UserMode.PASSENGER == userMode) {
				if (referenceId.equalsIgnoreCase(Data.rideData.getEngagementId())) {
					closeCancellationScreen();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							DialogPopup.dismissLoader();

							if (exitDialog != null) {
								exitDialog.dismiss();
							}

							getRideSummary(HomeActivity.this, referenceId, promo);
							if (driverTipInteractor != null) {
								driverTipInteractor.dismiss();
							}
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showStatusCode(final String message, final int errorCode) {
		// Timers are cancelled on every call; the remaining handling runs only while P_ASSIGNING.
		cancelRideTimers();
		if (PassengerScreenMode.P_ASSIGNING == passengerScreenMode) {
			isRideEnded = false;
			passengerScreenMode = PassengerScreenMode.P_INITIAL;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// codes 0 and 1 are kept for later when free roam is allowed
						if ((errorCode == 0 || errorCode == 1) && isFreeRoamAllowed)
						{

							noDriversMessage = message;
							requestLevel = errorCode;

						} else {
								showNoDriversDialog(HomeActivity.this, false, message, errorCode);
						}

						passengerScreenMode = PassengerScreenMode.P_INITIAL;
						switchPassengerScreen(passengerScreenMode);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

}

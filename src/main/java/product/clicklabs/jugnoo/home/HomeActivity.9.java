package product.clicklabs.jugnoo.home;
import android.location.Location;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.analytics.GAUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import kotlinx.coroutines.CoroutineScope;
import org.json.JSONObject;
import product.clicklabs.jugnoo.Constants;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.adapters.BadgesAdapter;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.CorporatesAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.PromotionInfo;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.home.dialogs.DriverCallDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverNotFoundDialog;
import product.clicklabs.jugnoo.home.dialogs.EditDropDialog;
import product.clicklabs.jugnoo.home.dialogs.RideConfirmationDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.home.models.RideTypeValue;
import product.clicklabs.jugnoo.newui.dialog.RewardsDialog;
import product.clicklabs.jugnoo.rentals.RentalStationAdapter;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.retrofit.model.ServiceTypeValue;
import product.clicklabs.jugnoo.utils.DateOperations;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.MapStateListener;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.TouchableMapFragment;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.wallet.UserDebtDialog;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class HomeActivity extends RazorpayBaseActivity implements AppInterruptHandler, SearchListAdapter.SearchListActionsHandler,
		Constants, OnMapReadyCallback, View.OnClickListener, GACategory, GAAction, BidsPlacedAdapter.Callback,
		ScheduleRideFragment.InteractionListener,
		RideTypesAdapter.OnSelectedCallback,
		SaveLocationDialog.SaveLocationListener, RentalStationAdapter.RentalStationAdapterOnClickHandler, RewardsDialog.ScratchCardRevealedListener, CoroutineScope,
		RideConfirmationDialog.RideRequestConfirmListener, DriverNotFoundDialog.RideRequestConfirmListener, DriverCallDialog.CallDriverListener, EditDropDialog.Callback, BadgesAdapter.BadgesClickListener, SafetyInfoDialog.Callback {


	public static SlidingBottomPanelV4 slidingBottomPanel;

	


	
	public DrawerLayout drawerLayout;

	public TopBar topBar;
	/**
	 * Static and shared. Every poll result checks it to drop responses that arrive after the user
	 * left assigning.
	 */
	public static PassengerScreenMode passengerScreenMode;

	public View rootView;

	public boolean isDriverFound;
	public SearchResult searchResult;
	public PromoCoupon appliedPromo;
	public String couponCode;

	public static Location lastKnownLocation;
	public TouchableMapFragment mapFragment;


	public boolean confirmationPending;


	boolean isRideEnded;

	private float defaultZoom = 2;

	private int estimateMarginBottom;
	public boolean isRideActive2;

	RelativeLayout bookingLayout, couponLayout, searchLayout, searchLayout2,
			mapLayout, scheduleLayout, bidInfoLayout,promoLayout;
	TextView destText, fareText2, etaText4, pickupText, bannerText;
	Button cancelButton4;
	EditText fareEditText;
	ImageView backImage, arrowImage;
	TextView assignCancelButton;
	RelativeLayout bottomLayout5;
	RideTypesAdapter rideTypesAdapter;
	boolean isFreeRoamAllowed;
	private TextView etaLabel;


	public MapStateListener mapStateListener;
	
	String lastAddressText;


	/**
	 * All time fields are in milliseconds since the epoch, except the two durations.
	 */
	long assigningDeadline;
	long assigningTimeoutMillis;
	long lastPollTime;
	long lastUpdateTime;
	long pollDelayMs;

	boolean isPollingActive;

	Timer overlayTimer;
	TimerTask pollTimerTask;
	private Integer requestLevel;
	private String noDriversMessage;
	private String qrCode,qrCodeDetails;


	/**
	 * Starts the repeating request_ride poll. The first call creates the request, later calls poll
	 * it until a driver accepts, an error ends it, or the timeout passes.
	 */
	public void scheduleRideRequests() {
		// Stops any earlier timer first, so only one polling task runs at a time.
		cancelRideTimers();
		Prefs.with(this).save("skip_save_pickup_location", false);
		Prefs.with(this).save("skip_save_drop_location", false);
		try {
			updatePickupLabels();
			// Bidding uses the server bid timeout; otherwise 180000 ms (3 minutes).
			assigningTimeoutMillis = (Data.autoData.getBiddingEnabled() == 1) ? Data.autoData.getBidRequestRideTimeout() : 180000L; // millis
			lastUpdateTime = System.currentTimeMillis();
			assigningDeadline = lastUpdateTime + assigningTimeoutMillis; // millis
			// Negative sentinel meaning no server start time has been applied yet. The first
			// ASSIGNING response re-bases the clock onto start_time. If none arrives, the end of
			// the first run bases it on the local lastUpdateTime instead.
			lastPollTime = -10;
			// Also the Timer period: 5 s polls with bidding, 20 s without.
			pollDelayMs = (Data.autoData.getBiddingEnabled() == 1) ? 5000 : 20000; // millis
			isPollingActive = false;

			overlayTimer = new Timer();
			pollTimerTask = new TimerTask() {
				@Override
				public void run() {

					long executionStartTime = System.currentTimeMillis();
					try {

						Log.i("request_ride execution", "=" + (assigningDeadline - lastPollTime));

						/**
						 * No drivers available to give ride to the user
						 */
						if (lastPollTime >= assigningDeadline) {
							cancelRideTimers();
							// Screen changes are posted to the UI thread because this runs on the
							// Timer thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										// Recheck the mode on the UI thread, since the user may
										// have left assigning meanwhile.
										if (passengerScreenMode == PassengerScreenMode.P_ASSIGNING) {
											showNoDriversDialog(HomeActivity.this,false,"", -1);
											passengerScreenMode = PassengerScreenMode.P_INITIAL;
											updateScreenForMode(passengerScreenMode);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

						} else {

							Log.i("request_ride execution", "requestRideApiInProgress =" + isPollingActive + ", SessionId=" + Data.autoData.getSessionId());

							// Sends while no request is in flight, or once a session exists.
							// isPollingActive is set true before the first call and is not reset
							// here. If the first response brings no session_id, later runs send
							// nothing until the deadline.
							if (!isPollingActive || !"".equalsIgnoreCase(Data.autoData.getSessionId())) {
								if (passengerScreenMode == PassengerScreenMode.P_ASSIGNING) {

								      updatePlacesList();

									HashMap<String, String> nameValuePairs = new HashMap<>();
									nameValuePairs.put("access_token", Data.userData.accessToken);
									nameValuePairs.put("latitude", "" + Data.autoData.getPickupLatLng().latitude);
									nameValuePairs.put("longitude", "" + Data.autoData.getPickupLatLng().longitude);
									addExtraRequestParams(nameValuePairs);
									// lastAddressText must be non-null. A null throws into the
									// outer catch and skips the request.
									if (!lastAddressText.equalsIgnoreCase(""))
										nameValuePairs.put("multiple_destinations", lastAddressText);


									Region region = slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected();



									if (lastKnownLocation != null) {
										nameValuePairs.put("current_latitude", "" + lastKnownLocation.getLatitude());
										nameValuePairs.put("current_longitude", "" + lastKnownLocation.getLongitude());
									} else {
										nameValuePairs.put("current_latitude", "" + Data.autoData.getPickupLatLng().latitude);
										nameValuePairs.put("current_longitude", "" + Data.autoData.getPickupLatLng().longitude);
									}

									// Drop coordinates are sent only for non-rental rides that
									// have a drop set.
									if (region.getRideType() != RideTypeValue.BIKE_RENTAL.getOrdinal()
											&& (Data.autoData.getServiceTypeSelected().getSupportedRideTypes() == null
											|| !Data.autoData.getServiceTypeSelected().getSupportedRideTypes().contains(ServiceTypeValue.RENTAL.getType()))
											&& Data.autoData.getDropLatLng() != null) {
										// A 0.0 latitude or longitude counts as no drop, so no
										// drop fields are sent.
										if (Utils.compareDouble(Data.autoData.getDropLatLng().latitude, 0.0) != 0
												&& Utils.compareDouble(Data.autoData.getDropLatLng().longitude, 0.0) != 0) {
											nameValuePairs.put("op_drop_latitude", String.valueOf(Data.autoData.getDropLatLng().latitude));
											nameValuePairs.put("op_drop_longitude", String.valueOf(Data.autoData.getDropLatLng().longitude));
											addDropLocationParams(nameValuePairs);
										}
									}

									if (appliedPromo != null && region.getReverseBid() == 0) {
										if (appliedPromo instanceof CouponInfo) {
											nameValuePairs.put("coupon_to_apply", String.valueOf(appliedPromo.getId()));
											if (appliedPromo.getId() == 0)
												nameValuePairs.put("promo_to_apply", String.valueOf(appliedPromo.getId()));
										} else if (appliedPromo instanceof PromotionInfo) {
											nameValuePairs.put("promo_to_apply", String.valueOf(appliedPromo.getId()));
										}

										nameValuePairs.put("master_coupon", String.valueOf(appliedPromo.getMasterCoupon()));
									}

									// An empty session id marks the first request, which carries
									// fare factors and duplicate_flag 0. Later polls send
									// duplicate_flag 1 so the server treats them as repeats of the
									// same request.
									if ("".equalsIgnoreCase(Data.autoData.getSessionId())) {
										double customerFareFactor = region.getCustomerFareFactor();
										double driverFareFactor = region.getDriverFareFactor();
										nameValuePairs.put("duplicate_flag", "0");
										nameValuePairs.put("customer_fare_factor", String.valueOf(customerFareFactor));
										nameValuePairs.put("driver_fare_factor", String.valueOf(driverFareFactor));
										if(lastKnownLocation!=null && lastKnownLocation.hasAccuracy()){
											nameValuePairs.put("location_accuracy", ""+lastKnownLocation.getAccuracy());
										}
									} else {
										nameValuePairs.put("duplicate_flag", "1");
									}

									// 604800000 ms is 7 days of referring links. An empty JSON
									// array is not sent.
									String branchRefferingLinksByTimeInterval = MyApplication.getInstance().getAppsFlyerWrapper().getBranchRefferingLinksByTimeInterval(604800000L);
									if (branchRefferingLinksByTimeInterval != null && !"[]".equalsIgnoreCase(branchRefferingLinksByTimeInterval)) {
										nameValuePairs.put("branch_referring_links", branchRefferingLinksByTimeInterval);
									}

									nameValuePairs.put("preferred_payment_mode", "" + Data.autoData.getPickupPaymentOption());

									// CorporatesAdapter.selectedCorporate must be set whenever
									// corporate payment is chosen.
									if (Data.autoData.getPickupPaymentOption() == PaymentOption.CORPORATE.getOrdinal()) {
										nameValuePairs.put("manual_ride_request", "" + CorporatesAdapter.selectedCorporate.getCorporateId());
									}
									nameValuePairs.put("vehicle_type", String.valueOf(region.getVehicleType()));
									nameValuePairs.put("reverse_bid", String.valueOf(region.getReverseBid()));
									nameValuePairs.put("region_id", String.valueOf(region.getRegionId()));
									if (couponCode != null && !couponCode.isEmpty()) {
										nameValuePairs.put("customer_note", "" + couponCode);
									}
									if (Data.autoData.getSelectedPackage() != null) {
										nameValuePairs.put("package_id", String.valueOf(Data.autoData.getSelectedPackage().getPackageId()));
									}
									if (isFreeRoamAllowed && region.getReverseBid() == 1 && !fareEditText.getText().toString().isEmpty()) {
										nameValuePairs.put("initial_bid_value", fareEditText.getText().toString());
									}
									if (Data.autoData.isRegionFareEnabled()) {
										if ((region.getRideType() == RideTypeValue.POOL.getOrdinal()||region.getIsPool() == 1)
												&& region.getFareStructure() != null
												&& region.getFareStructure().getPoolFareId() > 0) {
											nameValuePairs.put("pool_fare_id", "" + region.getFareStructure().getPoolFareId());
										}
									} else {
										if (region.getRideType() == RideTypeValue.POOL.getOrdinal()) {
											nameValuePairs.put("pool_fare_id", "" + estimateMarginBottom);
										} else if (region.getIsPool() == 1 && estimateMarginBottom > 0) {
											nameValuePairs.put("pool_fare_id", "" + estimateMarginBottom);
										}
									}
									if(Data.autoData.getPickupPaymentOption() == PaymentOption.STRIPE_CARDS.getOrdinal()){
										// "0" means no stored card, so card_id is omitted.
										String stripeCardId = Prefs.with(HomeActivity.this).getString("selected_stripe_card", "0");
										if(!stripeCardId.equalsIgnoreCase("0")) {
											nameValuePairs.put("card_id", stripeCardId);
										}
									}


									if(region.getRideType() == RideTypeValue.BIKE_RENTAL.getOrdinal()){
										nameValuePairs.put("qr_code",qrCode);
										nameValuePairs.put("ride_type", String.valueOf(RideTypeValue.BIKE_RENTAL.getOrdinal()));
										nameValuePairs.put("qr_code_details",qrCodeDetails);
									}
									nameValuePairs.put("is_bluetooth_tracker", "" + Data.autoData.getBluetoothTracker());
									Log.v("nameValuePairs of request_ride", "=" + nameValuePairs);

									if (Data.autoData.getTipAmount() > 0) {
										nameValuePairs.put("tip_amount", "" + Data.autoData.getTipAmount());
									}

									if(region.getReverseBid()==0 && region.getIsPool()==1){
										nameValuePairs.put("request_level", ""+String.valueOf(requestLevel));
									}
									// requestLevel is an Integer and must be non-null here.
									// Unboxing null throws into the outer catch and drops the
									// whole poll. Once level 1 has been sent, it falls back to 0
									// for later requests.
									if(requestLevel+1>=2){
										requestLevel = 0;
									}


									// Panel failures are swallowed so the request still goes out.
									try {
										slidingBottomPanel.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
									} catch (Exception e) {
										e.printStackTrace();
									}
									isPollingActive = true;

									new HomeUtil().putDefaultParams(nameValuePairs);

									// Blocking call. Runs on the Timer thread, so runs never
									// overlap.
									Response response = RestClient.getApiService().requestRide(nameValuePairs);

									String nearestDriverResponse = new String(((TypedByteArray) response.getBody()).getBytes());

									try {
										slidingBottomPanel.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
									} catch (Exception e) {
										e.printStackTrace();
									}

									if ((response == null) || (nearestDriverResponse.contains("SERVER_TIMEOUT"))) {
										Log.i("timeout", "=");
									} else {
										try {

											JSONObject nearestDriverJSONObject = new JSONObject(nearestDriverResponse);

											// Only invalid-token and show-error flags end polling.
											// Any other flag that comes with an error leaves the
											// timer running.
											if (!nearestDriverJSONObject.isNull("error")) {
												final String errorMessage = nearestDriverJSONObject.getString("error");
												int flag = nearestDriverJSONObject.getInt("flag");
												if (flag == ApiResponseFlags.INVALID_ACCESS_TOKEN.getOrdinal()) {
													cancelRideTimers();
													HomeActivity.performLogoutFromDeviceToken(HomeActivity.this);
												} else if (ApiResponseFlags.SHOW_ERROR_MESSAGE.getOrdinal() == flag) {
													cancelRideTimers();
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															try {
																if (passengerScreenMode == PassengerScreenMode.P_ASSIGNING) {
																	DialogPopup.alertPopup(HomeActivity.this, "", errorMessage);
																	passengerScreenMode = PassengerScreenMode.P_INITIAL;
																	updateScreenForMode(passengerScreenMode);
																	DialogPopup.dismissLoadingDialog();
																}
															} catch (Exception e) {
																e.printStackTrace();
															}
														}
													});
												}
											} else {
												int flag = nearestDriverJSONObject.getInt("flag");

																								if (ApiResponseFlags.ASSIGNING_DRIVERS.getOrdinal() == flag) {

													String logText = nearestDriverJSONObject.getString("log");


													nearestDriverJSONObject.optInt("gps_lock_status", 0);
													Log.i("ASSIGNING_DRIVERS log", "=" + logText);
													String startTime = nearestDriverJSONObject.getString("start_time");

													// Re-bases the timeout onto the server start_time
													// and adds this run's elapsed time. Both timers then
													// count from when the server began assigning.
													if (lastPollTime < 0) {
														lastUpdateTime = DateOperations.getMilliseconds(startTime);
														assigningDeadline = lastUpdateTime + assigningTimeoutMillis;
														long timeTaken = System.currentTimeMillis() - executionStartTime;
														lastPollTime = lastUpdateTime + timeTaken;
													}

													// The first-request bookkeeping must run before
													// session_id is stored below. Storing it ends the
													// empty-session state, so this branch then never
													// runs again.
													if ("".equalsIgnoreCase(Data.autoData.getSessionId())) {

														handleNewRideRequest(nameValuePairs);

														confirmationPending = false;
														isDriverFound = false;
														if (Data.autoData.getPickupPaymentOption() != PaymentOption.CASH.getOrdinal()) {
															Prefs.with(HomeActivity.this).save("sp_last_used_wallet", Data.autoData.getPickupPaymentOption());
														}
														if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected() != null) {
															GAUtils.event("Rides ",
																	"Home ",
																	slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRegionName() + " Requested ");

														}
														// The initial bid prefers the value sent, then the
														// fare field, then 0.0. A non-numeric fare throws
														// into the catch below.
														if (nameValuePairs.containsKey("initial_bid_value")) {
															Data.autoData.setInitialBidValue(Double.parseDouble(nameValuePairs.get("initial_bid_value")));
														} else {
															if (!fareEditText.getText().toString().isEmpty()) {
																Data.autoData.setInitialBidValue(Double.parseDouble(fareEditText.getText().toString()));
															} else {
																Data.autoData.setInitialBidValue(0.0);
															}
														}
													}

													onDriversAssigning();

													Data.autoData.setSessionId(nearestDriverJSONObject.getString("session_id"));
													Data.autoData.setTipAmount(nearestDriverJSONObject.optDouble("tip_amount", 0.0));
													Data.autoData.setBidInfos(JSONParser.parseBids(HomeActivity.this, "bids", nearestDriverJSONObject));

													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															try {
																updateBidPanel();
															} catch (Exception e) {
																e.printStackTrace();
															}
														}
													});

												} else if ((ApiResponseFlags.RIDE_ACCEPTED.getOrdinal() == flag)
														|| (ApiResponseFlags.RIDE_STARTED.getOrdinal() == flag)
														|| (ApiResponseFlags.RIDE_ARRIVED.getOrdinal() == flag)) {


													// Acts only while still assigning, so a response
													// arriving after the user left that mode is ignored.
													if (passengerScreenMode == PassengerScreenMode.P_ASSIGNING) {
														cancelRideTimers();
														handleAcceptedDriverInfo(nearestDriverJSONObject, flag);
													}


												} else if (ApiResponseFlags.NO_DRIVERS_AVAILABLE.getOrdinal() == flag) {

													final String message = nearestDriverJSONObject.getString("log");
													// -1 when the server sends no level, which always
													// shows the dialog.
													final int requestLevel = nearestDriverJSONObject.optInt("request_level",-1);
													Log.i("NO_DRIVERS_AVAILABLE log", "=" + message);

													cancelRideTimers();

													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															try {
																if (passengerScreenMode == PassengerScreenMode.P_ASSIGNING) {


																	// With free roam, levels 0 and 1 keep the message
																	// and level for the next request instead of showing
																	// a dialog. The local requestLevel shadows the
																	// field, hence HomeActivity.this.
																	if(requestLevel==0 || requestLevel==1){
																		if(HomeActivity.this.isFreeRoamAllowed){
																			noDriversMessage =  message;
																			HomeActivity.this.requestLevel = requestLevel;
																		}
																		else {
																			showNoDriversDialog(HomeActivity.this, false, message, requestLevel);
																		}
																	}else{
																		showNoDriversDialog(HomeActivity.this, false, message, requestLevel);
																	}
																	isRideEnded = false;
																	passengerScreenMode = PassengerScreenMode.P_INITIAL;
																	updateScreenForMode(passengerScreenMode);
																}
															} catch (Exception e) {
																e.printStackTrace();
															}
														}
													});
												} else if (ApiResponseFlags.USER_IN_DEBT.getOrdinal() == flag) {
													final String message = nearestDriverJSONObject.optString("message", "");
													final double userDebt = nearestDriverJSONObject.optDouble("user_debt", 0.);
													Log.i("USER_IN_DEBT message", "=" + message);

													cancelRideTimers();

													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															try {
																if (passengerScreenMode == PassengerScreenMode.P_ASSIGNING) {

																	passengerScreenMode = PassengerScreenMode.P_INITIAL;
																	updateScreenForMode(passengerScreenMode);

																	new UserDebtDialog(HomeActivity.this, Data.userData, new UserDebtDialog.Callback() {
																		@Override
																		public void onDebtCleared(double userDebt) {
																			// After the debt is cleared, the default payment is
																			// reset and the ride state is reloaded.
																			MyApplication.getInstance().getWalletCore().setDefaultPaymentOption((Integer) null);
																			refreshRideState();
																		}
																	}).showUserDebtDialog(userDebt, message);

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

									// The customer note goes only with the first send after being
									// set.
									couponCode = "";
									updatePlacesList();

								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					// lastPollTime advances by the larger of the run time and the poll delay. With
					// a 5000 ms delay, a run taking 7000 ms adds 7000 and a run taking 1200 ms
					// adds 5000. This matches Timer fixed-rate catch-up after slow runs.
					long executeTime = System.currentTimeMillis() - executionStartTime;

					if (lastPollTime < 0) {
						lastPollTime = lastUpdateTime + executeTime;
					}
					if (lastPollTime > 0) {
						if (executeTime >= pollDelayMs) {
							lastPollTime = lastPollTime + executeTime;
						} else {
							lastPollTime = lastPollTime + pollDelayMs;
						}
					}

					Log.v("request_ride execution", "=" + (assigningDeadline - lastPollTime));

				}
			};

			// The first run starts immediately, then repeats every pollDelayMs on the Timer
			// thread.
			overlayTimer.scheduleAtFixedRate(pollTimerTask, 0, pollDelayMs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}

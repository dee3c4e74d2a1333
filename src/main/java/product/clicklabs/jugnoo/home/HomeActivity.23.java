package product.clicklabs.jugnoo.home;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dropyn.mobile.app.R;
import kotlinx.coroutines.CoroutineScope;
import org.json.JSONObject;
import product.clicklabs.jugnoo.Constants;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.NoDriverDialog;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.adapters.BadgesAdapter;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.directions.JungleApisImpl;
import product.clicklabs.jugnoo.home.dialogs.DriverCallDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverNotFoundDialog;
import product.clicklabs.jugnoo.home.dialogs.EditDropDialog;
import product.clicklabs.jugnoo.home.dialogs.RideConfirmationDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.newui.dialog.RewardsDialog;
import product.clicklabs.jugnoo.promotion.models.Promo;
import product.clicklabs.jugnoo.rentals.RentalStationAdapter;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.retrofit.model.FindADriverResponse;
import product.clicklabs.jugnoo.retrofit.model.SettleUserDebt;
import product.clicklabs.jugnoo.support.models.ShowPanelResponse;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.LatLngInterpolator;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.MapStateListener;
import product.clicklabs.jugnoo.utils.MarkerAnimation;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class HomeActivity extends RazorpayBaseActivity implements AppInterruptHandler,
        SearchListAdapter.SearchListActionsHandler, Constants, OnMapReadyCallback,
        View.OnClickListener, GACategory, GAAction, BidsPlacedAdapter.Callback, ScheduleRideFragment.InteractionListener,
        RideTypesAdapter.OnSelectedCallback,
        SaveLocationDialog.SaveLocationListener, RentalStationAdapter.RentalStationAdapterOnClickHandler,
        RewardsDialog.ScratchCardRevealedListener, CoroutineScope, RideConfirmationDialog.RideRequestConfirmListener,
        DriverNotFoundDialog.RideRequestConfirmListener, DriverCallDialog.CallDriverListener, EditDropDialog.Callback,
        BadgesAdapter.BadgesClickListener, SafetyInfoDialog.Callback {

    public TopBar topBar;
    public static SlidingBottomPanelV4 slidingBottomPanel;

    RelativeLayout promoLayout;
    RelativeLayout mapLayout;
    public MapStateListener mapStateListener;
    public View rootView;
    public GoogleMap googleMap;
    public boolean isLocationLocked;
    private float defaultZoom = 2.0f;
    private float defaultTilt = 0.0f;
    boolean isRideActive;
    public static PassengerScreenMode passengerScreenMode;
    MenuBar menuBar;
    TextView titleText;
    Marker driverMarker2;
    Polyline routePolyline;
    PolylineOptions routePolylineOptions;
    NoDriverDialog noDriverDialog;
    RelativeLayout scheduleLayout;
	private ProgressWheel progressWheel2;
	TextView arrowImage, etaText4, bidValueText;
	Button confirmButton3;
	ImageView favoriteIconView, imageCar, iconImageView;
	private RelativeLayout bottomLayout4;
	LinearLayout rideLayout, emptyLayout;
	boolean isFreeRoamAllowed;
	private Integer requestLevel, dropRegionId;
	private RelativeLayout dropLayout;
	TextView tvPickupText, destinationText2,
			addressText3, dropAddressText, pickupText;
	private TextView assigningTimerText, bidTimerText, etaLabel;

	private ImageView backIcon2, backButton2;
	Dialog dialogSafety;
	private boolean isDirectionsFetched;
	ScrollView scrollView;


	/**
	 * Handles a failed driver search. It picks the dialog from the level after requestLevelId. Any
	 * exception is only logged, so a failure here shows no dialog at all.
	 */
	void showNoDriversDialog(final Activity activity, final boolean noDriversNearby, String message, int requestLevelId) {
		try {
			resetFareValues(false);

			ArrayList<FindADriverResponse.RequestLevels> requestLevels = Data.rideData.getRequestLevels();
			int levelForGA = findRequestLevelIndex(requestLevelId, requestLevels);
			if (levelForGA != -1) {
				requestLevel = requestLevels.get(levelForGA).getLevel();
			} else {
				requestLevel = 0;
			}
			// Holds the list index returned by findRequestLevelIndex, not a level number, so it is
			// -1 when there is no next level.
			dropRegionId = levelForGA;

			// A next level of 1 or 2 gets its own dialog. Any other level, including 0 when there
			// is no next level, falls through to the generic message below.
			if(requestLevel == 1){
				showDriverNotFoundDialog();
			}
			else if(requestLevel == 2){
				showDriverCallDialog();
			} else {
				// Dismisses any earlier instance first, so two of these dialogs never stack.
				if (dialogSafety != null && dialogSafety.isShowing()) {
					dialogSafety.dismiss();
				}
				dialogSafety = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
				dialogSafety.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
				dialogSafety.setContentView(R.layout.dialog_custom_one_button);
				RelativeLayout rv = (RelativeLayout) dialogSafety.findViewById(R.id.rv);
				new ASSL(activity, rv, 1134, 720, Boolean.valueOf(true));
				dialogSafety.getWindow().getAttributes().dimAmount = 0.6f;
				dialogSafety.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				dialogSafety.setCancelable(true);
				dialogSafety.setCanceledOnTouchOutside(true);

				TextView textHead = (TextView) dialogSafety.findViewById(R.id.textHead);
				textHead.setTypeface(Fonts.regularFont(activity), Typeface.BOLD);
				textHead.setVisibility(View.GONE);
				TextView textMessage = (TextView) dialogSafety.findViewById(R.id.textMessage);
				textMessage.setTypeface(Fonts.regularFont(activity));
				textMessage.setMovementMethod(LinkMovementMethod.getInstance());
				textMessage.setMaxHeight((int) (800f * ASSL.scaleY()));
				if (noDriversNearby) {
					textMessage.setText(R.string.sorry_no_drivers_available_nearby);
				} else if ("".equalsIgnoreCase(message)) {
					textMessage.setText(R.string.sorry_all_drivers_busy);
				} else {
					textMessage.setText(message);
				}

				Button btnOk = (Button) dialogSafety.findViewById(R.id.btnOk);
				btnOk.setTypeface(Fonts.regularFont(activity), Typeface.BOLD);


				btnOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both the button and the backdrop clear the field, so the next call's
						// isShowing check does not see a dismissed dialog.
						if (HomeActivity.this.dialogSafety != null) {
							HomeActivity.this.dialogSafety.dismiss();
						}
						HomeActivity.this.dialogSafety = null;
					}
				});

				rv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (HomeActivity.this.dialogSafety != null) {
							HomeActivity.this.dialogSafety.dismiss();
						}
						HomeActivity.this.dialogSafety = null;
					}
				});

				// An empty listener on the inner card consumes taps, so they do not reach rv,
				// which dismisses.
				dialogSafety.findViewById(R.id.rl1).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

				// The selected coupon is cleared before the no-driver dialog appears.
				slidingBottomPanel.getRideOptionsFragment().setSelectedCoupon(null);


				// A single NoDriverDialog is reused, and it is only shown when it is not already
				// visible, which avoids adding it twice.
				if (noDriverDialog == null) {
					noDriverDialog = new NoDriverDialog();
				}
				if (!noDriverDialog.isVisible()) {
					noDriverDialog.show(getSupportFragmentManager(), NoDriverDialog.class.getSimpleName());
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Index of the next enabled request level after the given one, or -1 if there is none.
	 */
	private int findRequestLevelIndex(int requestLevelId, ArrayList<FindADriverResponse.RequestLevels> requestLevels) {
		Region region = slidingBottomPanel.getRideOptionsFragment().getSelectedRegion();
		if (region.getRideType() != 1 && region.getVehicleType() != 0 && Data.rideData.getDropLatLng() != null) {
			int nextIndex = -1;
			// Matches on getLevel(), not on position, and the first match wins. An unknown
			// requestLevelId leaves nextIndex at -1.
			for (int index = 0; index < requestLevels.size(); index++) {
				if (requestLevels.get(index).getLevel() == requestLevelId) {
					nextIndex = index + 1;
					break;
				}
			}
			// A match on the last entry has no successor, so it gives -1 as well.
			if (nextIndex > requestLevels.size() - 1 || !isFreeRoamAllowed) {
				nextIndex = -1;
			}
			// skip disabled levels
			if (nextIndex != -1 && requestLevels.get(nextIndex).getEnabled() == 0) {
				do {
					nextIndex++;
					if (nextIndex >= requestLevels.size()) {
						return -1;
					}
				} while (requestLevels.get(nextIndex).getEnabled() != 1);
			}
			return nextIndex;
		}
		return -1;
	}

	/**
	 * Does nothing when redirectIfSessionMissing reports true. Offline, network failure, a parse
	 * error or any flag other than RIDE_ENDED all lead to the retry dialog. That dialog calls this
	 * method again with the same promo.
	 */
	public void getRideSummary(final Activity activity, final String engagementId, final Promo promo) {
		if (!redirectIfSessionMissing(activity)) {
			if (MyApplication.getInstance().isOnline()) {
				Log.d("HomeActivityRental", "GetRideSummmary online");
				DialogPopup.showLoadingDialog(activity, activity.getResources().getString(R.string.loading));
				HashMap<String, String> params = new HashMap<>();
				params.put("access_token", Data.userData.accessToken);
				params.put("engagement_id", engagementId);
				params.put("show_ride_menu", "0");

				new HomeUtil().putDefaultParams(params);
				RestClient.getApiService().getRideSummary(params, new Callback<ShowPanelResponse>() {
					@Override
					public void success(ShowPanelResponse showPanelResponse, Response response) {
						String responseString = new String(((TypedByteArray) response.getBody()).getBytes());
						Log.i("Home Screen", "getRideSummary response = " + responseString);
						// The loading dialog is dismissed before parsing, so every later branch,
						// including the retry paths, leaves no spinner behind.
						DialogPopup.dismissLoadingDialog();
						try {
							JSONObject jsonObject = new JSONObject(responseString);
							// When handleTrivialApiErrors takes the response, nothing else happens
							// here and no retry is offered.
							if (!SplashNewActivity.handleTrivialApiErrors(activity, jsonObject)) {
								int flag = jsonObject.getInt("flag");
								if (ApiResponseFlags.RIDE_ENDED.getOrdinal() == flag) {
									// optInt keeps the current view type when the key is absent.
									// The inner catch keeps a failure here from stopping the
									// summary parsing below.
									try {
										int viewType = jsonObject.optInt("ride_end_good_feedback_view_type", Data.rideData.getFeedbackViewType());
										Data.rideData.setFeedbackViewType(viewType);
									} catch (Exception e) {
										e.printStackTrace();
									}
									JSONParser.parseRideSummaryData(activity, jsonObject);
									Data.userData.updateFromJson(jsonObject, false);
									MyApplication.getInstance().getAppDataHandler().update(jsonObject);
									// This step needs the fare structure to be set already,
									// because its fare factor feeds the end-ride data.
									Data.rideData.setEndRideData(JSONParser.parseEndRideData(jsonObject, engagementId, Data.rideData.getFareStructure().getFareFactor()));

									clearAppCache();

									if (jsonObject.has("feedback_info")) {
										JSONParser.parseFeedbackReasons(jsonObject.getJSONArray("feedback_info"));
									}

									// The mode is set before updateScreenForMode so the screen is
									// rebuilt for the ride-end state.
									HomeActivity.passengerScreenMode = PassengerScreenMode.P_RIDE_END;
									updateScreenForMode(passengerScreenMode);

									Utils.hideSoftKeyboard(activity, tvPickupText);
									Utils.hideSoftKeyboard(activity, destinationText2);
									Utils.hideSoftKeyboard(activity, dropAddressText);
									refreshRideState();

									// Runs last, after the screen has switched to ride end.
									showScratchCard(promo);
								} else {
									Log.d("HomeActivityRental", "GetRideSummmary Offline 1");
									showRetryDialog(activity, engagementId, activity.getString(R.string.connection_lost_please_try_again), promo);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.d("HomeActivityRental", "GetRideSummmary offline 2");
							showRetryDialog(activity, engagementId, activity.getString(R.string.connection_lost_please_try_again), promo);
						}
					}

					@Override
					public void failure(RetrofitError error) {
						Log.d("HomeActivityRental", "GetRideSummmary offline 3");
						Log.e("Home Screen", "getRideSummary error=" + error);
						DialogPopup.dismissLoadingDialog();

						showRetryDialog(activity, engagementId, activity.getString(R.string.connection_lost_please_try_again), promo);
					}
				});
			} else {
				showRetryDialog(activity, engagementId, activity.getString(R.string.connection_lost_desc), promo);
			}
		}
	}

	/**
	 * A null promo shows nothing. Otherwise the dialog is posted with a 10 ms delay, so it runs
	 * after the current callback has finished.
	 */
	private void showScratchCard(final Promo promo) {
		if (promo != null) {
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					RewardsDialog.newInstance(promo, true, true).show(getSupportFragmentManager(), "scratchDialog");
				}
			}, 10);
		}
	}

	/**
	 * Every tap retries the same engagement with the same promo, with no limit on attempts.
	 */
	public void showRetryDialog(final Activity activity, final String engagementId, String message, final Promo promo) {
		DialogPopup.alertPopupWithListener(activity, "", message, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getRideSummary(activity, engagementId, promo);
			}
		});
	}

	/**
	 * ASync for add Drop location from server
	 */
	public void addDropLocation(final Activity activity, final LatLng latLng,
								final ProgressWheel progressWheel, final boolean zoomMapToPath, final String address,
								int poolFareId) {
		// address must not be null, because equalsIgnoreCase is called on it. progressWheel is
		// hidden again on every path that ends this call.
		if (MyApplication.getInstance().isOnline()) {
			progressWheel.setVisibility(View.VISIBLE);
			HashMap<String, String> params = new HashMap<>();
			params.put("access_token", Data.userData.accessToken);
			params.put("session_id", Data.rideData.getSessionId());
			params.put("op_drop_latitude", "" + latLng.latitude);
			params.put("op_drop_longitude", "" + latLng.longitude);
			params.put("multiple_destinations", getMultiDestinationJson());
			// Any case of "Unnamed" is sent as an empty address, but the original string is still
			// stored in rideData on success.
			if (!address.equalsIgnoreCase("Unnamed")) {
				params.put("drop_location_address", address);
			} else {
				params.put("drop_location_address", "");
			}

			// The engagement id is only sent while in a ride. A pool fare id is only sent when it
			// is positive.
			if (PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
				params.put("engagement_id", Data.rideData.getEngagementId());
			}

			if (poolFareId > 0) {
				params.put("pool_fare_id", String.valueOf(poolFareId));
			}

			// the access token is kept out of the log
			HashMap<String, String> loggedParams = new HashMap<>(params);
			loggedParams.remove("access_token");
			Log.i("params", "=" + loggedParams);
			new HomeUtil().putDefaultParams(params);
			RestClient.getApiService().addDropLocation(params, new Callback<SettleUserDebt>() {
				@Override
				public void success(SettleUserDebt addDropLocationResponse, Response response) {
					String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
					Log.i("Home Screen", "addDropLocation response = " + responseStr);
					try {
						JSONObject jsonObject = new JSONObject(responseStr);
						String message = JSONParser.getServerMessage(jsonObject);
						if (!SplashNewActivity.handleTrivialApiErrors(activity, jsonObject)) {
							int flag = jsonObject.getInt("flag");

								// ACTION_FAILED and any unknown flag both show the server message.
								// Only ACTION_COMPLETE stores the drop.
								if (ApiResponseFlags.ACTION_FAILED.getOrdinal() == flag) {
									DialogPopup.alertPopup(activity, "", message);

								} else if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
									saveSearchLocation(1);
									Data.rideData.setDropLatLng(latLng);
									Data.rideData.setDropAddress(address);
									// While assigning, only the drop views are refreshed and no
									// route is drawn. In modes not listed here, the drop is stored
									// but no view changes.
									if (PassengerScreenMode.P_ASSIGNING == passengerScreenMode) {
										dismissPanel(false);
										refreshDropViews();
									}
									else if (PassengerScreenMode.P_VEHICLE == passengerScreenMode) {
										dismissPanel(true);
										updateDropAddressView();
										LatLng srcLatLng = Data.rideData.getPickupLatLng();
										if (PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
											srcLatLng = Data.rideData.getAssignedDriverInfo().latLng;
										}
										drawRoutePath(srcLatLng, zoomMapToPath, null);
									}
									else if (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
											|| PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
											|| PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {

											dismissPanel(true);
											updateDropAddressView();
											// Once a driver is assigned, the route starts from the
											// driver's position. Without a driver, no route is
											// drawn.
											if(Data.rideData.getAssignedDriverInfo() != null) {
												drawRoutePath(Data.rideData.getAssignedDriverInfo().latLng, zoomMapToPath, null);
											}
									}
								} else {
                                    DialogPopup.alertPopup(activity, "", message);
                                }
						}
					} catch (Exception exception) {
						exception.printStackTrace();
						DialogPopup.alertPopup(activity, "", activity.getString(R.string.connection_lost_please_try_again));
					}
					// This runs after the catch, so the wheel is hidden even when parsing fails or
					// handleTrivialApiErrors takes the response.
					progressWheel.setVisibility(View.GONE);
				}

				@Override
				public void failure(RetrofitError error) {
					Log.e("Home Screen", "addDropLocation error=" + error.toString());
					progressWheel.setVisibility(View.GONE);
					DialogPopup.alertPopup(activity, "", activity.getString(R.string.connection_lost_please_try_again));
				}
			});
		} else {
			DialogPopup.alertPopup(activity, "", activity.getString(R.string.connection_lost_desc));
			progressWheel.setVisibility(View.GONE);
		}
	}



	public void drawRoutePath(final LatLng routeStart, boolean animateCamera, List<LatLng> driverRepositioningPath) {
		try {
		// The directions call blocks on the network, so it runs on a new thread. Map changes are
		// posted back with runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<LatLng> routePoints = null;
					if (MyApplication.getInstance().isOnline()) {
						// A route is only fetched when online, with a drop location, a non-null
						// start and an active ride. Otherwise routePoints stays null.
						if (Data.rideData.getDropLatLng() != null && routeStart != null
								&& isInRide()) {
							JungleApisImpl.DirectionsResult result = null;
							// When extra destinations are set, they are passed as waypoints
							// between the start and the drop.
							if(!Data.rideData.getMultiDestinations().isEmpty()){
								result = JungleApisImpl.instance.getDirectionsWithWaypoints(
										routeStart, Data.rideData.getDropLatLng(),
										getMultiDestLatLngs(), "c_dr2d", false, false);
							} else {

								result = JungleApisImpl.instance.getDirections(
										routeStart, Data.rideData.getDropLatLng(),
										"metric", "c_dr2d", false, false);
							}
							if(result != null){
								routePoints = result.getLatLngs();
								// This is set for any non-null result, even one with no points.
								isDirectionsFetched = true;
								if(routePoints.size() > 0) {
									final List<LatLng> fetchedRoutePoints = routePoints;
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {

												// The ride is checked again because it may have
												// ended while the directions were being fetched.
												if (isInRide()) {
													routePolylineOptions = new PolylineOptions();
													routePolylineOptions.width(5 * ASSL.scaleX()).color(
															ContextCompat.getColor(HomeActivity.this, R.color.google_path_polyline_color)).geodesic(true).zIndex(defaultTilt);

													// The last point of the driver's path is added
													// first, so the route starts where the animated
													// marker will stop.
													if (driverRepositioningPath != null && driverRepositioningPath.size() > 1) {
														routePolylineOptions.add(driverRepositioningPath.get(driverRepositioningPath.size() - 1));
													}

													for (int z = 0; z < fetchedRoutePoints.size(); z++) {
														LatLng point = fetchedRoutePoints.get(z);
														routePolylineOptions.add(point);
													}

													// The old polyline is removed before the new one is
													// added, so only one route is drawn at a time.
													if (routePolyline != null) {
														routePolyline.remove();
													}

													if (getResources().getBoolean(R.bool.show_path_anim)) {
														animateRoutePath(fetchedRoutePoints, routePolylineOptions);
													} else {
														routePolyline = googleMap.addPolyline(routePolylineOptions);
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}

										}
									});
								}
							}
						}
					}

					final List<LatLng> finalRoutePoints = routePoints;
					// Always posted, even offline or without a route. It is queued after the
					// polyline runnable above, so it runs second.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// A path of at least two points animates the marker along it.
								// Anything shorter only adjusts the camera.
								if (driverMarker2 != null && driverRepositioningPath != null && driverRepositioningPath.size() > 1) {
									// Colour 0 is fully transparent. Without a drop location, the
									// path colour passed to the animation is invisible.
									int pathColor = 0;
									if(Data.rideData.getDropLatLng() != null){
										pathColor = getResources().getColor(R.color.google_path_polyline_color);
									}
									MarkerAnimation.stopAnimations();

									// The covered path is drawn only when the preference equals
									// exactly 1.
									boolean showCoveredPath = Prefs.with(HomeActivity.this)
											.getInt("show_ride_covered_path", 0) == 1;


									MarkerAnimation.animateMarkerOnPath(driverMarker2, driverRepositioningPath, new LatLngInterpolator.LinearFixed(), showCoveredPath, googleMap,
											Color.RED, pathColor, 5 * ASSL.scaleX(), getMarkerAnimCallback(), false, getDriverMarkerAnimDuration());
								} else {
									MarkerAnimation.clearPolylines();
									if (animateCamera) {
										List<LatLng> latLngs = new ArrayList<>();
										if(driverRepositioningPath != null) {
											latLngs.addAll(driverRepositioningPath);
										}
										if(finalRoutePoints != null) {
											latLngs.addAll(finalRoutePoints);
										}
										// The camera bounds cover both the driver path and the
										// route. This requires an assigned driver; without one,
										// the exception is caught and logged.
										animateCameraToBounds(Data.rideData.getAssignedDriverInfo().latLng, latLngs, 0);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

package product.clicklabs.jugnoo.home;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import dropyn.mobile.app.R;

import kotlinx.coroutines.CoroutineScope;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import product.clicklabs.jugnoo.Constants;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.adapters.BadgesAdapter;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.RidePath;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.fragments.PlaceSearchListInitialFragment;
import product.clicklabs.jugnoo.home.dialogs.DriverCallDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverNotFoundDialog;
import product.clicklabs.jugnoo.home.dialogs.EditDropDialog;
import product.clicklabs.jugnoo.home.dialogs.RideConfirmationDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.newui.dialog.RewardsDialog;
import product.clicklabs.jugnoo.rentals.RentalStationAdapter;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.CustomMapMarkerCreator;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.MapUtils;
import product.clicklabs.jugnoo.utils.MarkerAnimation;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.Utils;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class HomeActivity extends RazorpayBaseActivity implements AppInterruptHandler,
		SearchListAdapter.SearchListActionsHandler, Constants, OnMapReadyCallback, View.OnClickListener, GACategory, GAAction, BidsPlacedAdapter.Callback, ScheduleRideFragment.InteractionListener, RideTypesAdapter.OnSelectedCallback, SaveLocationDialog.SaveLocationListener, RentalStationAdapter.RentalStationAdapterOnClickHandler, RewardsDialog.ScratchCardRevealedListener, CoroutineScope, RideConfirmationDialog.RideRequestConfirmListener, DriverNotFoundDialog.RideRequestConfirmListener, DriverCallDialog.CallDriverListener, EditDropDialog.Callback, BadgesAdapter.BadgesClickListener, SafetyInfoDialog.Callback {

	/**
	 * Static, so the value outlives a single activity instance.
	 */
	public static SlidingBottomPanelV4 slidingBottomPanel;
	public static PassengerScreenMode passengerScreenMode;
	LinearLayout rideSummaryLayout;
	private CardView offerCard;
	RelativeLayout contentLayout;
	RelativeLayout headerLayout;
	TextView headerTitleText;
	LinearLayout paymentLayout;
	Marker driverMarker2;
	TextView fareTextView;
	TextView distanceTextView;
	Button confirmButton2;
	LinearLayout bottomActionLayout;
	Button requestButton;
	TextView driverNameText;
	LinearLayout driverDetailsLayout;
	TextView vehicleNumberText;
	EditText searchEditText;
	boolean hasPendingUpdate;
	private TextView remarksText;
	TextView driverRatingText;
	TextView etaTextView;
	TextView pickupTimeText;
	TextView couponText;
	TextView surgeText;
	RelativeLayout driverInfoLayout;
	RelativeLayout fareInfoLayout;
	RelativeLayout couponLayout;
	RecyclerView rideTypeRecyclerView;
	RelativeLayout endRideLayout;
	private TextView rideStatusText;
	Button cancelRideButton;
	TextView titleText;
	Button callDriverButton;
	Button shareRideButton;
	Timer driverLocationTimer;
	ImageView driverImage;
	private TextView noteText;
	TimerTask driverLocationTask;
	RelativeLayout searchLayout;
	RelativeLayout bottomInfoLayout2;
	private TextView cancelText3;
	public boolean hasActiveRide;
	private RelativeLayout bottomLayout3;
	public boolean confirmationPending;
	public boolean isRideLocked;
	Timer infoTimer;
	TextView destinationLabel;
	TimerTask jobTimerTask;
	RelativeLayout mapContainerLayout;
	TextView destinationText2;
	private BottomSheetBehavior secondBottomSheetBehavior;
	ImageView vehicleImage;
	private LatLng lastLatLng;
	private LinearLayout initialSheetContainer;
	private ProgressWheel progressWheel;
	private Polyline routePolyline2;
	MenuBar menuBar;
	private PolylineOptions routeOptions;
	public TopBar topBar;
	private ImageView favoriteButton;
	RelativeLayout rootLayout;
	private TextView tipText;
	public RelativeLayout bottomPanelLayout;
	ImageView paymentImage;
	private TextView bidAmountText;
	public GoogleMap googleMap;
	TextView paymentText;
	private TextView scheduleText;
	RelativeLayout paymentOptionLayout;
	private TextView offerText;
	ScrollView scrollView;
	private boolean isPanelShown;
	private float defaultZoom = 2.0f;
	ArrayList<PolylineOptions> polylineOptionsList;
	boolean pickupConfirmed;
	boolean dropConfirmed;
	private ArrayList<Marker> driverMarkers;
	private ArrayList<MarkerOptions> markerOptions;
	boolean isFreeRoamAllowed;
	private boolean cameraLocked;
	private StreamClient streamClient;
	private StreamClient.LocationStreamCallback locationStreamCallback;
	private boolean isDirectionsFetched;
	PlaceSearchListInitialFragment initialSearchFragment;

	private void updateTipLabel() {
		// The label is shown only for a tip above 0 and hidden when autoData is null.
		if (Data.autoData != null && Data.autoData.getTipAmount() > 0) {
			tipText.setVisibility(View.VISIBLE);
			tipText.setText(getString(R.string.label_tip_added, Utils.formatCurrencyAmount(Data.autoData.getCurrency(), Data.autoData.getTipAmount())));
		} else {
			tipText.setVisibility(View.GONE);
		}
	}

	private void showRideConfirmDialog() {
		resetFareValues(true);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The same class-name tag is used when showing below, so this finds an instance left by an
		// earlier call.
		Fragment prev = getSupportFragmentManager().findFragmentByTag(RideConfirmationDialog.class.getSimpleName());
		if (prev != null) {
			ft.d(prev);
		}
		// Adding to the back stack lets Back dismiss the dialog through the fragment manager.
		ft.addToBackStack((String) null);
		RideConfirmationDialog rideConfirmationDialog = RideConfirmationDialog.newInstance(buildRideRequest(isRequestLevelSelected()));
		rideConfirmationDialog.show(ft, RideConfirmationDialog.class.getSimpleName());
	}

	private void adjustPanelHeight() {
		try {
			if (bottomActionLayout == null || googleMap == null) {
				return;
			}

			bottomActionLayout.post(new Runnable() {
				@Override
				public void run() {
					// Padding is the panel's measured height less 125 scaled px. For example, a
					// height of 400 at scale 1 gives 275. post() delays this until layout so the
					// measured height is not 0.
					setMapPadding((float) (bottomActionLayout.getMeasuredHeight() - (int) (ASSL.scale() * 125f)), true);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refreshViews() {
		try {
			removePendingCallback();
			cancelDriverLocationTimers();

			cancelPollingTimers();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateMyLocationButton() {
		if (PassengerScreenMode.P_INITIAL != passengerScreenMode) {
			return;
		}
		// The button is used only in P_INITIAL and is kept hidden whenever bottomInfoLayout2 is
		// visible.
		if (bottomInfoLayout2.getVisibility() != View.GONE) {
			confirmButton2.setVisibility(View.GONE);
			return;
		}

		try {
			LatLng pickupLatLng = getCurrentLatLng();

			// Shown when the camera has moved more than 50 m away from the current location
			if ("".equalsIgnoreCase(Data.autoData.getDropAddress()) || bottomLayout3.getVisibility() == View.GONE) {
				if (MapUtils.distance(pickupLatLng, googleMap.getCameraPosition().target) > 50.0) {
					confirmButton2.setVisibility(View.VISIBLE);
				} else {
					confirmButton2.setVisibility(View.GONE);
				}
			} else {
				confirmButton2.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			// If location or camera lookup throws, the button is shown under the same condition
			// that would otherwise check the 50 m distance.
			if ("".equalsIgnoreCase(Data.autoData.getDropAddress()) || bottomLayout3.getVisibility() == View.GONE) {
				confirmButton2.setVisibility(View.VISIBLE);
			}
		}
	}

	private void centerOnPendingLocation() {
		try {
			// The camera move waits 500 ms and rechecks googleMap at that point. hasPendingUpdate
			// is cleared only when the runnable runs.
			if (PassengerScreenMode.P_INITIAL == passengerScreenMode && Data.deepLinkPickup == 1) {
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (googleMap != null) {
							fitCameraToDrivers(new LatLng(Data.deepLinkPickupLatitude, Data.deepLinkPickupLongitude));
						}
						hasPendingUpdate = false;
					}
				}, 500L);

			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}


		// The pickup flag is reset in every mode and on failure, so a deep-link pickup is acted on
		// at most once.
		Data.deepLinkPickup = -1;
	}

	private void handleNoDriverFound() {
		String json = Prefs.with(this).getString("no_driver_found_help", "");
		if (json != null && !json.isEmpty()) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				showOrderStatus(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The stored value is cleared even when parsing failed, so a bad value is not retried
			// on the next call.
			Prefs.with(this).save("no_driver_found_help", "");
		}
	}

	private void handleDeepLink() {
		// The delivery index has to be set before handlePendingDeepLink runs so that the handler
		// picks it up.
		if (Data.userData != null
				&& Data.userData.isDeliveryEnabled()
				&& !Prefs.with(this).getString("sp_client_id_via_deep_link", "").equalsIgnoreCase("")) {
			Data.deepLinkIndex = AppLinkIndex.DELIVERY_CUSTOMER_PAGE.getOrdinal();
		}
		DeepLinkAction.handlePendingDeepLink(this, getMapCenterLatLng());
		centerOnPendingLocation();

	}

	public void clearRoute() {
		// The field is nulled after removal, so a repeated call skips remove().
		routeOptions = null;
		if (routePolyline2 != null) {
			routePolyline2.remove();
		}
		routePolyline2 = null;
	}

	public void clearMarkers() {
		try {
			// A null list throws here and is caught, which also skips the steps after it.
			markerOptions.clear();
			for (Marker marker : driverMarkers) {
				marker.remove();
			}

			driverMarkers.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void resetPaymentOption() {
		try {
			if (Data.autoData != null) {
				// A Razorpay choice while Razorpay is disabled falls back to cash. Nothing changes
				// when autoData is null.
				if (Data.autoData.getPaymentOption() == PaymentOption.RAZOR_PAY.getOrdinal() && !Data.autoData.isRazorpayEnabled()) {
					Data.autoData.setPaymentOption(PaymentOption.CASH.getOrdinal());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void initInitialSheet() {
		// The sheet is set up only on the first call. Later calls only re-run the search
		// fragment's onResume, and only if it is attached.
		if (initialSheetContainer == null && secondBottomSheetBehavior == null) {
			findViewById(R.id.actionbar_initalInputBottomsheet);

			initialSheetContainer = findViewById(R.id.inital_search_bottom_sheet_container);
			secondBottomSheetBehavior = BottomSheetBehavior.from(initialSheetContainer);
			secondBottomSheetBehavior.b(false);

			confirmButton2 = findViewById(R.id.initialMyLocationBtns);
			confirmButton2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onMyLocationClicked();
				}
			});

			secondBottomSheetBehavior.c(300);
			secondBottomSheetBehavior.c(new BottomSheetBehavior.BottomSheetCallback() {
				@Override
				public void onStateChanged(@NonNull View bottomSheet, int newState) {
				}

				@Override
				public void onSlide(@NonNull View bottomSheet, float slideOffset) {
				}
			});
			// Collapsing and showing the places container are posted so they run after the
			// container has been laid out.
			initialSheetContainer.post(new Runnable() {
				@Override
				public void run() {
					secondBottomSheetBehavior.e(BottomSheetBehavior.STATE_COLLAPSED);

					showBottomPlacesContainer();

				}
			});
		} else {
			if (initialSearchFragment != null && initialSearchFragment.isAdded()) {
				initialSearchFragment.onResume();
			}

		}
	}

	public void updateFavoriteIcon() {
		favoriteButton.setVisibility(getPickupDropLikeVisibility());
		// The tag records the liked state alongside the icon. Lookup runs only when the button is
		// visible and a pickup location exists.
		if (favoriteButton.getVisibility() == View.VISIBLE && Data.autoData != null && Data.autoData.getPickupLatLng() != null) {
			SearchResult savedAddress = HomeUtil.getSavedAddressAt(this, Data.autoData.getPickupLatLng(), false);
			if (savedAddress != null) {
				favoriteButton.setImageResource(R.drawable.ic_heart_filled);
				favoriteButton.setTag("liked");
			} else {
				favoriteButton.setImageResource(R.drawable.ic_heart);
				favoriteButton.setTag("");
			}
		}

	}

	public void updateAddressLabels() {
		// Labels change only in free roam. A saved address's display name is preferred over the
		// raw address text.
		if (isFreeRoam()) {
			if (Data.autoData.getDropLatLng() != null && !TextUtils.isEmpty(Data.autoData.getAddressFor(Data.autoData.getDropLatLng()))) {
				SearchResult savedAddress = HomeUtil.getSavedAddressAt(this, Data.autoData.getDropLatLng(), true);
				if (savedAddress == null) {
					destinationText2.setText(Data.autoData.getAddressFor(Data.autoData.getDropLatLng()));
				} else {
					destinationText2.setText(savedAddress.getDisplayName(this));
				}
			}

			if (Data.autoData.getPickupLatLng() != null && !TextUtils.isEmpty(Data.autoData.getPickupAddress())) {
				SearchResult savedAddress = HomeUtil.getSavedAddressAt(this, Data.autoData.getPickupLatLng(), true);
				if (savedAddress == null) {
					destinationLabel.setText(Data.autoData.getPickupAddress());
				} else {
					destinationLabel.setText(savedAddress.getDisplayName(this));
				}
			}
		}
	}

	/**
	 * Three layouts. With no driver shown, free roam on and no ride, confirmation or lock, the top
	 * bar turns transparent and content starts at the top edge. After P_INITIAL and P_VEHICLE, or
	 * during an active ride, the bar is opaque and content drops by 96 scaled px. Otherwise the
	 * bar is hidden and the side menu is enabled only in P_INITIAL.
	 */
	public synchronized void updateLayoutForMode() {
		RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();

		// Reads Data.autoData with no null check, so autoData must be set before this runs.
		if (((passengerScreenMode == PassengerScreenMode.P_INITIAL && rideTypeRecyclerView.getVisibility() == View.GONE && remarksText.getVisibility() == View.GONE)
				|| (passengerScreenMode == PassengerScreenMode.P_ASSIGNING && bottomPanelLayout.getVisibility() == View.GONE))
				&& (Data.autoData.getDriverInfos() == null || Data.autoData.getDriverInfos().size() == 0) && isFreeRoamAllowed
				&& !confirmationPending && !hasActiveRide && !isRideLocked) {
			topBar.topBarLayout.setBackground(ContextCompat.getDrawable(this, R.color.transparent));
			topBar.topShadow.setBackground(ContextCompat.getDrawable(this, R.color.transparent));
			topBar.topBarSeparator.setVisibility(View.GONE);
			contentLayoutParams.topMargin = 0;
		} else if ((passengerScreenMode != PassengerScreenMode.P_INITIAL
				&& passengerScreenMode != PassengerScreenMode.P_VEHICLE)
				|| hasActiveRide) {
			setSideMenuVisible(false);
			topBar.topBarLayout.setVisibility(View.VISIBLE);
			topBar.topBarLayout.setBackground(ContextCompat.getDrawable(this, R.color.white));
			topBar.topShadow.setBackground(ContextCompat.getDrawable(this, R.drawable.shadow_down));

			topBar.topBarSeparator.setVisibility(View.VISIBLE);
			contentLayoutParams.topMargin = (int) (ASSL.scale() * 96f);
		} else {
			topBar.topBarLayout.setVisibility(View.GONE);
			contentLayoutParams.topMargin = 0;
			if (passengerScreenMode == PassengerScreenMode.P_INITIAL) {
				setSideMenuVisible(true);
			} else {
				setSideMenuVisible(false);
			}
		}
		contentLayout.setLayoutParams(contentLayoutParams);
	}

	public void refreshRideState() {
		// Any exception stops the remaining steps. A failure in persistRideData, for example,
		// leaves the payment UI, cancel text and panel stale.
		try {
			menuBar.refresh();
			persistRideData();
			updatePaymentOptionUi();
			cancelText3.setText(Data.autoData.getCancelText());
			slidingBottomPanel.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateStopsLabel() {
		// getStops() must not return null. Three stops render as "3 stops to".
		if (!Data.autoData.getStops().isEmpty()) {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(Data.autoData.getStops().size() + " " + getString(R.string.stops_to));
		} else {
			titleText.setVisibility(View.GONE);
		}
	}

	public boolean isSurgeIconEnabled() {
		// Defaults to 1, so the icon shows unless the pref holds some other value.
		return Prefs.with(this).getInt("customer_show_surge_icon", 1) == 1;
	}

	public void startDriverTracking() {
		cancelDriverLocationTimers();
		// Pref value 1, the default, tracks the driver over the stream. Any other value falls back
		// to timer polling.
		if (Prefs.with(HomeActivity.this).getInt("driver_tracking_using_stream_enabled", 1) == 1) {
			if (MyApplication.getInstance().isOnline() && isAwaitingDriver()) {
				streamClient.start(getRequestParams(), locationStreamCallback);
			} else {
				streamClient.stop();
				// The alert appears only when a driver is awaited but the device is offline.
				// Tapping retry re-runs this whole method.
				if (isAwaitingDriver() && !MyApplication.getInstance().isOnline()) {
					DialogPopup.alertPopupWithListener(HomeActivity.this, "", getString(R.string.no_internet_connection),
							getString(R.string.tap_to_retry), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									startDriverTracking();
								}
							}, false);
				}
			}
		} else {
			driverLocationTimer = new Timer();
			driverLocationTask = new TimerTask() {
				@Override
				public void run() {

					try {
						// The fetch runs only in P_REQUEST_FINAL or P_DRIVER_ARRIVED, only while
						// online, and only once user, assigned driver and drop location all exist.
						// The call is synchronous on the timer thread.
						if (MyApplication.getInstance().isOnline()
								&& (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode ||
								PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode)
								&& Data.userData != null
								&& Data.autoData.getAssignedDriver() != null
								&& Data.autoData.getDropLatLng() != null) {
							long startTime = System.currentTimeMillis();
							Response response = RestClient.getApiService().getDriverLocation(getRequestParams());
							String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
							consumeDriverLocationUpdates(responseStr);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}


				}
			};
			// Polling starts 5000 ms after this call and repeats at the pref interval, 30000 ms by
			// default. A zero or negative value makes Timer throw here.
			driverLocationTimer.scheduleAtFixedRate(driverLocationTask, 5000L,
					Prefs.with(HomeActivity.this).getInt("customer_fetch_driver_location_interval", 30000));
		}
	}

	public void startRidePathTracking() {
		cancelPollingTimers();
		try {
			infoTimer = new Timer();
			jobTimerTask = new TimerTask() {
				@Override
				public void run() {
					try {
						HashMap<String, String> requestParams = new HashMap<>();
						// The local database supplies the highest ride-path id already stored.
						// This id is sent on every poll.
						requestParams.put("last_sent_max_id", "" + MyApplication.getInstance().getDatabase().getLastRidePathId());
						requestParams.put("engagement_id", Data.autoData.getEngagementId());
						requestParams.put("access_token", Data.userData.accessToken);
						HomeUtil homeUtil = new HomeUtil();
						homeUtil.putDefaultParams(requestParams);

						Response response = RestClient.getApiService().getRidePath(requestParams);
						String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());

						try {
							final JSONObject jObj = new JSONObject(responseStr);
							// getInt throws if "flag" is missing. The outer catch then handles it
							// and nothing is drawn for this poll.
							final int flag = jObj.getInt("flag");

							// The poll runs on the Timer's background thread. All map and marker
							// work is therefore moved onto the UI thread here.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										if (ApiResponseFlags.RIDE_PATH_INFO_SUCCESS.getOrdinal() == flag) {
											ArrayList<RidePath> ridePathList = new ArrayList<>();
											LatLng lastPoint = null;
											JSONArray jSonArray = jObj.getJSONArray("locations");
											List<LatLng> points = new ArrayList<>();
											// The segments are joined into one line: the first
											// segment's source, then every destination. For A→B,
											// B→C, C→D this gives [A, B, C, D].
											for (int i = 0; i < jSonArray.length(); i++) {
												JSONObject obj = jSonArray.getJSONObject(i);
												RidePath ridePath = new RidePath(obj.getLong("id"),
														obj.getDouble("source_latitude"), obj.getDouble("source_longitude"),
														obj.getDouble("destination_latitude"), obj.getDouble("destination_longitude"));
												ridePathList.add(ridePath);
												lastPoint = new LatLng(ridePath.destinationLatitude, ridePath.destinationLongitude);
												if (points.size() == 0) {
													points.add(new LatLng(ridePath.sourceLatitude, ridePath.sourceLongitude));
												}
												points.add(lastPoint);
											}

											// An empty "locations" array leaves lastPoint null and
											// points empty. The path is then drawn only if
											// directions were not fetched, and the driver position
											// stays as it was.
											if (lastPoint != null) {
												Data.autoData.getAssignedDriver().latLng = lastPoint;
												drawRoutePath(Data.autoData.getAssignedDriver().latLng, cameraLocked, points);
											} else {
												if (!isDirectionsFetched) {
													drawRoutePath(Data.autoData.getAssignedDriver().latLng, cameraLocked, points);
												}
											}


											try {
												// Storing the new segments moves up the id that the
												// next poll sends as last_sent_max_id, so each poll
												// asks only for points newer than those already
												// stored.
												MyApplication.getInstance().getDatabase().insertRidePaths(ridePathList);
												polylineOptionsList = null;
												redrawPolylines();
											} catch (Exception e) {
												e.printStackTrace();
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
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			clearPolylines();
			// The driver marker is created only once per ride. A last known lastLatLng, if any,
			// replaces the assigned driver's position before the marker is placed.
			if (driverMarker2 == null) {

				if (lastLatLng != null) {
					Data.autoData.getAssignedDriver().latLng = lastLatLng;
				}
				driverMarker2 = createDriverMarker(Data.autoData.getAssignedDriver());
				// A pref value of 0 hides the driver by giving the marker a transparent icon. The
				// marker still exists, so later updates can still move it.
				if (Prefs.with(this).getInt("show_driver_marker_in_ride", 1) == 0) {
					driverMarker2.setIcon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createMarkerBitmap(this,
							R.drawable.ic_marker_transparent)));
				}

				// Rotation is seeded only while the marker is unrotated. A nonzero stored
				// "driver_bearing" wins over the driver's own bearing.
				if (driverMarker2.getRotation() == 0.0f) {
					if (Utils.compareFloat(Prefs.with(this).getFloat("driver_bearing", 0.0f), 0.0f) != 0) {
						driverMarker2.setRotation(Prefs.with(this).getFloat("driver_bearing", 0.0f));
					} else {
						driverMarker2.setRotation((float) (Data.autoData.getAssignedDriver().getBearing()));
					}
				}
			}
			MarkerAnimation.clearMarkerAnimations();


			// The first poll runs after 100 ms and then at the pref interval, 30000 ms by default.
			// Timer rejects a zero or negative period, and the catch below swallows that.
			infoTimer.scheduleAtFixedRate(jobTimerTask, 100L, Prefs.with(this).getInt("customer_fetch_inride_path_interval", 30000));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

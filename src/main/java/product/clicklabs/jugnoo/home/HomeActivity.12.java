package product.clicklabs.jugnoo.home;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.analytics.GAUtils;
import com.mimevo.datastructure.FuguCustomActionModel;
import com.mimevo.home.FreshActivity;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import io.branch.referral.Branch;

import kotlinx.coroutines.CoroutineScope;
import product.clicklabs.jugnoo.Constants;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.DeleteCacheIntentService;
import product.clicklabs.jugnoo.GCMIntentService;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.adapters.BadgesAdapter;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;
import product.clicklabs.jugnoo.datastructure.DriverInfo;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.ProductType;
import product.clicklabs.jugnoo.datastructure.UserMode;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
import product.clicklabs.jugnoo.home.adapters.MenuAdapter;
import product.clicklabs.jugnoo.home.dialogs.DriverCallDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverNotFoundDialog;
import product.clicklabs.jugnoo.home.dialogs.EditDropDialog;
import product.clicklabs.jugnoo.home.dialogs.PushDialog;
import product.clicklabs.jugnoo.home.dialogs.RideConfirmationDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.RideTypeValue;
import product.clicklabs.jugnoo.newui.dialog.RewardsDialog;
import product.clicklabs.jugnoo.rentals.RentalStationAdapter;
import product.clicklabs.jugnoo.room.database.SearchLocationDB;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.CustomInfoWindow;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.FacebookLoginHelper;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.MapStateListener;
import product.clicklabs.jugnoo.utils.MapUtils;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.TouchableMapFragment;
import product.clicklabs.jugnoo.utils.Utils;

/**
 * Home screen that hosts the map and drives the passenger ride flow; ride state lives in statics
 * such as passengerScreenMode and Data.autoData, so it outlives any single instance of this
 * activity.
 */
public class HomeActivity extends RazorpayBaseActivity implements AppInterruptHandler,
		SearchListAdapter.SearchListActionsHandler,
		Constants, OnMapReadyCallback, View.OnClickListener, GACategory, GAAction, BidsPlacedAdapter.Callback,
		ScheduleRideFragment.InteractionListener, RideTypesAdapter.OnSelectedCallback, SaveLocationDialog.SaveLocationListener,
		RentalStationAdapter.RentalStationAdapterOnClickHandler, RewardsDialog.ScratchCardRevealedListener,
		CoroutineScope, RideConfirmationDialog.RideRequestConfirmListener, DriverNotFoundDialog.RideRequestConfirmListener,
		DriverCallDialog.CallDriverListener, EditDropDialog.Callback, BadgesAdapter.BadgesClickListener, SafetyInfoDialog.Callback {



	public DrawerLayout drawerLayout;


	public static UserMode userMode;
	public static PassengerScreenMode passengerScreenMode;
	public static AppInterruptHandler interruptHandler;


	public static SlidingBottomPanelV4 slidingBottomPanel;
	public View rootView;




	MenuBar menuBar;
	public TopBar topBar;


	public ASSL assl;

	TouchableMapFragment mapFragment;
	public GoogleMap googleMap;

	public MapStateListener mapStateListener;

	public Gson gson;

    ImageView markerImage;
    RelativeLayout bottomLayout;
    RelativeLayout pickupLayout;
    TextView pickupAddressText;
	Button confirmButton4;
    RelativeLayout bannerLayout;

	TextView feedbackText;

	Button confirmButton3;

	Button confirmButton2;

	RelativeLayout confirmLayout;
	Button cancelButton2;

	RelativeLayout searchLayout2;

	RelativeLayout bidTimerLayout;

	private Button cancelButton5;

	RelativeLayout assigningBiddingLayout;

	TextView addressText;

	TextView addressText3;

	TextView destText;


	ImageView arrowImage;
	boolean autoCenter;


	LinearLayout rideLayout;

	Button callButton;

	TextView askForFeedbackText;

	Marker pickupMarker, dropMarker;

	private Button actionButton;
	private Button requestButton;

	private boolean intentLocationChanged;

	private boolean cameraLocked;


	private float lastBearing;
	private TextView amountText2;
	private TextView titleText;

	private int countdownSeconds;
	View.OnClickListener clickListener;
	boolean isFreeRoamAllowed;
	boolean hasPendingChange;
	boolean dropPending;
	PushDialog pushDialog;
	private PokestopHelper pokestopHelper;

	private int currentRideServiceTypeId;


	private float defaultTilt = 0;
	private SearchLocationDB searchLocationDb;

	private HomeUtil homeUtil;


    private HomeUtil.SavedAddressState savedAddressState;

    DiscreteScrollView badgesScrollView;

    private boolean isMapReady;

    private Runnable delayedRunnable;

    private BroadcastReceiver broadcastReceiver;


	/**
	 * All cleanup shares one try, so a throw in an early step skips the later ones, including
	 * closing the search database; super.onDestroy runs in its own try so it is always reached.
	 */
	@Override
	public void onDestroy() {
		try {
			getHandler().removeCallbacks(delayedRunnable);
			startService(new Intent(this, DeleteCacheIntentService.class));
			GCMIntentService.clearNotifications(HomeActivity.this);
			ASSL.releaseViews(drawerLayout);
			removePendingCallback();
			// The static handler is cleared so it no longer holds this destroyed activity.
			interruptHandler = null;
			FacebookLoginHelper.release();

			LocalBroadcastManager.getInstance(HomeActivity.this).unregisterReceiver(broadcastReceiver);

			System.gc();

			searchLocationDb.closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		if (this.googleMap != null) {
			//set google map colour scheme
			this.googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(HomeActivity.this, dropyn.mobile.app.R.raw.map_style_json));
			// Zoom and tilt gestures are off; camera changes come from code, and the zoom
			// thresholds below depend on that.
			this.googleMap.getUiSettings().setZoomGesturesEnabled(false);
			this.googleMap.getUiSettings().setZoomControlsEnabled(false);
			updateMyLocationEnabled();
			this.googleMap.getUiSettings().setTiltGesturesEnabled(false);
			this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			// Traffic for google maps
			if(Prefs.with(this).getInt("customer_google_traffic_enabled", 0) == 1){
				this.googleMap.setTrafficEnabled(true);
			}
			try {
				//if received request for location change
                if(getIntent().hasExtra("latitude") && getIntent().hasExtra("longitude")){
                    double latitude = getIntent().getDoubleExtra("latitude", Data.latitude);
                    double longitude = getIntent().getDoubleExtra("longitude", Data.longitude);
                    LatLng receivedLatLng = new LatLng(latitude,longitude);
                    // accept change if new change received
                    if(MapUtils.distance(new LatLng(Data.latitude, Data.longitude), receivedLatLng) > 200.0){
                        Data.latitude = latitude;
                        Data.longitude = longitude;
						Log.e("pickuplogging","onMapReady"+ Data.autoData.getRidePickupLatLng());
                        autoCenter = true;
                        intentLocationChanged = true;
                    }
                }
				LatLng myLatLng = null;
				// Exactly 0.0 for both coordinates is treated as having no fix, like an
				// unavailable location on the initial screen; the map falls back to the default
				// point at zoom 5 and that point overwrites the pickup.
				if ((PassengerScreenMode.P_INITIAL == passengerScreenMode && Data.locationUnavailable) ||
                            (Utils.compareDouble(Data.latitude, 0.0) == 0 &&
                                    Utils.compareDouble(Data.longitude, 0.0) == 0)) {
						myLatLng = Data.getDefaultLatLng();
						this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 5.0F));
						showServiceUnavailable();
						Data.autoData.setPickupLatLng(myLatLng);

				} else {
						myLatLng = new LatLng(Data.latitude, Data.longitude);
						this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 16.0F));
						// Only fills an empty pickup, so a pickup already set for a ride is kept.
						if(Data.autoData.getPickupLatLng() == null) {
							Data.autoData.setPickupLatLng(myLatLng);
						}
				}
				Log.e("getAddressAsync", "onMapReady");
				//get current address from current location at the time of opening of the application
				if (passengerScreenMode == PassengerScreenMode.P_INITIAL) {
					updateAddressFromLatLng(myLatLng, getActiveTitleView(),null, PlaceSearchListFragment.PlaceSearchMode.PICKUP);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}


			this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					// Every branch returns true, which consumes the click so the map's default
					// marker behaviour does not run; titles are compared ignoring case.
					if (marker.getTitle().equalsIgnoreCase("pickup location")) {
						CustomInfoWindow customInfoWindow = new CustomInfoWindow(HomeActivity.this, "Your Pickup Location", "");
						HomeActivity.this.googleMap.setInfoWindowAdapter(customInfoWindow);
						if ((passengerScreenMode == PassengerScreenMode.P_IN_RIDE
								|| passengerScreenMode == PassengerScreenMode.P_DRIVER_ARRIVED)) {
							if(Data.autoData.getAssignedDriverInfo()!= null && Data.autoData.getAssignedDriverInfo().getRideType() != RideTypeValue.BIKE_RENTAL.getOrdinal()) {
								// The save prompt needs all three: the dialog is allowed, the user
								// has not chosen to skip, and the pickup is not already a saved
								// place. The marker is then removed and the camera moved onto the
								// pickup.
								if (shouldShowSaveLocationDialog()
										&& !Prefs.with(HomeActivity.this).getBoolean("skip_save_pickup_location", false)
										&& HomeUtil.getSavedPlaceFromLatLng(HomeActivity.this, Data.autoData.getRidePickupLatLng(), false) == null) {
									showSaveLocationDialog(true);
									pickupMarker.remove();
									HomeActivity.this.googleMap.moveCamera(CameraUpdateFactory.newLatLng(Data.autoData.getRidePickupLatLng()));

								}
							}

						}
						return true;
					} else if(marker.getTitle().equalsIgnoreCase("customer_current_location")){
						CustomInfoWindow customInfoWindow = new CustomInfoWindow(HomeActivity.this, marker.getSnippet(), "");
						HomeActivity.this.googleMap.setInfoWindowAdapter(customInfoWindow);
						return true;
					} else if (marker.getTitle().equalsIgnoreCase("start ride location")) {
						CustomInfoWindow customInfoWindow = new CustomInfoWindow(HomeActivity.this, "Start Location", "");
						HomeActivity.this.googleMap.setInfoWindowAdapter(customInfoWindow);
						return true;
					} else if (marker.getTitle().equalsIgnoreCase("driver position")) {
						CustomInfoWindow customInfoWindow = new CustomInfoWindow(HomeActivity.this, "Driver Location", "");
						HomeActivity.this.googleMap.setInfoWindowAdapter(customInfoWindow);
						return true;
					} else if (marker.getTitle().equalsIgnoreCase("driver shown to customer")) {
						// Driver details are offered only when countdownSeconds is exactly 1.
						if (1 == countdownSeconds) {
							String driverAvailable = marker.getSnippet();
							try {
								// The lookup relies on DriverInfo.equals matching an instance
								// built only from the marker snippet; with no match indexOf gives
								// -1, get throws, and the catch swallows it so no popup appears.
								final DriverInfo driver = Data.autoData.getDriverInfos().get(Data.autoData.getDriverInfos().indexOf(new DriverInfo(driverAvailable)));
								DialogPopup.showTwoButtonPopup(HomeActivity.this, "Driver Info", "" + driver.toString(), "Call", "Cancel",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(Intent.ACTION_VIEW);
												intent.setData(Uri.parse("tel:" + driver.phoneNo));
												startActivity(intent);
											}
										}, new View.OnClickListener() {
											@Override
											public void onClick(View v) {

											}
										}, true, false);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return true;
					} else if (marker.getTitle().equalsIgnoreCase("End Location")) {
						if ((passengerScreenMode == PassengerScreenMode.P_IN_RIDE
								|| passengerScreenMode == PassengerScreenMode.P_DRIVER_ARRIVED
								|| passengerScreenMode == PassengerScreenMode.P_REQUEST_FINAL)) {
							if(Data.autoData.getAssignedDriverInfo()!= null && Data.autoData.getAssignedDriverInfo().getRideType() != RideTypeValue.BIKE_RENTAL.getOrdinal()){
							if (shouldShowSaveLocationDialog()
									&& !Prefs.with(HomeActivity.this).getBoolean("skip_save_drop_location", false)
									&& HomeUtil.getSavedPlaceFromLatLng(HomeActivity.this, Data.autoData.getDropLatLng(), false) == null) {
								showSaveLocationDialog(false);
								dropMarker.remove();
								HomeActivity.this.googleMap.moveCamera(CameraUpdateFactory.newLatLng(Data.autoData.getDropLatLng()));
							}
							}
						}
						return true;
					} else if(TextUtils.isEmpty(marker.getTitle()) && "recent".equalsIgnoreCase(marker.getTitle())) {
                    }
					return true;
				}
			});
			mapStateListener = new MapStateListener(HomeActivity.this.googleMap, mapFragment, HomeActivity.this) {
				boolean userGestured;
				boolean userZoomed;
				@Override
				public void onMapLoaded() {
				}

				@Override
				public void onCameraChange(CameraPosition cameraPosition) {
                    Log.d("camera position is","--> "+cameraPosition.zoom);
                    // lastBearing holds the previous zoom, so marker rework runs only when zoom
                    // changes. Above 17 shows markers with text, strictly between 12 and 17 shows
                    // bare markers, below 10 clears them; exactly 17, and 10 to 12, leave the
                    // current state.
                    if(lastBearing==cameraPosition.zoom){
                        //ignore
                    }else {
                        if((savedAddressState!=HomeUtil.SavedAddressState.MARKER_WITH_TEXT) && cameraPosition.zoom>17){
                            homeUtil.updateSavedAddressMarkers(HomeActivity.this, assl, HomeActivity.this.googleMap, true, passengerScreenMode);
                            savedAddressState = HomeUtil.SavedAddressState.MARKER_WITH_TEXT;
                            homeUtil.displaySavedAddresses(HomeActivity.this, assl, HomeActivity.this.googleMap, passengerScreenMode);
                        } else if((savedAddressState!= HomeUtil.SavedAddressState.MARKER) && (cameraPosition.zoom < 17) && (cameraPosition.zoom > 12)){
                            homeUtil.updateSavedAddressMarkers(HomeActivity.this, assl, HomeActivity.this.googleMap, false, passengerScreenMode);
                            savedAddressState = HomeUtil.SavedAddressState.MARKER;
                            homeUtil.displaySavedAddresses(HomeActivity.this, assl, HomeActivity.this.googleMap, passengerScreenMode);
                        } else if(cameraPosition.zoom<10){
                            homeUtil.removeSavedAddressMarkers(HomeActivity.this.googleMap);
                            savedAddressState = HomeUtil.SavedAddressState.BLANK;
                            homeUtil.clearSavedAddresses(HomeActivity.this.googleMap);
                        }
                    }
                    lastBearing = cameraPosition.zoom;
				}

				@Override
				public void onMapDragStarted() {
					userZoomed = true;
					cancelButton2.setVisibility(View.VISIBLE);
				}

				@Override
				public void onMapSettled() {
					FreshActivity.toggleKeyboard(HomeActivity.this, false);
					boolean geocoded = false;
					try {
						updateMyLocationButton();
						// Try to geocode pickup
						if (Prefs.with(HomeActivity.this).getInt("customer_pickup_free_roam_allowed", 1) == 1
								&& !isFreeRoamAllowed
								|| dropPending) {
							Log.e("findADriverAndGeocode", "onMapSettled");
							// A pending drop geocodes getCurrentLatLng2() instead of the camera
							// target; if the call throws, dropPending stays true and is retried on
							// the next settle.
							geocoded = findDriverAndGeocode(dropPending ? getCurrentLatLng2() : HomeActivity.this.googleMap.getCameraPosition().target, autoCenter, userGestured, userZoomed);
							dropPending = false;
						}
					} catch (Exception e){
						e.printStackTrace();
					}
					// Gesture flags are cleared after every settle so the next one reports only
					// new gestures.
					HomeActivity.this.isMapReady = false;
					userGestured = false;
					userZoomed = false;
					if(Data.userData != null && pokestopHelper != null){
						// The pokestop check is skipped only on the initial screen when geocoding
						// succeeded.
						if(PassengerScreenMode.P_INITIAL != passengerScreenMode || !geocoded)
							pokestopHelper.checkPokestopData(HomeActivity.this.googleMap.getCameraPosition().target, Data.userData.getCurrentCity());
					}
				}

				@Override
				public void onMapTouched() {
					// A touch releases the camera lock and drops any pending change, so the user's
					// position wins over automatic moves.
					userGestured = true;
					autoCenter = true;
					hasPendingChange = false;
					cameraLocked = false;
				}

				@Override
				public void onMapIdle() {
				}
			};

			// Buttons get their listener only when a map was delivered.
			confirmButton4.setOnClickListener(clickListener);
			confirmButton3.setOnClickListener(clickListener);
			confirmButton2.setOnClickListener(clickListener);
			cancelButton2.setOnClickListener(clickListener);
			actionButton.setOnClickListener(clickListener);
			cancelButton5.setOnClickListener(clickListener);
			pokestopHelper = new PokestopHelper(HomeActivity.this, googleMap, assl);

		}

		try {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// Statics keep any mode left by an earlier instance and are defaulted only when unset.
			if (userMode == null) {
				userMode = UserMode.PASSENGER;
			}
			if (passengerScreenMode == null) {
				passengerScreenMode = PassengerScreenMode.P_INITIAL;
			}

			showRideInfo();
			populateRideTypes(true);
			refreshPassengerScreen();

			// After 500 ms with no drop set and free roam off, the pickup layout is clicked to
			// open it.
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(Data.autoData != null) {
						if(Data.autoData.getDropLatLng() == null) {
							if(!isFreeRoam()) {
								pickupLayout.performClick();
							}
						}
					}
				}
			}, 500);


			amountText2.setVisibility(View.GONE);
			showPushDialog();
			getFetchUserAddressRequest().fetchAddresses(false);

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// A pending name is resolved as a class under the package name; an unknown name throws
			// and is caught so startup goes on.
			if (!"".equalsIgnoreCase(Data.pendingActivityName)) {
				Class clss = Class.forName(getPackageName() + "." + Data.pendingActivityName);
				startActivity(new Intent(HomeActivity.this, clss));
				overridePendingTransition(dropyn.mobile.app.R.anim.hold, dropyn.mobile.app.R.anim.hold);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Branch.b(this).a(Data.userData.userIdentifier);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Prefs.with(this).saveString("login_unverified_data_type", "");
		Prefs.with(this).saveString("login_unverified_data", "");


		//Restoring sate on app-switch
		try {
			// A missing bundle throws and is caught; the finally always resets
			// state_restore_needed to 0, so one set flag triggers at most one restore.
			if(getIntent().getBundleExtra("app_switch_bundle").getBoolean("internal_app_switch",false)) {
				if (Prefs.with(this).getInt("state_restore_needed", 0) == 1) {
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								refreshRideData(false);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 500);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Prefs.with(this).saveInt("state_restore_needed", 0);
		}



		// Menu and offers refresh after 500 ms; each has its own try so a failure in one does not
		// block the other.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					menuBar.refresh();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					slidingBottomPanel.getRideOptionsFragment().updateOffers();
					updateOfferBar(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 500);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.hasExtra("event")) {
			if (intent.getStringExtra("event").equalsIgnoreCase("ride_accepted")) {
				GAUtils.event("Rides ", "Home ", "Ride Accepted Push Clicked ");
			}
		}

		try {
			// The payload is ignored when its deep index is null or -1; a ride-history index also
			// records the reference id with product type FEED before the deep link is handled.
			if(intent.getExtras() != null && intent.getExtras().containsKey("FUGU_CUSTOM_ACTION_PAYLOAD")){
				Log.i("Home Screen", "onNewIntent: Fugu Broadcast received");
				String payload = intent.getStringExtra("FUGU_CUSTOM_ACTION_PAYLOAD");
				FuguCustomActionModel model = gson.fromJson(payload,FuguCustomActionModel.class);
				if(model.getDeepIndex()!=null && model.getDeepIndex()!=-1) {
					Data.deepLinkIndex = model.getDeepIndex();
					if(model.getDeepIndex() == AppLinkIndex.RIDE_HISTORY.getOrdinal()) {
						Data.deepLinkReferenceId = model.getReferenceId();
						Data.deepLinkProductType = ProductType.FEED.getOrdinal();
					}
					MenuAdapter.onDeepLinkReceived(this);
					DeepLinkAction.handlePendingDeepLink(this, getMapCenterLatLng());
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}



	}

	@Override
	protected void onPause() {
		try {
			// Views are refreshed and the driver bearing saved only in passenger mode.
			if(userMode == UserMode.PASSENGER) {
				refreshViews();
                saveDriverBearing();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The push dialog's video position is saved so playback can resume.
		if(pushDialog != null){
			pushDialog.saveVideoPosition();
		}
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

}

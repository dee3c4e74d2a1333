package product.clicklabs.jugnoo.home;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.analytics.GAUtils;
import com.mimevo.home.CallbackPaymentOptionSelector;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import dropyn.mobile.app.R;
import kotlinx.coroutines.CoroutineScope;
import product.clicklabs.jugnoo.ChatActivity;
import product.clicklabs.jugnoo.Constants;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.FareEstimateActivity;
import product.clicklabs.jugnoo.LocationFetcher;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.NoDriverDialog;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.RideCancellationActivity;
import product.clicklabs.jugnoo.adapters.BadgesAdapter;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.apis.ApiCancelRequest;
import product.clicklabs.jugnoo.datastructure.AutoData;
import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.ProductType;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.dialogsheets.VehicleTypeDialogFragment;
import product.clicklabs.jugnoo.home.dialogs.DriverCallDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverNotFoundDialog;
import product.clicklabs.jugnoo.home.dialogs.EditDropDialog;
import product.clicklabs.jugnoo.home.dialogs.RideConfirmationDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.home.models.RideEndFragmentMode;
import product.clicklabs.jugnoo.home.models.RideTypeValue;
import product.clicklabs.jugnoo.newui.dialog.RewardsDialog;
import product.clicklabs.jugnoo.rentals.InstructionDialog;
import product.clicklabs.jugnoo.rentals.RentalStationAdapter;
import product.clicklabs.jugnoo.retrofit.model.ServiceTypeValue;
import product.clicklabs.jugnoo.utils.CustomMapMarkerCreator;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.MapUtils;
import product.clicklabs.jugnoo.utils.NonScrollGridView;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.Utils;

public class HomeActivity extends RazorpayBaseActivity implements AppInterruptHandler,
		SearchListAdapter.SearchListActionsHandler, Constants, OnMapReadyCallback, View.OnClickListener, GACategory, GAAction,
		BidsPlacedAdapter.Callback, ScheduleRideFragment.InteractionListener,
		RideTypesAdapter.OnSelectedCallback,
		SaveLocationDialog.SaveLocationListener,
		RentalStationAdapter.RentalStationAdapterOnClickHandler,
		RewardsDialog.ScratchCardRevealedListener,
		CoroutineScope,
		RideConfirmationDialog.RideRequestConfirmListener,
		DriverNotFoundDialog.RideRequestConfirmListener,
		DriverCallDialog.CallDriverListener,
		EditDropDialog.Callback,
		BadgesAdapter.BadgesClickListener,
		SafetyInfoDialog.Callback
{

	public static SlidingBottomPanelV4 slidingBottomPanel;
	private static PromoCoupon selectedCoupon;
	public static Location lastKnownLocation;
	public static PassengerScreenMode passengerScreenMode;
	LinearLayout containerLayout;
	private CardView cardContainer;
	boolean isRideEnded;
	ImageView backIcon;
	boolean dropPending;
	Marker pickupMarker;
	private RelativeLayout bottomSheetContainer;
	RelativeLayout searchLayout;
	LinearLayout paymentLayout;
	TextView titleText;
	RelativeLayout fareLayout;
	Marker destinationMarker;
	TextView pickupAddressText;
	LinearLayout driverInfoLayout;
	TextView dropAddressText;
	TextView distanceText2;
	RelativeLayout bottomLayout;
	ImageView pickupIcon;
	ImageView locationIcon;
	ProgressWheel progressWheel;
	ProgressWheel dropProgressWheel;
	Button confirmButton2;
	Button cancelButton2;
	LinearLayout bottomInfoLayout;
	NonScrollGridView gridView;
	private TextView chatCountText;
	ImageView dropMarkerIcon;
	TextView etaText2;
	RelativeLayout bidTimerLayout;
	TextView fareText3;
	TextView capacityText;
	TextView attributionText;
	public RelativeLayout rentalLayout;
	TextView distanceText4;
	RelativeLayout etaLayout2;
	NoDriverDialog noDriverDialog;
	TextView etaText4;
	RelativeLayout couponLayout;
	RideTypesAdapter rideTypesAdapter;
	TextView addressText3;
	RelativeLayout bottomLayout2;
	ImageView appbarDropMarker;
	ImageView endRideTypeImage;
	Timer driverLocationTimer;
	TextView amountText;
	TimerTask driverLocationTask;
	RelativeLayout assigningLayout;
	RelativeLayout attributionLayout;
	public boolean hasActiveRide;
	RelativeLayout searchLayout2;
	public boolean confirmationPending;
	Runnable driverUpdateRunnable;
	RelativeLayout pickupLayout;
	public boolean isDriverFound;
	Timer infoTimer;
	public VehicleTypeDialogFragment vehicleTypeDialog;
	RelativeLayout bottomActionLayout;
	private RelativeLayout jobLayout;
	TimerTask jobTimerTask;
	RelativeLayout etaLayout;
	TextView destinationText2;
	TextView fareText2;
	ImageView backButton2;
	ImageView clearButton;
	TextView addressView;
	TextView assignCancelButton;
	Timer overlayTimer;
	private PromoCoupon defaultCoupon;
	private ImageView appLogo;
	TimerTask pollTimerTask;
	public DrawerLayout drawerLayout;
	public TopBar topBar;
	FABViewTest fabView;
	private Button cancelButton6;
	public View rootView;
	public RelativeLayout bottomPanelLayout;
	private LinearLayout paymentOptionsLayout;
	public GoogleMap googleMap;
	private boolean isAnimating2;
	ArrayList<PolylineOptions> polylineOptionsList;
	boolean isAnimatingCamera;
	boolean hasPendingChange;
	public boolean isRideActive2;
	public final int REQUEST_CODE_PLACESAPI_ERROR;
	public Gson gson;
	boolean isFreeRoamAllowed;
	private Integer requestLevel;
	public boolean isBikeRental;
	private StreamClient streamClient;
	private Runnable animationRunnable;
	boolean isPollingActive;
	private CallbackPaymentOptionSelector paymentOptionSelector;

	public void initSelectedCoupon() {
		try {
			// selectedCoupon is static, so it is set only once while it stays non-null. If
			// defaultCoupon is still null here, the check runs again on the next call. Any
			// exception leaves the field unchanged.
			if (selectedCoupon == null) {
				if (Data.userData.getCoupons(ProductType.AUTO, this, false).size() > 0) {
					selectedCoupon = defaultCoupon;
				} else {
					// A placeholder coupon is used when the user has no AUTO coupons.
					selectedCoupon = new CouponInfo(0, "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onOptionOneSelected() {
		requestLevel = 1;
		submitBidOrRequest();
	}

	public void startLocationUpdates() {
		getLocationUpdater().start(this, 10000L);
	}

	@Override
	public void onOptionTwoSelected() {
		requestLevel = 2;
		submitBidOrRequest();
	}

	public void resetRideSession() {
		clearSessionCache();
	}

	public boolean isFreeRoam() {
		return isFreeRoamAllowed;
	}

	@Override
	public AutoData getAutoData() {
		return Data.autoData;
	}

	@Override
	@SuppressLint("WrongConstant")
	public void onDrawerClosed() {
		// hasActiveRide is cleared before the ride-later visibility and layout are refreshed,
		// which both run after it.
		hasActiveRide = false;
		updateRideLaterVisibility();
		updateLayoutForMode();
		drawerLayout.a(
				Gravity.NO_GRAVITY,
				GravityCompat.START);
	}

	public void onRideInstructionClicked() {
		// A drop is required only when the selected region's destination-mandatory value is
		// exactly 1.
		if (Data.autoData.getDropLatLng() == null && getSlidingBottomPanel().getRequestRideOptionsFragment().getRegionSelected().getDestinationMandatory().intValue() == 1) {
			showDestinationRequired();
		} else {
			isDriverFound = false;
			clearMarkers();
			bottomSheetContainer.setVisibility(View.GONE);
			updateTitleText();
			InstructionDialog.show(this);
		}
	}

	public void openChat(){
		// The unread chat count is reset and its badge hidden before the chat screen opens.
		Prefs.with(this).save("chat_count", 0);
		chatCountText.setVisibility(View.GONE);
		Intent chatIntent = new Intent(this, ChatActivity.class);
		startActivity(chatIntent);
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
		GAUtils.trackEvent("Rides ", "Driver Enroute ", "Chat Button Clicked ");
	}

	public void showInitialScreen() {
		confirmationPending = true;
		passengerScreenMode = PassengerScreenMode.P_INITIAL;
		updateScreenForMode(passengerScreenMode);
	}

	public void openFareEstimate() {
		// The estimate screen needs a pickup; without one only a toast is shown.
		if (Data.autoData != null && Data.autoData.getPickupLatLng() != null) {
			Intent intent = new Intent(this, FareEstimateActivity.class);
			intent.putExtra("region", gson.toJson(getSlidingBottomPanel().getRequestRideOptionsFragment().getRegionSelected(), Region.class));
			intent.putExtra("coupon_selected", gson.toJson(getSlidingBottomPanel().getRequestRideOptionsFragment().getSelectedCoupon()));
			intent.putExtra("is_coupon", getSlidingBottomPanel().getRequestRideOptionsFragment().getSelectedCoupon() instanceof CouponInfo);
			intent.putExtra("ride_type", slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType());
			intent.putExtra("pickup_latitude", Data.autoData.getPickupLatLng().latitude);
			intent.putExtra("pickup_longitude", Data.autoData.getPickupLatLng().longitude);
			intent.putExtra("pickup_location_address", Data.autoData.getPickupAddress(Data.autoData.getPickupLatLng()));
			if (Data.autoData.getDropLatLng() != null) {
				intent.putExtra("drop_latitude", Data.autoData.getDropLatLng().latitude);
				intent.putExtra("drop_longitude", Data.autoData.getDropLatLng().longitude);
				intent.putExtra("drop_location_address", Data.autoData.getDropAddress());
				// Request code 4 is shared by both paths that open the estimate screen.
				startActivityForResult(intent, 4);
			}else if(slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType()==RideTypeValue.BIKE_RENTAL.getOrdinal()){
				// The panel is collapsed first so it does not cover the station dialog.
				if(getSlidingBottomPanel().getSlidingUpPanelLayout().getPanelState()== SlidingUpPanelLayout.PanelState.EXPANDED){
					getSlidingBottomPanel().getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
				}
				isBikeRental = true;
				showRentalStationDialog();
			}else{
				startActivityForResult(intent, 4);
			}

			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		} else {
			Utils.showToast(HomeActivity.this, getString(R.string.set_your_pickup_location));
		}
	}

	/**
	 * The branches are checked in order and only the first match runs. Keep screen-mode checks
	 * ahead of the generic panel-collapse and confirmation checks.
	 */
	public void handleBackPress() {
		try {
			if (PassengerScreenMode.P_SEARCH == passengerScreenMode) {
				resetSearchMode();
			} else if (PassengerScreenMode.P_VEHICLE == passengerScreenMode) {
				if (hasActiveRide) {
					rentalLayout.setVisibility(View.GONE);
					onDrawerClosed();
					hasActiveRide = false;
					topBar.menuButton.setVisibility(View.GONE);
					topBar.notificationLayout.setVisibility(View.GONE);
				} else {
					if (vehicleTypeDialog != null && vehicleTypeDialog.isAdded()) {
						vehicleTypeDialog.dismiss();
						vehicleTypeDialog = null;
					}
					topBar.menuButton.setVisibility(View.VISIBLE);
					topBar.setTopBarVisible(true);
					topBar.titleLayout.setVisibility(View.VISIBLE);
					topBar.notificationLayout.setVisibility(View.VISIBLE);
					confirmationPending = false;
					passengerScreenMode = PassengerScreenMode.P_INITIAL;
					updateScreenForMode(passengerScreenMode);
				}

			} else if (isRideActive2 && PassengerScreenMode.P_ASSIGNING == passengerScreenMode) {
				dismissPanel(false);
			} else if (isRideActive2 && (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
					|| PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
					|| PassengerScreenMode.P_IN_RIDE == passengerScreenMode)) {
				dismissPanel(true);
			} else if ((PassengerScreenMode.P_RIDE_END == passengerScreenMode) && containerLayout.getVisibility() == View.VISIBLE) {
				showRideEndFragment(View.GONE, RideEndFragmentMode.INVOICE);
			} else if ((PassengerScreenMode.P_RIDE_END == passengerScreenMode) && jobLayout.getVisibility() == View.VISIBLE) {
				cancelButton6.performClick();
			} else if (slidingBottomPanel.getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
				slidingBottomPanel.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			} else if (confirmationPending) {

				confirmationPending = false;
				if (Data.autoData.getDropLatLng() != null) {
					pickupIcon.setVisibility(View.VISIBLE);
					clearButton.setVisibility(View.VISIBLE);
					updateFavoriteIcon();
				}
				passengerScreenMode = PassengerScreenMode.P_INITIAL;
				updateScreenForMode(passengerScreenMode);
				if(Data.autoData!=null) {
					googleMap.animateCamera(CameraUpdateFactory.newLatLng(Data.autoData.getPickupLatLng()), 400, null);
				}
			} else if (isDriverFound) {
				// This resets to the initial screen first and then replays the confirm button
				// click.
				isDriverFound = false;
				passengerScreenMode = PassengerScreenMode.P_INITIAL;
				updateScreenForMode(passengerScreenMode);
				confirmButton2.performClick();
			} else if (hasActiveRide) {
				rentalLayout.setVisibility(View.GONE);
				topBar.backButton.setVisibility(View.GONE);
				topBar.logoView.setVisibility(View.VISIBLE);
				updateRideLaterVisibility();
				topBar.titleText.setText("");
				topBar.menuButton.setVisibility(View.VISIBLE);
				topBar.setTopBarVisible(true);
				getSupportFragmentManager().z();
			} else {
				// The client id is cleared before the activity is left through the default back
				// handling.
				MyApplication.getInstance().getAppSwitcher().setClientId(null);
				super.onBackPressed();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ActivityCompat.a(HomeActivity.this);
		}
	}

	public void updatePickupMarker() {
		if (passengerScreenMode == PassengerScreenMode.P_VEHICLE) {
			try {
				// A failing remove, including on a null marker, is ignored so that a fresh marker
				// is still built.
				pickupMarker.remove();
			} catch (Exception e) {
			}
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.title("Start");
			markerOptions.position(Data.autoData.getPickupLatLng());
			// zIndex 2 draws the pickup marker above the customer-location marker at zIndex 1.
			markerOptions.zIndex(2f);
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createVehicleModePickupMarker(this,
					slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getEta(), getResources().getDimensionPixelSize(R.dimen.text_size_24))));
			if (googleMap != null) {
				pickupMarker = googleMap.addMarker(markerOptions);
			}
		} else {
			try {
				pickupMarker.remove();
			} catch (Exception e) {
			}
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.title("Start");
			markerOptions.position(Data.autoData.getPickupLatLng());
			markerOptions.zIndex(2f);
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createPickupMarker(this,
					slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getEta(), getResources().getDimensionPixelSize(R.dimen.text_size_24))));
			if (googleMap != null) {
				pickupMarker = googleMap.addMarker(markerOptions);
			}
		}
	}

	public void updateCurrentLocationMarker() {
		try {
			// && binds tighter than ||, so isFreeRoamAllowed alone is enough to enter. Otherwise
			// the screen must be P_INITIAL with no pending confirmation and the free-roam pref set
			// to 0; that pref defaults to 1 when absent.
			if ((passengerScreenMode == PassengerScreenMode.P_INITIAL && !confirmationPending)
					&& Prefs.with(this).getInt("customer_pickup_free_roam_allowed", 1) == 0 ||
					isFreeRoamAllowed) {
				LatLng ll = Data.autoData.getPickupLatLng();
				Bitmap bitmap = CustomMapMarkerCreator.createCustomerLocationMarker(this, slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getEta(),
						getResources().getDimensionPixelSize(R.dimen.marker_eta_text_size));

				BitmapDescriptor bitmapDescriptorCustomer = BitmapDescriptorFactory.fromBitmap(bitmap);
				if (destinationMarker != null) {
					destinationMarker.setPosition(ll);
					destinationMarker.setIcon(bitmapDescriptorCustomer);
				} else {
					// In free roam an existing marker is still moved and re-iconed, but a missing
					// one is never created here.
					if (!isFreeRoam()) {
						MarkerOptions markerOptions = new MarkerOptions();
						markerOptions.title("customer_current_location");
						markerOptions.snippet("");
						markerOptions.position(ll);
						markerOptions.icon(bitmapDescriptorCustomer);
						// zIndex 1 keeps this marker under the pickup marker, which uses zIndex 2.
						markerOptions.zIndex(1f);
						destinationMarker = googleMap.addMarker(markerOptions);
					}
				}
			}
		} catch (Exception e) {
		}
	}


	public void resetSearchMode() {
		try {
			Utils.hideSoftKeyboard(this, pickupAddressText);
			Utils.hideSoftKeyboard(this, destinationText2);
			Utils.hideSoftKeyboard(this, dropAddressText);

			// The mode switch is posted 300 ms later instead of being done inline. Code reading
			// passengerScreenMode right after this call still sees the old mode.
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					passengerScreenMode = PassengerScreenMode.P_INITIAL;
					updateScreenForMode(passengerScreenMode);
				}
			}, 300);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void requestRide2() {
		// This does nothing unless a confirmation is pending or free roam is on.
		if (confirmationPending || isFreeRoam()) {
			if(Data.autoData.canRequestDirectly()) {
				HashMap<String, String> params = new HashMap<>();
				// The distance and time are copied from the last find-a-driver params only when
				// those params exist. A missing key puts a null value, which HashMap accepts.
				if(getApiFindADriver().getParams() != null) {
					params.put("ride_distance", getApiFindADriver().getParams().get("ride_distance"));
					params.put("ride_time", getApiFindADriver().getParams().get("ride_time"));
				}
				PromoCoupon promoCoupon = slidingBottomPanel.getRequestRideOptionsFragment().getSelectedCoupon();
				// Coupons with an id of 0 or less are not sent. The key name depends on whether
				// the selection is a CouponInfo or another PromoCoupon.
				if(promoCoupon != null && promoCoupon.getId() > 0){
					params.put(promoCoupon instanceof CouponInfo ?
							"coupon_to_apply" : "promo_to_apply", String.valueOf(promoCoupon.getId()));
				}
				isAnimating2 = true;
				DialogPopup.showLoadingDialog(this, getString(R.string.loading));
				requestEstimates(false, false, false, params);
			} else {
				fetchFareEstimate();
			}
		}
	}

	public void cancelRideRequest() {
		ApiCancelRequest.Companion.cancelRequest(this, new ApiCancelRequest.Callback() {
			@Override
			public void onFailure() {
				refreshRideData(true);
			}

			@Override
			public void onSuccess() {
				// On success the ride timers stop before animationRunnable is scheduled 5000 ms
				// later. On failure the ride data is refreshed instead.
				cancelRideTimers();
				getHandler().postDelayed(animationRunnable, 5000);

			}

			@Override
			public boolean handleError() {
				return false;
			}
		});

	}

	public void clickAssignCancel() {
		if (passengerScreenMode == PassengerScreenMode.P_ASSIGNING) {
			assignCancelButton.performClick();
		}
	}

	public void cancelDriverLocationTimers() {
		try {
			// The stream stays connected while a driver is still awaited; only the timers below
			// are stopped then.
			if(!isAwaitingDriver()) {
				streamClient.disconnect();
			}
			if (driverLocationTask != null) {
				driverLocationTask.cancel();
				driverLocationTask = null;
			}
			if (driverLocationTimer != null) {
				// A cancelled java.util.Timer cannot schedule again. It is purged and nulled so
				// that the next start must create a new one.
				driverLocationTimer.cancel();
				driverLocationTimer.purge();
				driverLocationTimer = null;
			}

			Log.i("timerDriverLocationUpdater", "canceled");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cancelPollingTimers() {
		try {
			if (jobTimerTask != null) {
				jobTimerTask.cancel();
				jobTimerTask = null;
			}

			if (infoTimer != null) {
				infoTimer.cancel();
				infoTimer.purge();
				infoTimer = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cancelRideTimers() {
		try {
			// The flag is cleared before the tasks are cancelled.
			isPollingActive = false;
			if (pollTimerTask != null) {
				pollTimerTask.cancel();
				pollTimerTask = null;
			}

			if (overlayTimer != null) {
				overlayTimer.cancel();
				overlayTimer.purge();
				overlayTimer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removePendingCallback() {
		if (driverUpdateRunnable != null) {
			// The callback is removed from the handler and then forgotten, so calling this twice
			// is harmless.
			getHandler().removeCallbacks(driverUpdateRunnable);
			driverUpdateRunnable = null;
		}
	}

	public void clearSessionCache() {
		MyApplication.getInstance().getCache().clear();
	}

	public void clearAppCache() {
		MyApplication.getInstance().getCache().clear();
	}

	public void closeCancellationScreen(){
		try {
			// This is posted to the UI thread, so it may be called from any thread.
			// RideCancellationActivity.instance is checked inside the posted run.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (RideCancellationActivity.instance != null) {
							RideCancellationActivity.instance.close();
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void resetRideState(){
		hasPendingChange = false;
		cancelRideTimers();
		slidingBottomPanel.getRequestRideOptionsFragment().setSelectedCoupon(null);
		if (googleMap != null) {
			if (pickupMarker != null ) pickupMarker.remove();
		}
		passengerScreenMode = PassengerScreenMode.P_INITIAL;
		updateScreenForMode(passengerScreenMode);
		isAnimatingCamera = false;
		// Estimates are refetched only when no confirmation is pending and free roam is off.
		if (!(confirmationPending || isFreeRoam())) {
			fetchEstimates(null);
		}
		updateAddressLabels();
		resetFareValues(true);
	}

	public void clearPolylines(){
		try {
			// The stored routes are dropped before redrawing, so redrawPolylines finds none to
			// draw.
			polylineOptionsList = null;
			redrawPolylines();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendPurchaseAnalytics(){
		// There is one product per payment source with fixed ids 0, 1 and 2. Revenue comes from
		// finalFare and is set separately from these prices. For example, 50 by Paytm, 30 by
		// wallet and 20 to pay give three products, while revenue stays whatever finalFare holds.
		List<Product> products = new ArrayList<>();
		Product productPaytm = new Product()
				.setCategory("Auto")
				.setId("0")
				.setName("Paytm")
				.setPrice(Data.autoData.getEndRideData().paidUsingPaytm);
		Product productJC = new Product()
				.setCategory("Auto")
				.setId("1")
				.setName("JC")
				.setPrice(Data.autoData.getEndRideData().paidUsingWallet);
		Product productCash = new Product()
				.setCategory("Auto")
				.setId("2")
				.setName("Cash")
				.setPrice(Data.autoData.getEndRideData().toPay);
		products.add(productPaytm);
		products.add(productJC);
		products.add(productCash);
		ProductAction productAction = new ProductAction("purchase")
				.setTransactionId(Data.autoData.getEndRideData().engagementId)
				.setTransactionAffiliation("Auto")
				.setTransactionRevenue(Data.autoData.getEndRideData().finalFare);
		GAUtils.trackPurchase(products, productAction);
	}

	public void showServiceUnavailable(){
		try {
			// The message is stored on autoData before it is shown, so later reads of
			// getServiceUnavailableMessage return it.
			Data.autoData.setServiceUnavailableMessage(getResources().getString(R.string.service_not_available));
			showServiceMessage(Data.autoData.getServiceUnavailableMessage());
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	public CallbackPaymentOptionSelector getPaymentOptionSelector() {
		return paymentOptionSelector;
	}

	public LatLng getCurrentLatLng2(){
		LatLng latLng;
		if(HomeActivity.lastKnownLocation != null){
			latLng = new LatLng(HomeActivity.lastKnownLocation.getLatitude(), HomeActivity.lastKnownLocation.getLongitude());
		} else{
			latLng = new LatLng(Data.latitude, Data.longitude);
		}
		// A point closer than 10 to 0,0, as MapUtils.distance measures it, counts as no fix yet.
		// For example, with lastKnownLocation null and Data.latitude and Data.longitude both 0,
		// the distance is 0, so the saved coordinates from LocationFetcher are returned instead.
		if(MapUtils.distance(latLng, new LatLng(0, 0)) > 10){
			return latLng;
		} else {
			return new LatLng(LocationFetcher.getSavedLatitude(HomeActivity.this), LocationFetcher.getSavedLongitude(HomeActivity.this));
		}
	}

	public LatLng getMapCenterLatLng(){
		// A saved LatLng takes priority over the live camera target. The Data coordinates are used
		// only when there is no map yet.
		if(Data.getSavedLatLng() != null){
			return Data.getSavedLatLng();
		} else if(googleMap != null) {
			return googleMap.getCameraPosition().target;
		} else {
			return new LatLng(Data.latitude, Data.longitude);
		}
	}

	public FABViewTest getFabView() {
		return fabView;
	}

	public TextView getActiveTitleView() {
		// When rental or outstation is among the supported service types, the drop text view is
		// the title in every mode.
		if (Data.autoData.getServiceTypeConfig().getSupportedServiceTypes().contains(ServiceTypeValue.RENTAL.getType())
				|| Data.autoData.getServiceTypeConfig().getSupportedServiceTypes().contains(ServiceTypeValue.OUTSTATION.getType())) {
			return dropAddressText;

		} else {
			return isFreeRoam() ? destinationText2 : pickupAddressText;
		}
	}
}

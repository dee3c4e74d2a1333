package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.datastructure.PassengerScreenMode.P_DRIVER_ARRIVED;
import static product.clicklabs.jugnoo.datastructure.PassengerScreenMode.P_INITIAL;
import static product.clicklabs.jugnoo.datastructure.PassengerScreenMode.P_IN_RIDE;
import static product.clicklabs.jugnoo.datastructure.PassengerScreenMode.P_REQUEST_FINAL;
import static product.clicklabs.jugnoo.datastructure.PassengerScreenMode.P_SEARCH;
import static product.clicklabs.jugnoo.datastructure.PassengerScreenMode.P_VEHICLE;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;
import com.squareup.picasso.CircleTransform;
import com.squareup.picasso.Picasso;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import dropyn.mobile.app.R;
import kotlinx.coroutines.CoroutineScope;
import product.clicklabs.jugnoo.Constants;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.adapters.BadgesAdapter;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.EngagementStatus;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
import product.clicklabs.jugnoo.fragments.RideSummaryFragment;
import product.clicklabs.jugnoo.fragments.StarSubscriptionCheckoutFragment;
import product.clicklabs.jugnoo.home.dialogs.DriverCallDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverNotFoundDialog;
import product.clicklabs.jugnoo.home.dialogs.EditDropDialog;
import product.clicklabs.jugnoo.home.dialogs.RideConfirmationDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.RideEndFragmentMode;
import product.clicklabs.jugnoo.home.models.RideTypeValue;
import product.clicklabs.jugnoo.newui.dialog.RewardsDialog;
import product.clicklabs.jugnoo.placesearchmultipledestination.activity.PlacesActivity;
import product.clicklabs.jugnoo.rentals.RentalStationAdapter;
import product.clicklabs.jugnoo.rentals.models.GetLockStatusResponse;
import product.clicklabs.jugnoo.rentals.models.GpsLockStatus;
import product.clicklabs.jugnoo.retrofit.model.NearbyPickupRegions;
import product.clicklabs.jugnoo.retrofit.model.PaymentResponse;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.CustomMapMarkerCreator;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.NonScrollGridView;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.Utils;

/**
 * Main passenger screen: the map, place search, fare estimates, assigned driver details and rental
 * lock states, all switched on passengerScreenMode.
 */
public class HomeActivity extends RazorpayBaseActivity implements AppInterruptHandler,
		SearchListAdapter.SearchListActionsHandler, Constants, OnMapReadyCallback,
		View.OnClickListener, GACategory,
        GAAction, BidsPlacedAdapter.Callback, ScheduleRideFragment.InteractionListener,
        RideTypesAdapter.OnSelectedCallback, SaveLocationDialog.SaveLocationListener,
        RentalStationAdapter.RentalStationAdapterOnClickHandler, RewardsDialog.ScratchCardRevealedListener,
        CoroutineScope, RideConfirmationDialog.RideRequestConfirmListener,
        DriverNotFoundDialog.RideRequestConfirmListener, DriverCallDialog.CallDriverListener,
        EditDropDialog.Callback, BadgesAdapter.BadgesClickListener, SafetyInfoDialog.Callback {

	public static SlidingBottomPanelV4 slidingBottomPanel;
	/**
	 * Static, so every HomeActivity instance and the static helpers share one current mode.
	 */
	public static PassengerScreenMode passengerScreenMode;

	DecimalFormat fareFormat;
	DecimalFormat distanceFormat;

	Dialog exitDialog;

	/**
	 * addSpecialPickupMarkers appends each option here in the same order as its marker in
	 * driverMarkers.
	 */
	private ArrayList<MarkerOptions> markerOptions;
	ArrayList<SearchResult> dropResults;

	public boolean hasActiveRide, confirmationPending;
	boolean isAnimatingCamera;

	private Integer requestLevel;
	private String requestTag;
    private ArrayList<Marker> driverMarkers;
	public SearchResult searchResult;

	private String dropAddress;

	public GoogleMap googleMap;
	private PlaceSearchListFragment.PlaceSearchMode placeSearchMode;
	private int estimateWidth;
	private int countdownSeconds;

	public void initiateRideEndPayment(String engagementId, int preferredPaymentMode) {
		HashMap<String, String> params = new HashMap<>();
		params.put("engagement_id", engagementId);
		// The mode is sent as its decimal string, so 2 goes out as "2".
		params.put("preferred_payment_mode", String.valueOf(preferredPaymentMode));
		ApiCommon apiCommon = new ApiCommon<>(this);
		apiCommon.showLoader(true);
		apiCommon.execute(params, ApiName.INITIATE_RIDE_END_PAYMENT, new APICommonCallback<PaymentResponse>() {
			@Override
			public void onSuccess(PaymentResponse response, String message, int flag) {
				// The server message is shown on success; if showing it fails, a connection-lost
				// message is shown instead.
				try {
					DialogPopup.alertPopup(HomeActivity.this, "", message);
				} catch (Exception e) {
					e.printStackTrace();
					DialogPopup.alertPopup(HomeActivity.this, "",
							getString(R.string.connection_lost_please_try_again));
				}
			}

			@Override
			public boolean onException(Exception e) {
				return false;
			}

			@Override
			public boolean onError(PaymentResponse response, String message, int flag) {
				return false;
			}

			@Override
			public void onDialogDismissed() {
			}

			@Override
			public boolean onFailure(Exception e) {
				return false;
			}

			@Override
			public boolean onNotConnected() {
				return false;
			}
		});
	}

	@Override
	public void clearPlaceSearchFields() {
		if ((PassengerScreenMode.P_INITIAL == passengerScreenMode)
				|| (PassengerScreenMode.P_SEARCH == passengerScreenMode)) {
			// With an active ride, the search fields on these screens are left untouched and
			// nothing is logged.
			if(hasActiveRide){
				return;
			}

			// Clearing the drop field also resets dropAddress; clearing the pickup fields leaves
			// dropAddress as it was.
			if (PlaceSearchListFragment.PlaceSearchMode.DROP == placeSearchMode) {
				destinationText.setText("");
				destinationLabel.setText("");
				dropAddress = "";
			} else {
				pickupAddressText.setText("");
				destinationText2.setText("");
				dropAddressText.setText("");

			}
		} else if (PassengerScreenMode.P_ASSIGNING == passengerScreenMode) {
			assigningText.setText("");
			dropAddress = "";
		} else if (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
				|| PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
				|| PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
			capacityText.setText("");
			dropAddress = "";
		}

		Log.d("onPlaceSearchError", "=");

	}

	@Override
	public void setCommentsVisibility(int visibility) {
		// Only GONE clears the typed comment and hides the keyboard; VISIBLE and INVISIBLE keep
		// the text.
		if (visibility == View.GONE) {
			searchEditText.setText("");
			Utils.hideSoftKeyboard(this);
		}
		findViewById(R.id.cvAdditionalComments).setVisibility(visibility);
	}

	@Override
	public void onRideReset() {
		resetFareValues(true);
	}

	private void showRideEndFragment(int visibility, RideEndFragmentMode rideEndFragmentMode) {
		Fragment fragment = null;
		String name = "";
		String title = "";
		if (visibility != View.VISIBLE) {
			containerLayout.setVisibility(View.GONE);
			if (currentFragment != null) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.d(currentFragment);
				ft.a();
				getSupportFragmentManager().a(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			topBar.setTopBarState(true, "");
		} else {
			containerLayout.setVisibility(View.VISIBLE);

			if (RideEndFragmentMode.INVOICE == rideEndFragmentMode) {
				fragment = findRideSummaryFragment();
				currentFragment = RideSummaryFragment.newInstance(-1, null, false, EngagementStatus.ENDED.getOrdinal());
				name = RideSummaryFragment.class.getName();
				title = getResources().getString(R.string.receipt);
			} else if (RideEndFragmentMode.ONLINE_PAYMENT == rideEndFragmentMode) {
				fragment = findStarSubscriptionFragment();
				// Integer.parseInt throws here if the end-ride engagement id is not numeric, and
				// nothing in this method catches it.
				currentFragment = StarSubscriptionCheckoutFragment.newInstance(
						Integer.parseInt(Data.rideData.getEndRideData().engagementId),
						Data.rideData.getEndRideData().toPay, Data.rideData.getEndRideData().discount,
						Data.rideData.getEndRideData().getPaymentOptions());
				name = StarSubscriptionCheckoutFragment.class.getName();
				title = getResources().getString(R.string.pay_online);
			}

			// A new fragment is added only when none is found or the found one is being removed,
			// so a repeated call does not stack a second copy.
			if ((fragment == null || fragment.isRemoving()) && currentFragment != null) {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.a(containerLayout.getId(), currentFragment, name);
				ft.addToBackStack(name);
				ft.b();
				topBar.setTopBarState(false, title);
			}

		}
	}

	private void addSpecialPickupMarkers(ArrayList<NearbyPickupRegions.HoverInfo> hoverInfos) {
		try {
			if (googleMap != null) {
				// A coordinate that does not parse throws, and the catch sits outside the loop;
				// markers added before it stay on the map, and the rest are skipped.
				for (NearbyPickupRegions.HoverInfo hoverInfo : hoverInfos) {
					LatLng latLng = new LatLng(Double.parseDouble(hoverInfo.getLatitude()),
							Double.parseDouble(hoverInfo.getLongitude()));
					MarkerOptions options = new MarkerOptions();
					options.title(hoverInfo.getText());
					// The snippet tags these markers so they can be told apart from driver markers
					// that share the list.
					options.snippet("special_pickup");
					options.position(latLng);
					options.anchor(0.5f, 0.5f);
					options.zIndex(0f);
					options.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createMarkerBitmapForResource(this,
							R.drawable.ic_special_location_pin, 37f, 37f)));
					// Special pickup markers go into driverMarkers, so they are kept in the same
					// list as the driver markers.
					driverMarkers.add(googleMap.addMarker(options));
					markerOptions.add(options);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Fragment currentFragment;
	TextView pickupAddressText, distanceText, destinationText;
	TextView inRideFareFactor;
	TextView dropAddressText, destinationText2, destinationLabel,fareText,distanceText2,etaText3,capacityText,statusText;
	private TextView assigningText;
	LinearLayout rideInfoLayout;
	LinearLayout containerLayout;
	LinearLayout paymentLayout;
	public TopBar topBar;
	RelativeLayout bottomLayout;
	RelativeLayout etaLayout;
	RelativeLayout assigningLayout;
	private RelativeLayout bottomPanelLayout2;
	ImageView centerMarkerIcon;
	TextView quoteText;
	ImageView pickupIcon2;
	ImageView arrowImage;
	NonScrollGridView nonScrollGridView;
	private LinearLayout addressContainer;
	private TextView bidText, bidAmountText, contactText;
	private RelativeLayout bidLayout;
	private View cardDivider;
	public DrawerLayout drawerLayout;
	EditText searchEditText;
	private ProgressWheel progressWheel2;

	/**
	 * Modes other than REQUEST_FINAL, DRIVER_ARRIVED and IN_RIDE leave all of these views as they
	 * are.
	 */
	private void updateRentalLockLayout(PassengerScreenMode passengerScreenMode) {
		if (passengerScreenMode == P_REQUEST_FINAL || passengerScreenMode == P_DRIVER_ARRIVED) {
			if (Data.rideData.getAssignedDriverInfo().getRideType() == RideTypeValue.BIKE_RENTAL.getOrdinal()) {
				bidLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
			} else {
				bidLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
			}
			addressContainer.setVisibility(View.GONE);
		} else if (passengerScreenMode == P_IN_RIDE) {
			if (Data.rideData.getAssignedDriverInfo().getRideType() == RideTypeValue.BIKE_RENTAL.getOrdinal()) {
				int lockStatus = Data.rideData.getAssignedDriverInfo().getLockStatus();
				bottomLayout.setVisibility(View.GONE);
				// While a lock, unlock or end-ride lock request is pending, progress text is shown
				// in place of the lock controls; a settled status shows the controls through
				// updateLockStatusView.
				if (lockStatus == GpsLockStatus.REQ_LOCK.getOrdinal()
						|| lockStatus == GpsLockStatus.REQ_UNLOCK.getOrdinal()
						|| lockStatus == GpsLockStatus.REQ_END_RIDE_LOCK.getOrdinal()){
					addressContainer.setVisibility(View.VISIBLE);
					bidLayout.setVisibility(View.GONE);
					cardDivider.setVisibility(View.VISIBLE);
					if (lockStatus == GpsLockStatus.REQ_LOCK.getOrdinal()) {
						bidAmountText.setText(R.string.locking_ride);
					} else if (lockStatus == GpsLockStatus.REQ_UNLOCK.getOrdinal()) {
						bidAmountText.setText(R.string.unlocking_ride);
					} else if (lockStatus == GpsLockStatus.REQ_END_RIDE_LOCK.getOrdinal()) {
						bidAmountText.setText(R.string.ending_ride);
					}
				} else {
					addressContainer.setVisibility(View.GONE);
					bidLayout.setVisibility(View.VISIBLE);
					updateLockStatusView(lockStatus);
				}
			} else {
				addressContainer.setVisibility(View.GONE);
				bidLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The close icon, the OK button and a tap on the backdrop all just dismiss the dialog, and any
	 * error while building it is swallowed.
	 */
	private void showRentalLockDialog(Activity activity) {
		try {
			exitDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			exitDialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
			exitDialog.setContentView(R.layout.dialog_rentals_lock);
			RelativeLayout relative = exitDialog.findViewById(R.id.relative);
			exitDialog.getWindow().getAttributes().dimAmount = 0.6f;
			exitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			exitDialog.setCancelable(true);
			exitDialog.setCanceledOnTouchOutside(true);

			Button bOk = exitDialog.findViewById(R.id.bOk);
			ImageView ivClose = exitDialog.findViewById( R.id.ivClose);
			ivClose.setOnClickListener(v -> exitDialog.dismiss());
			bOk.setOnClickListener(v -> exitDialog.dismiss());
			relative.setOnClickListener(v -> exitDialog.dismiss());


			exitDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The loader is off, so this status check runs without blocking the screen.
	 */
	private void fetchLockStatus(final int requestedLockStatus) {
		HashMap<String, String> params = new HashMap<>();
		params.put("engagement_id", Data.rideData.getCurrentEngagementId());
		ApiCommon apiCommon = new ApiCommon<>(this);
		apiCommon.putDefaultParams(true);
		apiCommon.showLoader(false);
		apiCommon.execute(params, ApiName.RENTALS_GET_LOCK_STATUS, new APICommonCallback<GetLockStatusResponse>() {
			@Override
			public boolean onError(GetLockStatusResponse response, String message, int flag) {
				// a failed lock/unlock request leaves the bike unlocked
				if (flag == ApiResponseFlags.ACTION_FAILED.getOrdinal()
						&& requestedLockStatus != GpsLockStatus.LOCK.getOrdinal()) {
					Data.rideData.getAssignedDriverInfo().setLockStatus(GpsLockStatus.UNLOCK.getOrdinal());
					// The mode is read from the static field when the response arrives, not when
					// the request was sent, so a screen change in between decides which layout
					// gets updated.
					updateRentalLockLayout(HomeActivity.passengerScreenMode);
					bidLayout.postDelayed(() -> showRentalLockDialog(HomeActivity.this), 200L);
					return true;
				}
				return false;
			}

			@Override
			public void onSuccess(GetLockStatusResponse response, String message, int flag) {
				addressContainer.setVisibility(View.GONE);
				// A lock status of -1 means the server reported none, so the status that was asked
				// for is stored instead.
				if (response.getLockStatus() != -1) {
					Data.rideData.getAssignedDriverInfo().setLockStatus(response.getLockStatus());
				} else {
					Data.rideData.getAssignedDriverInfo().setLockStatus(requestedLockStatus);
				}
				updateRentalLockLayout(HomeActivity.passengerScreenMode);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	public void updateDriverInfoViews(final PassengerScreenMode passengerScreenMode) {
		// One outer try covers every view, so an exception in any step skips all the steps after
		// it.
		try {
			statusText.setText(Data.rideData.getAssignedDriverInfo().name);
			if (!"".equalsIgnoreCase(Data.rideData.getAssignedDriverInfo().vehicleNumber)) {
				distanceText2.setText(Data.rideData.getAssignedDriverInfo().vehicleNumber);
			} else {
				distanceText2.setText("");
			}
            if (Data.rideData.getAssignedDriverInfo().getVehicleImage() != null
                    && !"".equalsIgnoreCase(Data.rideData.getAssignedDriverInfo().getVehicleImage())) {
		        try {
                    centerMarkerIcon.setVisibility(View.VISIBLE);
					// Taking the smaller of the two scale factors keeps the picture square; with a
					// scale of 0.5 it is resized to 55 x 55 px.
					float scale = Math.min(ASSL.getScaleX(), ASSL.getScaleY());
                    Picasso.with(this).load(Data.rideData.getAssignedDriverInfo().getVehicleImage())
                            .placeholder(R.drawable.ic_driver_placeholder)
                            .transform(new CircleTransform())
                            .resize((int) (scale*110f), (int) (scale*110f))
                            .centerCrop()
                            .into(centerMarkerIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                centerMarkerIcon.setVisibility(View.GONE);
            }
            if (!"".equalsIgnoreCase(Data.rideData.getAssignedDriverInfo().getVehicleDescription())) {
				quoteText.setText(Data.rideData.getAssignedDriverInfo().getVehicleDescription());
			} else {
				quoteText.setVisibility(View.GONE);
			}
			// The promo row is hidden only when promoName matches the localized "no promo code
			// applied" text, ignoring case.
			if (!getString(R.string.no_promo_code_applied).equalsIgnoreCase(Data.rideData.getAssignedDriverInfo().promoName)) {
				etaLayout.setVisibility(View.VISIBLE);
				distanceText.setText(Data.rideData.getAssignedDriverInfo().promoName);
			} else {
				etaLayout.setVisibility(View.GONE);
				distanceText.setText("");
			}
			// Only a factor of exactly 1.0 hides the fare factor row; surge above 1 and discounts
			// below 1 both show it, with "x" after the formatted value.
			if((Data.rideData.getFareFactor() > 1.0d)
					|| (Data.rideData.getFareFactor() < 1.0d)) {
				paymentLayout.setVisibility(View.VISIBLE);
				inRideFareFactor.setText(distanceFormat.format(Data.rideData.getFareFactor()) + "x");
			} else {
				paymentLayout.setVisibility(View.GONE);
				inRideFareFactor.setText("");
			}

			// Only the two pre-pickup modes get a live driver status; every other mode shows the
			// fixed in-progress text.
			if(P_REQUEST_FINAL == passengerScreenMode
					|| P_DRIVER_ARRIVED == passengerScreenMode) {
				updateDriverStatus(passengerScreenMode);
			} else {
				etaText3.setText(R.string.ride_in_progress);
			}

			// A rating that is null, not numeric, or not above zero hides the rating layout
			// instead of showing 0.
			try {
				double value = Double.parseDouble(Data.rideData.getAssignedDriverInfo().rating);
				if(value > 0) {
					assigningLayout.setVisibility(View.VISIBLE);
					fareText.setText(fareFormat.format(value));
				} else {
					assigningLayout.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				assigningLayout.setVisibility(View.GONE);
			}
			// The image URL is rewritten to https in the shared ride data itself, so the change
			// persists for later readers, not just for this load.
			Data.rideData.getAssignedDriverInfo().image = Data.rideData.getAssignedDriverInfo().image
					.replace("http://graph.facebook", "https://graph.facebook");
			try {
				if (!"".equalsIgnoreCase(Data.rideData.getAssignedDriverInfo().image)) {
					float scale = Math.min(ASSL.getScaleX(), ASSL.getScaleY());
					Picasso.with(this).load(Data.rideData.getAssignedDriverInfo().image)
							.placeholder(R.drawable.ic_driver_placeholder)
							.transform(new CircleTransform())
							.resize((int) (scale*110f), (int) (scale*110f))
							.centerCrop()
							.into(pickupIcon2);
				}
			} catch(Exception e){
				e.printStackTrace();
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void applyHomeSwitcherClient(Activity activity, LatLng latLng) {
		String homeSwitcherClientId = Prefs.with(activity).getString("home_switcher_client_id", "");
		if(!TextUtils.isEmpty(homeSwitcherClientId)){
			MyApplication.getInstance().getAppSwitcher().switchApp(activity, homeSwitcherClientId, null, latLng, null);
		}
		// The stored id is cleared even when it was empty, so a saved client is switched to at
		// most once.
		Prefs.with(activity).save("home_switcher_client_id", "");
	}
	
	void handlePlaceResult(int requestCode, int resultCode, Intent data){
		if(resultCode == 100 && data != null && data.hasExtra("data")){
			Bundle bundle = data.getBundleExtra("data");
			if(bundle.containsKey(SearchResult.class.getSimpleName())){
				SearchResult searchResult = (SearchResult) bundle.getSerializable(SearchResult.class.getSimpleName());
				applySearchResult(searchResult, PlaceSearchListFragment.PlaceSearchMode.PICKUP);
			}
		}
		else if(resultCode == 101 && data != null && data.hasExtra("data")){
			Bundle bundle = data.getBundleExtra("data");
			if(bundle.containsKey(SearchResult.class.getSimpleName())){
				SearchResult searchResult = (SearchResult) bundle.getSerializable(SearchResult.class.getSimpleName());
				applySearchResult(searchResult, PlaceSearchListFragment.PlaceSearchMode.DROP);
			}
		}
		else if(resultCode == 101 && data != null && data.hasExtra(PlacesActivity.class.getSimpleName())){
			dropResults = new Gson().fromJson(data.getStringExtra(PlacesActivity.class.getSimpleName()),
					new TypeToken<ArrayList<SearchResult>>(){}.b());
			searchResult = (SearchResult) data.getSerializableExtra(PlacesActivity.class.getSimpleName()
					+ "DROP");
			if (passengerScreenMode == P_IN_RIDE || passengerScreenMode == P_DRIVER_ARRIVED) {
				addDropLocation(this, Data.rideData.getDropLatLng(), new ProgressWheel(this), true,
						Data.rideData.getDropAddress(), 0);
			} else if (passengerScreenMode == P_VEHICLE) {
				bindDestinationViews(bottomPanelLayout2);
			}
			// searchResult may still be null here when the list is non-empty, and
			// applySearchResult receives it as is.
			if (!dropResults.isEmpty() || searchResult != null) {
				applySearchResult(searchResult, PlaceSearchListFragment.PlaceSearchMode.DROP);
			}
		}
		else if (resultCode == 102){
			// Result code 102 reopens PlacesActivity with request code 101, so its answer comes
			// back through the DROP branches above.
			Intent intent1 = new Intent(this, PlacesActivity.class);
			intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent1, 101);
		}
	}

	/**
	 * The pickup and drop points, estimateWidth, countdownSeconds and the selected coupon are read
	 * at call time, not captured by the caller.
	 */
	private void requestEstimates(boolean requestFareOfMode, boolean calledOnInit,
								  boolean sendPickupLatLng, HashMap<String, String> paramsMap) {
		if (requestTag != null) {
			Integer level = this.requestLevel;
		}
		getApiFindADriver().findDrivers(
				Data.userData.accessToken,
				Data.rideData.getPickupLatLng(),
				Data.rideData.getDropLatLng(),
				estimateWidth,
				countdownSeconds,
				slidingBottomPanel.getRequestRideOptionsFragment().getSelectedCoupon(),
				requestFareOfMode,
				calledOnInit,
				sendPickupLatLng,
				paramsMap, false);
	}

	public void fetchEstimates(final HashMap<String, String> paramsMap) {
		try {
			if(Data.userData != null) {
				// Estimates are fetched only on the initial or search screens, once the map is
				// ready, with no confirmation pending, and while the camera is not animating;
				// otherwise the call does nothing.
				if ((P_INITIAL == passengerScreenMode
						|| P_SEARCH == passengerScreenMode)
						&& googleMap != null
						&& !confirmationPending
						&& !isAnimatingCamera) {
					// With no pickup point set there is nothing to estimate, so the request is
					// skipped.
					if (Data.rideData.getPickupLatLng() != null) {
						requestEstimates(false, false, false, paramsMap);
					}
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}

package product.clicklabs.jugnoo.home;
import android.app.Dialog;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import java.util.ArrayList;

import dropyn.mobile.app.R;
import kotlinx.coroutines.CoroutineScope;
import product.clicklabs.jugnoo.Constants;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.NoDriverDialog;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.adapters.BadgesAdapter;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.FeedbackReasonsAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.apis.ApiFindADriver;
import product.clicklabs.jugnoo.datastructure.DriverInfo;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.datastructure.UserMode;
import product.clicklabs.jugnoo.dialogsheets.VehicleTypeDialogFragment;
import product.clicklabs.jugnoo.home.adapters.CloserVehicleTypeAdapter;
import product.clicklabs.jugnoo.home.dialogs.DriverCallDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverNotFoundDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverTipInteractor;
import product.clicklabs.jugnoo.home.dialogs.EditDropDialog;
import product.clicklabs.jugnoo.home.dialogs.RideConfirmationDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.MenuInfo;
import product.clicklabs.jugnoo.home.models.RideTypeValue;
import product.clicklabs.jugnoo.newui.dialog.RewardsDialog;
import product.clicklabs.jugnoo.rentals.RentalStationAdapter;
import product.clicklabs.jugnoo.retrofit.model.ServiceType;
import product.clicklabs.jugnoo.retrofit.model.ServiceTypeValue;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.MapStateListener;
import product.clicklabs.jugnoo.utils.NonScrollGridView;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.Utils;

public class HomeActivity extends RazorpayBaseActivity implements AppInterruptHandler, SearchListAdapter.SearchListActionsHandler,
		Constants, OnMapReadyCallback, View.OnClickListener, GACategory, GAAction,
		BidsPlacedAdapter.Callback,
		ScheduleRideFragment.InteractionListener, RideTypesAdapter.OnSelectedCallback, SaveLocationDialog.SaveLocationListener,
		RentalStationAdapter.RentalStationAdapterOnClickHandler, RewardsDialog.ScratchCardRevealedListener, CoroutineScope,
        RideConfirmationDialog.RideRequestConfirmListener, DriverNotFoundDialog.RideRequestConfirmListener, DriverCallDialog.CallDriverListener,
        EditDropDialog.Callback, BadgesAdapter.BadgesClickListener, SafetyInfoDialog.Callback {

	public static SlidingBottomPanelV4 slidingBottomPanel;
	public static Location lastKnownLocation;
	public static UserMode userMode;
	public static PassengerScreenMode passengerScreenMode;
	private CardView cardContainer;
	boolean hasPendingUpdate;
	ImageView markerImage;
	Marker driverMarker;
	private RelativeLayout bottomSheetContainer;
	private Animation bounceAnimation;
	Marker pickupMarker;
	RelativeLayout searchLayout;
	Marker dropMarker;
	Polyline routePolyline;
	PolylineOptions routePolylineOptions;
	TextView distanceText;
	TextView timeText;
	RelativeLayout rideEndLayout;
	ImageView pointer;
	ProgressWheel progressWheel;
	Button btnRequest;
	LinearLayout fareDetailsLayout;
	NonScrollGridView gridView;
	FeedbackReasonsAdapter feedbackReasonsAdapter;
	BadgesAdapter badgesAdapter;
	LinearLayout bottomActionLayout;
	TextView capacityText;
	EditText etFeedback;
	boolean isFeedbackShown;
	RelativeLayout bookingLayout;
	Button confirmButton;
	Button btnCancel;
	Dialog requestDialog;
	TextView fareInfoText;
	Dialog infoDialog;
	TextView ctMessageText;
	NoDriverDialog noDriverDialog;
	TextView destText;
	private TextView baseFareValue;
	private DriverTipInteractor driverTipInteractor;
	RelativeLayout bottomInfoLayout2;
	public boolean hasActiveRide;
	RelativeLayout rideRetryLayout;
	public boolean confirmationPending;
	TextView pickupText;
	public boolean isDriverFound;
	RelativeLayout imageLayout;
	public VehicleTypeDialogFragment vehicleTypeDialog;
	private View overlayView;
	public boolean isCorporateRide;
	ImageView locationIcon;
	private View dividerView;
	private ProgressWheel progressWheelSmall;
	private RecyclerView vehiclePricesRv;
	public CloserVehicleTypeAdapter closerVehicleTypeAdapter;
	public DrawerLayout drawerLayout;
	MenuBar menuBar;
	public TopBar topBar;
	private PokestopHelper pokestopHelper;
	FABViewTest fabView;
	LinearLayout paymentOptionsLayout;
	public View rootView;
	public RelativeLayout bottomPanelLayout;
	private String noDriversMessage;
	public GoogleMap googleMap;
	TextView addressText4;
	public MapStateListener mapStateListener;
	ScrollView scrollView;
	boolean initialCameraSet;
	boolean isAnimatingCamera;
	boolean isBookingLocked;
	boolean isRideEnded;
	private int retryCount;
	public final int requestCode;
	private String lastRideId;
	private boolean isCancelPending;
	private Integer requestLevel;
	private ApiFindADriver apiFindADriver;
	private Integer pickupDropLikeVisibility;


	/**
	 * Created once and then reused, so the region passed to the constructor is the one selected on
	 * the first call. Later region changes do not reach this argument.
	 */
	private ApiFindADriver getApiFindADriver(){
		if (apiFindADriver == null) {
			apiFindADriver = new ApiFindADriver(this, slidingBottomPanel.getOptionsFragment().getSelectedRegion(), new ApiFindADriver.Callback() {
				@Override
				public void onFailure() {
					try {
						// The "no drivers nearby" message appears only when the list is empty
						// after a failure. A failure with drivers already listed keeps them on
						// screen.
						if (Data.rideData.getDriverInfos().size() == 0) {
							addressText4.setText("-");
							showCenteredToast(getResources().getString(R.string.couldnt_find_drivers_nearby));
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void onPre() {
					// Clears the previous search state before the call. The marker image is
					// disabled so it cannot be tapped while the wheel spins; onFinish enables it
					// again.
					isDriverFound = false;
					lastRideId = "";
					bottomSheetContainer.setVisibility(View.GONE);
					updateTitleText();

					progressWheel.setVisibility(View.VISIBLE);
					progressWheel.spin();
					markerImage.setEnabled(false);
					clearMarkers();
					try {
						if (userMode == UserMode.PASSENGER) {
							isAnimatingCamera = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onCompleteFindADriver() {
					setBookingState(true, false);
					updateCurrentLocationMarker();
					// The dialog is shown once for each stored message. Nulling the message stops
					// the next completion from showing it again, while requestLevel is kept.
					if(noDriversMessage != null && requestLevel != null){
						showNoDriversDialog(HomeActivity.this, false, noDriversMessage, requestLevel);
						noDriversMessage = null;
					}

					try {
						if (getScheduleRideFragment() != null) {
							ServiceType serviceType = Data.rideData.getServiceTypeSelected();
							if (Data.rideData != null && !Data.rideData.isServiceAvailable()) {
								DialogPopup.alertPopup(HomeActivity.this, "",
										 getString(R.string.this_service_not_available, Data.rideData.getServiceName()));
								// If the service is unavailable, the corporate flag is dropped and
								// the screen backs out of the schedule view.
								isCorporateRide = false;
								handleBackPress();

							} else {
								getScheduleRideFragment().updateUi();
								if (Data.rideData != null && serviceType != null) {
									isCorporateRide = serviceType.getIsCorporate() == 1;
								}
								// A corporate service that carries a message shows it and backs
								// out, even though the service is available.
								if(isCorporateRide && !TextUtils.isEmpty(Data.rideData.getServiceTypeMessage())){
									DialogPopup.alertPopup(HomeActivity.this, "", Data.rideData.getServiceTypeMessage());
									handleBackPress();
								}
							}
						}
						// Pokestop data is refreshed only on the initial screen, using the current
						// camera centre.
						if (PassengerScreenMode.P_INITIAL.equals(passengerScreenMode)) {
							pokestopHelper.checkPokestopData(googleMap.getCameraPosition().target, Data.userData.getShowPokestops());
						}

						if(PassengerScreenMode.P_VEHICLE.equals(passengerScreenMode) && vehiclePricesRv!=null
								&& closerVehicleTypeAdapter!=null){
							closerVehicleTypeAdapter.notifyDataSetChanged();
							 if(vehicleTypeDialog != null && vehicleTypeDialog.isAdded()) {
							 	vehicleTypeDialog.refresh();
							 }
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void onUserDataUpdated() {
					if(Data.userData != null) {
                        slidingBottomPanel.updatePanel();
                    }
				}

				@Override
				public void onFinish() {
					progressWheel.stopSpinning();
					progressWheel.setVisibility(View.GONE);
					markerImage.setEnabled(true);
                    slidingBottomPanel.updatePanel();
				}

				@Override
				public void onContinueRequest(boolean poolingMap, boolean showPanel) {
					// showPanel takes priority. Otherwise a pooling map either shows bike-rental
					// instructions or requests the ride, and a non-pooling map only refreshes the
					// panel.
					if(showPanel){
						assignDriver();
					} else {
						if(poolingMap){
							if (getSlidingBottomPanel().getOptionsFragment().getSelectedRegion().getRideType().intValue() == RideTypeValue.BIKE_RENTAL.getOrdinal()) {
								onRideInstructionClicked();
							} else {
								requestRide();
							}
						} else {
							refreshPanelForRideType();
						}
					}
				}

				@Override
				public void onFareUpdated(boolean poolingMap) {
					Utils.showToast(HomeActivity.this, getResources().getString(R.string.fares_updated));
					if (!poolingMap) {
						// The shake draws attention to the pickup marker only on the normal map.
						Animation shake = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.rotate_shake);
						markerImage.startAnimation(shake);
					}

					// On the pool map, the estimate is fetched again only while a confirmation is
					// showing, so the user sees the new fare.
					if(poolingMap){
						if(isPoolConfirmation() || canShowRideConfirmation()){
							fetchFareEstimate();
						}
					}
				}

				@Override
				public void onMenuInfoUpdated(ArrayList<MenuInfo> listDetail) {
					// An empty or null list leaves the current menu untouched.
					if (Data.userData != null && listDetail != null && listDetail.size() > 0) {
						MenuInfo starMenuInfo = null;
						int index = Data.userData.getMenuInfoList().indexOf(new MenuInfo(MenuInfoTags.JUGNOO_STAR.getTag()));
						if(index > -1){
							starMenuInfo = Data.userData.getMenuInfoList().get(index);
						}

						Data.userData.setMenuInfoList(listDetail);
						int newIndex = Data.userData.getMenuInfoList().indexOf(new MenuInfo(MenuInfoTags.JUGNOO_STAR.getTag()));
						// Keeps the star entry in its old slot when the server list drops it. For
						// example, if the star was at index 3 and the new list has 5 entries, it
						// is inserted back at index 3. The size check keeps add(index) within
						// 0..size.
						if(newIndex < 0 && starMenuInfo != null && Data.userData.getMenuInfoList().size()>=index){
							Data.userData.getMenuInfoList().add(index, starMenuInfo);
						}
						menuBar.refreshMenu();
					}
				}

			});
		}
		return apiFindADriver;
	}


	private void addDropMarker() {
		if (Data.rideData.getDropLatLng() != null) {

			if (PassengerScreenMode.P_ASSIGNING.equals(passengerScreenMode) || PassengerScreenMode.P_REQUEST_FINAL.equals(passengerScreenMode)
					|| PassengerScreenMode.P_DRIVER_ARRIVED.equals(passengerScreenMode) || PassengerScreenMode.P_IN_RIDE.equals(passengerScreenMode)) {

				// The old drop marker is removed before a new one is added, so only one is on the
				// map.
				if (dropMarker != null) {
					dropMarker.remove();
				}

				// the save-location option is offered only for a drop point not already saved
				boolean isSaveLocationVisible = false;
				if (PassengerScreenMode.P_IN_RIDE.equals(passengerScreenMode) || PassengerScreenMode.P_DRIVER_ARRIVED.equals(passengerScreenMode) || PassengerScreenMode.P_REQUEST_FINAL.equals(passengerScreenMode)) {
					isSaveLocationVisible = shouldShowSaveLocationDialog() && HomeUtil.getNearbySavedPlace(this, Data.rideData.getDropLatLng(), false) == null;
				}

				// No drop marker is drawn for bike rentals, either for the assigned driver or for
				// the selected region while assigning.
				if (Data.rideData.getAssignedDriverInfo() != null && Data.rideData.getAssignedDriverInfo().getRideType() != RideTypeValue.BIKE_RENTAL.getOrdinal()) {
					// The save prompt on the marker can also be turned off by the
					// "skip_save_drop_location" preference.
					dropMarker = googleMap.addMarker(createEndLocationMarker(Data.rideData.getDropLatLng(), isSaveLocationVisible && !Prefs.with(this).getBoolean("skip_save_drop_location", false)));
				} else if (PassengerScreenMode.P_ASSIGNING.equals(passengerScreenMode) && slidingBottomPanel.getOptionsFragment().getSelectedRegion().getRideType().intValue() != RideTypeValue.BIKE_RENTAL.getOrdinal()) {
					dropMarker = googleMap.addMarker(createEndLocationMarker(Data.rideData.getDropLatLng(), isSaveLocationVisible && !Prefs.with(this).getBoolean("skip_save_drop_location", false)));
				}
			}
		}

	}

	private double getCustomerBidIncrement(){
		try {
			// The increment is stored as a string. A missing or unparsable value gives 0.
			return Double.parseDouble(Prefs.with(this).getString("customer_bid_increment", String.valueOf(0d)));
		} catch (Exception e) {
			return 0d;
		}
	}

	// Restores a destination entered less than 30 minutes ago
	private void restoreEnteredDestination() {
		if (!Prefs.with(this).getString("entered_destination", "").equalsIgnoreCase("")) {
			Gson gson = new Gson();
			SearchResult savedDest = gson.fromJson(Prefs.with(this).getString("entered_destination", ""), SearchResult.class);
			// Elapsed whole minutes, truncated. For example, 2,700,000 ms gives 45, which is not
			// under 30, so the saved entry is cleared.
			int diff = (int) ((System.currentTimeMillis() - savedDest.getTime()) / (1000 * 60));
			Log.d("diff is ", "--> " + diff);
			// A latitude or longitude of exactly 0 is treated as not set, and the entry is
			// discarded.
			if (diff < 30 && Utils.compareDouble(savedDest.getLatitude(), 0D) != 0 && Utils.compareDouble(savedDest.getLongitude(), 0D) != 0) {
				setDestinationFromResult(savedDest);
			} else {
				Prefs.with(this).save("entered_destination", "");
			}
		}

	}

	private Animation getBounceAnimation() {
		if (bounceAnimation == null) {
			bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_scale);
		}

		return bounceAnimation;
	}

	private void showBottomPlacesContainer() {
		showRecentRideFragment(R.id.bottom_places_container);
	}


    private LatLng getCurrentLatLng() {
        if (lastKnownLocation != null) {
            return new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
        }
        // Falls back to the coordinates in Data when no location fix is held.
        return new LatLng(Data.latitude, Data.longitude);
    }

	private void updateTipVisibility() {
		try {
			// The FAB stays hidden when the feature is off or when all nine offerings are
			// disabled.
			if (Data.userData.getFabEnabled() == 1) {
				if ((Data.userData.getFirstOfferingEnabled() == 0 && Data.userData.getSecondOfferingEnabled() == 0
						&& Data.userData.getThirdOfferingEnabled() == 0 && Data.userData.getFourthOfferingEnabled() == 0
						&& Data.userData.getFifthOfferingEnabled() == 0 && Data.userData.getSixthOfferingEnabled() == 0
						&& Data.userData.getSeventhOfferingEnabled() == 0 && Data.userData.getEighthOfferingEnabled() == 0
						&& Data.userData.getNinthOfferingEnabled() == 0)) {
					fabView.setFabVisibility(View.GONE);
				} else {
					// && binds tighter than ||. The FAB is hidden when the screen is initial with
					// no confirmation pending, or whenever bottomInfoLayout2 is gone.
					if (PassengerScreenMode.P_INITIAL.equals(passengerScreenMode) && !confirmationPending
							|| bottomInfoLayout2.getVisibility() == View.GONE) {
						fabView.setFabVisibility(View.GONE);
						fabView.setMenuExpanded(false);
					}

					// During an assigned or active ride, the FAB is always hidden, whatever the
					// check above decided.
					if (PassengerScreenMode.P_REQUEST_FINAL.equals(passengerScreenMode)
							|| PassengerScreenMode.P_DRIVER_ARRIVED.equals(passengerScreenMode)
							|| PassengerScreenMode.P_IN_RIDE.equals(passengerScreenMode)) {
						fabView.setFabVisibility(View.GONE);
					}
				}
			} else {
				fabView.setFabVisibility(View.GONE);
			}

		} catch (Exception e) {

		}
	}


	/**
	 * Created once, with the engagement id current at that time. Later calls reuse the same
	 * instance and id.
	 */
	private DriverTipInteractor getDriverTipInteractor(){
		if(this.driverTipInteractor == null){
			this.driverTipInteractor = new DriverTipInteractor(this, new DriverTipInteractor.Callback() {
				@Override
				public void onTipUpdated(Double tipAmount, String driverTipRange) {
					// At ride end the summary is fetched again so the tip shows in it. Before
					// that, only the ride-end UI is refreshed.
					if (PassengerScreenMode.P_RIDE_END.equals(passengerScreenMode)) {
						getRideSummary(HomeActivity.this, Data.rideData.getEngagementId(), null);
					} else {
					    updateRideEndUi(passengerScreenMode);
					}
				}

				@Override
				public void onCancel() {

				}
			}, Data.rideData.getEngagementId());

		}
		return driverTipInteractor;
	}

	private void updatePaymentOptionUi(){
		try {
			// Any exception in this block stops the update partway. Views set before it keep their
			// new values, and the rest keep their old ones.
			locationIcon.setImageResource(MyApplication.getInstance().getPaymentHelper().getPaymentOptionIconRes(Data.rideData.getAssignedDriverInfo().getPreferredPaymentMode()));
			pickupText.setTextColor(MyApplication.getInstance().getPaymentHelper().getPaymentOptionColor(Data.rideData.getAssignedDriverInfo().getPreferredPaymentMode()));
			// A corporate ride overrides the payment icon and label set just above.
			if (Data.rideData.getAssignedDriverInfo().getIsCorporateRide() == 1) {
				pickupText.setText(getString(R.string.corporate));
				locationIcon.setImageResource(R.drawable.ic_corporate);
			} else {
				if (PaymentOption.CASH.getOrdinal() == Data.rideData.getAssignedDriverInfo().getPreferredPaymentMode()) {
					pickupText.setText(getString(R.string.cash));
				} else {
					pickupText.setText(MyApplication.getInstance().getPaymentHelper().getPaymentOptionName(Data.rideData.getAssignedDriverInfo().getPreferredPaymentMode(), this));
				}
			}

			// For cash rides, the payment row is hidden only when "show_in_ride_payment_option" is
			// not 1. The default of 1 keeps it visible.
			if (PaymentOption.CASH.getOrdinal() == Data.rideData.getAssignedDriverInfo().getPreferredPaymentMode() && Prefs.with(this).getInt("show_in_ride_payment_option", 1) != 1) {
				locationIcon.setVisibility(View.GONE);
				pickupText.setVisibility(View.GONE);
				findViewById(R.id.ivDivBeforePaymentOps).setVisibility(View.GONE);
			} else {
				locationIcon.setVisibility(View.VISIBLE);
				pickupText.setVisibility(View.VISIBLE);
				findViewById(R.id.ivDivBeforePaymentOps).setVisibility(View.VISIBLE);
			}
		} catch (Exception e){}
	}

	private int countNearbyDrivers() {
		// Bike rental always reports one driver, so it never counts as having no drivers.
		if(slidingBottomPanel.getOptionsFragment().getSelectedRegion().getRideType().intValue() == RideTypeValue.BIKE_RENTAL.getOrdinal()){
			return 1;
		}
		int count = 0;
		for (DriverInfo driverInfo : Data.rideData.getDriverInfos()) {
			// A driver counts when the vehicle type matches, the selected region is in its region
			// list, and it accepts the payment. A method of BOTH or 0 is accepted, as is any
			// method when pickup is cash.
			if (driverInfo.getVehicleType() == slidingBottomPanel.getOptionsFragment().getSelectedRegion().getVehicleType() && driverInfo.getRegionIds() != null
					&& driverInfo.getRegionIds().contains(slidingBottomPanel.getOptionsFragment().getSelectedRegion().getRegionId()) &&
					(driverInfo.getPaymentMethod() == DriverInfo.PaymentMethod.BOTH.getOrdinal() ||
					driverInfo.getPaymentMethod() == 0 || Data.rideData.getPickupPaymentOption() == PaymentOption.CASH.getOrdinal())) {
				count++;
			}
		}
		return count;
	}

	private void updatePickupDropVisibility(){
		try {
			// Rentals, whether bike rental or a service supporting RENTAL, always show the
			// pickup/drop row.
			if(getSlidingBottomPanel().getOptionsFragment().getSelectedRegion().getRideType().intValue() == RideTypeValue.BIKE_RENTAL.getOrdinal()
					|| Data.rideData.getServiceTypeSelected().getSupportedRideTypes().contains(ServiceTypeValue.RENTAL.getType())){
				imageLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.iv1).setVisibility(View.VISIBLE);
				findViewById(R.id.iv2NewUIDropDashedLine).setVisibility(View.VISIBLE);
			}  else {
				// The row is hidden only when the drop point or address is missing, the preference
				// equals 1, and no cancel is pending.
				if ((Data.rideData.getDropLatLng() == null || Data.rideData.getDropAddress() == null) && Prefs.with(this).getInt("customer_remove_pickup_address_hit", 0)==1 && !isCancelPending) {
					imageLayout.setVisibility(View.GONE);
					findViewById(R.id.iv1).setVisibility(View.GONE);
					findViewById(R.id.iv2NewUIDropDashedLine).setVisibility(View.GONE);
				} else {
					imageLayout.setVisibility(View.VISIBLE);
					findViewById(R.id.iv1).setVisibility(View.VISIBLE);
					findViewById(R.id.iv2NewUIDropDashedLine).setVisibility(View.VISIBLE);
				}
			}

			// State 1 is the exact complement of the hide condition above, without the rental
			// exception. A rental with no drop point therefore gets state 0 while its row stays
			// visible.
			if((Data.rideData.getDropLatLng() != null && Data.rideData.getDropAddress() != null)
                    || Prefs.with(this).getInt("customer_remove_pickup_address_hit", 0)!=1 || isCancelPending){
                applyPickupDropState(1);
            } else {
				applyPickupDropState(0);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}


    private Integer getPickupDropLikeVisibility() {
		if(pickupDropLikeVisibility == null){
			// Read from preferences once and cached. Later changes to the preference are not seen
			// by this instance.
			pickupDropLikeVisibility = Prefs.with(this).getInt("customer_pickup_drop_like_enabled", 0) == 1 ? View.VISIBLE : View.GONE;
		}
		return pickupDropLikeVisibility;
	}

	private void updateRoutePolyline(){
		// The route is drawn only during the ride. The old polyline is removed first so lines do
		// not stack.
		if (PassengerScreenMode.P_IN_RIDE.equals(passengerScreenMode)){
			if(routePolylineOptions != null) {
				if (routePolyline != null) {
					routePolyline.remove();
				}
				routePolyline = googleMap.addPolyline(routePolylineOptions);
			}
			redrawPolylines();
		}
	}

	/**
	 * Uses 1000 while a driver is assigned or the ride is in progress, and 400 on the other
	 * screens.
	 */
	private  int getMapZoomPadding(){
		if(PassengerScreenMode.P_REQUEST_FINAL.equals(passengerScreenMode) || PassengerScreenMode.P_DRIVER_ARRIVED.equals(passengerScreenMode) || PassengerScreenMode.P_IN_RIDE.equals(passengerScreenMode))
			return 1000;
		else
			return 400;
	}


	private void updateRideLaterVisibility(){
		// Ride later is offered only on the initial screen, for a corporate ride, with no active
		// ride.
		if(PassengerScreenMode.P_INITIAL.equals(passengerScreenMode) && isCorporateRide && !hasActiveRide){
			topBar.rideLaterView.setVisibility(View.VISIBLE);
		} else{
			topBar.rideLaterView.setVisibility(View.GONE);
		}
	}

	private long getDriverMarkerAnimDuration(){
		// The in-ride and accept phases use separate preference keys, and both default to 9000 ms.
		return Prefs.with(this).getLong((PassengerScreenMode.P_IN_RIDE.equals(passengerScreenMode)) ? "driver_marker_anim_duration_inride" : "driver_marker_anim_duration_accept", 9000L);
	}

}

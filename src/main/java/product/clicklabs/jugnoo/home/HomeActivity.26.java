package product.clicklabs.jugnoo.home;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.analytics.GAUtils;
import com.mimevo.feed.models.FeedCommonResponse;
import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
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
import product.clicklabs.jugnoo.apis.ApiCancelRequest;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.AutoData;
import product.clicklabs.jugnoo.datastructure.BidInfo;
import product.clicklabs.jugnoo.datastructure.LatLngCoordinates;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.ProductType;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.dialogsheets.VehicleTypeDialogFragment;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
import product.clicklabs.jugnoo.home.adapters.CloserVehicleTypeAdapter;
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
import product.clicklabs.jugnoo.rentals.models.GpsLockStatus;
import product.clicklabs.jugnoo.retrofit.model.CouponType;
import product.clicklabs.jugnoo.retrofit.model.ServiceTypeValue;
import product.clicklabs.jugnoo.utils.CustomMapMarkerCreator;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.MapUtils;
import product.clicklabs.jugnoo.utils.NonScrollGridView;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.wallet.models.PaymentModeConfigData;

public class HomeActivity extends RazorpayBaseActivity implements AppInterruptHandler, SearchListAdapter.SearchListActionsHandler, Constants,
        OnMapReadyCallback, View.OnClickListener, GACategory, GAAction, BidsPlacedAdapter.Callback, ScheduleRideFragment.InteractionListener,
        RideTypesAdapter.OnSelectedCallback, SaveLocationDialog.SaveLocationListener, RentalStationAdapter.RentalStationAdapterOnClickHandler,
        RewardsDialog.ScratchCardRevealedListener, CoroutineScope, RideConfirmationDialog.RideRequestConfirmListener,
        DriverNotFoundDialog.RideRequestConfirmListener, DriverCallDialog.CallDriverListener, EditDropDialog.Callback,
        BadgesAdapter.BadgesClickListener, SafetyInfoDialog.Callback {

    public static SlidingBottomPanelV4 slidingBottomPanel;
	private static PromoCoupon selectedCoupon;
	public static PassengerScreenMode passengerScreenMode;
    ImageView markerImage;
    RelativeLayout bookingLayout;
    LinearLayout paymentModeLayout;
    TextView destinationText;
    TextView capacityText;
    Button confirmButton;
    NonScrollGridView rideTypesGrid;
    ImageView pickupIcon;
    LinearLayout bottomBarLayout;
    EditText searchEditText;
    RelativeLayout topLayout;
    Dialog infoDialog;
    TextView titleText;
    TextView attributionText;
    RelativeLayout bottomLayout2;
    RelativeLayout notesLayout;
    Button damageButton;
	private RelativeLayout bidLayout;
	private BidsPlacedAdapter bidsAdapter;
	private LinearLayout addressContainer;
    TextView etaText;
    Dialog errorDialog;
    LinearLayout driverInfoLayout;
    public boolean isRideActive2;
    RelativeLayout bottomLayout5;
    TextView surgeText;
    private RelativeLayout rentalLayout;
    public VehicleTypeDialogFragment vehicleTypeDialog;
    TextView destinationLabel;
    ImageView locationIcon;
    private ProgressWheel progressWheel;
    TextView offerText;
    ImageView offerIcon;
    LinearLayout bidValueLayout;
    private PromoCoupon defaultCoupon;
    public CloserVehicleTypeAdapter closerVehicleAdapter;
    EditText fareEditText;
    ImageView addDropButton;
    private int lastFareRegionId;
    TextView favoriteText;
	public TopBar topBar;
    RelativeLayout scheduleLayout;
    FABViewTest fabView;
    public RelativeLayout bottomPanelLayout;
    RelativeLayout mapLayout;
    private TextView fareEstimateText;
    private boolean isAnimating2;
	private int currentRideServiceTypeId;
    public boolean confirmationPending;
	private PlaceSearchListFragment.PlaceSearchMode placeSearchMode;
	private String dropAddress;
	public String couponCode;
    private boolean isCancelPending;
    boolean isFreeRoamAllowed;
    public boolean isBikeRental;
    ArrayList<Integer> bidIds;

    /**
     * Switches the selected region and updates the layouts, markers, coupon and panels to match
     * it. Returns true only when there is more than one region and the region id, vehicle type or
     * car type changed.
     */
    public boolean applyRegionSelection(int regionId, boolean isFreshSearch, boolean noZoom) {
        // The previous region's id, vehicle type, car type and ride type must be read before
        // setRegionSelected, because getRegionSelected returns the new region after that call.
        final int prevRegionId = slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRegionId();
        final int prevVehicleType = slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getVehicleType();
        final int prevCarType = slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getCarType();
        final int prevRideType = slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType();

        slidingBottomPanel.getRequestRideOptionsFragment().setRegionSelected(regionId);
        boolean animate = false;
        Region region = slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected();

        final int newRegionId = region.getRegionId();
        slidingBottomPanel.getRequestRideOptionsFragment().updateRegionView();

        if (isFreeRoamAllowed) {
            driverInfoLayout.setVisibility(View.GONE);
            paymentModeLayout.setVisibility(View.VISIBLE);
            attributionText.setVisibility(View.GONE);

            // With reverse bid 1 the user enters the fare, so bottomLayout2 is hidden in favour of
            // the bid input.
            if (region.getReverseBid() == 1) {
                showFareInput(region);
                bottomLayout2.setVisibility(View.GONE);

                // the payment modes layout is hidden when no enabled non-cash mode is left for this region
                boolean atleastOneCashMode = true;
                // With no payment configs the flag stays true, and the payment layout is hidden.
                if (MyApplication.getInstance().getWalletCore().getPaymentModeConfigDatas().size() > 0) {
                    for (PaymentModeConfigData payment : MyApplication.getInstance().getWalletCore().getPaymentModeConfigDatas()) {
                        if (payment.getPaymentOption() != PaymentOption.CASH.getOrdinal()
                                && payment.getEnabled() == 1 && !region.getRestrictedPaymentModes().contains(payment.getPaymentOption())) {
                            if(payment.getPaymentOption() != 0) {
                                atleastOneCashMode = false;
                            }
                        }
                    }
                } else atleastOneCashMode = true;
                if (atleastOneCashMode) {
                    paymentModeLayout.setVisibility(View.GONE);
                }
            } else {
                bidValueLayout.setVisibility(View.GONE);
                bottomLayout2.setVisibility(View.VISIBLE);
                paymentModeLayout.setVisibility(View.VISIBLE);
                if (region.getFareStructure() != null) {
                    region.calculateFare();
                }
            }
            updatePickupDropVisibility();
        } else {
            bidValueLayout.setVisibility(View.GONE);
            paymentModeLayout.setVisibility(View.VISIBLE);
            // Driver info is only shown, never hidden, on this path when details are not hidden.
            if(!Data.autoData.isDriverDetailsHidden()) {
                driverInfoLayout.setVisibility(View.VISIBLE);
            }
            bottomLayout2.setVisibility(View.VISIBLE);
        }

        // Bike rental hides booking, bottomLayout5 and the drop line and mark. Those two views may
        // be absent from the layout, hence the null checks.
        if (region.getRideType() == RideTypeValue.BIKE_RENTAL.getOrdinal()) {
            bookingLayout.setVisibility(View.GONE);
            bottomLayout5.setVisibility(View.GONE);
            View dropLine = findViewById(R.id.iv2NewUIDropDashedLine);
            if (dropLine != null) {
                dropLine.setVisibility(View.GONE);
            }
            View dropMark = findViewById(R.id.iv3NewUIDropMark);
            if (dropMark != null) {
                dropMark.setVisibility(View.GONE);
            }
        }else{

            // When rental or outstation service types are configured, the schedule layout is
            // hidden; it is not shown again here.
            if(Data.autoData.getServiceTypeConfig().getServiceTypeIds().contains(ServiceTypeValue.RENTAL.getType())
                    || Data.autoData.getServiceTypeConfig().getServiceTypeIds().contains(ServiceTypeValue.OUTSTATION.getType())) {
                scheduleLayout.setVisibility(View.GONE);
            }
            if(isFreeRoamAllowed) {
                bottomLayout5.setVisibility(View.VISIBLE);
            } else {
                bookingLayout.setVisibility(View.VISIBLE);
            }
            // The dashed line gets 0 only when no drop is set, the
            // customer_remove_pickup_address_hit pref is 1 and no cancel is pending; every other
            // case gets 1.
            if (findViewById(R.id.iv2NewUIDropDashedLine) != null) {
                if (Data.autoData.getDropLatLng() == null || Data.autoData.getDropAddress() == null) {
                    if (Prefs.with(this).getInt("customer_remove_pickup_address_hit", 0) == 1
                            && !isCancelPending) {
                        updateDropDashedLine(0);
                    } else {
                        updateDropDashedLine(1);
                    }
                } else {
                    updateDropDashedLine(1);
                }
            }
            View dropMark = findViewById(R.id.iv3NewUIDropMark);
            if (dropMark != null) {
                dropMark.setVisibility(View.VISIBLE);
            }
        }

        // The pickup marker is refreshed only in the initial screen with a known pickup.
        if (passengerScreenMode == PassengerScreenMode.P_INITIAL
                && (isRideActive2 || isFreeRoamAllowed)
                && Data.autoData.getPickupLatLng() != null) {
            updatePickupMarker();
        }

        // couponCode is reset on a car type change only, not on a region change with the same car
        // type.
        if (prevCarType != region.getCarType()) {
            // reset coupon selected
            couponCode = "";
        }

        ArrayList<Region> regions = Data.autoData.getRegions();
        if (isRideActive2 || isFreeRoamAllowed) {
            if (closerVehicleAdapter != null) {
                closerVehicleAdapter.notifyDataSetChanged();
                if (vehicleTypeDialog != null && vehicleTypeDialog.isAdded()) {
                    vehicleTypeDialog.refresh();
                }
            }
        }

        // With a single region only the marker icon is updated, and animate stays false.
        if (regions.size() == 1) {
            // only one region present
            markerImage.setImageDrawable(region.getVehicleIconSet().getRequestSelector(HomeActivity.this));
        } else {
            // Animation happens when the vehicle type, region id or car type changed; ride type is
            // not part of this comparison.
            animate = !(region.getVehicleType() == prevVehicleType
                    && region.getRegionId().equals(prevRegionId)
                    && region.getCarType().equals(prevCarType));
            if (animate) {
                // When leaving pool, the "enter destination" prompt is cleared from both
                // destination views and their colour reset.
                if (prevRideType == RideTypeValue.POOL.getOrdinal()) {
                    if (destinationText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.enter_destination))
                            || destinationLabel.getText().toString().equalsIgnoreCase(getResources().getString(R.string.enter_destination))) {
                        destinationText.setText("");
                        destinationText.setTextColor(getResources().getColor(R.color.text_color));
                        destinationLabel.setText("");
                        destinationLabel.setTextColor(getResources().getColor(R.color.text_color));
                    }
                }

                updatePickupDropLayout(noZoom);
            } else {
                // Picking the same selection again toggles the panel between collapsed and
                // expanded, unless a ride is active, noZoom is set or free roam is allowed.
                if (!(isRideActive2 || noZoom || isFreeRoamAllowed)) {
                    if (getSlidingBottomPanel().getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        getSlidingBottomPanel().getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    } else {
                        getSlidingBottomPanel().getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    }
                }
            }
        }
        populateRideTypes(true);
        updateCurrentLocationMarker();
        updateFareHoverButton();

        // Fits the camera around the pickup, or around the current location when no pickup is set.
        if (animate) {
            LatLng target = Data.autoData.getPickupLatLng() != null ? Data.autoData.getPickupLatLng() : getCurrentLatLng();
            fitCameraToDrivers(target);
        }

        PromoCoupon coupons = slidingBottomPanel.getRequestRideOptionsFragment().getSelectedCoupon();
        // A new coupon is picked when not animating, and either this is not a fresh search or the
        // region id changed, and the current coupon is missing, has id <= 0, doesn't match the car
        // and service type, or fails isCouponValid.
        if (!isAnimating2 && ((!isFreshSearch || prevRegionId != newRegionId) &&
                (coupons == null || coupons.getId() <= 0
                        || !coupons.matchesRide(getCarTypeId(), getServiceTypeId())
                        || !isCouponValid(coupons)))) {
            coupons = Data.userData.getBestCoupon(getCarTypeId(), getServiceTypeId(), this);
            if (coupons != null) {
                slidingBottomPanel.getRequestRideOptionsFragment().setSelectedCoupon(coupons);
                String couponCode = "";
                // Reads the coupon already sent in the find-driver params, with coupon_to_apply
                // taking precedence over promo_to_apply. Map.getOrDefault needs API 24 (N); below
                // that couponCode stays empty, so any best coupon found triggers requestRide2.
                if (getApiFindADriver().getParams() != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (!getApiFindADriver().getParams().getOrDefault("coupon_to_apply", "").equalsIgnoreCase("")) {
                            couponCode = getApiFindADriver().getParams().get("coupon_to_apply");
                        } else if (!getApiFindADriver().getParams().getOrDefault("promo_to_apply", "").equalsIgnoreCase("")) {
                            couponCode = getApiFindADriver().getParams().get("promo_to_apply");
                        }
                    }
                }

                // The ride is re-requested only when the best coupon's id differs from the one
                // already in the params.
                if (!String.valueOf(coupons.getId()).equalsIgnoreCase(couponCode)) {
                    requestRide2();
                }
            }else{
                // Index -1 clears the selected coupon when no best coupon exists.
                slidingBottomPanel.getRequestRideOptionsFragment().selectCouponAt(-1, false);
            }
            updatePromoIcon();
        }
        // Cleared on every call, so a set isAnimating2 skips the coupon step for one call only.
        isAnimating2 = false;
        updateOfferBar(false);
        slidingBottomPanel.getRequestRideOptionsFragment().updateOffersView();
        if (region.getRideType() == RideTypeValue.BIKE_RENTAL.getOrdinal()) {
            damageButton.setVisibility(View.GONE);
        } else {
            damageButton.setVisibility(View.GONE);
        }

        if (addDropButton != null && favoriteText != null) {
            if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getShowDropOption() == 1) {
                addDropButton.setVisibility(View.VISIBLE);
                favoriteText.setVisibility(View.GONE);
            } else {
                addDropButton.setVisibility(View.GONE);
                favoriteText.setVisibility(View.VISIBLE);
            }
        }

        // Notes show when the region enables them or the show_add_notes resource is true.
        if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getNotesEnabled() == 1 || getResources().getBoolean(R.bool.show_add_notes)) {
            notesLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.ivNotes).setVisibility(View.VISIBLE);
        } else {
            notesLayout.setVisibility(View.GONE);
            findViewById(R.id.ivNotes).setVisibility(View.GONE);
        }

        return animate;
    }

    /**
     * Returns false when autoData or the coupon is null. A drop-based or pickup-drop-based coupon
     * with a positive radius and a drop set must have the drop within that radius of one of its
     * drop locations. The coupon must also be in autoData's promo coupons, matched by id. Setting
     * the parameter to null does not touch the static field of the same name.
     */
    public static boolean isCouponValid(PromoCoupon selectedCoupon){

        if(Data.autoData == null){
            return false;
        }
        if(Data.autoData.getDropLatLng() != null && selectedCoupon != null && (selectedCoupon.getCouponType() == CouponType.DROP_BASED.getType()
                || selectedCoupon.getCouponType() == CouponType.PICKUP_DROP_BASED.getType()) && selectedCoupon.getDropRadius() > 0){
            boolean isDropWithinSelectedCoupons = false;
            for (LatLngCoordinates LatLngCoordinates : selectedCoupon.getDropLocations()) {
                if (MapUtils.distance(LatLngCoordinates.getLatLng(), Data.autoData.getDropLatLng()) <= selectedCoupon.getDropRadius()) {
                    isDropWithinSelectedCoupons = true;
                    break;
                }
            }
            if (!isDropWithinSelectedCoupons)
                selectedCoupon = null;
        }

        boolean selectedCouponPresent = false;
        if(selectedCoupon != null) {
            for (PromoCoupon coupon : Data.autoData.getPromoCoupons()) {
                if (coupon.getId() == selectedCoupon.getId()) {
                    selectedCouponPresent = true;
                }
            }
        }
        return selectedCouponPresent;
    }

    /**
     * Builds the pickup marker at zIndex 2. With showMarker false it shows an ETA marker instead,
     * using a larger text size when a drop is set.
     */
    public MarkerOptions createPickupMarker(LatLng latLng, boolean showMarker){
        final MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.title("pickup location");
        markerOptions.snippet("");
        markerOptions.position(latLng);
        markerOptions.zIndex(2f);
        if(showMarker){
            // && binds tighter than ||, so the bike-rental test is one alternative. The plain
            // pickup icon is used when any alternative holds; otherwise the save-location marker
            // is used.
            if(Data.autoData.getAssignedDriverInfo() != null
                    && Data.autoData.getAssignedDriverInfo().getRideType() == RideTypeValue.BIKE_RENTAL.getOrdinal()
                    || Prefs.with(this).getBoolean("skip_save_pickup_location", false)
					|| !shouldShowSaveLocationDialog() || HomeUtil.findSavedPlace(this, Data.autoData.getPickupLatLng(), false ) != null){
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createPickupMarkerBitmap(HomeActivity.this)));
            }else {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createSaveLocationMarkerBitmap(HomeActivity.this, true)));
            }
        }else{
            // This branch reads the assigned driver's ETA without a null check, so it expects an
            // assigned driver.
            if(Data.autoData.getDropLatLng() != null) {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createDropEtaMarkerBitmap(HomeActivity.this,
                        Data.autoData.getAssignedDriverInfo().getEta(), getResources().getDimensionPixelSize(R.dimen.text_size_24))));
            } else{
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createEtaMarkerBitmap(HomeActivity.this, Data.autoData.getAssignedDriverInfo().getEta(), getResources().getDimensionPixelSize(R.dimen.marker_eta_text_size))));
            }
        }
        return markerOptions;
    }

    /**
     * Cancels the pending request with a loader: failure refreshes ride data, success resets ride
     * state. The analytics event is sent right away, before the result arrives.
     */
    public void cancelRideRequest(Activity activity){
        ApiCancelRequest.Companion.cancelRequest(activity, new ApiCancelRequest.Callback() {
            @Override public void onFailure() {
                refreshRideData(true);
            }

            @Override public void onSuccess() {
                resetRideState();
            }

            @Override public boolean showLoader() {
                return true;
            }
        });

        if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected() != null){
            GAUtils.event("Rides ", "Home ", slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRegionName() + " Request Cancelled ");
        }
    }

    /**
     * A drop address of "Unnamed", or no autoData, is sent as an empty string. A non-null drop
     * address is expected whenever autoData exists.
     */
    public void putDropAddress(HashMap<String, String> params) {
        AutoData autoData = Data.autoData;
        if (autoData != null && !autoData.getDropAddress().equalsIgnoreCase("Unnamed")) {
            params.put("drop_location_address", Data.autoData.getDropAddress());
        } else {
            params.put("drop_location_address", "");
        }
    }

    /**
     * Runs on the UI thread. It switches to the arrived screen only when a driver is assigned,
     * otherwise refreshes ride data. Exceptions are only logged.
     */
    @Override
    public void onDriverArrived(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Data.autoData.getAssignedDriverInfo() != null) {
                        passengerScreenMode = PassengerScreenMode.P_DRIVER_ARRIVED;
                        switchPassengerScreen(passengerScreenMode);
                    } else {
                        refreshRideData(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Saves the last destination first. The search mode comes from the P_REQUEST_FINAL search
     * fragment, and the analytics event fires only during a ride.
     */
    private void setDestination(SearchResult searchResult, int serviceTypeId) {
        saveLastDestination(searchResult);

        capacityText.setText(searchResult.getName(HomeActivity.this));
        dropAddress = searchResult.getName(HomeActivity.this);
        addDropLocation(HomeActivity.this, searchResult.getLatLng(),
                findPlaceSearchFragment(PassengerScreenMode.P_REQUEST_FINAL).getSearchMode(), true,
                searchResult.getAddress(), serviceTypeId);
        if (PassengerScreenMode.P_IN_RIDE == passengerScreenMode){
            GAUtils.event("Rides ", "Ride In Progress ", "Destination Updated ");
        }
    }

    /**
     * Any flag other than ACTION_COMPLETE shows the server message. Local bid state changes only
     * on completion.
     */
    public void cancelBid(final BidInfo bidInfo, boolean showLoader) {
        HashMap<String, String> params = new HashMap<>();
        params.put("engagement_id", String.valueOf(bidInfo.getEngagementId()));
        ApiCommon<FeedCommonResponse> apiCommon = new ApiCommon<>(HomeActivity.this);
        apiCommon.showLoader(showLoader);
        apiCommon.execute(params, ApiName.CANCEL_BID, new APICommonCallback<FeedCommonResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(FeedCommonResponse feedCommonResponse, String message, int flag) {
                try {
                    if (flag == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
                        // Integer.valueOf is needed so that remove(Object) drops the engagement id
                        // by value; a plain int would call remove(int) and drop whatever sits at
                        // that index.
                        bidIds.remove(Integer.valueOf(bidInfo.getEngagementId()));
                        Data.autoData.getBidInfos().remove(bidInfo);
                        bidsAdapter.notifyDataSetChanged();
                        updateBidsLayout();
                    } else {
                        DialogPopup.alertPopup(HomeActivity.this, "", message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogPopup.alertPopup(HomeActivity.this, "",
                            HomeActivity.this.getString(R.string.connection_lost_please_try_again));
                }
            }

            @Override
            public boolean onError(FeedCommonResponse feedCommonResponse, String message, int flag) {
                // Returning false from onError leaves error handling to ApiCommon.
                return false;
            }
        });
    }

	/**
	 * addressContainer is shown while the lock update runs and hidden on both success and error.
	 */
	private void updateRentalLockStatus(final GpsLockStatus lockStatus) {
		HashMap<String, String> params = new HashMap<>();
		params.put("lock_status", String.valueOf(lockStatus.getOrdinal()));
		params.put("engagement_id", Data.autoData.getEngagementId());
		addressContainer.setVisibility(View.VISIBLE);
		Log.d("Home Screen", String.valueOf(params));
		ApiCommon<FeedCommonResponse> apiCommon = new ApiCommon<>(HomeActivity.this);
		apiCommon.showLoader(false);
		apiCommon.setBackground(true);
		apiCommon.execute(params, ApiName.RENTALS_UPDATE_LOCK_STATUS, new APICommonCallback<FeedCommonResponse>() {

			@Override
			public boolean onError(FeedCommonResponse flag, String message, int flagg) {
				Log.i("HomeActivityRental", " Flag Update Lock Status Error " + String.valueOf(flagg));
				addressContainer.setVisibility(View.GONE);
				return false;
			}

			@Override
			public void onSuccess(FeedCommonResponse feedCommonResponse, String message, int flag) {
				addressContainer.setVisibility(View.GONE);
				Log.i("HomeActivityRental", " Flag Update Lock Status Success " + String.valueOf(flag));
				HomeActivity.this.updateLockStatusUI(lockStatus);
				// After 2000 ms the lock status is fetched again, only if a driver is still
				// assigned.
				bidLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (Data.autoData.getAssignedDriverInfo() != null) {
							fetchLockStatus(Data.autoData.getAssignedDriverInfo().getEngagementId());
						}
					}
				}, 2000);
			}
		});
	}

	/**
	 * The search mode must be DROP before selectSearchResult and onPlaceSearchResult run.
	 * errorDialog is expected to be non-null here.
	 */
	@Override
	public void onStationClick(SearchResult searchResult) {
		Log.i("RentalStationClick", " OnStationClick");
		errorDialog.dismiss();
		placeSearchMode = PlaceSearchListFragment.PlaceSearchMode.DROP;
		selectSearchResult(searchResult);
		closeSearchScreen();
		onPlaceSearchResult(searchResult, placeSearchMode);
        if(isBikeRental){
            openFareEstimate();
        }
	}

    /**
     * An out-of-range position such as -1, or a coupon that doesn't match the ride while force is
     * false, falls back to defaultCoupon. If the wallet rejects it for the pickup payment option,
     * selectedCoupon is left as is and false is returned.
     */
    public boolean applyCouponAt(int position, boolean force){
        ArrayList<PromoCoupon> coupons = Data.userData.getCoupons(ProductType.AUTO, this, force);
        PromoCoupon coupon = defaultCoupon;
        if(position > -1 && position < coupons.size()
                && (force || coupons.get(position).matchesRide(getCarTypeId(), getServiceTypeId()))){
            coupon = coupons.get(position);
            GAUtils.event("Rides ", "Home Offer Selected ", coupon.getTitle());
        }

        boolean payment = MyApplication.getInstance().getWalletCore()
                .isCouponApplicable(this, Data.autoData.getPickupPaymentOption(), coupon);
        if(payment){
            boolean hasCouponChanged = true;
            // With no earlier selection this counts as a change, so the ride is re-requested.
            if(selectedCoupon != null){
                if(selectedCoupon.getId() == coupon.getId()){
                    hasCouponChanged = false;
                }
            }
            selectedCoupon = coupon;
            if(hasCouponChanged) {
                requestRide2();
            }
            return true;
        } else {
            return false;
        }
    }

    public void showFareInput(Region region) {
        bidValueLayout.setVisibility(View.VISIBLE);
        // Prefills the bid once per car type, at 80% of the regular fare; e.g. a fare of 250 gives
        // 200 before formatting. lastFareRegionId holds the car type of the last prefill, so
        // reselecting the same car type keeps the user's edit.
        if (region.getFareStructure() != null && lastFareRegionId != region.getCarType()) {
            // suggested bid is 80% of the regular fare
            fareEditText.setText(Utils.getDecimalFormat().format(region.getFareStructure().getFare() * 0.8));
            // Puts the cursor after the prefilled text.
            fareEditText.setSelection(fareEditText.getText().length());
            lastFareRegionId = region.getCarType();
        }
    }

}

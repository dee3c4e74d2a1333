package product.clicklabs.jugnoo.home;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.SquareCap;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import java.util.ArrayList;
import java.util.List;

import dropyn.mobile.app.R;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import product.clicklabs.jugnoo.Constants;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.NoDriverDialog;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.adapters.BadgesAdapter;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.RideRequestAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.BidInfo;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.dialogsheets.VehicleTypeDialogFragment;
import product.clicklabs.jugnoo.home.adapters.CloserVehicleTypeAdapter;
import product.clicklabs.jugnoo.home.dialogs.DriverCallDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverNotFoundDialog;
import product.clicklabs.jugnoo.home.dialogs.EditDropDialog;
import product.clicklabs.jugnoo.home.dialogs.InAppCampaignDialog;
import product.clicklabs.jugnoo.home.dialogs.PushDialog;
import product.clicklabs.jugnoo.home.dialogs.RideConfirmationDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.home.models.RideTypeValue;
import product.clicklabs.jugnoo.newui.dialog.RewardsDialog;
import product.clicklabs.jugnoo.rentals.RentalStationAdapter;
import product.clicklabs.jugnoo.rentals.models.GpsLockStatus;
import product.clicklabs.jugnoo.retrofit.model.ServiceType;
import product.clicklabs.jugnoo.retrofit.model.ServiceTypeValue;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.CustomMapMarkerCreator;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Log;

public class HomeActivity extends RazorpayBaseActivity implements AppInterruptHandler, SearchListAdapter.SearchListActionsHandler, Constants, OnMapReadyCallback, View.OnClickListener, GACategory, GAAction, BidsPlacedAdapter.Callback, ScheduleRideFragment.InteractionListener, RideTypesAdapter.OnSelectedCallback, SaveLocationDialog.SaveLocationListener, RentalStationAdapter.RentalStationAdapterOnClickHandler, RewardsDialog.ScratchCardRevealedListener, CoroutineScope, RideConfirmationDialog.RideRequestConfirmListener,
        DriverNotFoundDialog.RideRequestConfirmListener, DriverCallDialog.CallDriverListener,
        EditDropDialog.Callback, BadgesAdapter.BadgesClickListener, SafetyInfoDialog.Callback {
    MenuBar menuBar;
    public TopBar topBar;
    public View rootView;
    public DrawerLayout drawerLayout;
    public RelativeLayout bottomPanelLayout;
    TextView pickupText;
    ImageView pickupIcon;
    ImageView pickupIcon2;
    ImageView centerMarkerIcon;
    private ImageView locationIcon;
    ImageView clearButton;
    public GoogleMap googleMap;
    private View initialFabView;
    private View assigningFabView;
    FABViewTest fabView;
    private TextView fareEstimateText;
    public boolean confirmationPending;
    public VehicleTypeDialogFragment vehicleTypeDialog;
    private LinearLayout closerVehiclesLayout;
    private String pendingMessage;
    private int lastRequestId;
    private Target picassoTarget;
    private float defaultTilt = 0.0F;
    private static PromoCoupon selectedCoupon;
    RelativeLayout bottomInfoLayout2;
    RelativeLayout bottomActionLayout;
    RelativeLayout promoLayout;
    private RelativeLayout searchLayout2;
    TextView etaText5;
    TextView assignCancelButton;
    TextView statusText;
    RelativeLayout bookingLayout;
    Button btnCancel;
    public ASSL assl;
    private LinearLayout guideLayout;
    private View infoPanelView;
    public CloserVehicleTypeAdapter closerVehicleAdapter;
    private PromoCoupon defaultCoupon;
    public float cameraZoom;
    public TextView etaValueText;
    public TextView confirmRideText;
    public TextView rentalText;
    public ImageView notesButton;
    public ImageView backButton;
    public ImageView cancelButton;
    public TextView couponAppliedText;
    public View journeyView;
    private BottomSheetBehavior bottomSheetBehavior;
    Polyline routePolyline;
    PolylineOptions routePolylineOptions;
    private Polyline routePolyline2;
    Polyline secondaryPolyline;
    Polyline tertiaryPolyline;
    LinearLayout topLayout;
    LinearLayout bottomLinearLayout;
    boolean routeShown;
    NoDriverDialog noDriverDialog;
    PushDialog pushDialog;
    public PromoCoupon appliedPromo;
    RideTypesAdapter rideTypesAdapter;
    PopupMenu popupMenu;
    public boolean isCorporateRide;
    public String couponCode;
    private boolean cameraFollowEnabled;

    /**
     * Static, so the panel and the screen mode are shared by all instances of this activity.
     */
    public static SlidingBottomPanelV4 slidingBottomPanel;
    public static PassengerScreenMode passengerScreenMode;
    @Override
    public void onRideConfirmed(boolean isPayPal) {

        submitBidOrRequest();

    }

    @Override
    public void onBidSelected(BidInfo bidInfo) {
        selectBid(String.valueOf(bidInfo.getBidId()));
    }

    @Override
    public void onBidCancelled(BidInfo bidInfo, boolean granularStatus) {
        // The bid id is recorded before the cancel call is made.
        bidIds.add(bidInfo.getBidId());
        cancelBid(bidInfo, granularStatus);
    }
    private ArrayList<Integer> bidIds;

    /**
     * The selected package is cleared before anything else, so a package from the previous service
     * type never carries over.
     */
    @Override
    public void onServiceTypeSelected(ServiceType serviceType) {

        Data.autoData.setSelectedPackage((product.clicklabs.jugnoo.retrofit.model.Package) null);
        // Only a corporate flag of exactly 1 marks a corporate ride.
        isCorporateRide = serviceType.getCorporateFlag()==1;
        updateRideLaterVisibility();
        Log.debug("onServiceTypeSelected",""+ getSlidingBottomPanel().getRequestRideOptionsFragment().getRegionSelected().getRideType());
        if(getSlidingBottomPanel().getRequestRideOptionsFragment().getRegionSelected().getRideType().intValue()==RideTypeValue.BIKE_RENTAL.getOrdinal()){
            bookingLayout.setVisibility(View.GONE);
        }
        // A pending confirmation is abandoned. The screen returns to P_INITIAL, the pickup and
        // clear icons come back when a drop exists, and the camera recentres on pickup over 400
        // ms.
        if (confirmationPending) {
            confirmationPending = false;
            isBidLoaded=true;
            if (Data.autoData.getDropLatLng() != null) {
                pickupIcon.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.VISIBLE);
                updateFavoriteIcon();
            }
            passengerScreenMode = PassengerScreenMode.P_INITIAL;
            updateScreenForMode(passengerScreenMode);
            if (Data.autoData != null) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(Data.autoData.getPickupLatLng()), 400, null);
            }
        }
        Data.autoData.setServiceType(serviceType);

        // Rental and outstation rides drop the applied promo
        if (Data.autoData != null && Data.autoData.getServiceType() != null && (Data.autoData.getServiceType().getSupportedRideTypes().contains(ServiceTypeValue.RENTAL.getType()) ||
                Data.autoData.getServiceType().getSupportedRideTypes().contains(ServiceTypeValue.OUTSTATION.getType()))) {
            appliedPromo = null;
            updateOfferBar(false);
        }

        refreshPackageLayout();
        // The coupon code is cleared on every selection, whatever the service type.
        couponCode = "";
        slidingBottomPanel.getRequestRideOptionsFragment().resetOptions();
        // Fare labels are shown only for service types that support rental.
        setFareLabelsVisible(serviceType.getSupportedRideTypes().contains(Integer.valueOf(ServiceTypeValue.RENTAL.getType())));
        // Drivers are refreshed for the current pickup and the region now selected.
        showRegionDrivers(Data.autoData.getPickupLatLng(), slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected());
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return null;
    }

    /**
     * A null service type is ignored. With no nearby drivers the sheet is closed and a toast
     * shown, and nothing is stored.
     */
    @Override
    public void onRideTypeRequested(ServiceType serviceType, Region region, product.clicklabs.jugnoo.retrofit.model.Package aPackage, SearchResult sourceAddress, SearchResult destinationAddress, String ridePrice) {
        if (serviceType == null) {
            return;
        }
        if (countNearbyDrivers() == 0) {
            vehicleTypeDoneClick();
            showCenteredToast(getResources().getString(R.string.no_driver_nearby_try_again));
        } else {

            Data.autoData.setServiceType(serviceType);
            // Only rental and outstation types start a request here. Other types just become the
            // stored service type.
            if(serviceType.getSupportedRideTypes()!=null &&
                    (serviceType.getSupportedRideTypes().contains(ServiceTypeValue.RENTAL.getType()) || serviceType.getSupportedRideTypes().contains(ServiceTypeValue.OUTSTATION.getType()))) {
                // Pickup, package and region are set before startRideRequest so the request uses
                // them; the sheet is closed afterwards.
                Data.autoData.setPickupSearchResult(sourceAddress);
                Log.e("pickuplogging","callRentalOutstationRequestRide"+Data.autoData.getPickupLatLng());
                Data.autoData.setSelectedPackage(aPackage);
                slidingBottomPanel.getRequestRideOptionsFragment().setRegionSelected(region);
                startRideRequest(region);

                vehicleTypeDoneClick();
            }
        }
    }

    private boolean isBidLoaded;

    public void handleGpsLockStatus(GpsLockStatus status) {

        // The lock status is stored only while a ride is active and an active ride exists. The
        // rental lock layout is then redrawn for the current mode.
        if (isRideActive() && Data.autoData != null) {
            if (Data.autoData.getActiveRide() != null) {
                Data.autoData.getActiveRide().setGpsLockStatus(status.getOrdinal());
                updateRentalLockLayout(passengerScreenMode);
            }
        }
    }

    @Override
    public void onLocationSaved(LatLng latLng, String address, String name, Integer type) {
        // type is unboxed, so a null type throws.
        saveSearchResult(new SearchResult(name, address, "", latLng.latitude, latLng.longitude), type.intValue());
    }

    /**
     * Padding is animated only in P_INITIAL. The target is cameraZoom times 62 or 22, rounded by
     * adding 0.5 before truncating; cameraZoom 2.0 gives 124 or 44. With addDelay the start always
     * waits 300 ms, overriding the 250 ms or 0 ms delay.
     */
    public void animateBottomPadding(final boolean fast, final boolean addDelay) {
        try {

            if (PassengerScreenMode.P_INITIAL == passengerScreenMode) {
                assigningFabView.setVisibility(View.GONE);
                initialFabView.setVisibility(View.VISIBLE);
                // Only delayed when the info panel is hidden and the change is not fast
                int delay = 0;
                final ValueAnimator va;
                if (infoPanelView.getVisibility() == View.VISIBLE) {
                    if (searchLayout2.getVisibility() == View.VISIBLE)
                        va = ValueAnimator.ofInt(fabView.fabContainer.getPaddingBottom(), (int) (cameraZoom * 62 + 0.5f));
                    else
                        va = ValueAnimator.ofInt(fabView.fabContainer.getPaddingBottom(), (int) (cameraZoom * 22 + 0.5f));
                } else {
                    va = ValueAnimator.ofInt(fabView.fabContainer.getPaddingBottom(), (int) (cameraZoom * 62 + 0.5f));
                    if (!fast) {
                        delay = 250;
                    }
                }
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The mode is checked again on every frame because it may leave P_INITIAL
                        // during the 300 ms run or its start delay, and padding must then stop
                        // being written.
                        if(PassengerScreenMode.P_INITIAL == passengerScreenMode)
                            fabView.setContainerBottomPadding((Integer) va.getAnimatedValue());

                    }
                });
                final int stime = addDelay ? 300 : delay;
                va.setDuration(300);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        va.start();
                    }
                }, stime);
            }
        } catch (Exception e) {
        }
        // This runs even when the animation setup throws, because that exception is swallowed
        // above.
        updateTipVisibility();
    }


    /**
     * The message and request id are kept in fields, and one Target is built once and reused. A
     * later call only replaces these values, and the callback reads whatever is current when the
     * bitmap arrives. Picasso keeps only a weak reference to a Target, so the field also keeps it
     * from being collected.
     */
    private Target createCampaignTarget(int lastRequestId, final String message) {
        pendingMessage = message;
        this.lastRequestId = lastRequestId;
        if (picassoTarget == null)
            picassoTarget = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    try {
                        showRideSelectionView();
                        // The campaign dialog is shown only while camera follow is off; otherwise
                        // the bitmap is dropped after the ride selection view is shown.
                        if (!cameraFollowEnabled) {

                            // This reads the field, not the parameter, so it compares against the
                            // most recent request id.
                            if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == HomeActivity.this.lastRequestId)
                                clearSelectedCampaign();

                            InAppCampaignDialog dialog = new InAppCampaignDialog(HomeActivity.this, new InAppCampaignDialog.Callback() {
                                @Override
                                public void onDialogDismissed() {

                                }
                            });
                            dialog.show(pendingMessage, bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    // A failed image still restores the ride selection view, so the screen never
                    // waits on the image.
                    showRideSelectionView();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
        return picassoTarget;
    }
    /**
     * zIndex 2 draws this marker above markers with a lower z-index. The label is the address
     * prefixed with "D".
     */
    public MarkerOptions createEndMarkerOptions(LatLng latLng, String addressToShow){
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.title("End Location");
        markerOptions.snippet("");
        markerOptions.position(latLng);

            markerOptions.zIndex(2);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createTextMarker(HomeActivity.this, assl, "D" + addressToShow)));

        return markerOptions;
    }


    /**
     * Map objects are added and removed on the UI thread as the Maps API requires. routePolyline2
     * must be non-null here, and the previous secondary and tertiary lines are removed only when
     * both exist.
     */
    private  void animateSecondaryRoute(final List<LatLng> secondaryLatLngs,final PolylineOptions tertiaryOptions){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(secondaryPolyline!=null && tertiaryPolyline!=null){
                    secondaryPolyline.remove();
                    tertiaryPolyline.remove();
                }

                final ValueAnimator routeAnimator;
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng latLng : secondaryLatLngs) {
                    builder.include(latLng);
                }

                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.color(Color.GRAY);
                polylineOptions.width(8);
                polylineOptions.startCap(new SquareCap());
                polylineOptions.endCap(new SquareCap());
                polylineOptions.jointType(JointType.ROUND);
                polylineOptions.addAll(secondaryLatLngs);
                secondaryPolyline = googleMap.addPolyline(polylineOptions);

                tertiaryOptions.color(getResources().getColor(R.color.theme_color));
                routePolyline2.remove();
                tertiaryPolyline = googleMap.addPolyline(tertiaryOptions);

                // The value runs 0 to 100 over 1800 ms linearly, standing for the percent of route
                // points drawn.
                routeAnimator = ValueAnimator.ofInt(0, 100);
                routeAnimator.setDuration(1800);
                routeAnimator.setInterpolator(new LinearInterpolator());

                // Grows the highlighted route along the grey one, then repeats
                routeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        List<LatLng> points = secondaryPolyline.getPoints();
                        int percentValue = (int) animation.getAnimatedValue();
                        int size = points.size();
                        // The point count is truncated; 50 points at 37 percent gives 18, so the
                        // highlight grows in whole points and is empty at 0.
                        int newPoints = (int) (size * (percentValue / 100.0f));
                        List<LatLng> p = points.subList(0, newPoints);
                        tertiaryPolyline.setPoints(p);
                    }
                });
                routeAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        List<LatLng> addedPoints = secondaryPolyline.getPoints();
                        if (addedPoints != null) {
                            addedPoints.clear();
                        }
                        // Restarting from the end callback makes the highlight sweep repeat.
                        routeAnimator.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        routeAnimator.cancel();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                routeAnimator.start();
            }
        });

    }


    private void handleIndexChange(int index) {


    }

    /**
     * The pending request, when present, is reset to status 0. Its estimated fare is overwritten
     * only when a value is given.
     */
    private void showAlertAndReset(String message, Double estimatedFair){
        if( Data.autoData!=null && Data.autoData.getPendingRequest()!=null) {
            Data.autoData.getPendingRequest().setStatus(0);
            if(estimatedFair!=null){
                Data.autoData.getPendingRequest().estimatedFare=estimatedFair;
            }
        }
        // Payment visibility and ride state are refreshed only after the alert is clicked, not
        // when it is shown.
        DialogPopup.showAlertWithListener(this, "", message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePaymentVisibility();
                refreshRideState();
            }
        });
    }

    @Override
    public void onSearchResultClick(SearchResult searchResult, int clickPosition) {
        RideRequestAdapter.handleSearchResultClick(this,searchResult,clickPosition);
    }

    /**
     * isAllTypes is unboxed, so it must not be null.
     */
    void showVehicleTypeSheet(Boolean isAllTypes){
        journeyView = findViewById(R.id.actionbar_vehicletypebottomsheet);
        findViewById(R.id.actionbar_bottomsheet);

        if (isAllTypes) {
            guideLayout = (LinearLayout) findViewById(R.id.vehicle_bottom_sheet);
            guideLayout.setVisibility(View.GONE);
            // The adapter and dialog are created once and reused; later calls only refresh the
            // adapter data.
            if (closerVehicleAdapter == null) {
                closerVehicleAdapter = new CloserVehicleTypeAdapter(HomeActivity.this, Data.autoData.getRegions(), true);
            }
            if (vehicleTypeDialog == null) {
                vehicleTypeDialog = new VehicleTypeDialogFragment();
            }
            closerVehicleAdapter.notifyDataSetChanged();
            vehicleTypeDialog.show(getSupportFragmentManager(), VehicleTypeDialogFragment.class.getSimpleName());
        } else {
            updatePickupMarker();
            setMapPadding(0, true);
            // Views and the sheet behaviour are looked up and wired only on the first call, when
            // both are still null.
            if ((guideLayout == null) && bottomSheetBehavior == null) {
                guideLayout = (LinearLayout) findViewById(R.id.vehicle_bottom_sheet);
                etaValueText  = findViewById(R.id.tv_payment_method);
                confirmRideText = findViewById(R.id.tv_promotions);
                rentalText = findViewById(R.id.bt_schedule);
                // The schedule button starts disabled and half transparent.
                rentalText.setEnabled(false);
                rentalText.setAlpha((float) 0.5);
                notesButton = findViewById(R.id.bt_edit);
                cancelButton = findViewById(R.id.iv_backToStart);
                couponAppliedText = findViewById(R.id.tv_promo_applied);
                backButton = findViewById(R.id.bt_back);
                closerVehiclesLayout = findViewById(R.id.payment_mode);
                //get the bottom sheet view
                bottomSheetBehavior = BottomSheetBehavior.from(guideLayout);

                bottomSheetBehavior.b(false);
                bottomSheetBehavior.c(420);

                //set callback for changes
                bottomSheetBehavior.c(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(View bottomSheet, int newState) {
                        switch (newState) {
                            case BottomSheetBehavior.STATE_COLLAPSED:
                                // The header fades only when there are more than four vehicle
                                // types; with four or fewer it keeps its alpha.
                                if(closerVehicleAdapter.getItemCount()>4)
                                findViewById(R.id.actionbar_vehicletypebottomsheet).setAlpha((float) 0.0);
                                break;
                            case BottomSheetBehavior.STATE_EXPANDED:
                                if (closerVehicleAdapter.getItemCount()>4)
                                findViewById(R.id.actionbar_vehicletypebottomsheet).setAlpha((float) 1.0);
                                break;
                        }
                    }

                    @Override
                    public void onSlide(View bottomSheet, float slideOffset) {
                        if(closerVehicleAdapter.getItemCount()>4){
                            // Pull bar and back icon alpha is 1 minus the slide offset; offset 0.4
                            // gives 0.6, and the header gets 0.4.
                            findViewById(R.id.pull_bar).setAlpha((float) (1.0 - slideOffset));
                            findViewById(R.id.iv_backToStart).setAlpha((float) (1.0 - slideOffset));
                            findViewById(R.id.pull_bar).setVisibility(View.VISIBLE);
                            // setElevation exists only from API 21. Elevation is 15 times 1 minus
                            // the offset, so 9 at offset 0.4 and 0 when fully expanded.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                guideLayout.setElevation((float) (15.0 * (1.0 - slideOffset)));
                            }
                            findViewById(R.id.actionbar_vehicletypebottomsheet).setAlpha(slideOffset);
                            findViewById(R.id.actionbar_vehicletypebottomsheet).setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            // Posted so the collapse runs after the sheet has been laid out.
            guideLayout.post(new Runnable() {
                @Override
                public void run() {
                    bottomSheetBehavior.e(BottomSheetBehavior.STATE_COLLAPSED);
                }
            });
            setupClickListeners();
            updateCouponButton();
        }
    }

    /**
     * Falls back to defaultCoupon when the coupon is null or does not apply to the current car
     * type and service type. selectedCoupon is static, so every instance of this activity shares
     * it.
     */
    public void selectCoupon(PromoCoupon coupon) {
        if (coupon == null || !coupon.isApplicable(getCarTypeId(), getServiceTypeId())) {
            selectedCoupon = defaultCoupon;
        } else {
            selectedCoupon = coupon;
        }
    }

    @Override
    public void onPositionSelected(int pos) {

    }

    @Override
    public void onRefreshRequested() {

    }

    @Override
    public void onDismissed() {

    }

    @Override
    public void onPositionChanged(int pos) {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onClosed() {

    }

    @Override
    public void onRetry() {

    }

    public class MultiDestResponse {

        public MultiDestResponse(String checked , String id , String status, int flag2) {
        }


    }

}

package product.clicklabs.jugnoo.home;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dropyn.mobile.app.R;
import kotlinx.coroutines.CoroutineScope;
import product.clicklabs.jugnoo.Constants;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.adapters.BadgesAdapter;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.FeedbackReasonsAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.datastructure.AutoData;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.RidePath;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.fragments.RideSummaryFragment;
import product.clicklabs.jugnoo.fragments.StarSubscriptionCheckoutFragment;
import product.clicklabs.jugnoo.home.dialogs.DriverCallDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverNotFoundDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverTipInteractor;
import product.clicklabs.jugnoo.home.dialogs.EditDropDialog;
import product.clicklabs.jugnoo.home.dialogs.PushDialog;
import product.clicklabs.jugnoo.home.dialogs.RateAppDialog;
import product.clicklabs.jugnoo.home.dialogs.RideConfirmationDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.home.models.RideEndGoodFeedbackViewType;
import product.clicklabs.jugnoo.home.models.RideTypeValue;
import product.clicklabs.jugnoo.home.trackinglog.TrackingLogHelper;
import product.clicklabs.jugnoo.newui.dialog.RewardsDialog;
import product.clicklabs.jugnoo.rentals.RentalStationAdapter;
import product.clicklabs.jugnoo.retrofit.model.ServiceTypeValue;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.FrameAnimDrawable;
import product.clicklabs.jugnoo.utils.MarkerAnimation;
import product.clicklabs.jugnoo.utils.NonScrollGridView;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.Utils;

/**
 * Main passenger screen. It drives the map, request, bidding, in-ride and ride-end views from the
 * shared Data.autoData and the static passengerScreenMode.
 */
public class HomeActivity extends RazorpayBaseActivity implements AppInterruptHandler,
        SearchListAdapter.SearchListActionsHandler, Constants,
        OnMapReadyCallback, View.OnClickListener, GACategory, GAAction,
        BidsPlacedAdapter.Callback, ScheduleRideFragment.InteractionListener,
        RideTypesAdapter.OnSelectedCallback, SaveLocationDialog.SaveLocationListener,
        RentalStationAdapter.RentalStationAdapterOnClickHandler, RewardsDialog.ScratchCardRevealedListener,
        CoroutineScope, RideConfirmationDialog.RideRequestConfirmListener,
        DriverNotFoundDialog.RideRequestConfirmListener, DriverCallDialog.CallDriverListener, EditDropDialog.Callback, BadgesAdapter.BadgesClickListener, SafetyInfoDialog.Callback {

    public static SlidingBottomPanelV4 slidingBottomPanel;
    public static PassengerScreenMode passengerScreenMode;
    ImageView campaignImageView;
    RelativeLayout confirmLayout;
    Marker destinationMarker;
    private ConstraintLayout bottomSheetLayout;
    private ImageView serviceImageView;
    private TextView serviceNameText;
    private TextView packageStartingText;
    LinearLayout confirmOption2Layout;
    TextView estimateLabel;
    TextView addressText;
    private RelativeLayout chatDriverLayout;
    NonScrollGridView gridView;
    private TextView chatCountText;
    FeedbackReasonsAdapter feedbackReasonsAdapter;
    LinearLayout rideOptionsLayout;
    private TextView remarksText;
    Button actionButton3;
    private TrackingLogHelper trackingLogHelper;
    RelativeLayout rlPaymentContainer;
    PushDialog pushDialog;
    private TextView etaLabel;
    public PromoCoupon appliedPromo;
    RecyclerView rideTypesRecycler;
    private TextView fareBreakdownText;
    private DriverTipInteractor driverTipInteractor;
    RideTypesAdapter rideTypesAdapter;
    private TextView addressText2;
    private TextView driverRatingText;
    public ASSL assl;
    private BidsPlacedAdapter bidsAdapter;
    Button btnRequest;
    private TextView contactText;
    private TextView cancelText2;
    Button bidButton;
    private TextView distanceText;
    private TextView distanceText2;
    private TextView couponAppliedText2;
    private TextView amountText2;
    RelativeLayout freeRoamLayout;
    RelativeLayout searchLayout2;
    public boolean confirmationPending;
    RelativeLayout assigningNormalLayout;
    RelativeLayout assigningBiddingLayout;
    RelativeLayout bidTimerLayout;
    TextView distanceText4;
    private LatLng lastLatLng;
    TextView addressText3;
    private RateAppDialog rateAppDialog;
    private ProgressWheel progressWheel2;
    LinearLayout bottomContainerLayout;
    TextView assignCancelButton;
    public SearchResult selectedSearchResult;
    TextView bidValueText;
    Button bidRaiseButton;
    TextView bannerText;
    public TopBar topBar;
    TextView bidIncreaseText;
    RelativeLayout requestOptionsLayout;
    LinearLayout fareDetailsLayout;
    private LinearLayout bottomPanelContainer;
    RelativeLayout couponLayout2;
    private RelativeLayout requestRideLayout;
    public GoogleMap googleMap;
    private float defaultZoom = 2.0F;
    private float defaultTilt = 0.0F;
    ArrayList<PolylineOptions> polylineOptionsList;
    public boolean isMapReady2;
    private int estimateWidth;
    private int estimateMarginBottom;
    private int countdownSeconds;
    private int currentRideServiceTypeId;
    public boolean isRideActive2;
    public boolean isRefreshPending;
    public final int REQUEST_CODE_PLACE;
    boolean isFreeRoamAllowed;
    private boolean cameraLocked;
    private MarkerAnimation.CallbackAnim markerAnimCallback;
    private ArrayList<Marker> multiDestMarkers;
    private double bidTimeRemaining;
    private Runnable bidTimerRunnable;
    private boolean isBackPressed;
    private Runnable campaignRunnable;

    /**
     * Shows the rental/outstation package layout or the normal request layout, depending on the selected service type
     */
    private void setupServiceTypeLayout() {
        // Rental or outstation service types get the package bottom sheet. Every other type,
        // including one with no supported ride types, gets the normal request layout.
        if (Data.autoData.getServiceTypeSelected().getSupportedRideTypes() != null
                && (Data.autoData.getServiceTypeSelected().getSupportedRideTypes().contains(ServiceTypeValue.RENTAL.getType())
                || Data.autoData.getServiceTypeSelected().getSupportedRideTypes().contains(ServiceTypeValue.OUTSTATION.getType()))) {
            bottomSheetLayout.setVisibility(View.VISIBLE);
            rideOptionsLayout.setVisibility(View.GONE);
            requestOptionsLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(Data.autoData.getServiceTypeSelected().getImageUrl())) {
                Picasso.with(this).load(Data.autoData.getServiceTypeSelected().getImageUrl()).into(serviceImageView);
            }
            serviceNameText.setText(Utils.formatText(Utils.trimText(Data.autoData.getServiceTypeSelected().getName())));
            // Sliding is disabled while the package sheet is shown and re-enabled in the normal
            // branch.
            slidingBottomPanel.getSlidingUpPanelLayout().setEnabled(false);
            packageStartingText.setText(null);
            ArrayList<Region> regions = Data.autoData.getRegions();
            // When a service type supports both rental and outstation, the rental branch wins.
            boolean isRental = Data.autoData.getServiceTypeSelected().getSupportedRideTypes().contains(ServiceTypeValue.RENTAL.getType());
            double defaultFare = 0.0;
            if (isRental) {
                if (Data.autoData != null && regions.size() > 0 && regions.get(0).getPackages() != null
                        && regions.get(0).getPackages().size() > 0) {
                    Region region = regions.get(0);
                    packageStartingText.setText(R.string.package_starting_at);
                    packageStartingText.append(" ");
                    // The price falls back to 0.0 when the first package has no fare.
                    packageStartingText.append(createColoredText(Utils.formatCurrencyAmount(region.getFareStructure().getCurrency(),
                            region.getPackages() != null && !region.getPackages().isEmpty()
                            && region.getPackages().get(0).getFare() != null
                            ? region.getPackages().get(0).getFare().doubleValue()
                            : defaultFare)));
                }
            } else if (Data.autoData.getServiceTypeSelected().getSupportedRideTypes().contains(ServiceTypeValue.OUTSTATION.getType())
                    && Data.autoData != null && regions.size() > 0 && regions.get(0).getFareStructure() != null) {
                Region region = regions.get(0);
                packageStartingText.setText(R.string.package_starting_at);
                packageStartingText.append(" ");
                packageStartingText.append(createColoredText(Utils.formatCurrencyAmount(region.getFareStructure().getCurrency(),
                        region.getPackages() != null && !region.getPackages().isEmpty()
                        && region.getPackages().get(0).getFare() != null
                        ? region.getPackages().get(0).getFare().doubleValue() : defaultFare)));
            }
            // Hiding this makes the posted padding code below use the bottom sheet's height.
            requestRideLayout.setVisibility(View.GONE);
        } else {
            if (isFreeRoamAllowed) {
                freeRoamLayout.setVisibility(View.VISIBLE);
                requestOptionsLayout.setVisibility(View.GONE);
                bottomContainerLayout.setBackground(getResources().getDrawable(R.color.white));
            } else {
                freeRoamLayout.setVisibility(View.GONE);
                requestOptionsLayout.setVisibility(View.VISIBLE);
                bottomContainerLayout.setBackground(getResources().getDrawable(R.color.menu_item_selector_color_F7));
            }
            requestRideLayout.setVisibility(View.VISIBLE);
            bottomSheetLayout.setVisibility(View.GONE);
            rideOptionsLayout.setVisibility(View.VISIBLE);
            slidingBottomPanel.getSlidingUpPanelLayout().setEnabled(true);
            // The bottom panel is refreshed 200 ms later, not right away.
            bottomSheetLayout.postDelayed(() -> refreshBottomPanel(false), 200L);
        }
        // Posting waits until after layout, so the measured heights are real. When the request
        // layout is GONE, the package bottom sheet's height is used for the map padding instead.
        requestRideLayout.post(new Runnable() {
            @Override
            public void run() {
                int measuredHeight = requestRideLayout.getMeasuredHeight();
                int height = requestRideLayout.getVisibility() == View.GONE ? bottomSheetLayout.getMeasuredHeight()
                        : measuredHeight;
                setMapPadding((float) height, true);
            }
        });
    }

    /**
     * The callback is created lazily on first use and reused after that.
     */
    private MarkerAnimation.CallbackAnim getMarkerAnimCallback() {
        if (markerAnimCallback == null) {
            markerAnimCallback = new MarkerAnimation.CallbackAnim() {
                @Override
                public void onAnimComplete() {
                }

                @Override
                public void onAnimNotDone() {
                }

                @Override
                public void onPathFound(List<LatLng> placeList) {

                }

                @Override
                public void onTarget(LatLng latLng, double duration) {
                    // The camera move is only 90% of the marker's step, so it settles just before
                    // the marker does. For example, a 1000 ms marker step gives a 900 ms camera
                    // animation. Nothing moves unless the camera is locked and a target is given.
                    if (latLng != null && cameraLocked) {
                        animateCameraToBounds(latLng, null, (int) (duration * 0.9));
                    }
                }

            };
        }
        return markerAnimCallback;
    }

    private void addMultiDestMarkers() {
        // && binds tighter than ||, so the confirmationPending / free-roam requirement applies
        // only to P_INITIAL. The other listed modes need just a drop location.
        if (Data.autoData.getDropLatLng() != null &&
                (PassengerScreenMode.P_VEHICLE == passengerScreenMode
                        || PassengerScreenMode.P_ASSIGNING == passengerScreenMode
                        || PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
                        || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
                        || PassengerScreenMode.P_IN_RIDE == passengerScreenMode
                        || PassengerScreenMode.P_INITIAL == passengerScreenMode && (confirmationPending || isFreeRoamAllowed))) {
            // Iterates over a copy, so the source list is not read directly while markers are
            // added.
            ArrayList<AutoData.MultiDestData> list = new ArrayList<>(Data.autoData.getMultiDestList());
            if (Data.autoData.isMultiDestEnabled()) {
                if (!multiDestMarkers.isEmpty()) {
                    for (Marker marker : multiDestMarkers) {
                        marker.remove();
                    }
                }
                // Marker labels start at 1 and follow the list order.
                int position = 1;
                for (AutoData.MultiDestData multiDestData : list) {
                    Marker destMarker = googleMap.addMarker(getNumberedMarkerOptions(multiDestData.getLatLng(), String.valueOf(position)));
                    multiDestMarkers.add(destMarker);
                    position++;
                }
            }
        }
    }

    private HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = new HashMap<>();
        // Ride fields are added only when user, ride data, assigned driver and pickup are all
        // present. The default params are added in every case.
        if (Data.userData != null && Data.autoData != null && Data.autoData.getAssignedDriverInfo() != null && Data.autoData.getPickupLatLng() != null) {
            params.put("access_token", Data.userData.accessToken);
            params.put("driver_id", Data.autoData.getAssignedDriverInfo().driverId);
            params.put("pickup_latitude", "" + Data.autoData.getPickupLatLng().latitude);
            params.put("pickup_longitude", "" + Data.autoData.getPickupLatLng().longitude);
        }
        HomeUtil.putDefaultParams(params);
        return params;
    }

    private void updateMenuIcon() {
        // The selector icon is used while the ride types list, the remarks text or the
        // notification badge is visible.
        topBar.imageViewMenu.setImageResource(rideTypesRecycler.getVisibility() == View.VISIBLE || remarksText.getVisibility() == View.VISIBLE || topBar.menuNotificationBadge.getVisibility() == View.VISIBLE ?
                R.drawable.ic_menu_selector : R.drawable.ic_menu_home_new_selector);
    }

    /**
     * To setup covered path polyline
     */
    private ArrayList<PolylineOptions> getCoveredPathPolylines() {
        if (polylineOptionsList == null) {
            polylineOptionsList = new ArrayList<>();
        }

        // The list is built once and then returned as cached. While the preference is off it stays
        // empty, so every call checks again.
        if (polylineOptionsList.size() == 0) {
            try {
                if (Prefs.with(this).getInt("show_ride_covered_path", 0) == 1) {
                    ArrayList<RidePath> latLngs = MyApplication.getInstance().getRidePathDatabase().getRidePaths();
                    int color = Prefs.with(this).getInt("show_ride_covered_path", 0) == 1 ? Color.RED : Color.TRANSPARENT;
                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.width(ASSL.minRatio() * 5).color(color).geodesic(false).zIndex(defaultZoom);

                    for (RidePath latLng : latLngs) {
                        // Only the first segment adds its source point. Every later segment adds
                        // just its destination, so the path is drawn as one chain of end points.
                        // lastLatLng ends up as the last destination and is left unchanged when
                        // there are no stored paths.
                        if (polylineOptions.getPoints().size() == 0) {
                            polylineOptions.add(new LatLng(latLng.sourceLatitude, latLng.sourceLongitude));
                        }
                        polylineOptions.add(new LatLng(latLng.destinationLatitude, latLng.destinationLongitude));
                        lastLatLng = latLng.getDestinationLatLng();
                    }
                    polylineOptionsList.add(polylineOptions);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return polylineOptionsList;
    }

    /**
     * to hide length and estimate views
     */
    private void hideEstimateViews() {
        estimateLabel.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        addressText.setText("");

    }

    /**
     * The dialog is created lazily on first use and reused after that.
     */
    private RateAppDialog getRateAppDialog() {
        if (rateAppDialog == null) {
            rateAppDialog = new RateAppDialog(this);
        }
        return rateAppDialog;
    }

    private void setupCampaignAnimation() {
        try {
            if (Data.autoData.getCampaigns() != null && Data.autoData.getCampaigns().getMapAnimation() != null) {
                campaignImageView.clearAnimation();
                campaignImageView.setVisibility(View.VISIBLE);
                // The frame animation starts 1 s after the view is shown. Errors building it are
                // caught there.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            new FrameAnimDrawable(HomeActivity.this, (ArrayList) Data.autoData.getCampaigns().getMapAnimation().getFrames(),
                                    campaignImageView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000L);
            } else {
                campaignImageView.clearAnimation();
                campaignImageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Utility to find and return RideSummaryFragment if it exists.
     *
     * @return Instance of RideSummaryFragment or null if it does not exist.
     */
    private RideSummaryFragment findRideSummaryFragment() {
        return (RideSummaryFragment) getSupportFragmentManager().findFragmentByTag(RideSummaryFragment.class.getName());
    }

    private void updateChatBadge() {
        try {
            // Chat is hidden during the ride and whenever chat is not enabled (value other than
            // 1). Any exception, such as missing driver info, is caught and leaves the views as
            // they were.
            if (passengerScreenMode == PassengerScreenMode.P_IN_RIDE || Data.autoData.getAssignedDriverInfo().getChatEnabled() != 1) {
                chatDriverLayout.setVisibility(View.GONE);
                btnRequest.setVisibility(View.VISIBLE);
            } else {
                chatDriverLayout.setVisibility(View.VISIBLE);
                btnRequest.setVisibility(View.GONE);
                if (Prefs.with(this).getInt("chat_count", 0) > 0) {
                    chatCountText.setVisibility(View.VISIBLE);
                    chatCountText.setText(String.valueOf(Prefs.with(this).getInt("chat_count", 0)));
                } else {
                    chatCountText.setVisibility(View.GONE);
                    // A stored count that is not positive is reset to 0.
                    Prefs.with(this).save("chat_count", 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Utility to find and return StarSubscriptionCheckoutFragment if it exists.
     *
     * @return Instance of StarSubscriptionCheckoutFragment or null if it does not exist.
     */
    private StarSubscriptionCheckoutFragment findStarSubscriptionFragment() {
        return (StarSubscriptionCheckoutFragment) getSupportFragmentManager()
                .findFragmentByTag(StarSubscriptionCheckoutFragment.class.getName());
    }

    private void updateDriverTip() {
        Double driverTip;
        String currencySymbol;
        try {
            // Tips apply only in P_IN_RIDE (from driver info) and P_RIDE_END (from end-ride data).
            // All other modes, and any failure reading them, return without touching the tip.
            if (passengerScreenMode == PassengerScreenMode.P_IN_RIDE) {
                driverTip = Data.autoData.getAssignedDriverInfo().getTipAmount();
                currencySymbol = Data.autoData.getAssignedDriverInfo().getCurrency();
            } else if (passengerScreenMode == PassengerScreenMode.P_RIDE_END) {
                driverTip = Data.autoData.getEndRideData().getTipAmount();
                currencySymbol = Data.autoData.getEndRideData().getCurrency();
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The tip is set only when feedback text exists and tipping is enabled.
        if (Data.autoData != null && Data.autoData.getRideEndGoodFeedbackText() != null && Data.autoData.isTipEnabled()) {
            getDriverTipInteractor().setTip(driverTip, currencySymbol);
        }
    }

    /**
     * The helper is created lazily on first use and reused after that.
     */
    private TrackingLogHelper getTrackingLogHelper() {
        if (trackingLogHelper == null) {
            trackingLogHelper = new TrackingLogHelper(this);
        }
        return trackingLogHelper;
    }

    private boolean shouldShowSaveLocationDialog() {
        return Prefs.with(this).getInt("customer_show_save_location_dialog", 0) == 1;
    }

    private ArrayList<LatLng> getMultiDestLatLngs() {
        ArrayList<LatLng> latLngList = new ArrayList<>();
        for (AutoData.MultiDestData data : Data.autoData.getMultiDestList()) {
            // Only entries with status 0 are returned. Others are skipped.
            if (data.getStatus() == 0) {
                latLngList.add(data.getLatLng());
            }
        }
        return latLngList;
    }

    private void startLocationUpdateService() {
        Intent intent = new Intent(this, LocationUpdateService.class);
        // one_shot is false, asking the service for continuing updates.
        intent.putExtra("one_shot", false);
        startService(intent);
    }

    private void updateRideEndImage() {
        if (Data.userData != null) {
            // The view type is matched against the enum ordinals. With no match, no image is
            // shown, but emergency mode and the title are still updated.
            if (Data.autoData.getRideEndGoodFeedbackViewType() == RideEndGoodFeedbackViewType.RIDE_END_IMAGE_1.getOrdinal()) {
                showImageOverlay(R.drawable.ride_end_image_1);
            } else if (Data.autoData.getRideEndGoodFeedbackViewType() == RideEndGoodFeedbackViewType.RIDE_END_IMAGE_2.getOrdinal()) {
                showImageOverlay(R.drawable.ride_end_image_2);
            } else if (Data.autoData.getRideEndGoodFeedbackViewType() == RideEndGoodFeedbackViewType.RIDE_END_IMAGE_3.getOrdinal()) {
                showImageOverlay(R.drawable.ride_end_image_3);
            } else if (Data.autoData.getRideEndGoodFeedbackViewType() == RideEndGoodFeedbackViewType.RIDE_END_IMAGE_4.getOrdinal()) {
                showImageOverlay(R.drawable.ride_end_image_4);
            } else if (Data.autoData.getRideEndGoodFeedbackViewType() == RideEndGoodFeedbackViewType.RIDE_END_GIF.getOrdinal()) {
                showThumbsUp();

            }
            handleEmergencyMode(Data.autoData.getRideEndGoodFeedbackText());
            updateTitleText();
            topBar.titleView.setVisibility(View.GONE);
        }
    }

    private void startPendingTimer() {
        // The pending campaign runnable is removed before reposting, so repeated calls only push
        // the 200 ms delay back and never queue two.
        getHandler().removeCallbacks(campaignRunnable);
        isBackPressed = true;
        getHandler().postDelayed(campaignRunnable, 200);
    }

    private void clearPickupMarker() {
        couponLayout2.setVisibility(View.GONE);
        // Clearing the reference makes a second call a no-op for the marker.
        if (destinationMarker != null) {
            destinationMarker.remove();
            destinationMarker = null;
        }
    }

    private void updateBidPanel() {

        bidsAdapter.setList(Data.autoData.getBidInfos(), Data.autoData.getBidsConfig(), slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getIconSet());


        int titleId;
        if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType() == RideTypeValue.BIKE_RENTAL.getOrdinal()) {
            // The title depends on whether any bids exist, with its own wording for bike rentals.
            titleId = bidsAdapter.getItemCount() == 0 ? R.string.booking_a_bike : R.string.tap_a_bid;
        } else {
            titleId = bidsAdapter.getItemCount() == 0 ? R.string.finding_a_driver : R.string.tap_a_bid;
        }
        distanceText4.setText(titleId);

        // 96 is scaled by the screen's y ratio.
        int marginTop = (int) (96 * ASSL.yScale());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchLayout2.getLayoutParams();

        if (bidsAdapter.getItemCount() > 0) {
            assigningBiddingLayout.setVisibility(View.VISIBLE);
            bidTimerLayout.setVisibility(View.GONE);
            assigningNormalLayout.setVisibility(View.GONE);
            topBar.bidsActionView.setVisibility(View.VISIBLE);
            layoutParams.topMargin = marginTop;
        } else {
            assigningBiddingLayout.setVisibility(View.GONE);
            bidTimerLayout.setVisibility(View.GONE);
            assigningNormalLayout.setVisibility(View.VISIBLE);
            topBar.bidsActionView.setVisibility(View.GONE);
            // With no bids, free roam drops the top margin. With bids, the scaled margin always
            // applies.
            layoutParams.topMargin = isFreeRoam() ? 0 : marginTop;
        }
        searchLayout2.setLayoutParams(layoutParams);

        updatePlacesList();

        double bidIncrement = getCustomerBidIncrement();
        // The raise/fare UI shows only when the cancel button is visible, bid increments are
        // enabled (== 1), the increment is positive and an initial bid exists.
        int bidUiVisibility = assignCancelButton.getVisibility() == View.VISIBLE &&
                Data.autoData.getBidIncrementEnabled() == 1 && bidIncrement > 0 && Data.autoData.getInitialBidValue() > 0 ? View.VISIBLE : View.GONE;
        bidRaiseButton.setVisibility(bidUiVisibility);
        // Raising is disabled while the current bid still equals the initial bid.
        bidRaiseButton.setEnabled(Data.autoData.getInitialBidValue() != Data.autoData.getBidValue());
        fareDetailsLayout.setVisibility(bidUiVisibility);
        bidValueText.setText(Utils.formatCurrencyAmount(Data.autoData.getCurrency(), Data.autoData.getBidValue()));

        if (bidUiVisibility == View.VISIBLE) {
            assignCancelButton.setTextColor(ContextCompat.getColorStateList(this, R.color.text_color_selector));
            assignCancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else {
            assignCancelButton.setTextColor(ContextCompat.getColorStateList(this, R.color.text_color_red_dark_aplha_selector));
            assignCancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }

        String fareText = "-" + Utils.formatCurrencyAmount(Data.autoData.getCurrency(), bidIncrement);
        SpannableStringBuilder ssb = new SpannableStringBuilder(fareText);
        // The spans cover only index 0, the leading "-" sign, which is enlarged, bolded and
        // blackened. The amount keeps the view's own style.
        ssb.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.black)), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bannerText.setText(ssb);

        fareText = "+" + Utils.formatCurrencyAmount(Data.autoData.getCurrency(), bidIncrement);
        ssb = new SpannableStringBuilder(fareText);
        ssb.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.black)), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bidIncreaseText.setText(ssb);

        updateLayoutForMode();

        // If no start time was saved, the default is now, so the full timeout remains. For
        // example, a 60000 ms timeout with a start 15000 ms ago leaves 45000 ms.
        long bidStartTime = Prefs.with(this).getLong("request_ride_start_time",
                System.currentTimeMillis());
        bidTimeRemaining = Data.autoData.getBidTimeout() - (System.currentTimeMillis() - bidStartTime);
        // Once the timeout has passed, the timer is stopped and all its views are hidden.
        if (bidTimeRemaining <= 0) {
            getHandler().removeCallbacks(bidTimerRunnable);
            findViewById(R.id.vBidTimer).setVisibility(View.GONE);
            progressWheel2.setVisibility(View.GONE);
            addressText3.setVisibility(View.GONE);
        } else {
            findViewById(R.id.vBidTimer).setVisibility(View.VISIBLE);
            progressWheel2.setVisibility(View.VISIBLE);
            addressText3.setVisibility(View.VISIBLE);
            // Any queued timer tick is removed before posting, so only one bidTimerRunnable is
            // pending at a time.
            getHandler().removeCallbacks(bidTimerRunnable);
            getHandler().post(bidTimerRunnable);
        }

        // Padding is set after layout, so the panel's measured height is current.
        bottomPanelContainer.post(() -> setMapPadding(bottomPanelContainer.getMeasuredHeight(), true));
    }

}

package product.clicklabs.jugnoo.home;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.text.TextUtils;
import android.view.Gravity;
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.CallbackManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.utils.RatingBarMenuFeedback;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlinx.coroutines.CoroutineScope;
import org.json.JSONObject;
import product.clicklabs.jugnoo.Constants;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MultiStopsActivity;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.adapters.BadgesAdapter;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PaytmRechargeInfo;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.emergency.EmergencyDisableDialog;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
import product.clicklabs.jugnoo.home.dialogs.DriverCallDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverNotFoundDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverTipInteractor;
import product.clicklabs.jugnoo.home.dialogs.EditDropDialog;
import product.clicklabs.jugnoo.home.dialogs.EnterBidDialog;
import product.clicklabs.jugnoo.home.dialogs.PaytmRechargeDialog;
import product.clicklabs.jugnoo.home.dialogs.PushDialog;
import product.clicklabs.jugnoo.home.dialogs.RideConfirmationDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.home.models.RideTypeValue;
import product.clicklabs.jugnoo.newui.dialog.RewardsDialog;
import product.clicklabs.jugnoo.rentals.RentalStationAdapter;
import product.clicklabs.jugnoo.retrofit.model.NearbyPickupRegions;
import product.clicklabs.jugnoo.retrofit.model.ServiceTypeValue;
import product.clicklabs.jugnoo.utils.MapStateListener;
import product.clicklabs.jugnoo.utils.NonScrollGridView;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.SelectorBitmapLoader;
import product.clicklabs.jugnoo.utils.Utils;
import dropyn.mobile.app.R;

public class HomeActivity extends RazorpayBaseActivity implements AppInterruptHandler,
        SearchListAdapter.SearchListActionsHandler, Constants, OnMapReadyCallback, View.OnClickListener, GACategory,
        GAAction, BidsPlacedAdapter.Callback, ScheduleRideFragment.InteractionListener,
        RideTypesAdapter.OnSelectedCallback, SaveLocationDialog.SaveLocationListener,
        RentalStationAdapter.RentalStationAdapterOnClickHandler, RewardsDialog.ScratchCardRevealedListener, CoroutineScope,
        RideConfirmationDialog.RideRequestConfirmListener, DriverNotFoundDialog.RideRequestConfirmListener,
        DriverCallDialog.CallDriverListener, EditDropDialog.Callback, BadgesAdapter.BadgesClickListener,
        SafetyInfoDialog.Callback {

    public static SlidingBottomPanelV4 slidingBottomPanel;
    /**
     * -1 means the emergency preference has not been read yet; afterwards it mirrors the stored 0
     * or 1. It is static, so it is shared by every instance.
     */
    public static int emergencyModeState = -1;
    public static Location lastKnownLocation;
    public static PassengerScreenMode passengerScreenMode;
    LinearLayout containerLayout;
    ImageView markerImage;
    boolean hasPendingChange;
    private PaytmRechargeDialog paytmRechargeDialog;
    boolean dropPending;
    Marker pickupMarker;
    private RelativeLayout bottomSheetContainer;
    RelativeLayout scheduleLayout;
    RelativeLayout pickupLayout;
    RelativeLayout couponLayout;
    private int selectedRegionId;
    TextView changeLocalityText;
    RatingBarMenuFeedback ratingBar;
    TextView contactText;
    NonScrollGridView gridView;
    LinearLayout rideTypesLayout;
    EditText searchEditText;
    RelativeLayout searchLayout;
    TextView capacityText;
    RelativeLayout bidTimerLayout;
    PushDialog pushDialog;
    private DriverTipInteractor driverTipInteractor;
    private TextView driverNameText;
    Button actionButton;
    private TextView driverNumberText;
    Dialog errorDialog;
    RelativeLayout etaLayout2;
    RelativeLayout greatLayout;
    public boolean hasActiveRide;
    private RelativeLayout bannerLayout;
    public boolean confirmationPending;
    TextView pickupText;
    private RelativeLayout bookingLayout;
    public boolean isDriverFound;
    private RelativeLayout jobLayout;
    CallbackManager facebookCallbackManager;
    RelativeLayout bidInfoLayout;
    private View loadingView;
    private View infoPanelView;
    private AnimationDrawable loadingAnimation;
    private ImageView markerImageView;
    private ImageView endRideTypeImage;
    public SearchResult searchResult;
    private ImageView imageCar;
    EditText fareEditText;
    public DrawerLayout drawerLayout;
    private ImageView favoriteIconView;
    ImageView centerMarkerIcon;
    private ImageView driverPhotoView;
    public TopBar topBar;
    RelativeLayout rideInfoLayout;
    public Button confirmButton4;
    FABViewTest fabView;
    RelativeLayout bottomLayout;
    private Button cancelButton;
    RelativeLayout scheduleInitialLayout;
    private Button requestButton;
    public View rootView;
    public RelativeLayout bottomPanelLayout;
    RelativeLayout etaLayout;
    private LinearLayout paymentLayout;
    public GoogleMap googleMap;
    RelativeLayout facebookLayout;
    public MapStateListener mapStateListener;
    private float defaultZoom = 2;
    DecimalFormat distanceFormat;
    ArrayList<Polyline> polylines;
    public final int requestCodePlace;
    private PlaceSearchListFragment.PlaceSearchMode placeSearchMode;
    public ArrayList<NearbyPickupRegions.HoverInfo> hoverInfos;
    private String lastRideId;
    boolean isFreeRoamAllowed;
    private boolean cameraLocked;
    Runnable locationRetryRunnable;
    private DeepLinkAction deepLinkAction;
    private boolean cameraFollowEnabled;
    private boolean isBackPressed;
    private Runnable campaignRunnable;

    private boolean isRideActive() {
        // Assigning and ride end are not counted as active.
        return passengerScreenMode == PassengerScreenMode.P_REQUEST_FINAL ||
                passengerScreenMode == PassengerScreenMode.P_DRIVER_ARRIVED ||
                passengerScreenMode == PassengerScreenMode.P_IN_RIDE;
    }

    private void updateRegionIcon() {
        try {
            // The region's local icon is set first; the loaded selector replaces it later.
            markerImage.setImageDrawable(slidingBottomPanel.getRideOptions().getRegionSelected().getIconDrawable(this));
            getSelectorBitmapLoader(slidingBottomPanel.getRideOptions().getRegionSelected().getRegionId().intValue())
                    .loadSelector(markerImage, slidingBottomPanel.getRideOptions().getRegionSelected().getImages().getIconUrl(),
                            slidingBottomPanel.getRideOptions().getRegionSelected().getImages().getIconSelectedUrl(),
                            new SelectorBitmapLoader.Callback() {
                                @Override
                                public void onLoaded(Drawable drawable) {
                                    // apply only if the region has not changed while loading
                                    if (selectedRegionId == slidingBottomPanel.getRideOptions().getRegionSelected().getRegionId().intValue()) {
                                        markerImage.setImageDrawable(drawable);
                                    }
                                }
                            }, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearRoutePolylines() {
        if (googleMap != null) {
            // The list is created lazily. Without a map nothing is removed and the list is left
            // untouched.
            if (polylines == null) {
                polylines = new ArrayList<>();
            }
            if (polylines.size() > 0) {
                for (Polyline polyline : polylines) {
                    polyline.remove();
                }
                polylines.clear();
            }
        }
    }

    private void persistRideData() {
        try {
            // A missing driver info or ride data is ignored, and nothing is saved.
            MyApplication.getInstance().getRideStore().save(Data.autoData.getDriverInfo().getRideData());
        } catch (Exception ignored) {
        }
    }

    private boolean canShowRideTypes() {
        // Pool regions are excluded, and free roam plus a drop location are both required.
        return PassengerScreenMode.P_INITIAL == passengerScreenMode
                && isFreeRoamAllowed && slidingBottomPanel.getRideOptions().getRegionSelected().getRideType() != RideTypeValue.POOL.getOrdinal()
                && Data.autoData.getDropLatLng() != null;
    }

    private boolean loadHoverInfo() {
        // The list is cleared first, so on the empty path it stays empty. The driver-found flag,
        // the last ride id and the bottom sheet are also reset.
        hoverInfos.clear();
        if (Data.autoData.getNearbyPickupRegions() == null || Data.autoData.getNearbyPickupRegions().getHoverInfo() == null
                || Data.autoData.getNearbyPickupRegions().getHoverInfo().size() <= 0) {
            isDriverFound = false;
            lastRideId = "";
            bottomSheetContainer.setVisibility(View.GONE);
            // The title depends on isDriverFound, so it is refreshed after the reset.
            updateTitleText();
            return false;
        }
        hoverInfos.addAll(Data.autoData.getNearbyPickupRegions().getHoverInfo());
        return true;
    }

    /**
     * Unlike canShowRideTypes, a pending confirmation also qualifies, but a pickup search result
     * is required as well.
     */
    private boolean canShowRideConfirmation() {
        return PassengerScreenMode.P_INITIAL == passengerScreenMode
                && (confirmationPending || isFreeRoamAllowed)
                && slidingBottomPanel.getRideOptions().getRegionSelected().getRideType() != RideTypeValue.POOL.getOrdinal()
                && Data.autoData.getDropLatLng() != null && Data.autoData.getPickupSearchResult() != null;
    }

    private void updateTitleText() {
        try {
            updateLayoutForMode();
            // Ride end counts as a ride screen only while both the job and great layouts are
            // hidden.
            if (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
                    || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
                    || PassengerScreenMode.P_IN_RIDE == passengerScreenMode
                    || PassengerScreenMode.P_ASSIGNING == passengerScreenMode
                    || (PassengerScreenMode.P_RIDE_END == passengerScreenMode && jobLayout.getVisibility() == View.GONE && greatLayout.getVisibility() == View.GONE)) {


                int emergencyMode = Prefs.with(this).getInt("sp_emergency_mode_enabled", 0);
                if (emergencyMode == 1) {
                    topBar.title.setText(getResources().getString(R.string.emergency_mode_enabled));
                    topBar.title.setTextColor(getResources().getColor(R.color.red));
                    topBar.imageViewMenu.setImageResource(R.drawable.ic_menu_home_new_selector);
                    emergencyModeState = emergencyMode;
                    // The early return skips the colour reset, the menu icon update and the action
                    // icon handling below, so the red title stays.
                    return;
                }

                // This is reached only when the preference is not 1. A stored state of 1 means
                // emergency mode has just been switched off, so the disable dialog shows once;
                // storing the new state below prevents a repeat.
                if (emergencyModeState == 1) {
                    EmergencyDisableDialog emergencyDisableDialog = new EmergencyDisableDialog(this);
                    emergencyDisableDialog.show();
                }

                if (findStarSubscriptionFragment() != null) {
                    topBar.title.setText(getResources().getString(R.string.pay_online));
                } else {
                    topBar.title.setText(PassengerScreenMode.P_RIDE_END == passengerScreenMode ? R.string.rating_summary : R.string.rides);
                }
                emergencyModeState = emergencyMode;
            } else if (PassengerScreenMode.P_SEARCH == passengerScreenMode && isFreeRoamAllowed
                    && Prefs.with(this).getInt("customer_remove_pickup_address_hit", 0) == 1) {
                if (placeSearchMode == PlaceSearchListFragment.PlaceSearchMode.DROP) {
                    topBar.title.setText(getResources().getString(R.string.drop_location));
                } else {
                    topBar.title.setText(getResources().getString(R.string.pickup_location));
                }
            } else {
                // Outside the ride modes and the search title, emergency mode is forced off in
                // preferences. The state is then reset to 0, so no disable dialog follows later.
                Prefs.with(this).saveInt("sp_emergency_mode_enabled", 0);
                if (confirmationPending) {
                    topBar.title.setText(getResources().getString(R.string.confirmation));
                } else if (isDriverFound) {
                    topBar.title.setText(getResources().getString(R.string.choose_pickup));
                } else if (findStarSubscriptionFragment() != null) {
                    topBar.title.setText(getResources().getString(R.string.pay_online));
                } else if (hasActiveRide) {
                    if (Data.autoData.getServiceTypeSelected() != null && Data.autoData.getServiceTypeSelected().getRideTypes() != null
                            && Data.autoData.getServiceTypeSelected().getRideTypes().contains(ServiceTypeValue.RENTAL.getType())) {
                        topBar.title.setText(R.string.rentals);
                    } else if (Data.autoData.getServiceTypeSelected() != null && Data.autoData.getServiceTypeSelected().getRideTypes() != null
                            && Data.autoData.getServiceTypeSelected().getRideTypes().contains(ServiceTypeValue.OUTSTATION.getType())) {
                        topBar.title.setText(R.string.out_station);
                    } else {
                        topBar.title.setText(R.string.schedule_a_ride);
                    }
                } else {
                    topBar.title.setText("");
                }
                emergencyModeState = 0;
            }
            updateMenuIcon();

            // Restores the normal colour after the emergency branch may have turned the title red.
            topBar.title.setTextColor(getResources().getColor(R.color.text_color));

            // The action icon is shown and enabled only on the initial screen with no active ride.
            if (PassengerScreenMode.P_INITIAL == passengerScreenMode && !hasActiveRide) {
                topBar.actionIcon.setVisibility(View.VISIBLE);
                topBar.setActionIconEnabled(true);

            } else {
                topBar.actionIcon.setVisibility(View.GONE);
                topBar.setActionIconEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isPoolConfirmation() {
        return PassengerScreenMode.P_INITIAL == passengerScreenMode
                && confirmationPending && slidingBottomPanel.getRideOptions().getRegionSelected().getRideType() == RideTypeValue.POOL.getOrdinal();
    }

    private boolean isChoosingPickup() {
        return PassengerScreenMode.P_INITIAL == passengerScreenMode && isDriverFound;
    }

    private void resetToHomeLayout() {
        etaLayout2.setVisibility(View.GONE);
        updateMyLocationButton();
        // The center marker stays hidden during confirmation and in free roam.
        if (!confirmationPending && !isFreeRoam()) {
            markerImage.setVisibility(View.VISIBLE);
        }
        updateFreeRoamPickup(true);
    }

    private void centerOnUserLocation() {
        // With no drop address on a pool or ride confirmation screen, the camera fits the route
        // bounds instead of centering on the user.
        if (TextUtils.isEmpty(Data.autoData.getDropAddress())
                && (isPoolConfirmation() || canShowRideConfirmation())) {
            animateCameraToBounds();
        } else if (passengerScreenMode != PassengerScreenMode.P_INITIAL && Data.autoData != null
                && Data.autoData.getDriverInfo() != null && Data.autoData.getDriverInfo().latLng != null) {
            cameraLocked = true;
            animateCameraTo(Data.autoData.getDriverInfo().latLng, null, 0);
        } else if (lastKnownLocation != null) {
            try {
                // These flags are set before the animation starts, so the camera move they
                // accompany is seen with them already in place.
                dropPending = true;
                updateLayoutHeight();
                mapStateListener.reset();
                hasPendingChange = true;
                LatLng latLng = getCurrentLatLng();
                // Centers on the user at zoom level 16.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16), getCameraAnimationDuration(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Utils.showToast(this, getString(R.string.waiting_for_location));
            // Without a location fix, locationRetryRunnable is posted to run again in 1000 ms.
            getHandler().postDelayed(locationRetryRunnable, 1000);
        }
    }

    private void submitBidOrRequest() {
        Region region = slidingBottomPanel.getRideOptions().getRegionSelected();
        // Reverse-bid regions in free roam need an entered fare checked against the range. An
        // empty fare only shows a toast. All other cases go straight to the refresh, rental or
        // request chain.
        if (isFreeRoamAllowed && region.getReverseBid() == 1 && !fareEditText.getText().toString().isEmpty()) {
            double minFare = Prefs.with(this).getFloat("min_region_fare", 20.0F);
            double maxFare = Prefs.with(this).getFloat("max_region_fare", 5000.0F);
            if (region.getRegionFare() != null) {
                // With a region fare the bid range is derived from it and the stored defaults are
                // ignored. Fare 123 gives min ceil(98.4) = 99 and max ceil(1230) = 1230; without a
                // region fare the range falls back to the stored 20..5000.
                minFare = Math.ceil(0.8 * region.getRegionFare().getFare());
                maxFare = Math.ceil(10.0 * region.getRegionFare().getFare());
            }

            String minFareStr = Utils.formatCurrencyAmount(Data.autoData.getCurrency(), minFare);
            String rangeErr1 = getString(R.string.bid_lower_value_err, minFareStr);
            String rangeErr2 = getString(R.string.bid_greater_amount_err);
            // A bid below the minimum offers to raise it to exactly the minimum. The callback
            // writes the chosen bid back and clicks confirmButton4 again, so the new value goes
            // through the same checks.
            if (Double.parseDouble(fareEditText.getText().toString()) < minFare) {
                EnterBidDialog.Companion.showRaiseBidDialog(HomeActivity.this, rangeErr1, getString(R.string.raise_to_format, minFareStr), minFare, false, bid -> {
                    fareEditText.setText(bid);
                    confirmButton4.performClick();
                });
            } else if (Double.parseDouble(fareEditText.getText().toString()) > maxFare) {
                // For a bid above the maximum, the suggested fare shown is the minimum, not the
                // maximum.
                EnterBidDialog.Companion.showBidConfirmDialog(HomeActivity.this, null, rangeErr2, getString(R.string.suggested_fare) + ": " + minFareStr,
                        Utils.getCurrencySymbol(Data.autoData.getCurrency()),
                        getString(R.string.confirm), true, bid -> {
                            fareEditText.setText(bid);
                            confirmButton4.performClick();
                        });
            } else {
                // If the find-a-driver data needs a refresh for the current pickup, it is fetched
                // again instead of sending a request.
                if (getApiFindADriver().needsRefresh(Data.autoData.getPickupSearchResult())) {
                    callFindADriver(true, true, false, getApiFindADriver().getRequestParams());
                } else if (getSlidingBottomPanel().getRideOptions().getRegionSelected().getRideType() == RideTypeValue.BIKE_RENTAL.getOrdinal()) {
                    onRideInstructionClicked();
                } else {
                    requestRide();
                }
            }
        } else if (isFreeRoamAllowed && region.getReverseBid() == 1 && fareEditText.getText().toString().isEmpty()) {
            Utils.showToast(this, getString(R.string.error_bid_value));
        } else if (getApiFindADriver().needsRefresh(Data.autoData.getPickupSearchResult())) {
            callFindADriver(true, true, false, getApiFindADriver().getRequestParams());
        } else if (getSlidingBottomPanel().getRideOptions().getRegionSelected().getRideType() == RideTypeValue.BIKE_RENTAL.getOrdinal()) {
            onRideInstructionClicked();
        } else {
            requestRide();
        }
    }

    private void showDriverCallDialog() {
        // Any existing dialog with the same tag is removed in the same transaction, so only one
        // instance is shown.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(DriverCallDialog.class.getSimpleName());
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DriverCallDialog dialog = DriverCallDialog.newInstance(buildRideRequest(isRequestLevelSelected()));
        dialog.show(ft, DriverCallDialog.class.getSimpleName());
    }

    private void showRideSelectionView() {
        rideTypesLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
    }

    private void showDriverNotFoundDialog() {
        // Any existing dialog with the same tag is removed in the same transaction, so only one
        // instance is shown.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(DriverNotFoundDialog.class.getSimpleName());
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DriverNotFoundDialog dialog = DriverNotFoundDialog.newInstance(buildRideRequest(isRequestLevelSelected()));
        dialog.show(ft, DriverNotFoundDialog.class.getSimpleName());
    }

    private void cancelCampaignRequest() {
        try {
            if (Data.autoData.getCampaigns() != null && Data.autoData.getCampaigns().getCurrentCampaign() != null) {
                getCampaignCancelRequest().cancelCampaign(Data.autoData.getCampaigns().getCurrentCampaign().getCampaignId());
            } else {
                Utils.showToast(this, getString(R.string.no_campaign_currently));
                showRideSelectionView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openMultiStops() {
        Intent intentK = new Intent(this, MultiStopsActivity.class);
        intentK.putExtra("passenger_screen_mode", passengerScreenMode);
        // The result comes back to onActivityResult with request code 6.
        startActivityForResult(intentK, 6);
    }


    private void requestCampaignAvail() {
        try {
            if (Data.autoData.getCampaigns() != null && Data.autoData.getCampaigns().getCurrentCampaign() != null) {
                // Camera following is turned off before the campaign is availed at the current map
                // center target.
                cameraFollowEnabled = false;
                getCampaignAvailRequest().availCampaign(googleMap.getCameraPosition().target, Data.autoData.getCampaigns().getCurrentCampaign().getCampaignId());
            } else {
                Utils.showToast(this, getString(R.string.no_campaign_currently));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showPaytmRechargeDialog() {
        try {
            if (Data.userData.getPaytmRechargeInfo() != null) {
                // A dialog that is already showing gets its content updated in place instead of a
                // second dialog being opened.
                if (paytmRechargeDialog != null && paytmRechargeDialog.getDialog() != null && paytmRechargeDialog.getDialog().isShowing()) {
                    paytmRechargeDialog.updateContent(Data.userData.getPaytmRechargeInfo().getTransferId(), Data.userData.getPaytmRechargeInfo().getTransferSenderName(),
                            Data.userData.getPaytmRechargeInfo().getTransferPhone(), Data.userData.getPaytmRechargeInfo().getTransferAmount());
                } else {
                    paytmRechargeDialog = new PaytmRechargeDialog(this, Data.userData.getPaytmRechargeInfo().getTransferId(), Data.userData.getPaytmRechargeInfo().getTransferSenderName(),
                            Data.userData.getPaytmRechargeInfo().getTransferPhone(), Data.userData.getPaytmRechargeInfo().getTransferAmount(), new PaytmRechargeDialog.Callback() {
                        @Override
                        public void onSuccess() {
                            if (Data.userData != null) {
                                // Clearing the info makes the null check at the top of
                                // showPaytmRechargeDialog skip until new recharge info is set.
                                // Cancel clears it too, without a balance fetch.
                                Data.userData.setPaytmRechargeInfo((PaytmRechargeInfo) null);
                                // move the last check back so the balance is fetched again
                                Prefs.with(HomeActivity.this).saveLong("checkBalanceLastTime", System.currentTimeMillis() - 600000L);
                                fetchWalletBalance(HomeActivity.this, true);
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (Data.userData != null) {
                                Data.userData.setPaytmRechargeInfo((PaytmRechargeInfo) null);
                            }
                        }
                    });
                    paytmRechargeDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updatePickupLabels() {
        // The comparison with "Current Location" ignores case. Slot 0 is saved only for a real
        // address; slot 1 is always saved.
        if (!Data.autoData.getPickupAddress(Data.autoData.getPickupSearchResult()).equalsIgnoreCase("Current Location")) {
            saveSearchLocation(0);
        }
        saveSearchLocation(1);
    }


    private void showPushDialog() {
        try {
            // Any dialog already shown is dismissed and the drawer is closed before a new one
            // appears.
            dismissPushDialog(false);
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            }

            // The "{}" default parses to an empty object whose deepindex reads as -1.
            String pushMsg = Prefs.with(HomeActivity.this).getString("push_dialog_content", "{}");

            JSONObject jObj = new JSONObject(pushMsg);
            int index = jObj.optInt("deepindex", -1);
            // For the reinvite index no dialog is shown and the stored content is reset to "{}".
            // Other indexes leave the stored content in place.
            if (index == AppLinkIndex.REINVITE_USERS.getOrdinal()) {
                pushDialog = null;
                jObj.optString("image", jObj.optString("picture", ""));
                Prefs.with(this).saveString("push_dialog_content", "{}");
            } else {
                PushDialog dialog = new PushDialog(HomeActivity.this, new PushDialog.Callback() {
                    @Override
                    public void onPushAction(int webView, String url, int id) {
                        // An empty URL means an in-app deep link: the index and id are stored and
                        // the link is handled at the current map center. Any other URL is opened
                        // directly.
                        if ("".equalsIgnoreCase(url)) {
                            Data.deepLinkIndex = webView;
                            Prefs.with(HomeActivity.this).saveString("sp_restaurant_id_to_deep_link", id + "");
                            DeepLinkAction.handlePendingDeepLink(HomeActivity.this, getMapCenterLatLng());
                        } else {
                            Utils.openUrl(HomeActivity.this, url);
                        }
                    }
                });
                dialog.showPush(pushMsg);
                pushDialog = dialog;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelCampaignRefresh() {
        // Removing the callbacks stops any pending campaign refresh; it does nothing if none is
        // queued.
        isBackPressed = false;
        getHandler().removeCallbacks(campaignRunnable);
    }

    private void showRentalStationDialog() {
        // The field is replaced even when the dialog ends up not being shown.
        errorDialog = new Dialog(this);
        errorDialog.setTitle(R.string.drop_stations);
        errorDialog.setContentView(R.layout.layout_rental_destination);
        RecyclerView rvRentalStation = errorDialog.findViewById(R.id.recycler_view_rental_station);
        rvRentalStation.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        List<Region> mRegionList = (List<Region>) Data.autoData.getRegions();
        List<Region.Stations> mStationList = new ArrayList<>();
        // If several regions are bike rental, the stations of the last one win. With none, the
        // list stays empty and only a toast is shown.
        for (int i = 0; i < mRegionList.size(); i++) {
            if (mRegionList.get(i).getRideType() == RideTypeValue.BIKE_RENTAL.getOrdinal()) {
                mStationList = mRegionList.get(i).getStations();
            }
        }
        if (mStationList.size() > 0) {
            RentalStationAdapter mRentalStationAdapter = new RentalStationAdapter(this, mStationList);
            rvRentalStation.setAdapter(mRentalStationAdapter);
            Objects.requireNonNull(errorDialog.getWindow()).setGravity(Gravity.CENTER);
            Objects.requireNonNull(errorDialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            errorDialog.show();
        } else {
            Utils.showToast(this, getString(R.string.no_nearby_drop_off_stations));
        }

    }


}

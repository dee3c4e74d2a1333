package product.clicklabs.jugnoo.home;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import dropyn.mobile.app.R;
import io.branch.referral.Branch;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;

import kotlinx.coroutines.CoroutineScope;
import product.clicklabs.jugnoo.Constants;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.adapters.BadgesAdapter;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.datastructure.UserMode;
import product.clicklabs.jugnoo.fragments.PlaceSearchListInitialFragment;
import product.clicklabs.jugnoo.home.dialogs.DriverCallDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverNotFoundDialog;
import product.clicklabs.jugnoo.home.dialogs.EditDropDialog;
import product.clicklabs.jugnoo.home.dialogs.PartnerWithJugnooDialog;
import product.clicklabs.jugnoo.home.dialogs.RideConfirmationDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.home.models.RideTypeValue;
import product.clicklabs.jugnoo.newui.dialog.RewardsDialog;
import product.clicklabs.jugnoo.promotion.ReferralActions;
import product.clicklabs.jugnoo.rentals.RentalStationAdapter;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.FacebookLoginHelper;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.MapStateListener;
import product.clicklabs.jugnoo.utils.NonScrollGridView;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.Utils;

public class HomeActivity extends RazorpayBaseActivity implements AppInterruptHandler, SearchListAdapter.SearchListActionsHandler,
        Constants, OnMapReadyCallback, View.OnClickListener, GACategory, GAAction, BidsPlacedAdapter.Callback,
        ScheduleRideFragment.InteractionListener, RideTypesAdapter.OnSelectedCallback, SaveLocationDialog.SaveLocationListener,
        RentalStationAdapter.RentalStationAdapterOnClickHandler, RewardsDialog.ScratchCardRevealedListener,
        CoroutineScope, RideConfirmationDialog.RideRequestConfirmListener,
        DriverNotFoundDialog.RideRequestConfirmListener, DriverCallDialog.CallDriverListener, EditDropDialog.Callback, BadgesAdapter.BadgesClickListener, SafetyInfoDialog.Callback {


    public static SlidingBottomPanelV4 slidingBottomPanel;
    public static Location lastKnownLocation;
    public static UserMode userMode;
    public static PassengerScreenMode passengerScreenMode;
    RelativeLayout initialLayout;
    boolean isBookingInProgress;
    ImageView markerImage;
    RelativeLayout pickupLayout;
    RelativeLayout bookingLayout;
    RelativeLayout assigningLayout;
    LinearLayout driverInfoLayout;
    Marker pickupMarker;
    private ConstraintLayout bottomConstraintLayout;
    TextView destinationText;
    private TextView fareLabelPrimary;
    private TextView fareLabelSecondary;
    private TextView fareLabelTertiary;
    Button unavailableActionButton;
    private TextView fareValuePrimary;
    NonScrollGridView badgesGridView;
    private TextView fareValueSecondary;
    private TextView advanceBookingsText;
    TextView driverNameText;
    BadgesAdapter badgesAdapter;
    LinearLayout bottomOptionsLayout;
    EditText searchEditText;
    boolean isSearchVisible;
    RelativeLayout requestOptionsLayout;
    TextView titleText;
    TextView subtitleText;
    Dialog activeDialog;
    TextView serviceUnavailableText;
    RelativeLayout endRideLayout;
    TextView statusText;
    Button callDriverButton;
    private BidsPlacedAdapter bidsPlacedAdapter;
    Button cancelRideButton;
    Button shareRideButton;
    Button emergencyButton;
    TextView rideTimeText;
    ImageView driverImage;
    private TextView vehicleNumberText;
    RelativeLayout searchOverlayLayout;
    RelativeLayout feedbackLayout;
    RelativeLayout summaryLayout;
    public boolean hasActiveRide;
    private RelativeLayout serviceUnavailableLayout;
    public boolean confirmationPending;
    public boolean isDriverFound;
    TextView destinationLabel;
    private View infoPanelView;
    public boolean isCorporateRide;
    public boolean isLocationEnabled;
    private ProgressWheel progressWheel;
    EditText fareEditText;
    public DrawerLayout drawerLayout;
    MenuBar menuBar;
    public TopBar topBar;
    private ImageView driverImageView;
    ImageView pokestopIcon;
    private ImageView favoriteButton;
    RelativeLayout headerLayout;
    public View rootView;
    RelativeLayout mapLayout;
    public GoogleMap googleMap;
    private RelativeLayout pickupConfirmLayout;
    TextView fareEstimateText;
    RelativeLayout bottomBarLayout;
    private TextView pickupEtaText;
    public MapStateListener mapStateListener;
    private float defaultZoom = 2.0F;
    private float defaultTilt = 0.0F;
    boolean isAnimatingCamera;
    boolean isRideEnded;
    private String lastPickupAddress;
    private Runnable delayedRunnable;
    private boolean isCancelPending;
    boolean isFreeRoamAllowed;
    private PartnerWithJugnooDialog partnerDialog;
    private PartnerWithJugnooDialog.Callback partnerDialogCallback;
    private int partnerDialogViewCount;
    PlaceSearchListInitialFragment initialSearchFragment;
    Bundle savedState;


    public void showServiceUnavailable(String message) {
        // Does nothing outside P_INITIAL or while the search overlay is showing, so a message that
        // arrives then is dropped, not queued.
        if (PassengerScreenMode.P_INITIAL == passengerScreenMode && searchOverlayLayout.getVisibility() == View.GONE) {
            // An empty message means service is available again and takes the restore branch
            // below. Any other text hides the pickup UI and shows the message.
            if (!"".equalsIgnoreCase(message)) {
                slidingBottomPanel.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                serviceUnavailableLayout.setVisibility(View.VISIBLE);
                initialLayout.setVisibility(View.GONE);
                pickupConfirmLayout.setVisibility(View.GONE);
                serviceUnavailableText.setText(message);
                requestOptionsLayout.setVisibility(View.GONE);
                fareEstimateText.setText("-");
                markerImage.setVisibility(View.GONE);
                pickupEtaText.setVisibility(View.GONE);
                unavailableActionButton.setVisibility(View.VISIBLE);
                bottomConstraintLayout.setVisibility(View.GONE);
                topBar.scheduleRideButton.setVisibility(View.GONE);
                // The partner dialog is shown only a limited number of times
                if (partnerDialogViewCount < Prefs.with(this).getInt("customer_partner_dialog_view_count", 5)
                        && Prefs.with(this).getInt("customer_open_partner_dialog", 0) == 1) {
                    // The dialog and its callback are created together once, so the counter is
                    // always raised by the same callback. The count lives in this activity
                    // instance, so it starts again at zero for a new instance.
                    if (partnerDialog == null) {
                        partnerDialog = new PartnerWithJugnooDialog();
                        partnerDialogCallback = () -> partnerDialogViewCount++;
                    }
                    partnerDialog.show(this,
                            Prefs.with(this).getString("customer_partner_dialog_title",
                                    getString(R.string.customer_partner_dialog_title)),
                            Prefs.with(this).getString("customer_partner_dialog_message",
                                    getString(R.string.customer_partner_dialog_message)), partnerDialogCallback);
                }
            } else {
                // In confirmation or free-roam mode the pickup confirm layout below takes the
                // place of the centre marker.
                if (!confirmationPending && !isFreeRoam()) {
                    markerImage.setVisibility(View.VISIBLE);
                }
                updateMyLocationButton();
                serviceUnavailableLayout.setVisibility(View.GONE);
                if (passengerScreenMode == PassengerScreenMode.P_INITIAL && (confirmationPending || isFreeRoam())) {
                    pickupConfirmLayout.setVisibility(View.VISIBLE);
                }
                PartnerWithJugnooDialog dialog = partnerDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (PassengerScreenMode.P_INITIAL == passengerScreenMode) {
                    // Posted, not run now, so showing the initial layout and initInitialSheet()
                    // happen on a later UI-loop turn, after the visibility changes above.
                    initialLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            initialLayout.setVisibility(View.VISIBLE);
                            initInitialSheet();
                        }
                    });
                }
            }
            // Runs in both branches, after the layouts have been shown or hidden.
            updateTipVisibility();
            updatePokestopVisibility(passengerScreenMode);
        }
    }

    private void animateViewDrop(final View view, final boolean highlight) {
        // Moves the view down by 20 scaled pixels over 200 ms, for example 30 px when
        // ASSL.getScale() is 1.5. With setFillAfter(false) the view jumps back when the animation
        // ends, so the end listener sets topMargin to the same offset to keep it there. The view's
        // parent must give it RelativeLayout.LayoutParams, or the cast in onAnimationEnd fails.
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (int) (20.0f * ASSL.getScale()));
        animation.setDuration(200);
        animation.setFillAfter(false);
        // Clears any running animation first so its end listener does not also fire and reset the
        // background or margin.
        view.clearAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (highlight) {
                    view.setBackgroundResource(R.drawable.background_white_rounded_bordered);
                } else {
                    view.setBackgroundResource(R.drawable.bg_menu_item_selector_color_rb);
                }
                view.clearAnimation();
                // The cast assumes a RelativeLayout parent; the margin set here matches the
                // translation distance, so the view does not visibly jump.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                params.topMargin = (int) (20.0f * ASSL.getScale());
                view.setLayoutParams(params);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    private void applyScreenMode(PassengerScreenMode passengerScreenMode) {
        try {
            // Each mode starts only the timers it needs and cancels the rest. Modes without a
            // case, such as P_SEARCH, leave all timers as they are.
            switch (passengerScreenMode) {
                case P_INITIAL:
                    startDriverUpdateTimer();
                    cancelDriverLocationTimers();
                    cancelPollingTimers();
                    break;
                case P_ASSIGNING:
                    removePendingCallback();
                    cancelDriverLocationTimers();
                    cancelPollingTimers();
                    break;
                case P_REQUEST_FINAL:
                    removePendingCallback();
                    startDriverTracking();
                    cancelPollingTimers();
                    break;
                case P_DRIVER_ARRIVED:
                    removePendingCallback();
                    startDriverTracking();
                    cancelPollingTimers();
                    break;
                // Polling timers keep running during the ride; only driver-location timers are
                // cancelled.
                case P_IN_RIDE:
                    removePendingCallback();
                    cancelDriverLocationTimers();
                    startRidePathTracking();
                    break;
                case P_RIDE_END:
                    removePendingCallback();
                    cancelDriverLocationTimers();
                    cancelPollingTimers();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void restartAppFromSplash(final Activity activity) {
        try {
            FacebookLoginHelper.logout();
            // A failure in any step is only logged and skips the steps after it.
            Intent intent = new Intent(activity, SplashNewActivity.class);
            activity.startActivity(intent);
            activity.finish();
            // Must follow startActivity and finish to replace the default transition.
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            Branch.b(activity).e();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void handleEmergencyMode(String rideId) {
        // Emergency mode is turned off only when the pref flag is 1.
        if (Prefs.with(HomeActivity.this).getInt("sp_emergency_mode_enabled", 0) == 1) {
            disableEmergencyMode(rideId);
        }
    }


    @Override
    public void markInterruptPending() {
        // An interrupt is ignored while an active ride exists in the initial or search screen.
        if ((PassengerScreenMode.P_INITIAL == passengerScreenMode || PassengerScreenMode.P_SEARCH == passengerScreenMode)
                && hasActiveRide) {
            return;
        }
        isBookingInProgress = true;
    }


    private void removeRideFragment(PassengerScreenMode passengerScreenMode) {
        try {
            // In P_IN_RIDE and P_INITIAL the active dialog is kept. In every other mode it is
            // dismissed and the reference is cleared.
            if (PassengerScreenMode.P_IN_RIDE == passengerScreenMode
                    || PassengerScreenMode.P_INITIAL == passengerScreenMode) {
            } else {
                dismissDialog();
                activeDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Labels and values are shown in turn, never together: true shows the three labels, false
     * shows the two fare values and the advance bookings text.
     */
    public void setFareLabelsVisible(boolean shouldBeVisible) {
        if (shouldBeVisible) {
            fareLabelPrimary.setVisibility(View.VISIBLE);
            fareLabelSecondary.setVisibility(View.VISIBLE);
            fareLabelTertiary.setVisibility(View.VISIBLE);
            fareValuePrimary.setVisibility(View.GONE);
            fareValueSecondary.setVisibility(View.GONE);
            advanceBookingsText.setVisibility(View.GONE);
        } else {
            fareLabelPrimary.setVisibility(View.GONE);
            fareLabelSecondary.setVisibility(View.GONE);
            fareLabelTertiary.setVisibility(View.GONE);
            fareValuePrimary.setVisibility(View.VISIBLE);
            fareValueSecondary.setVisibility(View.VISIBLE);
            advanceBookingsText.setVisibility(View.VISIBLE);
        }
    }



    private void startRideRequest(final Region region) {
        // Any exception stops the remaining steps without a message to the user.
        try {
            // Clears the previous request's no-driver message and bids first, so the adapter below
            // starts from an empty bid list.
            Data.autoData.setNoDriversMessage("");
            Data.autoData.setBidInfos((ArrayList) null);

            Prefs.with(HomeActivity.this).saveLong("request_ride_start_time", System.currentTimeMillis());
            Data.autoData.setReverseBid(region.getReverseBid());
            // The reverse-bid value is stored in prefs as well as in memory, so it is still there
            // after a restart.
            Prefs.with(this).saveInt("reverse_bid", Data.autoData.getReverseBid());
            bidsPlacedAdapter.setResults(Data.autoData.getBidInfos(), Data.autoData.getBidTimeout(),
                    slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getCurrency());
            Data.autoData.setRideRequestNote("");
            lastPickupAddress = "";

            // When no fix is known yet, builds one from the stored coordinates with a 50 m
            // accuracy, so later steps do not see null.
            if (null == lastKnownLocation) {
                lastKnownLocation = new Location("gps");
                lastKnownLocation.setAccuracy(50);
                lastKnownLocation.setLatitude(Data.latitude);
                lastKnownLocation.setLongitude(Data.longitude);
            }

            // Assigning mode is entered before the request is scheduled.
            startAssigning();
            scheduleRideRequests();

            if (Data.rideRequestFlag == 1) {
                Data.rideRequestFlag = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCenteredToast(String msg) {
        Toast toast = Toast.makeText(HomeActivity.this, msg, Toast.LENGTH_LONG);
        View toastView = toast.getView();
        // getView() can return null, and then the toast keeps its default text gravity.
        TextView view = toastView != null ? (TextView) toastView.findViewById(android.R.id.message) : null;
        if (view != null) view.setGravity(Gravity.CENTER);
        toast.show();
    }


    public void updatePickupDropLayout(boolean isAnimated) {
        try {

            updateRegionIcon();

            markerImage.startAnimation(getBounceAnimation());

            updateRegionForPickup(Data.autoData.getPickupLatLng(), slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected());

            // Pool rides need a drop, so with no drop set the booking layout slides out and the
            // pickup layout slides in. Other ride types do the reverse. Either swap happens only
            // when not animated and the layout being checked is at child index 1.
            if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType().intValue() == RideTypeValue.POOL.getOrdinal()) {
                ViewGroup parent = (ViewGroup) bookingLayout.getParent();
                int indexOfPickupLayout = parent.indexOfChild(pickupLayout);

                if (!isAnimated && indexOfPickupLayout == 1 && Data.autoData.getDropLatLng() == null) {
                    slideOutView(parent, bookingLayout, true, true);
                    slideInView(parent, pickupLayout, false, true);
                }
                // The empty-drop prompt differs: pool rides say a destination is required, other
                // types ask for one.
                if (Data.autoData.getDropLatLng() == null) {
                    destinationText.setText(getResources().getString(R.string.destination_required));
                    destinationText.setTextColor(getResources().getColor(R.color.text_color_light));
                    destinationLabel.setText(getResources().getString(R.string.destination_required));
                    destinationLabel.setTextColor(getResources().getColor(R.color.text_color_light));

                }

                updateOfferBar(false);
                try {
                    if (Prefs.with(HomeActivity.this).getInt("sp_pokestop_enabled_by_user", 0) == 1) {
                        pokestopIcon.setAlpha(1.0f);
                    } else {
                        pokestopIcon.setAlpha(0.3f);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                ViewGroup parent = (ViewGroup) pickupLayout.getParent();
                int indexOfBookingLayout = parent.indexOfChild(bookingLayout);

                if (!isAnimated && indexOfBookingLayout == 1 && Data.autoData.getDropLatLng() == null) {
                    slideInView(parent, pickupLayout, true, true);
                    slideOutView(parent, bookingLayout, false, true);
                }

                if (Data.autoData.getDropLatLng() == null) {
                    destinationText.setText(getResources().getString(R.string.enter_destination));
                    destinationText.setTextColor(getResources().getColor(R.color.text_color_light));
                    // The "where to go" label is used only when free roam is allowed and the
                    // remove-pickup-address pref is 1.
                    destinationLabel.setText(isFreeRoamAllowed && Prefs.with(this).getInt("customer_remove_pickup_address_hit", 0) == 1 ? getResources().getString(R.string.text_where_to_go) : getResources().getString(R.string.enter_destination));
                    destinationLabel.setTextColor(getResources().getColor(R.color.text_color_light));
                }

                infoPanelView.setVisibility(View.VISIBLE);
                updateOfferBar(false);

                setPoolInfoVisible(false, false);
            }

            slidingBottomPanel.getRequestRideOptionsFragment().updateRideTypeUi(slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType());

            // Applies the pokestop alpha again after 500 ms for every ride type: full when the
            // user turned it on, 0.3 when off.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        if (Prefs.with(HomeActivity.this).getInt("sp_pokestop_enabled_by_user", 0) == 1) {
                            pokestopIcon.setAlpha(1.0f);
                        } else {
                            pokestopIcon.setAlpha(0.3f);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void updateFavoriteIcon(LatLng latLng, boolean isDriverIcon) {
        SearchResult searchResult = HomeUtil.findSavedPlace(HomeActivity.this, latLng, false);
        // The same saved-place check drives either the driver-view heart or the favorite button.
        ImageView imageView = (isDriverIcon) ? driverImageView : favoriteButton;
        if (searchResult != null) {
            imageView.setImageResource(R.drawable.ic_heart_filled);
            // The tag records whether the place is saved ("liked") or not (empty).
            imageView.setTag("liked");
        } else {
            imageView.setImageResource(R.drawable.ic_heart);
            imageView.setTag("");
        }
    }

    // Sends the user back to the splash screen when the data of the last opened client is missing
    public static boolean checkIfUserDataNull(Activity activity) {
        Log.i("checkIfUserDataNull", "Data.userData = " + Data.userData);
        String prevClientId = Prefs.with(activity).getString("last_opened_client_id", Config.getAutosClientId());
        // Returns true only when userData is null and the data object for the last opened client
        // is also null. The autos client is assumed when nothing is stored. A stored id that
        // matches none of these clients never redirects.
        if (((null == Data.userData) && ((prevClientId.equalsIgnoreCase(Config.getAutosClientId()) && null == Data.autoData) ||
                (prevClientId.equalsIgnoreCase(Config.getFreshClientId()) && null == Data.getFreshData()) ||
                (prevClientId.equalsIgnoreCase(Config.getMealsClientId()) && null == Data.getMealsData()) ||
                (prevClientId.equalsIgnoreCase(Config.getGroceryClientId()) && null == Data.getGroceryData()) ||
                (prevClientId.equalsIgnoreCase(Config.getMenusClientId()) && null == Data.getMenusData()) ||
                (prevClientId.equalsIgnoreCase(Config.getDeliveryCustomerClientId()) && null == Data.getDeliveryCustomerData()) ||
                (prevClientId.equalsIgnoreCase(Config.getPayClientId()) && null == Data.getPayData()) ||
                (prevClientId.equalsIgnoreCase(Config.getFeedClientId()) && null == Data.getFeedData()) ||
                (prevClientId.equalsIgnoreCase(Config.getProsClientId()) && null == Data.getProsData())))) {
            // Starts the splash screen and finishes this activity. Callers should stop their own
            // setup when this returns true.
            Intent intent = new Intent(activity, SplashNewActivity.class);
            activity.startActivity(intent);
            activity.finish();
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return true;
        }
        return false;
    }


    public void resetHomeAfterFeedback(int feedback) {
        // Kept in its own try block, so a failure here does not skip the state reset below.
        try {
            handleEmergencyMode(Data.autoData.getEngagementId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ReferralActions.refreshReferralData(HomeActivity.this);

            userMode = UserMode.PASSENGER;
            showRideInfo();

            // The rate-app dialog needs a rating of 4 or more and the server flag set to 1.
            if (feedback >= 4 && Data.userData.getCustomerRateAppFlag() == 1) {
                showRateAppDialog(Data.userData.getRateAppDialogContent());
            }

            isRideEnded = false;
            lastPickupAddress = "";
            isCancelPending = false;
            slidingBottomPanel.getRequestRideOptionsFragment().setSelectedCoupon(null);
            Data.autoData.setDropLatLng((LatLng) null);
            Data.autoData.setDropSearchResult((SearchResult) null);
            Log.e("pickuplogging", "afterRideFeedbackSubmitted" + Data.autoData.getPickupLatLng());
            Data.autoData.setPickupLatLng((LatLng) null);
            Data.autoData.setDropAddress("");
            Data.autoData.setDropAddressId(0);
            Data.setFavoritesLoaded(false);
            Data.autoData.resetRideState();

            if (getApiFindADriver().getDrivers() != null) {
                getApiFindADriver().getDrivers().clear();
            }

            if (!fareEditText.getText().toString().isEmpty()) {
                fareEditText.setText("");
            }

            confirmationPending = false;
            isDriverFound = false;
            MyApplication.getInstance().getRideRequestState().setSelectedId((Integer) null);

            refreshRideState();

            resetPickupAndDrop();

            clearRoute();
            // Camera reset and geocoding are delayed 500 ms. The mode goes back to P_INITIAL only
            // if a location, the map listener and the map all exist at that time. Otherwise the
            // mode stays unchanged here.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAnimatingCamera = false;
                    if (lastKnownLocation != null && mapStateListener != null && googleMap != null) {
                        mapStateListener.resetTouchState();
                        LatLng latLng = new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
                        // Zoom 16 centres the map on the last known location, not on the old
                        // pickup, which was cleared above.
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16), getMapZoomPadding(), null);
                        // Geocodes the current spot when free-roam pickup is turned off in prefs
                        // (0), or when free roam is allowed for this screen.
                        if (Prefs.with(HomeActivity.this).getInt("customer_pickup_free_roam_allowed", 1) == 0 || isFreeRoamAllowed) {
                            latLng = new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
                            Log.e("pickuplogging", "afterRideFeedbackSubmitted delayed runnable" + latLng);
                            Log.e("findADriverAndGeocode", "afterRideFeedback");
                            findADriverAndGeocode(latLng, true, true, true);
                        }
                        passengerScreenMode = PassengerScreenMode.P_INITIAL;
                        updateScreenForMode(passengerScreenMode);
                    }
                }
            }, 500);

            Utils.hideSoftKeyboard(HomeActivity.this, searchEditText);

            // Purchase logging has its own try block. A bad currency code makes
            // Currency.getInstance throw, and without this the end of the reset would fail too.
            try {
                AppEventsLogger logger = AppEventsLogger.newLogger(HomeActivity.this);
                logger.logPurchase(BigDecimal.valueOf(Data.autoData.getEndRideData().finalFare),
                        Currency.getInstance(Data.autoData.getEndRideData().getCurrency()));
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void showQuickInterrupt() {
        updateInterruptUi();
    }


    private void showRecentRideFragment(int container) {
        // savedState must be non-null. The recent-ride flag is turned off before the bundle
        // becomes the fragment's arguments.
        savedState.putBoolean("showRecentRide", false);
        initialSearchFragment.setArguments(savedState);
        // No transaction is started while the activity is finishing.
        if (!isFinishing()) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.b(container, initialSearchFragment);
            transaction.b();
        }
    }


    private void updateTutorialOverlay(final PassengerScreenMode passengerScreenMode) {
        // The schedule button shows only on the initial screen for corporate rides with no active
        // ride. Every other case hides it and the tutorial.
        if (passengerScreenMode == PassengerScreenMode.P_INITIAL && isCorporateRide && !hasActiveRide) {
            topBar.scheduleRideButton.setVisibility(View.VISIBLE);
            // isLocationEnabled is used once: it is reset, the tutorial pref is saved as false,
            // and delayedRunnable runs 5 s later.
            if (isLocationEnabled) {
                isLocationEnabled = false;
                Prefs.with(HomeActivity.this).saveBoolean("show_tut_schedule_ride", false);
                topBar.scheduleRideTutorial.setVisibility(View.GONE);
                getHandler().postDelayed(delayedRunnable, 5000);
            } else {
                topBar.scheduleRideTutorial.setVisibility(View.GONE);
            }
        } else {
            topBar.scheduleRideTutorial.setVisibility(View.GONE);
            topBar.scheduleRideButton.setVisibility(View.GONE);
        }
    }



}

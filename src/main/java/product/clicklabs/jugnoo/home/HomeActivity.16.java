package product.clicklabs.jugnoo.home;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;

import kotlinx.coroutines.CoroutineScope;
import org.json.JSONObject;
import product.clicklabs.jugnoo.Constants;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.adapters.BadgesAdapter;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.FeedBackInfo;
import product.clicklabs.jugnoo.datastructure.FeedbackReason;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
import product.clicklabs.jugnoo.home.dialogs.DriverCallDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverNotFoundDialog;
import product.clicklabs.jugnoo.home.dialogs.EditDropDialog;
import product.clicklabs.jugnoo.home.dialogs.PriorityTipDialog;
import product.clicklabs.jugnoo.home.dialogs.RideConfirmationDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.newui.dialog.RewardsDialog;
import product.clicklabs.jugnoo.rentals.RentalStationAdapter;
import product.clicklabs.jugnoo.room.apis.DBCoroutine;
import product.clicklabs.jugnoo.room.database.SearchLocationDB;
import product.clicklabs.jugnoo.room.model.SearchLocation;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.CustomMapMarkerCreator;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.LatLngInterpolator;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.MapUtils;
import product.clicklabs.jugnoo.utils.MarkerAnimation;
import product.clicklabs.jugnoo.utils.NonScrollGridView;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.SelectorBitmapLoader;

public class HomeActivity extends RazorpayBaseActivity implements AppInterruptHandler,
        SearchListAdapter.SearchListActionsHandler, Constants, OnMapReadyCallback,
        View.OnClickListener, GACategory, GAAction, BidsPlacedAdapter.Callback,
        ScheduleRideFragment.InteractionListener, RideTypesAdapter.OnSelectedCallback,
        SaveLocationDialog.SaveLocationListener, RentalStationAdapter.RentalStationAdapterOnClickHandler,
        RewardsDialog.ScratchCardRevealedListener, CoroutineScope,
        RideConfirmationDialog.RideRequestConfirmListener, DriverNotFoundDialog.RideRequestConfirmListener,
        DriverCallDialog.CallDriverListener, EditDropDialog.Callback,
        BadgesAdapter.BadgesClickListener, SafetyInfoDialog.Callback {

    /**
     * These static fields are shared by all instances and outlive any one activity.
     */
    public static SlidingBottomPanelV4 slidingBottomPanel;
    public static PassengerScreenMode passengerScreenMode;
    boolean pauseScreenRefresh;
    Marker pickupMarker;
    Marker driverMarker;
    private SelectorBitmapLoader bitmapLoader;
    RelativeLayout searchLayout;
    RelativeLayout mapLayout;
    private int bitmapLoaderIndex;
    RelativeLayout etaLayout;
    TextView pickupAddressText;
    TextView dropAddressText;
    NonScrollGridView gridView;
    LinearLayout rideTypeLayout;
    boolean isRideRequestPending;
    RelativeLayout bottomPanelLayout;
    TextView etaText3;
    TextView etaText4;
    RelativeLayout scheduleLayout;
    private TextView assigningTimerText;
    RelativeLayout bottomInfoLayout2;
    private TextView bidTimerText;
    Button callDriverButton;
    RelativeLayout attributionLayout;
    Button cancelButton4;
    ImageView locationIcon;
    TextView attributionText;
    ImageView arrowImage;
    RelativeLayout bottomLayout2;
    RelativeLayout searchLayout2;
    public boolean isBookingInProgress;
    RelativeLayout bidTimerLayout;
    TextView destinationText2;
    ImageView backButton2;
    private View loadingView;
    private ProgressWheel progressWheel2;
    public SearchResult searchResult;
    public DrawerLayout drawerLayout;
    MenuBar menuBar;
    private SearchLocationDB searchLocationDb;
    RelativeLayout bottomLayout;
    FABViewTest fabView;
    RelativeLayout menuLayout;
    RelativeLayout bookingLayout;
    RelativeLayout bidInfoLayout;
    ImageView menuIcon2;
    public View rootView;
    public RelativeLayout promoLayout;
    private RelativeLayout dropLayout;
    public GoogleMap googleMap;
    private boolean isCancelled;
    private TextView assigningText;
    private float defaultZoom = 2.0F;
    private float defaultTilt = 0.0F;
    boolean autoCenter;
    public boolean isRideActive2;
    private String lastPickupAddress;
    boolean isFreeRoamAllowed;
    String multiDestinationJson;

    public void updateDriverStatus(PassengerScreenMode passengerScreenMode){
        if (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode) {
            // An empty ETA leaves both the marker and the status text unchanged.
            if (!"".equalsIgnoreCase(Data.autoData.getAssignedDriverInfo().getEta())) {
                try {
                    // With a drop point set, the ETA marker variant that includes the drop is
                    // used, with the larger text size.
                    if (Data.autoData.getDropLatLng() != null) {
                        pickupMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                CustomMapMarkerCreator.createEtaMarkerWithDrop(HomeActivity.this,
                                        Data.autoData.getAssignedDriverInfo().getEta(),
                                        getResources().getDimensionPixelSize(dropyn.mobile.app.R.dimen.text_size_24))));
                    } else {
                        pickupMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                CustomMapMarkerCreator.createEtaMarker(HomeActivity.this,
                                        Data.autoData.getAssignedDriverInfo().getEta(),
                                        getResources().getDimensionPixelSize(dropyn.mobile.app.R.dimen.marker_eta_text_size))));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                etaText3.setText(dropyn.mobile.app.R.string.driver_enroute);
            }
        } else if (PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode) {
            etaText3.setText(dropyn.mobile.app.R.string.arrived_at_pickup);
        }
    }

    private PlaceSearchListFragment findPlaceSearchFragment(PassengerScreenMode mode) {
        return ((PlaceSearchListFragment) getSupportFragmentManager()
                .b(PlaceSearchListFragment.class.getSimpleName() + mode));
    }

    private void setSideMenuVisible(boolean shouldShow){
        if (shouldShow) {
            menuLayout.setVisibility(View.VISIBLE);
            menuIcon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.g(Gravity.START);
                }
            });
        } else {
            drawerLayout.e(Gravity.END);
            menuLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPaymentInterrupt() {
        try {
            // The cancellation screen is closed before the refresh, which shows a loader. Failures
            // are only logged.
            closeCancellationScreen();
            refreshRideData(true);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void handleRideRequest(boolean shouldExecuteRequest) {
        if (!shouldExecuteRequest) {
            // Ride request info is cleared before assigning starts, so no earlier request data is
            // carried into it.
            Data.autoData.setRideRequestInfo("");
            startAssigning();
            scheduleRideRequests();
        } else {
            multiDestinationJson = getMultiDestinationJsonPlaceholder();
            final Region region = slidingBottomPanel.getOptionsFragment().getSelectedRegion();
            // Pool confirmations skip the priority tip dialog and request at once.
            if (!isPoolConfirmation()) {
                double currentSurgeFactor = region.getSurgeFactor();
                int surgePriorityTip = region.getPriorityTip();

                new PriorityTipDialog(this, currentSurgeFactor,
                        surgePriorityTip, new PriorityTipDialog.Callback() {
                    @Override
                    public void onConfirmed(boolean included) {
                        startRideRequest(region);
                    }

                    @Override
                    public void onCancelled() {
                        Log.d("Request of Ride", "Aborted");
                        isBookingInProgress = false;
                        // Cancelling the tip dialog clears the booking flag and returns the screen
                        // to P_INITIAL.
                        passengerScreenMode = PassengerScreenMode.P_INITIAL;
                        updateScreenForMode(passengerScreenMode);
                    }
                }).show();
            } else {
                startRideRequest(region);
            }
        }
    }

    @Override
    public void showTutorialInterrupt() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    private void slideInView(final ViewGroup parentView, final View view,
                             final boolean shouldPostRequest, final boolean continueAnimation) {
        // The view moves up by 20 scaled units over 200 ms. Because fillAfter is false, it snaps
        // back when the animation ends, and the end callback then fixes the top margin at 0.
        TranslateAnimation translateAnim = new TranslateAnimation(0, 0, 0, (int) (-20f * ASSL.getScale()));
        translateAnim.setDuration(200);
        translateAnim.setFillAfter(false);
        view.clearAnimation();
        translateAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only when a request is posted does the first child of the parent come to the
                // front.
                if (shouldPostRequest) {
                    parentView.bringChildToFront(parentView.getChildAt(0));
                }
                view.clearAnimation();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                params.topMargin = (int) (0f * ASSL.getScale());
                view.setLayoutParams(params);
                // When continueAnimation is set, the drop animation is chained after this one, so
                // the two never overlap.
                if (continueAnimation) {
                    animateViewDrop(view, shouldPostRequest);
                }
            }
        });

        view.startAnimation(translateAnim);
    }

    private void toggleSearchMode(boolean shouldHide){
        try {
            // The ride flag is set in both branches, before search is shown or the pickup is
            // restored.
            isRideActive2 = true;

            if(!shouldHide){
                setRideSearchVisible(View.VISIBLE);
            } else {
                restorePickupSearch(0, lastPickupAddress);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private SelectorBitmapLoader getBitmapLoader(int portraitBinIndex){
        // The loader is created once and reused, but each call overwrites the stored index.
        if(bitmapLoader == null) bitmapLoader = new SelectorBitmapLoader(this);
        bitmapLoaderIndex = portraitBinIndex;
        return bitmapLoader;
    }

    private void setRideSearchVisible(int visible) {
        if (visible == View.VISIBLE) {
            fabView.setFabVisibility(View.GONE);
            promoLayout.setVisibility(View.VISIBLE);

            PlaceSearchListFragment existingFragment = findPlaceSearchFragment(PassengerScreenMode.P_ASSIGNING);
            // A fragment that is being removed counts as absent, so a new one can be added under
            // the same tag.
            if (existingFragment == null || existingFragment.isRemoving()) {
                final Bundle args = new Bundle();

                if (assigningText.getText().length() > 0) {
                    args.putString("search_field_text", assigningText.getText().toString());
                } else {
                    args.putString("search_field_text", "");
                }

                args.putString("search_field_hint", getString(dropyn.mobile.app.R.string.assigning_state_edit_text_hint));
                args.putInt("search_mode", PlaceSearchListFragment.PlaceSearchMode.DROP.getOrdinal());

                // The add is posted to promoLayout so it runs after the visibility change above
                // has been queued on that view.
                promoLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().b();
                        // The tag is the class name plus the mode. findPlaceSearchFragment must
                        // build the same string, or the removal branch will not find this
                        // fragment.
                        fragmentTransaction.a(promoLayout.getId(), PlaceSearchListFragment.newInstance(args),
                                PlaceSearchListFragment.class.getSimpleName() + PassengerScreenMode.P_ASSIGNING);
                        fragmentTransaction.b();
                    }
                });
            }


        } else {
            promoLayout.setVisibility(View.GONE);
            PlaceSearchListFragment existingFragment = findPlaceSearchFragment(PassengerScreenMode.P_ASSIGNING);
            if (existingFragment != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().b();
                fragmentTransaction.d(existingFragment);
                fragmentTransaction.a();
                getSupportFragmentManager().a(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            updateTipVisibility();
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchLayout2.getLayoutParams();
        // The 96 scaled top margin is kept whenever search is shown or free roam is off. Only
        // hidden search in free roam drops it to 0.
        if (visible == View.VISIBLE || !isFreeRoam()) {
            params.topMargin = (int) (96 * ASSL.getScale());
        } else {
            params.topMargin = 0;
        }
        searchLayout2.setLayoutParams(params);
        updateLayoutForMode();
    }

    // Takes the ten characters that follow "no=", if there are that many.
    public String extractPhoneNumber(String phoneNumber) {
        // An index above 0 is required, so a "no=" at the very start returns the input unchanged.
        // Example: "abcdno=0123456789" has "no=" at 4, needs 4 + 13 = 17 <= 17 characters, and
        // returns positions 7 to 16, "0123456789". A null input throws and is not caught here.
        if (phoneNumber.indexOf("no=") > 0 && phoneNumber.indexOf("no=") + 13 <= phoneNumber.length()) {
            return phoneNumber.substring(phoneNumber.indexOf("no=") + 3, phoneNumber.indexOf("no=") + 13);
        } else {
            return phoneNumber;
        }
    }

    public void resetFeedbackReasons(int requestType) {
        for (FeedbackReason reason : Data.autoData.getFeedbackReasons()) {
            reason.checked = false;
        }
        // requestType indexes the feedback info list, and an index out of range throws. Both the
        // shared reasons and those of this request type are unchecked.
        for (FeedbackReason reason2 : ((FeedBackInfo) Data.autoData.getFeedbackInfoList().get(requestType)).getReasons()) {
            reason2.checked = false;
        }
    }


    private void setPickupFromResult(SearchResult result) {
        try {
            Data.autoData.setPickupAddress(result.getName(), result.getLatLng());
            Log.e("pickuplogging", "snap pickup to nrearby" + Data.autoData.getPickupLatLng());

            // The camera jumps without animation so the marker update below sees the new position.
            googleMap.moveCamera(CameraUpdateFactory.
                    newLatLng(Data.autoData.getPickupLatLng()));

            updateCurrentLocationMarker();
            // If the driver lookup already covers the new pickup, estimates are requested with its
            // region. Otherwise a driver is assigned.
            if (getApiFindADriver().isFound(Data.autoData.getPickupLatLng())) {
                requestEstimates(true, false, true, getApiFindADriver().getRegion());
            } else {
                assignDriver();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveSearchLocation(int searchLocationType) {

        // Type 0 means pickup and any other value means drop. A location that is already saved is
        // never inserted twice.
        if (HomeUtil.findSavedLocation(this, searchLocationType == 0
                ? Data.autoData.getPickupLatLng() : Data.autoData.getDropLatLng(), true) != null) {
            return;
        }

        SearchLocation searchLocation;
        if (searchLocationType == 0) {
            // A pickup with no resolved address is not stored.
            if (TextUtils.isEmpty(Data.autoData.getAddress(Data.autoData.getPickupLatLng()))) {
                return;
            }
            searchLocation = new SearchLocation(Data.autoData.getPickupLatLng().latitude,
                    Data.autoData.getPickupLatLng().longitude, "",
                    Data.autoData.getAddress(Data.autoData.getPickupLatLng()), "0",
                    System.currentTimeMillis(), searchLocationType);
        } else {
            // Without a drop point there is nothing to store.
            if (Data.autoData.getDropLatLng() == null) {
                return;
            }
            searchLocation = new SearchLocation(Data.autoData.getDropLatLng().latitude,
                    Data.autoData.getDropLatLng().longitude, "",
                    Data.autoData.getDropAddress(), Data.autoData.getDropAddressId() + "",
                    System.currentTimeMillis(), searchLocationType);
        }

        DBCoroutine.Companion.insertSearchLocation(searchLocationDb, searchLocation);
    }

    public void refreshRideData(final boolean showLoader) {
        // The status call runs on a new thread so the UI thread is not blocked. The loader show
        // and the screen refresh are posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Data.userData != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (showLoader) {
                                        DialogPopup.showLoadingDialog((Context) HomeActivity.this,
                                                getString(dropyn.mobile.app.R.string.loading));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // The mode is captured before the status call so it can be compared with
                        // the mode once the call returns.
                        final PassengerScreenMode previousMode = passengerScreenMode;
                        final String debugData = new JSONParser().getUserStatus(HomeActivity.this,
                                Data.userData.accessToken, 2, getApiFindADriver(), getMapCenterLatLng());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    DialogPopup.dismissLoadingDialog();
                                    // While pauseScreenRefresh is set, the reply is dropped, but
                                    // the loader is still dismissed above.
                                    if (!pauseScreenRefresh) {
                                        if (PassengerScreenMode.P_IN_RIDE != previousMode
                                                && PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
                                            Data.autoData.getDropLatLng();
                                        }
                                        // A "reject_api" reply stops here, after the loader is
                                        // dismissed but before the screen is refreshed.
                                        if (debugData.equalsIgnoreCase("reject_api")) {
                                            return;
                                        }
                                        // isCancelled is true only for the duration of
                                        // refreshPassengerScreen.
                                        isCancelled = true;
                                        refreshPassengerScreen();
                                        isCancelled = false;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    public void consumeDriverLocationUpdates(final String result) {
        try {
            Log.i("Home Screen", "consumeDriverLocationUpdates result=" + result);
            if (result.equalsIgnoreCase("streaming real time data")) {
                return;
            }
            JSONObject jsonObject = new JSONObject(result);
            // A payload with no "flag" is treated as a driver location, so only an explicit other
            // flag is ignored.
            int flag = jsonObject.optInt("flag", ApiResponseFlags.DRIVER_LOCATION.getOrdinal());
            if (ApiResponseFlags.DRIVER_LOCATION.getOrdinal() == flag) {
                Log.i("Home Screen", "consumeDriverLocationUpdates DRIVER_LOCATION");

                final LatLng driverCurrentLatLng = new LatLng(jsonObject.getDouble("latitude"), jsonObject.getDouble("longitude"));
                final String eta = jsonObject.optString("eta", "5");

                if (Data.autoData != null && Data.autoData.getAssignedDriverInfo() != null
                        && MapUtils.distance(Data.autoData.getAssignedDriverInfo().latLng, driverCurrentLatLng) > 5) {
                    Log.i("Home Screen", "consumeDriverLocationUpdates driverCurrentLatLng");
                    DriverToPickupPath.Companion.drawPath(HomeActivity.this, passengerScreenMode, googleMap,
                            driverCurrentLatLng, Data.autoData.getPickupLatLng());
                    Data.autoData.getAssignedDriverInfo().latLng = driverCurrentLatLng;
                    Data.autoData.getAssignedDriverInfo().setEta(eta);
                    // The ride id must parse as an int. If it does not, the outer catch swallows
                    // the error after the position and ETA were already written, and the marker is
                    // not animated.
                    MyApplication.getInstance().getDriverLocationStore()
                            .updateDriverLocation(Integer.parseInt(Data.autoData.getRideId()), driverCurrentLatLng);

                    // Marker work is posted to the UI thread because this method does not run the
                    // animation on the caller's thread. The mode is read again inside, so a mode
                    // change in between skips the animation.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (Data.autoData != null) {
                                    if (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode) {
                                        if (driverMarker != null) {
                                            Log.i("Home Screen", "consumeDriverLocationUpdates runOnUiThread");
                                            // Earlier marker animations are cleared first so two
                                            // moves never run against the same marker at once.
                                            MarkerAnimation.clearAnimations();
                                            MarkerAnimation.animateMarker(Data.autoData.getRideId(), driverMarker, driverCurrentLatLng,
                                                    new LatLngInterpolator.LinearFixed(), getMarkerAnimCallback(), false,
                                                    getDriverMarkerAnimDuration());

                                            updateDriverStatus(passengerScreenMode);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSearchResultToPickup(SearchResult searchResult) {
        try {
            // A null result or one with an empty name leaves the screen and pickup unchanged.
            if (searchResult == null) {
                return;
            }

            if (!TextUtils.isEmpty(searchResult.getName())) {
                pickupAddressText.setText(searchResult.getDisplayName(this));
                destinationText2.setText(searchResult.getDisplayName(this));
                dropAddressText.setText(searchResult.getDisplayName(this));

                // The camera zooms to level 16 over 400 ms.
                googleMap.animateCamera(CameraUpdateFactory.
                        newLatLngZoom(searchResult.getLatLng(), 16f), 400, null);
                autoCenter = true;
                updateFavoriteIcon(searchResult.getLatLng(), true);
                Data.autoData.setPickupSearchResult(searchResult);
                Log.e("pickuplogging", "setSearchResultToPickupCase" + Data.autoData.getPickupLatLng());


                try {
                    Log.v("searchResult.getThirdPartyAttributions()", "=" + searchResult.getThirdPartyAttributions());
                    if (TextUtils.isEmpty(searchResult.getThirdPartyAttributions())) {
                        attributionLayout.setVisibility(View.GONE);
                    } else {
                        attributionLayout.setVisibility(View.VISIBLE);
                        // Attributions are rendered as HTML.
                        attributionText.setText(
                                Html.fromHtml(
                                        searchResult.getThirdPartyAttributions().toString()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                updateCurrentLocationMarker();
                // The preference defaults to 1, so drivers are searched here only when free roam
                // is turned off or isFreeRoamAllowed is set.
                if (Prefs.with(this).getInt("customer_pickup_free_roam_allowed", 1) == 0 || isFreeRoamAllowed) {
                    Log.e("findADriverAndGeocode", "setSearchResultToPickupCase");
                    findDriverAt(Data.autoData.getPickupLatLng(), true, true, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The FAB margin starts at 150 with the call button shown or 110 without, plus 50 each for the
     * bid info and ETA rows. Example: call button, bid info and ETA all shown give 150 + 50 + 50 =
     * 250.
     */
    private void updateFabOffset(PassengerScreenMode mode) {
        float defaultOffset;
        if (callDriverButton.getVisibility() == View.VISIBLE) {
            defaultOffset = 150f;
        } else {
            defaultOffset = 110f;
        }
        if (bidInfoLayout.getVisibility() == View.VISIBLE)
            defaultOffset += 50;
        if (etaLayout.getVisibility() == View.VISIBLE)
            defaultOffset += 50;
        if (bottomInfoLayout2.getVisibility() != View.VISIBLE)
            bottomInfoLayout2.getVisibility();
        fabView.setBottomMargin(defaultOffset);

    }

    private SpannableStringBuilder createColoredText(String textToColor) {
        SpannableStringBuilder str = new SpannableStringBuilder(textToColor);
        // The span covers the whole text and is exclusive at both ends, so text appended later is
        // not colored.
        str.setSpan(new ForegroundColorSpan(ContextCompat.a(this, dropyn.mobile.app.R.color.theme_color)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }
}

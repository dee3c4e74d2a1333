package product.clicklabs.jugnoo.home;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.hippo.HippoNotificationConfig;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.home.CallbackPaymentOptionSelector;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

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
import product.clicklabs.jugnoo.apis.ApiFareEstimate;
import product.clicklabs.jugnoo.apis.ApiFetchWalletBalance;
import product.clicklabs.jugnoo.apis.ApiFindADriver;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.AutoData;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.PushFlags;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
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
import product.clicklabs.jugnoo.newui.dialog.RewardsDialog;
import product.clicklabs.jugnoo.rentals.RentalStationAdapter;
import product.clicklabs.jugnoo.retrofit.model.MediaInfo;
import product.clicklabs.jugnoo.retrofit.model.NearbyPickupRegions;
import product.clicklabs.jugnoo.t20.T20Ops;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.MapLatLngBoundsCreator;
import product.clicklabs.jugnoo.utils.MarkerAnimation;
import product.clicklabs.jugnoo.utils.NonScrollGridView;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.TouchableMapFragment;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.youtube.YoutubeVideoActivity;

/**
 * This is the home screen activity. It implements the map, payment, dialog, adapter and coroutine
 * callbacks itself, so those listeners are passed as this.
 */
public class HomeActivity extends RazorpayBaseActivity implements AppInterruptHandler,
        SearchListAdapter.SearchListActionsHandler, Constants, OnMapReadyCallback, View.OnClickListener, GACategory,
        GAAction, BidsPlacedAdapter.Callback,
        ScheduleRideFragment.InteractionListener,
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
        SafetyInfoDialog.Callback {

    /**
     * These fields are static, so they are shared by every HomeActivity instance and outlive any
     * one of them. The receiver and runnables read passengerScreenMode at run time.
     */
    public static SlidingBottomPanelV4 slidingBottomPanel;
    public static PassengerScreenMode passengerScreenMode;
    LinearLayout linearLayoutRequestInfo;
    private CardView cardViewRequestInfo;
    RelativeLayout relativeLayoutInitial;
    LinearLayout linearLayoutRideOptions;
    ImageView imageViewCenterPin;
    boolean dropSelected;
    RelativeLayout relativeLayoutAssigning;
    TextView textViewFindingDriver;
    Button buttonCancelRequest;
    NonScrollGridView gridViewRideTypes;
    private TextView chatCountText;
    Button buttonConfirm;
    TextView textViewDriverName;
    TextView textViewDriverRating;
    TextView textViewFare;
    private int retryCount;
    private TextView textViewRideSummary;
    private TextView textViewPaidAmount;
    private BidsPlacedAdapter bidsPlacedAdapter;
    Button buttonRequest;
    private TextView textViewEstimate;
    ImageView imageViewDriver;
    private RelativeLayout relativeLayoutBids;
    private RelativeLayout relativeLayoutBidTimer;
    RelativeLayout relativeLayoutFinal;
    TextView textViewBidTimer;
    private ProgressWheel progressWheelBidTimer;
    private LatLngBounds.Builder boundsBuilder;
    TextView textViewDropAddress;
    EditText fareEditText;
    public DrawerLayout drawerLayout;
    Button buttonPay;
    public TopBar topBar;
    FABViewTest fabView;
    LinearLayout linearLayoutBids;
    private Button buttonSchedule;
    RelativeLayout relativeLayoutMap;
    public RelativeLayout bottomPanelLayout;
    public GoogleMap googleMap;
    TouchableMapFragment mapFragment;
    private float defaultZoom = 2f;
    boolean mapTouched;
    DecimalFormat distanceFormat;
    DecimalFormat fareFormat;
    ArrayList<Polyline> polylines;
    ArrayList<PolylineOptions> polylineOptionsList;
    boolean rideInProgress;
    boolean initialCameraSet;
    boolean isAnimatingCamera;
    boolean isRideEnded;
    boolean isBookingLocked;
    public boolean hasPendingRide;
    private int estimateWidth;
    private int countdownSeconds;
    private int currentRideServiceTypeId;
    private int estimateMarginBottom;
    public boolean isMapReady2;
    public boolean isRideActive2;
    /**
     * This is a final instance field, assigned 4 exactly once in the constructor.
     */
    public final int REQUEST_CODE_PLACE;
    private String lastPickupAddress;
    private T20Ops t20Ops;
    private PlaceSearchListFragment.PlaceSearchMode placeSearchMode;
    private ArrayList<SearchResult> searchResults;
    private int searchIndex;
    public float cameraZoom;
    private boolean isMapMoving;
    private String dropAddress;
    public ArrayList<NearbyPickupRegions.HoverInfo> hoverInfos;
    private String lastRideId;
    private ArrayList<Marker> driverMarkers;
    private ArrayList<MarkerOptions> markerOptions;
    private float lastBearing;
    private HippoNotificationConfig chatConfig;
    public Gson gson;
    public Region selectedRegion;
    private Runnable delayedRunnable;
    public String searchText;
    private boolean isCancelPending;
    private String qrCode;
    private String qrCodeDetails;
    boolean isFreeRoamAllowed;
    private Integer rideTypeIndex;
    private Integer dropRegionId;
    String dropLocationText;
    private int locationRequestCode;
    public boolean isDirectionsFetched;
    private float previousZoom;
    View.OnClickListener clickListener;
    private boolean cameraLocked;
    Runnable locationRetryRunnable;
    boolean isAnimating;
    Runnable initialDriverRunnable;
    private StreamClient streamClient;
    boolean isLocationStreaming;
    ArrayList<SearchResult> savedSearchResults;
    private LogUpiResponse.LogUpiCallback logUpiCallback;
    private ApiFindADriver apiFindADriver;
    private PartnerWithJugnooDialog partnerDialog;
    private PartnerWithJugnooDialog.Callback partnerDialogCallback;
    private int pollCount;
    private ArrayList<Marker> pickupMarkers;
    private Runnable animationRunnable;
    private StreamClient.LocationStreamCallback locationStreamCallback;
    private MarkerAnimation.CallbackAnim markerAnimCallback;
    private boolean markersAdded;
    long lastUpdateTime;
    long assigningDeadline;
    long lastPollTime;
    long pollDelayMs;
    boolean isPollingActive;
    private DeepLinkAction deepLinkAction;
    private ApiFareEstimate fareEstimateRequest;
    private ApiFetchWalletBalance walletBalanceApi;
    private boolean cameraFollowEnabled;
    private ArrayList<Marker> regionMarkers;
    private BroadcastReceiver broadcastReceiver;
    private double bidTimeRemaining;
    private Runnable bidTimerRunnable;
    private HomeUtil homeUtil;
    private HomeUtil.SavedAddressState savedAddressState;
    private ArrayList<Integer> bidIds;
    private CallbackPaymentOptionSelector paymentOptionSelector;
    private Integer requestLevel;
    private int pendingRideType;
    private boolean isBackPressed;
    private Runnable campaignRunnable;
    PlaceSearchListInitialFragment placeSearchListInitialFragment;
    Bundle savedState;

    /**
     * Only fields are set up here. The runnables and listeners read the fields when they run, not
     * when they are created, so views assigned later are what they use.
     */
    public HomeActivity() {
        // One boxed zero is shared by rideTypeIndex and dropRegionId. Both therefore start at
        // index 0, not at -1, so request level 0 can count as selected before any choice is made.
        Integer integer = 0;
        mapTouched = false;
        // DecimalFormat "#.##" keeps up to two decimals and drops trailing zeros: 3.456 gives
        // "3.46" and 2.0 gives "2".
        distanceFormat = new DecimalFormat("#.##");
        // Fares keep one decimal at most: 12.34 gives "12.3" and 12.0 gives "12".
        fareFormat = new DecimalFormat("#.#");
        polylines = new ArrayList<>();
        polylineOptionsList = new ArrayList<>();
        rideInProgress = false;
        initialCameraSet = false;
        isAnimatingCamera = false;
        isRideEnded = false;
        isBookingLocked = false;
        hasPendingRide = false;
        estimateWidth = 0;
        countdownSeconds = 0;
        currentRideServiceTypeId = 0;
        estimateMarginBottom = 0;
        isMapReady2 = false;
        isRideActive2 = false;
        REQUEST_CODE_PLACE = 4;
        lastPickupAddress = "";
        t20Ops = new T20Ops();
        placeSearchMode = PlaceSearchListFragment.PlaceSearchMode.PICKUP;
        searchResults = new ArrayList<>();
        searchIndex = 0;
        cameraZoom = 0;
        isMapMoving = false;
        dropAddress = "";
        hoverInfos = new ArrayList<>();
        lastRideId = "";
        driverMarkers = new ArrayList<>();
        markerOptions = new ArrayList<>();
        lastBearing = -1;
        chatConfig = new HippoNotificationConfig();
        gson = new Gson();
        selectedRegion = null;
        delayedRunnable = new Runnable() {
            @Override
            public void run() {
                // topBar must already be set up when this runs, or it throws.
                topBar.bannerLayout.setVisibility(View.GONE);
            }
        };
        searchText = "";
        isCancelPending = false;
        qrCode = "";
        qrCodeDetails = "";
        isFreeRoamAllowed = false;
        rideTypeIndex = integer;
        dropRegionId = integer;
        dropLocationText = "";
        new DisplayMetrics();
        locationRequestCode = 1001;
        isDirectionsFetched = false;
        previousZoom = 0;
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performTopBarAction();
            }
        };
        cameraLocked = false;
        locationRetryRunnable = new Runnable() {
            @Override
            public void run() {
                requestLocationAfterDelay();
            }
        };
        isAnimating = true;
        initialDriverRunnable = new Runnable() {
            @Override
            public void run() {
                // Drivers are refreshed only on the initial screen. In any other mode the runnable
                // does nothing.
                if (PassengerScreenMode.P_INITIAL == passengerScreenMode) {
                    refreshDrivers(getApiFindADriver().getRefreshData());
                }
            }
        };
        streamClient = new StreamClient();
        isLocationStreaming = false;
        savedSearchResults = new ArrayList<>();
        logUpiCallback = new LogUpiResponse.LogUpiCallback() {
            @Override
            public void onResponse(String orderId) {
                getRideSummary(HomeActivity.this, orderId, null);
            }
        };
        new Runnable() {
            @Override
            public void run() {
                retryCount = 0;
            }
        };
        apiFindADriver = null;
        partnerDialog = null;
        partnerDialogCallback = null;
        pollCount = 0;
        pickupMarkers = new ArrayList<>();
        animationRunnable = new Runnable() {
            @Override
            public void run() {
                DialogPopup.dismissLoadingDialog();
                // The text is set before the selection, because the cursor index comes from the
                // new text length. The cursor ends after the fare, so typing appends to it.
                fareEditText.setText(Utils.getMoneyDecimalFormat().format
                        (Data.autoData.getCustomerFare()));
                fareEditText.setSelection(fareEditText.getText().length());
                refreshRegionViews(slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected());
            }
        };
        locationStreamCallback = new StreamClient.LocationStreamCallback() {
            // Raw stream payloads go straight to the driver-location handler. Request params are
            // rebuilt on every getParams() call, so they reflect the current state.
            @Override
            public void onLocationUpdate(String gotBytes) {
                consumeDriverLocationUpdates(gotBytes);
            }

            @Override
            public HashMap<String, String> getParams() {
                return getRequestParams();
            }
        };
        markerAnimCallback = null;
        markersAdded = false;
        lastUpdateTime = 0L;
        assigningDeadline = 0L;
        lastPollTime = -10L;
        // The poll delay is 20000 ms, which is 20 seconds.
        pollDelayMs = 20000L;
        isPollingActive = false;
        deepLinkAction = new DeepLinkAction();
        fareEstimateRequest = null;
        walletBalanceApi = null;
        cameraFollowEnabled = false;
        regionMarkers = new ArrayList<>();
        // The receiver dispatches on the "flag" extra. Without a flag (-1) it dispatches on
        // "open_type"; otherwise it matches the flag against PushFlags ordinals. A value that
        // matches no branch is ignored.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                // The handling changes views, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int flag = intent.getIntExtra("flag", -1);

                            if (flag == -1) {
                                String message = intent.getStringExtra("message");
                                // open_type defaults to 0. Values 0, 2, 3 and 4 each switch to a
                                // different client id, and any other value does nothing.
                                int openType = intent.getIntExtra("open_type", 0);
                                if (openType == 0) {
                                    Log.i("receiver", "Got message: " + message);
                                    if (drawerLayout.e(GravityCompat.START)) {
                                        drawerLayout.a(GravityCompat.START);
                                    }
                                    // The switch happens only while the last opened client is the
                                    // autos client. An unset preference defaults to the autos id,
                                    // so it also switches.
                                    if (Prefs.with(HomeActivity.this).getString("last_opened_client_id", Config.getAutosClientId()).equals(Config.getAutosClientId())) {
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("app_cart_switch_bundle", true);
                                        MyApplication.getInstance().getAppSwitcher().switchClient(HomeActivity.this, Config.getFreshClientId(), null, getMapCenterLatLng(), bundle);
                                    }

                                } else if (openType == 2) {
                                    if (drawerLayout.e(GravityCompat.START)) {
                                        drawerLayout.a(GravityCompat.START);
                                    }
                                    if (Prefs.with(HomeActivity.this).getString("last_opened_client_id", Config.getAutosClientId()).equals(Config.getAutosClientId())) {
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("app_cart_switch_bundle", true);
                                        MyApplication.getInstance().getAppSwitcher().switchClient(HomeActivity.this, Config.getMealsClientId(), null, getMapCenterLatLng(), bundle);
                                    }
                                } else if (openType == 3) {
                                    if (drawerLayout.e(GravityCompat.START)) {
                                        drawerLayout.a(GravityCompat.START);
                                    }
                                    if (Prefs.with(HomeActivity.this).getString("last_opened_client_id", Config.getAutosClientId()).equals(Config.getAutosClientId())) {
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("app_cart_switch_bundle", true);
                                        MyApplication.getInstance().getAppSwitcher().switchClient(HomeActivity.this, Config.getGroceryClientId(), null, getMapCenterLatLng(), bundle);
                                    }
                                } else if (openType == 4) {
                                    if (drawerLayout.e(GravityCompat.START)) {
                                        drawerLayout.a(GravityCompat.START);
                                    }
                                    if (Prefs.with(HomeActivity.this).getString("last_opened_client_id", Config.getAutosClientId()).equals(Config.getAutosClientId())) {
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("app_cart_switch_bundle", true);
                                        MyApplication.getInstance().getAppSwitcher().switchClient(HomeActivity.this, Config.getMenusClientId(), null, getMapCenterLatLng(), bundle);
                                    }
                                }
                            } else {
                                if (PushFlags.INITIATE_PAYTM_RECHARGE.getOrdinal() == flag) {
                                    String msg = intent.getStringExtra("message");
                                    JSONObject jsonObject = new JSONObject(msg);

                                    // The parsed recharge info is stored on Data.userData before
                                    // the dialog is shown.
                                    Data.userData.setPaytmRechargeInfo(JSONParser.parsePaytmRechargeInfo(jsonObject));
                                    showPaytmRechargeDialog();
                                } else if (PushFlags.CHAT_MESSAGE.getOrdinal() == flag) {
                                    chatCountText.setVisibility(View.VISIBLE);
                                    // The badge falls back to 1 when no chat count is stored.
                                    chatCountText.setText(String.valueOf(Prefs.with(HomeActivity.this).getInt("chat_count", 1)));
                                } else if (122112 == flag) {

                                    deepLinkAction.handlePendingDeepLink(HomeActivity.this, getMapCenterLatLng());

                                } else if (PushFlags.BID_RECEIVED.getOrdinal() == flag) {

                                    // Bid pushes are applied only while assigning. Bids that
                                    // arrive in any other screen mode are dropped.
                                    if (passengerScreenMode == PassengerScreenMode.P_ASSIGNING) {
                                        String msg = intent.getStringExtra("message");
                                        JSONObject jsonObject = new JSONObject(msg);
                                        Data.autoData.setBidInfos(JSONParser.parseBids(HomeActivity.this, "bids", jsonObject));
                                        updateBidPanel();
                                    }

                                } else if (PushFlags.MPESA_PAYMENT_SUCCESS.getOrdinal() == flag) {
                                    String message = intent.getStringExtra("message");
                                    // "to_pay" must be a numeric string. If it is missing or
                                    // malformed, parsing throws, the catch below swallows it, and
                                    // no alert is shown.
                                    double toPay = Double.parseDouble(intent.getStringExtra("to_pay"));
                                    showMasterAlert(message, toPay);

                                } else if (PushFlags.MPESA_PAYMENT_FAILURE.getOrdinal() == flag) {
                                    String message = intent.getStringExtra("message");
                                    // A failed payment shows the alert with no amount.
                                    showMasterAlert(message, null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        };
        // -1.0 means no bid window is running. A tick started from this value drops below zero at
        // once and does not repost.
        bidTimeRemaining = -1.0;
        // Counts the bid window down in 75 ms steps and refreshes the timer views
        bidTimerRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    bidTimeRemaining = bidTimeRemaining - 75.0;
                    // The seconds shown are truncated toward zero, so 4950 ms remaining displays
                    // "4".
                    textViewBidTimer.setText(String.valueOf((int) (bidTimeRemaining / 1000.0)));
                    // Progress is the fraction of the bid timeout left. For example, 3000 ms left
                    // of a 10000 ms timeout gives 0.3.
                    progressWheelBidTimer.setInstantProgress((float) (bidTimeRemaining / (double) Data.autoData.getBidTimeout()));
                    bidsPlacedAdapter.updateTimers();
                    // The runnable reposts itself every 75 ms while time is left. The tick that
                    // reaches zero or below stops the loop.
                    if (bidTimeRemaining > 0.0) {
                        getHandler().postDelayed(this, 75L);
                    } else {
                        getHandler().removeCallbacks(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        homeUtil = new HomeUtil();
        savedAddressState = HomeUtil.SavedAddressState.BLANK;
        bidIds = new ArrayList<>();
        paymentOptionSelector = new CallbackPaymentOptionSelector() {
            @Override
            public void onPaymentModeUpdated(PaymentOption paymentOption) {
                getSlidingBottomPanel().getRequestRideOptionsFragment().updatePaymentOptionViews();
                if (getScheduleRideFragment() != null) {
                    getScheduleRideFragment().updatePaymentViews();
                }
                if (passengerScreenMode == PassengerScreenMode.P_RIDE_END) {
                    getRideEndFragment().refreshPaymentOption();
                }
            }

            @Override
            public int getSelectedPaymentOption() {
                return Data.autoData.getPickupPaymentOption();
            }

            @Override
            public void refreshPaymentInfo() {
                refreshPaymentForRegion(Data.autoData.getPickupLatLng(), getSlidingBottomPanel().getRequestRideOptionsFragment().getRegionSelected());
            }

            @Override
            public boolean isOptionLocked() {
                AutoData autoData = Data.autoData;
                // With no ride data loaded, the payment option reports as unlocked.
                return autoData != null && autoData.isPaymentOptionLocked();
            }

            @Override
            public void onPaymentOptionSelected(PaymentOption paymentOption) {
                // The ordinal is stored before the views are refreshed, so they read the new
                // option.
                Data.autoData.setPickupPaymentOption(paymentOption.getOrdinal());
                getSlidingBottomPanel().getRequestRideOptionsFragment().updateSelectedPaymentOption();
                getSlidingBottomPanel().getRequestRideOptionsFragment().updatePaymentOptionViews();
                if (getScheduleRideFragment() != null) {
                    getScheduleRideFragment().onPaymentOptionChanged();
                    getScheduleRideFragment().updatePaymentViews();
                }
            }

            @Override
            public void setSelectedPaymentOption(int paymentOption) {
                Data.autoData.setPickupPaymentOption(paymentOption);
            }

            @Override
            public String getAmount() {
                return "";
            }
        };
        requestLevel = null;
        pendingRideType = 0;
        isBackPressed = false;
        campaignRunnable = new Runnable() {
            @Override
            public void run() {
                // Both the ride data and the current ride are null-checked, because this can run
                // after the ride data is gone.
                if (isRideActive() && Data.autoData != null) {
                    if (Data.autoData.getCurrentRideData() != null) {
                        isSavedPlaceName(Data.autoData.getCurrentRideData().getAddress());
                    }
                }
            }
        };
        placeSearchListInitialFragment = new PlaceSearchListInitialFragment();
        savedState = new Bundle();
    }

    private boolean isRequestLevelSelected() {
        // dropRegionId is used as an index into the request levels. It must be non-null, because
        // it is unboxed here, and it is expected to be -1 (none) or a non-negative index. The size
        // check comes before get(), so a stale index returns false instead of throwing.
        return dropRegionId != -1 && dropRegionId < Data.autoData
                .getRequestLevels().size()
                && Data.autoData
                .getRequestLevels().get(dropRegionId).getEnabled() == 1
                && Data.autoData.getDropLatLng() != null;
    }

    private void redrawPolylines() {
        if (googleMap != null) {
            clearRoutePolylines();
            // Old route lines are cleared first, so repeated calls do not stack duplicate
            // polylines. Until the map exists, this does nothing.
            for (PolylineOptions pOptions : getCoveredPathPolylines()) {
                polylines.add(googleMap.addPolyline(pOptions));
            }
        }
    }

    private void showYoutubeTutorial() {
        // Once the skip preference is set, the tutorial is never shown again from here.
        if (!Prefs.with(this).getBoolean("sp_youtube_tutorial_skipped", false)) {
            if (Data.userData != null && Data.userData.getYoutubeTutorial().isEnabled() && Data.userData.getYoutubeTutorial().getMediaInfoList() != null) {
                String url = "";
                // Every active item overwrites url, so the last active one in the list wins. If
                // items 1 and 3 are active, item 3 plays.
                for (MediaInfo mediaInfo : Data.userData.getYoutubeTutorial().getMediaInfoList()) {
                    if (mediaInfo.isActive()) {
                        url = mediaInfo.getUrl();
                    }
                }
                // When no active item has a URL, no video is started.
                if (!TextUtils.isEmpty(url)) {
                    startActivity(YoutubeVideoActivity.createIntent(this, url));
                }
            }
        }
    }

    private void animateCameraToBounds() {

        // The move runs 500 ms after this call, and only if a bounds builder exists by then.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null map or a failed camera update is caught and logged here, and the camera
                // stays where it was.
                try {
                    if (boundsBuilder != null) {
                        float paddingPerc = 100;
                        LatLngBounds bounds = MapLatLngBoundsCreator.createBounds(boundsBuilder, paddingPerc);
                        float minDimen = Math.min(ASSL.getScaleX(), ASSL.getScaleY());
                        // Padding in pixels is 100 scaled by the smaller ASSL axis scale, so a
                        // scale of 0.8 gives 80 px on every side.
                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, (int) (paddingPerc * minDimen));
                        // The second argument of animateCamera is the animation duration in
                        // milliseconds, so getMapZoomPadding() sets how long the camera move
                        // takes, not a padding.
                        googleMap.animateCamera(cu,
                                getMapZoomPadding(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }
}

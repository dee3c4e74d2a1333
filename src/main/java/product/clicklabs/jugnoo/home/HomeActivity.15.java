package product.clicklabs.jugnoo.home;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.analytics.GAUtils;
import com.mimevo.home.TransactionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import dropyn.mobile.app.R;

import kotlinx.coroutines.CoroutineScope;

import product.clicklabs.jugnoo.AccessTokenGenerator;
import product.clicklabs.jugnoo.Constants;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.adapters.BadgesAdapter;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.datastructure.AutoData;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
import product.clicklabs.jugnoo.home.dialogs.DriverCallDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverNotFoundDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverTipInteractor;
import product.clicklabs.jugnoo.home.dialogs.EditDropDialog;
import product.clicklabs.jugnoo.home.dialogs.PaymentOptionDialog;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponsDialog;
import product.clicklabs.jugnoo.home.dialogs.RideConfirmationDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.newui.dialog.RewardsDialog;
import product.clicklabs.jugnoo.permission.PermissionCommon;
import product.clicklabs.jugnoo.promotion.ReferralActions;
import product.clicklabs.jugnoo.rentals.RentalStationAdapter;
import product.clicklabs.jugnoo.retrofit.model.ServiceType;
import product.clicklabs.jugnoo.t20.T20Dialog;
import product.clicklabs.jugnoo.t20.T20Ops;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.widgets.PrefixedEditText;

public class HomeActivity extends RazorpayBaseActivity implements AppInterruptHandler,
        SearchListAdapter.SearchListActionsHandler, Constants,
        OnMapReadyCallback, View.OnClickListener, GACategory, GAAction,
        BidsPlacedAdapter.Callback, ScheduleRideFragment.InteractionListener,
        RideTypesAdapter.OnSelectedCallback, SaveLocationDialog.SaveLocationListener,
        RentalStationAdapter.RentalStationAdapterOnClickHandler,
        RewardsDialog.ScratchCardRevealedListener, CoroutineScope,
        RideConfirmationDialog.RideRequestConfirmListener, DriverNotFoundDialog.RideRequestConfirmListener,
        DriverCallDialog.CallDriverListener, EditDropDialog.Callback, BadgesAdapter.BadgesClickListener, SafetyInfoDialog.Callback {

    /**
     * Static, so it outlives a single activity instance. Both getters below read the selected
     * region through it and need it set.
     */
    public static SlidingBottomPanelV4 slidingBottomPanel;
    private static PromoCoupon selectedCoupon;
    private PrefixedEditText phoneEditText;
    boolean stateFlag;
    private double tipAmount;
    RelativeLayout pickupLayout;
    RelativeLayout bookingLayout;
    Marker driverMarker;
    TextView destinationText;
    ImageView pickupIcon;
    LinearLayout bottomOptionsLayout;
    Button confirmButton;
    private TransactionUtils transactionUtils;
    public RelativeLayout containerLayout2;
    TextView titleText;
    TextView subtitleText;
    RelativeLayout headerLayout;
    RelativeLayout dropLayout;
    RecyclerView rideTypesRecycler;
    private DriverTipInteractor driverTipInteractor;
    private PaymentOptionDialog cardPaymentDialog;
    RideTypesAdapter rideTypesAdapter;
    Button cancelButton4;
    Button actionButton3;
    private TextView cancelText2;
    RelativeLayout bottomLayout2;
    RelativeLayout bottomLayout4;
    private RelativeLayout bottomLayout3;
    public boolean confirmationPending;
    RelativeLayout bidLayoutAssigning;
    TextView assigningText;
    private RelativeLayout bidLayoutAction;
    TextView fareText2;
    TextView destinationLabel;
    TextView addressText2;
    private View infoPanelView;
    ImageView clearButton;
    public PaymentOptionDialog paymentOptionDialog;
    private ProgressWheel progressWheel;
    public PromoCouponsDialog promoCouponsDialog;
    TextView tvPaymentOption2;
    TextView tvPaymentSplitText;
    Button requestButton;
    MenuBar menuBar;
    TextView tvPaymentOption;
    public TopBar topBar;
    TextView tvPromoText;
    RelativeLayout promoLayout;
    private PokestopHelper pokestopHelper;
    FABViewTest fabView;
    LinearLayout carInfoLayout;
    RelativeLayout etaLayout3;
    ImageView pokestopIcon;
    RelativeLayout scheduleLayout;
    private LinearLayout bottomPanelContainer;
    private Button bidRaiseButton;
    ImageView pokestopIconAlt;
    private LinearLayout paymentLayout2;
    public RelativeLayout assigningNormalLayout;
    ImageView pokestopIconPassive;
    private LinearLayout cardTipsLayout;
    RelativeLayout bottomLayout5;
    private RelativeLayout mapLayout;
    private TextView tipButtonOne;
    public GoogleMap googleMap;
    private RelativeLayout bottomPanelLayout;
    private TextView tipButtonTwo;
    private TextView etaText5;
    private TextView countText;
    private TextView amountText5;
    private boolean hasPendingChange;
    private TextView cashOptionView;
    private float scaleFactor = 2.0F;
    private float offsetValue = 0.0F;
    private int pendingCount;
    private T20Ops t20Ops;
    private PlaceSearchListFragment.PlaceSearchMode placeSearchMode;
    public String couponCode;

    public class MultiDestResponse {
        public MultiDestResponse(String lat, String lng, String address, int stopNo) {
        }
    }

    public MenuBar getMenuBar() {
        return menuBar;
    }

    /**
     * Reads from the currently selected region, so it changes whenever the region selection
     * changes.
     */
    public int getServiceTypeId() {
        return slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getServiceTypeId();
    }

    /**
     * Created once and reused. A payment mode change re-applies the region selection.
     */
    public PaymentOptionDialog getPaymentOptionDialog() {
        if (paymentOptionDialog == null) {
            paymentOptionDialog = new PaymentOptionDialog(this, getPaymentOptionSelector(),
                    new PaymentOptionDialog.Callback() {
                        @Override
                        public void onPaymentModeUpdated() {
                            updateRegionSelection();
                        }

                        @Override
                        public void onDialogDismissed() {
                            /* no-op */
                        }
                    });
        }

        return paymentOptionDialog;
    }

    /**
     * Kept separate from getPaymentOptionDialog because choosing a mode here opens a confirmation
     * with the card ending, and only confirming it pays tipAmount in the end-ride payment mode.
     */
    public PaymentOptionDialog getCardPaymentDialog() {
        if (cardPaymentDialog == null) {
            cardPaymentDialog = new PaymentOptionDialog(this, getPaymentOptionSelector(),
                    new PaymentOptionDialog.Callback() {
                        @Override
                        public void onPaymentModeUpdated() {
                            DialogPopup.alertPopupWithListener(HomeActivity.this,
                                    getString(R.string.confirm_payment_via_card_ending_format,
                                            MyApplication.getInstance().getPaymentHelper().getCardEnding(
                                                    HomeActivity.this, Data.autoData.getSelectedCardId())),
                                    v -> {
                                        getDriverTipInteractor().payTip(tipAmount,
                                                Data.autoData.getEndRideData().getPaymentMode());
                                    });
                        }

                        @Override
                        public void onDialogDismissed() {
                            /* no-op */
                        }
                    });
        }

        return cardPaymentDialog;
    }

    /**
     * Created once. Continue refreshes the coupon button, and invite-friends shares through the
     * checked messaging app if it is installed, otherwise through the generic share intent.
     */
    public PromoCouponsDialog getPromoCouponsDialog() {
        if (promoCouponsDialog == null) {
            promoCouponsDialog = new PromoCouponsDialog(this, new PromoCouponsDialog.Callback() {
                @Override
                public void onContinue() {
                    updateCouponButton();
                }

                @Override
                public void onInviteFriends() {
                    if (Utils.isAppInstalled(HomeActivity.this, "com.whatsapp")) {
                        ReferralActions.shareToWhatsapp(HomeActivity.this);
                    } else {
                        ReferralActions.openGenericShareIntent(HomeActivity.this, null);
                    }

                    GAUtils.event("Rides ", "No Offer Referral Dialog ", "Invite Friends Clicked ");
                }
            });
        }

        return promoCouponsDialog;
    }

    /**
     * The default coupon is ensured on every read. selectedCoupon is static, so all instances of
     * this activity share it.
     */
    public PromoCoupon getSelectedPromoCoupon() {
        ensureDefaultCoupon();
        return selectedCoupon;
    }

    public RelativeLayout getMapOverlayLayout() {
        return containerLayout2;
    }

    public ScheduleRideFragment getScheduleRideFragment() {
        return (ScheduleRideFragment) getSupportFragmentManager().findFragmentByTag(ScheduleRideFragment.class.getName());
    }

    /**
     * The interrupt may arrive off the main thread. runOnUiThread runs the dialog inline if
     * already on it, otherwise it queues it.
     */
    @Override
    public void onAppInterrupt() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPushDialog();
            }
        });
    }

    public SlidingBottomPanelV4 getSlidingBottomPanel() {
        return slidingBottomPanel;
    }

    /**
     * Stops get 1-based positions in list order. The first destination is 1 and the third is 3.
     */
    public String getMultiDestinationJson() {
        ArrayList<MultiDestResponse> responseList = new ArrayList<>();
        int i = 0;
        for (AutoData.MultiDestData destData : Data.autoData.getMultiDestList()) {
            responseList.add(new MultiDestResponse(
                    String.valueOf(destData.getLatLng().latitude),
                    String.valueOf(destData.getLatLng().longitude),
                    destData.getAddress(), i + 1));
            i++;
        }

        return new Gson().toJson(responseList);
    }

    public TransactionUtils getTransactionUtils() {
        if (transactionUtils == null) {
            transactionUtils = new TransactionUtils();
        }
        return transactionUtils;
    }

    /**
     * Returns the selected region's vehicle type, the same value populateRideTypes filters
     * against.
     */
    public int getCarTypeId() {
        return slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getVehicleType();
    }

    public View getRootView() {
        return infoPanelView;
    }

    /**
     * Persists the engagement id on every call, before any mode check, so it is saved even when
     * the location service ends up stopped.
     */
    private void updateLocationService(PassengerScreenMode mode) {
        Prefs.with(HomeActivity.this).save("current_engagement_id", Data.autoData.getEngagementId());
        // Location updates run only while a driver is assigned or the ride is on: REQUEST_FINAL,
        // DRIVER_ARRIVED and IN_RIDE. Every other mode falls through to stopService.
        if (PassengerScreenMode.P_REQUEST_FINAL == mode
                || PassengerScreenMode.P_DRIVER_ARRIVED == mode
                || PassengerScreenMode.P_IN_RIDE == mode) {
            // An interval of zero or less turns updates off and also reaches stopService. The
            // default when the pref is missing is 60000.
            if(Prefs.with(this).getLong("customer_location_update_interval", 60000L) > 0) {
                // If the service is not running yet, it is started only when fine location is
                // already granted; otherwise nothing starts and nothing is stopped.
                if (!Utils.isServiceRunning(HomeActivity.this, LocationUpdateService.class.getName())) {
                    if(PermissionCommon.isGranted("android.permission.ACCESS_FINE_LOCATION", this)) {
                        permissionGranted(1024);
                    }
                } else {
                    // startService on a service that is already running delivers this intent to it
                    // again, carrying ACTION_UPDATE_STATE = 1, instead of creating a second
                    // instance.
                    Intent intent = new Intent(HomeActivity.this, LocationUpdateService.class);
                    intent.putExtra("ACTION_UPDATE_STATE", 1);
                    startService(intent);
                }
                // Returning here is what keeps the service alive in the active-ride modes.
                return;
            }
        }

        stopService(new Intent(HomeActivity.this, LocationUpdateService.class));
    }

    /**
     * Clearing is guarded so that any exception, including a null ride types list, still lets the
     * home screen reset.
     */
    private void clearRideTypesAndRefresh(int screenModeBeforeClearing) {
        bottomLayout2.setVisibility(View.GONE);
        try {
            Data.autoData.getRideTypes().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        resetHomeAfterFeedback(screenModeBeforeClearing);
    }

    public void setReferenceId(String refCode) {
        this.couponCode = refCode;
    }

    private void showT20Dialog(PassengerScreenMode mode) {
        t20Ops.openDialog(this, Data.autoData.getEngagementId(), mode, new T20Dialog.T20DialogCallback() {
            @Override
            public void onProceed() {
                /* do nothing */
            }

            @Override
            public void onDismiss() {
                /* do nothing */
            }
        });
    }

    /**
     * getId().intValue() runs before any UI change, so a result without an id fails before the
     * destination is shown.
     */
    private void setDestinationFromResult(SearchResult searchResult) {
        Data.autoData.setDropLatLng(searchResult.getLatLng());
        Data.autoData.setDropAddress(searchResult.getAddress());
        Data.autoData.setDropAddressId(searchResult.getId().intValue());


        // If the result has no LatLng, the address is still stored but the screen is left
        // unchanged.
        if (Data.autoData.getDropLatLng() != null) {
            // The slide animation runs only when no real destination is shown yet (empty text or
            // one of the two placeholders), so replacing a destination does not animate again.
            if (destinationText.getText().toString().isEmpty()
                    || destinationText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.enter_destination))
                    || destinationText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.destination_required))) {
                slideInView((ViewGroup) bookingLayout.getParent(), bookingLayout, true, false);
                slideOutView((ViewGroup) bookingLayout.getParent(), pickupLayout, false, false);
            }
            destinationText.setText(searchResult.getDisplayAddress(this));
            destinationText.setTextColor(getResources().getColor(R.color.text_color));
            destinationLabel.setText(searchResult.getDisplayAddress(this));
            destinationLabel.setTextColor(getResources().getColor(R.color.text_color));
            bookingLayout.setBackgroundResource(R.drawable.background_white_rounded_bordered);
            pickupIcon.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            updateFavoriteIcon();
        }
    }

    private void updatePokestopVisibility(PassengerScreenMode mPassengerScreenMode) {
        try {
            ImageView activePokestop = null;
            // Pokestop icons need three things: the checked package installed, bottomLayout3 gone,
            // and the server flag show_pokemon_data set to 1. If any is missing, all three icons
            // are hidden.
            if (Utils.isPackageInstalled(this, "com.nianticlabs.pokemongo") &&
                    bottomLayout3.getVisibility() == View.GONE &&
                    (Prefs.with(this).getInt("show_pokemon_data", 0) == 1)) {
                if (PassengerScreenMode.P_REQUEST_FINAL == mPassengerScreenMode
                        || PassengerScreenMode.P_DRIVER_ARRIVED == mPassengerScreenMode
                        || PassengerScreenMode.P_IN_RIDE == mPassengerScreenMode) {
                    // During an active ride only the passive icon is used. In P_INITIAL the icon
                    // depends on confirmationPending. In any other mode no icon is picked and the
                    // icons are left as they are.
                    activePokestop = pokestopIconPassive;
                } else if (mPassengerScreenMode == PassengerScreenMode.P_INITIAL) {
                    activePokestop = confirmationPending ? pokestopIconAlt : pokestopIcon;

                }
                if (activePokestop != null) {
                    // A user who has not enabled pokestops still sees the icon, dimmed to 30%
                    // opacity.
                    if ((Prefs.with(this).getInt("sp_pokestop_enabled_by_user", 0) == 1)) {
                        activePokestop.setAlpha(1f);
                    } else {
                        activePokestop.setAlpha(0.30f);
                    }

                    pokestopHelper.checkPokestopData(googleMap.getCameraPosition().target,
                            Data.userData.getCurrentCity());
                }
            } else {
                pokestopIcon.setVisibility(View.GONE);
                pokestopIconAlt.setVisibility(View.GONE);
                pokestopIconPassive.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Never returns null. A parse failure or a null parse result both give an empty list, so
     * callers can iterate it directly.
     */
    private ArrayList<SearchResult> getSearchResultsFromPrefs(String prefKey) {
        ArrayList<SearchResult> searchResults = null;
        try {
            String savedLocations = Prefs.with(this).getString(prefKey, "");
            Type type = new TypeToken<ArrayList<SearchResult>>() {
            }.getType();
            searchResults = new Gson().fromJson(savedLocations,
                    type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (searchResults == null) {
            searchResults = new ArrayList<>();
        }
        return searchResults;
    }

    public void populateRideTypes(boolean setAdapter) {
        if (Data.autoData != null) {
            ArrayList<ServiceType> selectedRideTypes = new ArrayList<>();
            boolean selectFirstItem = true;
            // A supported-vehicle list that contains -1 also matches every vehicle type.
            for (ServiceType serviceType : Data.autoData.getServiceTypes()) {
                // a service type without vehicle types applies to every vehicle type
                if (serviceType.getSupportedVehicleTypes() == null
                        || serviceType.getSupportedVehicleTypes().contains(slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getVehicleType())
                        || serviceType.getSupportedVehicleTypes().contains(-1)) {
                    // The previous selection is restored only when the two ride type id lists have
                    // the same size and every id of the selected type appears in this one. For
                    // example, [1,2] matches [2,1] but not [1,2,3].
                    if (Data.autoData.getServiceTypeSelected().getRideTypeIds() != null && serviceType.getRideTypeIds() != null
                            && Data.autoData.getServiceTypeSelected().getRideTypeIds().size() == serviceType.getRideTypeIds().size()) {
                        boolean match = true;
                        for (Integer paymentMode : Data.autoData.getServiceTypeSelected().getRideTypeIds()) {
                            if (!serviceType.getRideTypeIds().contains(paymentMode.intValue())) {
                                match = false;
                                break;
                            }
                        }
                        // A pending change blocks this one restore, so the first listed type gets
                        // selected instead.
                        if (match && !hasPendingChange) {
                            serviceType.setSelected(true);
                            selectFirstItem = false;
                        }
                        // The flag is cleared at the first candidate of equal size, so it affects
                        // a single pass only.
                        if (hasPendingChange) {
                            hasPendingChange = false;
                        }
                    }
                    selectedRideTypes.add(serviceType);
                }
            }
            // If nothing was restored, the first filtered type becomes the selection. An empty
            // list selects nothing.
            if (selectFirstItem && selectedRideTypes.size() > 0) {
                selectedRideTypes.get(0).setSelected(true);
            }

            if (setAdapter) {
                if (rideTypesAdapter == null) {
                    rideTypesAdapter = new RideTypesAdapter(
                            selectedRideTypes, rideTypesRecycler,
                            Fonts.getRegular(this), HomeActivity.this);
                    rideTypesRecycler.setAdapter(rideTypesAdapter);
                } else {
                    rideTypesAdapter.setList(selectedRideTypes);
                }
            }

            // The type picker is shown only when there is a real choice, meaning more than one
            // type.
            rideTypesRecycler.setVisibility(selectedRideTypes.size() > 1 ? View.VISIBLE : View.GONE);
            updateMenuIcon();
            // The layout update runs 50 ms later instead of inline, after the adapter and
            // visibility changes above.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateLayoutForMode();
                }
            }, 50);
        }


    }

    /**
     * Sends the app back to splash whenever the stored token and the in-memory session disagree: a
     * stored token with no userData, a stored token that differs from userData.accessToken
     * (compared ignoring case), or no stored token while userData still exists.
     */
    public static void validateSession(Activity activity) {
        Pair<String, ?> emailPin = AccessTokenGenerator.getAccessTokenPair(activity);
        if (!"".equalsIgnoreCase(emailPin.first)) {
            if (Data.userData == null) {
                HomeActivity.restartAppFromSplash(activity);
            } else if (!emailPin.first.equalsIgnoreCase(Data.userData.accessToken)) {
                HomeActivity.restartAppFromSplash(activity);
            }
        } else {
            if (Data.userData != null) {
                HomeActivity.restartAppFromSplash(activity);
            }
        }
    }

    private void updateRideEndUi(PassengerScreenMode passengerScreenMode) {
        // Offers a tip during the ride only when tipping is enabled, the tip status is 0 and no
        // positive tip amount is set yet.
        if (passengerScreenMode == PassengerScreenMode.P_IN_RIDE
                && Data.autoData != null && Data.autoData.getAssignedDriverInfo() != null && Data.autoData.isTipEnabled()
                && Data.autoData.getAssignedDriverInfo().getTipStatus() == 0
                && (Data.autoData.getAssignedDriverInfo().getTipAmount()
                <= 0)) {
            cancelButton4.setVisibility(View.VISIBLE);
            updateTipView();
        } else if(passengerScreenMode == PassengerScreenMode.P_RIDE_END && Data.autoData != null && Data.autoData.isTipEnabled()
                && Data.autoData.getEndRideData() != null && Data.autoData.getEndRideData().getTipStatus() == 0
                && Data.autoData.getEndRideData().getTipAmount() <= 0
                && Data.autoData.getEndRideData().getShowTipOption() == 1) {
            actionButton3.setVisibility(View.GONE);

            paymentLayout2.setVisibility(View.GONE);

            // Card tips are hidden for cash rides, and the cash option is clicked programmatically
            // so it starts out selected.
            if (Data.autoData.getEndRideData().getPaymentMode() == PaymentOption.CASH.getOrdinal()) {
                cardTipsLayout.setVisibility(View.GONE);
                cashOptionView.performClick();
            } else {
                cardTipsLayout.setVisibility(View.VISIBLE);
            }

            // Resets any earlier tip choice and returns all three preset buttons to the unselected
            // style.
            tipAmount = 0;
            tipButtonOne.setBackgroundResource(R.drawable.circle_white_grey_selector);
            tipButtonTwo.setBackgroundResource(R.drawable.circle_white_grey_selector);
            countText.setBackgroundResource(R.drawable.circle_white_grey_selector);
            tipButtonOne.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.text_color));
            tipButtonTwo.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.text_color));
            countText.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.text_color));
            double val1 = 10;
            double val2 = 20;
            double val3 = 30;
            try {
                // The presets come from a comma-separated pref. "15,25" gives 15, 25 and the
                // default 30. A value with no comma, such as "40", is ignored and all defaults
                // stay. With "5,x,7" parsing stops at "x", which leaves 5, 20, 30.
                String tipValues = Prefs.with(HomeActivity.this).getString("customer_tip_values", "10,20,30");
                if (tipValues.contains(",")) {
                    String[] tipValuesArray = tipValues.split(",");
                    if (tipValuesArray.length > 0) {
                        val1 = Double.parseDouble(tipValuesArray[0]);
                    }
                    if (tipValuesArray.length > 1) {
                        val2 = Double.parseDouble(tipValuesArray[1]);
                    }
                    if (tipValuesArray.length > 2) {
                        val3 = Double.parseDouble(tipValuesArray[2]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tipButtonOne.setText(Utils.formatCurrencyAmount(Data.autoData.getEndRideData().getCurrency(), val1));
            // The tag holds the raw double amount, so a click can read the tip without parsing the
            // formatted currency text.
            tipButtonOne.setTag(val1);
            tipButtonTwo.setText(Utils.formatCurrencyAmount(Data.autoData.getEndRideData().getCurrency(), val2));
            tipButtonTwo.setTag(val2);
            countText.setText(Utils.formatCurrencyAmount(Data.autoData.getEndRideData().getCurrency(), val3));
            countText.setTag(val3);

            // The custom-tip field is prefixed with the ride's currency so a typed amount reads
            // like the presets.
            phoneEditText.setPrefixTextColor(ContextCompat.getColor(HomeActivity.this, R.color.theme_color));
            phoneEditText.setPrefix(Data.autoData.getEndRideData().getCurrency());

        } else {
            // Dropping the cached interactor outside the tip states means the next tip flow does
            // not reuse an old one.
            driverTipInteractor = null;
            actionButton3.setVisibility(View.GONE);
            dropLayout.setVisibility(View.GONE);
            cancelButton4.setVisibility(View.GONE);
            paymentLayout2.setVisibility(View.VISIBLE);
            cardTipsLayout.setVisibility(View.GONE);
        }

    }

    private void toggleSearchFragment(int shouldShow) {
        // 0 shows the search list. Any other value hides it.
        if (shouldShow == 0) {
            etaLayout3.setVisibility(View.VISIBLE);
            PlaceSearchListFragment placeSearchListFragment = findPlaceSearchFragment(PassengerScreenMode.P_SEARCH);
            // A new fragment is added only if none is found for P_SEARCH or the existing one is
            // being removed, so repeated calls do not stack copies.
            if (placeSearchListFragment == null || placeSearchListFragment.isRemoving()) {
                Bundle bundle = new Bundle();
                bundle.putString("search_field_text", "");

                int searchMode;
                // search_mode keeps the raw ordinal, while search_mode_clicked reduces it to DROP
                // or PICKUP. Every mode other than DROP counts as PICKUP and gets the pickup hint.
                if (placeSearchMode.getOrdinal() == PlaceSearchListFragment.PlaceSearchMode.DROP.getOrdinal()) {
                    bundle.putString("search_field_hint", getString(R.string.enter_destination));
                    searchMode = PlaceSearchListFragment.PlaceSearchMode.DROP.getOrdinal();
                } else {
                    bundle.putString("search_field_hint", getString(R.string.enter_pickup));
                    searchMode = PlaceSearchListFragment.PlaceSearchMode.PICKUP.getOrdinal();
                }
                bundle.putInt("search_mode", placeSearchMode.getOrdinal());
                bundle.putInt("search_mode_clicked", searchMode);
                // The transaction is posted to etaLayout3 so it runs on a later pass, after the
                // layout has been made visible.
                etaLayout3.post(new Runnable() {
                    @Override
                    public void run() {
                        FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
                        ft1.a(etaLayout3.getId(),
                                PlaceSearchListFragment.newInstance(bundle), PlaceSearchListFragment.class.getSimpleName() + PassengerScreenMode.P_SEARCH);
                        ft1.b();
                    }
                });
            }
        } else {
            etaLayout3.setVisibility(View.GONE);
            PlaceSearchListFragment placeSearchListFragment = findPlaceSearchFragment(PassengerScreenMode.P_SEARCH);
            if (placeSearchListFragment != null) {
                FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
                ft1.d(placeSearchListFragment);
                ft1.a();
            }
        }
    }

}

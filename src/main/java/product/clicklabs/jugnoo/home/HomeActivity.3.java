package product.clicklabs.jugnoo.home;
import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.analytics.GAUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import java.text.DecimalFormat;
import java.util.ArrayList;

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
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.ProductType;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.dialogsheets.NotesInRideDialogFragment;
import product.clicklabs.jugnoo.home.adapters.CloserVehicleTypeAdapter;
import product.clicklabs.jugnoo.home.dialogs.DriverCallDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverNotFoundDialog;
import product.clicklabs.jugnoo.home.dialogs.EditDropDialog;
import product.clicklabs.jugnoo.home.dialogs.RideConfirmationDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.dialogs.SavedAddressPickupDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.newui.dialog.RewardsDialog;
import product.clicklabs.jugnoo.rentals.RentalStationAdapter;
import product.clicklabs.jugnoo.retrofit.model.Campaigns;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.MapUtils;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;

public class HomeActivity extends RazorpayBaseActivity implements AppInterruptHandler,
        SearchListAdapter.SearchListActionsHandler, Constants, OnMapReadyCallback,
        View.OnClickListener, GACategory, GAAction, BidsPlacedAdapter.Callback,
        ScheduleRideFragment.InteractionListener, RideTypesAdapter.OnSelectedCallback,
        SaveLocationDialog.SaveLocationListener, RentalStationAdapter.RentalStationAdapterOnClickHandler,
        RewardsDialog.ScratchCardRevealedListener, CoroutineScope,
        RideConfirmationDialog.RideRequestConfirmListener,
        DriverNotFoundDialog.RideRequestConfirmListener, DriverCallDialog.CallDriverListener,
        EditDropDialog.Callback, BadgesAdapter.BadgesClickListener, SafetyInfoDialog.Callback {

    public ASSL assl;
    public GoogleMap googleMap;
    public DrawerLayout drawerLayout;
    RideTypesAdapter rideTypesAdapter;
    public CloserVehicleTypeAdapter closerVehicleAdapter;

    private PokestopHelper pokestopHelper;
    public boolean isDriverFound;
    public NotesInRideDialogFragment notesDialog;
    /**
     * Static, so the mode outlives this activity instance and is shared by all instances.
     */
    public static PassengerScreenMode passengerScreenMode;
    // ------------------ Top bar --------------------- //
    public TopBar topBar;

    // ------------------ Menu bar --------------------- //
    MenuBar menuBar;


    // ------------------ Layout component variables --------------------- //
    public static SlidingBottomPanelV4 slidingBottomPanel;
    private LinearLayout closerVehiclesLayout;

    public ImageView cancelButton, backButton,notesButton;
    public PromoCoupon appliedPromo;

    DecimalFormat fareFormat;
    public boolean isRideActive2;
    private int searchIndex;
    public Region currentRegion;
    private HomeUtil homeUtil;

    private float defaultZoom = 2f;

    private LinearLayout bottomPanelContainer;

    Dialog activeDialog;
    private Dialog emergencyDialog;

    public TextView confirmRideText;
    public TextView rentalText;


    /**
     * The my-location layer is set only when the map exists and fine location permission is
     * granted; without that permission the Maps call throws SecurityException.
     */
    private void updateMyLocationEnabled() {
        if (googleMap != null && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            // The constant is on the left, so a null mode enables the layer instead of throwing.
            googleMap.setMyLocationEnabled(!PassengerScreenMode.P_IN_RIDE.equals(passengerScreenMode));
        }
    }

    private void setupClickListeners() {
        // Setup closer vehicles
        if (vehicleRecycler.getAdapter() == null) {
            closerVehicleAdapter = new CloserVehicleTypeAdapter(this, Data.autoData.getCloserVehicleTypes(), true);
            vehicleRecycler.setAdapter(closerVehicleAdapter);
        } else {
            closerVehicleAdapter.notifyDataSetChanged();
        }

        closerVehiclesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Data.autoData != null) {
                    getPaymentOptionDialog().show(-1, null);
                }
            }
        });

        // Cancel request
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops and drop are cleared before the mode switch, so the initial screen does
                // not show the old destination.
                Data.autoData.getStops().clear();
                Data.autoData.setDropLatLng((LatLng) null);
                passengerScreenMode = PassengerScreenMode.P_INITIAL;
                updateScreenForMode(passengerScreenMode);
            }
        });

        resetPaymentOption();
        updateRegionSelection();
        confirmRideText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // An id of 0 or less means no coupon is selected, so the stored promo is
                    // applied again before the list opens. A null coupon throws, and the exception
                    // is swallowed.
                    if (getSelectedPromoCoupon().getId() <= 0) {
                        applyPromoCoupon(appliedPromo);
                    }
                    getPromoCouponsDialog().show(Data.userData.getCoupons(ProductType.AUTO, HomeActivity.this, false));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        rentalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The region picker opens only after a region is known; otherwise a toast is
                // shown.
                if (currentRegion != null) {
                    topBar.showRegionPicker(Data.autoData.getSelectedRegionId(), true);
                } else
                    Utils.showToast(HomeActivity.this, getString(R.string.empty_vehicle_type_error));
            }

        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        notesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One fragment instance is reused. The visibility check keeps a second show() from
                // being called while it is on screen.
                if(notesDialog==null) {
                    notesDialog = new NotesInRideDialogFragment();
                }
                if(!notesDialog.isVisible()) {
                    notesDialog.show(getSupportFragmentManager(), notesDialog.getClass().getSimpleName());
                }
            }
        });

        // INVISIBLE keeps the button's space in the layout, so nearby views do not shift when
        // notes are off. Only the value 1 shows it.
        if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getNotesEnabled() == 1) {
            notesButton.setVisibility(View.VISIBLE);
        } else {
            notesButton.setVisibility(View.INVISIBLE);
        }

    }

    private RelativeLayout greatLayout;
    private ImageView carImage;

    private void showThumbsUp() {
        greatLayout.setVisibility(View.VISIBLE);
        RequestOptions options = new RequestOptions().placeholder(R.drawable.great_place_holder);
        Glide.with(this).load(R.drawable.android_thumbs_up).apply(options).into(carImage);
        // After 3000 ms only the image is cleared; greatLayout stays visible.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                carImage.setImageDrawable(null);
            }
        }, 3000);
    }

    private ArrayList<Marker> animatedMarkers;


    /**
     * The map is cleared first because clear() drops every marker and polyline, so pokestops,
     * saved places and points of interest are drawn again afterwards. Any exception skips the
     * remaining steps.
     */
    private void clearMap() {
        try {
            googleMap.clear();
            pokestopHelper.clearPokestops();
            pokestopHelper.checkPokestopData(googleMap.getCameraPosition().target, Data.userData.getCityId());
            homeUtil.showSavedPlaces(HomeActivity.this, assl, googleMap, true, passengerScreenMode);
            homeUtil.showPointsOfInterest(HomeActivity.this, assl, googleMap, passengerScreenMode);
            // This marker is already off the map after clear(); the reference is still set to null
            // so later code does not reuse it.
            if (driverMarker2 != null) driverMarker2.remove();
            driverMarker2 = null;

            // Only the reference is dropped; the clear() above has already taken this polyline off
            // the map.
            routePolyline2 = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearSelectedCampaign() {
        try {
            // The campaign is dropped only when its status is 0. A missing campaign throws, and
            // the exception is swallowed.
            if (Data.autoData.getCampaigns().getCurrentCampaign().getStatus() == 0) {
                Data.autoData.setCampaigns((Campaigns) null);
                updateFrameAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissDialogFragment() {
        // Only a fragment added with the tag "dialog" is dismissed.
        DialogFragment fragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("dialog");
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    /**
     * animatedMarkers must be non-null. The list is emptied so the same markers are not removed
     * twice.
     */
    private void removeMarkers() {
        for (Marker m : animatedMarkers)
            m.remove();
        animatedMarkers.clear();
    }

    /**
     * Nothing happens when the map is not ready or the ride options are not ready. Offline, the
     * retry button clicks the marker again.
     */
    private void requestRide() {
        try {
            if (googleMap != null) {
                if (MyApplication.getInstance().isOnline()) {
                    if (slidingBottomPanel.getRequestRideOptionsFragment().isReadyForRequest()) {
                        boolean canProceed = MyApplication.getInstance().getWalletCore()
                                .isPaymentOptionUsable(HomeActivity.this, Data.autoData.getPaymentOption());
                        // Tracking runs even when the payment option is unusable, so a blocked
                        // attempt is still recorded.
                        MyApplication.getInstance().getWalletCore()
                                .trackPaymentOption(Data.autoData.getPaymentOption(), "Home Screen");

                        if (canProceed) {
                            appliedPromo = slidingBottomPanel.getRequestRideOptionsFragment().getSelectedCoupon();
                            // A saved address near the pickup may replace it, or the user is asked
                            if (!isDriverFound && Data.autoData.getSavedPickupCheck()==1) {
                                SearchResult result = HomeUtil.getNearbySavedAddress(HomeActivity.this, Data.autoData.getPickupLatLng(), true);
                                if (result != null) {
                                    if(MapUtils.distance(Data.autoData.getPickupLatLng(), result.getLatLng())<=Data.autoData.getSavedPickupMaxDistance()) {
                                        setPickupFromResult(result);
                                    } else {
                                        new SavedAddressPickupDialog(HomeActivity.this, result,
                                                new SavedAddressPickupDialog.Callback() {
                                                    @Override
                                                    public void onCancelClick() {
                                                        assignDriver();

                                                        GAUtils.event("Rides ", "Pickup location different from current location Popup ", "Cancel Clicked ");
                                                    }

                                                    @Override
                                                    public void onOkClick(SearchResult result) {
                                                        setPickupFromResult(result);

                                                        GAUtils.event("Rides ", "Pickup location different from current location Popup ", "OK Clicked ");
                                                    }
                                                }).show();
                                    }
                                } else {
                                    showRideConfirmDialog(this);
                                }

                            } else {
                                showRideConfirmDialog(this);
                            }

                            // These two flags are reset only when the payment option is usable.
                            // The contact flag below is reset whenever the ride options are ready.
                            Prefs.with(this).putInt("sp_t20_dialog_before_start_crossed", 0);
                            Prefs.with(this).putInt("sp_t20_dialog_in_ride_crossed", 0);
                        }
                        Prefs.with(this).putInt("upload_contact_no_thanks", 0);
                    }
                } else {
                    DialogPopup.showAlertWithButtons(this,
                            getString(R.string.connection_lost_title),
                            getString(R.string.connection_lost_desc),
                            new Utils.AlertCallBackWithButtonsInterface() {
                                @Override
                                public void positiveClick(View v) {
                                    // Retrying goes through the marker's click handler, not
                                    // straight back into this method.
                                    markerImage.performClick();
                                }

                                @Override
                                public void negativeClick(View v) {

                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDestinationRequired() {
        Log.i("action", "assiging driver");
        if(slidingBottomPanel.getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED)
            slidingBottomPanel.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

        destinationText.setText(getResources().getString(R.string.destination_required));
        destinationText.setTextColor(getResources().getColor(R.color.red));

        destinationLabel.setText(getResources().getString(R.string.destination_required));
        destinationLabel.setTextColor(getResources().getColor(R.color.red));
        ViewGroup parent = (ViewGroup) bookingLayout.getParent();
        // The views are swapped only while pickupLayout is at index 1 in the parent and no drop is
        // set.
        if (parent.indexOfChild(pickupLayout) == 1) {
            if (Data.autoData.getDropLatLng() == null) {
                slideOutView(parent, bookingLayout, true, true);
                slideInView(parent, pickupLayout, false, true);
            }
        }
        // Every call without a drop shakes both views and adds one to searchIndex.
        if (Data.autoData.getDropLatLng() == null) {
            Animation shake = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.shake);
            destinationText.startAnimation(shake);
            destinationLabel.startAnimation(shake);
            searchIndex++;
        }
    }

    /**
     * Returns true whenever the device is online, even with zero nearby drivers. Returns false
     * only when offline, where the retry button calls this method again.
     */
    private boolean assignDriver() {
        if (MyApplication.getInstance().isOnline()) {
            int count = countNearbyDrivers();
            // With no drivers the screen goes back to P_INITIAL and isDriverFound is cleared. This
            // is the same reset the cancel button does, except stops and drop are kept.
            if (count == 0) {
                showCenteredToast(getResources().getString(R.string.no_driver_nearby_try_again));
                isDriverFound = false;
                passengerScreenMode = PassengerScreenMode.P_INITIAL;
                updateScreenForMode(passengerScreenMode);
            } else {
               handleRideRequest(true);
            }
            return true;

        } else {
            DialogPopup.showAlertWithButtons(this,
                    getString(R.string.connection_lost_title),
                    getString(R.string.connection_lost_desc),
                    new Utils.AlertCallBackWithButtonsInterface() {
                        @Override
                        public void positiveClick(View v) {
                            assignDriver();
                        }

                        @Override
                        public void negativeClick(View v) {

                        }
                    });
            return false;
        }
    }

    private void dismissDialog() {
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }
    }




    /**
     * Only the drop fields and the layouts are reset here; the pickup position in Data.autoData is
     * left as it is.
     */
    private void resetPickupAndDrop() {
        try {
            Data.autoData.setDropLatLng((LatLng) null);
            Data.autoData.setDropAddress("");
            Data.autoData.setDropAddressId(0);

            isRideActive2 = false;
            destinationText.setText("");
            destinationLabel.setText("");
            pickupIcon.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            favoriteButton.setVisibility(View.GONE);
            bookingLayout.setBackgroundResource(R.drawable.bg_menu_item_selector_color_rb);
            bookingLayout.clearAnimation();

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bookingLayout.getLayoutParams();
            // Margins are scaled by the vertical screen scale. For example, a scale of 1.5 gives
            // 120 px here and 30 px for the pickup layout.
            params.topMargin = (int) (80f * ASSL.getVerticalScale());
            bookingLayout.setLayoutParams(params);

            pickupLayout.setBackgroundResource(R.drawable.background_white_rounded_bordered);
            pickupLayout.clearAnimation();
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) pickupLayout.getLayoutParams();
            params1.topMargin = (int) (20f * ASSL.getVerticalScale());
            pickupLayout.setLayoutParams(params1);
            ((ViewGroup) pickupLayout.getParent()).bringChildToFront(pickupLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissLoadingDialog() {

        if (emergencyDialog != null && emergencyDialog.isShowing()) {
            emergencyDialog.dismiss();
        }
    }

    /**
     * In REQUEST_FINAL or DRIVER_ARRIVED with driverMarker present, its rotation is stored. In
     * P_IN_RIDE, driverMarker2's rotation is stored. In every other state nothing is written.
     */
    private void saveDriverBearing() {
        try {
            if (!(passengerScreenMode == PassengerScreenMode.P_REQUEST_FINAL
                    || passengerScreenMode == PassengerScreenMode.P_DRIVER_ARRIVED)
                    || driverMarker == null) {
                if (passengerScreenMode == PassengerScreenMode.P_IN_RIDE) {
                    if (driverMarker2 != null) {
                        Prefs.with(HomeActivity.this).putFloat("driver_bearing", driverMarker2.getRotation());
                    }
                }
            } else {
                Prefs.with(HomeActivity.this).putFloat("driver_bearing", driverMarker.getRotation());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * True only in REQUEST_FINAL or DRIVER_ARRIVED, with driver info and a pickup point present.
     */
    private boolean isAwaitingDriver() {
        return (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
                || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode)
                && Data.userData != null && Data.autoData.getAssignedDriverInfo() != null
                && Data.autoData.getPickupLatLng() != null;
    }

    RelativeLayout promoLayout;
    private TextView durationText;

    private void updateTipView() {
        // The tip row is shown only when tips are enabled and a tip amount is set; otherwise it is
        // removed from the layout.
        if(Data.autoData!=null && Data.autoData.getAssignedDriverInfo()!=null && Data.autoData.isTipEnabled()
                && Data.autoData.getAssignedDriverInfo().getTipAmount()!=null){
            promoLayout.setVisibility(View.VISIBLE);
            durationText.setText(getString(R.string.label_tip_added,
                    Utils.formatCurrencyAmount(Data.autoData.getAssignedDriverInfo().getCurrency(),
                            Data.autoData.getAssignedDriverInfo().getTipAmount())));
        } else {
            promoLayout.setVisibility(View.GONE);
        }
    }

    TextView destinationText;

    Polyline routePolyline;
    private Polyline routePolyline2;
    PolylineOptions routePolylineOptions;

    Marker driverMarker, driverMarker2, destinationMarker, dropMarker, pickupMarker;
    ImageView clearButton;
    ImageView pickupIcon;
    private RecyclerView vehicleRecycler;
    private ImageView favoriteButton;
    RelativeLayout bookingLayout, pickupLayout;
    TextView addressText, labelText, etaText, distanceText, fareText, fareTotalText;
    TextView bidValueText, confirmMessageText, driverNameText, statusText;
    Button btnCancel, confirmButton, actionButton;

    TextView destinationLabel;

    ImageView markerImage;
    RelativeLayout mapLayout;

    RelativeLayout bottomInfoLayout;

    RelativeLayout assigningBiddingLayout;
    LinearLayout containerLayout, badgesNormalLayout, paymentLayout, promoCodeLayout, rideInfoLayout;
    DiscreteScrollView badgesScrollView;

}

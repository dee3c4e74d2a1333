package product.clicklabs.jugnoo.home;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import java.util.ArrayList;
import java.util.List;

import dropyn.mobile.app.R;
import kotlinx.coroutines.CoroutineScope;
import product.clicklabs.jugnoo.Constants;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.adapters.BadgesAdapter;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.apis.GoogleJungleCaching;
import product.clicklabs.jugnoo.datastructure.DriverInfo;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.datastructure.UserMode;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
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
import product.clicklabs.jugnoo.retrofit.model.NearbyPickupRegions;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.MapLatLngBoundsCreator;
import product.clicklabs.jugnoo.utils.MapStateListener;
import product.clicklabs.jugnoo.utils.MapUtils;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;

public class HomeActivity extends RazorpayBaseActivity implements
        AppInterruptHandler, SearchListAdapter.SearchListActionsHandler, Constants, OnMapReadyCallback,
        View.OnClickListener, GACategory, GAAction, BidsPlacedAdapter.Callback,
        ScheduleRideFragment.InteractionListener,
        RideTypesAdapter.OnSelectedCallback,
        SaveLocationDialog.SaveLocationListener,
        RentalStationAdapter.RentalStationAdapterOnClickHandler,
        RewardsDialog.ScratchCardRevealedListener,
        CoroutineScope,
        RideConfirmationDialog.RideRequestConfirmListener,
        DriverNotFoundDialog.RideRequestConfirmListener,
        DriverCallDialog.CallDriverListener, EditDropDialog.Callback, BadgesAdapter.BadgesClickListener, SafetyInfoDialog.Callback {

    public static SlidingBottomPanelV4 slidingBottomPanel;
    public static UserMode userMode;
    public static PassengerScreenMode passengerScreenMode;
    TextView infoText;
    RelativeLayout containerLayout;
    RelativeLayout innerLayout;
    TextView pickupAddressText;
    TextView dropAddressText;
    private boolean isMapReady;
    Button cancelButton2;
    RelativeLayout contentLayout;
    TextView statusText;
    TextView detailText;
    Button actionButton;
    ImageView iconImageView;
    public boolean confirmationPending;
    TextView captionText;
    TextView destinationText2;
    ImageView logoImageView;
    private View animatedView;
    private AnimationDrawable animationDrawable;
    public DrawerLayout drawerLayout;
    MenuBar menuBar;
    public TopBar topBar;
    RelativeLayout panelLayout;
    public Button submitButton;
    private ImageView driverImageView;
    public View rootView;

    //Google Map Variables
    public GoogleMap googleMap;
    TextView addressText4;
    public MapStateListener mapStateListener;
    ScrollView scrollView;
    private float currentOffset = 0.0F;
    boolean initialCameraSet;
    private String dropAddress;
    public ArrayList<NearbyPickupRegions.HoverInfo> hoverInfos;
    private String lastRideId;
    boolean isFreeRoamAllowed;
    private ArrayList<Marker> animatedMarkers;

    /**
     * The spinner position is used as an index into both hoverInfos and the hover infos held in
     * Data.autoData. The spinner items must therefore line up one to one with those lists. Returns
     * the matching index, or 0 when no name matches, so the first item is then selected.
     */
    private int setPickupRegion(final Spinner spinnerRegion, final String region) {


        int selection = 0;
        for (int i = 0; i < spinnerRegion.getCount(); i++) {
            if (hoverInfos.get(i).getName().equals(region)) {
                // Double.parseDouble throws if the region coordinates are not numeric, and nothing
                // in this method catches it.
                final LatLng latLng = new LatLng(Double.parseDouble(Data.autoData.getNearbyPickupRegions().getHoverInfos().get(i).getLatitude()),
                        Double.parseDouble(Data.autoData.getNearbyPickupRegions().getHoverInfos().get(i).getLongitude()));
                // The pickup coordinates are set before the marker update and the address lookups
                // below, so both use the newly selected region.
                Data.autoData.getPickupSearchResult().setLatitude(latLng.latitude);

                Data.autoData.getPickupSearchResult().setLongitude(latLng.longitude);
                Log.e("pickuplogging", "getIndex" + Data.autoData.getPickupLatLng());
                updateCurrentLocationMarker();
                isMapReady = true;
                selection = i;
                // Holds the region name followed by ", ". It is prefixed to the pickup address in
                // both text views.
                lastRideId = Data.autoData.getNearbyPickupRegions().getHoverInfos().get(i).getName() + ", ";
                destinationText2.setText(lastRideId + Data.autoData.getPickupAddress(Data.autoData.getPickupLatLng()));
                dropAddressText.setText(lastRideId + Data.autoData.getPickupAddress(Data.autoData.getPickupLatLng()));


                break;
            }
        }
        return selection;
    }

    public Marker createDriverMarker(DriverInfo driverInfo) {

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.title("driver position");
        markerOptions.snippet("");
        markerOptions.position(driverInfo.latLng);
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.zIndex(2f);

        return driverInfo.addMarker(driverInfo.getMarkerIconUrl(), this, googleMap, markerOptions);
    }

    public Marker createDriverMarkerFor(DriverInfo driverInfo, String type) {

        MarkerOptions markerOptions = new MarkerOptions()
                .title("driver shown to customer")
                .snippet("" + driverInfo.userId)
                .position(driverInfo.latLng).anchor(0.5f, 0.5f).zIndex(2f)
                .rotation((float) driverInfo.getBearing());

        return driverInfo.addMarker(type, this, googleMap, markerOptions);
    }


    public void showRegionDrivers(LatLng currentPosition, Region region) {
        try {
            // Drivers are drawn only when no ride is in progress (empty current ride id) and the
            // passenger is still choosing or waiting for assignment.
            if ("".equalsIgnoreCase(Data.autoData.getCurrentRideId())) {
                if (userMode == UserMode.PASSENGER
                        && (PassengerScreenMode.P_INITIAL == passengerScreenMode
                        || PassengerScreenMode.P_SEARCH == passengerScreenMode
                        || PassengerScreenMode.P_ASSIGNING == passengerScreenMode)) {
                    if (googleMap != null) {
                        addDropMarker();
                        removeMarkers();
                        int count = 0;
                        for (int i = 0; i < Data.autoData.getDriverInfos().size(); i++) {
                            DriverInfo info = Data.autoData.getDriverInfos().get(i);
                            // A driver is shown only if it has the region's vehicle type and
                            // region id. Its payment method must also be BOTH or 0, unless the
                            // pickup payment option is cash, in which case every payment method
                            // passes.
                            if (info.getVehicleType() == region.getVehicleType() && (info.getRegionIds().contains(region.getRegionId()))
                                    && (info.getPaymentMethod() == DriverInfo.PaymentMethod.BOTH.getOrdinal() || info.getPaymentMethod() == 0
                                    || Data.autoData.getPickupPaymentOption() == PaymentOption.CASH.getOrdinal())) {
                                info.setVehicleIconSetName(region.getVehicleIconSet().getName());
                                animatedMarkers.add(createDriverMarkerFor(Data.autoData.getDriverInfos().get(i), region.getImages().getDriverMarkerIcon()));
                                count++;
                            }
                        }

                        // The camera is fitted to drivers only on the first call that reaches this
                        // point. Later refreshes move markers but leave the camera alone until
                        // initialCameraSet is cleared.
                        if (!initialCameraSet) {
                            fitCameraToDrivers(currentPosition);
                            initialCameraSet = true;
                        }
                        // "-" stands in for the ETA when no driver in the region qualifies.
                        if (count == 0)
                            addressText4.setText("-");
                        else
                            addressText4.setText(region.getEta());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void animateCameraToBounds(LatLng currentPosition, List<LatLng> waypoints, int padding) {
        try {
            if ((PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
                    || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
                    || PassengerScreenMode.P_IN_RIDE == passengerScreenMode)
                    && Data.autoData.getPickupLatLng() != null && currentPosition != null
                   ) {

                // In P_IN_RIDE with no drop point, distance stays 0. The bounds then hold only the
                // current position and waypoints, and the check below still passes.
                double distance = 0f;
                final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                if (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
                        || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode) {
                    builder.include(Data.autoData.getPickupLatLng());
                    distance = MapUtils.distance(Data.autoData.getPickupLatLng(), currentPosition);
                } else if (Data.autoData.getDropLatLng() != null && PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
                    builder.include(Data.autoData.getDropLatLng());
                    distance = MapUtils.distance(Data.autoData.getDropLatLng(), currentPosition);
                }

                // Distances are in metres, so a target more than 100 km away skips the camera move
                // entirely.
                if (distance <= 100000) {

                    builder.include(currentPosition);

                    if (waypoints != null) {
                        for (LatLng ll : waypoints) {
                            builder.include(ll);
                        }
                    }
                    final LatLngBounds bounds;

                    bounds = MapLatLngBoundsCreator.createBoundsWithMinDiagonal(builder, 100);
                    // A padding of 0 means use the default from getMapZoomPadding().
                    if (padding == 0)
                        padding = getMapZoomPadding();
                    final int finalPadding1 = padding;
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // The mode is checked again after the 200 ms delay because it can
                                // change while the runnable waits. The map may also be null by
                                // then.
                                if ((PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
                                        || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
                                        || PassengerScreenMode.P_IN_RIDE == passengerScreenMode)
                                        && bounds != null && googleMap != null
                                ) {
                                    // The int argument of animateCamera after the update is the
                                    // animation duration in milliseconds, so finalPadding1 sets
                                    // how long the move takes. The inset from the map edges is 100
                                    // scaled by ASSL.getMinRatio().
                                    googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, (int) (100f * ASSL.getMinRatio())), finalPadding1, null);
                                    cancelButton2.setVisibility(View.GONE);

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 200);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void fitCameraToDrivers(LatLng currentPosition) {

        try {

            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            Region region = slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected();
            DriverInfo nearestDriver = null;

            // This takes the first driver in list order with the region's vehicle type and region
            // id. It is the nearest only if the list is already sorted by distance.
            for (DriverInfo info : Data.autoData.getDriverInfos()) {
                if (info.getVehicleType() == region.getVehicleType() && info.getRegionIds().contains(region.getRegionId())) {
                    nearestDriver = info;
                    break;
                }
            }
            final LatLng driverLatLng;
            // The driver is used for framing only while the passenger is in P_INITIAL or
            // P_ASSIGNING.
            if ((PassengerScreenMode.P_INITIAL == passengerScreenMode || PassengerScreenMode.P_ASSIGNING == passengerScreenMode) && nearestDriver != null) {
                driverLatLng = nearestDriver.latLng;
            } else
                driverLatLng = null;


            final LatLng finalCurrentPosition = currentPosition;


            Runnable zoomDefaultRunnable = new Runnable() {
                @Override
                public void run() {

                    try {
                        if ("".equalsIgnoreCase(Data.autoData.getCurrentRideId()) && !isChoosingPickup() && !isPoolConfirmation())
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(finalCurrentPosition.
                                    latitude, finalCurrentPosition.longitude), 16.0F),
                                    getMapZoomPadding(), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // fit bounds around the nearest driver only if it is within 15 km, else zoom to the position alone
            boolean zoomToPosition = false;
            if (driverLatLng != null && !isChoosingPickup()) {
                if ((MapUtils.distance(currentPosition, driverLatLng)) <= 15000) {
                    // The four corners mirror the driver through the current position, so the
                    // bounds are centred on it. For example, position (10, 20) and driver (10.01,
                    // 20.02) give ne (10, 20.02), sw (10.01, 20), nw (10, 19.98) and se (9.99,
                    // 20). The box then spans latitude 9.99 to 10.01 and longitude 19.98 to 20.02.
                    LatLng ne = new LatLng(currentPosition.latitude, driverLatLng.longitude);
                    LatLng sw = new LatLng(driverLatLng.latitude, currentPosition.longitude);
                    LatLng nw = new LatLng(currentPosition.latitude, currentPosition.longitude * 2f - driverLatLng.longitude);
                    LatLng se = new LatLng(currentPosition.latitude * 2f - driverLatLng.latitude, currentPosition.longitude);
                    builder.include(ne);
                    builder.include(sw);
                    builder.include(nw);
                    builder.include(se);

                } else {
                    zoomToPosition = true;
                }
            }
            // With no usable driver, the bounds hold only the current position (plus the drop
            // below). createBoundsWithMinDiagonal then widens them to its minimum diagonal.
            builder.include(currentPosition);

            // The drop point is framed too while free roam is active or a confirmation is pending.
            if ((isFreeRoam() || confirmationPending) && Data.autoData != null && Data.autoData.getDropLatLng()!=null) {
                builder.include(Data.autoData.getDropLatLng());
            }
            final boolean finalZoomToPosition = zoomToPosition;
            try {

                // Bike rental uses a minimum diagonal of 10 instead of 100, allowing a much
                // tighter zoom.
                final LatLngBounds bounds = MapLatLngBoundsCreator.createBoundsWithMinDiagonal(builder,
                        region.getRideType().intValue()==RideTypeValue.BIKE_RENTAL.getOrdinal()?10.0:100.0);
                final float minDimen = Math.min(ASSL.getXScale(), ASSL.getYScale());
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (finalZoomToPosition) {
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentPosition.
                                        latitude, currentPosition.longitude), 16.0F),
                                        getMapZoomPadding(), null);
                            } else {
                                // As in the fallback zoom, getMapZoomPadding() is passed as the
                                // animation duration. The edge inset is 100 scaled by the smaller
                                // ASSL axis scale.
                                googleMap.animateCamera(
                                        CameraUpdateFactory.newLatLngBounds(bounds, (int) (minDimen * 100)), getMapZoomPadding(), null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
            } catch (Exception e) {
                e.printStackTrace();
                // The fallback zoom runs only if building the bounds throws. It still skips the
                // move while a ride is active, a pickup is being chosen, or a pool confirmation is
                // showing.
                getHandler().postDelayed(zoomDefaultRunnable, 500);

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void updateAddressFromLatLng(LatLng position, final TextView pickupAddress, final ProgressWheel progressWheel,
                                        final PlaceSearchListFragment.PlaceSearchMode placeSearchMode) {




        try {
            // The geocoding call runs only if none of the local sources below (saved address,
            // cached pickup address, drop address) yields text.
            boolean checkGeocodifyAPI = true;

            // With free roam allowed and this preference set to 1, the address is never geocoded
            // here.
            if(isFreeRoamAllowed && Prefs.with(this)
                    .getInt("customer_remove_pickup_address_hit", 0) == 1)
                checkGeocodifyAPI=false;

            final SearchResult place = HomeUtil.getNearbySavedAddress(HomeActivity.this, position, true);
            // In P_INITIAL a nearby saved address wins over the cached address. It is also copied
            // to the drop and destination text views when the pickup is being set.
            if(PassengerScreenMode.P_INITIAL == passengerScreenMode){
                if(place!=null){
                    pickupAddress.setText(place.getDisplayAddress(this));
                    if(placeSearchMode == PlaceSearchListFragment.PlaceSearchMode.PICKUP) {
                        dropAddressText.setText(place.getDisplayAddress(this));
                        destinationText2.setText(place.getDisplayAddress(this));
                        Data.autoData.setPickupSearchResult((place));
                    }
                    checkGeocodifyAPI =false;
                    // The heart icon reflects saved-address state only for the main pickup field.
                    // Other target views leave it untouched.
                    if (pickupAddress == pickupAddressText) {
                        driverImageView.setImageResource(R.drawable.ic_heart_filled);
                        driverImageView.setTag("liked");
                    }

                }
                else {
                    String address =  Data.autoData.getPickupAddress(position);
                    if(TextUtils.isEmpty(address)){
                        if (pickupAddress == pickupAddressText) {
                            driverImageView.setImageResource(R.drawable.ic_heart);
                            driverImageView.setTag("");
                        }
                        // Under the same free-roam preference as above, the cached pickup address
                        // becomes "Current Location"; otherwise it becomes empty.
                        Data.autoData.setPickupAddress( isFreeRoamAllowed && Prefs.with(this).getInt("customer_remove_pickup_address_hit", 0)==1? "Current Location":"", position);
                        // When this preference is 0, geocoding is skipped and the mirrored drop
                        // and destination fields are cleared. Its default of 1 lets geocoding
                        // proceed.
                        if (Prefs.with(this).getInt("customer_hit_geocode_free_roam", 1) == 0) {
                            checkGeocodifyAPI = false;
                            pickupAddress.setHint(R.string.enter_pickup);
                            pickupAddress.setText(Data.autoData.getPickupSearchResult().getAddress());
                            if (placeSearchMode == PlaceSearchListFragment.PlaceSearchMode.PICKUP) {
                                dropAddressText.setHint(R.string.enter_pickup);
                                dropAddressText.setText("");
                                destinationText2.setHint(R.string.enter_pickup);
                                destinationText2.setText("");
                            }
                        } else {
                            pickupAddress.setText(Data.autoData.getPickupSearchResult().getAddress());
                            pickupAddress.setHint(R.string.enter_pickup);
                        }
                    }
                    else {
                        pickupAddress.setText(address);
                        if (placeSearchMode == PlaceSearchListFragment.PlaceSearchMode.PICKUP) {
                            dropAddressText.setText(address);
                            destinationText2.setText(address);
                        }
                        checkGeocodifyAPI = false;
                    }
                }
            }

           else if(PassengerScreenMode.P_ASSIGNING == passengerScreenMode
                    || PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
                    || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
                    || PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
                // During a request or ride, a nearby saved place fills the drop only if no drop
                // point or drop address is set yet. It fills the pickup only if no address is
                // cached for that place.
                if (placeSearchMode == PlaceSearchListFragment.PlaceSearchMode.DROP && place != null && (Data.autoData.getDropLatLng() == null || TextUtils.isEmpty(Data.autoData.getDropAddress()))) {
                    Data.autoData.setDropLatLng(place.getLatLng());
                    Data.autoData.setDropAddressId(place.getId().intValue());
                    Data.autoData.setDropAddress(place.getAddress());
                } else if (placeSearchMode == PlaceSearchListFragment.PlaceSearchMode.PICKUP
                        && place != null && TextUtils.isEmpty(Data.autoData.getPickupAddress(place.getLatLng()))) {

                    Data.autoData.setPickupSearchResult(place);
                }

                if (placeSearchMode == PlaceSearchListFragment.PlaceSearchMode.DROP && Data.autoData.getDropLatLng() != null && !TextUtils.isEmpty(Data.autoData.getDropAddress())) {
                    // With no saved place, the previously stored dropAddress is reused.
                    if (place != null) {
                        dropAddress = place.getDisplayAddress(this);
                    }
                    if (dropAddress.length() == 0) {
                        pickupAddress.setText(Data.autoData.getDropAddress());
                    } else {
                        pickupAddress.setText(dropAddress);
                    }
                    checkGeocodifyAPI = false;

                } else if (placeSearchMode == PlaceSearchListFragment.PlaceSearchMode.PICKUP && !TextUtils.isEmpty(Data.autoData.getPickupAddress(position))) {
                    if (place != null) {
                        pickupAddress.setText(place.getDisplayAddress(this));
                    } else {
                        pickupAddress.setText(Data.autoData.getPickupAddress(position));
                    }
                    checkGeocodifyAPI = false;
                }
            }

            if(checkGeocodifyAPI) {







                // A progress wheel is shown if one was passed in; otherwise a blocking loading
                // dialog is shown.
                if (progressWheel != null) {
                    progressWheel.setVisibility(View.VISIBLE);
                } else {
                    DialogPopup.showLoadingDialog((Context) this, getString(R.string.loading));
                }

                // The text is cleared so the "getting address" hint shows while the lookup is
                // pending.
                pickupAddress.setText("");
                pickupAddress.setHint(R.string.getting_address);

                GoogleJungleCaching sdkCache = GoogleJungleCaching.INSTANCE;
                sdkCache.fetchAddressFromLatLng(position, (response, addressOfPin) -> {
                    try {
                        // A raw geocode response takes priority. Without one, the address string
                        // passed to the callback is used as is, and it may be null.
                        if (response != null) {
                            addressOfPin = MapUtils.parseGeocodeResponse(response).getFormattedAddress();
                        } else if (addressOfPin == null) {
                            addressOfPin = null;
                        }
                        pickupAddress.setText(addressOfPin);

                        if (placeSearchMode == PlaceSearchListFragment.PlaceSearchMode.PICKUP) {
                            pickupAddress.setHint(getResources().getString(R.string.enter_pickup));
                            dropAddressText.setHint(getResources().getString(R.string.enter_pickup));
                            dropAddressText.setText(addressOfPin);
                            destinationText2.setHint(getResources().getString(R.string.enter_pickup));
                            destinationText2.setText(addressOfPin);
                            // Caching the result under this position lets later calls for the same
                            // point take the cached-address path instead of geocoding again.
                            Data.autoData.setPickupAddress(addressOfPin, position);
                        } else if (placeSearchMode == PlaceSearchListFragment.PlaceSearchMode.DROP) {
                            pickupAddress.setHint(getResources().getString(R.string.enter_destination));
                            Data.autoData.setDropAddress((addressOfPin));
                        }



                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // These run outside the try, so the spinner and the dialog are cleared even if
                    // updating the views throws. The dialog is dismissed even when only the wheel
                    // was shown.
                    if (progressWheel != null) {
                        progressWheel.setVisibility(View.GONE);
                    }
                    DialogPopup.dismissLoadingDialog();

                });
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }
}

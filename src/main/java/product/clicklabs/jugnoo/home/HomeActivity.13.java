package product.clicklabs.jugnoo.home;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.facebook.CallbackManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import java.text.DecimalFormat;
import java.util.ArrayList;

import dropyn.mobile.app.R;
import kotlinx.coroutines.CoroutineScope;
import product.clicklabs.jugnoo.AccountActivity;
import product.clicklabs.jugnoo.Constants;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.NoDriverDialog;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.adapters.BadgesAdapter;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
import product.clicklabs.jugnoo.fragments.PlaceSearchListInitialFragment;
import product.clicklabs.jugnoo.home.dialogs.DriverCallDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverNotFoundDialog;
import product.clicklabs.jugnoo.home.dialogs.EditDropDialog;
import product.clicklabs.jugnoo.home.dialogs.PushDialog;
import product.clicklabs.jugnoo.home.dialogs.RideConfirmationDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.home.models.RideTypeValue;
import product.clicklabs.jugnoo.newui.dialog.RewardsDialog;
import product.clicklabs.jugnoo.permission.PermissionCommon;
import product.clicklabs.jugnoo.promotion.ShareActivity;
import product.clicklabs.jugnoo.rentals.RentalStationAdapter;
import product.clicklabs.jugnoo.retrofit.model.NearbyPickupRegions;
import product.clicklabs.jugnoo.retrofit.model.RequestRideConfirm;
import product.clicklabs.jugnoo.retrofit.model.ServiceType;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.widgets.MySpinner;
import product.clicklabs.jugnoo.widgets.PrefixedEditText;

public class HomeActivity extends RazorpayBaseActivity implements AppInterruptHandler, SearchListAdapter.SearchListActionsHandler,
        Constants, OnMapReadyCallback, View.OnClickListener, GACategory, GAAction, BidsPlacedAdapter.Callback,
        ScheduleRideFragment.InteractionListener, RideTypesAdapter.OnSelectedCallback, SaveLocationDialog.SaveLocationListener,
        RentalStationAdapter.RentalStationAdapterOnClickHandler, RewardsDialog.ScratchCardRevealedListener, CoroutineScope
        , RideConfirmationDialog.RideRequestConfirmListener, DriverNotFoundDialog.RideRequestConfirmListener,
        DriverCallDialog.CallDriverListener, EditDropDialog.Callback,
        BadgesAdapter.BadgesClickListener, SafetyInfoDialog.Callback {

    public static SlidingBottomPanelV4 slidingBottomPanel;
	public static Location myLocation;
    public static PassengerScreenMode passengerScreenMode;
	public static boolean keepModeOnNextResume;
	private TextView textViewSubtitle;
	private CardView cardViewPayment;
	boolean keepModeOnResume;
	private PrefixedEditText editTextCustomTip;
	ImageView imageViewHeader;
	boolean locationUpdatePending;
	TextView textViewFareAmount;
	Marker dropMarker;
	private RelativeLayout relativeLayoutPickupRegions;
	private double selectedTipAmount;
	TextView textViewDropLabel;
	private TextWatcher customTipWatcher;
	Marker currentLocationMarker;
	Marker pickupMarker;
	TextView textViewPickupAddress;
	DiscreteScrollView discreteScrollView;
	TextView textViewInitialPickupAddress;
	private MySpinner spinnerPickupRegions;
	TextView textViewRentalLabel;
	ImageView imageViewDropCross;
	ProgressWheel progressWheel;
	Button buttonPickupHere;
	LinearLayout linearLayoutContainer;
	TextView textViewFareInfo;
	EditText editTextSearch;
	RelativeLayout relativeLayoutSearchBar;
	TextView textViewTitle;
	NoDriverDialog noDriverDialog;
	RelativeLayout relativeLayoutInitial;
	PushDialog pushDialog;
	RelativeLayout relativeLayoutRequest;
	public PromoCoupon selectedPromoCoupon;
	RelativeLayout relativeLayoutAssigning;
	TextView textViewStatus;
	ImageView imageViewBack;
	public boolean fullScreenViewOpen;
	RelativeLayout relativeLayoutDropBar;
	public boolean locationChangedByUser;
	RelativeLayout relativeLayoutInRide;
	TextView textViewInfo;
	public boolean showingPickupRegions;
	private RelativeLayout relativeLayoutImageOverlay;
	CallbackManager callbackManager;
	RelativeLayout relativeLayoutFinalTop;
	private View viewShadow;
	public boolean rideLaterEnabled;
	TextView textViewFinalPickupAddress;
	private View viewMapOverlay;
	ImageView imageViewDropCrossFinal;
	TextView textViewDropAddress;
	private AnimationDrawable loadingAnimation;
	private ImageView imageViewMarkerPin;
	public SearchResult searchResult;
	PopupMenu popupMenu;
	public DrawerLayout drawerLayout;
	Button buttonRequestRide;
	TextView textViewNotificationCount;
	MenuBar menuBar;
	private ImageView imageViewOverlay;
	public TopBar topBar;
	RelativeLayout relativeLayoutOffers;
	private PokestopHelper pokestopHelper;
	FABViewTest fabViewTest;
	RelativeLayout relativeLayoutMap;
	public View rootView;
	public RelativeLayout relativeLayoutContent;
	RelativeLayout relativeLayoutFreeRoamHint;
	private LinearLayout linearLayoutPaymentOption;
	private TextView textViewPaymentLabel;
	private TextView textViewTip1;
	public GoogleMap map;
	private TextView textViewTip2;
	private TextView textViewTip3;
	ScrollView scrollView;
	private boolean deepLinkPending;
	private View bottomOverlay;
	private LinearLayout linearLayoutPayViaUpi;
	private float scaleFactor = 2, slideOffset;
	boolean pickupSetOnResume;
	DecimalFormat decimalFormat;
	boolean restartPending;
	public boolean resumedOnce;
	private int currentIndex;
	public boolean returnedFromActivity;
	public boolean panelShown;
	public final int placeRequestCode;
	private String panelTag;
	private int pickupRegionIndex;
	public ArrayList<NearbyPickupRegions.HoverInfo> hoverInfos;
	boolean fixedPickupMode;
	private Integer stopsCount;
	private Integer stopIndex;
	private float dialogTopOffset;
	boolean refreshPending;
	Runnable resumeRunnable;
	boolean keepModeOnce;
    PlaceSearchListInitialFragment placeSearchListInitialFragment;

	@Override
	@SuppressLint("WrongConstant")
	public void onFullScreenViewOpened() {
		fullScreenViewOpen = true;
		updateLayoutForMode();
		topBar.imageViewMenu.setVisibility(View.GONE);
		// The drawer is locked closed and the menu icon hidden while the full-screen view is open,
		// so the drawer cannot open over it.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
	}

	@Override
	protected void onResume() {
		super.onResume();

        // The promo flag is read and cleared inside the delayed task, so a scratch reported while
        // resuming still triggers one refresh of the promotions list.
        new Handler().postDelayed(() -> {
            if (Prefs.with(HomeActivity.this).getBoolean("sp_promo_scratched", false)) {
                slidingBottomPanel.getRequestRideOptionsFragment().refreshPromotions();
                Prefs.with(HomeActivity.this).putBoolean("sp_promo_scratched", false);
            }
        }, 400);
		try {


			if (pushDialog != null) {
				pushDialog.refresh();
			}

			dismissDialogFragment();
			handleNoDriverFound();

			// Scheduling follows the selected service type; with none selected it falls back to
			// the first listed one. A value of 1 means scheduling is available. With no service
			// data at all, the previous value of rideLaterEnabled is kept.
			if (Data.autoData != null) {
				if (Data.autoData.getServiceTypeSelected() != null) {
					rideLaterEnabled = Data.autoData.getServiceTypeSelected().getScheduleAvailable() == 1;
				} else {
					if (Data.autoData != null && Data.autoData.getServiceTypes() != null) {
						if (Data.autoData.getServiceTypes().size() > 0) {
							if (Data.autoData.getServiceTypes().get(0) != null) {
								rideLaterEnabled = ((ServiceType) Data.autoData.getServiceTypes().get(0)).getScheduleAvailable() == 1;
							}
						}
					}
				}
			}


			updateRideLaterVisibility();
			updateMyLocationEnabled();



			Data.setLastActivity(this);
			applyHomeSwitcherClient(this, getMapCenterLatLng());
			Utils.hideSoftKeyboard((Activity) HomeActivity.this, editTextSearch);
			// Everything below needs a session. When the session is missing the redirect happens
			// instead, but the one-shot flags are still cleared after this block.
			if (!redirectIfSessionMissing(this)) {
				refreshRideState();

                try {
                    // The first resume after creation skips this block. From then on, each resume
                    // may re-centre the pickup and re-apply or refresh the screen mode.
                    if (resumedOnce == true) {
                        saveDriverBearing();
                        // The pickup is moved to the device location only on a plain resume. It is
                        // skipped after returning from another screen, after the user moved the
                        // pickup, while choosing a pickup, without fine location permission, with
                        // fixed pickup, or when free roam is turned off (missing preference counts
                        // as allowed).
                        if (!returnedFromActivity && PassengerScreenMode.P_INITIAL == passengerScreenMode && !locationChangedByUser && map != null && myLocation != null && !isChoosingPickup() &&
                                PermissionCommon.isGranted(android.Manifest.permission.ACCESS_FINE_LOCATION, HomeActivity.this)
                                && Prefs.with(HomeActivity.this).getInt("customer_pickup_free_roam_allowed", 1) == 1 && !fixedPickupMode) {
                            try {
                                LatLng pickup = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                                Data.setLastPickupLatLng(pickup);
                                Data.autoData.setPickupLatLng(pickup);
                                Log.e("getAddressAsync", "onResume");
                                updateAddressFromLatLng(pickup, getActiveTitleView(), null, PlaceSearchListFragment.PlaceSearchMode.PICKUP);
                            } catch (Exception ignored) {
                            }
                            // The button is clicked even if the address lookup above threw, so the
                            // pickup step still advances.
                            buttonPickupHere.performClick();
                            pickupSetOnResume = true;
                        }
                        // Any of these flags or modes keeps the current screen as it is. Otherwise
                        // ride data is fetched again with false passed in.
                        if (keepModeOnNextResume || keepModeOnResume ||
                                PassengerScreenMode.P_RIDE_END == passengerScreenMode || PassengerScreenMode.P_SEARCH == passengerScreenMode || PassengerScreenMode.P_VEHICLE == passengerScreenMode
                                || isPoolConfirmation() || canShowRideConfirmation() || isChoosingPickup() || keepModeOnce) {
                            applyScreenMode(passengerScreenMode);
                        } else {
                            refreshRideData(false);
                        }
                        getHandler().postDelayed(resumeRunnable, 200);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // keepModeOnce covers a single resume only.
                keepModeOnce = false;

                try {
                    // refreshPending is cleared only when the refresh returns without throwing, so
                    // a failed refresh is tried again on the next resume.
                    performPendingRefresh(this, refreshPending);
                    refreshPending = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // After feedback the drawer is opened, and the thank-you popup is delayed 300
                    // ms so it shows after the drawer starts opening. The flag is cleared below
                    // either way.
                    if (Data.autoData.isFeedbackSubmitted()) {
                        drawerLayout.openDrawer(Gravity.START);
                        getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DialogPopup.alertPopup(HomeActivity.this, getString(R.string.thank_you_for_valuable_feedback));
                            }
                        }, 300);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Data.autoData.setFeedbackSubmitted(false);
                handleDeepLink();
                // The stored error is cleared before it is shown, so each error appears once.
                String uploadContactsError = Prefs.with(this).getString("upload_contacts_error", "");
                if (!"".equalsIgnoreCase(uploadContactsError)) {
                    Prefs.with(this).putString("upload_contacts_error", "");
                    DialogPopup.alertPopupWithTitle(this, "", uploadContactsError);
                }
                updateTitleText();
                try {
                    pokestopHelper.checkPokestopData(map.getCameraPosition().target, Data.userData.getCurrentCity());
                } catch (Exception e) {

                }
                if (passengerScreenMode == PassengerScreenMode.P_INITIAL) {
                    if (Data.autoData != null && Data.autoData.getDropLatLng() != null) {
                        SearchResult destinationLocation = HomeUtil.getNearbySavedAddress(this, Data.autoData.getDropLatLng(), false);

                        // A drop that no longer matches a saved address, yet still carries a
                        // saved-address id, is cleared through both cross buttons (initial and
                        // final layouts).
                        if (destinationLocation == null && Data.autoData.getDropAddressId() > 0) {
                            imageViewDropCross.performClick();
                            imageViewDropCrossFinal.performClick();
                        }
                    }
                    // After returning from another screen, the pickup label prefers a nearby saved
                    // place name over the raw address. All three pickup labels are kept in step.
                    if (returnedFromActivity && Data.autoData.getPickupLatLng() != null) {
                        SearchResult sourceLocation = HomeUtil.getNearbySavedAddress(this, Data.autoData.getPickupLatLng(), false);
                        if (sourceLocation != null) {
                            textViewPickupAddress.setText(sourceLocation.getName());
                            textViewFinalPickupAddress.setText(sourceLocation.getName());
                            textViewInitialPickupAddress.setText(sourceLocation.getName());

                        } else {
                            String address = Data.autoData.getAddress(Data.autoData.getPickupLatLng());
                            textViewPickupAddress.setText(address);
                            textViewFinalPickupAddress.setText(address);
                            textViewInitialPickupAddress.setText(address);
                        }
                    }
                }
            }
            resumedOnce = true;
            returnedFromActivity = false;
            // The keep-mode flags apply to one resume only. The static flag is shared with every
            // other instance.
            keepModeOnNextResume = keepModeOnResume = false;
            requestLocationAfterDelay();
            // Below KitKat only a warning dialog is shown; the screen still loads.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
                DialogPopup.showUnsupportedVersionDialog(this);
            }
			Utils.hideSoftKeyboard((Activity) HomeActivity.this, editTextSearch);

			if(AccountActivity.updateMenuOnResume){
				menuBar.setUserData();
				AccountActivity.updateMenuOnResume = false;
			}

            // The initial search fragment gets onResume forwarded only while it is attached.
            if (placeSearchListInitialFragment != null && placeSearchListInitialFragment.isAdded()) {
                placeSearchListInitialFragment.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The restart waits for window focus, so it happens once the activity is fully visible.
		// The flag is cleared first, so repeated focus events cannot restart twice.
		if (hasFocus && restartPending) {
			restartPending = false;
			removePendingCallback();
			Intent intent = new Intent(this, SplashNewActivity.class);
			// The "no_anim" extra is passed to the splash screen when restarting from here.
			intent.putExtra("no_anim", "yes");
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
	}

	/**
	 * Returns the visibility of the payment options, which stays GONE if any end-ride data is
	 * missing. The UPI view is handled separately and can show the card and label even when the
	 * options are hidden.
	 */
	public int updatePaymentVisibility() {
		int paymentLayoutVisibility = View.GONE;
        try {
            textViewFareAmount.setText(Utils.formatCurrencyAmount(Data.autoData.getEndRideData().getCurrency(), Data.autoData.getEndRideData().toPay));
            // Options show only when there is an amount to pay (toPay > 0), the mode is cash,
            // Razorpay or M-Pesa, and the server set showPaymentOptions to 1.
            paymentLayoutVisibility = ((Data.autoData.getEndRideData().toPay > 0) && (Data.autoData.getEndRideData().getPaymentMode() == PaymentOption.CASH.getOrdinal()
                    || (Data.autoData.getEndRideData().getPaymentMode() == PaymentOption.RAZOR_PAY.getOrdinal())
                    || (Data.autoData.getEndRideData().getPaymentMode() == PaymentOption.MPESA.getOrdinal()))
                    && Data.autoData.getEndRideData().getShowPaymentOptions() == 1)
                    ? View.VISIBLE : View.GONE;
            linearLayoutPaymentOption.setVisibility(paymentLayoutVisibility);
            cardViewPayment.setVisibility(paymentLayoutVisibility);
            textViewPaymentLabel.setVisibility(paymentLayoutVisibility);




            // UPI is offered only for cash rides with a positive amount, a non-empty UPI id and
            // the preference turned on (missing preference counts as off).
            boolean upiVisibleCondition = Prefs.with(HomeActivity.this).getInt("pay_via_upi_enabled", 0) == 1
                    && (Data.autoData.getEndRideData().getPaymentMode() == PaymentOption.CASH.getOrdinal())
                    && Data.autoData.getEndRideData().toPay > 0 && !TextUtils.isEmpty(Data.autoData.getEndRideData().getUpiId());

            if (upiVisibleCondition) {
                cardViewPayment.setVisibility(View.VISIBLE);
                textViewPaymentLabel.setVisibility(View.VISIBLE);
                linearLayoutPayViaUpi.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayoutPayViaUpi.getLayoutParams();
                // The 12 dp start margin separates UPI from the payment options. It drops to 0
                // when UPI is the only item.
                layoutParams.setMarginStart(linearLayoutPaymentOption.getVisibility() == View.VISIBLE ? Utils.dpToPx(HomeActivity.this, 12) : 0);
                linearLayoutPayViaUpi.setLayoutParams(layoutParams);
            } else {
                linearLayoutPayViaUpi.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            paymentLayoutVisibility = View.GONE;
            e.printStackTrace();
        }
        return paymentLayoutVisibility;
    }

	@Override
	public void permissionGranted(int requestCode) {
		super.permissionGranted(requestCode);
		// 1011 re-centres the map on the user; 1024 starts location updates. Other codes are
		// handled only by the superclass.
		if (requestCode == 1011) {
			centerOnUserLocation();
		} else if (requestCode == 1024) {
			startLocationUpdateService();
		}

	}

	public void refreshIfEnabled() {
		if (Data.autoData.isMultiDestEnabled()) {
			updateStopsLabel();
			addMultiDestMarkers();
		}
	}

	@Override
	public void startActivity(Intent intent) {
		// Every launch is recorded here, so the next onResume leaves the pickup alone. onResume
		// clears the flag afterwards.
		returnedFromActivity = true;
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		returnedFromActivity = true;
		super.startActivityForResult(intent, requestCode, options);
	}

	/**
	 * Matching ignores case. It checks the home and work labels, then each saved place's name and
	 * its address.
	 */
	private boolean isSavedPlaceName(String name) {
		if (name.equalsIgnoreCase(getResources().getString(R.string.home)) ||
				name.equalsIgnoreCase(getResources().getString(R.string.work))) {
			return true;
		}
		for (SearchResult result : Data.userData.getSavedPlaces()) {
			if (name.equalsIgnoreCase(result.getName())
					|| name.equalsIgnoreCase(result.getAddress())) {
				return true;
			}
		}
		return false;
	}


	private RequestRideConfirm buildRideRequest(boolean overrideCod) {
		Region data = slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected();
        // A ride counts as pooled when its type is POOL or the region's pooled flag is 1. The
        // fixed fare is sent only for pooled rides.
        boolean isPooled = data.getRideType().intValue() == RideTypeValue.POOL.getOrdinal() || data.getIsPooled() == 1;
        // The last request field is true only for a non-fixed-fare pooled region when overrideCod
        // is set.
        boolean isAirport = data.getFareFixed() == 0 && data.getIsPooled() == 1 && overrideCod;
		RequestRideConfirm rideConfirmRequest = new RequestRideConfirm(
				Data.autoData.getAddress(Data.autoData.getPickupLatLng()),
                data.getRideType().intValue() == RideTypeValue.BIKE_RENTAL.getOrdinal() ? "" : Data.autoData.getDropAddress(),
				data.getVehicleType().getValue(),
				data.getRegionId(),
				data.getOperatorId(),
				data.getFareStructure() != null ? data.getFareStructure().getDisplayFare(0).toString() : "",
                isPooled && data.getFareStructure() != null ? data.getFareStructure().getFixedFare() : 0.0,
				data.getFareStructure() != null ? data.getFareStructure().getMinFare() : 0.0,
				data.getFareStructure() != null ? data.getFareStructure().getMaxFare() : 0.0,
				Data.autoData.getScheduleTime(),
                isAirport
		);
		return rideConfirmRequest;

	}

	private void showImageOverlay(int imageResId) {
		relativeLayoutImageOverlay.setVisibility(View.VISIBLE);
		imageViewOverlay.setImageResource(imageResId);
	}


	private void openShareScreen(boolean referral) {
		Intent intent = new Intent(HomeActivity.this, ShareActivity.class);
		intent.putExtra("share_activity_from_deep_link", referral);
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
		relativeLayoutImageOverlay.setVisibility(View.GONE);
	}

	private void updateTipSelection(boolean clearSelectedTip) {
		textViewTip1.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.text_color));
		textViewTip2.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.text_color));
		textViewTip3.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.text_color));
		textViewTip1.setBackgroundResource(R.drawable.circle_white_grey_selector);
		textViewTip2.setBackgroundResource(R.drawable.circle_white_grey_selector);
		textViewTip3.setBackgroundResource(R.drawable.circle_white_grey_selector);
		// The tip views' tags must hold Double values matching selectedTipAmount. Exact double
		// equality selects at most one preset, and a custom amount highlights none.
		if (selectedTipAmount == (double) textViewTip1.getTag()) {
			textViewTip1.setBackgroundResource(R.drawable.circle_theme);
			textViewTip1.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.white));
		} else if (selectedTipAmount == (double) textViewTip2.getTag()) {
			textViewTip2.setBackgroundResource(R.drawable.circle_theme);
			textViewTip2.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.white));
		} else if (selectedTipAmount == (double) textViewTip3.getTag()) {
			textViewTip3.setBackgroundResource(R.drawable.circle_theme);
			textViewTip3.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.white));
		}
        if (clearSelectedTip) {
            editTextCustomTip.clearFocus();
            // The watcher is detached while the custom tip is cleared, so clearing it is not
            // treated as user input.
            editTextCustomTip.removeTextChangedListener(customTipWatcher);
            editTextCustomTip.setText("");
            editTextCustomTip.addTextChangedListener(customTipWatcher);
            Utils.hideSoftKeyboard(HomeActivity.this, editTextCustomTip);
        }
    }


	private void showSaveLocationDialog(boolean isPickup) {
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Any dialog already under the "dialog" tag is removed first, so only one save-location
		// dialog shows at a time.
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		LatLng target = isPickup ? Data.autoData.getPickupLatLng() : Data.autoData.getDropLatLng();
		String address = isPickup ? Data.autoData.getAddress(target) : Data.autoData.getDropAddress();
		// The dialog sits 10 units above the recorded dialogTopOffset.
		SaveLocationDialog.newInstance(target.latitude, target.longitude, address, isPickup,
				dialogTopOffset - 10).show(ft, "dialog");
	}

	/**
	 * Clears the tip amount and the stop index.
	 *
	 * @param isMultiDest whether to reset the stop count as well
	 */
	private void resetFareValues(boolean isMultiDest) {
        if (Data.autoData != null) {
            Data.autoData.setTipAmount(0);
        }
        if (isMultiDest) stopsCount = 0;
        stopIndex = 0;
	}

	/**
	 * Show/Hide FreeRoam Pickup Helping Message
	 *
     * @param animate whether to update the current location marker when free roam is not allowed
     */
	private void updateFreeRoamPickup(boolean animate) {
		// In free-roam mode the hint is shown and the current-location marker is removed.
		// Otherwise the marker is redrawn only when animate is true.
		if (Prefs.with(this).getInt("customer_pickup_free_roam_allowed", 1) == 1 && !fixedPickupMode) {
			relativeLayoutFreeRoamHint.setVisibility(View.VISIBLE);
			if (currentLocationMarker != null) {
                currentLocationMarker.remove();
                currentLocationMarker = null;
            }
        } else {
            if (animate)
                updateCurrentLocationMarker();
            relativeLayoutFreeRoamHint.setVisibility(View.GONE);
        }

	}

	private void dismissPanel(boolean animate) {
		try {
			panelShown = false;
			if (animate)
				animateBottomPanel(8, panelTag);
			else
				setBottomPanelVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public View getBottomOverlay() {
		return bottomOverlay;
	}

	public void proceedWithRideRequest() {
	    relativeLayoutPickupRegions.setVisibility(View.GONE);
		// Pool rides need a drop. When hover pickup regions load, the user chooses a region first;
		// otherwise the flow goes to the initial screen, or requests at once in fixed-pickup mode.
		if (getSlidingBottomPanel().getRequestRideOptionsFragment().getRegionSelected().getRideType().intValue() == RideTypeValue.POOL.getOrdinal()) {
			if (Data.autoData.getDropLatLng() == null) {
				showDestinationRequired();

			} else {
				// Region choice starts again from the first entry.
				pickupRegionIndex = 0;
				if (loadHoverInfo() && !isChoosingPickup()) {
					showingPickupRegions = true;
					passengerScreenMode = PassengerScreenMode.P_INITIAL;
					updateScreenForMode(passengerScreenMode);
					addHoverMarkers(hoverInfos);
					// The map jumps to the pickup at zoom 16, and the spinner starts on the
					// server's default pickup region.
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(Data.autoData.getPickupLatLng(), 16.0F));
					spinnerPickupRegions.setSelection(setPickupRegion(spinnerPickupRegions, Data.autoData.getNearbyPickupRegions().getDefaultPickup().getId()));
				} else {
					showingPickupRegions = false;
					clearMarkers();
					relativeLayoutPickupRegions.setVisibility(View.GONE);
					updateTitleText();
					if (!fixedPickupMode) {
						showInitialScreen();
					} else {
						requestRide();
					}
				}

			}
		} else if (getSlidingBottomPanel().getRequestRideOptionsFragment().getRegionSelected().getRideType().intValue() == RideTypeValue.BIKE_RENTAL.getOrdinal()) {
			// Bike rental skips the destination check and shows the ride instructions.
			onRideInstructionClicked();
		} else if (Data.autoData.getDropLatLng() == null && getSlidingBottomPanel().getRequestRideOptionsFragment().getRegionSelected().getDestinationMandatory().intValue() == 1) {
			showDestinationRequired();
		} else {
            // In fixed-pickup mode no branch below runs, so nothing further happens here.
            if (!fixedPickupMode) {
                if (loadHoverInfo() && !isChoosingPickup()) {
                    showingPickupRegions = true;
                    passengerScreenMode = PassengerScreenMode.P_INITIAL;
                    updateScreenForMode(passengerScreenMode);
                    addHoverMarkers(hoverInfos);
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(Data.autoData.getPickupLatLng(), 16.0F));
                    spinnerPickupRegions.setSelection(setPickupRegion(spinnerPickupRegions, Data.autoData.getNearbyPickupRegions().getDefaultPickup().getId()));
                } else {
                    // With a drop set, regions that need confirmation or are pooled go back to the
                    // initial screen. Otherwise the ride is requested at once and the panel is
                    // collapsed.
                    if (Data.autoData.getDropLatLng() != null && (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getConfirmBeforeRequest() == 1
                            || slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getIsPooled() == 1)) {
                        showingPickupRegions = false;
                        clearMarkers();
                        relativeLayoutPickupRegions.setVisibility(View.GONE);
                        updateTitleText();
                        showInitialScreen();
                    } else {
                        clearMarkers();
                        requestRide();
                        slidingBottomPanel.getSlidingUpPanel().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    }
                }
            }
        }
    }

	@Override
	public void onResetFare() {
		// Resetting from outside always clears the stop count too.
		resetFareValues(true);
	}
}

package product.clicklabs.jugnoo.home;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.text.TextUtils;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.dialogs.OrderCompleteReferralDialog;
import com.mimevo.utils.RatingBarMenuFeedback;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.CircleTransform;
import com.squareup.picasso.Picasso;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import java.text.DecimalFormat;
import java.util.ArrayList;

import dropyn.mobile.app.R;
import kotlinx.coroutines.CoroutineScope;
import product.clicklabs.jugnoo.Constants;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.GCMIntentService;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.adapters.BadgesAdapter;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.FeedbackReasonsAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.datastructure.DriverInfo;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.ProductType;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.datastructure.UserMode;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
import product.clicklabs.jugnoo.home.adapters.CloserVehicleTypeAdapter;
import product.clicklabs.jugnoo.home.adapters.SpecialPickupItemsAdapter;
import product.clicklabs.jugnoo.home.dialogs.DriverCallDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverNotFoundDialog;
import product.clicklabs.jugnoo.home.dialogs.EditDropDialog;
import product.clicklabs.jugnoo.home.dialogs.RideConfirmationDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.RideEndFragmentMode;
import product.clicklabs.jugnoo.home.models.RideTypeValue;
import product.clicklabs.jugnoo.home.trackinglog.TrackingLogModeValue;
import product.clicklabs.jugnoo.newui.dialog.RewardsDialog;
import product.clicklabs.jugnoo.rentals.RentalStationAdapter;
import product.clicklabs.jugnoo.retrofit.model.NearbyPickupRegions;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.CustomMapMarkerCreator;
import product.clicklabs.jugnoo.utils.LatLngInterpolator;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.MapStateListener;
import product.clicklabs.jugnoo.utils.MarkerAnimation;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.SoundMediaPlayer;
import product.clicklabs.jugnoo.utils.Utils;

public class HomeActivity extends RazorpayBaseActivity implements AppInterruptHandler,
		SearchListAdapter.SearchListActionsHandler, Constants, OnMapReadyCallback, View.OnClickListener,
		GACategory, GAAction, BidsPlacedAdapter.Callback, ScheduleRideFragment.InteractionListener,
		RideTypesAdapter.OnSelectedCallback, SaveLocationDialog.SaveLocationListener,
		RentalStationAdapter.RentalStationAdapterOnClickHandler,
		RewardsDialog.ScratchCardRevealedListener, CoroutineScope, RideConfirmationDialog.RideRequestConfirmListener,
		DriverNotFoundDialog.RideRequestConfirmListener, DriverCallDialog.CallDriverListener, EditDropDialog.Callback, BadgesAdapter.BadgesClickListener, SafetyInfoDialog.Callback {

	/**
	 * These are static, so one value is shared by every instance of this activity.
	 */
	public static SlidingBottomPanelV4 slidingBottomPanel;
	public static Location lastKnownLocation;
	public static UserMode userMode;
	public static PassengerScreenMode passengerScreenMode;
	private View initialFabView;
	private TextView driverNameEndRideText;
	RelativeLayout contentLayout;
	private View assigningFabView;
	ImageView markerImage;
	TextView fareTotalText;
	private SpecialPickupItemsAdapter specialPickupAdapter;
	Marker pickupMarker;
	private RelativeLayout bottomSheetContainer;
	private double tipAmount;
	RelativeLayout pickupLayout;
	TextView etaText2;
	Marker driverMarker;
	RelativeLayout secondaryLayout;
	RelativeLayout bottomLayout;
	Marker destinationMarker;
	private ConstraintLayout bottomSheetLayout;
	EditText destinationEdit;
	LinearLayout freeRidesLayout;
	TextView headerText;
	Marker driverMarker2;
	public TextView couponAppliedText;
	DiscreteScrollView badgesScrollView;
	LinearLayout badgesNormalLayout;
	PolylineOptions routePolylineOptions;
	TextView statusText;
	TextView capacityText;
	RelativeLayout summaryLayout;
	ImageView pickupIcon;
	ImageView backIcon;
	RatingBarMenuFeedback ratingBar;
	public boolean locationReady;
	Button confirmButton2;
	private RelativeLayout chatDriverLayout;
	Button secondaryButton;
	ImageView pickupPinImage;
	FeedbackReasonsAdapter feedbackReasonsAdapter;
	Button actionButton;
	BadgesAdapter badgesAdapter;
	LinearLayout rideInfoLayout;
	EditText feedbackEdit;
	boolean pendingRefresh;
	Button btnRequest;
	TextView summaryText;
	Dialog rateDialog;
	TextView offerText;
	Dialog dialogSafety;
	public RelativeLayout rentalLayout;
	TextView distanceText;
	private TextView driverEtaText;
	RelativeLayout notesLayout;
	Button damageButton;
	RideTypesAdapter rideTypesAdapter;
	Button cancelButton3;
	private RecyclerView assigningRecycler;
	private RelativeLayout bottomLayout3;
	Button cancelButton6;
	private TextView amountText2;
	private LinearLayout bottomLayout4;
	ImageView backButton2;
	private TextView distanceText4;
	ImageView arrowImage;
	RelativeLayout etaLayout2;
	RelativeLayout ratingCommentLayout;
	private TextView pickupHintText;
	public boolean hasActiveRide;
	RelativeLayout confirmLayout;
	RelativeLayout searchLayout2;
	LinearLayout emptyLayout;
	private RelativeLayout greatLayout;
	public boolean isRideActive2;
	private RelativeLayout routeLayout;
	public boolean confirmationPending;
	private RelativeLayout estimateLayout;
	TextView destinationLabel;
	private View dividerView;
	TextView destinationText2;
	TextView assigningText;
	ImageView promoIcon;
	private View loadingView;
	ImageView clearButton;
	private LatLng lastLatLng;
	TextView addressText3;
	ImageView fareInfoIcon;
	private AnimationDrawable loadingAnimation;
	public View inRideOverlay;
	private ProgressWheel progressWheel2;
	ImageView paymentIcon;
	TextView assignCancelButton;
	ImageView backIcon3;
	private RecyclerView vehicleRecycler;
	LinearLayout bidValueLayout;
	public SearchResult searchResult;
	PopupMenu popupMenu;
	private ImageView endRideTypeImage;
	public CloserVehicleTypeAdapter closerVehicleAdapter;
	public DrawerLayout drawerLayout;
	TextView balanceText;
	MenuBar menuBar;
	TextView etaText;
	public TopBar topBar;
	RelativeLayout scheduleLayout;
	public Button confirmButton4;
	private CardView promoCardView;
	FABViewTest fabView;
	private Button payButton;
	private ImageView favoriteButton;
	private TextView toastText;
	RelativeLayout mapLayout;
	RelativeLayout bidInfoLayout;
	public View rootView;
	RelativeLayout chatLayout;
	private LinearLayout paymentLayout3;
	RelativeLayout bottomLayout5;
	private RelativeLayout rideRequestLayout;
	ImageView tipIcon;
	public GoogleMap googleMap;
	private RelativeLayout bottomPanelLayout2;
	TextView fareText;
	private TextView feedbackText;
	private boolean cameraLocked;
	RelativeLayout bannerLayout;
	public MapStateListener mapStateListener;
	private TextView selectedAddressText;
	ScrollView scrollView;
	private float defaultZoom = 2.0F;
	private float defaultTilt = 0.0F;
	DecimalFormat fareFormat;
	boolean initialCameraSet;
	boolean rideRequestActive;
	boolean initialCameraMoved;
	boolean isBookingLocked;
	public boolean fareEstimateShown;
	private int bannerIndex;
	public boolean pendingTimerActive;
	public boolean searchModeEnabled;
	public final int locationRequestCode;
	private String dropAddress;
	public ArrayList<NearbyPickupRegions.HoverInfo> hoverInfos;
	public String couponCode;
	boolean isWalletEnabled;
	private boolean driverPathShown;
	private boolean isDirectionsFetched;
	private Runnable bidTimerRunnable;

	/**
	 * Rebuilds the home screen for the given passenger ride state: views, markers and panels.
	 */
	public void updateScreenForMode(PassengerScreenMode mode) {
		// Any exception in this block ends the whole update, and the outer catch only prints it.
		// If that happens before current_state is saved, the stored state stays at the previous
		// mode, so the next call with this mode can still play its sound.
		try {

			if (HomeActivity.userMode == UserMode.PASSENGER) {

				// The destination marker is removed and set to null on every mode change. Cases
				// that need it add it again through addDropMarker().
				if (destinationMarker != null) {
					destinationMarker.remove();
					destinationMarker = null;
				}

				// The pickup marker is kept only in P_INITIAL. Here it is removed but its
				// reference is not nulled. Later cases that draw a pickup marker assign a new one
				// to this field.
				if (mode != PassengerScreenMode.P_INITIAL && pickupMarker != null) {
					pickupMarker.remove();
				}

				// driverMarker survives the move between P_REQUEST_FINAL and P_DRIVER_ARRIVED, so
				// those cases animate the existing marker instead of creating a new one. In every
				// other mode it is removed. The catch absorbs the null case when no marker exists.
				if (mode != PassengerScreenMode.P_DRIVER_ARRIVED && mode != PassengerScreenMode.P_REQUEST_FINAL) {
					try {
						driverMarker.remove();
						driverMarker = null;
					} catch (Exception e) {
						//nullpointer
					}
				}
				// The in-ride driver marker and lastLatLng are kept only while in P_IN_RIDE.
				// Leaving that mode drops both, so a later ride starts without a stale previous
				// position.
				if(mode != PassengerScreenMode.P_IN_RIDE) {
					try {
						driverMarker2.remove();
						driverMarker2 = null;
					} catch (Exception e) {
						//nullpointer
					}
					lastLatLng = null;
				}

				dismissDialogFragment();

				if (mode == PassengerScreenMode.P_RIDE_END) {
					if (Data.autoData.getEndRideData() != null) {
						badgesAdapter = null;
						badgesNormalLayout.setVisibility(View.GONE);
						badgesScrollView.setVisibility(View.GONE);
						findViewById(R.id.cvAdditionalComments).setVisibility(View.GONE);
						btnRequest.setVisibility(View.GONE);
						bottomLayout5.setVisibility(View.VISIBLE);
						bannerLayout.setVisibility(View.VISIBLE);

						// A pooled ride with no icon URL uses the built-in pool icon. Every other
						// ride loads its icon from the URL or the driver's vehicle invoice icon.
						if(Data.autoData.getEndRideData().getIsPooled() ==1 && TextUtils.isEmpty(Data.autoData.getEndRideData().getIconUrl())){
							endRideTypeImage.setImageResource(R.drawable.ic_history_pool);
						} else {
							HomeUtil.setRideTypeIcon(HomeActivity.this, endRideTypeImage, Data.autoData.getEndRideData().getIconUrl(), Data.autoData.getAssignedDriverInfo().getVehicleIconSet().getIconInvoice(), true, null);
						}

						// The scroll position and rating are reset so a previous ride's rating
						// screen does not carry over.
						scrollView.scrollTo(0, 0);
						ratingBar.setScore(0, false);

						hideEstimateViews();
						estimateLayout.setVisibility(View.GONE);
						ratingCommentLayout.setVisibility(View.GONE);

						feedbackEdit.setText("");
						// The checked state is cleared on the shared feedback reasons list itself,
						// then the adapter is told, so earlier selections do not carry into this
						// rating.
						for (int i = 0; i < Data.autoData.getFeedbackReasons().size(); i++) {
							Data.autoData.getFeedbackReasons().get(i).checked = false;
						}
						feedbackReasonsAdapter.notifyDataSetChanged();

						fareTotalText.setText(Utils.formatCurrencyAmount(Data.autoData.getEndRideData().getCurrency(), Data.autoData.getEndRideData().toPay));
						// The driver's name and car number are copied into the end-ride data here.
						// P_INITIAL later sets the assigned driver to null, and after that these
						// values can no longer be read from it.
						Data.autoData.getEndRideData().setDriverDetails(Data.autoData.getAssignedDriverInfo().name, Data.autoData.getAssignedDriverInfo().carNumber);

						// The saved bearing is reset to 0 at ride end. While this saved bearing is
						// nonzero, it overrides the bearing from the driver info when the next
						// driver marker is created.
						Prefs.with(HomeActivity.this).save("driver_bearing", 0f);

						if(findViewById(R.id.ivDriverImageEndRide)!=null) {
							if(Data.autoData != null && Data.autoData.getAssignedDriverInfo()!= null ) {
								Picasso.with(HomeActivity.this).load(Data.autoData.getAssignedDriverInfo().image).transform(new CircleTransform()).into((ImageView) findViewById(R.id.ivDriverImageEndRide));
								driverNameEndRideText.setText(Data.autoData.getAssignedDriverInfo().name);
							}
						}

						MyApplication.getInstance().getDriverTrackingRecorder().clear();

						routePolylineOptions = null;
						isDirectionsFetched = false;

						// These flags default to 1, so the fare and take-cash rows show unless a
						// stored value says otherwise.
						findViewById(R.id.llRideEndTotalFareTakeCash).setVisibility(Prefs.with(this).getInt("show_fare_details_at_ride_end", 1) == 1 ? View.VISIBLE : View.GONE);
						if(Prefs.with(this).getInt("show_take_cash_at_ride_end", 1) == 1){
							findViewById(R.id.llRideEndTakeCash).setVisibility(View.VISIBLE);
							findViewById(R.id.ivDivRideEndTakeCash).setVisibility(View.VISIBLE);
						} else{
							findViewById(R.id.llRideEndTakeCash).setVisibility(View.GONE);
							findViewById(R.id.ivDivRideEndTakeCash).setVisibility(View.GONE);
						}
						// Payment is opened automatically for Razorpay only when
						// updatePaymentVisibility() returns 0. The click is posted so it runs
						// after the current layout pass.
						if(updatePaymentVisibility() == 0 && Data.autoData.getEndRideData().getPaymentOption() == PaymentOption.RAZOR_PAY.getOrdinal()){
							paymentLayout3.post(new Runnable() {
								@Override
								public void run() {
									paymentLayout3.performClick();
								}
							});
						}

						// The pay label is replaced only when force_mpesa_payment is 1. It
						// defaults to 0.
						if(Prefs.with(this).getInt("force_mpesa_payment", 0) == 1)
							feedbackText.setText(getString(R.string.pay_via_format, MyApplication.getInstance().getWalletCore().getPaymentLabel(this)));

					} else {
						// With no end-ride data there is no invoice to show, so the screen falls
						// back to P_INITIAL. That recursive call cannot loop, because P_INITIAL
						// never reaches this branch.
						HomeActivity.passengerScreenMode = PassengerScreenMode.P_INITIAL;
						updateScreenForMode(HomeActivity.passengerScreenMode);
					}
				} else {
					// In all modes except ride end, any tip is reset to 0. The tip UI is refreshed
					// only when the tip was nonzero.
					bottomLayout5.setVisibility(View.VISIBLE);
					bannerLayout.setVisibility(View.GONE);
					if(tipAmount!=0) {
						tipAmount = 0;
						updateTipSelection(true);
					}
				}

				topBar.imageViewMenu.setVisibility(View.VISIBLE);
				topBar.imageViewBack.setVisibility(View.GONE);
				bottomPanelLayout2.setVisibility(View.GONE);

				bottomSheetContainer.setVisibility(View.GONE);
				chatDriverLayout.setVisibility(View.GONE);
				rentalLayout.setVisibility(View.GONE);
				bottomSheetLayout.setVisibility(View.GONE);
				// An active bike-rental ride starts the pending timer. All other cases refresh the
				// chat badge instead.
				if(isRideActive() && Data.autoData != null && Data.autoData.getAssignedDriverInfo() != null && Data.autoData.getAssignedDriverInfo().getRideType() == RideTypeValue.BIKE_RENTAL.getOrdinal()) {
					startPendingTimer();
				} else {
					updateChatBadge();
				}
				// Outside P_ASSIGNING, pending bid-timer callbacks are removed so the timer stops
				// updating and its view stays hidden.
				if(mode != PassengerScreenMode.P_ASSIGNING){
					getHandler().removeCallbacks(bidTimerRunnable);
					topBar.bidTimerView.setVisibility(View.GONE);
				}
				promoCardView.setVisibility(View.GONE);
				DriverToPickupPath.INSTANCE.onModeChanged(mode);

				switch (mode) {
					case P_INITIAL:

						Log.i("HomeActivityResult", " P_INITIAL");
						rootView.setVisibility(View.VISIBLE);
						fabView = new FABViewTest(this, initialFabView);
						// The drawer unlock and FAB animation run one second later. fabView is
						// read when the runnable runs, so if another mode has replaced it in that
						// second, the replacement is the one animated.
						getHandler().postDelayed(new Runnable() {
							@Override
							public void run() {
								drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
								if (fabView != null) {
									fabView.animateIn();
								}
							}
						}, 1000L);


						GCMIntentService.clearNotifications(this);

						Prefs.with(this).save("chat_count", 0);

						Data.autoData.setAssignedDriverInfo((DriverInfo) null);

						MyApplication.getInstance().getDriverTrackingRecorder().clear();

						routePolylineOptions = null;
						isDirectionsFetched = false;
						clearMap();

						inRideOverlay.setVisibility(View.GONE);
						// This runs after layout and reads the static passengerScreenMode when it
						// executes, not the mode argument. If the mode has changed by then, the
						// top margin follows the new mode. The value is 0 in free roam, P_INITIAL
						// and P_VEHICLE, and 96 scaled by ASSL.scaleY() otherwise.
						contentLayout.post(new Runnable() {
							@Override
							public void run() {
								RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)contentLayout.getLayoutParams();
								if(!isFreeRoam()) {
									if(HomeActivity.passengerScreenMode != PassengerScreenMode.P_INITIAL && HomeActivity.passengerScreenMode != PassengerScreenMode.P_VEHICLE) {
										layoutParams.topMargin =  (int) (96f *ASSL.scaleY());
									} else {
										layoutParams.topMargin =  0;
									}
								} else{
									layoutParams.topMargin =  0;
								}
								contentLayout.setLayoutParams(layoutParams);
							}
						});
						contentLayout.setVisibility(View.VISIBLE);
						searchLayout2.setVisibility(View.GONE);
						toggleSearchFragment(View.GONE);
						bottomLayout.setVisibility(View.GONE);
						scheduleLayout.setVisibility(View.VISIBLE);
						pickupLayout.setVisibility(View.VISIBLE);
						markerImage.setVisibility(View.VISIBLE);
						greatLayout.setVisibility(View.GONE);
						bottomLayout3.setVisibility(View.GONE);
						bottomLayout4.setVisibility(View.GONE);

						cancelRideTimers();

						Log.d("Data.latitude", "=" + Data.latitude);
						Log.d("myLocation", "=" + HomeActivity.lastKnownLocation);



						// Pickup source when none is set: Data.latitude and Data.longitude if both
						// are nonzero, else the last known device location. A coordinate of
						// exactly 0 counts as missing. If neither source exists, null is passed
						// on.
						if(Data.autoData.getPickupLatLng()==null){
							LatLng latLng = null;
							if(Data.latitude!=0 && Data.longitude!=0){
								latLng = new LatLng(Data.latitude, Data.longitude);
								Log.e("pickuplogging","case P_INITIAL Data.latitude"+Data.autoData.getPickupLatLng());
							} else if(HomeActivity.lastKnownLocation!=null){
								latLng = new LatLng(HomeActivity.lastKnownLocation.getLatitude(),HomeActivity.lastKnownLocation.getLongitude());
								Log.e("pickuplogging","case P_INITIAL mylocation"+Data.autoData.getPickupLatLng());
							}
							updateAddressFromLatLng(latLng, getActiveTitleView(), null, PlaceSearchListFragment.PlaceSearchMode.PICKUP);
						}
						// This checks the static passengerScreenMode, not the mode argument. The
						// pickup marker is refreshed only when both say P_INITIAL and free roam is
						// on.
						if(HomeActivity.passengerScreenMode == PassengerScreenMode.P_INITIAL && isFreeRoam() && Data.autoData.getPickupLatLng()!=null){
							updatePickupMarker();
						}
						topBar.imageViewHelp.setVisibility(View.GONE);

						// The camera is fitted to the pickup only the first time P_INITIAL is
						// reached without a pending confirmation or active request. The flag is
						// set even when no location was available, so later visits to P_INITIAL
						// never recenter here.
						if (!confirmationPending && !initialCameraMoved && !isRideActive2) {
							if (Data.autoData.getPickupLatLng() != null) {
								fitCameraToDrivers(Data.autoData.getPickupLatLng());
							} else if (HomeActivity.lastKnownLocation != null) {
								fitCameraToDrivers(new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()));
							}
						}
						initialCameraMoved = true;

						// showPickupOverlay is a one-shot flag. It is consumed here, so the
						// overlay layout shows once and later P_INITIAL entries use the normal
						// marker layout.
						if (Data.showPickupOverlay) {
							etaLayout2.setVisibility(View.VISIBLE);
							confirmButton2.setVisibility(View.GONE);
							markerImage.setVisibility(View.GONE);
							clearPickupMarker();
							greatLayout.setVisibility(View.GONE);
							Data.showPickupOverlay = false;
						} else {
							etaLayout2.setVisibility(View.GONE);
							updateMyLocationButton();
							markerImage.setVisibility(View.VISIBLE);
							updateFreeRoamPickup(true);
						}

						rideRequestLayout.getMeasuredHeight();
						bottomSheetLayout.getMeasuredHeight();

						toggleMapControls(false, !cameraLocked);

						rideInfoLayout.setVisibility(View.VISIBLE);

						pickupLayout.setEnabled(true);

						backButton2.setVisibility(View.GONE);
						if (confirmationPending) {
							bottomSheetContainer.setVisibility(View.VISIBLE);
							topBar.imageViewMenu.setVisibility(View.GONE);
							topBar.imageViewBack.setVisibility(View.VISIBLE);
							specialPickupAdapter.setResults(Data.autoData.getNearbyPickupRegions().getPickupRegions());
							addHoverMarkers(hoverInfos);
						} else {
							bottomSheetContainer.setVisibility(View.GONE);
							updateOfferBar(false);
						}

						// isRideActive2 shows the confirm-request panel. isWalletEnabled shows the
						// confirm-ride panel. Otherwise only the drop address and text fields are
						// cleared.
						if (isRideActive2) {
							confirmButton4.setText(R.string.confirm_request);
							markerImage.setVisibility(View.GONE);
							confirmLayout.setVisibility(View.GONE);
							slidingBottomPanel.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
							bottomPanelLayout2.setVisibility(View.VISIBLE);
							confirmButton4.setBackground(ContextCompat.getDrawable(HomeActivity.this, R.drawable.capsule_theme_login_selector));
							// The favourite button is hidden unless this is a pool confirmation or
							// a ride confirmation can be shown. In those cases the pickup marker
							// is cleared and a fare estimate is fetched.
							if(!isPoolConfirmation() && !canShowRideConfirmation()) {
								favoriteButton.setVisibility(View.GONE);
							} else{
								clearPickupMarker();
								backButton2.setVisibility(View.VISIBLE);
								updateFavoriteIcon();
								fetchFareEstimate();
							}
							rideInfoLayout.setVisibility(View.GONE);
							topBar.imageViewMenu.setVisibility(View.GONE);
							topBar.imageViewBack.setVisibility(View.VISIBLE);
							// backIcon3 is shown only while a non-empty coupon code is held.
							if(couponCode!=null && !couponCode.isEmpty()) {
								backIcon3.setVisibility(View.VISIBLE);
							} else {
								backIcon3.setVisibility(View.GONE);
							}
							pickupIcon.setVisibility(View.GONE);
							clearButton.setVisibility(View.GONE);
							updatePaymentDisplay();
							updatePromoIcon();


							bidValueLayout.setVisibility(View.GONE);
							emptyLayout.setVisibility(View.VISIBLE);
							// When vehicle types are shown, the list takes the place of the empty
							// layout. The adapter is created once and then only refreshed.
							if(Data.autoData.showVehicleTypes()) {
								vehicleRecycler.setVisibility(View.VISIBLE);
								emptyLayout.setVisibility(View.GONE);
								distanceText4.setVisibility(View.GONE);
								findViewById(R.id.vDivFareEstimateConfirm).setVisibility(View.GONE);
								try {
									if (vehicleRecycler.getAdapter() == null) {
										closerVehicleAdapter = new CloserVehicleTypeAdapter(this, Data.autoData.getVehicleTypes(), true);
										vehicleRecycler.setAdapter(closerVehicleAdapter);
									} else {
										vehicleRecycler.getAdapter().notifyDataSetChanged();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else{
								vehicleRecycler.setVisibility(View.GONE);
								updateFareEstimateVisibility();
							}

							// Notes show when the region's showNotes is 1 or the show_add_notes
							// resource is true.
							if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getShowNotes() != 1 && !getResources().getBoolean(R.bool.show_add_notes)) {
										notesLayout.setVisibility(View.GONE);
										findViewById(R.id.ivNotes).setVisibility(View.GONE);
									} else{
										notesLayout.setVisibility(View.VISIBLE);
										findViewById(R.id.ivNotes).setVisibility(View.VISIBLE);
									}
								} else if (isWalletEnabled) {
							confirmButton4.setText(R.string.confirm_ride);
							markerImage.setVisibility(View.GONE);
							confirmLayout.setVisibility(View.VISIBLE);
							slidingBottomPanel.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
							bottomPanelLayout2.setVisibility(View.VISIBLE);
							favoriteButton.setVisibility(View.GONE);


							rideInfoLayout.setVisibility(View.GONE);
							topBar.imageViewBack.setVisibility(View.GONE);
							topBar.imageViewMenu.setVisibility(View.VISIBLE);
							confirmButton4.setBackground(ContextCompat.getDrawable(HomeActivity.this, R.drawable.background_theme_gradient_selector));

							if (isFreeRoamAllowed()) {
								if (destinationMarker != null) {
									destinationMarker.remove();
								}
								fetchFareEstimate();
							}
							if(couponCode!=null && !couponCode.isEmpty()) {
								backIcon3.setVisibility(View.VISIBLE);
							} else {
								backIcon3.setVisibility(View.GONE);
							}
							pickupIcon.setVisibility(View.GONE);
							clearButton.setVisibility(View.GONE);
							updatePaymentDisplay();
							updatePromoIcon();

							vehicleRecycler.setVisibility(View.VISIBLE);
							emptyLayout.setVisibility(View.GONE);
							distanceText4.setVisibility(View.GONE);
							findViewById(R.id.vDivFareEstimateConfirm).setVisibility(View.GONE);

							try {
								if (vehicleRecycler.getAdapter() == null) {
									closerVehicleAdapter = new CloserVehicleTypeAdapter(this, Data.autoData.getVehicleTypes(), true);
									vehicleRecycler.setAdapter(closerVehicleAdapter);
								} else {
									vehicleRecycler.getAdapter().notifyDataSetChanged();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}


							if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getShowNotes() != 1 && !getResources().getBoolean(R.bool.show_add_notes)) {
								notesLayout.setVisibility(View.GONE);
								findViewById(R.id.ivNotes).setVisibility(View.GONE);
							} else {
								notesLayout.setVisibility(View.VISIBLE);
								findViewById(R.id.ivNotes).setVisibility(View.VISIBLE);
							}
							scheduleLayout.setVisibility(View.GONE);
							clearPickupMarker();
							updatePickupDropVisibility();



							if(Data.autoData!=null){
								if(!TextUtils.isEmpty(Data.autoData.getPickupAddress(Data.autoData.getPickupLatLng()))) {
									destinationText2.setText(Data.autoData.getPickupAddress(Data.autoData.getPickupLatLng()));
								}

								if(!TextUtils.isEmpty(Data.autoData.getDropAddress())) {
									destinationLabel.setText(Data.autoData.getDropAddress());
								}

							}
							handleNoDriverFound();
						} else {
							// The drop address is cleared only when no confirmation is pending,
							// the map exists and booking is not locked.
							if(!confirmationPending) {
								if (googleMap != null && !isBookingLocked) {
									dropAddress = "";
								}
							}

							selectedAddressText.setText("");
							capacityText.setText("");
						}

						// During an active ride the rental layout replaces the title, and the back
						// icon replaces the menu icon.
						if (hasActiveRide) {
							rentalLayout.setVisibility(View.VISIBLE);
							topBar.imageViewMenu.setVisibility(View.GONE);
							topBar.titleLayout.setVisibility(View.GONE);
							topBar.imageViewBack.setVisibility(View.VISIBLE);
							topBar.setTitleVisible(false);
						} else {
							rentalLayout.setVisibility(View.GONE);
							topBar.titleLayout.setVisibility(View.VISIBLE);
							topBar.setTitleVisible(true);
						}

						// The booking lock is released every time the screen returns to P_INITIAL.
						isBookingLocked =false;

						resetMapPadding(false, false);
						clearRoutePolylines();

						getTrackingLogHelper().reset();

						if(slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType() == RideTypeValue.BIKE_RENTAL.getOrdinal()) {
							damageButton.setVisibility(View.GONE);
							Log.i("HomeActivityResult", " Rental");
						}

						// The tutorial card shows only when banner text exists and the tutorial
						// has not been skipped.
						String tutorialString = Prefs.with(this).getString("customer_tutorial_banner_text", "");
						promoCardView.setVisibility(!TextUtils.isEmpty(tutorialString) && !Prefs.with(this).getBoolean("tutorial_skipped", false)
								? View.VISIBLE : View.GONE);
						toastText.setText(tutorialString);

						applyCouponAt(-1, false);
						isCouponValid((PromoCoupon) null);

						destinationEdit.setText("");

						// Map padding is reset after layout, when view sizes are known.
						contentLayout.post(new Runnable() {
							@Override
							public void run() {
								setMapPadding(0, false);
							}
						});

						// The selected region's ride type is forced back to NORMAL at the very end
						// of P_INITIAL. The rental check above reads it first, so moving this line
						// earlier would change that check.
						slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().setRideType(RideTypeValue.NORMAL.getOrdinal());
						break;

					case P_VEHICLE:

						fetchFareEstimate();

						rootView.setVisibility(View.VISIBLE);
						contentLayout.setVisibility(View.GONE);
						searchLayout2.setVisibility(View.GONE);
						toggleSearchFragment(View.GONE);
						bottomLayout.setVisibility(View.GONE);
						bottomLayout3.setVisibility(View.GONE);
						bottomLayout4.setVisibility(View.GONE);
						damageButton.setVisibility(View.GONE);
						topBar.imageViewClose.setVisibility(View.GONE);
						topBar.imageViewHelp.setVisibility(View.GONE);
						topBar.imageViewBack.setVisibility(View.VISIBLE);
						topBar.imageViewMenu.setVisibility(View.GONE);

						markerImage.setVisibility(View.GONE);
						confirmLayout.setVisibility(View.GONE);
						slidingBottomPanel.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
						rideInfoLayout.setVisibility(View.GONE);
						scheduleLayout.setVisibility(View.GONE);
						bottomLayout.setVisibility(View.GONE);
						bottomPanelLayout2.setVisibility(View.VISIBLE);
						// When called on the UI thread, runOnUiThread runs this at once rather
						// than deferring it.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateVehiclePanel(false);
								bottomPanelLayout2.invalidate();
							}
						});
						bindDestinationViews(bottomPanelLayout2);

						clearPickupMarker();
						// The drawer is locked closed while choosing a vehicle. Only the delayed
						// runnable in P_INITIAL unlocks it.
						drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
						setMapPadding(0,true);
						break;

					case P_SEARCH:

						Log.i("HomeActivityResult", " P_SEARCH");
						rootView.setVisibility(View.GONE);
						contentLayout.setVisibility(View.GONE);
						searchLayout2.setVisibility(View.GONE);
						toggleSearchFragment(View.VISIBLE);
						bottomLayout.setVisibility(View.GONE);
						bottomLayout3.setVisibility(View.GONE);
						bottomLayout4.setVisibility(View.GONE);
						damageButton.setVisibility(View.GONE);

						clearPickupMarker();

						topBar.imageViewHelp.setVisibility(View.GONE);
						topBar.imageViewBack.setVisibility(View.VISIBLE);
						topBar.imageViewMenu.setVisibility(View.GONE);
						fabView.setFabVisibility(View.GONE);
						break;

					case P_ASSIGNING:

						rootView.setVisibility(View.GONE);
						couponAppliedText.setVisibility(View.GONE);

						Log.i("HomeActivityResult", " P_ASSIGNING");
						topBar.imageViewClose.setVisibility(View.VISIBLE);
						setSideMenuVisible(false);
						Log.d("Home Screen", "P_ASSIGNING");
						initialFabView.setVisibility(View.GONE);
						assigningFabView.setVisibility(View.VISIBLE);
						fabView = new FABViewTest(this, assigningFabView);
						loadingView.setVisibility(View.VISIBLE);
						// The loading animation is started only when loadingView is an ImageView.
						if (loadingView instanceof ImageView) {
							loadingAnimation.start();
						}
						contentLayout.setVisibility(View.GONE);
						searchLayout2.setVisibility(View.VISIBLE);
						assigningRecycler.setVisibility(View.GONE);

						toggleSearchFragment(View.GONE);
						bottomLayout.setVisibility(View.GONE);
						bottomLayout3.setVisibility(View.GONE);
						bottomLayout4.setVisibility(View.GONE);
						damageButton.setVisibility(View.GONE);

						clearPickupMarker();

						amountText2.setVisibility(View.GONE);
						assigningText.setText(R.string.finding_a_driver);
						findViewById(R.id.vBidTimer).setVisibility(View.GONE);
						if(slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType() == RideTypeValue.BIKE_RENTAL.getOrdinal()) {
							assigningText.setText(R.string.booking_a_bike);
						} else {
							assigningText.setText(R.string.finding_a_driver);
						}
						progressWheel2.setVisibility(View.GONE);
						addressText3.setVisibility(View.GONE);

						assignCancelButton.setVisibility(View.GONE);

						try {
							slidingBottomPanel.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
						} catch (Exception e) {
							e.printStackTrace();
						}

						updateBidPanel();
						updateTipLabel();

						// The panel is collapsed immediately and again 600 ms later. Each call is
						// guarded, so a failure only prints.
						getHandler().postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									slidingBottomPanel.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, 600);

						if (googleMap != null) {
							MarkerOptions markerDroppedCurrent = new MarkerOptions();
							markerDroppedCurrent.title("pickup location");
							markerDroppedCurrent.snippet("");
							markerDroppedCurrent.position(Data.autoData.getPickupLatLng());
							markerDroppedCurrent.zIndex(2.0f);
							// A pin marker with the ETA is used for a pool request or when a drop
							// is set. Otherwise an ETA marker is used.
							if((isRideActive2 &&  slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType() == RideTypeValue.POOL.getOrdinal()) || Data.autoData.getDropLatLng()!=null){
								markerDroppedCurrent.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createPinMarkerBitmap(HomeActivity.this, slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getEta(), getResources().getDimensionPixelSize(R.dimen.text_size_22))));
							} else {
								markerDroppedCurrent.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createEtaMarkerBitmap(HomeActivity.this, slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getEta(),
										getResources().getDimensionPixelSize(R.dimen.marker_eta_text_size))));
							}
							pickupMarker = googleMap.addMarker(markerDroppedCurrent);
							// One second later the camera moves to the pickup, after checking the
							// map and pickup again, because either may have changed by then.
							getHandler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if(googleMap!=null && Data.autoData.getPickupLatLng() != null){
										googleMap.animateCamera(CameraUpdateFactory.newLatLng(Data.autoData.getPickupLatLng()), getMapZoomPadding(), null);
									}
								}
							}, 1000);
						}

						dismissPanel(false);
						refreshDropViews();
						setRideSearchVisible(View.GONE);
						topBar.imageViewHelp.setVisibility(View.GONE);
						fabView.setBottomOffset(160f);
						updateTipVisibility();
						fabView.setFabVisibility(View.GONE);
						break;

					case P_REQUEST_FINAL:

						Log.i("HomeActivityResult", " P_REQUEST_FINAL");
						rootView.setVisibility(View.GONE);
						couponAppliedText.setVisibility(View.GONE);
						initialFabView.setVisibility(View.GONE);
						assigningFabView.setVisibility(View.GONE);
						fabView = new FABViewTest(this, assigningFabView);
						if (googleMap != null) {

							Log.d("Data.autoData.getAssignedDriverInfo().latLng", "=" + Data.autoData.getAssignedDriverInfo().latLng);
							// On first entry the map is cleared and the driver marker is built. A
							// nonzero saved bearing takes priority over the bearing from the
							// driver info. On later entries the existing marker animates to the
							// new position after pending animations are cleared.
							if (driverMarker == null) {

								clearMap();
								driverMarker = createDriverMarker(Data.autoData.getAssignedDriverInfo());
								if(Utils.compareFloat(Prefs.with(HomeActivity.this).getFloat("driver_bearing", 0f), 0f) != 0){
									driverMarker.setRotation(Prefs.with(HomeActivity.this).getFloat("driver_bearing", 0f));
								} else {
									driverMarker.setRotation((float) Data.autoData.getAssignedDriverInfo().getBearing());
								}
							} else {
								MarkerAnimation.clearPendingAnimations();
								MarkerAnimation.animateMarkerToPosition(Data.autoData.getEngagementId(), driverMarker, Data.autoData.getAssignedDriverInfo().latLng, new LatLngInterpolator.LinearFixed(),
										null, true, getDriverMarkerAnimDuration());
							}
							driverPathShown = true;
							DriverToPickupPath.INSTANCE.drawPath(this, mode, googleMap, Data.autoData.getAssignedDriverInfo().latLng, Data.autoData.getPickupLatLng());
							pickupMarker = googleMap.addMarker(createPickupMarker(Data.autoData.getPickupLatLng(), false));
						}
						contentLayout.setVisibility(View.GONE);
						searchLayout2.setVisibility(View.GONE);
						toggleSearchFragment(View.GONE);
						damageButton.setVisibility(View.GONE);

						updateRideInfo(mode);
						clearPickupMarker();
						applyScreenMode(mode);
						if (searchModeEnabled) {
							toggleSearchMode(true);
						} else {
							dismissPanel(true);
						}
						updateDropAddressView();

						animateCameraToBounds(Data.autoData.getAssignedDriverInfo().latLng, null, 0);

						cancelButton3.setVisibility(View.GONE);


						// The cancel arrow shows unless customer_cancel_ride_enabled is stored as
						// something other than 1.
						arrowImage.setVisibility(Prefs.with(this).getInt("customer_cancel_ride_enabled", 1) == 1 ? View.VISIBLE : View.GONE);
						cancelButton6.setVisibility(View.GONE);

						freeRidesLayout.setVisibility(View.GONE);
						freeRidesLayout.clearAnimation();
						updatePaymentOptionUi();

						topBar.imageViewHelp.setVisibility(View.VISIBLE);


						// Badge or bid-info failures are caught here so the rest of this case
						// still runs.
						try{
							if (Data.autoData.getAssignedDriverInfo().getIsBidRide() == 1) {
								bidInfoLayout.setVisibility(View.VISIBLE);
								backIcon.setVisibility(View.GONE);
							} else {
								bidInfoLayout.setVisibility(View.GONE);
							}
							bindDriverBadges(Data.autoData.getAssignedDriverInfo().getBadgeList(), Data.autoData.getAssignedDriverInfo().getBadgeTitle());
						} catch (Exception e){
							e.printStackTrace();
						}

						// The back icon stays hidden for bid rides and whenever reverse_bid is 1.
						if (Data.autoData.getAssignedDriverInfo().getIsBidRide() == 1 || Prefs.with(this).getInt("reverse_bid", 0) == 1) {
							backIcon.setVisibility(View.GONE);
						}


						adjustPanelHeight();

						updateFabOffset(mode);
						fabView.setFabVisibility(View.GONE);

						updateContactButtons();

						break;

					case P_DRIVER_ARRIVED:

						rootView.setVisibility(View.GONE);
						couponAppliedText.setVisibility(View.GONE);
						initialFabView.setVisibility(View.GONE);
						assigningFabView.setVisibility(View.GONE);
						fabView = new FABViewTest(this, assigningFabView);

						if (googleMap != null) {

							Log.d("Data.autoData.getAssignedDriverInfo().latLng", "=" + Data.autoData.getAssignedDriverInfo().latLng);
							if (driverMarker == null) {

								clearMap();
								driverMarker = createDriverMarker(Data.autoData.getAssignedDriverInfo());
								// In this mode the rotation is overridden only when a saved
								// bearing exists. Otherwise the marker keeps the rotation it was
								// created with.
								if(Utils.compareFloat(Prefs.with(HomeActivity.this).getFloat("driver_bearing", 0f), 0f) != 0){
									driverMarker.setRotation(Prefs.with(HomeActivity.this).getFloat("driver_bearing", 0f));
								}
								// A RESET tracking entry is recorded at the driver's current
								// position. Integer.parseInt throws NumberFormatException on a
								// non-numeric engagement id, and the outer catch then ends the
								// rest of this update.
								MyApplication.getInstance().getDriverTrackingRecorder().recordLocation(Integer.parseInt(Data.autoData.getEngagementId()), Data.autoData.getAssignedDriverInfo().latLng,
										driverMarker.getRotation(), TrackingLogModeValue.RESET.getOrdinal(), Data.autoData.getAssignedDriverInfo().latLng, 0L);
								if(Data.autoData.getDropLatLng()!=null) {
									addDropMarker();
								}
							} else {
								MarkerAnimation.clearPendingAnimations();
								MarkerAnimation.animateMarkerToPosition(Data.autoData.getEngagementId(), driverMarker, Data.autoData.getAssignedDriverInfo().latLng, new LatLngInterpolator.LinearFixed(),
										null, true, getDriverMarkerAnimDuration());
							}
							driverPathShown = true;
							DriverToPickupPath.INSTANCE.drawPath(this, mode, googleMap, Data.autoData.getAssignedDriverInfo().latLng, Data.autoData.getPickupLatLng());
							pickupMarker = googleMap.addMarker(createPickupMarker(Data.autoData.getPickupLatLng(), true));
						}
						contentLayout.setVisibility(View.GONE);
						searchLayout2.setVisibility(View.GONE);
						toggleSearchFragment(View.GONE);
						damageButton.setVisibility(View.GONE);
						updateRideInfo(mode);
						clearPickupMarker();

						if (searchModeEnabled) {
							toggleSearchMode(true);
						} else {
							dismissPanel(true);
						}
						updateDropAddressView();
						applyScreenMode(mode);

						animateCameraToBounds(Data.autoData.getAssignedDriverInfo().latLng, null, 0);

						cancelButton3.setVisibility(View.GONE);



						arrowImage.setVisibility(Prefs.with(this).getInt("customer_cancel_ride_enabled", 1) == 1 ? View.VISIBLE : View.GONE);
						cancelButton6.setVisibility(View.GONE);

						freeRidesLayout.setVisibility(View.GONE);
						freeRidesLayout.clearAnimation();
						updatePaymentOptionUi();

						topBar.imageViewHelp.setVisibility(View.VISIBLE);



						try{
							if (Data.autoData.getAssignedDriverInfo().getIsBidRide() == 1) {
								bidInfoLayout.setVisibility(View.VISIBLE);
								backIcon.setVisibility(View.GONE);
							} else {
								bidInfoLayout.setVisibility(View.GONE);
							}
                            bindDriverBadges(Data.autoData.getAssignedDriverInfo().getBadgeList(), Data.autoData.getAssignedDriverInfo().getBadgeTitle());
                        } catch (Exception e){
							e.printStackTrace();
                        }

						if (Data.autoData.getAssignedDriverInfo().getIsBidRide() == 1 || Prefs.with(this).getInt("reverse_bid", 0) == 1) {
                            backIcon.setVisibility(View.GONE);
                        }


						adjustPanelHeight();

						updateFabOffset(mode);
						fabView.setFabVisibility(View.GONE);

						updateContactButtons();

						break;

					case P_IN_RIDE:

						rootView.setVisibility(View.GONE);
						updateRideInfo(mode);
						couponAppliedText.setVisibility(View.GONE);
						initialFabView.setVisibility(View.GONE);
						assigningFabView.setVisibility(View.GONE);
						fabView = new FABViewTest(this, assigningFabView);
						if (googleMap != null) {
							// The map is cleared only when no in-ride driver marker exists yet.
							// The drop marker and route are drawn only when a drop location is
							// set.
							if (driverMarker2 == null) {
								clearMap();

								if(Data.autoData.getDropLatLng()!=null) {
									addDropMarker();
									updateRoutePolyline();
								}
							}

							if(Data.autoData.getPickupLatLng()!=null) {
								pickupMarker = googleMap.addMarker(createPickupMarker(Data.autoData.getPickupLatLng(), true));
							}
						}
						contentLayout.setVisibility(View.GONE);
						arrowImage.setVisibility(View.GONE);
						searchLayout2.setVisibility(View.GONE);
						toggleSearchFragment(View.GONE);
						inRideOverlay.setVisibility(View.VISIBLE);
						damageButton.setVisibility(View.GONE);
						clearPickupMarker();
						if (searchModeEnabled) {
							toggleSearchMode(true);
						} else {
							dismissPanel(true);
						}

						updateDropAddressView();
						applyScreenMode(mode);
						driverPathShown = true;
						animateCameraToBounds(Data.autoData.getAssignedDriverInfo().latLng, null, 0);
						cancelButton3.setVisibility(View.GONE);
						cancelButton6.setVisibility(View.GONE);
						// Free rides are hidden when both title and description are empty. They
						// are shown only when the FREE_RIDES menu tag is enabled. Otherwise the
						// visibility is left as it was.
						if(TextUtils.isEmpty(Data.autoData.getFreeRidesTitle()) && TextUtils.isEmpty(Data.autoData.getFreeRidesDescription())) {
							freeRidesLayout.setVisibility(View.GONE);
						}
						else  if(Data.isMenuTagEnabled(MenuInfoTags.FREE_RIDES)){
							freeRidesLayout.setVisibility(View.VISIBLE);
						}
						updateReferralBanner();
						updatePaymentOptionUi();

						topBar.imageViewHelp.setVisibility(View.VISIBLE);



						try{
							if (Data.autoData.getAssignedDriverInfo().getIsBidRide() == 1) {
								bidInfoLayout.setVisibility(View.VISIBLE);
								backIcon.setVisibility(View.GONE);
							} else {
								bidInfoLayout.setVisibility(View.GONE);
							}
							bindDriverBadges(Data.autoData.getAssignedDriverInfo().getBadgeList(), Data.autoData.getAssignedDriverInfo().getBadgeTitle());
						} catch (Exception e){
							e.printStackTrace();
						}

						if (Data.autoData.getAssignedDriverInfo().getIsBidRide() == 1 || Prefs.with(this).getInt("reverse_bid", 0) == 1) {
							backIcon.setVisibility(View.GONE);
						}

						adjustPanelHeight();
						updateFabOffset(mode);
						fabView.setFabVisibility(View.GONE);



						try {
							getTrackingLogHelper().reset();
						} catch (Exception e) {
							e.printStackTrace();
						}

						updateContactButtons();
						// The referral dialog is shown at most once for a given popup content,
						// because its flag is set to 1 right after it is shown.
						if(Data.autoData != null && Data.autoData.getReferralPopupContent() != null) {
							if (Data.autoData.getReferralPopupContent().getDialogShown() == 0) {
								new OrderCompleteReferralDialog(this, new OrderCompleteReferralDialog.Callback() {
									@Override
									public void onDismiss() {
									}

									@Override
									public void onConfirm() {
									}
								}).show(false, "", "", "", Data.autoData.getReferralPopupContent(), Integer.parseInt(Data.autoData.getEngagementId()), -1, ProductType.AUTO.getOrdinal());
								Data.autoData.getReferralPopupContent().setDialogShown(1);
							}
						}

						break;

					case P_RIDE_END:

						Log.i("HomeActivityResult", " P_RIDE_END");
						rootView.setVisibility(View.GONE);
						couponAppliedText.setVisibility(View.GONE);
						fabView = new FABViewTest(this, assigningFabView);
						contentLayout.setVisibility(View.GONE);
						searchLayout2.setVisibility(View.GONE);

						toggleSearchFragment(View.GONE);
						bottomLayout.setVisibility(View.GONE);
						bottomLayout3.setVisibility(View.GONE);
						bottomLayout4.setVisibility(View.GONE);
						damageButton.setVisibility(View.GONE);
						etaText2.setText(getResources().getString(R.string.add_your_reviews));

						clearPickupMarker();

						topBar.imageViewHelp.setVisibility(View.VISIBLE);
						setMapPadding(0, false);
						showRideEndFragment(View.GONE, RideEndFragmentMode.INVOICE);

						fabView.setFabVisibility(View.GONE);

						dismissPushDialog(true);
						Prefs.with(HomeActivity.this).save("entered_destination", "");
						getTrackingLogHelper().reset();

						// The drop stops and drop location are cleared only after the ride-end
						// fragment has been requested, so the next request starts without a drop.
						Data.autoData.getDropStops().clear();
						Data.autoData.setDropLatLng((LatLng) null);
						break;

					default:
						break;
				}
				// These steps run for every passenger mode after the case-specific setup.
				updateMapForMode(mode);
				removeRideFragment(mode);
				refreshMapMarkers();
				updateRideEndUi(mode);

				showPaytmRechargeDialog();

				showT20Dialog(mode);

				updateMyLocationEnabled();

				// A sound plays only when the saved state differs from the new mode, so repeated
				// refreshes into the same mode stay silent. For example, two calls in a row with
				// P_IN_RIDE play the ride-start sound at most once, because the first call saves
				// current_state at the end. Each per-state sound flag defaults to 0, which means
				// no sound.
				if(Prefs.with(HomeActivity.this).getInt("current_state",
						PassengerScreenMode.P_INITIAL.getOrdinal()) != mode.getOrdinal()) {
					if ((mode.getOrdinal() == PassengerScreenMode.P_REQUEST_FINAL.getOrdinal()
							&& Prefs.with(HomeActivity.this).getInt("customer_play_sound_ride_accept", 0) == 1)
							|| (mode.getOrdinal() == PassengerScreenMode.P_DRIVER_ARRIVED.getOrdinal()
							&& Prefs.with(HomeActivity.this).getInt("customer_play_sound_ride_arrived", 0) == 1)
							|| (mode.getOrdinal() == PassengerScreenMode.P_IN_RIDE.getOrdinal()
							&& Prefs.with(HomeActivity.this).getInt("customer_play_sound_ride_start", 0) == 1)
							|| (mode.getOrdinal() == PassengerScreenMode.P_RIDE_END.getOrdinal()
							&& Prefs.with(HomeActivity.this).getInt("customer_play_sound_ride_end", 0) == 1)) {
						SoundMediaPlayer.INSTANCE.startSound(HomeActivity.this, R.raw.ride_status_update, 1, false);
					}
				}
				// This must stay after the sound check above. Saving the mode first would make the
				// comparison always equal and silence every status sound.
				Prefs.with(HomeActivity.this).save("current_state", mode.getOrdinal());
				updateLocationService(mode);
				updatePokestopVisibility(mode);
				updateTutorialOverlay(mode);

				// The badges adapter is dropped on every mode change.
				badgesAdapter = null;

				refreshIfEnabled();

				// A tracking-log failure is caught on its own, so it cannot undo the steps above.
				try {
					getTrackingLogHelper().updateMode(mode, Data.userData.accessToken);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

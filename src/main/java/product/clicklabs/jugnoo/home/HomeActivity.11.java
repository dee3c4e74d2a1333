package product.clicklabs.jugnoo.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.CallbackManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.hippo.HippoNotificationConfig;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.analytics.GAUtils;
import com.mimevo.utils.RatingBarMenuFeedback;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.CircleTransform;
import com.squareup.picasso.Picasso;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;
import java.util.HashMap;
import java.util.Locale;

import dropyn.mobile.app.R;
import kotlinx.coroutines.CoroutineScope;
import product.clicklabs.jugnoo.AccountActivity;
import product.clicklabs.jugnoo.AddPlaceActivity;
import product.clicklabs.jugnoo.Constants;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.LocationFetcher;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.RideCancellationActivity;
import product.clicklabs.jugnoo.adapters.BadgesAdapter;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.FeedbackReasonsAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;
import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.ProductType;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
import product.clicklabs.jugnoo.fragments.ProfileVerificationFragment;
import product.clicklabs.jugnoo.home.adapters.MenuAdapter;
import product.clicklabs.jugnoo.home.adapters.SpecialPickupItemsAdapter;
import product.clicklabs.jugnoo.home.dialogs.CancellationChargesDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverCallDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverNotFoundDialog;
import product.clicklabs.jugnoo.home.dialogs.EditDropDialog;
import product.clicklabs.jugnoo.home.dialogs.NotesDialog;
import product.clicklabs.jugnoo.home.dialogs.RideConfirmationDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.dialogs.TutorialInfoDialog;
import product.clicklabs.jugnoo.home.dialogs.VehicleFareEstimateDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.home.models.RideEndFragmentMode;
import product.clicklabs.jugnoo.home.models.RideTypeValue;
import product.clicklabs.jugnoo.newui.dialog.RewardsDialog;
import product.clicklabs.jugnoo.placesearchmultipledestination.activity.PlacesActivity;
import product.clicklabs.jugnoo.placesearchmultipledestination.activity.PlacesSearchActivity;
import product.clicklabs.jugnoo.rentals.RentalStationAdapter;
import product.clicklabs.jugnoo.rentals.damagereport.DamageReportActivity;
import product.clicklabs.jugnoo.room.DBObject;
import product.clicklabs.jugnoo.room.apis.DBCoroutine;
import product.clicklabs.jugnoo.support.SupportActivity;
import product.clicklabs.jugnoo.support.SupportMailActivity;
import product.clicklabs.jugnoo.tutorials.NewUserFlow;
import product.clicklabs.jugnoo.tutorials.newtutorials.activities.TutorialActivites;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DateOperations;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.KeyboardLayoutListener;
import product.clicklabs.jugnoo.utils.LinearLayoutManagerForResizableRecyclerView;
import product.clicklabs.jugnoo.utils.LocaleHelper;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.NonScrollGridView;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.TouchableMapFragment;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.widgets.MySpinner;
import product.clicklabs.jugnoo.widgets.PrefixedEditText;

/**
 * Home screen of the ride flow: it binds every view of activity_home in onCreate and receives
 * callbacks from the dialogs, adapters and fragments it implements. The static fields are shared
 * with other classes, so whatever writes them here is what those classes read.
 */
public class HomeActivity extends RazorpayBaseActivity implements AppInterruptHandler, SearchListAdapter.SearchListActionsHandler,
		Constants, OnMapReadyCallback, View.OnClickListener, GACategory, GAAction, BidsPlacedAdapter.Callback,
		ScheduleRideFragment.InteractionListener, RideTypesAdapter.OnSelectedCallback, SaveLocationDialog.SaveLocationListener,
		RentalStationAdapter.RentalStationAdapterOnClickHandler, RewardsDialog.ScratchCardRevealedListener, CoroutineScope,
		RideConfirmationDialog.RideRequestConfirmListener, DriverNotFoundDialog.RideRequestConfirmListener,
		DriverCallDialog.CallDriverListener, EditDropDialog.Callback, BadgesAdapter.BadgesClickListener, SafetyInfoDialog.Callback{

	public static SlidingBottomPanelV4 slidingBottomPanel;
	public static Location lastKnownLocation;
	public static PassengerScreenMode passengerScreenMode;
	/**
	 * Assigned to this activity in onCreate, so it points at the most recently created
	 * HomeActivity.
	 */
	public static AppInterruptHandler interruptHandler;
	private TextView fareLabel;
	LinearLayout containerLayout;
	private CardView cardContainer;
	private View initialFabView;
	private TextView driverNameEndRideText;
	RelativeLayout contentLayout;
	boolean stateFlag;
	LinearLayout bottomButtonsLayout;
	private View assigningFabView;
	private PrefixedEditText phoneEditText;
	Button confirmButton;
	ImageView markerImage;
	TextView fareTotalText;
	private SpecialPickupItemsAdapter specialPickupAdapter;
	private Button bookButtonUnused;
	ImageView dropMarkerIcon;
	TextView etaText;
	private RelativeLayout chatDriverLayout2;
	private double tipAmount;
	RelativeLayout pickupLayout;
	LinearLayout paymentLayout;
	TextView etaText2;
	private TextView cancelText;
	private TextWatcher tipTextWatcher;
	RelativeLayout bookingLayout;
	RelativeLayout bottomLayout;
	LinearLayout bottomInfoLayout;
	private TextView specialPickupDesc;
	private ConstraintLayout bottomSheetLayout;
	EditText destinationEdit;
	RelativeLayout etaLayout;
	LinearLayout rideInfoLayout;
	private Button bookButton;
	private ImageView menuIcon;
	TextView pickupAddressText;
	TextView distanceText;
	LinearLayout driverInfoLayout;
	private Button specialPickupBtn;
	private TextView rideTypeInfoText;
	public TextView couponAppliedText;
	TextView destinationText;
	TextView inRideFareFactor;
	DiscreteScrollView badgesScrollView;
	private TextView packageStartingText;
	TextView dropAddressText;
	RelativeLayout finalDropLayout;
	LinearLayout badgesNormalLayout;
	private MySpinner paymentSpinner;
	private Button confirmRideTypeButton;
	TextView destText;
	TextView capacityText;
	RelativeLayout fareLayout;
	private boolean isMapReady;
	private TextView fareLabelPrimary;
	ImageView pickupIcon;
	ImageView backIcon;
	RatingBarMenuFeedback ratingBar;
	private TextView fareLabelSecondary;
	ProgressWheel progressWheel;
	ProgressWheel dropProgressWheel;
	TextView estimateLabel;
	private TextView chatDriverButton;
	private TextView fareLabelTertiary;
	Button confirmButton2;
	Button cancelButton2;
	TextView addressText;
	private RelativeLayout chatDriverLayout;
	private TextView fareValuePrimary;
	Button actionButton2;
	LinearLayout bottomActionLayout;
	NonScrollGridView gridView;
	private TextView chatCountText;
	private TextView fareValueSecondary;
	Button confirmButton3;
	ImageView pickupIcon2;
	FeedbackReasonsAdapter feedbackReasonsAdapter;
	private TextView advanceBookingsText;
	Button callButton;
	TextView statusText;
	BadgesAdapter badgesAdapter;
	LinearLayout requestLayout;
	TextView distanceText2;
	EditText searchEditText;
	private TextView remarksText;
	RelativeLayout searchLayout;
	TextView statusText2;
	Button btnRequest;
	TextView etaText4;
	TextView driverRatingText;
	Button btnCancel;
	Dialog dialog;
	public RelativeLayout containerLayout2;
	TextView fareText2;
	TextView amountText3;
	TextView capacityText2;
	public RelativeLayout rentalLayout;
	TextView fareText3;
	RelativeLayout driverRatingText2;
	TextView changeLocalityText;
	private FrameLayout coordinatorLayout;
	private Button endRideButton;
	TextView addressView;
	RelativeLayout bottomLayout2;
	private TextView assigningTimerText;
	private Button lockRideButton;
	Button extraButton;
	RelativeLayout promoLayout;
	private TextView bidTimerText;
	public PromoCoupon appliedPromo;
	private Button unlockRideButton;
	RecyclerView rideTypesRecycler;
	RelativeLayout notesLayout;
	private TextView driverText;
	Button damageButton;
	RideTypesAdapter rideTypesAdapter;
	Button cancelButton3;
	private TextView distanceText3;
	private RecyclerView assigningRecycler;
	private RelativeLayout bidLayout;
	TextView titleText;
	Button addMoneyToWallet;
	private TextView amountText2;
	public ASSL assl;
	private BidsPlacedAdapter bidsAdapter;
	private LinearLayout addressContainer;
	RelativeLayout attributionLayout;
	Button bidButton;
	private TextView bidText;
	private RelativeLayout bidLayout2;
	private TextView bidAmountText;
	ImageView backIcon2;
	Button cancelButton4;
	private TextView contactText;
	private LinearLayout ratingFeedbackTypeLayout;
	private View cardDivider;
	ImageView backButton2;
	Button actionButton3;
	private TextView cancelText2;
	private TextView durationText;
	private Button cancelButton5;
	TextView attributionText;
	ImageView arrowImage;
	private TextView etaLabel;
	private TextView editTipText;
	RelativeLayout etaLayout2;
	RelativeLayout bottomInfoLayout2;
	private TextView couponAppliedText2;
	private TextView fromText;
	RelativeLayout couponLayout;
	RelativeLayout greatLayout;
	private TextView cancelText3;
	RelativeLayout confirmLayout3;
	RelativeLayout searchLayout2;
	LinearLayout emptyLayout;
	private RelativeLayout bottomLayout3;
	RelativeLayout destSearchBarNewLayout;
	RelativeLayout assigningNormalLayout;
	TextView pickupText;
	private RelativeLayout bottomLayout4;
	RelativeLayout imageLayout;
	RelativeLayout assigningBiddingLayout;
	TextView etaText5;
	private RelativeLayout jobLayout;
	CallbackManager facebookCallbackManager;
	TextView destinationLabel;
	RelativeLayout bidTimerLayout;
	TextView addressText2;
	private View infoPanelView;
	public boolean isCorporateRide;
	TextView pickupSearchTextNew;
	TextView distanceText4;
	ImageView locationIcon;
	private View loadingView;
	public boolean isLocationEnabled;
	ImageView clearButton;
	TextView addressText3;
	ImageView carImage;
	private AnimationDrawable loadingAnimation;
	public View inRideOverlay;
	ImageView dropAddNewImage;
	private ProgressWheel progressWheel2;
	ImageView chatIcon;
	private ImageView driverPhotoView;
	LinearLayout confirmOption2Layout;
	TextView assignCancelButton;
	ImageView backIcon3;
	private ImageView markerImageView;
	private RecyclerView vehicleRecycler;
	LinearLayout bidValueLayout;
	private PromoCoupon defaultCoupon;
	public SearchResult searchResult;
	TextView bidValueText;
	PopupMenu popupMenu;
	private ImageView endRideTypeImage;
	EditText fareEditText;
	public DrawerLayout drawerLayout;
	Button bidRaiseButton;
	TextView quoteText;

	/**
	 * The order matters: the database handle and the locale are set before setContentView so
	 * inflated text uses the chosen language. Views are then bound and listeners attached, and
	 * deferred work is posted last. Many listeners refer to fields bound further down; that works
	 * because they only run after onCreate returns.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setStatusBarTheme(R.color.theme_color, false);
		// The database handle is handed to DBCoroutine before any view code, so search-location
		// lookups made from listeners find a database set.
		searchLocationDb = DBObject.Companion.getDatabase();
		// room start
		DBCoroutine.Companion.setDatabase(searchLocationDb);

		// The stored language becomes the process default and is pushed into the base context's
		// resources. getString calls made later in this method then resolve in that language.
		String languageCode = LocaleHelper.getLanguage(this);
		Locale locale = new Locale(languageCode);
		Locale.setDefault(locale);
		final Configuration config = new Configuration();
		config.locale = locale;

		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		GAUtils.trackScreenView("Rides Home ");
		Data.currentActivity = HomeActivity.class.getName();
		// Id -1 marks the "don't apply a coupon" choice. Elsewhere in this screen an id of 0 or
		// less counts as no coupon selected.
		defaultCoupon = new CouponInfo(-1, getString(R.string.dont_apply_coupon_on_this_ride));
		MyApplication.getInstance().setCurrentActivity(this);
		// Inflation is guarded. On failure the user sees an alert whose button finishes the
		// activity, and the early return leaves every view field unbound.
		try {
			setContentView(R.layout.activity_home);
		} catch (Exception e) {
			e.printStackTrace();
			DialogPopup.alertPopupWithListener(HomeActivity.this, "", getResources().getString(R.string.insert_sd_card), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			return;
		}
		// The working coordinates start from the ones captured at login, until a live location
		// replaces them.
		Data.latitude = Data.loginLatitude;
		Data.longitude = Data.loginLongitude;
		// Free roam is false whenever autoData is missing. It later picks between the old and new
		// search bars and stops the pickup/drop swap.
		isFreeRoamAllowed = Data.autoData != null && Data.autoData.isFreeRoamAllowed();

		facebookCallbackManager = CallbackManager.Factory.create();
		interruptHandler = this;
		menuLayout = (RelativeLayout)findViewById(R.id.topBarDropyn);

		menuIcon2 = (ImageView) findViewById(R.id.imageViewMenuDropyn);

		// Stored ints default to 0 when the key was never saved.
		estimateWidth = Prefs.with(this).getInt("showAllDrivers", 0);
		countdownSeconds = Prefs.with(this).getInt("showDriverInfo", 0);
		// The schedule flag is copied into the selected service type as 1 or 0, but only when
		// autoData and a selected service type exist.
		isCorporateRide = Prefs.with(this).getBoolean("schedule_ride_enabled", false);
		if(Data.autoData != null && Data.autoData.getServiceTypeSelected() != null) {
			Data.autoData.getServiceTypeSelected().setScheduleAvailable(isCorporateRide ? 1 : 0);
		}
		isLocationEnabled = Prefs.with(this).getBoolean("show_tut_schedule_ride", true);
		// Every flag starts false on each creation, so state from an earlier instance does not
		// carry into this one.
		hasPendingRide = false;
		isRideActive2 = false;
		isAnimatingCamera = false;
		initialCameraSet = false;
		isRideEnded = false;
		isBookingLocked = false;
		fetchCoupon = false;
		isMapMoving = false;
		couponAppliedText = (TextView) findViewById(R.id.tv_promo_applied);
		coordinatorLayout = (FrameLayout) findViewById(R.id.coordinatorLayout);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

		// The 1134 and 720 passed here are fixed numbers. ASSL.getScale() is read below to size
		// the payment spinner.
		assl = new ASSL(this, coordinatorLayout, 1134, 720, false);

		// These helpers take drawerLayout, so they must be built after it is found.
		menuBar = new MenuBar(this, drawerLayout);
		slidingBottomPanel = new SlidingBottomPanelV4(this, drawerLayout);

		topBar = new TopBar(this, drawerLayout);
		bottomLayout5 = (RelativeLayout) findViewById(R.id.mapLayout);
		((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMapAsync(this);

		mapFragment = ((TouchableMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
		autoCenter = false;
		// The starting camera zoom equals the screen density, for example 3.0 on a density-3
		// screen.
		cameraZoom = getResources().getDisplayMetrics().density;
		mapLayout = (RelativeLayout) findViewById(R.id.passengerMainLayout);
		rootView = findViewById(R.id.background_outline_dropyn);
		contentLayout = (RelativeLayout) findViewById(R.id.initialLayout);
		bottomLayout3 = (RelativeLayout) findViewById(R.id.changeLocalityLayout);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearlayoutChangeLocalityInner);

		changeLocalityText = (TextView) findViewById(R.id.textViewChangeLocality);
		changeLocalityText.setTypeface(Fonts.light(this));
		confirmButton3 = (Button) findViewById(R.id.buttonChangeLocalityMyLocation);

		confirmButton2 = (Button) findViewById(R.id.initialMyLocationBtn);
		callButton = (Button) findViewById(R.id.confirmMyLocationBtn);
		actionButton2 = (Button) findViewById(R.id.changeLocalityBtn);
		actionButton2.setTypeface(Fonts.medium(this));

		confirmButton2.setVisibility(View.VISIBLE);
		bottomLayout3.setVisibility(View.GONE);
		markerImage = (ImageView) findViewById(R.id.imageViewRideNow);
		dropMarkerIcon = (ImageView) findViewById(R.id.imageViewInAppCampaign);
		dropMarkerIcon.setVisibility(View.GONE);

		requestLayout = (LinearLayout) findViewById(R.id.linearLayoutRequestMain);
		requestLayout.setVisibility(View.VISIBLE);
		searchLayout = (RelativeLayout) findViewById(R.id.relativeLayoutInAppCampaignRequest);
		searchLayout.setVisibility(View.GONE);
		etaText4 = (TextView) findViewById(R.id.textViewInAppCampaignRequest);
		etaText4.setTypeface(Fonts.light(this));
		extraButton = (Button) findViewById(R.id.buttonCancelInAppCampaignRequest);
		extraButton.setTypeface(Fonts.medium(this));

		rideTypesRecycler = (RecyclerView) findViewById(R.id.rvRideTypes);
		rideTypesRecycler.setLayoutManager(new LinearLayoutManagerForResizableRecyclerView(HomeActivity.this, LinearLayout.HORIZONTAL, false));

		scheduleLayout = (RelativeLayout) findViewById(R.id.relativeLayoutSearchContainer);
		pickupLayout = (RelativeLayout) findViewById(R.id.relativeLayoutInitialSearchBar);
		bookingLayout = (RelativeLayout) findViewById(R.id.relativeLayoutDestSearchBar);
		destinationEdit = (EditText) findViewById(R.id.et_closer_destination);
		destText = (TextView) findViewById(R.id.tvUserName);
		pickupAddressText = (TextView) findViewById(R.id.textViewInitialSearch);
		dropAddressText = (TextView) findViewById(R.id.tvPickupRentalOutstation);
		pickupAddressText.setTypeface(Fonts.medium(this));
		destinationText = (TextView) findViewById(R.id.textViewDestSearch);
		dropAddressText = (TextView) findViewById(R.id.tvPickupRentalOutstation);
		destinationText.setTypeface(Fonts.medium(this));
		dropAddressText.setTypeface(Fonts.medium(this));

		driverImageView = (ImageView) findViewById(R.id.ivLikePickup);
		favoriteButton = (ImageView) findViewById(R.id.ivLikeDrop);
		// Visibility of the pickup favourite icon is decided by getPickupDropLikeVisibility; the
		// drop one starts hidden.
		driverImageView.setVisibility(getPickupDropLikeVisibility());
		favoriteButton.setVisibility(View.GONE);

		progressWheel = (ProgressWheel) findViewById(R.id.progressBarInitialSearch);
		progressWheel.setVisibility(View.GONE);

		pickupIcon = (ImageView) findViewById(R.id.imageViewDropCross);
		pickupIcon.setVisibility(View.GONE);

		greatLayout = (RelativeLayout) findViewById(R.id.relativeLayoutGreat);
		carImage = (ImageView) findViewById(R.id.imageViewThumbsUpGif);
		backButton2 = (ImageView) findViewById(R.id.imageViewConfirmDropLocationEdit);

		jobLayout = (RelativeLayout) findViewById(R.id.relativeLayoutRideEndWithImage);
		cancelText3 = (TextView) findViewById(R.id.textViewRideEndWithImage);
		cancelText3.setTypeface(Fonts.regular(this));

		cancelButton6 = (Button) findViewById(R.id.buttonEndRideSkip);
		cancelButton6.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		requestButton = (Button) findViewById(R.id.buttonEndRideInviteFriends);
		requestButton.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		favoriteIconView = (ImageView) findViewById(R.id.imageViewRideEndWithImage);
		attributionLayout = (RelativeLayout) findViewById(R.id.relativeLayoutGoogleAttr);
		backIcon2 = (ImageView) findViewById(R.id.imageViewGoogleAttrCross);
		attributionText = (TextView) findViewById(R.id.textViewGoogleAttrText);
		attributionText.setTypeface(Fonts.regular(this));
		attributionLayout.setVisibility(View.GONE);
		bidInfoLayout = (RelativeLayout) findViewById(R.id.relativeLayoutPoolSharing);
		fareLabel = (TextView) findViewById(R.id.textViewFellowRider);
		fareLabel.setTypeface(Fonts.regular(this));

		dropLayout = (RelativeLayout) findViewById(R.id.relativeLayoutConfirmBottom);
		bottomPanelLayout2 = (RelativeLayout) findViewById(R.id.relativeLayoutConfirmRequest);
		bottomPanelLayout2.setVisibility(View.GONE);
		emptyLayout = (LinearLayout) findViewById(R.id.relativeLayoutTotalFare);
		etaText5 = (TextView) findViewById(R.id.textViewRupee);
		etaText5.setTypeface(Fonts.regular(this));
		addressText2 = (TextView) findViewById(R.id.tvFreeRidesForLife);
		addressText2.setTypeface(Fonts.regular(this));
		confirmButton4 = (Button) findViewById(R.id.bt_booknow);
		confirmButton4.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		driverInfoLayout = (LinearLayout) findViewById(R.id.linearLayoutPaymentModeConfirm);
		imageCar = (ImageView) findViewById(R.id.imageViewPaymentModeConfirm);
		bidText = (TextView) findViewById(R.id.textViewPaymentModeValueConfirm);
		bidText.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		contactText = (TextView) findViewById(R.id.textViewOffersConfirm);
		contactText.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		cancelText2 = (TextView) findViewById(R.id.textVieGetFareEstimateConfirm);
		cancelText2.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		chatIcon = (ImageView) findViewById(R.id.imageViewOfferConfirm);
		backIcon3 = (ImageView) findViewById(R.id.imageViewNotes);

		chatIcon.setVisibility(View.GONE);
		backIcon3.setVisibility(View.GONE);

		bottomLayout2 = (RelativeLayout) findViewById(R.id.linearLayoutOfferConfirm);
		notesLayout = (RelativeLayout) findViewById(R.id.rlNotes);
		bottomLayout4 = (RelativeLayout) findViewById(R.id.relativeLayoutPoolInfoBar);
		infoPanelView = findViewById(R.id.viewPoolInfoBarAnim);
		infoPanelView.setVisibility(View.VISIBLE);
		etaLabel = (TextView) findViewById(R.id.textViewPoolInfo1);
		couponAppliedText2 = (TextView) findViewById(R.id.tv_coupon_applied);
		etaLabel.setTypeface(Fonts.regular(this));
		couponAppliedText2.setTypeface(Fonts.regular(this), Typeface.BOLD);

		// The offers row and its divider are shown or hidden together, depending only on the
		// OFFERS menu tag.
		if (Data.isMenuTagEnabled(MenuInfoTags.OFFERS)) {
			bottomLayout2.setVisibility(View.VISIBLE);
			findViewById(R.id.ivOfferConfirmDiv).setVisibility(View.VISIBLE);
		} else {
			bottomLayout2.setVisibility(View.GONE);
			findViewById(R.id.ivOfferConfirmDiv).setVisibility(View.GONE);
		}
		etaLayout2 = (RelativeLayout) findViewById(R.id.relativeLayoutLocationError);
		couponLayout = (RelativeLayout) findViewById(R.id.relativeLayoutLocationErrorSearchBar);
		((TextView) findViewById(R.id.textViewLocationErrorSearch)).setTypeface(Fonts.regular(this));
		etaLayout2.setVisibility(View.GONE);

		((TextView)findViewById(R.id.textViewThanks)).setTypeface(Fonts.semiBold(this), Typeface.BOLD);

		searchLayout2 =  (RelativeLayout) findViewById(R.id.assigningLayout);
		assigningNormalLayout = (RelativeLayout) findViewById(R.id.rlAssigningNormal);
		assigningBiddingLayout = (RelativeLayout) findViewById(R.id.rlAssigningBidding);
		bidTimerLayout = (RelativeLayout) findViewById(R.id.rlBidTimer);
		distanceText4 = (TextView) findViewById(R.id.textViewFindingDriver);
		distanceText4.setTypeface(Fonts.regular(this), Typeface.BOLD);

		progressWheel2 = (ProgressWheel) findViewById(R.id.pwBidTimer);
		addressText3 = (TextView) findViewById(R.id.tvBidTimer);
		addressText3.setTypeface(Fonts.regular(this));
		assignCancelButton = (TextView) findViewById(R.id.tvInitialCancelRide);
		assignCancelButton.setTypeface(Fonts.medium(this));
		bidRaiseButton = (Button) findViewById(R.id.bRaiseOfferFare);
		bidRaiseButton.setTypeface(Fonts.regular(this));
		bidRaiseButton.setVisibility(View.GONE);
		fareDetailsLayout = (LinearLayout) findViewById(R.id.llRaiseBidButton);
		bannerText = (TextView) findViewById(R.id.tvRaiseFareMinus);
		bannerText.setTypeface(Fonts.regular(this));
		fareBreakdownText = (TextView) findViewById(R.id.tvRaiseFarePlus);
		fareBreakdownText.setTypeface(Fonts.regular(this));
		bidValueText = (TextView)findViewById(R.id.tvRaiseBidValue);
		bidValueText.setTypeface(Fonts.regular(this));

		loadingView = findViewById(R.id.findDriverJugnooAnimation);
		// The loading animation is taken only when the view is an ImageView. Otherwise
		// loadingAnimation stays null.
		if(loadingView instanceof ImageView){
			loadingAnimation = (AnimationDrawable) loadingView.getBackground();
		}
		assigningRecycler = (RecyclerView) findViewById(R.id.rvBidsIncoming);
		assigningRecycler.setHasFixedSize(false);
		assigningRecycler.setLayoutManager(new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.VERTICAL, false));
		// The bids adapter receives the recycler and this activity as its callback. The list stays
		// hidden until bidding begins.
		bidsAdapter = new BidsPlacedAdapter(this, assigningRecycler, this);
		assigningRecycler.setAdapter(bidsAdapter);
		assigningRecycler.setVisibility(View.GONE);

		bottomPanelContainer = (LinearLayout) findViewById(R.id.llFindingADriver);
		bottomPanelLayout = (RelativeLayout) findViewById(R.id.relativeLayoutAssigningDropLocationParent);
		fareEstimateText = (TextView) findViewById(R.id.tvPickupAssigning);
		fareEstimateText.setTypeface(Fonts.regular(this));
		fareEstimateText.setText("");
		assigningText = (TextView) findViewById(R.id.tvDropAssigning);
		assigningText.setTypeface(Fonts.regular(this));
		assigningText.setText("");

		bottomLayout = (RelativeLayout) findViewById(R.id.requestFinalLayout);
		titleText = (TextView) findViewById(R.id.tvStopsBesidesDropNewUiInRide);
		etaLayout = (RelativeLayout) findViewById(R.id.relativeLayoutInRideInfo);
		distanceText = (TextView) findViewById(R.id.textViewInRidePromoName);
		inRideOverlay = findViewById(R.id.linearLayoutIRPaymentOption);
		distanceText.setTypeface(Fonts.medium(this));
		paymentLayout = (LinearLayout) findViewById(R.id.linearLayoutSurgeContainer);
		inRideFareFactor = (TextView) findViewById(R.id.textViewInRideFareFactor);
		inRideFareFactor.setTypeface(Fonts.regular(this));
		finalDropLayout = (RelativeLayout) findViewById(R.id.relativeLayoutFinalDropLocationClick);
		capacityText = (TextView) findViewById(R.id.textViewFinalDropLocationClick);
		capacityText.setTypeface(Fonts.regular(this));
		capacityText.setText("");
		backIcon = (ImageView) findViewById(R.id.imageViewFinalDropLocationEdit);
		backIcon.setVisibility(View.GONE);
		dropProgressWheel = (ProgressWheel) findViewById(R.id.progressBarFinalDropLocation);
		dropProgressWheel.setVisibility(View.GONE);

		cancelButton2 = (Button) findViewById(R.id.customerInRideMyLocationBtn);
		bottomActionLayout = (LinearLayout) findViewById(R.id.linearLayoutInRideDriverInfo);
		pickupIcon2 = (ImageView) findViewById(R.id.imageViewInRideDriver);
		statusText = (TextView) findViewById(R.id.textViewInRideDriverName);
		statusText.setTypeface(Fonts.medium(this));
		distanceText2 = (TextView) findViewById(R.id.textViewInRideDriverCarNumber);
		distanceText2.setTypeface(Fonts.medium(this), Typeface.BOLD);
		statusText2 = (TextView) findViewById(R.id.textViewInRideState);
		statusText2.setTypeface(Fonts.regular(this));
		driverRatingText = (TextView) findViewById(R.id.textViewDriverRating);
		amountText3 = (TextView) findViewById(R.id.tvTermsAndConditions);
		driverRatingText.setTypeface(Fonts.regular(this));
		amountText3.setTypeface(Fonts.regular(this), Typeface.BOLD);
		driverRatingText2 = (RelativeLayout) findViewById(R.id.relativeLayoutDriverRating);
		amountText2 = (TextView) findViewById(R.id.textViewCancellation);
		amountText2.setTypeface(Fonts.medium(this));
		fareText2 = (TextView) findViewById(R.id.textViewTotalFare);
		fareText2.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		fareText3 = (TextView) findViewById(R.id.textViewTotalFareValue);
		fareText3.setTypeface(Fonts.semiBold(this), Typeface.BOLD);

		addressView = (TextView) findViewById(R.id.textViewIncludes);
		addressView.setTypeface(Fonts.regular(this));
		cancelButton3 = (Button) findViewById(R.id.buttonCancelRide);
		cancelButton3.setTypeface(Fonts.medium(this));
		arrowImage = (ImageView) findViewById(R.id.ivMoreOptions);

		promoLayout = (RelativeLayout) findViewById(R.id.layout_added_tip);
		durationText = (TextView) findViewById(R.id.tvTipAmount);
		durationText.setTypeface(Fonts.medium(this));
		editTipText = (TextView) findViewById(R.id.tvEditTip);
		editTipText.setTypeface(Fonts.medium(this));
		fromText = (TextView) findViewById(R.id.tvRemoveTip);
		fromText.setTypeface(Fonts.medium(this));
		// One listener serves both tip links and dispatches on the clicked view's id.
		View.OnClickListener editTipClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.tvEditTip) {
					updateDriverTip();
				} else if (id == R.id.tvRemoveTip) {
					getDriverTipInteractor().removeTip();
				}
			}
		};
		editTipText.setOnClickListener(editTipClickListener);
		fromText.setOnClickListener(editTipClickListener);
		addMoneyToWallet = (Button) findViewById(R.id.buttonAddMoneyToWallet);
		addMoneyToWallet.setTypeface(Fonts.medium(this));
		bidButton = (Button) findViewById(R.id.buttonCallDriver);
		bidButton.setTypeface(Fonts.medium(this));
		cancelButton4 = (Button) findViewById(R.id.buttonTipDriver);
		actionButton3 = (Button) findViewById(R.id.buttonAddTipEndRide);
		cancelButton4.setTypeface(Fonts.medium(this));
		actionButton3.setTypeface(Fonts.medium(this));

		bottomInfoLayout2 = (RelativeLayout) findViewById(R.id.relativeLayoutFinalDropLocationParent);
		containerLayout2 = (RelativeLayout) findViewById(R.id.relativeLayoutContainer);
		rentalLayout = (RelativeLayout) findViewById(R.id.scheduleRideContainer);

		pickupText = (TextView) findViewById(R.id.textViewIRPaymentOptionValue);
		pickupText.setTypeface(Fonts.regular(this));
		locationIcon = (ImageView) findViewById(R.id.imageViewIRPaymentOption);
		rideInfoLayout = (LinearLayout) findViewById(R.id.linearLayoutSendInvites);
		assigningTimerText = (TextView) findViewById(R.id.textViewSendInvites);
		assigningTimerText.setTypeface(Fonts.medium(this), Typeface.BOLD);
		bidTimerText = (TextView) findViewById(R.id.textViewSendInvites2);
		bidTimerText.setTypeface(Fonts.medium(this));
		etaLayout3 = (RelativeLayout) findViewById(R.id.relativeLayoutSearch);
		couponLayout2 = (RelativeLayout) findViewById(R.id.centreLocationRl);
		RelativeLayout pinEtaRotateLayout = (RelativeLayout) findViewById(R.id.relativeLayoutPinEtaRotate);
		ImageView centrePinView = (ImageView) findViewById(R.id.centreLocationPin);
		backImage = (ImageView) findViewById(R.id.imageViewCenterPinMargin);
		addressText4 = (TextView) findViewById(R.id.textViewCentrePinETA);
		addressText4.setTypeface(Fonts.regular(this));
		((TextView) findViewById(R.id.textViewCentrePinETAMin)).setTypeface(Fonts.regular(this));
		bannerLayout = (RelativeLayout) findViewById(R.id.endRideReviewRl);
		scrollviews = (ScrollView) findViewById(R.id.scrollViewRideSummary);
		containerLayout = (LinearLayout) findViewById(R.id.linearLayoutRideSummaryContainer);
		bottomButtonsLayout = (LinearLayout) findViewById(R.id.linearLayoutRideSummary);
		fareTotalText = (TextView) findViewById(R.id.textViewRSTotalFareValue);
		fareTotalText.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		((TextView) findViewById(R.id.textViewRSTotalFare)).setTypeface(Fonts.regular(this));
		etaText = (TextView) findViewById(R.id.textViewRSCashPaidValue);
		etaText2 = (TextView) findViewById(R.id.tvAddCompliment);
		etaText.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		((TextView) findViewById(R.id.textViewRSCashPaid)).setTypeface(Fonts.regular(this));
		bottomInfoLayout = (LinearLayout) findViewById(R.id.linearLayoutRSViewInvoice);
		((TextView) findViewById(R.id.textViewRSInvoice)).setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		((TextView) findViewById(R.id.textViewRSRateYourRide)).setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		endRideTypeImage = (ImageView) findViewById(R.id.ivEndRideType);
		driverPhotoView = (ImageView) findViewById(R.id.imageViewThumbsDown);
		markerImageView = (ImageView) findViewById(R.id.imageViewThumbsUp);
		driverText = (TextView) findViewById(R.id.textViewThumbsDown);
		driverText.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		distanceText3 = (TextView) findViewById(R.id.textViewThumbsUp);
		distanceText3.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		paymentLayout3 = (LinearLayout) findViewById(R.id.llPayOnline);
		cardContainer = (CardView) findViewById(R.id.cvPayOnline);
		upiLabel = (TextView) findViewById(R.id.tvPayOnline);
		upiLabel.setTypeface(upiLabel.getTypeface(), Typeface.BOLD);
		feedbackText  = (TextView) findViewById(R.id.tvPayOnlineIn);
		feedbackMainLayout = (LinearLayout) findViewById(R.id.llFeedbackMain);
		cardTipsLayout = (LinearLayout) findViewById(R.id.llAddTip);
		((TextView) findViewById(R.id.tvTipDriver)).setTypeface(((TextView) findViewById(R.id.tvTipDriver)).getTypeface(), Typeface.BOLD);

		tipButtonOne = (TextView) findViewById(R.id.tvTipFirst);
		tipButtonTwo = (TextView) findViewById(R.id.tvTipSecond);
		countText = (TextView) findViewById(R.id.tvTipThird);
		driverNameEndRideText = (TextView) findViewById(R.id.driverName);
		cashOptionView = (TextView) findViewById(R.id.tvSkipTip);
		phoneEditText = (PrefixedEditText) findViewById(R.id.etTipOtherValue);
		confirmButton = (Button) findViewById(R.id.bPayTip);
		phoneEditText.clearFocus();

		upiPaymentLayout = (LinearLayout) findViewById(R.id.llPayViaUpi);

		quoteText = (TextView) findViewById(R.id.textViewVehicleName);
		quoteText.setTypeface(Fonts.medium(this));
		centerMarkerIcon = (ImageView) findViewById(R.id.imageViewVehicle);

		// Each preset tip button must carry its amount as a Double tag, because the cast and
		// unboxing depend on it. Passing true to updateTipSelection marks the choice as coming
		// from a preset rather than from typing.
		tipButtonOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipAmount = (Double) v.getTag();
				updateTipSelection(true);
			}
		});
		tipButtonTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipAmount = (Double) v.getTag();
				updateTipSelection(true);
			}
		});
		countText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipAmount = (Double) v.getTag();
				updateTipSelection(true);
			}
		});
		cashOptionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Data.autoData.getEndRideData().setDriverTip(1.0);
				updateRideEndUi(passengerScreenMode);
			}
		});
		// The tip is paid only when end-ride data exists and the amount is positive. Card payment
		// modes go through the card dialog; every other mode calls addTip directly with -1.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Data.autoData != null && Data.autoData.getEndRideData() != null) {
					// A zero or negative amount, including the untouched starting value 0, is
					// rejected with a toast.
					if (tipAmount <= 0) {
						Utils.showToast(HomeActivity.this, getString(R.string.please_select_some_amount));
						return;
					}
					if(Data.autoData.getEndRideData().getPaymentMode() == PaymentOption.STRIPE_CARDS.getOrdinal() ||
							Data.autoData.getEndRideData().getPaymentMode() == PaymentOption.EXPRESS_CARDS.getOrdinal()){
						getCardPaymentDialog().show(Data.autoData.getEndRideData().getPaymentMode(), getString(R.string.pay_for_tip_using));
					} else {
						getDriverTipInteractor().addTip(tipAmount, -1);
					}

				}
			}
		});
		// Typing updates tipAmount as it goes. Text that is empty or not a number throws inside
		// the try and is ignored, so the previous amount stays: clearing "50" to "" leaves
		// tipAmount at 50.
		tipTextWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					tipAmount = Double.parseDouble(s.toString());
					updateTipSelection(false);
				} catch (Exception e) {
				}
			}
		};
		phoneEditText.addTextChangedListener(tipTextWatcher);

		chatDriverLayout = (RelativeLayout) findViewById(R.id.rlChatDriver);
		chatDriverButton = (TextView)findViewById(R.id.bChatDriver);
		chatDriverButton.setOnClickListener(this);
		chatCountText = (TextView)findViewById(R.id.tvChatCount);
		chatCountText.setTypeface(Fonts.regular(this));

		ratingBar = (RatingBarMenuFeedback) findViewById(R.id.ratingBarRSFeedback);
		badgesScrollView = (DiscreteScrollView) findViewById(R.id.badges);
		badgesNormalLayout = (LinearLayout) findViewById(R.id.badgesNormal);
		fareLayout = (RelativeLayout) findViewById(R.id.plus_badge);

		ratingBar.setScore(0.0f, false);
		estimateLabel = (TextView) findViewById(R.id.textViewRSWhatImprove);
		estimateLabel.setTypeface(Fonts.light(this));
		addressText = (TextView) findViewById(R.id.textViewRSOtherError);
		addressText.setTypeface(Fonts.light(this));
		gridView = (NonScrollGridView) findViewById(R.id.gridViewRSFeedbackReasons);

		chatDriverLayout2 = (RelativeLayout) findViewById(R.id.rlSpecialPickup);
		specialPickupBtn = (Button) findViewById(R.id.specialPickupLocationBtn);

		paymentSpinner = (MySpinner) findViewById(R.id.simpleSpinner);
		cancelText = (TextView) findViewById(R.id.tvSpecialPicupTitle);
		cancelText.setTypeface(Fonts.regular(this));
		specialPickupDesc = (TextView) findViewById(R.id.tvSpecialPicupDesc);
		specialPickupDesc.setTypeface(Fonts.medium(this));
		RelativeLayout rlSelectedPickup = (RelativeLayout) findViewById(R.id.rlSelectedPickup);
		TextView tvSelectedPickup = (TextView)findViewById(R.id.tvSelectedPickup);
		ImageView ivSpecialPickupArrow = (ImageView)findViewById(R.id.ivSpecialPickupArrow);

		bookButton = (Button) findViewById(R.id.bSpecialPicupConfirmRequest);
		bookButton.setTypeface(Fonts.semiBold(this), Typeface.BOLD);

		// The adapter is built over specialPickupItems, so spinner positions line up with that
		// list.
		specialPickupAdapter = new SpecialPickupItemsAdapter(this, specialPickupItems);
		try {
			// The check passes only above JELLY_BEAN. The (int) cast truncates the scaled size: a
			// scale of 1.5 gives a drop-down 825 px wide and a 1 px offset.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
				paymentSpinner.setDropDownWidth((int) (ASSL.getScale() * 550.0f));
				paymentSpinner.setDropDownVerticalOffset((int) (ASSL.getScale() * 1.0f));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			paymentSpinner.setAdapter(specialPickupAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

		chatDriverLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// This listener also fires when the current item is picked again, so reselecting a point
		// still recentres the map. The position indexes getHoverInfo(), which must be in the same
		// order as the adapter's items. Its latitude and longitude are stored as strings and
		// parsed here.
		paymentSpinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				LatLng latLng = new LatLng(Double.parseDouble(Data.autoData.getNearbyPickupRegions().getHoverInfo().get(position).getLatitude()),
						Double.parseDouble(Data.autoData.getNearbyPickupRegions().getHoverInfo().get(position).getLongitude()));
				Data.autoData.getPickupSearchResult().setLatitude(latLng.latitude);
				Data.autoData.getPickupSearchResult().setLongitude(latLng.longitude);

				Log.e("pickuplogging","special pickup spin itemsel" + Data.autoData.getPickupLatLng());

				// The finder's refresh point moves to the chosen spot. Later estimate checks
				// compare against it.
				getApiFindADriver().setRefreshLatLng(latLng);

				isMapReady = true;
				// The camera zooms to 16 on the chosen point, using the map padding.
				googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f) , getMapZoomPadding(), null);

				updateCurrentLocationMarker();

				// The point's label plus ", " is prefixed to the pickup address, for example "Gate
				// 2, " + address. The same text goes to all three pickup labels.
				lastRideId = Data.autoData.getNearbyPickupRegions().getHoverInfo().get(position).getText() + ", ";
				String rideLabel = lastRideId + Data.autoData.getPickupAddress(Data.autoData.getPickupLatLng());

				pickupAddressText.setText(rideLabel);
				pickupSearchTextNew.setText(rideLabel);
				dropAddressText.setText(rideLabel);

				GAUtils.event("Rides ", "Home ", "Special Pickup Choosed ");
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		bookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Booking from the special pickup panel reuses the confirm-pin click, so the same
				// pickup checks and debounce apply.
				markerImage.performClick();
			}
		});

		// Built in a try. If autoData is null or has no reasons, the adapter stays null and the
		// grid gets no adapter.
		try {
			feedbackReasonsAdapter = new FeedbackReasonsAdapter(HomeActivity.this, Data.autoData.getFeedbackReasons(), new FeedbackReasonsAdapter.FeedbackReasonsListEventHandler() {
					@Override
					public void onReasonChecked(boolean checked, String reason) {
						// Unchecking a reason clears the "required" hint only while that hint is
						// what the field shows.
						if(!checked && addressText.getText().toString().equalsIgnoreCase(getString(R.string.star_required))){
							addressText.setText("");
						}
					}

					@Override
					public void setCommentBoxVisibility(int visibility) {
						// Hiding the comment box also clears its text and the keyboard, so a
						// hidden comment is never submitted.
						if (visibility == View.GONE) {
							searchEditText.setText("");
							Utils.hideKeyboard(HomeActivity.this);
						}
						findViewById(R.id.cvAdditionalComments).setVisibility(visibility);
					}
				}
			);
			gridView.setAdapter(feedbackReasonsAdapter);
		}catch(Exception e){
			e.printStackTrace();
		}


		searchEditText = (EditText) findViewById(R.id.editTextRSFeedback);
		searchEditText.setTypeface(Fonts.light(this));
		btnRequest = (Button) findViewById(R.id.buttonRSSubmitFeedback);
		btnRequest.setTypeface(Fonts.medium(this));
		btnCancel = (Button) findViewById(R.id.buttonRSSkipFeedback);
		btnCancel.setTypeface(Fonts.medium(this));
		capacityText2=(TextView)findViewById(R.id.textViewRSScroll);

		estimateLabel.setVisibility(View.GONE);
		gridView.setVisibility(View.GONE);
		addressText.setText("");

		bannerText2 = (TextView)findViewById(R.id.tvShowFareEstimate);
		bannerText2.setTypeface(Fonts.medium(this));
		bannerText2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The tap only expands a collapsed panel. With exactly one region, the view
					// pager moves to page 1.
					if(getSlidingBottomPanel().getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
						getSlidingBottomPanel().getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
						if(Data.autoData != null && Data.autoData.getRegions().size() == 1) {
							getSlidingBottomPanel().getViewPager().setCurrentItem(1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		try {
			if (Data.autoData != null) {
				assigningTimerText.setText(Data.autoData.getInRideSendInviteTextBold());
				bidTimerText.setText(Data.autoData.getInRideSendInviteTextNormal());

				// The fare estimate link and its divider show only when the flag equals "1",
				// compared ignoring case.
				if (Data.autoData.getFareEstimateEnabled().equalsIgnoreCase("1")) {
					cancelText2.setVisibility(View.VISIBLE);
					findViewById(R.id.vDivFareEstimateConfirm).setVisibility(View.VISIBLE);
				} else {
					cancelText2.setVisibility(View.GONE);
					findViewById(R.id.vDivFareEstimateConfirm).setVisibility(View.GONE);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}


		vehicleRecycler = (RecyclerView) findViewById(R.id.recyclerViewVehiclesConfirmRide);
		vehicleRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		vehicleRecycler.setItemAnimator(new DefaultItemAnimator());
		vehicleRecycler.setHasFixedSize(false);
		pokestopIcon = (ImageView) findViewById(R.id.imageViewPokemonOnOffInitial);
		pokestopIcon.setVisibility(View.GONE);

		pokestopIconAlt = (ImageView) findViewById(R.id.imageViewPokemonOnOffConfirm);
		pokestopIconAlt.setVisibility(View.GONE);

		pokestopIconPassive = (ImageView) findViewById(R.id.imageViewPokemonOnOffEngaged);
		pokestopIconPassive.setVisibility(View.GONE);


		initialFabView = findViewById(R.id.fabViewIntial);
		assigningFabView = findViewById(R.id.fabViewFinal);

		RelativeLayout bottomSheetParentContainer = (RelativeLayout) findViewById(R.id.relativeLayoutSlidingBottomParent);
		bottomOverlay = findViewById(R.id.viewSlidingExtra);

		bottomSheetLayout = (ConstraintLayout) findViewById(R.id.constraintLayoutRideTypeConfirm);

		menuIcon = (ImageView) findViewById(R.id.ivRideTypeImage);
		menuIcon.setVisibility(View.GONE);
		rideTypeInfoText = (TextView) findViewById(R.id.tvRideTypeInfo);
		rideTypeInfoText.setTypeface(Fonts.medium(this));
		packageStartingText = (TextView) findViewById(R.id.tvRideTypeRateInfo);
		packageStartingText.setTypeface(Fonts.regular(this), Typeface.BOLD);


		fareLabelPrimary = (TextView) findViewById(R.id.tvHourlyPackage);
		fareLabelPrimary.setTypeface(Fonts.regular(this));
		fareLabelSecondary = (TextView) findViewById(R.id.tvMultipleStops);
		fareLabelSecondary.setTypeface(Fonts.regular(this));
		fareLabelTertiary = (TextView) findViewById(R.id.tvSafe);
		fareLabelTertiary.setTypeface(Fonts.regular(this));

		advanceBookingsText = (TextView) findViewById(R.id.tvAdvanceBookings);
		advanceBookingsText.setTypeface(Fonts.regular(this));

		fareValueSecondary = (TextView) findViewById(R.id.tvRoundTrips);
		fareValueSecondary.setTypeface(Fonts.regular(this));
		fareValuePrimary = (TextView) findViewById(R.id.tvOneWayTrip);
		fareValuePrimary.setTypeface(Fonts.regular(this));
		confirmRideTypeButton = (Button) findViewById(R.id.buttonConfirmRideType);
		confirmRideTypeButton.setTypeface(Fonts.regular(this));
		// Confirming a ride type writes the selected service type into the top bar, then hides the
		// type picker and the back button.
		confirmRideTypeButton.setOnClickListener(view -> {
			topBar.setServiceType(Data.autoData.getServiceTypeSelected(), false);
			topBar.serviceTypeLayout.setVisibility(View.GONE);
			topBar.showBackButton(false);
		});
		// The status bar theme is applied again while the drawer slides and when it opens. Closing
		// the drawer hides the keyboard for the three pickup fields.
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

				HomeActivity.super.setStatusBarTheme(R.color.theme_color, false);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				HomeActivity.super.setStatusBarTheme(R.color.theme_color, false);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				Utils.hideSoftKeyboard(HomeActivity.this, pickupAddressText);
				Utils.hideSoftKeyboard(HomeActivity.this, pickupSearchTextNew);
				Utils.hideSoftKeyboard(HomeActivity.this, dropAddressText);

			}

			@Override
			public void onDrawerStateChanged(int newState) {

			}
		});

		bottomLayout4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The offers bar picks one of three actions. If the region's deep index is
					// OPEN_JEANIE and the fab exists, the fab menu opens. For any other deep index
					// except -1 and the coupons-dialog index, and only while no coupon is chosen
					// (id 0 or less), the deep link runs, and only for normal rides. Everything
					// else opens offers, or the coupons dialog for a normal ride when there are
					// several regions.
					if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getDeepIndex().intValue() == AppLinkIndex.OPEN_JEANIE.getOrdinal() &&
							fabView != null) {
						fabView.actionMenu.open(true);
					} else if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getDeepIndex().intValue() != -1 &&
							slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getDeepIndex().intValue() != AppLinkIndex.OPEN_COUPONS_DIALOG.getOrdinal() &&
							getSlidingBottomPanel().getRequestRideOptionsFragment().getSelectedCoupon().getId() <= 0) {
						if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType().intValue() == RideTypeValue.NORMAL.getOrdinal()) {
							Data.deepLinkIndex = slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getDeepIndex();
							deepLinkAction.handlePendingDeepLink(HomeActivity.this, getMapCenterLatLng());
							GAUtils.event("Rides ", "Home ", "Offers Bar Clicked ");
						}
					} else {
						if (Data.autoData.getRegions().size() == 1) {
							slidingBottomPanel.openOffers(findViewById(R.id.linearLayoutOffers));
						} else if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType().intValue() == RideTypeValue.NORMAL.getOrdinal()) {
							slidingBottomPanel.getRequestRideOptionsFragment().getPromoCouponsDialog().show(Data
									.userData.getCoupons(ProductType.AUTO, HomeActivity.this, false));
						}
						GAUtils.event("Rides ", "Home ", "Offers Bar Clicked ");

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		cancelText2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFareEstimate();
			}
		});
		bottomLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// With no coupon chosen, the applied promo is preselected before the coupons
					// dialog opens.
					if(slidingBottomPanel.getRequestRideOptionsFragment().getSelectedCoupon().getId()<=0){
						slidingBottomPanel.getRequestRideOptionsFragment().setSelectedCoupon(appliedPromo) ;
					}
					slidingBottomPanel.getRequestRideOptionsFragment().getPromoCouponsDialog().show(Data
							.userData.getCoupons(ProductType.AUTO, HomeActivity.this, false));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		notesLayout.setOnClickListener(v -> {
			try {

				// The dialog's result is kept in couponCode. The note indicator shows only for a
				// non-empty value; null or "" hides it.
				new NotesDialog(HomeActivity.this, couponCode, (coupon) -> {
					couponCode = coupon;
					if (coupon != null && !coupon.isEmpty()) {
						backIcon3.setVisibility(View.VISIBLE);
					} else {
						backIcon3.setVisibility(View.GONE);
					}
				}).show(ProductType.AUTO);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});

		driverInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slidingBottomPanel.getRequestRideOptionsFragment().getPaymentOptionDialog().show(-1, null);
			}
		});
		bottomActionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		endRideButton = (Button) findViewById(R.id.buttonEndRide);
		lockRideButton = (Button) findViewById(R.id.buttonLockRide);
		unlockRideButton = (Button) findViewById(R.id.buttonUnlockRide);

		endRideButton.setOnClickListener(this);
		unlockRideButton.setOnClickListener(this);
		lockRideButton.setOnClickListener(this);
		bidLayout = (RelativeLayout) findViewById(R.id.layout_rental_in_ride);
		addressContainer = (LinearLayout) findViewById(R.id.layout_rental_end_ride);
		bidAmountText = (TextView) findViewById(R.id.textViewEndRide);
		cancelButton5 = (Button) findViewById(R.id.customerLocation);
		cardDivider= findViewById(R.id.jugnoo_animation);

		damageButton = (Button) findViewById(R.id.damage_button);
		damageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(HomeActivity.this, DamageReportActivity.class);
				startActivity(intent);
			}
		});

		isMapMoving = false;
		markerImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {

					// When the server flag equals 1, confirming needs both a pickup LatLng and a
					// non-empty pickup address.
					if(Prefs.with(HomeActivity.this).getInt("customer_pickup_address_empty_check_enabled", 0)==1
							&& (Data.autoData.getPickupLatLng() == null || TextUtils.isEmpty(Data.autoData.getPickupAddress(Data.autoData.getPickupLatLng())))){
						Utils.showToast(HomeActivity.this, getString(R.string.please_confirm_you_have_selected_pickup_address));
						return;
					}

					topBar.tooltipView.setVisibility(View.GONE);
					// Nothing happens until the map is ready. Estimates are fetched again only
					// when the finder says the pickup moved enough; otherwise the panel is
					// refreshed from what is already loaded.
					if (googleMap != null && !isMapMoving) {
						if (getApiFindADriver().shouldRefresh(Data.autoData.getPickupLatLng())) {
							requestEstimates(true,false,false,null);
						} else {
							refreshPanelForRideType();
						}
						getFabView().closeMenu();
						// blocks repeated taps for a short while
						isMapMoving = true;
						// After 300 ms the flag is cleared so the pin accepts taps again.
						getHandler().postDelayed(new Runnable() {
							@Override
							public void run() {
								isMapMoving = false;
							}
						}, 300);
					}

				} catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		// Request button flow. First the pickup check, then the destination and fare rules. The
		// first valid tap reveals the confirm bar at pickup stage 1; a tap while it is shown sends
		// the request.
		confirmButton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Utils.hideKeyboard(HomeActivity.this);
					if(Prefs.with(HomeActivity.this).getInt("customer_pickup_address_empty_check_enabled", 0)==1
							&& (Data.autoData.getPickupLatLng() == null || TextUtils.isEmpty(Data.autoData.getPickupAddress(Data.autoData.getPickupLatLng())))){
						Utils.showToast(HomeActivity.this, getString(R.string.please_confirm_you_have_selected_pickup_address));
						return;
					}

					Region region = slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected();
					boolean isRegionNullOrInactive = false;
					// Stops added earlier are dropped when the chosen region does not take
					// multiple destinations.
					if(region.getMultipleDestinationsEnabled()==0 && Data.autoData.isMultipleStopsEnabled() && !Data.autoData.getDropLocations().isEmpty()) {
						Data.autoData.getDropLocations().clear();
					}
					// A destination-mandatory value of 1 needs a drop point and 0 passes without
					// one. Any other value goes to the "destination required" toast.
					if ((region.getDestinationMandatory().intValue() == 1 && Data.autoData.getDropLatLng() != null) || region.getDestinationMandatory().intValue() == 0){
						// When the server fare check is on, reverse-bid and fare-mandatory regions
						// need a region fare above 0. Without a drop point the user is asked for
						// one; with one, the estimate is fetched again and the user is told the
						// fares changed.
						if (Prefs.with(HomeActivity.this).getInt("customer_region_fare_check_enabled", 0) == 1
								&& (region.getReverseBid() == 1 || region.getFareMandatory() == 1)) {
							if (region.getRegionFare() == null || region.getRegionFare().getFinalFare() <= 0){
								isRegionNullOrInactive = true;
							}
						}
						if(isRegionNullOrInactive){
							if(Data.autoData.getDropLatLng() == null) {
								Utils.showToast(HomeActivity.this, getString(R.string.destination_required));
							} else {
								fetchFareEstimate();
								Utils.showToast(HomeActivity.this, getString(R.string.fares_updated));
							}

							return;
						}
						if (imageLayout.getVisibility() == View.GONE) {
							imageLayout.setVisibility(View.VISIBLE);
							isCancelPending = true;
							setPickupStage(1);
							updatePickupDropVisibility();
						} else {
							// The confirmation popup is shown only when the server flag equals 1,
							// and never for reverse-bid or bike-rental regions; those send at
							// once.
							if(Prefs.with(HomeActivity.this).getInt("customer_request_ride_popup", 0) == 1 && region.getReverseBid()!=1
									&& region.getRideType().intValue()!=RideTypeValue.BIKE_RENTAL.getOrdinal()){
								showRideConfirmDialog();
							} else {
								submitBidOrRequest();
							}

						}
					} else {
						Utils.showToast(HomeActivity.this, getString(R.string.destination_required));
						return;
					}
				} catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		jobLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// Both end-ride choices hide the image layout and move to pickup-add stage 5; inviting
		// also opens the share screen first.
		cancelButton6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jobLayout.setVisibility(View.GONE);
				setPickupAddStage(5);
			}
		});

		requestButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openShareScreen(false);
				setPickupAddStage(5);
			}
		});

		amountText3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new VehicleFareEstimateDialog().show(HomeActivity.this, slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected());
			}
		});
		dropMarkerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showCampaignOnMap();
				slidingBottomPanel.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			}
		});
		extraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showCampaign();

			}
		});

		searchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});


		// An empty tag means the place can still be saved; any non-empty tag turns the tap into a
		// no-op. pendingRideType records which end was saved, 1 for pickup and 2 for drop.
		driverImageView.setTag("");
		driverImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(driverImageView.getTag().toString())){
					return;
				}
				SearchResult searchResult = Data.autoData.getPickupSearchResult();
				// An empty address means the pickup search result is not ready yet, so the user is
				// asked to wait.
				if(TextUtils.isEmpty(searchResult.getAddress())){
					Utils.showToast(HomeActivity.this, getString(R.string.please_wait));
					return;
				}
				Intent intent = new Intent(HomeActivity.this, AddPlaceActivity.class);
				intent.putExtra("request_code", searchResult.getPlaceRequestCode());
				intent.putExtra("address", new Gson().toJson(searchResult, SearchResult.class));
				intent.putExtra("direct_confirm", true);
				startActivityForResult(intent, searchResult.getPlaceRequestCode());
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
				pendingRideType = 1;
			}
		});

		favoriteButton.setTag("");
		favoriteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(favoriteButton.getTag().toString())){
					return;
				}
				// If the shown text equals the drop address, the saved place gets an empty name;
				// otherwise the shown text becomes the name. The drop LatLng is read directly
				// here.
				String address = Data.autoData.getDropAddress();
				if(address.equalsIgnoreCase(destinationText.getText().toString())){
					address = "";
				} else{
					address = destinationText.getText().toString();
				}
				SearchResult searchResult = new SearchResult(address, Data.autoData.getDropAddress(), "",
						Data.autoData.getDropLatLng().latitude, Data.autoData.getDropLatLng().longitude);
				if(TextUtils.isEmpty(searchResult.getAddress())){
					Utils.showToast(HomeActivity.this, getString(R.string.please_wait));
					return;
				}
				Intent intent = new Intent(HomeActivity.this, AddPlaceActivity.class);
				intent.putExtra("request_code", searchResult.getPlaceRequestCode());
				intent.putExtra("address", new Gson().toJson(searchResult, SearchResult.class));
				intent.putExtra("direct_confirm", true);
				startActivityForResult(intent, searchResult.getPlaceRequestCode());
				overridePendingTransition(R.anim.right_in, R.anim.right_out);
				pendingRideType = 2;
			}
		});

		pickupLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ViewGroup parent = (ViewGroup) pickupLayout.getParent();
					// When the drop bar sits at child index 1 and no drop point exists yet, the
					// bars swap instead of opening search. The hint reads "destination required"
					// for pool rides or when destination is mandatory.
					if (parent.indexOfChild(bookingLayout) == 1 && Data.autoData.getDropLatLng() == null) {
						slideInView(parent, pickupLayout, true, true);
						slideOutView(parent, bookingLayout, false, true);
						if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType().intValue() != RideTypeValue.POOL.getOrdinal()
								&& slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getDestinationMandatory().intValue() != 1) {
							destinationText.setText(getResources().getString(R.string.enter_destination));
							destinationLabel.setText(getResources().getString(R.string.enter_destination));
						} else {
							destinationText.setText(getResources().getString(R.string.destination_required));
							destinationLabel.setText(getResources().getString(R.string.destination_required));
						}
						destinationText.setTextColor(getResources().getColor(R.color.text_color_light));
						destinationLabel.setTextColor(getResources().getColor(R.color.text_color_light));
					} else {
						openPlaceSearch(PlaceSearchListFragment.PlaceSearchMode.PICKUP);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		destText.setText(getString(R.string.hi_user_format , Data.userData.userName));
		destinationEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(HomeActivity.this,PlacesActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// Request code 101 is shared with the in-ride multi-stop screen below, so both
				// results arrive under the same code.
				startActivityForResult(intent, 101);
			}
		});


		bookingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ViewGroup parent = (ViewGroup) bookingLayout.getParent();
					// Free roam never swaps the bars, even without a drop point. Bike rental opens
					// the station picker instead of place search.
					if (parent.indexOfChild(pickupLayout) == 1 && Data.autoData.getDropLatLng() == null && !isFreeRoamAllowed) {
						slideOutView(parent, bookingLayout, true, true);
						slideInView(parent, pickupLayout, false, true);
					} else {
						if (getSlidingBottomPanel().getRequestRideOptionsFragment().getRegionSelected().getRideType().intValue() ==
								RideTypeValue.BIKE_RENTAL.getOrdinal()) {
							showRentalStationDialog();
							isBikeRental = false;
						} else {
							openPlaceSearch(PlaceSearchListFragment.PlaceSearchMode.DROP);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dropAddressText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPlaceSearch(PlaceSearchListFragment.PlaceSearchMode.PICKUP);
			}
		});
		pickupIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Clearing the drop resets the drop point, address and address id, the hint
					// text, and the saved "entered_destination" value. The pickup bar is brought
					// to the front and estimates refresh if enabled.
					Data.autoData.setDropLatLng((LatLng) null);
					Data.autoData.setDropAddress("");
					Data.autoData.setDropAddressId(0);
					isRideActive2 = false;
					if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected()
							.getRideType().intValue() != RideTypeValue.POOL.getOrdinal() && slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected()
							.getDestinationMandatory().intValue() != 1) {
						destinationText.setText(R.string.enter_destination);
						destinationLabel.setText(R.string.enter_destination);
					} else {
						destinationText.setText(R.string.destination_required);
						destinationLabel.setText(R.string.destination_required);
					}
					pickupIcon.setVisibility(View.GONE);
					favoriteButton.setVisibility(View.GONE);
					((ViewGroup) pickupLayout.getParent()).bringChildToFront(pickupLayout);
					animateBackground(bookingLayout, false);
					animateViewDrop(pickupLayout, true);
					Prefs.with(HomeActivity.this).save("entered_destination", "");

					refreshIfEnabled();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});


		backIcon2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attributionLayout.setVisibility(View.GONE);
			}
		});

		actionButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, PlacesSearchActivity.class);
				intent.putExtra(PlaceSearchListFragment.PlaceSearchMode.class.getSimpleName(),
						PlaceSearchListFragment.PlaceSearchMode.PICKUP);
				// Uses the activity's requestCode field, so the result comes back under that
				// value.
				startActivityForResult(intent, requestCode);
			}
		});

		etaLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The layout is reset to home before the last pickup is applied and estimates
					// fetched, so the error layout is gone first.
					resetToHomeLayout();
					applyPickupAddress(Data.autoData.getLastPickupLatLng());
					fetchEstimates((HashMap) null);
				} catch(Exception e){
					e.printStackTrace();
				}
			}
		});

		couponLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPlaceSearch(PlaceSearchListFragment.PlaceSearchMode.PICKUP);
				resetToHomeLayout();

			}
		});

		addressText2.setOnClickListener(view -> MenuAdapter.onClickAction(MenuInfoTags.FREE_RIDES_NEW.getTag(), 0, 0, HomeActivity.this, getMapCenterLatLng()));

		amountText2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		bidRaiseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Raising the offer is possible only while the server's bid-raise flag equals 1.
				if(Data.autoData.getBidRaiseEnabled() == 1) {
					raiseOfferFare();
				}
			}
		});

		bannerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lowering the bid has a floor. For a reverse-bid region with a fare, the floor is
				// ceil(fare × 0.8): a fare of 103 gives ceil(82.4) = 83. Otherwise it is the
				// stored minimum, 20 by default. A step that would go below the floor is refused
				// with a toast.
				double minRegionFare = Prefs.with(HomeActivity.this).getFloat("min_region_fare", 20f);
				double minBidPrice = slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getReverseBid() == 1 &&
						slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRegionFare() != null ?
						Math.ceil(slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRegionFare().getFare() * 0.8) : minRegionFare;
				double  priceToBeDecremented=	getCustomerBidIncrement();
				if (Data.autoData.getBidValue() - priceToBeDecremented >= minBidPrice) {
					Data.autoData.setBidValue(Data.autoData.getBidValue() - priceToBeDecremented);
					bidValueText.setText(Utils.formatCurrencyAmount(Data.autoData.getCurrency(), Data.autoData.getBidValue()));
					// The raise button is enabled only while the bid differs from the initial bid,
					// using exact double equality.
					bidRaiseButton.setEnabled(!(Data.autoData.getInitialBidValue() == Data.autoData.getBidValue()));
				} else {
					Utils.showToast(HomeActivity.this, getString(R.string.offer_cannot_be_less_than_min_value));
				}
			}
		});

		fareBreakdownText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Raising the bid has a ceiling. For a reverse-bid region with a fare, the ceiling
				// is ceil(fare × 10): a fare of 103 gives 1030. Otherwise it is the stored
				// maximum, 5000 by default.
				double maxRegionFare = Prefs.with(HomeActivity.this).getFloat("max_region_fare", 5000.0f);
				double maxBidPrice = slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getReverseBid() == 1 &&
						slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRegionFare() != null ?
						Math.ceil(slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRegionFare().getFare() * 10.0) : maxRegionFare;
				double priceToBeIncrement= getCustomerBidIncrement();
				if (Data.autoData.getBidValue() + priceToBeIncrement <= maxBidPrice) {
					Data.autoData.setBidValue(Data.autoData.getBidValue() + priceToBeIncrement);
					bidValueText.setText(Utils.formatCurrencyAmount(Data.autoData.getCurrency(), Data.autoData.getBidValue()));
					bidRaiseButton.setEnabled(!(Data.autoData.getInitialBidValue() == Data.autoData.getBidValue()));
				} else {
					Utils.showToast(HomeActivity.this, getString(R.string.offer_cannot_be_more_than_max_value));
				}
			}
		});
		assignCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// A request is cancelled only while a session id exists; an empty id means
					// there is nothing to cancel.
					if (!"".equalsIgnoreCase(Data.autoData.getSessionId())) {
						cancelRideRequest(HomeActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		assigningText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSearchMode(false);
			}
		});

		etaLayout3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		rideInfoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Data.deepLinkIndex = Data.autoData.getReferralLinkIndex();
					deepLinkAction.handlePendingDeepLink(HomeActivity.this, getMapCenterLatLng());
					GAUtils.event("Rides ", "Ride In Progress ", "ReferralClicked ");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		cancelButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The charges dialog appears only when a waive time is set and the current
					// time is past it, after the UTC value is converted to local time. Confirming
					// opens the cancellation screen. Any exception here falls through to opening
					// that screen directly.
					if (!Data.autoData.getAssignedDriverInfo().getCancellationWaiveTime().equalsIgnoreCase("")
							&& System.currentTimeMillis() > DateOperations.getMilliseconds(DateOperations.utcToLocal(Data.autoData.getAssignedDriverInfo().getCancellationWaiveTime()))) {
						new CancellationChargesDialog(HomeActivity.this, new CancellationChargesDialog.Callback() {
							@Override
							public void onConfirm() {
								Intent cancelIntent = new Intent(HomeActivity.this, RideCancellationActivity.class);
								startActivity(cancelIntent);
								overridePendingTransition(R.anim.right_in, R.anim.right_out);
							}

							@Override
							public void onCancel() {

							}

							@Override
							public void onDismiss() {

							}
						}).show(Data.autoData.getCancellationCharges(), Data.autoData.getCancellationMessage());
					} else {
						Intent cancelIntent = new Intent(HomeActivity.this, RideCancellationActivity.class);
						startActivity(cancelIntent);
						overridePendingTransition(R.anim.right_in, R.anim.right_out);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Intent cancelIntent = new Intent(HomeActivity.this, RideCancellationActivity.class);
					startActivity(cancelIntent);
					overridePendingTransition(R.anim.right_in, R.anim.right_out);
				}

			}
		});

		popupMenu = new PopupMenu(this, arrowImage);
		popupMenu.getMenuInflater().inflate(R.menu.menu_in_ride, popupMenu.getMenu());
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Only the cancel item acts. Returning true marks every click as handled.
				if (item.getItemId() == R.id.cancel) {
					cancelButton3.performClick();
				}
				return true;
			}
		});

		arrowImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelButton3.performClick();
			}
		});

		addMoneyToWallet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					MyApplication.getInstance().getWalletCore().openAddMoney(HomeActivity.this,
							Data.autoData.getAssignedDriverInfo().getPaymentPreference());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		bidButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.callDriver(HomeActivity.this);
			}
		});
		cancelButton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateDriverTip();
			}
		});
		actionButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateDriverTip();
			}
		});
		finalDropLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Multi-stop regions open the stops screen with "INRIDE" under code 101. Bid
					// rides, or the reverse_bid preference equal to 1, keep the drop fixed. All
					// others switch to drop search mode.
					if (Data.autoData.isMultipleStopsEnabled() && slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getMultipleDestinationsEnabled() == 1) {
						Intent intent = new Intent(HomeActivity.this, PlacesActivity.class);
						intent.putExtra(PlacesActivity.class.getSimpleName(), "INRIDE");
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivityForResult(intent, 101);
					} else if(Data.autoData.getAssignedDriverInfo().getIsBidRide() == 1 || Prefs.with(HomeActivity.this).getInt("reverse_bid",0) == 1){
						//disable edit in bid
					} else {
						toggleSearchMode(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		bannerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {}
		});

		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(s.length() > 0 && addressText.getText().toString().equalsIgnoreCase(getString(R.string.star_required))){
					addressText.setText("");
				}
			}
		});

		ratingBar.setOnScoreChanged(new RatingBarMenuFeedback.IRatingBarCallbacks() {
			@Override
			public void scoreChanged(float rating) {
				try{
					// A rating of 1 to 5 maps to index 0 to 4 of the feedback info list; 4 stars
					// gives index 3.
					int ratingSelection = (int) Math.abs(rating) - 1;
					btnRequest.setVisibility(View.VISIBLE);
					searchEditText.setText("");
					findViewById(R.id.cvAdditionalComments).setVisibility(View.GONE);
					setFeedbackReasons(ratingSelection);
					feedbackReasonsAdapter.notifyDataSetChanged();
					// The badge listener is attached again on every rating change, so it always
					// uses the current rating's badges.
					fareLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							badgesNormalLayout.setVisibility(View.GONE);
							badgesScrollView.setVisibility(View.VISIBLE);

							badgesAdapter = new BadgesAdapter(HomeActivity.this,
									Data.autoData.getFeedbackInfo().get(ratingSelection).getImageBadges());

							badgesScrollView.setAdapter(badgesAdapter);
							badgesScrollView.setItemTransformer(new ScaleTransformer.Builder()
									.setMaxScale(1.5f)
									.setMinScale(0.8f)
									.setPivotX(Pivot.X.CENTER)
									.setPivotY(Pivot.Y.CENTER)
									.build());
							badgesScrollView.setOffscreenItems(3);
							badgesScrollView.setItemTransitionTimeMillis(300);
						}
					});
					badgesScrollView.setVisibility(View.GONE);
					// A non-empty feedback info list means the per-rating pattern: a title,
					// badges, and that rating's reasons. Otherwise the older shared reason list is
					// used.
					if (!Data.autoData.getFeedbackInfo().isEmpty()) { // new feedback pattern
						etaText2.setVisibility(View.VISIBLE);
						etaText2.setText(Data.autoData.getFeedbackInfo().get(ratingSelection).getTitle());
						try {
							// badges pattern
							if (Data.autoData.getFeedbackInfo().get(ratingSelection).getImageBadges().size() > 1) {
								Picasso.with(HomeActivity.this).load(Data.autoData.getFeedbackInfo().get(ratingSelection)
										.getImageBadges().get(0).getImageUrl()).transform(new CircleTransform()).into((ImageView)
										findViewById(R.id.badge1));
								Picasso.with(HomeActivity.this).load(Data.autoData.getFeedbackInfo().get(ratingSelection).
										getImageBadges().get(1).getImageUrl()).transform(new CircleTransform()).into((ImageView)
										findViewById(R.id.badge2));
								badgesNormalLayout.setVisibility(View.VISIBLE);
							} else {
								badgesNormalLayout.setVisibility(View.GONE);
							}

							feedbackReasonsAdapter = new FeedbackReasonsAdapter(
									HomeActivity.this, Data.autoData.getFeedbackInfo().get(ratingSelection).getReasons(),
									new FeedbackReasonsAdapter
											.FeedbackReasonsListEventHandler() {
										@Override
										public void onReasonChecked(boolean checked, String reason) {
											if(!checked && addressText.getText().toString().
													equalsIgnoreCase(getString(R.string.star_required))){
												addressText.setText("");
											}
										}

										@Override
										public void setCommentBoxVisibility(int visibility) {
											if (visibility == View.GONE) {
												searchEditText.setText("");
												Utils.hideKeyboard(HomeActivity.this);
											}
											findViewById(R.id.cvAdditionalComments)
													.setVisibility(visibility);
										}
									}
							);
							gridView.setAdapter(feedbackReasonsAdapter);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else { // earlier feedback
						etaText2.setVisibility(View.GONE);
						badgesNormalLayout.setVisibility(View.GONE);
						if (Data.autoData.getFeedbackReasons().size() > 0) {
							// In the older pattern, reasons show only for ratings above 0 and up
							// to 3.
							if (rating > 0 && rating <= 3) {
								estimateLabel.setVisibility(View.VISIBLE);
								gridView.setVisibility(View.VISIBLE);
							} else {
								hideEstimateViews();
							}
						}
					}
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		});

		bottomLayout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Opening the keyboard scrolls the summary down to the submit button. Closing it restores
		// the comment hint.
		KeyboardLayoutListener listener = new KeyboardLayoutListener(bottomButtonsLayout, capacityText2,
			new KeyboardLayoutListener.KeyBoardStateHandler() {
				@Override
				public void keyboardOpened() {
					scrollviews.smoothScrollTo(0, btnRequest.getBottom());
				}

				@Override
				public void keyBoardClosed() {
					searchEditText.setHint(getString(R.string.leave_a_comment));
				}
			});
		bottomButtonsLayout.getViewTreeObserver().addOnGlobalLayoutListener(listener);
		listener.setResizeTextView(false);

		btnRequest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					String  feedbackStr = HomeActivity.this.searchEditText.getText().toString().trim();
					// The score is rounded and made positive, so 3.6 becomes 4. It is held in
					// currentRideServiceTypeId and sent as the rating.
					currentRideServiceTypeId = Math.abs(Math.round(HomeActivity.this
							.ratingBar.getScore()));
					Log.i("rating screen =", "= feedbackStr = " + feedbackStr + " ," +
							" rating = " + currentRideServiceTypeId);

					String feedbackReasons = feedbackReasonsAdapter.getSelectedReasons();
					// A non-null feedback info list switches the reasons to the adapter's
					// feedback-string form.
					if(Data.autoData.getFeedbackInfo()!=null) {
						feedbackReasons = feedbackReasonsAdapter.getSelectedFeedbackString();
					}

					// Selections are reset before the checks below, so a submit turned back by
					// them leaves no reasons checked.
					feedbackReasonsAdapter.resetData();
					// A rating of 0 is refused with a message. Comments over 150 characters,
					// counted after trimming, are refused with a field error.
					if (currentRideServiceTypeId == 0) {
						DialogPopup.alertPopup(HomeActivity.this, "",
								getString(R.string.we_take_your_feedback_seriously));
					} else {
						if(feedbackStr.length() > 150){
							searchEditText.requestFocus();
							searchEditText.setError(getString(R.string.review_must_be_in_150));
						} else {
							submitRideFeedback(HomeActivity.this, Data.autoData.getEngagementId(),
									Data.autoData.getDriverId(), currentRideServiceTypeId, feedbackStr,
									feedbackReasons);
							updateRideEndImage();
							sendPurchaseAnalytics();
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}


			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					skipRideFeedback(HomeActivity.this, Data.autoData.getEngagementId());
					sendPurchaseAnalytics();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});

		bottomInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if(Data.autoData.getEndRideData() != null) {
						showRideEndFragment(0, RideEndFragmentMode.INVOICE);
						GAUtils.event("Rides ", "Feedback ", "View Invoice Clicked ");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		markerImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// Thumbs up sends a rating of 5, and only while the device is online;
					// queuedTime records when it was sent.
					currentRideServiceTypeId = 5;
					if(MyApplication.getInstance().isOnline()) {
						queuedTime = System.currentTimeMillis();
						currentRideServiceTypeId = 5;
						submitRideFeedback(HomeActivity.this, Data.autoData.getEngagementId(), Data.autoData.getDriverId(),
								currentRideServiceTypeId, "", "");
						updateRideEndImage();
						GAUtils.event("Rides ", "Ride Finished ", "Thumbs Up Clicked ");
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
		driverPhotoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Thumbs down sends a rating of 1 whatever the connection state, then opens
					// chat, email support, or the support screen, in that order of preference. The
					// engagement id is parsed as an int for the support screen.
					currentRideServiceTypeId = 1;
					submitRideFeedback(HomeActivity.this, Data.autoData.getEngagementId(), Data.autoData.getDriverId(), currentRideServiceTypeId, "", "");
					if(Data.isHippoSupportEnabled() || Data.isHippoTicketEnabled(HomeActivity.this)){
						openChat(false);
					}
					else{
						if(Data.isMenuTagEnabled(MenuInfoTags.EMAIL_SUPPORT)){
							Intent intent = new Intent(HomeActivity.this, SupportMailActivity.class);
							startActivity(intent);
						}
						else {
							Intent intent = new Intent(HomeActivity.this, SupportActivity.class);
							intent.putExtra("FromBad", 1);
							intent.putExtra("engagement_id", Integer.parseInt(Data.autoData.getEngagementId()));
							intent.putExtra("product_type", ProductType.AUTO.getOrdinal());
							startActivity(intent);
							overridePendingTransition(R.anim.right_in, R.anim.right_out);
							GAUtils.event("Rides ", "Ride Finished ", "Thumbs Down Clicked ");
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});

		paymentLayout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					if (Data.autoData.getEndRideData() != null) {
						// Payment goes straight to M-Pesa only when it is forced, an amount is
						// still due, and M-Pesa is allowed for the ride; otherwise the online
						// payment screen opens.
						if (Prefs.with(HomeActivity.this).getInt("force_mpesa_payment", 0) == 1
								&& Data.autoData.getEndRideData().toPay > 0.0
								&& Data.autoData.getEndRideData().getMpesaAllowed() == 1) {
							startRideEndPayment(Data.autoData.getEndRideData().engagementId, PaymentOption.MPESA.getOrdinal());
						} else {
							showRideEndFragment(0, RideEndFragmentMode.ONLINE_PAYMENT);
						}
						GAUtils.event("Rides ", "Ride End ", "Online Payment ");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		upiPaymentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// UPI payment is offered only on the ride-end screen and only while an amount is
				// due.
				if(Data.autoData!=null && Data.autoData.getEndRideData() != null && Data.autoData.getEndRideData().toPay > 0.0
						&& passengerScreenMode==PassengerScreenMode.P_RIDE_END) {
					try {
						// The amount is the full due amount only when Config.getServerUrl() equals
						// the one address compared here; any other server asks for 1.0. The
						// engagement id is used as the transaction reference.
						Uri uri = new Uri.Builder()
								.scheme("upi")
								.authority("pay")
								.appendQueryParameter("pa", Data.autoData.getEndRideData().getUpiId())
								.appendQueryParameter("pn", Data.autoData.getEndRideData().payeeName)
								.appendQueryParameter("tr", "" + Data.autoData.getEndRideData().engagementId)
								.appendQueryParameter("tn", "Payment for Acme Ride")
								.appendQueryParameter("am", "" + (Config.getServerUrl().equalsIgnoreCase("https://prod-autos-api.example") ? Data.autoData.getEndRideData().toPay : 1.0))
								.appendQueryParameter("cu", "INR")
								.build();

						Intent upiPayIntent = new Intent(Intent.ACTION_VIEW);
						upiPayIntent.setData(uri);
						// When no app handles the upi: intent, starting it throws and the toast
						// below is shown. The payment result comes back under request code 1026.
						startActivityForResult(upiPayIntent, 1026);
					} catch (Exception e) {
						e.printStackTrace();
						Utils.showToast(HomeActivity.this, getString(R.string.upi_supported_app_not_installed));
					}
				}
			}
		});

		View.OnClickListener pokemonClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// The toggle works only while the server flag equals 1. It flips the user
					// preference between 0 and 1, then refreshes the icons for the current mode.
					if(Prefs.with(HomeActivity.this).getInt("show_pokemon_data", 0) == 1) {

						if (Prefs.with(HomeActivity.this).getInt("sp_pokestop_enabled_by_user", 0) == 1) {
							Prefs.with(HomeActivity.this).save("sp_pokestop_enabled_by_user", 0);
						} else {
							Prefs.with(HomeActivity.this).save("sp_pokestop_enabled_by_user", 1);
						}
						updatePokestopVisibility(passengerScreenMode);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		pokestopIcon.setOnClickListener(pokemonClickListener);
		pokestopIconAlt.setOnClickListener(pokemonClickListener);
		pokestopIconPassive.setOnClickListener(pokemonClickListener);

		try {
			// Registration errors are swallowed, so a failure leaves the screen without this
			// receiver.
			LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("fatafat-cart-broadcast"));
		} catch (Exception ignored) {}
		bidLayout2 = (RelativeLayout) findViewById(R.id.rlThumbsType);
		ratingFeedbackTypeLayout = (LinearLayout) findViewById(R.id.llRatingFeedbackType);
		promoCardView = (CardView)findViewById(R.id.cvTutorialBanner);
		toastText = (TextView)findViewById(R.id.tvTutorialBanner);
		tipText = (TextView)findViewById(R.id.tvAddedTip);
		tipText.setVisibility(View.GONE);
		vehicleIcon = (ImageView)findViewById(R.id.ivCrossTutorialBanner);
		// Closing the banner is remembered in "tutorial_skipped".
		vehicleIcon.setOnClickListener(view -> {
			promoCardView.setVisibility(View.GONE);
			Prefs.with(HomeActivity.this).save("tutorial_skipped",true);
		});
		toastText.setOnClickListener(view -> {

			// The tutorial dialog centres on the last known location if there is one, and falls
			// back to the saved coordinates.
			LatLng center = new LatLng(LocationFetcher.getSavedLatitude(HomeActivity.this), LocationFetcher.getSavedLongitude(HomeActivity.this));
			LatLng finalCenter = HomeActivity.lastKnownLocation != null ? new LatLng(HomeActivity.lastKnownLocation.getLatitude(), HomeActivity.lastKnownLocation.getLongitude()) : center;
			TutorialInfoDialog.Companion.show(HomeActivity.this, finalCenter);
		});
		// The server flag picks the feedback style: 1 shows the rating bar, anything else shows
		// the thumbs layout.
		if (Prefs.with(this).getInt("ride_feedback_rating_bar", 0) == 1) {
			bidLayout2.setVisibility(View.GONE);
			ratingFeedbackTypeLayout.setVisibility(View.VISIBLE);
		}else {
			bidLayout2.setVisibility(View.VISIBLE);
			ratingFeedbackTypeLayout.setVisibility(View.GONE);
		}

		// Menu items are refreshed after 500 ms rather than during creation.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					menuBar.updateMenuItems();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 500);

		bottomOverlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});


		// Posting with 0 ms delay runs this after onCreate returns, so the new-user flow starts
		// over a fully built screen.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if (Data.userData.getSignupTutorial() != null) {
						if (Data.userData.getSignupTutorial().getShowNewUserFlow() == 1) {
							startActivity(new Intent(HomeActivity.this, NewUserFlow.class));
							overridePendingTransition(R.anim.right_in, R.anim.right_out);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, 0);


		// The tutorial waits 4 s, and shows if either tutorial flag equals 1.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if (Data.userData.getSignupTutorial() != null) {
						if (Data.userData.getSignupTutorial().getShowTutorialOne() == 1 || Data.userData.getSignupTutorial().getShowTutorialTwo() == 1) {
							getTransactionUtils().showTutorial(HomeActivity.this, containerLayout2, 2);
						}
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}, 4000);

		// The fab buttons are set up after 500 ms. If fabView is not yet set, the exception is
		// caught and logged.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try{
					fabView.setupButtons();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}, 500);

		try {
			// The pending bundle is handed over once and then cleared, so a later creation does
			// not pass it again.
			if (Data.getHippoBundle() != null) {
				HippoNotificationConfig.a(this, Data.getHippoBundle());
				Data.setHippoBundle((Bundle) null);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		remarksText = (TextView)findViewById(R.id.tvSnackUserNotVerified);
		remarksText.setTypeface(Fonts.regular(this));

		// The verification bar shows only when the server flag equals 1 and documents are rejected
		// or not uploaded. Tapping it opens the account screen on the verification page.
		if(Prefs.with(this).getInt("show_cust_verification",0) == 1 && Data.userData!=null &&
				(Data.autoData.getVerificationStatus() == Constants.DocStatuses.REJECTED.getStatus() ||
						Data.autoData.getVerificationStatus() == Constants.DocStatuses.NOT_UPLOADED.getStatus())) {
			remarksText.setVisibility(View.VISIBLE);
			remarksText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeActivity.this, AccountActivity.class);
					intent.putExtra(ProfileVerificationFragment.class.getSimpleName(), true);
					startActivity(intent);
					overridePendingTransition(R.anim.right_in, R.anim.right_out);
				}
			});
		} else{
			remarksText.setVisibility(View.GONE);
		}

		// These views are bound last, but listeners above use them, for example imageLayout and
		// destinationLabel. That is fine because those listeners only run after onCreate finishes.
		confirmLayout3 = (RelativeLayout) findViewById(R.id.relativeLayoutSearchContainerNew);
		destSearchBarNewLayout = (RelativeLayout) findViewById(R.id.relativeLayoutDestSearchBarNew);
		imageLayout = (RelativeLayout) findViewById(R.id.relativeLayoutInitialSearchBarNew);
		confirmOption2Layout = (LinearLayout) findViewById(R.id.linearLayoutConfirmOption2);
		bidValueLayout = (LinearLayout) findViewById(R.id.linearLayoutBidValue);
		fareEditText = (EditText) findViewById(R.id.editTextBidValue);
		fareEditText.setTypeface(Fonts.medium(this));
		destinationLabel = (TextView) findViewById(R.id.textViewDestSearchNew);
		destinationLabel.setTypeface(Fonts.medium(this));
		// The new bars forward their taps to the old ones, so both share the same swap and search
		// logic.
		imageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickupLayout.performClick();
			}
		});

		destSearchBarNewLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bookingLayout.performClick();
			}
		});
		clearButton = (ImageView) findViewById(R.id.imageViewDropCrossNew);
		dropAddNewImage = (ImageView) findViewById(R.id.imageViewDropAddNew);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickupIcon.performClick();
			}
		});

		dropAddNewImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMultiStops();
			}
		});

		pickupSearchTextNew = (TextView) findViewById(R.id.textViewInitialSearchNew);
		pickupSearchTextNew.setTypeface(Fonts.medium(this));

		// With free roam the new search bar replaces the old one, and the option row background
		// changes to match.
		if(isFreeRoamAllowed){
			confirmLayout3.setVisibility(View.VISIBLE);
			scheduleLayout.setVisibility(View.GONE);
			confirmOption2Layout.setBackground(getResources().getDrawable(R.color.white));
		} else{
			confirmLayout3.setVisibility(View.GONE);
			scheduleLayout.setVisibility(View.VISIBLE);
			confirmOption2Layout.setBackground(getResources().getDrawable(R.color.menu_item_selector_color_F7));
		}

		showYoutubeTutorial();
		// A non-empty banner text starts the tutorial at "FIRST_LOGIN". The extra's key is the
		// class simple name followed by "position".
		if(!Prefs.with(this).getString("customer_tutorial_banner_text","").isEmpty()){
			Intent intent = new Intent(this, TutorialActivites.class);
			intent.putExtra(TutorialActivites.class.getSimpleName().concat("position"), "FIRST_LOGIN");
			startActivity(intent);
		}
	}
}

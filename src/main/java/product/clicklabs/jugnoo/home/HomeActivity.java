package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.datastructure.PassengerScreenMode.P_DRIVER_ARRIVED;
import static product.clicklabs.jugnoo.datastructure.PassengerScreenMode.P_INITIAL;
import static product.clicklabs.jugnoo.datastructure.PassengerScreenMode.P_IN_RIDE;
import static product.clicklabs.jugnoo.datastructure.PassengerScreenMode.P_REQUEST_FINAL;
import static product.clicklabs.jugnoo.datastructure.PassengerScreenMode.P_SEARCH;
import static product.clicklabs.jugnoo.datastructure.PassengerScreenMode.P_VEHICLE;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.CallbackManager;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.SquareCap;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.hippo.ChatByUniqueIdAttributes;
import com.hippo.HippoConfig;
import com.hippo.HippoNotificationConfig;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.analytics.GAUtils;
import com.mimevo.datastructure.FuguCustomActionModel;
import com.mimevo.dialogs.OrderCompleteReferralDialog;
import com.mimevo.feed.models.FeedCommonResponse;
import com.mimevo.feed.ui.api.APICommonCallback;
import com.mimevo.feed.ui.api.ApiCommon;
import com.mimevo.feed.ui.api.ApiName;
import com.mimevo.home.CallbackPaymentOptionSelector;
import com.mimevo.home.FreshActivity;
import com.mimevo.home.TransactionUtils;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.utils.RatingBarMenuFeedback;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.CircleTransform;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;
import com.squareup.picasso.Target;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;
import dropyn.mobile.app.R;
import io.branch.referral.Branch;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import product.clicklabs.jugnoo.AccessTokenGenerator;
import product.clicklabs.jugnoo.AccountActivity;
import product.clicklabs.jugnoo.AddPlaceActivity;
import product.clicklabs.jugnoo.ChatActivity;
import product.clicklabs.jugnoo.Constants;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.DeleteCacheIntentService;
import product.clicklabs.jugnoo.FareEstimateActivity;
import product.clicklabs.jugnoo.GCMIntentService;
import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.LocationFetcher;
import product.clicklabs.jugnoo.MultiStopsActivity;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.NoDriverDialog;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.RideCancellationActivity;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.adapters.BadgesAdapter;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.CorporatesAdapter;
import product.clicklabs.jugnoo.adapters.FeedbackReasonsAdapter;
import product.clicklabs.jugnoo.adapters.RideRequestAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.apis.ApiCampaignAvailRequest;
import product.clicklabs.jugnoo.apis.ApiCampaignRequestCancel;
import product.clicklabs.jugnoo.apis.ApiCancelRequest;
import product.clicklabs.jugnoo.apis.ApiEmergencyDisable;
import product.clicklabs.jugnoo.apis.ApiFareEstimate;
import product.clicklabs.jugnoo.apis.ApiFetchUserAddress;
import product.clicklabs.jugnoo.apis.ApiFetchWalletBalance;
import product.clicklabs.jugnoo.apis.ApiFindADriver;
import product.clicklabs.jugnoo.apis.GoogleJungleCaching;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;
import product.clicklabs.jugnoo.datastructure.AutoData;
import product.clicklabs.jugnoo.datastructure.BidInfo;
import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.DriverInfo;
import product.clicklabs.jugnoo.datastructure.EngagementStatus;
import product.clicklabs.jugnoo.datastructure.FeedBackInfo;
import product.clicklabs.jugnoo.datastructure.FeedbackReason;
import product.clicklabs.jugnoo.datastructure.LatLngCoordinates;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.PaytmRechargeInfo;
import product.clicklabs.jugnoo.datastructure.PendingCall;
import product.clicklabs.jugnoo.datastructure.ProductType;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.PromotionInfo;
import product.clicklabs.jugnoo.datastructure.PushFlags;
import product.clicklabs.jugnoo.datastructure.RidePath;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.datastructure.UserData;
import product.clicklabs.jugnoo.datastructure.UserMode;
import product.clicklabs.jugnoo.dialogsheets.NotesInRideDialogFragment;
import product.clicklabs.jugnoo.dialogsheets.VehicleTypeDialogFragment;
import product.clicklabs.jugnoo.directions.JungleApisImpl;
import product.clicklabs.jugnoo.emergency.EmergencyActivity;
import product.clicklabs.jugnoo.emergency.EmergencyDialog;
import product.clicklabs.jugnoo.emergency.EmergencyDisableDialog;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
import product.clicklabs.jugnoo.fragments.PlaceSearchListInitialFragment;
import product.clicklabs.jugnoo.fragments.ProfileVerificationFragment;
import product.clicklabs.jugnoo.fragments.RideSummaryFragment;
import product.clicklabs.jugnoo.fragments.StarSubscriptionCheckoutFragment;
import product.clicklabs.jugnoo.home.adapters.CloserVehicleTypeAdapter;
import product.clicklabs.jugnoo.home.adapters.MenuAdapter;
import product.clicklabs.jugnoo.home.adapters.SpecialPickupItemsAdapter;
import product.clicklabs.jugnoo.home.dialogs.CancellationChargesDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverCallDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverNotFoundDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverTipInteractor;
import product.clicklabs.jugnoo.home.dialogs.EditDropConfirmation;
import product.clicklabs.jugnoo.home.dialogs.EditDropDialog;
import product.clicklabs.jugnoo.home.dialogs.EnterBidDialog;
import product.clicklabs.jugnoo.home.dialogs.InAppCampaignDialog;
import product.clicklabs.jugnoo.home.dialogs.NotesDialog;
import product.clicklabs.jugnoo.home.dialogs.PartnerWithJugnooDialog;
import product.clicklabs.jugnoo.home.dialogs.PaymentOptionDialog;
import product.clicklabs.jugnoo.home.dialogs.PaytmRechargeDialog;
import product.clicklabs.jugnoo.home.dialogs.PriorityTipDialog;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponsDialog;
import product.clicklabs.jugnoo.home.dialogs.PushDialog;
import product.clicklabs.jugnoo.home.dialogs.RateAppDialog;
import product.clicklabs.jugnoo.home.dialogs.RideConfirmationDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.dialogs.SavedAddressPickupDialog;
import product.clicklabs.jugnoo.home.dialogs.TutorialInfoDialog;
import product.clicklabs.jugnoo.home.dialogs.VehicleFareEstimateDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.MenuInfo;
import product.clicklabs.jugnoo.home.models.RateAppDialogContent;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.home.models.RideEndFragmentMode;
import product.clicklabs.jugnoo.home.models.RideEndGoodFeedbackViewType;
import product.clicklabs.jugnoo.home.models.RideTypeValue;
import product.clicklabs.jugnoo.home.models.VehicleIconSet;
import product.clicklabs.jugnoo.home.trackinglog.TrackingLogHelper;
import product.clicklabs.jugnoo.home.trackinglog.TrackingLogModeValue;
import product.clicklabs.jugnoo.newui.dialog.RewardsDialog;
import product.clicklabs.jugnoo.permission.PermissionCommon;
import product.clicklabs.jugnoo.placesearchmultipledestination.activity.PlacesActivity;
import product.clicklabs.jugnoo.placesearchmultipledestination.activity.PlacesSearchActivity;
import product.clicklabs.jugnoo.promotion.ReferralActions;
import product.clicklabs.jugnoo.promotion.ShareActivity;
import product.clicklabs.jugnoo.promotion.models.Promo;
import product.clicklabs.jugnoo.rentals.InstructionDialog;
import product.clicklabs.jugnoo.rentals.RentalStationAdapter;
import product.clicklabs.jugnoo.rentals.damagereport.DamageReportActivity;
import product.clicklabs.jugnoo.rentals.models.GetLockStatusResponse;
import product.clicklabs.jugnoo.rentals.models.GpsLockStatus;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.retrofit.model.Campaigns;
import product.clicklabs.jugnoo.retrofit.model.CouponType;
import product.clicklabs.jugnoo.retrofit.model.FindADriverResponse;
import product.clicklabs.jugnoo.retrofit.model.MediaInfo;
import product.clicklabs.jugnoo.retrofit.model.NearbyPickupRegions;
import product.clicklabs.jugnoo.retrofit.model.PaymentResponse;
import product.clicklabs.jugnoo.retrofit.model.RequestRideConfirm;
import product.clicklabs.jugnoo.retrofit.model.ServiceType;
import product.clicklabs.jugnoo.retrofit.model.ServiceTypeValue;
import product.clicklabs.jugnoo.retrofit.model.SettleUserDebt;
import product.clicklabs.jugnoo.room.DBObject;
import product.clicklabs.jugnoo.room.apis.DBCoroutine;
import product.clicklabs.jugnoo.room.database.SearchLocationDB;
import product.clicklabs.jugnoo.room.model.SearchLocation;
import product.clicklabs.jugnoo.support.SupportActivity;
import product.clicklabs.jugnoo.support.SupportMailActivity;
import product.clicklabs.jugnoo.support.models.ShowPanelResponse;
import product.clicklabs.jugnoo.t20.T20Dialog;
import product.clicklabs.jugnoo.t20.T20Ops;
import product.clicklabs.jugnoo.t20.models.Schedule;
import product.clicklabs.jugnoo.tutorials.NewUserFlow;
import product.clicklabs.jugnoo.tutorials.newtutorials.activities.TutorialActivites;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.CustomInfoWindow;
import product.clicklabs.jugnoo.utils.CustomMapMarkerCreator;
import product.clicklabs.jugnoo.utils.DateOperations;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.FacebookLoginHelper;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.FrameAnimDrawable;
import product.clicklabs.jugnoo.utils.KeyboardLayoutListener;
import product.clicklabs.jugnoo.utils.LatLngInterpolator;
import product.clicklabs.jugnoo.utils.LinearLayoutManagerForResizableRecyclerView;
import product.clicklabs.jugnoo.utils.LocaleHelper;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.MapLatLngBoundsCreator;
import product.clicklabs.jugnoo.utils.MapStateListener;
import product.clicklabs.jugnoo.utils.MapUtils;
import product.clicklabs.jugnoo.utils.MarkerAnimation;
import product.clicklabs.jugnoo.utils.NonScrollGridView;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.SelectorBitmapLoader;
import product.clicklabs.jugnoo.utils.SoundMediaPlayer;
import product.clicklabs.jugnoo.utils.TouchableMapFragment;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.wallet.PaymentActivity;
import product.clicklabs.jugnoo.wallet.UserDebtDialog;
import product.clicklabs.jugnoo.wallet.models.PaymentModeConfigData;
import product.clicklabs.jugnoo.widgets.MySpinner;
import product.clicklabs.jugnoo.widgets.PrefixedEditText;
import product.clicklabs.jugnoo.youtube.YoutubeVideoActivity;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * The activity itself is handed out as the listener for many adapters, dialogs and fragments, so
 * each of those interfaces needs a method here. Because it also implements the Kotlin
 * CoroutineScope, Java code must provide getCoroutineContext().
 *
 * This is the home screen activity. It implements the map, payment, dialog, adapter and coroutine
 * callbacks itself, so those listeners are passed as this.
 *
 * Main passenger screen. It drives the map, request, bidding, in-ride and ride-end views from the
 * shared Data.autoData and the static passengerScreenMode.
 *
 * Home screen of the ride flow: it binds every view of activity_home in onCreate and receives
 * callbacks from the dialogs, adapters and fragments it implements. The static fields are shared
 * with other classes, so whatever writes them here is what those classes read.
 *
 * Home screen that hosts the map and drives the passenger ride flow; ride state lives in statics
 * such as passengerScreenMode and Data.autoData, so it outlives any single instance of this
 * activity.
 *
 * Home screen activity. It implements the callbacks of many adapters, dialogs and fragments, so
 * they all report back to this single instance.
 *
 * Main passenger screen: the map, place search, fare estimates, assigned driver details and rental
 * lock states, all switched on passengerScreenMode.
 */
public class HomeActivity extends RazorpayBaseActivity implements AppInterruptHandler, SearchListAdapter.SearchListActionsHandler,
		Constants,
		OnMapReadyCallback, View.OnClickListener, GACategory, GAAction, BidsPlacedAdapter.Callback, ScheduleRideFragment.InteractionListener,
		RideTypesAdapter.OnSelectedCallback, SaveLocationDialog.SaveLocationListener,
		RentalStationAdapter.RentalStationAdapterOnClickHandler, RewardsDialog.ScratchCardRevealedListener, CoroutineScope, RideConfirmationDialog.RideRequestConfirmListener, DriverNotFoundDialog.RideRequestConfirmListener, DriverCallDialog.CallDriverListener, EditDropDialog.Callback, BadgesAdapter.BadgesClickListener, SafetyInfoDialog.Callback {


	/**
	 * Static, so one instance is shared by every HomeActivity and outlives any single activity. It
	 * still points at whatever was last assigned after this screen is destroyed, and it is null
	 * until first set.
	 * These fields are static, so they are shared by every HomeActivity instance and outlive any
	 * one of them. The receiver and runnables read passengerScreenMode at run time.
	 * Static, so the value outlives a single activity instance.
	 * Static, so it outlives a single activity instance. Both getters below read the selected
	 * region through it and need it set.
	 * These static fields are shared by all instances and outlive any one activity.
	 * These are static, so one value is shared by every instance of this activity.
	 * Static, so the panel and the screen mode are shared by all instances of this activity.
	 */
	public static SlidingBottomPanelV4 slidingBottomPanel;
	/**
	 * Starts at -1 instead of the int default of 0, so the unassigned state stays distinct from
	 * any state numbered 0.
	 * -1 means the emergency preference has not been read yet; afterwards it mirrors the stored 0
	 * or 1. It is static, so it is shared by every instance.
	 */
	public static int emergencyModeState = -1;
	/**
	 * Private and static, so the value survives this activity being recreated. The instance field
	 * appliedCoupon below does not survive, so the two can hold different coupons.
	 */
	private static PromoCoupon selectedCoupon;
	/**
	 * Static and null until a location is stored. Readers must handle null, and they may see a
	 * location left by an earlier activity instance.
	 */
	public static Location lastKnownLocation;
	/**
	 * Static like the other mode fields, so a value set by one instance is seen by all. It is null
	 * until assigned.
	 * Static, so the mode is shared by every instance of this activity.
	 */
	public static UserMode userMode;
	/**
	 * Static, so the mode outlives this activity instance and is shared by all instances.
	 * Static and shared. Every poll result checks it to drop responses that arrive after the user
	 * left assigning.
	 * Static, so every HomeActivity instance and the static helpers share one current mode.
	 */
	public static PassengerScreenMode passengerScreenMode;
	/**
	 * Assigned to this activity in onCreate, so it points at the most recently created
	 * HomeActivity.
	 */
	public static AppInterruptHandler interruptHandler;
	/**
	 * A static boolean shared across instances. It is false until something sets it.
	 */
	public static boolean interruptFlag;
	TextView driverRatingText;
	LinearLayout bottomPanelContainer;
	private CardView fareCard;
	private View dividerView;
	private TextView tipAmountText;
	RelativeLayout menuLayout;
	boolean pickupSelected;
	LinearLayout paymentLayout;
	private View shadowView;
	private PrefixedEditText tipAmountEdit;
	public TextView etaValueText;
	ImageView menuIcon;
	boolean dropSelected;
	TextView feedbackTitleText;
	private SpecialPickupItemsAdapter specialPickupItemsAdapter;
	private Button tipSubmitButton;
	public TextView couponAppliedText;
	private PaytmRechargeDialog paytmRechargeDialog;
	ImageView myLocationIcon;
	boolean scheduleRideSelected;
	TextView feedbackSubtitleText;
	Marker driverMarker;
	private RelativeLayout specialPickupLayout;
	private double tipAmount;
	public TextView fareEstimateText;
	private Animation bounceAnimation;
	RelativeLayout mapLayout;
	RelativeLayout initialLayout;
	TextView driverNameText;
	Marker pickupMarker;
	private TextView specialPickupTitleText;
	private TextWatcher tipTextWatcher;
	public ImageView notesButton;
	private SelectorBitmapLoader bitmapLoader;
	RelativeLayout mapOverlayLayout;
	RelativeLayout pickupLocationLayout;
	LinearLayout driverInfoLayout;
	Marker dropMarker;
	private TextView specialPickupSubtitleText;
	private ConstraintLayout tipLayout;
	public ImageView backButton;
	private int selectedPosition;
	EditText searchEdit;
	RelativeLayout dropLocationLayout;
	LinearLayout rideActionsLayout;
	Marker currentLocationMarker;
	private Button specialPickupConfirmButton;
	private ImageView tipCloseImage;
	public ImageView closeButton;
	private ApiCampaignAvailRequest campaignAvailRequest;
	TextView pickupAddressText;
	TextView pickupLocationText;
	LinearLayout driverActionsLayout;
	Marker stopMarker;
	private Button specialPickupCancelButton;
	private TextView tipTitleText;
	public TextView scheduleTimeText;
	/**
	 * Picasso keeps only a weak reference to a Target. A field holds this one strongly so it is
	 * not garbage-collected before its load callback runs.
	 */
	private Target markerImageTarget;
	TextView dropAddressText;
	String dropLocationText;
	DiscreteScrollView badgesScrollView;
	Polyline pathPolyline;
	private TextView tipSubtitleText;
	private LinearLayout offerLayout;
	private String selectedOfferText;
	TextView etaText;
	RelativeLayout assigningLayout;
	LinearLayout feedbackLayout;
	PolylineOptions pathPolylineOptions;
	private MySpinner specialPickupSpinner;
	private Button tipSkipButton;
	private int retryCount;
	TextView fareMinimumText;
	TextView findingDriverText;
	RelativeLayout endRideLayout;
	private boolean specialPickupShown;
	private TextView bidTitleText;
	ImageView centerPinImage;
	ImageView assigningImage;
	RatingBarMenuFeedback ratingBar;
	private TextView bidSubtitleText;
	private ApiCampaignRequestCancel campaignCancelRequest;
	ProgressWheel addressProgressWheel;
	ProgressWheel assigningProgressWheel;
	TextView rideEndFareText;
	public boolean isMapReady;
	private TextView specialPickupMessageText;
	private TextView bidTimerText;
	Button requestRideButton;
	Button cancelRequestButton;
	TextView rideEndDistanceText;
	private RelativeLayout specialPickupContainer;
	private TextView bidFareText;
	Polyline driverPathPolyline;
	Button fareEstimateButton;
	LinearLayout driverDetailsLayout;
	NonScrollGridView feedbackReasonsGrid;
	private TextView specialPickupNoteText;
	private TextView bidDistanceText;
	Polyline dropPathPolyline;
	Button promoButton;
	ImageView driverImageView;
	FeedbackReasonsAdapter feedbackReasonsAdapter;
	private TextView bidEtaText;
	private Fragment currentFragment;
	Button scheduleRideButton;
	TextView driverCarNumberText;
	BadgesAdapter badgesAdapter;
	LinearLayout rideTypesLayout;
	TextView driverCarModelText;
	EditText feedbackCommentEdit;
	boolean pathDrawn;
	private TextView bidStatusText;
	RelativeLayout fareLayout;
	TextView driverEtaText;
	Button feedbackSubmitButton;
	private TransactionUtils transactionUtils;
	private TrackingLogHelper trackingLogHelper;
	TextView fareText;
	TextView driverDistanceText;
	Button feedbackSkipButton;
	Dialog loadingDialog;
	public RelativeLayout rootLayout;
	private ApiFetchUserAddress fetchUserAddressApi;
	TextView paymentModeText;
	TextView driverRatingValueText;
	TextView endRideDriverNameText;
	Dialog confirmDialog;
	public LinearLayout containerLayout;
	TextView paymentBalanceText;
	RelativeLayout callDriverLayout;
	TextView endRideDateText;
	NoDriverDialog noDriverDialog;
	private FrameLayout fragmentContainer;
	private Button bidAcceptButton;
	TextView offerText;
	RelativeLayout shareRideLayout;
	private TextView endRideTotalText;
	PushDialog pushDialog;
	private Button bidRejectButton;
	private int updateCount;
	Button rideTypeConfirmButton;
	RelativeLayout cancelRideLayout;
	private TextView endRidePaidText;
	/**
	 * Instance-scoped, unlike the static selectedCoupon. It resets to null whenever a new activity
	 * instance is created.
	 */
	public PromoCoupon appliedCoupon;
	private Button bidCancelButton;
	RecyclerView rideTypesRecycler;
	RelativeLayout moreOptionsLayout;
	private TextView endRideDiscountText;
	private DriverTipInteractor driverTipInteractor;
	private boolean confirmedScreenOpen;
	Button bidsCloseButton;
	private PaymentOptionDialog scheduledPaymentDialog;
	RideTypesAdapter rideTypesAdapter;
	Button callDriverButton;
	private TextView endRideWaitTimeText;
	private RecyclerView bidsRecycler;
	private RelativeLayout bidsLayout;
	TextView rideTypeNameText;
	Button shareRideButton;
	private TextView endRideDistanceValueText;
	public ASSL assl;
	private BidsPlacedAdapter bidsPlacedAdapter;
	private LinearLayout safetyLayout;
	RelativeLayout rideTypeLayout;
	Button cancelRideButton;
	private TextView endRideTimeText;
	private RelativeLayout bidsContainer;
	private TextView safetyText;
	ImageView rideTypeImage;
	Button moreOptionsButton;
	private TextView endRideFareLabelText;
	private LinearLayout bidsHeaderLayout;
	private View safetyDivider;
	ImageView rideTypeArrowImage;
	Button emergencyButton;
	private TextView endRideTaxText;
	private TextView bidsTitleText;
	private Button safetyButton;
	/**
	 * java.util.Timer runs its tasks on its own background thread, not the main thread. Views must
	 * not be touched directly from its tasks.
	 */
	Timer driverLocationTimer;
	Dialog safetyDialog;
	TextView rideTypeFareText;
	ImageView driverCallImage;
	private TextView endRideToPayText;
	private TextView bidsSubtitleText;
	Dialog progressDialog;
	/**
	 * A TimerTask can be scheduled only once. After it runs or is cancelled, scheduling it again
	 * throws IllegalStateException, so a fresh task must be created each time.
	 */
	TimerTask driverLocationTimerTask;
	Dialog editDropDialog;
	RelativeLayout etaLayout;
	RelativeLayout driverImageLayout;
	private TextView endRideCurrencyText;
	private TextView bidsTimerText;
	private BottomSheetBehavior bottomSheetBehavior;
	public RelativeLayout promoLayout;
	RelativeLayout driverRatingLayout;
	private TextView endRideFeedbackText;
	public boolean isRideRequested;
	RelativeLayout searchLayout;
	private ConstraintLayout bottomSheetLayout;
	LinearLayout paymentModeLayout;
	LinearLayout inRideButtonsLayout;
	private RelativeLayout endRideHeaderLayout;
	public boolean confirmedScreenShown;
	public int emergencyMotorCount;
	RelativeLayout searchBarLayout;
	Runnable initialDriverRunnable;
	public NotesInRideDialogFragment notesDialog;
	RelativeLayout scheduleLayout;
	TextView inRideStatusText;
	private RelativeLayout endRideFareLayout;
	public boolean requestInProgress;
	public int selectedVehicleType;
	RelativeLayout favouritesLayout;
	/**
	 * This is a separate Timer with its own thread. Cancelling driverLocationTimer does not stop
	 * it.
	 */
	Timer pollingTimer;
	public VehicleTypeDialogFragment vehicleTypeDialog;
	RelativeLayout notesLayout;
	TextView inRideEtaText;
	private RelativeLayout endRideDiscountLayout;
	/**
	 * The Facebook SDK delivers login and share results only if this activity forwards
	 * onActivityResult to this manager.
	 */
	CallbackManager facebookCallbackManager;
	TextView favouritesTitleText;
	/**
	 * The same single-use rule applies as for driverLocationTimerTask: create a new TimerTask
	 * before rescheduling.
	 */
	TimerTask pollingTimerTask;
	public View bottomSheetView;
	RelativeLayout fareEstimateLayout;
	TextView inRideDistanceText;
	private View endRideDivider;
	public boolean isSpecialPickup;
	TextView favouritesSubtitleText;
	private BottomSheetBehavior secondBottomSheetBehavior;
	TextView promoText;
	ImageView inRideShareImage;
	private View endRideShadow;
	public boolean isBidding;
	ImageView favouritesHomeImage;
	private LatLng lastLatLng;
	private LinearLayout secondBottomSheetLayout;
	TextView scheduleText;
	ImageView inRideCallImage;
	private AnimationDrawable assigningAnimation;
	public View bidsView;
	ImageView favouritesWorkImage;
	private RateAppDialog rateAppDialog;
	public PaymentOptionDialog paymentOptionDialog;
	private ProgressWheel fareProgressWheel;
	ImageView inRideCancelImage;
	private ImageView endRideDriverImage;
	LinearLayout savedPlacesLayout;
	StringBuilder messageBuilder;
	public PromoCouponsDialog promoCouponsDialog;
	TextView notesText;
	ImageView inRideMoreImage;
	private ImageView endRideCloseImage;
	/**
	 * LatLngBounds.Builder.build() throws IllegalStateException if no point was included. Call it
	 * only after at least one include().
	 */
	private LatLngBounds.Builder boundsBuilder;
	private RecyclerView closerVehiclesRecycler;
	LinearLayout recentPlacesLayout;
	/**
	 * Yet another Timer with its own thread. Its tasks must not touch views without switching to
	 * the main thread.
	 */
	Timer countdownTimer;
	private PromoCoupon previousCoupon;
	public SearchResult selectedSearchResult;
	TextView fareEstimateValueText;
	PopupMenu moreOptionsMenu;
	private ImageView endRidePaymentImage;
	public CloserVehicleTypeAdapter closerVehicleTypeAdapter;
	EditText searchPlaceEdit;
	TimerTask countdownTimerTask;
	ImageView rentalImage;
	public DrawerLayout drawerLayout;
	Button getFareEstimateButton;
	TextView inRideAddressText;
	private ImageView endRideShareImage;
	private long lastFetchTime;
	Polyline routePolyline;
	private PlaceSearchListFragment.PlaceSearchMode searchMode;
	/**
	 * Epoch-millisecond style values default to 0 until set, so elapsed-time math before
	 * assignment yields huge numbers.
	 */
	long countdownStartTime;
	public TextView rentalText;
	MenuBar menuBar;
	TextView rideTypeEtaText;
	ImageView inRideNotesImage;
	private ImageView endRideRatingImage;
	/**
	 * PolylineOptions only describe a line. Once passed to GoogleMap.addPolyline(), later changes
	 * to the options do not alter the Polyline already on the map.
	 */
	private PolylineOptions routeOptions;
	private SearchLocationDB searchLocationDb;
	public TopBar topBar;
	TextView rideTypeCapacityText;
	RelativeLayout inRideTopLayout;
	public Button confirmButton;
	private PokestopHelper pokestopHelper;
	private ImageView closerVehiclesArrowImage;
	private CardView searchCard;
	FABViewTest fabView;
	LinearLayout rideTypeDetailsLayout;
	RelativeLayout inRideBottomLayout;
	private Button endRideOkButton;
	ImageView pokestopImage;
	private ImageView closerVehiclesCloseImage;
	private TextView searchHintText;
	public RelativeLayout rentalLayout;
	RelativeLayout mainLayout;
	LinearLayout fareDetailsLayout;
	RelativeLayout inRideDriverLayout;
	private Button endRideRateButton;
	ImageView pokestopBackgroundImage;
	private LinearLayout closerVehiclesLayout;
	private TextView searchTitleText;
	ImageView rentalArrowImage;
	public View inRideOverlay;
	public RelativeLayout confirmLayout;
	RelativeLayout inRideCarLayout;
	private LinearLayout endRideButtonsLayout;
	ImageView pokestopIcon;
	private LinearLayout closerVehiclesHeaderLayout;
	private ImageView searchIcon;
	public RelativeLayout bottomLayout;
	private RelativeLayout confirmPaymentLayout;
	ImageView inRideCarImage;
	private TextView endRideTitleText;
	private TextView closerVehiclesTitleText;
	public String searchText;
	private Dialog emergencyDialog;
	/**
	 * Null until a GoogleMap is assigned, so every map call made before then has to be guarded.
	 */
	public GoogleMap googleMap;
	private RelativeLayout confirmPromoLayout;
	TextView inRideCarNumberText;
	private TextView endRideMessageText;
	private TextView closerVehiclesSubtitleText;
	private boolean emergencyDialogShown;
	public TouchableMapFragment mapFragment;
	private TextView confirmFareText;
	RelativeLayout feedbackContainer;
	private TextView endRideRatingText;
	private TextView closerVehiclesEtaText;
	public MapStateListener mapStateListener;
	private TextView confirmPaymentText;
	ScrollView feedbackScroll;
	private boolean endRideShown;
	private View specialPickupDivider;
	private TextView tipHintText;
	private LinearLayout offerContainer;
	private boolean deepLinkHandled;
	/**
	 * An explicit non-default initial value. Other float fields such as cameraZoom start at 0.0F.
	 */
	private float scaleFactor = 2.0F;
	private float rotationOffset = 0.0F;
	boolean cameraMoved;
	/**
	 * DecimalFormat is not synchronized. Use these instances from one thread, or guard them, if
	 * formatting ever happens off the main thread.
	 */
	DecimalFormat decimalFormat;
	DecimalFormat decimalFormatNoDecimal;
	/**
	 * Polyline objects stay on the map until remove() is called on each one. Clearing this list
	 * alone does not erase them from the map.
	 */
	ArrayList<Polyline> polylines;
	ArrayList<PolylineOptions> polylineOptionsList;
	public boolean fareEstimateShown;
	boolean promoShown;
	boolean paymentShown;
	boolean zoomedToPath;
	boolean addressFetched;
	public boolean isRideScheduled;
	private int screenWidth;
	private int screenHeight;
	private int topPadding;
	private int bottomPadding;
	public boolean isFromDeepLink;
	public boolean isActivityVisible;
	/**
	 * A blank final field. Java requires every constructor to assign it exactly once, and it
	 * cannot change afterwards.
	 */
	public final int locationRequestCode;
	private String lastAddress;
	private T20Ops t20Ops;
	private PlaceSearchListFragment.PlaceSearchMode placeSearchMode;
	private ArrayList<SearchResult> searchResults;
	private int addressRetryCount;
	/**
	 * Defaults to 0.0F until set. A camera update built from the unset value asks for the widest
	 * zoom level.
	 */
	public float cameraZoom;
	private boolean isCameraLocked;
	/**
	 * Null until a schedule is chosen. Checks for a scheduled ride must handle null before
	 * parsing.
	 */
	private String scheduleDateTime;
	public ArrayList<NearbyPickupRegions.HoverInfo> hoverInfos;
	private String specialPickupId;
	/**
	 * Map markers stay visible until remove() is called on each one. Replacing or clearing this
	 * list does not remove them from the map.
	 */
	private ArrayList<Marker> specialPickupMarkers;
	private ArrayList<MarkerOptions> specialPickupMarkerOptions;
	private float lastBearing;
	private HippoNotificationConfig chatConfig;
	public Gson gson;
	public Region currentRegion;
	private Runnable delayedRunnable;
	public String bidRequestId;
	private boolean isBidTimerRunning;
	private String tipCurrency;
	private String tipMessage;
	boolean searchOpened;
	/**
	 * Boxed Integer, so it can be null. Auto-unboxing a null into an int throws
	 * NullPointerException.
	 */
	private Integer pickupAddressType;
	/**
	 * Same as pickupAddressType: a boxed Integer that may be null and throws on unboxing.
	 */
	private Integer dropAddressType;
	String searchQuery;
	private int offerCount;
	public boolean isLocationStreaming;
	public int selectedRideType;
	View.OnClickListener searchClickListener;
	public boolean isLocationEnabled;
	Runnable locationRetryRunnable;
	boolean isRideActive;
	Runnable animationRunnable;
	private StreamClient streamClient;
	boolean isStreamConnected;
	ArrayList<SearchResult> recentSearches;
	private LogUpiResponse.LogUpiCallback upiLogCallback;
	private ApiFindADriver findADriverApi;
	private PartnerWithJugnooDialog partnerDialog;
	private PartnerWithJugnooDialog.Callback partnerDialogCallback;
	private int animationStep;
	/**
	 * Same as specialPickupMarkers: each marker must be removed from the map individually.
	 */
	private ArrayList<Marker> driverMarkers;
	private Runnable driverMarkerRunnable;
	private StreamClient.LocationStreamCallback locationStreamCallback;
	private MarkerAnimation.CallbackAnim markerAnimationCallback;
	private boolean isMapMoving;
	long lastUpdateTime;
	long lastUpdateTimeMs;
	long lastPollTime;
	long lastLocationTime;
	boolean isPolling;
	private DeepLinkAction deepLinkAction;
	private ApiFareEstimate fareEstimateRequest;
	private boolean callFareAndEstimateApis;
	private ApiFetchWalletBalance walletBalanceApi;
	private boolean t20Disable;
	private ArrayList<Marker> animatedMarkers;
	private BroadcastReceiver activityReceiver;
	private double lastZoom;
	private Runnable mapStateRunnable;
	private HomeUtil homeUtil;
	private HomeUtil.SavedAddressState savedAddressState;
	private ArrayList<Integer> selectedRegionIds;
	private CallbackPaymentOptionSelector paymentOptionSelector;
	/**
	 * A boxed Integer, so null can mean no payment option chosen yet. Comparing it with == against
	 * another Integer compares references, not values, outside the small cached range.
	 */
	private Integer selectedPaymentOption;
	/**
	 * An int that defaults to 0, so a countdown started before assignment ends immediately.
	 */
	private int countdownSeconds;
	public boolean isLocationLocked;
	private Runnable countdownRunnable;
	PlaceSearchListInitialFragment placeSearchListInitialFragment;
	/**
	 * Null on a fresh start. It holds prior state only when the activity is recreated with a saved
	 * Bundle.
	 */
	Bundle savedState;
    LinearLayout linearLayoutRequestInfo;
    private CardView cardViewRequestInfo;
    RelativeLayout relativeLayoutInitial;
    LinearLayout linearLayoutRideOptions;
    ImageView imageViewCenterPin;
    RelativeLayout relativeLayoutAssigning;
    TextView textViewFindingDriver;
    Button buttonCancelRequest;
    NonScrollGridView gridViewRideTypes;
    private TextView chatCountText;
    Button buttonConfirm;
    TextView textViewDriverName;
    TextView textViewDriverRating;
    TextView textViewFare;
    private TextView textViewRideSummary;
    private TextView textViewPaidAmount;
    Button buttonRequest;
    private TextView textViewEstimate;
    ImageView imageViewDriver;
    private RelativeLayout relativeLayoutBids;
    private RelativeLayout relativeLayoutBidTimer;
    RelativeLayout relativeLayoutFinal;
    TextView textViewBidTimer;
    private ProgressWheel progressWheelBidTimer;
    TextView textViewDropAddress;
    EditText fareEditText;
    Button buttonPay;
    LinearLayout linearLayoutBids;
    private Button buttonSchedule;
    RelativeLayout relativeLayoutMap;
    public RelativeLayout bottomPanelLayout;
    private float defaultZoom = 2f;
    boolean mapTouched;
    DecimalFormat distanceFormat;
    DecimalFormat fareFormat;
    boolean rideInProgress;
    boolean initialCameraSet;
    boolean isAnimatingCamera;
    boolean isRideEnded;
    boolean isBookingLocked;
    public boolean hasPendingRide;
    private int estimateWidth;
    private int currentRideServiceTypeId;
    private int estimateMarginBottom;
    public boolean isMapReady2;
    public boolean isRideActive2;
    /**
     * This is a final instance field, assigned 4 exactly once in the constructor.
     */
    public final int REQUEST_CODE_PLACE;
    private String lastPickupAddress;
    private int searchIndex;
    private String dropAddress;
    private String lastRideId;
    public Region selectedRegion;
    private boolean isCancelPending;
    private String qrCode;
    private String qrCodeDetails;
    boolean isFreeRoamAllowed;
    private Integer rideTypeIndex;
    private Integer dropRegionId;
    public boolean isDirectionsFetched;
    private float previousZoom;
    View.OnClickListener clickListener;
    private boolean cameraLocked;
    boolean isAnimating;
    ArrayList<SearchResult> savedSearchResults;
    private LogUpiResponse.LogUpiCallback logUpiCallback;
    private ApiFindADriver apiFindADriver;
    private int pollCount;
    private ArrayList<Marker> pickupMarkers;
    private MarkerAnimation.CallbackAnim markerAnimCallback;
    private boolean markersAdded;
    long pollDelayMs;
    boolean isPollingActive;
    private boolean cameraFollowEnabled;
    private ArrayList<Marker> regionMarkers;
    private BroadcastReceiver broadcastReceiver;
    private double bidTimeRemaining;
    private Runnable bidTimerRunnable;
    private Integer requestLevel;
    private boolean isBackPressed;
    private Runnable campaignRunnable;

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
                centerOnUserLocation();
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
                updateRideDetails(Data.autoData.getPickupLatLng(), slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected());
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
                                    Log.info("receiver", "Got message: " + message);
                                    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                                        drawerLayout.closeDrawer(GravityCompat.START);
                                    }
                                    // The switch happens only while the last opened client is the
                                    // autos client. An unset preference defaults to the autos id,
                                    // so it also switches.
                                    if (Prefs.with(HomeActivity.this).getString("last_opened_client_id", Config.getAutosClientId()).equals(Config.getAutosClientId())) {
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("app_cart_switch_bundle", true);
                                        MyApplication.getInstance().getAppSwitcher().switchAppWithBundle(HomeActivity.this, Config.getFreshClientId(), null, getMapCenterLatLng(), bundle);
                                    }

                                } else if (openType == 2) {
                                    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                                        drawerLayout.closeDrawer(GravityCompat.START);
                                    }
                                    if (Prefs.with(HomeActivity.this).getString("last_opened_client_id", Config.getAutosClientId()).equals(Config.getAutosClientId())) {
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("app_cart_switch_bundle", true);
                                        MyApplication.getInstance().getAppSwitcher().switchAppWithBundle(HomeActivity.this, Config.getMealsClientId(), null, getMapCenterLatLng(), bundle);
                                    }
                                } else if (openType == 3) {
                                    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                                        drawerLayout.closeDrawer(GravityCompat.START);
                                    }
                                    if (Prefs.with(HomeActivity.this).getString("last_opened_client_id", Config.getAutosClientId()).equals(Config.getAutosClientId())) {
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("app_cart_switch_bundle", true);
                                        MyApplication.getInstance().getAppSwitcher().switchAppWithBundle(HomeActivity.this, Config.getGroceryClientId(), null, getMapCenterLatLng(), bundle);
                                    }
                                } else if (openType == 4) {
                                    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                                        drawerLayout.closeDrawer(GravityCompat.START);
                                    }
                                    if (Prefs.with(HomeActivity.this).getString("last_opened_client_id", Config.getAutosClientId()).equals(Config.getAutosClientId())) {
                                        Bundle bundle = new Bundle();
                                        bundle.putBoolean("app_cart_switch_bundle", true);
                                        MyApplication.getInstance().getAppSwitcher().switchAppWithBundle(HomeActivity.this, Config.getMenusClientId(), null, getMapCenterLatLng(), bundle);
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
                                    showAlertAndReset(message, toPay);

                                } else if (PushFlags.MPESA_PAYMENT_FAILURE.getOrdinal() == flag) {
                                    String message = intent.getStringExtra("message");
                                    // A failed payment shows the alert with no amount.
                                    showAlertAndReset(message, null);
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
                    addressText3.setText(String.valueOf((int) (bidTimeRemaining / 1000.0)));
                    // Progress is the fraction of the bid timeout left. For example, 3000 ms left
                    // of a 10000 ms timeout gives 0.3.
                    progressWheel2.setInstantProgress((float) (bidTimeRemaining / (double) Data.autoData.getBidTimeout()));
                    bidsAdapter.updateTimers();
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
            public void onPaymentModeUpdated(PaymentOption paymentOption) {
                getSlidingBottomPanel().getRequestRideOptionsFragment().updatePaymentOptionViews();
                if (getScheduleRideFragment() != null) {
                    getScheduleRideFragment().updatePaymentViews();
                }
                if (passengerScreenMode == PassengerScreenMode.P_RIDE_END) {
                    findStarSubscriptionFragment().refreshPaymentOption();
                }
            }

            @Override
            public int getSelectedPaymentOption() {
                return Data.autoData.getPickupPaymentOption();
            }

            @Override
            public void refreshPaymentOptions() {
                updateRideDetails(Data.autoData.getPickupLatLng(), getSlidingBottomPanel().getRequestRideOptionsFragment().getRegionSelected());
            }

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
            public String getRechargeValue() {
                return "";
            }

            /**
             * A wallet's setup screen was opened: the payment views show the option again.
             */
            @Override
            public void onWalletAdd(PaymentOption paymentOption) {
                onPaymentModeUpdated(paymentOption);
            }

            @Override
            public boolean isRazorpayEnabled() {
                return Data.autoData != null && Data.autoData.isRazorpayEnabled();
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
                        LatLngBounds bounds = MapLatLngBoundsCreator.createBoundsWithMinDiagonal(boundsBuilder, paddingPerc);
                        float minDimen = Math.min(ASSL.getScaleX(), ASSL.getVerticalScale());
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
    public CloserVehicleTypeAdapter closerVehicleAdapter;
    public boolean isDriverFound;
    // ------------------ Top bar --------------------- //

    // ------------------ Menu bar --------------------- //


    // ------------------ Layout component variables --------------------- //
    public PromoCoupon appliedPromo;

    Dialog activeDialog;

    public TextView confirmRideText;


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
            closerVehicleAdapter = new CloserVehicleTypeAdapter(this, Data.autoData.getRegions(), true);
            vehicleRecycler.setAdapter(closerVehicleAdapter);
        } else {
            closerVehicleAdapter.notifyDataSetChanged();
        }

        closerVehiclesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Data.autoData != null) {
                    getPaymentOptionDialog().showDialog(-1, null);
                }
            }
        });

        // Cancel request
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops and drop are cleared before the mode switch, so the initial screen does
                // not show the old destination.
                Data.autoData.getMultiDestinations().clear();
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
                        selectCoupon(appliedPromo);
                    }
                    getPromoCouponsDialog().showCoupons(Data.userData.getCoupons(ProductType.AUTO, HomeActivity.this, false));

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
                // One fragment instance is reused. It is added at once, and the isAdded check keeps
                // a second show from being called on repeated taps.
                if(notesDialog==null) {
                    notesDialog = new NotesInRideDialogFragment();
                }
                if(!notesDialog.isAdded()) {
                    notesDialog.showNow(getSupportFragmentManager(), notesDialog.getClass().getSimpleName());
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


    /**
     * The map is cleared first because clear() drops every marker and polyline, so pokestops,
     * saved places and points of interest are drawn again afterwards. Any exception skips the
     * remaining steps.
     */
    private void clearMap() {
        try {
            googleMap.clear();
            pokestopHelper.clearPokestops();
            pokestopHelper.checkPokestopData(googleMap.getCameraPosition().target, Data.userData.getCurrentCity());
            homeUtil.updateSavedAddressMarkers(HomeActivity.this, assl, googleMap, true, passengerScreenMode);
            homeUtil.displaySavedAddresses(HomeActivity.this, assl, googleMap, passengerScreenMode);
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
                setupCampaignAnimation();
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
                                .validateWalletSelection(HomeActivity.this, Data.autoData.getPickupPaymentOption());
                        // Tracking runs even when the payment option is unusable, so a blocked
                        // attempt is still recorded.
                        MyApplication.getInstance().getWalletCore()
                                .trackPaymentOption(Data.autoData.getPickupPaymentOption(), "Home Screen");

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
                            Prefs.with(this).saveInt("sp_t20_dialog_before_start_crossed", 0);
                            Prefs.with(this).saveInt("sp_t20_dialog_in_ride_crossed", 0);
                        }
                        Prefs.with(this).saveInt("upload_contact_no_thanks", 0);
                    }
                } else {
                    DialogPopup.showAlertWithButtons(this,
                            getString(R.string.connection_lost_title),
                            getString(R.string.connection_lost_desc),
                            new Utils.AlertCallBackWithButtonsInterface() {
                                @Override
                                public void onPositiveClick(View v) {
                                    // Retrying goes through the marker's click handler, not
                                    // straight back into this method.
                                    markerImage.performClick();
                                }

                                @Override
                                public void onNegativeClick(View v) {

                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDestinationRequired() {
        Log.info("action", "assiging driver");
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
                animateViewSlide(parent, bookingLayout, true, true);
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
                        public void onPositiveClick(View v) {
                            assignDriver();
                        }

                        @Override
                        public void onNegativeClick(View v) {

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
    private TextView durationText;

    private void updateTipView() {
        // The tip row is shown only when tips are enabled and a tip amount is set; otherwise it is
        // removed from the layout.
        if(Data.autoData!=null && Data.autoData.getAssignedDriverInfo()!=null && Data.autoData.isTipEnabled()
                && Data.autoData.getAssignedDriverInfo().getTipAmount() > 0){
            promoLayout.setVisibility(View.VISIBLE);
            durationText.setText(getString(R.string.label_tip_added,
                    Utils.formatCurrencyAmount(Data.autoData.getAssignedDriverInfo().getCurrency(),
                            Data.autoData.getAssignedDriverInfo().getTipAmount())));
        } else {
            promoLayout.setVisibility(View.GONE);
        }
    }

    TextView destinationText;
    private Polyline routePolyline2;
    PolylineOptions routePolylineOptions;
    ImageView clearButton;
    ImageView pickupIcon;
    private RecyclerView vehicleRecycler;
    private ImageView favoriteButton;
    TextView labelText;
    TextView confirmMessageText;

    TextView destinationLabel;

    ImageView markerImage;

    RelativeLayout assigningBiddingLayout;
    LinearLayout promoCodeLayout;
	RelativeLayout pickupLayout;
	RelativeLayout bookingLayout;
	TextView capacityText;
	ImageView backIcon;
	ProgressWheel dropProgressWheel;
	TextView tvTitleRides;
	TextView tvTitleRentals;
	NonScrollGridView rideTypesGrid;
	Button cancelButton1;
	ImageView centerMarkerIcon;
	LinearLayout campaignInfoLayout;
	TextView etaText4;
	private ApiFetchUserAddress fetchUserAddressRequest;
	TextView fareText3;
	TextView addressText3;
	Button confirmButton3;
	private TextView textOtpText;
	private Button actionButton5;
	TextView etaTextView;
	private RelativeLayout doubleBottomOnDriver;
	TextView cancelText2;
	TextView pickupText;
	ImageView nextImage;
	public Button confirmButton4;
	RelativeLayout bidInfoLayout;
	RelativeLayout etaLayout3;
	public View rootView;
	public RelativeLayout etaLayout1;
	ImageView backImage;
	boolean autoCenter;
	boolean isPokestopPickedUp;
	private float bearingOffset;

	/**
	 * Requests the route and fare when a drop point is set. Without one, it marks the destination
	 * as required, shakes both destination views and may swap the booking and pickup layouts.
	 */
	private void fetchFareEstimate() {
		// Only onPoolSuccess sets this to a non-zero value. Every new request and every failure
		// path puts it back to 0.
		estimateMarginBottom = 0;
		LatLng dropLatLng = Data.autoData.getDropLatLng();
		if (dropLatLng != null) {

			final Region region = slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected();
			boolean isPooled = region.getRideType().intValue() == RideTypeValue.POOL.getOrdinal();
			// True for pool rides and for regions that require a fare or a destination. The fare
			// is bundled into the route request only when separate estimates are off; otherwise
			// onSuccess sends requestEstimates itself.
			callFareAndEstimateApis = (region.getRideType().intValue() == RideTypeValue.POOL.getOrdinal()
					|| region.getFareMandatory() == 1 || region.getDestinationMandatory() == 1);

			PromoCoupon promoCoupon = null;
			// If the coupon lookup throws, promoCoupon stays null and the estimate is requested
			// without a coupon.
			try {
				promoCoupon = slidingBottomPanel.getRequestRideOptionsFragment().getSelectedCoupon();
			} catch (Exception ignored) {
			}

			// The request and its callback are built once and reused. The callback reads the
			// callFareAndEstimateApis of the latest call.
			if (fareEstimateRequest == null) {
				fareEstimateRequest = new ApiFareEstimate(this, new ApiFareEstimate.Callback() {

					@Override
					public void onSuccess(List<LatLng> latLngList, String estimatedTime, String estimatedDistance, double distanceValue, double durationValue, PromoCoupon coupon) {
						autoCenter = false;
						// A fresh builder on each success means the camera bounds cover only the
						// current route.
						boundsBuilder = new LatLngBounds.Builder();

						updatePickupLabels();

						routeOptions = new PolylineOptions();
						routeOptions.width(7 * ASSL.getScaleX()).color(getResources().getColor(R.color.google_path_polyline_color)).geodesic(true);

						// Each point is both drawn and added to the bounds, so the camera fit
						// matches the drawn path.
						for (int z = 0; z < latLngList.size(); z++) {
							routeOptions.add(latLngList.get(z));
							boundsBuilder.include(latLngList.get(z));
						}

						// The previous route line is removed first so only one route stays on the
						// map.
						if (routePolyline2 != null) {
							routePolyline2.remove();
						}
						if (getResources().getBoolean(R.bool.show_path_anim)) {
							animatePath(latLngList, routeOptions);
						} else {
							routePolyline2 = googleMap.addPolyline(routeOptions);
						}


						updatePickupMarker();
						// The drop marker is replaced, never duplicated, when the estimate is
						// refreshed.
						if (dropMarker != null) {
							dropMarker.remove();
						}
						MarkerOptions markerOptions = new MarkerOptions();
						markerOptions.title("End");
						markerOptions.position(Data.autoData.getDropLatLng());
						markerOptions.zIndex(2);
						markerOptions.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createDropMarkerBitmap(HomeActivity.this)));
						dropMarker = googleMap.addMarker(markerOptions);

						animateCameraToBounds();
						hideFabView();

						// A separate estimate call is made when that mode is on, or when the fare
						// was not bundled into the route request.
						if (Data.autoData.isSeparateEstimateEnabled() || !callFareAndEstimateApis) {
							HashMap<String, String> params = new HashMap<>();
							// For example, 12500 gives "12.5" and a duration of 900 gives "15.0".
							params.put("ride_distance", "" + (distanceValue / 1000));
							params.put("ride_time", "" + (durationValue / 60.0));
							// An id of -1 means no coupon is applied. A CouponInfo is sent as
							// coupon_to_apply and any other PromoCoupon as promo_to_apply.
							if (coupon != null && coupon.getId() != -1) {
								if (coupon instanceof CouponInfo) {
									params.put("coupon_to_apply", String.valueOf(coupon.getId()));
								} else {
									params.put("promo_to_apply", String.valueOf(coupon.getId()));
								}
							}
							putPickupLocationAddress(params);
							putDropAddress(params);
							requestEstimates(false, false, false, params);
						}

					}

					@Override
					public void onFareEstimateSuccess(String currencyType, String minFareStr, String maxFareStr, double convenienceCharge, double tollCharge) {
						hideFabView();
						// Shown as a range, with both ends formatted in the same currency.
						fareText3.setText(Utils.formatCurrencyText(currencyType, minFareStr)
								+ " - " + Utils.formatCurrencyText(currencyType, maxFareStr));
						// A stored value of 1 appends the currency code in brackets. Any other
						// value, including the default 0, leaves the fare text unchanged.
						if (Prefs.with(HomeActivity.this).getInt("customer_currency_code_with_fare_estimate", 0) == 1) {
							fareText3.append(" ");
							fareText3.append(getString(R.string.bracket_in_format, currencyType));
						}

						// The convenience line is shown only for a positive charge. It must be set
						// before appendTollCharge, because setText would overwrite the toll line.
						if (convenienceCharge > 0) {
							addressView.setVisibility(View.VISIBLE);
							addressView.setText(getString(R.string.convenience_charge_format , Utils.formatCurrencyAmount(currencyType, convenienceCharge)));
						} else {
							addressView.setVisibility(View.GONE);
						}

						appendTollCharge(currencyType, tollCharge);

						updatePickupLabels();
					}

					private void appendTollCharge(String currencyType, double tollCharge) {
						if (tollCharge > 0) {
							addressView.setVisibility(View.VISIBLE);
							// A newline is added only when text is already present, so a lone toll
							// line does not start with an empty line.
							if (addressView.getText().length() > 0) {
								addressView.append("\n");
							}
							addressView.append(getString(R.string.expected_toll_charge) + " " + Utils.formatCurrencyAmount(currencyType, tollCharge));
						}
					}

					@Override
					public void onPoolSuccess(final String currency, final double poolFareValue, final double secondValue,
								  final String firstText, final double thirdValue, final String secondText, final int marginBottom,
								  final double fourthValue, final String fareDescription, final double tollCharge) {
						Log.debug("Pool Fare value is ", "--> " + poolFareValue);
						// The margin is kept for the pool layout. Failure callbacks and the next
						// fetch reset it to 0.
						estimateMarginBottom = marginBottom;

						fareText3.setText(Utils.formatCurrencyAmount(currency, poolFareValue));
						if (Prefs.with(HomeActivity.this).getInt("customer_currency_code_with_fare_estimate", 0) == 1) {
							fareText3.append(" ");
							fareText3.append(getString(R.string.bracket_in_format, currency));
						}

						addressView.setVisibility(View.VISIBLE);
						// For pool rides the extra line always shows the fare description, with
						// any toll line appended after it.
						addressView.setText(fareDescription);
						appendTollCharge(currency, tollCharge);

						hideFabView();
						updatePickupLabels();
					}

					@Override
					public void onFailure() {
						hideFabView();
					}

					private void hideFabView() {
						if (fabView != null) {
							fabView.closeMenu();
						}
					}

					@Override
					public void onNoRetry() {
						hideFabView();
					}

					@Override
					public void onEstimateFailure() {
						// After a failed estimate the fare shows "-" and the extra line is cleared
						// and hidden.
						estimateMarginBottom = 0;
						fareText3.setText("-");
						addressView.setVisibility(View.GONE);
						addressView.setText("");
						hideFabView();
					}

					@Override
					public void onDriverNotAvailable() {
						estimateMarginBottom = 0;
						fareText3.setText("-");
						addressView.setVisibility(View.GONE);
						addressView.setText("");
						hideFabView();
						if (Data.autoData != null) {
							Data.autoData.clearRegions();
							if (closerVehicleAdapter != null) {
								closerVehicleAdapter.notifyDataSetChanged();
							}
							if (getApiFindADriver().getRegions() != null) {
								getApiFindADriver().getRegions().clear();
							}
						}
						passengerScreenMode = PassengerScreenMode.P_INITIAL;
						updateScreenForMode(passengerScreenMode);
					}
				});
			}
			// Intermediate stops are sent in list order, between pickup and drop.
			if (!Data.autoData.getMultiDestinations().isEmpty()) {
				ArrayList<LatLng> latLngList = new ArrayList<>();
				for (AutoData.MultiDestData multiDestData : Data.autoData.getMultiDestinations()) {
					latLngList.add(multiDestData.getLatLng());
				}
				fareEstimateRequest.getMultiDestFareEstimate(Data.autoData.getPickupLatLng(), latLngList, Data.autoData.getDropLatLng(),
						isPooled ? 1 : 0, !Data.autoData.isSeparateEstimateEnabled() && callFareAndEstimateApis, region, promoCoupon,
						null, "c_fe_home");
			} else {
				fareEstimateRequest.getFareEstimate(Data.autoData.getPickupLatLng(), Data.autoData.getDropLatLng(),
						isPooled ? 1 : 0, !Data.autoData.isSeparateEstimateEnabled() && callFareAndEstimateApis, region, promoCoupon,
						null, "c_fe_home");
			}
		} else {

			destinationText.setText(getResources().getString(R.string.destination_required));
			destinationText.setTextColor(getResources().getColor(R.color.red));
			destinationLabel.setText(getResources().getString(R.string.destination_required));
			destinationLabel.setTextColor(getResources().getColor(R.color.red));

			ViewGroup viewGroup = (ViewGroup) bookingLayout.getParent();
			// Slides only when pickupLayout is at index 1, so a repeated tap does not slide the
			// same views again.
			if (viewGroup.indexOfChild(pickupLayout) == 1 && Data.autoData.getDropLatLng() == null) {
				animateViewSlide(viewGroup, bookingLayout, true, true);
				slideInView(viewGroup, pickupLayout, false, true);
			}

			if (Data.autoData.getDropLatLng() == null) {
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
				destinationText.startAnimation(animation);
				destinationLabel.startAnimation(animation);
			}

			// fabView may be null here. Any exception is logged and ignored.
			try {
				fabView.closeMenu();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Used only in P_INITIAL. For example, a bearingOffset of 100 with yScale 1.5 sets the height
	 * to 150.
	 */
	private void updateLayoutHeight() {
		try {
			if (PassengerScreenMode.P_INITIAL == passengerScreenMode) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backImage.getLayoutParams();
				layoutParams.height = (int) (ASSL.getVerticalScale() * bearingOffset);
				backImage.setLayoutParams(layoutParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built lazily and reused for every campaign check.
	 */
	private ApiCampaignAvailRequest getCampaignAvailRequest() {
		if (campaignAvailRequest == null) {
			campaignAvailRequest = new ApiCampaignAvailRequest(HomeActivity.this, new ApiCampaignAvailRequest.Callback() {

				@Override
				public void onCampaignFetched(int campaignId, String campaignText, final String logoUrl, int width, int height) {
					try {
						// After a campaign cancel succeeds, cameraFollowEnabled is true. From then
						// on no logo is loaded and the ride selection view opens directly.
						if (cameraFollowEnabled || "".equalsIgnoreCase(logoUrl)) {
							showRideSelectionView();
						} else {
							// For example, xScale 1.2 and yScale 1.0 give a display size of 0.9,
							// so a 200-wide logo is resized to 180.
							final float logoPadding = 0.90f;
							float displaySize = logoPadding * Math.min(ASSL.getScaleX(), ASSL.getVerticalScale());
							Picasso.with(HomeActivity.this)
									.load(logoUrl)
									.resize((int) (width * displaySize), (int) (displaySize * height))
									.centerCrop().into(createCampaignTarget(campaignId, campaignText));
						}
					} catch (Exception e) {
						e.printStackTrace();
						showRideSelectionView();
					}
				}

				@Override
				public void onFailure() {
					showRideSelectionView();
				}

				@Override
				public void onRetry(View v) {
					requestCampaignAvail();
				}

				@Override
				public void onNoRetry(View v) {
					showRideSelectionView();
				}

				@Override
				public void onNoCampaign() {
					try {
						campaignInfoLayout.setVisibility(View.GONE);
						searchLayout.setVisibility(View.VISIBLE);
						// Without a map campaign, etaText4 keeps whatever text it already had.
						if (Data.autoData.getCampaigns().getMapCampaign() != null) {
							etaText4.setText(Data.autoData.getCampaigns().getMapCampaign().getText());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		return campaignAvailRequest;
	}

	private void updateDropButtonState() {
		try {
			if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType().intValue() != RideTypeValue.POOL.getOrdinal()
					&& slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getDestinationEditable() != 1
					&& (Data.autoData == null || Data.autoData.getEditDropAllowed() != 1)) {
				assigningText.setEnabled(false);
			} else {
				assigningText.setEnabled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ApiCampaignRequestCancel getCampaignCancelRequest() {
		if (campaignCancelRequest == null) {
			campaignCancelRequest = new ApiCampaignRequestCancel(HomeActivity.this, new ApiCampaignRequestCancel.Callback() {


				@Override
				public void onFailure() {
					showRideSelectionView();
				}

				@Override
				public void onRetry(View v) {
					cancelCampaignRequest();
				}

				@Override
				public void onSuccess() {
					cameraFollowEnabled = true;
					showRideSelectionView();
				}

				@Override
				public void onNoRetry(View v) {
					showRideSelectionView();
				}
			});
		}
		return campaignCancelRequest;
	}



	private void refreshDropViews() {
		try {
			updateAddressFromLatLng(Data.autoData.getPickupLatLng(), fareEstimateText, null, PlaceSearchListFragment.PlaceSearchMode.PICKUP);
			// Bike rentals, and service types that support rental rides, have no drop point, so
			// the whole drop row is hidden.
			if(getSlidingBottomPanel().getRequestRideOptionsFragment().getRegionSelected().getRideType().intValue()==RideTypeValue.BIKE_RENTAL.getOrdinal()||
					Data.autoData.getServiceTypeSelected().getSupportedRideTypes().contains(ServiceTypeValue.RENTAL.getType())){
				// Hiding destination layout if selected region support rentals only
				assigningText.setVisibility(View.GONE);
				findViewById(R.id.iv2NewUIDropDashedLineAssigning).setVisibility(View.GONE);
				findViewById(R.id.iv3NewUIDropMarkAssigning).setVisibility(View.GONE);

			}else{
				assigningText.setVisibility(View.VISIBLE);
				findViewById(R.id.iv2NewUIDropDashedLineAssigning).setVisibility(View.VISIBLE);
				findViewById(R.id.iv3NewUIDropMarkAssigning).setVisibility(View.VISIBLE);

			}
			addDropMarker();

			updateDropButtonState();
            // The drop address is fetched only in P_ASSIGNING. In other modes an existing drop
            // keeps its current text.
            if (Data.autoData.getDropLatLng() != null && passengerScreenMode == PassengerScreenMode.P_ASSIGNING) {
				updateAddressFromLatLng( Data.autoData.getDropLatLng(), assigningText, null, PlaceSearchListFragment.PlaceSearchMode.DROP);
			} else if (Data.autoData.getDropLatLng() == null) {
				assigningText.setText("");
				dropAddress = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Built lazily and reused. Only onSuccess acts; the failure and retry callbacks do nothing.
	 */
	private ApiFetchUserAddress getFetchUserAddressRequest() {
		if (fetchUserAddressRequest == null) {
			fetchUserAddressRequest = new ApiFetchUserAddress(HomeActivity.this, new ApiFetchUserAddress.Callback() {

				@Override
				public void onSuccess() {

					try {
						// Redraws the saved addresses. In P_INITIAL it also resolves the pickup
						// again from the current Data.latitude and Data.longitude.
						homeUtil.displaySavedAddressesOnMap(HomeActivity.this, assl, googleMap, true,
								passengerScreenMode);
						if(passengerScreenMode == PassengerScreenMode.P_INITIAL) {
                            updateAddressFromLatLng(new LatLng(Data.latitude, Data.longitude), getActiveTitleView(), null, PlaceSearchListFragment.PlaceSearchMode.PICKUP);
                        }
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure() {

				}

				@Override
				public void onRetry(View v) {

				}

				@Override
				public void onNoRetry(View v) {

				}

				@Override
				public void onFinish() {

				}
			});
		}
		return fetchUserAddressRequest;
	}

	/**
	 * With no drop point, this clears the drop text and hides the icon and progress wheel.
	 * Otherwise it places the marker and fetches the address while the wheel shows progress.
	 */
	private void updateDropAddressView() {
		if (Data.autoData.getDropLatLng() == null) {
			capacityText.setText("");
			dropAddress = "";
			backIcon.setVisibility(View.GONE);
			dropProgressWheel.setVisibility(View.GONE);
		} else {
			addDropMarker();
			backIcon.setVisibility(View.VISIBLE);
			Log.e("getAddressAsync", "setDropEngagedUI");
			updateAddressFromLatLng(Data.autoData.getDropLatLng(), capacityText, dropProgressWheel, PlaceSearchListFragment.PlaceSearchMode.DROP);
		}
	}
	private CardView cardContainer;
	boolean hasPendingUpdate;
	private RelativeLayout bottomSheetContainer;
	TextView distanceText;
	TextView timeText;
	RelativeLayout rideEndLayout;
	ImageView pointer;
	ProgressWheel progressWheel;
	Button btnRequest;
	NonScrollGridView gridView;
	LinearLayout bottomActionLayout;
	EditText etFeedback;
	boolean isFeedbackShown;
	Button btnCancel;
	Dialog requestDialog;
	TextView fareInfoText;
	Dialog infoDialog;
	TextView ctMessageText;
	TextView destText;
	private TextView baseFareValue;
	RelativeLayout bottomInfoLayout2;
	RelativeLayout rideRetryLayout;
	public boolean confirmationPending;
	RelativeLayout imageLayout;
	private View overlayView;
	public boolean isCorporateRide;
	ImageView locationIcon;
	private ProgressWheel progressWheelSmall;
	private RecyclerView vehiclePricesRv;
	LinearLayout paymentOptionsLayout;
	private String noDriversMessage;
	TextView addressText4;
	ScrollView scrollView;
	public int requestCode;
	private Integer pickupDropLikeVisibility;


	/**
	 * Created once and then reused, so the region passed to the constructor is the one selected on
	 * the first call. Later region changes do not reach this argument.
	 */
	private ApiFindADriver getApiFindADriver(){
		if (apiFindADriver == null) {
			apiFindADriver = new ApiFindADriver(this, slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected(), new ApiFindADriver.Callback() {
				@Override
				public void onFailure() {
					try {
						// The "no drivers nearby" message appears only when the list is empty
						// after a failure. A failure with drivers already listed keeps them on
						// screen.
						if (Data.autoData.getDriverInfos().size() == 0) {
							addressText4.setText("-");
							showCenteredToast(getResources().getString(R.string.couldnt_find_drivers_nearby));
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void onPre() {
					// Clears the previous search state before the call. The marker image is
					// disabled so it cannot be tapped while the wheel spins; onFinish enables it
					// again.
					isDriverFound = false;
					lastRideId = "";
					chatDriverLayout2.setVisibility(View.GONE);
					updateTitleText();

					progressWheel.setVisibility(View.VISIBLE);
					progressWheel.spin();
					markerImage.setEnabled(false);
					clearMarkers();
					try {
						if (userMode == UserMode.PASSENGER) {
							isAnimatingCamera = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onCompleteFindADriver() {
					// A pickup without ride types is not served; with them the initial screen and its
					// places sheet are (re)set.
					showServiceUnavailable(Data.autoData.getRegions().isEmpty() ? getString(R.string.service_not_available) : "");
					setBookingState(true, false);
					updateCurrentLocationMarker();
					// The dialog is shown once for each stored message. Nulling the message stops
					// the next completion from showing it again, while requestLevel is kept.
					if(noDriversMessage != null && requestLevel != null){
						showNoDriversDialog(HomeActivity.this, false, noDriversMessage, requestLevel);
						noDriversMessage = null;
					}

					try {
						if (getScheduleRideFragment() != null) {
							ServiceType serviceType = Data.autoData.getServiceTypeSelected();
							if (Data.autoData != null && !Data.autoData.isServiceAvailable()) {
								DialogPopup.alertPopupWithTitle(HomeActivity.this, "",
										 getString(R.string.this_service_not_available, Data.autoData.getServiceName()));
								// If the service is unavailable, the corporate flag is dropped and
								// the screen backs out of the schedule view.
								isCorporateRide = false;
								handleBackPress();

							} else {
								getScheduleRideFragment().updateUi();
								if (Data.autoData != null && serviceType != null) {
									isCorporateRide = serviceType.getCorporateFlag() == 1;
								}
								// A corporate service that carries a message shows it and backs
								// out, even though the service is available.
								if(isCorporateRide && !TextUtils.isEmpty(Data.autoData.getServiceTypeMessage())){
									DialogPopup.alertPopupWithTitle(HomeActivity.this, "", Data.autoData.getServiceTypeMessage());
									handleBackPress();
								}
							}
						}
						// Pokestop data is refreshed only on the initial screen, using the current
						// camera centre.
						if (PassengerScreenMode.P_INITIAL.equals(passengerScreenMode)) {
							pokestopHelper.checkPokestopData(googleMap.getCameraPosition().target, Data.userData.getCurrentCity());
						}

						if(PassengerScreenMode.P_VEHICLE.equals(passengerScreenMode) && vehicleRecycler!=null
								&& closerVehicleAdapter!=null){
							closerVehicleAdapter.notifyDataSetChanged();
							 if(vehicleTypeDialog != null && vehicleTypeDialog.isAdded()) {
							 	vehicleTypeDialog.refresh();
							 }
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				}

				@Override
				public void onUserDataUpdated() {
					if(Data.userData != null) {
                        slidingBottomPanel.updatePanel();
                    }
				}

				@Override
				public void onFinish() {
					progressWheel.stopSpinning();
					progressWheel.setVisibility(View.GONE);
					markerImage.setEnabled(true);
                    slidingBottomPanel.updatePanel();
				}

				@Override
				public void onContinueRequest(boolean poolingMap, boolean showPanel) {
					// showPanel takes priority. Otherwise a pooling map either shows bike-rental
					// instructions or requests the ride, and a non-pooling map only refreshes the
					// panel.
					if(showPanel){
						assignDriver();
					} else {
						if(poolingMap){
							if (getSlidingBottomPanel().getRequestRideOptionsFragment().getRegionSelected().getRideType().intValue() == RideTypeValue.BIKE_RENTAL.getOrdinal()) {
								onRideInstructionClicked();
							} else {
								requestRide();
							}
						} else {
							refreshPanelForRideType();
						}
					}
				}

				@Override
				public void onFareUpdated(boolean poolingMap) {
					Utils.showToast(HomeActivity.this, getResources().getString(R.string.fares_updated));
					if (!poolingMap) {
						// The shake draws attention to the pickup marker only on the normal map.
						Animation shake = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.rotate_shake);
						markerImage.startAnimation(shake);
					}

					// On the pool map, the estimate is fetched again only while a confirmation is
					// showing, so the user sees the new fare.
					if(poolingMap){
						if(isPoolConfirmation() || canShowRideConfirmation()){
							fetchFareEstimate();
						}
					}
				}

				@Override
				public void onMenuInfoUpdated(ArrayList<MenuInfo> listDetail) {
					// An empty or null list leaves the current menu untouched.
					if (Data.userData != null && listDetail != null && listDetail.size() > 0) {
						MenuInfo starMenuInfo = null;
						int index = Data.userData.getMenuInfoList().indexOf(new MenuInfo(MenuInfoTags.JUGNOO_STAR.getTag()));
						if(index > -1){
							starMenuInfo = Data.userData.getMenuInfoList().get(index);
						}

						Data.userData.setMenuInfoList(listDetail);
						int newIndex = Data.userData.getMenuInfoList().indexOf(new MenuInfo(MenuInfoTags.JUGNOO_STAR.getTag()));
						// Keeps the star entry in its old slot when the server list drops it. For
						// example, if the star was at index 3 and the new list has 5 entries, it
						// is inserted back at index 3. The size check keeps add(index) within
						// 0..size.
						if(newIndex < 0 && starMenuInfo != null && Data.userData.getMenuInfoList().size()>=index){
							Data.userData.getMenuInfoList().add(index, starMenuInfo);
						}
						menuBar.refresh();
					}
				}

			});
		}
		return apiFindADriver;
	}


	private void addDropMarker() {
		if (Data.autoData.getDropLatLng() != null) {

			if (PassengerScreenMode.P_ASSIGNING.equals(passengerScreenMode) || PassengerScreenMode.P_REQUEST_FINAL.equals(passengerScreenMode)
					|| PassengerScreenMode.P_DRIVER_ARRIVED.equals(passengerScreenMode) || PassengerScreenMode.P_IN_RIDE.equals(passengerScreenMode)) {

				// The old drop marker is removed before a new one is added, so only one is on the
				// map.
				if (dropMarker != null) {
					dropMarker.remove();
				}

				// the save-location option is offered only for a drop point not already saved
				boolean isSaveLocationVisible = false;
				if (PassengerScreenMode.P_IN_RIDE.equals(passengerScreenMode) || PassengerScreenMode.P_DRIVER_ARRIVED.equals(passengerScreenMode) || PassengerScreenMode.P_REQUEST_FINAL.equals(passengerScreenMode)) {
					isSaveLocationVisible = shouldShowSaveLocationDialog() && HomeUtil.getNearbySavedAddress(this, Data.autoData.getDropLatLng(), false) == null;
				}

				// No drop marker is drawn for bike rentals, either for the assigned driver or for
				// the selected region while assigning.
				if (Data.autoData.getAssignedDriverInfo() != null && Data.autoData.getAssignedDriverInfo().getRideType() != RideTypeValue.BIKE_RENTAL.getOrdinal()) {
					// The save prompt on the marker can also be turned off by the
					// "skip_save_drop_location" preference.
					dropMarker = googleMap.addMarker(createEndLocationMarker(Data.autoData.getDropLatLng(), isSaveLocationVisible && !Prefs.with(this).getBoolean("skip_save_drop_location", false)));
				} else if (PassengerScreenMode.P_ASSIGNING.equals(passengerScreenMode) && slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType().intValue() != RideTypeValue.BIKE_RENTAL.getOrdinal()) {
					dropMarker = googleMap.addMarker(createEndLocationMarker(Data.autoData.getDropLatLng(), isSaveLocationVisible && !Prefs.with(this).getBoolean("skip_save_drop_location", false)));
				}
			}
		}

	}

	private double getCustomerBidIncrement(){
		try {
			// The increment is stored as a string. A missing or unparsable value gives 0.
			return Double.parseDouble(Prefs.with(this).getString("customer_bid_increment", String.valueOf(0d)));
		} catch (Exception e) {
			return 0d;
		}
	}

	// Restores a destination entered less than 30 minutes ago
	private void restoreEnteredDestination() {
		if (!Prefs.with(this).getString("entered_destination", "").equalsIgnoreCase("")) {
			Gson gson = new Gson();
			SearchResult savedDest = gson.fromJson(Prefs.with(this).getString("entered_destination", ""), SearchResult.class);
			// Elapsed whole minutes, truncated. For example, 2,700,000 ms gives 45, which is not
			// under 30, so the saved entry is cleared.
			int diff = (int) ((System.currentTimeMillis() - savedDest.getTime()) / (1000 * 60));
			Log.debug("diff is ", "--> " + diff);
			// A latitude or longitude of exactly 0 is treated as not set, and the entry is
			// discarded.
			if (diff < 30 && Utils.compareDouble(savedDest.getLatitude(), 0D) != 0 && Utils.compareDouble(savedDest.getLongitude(), 0D) != 0) {
				setDestinationFromResult(savedDest);
			} else {
				Prefs.with(this).saveString("entered_destination", "");
			}
		}

	}

	private Animation getBounceAnimation() {
		if (bounceAnimation == null) {
			bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_scale);
		}

		return bounceAnimation;
	}

	private void showBottomPlacesContainer() {
		showRecentRideFragment(R.id.bottom_places_container);
	}


    private LatLng getCurrentLatLng() {
        if (lastKnownLocation != null) {
            return new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
        }
        // Falls back to the coordinates in Data when no location fix is held.
        return new LatLng(Data.latitude, Data.longitude);
    }

	private void updateTipVisibility() {
		try {
			// The FAB stays hidden when the feature is off or when all nine offerings are
			// disabled.
			if (Data.userData.getFabEnabled() == 1) {
				if ((Data.userData.getFirstOfferingEnabled() == 0 && Data.userData.getSecondOfferingEnabled() == 0
						&& Data.userData.getThirdOfferingEnabled() == 0 && Data.userData.getFourthOfferingEnabled() == 0
						&& Data.userData.getFifthOfferingEnabled() == 0 && Data.userData.getSixthOfferingEnabled() == 0
						&& Data.userData.getSeventhOfferingEnabled() == 0 && Data.userData.getEighthOfferingEnabled() == 0
						&& Data.userData.getNinthOfferingEnabled() == 0)) {
					fabView.setFabVisibility(View.GONE);
				} else {
					// && binds tighter than ||. The FAB is hidden when the screen is initial with
					// no confirmation pending, or whenever bottomInfoLayout2 is gone.
					if (PassengerScreenMode.P_INITIAL.equals(passengerScreenMode) && !confirmationPending
							|| bottomInfoLayout2.getVisibility() == View.GONE) {
						fabView.setFabVisibility(View.GONE);
						fabView.setMenuExpanded(false);
					}

					// During an assigned or active ride, the FAB is always hidden, whatever the
					// check above decided.
					if (PassengerScreenMode.P_REQUEST_FINAL.equals(passengerScreenMode)
							|| PassengerScreenMode.P_DRIVER_ARRIVED.equals(passengerScreenMode)
							|| PassengerScreenMode.P_IN_RIDE.equals(passengerScreenMode)) {
						fabView.setFabVisibility(View.GONE);
					}
				}
			} else {
				fabView.setFabVisibility(View.GONE);
			}

		} catch (Exception e) {

		}
	}


	/**
	 * Created once, with the engagement id current at that time. Later calls reuse the same
	 * instance and id.
	 */
	private DriverTipInteractor getDriverTipInteractor(){
		if(this.driverTipInteractor == null){
			this.driverTipInteractor = new DriverTipInteractor(this, new DriverTipInteractor.Callback() {
				@Override
				public void onTipUpdated(Double tipAmount, String driverTipRange) {
					// At ride end the summary is fetched again so the tip shows in it. Before
					// that, only the ride-end UI is refreshed.
					if (PassengerScreenMode.P_RIDE_END.equals(passengerScreenMode)) {
						getRideSummary(HomeActivity.this, Data.autoData.getCurrentEngagementId(), null);
					} else {
					    updateRideEndUi(passengerScreenMode);
					}
				}

				@Override
				public void onCancel() {

				}
			}, Data.autoData.getCurrentEngagementId());

		}
		return driverTipInteractor;
	}

	private void updatePaymentOptionUi(){
		try {
			// Any exception in this block stops the update partway. Views set before it keep their
			// new values, and the rest keep their old ones.
			locationIcon.setImageResource(MyApplication.getInstance().getWalletCore().getSmallWalletIcon(Data.autoData.getAssignedDriverInfo().getPreferredPaymentMode()));
			pickupText.setTextColor(MyApplication.getInstance().getWalletCore().getWalletColor(Data.autoData.getAssignedDriverInfo().getPreferredPaymentMode()));
			// A corporate ride overrides the payment icon and label set just above.
			if (Data.autoData.getAssignedDriverInfo().getIsCorporateRide() == 1) {
				pickupText.setText(getString(R.string.corporate));
				locationIcon.setImageResource(R.drawable.ic_corporate);
			} else {
				if (PaymentOption.CASH.getOrdinal() == Data.autoData.getAssignedDriverInfo().getPreferredPaymentMode()) {
					pickupText.setText(getString(R.string.cash));
				} else {
					pickupText.setText(MyApplication.getInstance().getWalletCore().getWalletDisplayName(Data.autoData.getAssignedDriverInfo().getPreferredPaymentMode(), this));
				}
			}

			// For cash rides, the payment row is hidden only when "show_in_ride_payment_option" is
			// not 1. The default of 1 keeps it visible.
			if (PaymentOption.CASH.getOrdinal() == Data.autoData.getAssignedDriverInfo().getPreferredPaymentMode() && Prefs.with(this).getInt("show_in_ride_payment_option", 1) != 1) {
				locationIcon.setVisibility(View.GONE);
				pickupText.setVisibility(View.GONE);
				findViewById(R.id.ivDivBeforePaymentOps).setVisibility(View.GONE);
			} else {
				locationIcon.setVisibility(View.VISIBLE);
				pickupText.setVisibility(View.VISIBLE);
				findViewById(R.id.ivDivBeforePaymentOps).setVisibility(View.VISIBLE);
			}
		} catch (Exception e){}
	}

	private int countNearbyDrivers() {
		// Bike rental always reports one driver, so it never counts as having no drivers.
		if(slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType().intValue() == RideTypeValue.BIKE_RENTAL.getOrdinal()){
			return 1;
		}
		int count = 0;
		for (DriverInfo driverInfo : Data.autoData.getDriverInfos()) {
			// A driver counts when the vehicle type matches, the selected region is in its region
			// list, and it accepts the payment. A method of BOTH or 0 is accepted, as is any
			// method when pickup is cash.
			if (driverInfo.getVehicleType() == slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getVehicleType() && driverInfo.getRegionIds() != null
					&& driverInfo.getRegionIds().contains(slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRegionId()) &&
					(driverInfo.getPaymentMethod() == DriverInfo.PaymentMethod.BOTH.getOrdinal() ||
					driverInfo.getPaymentMethod() == 0 || Data.autoData.getPickupPaymentOption() == PaymentOption.CASH.getOrdinal())) {
				count++;
			}
		}
		return count;
	}

	private void updatePickupDropVisibility(){
		try {
			// Rentals, whether bike rental or a service supporting RENTAL, always show the
			// pickup/drop row.
			if(getSlidingBottomPanel().getRequestRideOptionsFragment().getRegionSelected().getRideType().intValue() == RideTypeValue.BIKE_RENTAL.getOrdinal()
					|| Data.autoData.getServiceTypeSelected().getSupportedRideTypes().contains(ServiceTypeValue.RENTAL.getType())){
				imageLayout.setVisibility(View.VISIBLE);
				findViewById(R.id.iv1).setVisibility(View.VISIBLE);
				findViewById(R.id.iv2NewUIDropDashedLine).setVisibility(View.VISIBLE);
			}  else {
				// The row is hidden only when the drop point or address is missing, the preference
				// equals 1, and no cancel is pending.
				if ((Data.autoData.getDropLatLng() == null || Data.autoData.getDropAddress() == null) && Prefs.with(this).getInt("customer_remove_pickup_address_hit", 0)==1 && !isCancelPending) {
					imageLayout.setVisibility(View.GONE);
					findViewById(R.id.iv1).setVisibility(View.GONE);
					findViewById(R.id.iv2NewUIDropDashedLine).setVisibility(View.GONE);
				} else {
					imageLayout.setVisibility(View.VISIBLE);
					findViewById(R.id.iv1).setVisibility(View.VISIBLE);
					findViewById(R.id.iv2NewUIDropDashedLine).setVisibility(View.VISIBLE);
				}
			}

			// State 1 is the exact complement of the hide condition above, without the rental
			// exception. A rental with no drop point therefore gets state 0 while its row stays
			// visible.
			if((Data.autoData.getDropLatLng() != null && Data.autoData.getDropAddress() != null)
                    || Prefs.with(this).getInt("customer_remove_pickup_address_hit", 0)!=1 || isCancelPending){
                updateDropDashedLine(1);
            } else {
				updateDropDashedLine(0);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}


    private Integer getPickupDropLikeVisibility() {
		if(pickupDropLikeVisibility == null){
			// Read from preferences once and cached. Later changes to the preference are not seen
			// by this instance.
			pickupDropLikeVisibility = Prefs.with(this).getInt("customer_pickup_drop_like_enabled", 0) == 1 ? View.VISIBLE : View.GONE;
		}
		return pickupDropLikeVisibility;
	}

	private void updateRoutePolyline(){
		// The route is drawn only during the ride. The old polyline is removed first so lines do
		// not stack.
		if (PassengerScreenMode.P_IN_RIDE.equals(passengerScreenMode)){
			if(routePolylineOptions != null) {
				if (routePolyline != null) {
					routePolyline.remove();
				}
				routePolyline = googleMap.addPolyline(routePolylineOptions);
			}
			redrawPolylines();
		}
	}

	/**
	 * Uses 1000 while a driver is assigned or the ride is in progress, and 400 on the other
	 * screens.
	 */
	private  int getMapZoomPadding(){
		if(PassengerScreenMode.P_REQUEST_FINAL.equals(passengerScreenMode) || PassengerScreenMode.P_DRIVER_ARRIVED.equals(passengerScreenMode) || PassengerScreenMode.P_IN_RIDE.equals(passengerScreenMode))
			return 1000;
		else
			return 400;
	}


	private void updateRideLaterVisibility(){
		// Ride later is offered only on the initial screen, for a corporate ride, with no active
		// ride.
		if(PassengerScreenMode.P_INITIAL.equals(passengerScreenMode) && isCorporateRide && !hasActiveRide){
			topBar.rideLaterView.setVisibility(View.VISIBLE);
		} else{
			topBar.rideLaterView.setVisibility(View.GONE);
		}
	}

	private long getDriverMarkerAnimDuration(){
		// The in-ride and accept phases use separate preference keys, and both default to 9000 ms.
		return Prefs.with(this).getLong((PassengerScreenMode.P_IN_RIDE.equals(passengerScreenMode)) ? "driver_marker_anim_duration_inride" : "driver_marker_anim_duration_accept", 9000L);
	}
    ImageView campaignImageView;
    Marker destinationMarker;
    private ImageView serviceImageView;
    private TextView serviceNameText;
    private TextView packageStartingText;
    LinearLayout confirmOption2Layout;
    TextView estimateLabel;
    TextView addressText;
    private RelativeLayout chatDriverLayout;
    LinearLayout rideOptionsLayout;
    private TextView remarksText;
    Button actionButton3;
    RelativeLayout rlPaymentContainer;
    private TextView etaLabel;
    private TextView fareBreakdownText;
    private BidsPlacedAdapter bidsAdapter;
    Button bidButton;
    private TextView couponAppliedText2;
    private TextView amountText2;
    RelativeLayout freeRoamLayout;
    RelativeLayout searchLayout2;
    RelativeLayout bidTimerLayout;
    TextView distanceText4;
    private ProgressWheel progressWheel2;
    LinearLayout bottomContainerLayout;
    TextView assignCancelButton;
    TextView bidValueText;
    Button bidRaiseButton;
    TextView bannerText;
    TextView bidIncreaseText;
    RelativeLayout requestOptionsLayout;
    RelativeLayout couponLayout2;
    private RelativeLayout requestRideLayout;
    private float defaultTilt = 0.0F;
    public boolean isRefreshPending;
    private ArrayList<Marker> multiDestMarkers = new ArrayList<>();

    /**
     * Shows the rental/outstation package layout or the normal request layout, depending on the selected service type
     */
    private void setupServiceTypeLayout() {
        // Rental or outstation service types get the package bottom sheet. Every other type,
        // including one with no supported ride types, gets the normal request layout.
        if (Data.autoData.getServiceTypeSelected().getSupportedRideTypes() != null
                && (Data.autoData.getServiceTypeSelected().getSupportedRideTypes().contains(ServiceTypeValue.RENTAL.getType())
                || Data.autoData.getServiceTypeSelected().getSupportedRideTypes().contains(ServiceTypeValue.OUTSTATION.getType()))) {
            bottomSheetLayout.setVisibility(View.VISIBLE);
            rideOptionsLayout.setVisibility(View.GONE);
            requestOptionsLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(Data.autoData.getServiceTypeSelected().getImageUrl())) {
                Picasso.with(this).load(Data.autoData.getServiceTypeSelected().getImageUrl()).into(menuIcon);
            }
            rideTypeInfoText.setText(Utils.formatText(Utils.trimText(Data.autoData.getServiceTypeSelected().getName())));
            // Sliding is disabled while the package sheet is shown and re-enabled in the normal
            // branch.
            slidingBottomPanel.getSlidingUpPanelLayout().setEnabled(false);
            packageStartingText.setText(null);
            ArrayList<Region> regions = Data.autoData.getRegions();
            // When a service type supports both rental and outstation, the rental branch wins.
            boolean isRental = Data.autoData.getServiceTypeSelected().getSupportedRideTypes().contains(ServiceTypeValue.RENTAL.getType());
            double defaultFare = 0.0;
            if (isRental) {
                if (Data.autoData != null && regions.size() > 0 && regions.get(0).getPackages() != null
                        && regions.get(0).getPackages().size() > 0) {
                    Region region = regions.get(0);
                    packageStartingText.setText(R.string.package_starting_at);
                    packageStartingText.append(" ");
                    // The price falls back to 0.0 when the first package has no fare.
                    packageStartingText.append(createColoredText(Utils.formatCurrencyAmount(region.getFareStructure().getCurrency(),
                            region.getPackages() != null && !region.getPackages().isEmpty()
                            && region.getPackages().get(0).getFare() != null
                            ? region.getPackages().get(0).getFare().doubleValue()
                            : defaultFare)));
                }
            } else if (Data.autoData.getServiceTypeSelected().getSupportedRideTypes().contains(ServiceTypeValue.OUTSTATION.getType())
                    && Data.autoData != null && regions.size() > 0 && regions.get(0).getFareStructure() != null) {
                Region region = regions.get(0);
                packageStartingText.setText(R.string.package_starting_at);
                packageStartingText.append(" ");
                packageStartingText.append(createColoredText(Utils.formatCurrencyAmount(region.getFareStructure().getCurrency(),
                        region.getPackages() != null && !region.getPackages().isEmpty()
                        && region.getPackages().get(0).getFare() != null
                        ? region.getPackages().get(0).getFare().doubleValue() : defaultFare)));
            }
            // Hiding this makes the posted padding code below use the bottom sheet's height.
            requestLayout.setVisibility(View.GONE);
        } else {
            if (isFreeRoamAllowed) {
                freeRoamLayout.setVisibility(View.VISIBLE);
                requestOptionsLayout.setVisibility(View.GONE);
                bottomContainerLayout.setBackground(getResources().getDrawable(R.color.white));
            } else {
                freeRoamLayout.setVisibility(View.GONE);
                requestOptionsLayout.setVisibility(View.VISIBLE);
                bottomContainerLayout.setBackground(getResources().getDrawable(R.color.menu_item_selector_color_F7));
            }
            requestLayout.setVisibility(View.VISIBLE);
            bottomSheetLayout.setVisibility(View.GONE);
            rideOptionsLayout.setVisibility(View.VISIBLE);
            slidingBottomPanel.getSlidingUpPanelLayout().setEnabled(true);
            // The bottom panel is refreshed 200 ms later, not right away.
            bottomSheetLayout.postDelayed(() -> updateInfoPanel(false), 200L);
        }
        // Posting waits until after layout, so the measured heights are real. When the request
        // layout is GONE, the package bottom sheet's height is used for the map padding instead.
        requestLayout.post(new Runnable() {
            @Override
            public void run() {
                int measuredHeight = requestLayout.getMeasuredHeight();
                int height = requestLayout.getVisibility() == View.GONE ? bottomSheetLayout.getMeasuredHeight()
                        : measuredHeight;
                setMapPadding((float) height, true);
            }
        });
    }

    /**
     * The callback is created lazily on first use and reused after that.
     */
    private MarkerAnimation.CallbackAnim getMarkerAnimCallback() {
        if (markerAnimCallback == null) {
            markerAnimCallback = new MarkerAnimation.CallbackAnim() {
                @Override
                public void onAnimComplete() {
                }

                @Override
                public void onAnimNotDone() {
                }

                @Override
                public void onPathFound(List<LatLng> placeList) {

                }

                @Override
                public void onTarget(LatLng latLng, double duration) {
                    // The camera move is only 90% of the marker's step, so it settles just before
                    // the marker does. For example, a 1000 ms marker step gives a 900 ms camera
                    // animation. Nothing moves unless the camera is locked and a target is given.
                    if (latLng != null && cameraLocked) {
                        animateCameraToBounds(latLng, null, (int) (duration * 0.9));
                    }
                }

            };
        }
        return markerAnimCallback;
    }

    private void addMultiDestMarkers() {
        // && binds tighter than ||, so the confirmationPending / free-roam requirement applies
        // only to P_INITIAL. The other listed modes need just a drop location.
        if (Data.autoData.getDropLatLng() != null &&
                (PassengerScreenMode.P_VEHICLE == passengerScreenMode
                        || PassengerScreenMode.P_ASSIGNING == passengerScreenMode
                        || PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
                        || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
                        || PassengerScreenMode.P_IN_RIDE == passengerScreenMode
                        || PassengerScreenMode.P_INITIAL == passengerScreenMode && (confirmationPending || isFreeRoamAllowed))) {
            // Iterates over a copy, so the source list is not read directly while markers are
            // added.
            ArrayList<AutoData.MultiDestData> list = new ArrayList<>(Data.autoData.getMultiDestinations());
            if (Data.autoData.isMultipleStopsEnabled()) {
                if (!multiDestMarkers.isEmpty()) {
                    for (Marker marker : multiDestMarkers) {
                        marker.remove();
                    }
                }
                // Marker labels start at 1 and follow the list order.
                int position = 1;
                for (AutoData.MultiDestData multiDestData : list) {
                    Marker destMarker = googleMap.addMarker(getNumberedMarkerOptions(multiDestData.getLatLng(), String.valueOf(position)));
                    multiDestMarkers.add(destMarker);
                    position++;
                }
            }
        }
    }

    private HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = new HashMap<>();
        // Ride fields are added only when user, ride data, assigned driver and pickup are all
        // present. The default params are added in every case.
        if (Data.userData != null && Data.autoData != null && Data.autoData.getAssignedDriverInfo() != null && Data.autoData.getPickupLatLng() != null) {
            params.put("access_token", Data.userData.accessToken);
            params.put("driver_id", Data.autoData.getAssignedDriverInfo().driverId);
            params.put("pickup_latitude", "" + Data.autoData.getPickupLatLng().latitude);
            params.put("pickup_longitude", "" + Data.autoData.getPickupLatLng().longitude);
        }
        new HomeUtil().putDefaultParams(params);
        return params;
    }

    private void updateMenuIcon() {
        // The selector icon is used while the ride types list, the remarks text or the
        // notification badge is visible.
        topBar.imageViewMenu.setImageResource(rideTypesRecycler.getVisibility() == View.VISIBLE || remarksText.getVisibility() == View.VISIBLE || topBar.menuNotificationBadge.getVisibility() == View.VISIBLE ?
                R.drawable.ic_menu_selector : R.drawable.ic_menu_home_new_selector);
    }

    /**
     * To setup covered path polyline
     */
    private ArrayList<PolylineOptions> getCoveredPathPolylines() {
        if (polylineOptionsList == null) {
            polylineOptionsList = new ArrayList<>();
        }

        // The list is built once and then returned as cached. While the preference is off it stays
        // empty, so every call checks again.
        if (polylineOptionsList.size() == 0) {
            try {
                if (Prefs.with(this).getInt("show_ride_covered_path", 0) == 1) {
                    ArrayList<RidePath> latLngs = MyApplication.getInstance().getDatabase().getRidePaths();
                    int color = Prefs.with(this).getInt("show_ride_covered_path", 0) == 1 ? Color.RED : Color.TRANSPARENT;
                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.width(ASSL.getMinRatio() * 5).color(color).geodesic(false).zIndex(defaultZoom);

                    for (RidePath latLng : latLngs) {
                        // Only the first segment adds its source point. Every later segment adds
                        // just its destination, so the path is drawn as one chain of end points.
                        // lastLatLng ends up as the last destination and is left unchanged when
                        // there are no stored paths.
                        if (polylineOptions.getPoints().size() == 0) {
                            polylineOptions.add(new LatLng(latLng.sourceLatitude, latLng.sourceLongitude));
                        }
                        polylineOptions.add(new LatLng(latLng.destinationLatitude, latLng.destinationLongitude));
                        lastLatLng = latLng.getDestinationLatLng();
                    }
                    polylineOptionsList.add(polylineOptions);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return polylineOptionsList;
    }

    /**
     * to hide length and estimate views
     */
    private void hideEstimateViews() {
        estimateLabel.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
        addressText.setText("");

    }

    /**
     * The dialog is created lazily on first use and reused after that.
     */
    private RateAppDialog getRateAppDialog() {
        if (rateAppDialog == null) {
            rateAppDialog = new RateAppDialog(this);
        }
        return rateAppDialog;
    }

    private void setupCampaignAnimation() {
        try {
            if (Data.autoData.getCampaigns() != null && Data.autoData.getCampaigns().getMapAnimation() != null) {
                dropMarkerIcon.clearAnimation();
                dropMarkerIcon.setVisibility(View.VISIBLE);
                // The frame animation starts 1 s after the view is shown. Errors building it are
                // caught there.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            new FrameAnimDrawable(HomeActivity.this, (ArrayList) Data.autoData.getCampaigns().getMapAnimation().getFrames(),
                                    dropMarkerIcon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000L);
            } else {
                dropMarkerIcon.clearAnimation();
                dropMarkerIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Utility to find and return RideSummaryFragment if it exists.
     *
     * @return Instance of RideSummaryFragment or null if it does not exist.
     */
    private RideSummaryFragment findRideSummaryFragment() {
        return (RideSummaryFragment) getSupportFragmentManager().findFragmentByTag(RideSummaryFragment.class.getName());
    }

    private void updateChatBadge() {
        try {
            // Chat is hidden during the ride and whenever chat is not enabled (value other than
            // 1). Any exception, such as missing driver info, is caught and leaves the views as
            // they were.
            if (passengerScreenMode == PassengerScreenMode.P_IN_RIDE || Data.autoData.getAssignedDriverInfo().getChatEnabled() != 1) {
                chatDriverLayout.setVisibility(View.GONE);
                btnRequest.setVisibility(View.VISIBLE);
            } else {
                chatDriverLayout.setVisibility(View.VISIBLE);
                btnRequest.setVisibility(View.GONE);
                if (Prefs.with(this).getInt("chat_count", 0) > 0) {
                    chatCountText.setVisibility(View.VISIBLE);
                    chatCountText.setText(String.valueOf(Prefs.with(this).getInt("chat_count", 0)));
                } else {
                    chatCountText.setVisibility(View.GONE);
                    // A stored count that is not positive is reset to 0.
                    Prefs.with(this).saveInt("chat_count", 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Utility to find and return StarSubscriptionCheckoutFragment if it exists.
     *
     * @return Instance of StarSubscriptionCheckoutFragment or null if it does not exist.
     */
    private StarSubscriptionCheckoutFragment findStarSubscriptionFragment() {
        return (StarSubscriptionCheckoutFragment) getSupportFragmentManager()
                .findFragmentByTag(StarSubscriptionCheckoutFragment.class.getName());
    }

    private void updateDriverTip() {
        Double driverTip;
        String currencySymbol;
        try {
            // Tips apply only in P_IN_RIDE (from driver info) and P_RIDE_END (from end-ride data).
            // All other modes, and any failure reading them, return without touching the tip.
            if (passengerScreenMode == PassengerScreenMode.P_IN_RIDE) {
                driverTip = Data.autoData.getAssignedDriverInfo().getTipAmount();
                currencySymbol = Data.autoData.getAssignedDriverInfo().getCurrency();
            } else if (passengerScreenMode == PassengerScreenMode.P_RIDE_END) {
                driverTip = Data.autoData.getEndRideData().getTipAmount();
                currencySymbol = Data.autoData.getEndRideData().getCurrency();
            } else {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The tip is set only when feedback text exists and tipping is enabled.
        if (Data.autoData != null && Data.autoData.getRideEndGoodFeedbackText() != null && Data.autoData.isTipEnabled()) {
            getDriverTipInteractor().setTip(driverTip, currencySymbol);
        }
    }

    /**
     * The helper is created lazily on first use and reused after that.
     */
    private TrackingLogHelper getTrackingLogHelper() {
        if (trackingLogHelper == null) {
            trackingLogHelper = new TrackingLogHelper(this);
        }
        return trackingLogHelper;
    }

    private boolean shouldShowSaveLocationDialog() {
        return Prefs.with(this).getInt("customer_show_save_location_dialog", 0) == 1;
    }

    private ArrayList<LatLng> getMultiDestLatLngs() {
        ArrayList<LatLng> latLngList = new ArrayList<>();
        for (AutoData.MultiDestData data : Data.autoData.getMultiDestinations()) {
            // Only entries with status 0 are returned. Others are skipped.
            if (data.getStatus() == 0) {
                latLngList.add(data.getLatLng());
            }
        }
        return latLngList;
    }

    private void startLocationUpdateService() {
        Intent intent = new Intent(this, LocationUpdateService.class);
        // one_shot is false, asking the service for continuing updates.
        intent.putExtra("one_shot", false);
        startService(intent);
    }

    private void updateRideEndImage() {
        if (Data.userData != null) {
            // The view type is matched against the enum ordinals. With no match, no image is
            // shown, but emergency mode and the title are still updated.
            if (Data.autoData.getRideEndGoodFeedbackViewType() == RideEndGoodFeedbackViewType.RIDE_END_IMAGE_1.getOrdinal()) {
                showImageOverlay(R.drawable.ride_end_image_1);
            } else if (Data.autoData.getRideEndGoodFeedbackViewType() == RideEndGoodFeedbackViewType.RIDE_END_IMAGE_2.getOrdinal()) {
                showImageOverlay(R.drawable.ride_end_image_2);
            } else if (Data.autoData.getRideEndGoodFeedbackViewType() == RideEndGoodFeedbackViewType.RIDE_END_IMAGE_3.getOrdinal()) {
                showImageOverlay(R.drawable.ride_end_image_3);
            } else if (Data.autoData.getRideEndGoodFeedbackViewType() == RideEndGoodFeedbackViewType.RIDE_END_IMAGE_4.getOrdinal()) {
                showImageOverlay(R.drawable.ride_end_image_4);
            } else if (Data.autoData.getRideEndGoodFeedbackViewType() == RideEndGoodFeedbackViewType.RIDE_END_GIF.getOrdinal()) {
                showThumbsUp();

            }
            handleEmergencyMode(Data.autoData.getRideEndGoodFeedbackText());
            updateTitleText();
            topBar.titleView.setVisibility(View.GONE);
        }
    }

    private void startPendingTimer() {
        // The pending campaign runnable is removed before reposting, so repeated calls only push
        // the 200 ms delay back and never queue two.
        getHandler().removeCallbacks(campaignRunnable);
        isBackPressed = true;
        getHandler().postDelayed(campaignRunnable, 200);
    }

    private void clearPickupMarker() {
        couponLayout2.setVisibility(View.GONE);
        // Clearing the reference makes a second call a no-op for the marker.
        if (destinationMarker != null) {
            destinationMarker.remove();
            destinationMarker = null;
        }
    }

    private void updateBidPanel() {

        bidsAdapter.setList(Data.autoData.getBidInfos(), Data.autoData.getBidsConfig(), slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getVehicleIconSet().getName());


        int titleId;
        if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType() == RideTypeValue.BIKE_RENTAL.getOrdinal()) {
            // The title depends on whether any bids exist, with its own wording for bike rentals.
            titleId = bidsAdapter.getItemCount() == 0 ? R.string.booking_a_bike : R.string.tap_a_bid;
        } else {
            titleId = bidsAdapter.getItemCount() == 0 ? R.string.finding_a_driver : R.string.tap_a_bid;
        }
        distanceText4.setText(titleId);

        // 96 is scaled by the screen's y ratio.
        int marginTop = (int) (96 * ASSL.getVerticalScale());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchLayout2.getLayoutParams();

        if (bidsAdapter.getItemCount() > 0) {
            assigningBiddingLayout.setVisibility(View.VISIBLE);
            bidTimerLayout.setVisibility(View.GONE);
            assigningNormalLayout.setVisibility(View.GONE);
            topBar.bidsActionView.setVisibility(View.VISIBLE);
            layoutParams.topMargin = marginTop;
        } else {
            assigningBiddingLayout.setVisibility(View.GONE);
            bidTimerLayout.setVisibility(View.GONE);
            assigningNormalLayout.setVisibility(View.VISIBLE);
            topBar.bidsActionView.setVisibility(View.GONE);
            // With no bids, free roam drops the top margin. With bids, the scaled margin always
            // applies.
            layoutParams.topMargin = isFreeRoam() ? 0 : marginTop;
        }
        searchLayout2.setLayoutParams(layoutParams);

        updatePlacesList();

        double bidIncrement = getCustomerBidIncrement();
        // The raise/fare UI shows only when the cancel button is visible, bid increments are
        // enabled (== 1), the increment is positive and an initial bid exists.
        int bidUiVisibility = assignCancelButton.getVisibility() == View.VISIBLE &&
                Data.autoData.getBidIncrementEnabled() == 1 && bidIncrement > 0 && Data.autoData.getInitialBidValue() > 0 ? View.VISIBLE : View.GONE;
        bidRaiseButton.setVisibility(bidUiVisibility);
        // Raising is disabled while the current bid still equals the initial bid.
        bidRaiseButton.setEnabled(Data.autoData.getInitialBidValue() != Data.autoData.getBidValue());
        fareDetailsLayout.setVisibility(bidUiVisibility);
        bidValueText.setText(Utils.formatCurrencyAmount(Data.autoData.getCurrency(), Data.autoData.getBidValue()));

        if (bidUiVisibility == View.VISIBLE) {
            assignCancelButton.setTextColor(ContextCompat.getColorStateList(this, R.color.text_color_selector));
            assignCancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else {
            assignCancelButton.setTextColor(ContextCompat.getColorStateList(this, R.color.text_color_red_dark_aplha_selector));
            assignCancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }

        String fareText = "-" + Utils.formatCurrencyAmount(Data.autoData.getCurrency(), bidIncrement);
        SpannableStringBuilder ssb = new SpannableStringBuilder(fareText);
        // The spans cover only index 0, the leading "-" sign, which is enlarged, bolded and
        // blackened. The amount keeps the view's own style.
        ssb.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.black)), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bannerText.setText(ssb);

        fareText = "+" + Utils.formatCurrencyAmount(Data.autoData.getCurrency(), bidIncrement);
        ssb = new SpannableStringBuilder(fareText);
        ssb.setSpan(new RelativeSizeSpan(1.2f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.black)), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        fareBreakdownText.setText(ssb);

        updateLayoutForMode();

        // If no start time was saved, the default is now, so the full timeout remains. For
        // example, a 60000 ms timeout with a start 15000 ms ago leaves 45000 ms.
        long bidStartTime = Prefs.with(this).getLong("request_ride_start_time",
                System.currentTimeMillis());
        bidTimeRemaining = Data.autoData.getBidTimeout() - (System.currentTimeMillis() - bidStartTime);
        // Once the timeout has passed, the timer is stopped and all its views are hidden.
        if (bidTimeRemaining <= 0) {
            getHandler().removeCallbacks(bidTimerRunnable);
            findViewById(R.id.vBidTimer).setVisibility(View.GONE);
            progressWheel2.setVisibility(View.GONE);
            addressText3.setVisibility(View.GONE);
        } else {
            findViewById(R.id.vBidTimer).setVisibility(View.VISIBLE);
            progressWheel2.setVisibility(View.VISIBLE);
            addressText3.setVisibility(View.VISIBLE);
            // Any queued timer tick is removed before posting, so only one bidTimerRunnable is
            // pending at a time.
            getHandler().removeCallbacks(bidTimerRunnable);
            getHandler().post(bidTimerRunnable);
        }

        // Padding is set after layout, so the panel's measured height is current.
        bottomPanelContainer.post(() -> setMapPadding(bottomPanelContainer.getMeasuredHeight(), true));
    }
    boolean hasPendingChange;
    boolean dropPending;
    RelativeLayout couponLayout;
    private int selectedRegionId;
    TextView changeLocalityText;
    TextView contactText;
    EditText searchEditText;
    Button actionButton;
    private TextView driverNumberText;
    Dialog errorDialog;
    RelativeLayout etaLayout2;
    RelativeLayout greatLayout;
    private RelativeLayout jobLayout;
    private View loadingView;
    private View infoPanelView;
    private AnimationDrawable loadingAnimation;
    private ImageView markerImageView;
    public SearchResult searchResult;
    private ImageView driverPhotoView;
    RelativeLayout scheduleInitialLayout;
    RelativeLayout facebookLayout;
    public int requestCodePlace;

    private boolean isRideActive() {
        // Assigning and ride end are not counted as active.
        return passengerScreenMode == PassengerScreenMode.P_REQUEST_FINAL ||
                passengerScreenMode == PassengerScreenMode.P_DRIVER_ARRIVED ||
                passengerScreenMode == PassengerScreenMode.P_IN_RIDE;
    }

    private void updateRegionIcon() {
        try {
            // The region's local icon is set first; the loaded selector replaces it later.
            markerImage.setImageDrawable(slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getIconDrawable(this));
            getBitmapLoader(slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRegionId().intValue())
                    .loadSelector(markerImage, slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getImages().getIconUrl(),
                            slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getImages().getIconSelectedUrl(),
                            new SelectorBitmapLoader.Callback() {
                                @Override
                                public void onLoaded(Drawable drawable) {
                                    // apply only if the region has not changed while loading
                                    if (selectedRegionId == slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRegionId().intValue()) {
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
            MyApplication.getInstance().getRideStore().save(Data.autoData.getAssignedDriverInfo().getRideData());
        } catch (Exception ignored) {
        }
    }

    private boolean canShowRideTypes() {
        // Pool regions are excluded, and free roam plus a drop location are both required.
        return PassengerScreenMode.P_INITIAL == passengerScreenMode
                && isFreeRoamAllowed && slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType() != RideTypeValue.POOL.getOrdinal()
                && Data.autoData.getDropLatLng() != null;
    }

    private boolean loadHoverInfo() {
        // The list is cleared first, so on the empty path it stays empty. The driver-found flag,
        // the last ride id and the bottom sheet are also reset.
        hoverInfos.clear();
        if (Data.autoData.getNearbyPickupRegions() == null || Data.autoData.getNearbyPickupRegions().getHoverInfos() == null
                || Data.autoData.getNearbyPickupRegions().getHoverInfos().size() <= 0) {
            isDriverFound = false;
            lastRideId = "";
            chatDriverLayout2.setVisibility(View.GONE);
            // The title depends on isDriverFound, so it is refreshed after the reset.
            updateTitleText();
            return false;
        }
        hoverInfos.addAll(Data.autoData.getNearbyPickupRegions().getHoverInfos());
        return true;
    }

    /**
     * Unlike canShowRideTypes, a pending confirmation also qualifies, but a pickup search result
     * is required as well.
     */
    private boolean canShowRideConfirmation() {
        return PassengerScreenMode.P_INITIAL == passengerScreenMode
                && (confirmationPending || isFreeRoamAllowed)
                && slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType() != RideTypeValue.POOL.getOrdinal()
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
                    if (Data.autoData.getServiceTypeSelected() != null && Data.autoData.getServiceTypeSelected().getSupportedRideTypes() != null
                            && Data.autoData.getServiceTypeSelected().getSupportedRideTypes().contains(ServiceTypeValue.RENTAL.getType())) {
                        topBar.title.setText(R.string.rentals);
                    } else if (Data.autoData.getServiceTypeSelected() != null && Data.autoData.getServiceTypeSelected().getSupportedRideTypes() != null
                            && Data.autoData.getServiceTypeSelected().getSupportedRideTypes().contains(ServiceTypeValue.OUTSTATION.getType())) {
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
                && confirmationPending && slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType() == RideTypeValue.POOL.getOrdinal();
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
                && Data.autoData.getAssignedDriverInfo() != null && Data.autoData.getAssignedDriverInfo().latLng != null) {
            cameraLocked = true;
            animateCameraTo(Data.autoData.getAssignedDriverInfo().latLng, null, 0);
        } else if (lastKnownLocation != null) {
            try {
                // These flags are set before the animation starts, so the camera move they
                // accompany is seen with them already in place.
                dropPending = true;
                updateLayoutHeight();
                mapStateListener.resetTouchState();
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
        Region region = slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected();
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
                    requestEstimates(true, true, false, getApiFindADriver().getRequestParams());
                } else if (getSlidingBottomPanel().getRequestRideOptionsFragment().getRegionSelected().getRideType() == RideTypeValue.BIKE_RENTAL.getOrdinal()) {
                    onRideInstructionClicked();
                } else {
                    requestRide();
                }
            }
        } else if (isFreeRoamAllowed && region.getReverseBid() == 1 && fareEditText.getText().toString().isEmpty()) {
            Utils.showToast(this, getString(R.string.error_bid_value));
        } else if (getApiFindADriver().needsRefresh(Data.autoData.getPickupSearchResult())) {
            requestEstimates(true, true, false, getApiFindADriver().getRequestParams());
        } else if (getSlidingBottomPanel().getRequestRideOptionsFragment().getRegionSelected().getRideType() == RideTypeValue.BIKE_RENTAL.getOrdinal()) {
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
                                checkWalletBalance(HomeActivity.this, true);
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
	LinearLayout rideSummaryLayout;
	private CardView offerCard;
	RelativeLayout contentLayout;
	RelativeLayout headerLayout;
	TextView headerTitleText;
	Marker driverMarker2;
	TextView fareTextView;
	TextView distanceTextView;
	Button confirmButton2;
	Button requestButton;
	TextView vehicleNumberText;
	TextView pickupTimeText;
	TextView couponText;
	TextView surgeText;
	RelativeLayout fareInfoLayout;
	RecyclerView rideTypeRecyclerView;
	private TextView rideStatusText;
	TextView titleText;
	ImageView driverImage;
	private TextView noteText;
	TimerTask driverLocationTask;
	private TextView cancelText3;
	public boolean isRideLocked;
	Timer infoTimer;
	TimerTask jobTimerTask;
	RelativeLayout mapContainerLayout;
	TextView destinationText2;
	ImageView vehicleImage;
	private LinearLayout initialSheetContainer;
	private TextView tipText;
	ImageView paymentImage;
	TextView paymentText;
	RelativeLayout paymentOptionLayout;
	private boolean isPanelShown;
	boolean pickupConfirmed;
	boolean dropConfirmed;
	PlaceSearchListInitialFragment initialSearchFragment;

	private void updateTipLabel() {
		// The label is shown only for a tip above 0 and hidden when autoData is null.
		if (Data.autoData != null && Data.autoData.getTipAmount() > 0) {
			tipText.setVisibility(View.VISIBLE);
			tipText.setText(getString(R.string.label_tip_added, Utils.formatCurrencyAmount(Data.autoData.getCurrency(), Data.autoData.getTipAmount())));
		} else {
			tipText.setVisibility(View.GONE);
		}
	}

	private void showRideConfirmDialog() {
		resetFareValues(true);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The same class-name tag is used when showing below, so this finds an instance left by an
		// earlier call.
		Fragment prev = getSupportFragmentManager().findFragmentByTag(RideConfirmationDialog.class.getSimpleName());
		if (prev != null) {
			ft.remove(prev);
		}
		// Adding to the back stack lets Back dismiss the dialog through the fragment manager.
		ft.addToBackStack((String) null);
		RideConfirmationDialog rideConfirmationDialog = RideConfirmationDialog.newInstance(buildRideRequest(isRequestLevelSelected()));
		rideConfirmationDialog.show(ft, RideConfirmationDialog.class.getSimpleName());
	}

	private void adjustPanelHeight() {
		try {
			if (bottomActionLayout == null || googleMap == null) {
				return;
			}

			bottomActionLayout.post(new Runnable() {
				@Override
				public void run() {
					// Padding is the panel's measured height less 125 scaled px. For example, a
					// height of 400 at scale 1 gives 275. post() delays this until layout so the
					// measured height is not 0.
					setMapPadding((float) (bottomActionLayout.getMeasuredHeight() - (int) (ASSL.getMinRatio() * 125f)), true);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refreshViews() {
		try {
			removePendingCallback();
			cancelDriverLocationTimers();

			cancelPollingTimers();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateMyLocationButton() {
		if (PassengerScreenMode.P_INITIAL != passengerScreenMode) {
			return;
		}
		// The button is used only in P_INITIAL and is kept hidden whenever bottomInfoLayout2 is
		// visible.
		if (bottomInfoLayout2.getVisibility() != View.GONE) {
			confirmButton2.setVisibility(View.GONE);
			return;
		}

		try {
			LatLng pickupLatLng = getCurrentLatLng();

			// Shown when the camera has moved more than 50 m away from the current location
			if ("".equalsIgnoreCase(Data.autoData.getDropAddress()) || bottomLayout3.getVisibility() == View.GONE) {
				if (MapUtils.distance(pickupLatLng, googleMap.getCameraPosition().target) > 50.0) {
					confirmButton2.setVisibility(View.VISIBLE);
				} else {
					confirmButton2.setVisibility(View.GONE);
				}
			} else {
				confirmButton2.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			// If location or camera lookup throws, the button is shown under the same condition
			// that would otherwise check the 50 m distance.
			if ("".equalsIgnoreCase(Data.autoData.getDropAddress()) || bottomLayout3.getVisibility() == View.GONE) {
				confirmButton2.setVisibility(View.VISIBLE);
			}
		}
	}

	private void centerOnPendingLocation() {
		try {
			// The camera move waits 500 ms and rechecks googleMap at that point. hasPendingUpdate
			// is cleared only when the runnable runs.
			if (PassengerScreenMode.P_INITIAL == passengerScreenMode && Data.deepLinkPickup == 1) {
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (googleMap != null) {
							fitCameraToDrivers(new LatLng(Data.deepLinkPickupLatitude, Data.deepLinkPickupLongitude));
						}
						hasPendingUpdate = false;
					}
				}, 500L);

			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}


		// The pickup flag is reset in every mode and on failure, so a deep-link pickup is acted on
		// at most once.
		Data.deepLinkPickup = -1;
	}

	private void handleNoDriverFound() {
		String json = Prefs.with(this).getString("no_driver_found_help", "");
		if (json != null && !json.isEmpty()) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				showOrderStatus(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The stored value is cleared even when parsing failed, so a bad value is not retried
			// on the next call.
			Prefs.with(this).saveString("no_driver_found_help", "");
		}
	}

	private void handleDeepLink() {
		// The delivery index has to be set before handlePendingDeepLink runs so that the handler
		// picks it up.
		if (Data.userData != null
				&& Data.userData.isDeliveryEnabled()
				&& !Prefs.with(this).getString("sp_client_id_via_deep_link", "").equalsIgnoreCase("")) {
			Data.deepLinkIndex = AppLinkIndex.DELIVERY_CUSTOMER_PAGE.getOrdinal();
		}
		DeepLinkAction.handlePendingDeepLink(this, getMapCenterLatLng());
		centerOnPendingLocation();

	}

	public void clearRoute() {
		// The field is nulled after removal, so a repeated call skips remove().
		routeOptions = null;
		if (routePolyline2 != null) {
			routePolyline2.remove();
		}
		routePolyline2 = null;
	}

	public void clearMarkers() {
		try {
			// A null list throws here and is caught, which also skips the steps after it.
			markerOptions.clear();
			for (Marker marker : driverMarkers) {
				marker.remove();
			}

			driverMarkers.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void resetPaymentOption() {
		try {
			if (Data.autoData != null) {
				// A Razorpay choice while Razorpay is disabled falls back to cash. Nothing changes
				// when autoData is null.
				if (Data.autoData.getPickupPaymentOption() == PaymentOption.RAZOR_PAY.getOrdinal() && !Data.autoData.isRazorpayEnabled()) {
					Data.autoData.setPickupPaymentOption(PaymentOption.CASH.getOrdinal());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void initInitialSheet() {
		// The sheet is set up only on the first call. Later calls only re-run the search
		// fragment's onResume, and only if it is attached.
		if (initialSheetContainer == null && secondBottomSheetBehavior == null) {
			findViewById(R.id.actionbar_initalInputBottomsheet);

			initialSheetContainer = findViewById(R.id.inital_search_bottom_sheet_container);
			secondBottomSheetBehavior = BottomSheetBehavior.from(initialSheetContainer);
			secondBottomSheetBehavior.setHideable(false);

			confirmButton2 = findViewById(R.id.initialMyLocationBtns);
			confirmButton2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					centerOnUserLocation();
				}
			});

			secondBottomSheetBehavior.setPeekHeight(300);
			secondBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
				@Override
				public void onStateChanged(@NonNull View bottomSheet, int newState) {
				}

				@Override
				public void onSlide(@NonNull View bottomSheet, float slideOffset) {
				}
			});
			// Collapsing and showing the places container are posted so they run after the
			// container has been laid out.
			initialSheetContainer.post(new Runnable() {
				@Override
				public void run() {
					secondBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

					showBottomPlacesContainer();

				}
			});
		} else {
			if (placeSearchListInitialFragment != null && placeSearchListInitialFragment.isAdded()) {
				placeSearchListInitialFragment.onResume();
			}

		}
	}

	public void updateFavoriteIcon() {
		favoriteButton.setVisibility(getPickupDropLikeVisibility());
		// The tag records the liked state alongside the icon. Lookup runs only when the button is
		// visible and a pickup location exists.
		if (favoriteButton.getVisibility() == View.VISIBLE && Data.autoData != null && Data.autoData.getPickupLatLng() != null) {
			SearchResult savedAddress = HomeUtil.getNearbySavedAddress(this, Data.autoData.getPickupLatLng(), false);
			if (savedAddress != null) {
				favoriteButton.setImageResource(R.drawable.ic_heart_filled);
				favoriteButton.setTag("liked");
			} else {
				favoriteButton.setImageResource(R.drawable.ic_heart);
				favoriteButton.setTag("");
			}
		}

	}

	public void updateAddressLabels() {
		// Labels change only in free roam. A saved address's display name is preferred over the
		// raw address text.
		if (isFreeRoam()) {
			if (Data.autoData.getDropLatLng() != null && !TextUtils.isEmpty(Data.autoData.getAddress(Data.autoData.getDropLatLng()))) {
				SearchResult savedAddress = HomeUtil.getNearbySavedAddress(this, Data.autoData.getDropLatLng(), true);
				if (savedAddress == null) {
					destinationLabel.setText(Data.autoData.getAddress(Data.autoData.getDropLatLng()));
				} else {
					destinationLabel.setText(savedAddress.getDisplayName(this));
				}
			}

			if (Data.autoData.getPickupLatLng() != null && !TextUtils.isEmpty(Data.autoData.getPickupAddress())) {
				SearchResult savedAddress = HomeUtil.getNearbySavedAddress(this, Data.autoData.getPickupLatLng(), true);
				if (savedAddress == null) {
					pickupSearchTextNew.setText(Data.autoData.getPickupAddress());
				} else {
					pickupSearchTextNew.setText(savedAddress.getDisplayName(this));
				}
			}
		}
	}

	/**
	 * Three layouts. With no driver shown, free roam on and no ride, confirmation or lock, the top
	 * bar turns transparent and content starts at the top edge. After P_INITIAL and P_VEHICLE, or
	 * during an active ride, the bar is opaque and content drops by 96 scaled px. Otherwise the
	 * bar is hidden and the side menu is enabled only in P_INITIAL.
	 */
	public synchronized void updateLayoutForMode() {
		RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();

		// Reads Data.autoData with no null check, so autoData must be set before this runs.
		if (((passengerScreenMode == PassengerScreenMode.P_INITIAL && rideTypesRecycler.getVisibility() == View.GONE && remarksText.getVisibility() == View.GONE)
				|| (passengerScreenMode == PassengerScreenMode.P_ASSIGNING && bottomPanelLayout.getVisibility() == View.GONE))
				&& (Data.autoData.getDriverInfos() == null || Data.autoData.getDriverInfos().size() == 0) && isFreeRoamAllowed
				&& !confirmationPending && !hasActiveRide && !isRideLocked) {
			topBar.topBarLayout.setBackground(ContextCompat.getDrawable(this, R.color.transparent));
			topBar.topShadow.setBackground(ContextCompat.getDrawable(this, R.color.transparent));
			topBar.topBarSeparator.setVisibility(View.GONE);
			contentLayoutParams.topMargin = 0;
		} else if ((passengerScreenMode != PassengerScreenMode.P_INITIAL
				&& passengerScreenMode != PassengerScreenMode.P_VEHICLE)
				|| hasActiveRide) {
			setSideMenuVisible(false);
			topBar.topBarLayout.setVisibility(View.VISIBLE);
			topBar.topBarLayout.setBackground(ContextCompat.getDrawable(this, R.color.white));
			topBar.topShadow.setBackground(ContextCompat.getDrawable(this, R.drawable.shadow_down));

			topBar.topBarSeparator.setVisibility(View.VISIBLE);
			contentLayoutParams.topMargin = (int) (ASSL.getMinRatio() * 96f);
		} else {
			topBar.topBarLayout.setVisibility(View.GONE);
			contentLayoutParams.topMargin = 0;
			if (passengerScreenMode == PassengerScreenMode.P_INITIAL) {
				setSideMenuVisible(true);
			} else {
				setSideMenuVisible(false);
			}
		}
		contentLayout.setLayoutParams(contentLayoutParams);
	}

	public void refreshRideState() {
		// Any exception stops the remaining steps. A failure in persistRideData, for example,
		// leaves the payment UI, cancel text and panel stale.
		try {
			menuBar.refresh();
			persistRideData();
			updatePaymentOptionUi();
			cancelText3.setText(Data.autoData.getCancelText());
			slidingBottomPanel.updatePanel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateStopsLabel() {
		// getStops() must not return null. Three stops render as "3 stops to".
		if (!Data.autoData.getMultiDestinations().isEmpty()) {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(Data.autoData.getMultiDestinations().size() + " " + getString(R.string.stops_to));
		} else {
			titleText.setVisibility(View.GONE);
		}
	}

	public boolean isSurgeIconEnabled() {
		// Defaults to 1, so the icon shows unless the pref holds some other value.
		return Prefs.with(this).getInt("customer_show_surge_icon", 1) == 1;
	}

	public void startDriverTracking() {
		cancelDriverLocationTimers();
		// Pref value 1, the default, tracks the driver over the stream. Any other value falls back
		// to timer polling.
		if (Prefs.with(HomeActivity.this).getInt("driver_tracking_using_stream_enabled", 1) == 1) {
			if (MyApplication.getInstance().isOnline() && isAwaitingDriver()) {
				streamClient.start(getRequestParams(), locationStreamCallback);
			} else {
				streamClient.stop();
				// The alert appears only when a driver is awaited but the device is offline.
				// Tapping retry re-runs this whole method.
				if (isAwaitingDriver() && !MyApplication.getInstance().isOnline()) {
					DialogPopup.alertPopupWithListener(HomeActivity.this, "", getString(R.string.no_internet_connection),
							getString(R.string.tap_to_retry), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									startDriverTracking();
								}
							}, false);
				}
			}
		} else {
			driverLocationTimer = new Timer();
			driverLocationTask = new TimerTask() {
				@Override
				public void run() {

					try {
						// The fetch runs only in P_REQUEST_FINAL or P_DRIVER_ARRIVED, only while
						// online, and only once user, assigned driver and drop location all exist.
						// The call is synchronous on the timer thread.
						if (MyApplication.getInstance().isOnline()
								&& (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode ||
								PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode)
								&& Data.userData != null
								&& Data.autoData.getAssignedDriverInfo() != null
								&& Data.autoData.getDropLatLng() != null) {
							long startTime = System.currentTimeMillis();
							Response response = RestClient.getApiService().getDriverLocation(getRequestParams());
							String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
							consumeDriverLocationUpdates(responseStr);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}


				}
			};
			// Polling starts 5000 ms after this call and repeats at the pref interval, 30000 ms by
			// default. A zero or negative value makes Timer throw here.
			driverLocationTimer.scheduleAtFixedRate(driverLocationTask, 5000L,
					Prefs.with(HomeActivity.this).getInt("customer_fetch_driver_location_interval", 30000));
		}
	}

	public void startRidePathTracking() {
		cancelPollingTimers();
		try {
			infoTimer = new Timer();
			jobTimerTask = new TimerTask() {
				@Override
				public void run() {
					try {
						HashMap<String, String> requestParams = new HashMap<>();
						// The local database supplies the highest ride-path id already stored.
						// This id is sent on every poll.
						requestParams.put("last_sent_max_id", "" + MyApplication.getInstance().getDatabase().getLastRidePathId());
						requestParams.put("engagement_id", Data.autoData.getCurrentEngagementId());
						requestParams.put("access_token", Data.userData.accessToken);
						HomeUtil homeUtil = new HomeUtil();
						homeUtil.putDefaultParams(requestParams);

						Response response = RestClient.getApiService().getRidePath(requestParams);
						String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());

						try {
							final JSONObject jObj = new JSONObject(responseStr);
							// getInt throws if "flag" is missing. The outer catch then handles it
							// and nothing is drawn for this poll.
							final int flag = jObj.getInt("flag");

							// The poll runs on the Timer's background thread. All map and marker
							// work is therefore moved onto the UI thread here.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										if (ApiResponseFlags.RIDE_PATH_INFO_SUCCESS.getOrdinal() == flag) {
											ArrayList<RidePath> ridePathList = new ArrayList<>();
											LatLng lastPoint = null;
											JSONArray jSonArray = jObj.getJSONArray("locations");
											List<LatLng> points = new ArrayList<>();
											// The segments are joined into one line: the first
											// segment's source, then every destination. For A→B,
											// B→C, C→D this gives [A, B, C, D].
											for (int i = 0; i < jSonArray.length(); i++) {
												JSONObject obj = jSonArray.getJSONObject(i);
												RidePath ridePath = new RidePath(obj.getLong("id"),
														obj.getDouble("source_latitude"), obj.getDouble("source_longitude"),
														obj.getDouble("destination_latitude"), obj.getDouble("destination_longitude"));
												ridePathList.add(ridePath);
												lastPoint = new LatLng(ridePath.destinationLatitude, ridePath.destinationLongitude);
												if (points.size() == 0) {
													points.add(new LatLng(ridePath.sourceLatitude, ridePath.sourceLongitude));
												}
												points.add(lastPoint);
											}

											// An empty "locations" array leaves lastPoint null and
											// points empty. The path is then drawn only if
											// directions were not fetched, and the driver position
											// stays as it was.
											if (lastPoint != null) {
												Data.autoData.getAssignedDriverInfo().latLng = lastPoint;
												drawRoutePath(Data.autoData.getAssignedDriverInfo().latLng, cameraLocked, points);
											} else {
												if (!isDirectionsFetched) {
													drawRoutePath(Data.autoData.getAssignedDriverInfo().latLng, cameraLocked, points);
												}
											}


											try {
												// Storing the new segments moves up the id that the
												// next poll sends as last_sent_max_id, so each poll
												// asks only for points newer than those already
												// stored.
												MyApplication.getInstance().getDatabase().insertRidePaths(ridePathList);
												polylineOptionsList = null;
												redrawPolylines();
											} catch (Exception e) {
												e.printStackTrace();
											}

										}

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};

			clearPolylines();
			// The driver marker is created only once per ride. A last known lastLatLng, if any,
			// replaces the assigned driver's position before the marker is placed.
			if (driverMarker2 == null) {

				if (lastLatLng != null) {
					Data.autoData.getAssignedDriverInfo().latLng = lastLatLng;
				}
				driverMarker2 = createDriverMarker(Data.autoData.getAssignedDriverInfo());
				// A pref value of 0 hides the driver by giving the marker a transparent icon. The
				// marker still exists, so later updates can still move it.
				if (Prefs.with(this).getInt("show_driver_marker_in_ride", 1) == 0) {
					driverMarker2.setIcon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createMarkerBitmap(this,
							R.drawable.ic_marker_transparent)));
				}

				// Rotation is seeded only while the marker is unrotated. A nonzero stored
				// "driver_bearing" wins over the driver's own bearing.
				if (driverMarker2.getRotation() == 0.0f) {
					if (Utils.compareFloat(Prefs.with(this).getFloat("driver_bearing", 0.0f), 0.0f) != 0) {
						driverMarker2.setRotation(Prefs.with(this).getFloat("driver_bearing", 0.0f));
					} else {
						driverMarker2.setRotation((float) (Data.autoData.getAssignedDriverInfo().getBearing()));
					}
				}
			}
			MarkerAnimation.clearPendingAnimations();


			// The first poll runs after 100 ms and then at the pref interval, 30000 ms by default.
			// Timer rejects a zero or negative period, and the catch below swallows that.
			infoTimer.scheduleAtFixedRate(jobTimerTask, 100L, Prefs.with(this).getInt("customer_fetch_inride_path_interval", 30000));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String couponCode;
	Button cancelButton4;
	RelativeLayout bottomLayout5;
	
	String lastAddressText;


	/**
	 * All time fields are in milliseconds since the epoch, except the two durations.
	 */
	long assigningDeadline;
	long assigningTimeoutMillis;

	Timer overlayTimer;
	TimerTask pollTimerTask;


	/**
	 * Starts the repeating request_ride poll. The first call creates the request, later calls poll
	 * it until a driver accepts, an error ends it, or the timeout passes.
	 */
	public void scheduleRideRequests() {
		// Stops any earlier timer first, so only one polling task runs at a time.
		cancelRideTimers();
		Prefs.with(this).saveBoolean("skip_save_pickup_location", false);
		Prefs.with(this).saveBoolean("skip_save_drop_location", false);
		try {
			updatePickupLabels();
			// Bidding uses the server bid timeout; otherwise 180000 ms (3 minutes).
			assigningTimeoutMillis = (Data.autoData.getBiddingEnabled() == 1) ? Data.autoData.getBidRequestRideTimeout() : 180000L; // millis
			lastUpdateTime = System.currentTimeMillis();
			assigningDeadline = lastUpdateTime + assigningTimeoutMillis; // millis
			// Negative sentinel meaning no server start time has been applied yet. The first
			// ASSIGNING response re-bases the clock onto start_time. If none arrives, the end of
			// the first run bases it on the local lastUpdateTime instead.
			lastPollTime = -10;
			// Also the Timer period: 5 s polls with bidding, 20 s without.
			pollDelayMs = (Data.autoData.getBiddingEnabled() == 1) ? 5000 : 20000; // millis
			isPollingActive = false;

			overlayTimer = new Timer();
			pollTimerTask = new TimerTask() {
				@Override
				public void run() {

					long executionStartTime = System.currentTimeMillis();
					try {

						Log.info("request_ride execution", "=" + (assigningDeadline - lastPollTime));

						/**
						 * No drivers available to give ride to the user
						 */
						if (lastPollTime >= assigningDeadline) {
							cancelRideTimers();
							// Screen changes are posted to the UI thread because this runs on the
							// Timer thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										// Recheck the mode on the UI thread, since the user may
										// have left assigning meanwhile.
										if (passengerScreenMode == PassengerScreenMode.P_ASSIGNING) {
											showNoDriversDialog(HomeActivity.this,false,"", -1);
											passengerScreenMode = PassengerScreenMode.P_INITIAL;
											updateScreenForMode(passengerScreenMode);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

						} else {

							Log.info("request_ride execution", "requestRideApiInProgress =" + isPollingActive + ", SessionId=" + Data.autoData.getSessionId());

							// Sends while no request is in flight, or once a session exists.
							// isPollingActive is set true before the first call and is not reset
							// here. If the first response brings no session_id, later runs send
							// nothing until the deadline.
							if (!isPollingActive || !"".equalsIgnoreCase(Data.autoData.getSessionId())) {
								if (passengerScreenMode == PassengerScreenMode.P_ASSIGNING) {

								      updatePlacesList();

									HashMap<String, String> nameValuePairs = new HashMap<>();
									nameValuePairs.put("access_token", Data.userData.accessToken);
									nameValuePairs.put("latitude", "" + Data.autoData.getPickupLatLng().latitude);
									nameValuePairs.put("longitude", "" + Data.autoData.getPickupLatLng().longitude);
									putPickupLocationAddress(nameValuePairs);
									// multiDestinationJson is set by handleRideRequest; empty until then, so no stops are sent.
									if (!multiDestinationJson.equalsIgnoreCase(""))
										nameValuePairs.put("multiple_destinations", multiDestinationJson);


									Region region = slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected();



									if (lastKnownLocation != null) {
										nameValuePairs.put("current_latitude", "" + lastKnownLocation.getLatitude());
										nameValuePairs.put("current_longitude", "" + lastKnownLocation.getLongitude());
									} else {
										nameValuePairs.put("current_latitude", "" + Data.autoData.getPickupLatLng().latitude);
										nameValuePairs.put("current_longitude", "" + Data.autoData.getPickupLatLng().longitude);
									}

									// Drop coordinates are sent only for non-rental rides that
									// have a drop set.
									if (region.getRideType() != RideTypeValue.BIKE_RENTAL.getOrdinal()
											&& (Data.autoData.getServiceTypeSelected().getSupportedRideTypes() == null
											|| !Data.autoData.getServiceTypeSelected().getSupportedRideTypes().contains(ServiceTypeValue.RENTAL.getType()))
											&& Data.autoData.getDropLatLng() != null) {
										// A 0.0 latitude or longitude counts as no drop, so no
										// drop fields are sent.
										if (Utils.compareDouble(Data.autoData.getDropLatLng().latitude, 0.0) != 0
												&& Utils.compareDouble(Data.autoData.getDropLatLng().longitude, 0.0) != 0) {
											nameValuePairs.put("op_drop_latitude", String.valueOf(Data.autoData.getDropLatLng().latitude));
											nameValuePairs.put("op_drop_longitude", String.valueOf(Data.autoData.getDropLatLng().longitude));
											putDropAddress(nameValuePairs);
										}
									}

									if (appliedPromo != null && region.getReverseBid() == 0) {
										if (appliedPromo instanceof CouponInfo) {
											nameValuePairs.put("coupon_to_apply", String.valueOf(appliedPromo.getId()));
											if (appliedPromo.getId() == 0)
												nameValuePairs.put("promo_to_apply", String.valueOf(appliedPromo.getId()));
										} else if (appliedPromo instanceof PromotionInfo) {
											nameValuePairs.put("promo_to_apply", String.valueOf(appliedPromo.getId()));
										}

										nameValuePairs.put("master_coupon", String.valueOf(appliedPromo.getMasterCoupon()));
									}

									// An empty session id marks the first request, which carries
									// fare factors and duplicate_flag 0. Later polls send
									// duplicate_flag 1 so the server treats them as repeats of the
									// same request.
									if ("".equalsIgnoreCase(Data.autoData.getSessionId())) {
										double customerFareFactor = region.getCustomerFareFactor();
										double driverFareFactor = region.getDriverFareFactor();
										nameValuePairs.put("duplicate_flag", "0");
										nameValuePairs.put("customer_fare_factor", String.valueOf(customerFareFactor));
										nameValuePairs.put("driver_fare_factor", String.valueOf(driverFareFactor));
										if(lastKnownLocation!=null && lastKnownLocation.hasAccuracy()){
											nameValuePairs.put("location_accuracy", ""+lastKnownLocation.getAccuracy());
										}
									} else {
										nameValuePairs.put("duplicate_flag", "1");
									}

									// 604800000 ms is 7 days of referring links. An empty JSON
									// array is not sent.
									String branchRefferingLinksByTimeInterval = MyApplication.getInstance().getAppsFlyerWrapper().getBranchRefferingLinksByTimeInterval(604800000L);
									if (branchRefferingLinksByTimeInterval != null && !"[]".equalsIgnoreCase(branchRefferingLinksByTimeInterval)) {
										nameValuePairs.put("branch_referring_links", branchRefferingLinksByTimeInterval);
									}

									nameValuePairs.put("preferred_payment_mode", "" + Data.autoData.getPickupPaymentOption());

									// CorporatesAdapter.selectedCorporate must be set whenever
									// corporate payment is chosen.
									if (Data.autoData.getPickupPaymentOption() == PaymentOption.CORPORATE.getOrdinal()) {
										nameValuePairs.put("manual_ride_request", "" + CorporatesAdapter.selectedCorporate.getCorporateId());
									}
									nameValuePairs.put("vehicle_type", String.valueOf(region.getVehicleType()));
									nameValuePairs.put("reverse_bid", String.valueOf(region.getReverseBid()));
									nameValuePairs.put("region_id", String.valueOf(region.getRegionId()));
									if (couponCode != null && !couponCode.isEmpty()) {
										nameValuePairs.put("customer_note", "" + couponCode);
									}
									if (Data.autoData.getSelectedPackage() != null) {
										nameValuePairs.put("package_id", String.valueOf(Data.autoData.getSelectedPackage().getPackageId()));
									}
									if (isFreeRoamAllowed && region.getReverseBid() == 1 && !fareEditText.getText().toString().isEmpty()) {
										nameValuePairs.put("initial_bid_value", fareEditText.getText().toString());
									}
									if (Data.autoData.isRegionFareEnabled()) {
										if ((region.getRideType() == RideTypeValue.POOL.getOrdinal()||region.getIsPooled() == 1)
												&& region.getFareStructure() != null
												&& region.getFareStructure().getPoolFareId() > 0) {
											nameValuePairs.put("pool_fare_id", "" + region.getFareStructure().getPoolFareId());
										}
									} else {
										if (region.getRideType() == RideTypeValue.POOL.getOrdinal()) {
											nameValuePairs.put("pool_fare_id", "" + estimateMarginBottom);
										} else if (region.getIsPooled() == 1 && estimateMarginBottom > 0) {
											nameValuePairs.put("pool_fare_id", "" + estimateMarginBottom);
										}
									}
									if(Data.autoData.getPickupPaymentOption() == PaymentOption.STRIPE_CARDS.getOrdinal()){
										// "0" means no stored card, so card_id is omitted.
										String stripeCardId = Prefs.with(HomeActivity.this).getString("selected_stripe_card", "0");
										if(!stripeCardId.equalsIgnoreCase("0")) {
											nameValuePairs.put("card_id", stripeCardId);
										}
									}


									if(region.getRideType() == RideTypeValue.BIKE_RENTAL.getOrdinal()){
										nameValuePairs.put("qr_code",qrCode);
										nameValuePairs.put("ride_type", String.valueOf(RideTypeValue.BIKE_RENTAL.getOrdinal()));
										nameValuePairs.put("qr_code_details",qrCodeDetails);
									}
									nameValuePairs.put("is_bluetooth_tracker", "" + Data.autoData.getBluetoothTracker());
									Log.verbose("nameValuePairs of request_ride", "=" + nameValuePairs);

									if (Data.autoData.getTipAmount() > 0) {
										nameValuePairs.put("tip_amount", "" + Data.autoData.getTipAmount());
									}

									if(region.getReverseBid()==0 && region.getIsPooled()==1){
										nameValuePairs.put("request_level", ""+String.valueOf(requestLevel));
									}
									// requestLevel is null until a level is chosen. Once level
									// 1 has been sent, it falls back to 0 for later requests.
									if(requestLevel != null && requestLevel+1>=2){
										requestLevel = 0;
									}


									// Panel failures are swallowed so the request still goes out.
									try {
										slidingBottomPanel.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
									} catch (Exception e) {
										e.printStackTrace();
									}
									isPollingActive = true;

									new HomeUtil().putDefaultParams(nameValuePairs);

									// Blocking call. Runs on the Timer thread, so runs never
									// overlap.
									Response response = RestClient.getApiService().requestRide(nameValuePairs);

									String nearestDriverResponse = new String(((TypedByteArray) response.getBody()).getBytes());

									try {
										slidingBottomPanel.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
									} catch (Exception e) {
										e.printStackTrace();
									}

									if ((response == null) || (nearestDriverResponse.contains("SERVER_TIMEOUT"))) {
										Log.info("timeout", "=");
									} else {
										try {

											JSONObject nearestDriverJSONObject = new JSONObject(nearestDriverResponse);

											// Only invalid-token and show-error flags end polling.
											// Any other flag that comes with an error leaves the
											// timer running.
											if (!nearestDriverJSONObject.isNull("error")) {
												final String errorMessage = nearestDriverJSONObject.getString("error");
												int flag = nearestDriverJSONObject.getInt("flag");
												if (flag == ApiResponseFlags.INVALID_ACCESS_TOKEN.getOrdinal()) {
													cancelRideTimers();
													HomeActivity.logoutToSplash(HomeActivity.this);
												} else if (ApiResponseFlags.SHOW_ERROR_MESSAGE.getOrdinal() == flag) {
													cancelRideTimers();
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															try {
																if (passengerScreenMode == PassengerScreenMode.P_ASSIGNING) {
																	DialogPopup.alertPopupWithTitle(HomeActivity.this, "", errorMessage);
																	passengerScreenMode = PassengerScreenMode.P_INITIAL;
																	updateScreenForMode(passengerScreenMode);
																	DialogPopup.dismissLoadingDialog();
																}
															} catch (Exception e) {
																e.printStackTrace();
															}
														}
													});
												}
											} else {
												int flag = nearestDriverJSONObject.getInt("flag");

																								if (ApiResponseFlags.ASSIGNING_DRIVERS.getOrdinal() == flag) {

													String logText = nearestDriverJSONObject.getString("log");


													nearestDriverJSONObject.optInt("gps_lock_status", 0);
													Log.info("ASSIGNING_DRIVERS log", "=" + logText);
													String startTime = nearestDriverJSONObject.getString("start_time");

													// Re-bases the timeout onto the server start_time
													// and adds this run's elapsed time. Both timers then
													// count from when the server began assigning.
													if (lastPollTime < 0) {
														lastUpdateTime = DateOperations.getMilliseconds(startTime);
														assigningDeadline = lastUpdateTime + assigningTimeoutMillis;
														long timeTaken = System.currentTimeMillis() - executionStartTime;
														lastPollTime = lastUpdateTime + timeTaken;
													}

													// The first-request bookkeeping must run before
													// session_id is stored below. Storing it ends the
													// empty-session state, so this branch then never
													// runs again.
													if ("".equalsIgnoreCase(Data.autoData.getSessionId())) {

														logRideRequestEvent(nameValuePairs);

														confirmationPending = false;
														isDriverFound = false;
														if (Data.autoData.getPickupPaymentOption() != PaymentOption.CASH.getOrdinal()) {
															Prefs.with(HomeActivity.this).saveInt("sp_last_used_wallet", Data.autoData.getPickupPaymentOption());
														}
														if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected() != null) {
															GAUtils.event("Rides ",
																	"Home ",
																	slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRegionName() + " Requested ");

														}
														// The initial bid prefers the value sent, then the
														// fare field, then 0.0. A non-numeric fare throws
														// into the catch below.
														if (nameValuePairs.containsKey("initial_bid_value")) {
															Data.autoData.setInitialBidValue(Double.parseDouble(nameValuePairs.get("initial_bid_value")));
														} else {
															if (!fareEditText.getText().toString().isEmpty()) {
																Data.autoData.setInitialBidValue(Double.parseDouble(fareEditText.getText().toString()));
															} else {
																Data.autoData.setInitialBidValue(0.0);
															}
														}
														Data.autoData.setBidValue(Data.autoData.getInitialBidValue());
													}

													onDriversAssigning();

													Data.autoData.setSessionId(nearestDriverJSONObject.getString("session_id"));
													Data.autoData.setTipAmount(nearestDriverJSONObject.optDouble("tip_amount", 0.0));
													Data.autoData.setBidInfos(JSONParser.parseBids(HomeActivity.this, "bids", nearestDriverJSONObject));

													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															try {
																updateBidPanel();
															} catch (Exception e) {
																e.printStackTrace();
															}
														}
													});

												} else if ((ApiResponseFlags.RIDE_ACCEPTED.getOrdinal() == flag)
														|| (ApiResponseFlags.RIDE_STARTED.getOrdinal() == flag)
														|| (ApiResponseFlags.RIDE_ARRIVED.getOrdinal() == flag)) {


													// Acts only while still assigning, so a response
													// arriving after the user left that mode is ignored.
													if (passengerScreenMode == PassengerScreenMode.P_ASSIGNING) {
														cancelRideTimers();
														handleAcceptedDriverInfo(nearestDriverJSONObject, flag);
													}


												} else if (ApiResponseFlags.NO_DRIVERS_AVAILABLE.getOrdinal() == flag) {

													final String message = nearestDriverJSONObject.getString("log");
													// -1 when the server sends no level, which always
													// shows the dialog.
													final int requestLevel = nearestDriverJSONObject.optInt("request_level",-1);
													Log.info("NO_DRIVERS_AVAILABLE log", "=" + message);

													cancelRideTimers();

													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															try {
																if (passengerScreenMode == PassengerScreenMode.P_ASSIGNING) {


																	// With free roam, levels 0 and 1 keep the message
																	// and level for the next request instead of showing
																	// a dialog. The local requestLevel shadows the
																	// field, hence HomeActivity.this.
																	if(requestLevel==0 || requestLevel==1){
																		if(HomeActivity.this.isFreeRoamAllowed){
																			noDriversMessage =  message;
																			HomeActivity.this.requestLevel = requestLevel;
																		}
																		else {
																			showNoDriversDialog(HomeActivity.this, false, message, requestLevel);
																		}
																	}else{
																		showNoDriversDialog(HomeActivity.this, false, message, requestLevel);
																	}
																	isRideEnded = false;
																	passengerScreenMode = PassengerScreenMode.P_INITIAL;
																	updateScreenForMode(passengerScreenMode);
																}
															} catch (Exception e) {
																e.printStackTrace();
															}
														}
													});
												} else if (ApiResponseFlags.USER_IN_DEBT.getOrdinal() == flag) {
													final String message = nearestDriverJSONObject.optString("message", "");
													final double userDebt = nearestDriverJSONObject.optDouble("user_debt", 0.);
													Log.info("USER_IN_DEBT message", "=" + message);

													cancelRideTimers();

													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															try {
																if (passengerScreenMode == PassengerScreenMode.P_ASSIGNING) {

																	passengerScreenMode = PassengerScreenMode.P_INITIAL;
																	updateScreenForMode(passengerScreenMode);

																	new UserDebtDialog(HomeActivity.this, Data.userData, new UserDebtDialog.Callback() {
																		@Override
																		public void onDebtCleared(double userDebt) {
																			// After the debt is cleared, the default payment is
																			// reset and the ride state is reloaded.
																			MyApplication.getInstance().getWalletCore().setPickupPaymentOption((Integer) null);
																			refreshRideState();
																		}
																	}).showUserDebtDialog(userDebt, message);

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

									// The customer note goes only with the first send after being
									// set.
									couponCode = "";
									updatePlacesList();

								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					// lastPollTime advances by the larger of the run time and the poll delay. With
					// a 5000 ms delay, a run taking 7000 ms adds 7000 and a run taking 1200 ms
					// adds 5000. This matches Timer fixed-rate catch-up after slow runs.
					long executeTime = System.currentTimeMillis() - executionStartTime;

					if (lastPollTime < 0) {
						lastPollTime = lastUpdateTime + executeTime;
					}
					if (lastPollTime > 0) {
						if (executeTime >= pollDelayMs) {
							lastPollTime = lastPollTime + executeTime;
						} else {
							lastPollTime = lastPollTime + pollDelayMs;
						}
					}

					Log.verbose("request_ride execution", "=" + (assigningDeadline - lastPollTime));

				}
			};

			// The first run starts immediately, then repeats every pollDelayMs on the Timer
			// thread.
			overlayTimer.scheduleAtFixedRate(pollTimerTask, 0, pollDelayMs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private TextView bannerText2;
	boolean placeResultReceived;
	private TextView bidText;
	TextView firstPlaceText, secondPlaceText, selectedPlaceText, bidAmountText, firstPlaceLabel, secondPlaceLabel, emptyText;
	private TextView lockStatusText;
	RelativeLayout secondaryInfoLayout;
	LinearLayout emptyLayout;
	private ImageView firstPlaceFavoriteIcon, secondPlaceFavoriteIcon;
	/**
	 * 0 means no saved-place slot is pending; 1 and 2 select which saved place a search result
	 * fills.
	 */
	private int pendingRideType;
	Runnable driverUpdateRunnable;

	/**
	 * Repeats every 60000 ms (1 minute). Each run reposts itself only while driverUpdateRunnable
	 * is non-null, so clearing the field stops the chain after the next run.
	 */
	public void startDriverUpdateTimer() {
		// Called before a new runnable is created and posted.
		removePendingCallback();
		try {
			driverUpdateRunnable = new Runnable() {
				@Override
				public void run() {
					if (interruptHandler != null) {
						interruptHandler.showRatingInterrupt();
					}
					// Reads the field, not a captured copy, so a cleared or replaced field changes
					// what is reposted.
					if (driverUpdateRunnable != null) {
						getHandler().postDelayed(driverUpdateRunnable, 1 * 60000);
					}
				}
			};
			getHandler().postDelayed(driverUpdateRunnable, 1 * 60000);
			Log.info("timerUpdateDrivers", "started");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing outside passenger mode.
	 */
	public void refreshPassengerScreen() {
		if (userMode == UserMode.PASSENGER) {
			// While assigning, the request is handled again instead of just redrawing the screen.
			if (passengerScreenMode == PassengerScreenMode.P_ASSIGNING) {
				handleRideRequest(false);
			} else if (passengerScreenMode == PassengerScreenMode.P_RIDE_END) {
				// The cache is cleared before the ride-end screen is drawn.
				clearAppCache();
				updateScreenForMode(passengerScreenMode);
			} else {
				updateScreenForMode(passengerScreenMode);
			}
		}
	}

	// start ride request screen
	public void startAssigning() {
		// Done before the mode switch so P_ASSIGNING is drawn last.
		removePendingCallback();
		passengerScreenMode = PassengerScreenMode.P_ASSIGNING;
		updateScreenForMode(passengerScreenMode);
	}

	public void showRideInfo() {
			mapLayout.setVisibility(View.VISIBLE);
			MyApplication.getInstance().getRideInfoTracker().onRideInfoShown();
	}

	/**
	 * True only in P_IN_RIDE; P_DRIVER_ARRIVED does not count.
	 */
	public boolean isInRide() {
		return PassengerScreenMode.P_IN_RIDE == passengerScreenMode;
	}

	/**
	 * Posted to the UI thread, so it may be called from any thread.
	 */
	public void updatePlacesList() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// An empty bid string means no bids yet, so the search views are hidden and
					// the loader shown.
					if ("".equalsIgnoreCase(Data.autoData.getBidInfo())) {
						setRideSearchVisible(View.GONE);
						emptyText.setVisibility(View.GONE);
						topBar.bidsView.setVisibility(View.GONE);
						loadingView.setVisibility(View.VISIBLE);
						// The frame animation is driven only when the loader is an ImageView;
						// other loader views are just shown or hidden.
						if (loadingView instanceof ImageView) {
							loadingAnimation.start();
						}

					} else {
						refreshDropViews();
						// With bid info present but an empty adapter, the empty text replaces the
						// bids list.
						if(bidsAdapter.getItemCount() == 0){
							topBar.bidsView.setVisibility(View.GONE);
							emptyText.setVisibility(View.VISIBLE);
						}
						else{
							topBar.bidsView.setVisibility(View.VISIBLE);
							emptyText.setVisibility(View.GONE);
						}
						if (loadingView instanceof ImageView) {
							loadingAnimation.stop();
						}
						loadingView.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void updateCouponButton() {
		try {
			appliedPromo = slidingBottomPanel.getRequestRideOptionsFragment().getSelectedCoupon();
			// An id above 0 means a coupon is selected; otherwise both texts go back to the plain
			// "Promo" state.
			if (appliedPromo.getId() > 0) {
				appliedPromo = slidingBottomPanel.getRequestRideOptionsFragment().getSelectedCoupon();
				confirmRideText.setText(appliedPromo.getTitle() + " Applied");
				couponAppliedText.setText("Coupon Applied : " + appliedPromo.getTitle());
				confirmRideText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tick_coupon, 0, 0, 0);
				couponAppliedText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				couponAppliedText.setVisibility(View.VISIBLE);
			} else {
				confirmRideText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				couponAppliedText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				confirmRideText.setText("Promo");
				couponAppliedText.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateRegionSelection() {
		try {
			// Starts from the default option for the stored payment option, then checks it against
			// the region.
			int selectedRideId = MyApplication.getInstance().getWalletCore().resolvePaymentOption(Data.autoData.getPickupPaymentOption());
			Region region = null;
			// With several regions the panel's selection decides; with one it is used directly;
			// with none, no payment restriction applies.
			if (Data.autoData.getRegions().size() > 1) {
				region = slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected();
			} else if (Data.autoData.getRegions().size() > 0) {
				region = (Region) Data.autoData.getRegions().get(0);
			}
			if (region != null && region.getRestrictedPaymentModes().size() > 0) {
				// A restricted option is swapped for an alternate before being stored.
				if (region.getRestrictedPaymentModes().contains(selectedRideId)) {
					Data.autoData.setPickupPaymentOption(HomeUtil.getAlternatePaymentOption(selectedRideId, this));
				}
				else {
					Data.autoData.setPickupPaymentOption(selectedRideId);
				}
			} else {
				Data.autoData.setPickupPaymentOption(selectedRideId);
			}
			etaValueText.setCompoundDrawablesWithIntrinsicBounds(MyApplication.getInstance().getWalletCore().getSmallWalletIcon(Data.autoData.getPickupPaymentOption()), 0, R.drawable.ic_arrow_down_vector, 0);
			etaValueText.setText(MyApplication.getInstance().getWalletCore().getWalletDisplayName(Data.autoData.getPickupPaymentOption(), this));
			paymentOptionDialog.updateWalletViews();
		} catch (Exception e) {

		}
	}

	public void updatePromoIcon() {
		try {
			appliedPromo = slidingBottomPanel.getRequestRideOptionsFragment().getSelectedCoupon();
			if (appliedPromo.getId() > 0) {
				chatIcon.setVisibility(View.VISIBLE);
			} else {
				chatIcon.setVisibility(View.GONE);
			}
			updateInfoPanel(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateFareEstimateVisibility() {
		try {
			// Pool, fixed-fare and reverse-bid regions never show the fare estimate text, whatever
			// the server flag says.
			if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType() == RideTypeValue.POOL.getOrdinal()
					|| slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getFareFixed() == 1
					|| slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getReverseBid() == 1) {
				emptyLayout.setVisibility(View.VISIBLE);
				cancelText2.setVisibility(View.GONE);
				findViewById(R.id.vDivFareEstimateConfirm).setVisibility(View.VISIBLE);
			} else {
				emptyLayout.setVisibility(View.GONE);
				// Only the exact string "1", in any case, turns the estimate on.
				if(Data.autoData.getFareEstimateEnabled().equalsIgnoreCase("1")){
					cancelText2.setVisibility(View.VISIBLE);
					findViewById(R.id.vDivFareEstimateConfirm).setVisibility(View.VISIBLE);
				}else{
					cancelText2.setVisibility(View.GONE);
					findViewById(R.id.vDivFareEstimateConfirm).setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updatePaymentDisplay() {
		try {
			imageCar.setImageResource(MyApplication.getInstance().getWalletCore().getSmallWalletIcon(Data.autoData.getPickupPaymentOption()));
			bidText.setText(MyApplication.getInstance().getWalletCore().getWalletDisplayName(Data.autoData.getPickupPaymentOption(), this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateFareHoverButton() {
		// Pool always hides the hover button; otherwise it needs the pref set to 1, and the
		// default 0 hides it.
		if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType() == RideTypeValue.POOL.getOrdinal()) {
			bannerText2.setVisibility(View.GONE);
		} else if (Prefs.with(this).getInt("show_fare_estimate_hover_button", 0) == 1) {
			bannerText2.setVisibility(View.VISIBLE);
		} else {
			bannerText2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		try {
			if (resultCode == RESULT_OK) {
				// bluetooth permission request
				if (requestCode == 188) {
					Log.verbose("Home Screen", "bluetooth permission result");
				} else if (requestCode == 359) {
					if (driverTipInteractor != null && driverTipInteractor.confirmButton != null) {
						driverTipInteractor.confirmButton.performClick();
					}
				} else {
					if (requestCode == 200 || requestCode == 300 || requestCode == 400) {
						// Slot 0 means no saved-place slot was pending, so the pickup marker is
						// redrawn instead. Its style depends on whether the driver has arrived or
						// the ride has started.
						if (pendingRideType == 0) {
							if (pickupMarker != null) {
								pickupMarker.remove();
							}
							pickupMarker = googleMap.addMarker(createPickupMarker(Data.autoData.getPickupLatLng(),
									passengerScreenMode == PassengerScreenMode.P_DRIVER_ARRIVED
											|| passengerScreenMode == PassengerScreenMode.P_IN_RIDE));
							onPickupMarkerAdded();
						} else {
							// Slot 1 fills the first saved place and slot 2 the second; the labels
							// change only while the screen is still P_INITIAL.
							String place = intent.getStringExtra("PLACE");
							SearchResult searchResult = new Gson().fromJson(place, SearchResult.class);
							if (searchResult != null) {
								placeResultReceived = true;
								if (passengerScreenMode == PassengerScreenMode.P_INITIAL) {
									if (pendingRideType == 1) {
										firstPlaceText.setText(searchResult.getDisplayName(this));
										firstPlaceLabel.setText(searchResult.getDisplayName(this));
										selectedPlaceText.setText(searchResult.getDisplayName(this));
										firstPlaceFavoriteIcon.setImageResource(R.drawable.ic_heart_filled);
										firstPlaceFavoriteIcon.setTag("liked");
									} else if (pendingRideType == 2) {
										secondPlaceText.setText(searchResult.getDisplayName(this));
										secondPlaceLabel.setText(searchResult.getDisplayName(this));
										selectedPlaceText.setText(searchResult.getDisplayName(this));
										secondPlaceFavoriteIcon.setImageResource(R.drawable.ic_heart_filled);
										secondPlaceFavoriteIcon.setTag("liked");
									}
								}
							}
						}
					} else if (requestCode == 4) {
						try {
							if(intent.getBooleanExtra("schedule_ride",false)){
								handleBackPress();
								return;
							}
							if (intent.hasExtra("search_result")) {
								SearchResult searchResult = new Gson().fromJson(intent.getStringExtra("search_result"), SearchResult.class);
								searchResult.setTime(System.currentTimeMillis());
								// A latitude or longitude of exactly 0 is taken as an unresolved
								// address and rejected.
								if (Utils.compareDouble(searchResult.getLatitude(), 0d) != 0
										&& Utils.compareDouble(searchResult.getLongitude(), 0d) != 0) {
									setDestinationFromResult(searchResult);
								} else {
									Utils.showToast(this, getString(R.string.wrong_address_selected));
								}
							}
							slidingBottomPanel.getPanelHandle().performClick();
							// The marker click starts the ride action unless the caller added
							// "avoid_ride_action".
							if(intent.getExtras() == null ||!intent.getExtras().containsKey("avoid_ride_action")) {
								markerImage.performClick();
							}
							hasPendingRide = false;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (requestCode == IntentIntegrator.REQUEST_CODE) {
						IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
						// Set before the scan result is checked, so it holds even when parsing
						// returns nothing.
						isLocationStreaming = true;
						if (result != null) {
							if (result.getContents() != null) {
								qrCodeDetails = result.getContents();
								// extractPhoneNumber signals an unusable code with the string
								// "error", not null.
								String tempQRCode = extractPhoneNumber(result.getContents());
								if (!tempQRCode.equals("error")) {
									qrCode = tempQRCode;
									Log.verbose("Home Screen", "bluetooth enabled" + Data.autoData.getBluetoothEnabled());
									// With bluetooth flag 1 the ride is not requested here. The
									// failed-permission path below clears the flag and requests
									// it.
									if (Data.autoData.getBluetoothEnabled() != 1) {
										requestRide();
									}
									slidingBottomPanel.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
								} else {
									Toast.makeText(this, getString(R.string.incorrect_qr_code), Toast.LENGTH_SHORT).show();
								}
							} else {
								if (intent != null) {
									qrCode = intent.getStringExtra("qrCode");
									qrCodeDetails = intent.getStringExtra("qr_code_details");
									if (Data.autoData.getBluetoothEnabled() != 1) {
										requestRide();
									}
									slidingBottomPanel.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
								}
							}
						}
					} else if (requestCode == 1026) {
						// payment via UPI
						for (String key : intent.getExtras().keySet()) {
							Object value = intent.getExtras().get(key);
							Log.debug("onActivityResult REQUEST_CODE_PAY_VIA_UPI", "key=" + key + ", value=" + value);
						}
						LogUpiResponse.Companion.logResponse(this, Data.autoData.getUpiPaymentId(), Data.autoData.getUpiPaymentInfo().getOrderId(), intent.getExtras(), logUpiCallback);
					} else if (requestCode == 6) {
						if (passengerScreenMode == PassengerScreenMode.P_IN_RIDE
								|| passengerScreenMode == PassengerScreenMode.P_DRIVER_ARRIVED) {
							addDropLocation(this, Data.autoData.getDropLatLng(), new ProgressWheel(this), true, Data.autoData.getDropAddress(), 0);
						}
						updateScreenForMode(passengerScreenMode);
					} else {
						Log.debug("onActivityResult else part", "onActivityResult else part");
						facebookCallbackManager.onActivityResult(requestCode, resultCode, intent);
					}
				}
			} else {
				// Of the non-OK results, only this pair and the bluetooth request are handled; all
				// others are ignored.
				if (resultCode == 5 && requestCode == 9112) {
					if (pushDialog != null) {
						pushDialog.dismiss(false);
					}
				} else if (requestCode == 188){
					Log.verbose("Home Screen", "bluetooth permission result failed");
					// A refused bluetooth permission still requests the ride, with bluetooth
					// marked off.
					Data.autoData.setBluetoothEnabled(0);
					requestRide();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after every result, OK or not, so a place request cannot leak its slot into the
		// next result. The schedule-ride branch returns early and skips both this reset and
		// handlePlaceResult.
		pendingRideType = 0;
		handlePlaceResult(requestCode, resultCode, intent);
	}

	@SuppressLint("WrongConstant")
	@Override
	public void onBackPressed() {
		try {
			// 8388611 is Gravity.START
			if (drawerLayout.isDrawerOpen(8388611)) {
				drawerLayout.closeDrawer(8388611);
				return;
			} else if (fabView.fabMenu.isOpened()) {
				fabView.fabMenu.close(true, false);
				return;
			}
		} catch (Exception e) {
		}
		// Also reached when the checks above throw.
		handleBackPress();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bChatDriver:
				openChat();
				break;
			case R.id.buttonEndRide:
				// The status text is set before the request so it shows while the lock state
				// changes.
				bidAmountText.setText(R.string.ending_ride);
				updateRentalLockStatus(GpsLockStatus.REQ_END_RIDE_LOCK);
				break;
			case R.id.buttonLockRide:
				bidAmountText.setText(R.string.locking_ride);
				updateRentalLockStatus(GpsLockStatus.REQ_LOCK);
				break;
			case R.id.buttonUnlockRide:
				bidAmountText.setText(R.string.unlocking_ride);
				updateRentalLockStatus(GpsLockStatus.REQ_UNLOCK);
				break;
			default:
				break;
		}
	}
	private TextView fareLabel;
	private View initialFabView;
	private TextView driverNameEndRideText;
	boolean stateFlag;
	LinearLayout bottomButtonsLayout;
	private View assigningFabView;
	private PrefixedEditText phoneEditText;
	TextView fareTotalText;
	private SpecialPickupItemsAdapter specialPickupAdapter;
	private Button bookButtonUnused;
	ImageView dropMarkerIcon;
	private RelativeLayout chatDriverLayout2;
	TextView etaText2;
	private TextView cancelText;
	LinearLayout bottomInfoLayout;
	private TextView specialPickupDesc;
	EditText destinationEdit;
	LinearLayout rideInfoLayout;
	private Button bookButton;
	private Button specialPickupBtn;
	private TextView rideTypeInfoText;
	TextView inRideFareFactor;
	RelativeLayout finalDropLayout;
	LinearLayout badgesNormalLayout;
	private MySpinner paymentSpinner;
	private Button confirmRideTypeButton;
	private TextView fareLabelPrimary;
	private TextView fareLabelSecondary;
	private TextView chatDriverButton;
	private TextView fareLabelTertiary;
	Button cancelButton2;
	private TextView fareValuePrimary;
	Button actionButton2;
	private TextView fareValueSecondary;
	ImageView pickupIcon2;
	private TextView advanceBookingsText;
	Button callButton;
	TextView statusText;
	LinearLayout requestLayout;
	TextView distanceText2;
	TextView statusText2;
	Dialog dialog;
	public RelativeLayout containerLayout2;
	TextView fareText2;
	TextView amountText3;
	TextView capacityText2;
	RelativeLayout driverRatingText2;
	private FrameLayout coordinatorLayout;
	private Button endRideButton;
	TextView addressView;
	RelativeLayout bottomLayout2;
	private TextView assigningTimerText;
	private Button lockRideButton;
	Button extraButton;
	private Button unlockRideButton;
	private TextView driverText;
	Button damageButton;
	Button cancelButton3;
	private TextView distanceText3;
	private RecyclerView assigningRecycler;
	private RelativeLayout bidLayout;
	Button addMoneyToWallet;
	private LinearLayout addressContainer;
	RelativeLayout attributionLayout;
	private RelativeLayout bidLayout2;
	ImageView backIcon2;
	private LinearLayout ratingFeedbackTypeLayout;
	private View cardDivider;
	ImageView backButton2;
	private Button cancelButton5;
	TextView attributionText;
	ImageView arrowImage;
	private TextView editTipText;
	private TextView fromText;
	RelativeLayout confirmLayout3;
	RelativeLayout destSearchBarNewLayout;
	TextView etaText5;
	TextView addressText2;
	TextView pickupSearchTextNew;
	ImageView carImage;
	ImageView dropAddNewImage;
	ImageView chatIcon;
	ImageView backIcon3;
	LinearLayout bidValueLayout;
	private PromoCoupon defaultCoupon;
	PopupMenu popupMenu;
	TextView quoteText;
	boolean fetchCoupon;
	ScrollView scrollviews;
	TextView upiLabel;
	LinearLayout feedbackMainLayout;
	LinearLayout upiPaymentLayout;
	ImageView vehicleIcon;
	ArrayList<NearbyPickupRegions.HoverInfo> specialPickupItems = new ArrayList<>();
	long queuedTime;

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

		// The 1134 and 720 passed here are fixed numbers. ASSL.getMinRatio() is read below to size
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
		actionButton2.setTypeface(Fonts.typefaceMedium(this));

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
		extraButton.setTypeface(Fonts.typefaceMedium(this));

		rideTypesRecycler = (RecyclerView) findViewById(R.id.rvRideTypes);
		rideTypesRecycler.setLayoutManager(new LinearLayoutManagerForResizableRecyclerView(HomeActivity.this, LinearLayout.HORIZONTAL, false));

		scheduleLayout = (RelativeLayout) findViewById(R.id.relativeLayoutSearchContainer);
		pickupLayout = (RelativeLayout) findViewById(R.id.relativeLayoutInitialSearchBar);
		bookingLayout = (RelativeLayout) findViewById(R.id.relativeLayoutDestSearchBar);
		destinationEdit = (EditText) findViewById(R.id.et_closer_destination);
		destText = (TextView) findViewById(R.id.tvUserName);
		pickupAddressText = (TextView) findViewById(R.id.textViewInitialSearch);
		dropAddressText = (TextView) findViewById(R.id.tvPickupRentalOutstation);
		pickupAddressText.setTypeface(Fonts.typefaceMedium(this));
		destinationText = (TextView) findViewById(R.id.textViewDestSearch);
		dropAddressText = (TextView) findViewById(R.id.tvPickupRentalOutstation);
		destinationText.setTypeface(Fonts.typefaceMedium(this));
		dropAddressText.setTypeface(Fonts.typefaceMedium(this));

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
		cancelText3.setTypeface(Fonts.typefaceRegular(this));

		cancelButton6 = (Button) findViewById(R.id.buttonEndRideSkip);
		cancelButton6.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		requestButton = (Button) findViewById(R.id.buttonEndRideInviteFriends);
		requestButton.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		favoriteIconView = (ImageView) findViewById(R.id.imageViewRideEndWithImage);
		attributionLayout = (RelativeLayout) findViewById(R.id.relativeLayoutGoogleAttr);
		backIcon2 = (ImageView) findViewById(R.id.imageViewGoogleAttrCross);
		attributionText = (TextView) findViewById(R.id.textViewGoogleAttrText);
		attributionText.setTypeface(Fonts.typefaceRegular(this));
		attributionLayout.setVisibility(View.GONE);
		bidInfoLayout = (RelativeLayout) findViewById(R.id.relativeLayoutPoolSharing);
		fareLabel = (TextView) findViewById(R.id.textViewFellowRider);
		fareLabel.setTypeface(Fonts.typefaceRegular(this));

		dropLayout = (RelativeLayout) findViewById(R.id.relativeLayoutConfirmBottom);
		bottomPanelLayout2 = (RelativeLayout) findViewById(R.id.relativeLayoutConfirmRequest);
		bottomPanelLayout2.setVisibility(View.GONE);
		emptyLayout = (LinearLayout) findViewById(R.id.relativeLayoutTotalFare);
		etaText5 = (TextView) findViewById(R.id.textViewRupee);
		etaText5.setTypeface(Fonts.typefaceRegular(this));
		addressText2 = (TextView) findViewById(R.id.tvFreeRidesForLife);
		addressText2.setTypeface(Fonts.typefaceRegular(this));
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
		etaLabel.setTypeface(Fonts.typefaceRegular(this));
		couponAppliedText2.setTypeface(Fonts.typefaceRegular(this), Typeface.BOLD);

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
		((TextView) findViewById(R.id.textViewLocationErrorSearch)).setTypeface(Fonts.typefaceRegular(this));
		etaLayout2.setVisibility(View.GONE);

		((TextView)findViewById(R.id.textViewThanks)).setTypeface(Fonts.semiBold(this), Typeface.BOLD);

		searchLayout2 =  (RelativeLayout) findViewById(R.id.assigningLayout);
		assigningNormalLayout = (RelativeLayout) findViewById(R.id.rlAssigningNormal);
		assigningBiddingLayout = (RelativeLayout) findViewById(R.id.rlAssigningBidding);
		bidTimerLayout = (RelativeLayout) findViewById(R.id.rlBidTimer);
		distanceText4 = (TextView) findViewById(R.id.textViewFindingDriver);
		distanceText4.setTypeface(Fonts.typefaceRegular(this), Typeface.BOLD);

		progressWheel2 = (ProgressWheel) findViewById(R.id.pwBidTimer);
		addressText3 = (TextView) findViewById(R.id.tvBidTimer);
		addressText3.setTypeface(Fonts.typefaceRegular(this));
		assignCancelButton = (TextView) findViewById(R.id.tvInitialCancelRide);
		assignCancelButton.setTypeface(Fonts.typefaceMedium(this));
		bidRaiseButton = (Button) findViewById(R.id.bRaiseOfferFare);
		bidRaiseButton.setTypeface(Fonts.typefaceRegular(this));
		bidRaiseButton.setVisibility(View.GONE);
		fareDetailsLayout = (LinearLayout) findViewById(R.id.llRaiseBidButton);
		bannerText = (TextView) findViewById(R.id.tvRaiseFareMinus);
		bannerText.setTypeface(Fonts.typefaceRegular(this));
		fareBreakdownText = (TextView) findViewById(R.id.tvRaiseFarePlus);
		fareBreakdownText.setTypeface(Fonts.typefaceRegular(this));
		bidValueText = (TextView)findViewById(R.id.tvRaiseBidValue);
		bidValueText.setTypeface(Fonts.typefaceRegular(this));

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
		emptyText = (TextView) findViewById(R.id.tvNoBids);

		bottomPanelContainer = (LinearLayout) findViewById(R.id.llFindingADriver);
		bottomPanelLayout = (RelativeLayout) findViewById(R.id.relativeLayoutAssigningDropLocationParent);
		fareEstimateText = (TextView) findViewById(R.id.tvPickupAssigning);
		fareEstimateText.setTypeface(Fonts.typefaceRegular(this));
		fareEstimateText.setText("");
		assigningText = (TextView) findViewById(R.id.tvDropAssigning);
		assigningText.setTypeface(Fonts.typefaceRegular(this));
		assigningText.setText("");

		bottomLayout = (RelativeLayout) findViewById(R.id.requestFinalLayout);
		titleText = (TextView) findViewById(R.id.tvStopsBesidesDropNewUiInRide);
		etaLayout = (RelativeLayout) findViewById(R.id.relativeLayoutInRideInfo);
		distanceText = (TextView) findViewById(R.id.textViewInRidePromoName);
		inRideOverlay = findViewById(R.id.linearLayoutIRPaymentOption);
		distanceText.setTypeface(Fonts.typefaceMedium(this));
		paymentLayout = (LinearLayout) findViewById(R.id.linearLayoutSurgeContainer);
		inRideFareFactor = (TextView) findViewById(R.id.textViewInRideFareFactor);
		inRideFareFactor.setTypeface(Fonts.typefaceRegular(this));
		finalDropLayout = (RelativeLayout) findViewById(R.id.relativeLayoutFinalDropLocationClick);
		capacityText = (TextView) findViewById(R.id.textViewFinalDropLocationClick);
		capacityText.setTypeface(Fonts.typefaceRegular(this));
		capacityText.setText("");
		backIcon = (ImageView) findViewById(R.id.imageViewFinalDropLocationEdit);
		backIcon.setVisibility(View.GONE);
		dropProgressWheel = (ProgressWheel) findViewById(R.id.progressBarFinalDropLocation);
		dropProgressWheel.setVisibility(View.GONE);

		cancelButton2 = (Button) findViewById(R.id.customerInRideMyLocationBtn);
		bottomActionLayout = (LinearLayout) findViewById(R.id.linearLayoutInRideDriverInfo);
		pickupIcon2 = (ImageView) findViewById(R.id.imageViewInRideDriver);
		statusText = (TextView) findViewById(R.id.textViewInRideDriverName);
		statusText.setTypeface(Fonts.typefaceMedium(this));
		distanceText2 = (TextView) findViewById(R.id.textViewInRideDriverCarNumber);
		distanceText2.setTypeface(Fonts.typefaceMedium(this), Typeface.BOLD);
		statusText2 = (TextView) findViewById(R.id.textViewInRideState);
		statusText2.setTypeface(Fonts.typefaceRegular(this));
		driverRatingText = (TextView) findViewById(R.id.textViewDriverRating);
		amountText3 = (TextView) findViewById(R.id.tvTermsAndConditions);
		driverRatingText.setTypeface(Fonts.typefaceRegular(this));
		amountText3.setTypeface(Fonts.typefaceRegular(this), Typeface.BOLD);
		driverRatingText2 = (RelativeLayout) findViewById(R.id.relativeLayoutDriverRating);
		fareText = (TextView) findViewById(R.id.textViewDriverRating);
		amountText2 = (TextView) findViewById(R.id.textViewCancellation);
		amountText2.setTypeface(Fonts.typefaceMedium(this));
		fareText2 = (TextView) findViewById(R.id.textViewTotalFare);
		fareText2.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		fareText3 = (TextView) findViewById(R.id.textViewTotalFareValue);
		fareText3.setTypeface(Fonts.semiBold(this), Typeface.BOLD);

		addressView = (TextView) findViewById(R.id.textViewIncludes);
		addressView.setTypeface(Fonts.typefaceRegular(this));
		cancelButton3 = (Button) findViewById(R.id.buttonCancelRide);
		cancelButton3.setTypeface(Fonts.typefaceMedium(this));
		arrowImage = (ImageView) findViewById(R.id.ivMoreOptions);

		promoLayout = (RelativeLayout) findViewById(R.id.layout_added_tip);
		durationText = (TextView) findViewById(R.id.tvTipAmount);
		durationText.setTypeface(Fonts.typefaceMedium(this));
		editTipText = (TextView) findViewById(R.id.tvEditTip);
		editTipText.setTypeface(Fonts.typefaceMedium(this));
		fromText = (TextView) findViewById(R.id.tvRemoveTip);
		fromText.setTypeface(Fonts.typefaceMedium(this));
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
		addMoneyToWallet.setTypeface(Fonts.typefaceMedium(this));
		bidButton = (Button) findViewById(R.id.buttonCallDriver);
		bidButton.setTypeface(Fonts.typefaceMedium(this));
		cancelButton4 = (Button) findViewById(R.id.buttonTipDriver);
		actionButton3 = (Button) findViewById(R.id.buttonAddTipEndRide);
		cancelButton4.setTypeface(Fonts.typefaceMedium(this));
		actionButton3.setTypeface(Fonts.typefaceMedium(this));

		bottomInfoLayout2 = (RelativeLayout) findViewById(R.id.relativeLayoutFinalDropLocationParent);
		containerLayout2 = (RelativeLayout) findViewById(R.id.relativeLayoutContainer);
		rentalLayout = (RelativeLayout) findViewById(R.id.scheduleRideContainer);

		pickupText = (TextView) findViewById(R.id.textViewIRPaymentOptionValue);
		pickupText.setTypeface(Fonts.typefaceRegular(this));
		locationIcon = (ImageView) findViewById(R.id.imageViewIRPaymentOption);
		rideInfoLayout = (LinearLayout) findViewById(R.id.linearLayoutSendInvites);
		assigningTimerText = (TextView) findViewById(R.id.textViewSendInvites);
		assigningTimerText.setTypeface(Fonts.typefaceMedium(this), Typeface.BOLD);
		bidTimerText = (TextView) findViewById(R.id.textViewSendInvites2);
		bidTimerText.setTypeface(Fonts.typefaceMedium(this));
		etaLayout3 = (RelativeLayout) findViewById(R.id.relativeLayoutSearch);
		couponLayout2 = (RelativeLayout) findViewById(R.id.centreLocationRl);
		RelativeLayout pinEtaRotateLayout = (RelativeLayout) findViewById(R.id.relativeLayoutPinEtaRotate);
		ImageView centrePinView = (ImageView) findViewById(R.id.centreLocationPin);
		backImage = (ImageView) findViewById(R.id.imageViewCenterPinMargin);
		addressText4 = (TextView) findViewById(R.id.textViewCentrePinETA);
		addressText4.setTypeface(Fonts.typefaceRegular(this));
		((TextView) findViewById(R.id.textViewCentrePinETAMin)).setTypeface(Fonts.typefaceRegular(this));
		bannerLayout = (RelativeLayout) findViewById(R.id.endRideReviewRl);
		scrollviews = (ScrollView) findViewById(R.id.scrollViewRideSummary);
		containerLayout = (LinearLayout) findViewById(R.id.linearLayoutRideSummaryContainer);
		bottomButtonsLayout = (LinearLayout) findViewById(R.id.linearLayoutRideSummary);
		fareTotalText = (TextView) findViewById(R.id.textViewRSTotalFareValue);
		fareTotalText.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		((TextView) findViewById(R.id.textViewRSTotalFare)).setTypeface(Fonts.typefaceRegular(this));
		etaText = (TextView) findViewById(R.id.textViewRSCashPaidValue);
		etaText2 = (TextView) findViewById(R.id.tvAddCompliment);
		etaText.setTypeface(Fonts.semiBold(this), Typeface.BOLD);
		((TextView) findViewById(R.id.textViewRSCashPaid)).setTypeface(Fonts.typefaceRegular(this));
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
		quoteText.setTypeface(Fonts.typefaceMedium(this));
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
					if(Data.autoData.getEndRideData().getPaymentOption() == PaymentOption.STRIPE_CARDS.getOrdinal() ||
							Data.autoData.getEndRideData().getPaymentOption() == PaymentOption.EXPRESS_CARDS.getOrdinal()){
						getCardPaymentDialog().showDialog(Data.autoData.getEndRideData().getPaymentOption(), getString(R.string.pay_for_tip_using));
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
		chatCountText.setTypeface(Fonts.typefaceRegular(this));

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
		cancelText.setTypeface(Fonts.typefaceRegular(this));
		specialPickupDesc = (TextView) findViewById(R.id.tvSpecialPicupDesc);
		specialPickupDesc.setTypeface(Fonts.typefaceMedium(this));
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
				paymentSpinner.setDropDownWidth((int) (ASSL.getMinRatio() * 550.0f));
				paymentSpinner.setDropDownVerticalOffset((int) (ASSL.getMinRatio() * 1.0f));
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
				LatLng latLng = new LatLng(Double.parseDouble(Data.autoData.getNearbyPickupRegions().getHoverInfos().get(position).getLatitude()),
						Double.parseDouble(Data.autoData.getNearbyPickupRegions().getHoverInfos().get(position).getLongitude()));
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
				lastRideId = Data.autoData.getNearbyPickupRegions().getHoverInfos().get(position).getText() + ", ";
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
							Utils.hideSoftKeyboard(HomeActivity.this);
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
		btnRequest.setTypeface(Fonts.typefaceMedium(this));
		btnCancel = (Button) findViewById(R.id.buttonRSSkipFeedback);
		btnCancel.setTypeface(Fonts.typefaceMedium(this));
		capacityText2=(TextView)findViewById(R.id.textViewRSScroll);

		estimateLabel.setVisibility(View.GONE);
		gridView.setVisibility(View.GONE);
		addressText.setText("");

		bannerText2 = (TextView)findViewById(R.id.tvShowFareEstimate);
		bannerText2.setTypeface(Fonts.typefaceMedium(this));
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
		rideTypeInfoText.setTypeface(Fonts.typefaceMedium(this));
		packageStartingText = (TextView) findViewById(R.id.tvRideTypeRateInfo);
		packageStartingText.setTypeface(Fonts.typefaceRegular(this), Typeface.BOLD);


		fareLabelPrimary = (TextView) findViewById(R.id.tvHourlyPackage);
		fareLabelPrimary.setTypeface(Fonts.typefaceRegular(this));
		fareLabelSecondary = (TextView) findViewById(R.id.tvMultipleStops);
		fareLabelSecondary.setTypeface(Fonts.typefaceRegular(this));
		fareLabelTertiary = (TextView) findViewById(R.id.tvSafe);
		fareLabelTertiary.setTypeface(Fonts.typefaceRegular(this));

		advanceBookingsText = (TextView) findViewById(R.id.tvAdvanceBookings);
		advanceBookingsText.setTypeface(Fonts.typefaceRegular(this));

		fareValueSecondary = (TextView) findViewById(R.id.tvRoundTrips);
		fareValueSecondary.setTypeface(Fonts.typefaceRegular(this));
		fareValuePrimary = (TextView) findViewById(R.id.tvOneWayTrip);
		fareValuePrimary.setTypeface(Fonts.typefaceRegular(this));
		confirmRideTypeButton = (Button) findViewById(R.id.buttonConfirmRideType);
		confirmRideTypeButton.setTypeface(Fonts.typefaceRegular(this));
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
							slidingBottomPanel.getRequestRideOptionsFragment().getPromoCouponsDialog().showCoupons(Data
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
					slidingBottomPanel.getRequestRideOptionsFragment().getPromoCouponsDialog().showCoupons(Data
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
				slidingBottomPanel.getRequestRideOptionsFragment().getPaymentOptionDialog().showDialog(-1, null);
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
					Utils.hideSoftKeyboard(HomeActivity.this);
					if(Prefs.with(HomeActivity.this).getInt("customer_pickup_address_empty_check_enabled", 0)==1
							&& (Data.autoData.getPickupLatLng() == null || TextUtils.isEmpty(Data.autoData.getPickupAddress(Data.autoData.getPickupLatLng())))){
						Utils.showToast(HomeActivity.this, getString(R.string.please_confirm_you_have_selected_pickup_address));
						return;
					}

					Region region = slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected();
					boolean isRegionNullOrInactive = false;
					// Stops added earlier are dropped when the chosen region does not take
					// multiple destinations.
					if(region.getMultipleDestinationsEnabled()==0 && Data.autoData.isMultipleStopsEnabled() && !Data.autoData.getMultiDestinations().isEmpty()) {
						Data.autoData.getMultiDestinations().clear();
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
				setPickupStage(5);
			}
		});

		requestButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openShareScreen(false);
				setPickupStage(5);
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
				requestCampaignAvail();
				slidingBottomPanel.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			}
		});
		extraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancelCampaignRequest();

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
						animateViewSlide(parent, bookingLayout, false, true);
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
						setPlaceSearchMode(PlaceSearchListFragment.PlaceSearchMode.PICKUP);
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
						animateViewSlide(parent, bookingLayout, true, true);
						slideInView(parent, pickupLayout, false, true);
					} else {
						if (getSlidingBottomPanel().getRequestRideOptionsFragment().getRegionSelected().getRideType().intValue() ==
								RideTypeValue.BIKE_RENTAL.getOrdinal()) {
							showRentalStationDialog();
							isBikeRental = false;
						} else {
							setPlaceSearchMode(PlaceSearchListFragment.PlaceSearchMode.DROP);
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
				setPlaceSearchMode(PlaceSearchListFragment.PlaceSearchMode.PICKUP);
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
					Prefs.with(HomeActivity.this).saveString("entered_destination", "");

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
				setPlaceSearchMode(PlaceSearchListFragment.PlaceSearchMode.PICKUP);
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
					MyApplication.getInstance().getWalletCore().openAddMoneyActivity(HomeActivity.this,
							Data.autoData.getAssignedDriverInfo().getPreferredPaymentMode());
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
					resetFeedbackReasons(ratingSelection);
					feedbackReasonsAdapter.notifyDataSetChanged();
					// The badge listener is attached again on every rating change, so it always
					// uses the current rating's badges.
					fareLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							badgesNormalLayout.setVisibility(View.GONE);
							badgesScrollView.setVisibility(View.VISIBLE);

							badgesAdapter = new BadgesAdapter(HomeActivity.this,
									Data.autoData.getFeedbackInfoList().get(ratingSelection).getImageBadges());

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
					if (!Data.autoData.getFeedbackInfoList().isEmpty()) { // new feedback pattern
						etaText2.setVisibility(View.VISIBLE);
						etaText2.setText(Data.autoData.getFeedbackInfoList().get(ratingSelection).getTitle());
						try {
							// badges pattern
							if (Data.autoData.getFeedbackInfoList().get(ratingSelection).getImageBadges().size() > 1) {
								Picasso.with(HomeActivity.this).load(Data.autoData.getFeedbackInfoList().get(ratingSelection)
										.getImageBadges().get(0).getImageUrl()).transform(new CircleTransform()).into((ImageView)
										findViewById(R.id.badge1));
								Picasso.with(HomeActivity.this).load(Data.autoData.getFeedbackInfoList().get(ratingSelection).
										getImageBadges().get(1).getImageUrl()).transform(new CircleTransform()).into((ImageView)
										findViewById(R.id.badge2));
								badgesNormalLayout.setVisibility(View.VISIBLE);
							} else {
								badgesNormalLayout.setVisibility(View.GONE);
							}

							feedbackReasonsAdapter = new FeedbackReasonsAdapter(
									HomeActivity.this, Data.autoData.getFeedbackInfoList().get(ratingSelection).getReasons(),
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
												Utils.hideSoftKeyboard(HomeActivity.this);
											}
											findViewById(R.id.cvAdditionalComments)
													.setVisibility(visibility);
										}
									}
							);
							gridView.setAdapter(feedbackReasonsAdapter);
							gridView.setVisibility(View.VISIBLE);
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
					Log.info("rating screen =", "= feedbackStr = " + feedbackStr + " ," +
							" rating = " + currentRideServiceTypeId);

					String feedbackReasons = feedbackReasonsAdapter.getSelectedReasons();
					// A non-null feedback info list switches the reasons to the adapter's
					// feedback-string form.
					if(Data.autoData.getFeedbackInfoList()!=null) {
						feedbackReasons = feedbackReasonsAdapter.getSelectedFeedbackString();
					}

					// Selections are reset before the checks below, so a submit turned back by
					// them leaves no reasons checked.
					feedbackReasonsAdapter.resetData();
					// A rating of 0 is refused with a message. Comments over 150 characters,
					// counted after trimming, are refused with a field error.
					if (currentRideServiceTypeId == 0) {
						DialogPopup.alertPopupWithTitle(HomeActivity.this, "",
								getString(R.string.we_take_your_feedback_seriously));
					} else {
						if(feedbackStr.length() > 150){
							searchEditText.requestFocus();
							searchEditText.setError(getString(R.string.review_must_be_in_150));
						} else {
							submitRating(HomeActivity.this, Data.autoData.getCurrentEngagementId(),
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
					skipRatingByCustomer(HomeActivity.this, Data.autoData.getCurrentEngagementId());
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
						submitRating(HomeActivity.this, Data.autoData.getCurrentEngagementId(), Data.autoData.getDriverId(),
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
					submitRating(HomeActivity.this, Data.autoData.getCurrentEngagementId(), Data.autoData.getDriverId(), currentRideServiceTypeId, "", "");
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
							intent.putExtra("engagement_id", Integer.parseInt(Data.autoData.getCurrentEngagementId()));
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
							initiateRideEndPayment(Data.autoData.getEndRideData().engagementId, PaymentOption.MPESA.getOrdinal());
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
						// The UPI app's answer is logged against this payment: the ride's engagement id.
						Data.autoData.setUpiPaymentInfo(new AutoData.UpiPaymentInfo(Data.autoData.getEndRideData().engagementId));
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
							Prefs.with(HomeActivity.this).saveInt("sp_pokestop_enabled_by_user", 0);
						} else {
							Prefs.with(HomeActivity.this).saveInt("sp_pokestop_enabled_by_user", 1);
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
			Prefs.with(HomeActivity.this).saveBoolean("tutorial_skipped",true);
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
				HippoNotificationConfig.handlePush(this, Data.getHippoBundle());
				Data.setHippoBundle((Bundle) null);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		remarksText = (TextView)findViewById(R.id.tvSnackUserNotVerified);
		remarksText.setTypeface(Fonts.typefaceRegular(this));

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
		fareEditText.setTypeface(Fonts.typefaceMedium(this));
		destinationLabel = (TextView) findViewById(R.id.textViewDestSearchNew);
		destinationLabel.setTypeface(Fonts.typefaceMedium(this));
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
		pickupSearchTextNew.setTypeface(Fonts.typefaceMedium(this));

		// Views of the free-roam hint, the service-unavailable message, the bottom rows, the
		// wallet-only panel, the ride-end payment and the image overlay.
		relativeLayoutFreeRoamHint = (RelativeLayout) findViewById(R.id.relativeLayoutFreeRoamHint);
		serviceUnavailableLayout = (RelativeLayout) findViewById(R.id.serviceUnavailableLayout);
		serviceUnavailableText = (TextView) findViewById(R.id.serviceUnavailableText);
		unavailableActionButton = (Button) findViewById(R.id.unavailableActionButton);
		pickupConfirmLayout = (RelativeLayout) findViewById(R.id.pickupConfirmLayout);
		pickupEtaText = (TextView) findViewById(R.id.pickupEtaText);
		searchOverlayLayout = (RelativeLayout) findViewById(R.id.searchOverlayLayout);
		bottomContainerLayout = (LinearLayout) findViewById(R.id.bottomContainerLayout);
		freeRoamLayout = (RelativeLayout) findViewById(R.id.freeRoamLayout);
		requestOptionsLayout = (RelativeLayout) findViewById(R.id.requestOptionsLayout);
		rideOptionsLayout = (LinearLayout) findViewById(R.id.rideOptionsLayout);
		rideTypesLayout = (LinearLayout) findViewById(R.id.rideTypesLayout);
		campaignInfoLayout = (LinearLayout) findViewById(R.id.campaignInfoLayout);
		confirmLayout = (RelativeLayout) findViewById(R.id.confirmLayout);
		bottomConstraintLayout = (ConstraintLayout) findViewById(R.id.bottomConstraintLayout);
		llRootPanel = (LinearLayout) findViewById(R.id.llRootPanel);
		llSearchPanel = (LinearLayout) findViewById(R.id.llSearchPanel);
		etPickupHolder = (RelativeLayout) findViewById(R.id.etPickupHolder);
		etSearchField = (EditText) findViewById(R.id.etSearchField);
		rlPickupContainer = (RelativeLayout) findViewById(R.id.rlPickupContainer);
		ivDropIcon = (ImageView) findViewById(R.id.ivDropIcon);
		ivDropClear = (ImageView) findViewById(R.id.ivDropClear);
		flSearchFragmentHolder = (RelativeLayout) findViewById(R.id.flSearchFragmentHolder);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		llWalletContainer = (LinearLayout) findViewById(R.id.llWalletContainer);
		tvWalletBalance = (TextView) findViewById(R.id.tvWalletBalance);
		tvBalanceBadge = (TextView) findViewById(R.id.tvBalanceBadge);
		llNoRideContainer = (LinearLayout) findViewById(R.id.llNoRideContainer);
		rlCashContainer = (RelativeLayout) findViewById(R.id.rlCashContainer);
		tvFareLabel = (TextView) findViewById(R.id.tvFareLabel);
		ivCurrentLocation = (ImageView) findViewById(R.id.ivCurrentLocation);
		rlPaymentContainer = (RelativeLayout) findViewById(R.id.rlPaymentContainer);
		hintText = (Button) findViewById(R.id.hintText);
		textViewFinalPickupAddress = (TextView) findViewById(R.id.textViewFinalPickupAddress);
		selectedAddressText = (TextView) findViewById(R.id.selectedAddressText);
		imageViewDropCrossFinal = (ImageView) findViewById(R.id.imageViewDropCrossFinal);
		textViewPickupAddress = (TextView) findViewById(R.id.textViewPickupAddress);
		buttonPickupHere = (Button) findViewById(R.id.buttonPickupHere);
		estimateLayout = (RelativeLayout) findViewById(R.id.estimateLayout);
		ratingCommentLayout = (RelativeLayout) findViewById(R.id.ratingCommentLayout);
		paymentLayout2 = (LinearLayout) findViewById(R.id.paymentLayout2);
		relativeLayoutImageOverlay = (RelativeLayout) findViewById(R.id.relativeLayoutImageOverlay);
		imageViewOverlay = (ImageView) findViewById(R.id.imageViewOverlay);
		linearLayoutPaymentOption = (LinearLayout) findViewById(R.id.linearLayoutPaymentOption);
		textViewPaymentLabel = (TextView) findViewById(R.id.textViewPaymentLabel);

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
    RelativeLayout bannerLayout;

	TextView feedbackText;


	LinearLayout rideLayout;

	TextView askForFeedbackText;

	private boolean intentLocationChanged;


	/**
	 * All cleanup shares one try, so a throw in an early step skips the later ones, including
	 * closing the search database; super.onDestroy runs in its own try so it is always reached.
	 */
	@Override
	public void onDestroy() {
		try {
			getHandler().removeCallbacks(delayedRunnable);
			startService(new Intent(this, DeleteCacheIntentService.class));
			GCMIntentService.clearNotifications(HomeActivity.this);
			ASSL.releaseLayout(drawerLayout);
			removePendingCallback();
			cancelRideTimers();
			// The static handler is cleared so it no longer holds this destroyed activity.
			interruptHandler = null;
			FacebookLoginHelper.release();

			LocalBroadcastManager.getInstance(HomeActivity.this).unregisterReceiver(broadcastReceiver);

			System.gc();

			searchLocationDb.closeDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		if (this.googleMap != null) {
			//set google map colour scheme
			this.googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(HomeActivity.this, dropyn.mobile.app.R.raw.map_style_json));
			// Zoom and tilt gestures are off; camera changes come from code, and the zoom
			// thresholds below depend on that.
			this.googleMap.getUiSettings().setZoomGesturesEnabled(false);
			this.googleMap.getUiSettings().setZoomControlsEnabled(false);
			updateMyLocationEnabled();
			this.googleMap.getUiSettings().setTiltGesturesEnabled(false);
			this.googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			// Traffic for google maps
			if(Prefs.with(this).getInt("customer_google_traffic_enabled", 0) == 1){
				this.googleMap.setTrafficEnabled(true);
			}
			try {
				//if received request for location change
                if(getIntent().hasExtra("latitude") && getIntent().hasExtra("longitude")){
                    double latitude = getIntent().getDoubleExtra("latitude", Data.latitude);
                    double longitude = getIntent().getDoubleExtra("longitude", Data.longitude);
                    LatLng receivedLatLng = new LatLng(latitude,longitude);
                    // accept change if new change received
                    if(MapUtils.distance(new LatLng(Data.latitude, Data.longitude), receivedLatLng) > 200.0){
                        Data.latitude = latitude;
                        Data.longitude = longitude;
						Log.e("pickuplogging","onMapReady"+ Data.autoData.getRidePickupLatLng());
                        autoCenter = true;
                        intentLocationChanged = true;
                    }
                }
				LatLng myLatLng = null;
				// Exactly 0.0 for both coordinates is treated as having no fix, like an
				// unavailable location on the initial screen; the map falls back to the default
				// point at zoom 5 and that point overwrites the pickup.
				if ((PassengerScreenMode.P_INITIAL == passengerScreenMode && Data.locationUnavailable) ||
                            (Utils.compareDouble(Data.latitude, 0.0) == 0 &&
                                    Utils.compareDouble(Data.longitude, 0.0) == 0)) {
						myLatLng = Data.getDefaultLatLng();
						this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 5.0F));
						showServiceUnavailable();
						Data.autoData.setPickupLatLng(myLatLng);

				} else {
						myLatLng = new LatLng(Data.latitude, Data.longitude);
						this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 16.0F));
						// Only fills an empty pickup, so a pickup already set for a ride is kept.
						if(Data.autoData.getPickupLatLng() == null) {
							Data.autoData.setPickupLatLng(myLatLng);
						}
				}
				Log.e("getAddressAsync", "onMapReady");
				//get current address from current location at the time of opening of the application
				if (passengerScreenMode == PassengerScreenMode.P_INITIAL) {
					updateAddressFromLatLng(myLatLng, getActiveTitleView(),null, PlaceSearchListFragment.PlaceSearchMode.PICKUP);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}


			this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					// Every branch returns true, which consumes the click so the map's default
					// marker behaviour does not run; titles are compared ignoring case.
					if (marker.getTitle().equalsIgnoreCase("pickup location")) {
						CustomInfoWindow customInfoWindow = new CustomInfoWindow(HomeActivity.this, "Your Pickup Location", "");
						HomeActivity.this.googleMap.setInfoWindowAdapter(customInfoWindow);
						if ((passengerScreenMode == PassengerScreenMode.P_IN_RIDE
								|| passengerScreenMode == PassengerScreenMode.P_DRIVER_ARRIVED)) {
							if(Data.autoData.getAssignedDriverInfo()!= null && Data.autoData.getAssignedDriverInfo().getRideType() != RideTypeValue.BIKE_RENTAL.getOrdinal()) {
								// The save prompt needs all three: the dialog is allowed, the user
								// has not chosen to skip, and the pickup is not already a saved
								// place. The marker is then removed and the camera moved onto the
								// pickup.
								if (shouldShowSaveLocationDialog()
										&& !Prefs.with(HomeActivity.this).getBoolean("skip_save_pickup_location", false)
										&& HomeUtil.getNearbySavedAddress(HomeActivity.this, Data.autoData.getRidePickupLatLng(), false) == null) {
									showSaveLocationDialog(true);
									pickupMarker.remove();
									HomeActivity.this.googleMap.moveCamera(CameraUpdateFactory.newLatLng(Data.autoData.getRidePickupLatLng()));

								}
							}

						}
						return true;
					} else if(marker.getTitle().equalsIgnoreCase("customer_current_location")){
						CustomInfoWindow customInfoWindow = new CustomInfoWindow(HomeActivity.this, marker.getSnippet(), "");
						HomeActivity.this.googleMap.setInfoWindowAdapter(customInfoWindow);
						return true;
					} else if (marker.getTitle().equalsIgnoreCase("start ride location")) {
						CustomInfoWindow customInfoWindow = new CustomInfoWindow(HomeActivity.this, "Start Location", "");
						HomeActivity.this.googleMap.setInfoWindowAdapter(customInfoWindow);
						return true;
					} else if (marker.getTitle().equalsIgnoreCase("driver position")) {
						CustomInfoWindow customInfoWindow = new CustomInfoWindow(HomeActivity.this, "Driver Location", "");
						HomeActivity.this.googleMap.setInfoWindowAdapter(customInfoWindow);
						return true;
					} else if (marker.getTitle().equalsIgnoreCase("driver shown to customer")) {
						// Driver details are offered only when countdownSeconds is exactly 1.
						if (1 == countdownSeconds) {
							String driverAvailable = marker.getSnippet();
							try {
								// The lookup relies on DriverInfo.equals matching an instance
								// built only from the marker snippet; with no match indexOf gives
								// -1, get throws, and the catch swallows it so no popup appears.
								final DriverInfo driver = Data.autoData.getDriverInfos().get(Data.autoData.getDriverInfos().indexOf(new DriverInfo(driverAvailable)));
								DialogPopup.alertPopupTwoButtonsWithListeners(HomeActivity.this, "Driver Info", "" + driver.toString(), "Call", "Cancel",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(Intent.ACTION_VIEW);
												intent.setData(Uri.parse("tel:" + driver.phoneNo));
												startActivity(intent);
											}
										}, new View.OnClickListener() {
											@Override
											public void onClick(View v) {

											}
										}, true, false);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return true;
					} else if (marker.getTitle().equalsIgnoreCase("End Location")) {
						if ((passengerScreenMode == PassengerScreenMode.P_IN_RIDE
								|| passengerScreenMode == PassengerScreenMode.P_DRIVER_ARRIVED
								|| passengerScreenMode == PassengerScreenMode.P_REQUEST_FINAL)) {
							if(Data.autoData.getAssignedDriverInfo()!= null && Data.autoData.getAssignedDriverInfo().getRideType() != RideTypeValue.BIKE_RENTAL.getOrdinal()){
							if (shouldShowSaveLocationDialog()
									&& !Prefs.with(HomeActivity.this).getBoolean("skip_save_drop_location", false)
									&& HomeUtil.getNearbySavedAddress(HomeActivity.this, Data.autoData.getDropLatLng(), false) == null) {
								showSaveLocationDialog(false);
								dropMarker.remove();
								HomeActivity.this.googleMap.moveCamera(CameraUpdateFactory.newLatLng(Data.autoData.getDropLatLng()));
							}
							}
						}
						return true;
					} else if(TextUtils.isEmpty(marker.getTitle()) && "recent".equalsIgnoreCase(marker.getTitle())) {
                    }
					return true;
				}
			});
			mapStateListener = new MapStateListener(HomeActivity.this.googleMap, mapFragment, HomeActivity.this) {
				boolean userGestured;
				boolean userZoomed;
				@Override
				public void onMapLoaded() {
				}

				@Override
				public void onCameraChange(CameraPosition cameraPosition) {
                    Log.debug("camera position is","--> "+cameraPosition.zoom);
                    // lastBearing holds the previous zoom, so marker rework runs only when zoom
                    // changes. Above 17 shows markers with text, strictly between 12 and 17 shows
                    // bare markers, below 10 clears them; exactly 17, and 10 to 12, leave the
                    // current state.
                    if(lastBearing==cameraPosition.zoom){
                        //ignore
                    }else {
                        if((savedAddressState!=HomeUtil.SavedAddressState.MARKER_WITH_TEXT) && cameraPosition.zoom>17){
                            homeUtil.updateSavedAddressMarkers(HomeActivity.this, assl, HomeActivity.this.googleMap, true, passengerScreenMode);
                            savedAddressState = HomeUtil.SavedAddressState.MARKER_WITH_TEXT;
                            homeUtil.displaySavedAddresses(HomeActivity.this, assl, HomeActivity.this.googleMap, passengerScreenMode);
                        } else if((savedAddressState!= HomeUtil.SavedAddressState.MARKER) && (cameraPosition.zoom < 17) && (cameraPosition.zoom > 12)){
                            homeUtil.updateSavedAddressMarkers(HomeActivity.this, assl, HomeActivity.this.googleMap, false, passengerScreenMode);
                            savedAddressState = HomeUtil.SavedAddressState.MARKER;
                            homeUtil.displaySavedAddresses(HomeActivity.this, assl, HomeActivity.this.googleMap, passengerScreenMode);
                        } else if(cameraPosition.zoom<10){
                            homeUtil.removeSavedAddressMarkers(HomeActivity.this.googleMap);
                            savedAddressState = HomeUtil.SavedAddressState.BLANK;
                            homeUtil.clearSavedAddresses(HomeActivity.this.googleMap);
                        }
                    }
                    lastBearing = cameraPosition.zoom;
				}

				@Override
				public void onMapDragStarted() {
					userZoomed = true;
					cancelButton2.setVisibility(View.VISIBLE);
				}

				@Override
				public void onMapSettled() {
					FreshActivity.toggleKeyboard(HomeActivity.this, false);
					boolean geocoded = false;
					try {
						updateMyLocationButton();
						// Try to geocode pickup
						if (Prefs.with(HomeActivity.this).getInt("customer_pickup_free_roam_allowed", 1) == 1
								&& !isFreeRoamAllowed
								|| dropPending) {
							Log.e("findADriverAndGeocode", "onMapSettled");
							// A pending drop geocodes getCurrentLatLng2() instead of the camera
							// target; if the call throws, dropPending stays true and is retried on
							// the next settle.
							geocoded = handleLocationChanged(dropPending ? getCurrentLatLng2() : HomeActivity.this.googleMap.getCameraPosition().target, autoCenter, userGestured, userZoomed);
							dropPending = false;
						}
					} catch (Exception e){
						e.printStackTrace();
					}
					// Gesture flags are cleared after every settle so the next one reports only
					// new gestures.
					HomeActivity.this.isMapReady = false;
					userGestured = false;
					userZoomed = false;
					if(Data.userData != null && pokestopHelper != null){
						// The pokestop check is skipped only on the initial screen when geocoding
						// succeeded.
						if(PassengerScreenMode.P_INITIAL != passengerScreenMode || !geocoded)
							pokestopHelper.checkPokestopData(HomeActivity.this.googleMap.getCameraPosition().target, Data.userData.getCurrentCity());
					}
				}

				@Override
				public void onMapTouched() {
					// A touch releases the camera lock and drops any pending change, so the user's
					// position wins over automatic moves.
					userGestured = true;
					autoCenter = true;
					hasPendingChange = false;
					cameraLocked = false;
				}

				@Override
				public void onMapIdle() {
				}
			};

			// Buttons get their listener only when a map was delivered.
			specialPickupBtn.setOnClickListener(clickListener);
			confirmButton3.setOnClickListener(clickListener);
			confirmButton2.setOnClickListener(clickListener);
			cancelButton2.setOnClickListener(clickListener);
			callButton.setOnClickListener(clickListener);
			cancelButton5.setOnClickListener(clickListener);
			pokestopHelper = new PokestopHelper(HomeActivity.this, googleMap, assl);

		}

		try {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// Statics keep any mode left by an earlier instance and are defaulted only when unset.
			if (userMode == null) {
				userMode = UserMode.PASSENGER;
			}
			if (passengerScreenMode == null) {
				passengerScreenMode = PassengerScreenMode.P_INITIAL;
			}

			showRideInfo();
			populateRideTypes(true);
			refreshPassengerScreen();

			// After 500 ms with no drop set and free roam off, the pickup layout is clicked to
			// open it.
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(Data.autoData != null) {
						if(Data.autoData.getDropLatLng() == null) {
							if(!isFreeRoam()) {
								pickupLayout.performClick();
							}
						}
					}
				}
			}, 500);


			amountText2.setVisibility(View.GONE);
			showPushDialog();
			getFetchUserAddressRequest().fetchAddresses(false);

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// A pending name is resolved as a class under the package name; an unknown name throws
			// and is caught so startup goes on.
			if (!"".equalsIgnoreCase(Data.pendingActivityName)) {
				Class clss = Class.forName(getPackageName() + "." + Data.pendingActivityName);
				startActivity(new Intent(HomeActivity.this, clss));
				overridePendingTransition(dropyn.mobile.app.R.anim.hold, dropyn.mobile.app.R.anim.hold);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Branch.getInstance(this).setIdentity(Data.userData.userIdentifier);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Prefs.with(this).saveString("login_unverified_data_type", "");
		Prefs.with(this).saveString("login_unverified_data", "");


		//Restoring sate on app-switch
		try {
			// A missing bundle throws and is caught; the finally always resets
			// state_restore_needed to 0, so one set flag triggers at most one restore.
			if(getIntent().getBundleExtra("app_switch_bundle").getBoolean("internal_app_switch",false)) {
				if (Prefs.with(this).getInt("state_restore_needed", 0) == 1) {
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								refreshRideData(false);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 500);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Prefs.with(this).saveInt("state_restore_needed", 0);
		}



		// Menu and offers refresh after 500 ms; each has its own try so a failure in one does not
		// block the other.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					menuBar.refresh();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					slidingBottomPanel.getRequestRideOptionsFragment().updateOffersView();
					updateInfoPanel(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 500);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.hasExtra("event")) {
			if (intent.getStringExtra("event").equalsIgnoreCase("ride_accepted")) {
				GAUtils.event("Rides ", "Home ", "Ride Accepted Push Clicked ");
			}
		}

		try {
			// The payload is ignored when its deep index is null or -1; a ride-history index also
			// records the reference id as the order id, with product type FEED, before the deep
			// link is handled.
			if(intent.getExtras() != null && intent.getExtras().containsKey("FUGU_CUSTOM_ACTION_PAYLOAD")){
				Log.info("Home Screen", "onNewIntent: Fugu Broadcast received");
				String payload = intent.getStringExtra("FUGU_CUSTOM_ACTION_PAYLOAD");
				FuguCustomActionModel model = gson.fromJson(payload,FuguCustomActionModel.class);
				if(model.getDeepIndex()!=null && model.getDeepIndex()!=-1) {
					Data.deepLinkIndex = model.getDeepIndex();
					if(model.getDeepIndex() == AppLinkIndex.RIDE_HISTORY.getOrdinal()) {
						Data.deepLinkOrderId = model.getReferenceId();
						Data.deepLinkProductType = ProductType.FEED.getOrdinal();
					}
					MenuAdapter.onDeepLinkReceived(this);
					DeepLinkAction.handlePendingDeepLink(this, getMapCenterLatLng());
				}
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}



	}

	@Override
	protected void onPause() {
		try {
			// Views are refreshed and the driver bearing saved only in passenger mode.
			if(userMode == UserMode.PASSENGER) {
				refreshViews();
                saveDriverBearing();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The push dialog's video position is saved so playback can resume.
		if(pushDialog != null){
			pushDialog.saveVideoPosition();
		}
		// Location updates start again on resume.
		getHandler().removeCallbacks(startLocationUpdatesRunnable);
		getLocationUpdater().stop(this);
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}
	public static Location myLocation;
	public static boolean keepModeOnNextResume;
	private TextView textViewSubtitle;
	private CardView cardViewPayment;
	boolean keepModeOnResume;
	private PrefixedEditText editTextCustomTip;
	ImageView imageViewHeader;
	boolean locationUpdatePending;
	TextView textViewFareAmount;
	private RelativeLayout relativeLayoutPickupRegions;
	TextView textViewDropLabel;
	private TextWatcher customTipWatcher;
	TextView textViewPickupAddress;
	DiscreteScrollView discreteScrollView;
	TextView textViewInitialPickupAddress;
	private MySpinner spinnerPickupRegions;
	TextView textViewRentalLabel;
	ImageView imageViewDropCross;
	Button buttonPickupHere;
	LinearLayout linearLayoutContainer;
	TextView textViewFareInfo;
	EditText editTextSearch;
	RelativeLayout relativeLayoutSearchBar;
	TextView textViewTitle;
	RelativeLayout relativeLayoutRequest;
	public PromoCoupon selectedPromoCoupon;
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
	private ImageView imageViewMarkerPin;
	Button buttonRequestRide;
	TextView textViewNotificationCount;
	private ImageView imageViewOverlay;
	RelativeLayout relativeLayoutOffers;
	FABViewTest fabViewTest;
	public RelativeLayout relativeLayoutContent;
	RelativeLayout relativeLayoutFreeRoamHint;
	private LinearLayout linearLayoutPaymentOption;
	private TextView textViewPaymentLabel;
	private TextView textViewTip1;
	public GoogleMap map;
	private TextView textViewTip2;
	private TextView textViewTip3;
	private boolean deepLinkPending;
	private View bottomOverlay;
	private LinearLayout linearLayoutPayViaUpi;
	private float slideOffset;
	boolean pickupSetOnResume;
	boolean restartPending;
	public boolean resumedOnce;
	private int currentIndex;
	public boolean returnedFromActivity;
	public boolean panelShown;
	public int placeRequestCode;
	private String panelTag;
	private int pickupRegionIndex;
	boolean fixedPickupMode;
	private Integer stopsCount;
	private Integer stopIndex;
	private float dialogTopOffset;
	boolean refreshPending;
	Runnable resumeRunnable;
	boolean keepModeOnce;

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
                Prefs.with(HomeActivity.this).saveBoolean("sp_promo_scratched", false);
            }
        }, 400);
		try {


			if (pushDialog != null) {
				pushDialog.resumeVideo();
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
			Utils.hideSoftKeyboard((Activity) HomeActivity.this, searchEditText);
			// Everything below needs a session. When the session is missing the redirect happens
			// instead, but the one-shot flags are still cleared after this block.
			if (!checkIfUserDataNull(this)) {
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
                        if (!returnedFromActivity && PassengerScreenMode.P_INITIAL == passengerScreenMode && !locationChangedByUser && googleMap != null && myLocation != null && !isChoosingPickup() &&
                                PermissionCommon.isPermissionGranted(android.Manifest.permission.ACCESS_FINE_LOCATION, HomeActivity.this)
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
                    Prefs.with(this).saveString("upload_contacts_error", "");
                    DialogPopup.alertPopupWithTitle(this, "", uploadContactsError);
                }
                updateTitleText();
                try {
                    pokestopHelper.checkPokestopData(googleMap.getCameraPosition().target, Data.userData.getCurrentCity());
                } catch (Exception e) {

                }
                if (passengerScreenMode == PassengerScreenMode.P_INITIAL) {
                    if (Data.autoData != null && Data.autoData.getDropLatLng() != null) {
                        SearchResult destinationLocation = HomeUtil.getNearbySavedAddress(this, Data.autoData.getDropLatLng(), false);

                        // A drop that no longer matches a saved address, yet still carries a
                        // saved-address id, is cleared through both cross buttons (initial and
                        // final layouts).
                        if (destinationLocation == null && Data.autoData.getDropAddressId() > 0) {
                            pickupIcon.performClick();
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
                            pickupAddressText.setText(sourceLocation.getName());

                        } else {
                            String address = Data.autoData.getAddress(Data.autoData.getPickupLatLng());
                            textViewPickupAddress.setText(address);
                            textViewFinalPickupAddress.setText(address);
                            pickupAddressText.setText(address);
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
			Utils.hideSoftKeyboard((Activity) HomeActivity.this, searchEditText);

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
            fareText3.setText(Utils.formatCurrencyAmount(Data.autoData.getEndRideData().getCurrency(), Data.autoData.getEndRideData().toPay));
            // Options show only when there is an amount to pay (toPay > 0), the mode is cash,
            // Razorpay or M-Pesa, and the server set showPaymentOptions to 1.
            paymentLayoutVisibility = ((Data.autoData.getEndRideData().toPay > 0) && (Data.autoData.getEndRideData().getPaymentOption() == PaymentOption.CASH.getOrdinal()
                    || (Data.autoData.getEndRideData().getPaymentOption() == PaymentOption.RAZOR_PAY.getOrdinal())
                    || (Data.autoData.getEndRideData().getPaymentOption() == PaymentOption.MPESA.getOrdinal()))
                    && Data.autoData.getEndRideData().getShowPaymentOptions() == 1)
                    ? View.VISIBLE : View.GONE;
            linearLayoutPaymentOption.setVisibility(paymentLayoutVisibility);
            cardContainer.setVisibility(paymentLayoutVisibility);
            textViewPaymentLabel.setVisibility(paymentLayoutVisibility);




            // UPI is offered only for cash rides with a positive amount, a non-empty UPI id and
            // the preference turned on (missing preference counts as off).
            boolean upiVisibleCondition = Prefs.with(HomeActivity.this).getInt("pay_via_upi_enabled", 0) == 1
                    && (Data.autoData.getEndRideData().getPaymentOption() == PaymentOption.CASH.getOrdinal())
                    && Data.autoData.getEndRideData().toPay > 0 && !TextUtils.isEmpty(Data.autoData.getEndRideData().getUpiId());

            if (upiVisibleCondition) {
                cardContainer.setVisibility(View.VISIBLE);
                textViewPaymentLabel.setVisibility(View.VISIBLE);
                upiPaymentLayout.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) upiPaymentLayout.getLayoutParams();
                // The 12 dp start margin separates UPI from the payment options. It drops to 0
                // when UPI is the only item.
                layoutParams.setMarginStart(linearLayoutPaymentOption.getVisibility() == View.VISIBLE ? Utils.dpToPx(HomeActivity.this, 12) : 0);
                upiPaymentLayout.setLayoutParams(layoutParams);
            } else {
                upiPaymentLayout.setVisibility(View.GONE);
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
		if (Data.autoData.isMultipleStopsEnabled()) {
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
				data.getVehicleType(),
				data.getRegionId(),
				data.getOperatorId(),
				data.getFareStructure() != null ? data.getFareStructure().getDisplayFare(0).toString() : "",
                isPooled && data.getFareStructure() != null ? data.getFareStructure().getFixedFare() : 0.0,
				data.getFareStructure() != null ? data.getFareStructure().getMinimumFare() : 0.0,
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
		tipButtonOne.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.text_color));
		tipButtonTwo.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.text_color));
		countText.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.text_color));
		tipButtonOne.setBackgroundResource(R.drawable.circle_white_grey_selector);
		tipButtonTwo.setBackgroundResource(R.drawable.circle_white_grey_selector);
		countText.setBackgroundResource(R.drawable.circle_white_grey_selector);
		// The tip views' tags must hold Double values matching tipAmount. Exact double
		// equality selects at most one preset, and a custom amount highlights none.
		if (tipAmount == (double) tipButtonOne.getTag()) {
			tipButtonOne.setBackgroundResource(R.drawable.circle_theme);
			tipButtonOne.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.white));
		} else if (tipAmount == (double) tipButtonTwo.getTag()) {
			tipButtonTwo.setBackgroundResource(R.drawable.circle_theme);
			tipButtonTwo.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.white));
		} else if (tipAmount == (double) countText.getTag()) {
			countText.setBackgroundResource(R.drawable.circle_theme);
			countText.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.white));
		}
        if (clearSelectedTip) {
            phoneEditText.clearFocus();
            // The watcher is detached while the custom tip is cleared, so clearing it is not
            // treated as user input.
            phoneEditText.removeTextChangedListener(tipTextWatcher);
            phoneEditText.setText("");
            phoneEditText.addTextChangedListener(tipTextWatcher);
            Utils.hideSoftKeyboard(HomeActivity.this, phoneEditText);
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
	    chatDriverLayout2.setVisibility(View.GONE);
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
					addSpecialPickupMarkers(hoverInfos);
					// The map jumps to the pickup at zoom 16, and the spinner starts on the
					// server's default pickup region.
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Data.autoData.getPickupLatLng(), 16.0F));
					paymentSpinner.setSelection(setPickupRegion(paymentSpinner, Data.autoData.getNearbyPickupRegions().getDefaultPickup().getText()));
				} else {
					showingPickupRegions = false;
					clearMarkers();
					chatDriverLayout2.setVisibility(View.GONE);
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
                    addSpecialPickupMarkers(hoverInfos);
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(Data.autoData.getPickupLatLng(), 16.0F));
                    paymentSpinner.setSelection(setPickupRegion(paymentSpinner, Data.autoData.getNearbyPickupRegions().getDefaultPickup().getText()));
                } else {
                    // With a drop set, regions that need confirmation or are pooled go back to the
                    // initial screen. Otherwise the ride is requested at once and the panel is
                    // collapsed.
                    if (Data.autoData.getDropLatLng() != null && (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getConfirmBeforeRequest() == 1
                            || slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getIsPooled() == 1)) {
                        showingPickupRegions = false;
                        clearMarkers();
                        chatDriverLayout2.setVisibility(View.GONE);
                        updateTitleText();
                        showInitialScreen();
                    } else {
                        clearMarkers();
                        requestRide();
                        slidingBottomPanel.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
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
	ImageView appbarDropMarker;
	ImageView endRideTypeImage;
	TextView amountText;
	private ImageView appLogo;
	private boolean isAnimating2;
	public int REQUEST_CODE_PLACESAPI_ERROR;
	public boolean isBikeRental;

	public void initSelectedCoupon() {
		try {
			// selectedCoupon is static, so it is set only once while it stays non-null. If
			// defaultCoupon is still null here, the check runs again on the next call. Any
			// exception leaves the field unchanged.
			if (selectedCoupon == null) {
				if (Data.userData.getCoupons(ProductType.AUTO, this, false).size() > 0) {
					selectedCoupon = defaultCoupon;
				} else {
					// A placeholder coupon is used when the user has no AUTO coupons.
					selectedCoupon = new CouponInfo(0, "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onOptionOneSelected() {
		requestLevel = 1;
		submitBidOrRequest();
	}

	public void startLocationUpdates() {
		getLocationUpdater().start(this, 10000L);
	}

	@Override
	public void onOptionTwoSelected() {
		requestLevel = 2;
		submitBidOrRequest();
	}

	public void resetRideSession() {
		clearSessionCache();
	}

	public boolean isFreeRoam() {
		return isFreeRoamAllowed;
	}

	@Override
	public AutoData getAutoData() {
		return Data.autoData;
	}

	@SuppressLint("WrongConstant")
	public void onDrawerClosed() {
		// hasActiveRide is cleared before the ride-later visibility and layout are refreshed,
		// which both run after it.
		hasActiveRide = false;
		updateRideLaterVisibility();
		updateLayoutForMode();
		drawerLayout.setDrawerLockMode(
				Gravity.NO_GRAVITY,
				GravityCompat.START);
	}

	public void onRideInstructionClicked() {
		// A drop is required only when the selected region's destination-mandatory value is
		// exactly 1.
		if (Data.autoData.getDropLatLng() == null && getSlidingBottomPanel().getRequestRideOptionsFragment().getRegionSelected().getDestinationMandatory().intValue() == 1) {
			showDestinationRequired();
		} else {
			isDriverFound = false;
			clearMarkers();
			chatDriverLayout2.setVisibility(View.GONE);
			updateTitleText();
			InstructionDialog.show(this);
		}
	}

	public void openChat(){
		// The unread chat count is reset and its badge hidden before the chat screen opens.
		Prefs.with(this).saveInt("chat_count", 0);
		chatCountText.setVisibility(View.GONE);
		Intent chatIntent = new Intent(this, ChatActivity.class);
		startActivity(chatIntent);
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
		GAUtils.trackEvent("Rides ", "Driver Enroute ", "Chat Button Clicked ");
	}

	public void showInitialScreen() {
		confirmationPending = true;
		passengerScreenMode = PassengerScreenMode.P_INITIAL;
		updateScreenForMode(passengerScreenMode);
	}

	public void openFareEstimate() {
		// The estimate screen needs a pickup; without one only a toast is shown.
		if (Data.autoData != null && Data.autoData.getPickupLatLng() != null) {
			Intent intent = new Intent(this, FareEstimateActivity.class);
			intent.putExtra("region", gson.toJson(getSlidingBottomPanel().getRequestRideOptionsFragment().getRegionSelected(), Region.class));
			intent.putExtra("coupon_selected", gson.toJson(getSlidingBottomPanel().getRequestRideOptionsFragment().getSelectedCoupon()));
			intent.putExtra("is_coupon", getSlidingBottomPanel().getRequestRideOptionsFragment().getSelectedCoupon() instanceof CouponInfo);
			intent.putExtra("ride_type", slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType());
			intent.putExtra("pickup_latitude", Data.autoData.getPickupLatLng().latitude);
			intent.putExtra("pickup_longitude", Data.autoData.getPickupLatLng().longitude);
			intent.putExtra("pickup_location_address", Data.autoData.getPickupAddress(Data.autoData.getPickupLatLng()));
			if (Data.autoData.getDropLatLng() != null) {
				intent.putExtra("drop_latitude", Data.autoData.getDropLatLng().latitude);
				intent.putExtra("drop_longitude", Data.autoData.getDropLatLng().longitude);
				intent.putExtra("drop_location_address", Data.autoData.getDropAddress());
				// Request code 4 is shared by both paths that open the estimate screen.
				startActivityForResult(intent, 4);
			}else if(slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType()==RideTypeValue.BIKE_RENTAL.getOrdinal()){
				// The panel is collapsed first so it does not cover the station dialog.
				if(getSlidingBottomPanel().getSlidingUpPanelLayout().getPanelState()== SlidingUpPanelLayout.PanelState.EXPANDED){
					getSlidingBottomPanel().getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
				}
				isBikeRental = true;
				showRentalStationDialog();
			}else{
				startActivityForResult(intent, 4);
			}

			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		} else {
			Utils.showToast(HomeActivity.this, getString(R.string.set_your_pickup_location));
		}
	}

	/**
	 * The branches are checked in order and only the first match runs. Keep screen-mode checks
	 * ahead of the generic panel-collapse and confirmation checks.
	 */
	public void handleBackPress() {
		try {
			if (PassengerScreenMode.P_SEARCH == passengerScreenMode) {
				resetSearchMode();
			} else if (PassengerScreenMode.P_VEHICLE == passengerScreenMode) {
				if (hasActiveRide) {
					rentalLayout.setVisibility(View.GONE);
					onDrawerClosed();
					hasActiveRide = false;
					topBar.menuButton.setVisibility(View.GONE);
					topBar.notificationLayout.setVisibility(View.GONE);
				} else {
					if (vehicleTypeDialog != null && vehicleTypeDialog.isAdded()) {
						vehicleTypeDialog.dismiss();
						vehicleTypeDialog = null;
					}
					topBar.menuButton.setVisibility(View.VISIBLE);
					topBar.setTopBarVisible(true);
					topBar.titleLayout.setVisibility(View.VISIBLE);
					topBar.notificationLayout.setVisibility(View.VISIBLE);
					confirmationPending = false;
					passengerScreenMode = PassengerScreenMode.P_INITIAL;
					updateScreenForMode(passengerScreenMode);
				}

			} else if (isRideActive2 && PassengerScreenMode.P_ASSIGNING == passengerScreenMode) {
				dismissPanel(false);
			} else if (isRideActive2 && (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
					|| PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
					|| PassengerScreenMode.P_IN_RIDE == passengerScreenMode)) {
				dismissPanel(true);
			} else if ((PassengerScreenMode.P_RIDE_END == passengerScreenMode) && containerLayout.getVisibility() == View.VISIBLE) {
				showRideEndFragment(View.GONE, RideEndFragmentMode.INVOICE);
			} else if ((PassengerScreenMode.P_RIDE_END == passengerScreenMode) && jobLayout.getVisibility() == View.VISIBLE) {
				cancelButton6.performClick();
			} else if (slidingBottomPanel.getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
				slidingBottomPanel.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			} else if (confirmationPending) {

				confirmationPending = false;
				if (Data.autoData.getDropLatLng() != null) {
					pickupIcon.setVisibility(View.VISIBLE);
					clearButton.setVisibility(View.VISIBLE);
					updateFavoriteIcon();
				}
				passengerScreenMode = PassengerScreenMode.P_INITIAL;
				updateScreenForMode(passengerScreenMode);
				if(Data.autoData!=null) {
					googleMap.animateCamera(CameraUpdateFactory.newLatLng(Data.autoData.getPickupLatLng()), 400, null);
				}
			} else if (isDriverFound) {
				// This resets to the initial screen first and then replays the confirm button
				// click.
				isDriverFound = false;
				passengerScreenMode = PassengerScreenMode.P_INITIAL;
				updateScreenForMode(passengerScreenMode);
				confirmButton2.performClick();
			} else if (hasActiveRide) {
				rentalLayout.setVisibility(View.GONE);
				topBar.backButton.setVisibility(View.GONE);
				topBar.logoView.setVisibility(View.VISIBLE);
				updateRideLaterVisibility();
				topBar.titleText.setText("");
				topBar.menuButton.setVisibility(View.VISIBLE);
				topBar.setTopBarVisible(true);
				getSupportFragmentManager().popBackStack();
			} else {
				// The client id is cleared before the activity is left through the default back
				// handling.
				MyApplication.getInstance().getAppSwitcher().setClientId(null);
				super.onBackPressed();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ActivityCompat.finishAffinity(HomeActivity.this);
		}
	}

	public void updatePickupMarker() {
		if (passengerScreenMode == PassengerScreenMode.P_VEHICLE) {
			try {
				// A failing remove, including on a null marker, is ignored so that a fresh marker
				// is still built.
				pickupMarker.remove();
			} catch (Exception e) {
			}
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.title("Start");
			markerOptions.position(Data.autoData.getPickupLatLng());
			// zIndex 2 draws the pickup marker above the customer-location marker at zIndex 1.
			markerOptions.zIndex(2f);
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createVehicleModePickupMarker(this,
					slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getEta(), getResources().getDimensionPixelSize(R.dimen.text_size_24))));
			if (googleMap != null) {
				pickupMarker = googleMap.addMarker(markerOptions);
			}
		} else {
			try {
				pickupMarker.remove();
			} catch (Exception e) {
			}
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.title("Start");
			markerOptions.position(Data.autoData.getPickupLatLng());
			markerOptions.zIndex(2f);
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createPickupMarker(this,
					slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getEta(), getResources().getDimensionPixelSize(R.dimen.text_size_24))));
			if (googleMap != null) {
				pickupMarker = googleMap.addMarker(markerOptions);
			}
		}
	}

	public void updateCurrentLocationMarker() {
		try {
			// && binds tighter than ||, so isFreeRoamAllowed alone is enough to enter. Otherwise
			// the screen must be P_INITIAL with no pending confirmation and the free-roam pref set
			// to 0; that pref defaults to 1 when absent.
			if ((passengerScreenMode == PassengerScreenMode.P_INITIAL && !confirmationPending)
					&& Prefs.with(this).getInt("customer_pickup_free_roam_allowed", 1) == 0 ||
					isFreeRoamAllowed) {
				LatLng ll = Data.autoData.getPickupLatLng();
				Bitmap bitmap = CustomMapMarkerCreator.createCustomerLocationMarker(this, slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getEta(),
						getResources().getDimensionPixelSize(R.dimen.marker_eta_text_size));

				BitmapDescriptor bitmapDescriptorCustomer = BitmapDescriptorFactory.fromBitmap(bitmap);
				if (destinationMarker != null) {
					destinationMarker.setPosition(ll);
					destinationMarker.setIcon(bitmapDescriptorCustomer);
				} else {
					// In free roam an existing marker is still moved and re-iconed, but a missing
					// one is never created here.
					if (!isFreeRoam()) {
						MarkerOptions markerOptions = new MarkerOptions();
						markerOptions.title("customer_current_location");
						markerOptions.snippet("");
						markerOptions.position(ll);
						markerOptions.icon(bitmapDescriptorCustomer);
						// zIndex 1 keeps this marker under the pickup marker, which uses zIndex 2.
						markerOptions.zIndex(1f);
						destinationMarker = googleMap.addMarker(markerOptions);
					}
				}
			}
		} catch (Exception e) {
		}
	}


	public void resetSearchMode() {
		try {
			Utils.hideSoftKeyboard(this, pickupAddressText);
			Utils.hideSoftKeyboard(this, pickupSearchTextNew);
			Utils.hideSoftKeyboard(this, dropAddressText);

			// The mode switch is posted 300 ms later instead of being done inline. Code reading
			// passengerScreenMode right after this call still sees the old mode.
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					passengerScreenMode = PassengerScreenMode.P_INITIAL;
					updateScreenForMode(passengerScreenMode);
				}
			}, 300);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void requestRide2() {
		// This does nothing unless a confirmation is pending or free roam is on.
		if (confirmationPending || isFreeRoam()) {
			if(Data.autoData.canRequestDirectly()) {
				HashMap<String, String> params = new HashMap<>();
				// The distance and time are copied from the last find-a-driver params only when
				// those params exist. A missing key puts a null value, which HashMap accepts.
				if(getApiFindADriver().getParams() != null) {
					params.put("ride_distance", getApiFindADriver().getParams().get("ride_distance"));
					params.put("ride_time", getApiFindADriver().getParams().get("ride_time"));
				}
				PromoCoupon promoCoupon = slidingBottomPanel.getRequestRideOptionsFragment().getSelectedCoupon();
				// Coupons with an id of 0 or less are not sent. The key name depends on whether
				// the selection is a CouponInfo or another PromoCoupon.
				if(promoCoupon != null && promoCoupon.getId() > 0){
					params.put(promoCoupon instanceof CouponInfo ?
							"coupon_to_apply" : "promo_to_apply", String.valueOf(promoCoupon.getId()));
				}
				isAnimating2 = true;
				DialogPopup.showLoadingDialog(this, getString(R.string.loading));
				requestEstimates(false, false, false, params);
			} else {
				fetchFareEstimate();
			}
		}
	}

	public void cancelRideRequest() {
		ApiCancelRequest.Companion.cancelRequest(this, new ApiCancelRequest.Callback() {
			@Override
			public void onFailure() {
				refreshRideData(true);
			}

			@Override
			public void onSuccess() {
				// On success the ride timers stop before animationRunnable is scheduled 5000 ms
				// later. On failure the ride data is refreshed instead.
				cancelRideTimers();
				getHandler().postDelayed(animationRunnable, 5000);

			}

			@Override
			public boolean handleError() {
				return false;
			}
		});

	}

	public void clickAssignCancel() {
		if (passengerScreenMode == PassengerScreenMode.P_ASSIGNING) {
			assignCancelButton.performClick();
		}
	}

	public void cancelDriverLocationTimers() {
		try {
			// The stream stays connected while a driver is still awaited; only the timers below
			// are stopped then.
			if(!isAwaitingDriver()) {
				streamClient.disconnect();
			}
			if (driverLocationTask != null) {
				driverLocationTask.cancel();
				driverLocationTask = null;
			}
			if (driverLocationTimer != null) {
				// A cancelled java.util.Timer cannot schedule again. It is purged and nulled so
				// that the next start must create a new one.
				driverLocationTimer.cancel();
				driverLocationTimer.purge();
				driverLocationTimer = null;
			}

			Log.info("timerDriverLocationUpdater", "canceled");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cancelPollingTimers() {
		try {
			if (jobTimerTask != null) {
				jobTimerTask.cancel();
				jobTimerTask = null;
			}

			if (infoTimer != null) {
				infoTimer.cancel();
				infoTimer.purge();
				infoTimer = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cancelRideTimers() {
		try {
			// The flag is cleared before the tasks are cancelled.
			isPollingActive = false;
			if (pollTimerTask != null) {
				pollTimerTask.cancel();
				pollTimerTask = null;
			}

			if (overlayTimer != null) {
				overlayTimer.cancel();
				overlayTimer.purge();
				overlayTimer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removePendingCallback() {
		if (driverUpdateRunnable != null) {
			// The callback is removed from the handler and then forgotten, so calling this twice
			// is harmless.
			getHandler().removeCallbacks(driverUpdateRunnable);
			driverUpdateRunnable = null;
		}
	}

	public void clearSessionCache() {
		MyApplication.getInstance().getDatabase().clear();
	}

	public void clearAppCache() {
		MyApplication.getInstance().getDatabase().clear();
	}

	public void closeCancellationScreen(){
		try {
			// This is posted to the UI thread, so it may be called from any thread.
			// RideCancellationActivity.instance is checked inside the posted run.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (RideCancellationActivity.instance != null) {
							RideCancellationActivity.instance.close();
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void resetRideState(){
		hasPendingChange = false;
		cancelRideTimers();
		slidingBottomPanel.getRequestRideOptionsFragment().setSelectedCoupon(null);
		if (googleMap != null) {
			if (pickupMarker != null ) pickupMarker.remove();
		}
		passengerScreenMode = PassengerScreenMode.P_INITIAL;
		updateScreenForMode(passengerScreenMode);
		isAnimatingCamera = false;
		// Estimates are refetched only when no confirmation is pending and free roam is off.
		if (!(confirmationPending || isFreeRoam())) {
			fetchEstimates(null);
		}
		updateAddressLabels();
		resetFareValues(true);
	}

	public void clearPolylines(){
		try {
			// The stored routes are dropped before redrawing, so redrawPolylines finds none to
			// draw.
			polylineOptionsList = null;
			redrawPolylines();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendPurchaseAnalytics(){
		// There is one product per payment source with fixed ids 0, 1 and 2. Revenue comes from
		// finalFare and is set separately from these prices. For example, 50 by Paytm, 30 by
		// wallet and 20 to pay give three products, while revenue stays whatever finalFare holds.
		List<Product> products = new ArrayList<>();
		Product productPaytm = new Product()
				.setCategory("Auto")
				.setId("0")
				.setName("Paytm")
				.setPrice(Data.autoData.getEndRideData().paidUsingPaytm);
		Product productJC = new Product()
				.setCategory("Auto")
				.setId("1")
				.setName("JC")
				.setPrice(Data.autoData.getEndRideData().paidUsingWallet);
		Product productCash = new Product()
				.setCategory("Auto")
				.setId("2")
				.setName("Cash")
				.setPrice(Data.autoData.getEndRideData().toPay);
		products.add(productPaytm);
		products.add(productJC);
		products.add(productCash);
		ProductAction productAction = new ProductAction("purchase")
				.setTransactionId(Data.autoData.getEndRideData().engagementId)
				.setTransactionAffiliation("Auto")
				.setTransactionRevenue(Data.autoData.getEndRideData().finalFare);
		GAUtils.trackPurchase(products, productAction);
	}

	public void showServiceUnavailable(){
		try {
			// The message is stored on autoData before it is shown, so later reads of
			// getServiceUnavailableMessage return it.
			Data.autoData.setServiceUnavailableMessage(getResources().getString(R.string.service_not_available));
			showServiceUnavailable(Data.autoData.getServiceUnavailableMessage());
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	public CallbackPaymentOptionSelector getPaymentOptionSelector() {
		return paymentOptionSelector;
	}

	public LatLng getCurrentLatLng2(){
		LatLng latLng;
		if(HomeActivity.lastKnownLocation != null){
			latLng = new LatLng(HomeActivity.lastKnownLocation.getLatitude(), HomeActivity.lastKnownLocation.getLongitude());
		} else{
			latLng = new LatLng(Data.latitude, Data.longitude);
		}
		// A point closer than 10 to 0,0, as MapUtils.distance measures it, counts as no fix yet.
		// For example, with lastKnownLocation null and Data.latitude and Data.longitude both 0,
		// the distance is 0, so the saved coordinates from LocationFetcher are returned instead.
		if(MapUtils.distance(latLng, new LatLng(0, 0)) > 10){
			return latLng;
		} else {
			return new LatLng(LocationFetcher.getSavedLatitude(HomeActivity.this), LocationFetcher.getSavedLongitude(HomeActivity.this));
		}
	}

	public LatLng getMapCenterLatLng(){
		// A saved LatLng takes priority over the live camera target. The Data coordinates are used
		// only when there is no map yet.
		if(Data.getSavedLatLng() != null){
			return Data.getSavedLatLng();
		} else if(googleMap != null) {
			return googleMap.getCameraPosition().target;
		} else {
			return new LatLng(Data.latitude, Data.longitude);
		}
	}

	public FABViewTest getFabView() {
		return fabView;
	}

	public TextView getActiveTitleView() {
		// When rental or outstation is among the supported service types, the drop text view is
		// the title in every mode.
		if (Data.autoData.getServiceTypeConfig().getSupportedServiceTypes().contains(ServiceTypeValue.RENTAL.getType())
				|| Data.autoData.getServiceTypeConfig().getSupportedServiceTypes().contains(ServiceTypeValue.OUTSTATION.getType())) {
			return dropAddressText;

		} else {
			return isFreeRoam() ? pickupSearchTextNew : pickupAddressText;
		}
	}
    LinearLayout bottomOptionsLayout;
    TextView subtitleText;
    RelativeLayout dropLayout;
    private PaymentOptionDialog cardPaymentDialog;
    RelativeLayout bottomLayout4;
    RelativeLayout bidLayoutAssigning;
    TextView assigningText;
    private RelativeLayout bidLayoutAction;
    TextView tvPaymentOption2;
    TextView tvPaymentSplitText;
    TextView tvPaymentOption;
    TextView tvPromoText;
    LinearLayout carInfoLayout;
    ImageView pokestopIconAlt;
    private LinearLayout paymentLayout2;
    public RelativeLayout assigningNormalLayout;
    ImageView pokestopIconPassive;
    private LinearLayout cardTipsLayout;
    private TextView tipButtonOne;
    private TextView tipButtonTwo;
    private TextView countText;
    private TextView amountText5;
    private TextView cashOptionView;
    private float offsetValue = 0.0F;
    private int pendingCount;

    public class MultiDestResponse {
        // Kept as fields so Gson writes them; the server's key names are not known here.
        private final String lat, lng, address;
        private final int stopNo;

        public MultiDestResponse(String lat, String lng, String address, int stopNo) {
            this.lat = lat;
            this.lng = lng;
            this.address = address;
            this.stopNo = stopNo;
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
                                            MyApplication.getInstance().getWalletCore().getCardEnding(
                                                    HomeActivity.this, Data.autoData.getSelectedCardId())),
                                    v -> {
                                        getDriverTipInteractor().payTip(tipAmount,
                                                Data.autoData.getEndRideData().getPaymentOption());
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
                    if (Utils.isPackageInstalled(HomeActivity.this, "com.whatsapp")) {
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
        initSelectedCoupon();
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
        for (AutoData.MultiDestData destData : Data.autoData.getMultiDestinations()) {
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
        Prefs.with(HomeActivity.this).saveString("current_engagement_id", Data.autoData.getCurrentEngagementId());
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
                    if(PermissionCommon.isPermissionGranted("android.permission.ACCESS_FINE_LOCATION", this)) {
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
        t20Ops.openDialog(this, Data.autoData.getCurrentEngagementId(), mode, new T20Dialog.T20DialogCallback() {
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
                animateViewSlide((ViewGroup) bookingLayout.getParent(), pickupLayout, false, false);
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
                    if (Data.autoData.getServiceTypeSelected().getSupportedRideTypes() != null && serviceType.getSupportedRideTypes() != null
                            && Data.autoData.getServiceTypeSelected().getSupportedRideTypes().size() == serviceType.getSupportedRideTypes().size()) {
                        boolean match = true;
                        for (Integer paymentMode : Data.autoData.getServiceTypeSelected().getSupportedRideTypes()) {
                            if (!serviceType.getSupportedRideTypes().contains(paymentMode.intValue())) {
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
                            Fonts.typefaceRegular(this), HomeActivity.this);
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
            if (Data.autoData.getEndRideData().getPaymentOption() == PaymentOption.CASH.getOrdinal()) {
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
                        ft1.add(etaLayout3.getId(),
                                PlaceSearchListFragment.newInstance(bundle), PlaceSearchListFragment.class.getSimpleName() + PassengerScreenMode.P_SEARCH);
                        ft1.commit();
                    }
                });
            }
        } else {
            etaLayout3.setVisibility(View.GONE);
            PlaceSearchListFragment placeSearchListFragment = findPlaceSearchFragment(PassengerScreenMode.P_SEARCH);
            if (placeSearchListFragment != null) {
                FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
                ft1.remove(placeSearchListFragment);
                ft1.commitAllowingStateLoss();
            }
        }
    }
    boolean pauseScreenRefresh;
    private int bitmapLoaderRegionId;
    boolean isRideRequestPending;
    TextView etaText3;
    public boolean isBookingInProgress;
    ImageView menuIcon2;
    private boolean isCancelled;
    String multiDestinationJson = "";

    public void updateDriverStatus(PassengerScreenMode passengerScreenMode){
        if (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode) {
            // An empty ETA leaves both the marker and the status text unchanged.
            if (!"".equalsIgnoreCase(Data.autoData.getAssignedDriverInfo().getEta())) {
                try {
                    // With a drop point set, the ETA marker variant that includes the drop is
                    // used, with the larger text size.
                    if (Data.autoData.getDropLatLng() != null) {
                        pickupMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                CustomMapMarkerCreator.createDropEtaMarkerBitmap(HomeActivity.this,
                                        Data.autoData.getAssignedDriverInfo().getEta(),
                                        getResources().getDimensionPixelSize(dropyn.mobile.app.R.dimen.text_size_24))));
                    } else {
                        pickupMarker.setIcon(BitmapDescriptorFactory.fromBitmap(
                                CustomMapMarkerCreator.createEtaMarkerBitmap(HomeActivity.this,
                                        Data.autoData.getAssignedDriverInfo().getEta(),
                                        getResources().getDimensionPixelSize(dropyn.mobile.app.R.dimen.marker_eta_text_size))));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                statusText2.setText(dropyn.mobile.app.R.string.driver_enroute);
            }
        } else if (PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode) {
            statusText2.setText(dropyn.mobile.app.R.string.arrived_at_pickup);
        }
    }

    private PlaceSearchListFragment findPlaceSearchFragment(PassengerScreenMode mode) {
        return ((PlaceSearchListFragment) getSupportFragmentManager()
                .findFragmentByTag(PlaceSearchListFragment.class.getSimpleName() + mode));
    }

    private void setSideMenuVisible(boolean shouldShow){
        if (shouldShow) {
            menuLayout.setVisibility(View.VISIBLE);
            menuIcon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.openDrawer(Gravity.START);
                }
            });
        } else {
            drawerLayout.isDrawerOpen(Gravity.END);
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
            multiDestinationJson = getMultiDestinationJson();
            final Region region = slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected();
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
                        Log.debug("Request of Ride", "Aborted");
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
        TranslateAnimation translateAnim = new TranslateAnimation(0, 0, 0, (int) (-20f * ASSL.getMinRatio()));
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
                params.topMargin = (int) (0f * ASSL.getMinRatio());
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
                toggleDropSearchFragment(0, lastPickupAddress);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private SelectorBitmapLoader getBitmapLoader(int regionId){
        // The loader is created once and reused, but each call overwrites the stored region id.
        if(bitmapLoader == null) bitmapLoader = new SelectorBitmapLoader(this);
        bitmapLoaderRegionId = regionId;
        return bitmapLoader;
    }

    private void setRideSearchVisible(int visible) {
        if (visible == View.VISIBLE) {
            fabView.setFabVisibility(View.GONE);
            flSearchFragmentHolder.setVisibility(View.VISIBLE);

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

                // The add is posted to flSearchFragmentHolder so it runs after the visibility
                // change above has been queued on that view.
                flSearchFragmentHolder.post(new Runnable() {
                    @Override
                    public void run() {
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        // The tag is the class name plus the mode. findPlaceSearchFragment must
                        // build the same string, or the removal branch will not find this
                        // fragment.
                        fragmentTransaction.add(flSearchFragmentHolder.getId(), PlaceSearchListFragment.newInstance(args),
                                PlaceSearchListFragment.class.getSimpleName() + PassengerScreenMode.P_ASSIGNING);
                        fragmentTransaction.commit();
                    }
                });
            }


        } else {
            flSearchFragmentHolder.setVisibility(View.GONE);
            PlaceSearchListFragment existingFragment = findPlaceSearchFragment(PassengerScreenMode.P_ASSIGNING);
            if (existingFragment != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(existingFragment);
                fragmentTransaction.commitAllowingStateLoss();
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            updateTipVisibility();
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchLayout2.getLayoutParams();
        // The 96 scaled top margin is kept whenever search is shown or free roam is off. Only
        // hidden search in free roam drops it to 0.
        if (visible == View.VISIBLE || !isFreeRoam()) {
            params.topMargin = (int) (96 * ASSL.getMinRatio());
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
        if (HomeUtil.getNearbySavedAddress(this, searchLocationType == 0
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
            Log.info("Home Screen", "consumeDriverLocationUpdates result=" + result);
            if (result.equalsIgnoreCase("streaming real time data")) {
                return;
            }
            JSONObject jsonObject = new JSONObject(result);
            // A payload with no "flag" is treated as a driver location, so only an explicit other
            // flag is ignored.
            int flag = jsonObject.optInt("flag", ApiResponseFlags.DRIVER_LOCATION.getOrdinal());
            if (ApiResponseFlags.DRIVER_LOCATION.getOrdinal() == flag) {
                Log.info("Home Screen", "consumeDriverLocationUpdates DRIVER_LOCATION");

                final LatLng driverCurrentLatLng = new LatLng(jsonObject.getDouble("latitude"), jsonObject.getDouble("longitude"));
                final String eta = jsonObject.optString("eta", "5");

                if (Data.autoData != null && Data.autoData.getAssignedDriverInfo() != null
                        && MapUtils.distance(Data.autoData.getAssignedDriverInfo().latLng, driverCurrentLatLng) > 5) {
                    Log.info("Home Screen", "consumeDriverLocationUpdates driverCurrentLatLng");
                    DriverToPickupPath.INSTANCE.drawPath(HomeActivity.this, passengerScreenMode, googleMap,
                            driverCurrentLatLng, Data.autoData.getPickupLatLng());
                    Data.autoData.getAssignedDriverInfo().latLng = driverCurrentLatLng;
                    Data.autoData.getAssignedDriverInfo().setEta(eta);
                    // The ride id must parse as an int. If it does not, the outer catch swallows
                    // the error after the position and ETA were already written, and the marker is
                    // not animated.
                    MyApplication.getInstance().getDriverLocationStore()
                            .updateDriverLocation(Integer.parseInt(Data.autoData.getCurrentEngagementId()), driverCurrentLatLng);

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
                                            Log.info("Home Screen", "consumeDriverLocationUpdates runOnUiThread");
                                            // Earlier marker animations are cleared first so two
                                            // moves never run against the same marker at once.
                                            MarkerAnimation.clearPendingAnimations();
                                            MarkerAnimation.animateMarkerToPosition(Data.autoData.getCurrentEngagementId(), driverMarker, driverCurrentLatLng,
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
                pickupSearchTextNew.setText(searchResult.getDisplayName(this));
                dropAddressText.setText(searchResult.getDisplayName(this));

                // The camera zooms to level 16 over 400 ms.
                googleMap.animateCamera(CameraUpdateFactory.
                        newLatLngZoom(searchResult.getLatLng(), 16f), 400, null);
                autoCenter = true;
                updateFavoriteIcon(searchResult.getLatLng(), true);
                Data.autoData.setPickupSearchResult(searchResult);
                Log.e("pickuplogging", "setSearchResultToPickupCase" + Data.autoData.getPickupLatLng());


                try {
                    Log.verbose("searchResult.getThirdPartyAttributions()", "=" + searchResult.getThirdPartyAttributions());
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
                    handleLocationChanged(Data.autoData.getPickupLatLng(), true, true, true);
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
        if (bidButton.getVisibility() == View.VISIBLE) {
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
        str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, dropyn.mobile.app.R.color.theme_color)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }
    private ConstraintLayout bottomConstraintLayout;
    Button unavailableActionButton;
    NonScrollGridView badgesGridView;
    boolean isSearchVisible;
    TextView serviceUnavailableText;
    TextView rideTimeText;
    RelativeLayout searchOverlayLayout;
    RelativeLayout summaryLayout;
    private RelativeLayout serviceUnavailableLayout;
    private RelativeLayout pickupConfirmLayout;
    RelativeLayout bottomBarLayout;
    private TextView pickupEtaText;
    private int partnerDialogViewCount;


    public void showServiceUnavailable(String message) {
        // Does nothing outside P_INITIAL or while the search overlay is showing, so a message that
        // arrives then is dropped, not queued.
        if (PassengerScreenMode.P_INITIAL == passengerScreenMode && searchOverlayLayout.getVisibility() == View.GONE) {
            // An empty message means service is available again and takes the restore branch
            // below. Any other text hides the pickup UI and shows the message.
            if (!"".equalsIgnoreCase(message)) {
                slidingBottomPanel.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                serviceUnavailableLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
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
                    contentLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            contentLayout.setVisibility(View.VISIBLE);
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
        // ASSL.getMinRatio() is 1.5. With setFillAfter(false) the view jumps back when the animation
        // ends, so the end listener sets topMargin to the same offset to keep it there. The view's
        // parent must give it RelativeLayout.LayoutParams, or the cast in onAnimationEnd fails.
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (int) (20.0f * ASSL.getMinRatio()));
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
                params.topMargin = (int) (20.0f * ASSL.getMinRatio());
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
            Branch.getInstance(activity).logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void handleEmergencyMode(String rideId) {
        // Emergency mode is turned off only when the pref flag is 1.
        if (Prefs.with(HomeActivity.this).getInt("sp_emergency_mode_enabled", 0) == 1) {
            disableEmergency(rideId);
        }
    }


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
            bidsAdapter.setResults(Data.autoData.getBidInfos(), Data.autoData.getBidTimeout(),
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

            updateRideDetails(Data.autoData.getPickupLatLng(), slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected());

            // Pool rides need a drop, so with no drop set the booking layout slides out and the
            // pickup layout slides in. Other ride types do the reverse. Either swap happens only
            // when not animated and the layout being checked is at child index 1.
            if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType().intValue() == RideTypeValue.POOL.getOrdinal()) {
                ViewGroup parent = (ViewGroup) bookingLayout.getParent();
                int indexOfPickupLayout = parent.indexOfChild(pickupLayout);

                if (!isAnimated && indexOfPickupLayout == 1 && Data.autoData.getDropLatLng() == null) {
                    animateViewSlide(parent, bookingLayout, true, true);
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

                updateInfoPanel(false);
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
                    animateViewSlide(parent, bookingLayout, false, true);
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
                updateInfoPanel(false);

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
        SearchResult searchResult = HomeUtil.getNearbySavedAddress(HomeActivity.this, latLng, false);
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
        Log.info("checkIfUserDataNull", "Data.userData = " + Data.userData);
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
            handleEmergencyMode(Data.autoData.getCurrentEngagementId());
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
            Data.autoData.setSelectedRegionId(null);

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
                            handleLocationChanged(latLng, true, true, true);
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
        placeSearchListInitialFragment.setArguments(savedState);
        // No transaction is started while the activity is finishing.
        if (!isFinishing()) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(container, placeSearchListInitialFragment);
            transaction.commit();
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
    NonScrollGridView rideTypes;
    private Button hintText;
    public boolean hasActiveRide = false;
    private RelativeLayout advanceOrderDetailsRelative;
    TextView infoText;
    ImageView driverLoadingImage;
    RelativeLayout bottomLayout3;
    private ImageView advanceOrderImage;

    @Override
    public void showOrderDetails(JSONObject jsonObject) {
        try {
            // Falls back to the default sharing text when the payload has no message.
            String message = jsonObject.optString("message", getResources().getString(R.string.sharing_your_ride_with));
            ArrayList<String> shareRidersList = new ArrayList<>();
            // user_names is optional. Without it an empty list is still pushed to the screen and
            // stored. If an entry is not a JSON object, getJSONObject throws, and neither the
            // screen nor the stored share info is updated.
            JSONArray userNames = jsonObject.optJSONArray("user_names");
            if (userNames != null) {
                for (int i = 0; i < userNames.length(); i++) {
                    shareRidersList.add(userNames.getJSONObject(i).optString("user_name"));
                }
            }
            updateSharingRiders(message, shareRidersList);
            Data.autoData.getRideShareInfo().setMessage(message);
            Data.autoData.getRideShareInfo().setUserNames(shareRidersList);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showJsonAlert(JSONObject jsonObject) {
        try {
            // Acts only in passenger mode and only for the session being tracked. If session_id is
            // missing, getString throws and the catch ignores the alert.
            if (userMode == UserMode.PASSENGER &&
                    jsonObject.getString("session_id").equalsIgnoreCase(Data.autoData.getSessionId())) {
                // The pending callback and ride timers are stopped first, then the payload is
                // handled as a RIDE_ACCEPTED response.
                removePendingCallback();
                cancelRideTimers();
                handleAcceptedDriverInfo(jsonObject, ApiResponseFlags.RIDE_ACCEPTED.getOrdinal());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showRatingInterrupt() {
        // Posted to the UI thread because it updates views and may be called from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The ride info is left alone while the user is choosing a pickup or a ride is
                    // active.
                    if (!isChoosingPickup() && !(hasActiveRide)) {
                        updateRideInfo(getApiFindADriver().getLastResult());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void scrollToPosition(int previousSelectedRide, int currentSelectedPosition) {
        // Only the new position is used; the previous selection is ignored.
        badgesScrollView.smoothScrollToPosition(currentSelectedPosition);
    }

    public void updateLockButtons(int status) {
        // The end button is always visible. With an active ride and a status of LOCK, REQ_UNLOCK
        // or UNLOCK_FAILED, the hint replaces the lock button. Any other status, or no active
        // ride, shows the lock button.
        endRideButton.setVisibility(View.VISIBLE);
        if (isRideActive() && (status == GpsLockStatus.LOCK.getOrdinal()
                || status == GpsLockStatus.REQ_UNLOCK.getOrdinal()
                || status == GpsLockStatus.UNLOCK_FAILED.getOrdinal())) {
            hintText.setVisibility(View.VISIBLE);
            lockRideButton.setVisibility(View.GONE);
        } else {
            lockRideButton.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.GONE);
        }
    }

    public void setPlaceSearchMode(PlaceSearchListFragment.PlaceSearchMode placeSearchMode) {
        this.placeSearchMode = placeSearchMode;
        // The pickup address is cleared before the screen switches to search mode.
        applyPickupAddress("");
        passengerScreenMode = PassengerScreenMode.P_SEARCH;
        updateScreenForMode(passengerScreenMode);
    }

    @Override
    public boolean isBidSelected(int id) {
        // bidIds holds Integer objects, so contains(id) boxes the int and matches by value, not by
        // list position. bidIds must be set before this is called.
        return bidIds.contains(id);
    }

    private void showChatHelpDialog(JSONObject jsonObject) {
        try {
            // Any dialog already showing is dismissed before the field is reused, so its reference
            // is not lost while it is on screen.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            String message = jsonObject.optString("message", "");
            String title = jsonObject.optString("title", "");
            final String fugu_channel_id = jsonObject.optString("fugu_channel_id", "");
            final String fugu_channel_nane = jsonObject.optString("fugu_channel_name", "");
            final String pickupAddress = jsonObject.optString("pickup_address", "");

            // fugu_tags must be a string that holds a JSON array, not an array itself. For
            // example, "[\"a\",\"b\"]" gives the tags a and b. If the key is missing or the text
            // is malformed, this throws, the catch below runs and no dialog is shown.
            String tagsStr = jsonObject.getString("fugu_tags");
            JSONArray tags = new JSONArray(tagsStr);
            ArrayList<String> tagsList = new ArrayList<>();
            for (int i = 0; i < tags.length(); i++) {
                tagsList.add(tags.get(i).toString());
            }
            final String preFilledMessage = getString(R.string.text_help_me_to_book_a_ride, pickupAddress);


            progressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            progressDialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
            progressDialog.setContentView(R.layout.dialog_rentals_lock);

            RelativeLayout rl = (RelativeLayout) progressDialog.findViewById(R.id.relative);

            progressDialog.getWindow().getAttributes().dimAmount = 0.6f;
            progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Back and outside touches do nothing. Only the close icon, the outer layout or the
            // chat button dismiss the dialog.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);


            Button yesButton = (Button) progressDialog.findViewById(R.id.bOk);
            TextView tvTitle = (TextView) progressDialog.findViewById(R.id.tvTitle);
            TextView tvMessage = (TextView) progressDialog.findViewById(R.id.tvMessage);
            TextView tvHelp = (TextView) progressDialog.findViewById(R.id.tvTitleHelp);
            tvHelp.setVisibility(View.VISIBLE);
            ImageView imageViewLock = (ImageView) progressDialog.findViewById(R.id.image_view_lock);
            tvMessage.setText(message);
            tvTitle.setText(title);
            imageViewLock.setBackgroundResource(R.drawable.ic_support);
            // The size is scaled by ASSL.getMinRatio(). For example, a scale of 0.5 gives a 130x130 px
            // image with 20 px top and left margins.
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                    (int) (260f * ASSL.getMinRatio()),
                    (int) (260f * ASSL.getMinRatio()));
            parms.setMargins((int) (40f * ASSL.getMinRatio()), (int) (40f * ASSL.getMinRatio()), 0, 0);
            imageViewLock.setLayoutParams(parms);
            yesButton.setText(getString(R.string.chat_with_us));

            ImageView ivClose = (ImageView) progressDialog.findViewById(R.id.ivClose);
            ivClose.setOnClickListener(v -> progressDialog.dismiss());
            yesButton.setOnClickListener(v -> {
                ChatByUniqueIdAttributes.Builder builder = new ChatByUniqueIdAttributes.Builder();
                builder.setTransactionId(fugu_channel_id);
                builder.setUserUniqueKey(String.valueOf(Data.getUserData().getUserId()));
                builder.setChannelName(fugu_channel_nane);
                builder.setTags(tagsList);
                builder.setMessage(new String[]{preFilledMessage});
                ChatByUniqueIdAttributes chatByUniqueIdAttributes = builder.build();
                HippoConfig.getInstance().openChatByUniqueId(chatByUniqueIdAttributes);
                progressDialog.dismiss();
            });

            rl.setOnClickListener(v -> progressDialog.dismiss());

            progressDialog.show();
            // The help flag is emptied only after the dialog has been shown. An exception earlier
            // in the method leaves it as it was.
            Prefs.with(this).saveString("no_driver_found_help", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void putPickupLocationAddress(HashMap<String, String> map) {
        if (Data.autoData != null) {
            String prefix = lastRideId;
            // A pickup named "Current Location", in any case, counts as no name, so only the
            // prefix remains.
            String lastSearchedLocationName = Data.autoData.getPickupAddress(Data.autoData.getPickupLatLng()).equalsIgnoreCase("Current Location")
                    ? "" : Data.autoData.getPickupAddress(Data.autoData.getPickupLatLng());
            String pickupLocation = prefix + lastSearchedLocationName;
            // Empty and "Unnamed" values are not put. When autoData is null the map is left
            // untouched.
            if (!TextUtils.isEmpty(pickupLocation) && !pickupLocation.equalsIgnoreCase("Unnamed")) {
                map.put("pickup_location_address", pickupLocation);
            }
        }
    }

    private void animateViewSlide(ViewGroup viewGroup, View view, boolean bringChildToFront, boolean animateBackground) {
        // Slides the view down by 20 scaled units over 200 ms. fillAfter is false, so the view
        // snaps back when the animation ends.
        TranslateAnimation animation1 = new TranslateAnimation(0.0f, 0.0f, 0.0f,
                (int) (20f * ASSL.getVerticalScale()));
        animation1.setDuration(200);
        animation1.setFillAfter(false);
        // Clears any earlier animation before the new one is started.
        view.clearAnimation();
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (bringChildToFront) {
                    // Moves the child at index 0 to the end of the drawing order.
                    viewGroup.bringChildToFront(viewGroup.getChildAt(0));
                }

                view.clearAnimation();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                // The final position comes from the layout margin (98 scaled units) rather than
                // from the animation.
                params.topMargin = (int) (98f * ASSL.getVerticalScale());
                view.setLayoutParams(params);

                if (animateBackground) {
                    // The background animation starts only after the slide has finished.
                    HomeActivity.this.animateBackground(view, bringChildToFront);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation1);
    }

    public void updateDestinationText(int rideType) {
        // Pool rides show "destination required", others "enter destination". Nothing changes once
        // a drop location is set.
        if (rideType == RideTypeValue.POOL.getOrdinal()) {
            if (Data.autoData.getDropLatLng() == null) {
                destinationText.setText(getResources().getString(R.string.destination_required));
                destinationText.setTextColor(getResources().getColor(R.color.text_color_light));
                destinationLabel.setText(getResources().getString(R.string.destination_required));
                destinationLabel.setTextColor(getResources().getColor(R.color.text_color_light));
            }
        } else {
            if (Data.autoData.getDropLatLng() == null) {
                destinationText.setText(getResources().getString(R.string.enter_destination));
                destinationText.setTextColor(getResources().getColor(R.color.text_color_light));
                // The label asks where to go only when free roam is allowed and the stored flag
                // equals 1.
                destinationLabel.setText(isFreeRoamAllowed && Prefs.with(this).getInt("customer_remove_pickup_address_hit", 0) == 1 ? getResources().getString(R.string.text_where_to_go) : getResources().getString(R.string.enter_destination));
                destinationLabel.setTextColor(getResources().getColor(R.color.text_color_light));
            }
        }
    }

    private void logRideRequestEvent(HashMap<String, String> params) {
        try {
            Bundle bundle = new Bundle();
            // Each parameter is copied as a string under the same key into the "request_ride"
            // event. Errors are swallowed so logging cannot stop the caller.
            for (String key : params.keySet()) {
                bundle.putString(key, params.get(key));
            }
            MyApplication.getInstance().getAppEventLogger().logEvent("request_ride", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logoutToSplash(final Activity activity) {
        try {
            // commit() writes synchronously, so "myPref" is emptied on disk before the in-memory
            // data and the image cache are cleared.
            SharedPreferences pref = activity.getSharedPreferences("myPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.commit();
            Data.clearDataOnLogout(activity);

            PicassoTools.clearCache(Picasso.with(activity));

            // The dialog is built on the UI thread because this static method may be called from
            // any thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FacebookLoginHelper.logout();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                    alertDialogBuilder
                            .setMessage(activity.getResources().getString(R.string.your_login_session_expired))
                            .setTitle(activity.getResources().getString(R.string.alert));
                    // The dialog cannot be cancelled. The user must tap OK to reach the splash
                    // screen, which is opened with "no_anim" set to "yes".
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton(activity.getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        dialog.dismiss();
                                        Intent intent = new Intent(activity, SplashNewActivity.class);
                                        intent.putExtra("no_anim", "yes");
                                        activity.startActivity(intent);
                                        activity.finish();
                                        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
                                    } catch (Exception e) {
                                        Log.e("excption logout", e.toString());
                                    }
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            });

            Branch.getInstance(activity).logout();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disableEmergency(final String rideId) {
        // On success the title is refreshed. Failure and cancel leave it unchanged.
        new ApiEmergencyDisable(HomeActivity.this, new ApiEmergencyDisable.Callback() {
            @Override
            public void onSuccess() {
                updateTitleText();
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onError(View view) {
                // An error reissues the request for the same ride id.
                disableEmergency(rideId);
            }

            @Override
            public void onCancel(View view) {

            }
        }).execute(rideId);
    }
	RelativeLayout secondaryLayout;
	LinearLayout freeRidesLayout;
	TextView headerText;
	public boolean locationReady;
	Button secondaryButton;
	ImageView pickupPinImage;
	EditText feedbackEdit;
	boolean pendingRefresh;
	TextView summaryText;
	Dialog rateDialog;
	Dialog dialogSafety;
	Button cancelButton6;
	RelativeLayout ratingCommentLayout;
	private TextView pickupHintText;
	private RelativeLayout routeLayout;
	private RelativeLayout estimateLayout;
	ImageView promoIcon;
	ImageView fareInfoIcon;
	ImageView paymentIcon;
	TextView balanceText;
	private CardView promoCardView;
	private Button payButton;
	private TextView toastText;
	RelativeLayout chatLayout;
	private LinearLayout paymentLayout3;
	private RelativeLayout rideRequestLayout;
	ImageView tipIcon;
	private RelativeLayout bottomPanelLayout2;
	private TextView selectedAddressText;
	boolean rideRequestActive;
	boolean initialCameraMoved;
	private int bannerIndex;
	public boolean pendingTimerActive;
	public boolean searchModeEnabled;
	boolean isWalletEnabled;
	private boolean driverPathShown;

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
						scrollviews.scrollTo(0, 0);
						ratingBar.setScore(0, false);

						hideEstimateViews();
						estimateLayout.setVisibility(View.GONE);
						ratingCommentLayout.setVisibility(View.GONE);

						searchEditText.setText("");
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
						Data.autoData.getEndRideData().setDriverDetails(Data.autoData.getAssignedDriverInfo().name, Data.autoData.getAssignedDriverInfo().vehicleNumber);

						// The saved bearing is reset to 0 at ride end. While this saved bearing is
						// nonzero, it overrides the bearing from the driver info when the next
						// driver marker is created.
						Prefs.with(HomeActivity.this).putFloat("driver_bearing", 0f);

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
							feedbackText.setText(getString(R.string.pay_via_format, MyApplication.getInstance().getWalletCore().getMpesaLabel(this)));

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

				chatDriverLayout2.setVisibility(View.GONE);
				chatDriverLayout.setVisibility(View.GONE);
				rentalLayout.setVisibility(View.GONE);
				bottomSheetLayout.setVisibility(View.GONE);
				// An active ride shows its driver panel, or a bike rental its lock controls. A bike
				// rental starts the pending timer; other cases with an assigned driver refresh the chat
				// badge instead.
				if(isRideActive() && Data.autoData != null && Data.autoData.getAssignedDriverInfo() != null) {
					updateRentalLockLayout(mode);
				}
				if(isRideActive() && Data.autoData != null && Data.autoData.getAssignedDriverInfo() != null && Data.autoData.getAssignedDriverInfo().getRideType() == RideTypeValue.BIKE_RENTAL.getOrdinal()) {
					startPendingTimer();
				} else if(Data.autoData != null && Data.autoData.getAssignedDriverInfo() != null) {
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

						Log.info("HomeActivityResult", " P_INITIAL");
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

						Prefs.with(this).saveInt("chat_count", 0);

						Data.autoData.setAssignedDriverInfo((DriverInfo) null);

						MyApplication.getInstance().getDriverTrackingRecorder().clear();

						routePolylineOptions = null;
						isDirectionsFetched = false;
						clearMap();

						inRideOverlay.setVisibility(View.GONE);
						// This runs after layout and reads the static passengerScreenMode when it
						// executes, not the mode argument. If the mode has changed by then, the
						// top margin follows the new mode. The value is 0 in free roam, P_INITIAL
						// and P_VEHICLE, and 96 scaled by ASSL.getVerticalScale() otherwise.
						contentLayout.post(new Runnable() {
							@Override
							public void run() {
								RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)contentLayout.getLayoutParams();
								if(!isFreeRoam()) {
									if(HomeActivity.passengerScreenMode != PassengerScreenMode.P_INITIAL && HomeActivity.passengerScreenMode != PassengerScreenMode.P_VEHICLE) {
										layoutParams.topMargin =  (int) (96f *ASSL.getVerticalScale());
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

						Log.debug("Data.latitude", "=" + Data.latitude);
						Log.debug("myLocation", "=" + HomeActivity.lastKnownLocation);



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

						requestLayout.getMeasuredHeight();
						bottomSheetLayout.getMeasuredHeight();

						toggleMapControls(false, !cameraLocked);

						rideInfoLayout.setVisibility(View.VISIBLE);

						pickupLayout.setEnabled(true);

						backButton2.setVisibility(View.GONE);
						if (confirmationPending) {
							chatDriverLayout2.setVisibility(View.VISIBLE);
							topBar.imageViewMenu.setVisibility(View.GONE);
							topBar.imageViewBack.setVisibility(View.VISIBLE);
							specialPickupAdapter.setResults(Data.autoData.getNearbyPickupRegions().getPickupRegions());
							addSpecialPickupMarkers(hoverInfos);
						} else {
							chatDriverLayout2.setVisibility(View.GONE);
							updateInfoPanel(false);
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
										closerVehicleAdapter = new CloserVehicleTypeAdapter(this, Data.autoData.getRegions(), true);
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
							if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getNotesEnabled() != 1 && !getResources().getBoolean(R.bool.show_add_notes)) {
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

							if (isFreeRoamAllowed) {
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
									closerVehicleAdapter = new CloserVehicleTypeAdapter(this, Data.autoData.getRegions(), true);
									vehicleRecycler.setAdapter(closerVehicleAdapter);
								} else {
									vehicleRecycler.getAdapter().notifyDataSetChanged();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}


							if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getNotesEnabled() != 1 && !getResources().getBoolean(R.bool.show_add_notes)) {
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
									pickupSearchTextNew.setText(Data.autoData.getPickupAddress(Data.autoData.getPickupLatLng()));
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

						animateBottomPadding(false, false);
						clearRoutePolylines();

						getTrackingLogHelper().reset();

						if(slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType() == RideTypeValue.BIKE_RENTAL.getOrdinal()) {
							damageButton.setVisibility(View.GONE);
							Log.info("HomeActivityResult", " Rental");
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
								showVehicleTypeSheet(false);
								bottomPanelLayout2.invalidate();
							}
						});
						setupInRideView(bottomPanelLayout2);

						clearPickupMarker();
						// The drawer is locked closed while choosing a vehicle. Only the delayed
						// runnable in P_INITIAL unlocks it.
						drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
						setMapPadding(0,true);
						break;

					case P_SEARCH:

						Log.info("HomeActivityResult", " P_SEARCH");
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

						Log.info("HomeActivityResult", " P_ASSIGNING");
						topBar.imageViewClose.setVisibility(View.VISIBLE);
						setSideMenuVisible(false);
						Log.debug("Home Screen", "P_ASSIGNING");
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
								markerDroppedCurrent.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createDropEtaMarkerBitmap(HomeActivity.this, slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getEta(), getResources().getDimensionPixelSize(R.dimen.text_size_22))));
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

						Log.info("HomeActivityResult", " P_REQUEST_FINAL");
						rootView.setVisibility(View.GONE);
						couponAppliedText.setVisibility(View.GONE);
						initialFabView.setVisibility(View.GONE);
						assigningFabView.setVisibility(View.GONE);
						fabView = new FABViewTest(this, assigningFabView);
						if (googleMap != null) {

							Log.debug("Data.autoData.getAssignedDriverInfo().latLng", "=" + Data.autoData.getAssignedDriverInfo().latLng);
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
								MarkerAnimation.animateMarkerToPosition(Data.autoData.getCurrentEngagementId(), driverMarker, Data.autoData.getAssignedDriverInfo().latLng, new LatLngInterpolator.LinearFixed(),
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

						updateDriverInfoViews(mode);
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

						emptyLayout.setVisibility(View.GONE);
						emptyLayout.clearAnimation();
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

							Log.debug("Data.autoData.getAssignedDriverInfo().latLng", "=" + Data.autoData.getAssignedDriverInfo().latLng);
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
								MyApplication.getInstance().getDriverTrackingRecorder().recordLocation(Integer.parseInt(Data.autoData.getCurrentEngagementId()), Data.autoData.getAssignedDriverInfo().latLng,
										driverMarker.getRotation(), TrackingLogModeValue.RESET.getOrdinal(), Data.autoData.getAssignedDriverInfo().latLng, 0L);
								if(Data.autoData.getDropLatLng()!=null) {
									addDropMarker();
								}
							} else {
								MarkerAnimation.clearPendingAnimations();
								MarkerAnimation.animateMarkerToPosition(Data.autoData.getCurrentEngagementId(), driverMarker, Data.autoData.getAssignedDriverInfo().latLng, new LatLngInterpolator.LinearFixed(),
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
						updateDriverInfoViews(mode);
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

						emptyLayout.setVisibility(View.GONE);
						emptyLayout.clearAnimation();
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
						updateDriverInfoViews(mode);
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
							emptyLayout.setVisibility(View.GONE);
						}
						else  if(Data.isMenuTagEnabled(MenuInfoTags.FREE_RIDES)){
							emptyLayout.setVisibility(View.VISIBLE);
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
								}).show(false, "", "", "", Data.autoData.getReferralPopupContent(), Integer.parseInt(Data.autoData.getCurrentEngagementId()), -1, ProductType.AUTO.getOrdinal());
								Data.autoData.getReferralPopupContent().setDialogShown(1);
							}
						}

						break;

					case P_RIDE_END:

						Log.info("HomeActivityResult", " P_RIDE_END");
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
						Prefs.with(HomeActivity.this).saveString("entered_destination", "");
						getTrackingLogHelper().reset();

						// The drop stops and drop location are cleared only after the ride-end
						// fragment has been requested, so the next request starts without a drop.
						Data.autoData.getMultiDestinations().clear();
						Data.autoData.setDropLatLng((LatLng) null);
						break;

					default:
						break;
				}
				// These steps run for every passenger mode after the case-specific setup.
				updateMyLocationEnabled();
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
				Prefs.with(HomeActivity.this).saveInt("current_state", mode.getOrdinal());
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
	ImageView addDropButton;
	TextView favoriteText;
	LinearLayout linearContainer;


	/**
	 * Lifts the layout 20 scaled units over 200 ms; fill-after is off, so the final position comes
	 * from the top margin set when the animation ends.
	 */
	private void animateSearchLayout(final View layout, final boolean stations) {
		TranslateAnimation a = new TranslateAnimation(0, 0, 0,
				(int) (-20 * ASSL.getMinRatio()));
		a.setDuration(200);
		a.setFillAfter(false);
		// Cancels any running animation so two lifts never stack on the same view.
		layout.clearAnimation();
		a.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				if (stations) {
					layout.setBackgroundResource(R.drawable.background_white_rounded_bordered);
				} else {
					layout.setBackgroundResource(R.drawable.bg_menu_item_selector_color_rb);
				}
				layout.clearAnimation();

				// Example: with a scale of 1.5 the top margin becomes 120 px, replacing the
				// translated position the animation leaves behind.
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
				rlp.topMargin = (int) (80 * ASSL.getMinRatio());
				layout.setLayoutParams(rlp);

			}
		});
		layout.startAnimation(a);
	}

	public void openEmergencyDialog(final Activity activity) {
		// The dialog is only shown when an emergency contacts list exists; otherwise the call does
		// nothing.
		if (Data.userData.getEmergencyContactsList() != null) {
			emergencyDialog = new EmergencyDialog(activity, Data.autoData.getCurrentEngagementId(), new EmergencyDialog.CallBack() {
				@Override
				public void onEnableEmergencyModeClick(View parent) {
					Intent i = new Intent(HomeActivity.this, EmergencyActivity.class);
					i.putExtra("emergency_activity_mode", EmergencyActivity.EmergencyActivityMode.EMERGENCY_ACTIVATE.getOrdinal());
					i.putExtra("engagement_id", Data.autoData.getCurrentEngagementId());
					i.putExtra("driver_id", Data.autoData.getAssignedDriverInfo().driverId);
					startActivity(i);
					overridePendingTransition(R.anim.right_in, R.anim.right_out);
					GAUtils.event("Rides ", "Help Popup ", "Enable Emergency Mode Clicked ");

				}

				@Override
				public void onDialogDismissed() {

				}

				@Override
				public void onCallEmergency(String number) {
					handleEmergencyCallback(number);
				}

				@Override
				public void onOptionClick(View parent) {

				}

				@Override
				public void onInAppSupportClick(View parent) {
					// Support falls through in order: chat, then email support, then the support
					// screen, which expects a numeric engagement id.
					if (Data.isChatSupportEnabled()) {
						openChat(true);
					} else if (Data.isMenuTagEnabled(MenuInfoTags.EMAIL_SUPPORT)) {
						activity.startActivity(new Intent(activity, SupportMailActivity.class));
					} else {
						Intent intent = new Intent(HomeActivity.this, SupportActivity.class);
						intent.putExtra("engagement_id", Integer.parseInt(Data.autoData.getCurrentEngagementId()));
						startActivity(intent);
						overridePendingTransition(R.anim.right_in, R.anim.right_out);
					}
					GAUtils.event("Rides ", "Help Popup ", "In App Support Clicked ");
				}

				@Override
				public void onSendRideStatusClick(View parent) {
					Intent i = new Intent(HomeActivity.this, EmergencyActivity.class);
					i.putExtra("emergency_activity_mode", EmergencyActivity.EmergencyActivityMode.SEND_RIDE_STATUS.getOrdinal());
					i.putExtra("engagement_id", Data.autoData.getCurrentEngagementId());
					startActivity(i);
					overridePendingTransition(R.anim.right_in, R.anim.right_out);
					GAUtils.event("Rides ", "Help Popup ", "Send Ride Status Clicked ");
				}
			}).show(Prefs.with(this).getInt("sp_emergency_mode_enabled", 0));
		}
	}

	@Override
	public void onSaveClicked(boolean destination) {
		// In both save and skip, a true flag refers to the pickup point and false to the drop
		// point.
		if (destination) {
			openAddPlace(new SearchResult("", Data.autoData.getPickupAddress(Data.autoData.getPickupLatLng()), "",
					Data.autoData.getPickupLatLng().latitude, Data.autoData.getPickupLatLng().longitude));
		} else {
			openAddPlace(new SearchResult("", Data.autoData.getDropAddress(), "",
					Data.autoData.getDropLatLng().latitude, Data.autoData.getDropLatLng().longitude));
		}
	}

	@Override
	public void onDismissed(boolean finish) {
		resetFareValues(true);
	}

	@Override
	public void onSkipClicked(boolean destination) {
		if (destination) {
			Prefs.with(this).saveBoolean("skip_save_pickup_location", true);
			// The marker style depends on whether the driver has arrived or the ride is in
			// progress.
			pickupMarker = googleMap.addMarker(createPickupMarker(Data.autoData.getPickupLatLng(), passengerScreenMode == PassengerScreenMode.P_DRIVER_ARRIVED
					|| passengerScreenMode == PassengerScreenMode.P_IN_RIDE));
		} else {
			Prefs.with(this).saveBoolean("skip_save_drop_location", true);
			addDropMarker();
		}
	}

	/**
	 * Opens the support chat; with isSos the chat is tagged as SOS.
	 */
	public void openChat(boolean isSos) {
		try {
			// Ride chat is used only for non-SOS requests; SOS always goes through the tagged
			// support chat.
			if (!isSos && Data.isRideChatEnabled(this)) {
				HomeUtil.openRideChat(this, Integer.parseInt(Data.autoData.getCurrentEngagementId()),
						Integer.parseInt(Data.autoData.getSessionId()));
			} else if (!TextUtils.isEmpty(Data.autoData.getChatTransactionId())) {
				// The SOS tag is removed first, so it appears at most once and is cleared for
				// non-SOS chats sharing the same tag list.
				Data.autoData.getChatTags().remove("SOS");
				if (isSos) {
					Data.autoData.getChatTags().add("SOS");
				}
				ChatByUniqueIdAttributes.Builder builder = new ChatByUniqueIdAttributes.Builder();
				builder.setTransactionId(Data.autoData.getChatTransactionId());
				builder.setUserUniqueKey(String.valueOf(Data.getLoggedInUser().getUserId()));
				builder.setChannelName(Data.autoData.getChatChannelName());
				builder.setTags(Data.autoData.getChatTags());
				ChatByUniqueIdAttributes attributes = builder.build();
				HippoConfig.getInstance().openChatByUniqueId(attributes);
			} else {
				HippoConfig.getInstance().openChat(this, Long.valueOf(Data.getSupportChannelId()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Utils.showToast(this, getString(R.string.something_went_wrong));
		}
	}

	@Override
	public void onPlaceSearchPre() {
		// The spinner only runs for a pickup search in the initial or search modes, and never
		// while a ride is active.
		if (PassengerScreenMode.P_INITIAL == passengerScreenMode || PassengerScreenMode.P_SEARCH == passengerScreenMode) {
			if (hasActiveRide) {
				return;
			}
			if (placeSearchMode == PlaceSearchListFragment.PlaceSearchMode.PICKUP) {
				progressWheel.setVisibility(View.VISIBLE);
				progressWheel.spin();
			}
		}
		Log.info("onPlaceSearchPre", "=");
	}

	/**
	 * Keeps the selected destination on top of the last three destinations unless it is already present or saved.
	 */
	private void saveLastDestination(SearchResult searchResult) {
		try {
			// Rebuilt from the stored list each time, so in-memory state never drifts from what
			// was saved.
			searchResults.clear();
			searchResults.addAll(getSearchResultsFromPrefs("last_destination"));
			if (searchResults.size() != 0) {
				boolean alreadyPresent = false;
				for (int i = 0; i < searchResults.size(); i++) {
					// Duplicates are matched on name and address, ignoring case; the place id is
					// not compared.
					if (searchResult.getName().equalsIgnoreCase(searchResults.get(i).getName())
							&& searchResult.getAddress().equalsIgnoreCase(searchResults.get(i).getAddress())) {
						alreadyPresent = true;
						break;
					}
				}
				if (!alreadyPresent && !isSavedPlaceName(searchResult.getName())) {
					searchResults.add(0, new SearchResult(searchResult.getName(), searchResult.getAddress(),
							searchResult.getPlaceId(), searchResult.getLatLng().latitude, searchResult.getLatLng().longitude));
				}
				// At most one entry was added, so one removal keeps a list that held three.
				// Example: stored [A, B, C] plus D gives [D, A, B, C], then [D, A, B].
				if (searchResults.size() > 3) {
					searchResults.remove(3);
				}
				Log.debug("size of last Destination", "---> " + searchResults.size());
			} else if (!isSavedPlaceName(searchResult.getName())) {
				searchResults.add(0, new SearchResult(searchResult.getName(), searchResult.getAddress(),
						searchResult.getPlaceId(), searchResult.getLatLng().latitude, searchResult.getLatLng().longitude));
			}
			String lastDestinations = new Gson().toJson(searchResults);
			Prefs.with(this).saveString("last_destination", lastDestinations);
			// The entered destination is stored even when it was not added to the recent list.
			String enteredDestination = new Gson().toJson(searchResult, SearchResult.class);
			Prefs.with(this).saveString("entered_destination", enteredDestination);
			updatePlacesList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the map padding for the current screen mode; a scaled bottom padding is used as it is.
	 */
	public void setMapPadding(float bottomPadding, boolean scaled) {
		try {
			if (googleMap != null) {
				float topPadding = 0.0F;
				// The initial mode ignores the requested bottom padding; the vehicle mode uses
				// fixed values of 50 top and 600 bottom.
				if (PassengerScreenMode.P_INITIAL == passengerScreenMode) {
					bottomPadding = 0.0F;
				} else if (PassengerScreenMode.P_VEHICLE == passengerScreenMode) {
					topPadding = 50.0F;
					bottomPadding = 600.0F;
				} else if (PassengerScreenMode.P_ASSIGNING == passengerScreenMode) {
					bottomPadding -= ASSL.getMinRatio() * 125.0F;
				}
				// Example: scale 1.5 in the vehicle mode gives 75 px top; bottom is 900 px
				// unscaled, or 600 px when scaled is true.
				googleMap.setPadding(0, (int) (ASSL.getMinRatio() * topPadding), 0,
						(int) ((scaled ? 1.0F : ASSL.getMinRatio()) * bottomPadding));
				// Keeps the bottom value before the final scale factor is applied.
				bearingOffset = bottomPadding;
				refreshMapAfterPadding();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void refreshUi() {
		// Posted to the UI thread, since these handler callbacks touch views and may arrive from
		// other threads.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshRideState();
			}
		});
	}

	public void onOrderStatusReceived(final JSONObject jObj) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Order status updates are dropped unless free roam is allowed and the screen is
				// in the initial mode.
				if (!isFreeRoamAllowed || PassengerScreenMode.P_INITIAL != passengerScreenMode) {
					return;
				}
				showOrderStatus(jObj);
			}
		});

	}

	public void showMessageDialog(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogPopup.alertPopupWithTitle(HomeActivity.this, "", message);
			}
		});
	}

	private void openAddPlace(SearchResult searchResult) {
		Intent intent = new Intent(this, AddPlaceActivity.class);
		intent.putExtra("address", new Gson().toJson(searchResult, SearchResult.class));
		intent.putExtra("direct_confirm", true);
		intent.putExtra("request_code", 400);
		startActivityForResult(intent, 400);
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	private void dismissPushDialog(boolean isZeroTapAvailable) {
		if (pushDialog != null) {
			// Cleared after dismissing, so repeated calls do nothing.
			pushDialog.dismiss(isZeroTapAvailable);
			pushDialog = null;
		}
	}

	public void selectBid(String engagementId) {
		HashMap<String, String> params = new HashMap<>();
		params.put("engagement_id", engagementId);

		ApiCommon<FeedCommonResponse> apiCommon = new ApiCommon<>(this);
		apiCommon.showLoader(true);
		apiCommon.execute(params, ApiName.SELECT_BID, new APICommonCallback<FeedCommonResponse>() {
			@Override
			public boolean onError(FeedCommonResponse feedCommonResponse, String message, int flag) {
				return false;
			}

			@Override
			public void onSuccess(FeedCommonResponse feedCommonResponse, String message, int flag) {
				try {
					// Only a flag other than ACTION_COMPLETE shows the server message; success is
					// silent.
					if (flag != ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
						DialogPopup.alertPopupWithTitle(HomeActivity.this, "", message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					DialogPopup.alertPopupWithTitle(HomeActivity.this, "", getString(R.string.connection_lost_please_try_again));
				}
			}
		});
	}

	private void setupInRideView(View view) {
		// A null view is ignored.
		if (view != null) {
			((TextView) view.findViewById(R.id.tvPickUp)).setText(Data.autoData.getPickupAddress(Data.autoData.getPickupLatLng()));
			((TextView) view.findViewById(R.id.tvDestination)).setText(Data.autoData.getDropAddress());
			((TextView) view.findViewById(R.id.tvDestination)).setSelected(true);
			addDropButton = (ImageView) view.findViewById(R.id.iv_add_drop);
			favoriteText = (TextView) view.findViewById(R.id.tvMutipleError);

			addDropButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeActivity.this, PlacesActivity.class);
					intent.putExtra(PlacesActivity.class.getSimpleName(), "INVEHICLE");
					// Brings an existing places screen to the front instead of stacking a new one.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivityForResult(intent, 101);
				}
			});
		}
	}


	/**
	 * function to update the padding of map after executing the animation
	 * info panel is also handled in this
	 */
	public void updateInfoPanel(final boolean animate) {
		try {
			String infoText = "";
			// The first offer text takes precedence; the second is used only when the first is
			// empty.
			if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getOfferTexts() != null &&
					!slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getOfferTexts().getText1().equalsIgnoreCase("")) {
				infoText = slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getOfferTexts().getText1();
			} else if ((slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getOfferTexts() != null) &&
					(!TextUtils.isEmpty(slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getOfferTexts().getText2()))) {
				infoText = slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getOfferTexts().getText2();
			}


			boolean isPromoCouponApplied = false;
			PromoCoupon coupon = getSlidingBottomPanel().getRequestRideOptionsFragment().getSelectedCoupon();
			// Only a coupon with a positive id counts as applied, and its title replaces any offer
			// text.
			if (coupon != null && coupon.getId() > 0) {
				infoText = coupon.getTitle();
				isPromoCouponApplied = true;
				couponAppliedText2.setVisibility(View.VISIBLE);
			} else {
				couponAppliedText2.setVisibility(View.GONE);
			}

			// Trimmed so whitespace-only text counts as empty in the checks below.
			infoText = infoText.trim();
			float panelHeight = 0;
			// The pool layout applies only with a collapsed panel, a non-empty first offer text
			// and no applied coupon.
			if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType() == RideTypeValue.POOL.getOrdinal()
					&& getSlidingBottomPanel().getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED
					&& (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getOfferTexts() != null
					&& !slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getOfferTexts().getText1().equalsIgnoreCase(""))
					&& !isPromoCouponApplied) {
				infoPanelView.setVisibility(View.GONE);
				setOfferBarState(false, animate);
				etaLabel.setText(infoText);
				// 30 times 2.4 gives 72 unscaled units, scaled later by setMapPadding.
				panelHeight = 30 * 2.4f;
				bottomLayout4.setBackgroundResource(R.drawable.background_pool_info);
				etaLabel.setTextColor(getResources().getColor(R.color.text_color));
			} else if (getSlidingBottomPanel().getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED
					&& !TextUtils.isEmpty(infoText)) {

				infoPanelView.setVisibility(View.GONE);
				// The offer bar is shown only when there is exactly one region.
				setOfferBarState(Data.autoData.getRegions().size() == 1, animate);
				etaLabel.setText(infoText);
				panelHeight = 30*2.4f;
				bottomLayout4.setBackgroundColor(getResources().getColor(R.color.text_color));
				etaLabel.setTextColor(getResources().getColor(R.color.white));

				// The view-all suffix is added only for offers; an applied coupon's title is shown
				// alone.
				if (!isPromoCouponApplied) {
					/** Append OFFERS view All**/
					StyleSpan boldSpanDesc = new StyleSpan(Typeface.BOLD);
					String offersAllAppender = " "+getString(R.string.view_all_offers);
					SpannableStringBuilder descriptionStr = new SpannableStringBuilder(offersAllAppender);
					descriptionStr.setSpan(boldSpanDesc, 0, descriptionStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					etaLabel.append(descriptionStr);

				}


			} else {

				infoPanelView.setVisibility(View.VISIBLE);
				setOfferBarState(false, animate);
				// The info panel itself is visible here, so no extra map padding is added.
				panelHeight = 0;
			}

			// Map padding changes only in the initial mode with no driver found, no pending
			// confirmation and no free roam.
			if (PassengerScreenMode.P_INITIAL == passengerScreenMode
					&& !isDriverFound && !confirmationPending && !isFreeRoam()) {
				setMapPadding(panelHeight, false);
			}


		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	Dialog exitDialog;

	/**
	 * addSpecialPickupMarkers appends each option here in the same order as its marker in
	 * driverMarkers.
	 */
	private ArrayList<MarkerOptions> markerOptions;
	ArrayList<SearchResult> dropResults;
	private String requestTag;

	public void initiateRideEndPayment(String engagementId, int preferredPaymentMode) {
		HashMap<String, String> params = new HashMap<>();
		params.put("engagement_id", engagementId);
		// The mode is sent as its decimal string, so 2 goes out as "2".
		params.put("preferred_payment_mode", String.valueOf(preferredPaymentMode));
		ApiCommon apiCommon = new ApiCommon<>(this);
		apiCommon.showLoader(true);
		apiCommon.execute(params, ApiName.INITIATE_RIDE_END_PAYMENT, new APICommonCallback<PaymentResponse>() {
			@Override
			public void onSuccess(PaymentResponse response, String message, int flag) {
				// The server message is shown on success; if showing it fails, a connection-lost
				// message is shown instead.
				try {
					DialogPopup.alertPopupWithTitle(HomeActivity.this, "", message);
				} catch (Exception e) {
					e.printStackTrace();
					DialogPopup.alertPopupWithTitle(HomeActivity.this, "",
							getString(R.string.connection_lost_please_try_again));
				}
			}

			@Override
			public boolean onException(Exception e) {
				return false;
			}

			@Override
			public boolean onError(PaymentResponse response, String message, int flag) {
				return false;
			}

			@Override
			public void onDialogDismissed() {
			}

			@Override
			public boolean onFailure(Exception e) {
				return false;
			}

			@Override
			public boolean onNotConnected() {
				return false;
			}
		});
	}

	@Override
	public void clearPlaceSearchFields() {
		if ((PassengerScreenMode.P_INITIAL == passengerScreenMode)
				|| (PassengerScreenMode.P_SEARCH == passengerScreenMode)) {
			// With an active ride, the search fields on these screens are left untouched and
			// nothing is logged.
			if(hasActiveRide){
				return;
			}

			// Clearing the drop field also resets dropAddress; clearing the pickup fields leaves
			// dropAddress as it was.
			if (PlaceSearchListFragment.PlaceSearchMode.DROP == placeSearchMode) {
				destinationText.setText("");
				destinationLabel.setText("");
				dropAddress = "";
			} else {
				pickupAddressText.setText("");
				pickupSearchTextNew.setText("");
				dropAddressText.setText("");

			}
		} else if (PassengerScreenMode.P_ASSIGNING == passengerScreenMode) {
			assigningText.setText("");
			dropAddress = "";
		} else if (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
				|| PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
				|| PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
			capacityText.setText("");
			dropAddress = "";
		}

		Log.debug("onPlaceSearchError", "=");

	}

	@Override
	public void setCommentsVisibility(int visibility) {
		// Only GONE clears the typed comment and hides the keyboard; VISIBLE and INVISIBLE keep
		// the text.
		if (visibility == View.GONE) {
			searchEditText.setText("");
			Utils.hideSoftKeyboard(this);
		}
		findViewById(R.id.cvAdditionalComments).setVisibility(visibility);
	}

	@Override
	public void onRideReset() {
		resetFareValues(true);
	}

	private void showRideEndFragment(int visibility, RideEndFragmentMode rideEndFragmentMode) {
		Fragment fragment = null;
		String name = "";
		String title = "";
		if (visibility != View.VISIBLE) {
			containerLayout.setVisibility(View.GONE);
			if (currentFragment != null) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(currentFragment);
				ft.commitAllowingStateLoss();
				getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
			topBar.setTopBarState(true, "");
		} else {
			containerLayout.setVisibility(View.VISIBLE);

			if (RideEndFragmentMode.INVOICE == rideEndFragmentMode) {
				fragment = findRideSummaryFragment();
				currentFragment = RideSummaryFragment.newInstance(-1, null, false, EngagementStatus.ENDED.getOrdinal());
				name = RideSummaryFragment.class.getName();
				title = getResources().getString(R.string.receipt);
			} else if (RideEndFragmentMode.ONLINE_PAYMENT == rideEndFragmentMode) {
				fragment = findStarSubscriptionFragment();
				// Integer.parseInt throws here if the end-ride engagement id is not numeric, and
				// nothing in this method catches it.
				currentFragment = StarSubscriptionCheckoutFragment.newInstance(
						Integer.parseInt(Data.autoData.getEndRideData().engagementId),
						Data.autoData.getEndRideData().toPay, Data.autoData.getEndRideData().discount,
						Data.autoData.getEndRideData().getPaymentOptions());
				name = StarSubscriptionCheckoutFragment.class.getName();
				title = getResources().getString(R.string.pay_online);
			}

			// A new fragment is added only when none is found or the found one is being removed,
			// so a repeated call does not stack a second copy.
			if ((fragment == null || fragment.isRemoving()) && currentFragment != null) {
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.add(containerLayout.getId(), currentFragment, name);
				ft.addToBackStack(name);
				ft.commit();
				topBar.setTopBarState(false, title);
			}

		}
	}

	private void addSpecialPickupMarkers(ArrayList<NearbyPickupRegions.HoverInfo> hoverInfos) {
		try {
			if (googleMap != null) {
				// A coordinate that does not parse throws, and the catch sits outside the loop;
				// markers added before it stay on the map, and the rest are skipped.
				for (NearbyPickupRegions.HoverInfo hoverInfo : hoverInfos) {
					LatLng latLng = new LatLng(Double.parseDouble(hoverInfo.getLatitude()),
							Double.parseDouble(hoverInfo.getLongitude()));
					MarkerOptions options = new MarkerOptions();
					options.title(hoverInfo.getText());
					// The snippet tags these markers so they can be told apart from driver markers
					// that share the list.
					options.snippet("special_pickup");
					options.position(latLng);
					options.anchor(0.5f, 0.5f);
					options.zIndex(0f);
					options.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createMarkerBitmapForResource(this,
							R.drawable.ic_special_location_pin, 37f, 37f)));
					// Special pickup markers go into driverMarkers, so they are kept in the same
					// list as the driver markers.
					driverMarkers.add(googleMap.addMarker(options));
					markerOptions.add(options);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	NonScrollGridView nonScrollGridView;

	/**
	 * Modes other than REQUEST_FINAL, DRIVER_ARRIVED and IN_RIDE leave all of these views as they
	 * are.
	 */
	private void updateRentalLockLayout(PassengerScreenMode passengerScreenMode) {
		if (passengerScreenMode == P_REQUEST_FINAL || passengerScreenMode == P_DRIVER_ARRIVED) {
			if (Data.autoData.getAssignedDriverInfo().getRideType() == RideTypeValue.BIKE_RENTAL.getOrdinal()) {
				bidLayout.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
			} else {
				bidLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
			}
			addressContainer.setVisibility(View.GONE);
		} else if (passengerScreenMode == P_IN_RIDE) {
			if (Data.autoData.getAssignedDriverInfo().getRideType() == RideTypeValue.BIKE_RENTAL.getOrdinal()) {
				int lockStatus = Data.autoData.getAssignedDriverInfo().getGpsLockStatus();
				bottomLayout.setVisibility(View.GONE);
				// While a lock, unlock or end-ride lock request is pending, progress text is shown
				// in place of the lock controls; a settled status shows the controls through
				// updateLockStatusView.
				if (lockStatus == GpsLockStatus.REQ_LOCK.getOrdinal()
						|| lockStatus == GpsLockStatus.REQ_UNLOCK.getOrdinal()
						|| lockStatus == GpsLockStatus.REQ_END_RIDE_LOCK.getOrdinal()){
					addressContainer.setVisibility(View.VISIBLE);
					bidLayout.setVisibility(View.GONE);
					cardDivider.setVisibility(View.VISIBLE);
					if (lockStatus == GpsLockStatus.REQ_LOCK.getOrdinal()) {
						bidAmountText.setText(R.string.locking_ride);
					} else if (lockStatus == GpsLockStatus.REQ_UNLOCK.getOrdinal()) {
						bidAmountText.setText(R.string.unlocking_ride);
					} else if (lockStatus == GpsLockStatus.REQ_END_RIDE_LOCK.getOrdinal()) {
						bidAmountText.setText(R.string.ending_ride);
					}
				} else {
					addressContainer.setVisibility(View.GONE);
					bidLayout.setVisibility(View.VISIBLE);
					updateLockButtons(lockStatus);
				}
			} else {
				addressContainer.setVisibility(View.GONE);
				bidLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The close icon, the OK button and a tap on the backdrop all just dismiss the dialog, and any
	 * error while building it is swallowed.
	 */
	private void showRentalLockDialog(Activity activity) {
		try {
			exitDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			exitDialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
			exitDialog.setContentView(R.layout.dialog_rentals_lock);
			RelativeLayout relative = exitDialog.findViewById(R.id.relative);
			exitDialog.getWindow().getAttributes().dimAmount = 0.6f;
			exitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			exitDialog.setCancelable(true);
			exitDialog.setCanceledOnTouchOutside(true);

			Button bOk = exitDialog.findViewById(R.id.bOk);
			ImageView ivClose = exitDialog.findViewById( R.id.ivClose);
			ivClose.setOnClickListener(v -> exitDialog.dismiss());
			bOk.setOnClickListener(v -> exitDialog.dismiss());
			relative.setOnClickListener(v -> exitDialog.dismiss());


			exitDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The loader is off, so this status check runs without blocking the screen.
	 */
	private void fetchLockStatus(final int requestedLockStatus) {
		HashMap<String, String> params = new HashMap<>();
		params.put("engagement_id", Data.autoData.getCurrentEngagementId());
		ApiCommon apiCommon = new ApiCommon<>(this);
		apiCommon.putDefaultParams(true);
		apiCommon.showLoader(false);
		apiCommon.execute(params, ApiName.RENTALS_GET_LOCK_STATUS, new APICommonCallback<GetLockStatusResponse>() {
			@Override
			public boolean onError(GetLockStatusResponse response, String message, int flag) {
				// a failed lock/unlock request leaves the bike unlocked
				if (flag == ApiResponseFlags.ACTION_FAILED.getOrdinal()
						&& requestedLockStatus != GpsLockStatus.LOCK.getOrdinal()) {
					Data.autoData.getAssignedDriverInfo().setGpsLockStatus(GpsLockStatus.UNLOCK.getOrdinal());
					// The mode is read from the static field when the response arrives, not when
					// the request was sent, so a screen change in between decides which layout
					// gets updated.
					updateRentalLockLayout(HomeActivity.passengerScreenMode);
					bidLayout.postDelayed(() -> showRentalLockDialog(HomeActivity.this), 200L);
					return true;
				}
				return false;
			}

			@Override
			public void onSuccess(GetLockStatusResponse response, String message, int flag) {
				addressContainer.setVisibility(View.GONE);
				// A lock status of -1 means the server reported none, so the status that was asked
				// for is stored instead.
				if (response.getLockStatus() != -1) {
					Data.autoData.getAssignedDriverInfo().setGpsLockStatus(response.getLockStatus());
				} else {
					Data.autoData.getAssignedDriverInfo().setGpsLockStatus(requestedLockStatus);
				}
				updateRentalLockLayout(HomeActivity.passengerScreenMode);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// keeps polling the lock status while enabled
				if (isBackPressed) {
					// The polling interval comes from preferences, defaulting to 30000 ms.
					getHandler().postDelayed(campaignRunnable, Prefs.with(HomeActivity.this)
							.getLong("customer_gps_lock_status_polling_interval", 30000L));
				}
			}
		});
	}

	public void updateDriverInfoViews(final PassengerScreenMode passengerScreenMode) {
		// One outer try covers every view, so an exception in any step skips all the steps after
		// it.
		try {
			statusText.setText(Data.autoData.getAssignedDriverInfo().name);
			if (!"".equalsIgnoreCase(Data.autoData.getAssignedDriverInfo().vehicleNumber)) {
				distanceText2.setText(Data.autoData.getAssignedDriverInfo().vehicleNumber);
			} else {
				distanceText2.setText("");
			}
            if (Data.autoData.getAssignedDriverInfo().getVehicleImage() != null
                    && !"".equalsIgnoreCase(Data.autoData.getAssignedDriverInfo().getVehicleImage())) {
		        try {
                    centerMarkerIcon.setVisibility(View.VISIBLE);
					// Taking the smaller of the two scale factors keeps the picture square; with a
					// scale of 0.5 it is resized to 55 x 55 px.
					float scale = Math.min(ASSL.getScaleX(), ASSL.getVerticalScale());
                    Picasso.with(this).load(Data.autoData.getAssignedDriverInfo().getVehicleImage())
                            .placeholder(R.drawable.ic_driver_placeholder)
                            .transform(new CircleTransform())
                            .resize((int) (scale*110f), (int) (scale*110f))
                            .centerCrop()
                            .into(centerMarkerIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                centerMarkerIcon.setVisibility(View.GONE);
            }
            if (!"".equalsIgnoreCase(Data.autoData.getAssignedDriverInfo().getVehicleDescription())) {
				quoteText.setText(Data.autoData.getAssignedDriverInfo().getVehicleDescription());
			} else {
				quoteText.setVisibility(View.GONE);
			}
			// The promo row is hidden only when promoName matches the localized "no promo code
			// applied" text, ignoring case.
			if (!getString(R.string.no_promo_code_applied).equalsIgnoreCase(Data.autoData.getAssignedDriverInfo().promoName)) {
				etaLayout.setVisibility(View.VISIBLE);
				distanceText.setText(Data.autoData.getAssignedDriverInfo().promoName);
			} else {
				etaLayout.setVisibility(View.GONE);
				distanceText.setText("");
			}
			// Only a factor of exactly 1.0 hides the fare factor row; surge above 1 and discounts
			// below 1 both show it, with "x" after the formatted value.
			if((Data.autoData.getFareFactor() > 1.0d)
					|| (Data.autoData.getFareFactor() < 1.0d)) {
				paymentLayout.setVisibility(View.VISIBLE);
				inRideFareFactor.setText(distanceFormat.format(Data.autoData.getFareFactor()) + "x");
			} else {
				paymentLayout.setVisibility(View.GONE);
				inRideFareFactor.setText("");
			}

			// Only the two pre-pickup modes get a live driver status; every other mode shows the
			// fixed in-progress text.
			if(P_REQUEST_FINAL == passengerScreenMode
					|| P_DRIVER_ARRIVED == passengerScreenMode) {
				updateDriverStatus(passengerScreenMode);
			} else {
				statusText2.setText(R.string.ride_in_progress);
			}

			// A rating that is null, not numeric, or not above zero hides the rating layout
			// instead of showing 0.
			try {
				double value = Double.parseDouble(Data.autoData.getAssignedDriverInfo().rating);
				if(value > 0) {
					driverRatingText2.setVisibility(View.VISIBLE);
					fareText.setText(fareFormat.format(value));
				} else {
					driverRatingText2.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				driverRatingText2.setVisibility(View.GONE);
			}
			// The image URL is rewritten to https in the shared ride data itself, so the change
			// persists for later readers, not just for this load.
			Data.autoData.getAssignedDriverInfo().image = Data.autoData.getAssignedDriverInfo().image
					.replace("http://graph.facebook", "https://graph.facebook");
			try {
				if (!"".equalsIgnoreCase(Data.autoData.getAssignedDriverInfo().image)) {
					float scale = Math.min(ASSL.getScaleX(), ASSL.getVerticalScale());
					Picasso.with(this).load(Data.autoData.getAssignedDriverInfo().image)
							.placeholder(R.drawable.ic_driver_placeholder)
							.transform(new CircleTransform())
							.resize((int) (scale*110f), (int) (scale*110f))
							.centerCrop()
							.into(pickupIcon2);
				}
			} catch(Exception e){
				e.printStackTrace();
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void applyHomeSwitcherClient(Activity activity, LatLng latLng) {
		String homeSwitcherClientId = Prefs.with(activity).getString("home_switcher_client_id", "");
		if(!TextUtils.isEmpty(homeSwitcherClientId)){
			MyApplication.getInstance().getAppSwitcher().switchAppWithBundle(activity, homeSwitcherClientId, null, latLng, null);
		}
		// The stored id is cleared even when it was empty, so a saved client is switched to at
		// most once.
		Prefs.with(activity).saveString("home_switcher_client_id", "");
	}
	
	void handlePlaceResult(int requestCode, int resultCode, Intent data){
		if(resultCode == 100 && data != null && data.hasExtra("data")){
			Bundle bundle = data.getBundleExtra("data");
			if(bundle.containsKey(SearchResult.class.getSimpleName())){
				SearchResult searchResult = (SearchResult) bundle.getSerializable(SearchResult.class.getSimpleName());
				onPlaceSearchPost(searchResult, PlaceSearchListFragment.PlaceSearchMode.PICKUP);
			}
		}
		else if(resultCode == 101 && data != null && data.hasExtra("data")){
			Bundle bundle = data.getBundleExtra("data");
			if(bundle.containsKey(SearchResult.class.getSimpleName())){
				SearchResult searchResult = (SearchResult) bundle.getSerializable(SearchResult.class.getSimpleName());
				onPlaceSearchPost(searchResult, PlaceSearchListFragment.PlaceSearchMode.DROP);
			}
		}
		else if(resultCode == 101 && data != null && data.hasExtra(PlacesActivity.class.getSimpleName())){
			dropResults = new Gson().fromJson(data.getStringExtra(PlacesActivity.class.getSimpleName()),
					new TypeToken<ArrayList<SearchResult>>(){}.getType());
			searchResult = (SearchResult) data.getSerializableExtra(PlacesActivity.class.getSimpleName()
					+ "DROP");
			if (passengerScreenMode == P_IN_RIDE || passengerScreenMode == P_DRIVER_ARRIVED) {
				addDropLocation(this, Data.autoData.getDropLatLng(), new ProgressWheel(this), true,
						Data.autoData.getDropAddress(), 0);
			} else if (passengerScreenMode == P_VEHICLE) {
				setupInRideView(bottomPanelLayout2);
			}
			// searchResult may still be null here when the list is non-empty, and
			// applySearchResult receives it as is.
			if (!dropResults.isEmpty() || searchResult != null) {
				onPlaceSearchPost(searchResult, PlaceSearchListFragment.PlaceSearchMode.DROP);
			}
		}
		else if (resultCode == 102){
			// Result code 102 reopens PlacesActivity with request code 101, so its answer comes
			// back through the DROP branches above.
			Intent intent1 = new Intent(this, PlacesActivity.class);
			intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent1, 101);
		}
	}

	/**
	 * The pickup and drop points, estimateWidth, countdownSeconds and the selected coupon are read
	 * at call time, not captured by the caller.
	 */
	private void requestEstimates(boolean requestFareOfMode, boolean calledOnInit,
								  boolean sendPickupLatLng, HashMap<String, String> paramsMap) {
		if (requestTag != null) {
			Integer level = this.requestLevel;
		}
		getApiFindADriver().findDrivers(
				Data.userData.accessToken,
				Data.autoData.getPickupLatLng(),
				Data.autoData.getDropLatLng(),
				estimateWidth,
				countdownSeconds,
				slidingBottomPanel.getRequestRideOptionsFragment().getSelectedCoupon(),
				requestFareOfMode,
				calledOnInit,
				sendPickupLatLng,
				paramsMap, false);
	}

	public void fetchEstimates(final HashMap<String, String> paramsMap) {
		try {
			if(Data.userData != null) {
				// Estimates are fetched only on the initial or search screens, once the map is
				// ready, with no confirmation pending, and while the camera is not animating;
				// otherwise the call does nothing.
				if ((P_INITIAL == passengerScreenMode
						|| P_SEARCH == passengerScreenMode)
						&& googleMap != null
						&& !confirmationPending
						&& !isAnimatingCamera) {
					// With no pickup point set there is nothing to estimate, so the request is
					// skipped.
					if (Data.autoData.getPickupLatLng() != null) {
						requestEstimates(false, false, false, paramsMap);
					}
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
    RelativeLayout innerLayout;
    TextView detailText;
    ImageView iconImageView;
    TextView captionText;
    ImageView logoImageView;
    private View animatedView;
    private AnimationDrawable animationDrawable;
    RelativeLayout panelLayout;
    public Button submitButton;

    //Google Map Variables
    private float currentOffset = 0.0F;

    /**
     * The spinner position is used as an index into both hoverInfos and the hover infos held in
     * Data.autoData. The spinner items must therefore line up one to one with those lists. Returns
     * the matching index, or 0 when no name matches, so the first item is then selected.
     */
    private int setPickupRegion(final Spinner spinnerRegion, final String region) {


        int selection = 0;
        for (int i = 0; i < spinnerRegion.getCount(); i++) {
            if (hoverInfos.get(i).getText().equals(region)) {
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
                lastRideId = Data.autoData.getNearbyPickupRegions().getHoverInfos().get(i).getText() + ", ";
                pickupSearchTextNew.setText(lastRideId + Data.autoData.getPickupAddress(Data.autoData.getPickupLatLng()));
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
            if ("".equalsIgnoreCase(Data.autoData.getCurrentEngagementId())) {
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
                        if ("".equalsIgnoreCase(Data.autoData.getCurrentEngagementId()) && !isChoosingPickup() && !isPoolConfirmation())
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
                final float minDimen = Math.min(ASSL.getScaleX(), ASSL.getVerticalScale());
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
                        pickupSearchTextNew.setText(place.getDisplayAddress(this));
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
                            pickupAddress.setText(Data.autoData.getPickupAddress(Data.autoData.getPickupSearchResult()));
                            if (placeSearchMode == PlaceSearchListFragment.PlaceSearchMode.PICKUP) {
                                dropAddressText.setHint(R.string.enter_pickup);
                                dropAddressText.setText("");
                                pickupSearchTextNew.setHint(R.string.enter_pickup);
                                pickupSearchTextNew.setText("");
                            }
                        } else {
                            pickupAddress.setText(Data.autoData.getPickupAddress(Data.autoData.getPickupSearchResult()));
                            pickupAddress.setHint(R.string.enter_pickup);
                        }
                    }
                    else {
                        pickupAddress.setText(address);
                        if (placeSearchMode == PlaceSearchListFragment.PlaceSearchMode.PICKUP) {
                            dropAddressText.setText(address);
                            pickupSearchTextNew.setText(address);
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
                            pickupSearchTextNew.setHint(getResources().getString(R.string.enter_pickup));
                            pickupSearchTextNew.setText(addressOfPin);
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
	ImageView favoriteIconView, imageCar;


	/**
	 * Handles a failed driver search. It picks the dialog from the level after requestLevelId. Any
	 * exception is only logged, so a failure here shows no dialog at all.
	 */
	void showNoDriversDialog(final Activity activity, final boolean noDriversNearby, String message, int requestLevelId) {
		try {
			resetFareValues(false);

			ArrayList<FindADriverResponse.RequestLevels> requestLevels = Data.autoData.getRequestLevels();
			int levelForGA = findRequestLevelIndex(requestLevelId, requestLevels);
			if (levelForGA != -1) {
				requestLevel = requestLevels.get(levelForGA).getLevel();
			} else {
				requestLevel = 0;
			}
			// Holds the list index returned by findRequestLevelIndex, not a level number, so it is
			// -1 when there is no next level.
			dropRegionId = levelForGA;

			// A next level of 1 or 2 gets its own dialog. Any other level, including 0 when there
			// is no next level, falls through to the generic message below.
			if(requestLevel == 1){
				showDriverNotFoundDialog();
			}
			else if(requestLevel == 2){
				showDriverCallDialog();
			} else {
				// Dismisses any earlier instance first, so two of these dialogs never stack.
				if (dialogSafety != null && dialogSafety.isShowing()) {
					dialogSafety.dismiss();
				}
				dialogSafety = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
				dialogSafety.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
				dialogSafety.setContentView(R.layout.dialog_custom_one_button);
				RelativeLayout rv = (RelativeLayout) dialogSafety.findViewById(R.id.rv);
				new ASSL(activity, rv, 1134, 720, Boolean.valueOf(true));
				dialogSafety.getWindow().getAttributes().dimAmount = 0.6f;
				dialogSafety.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				dialogSafety.setCancelable(true);
				dialogSafety.setCanceledOnTouchOutside(true);

				TextView textHead = (TextView) dialogSafety.findViewById(R.id.textHead);
				textHead.setTypeface(Fonts.typefaceRegular(activity), Typeface.BOLD);
				textHead.setVisibility(View.GONE);
				TextView textMessage = (TextView) dialogSafety.findViewById(R.id.textMessage);
				textMessage.setTypeface(Fonts.typefaceRegular(activity));
				textMessage.setMovementMethod(LinkMovementMethod.getInstance());
				textMessage.setMaxHeight((int) (800f * ASSL.getVerticalScale()));
				if (noDriversNearby) {
					textMessage.setText(R.string.sorry_no_drivers_available_nearby);
				} else if ("".equalsIgnoreCase(message)) {
					textMessage.setText(R.string.sorry_all_drivers_busy);
				} else {
					textMessage.setText(message);
				}

				Button btnOk = (Button) dialogSafety.findViewById(R.id.btnOk);
				btnOk.setTypeface(Fonts.typefaceRegular(activity), Typeface.BOLD);


				btnOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both the button and the backdrop clear the field, so the next call's
						// isShowing check does not see a dismissed dialog.
						if (HomeActivity.this.dialogSafety != null) {
							HomeActivity.this.dialogSafety.dismiss();
						}
						HomeActivity.this.dialogSafety = null;
					}
				});

				rv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (HomeActivity.this.dialogSafety != null) {
							HomeActivity.this.dialogSafety.dismiss();
						}
						HomeActivity.this.dialogSafety = null;
					}
				});

				// An empty listener on the inner card consumes taps, so they do not reach rv,
				// which dismisses.
				dialogSafety.findViewById(R.id.rl1).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

				// The selected coupon is cleared before the no-driver dialog appears.
				slidingBottomPanel.getRequestRideOptionsFragment().setSelectedCoupon(null);


				// A single NoDriverDialog is reused, and it is only shown when it is not already
				// visible, which avoids adding it twice.
				if (noDriverDialog == null) {
					noDriverDialog = new NoDriverDialog();
				}
				if (!noDriverDialog.isVisible()) {
					noDriverDialog.show(getSupportFragmentManager(), NoDriverDialog.class.getSimpleName());
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Index of the next enabled request level after the given one, or -1 if there is none.
	 */
	private int findRequestLevelIndex(int requestLevelId, ArrayList<FindADriverResponse.RequestLevels> requestLevels) {
		Region region = slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected();
		if (region.getRideType() != 1 && region.getVehicleType() != 0 && Data.autoData.getDropLatLng() != null) {
			int nextIndex = -1;
			// Matches on getLevel(), not on position, and the first match wins. An unknown
			// requestLevelId leaves nextIndex at -1.
			for (int index = 0; index < requestLevels.size(); index++) {
				if (requestLevels.get(index).getLevel() == requestLevelId) {
					nextIndex = index + 1;
					break;
				}
			}
			// A match on the last entry has no successor, so it gives -1 as well.
			if (nextIndex > requestLevels.size() - 1 || !isFreeRoamAllowed) {
				nextIndex = -1;
			}
			// skip disabled levels
			if (nextIndex != -1 && requestLevels.get(nextIndex).getEnabled() == 0) {
				do {
					nextIndex++;
					if (nextIndex >= requestLevels.size()) {
						return -1;
					}
				} while (requestLevels.get(nextIndex).getEnabled() != 1);
			}
			return nextIndex;
		}
		return -1;
	}

	/**
	 * Does nothing when redirectIfSessionMissing reports true. Offline, network failure, a parse
	 * error or any flag other than RIDE_ENDED all lead to the retry dialog. That dialog calls this
	 * method again with the same promo.
	 */
	public void getRideSummary(final Activity activity, final String engagementId, final Promo promo) {
		if (!checkIfUserDataNull(activity)) {
			if (MyApplication.getInstance().isOnline()) {
				Log.debug("HomeActivityRental", "GetRideSummmary online");
				DialogPopup.showLoadingDialog(activity, activity.getResources().getString(R.string.loading));
				HashMap<String, String> params = new HashMap<>();
				params.put("access_token", Data.userData.accessToken);
				params.put("engagement_id", engagementId);
				params.put("show_ride_menu", "0");

				new HomeUtil().putDefaultParams(params);
				RestClient.getApiService().getRideSummary(params, new Callback<ShowPanelResponse>() {
					@Override
					public void success(ShowPanelResponse showPanelResponse, Response response) {
						String responseString = new String(((TypedByteArray) response.getBody()).getBytes());
						Log.info("Home Screen", "getRideSummary response = " + responseString);
						// The loading dialog is dismissed before parsing, so every later branch,
						// including the retry paths, leaves no spinner behind.
						DialogPopup.dismissLoadingDialog();
						try {
							JSONObject jsonObject = new JSONObject(responseString);
							// When handleTrivialApiErrors takes the response, nothing else happens
							// here and no retry is offered.
							if (!SplashNewActivity.handleTrivialApiErrors(activity, jsonObject)) {
								int flag = jsonObject.getInt("flag");
								if (ApiResponseFlags.RIDE_ENDED.getOrdinal() == flag) {
									// optInt keeps the current view type when the key is absent.
									// The inner catch keeps a failure here from stopping the
									// summary parsing below.
									try {
										int viewType = jsonObject.optInt("ride_end_good_feedback_view_type", Data.autoData.getRideEndGoodFeedbackViewType());
										Data.autoData.setFeedbackViewType(viewType);
									} catch (Exception e) {
										e.printStackTrace();
									}
									JSONParser.parseRideSummaryData(activity, jsonObject);
									Data.userData.updateFromJson(jsonObject, false);
									MyApplication.getInstance().getAppDataHandler().update(jsonObject);
									// This step needs the fare structure to be set already,
									// because its fare factor feeds the end-ride data.
									Data.autoData.setEndRideData(JSONParser.parseEndRideData(jsonObject, engagementId, Data.autoData.getFareStructure().getFareFactor()));

									clearAppCache();

									if (jsonObject.has("feedback_info")) {
										JSONParser.parseFeedbackReasons(jsonObject.getJSONArray("feedback_info"));
									}

									// The mode is set before updateScreenForMode so the screen is
									// rebuilt for the ride-end state.
									HomeActivity.passengerScreenMode = PassengerScreenMode.P_RIDE_END;
									updateScreenForMode(passengerScreenMode);

									Utils.hideSoftKeyboard(activity, pickupAddressText);
									Utils.hideSoftKeyboard(activity, pickupSearchTextNew);
									Utils.hideSoftKeyboard(activity, dropAddressText);
									refreshRideState();

									// Runs last, after the screen has switched to ride end.
									showScratchCard(promo);
								} else {
									Log.debug("HomeActivityRental", "GetRideSummmary Offline 1");
									showRetryDialog(activity, engagementId, activity.getString(R.string.connection_lost_please_try_again), promo);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.debug("HomeActivityRental", "GetRideSummmary offline 2");
							showRetryDialog(activity, engagementId, activity.getString(R.string.connection_lost_please_try_again), promo);
						}
					}

					@Override
					public void failure(RetrofitError error) {
						Log.debug("HomeActivityRental", "GetRideSummmary offline 3");
						Log.e("Home Screen", "getRideSummary error=" + error);
						DialogPopup.dismissLoadingDialog();

						showRetryDialog(activity, engagementId, activity.getString(R.string.connection_lost_please_try_again), promo);
					}
				});
			} else {
				showRetryDialog(activity, engagementId, activity.getString(R.string.connection_lost_desc), promo);
			}
		}
	}

	/**
	 * A null promo shows nothing. Otherwise the dialog is posted with a 10 ms delay, so it runs
	 * after the current callback has finished.
	 */
	private void showScratchCard(final Promo promo) {
		if (promo != null) {
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					RewardsDialog.newInstance(promo, true, true).show(getSupportFragmentManager(), "scratchDialog");
				}
			}, 10);
		}
	}

	/**
	 * Every tap retries the same engagement with the same promo, with no limit on attempts.
	 */
	public void showRetryDialog(final Activity activity, final String engagementId, String message, final Promo promo) {
		DialogPopup.alertPopupWithListener(activity, "", message, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getRideSummary(activity, engagementId, promo);
			}
		});
	}

	/**
	 * ASync for add Drop location from server
	 */
	public void addDropLocation(final Activity activity, final LatLng latLng,
								final ProgressWheel progressWheel, final boolean zoomMapToPath, final String address,
								int poolFareId) {
		// address must not be null, because equalsIgnoreCase is called on it. progressWheel is
		// hidden again on every path that ends this call.
		if (MyApplication.getInstance().isOnline()) {
			progressWheel.setVisibility(View.VISIBLE);
			HashMap<String, String> params = new HashMap<>();
			params.put("access_token", Data.userData.accessToken);
			params.put("session_id", Data.autoData.getSessionId());
			params.put("op_drop_latitude", "" + latLng.latitude);
			params.put("op_drop_longitude", "" + latLng.longitude);
			params.put("multiple_destinations", getMultiDestinationJson());
			// Any case of "Unnamed" is sent as an empty address, but the original string is still
			// stored in rideData on success.
			if (!address.equalsIgnoreCase("Unnamed")) {
				params.put("drop_location_address", address);
			} else {
				params.put("drop_location_address", "");
			}

			// The engagement id is only sent while in a ride. A pool fare id is only sent when it
			// is positive.
			if (PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
				params.put("engagement_id", Data.autoData.getCurrentEngagementId());
			}

			if (poolFareId > 0) {
				params.put("pool_fare_id", String.valueOf(poolFareId));
			}

			// the access token is kept out of the log
			HashMap<String, String> loggedParams = new HashMap<>(params);
			loggedParams.remove("access_token");
			Log.info("params", "=" + loggedParams);
			new HomeUtil().putDefaultParams(params);
			RestClient.getApiService().addDropLocation(params, new Callback<SettleUserDebt>() {
				@Override
				public void success(SettleUserDebt addDropLocationResponse, Response response) {
					String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
					Log.info("Home Screen", "addDropLocation response = " + responseStr);
					try {
						JSONObject jsonObject = new JSONObject(responseStr);
						String message = JSONParser.getServerMessage(jsonObject);
						if (!SplashNewActivity.handleTrivialApiErrors(activity, jsonObject)) {
							int flag = jsonObject.getInt("flag");

								// ACTION_FAILED and any unknown flag both show the server message.
								// Only ACTION_COMPLETE stores the drop.
								if (ApiResponseFlags.ACTION_FAILED.getOrdinal() == flag) {
									DialogPopup.alertPopupWithTitle(activity, "", message);

								} else if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
									saveSearchLocation(1);
									Data.autoData.setDropLatLng(latLng);
									Data.autoData.setDropAddress(address);
									// While assigning, only the drop views are refreshed and no
									// route is drawn. In modes not listed here, the drop is stored
									// but no view changes.
									if (PassengerScreenMode.P_ASSIGNING == passengerScreenMode) {
										dismissPanel(false);
										refreshDropViews();
									}
									else if (PassengerScreenMode.P_VEHICLE == passengerScreenMode) {
										dismissPanel(true);
										updateDropAddressView();
										LatLng srcLatLng = Data.autoData.getPickupLatLng();
										if (PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
											srcLatLng = Data.autoData.getAssignedDriverInfo().latLng;
										}
										drawRoutePath(srcLatLng, zoomMapToPath, null);
									}
									else if (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
											|| PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
											|| PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {

											dismissPanel(true);
											updateDropAddressView();
											// Once a driver is assigned, the route starts from the
											// driver's position. Without a driver, no route is
											// drawn.
											if(Data.autoData.getAssignedDriverInfo() != null) {
												drawRoutePath(Data.autoData.getAssignedDriverInfo().latLng, zoomMapToPath, null);
											}
									}
								} else {
                                    DialogPopup.alertPopupWithTitle(activity, "", message);
                                }
						}
					} catch (Exception exception) {
						exception.printStackTrace();
						DialogPopup.alertPopupWithTitle(activity, "", activity.getString(R.string.connection_lost_please_try_again));
					}
					// This runs after the catch, so the wheel is hidden even when parsing fails or
					// handleTrivialApiErrors takes the response.
					progressWheel.setVisibility(View.GONE);
				}

				@Override
				public void failure(RetrofitError error) {
					Log.e("Home Screen", "addDropLocation error=" + error.toString());
					progressWheel.setVisibility(View.GONE);
					DialogPopup.alertPopupWithTitle(activity, "", activity.getString(R.string.connection_lost_please_try_again));
				}
			});
		} else {
			DialogPopup.alertPopupWithTitle(activity, "", activity.getString(R.string.connection_lost_desc));
			progressWheel.setVisibility(View.GONE);
		}
	}



	public void drawRoutePath(final LatLng routeStart, boolean animateCamera, List<LatLng> driverRepositioningPath) {
		try {
		// The directions call blocks on the network, so it runs on a new thread. Map changes are
		// posted back with runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<LatLng> routePoints = null;
					if (MyApplication.getInstance().isOnline()) {
						// A route is only fetched when online, with a drop location, a non-null
						// start and an active ride. Otherwise routePoints stays null.
						if (Data.autoData.getDropLatLng() != null && routeStart != null
								&& isInRide()) {
							JungleApisImpl.DirectionsResult result = null;
							// When extra destinations are set, they are passed as waypoints
							// between the start and the drop.
							if(!Data.autoData.getMultiDestinations().isEmpty()){
								result = JungleApisImpl.instance.getDirectionsWithWaypoints(
										routeStart, Data.autoData.getDropLatLng(),
										getMultiDestLatLngs(), "c_dr2d", false, false);
							} else {

								result = JungleApisImpl.instance.getDirections(
										routeStart, Data.autoData.getDropLatLng(),
										"metric", "c_dr2d", false, false);
							}
							if(result != null){
								routePoints = result.getLatLngs();
								// This is set for any non-null result, even one with no points.
								isDirectionsFetched = true;
								if(routePoints.size() > 0) {
									final List<LatLng> fetchedRoutePoints = routePoints;
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {

												// The ride is checked again because it may have
												// ended while the directions were being fetched.
												if (isInRide()) {
													routePolylineOptions = new PolylineOptions();
													routePolylineOptions.width(5 * ASSL.getScaleX()).color(
															ContextCompat.getColor(HomeActivity.this, R.color.google_path_polyline_color)).geodesic(true).zIndex(defaultTilt);

													// The last point of the driver's path is added
													// first, so the route starts where the animated
													// marker will stop.
													if (driverRepositioningPath != null && driverRepositioningPath.size() > 1) {
														routePolylineOptions.add(driverRepositioningPath.get(driverRepositioningPath.size() - 1));
													}

													for (int z = 0; z < fetchedRoutePoints.size(); z++) {
														LatLng point = fetchedRoutePoints.get(z);
														routePolylineOptions.add(point);
													}

													// The old polyline is removed before the new one is
													// added, so only one route is drawn at a time.
													if (routePolyline != null) {
														routePolyline.remove();
													}

													if (getResources().getBoolean(R.bool.show_path_anim)) {
														animateRoutePath(fetchedRoutePoints, routePolylineOptions);
													} else {
														routePolyline = googleMap.addPolyline(routePolylineOptions);
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}

										}
									});
								}
							}
						}
					}

					final List<LatLng> finalRoutePoints = routePoints;
					// Always posted, even offline or without a route. It is queued after the
					// polyline runnable above, so it runs second.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								// A path of at least two points animates the marker along it.
								// Anything shorter only adjusts the camera.
								if (driverMarker2 != null && driverRepositioningPath != null && driverRepositioningPath.size() > 1) {
									// Colour 0 is fully transparent. Without a drop location, the
									// path colour passed to the animation is invisible.
									int pathColor = 0;
									if(Data.autoData.getDropLatLng() != null){
										pathColor = getResources().getColor(R.color.google_path_polyline_color);
									}
									MarkerAnimation.clearPendingAnimations();

									// The covered path is drawn only when the preference equals
									// exactly 1.
									boolean showCoveredPath = Prefs.with(HomeActivity.this)
											.getInt("show_ride_covered_path", 0) == 1;


									MarkerAnimation.animateMarkerOnPath(driverMarker2, driverRepositioningPath, new LatLngInterpolator.LinearFixed(), showCoveredPath, googleMap,
											Color.RED, pathColor, 5 * ASSL.getScaleX(), getMarkerAnimCallback(), false, getDriverMarkerAnimDuration());
								} else {
									MarkerAnimation.clearPolylines();
									if (animateCamera) {
										List<LatLng> latLngs = new ArrayList<>();
										if(driverRepositioningPath != null) {
											latLngs.addAll(driverRepositioningPath);
										}
										if(finalRoutePoints != null) {
											latLngs.addAll(finalRoutePoints);
										}
										// The camera bounds cover both the driver path and the
										// route. This requires an assigned driver; without one,
										// the exception is caught and logged.
										animateCameraToBounds(Data.autoData.getAssignedDriverInfo().latLng, latLngs, 0);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	LinearLayout rideContainer;
	Dialog popupDialog;
	Timer rideTimer;
	long requestTimestamp;


	public MarkerOptions createEndLocationMarker(LatLng latLng, boolean isDrop) {
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.title("End Location");
		markerOptions.snippet("");
		markerOptions.position(latLng);
		markerOptions.zIndex(2f);
		markerOptions.icon(isDrop ? BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createMarkerBitmap(this, false))
				: BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createDefaultMarkerBitmap(this)));
		return markerOptions;
	}


	/**
	 * Decides whether to confirm with the user before assigning a driver. If the pickup equals
	 * either fixed coordinate pair below, the location counts as unknown: no dialog is shown and
	 * nothing is assigned. With no last known location, or a cached one, or a pickup that drifted,
	 * the dialog asks first. Otherwise assignDriver runs directly. Any exception is printed and
	 * nothing is shown.
	 */
	void showRideConfirmDialog(final Activity activity) {
		try {
			final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			final WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
			wmlp.windowAnimations = R.style.Animations_LoadingDialogFade;
			dialog.setContentView(R.layout.dialog_custom_two_buttons);

			new ASSL(activity, (RelativeLayout) dialog.findViewById(R.id.rv), 1134, 720, Boolean.valueOf(true));

			dialog.getWindow().getAttributes().dimAmount = 0.6f;
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			// Back and outside taps cannot close it; only the buttons or a tap on rv dismiss it.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

			TextView title = (TextView) dialog.findViewById(R.id.textHead);
			title.setTypeface(Fonts.getDefaultTypeface(activity), Typeface.BOLD);
			TextView text = (TextView) dialog.findViewById(R.id.textMessage);
			text.setTypeface(Fonts.getDefaultTypeface(activity));

			title.setVisibility(View.VISIBLE);
			title.setText(R.string.confirm_ride_request);

			Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
			btnOk.setTypeface(Fonts.getDefaultTypeface(activity), Typeface.BOLD);
			Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
			btnCancel.setTypeface(Fonts.getDefaultTypeface(activity));

			btnOk.setText(getString(R.string.ok));
			btnCancel.setText(getString(R.string.cancel));


			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog stays open when assignDriver returns false, so OK can be pressed
					// again.
					if (assignDriver()) {
						dialog.dismiss();
					}
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					isDriverFound = false;
				}
			});


			// Giving rl1 a listener makes it clickable, so its taps are consumed and cannot reach
			// an enclosing view's listener such as the dismissing one on rv.
			dialog.findViewById(R.id.rl1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			dialog.findViewById(R.id.rv).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});


			// For these two exact pickup pairs the location is cleared and a waiting toast shown
			// instead of a dialog.
			if ((Utils.compareDouble(Data.autoData.getPickupLatLng().latitude, 30.750000) == 0 && Utils.compareDouble(Data.autoData.getPickupLatLng().longitude, 76.780000) == 0)
					|| (Utils.compareDouble(Data.autoData.getPickupLatLng().latitude, 22.971723) == 0 && Utils.compareDouble(Data.autoData.getPickupLatLng().longitude, 78.754263) == 0)) {
				lastKnownLocation = null;
				Utils.showToast(activity, getResources().getString(R.string.waiting_for_location));
			} else {
				if (lastKnownLocation == null) {
					// A location is built from the pickup (provider "gps", accuracy 100, current
					// time). Later calls then skip this branch and go through the cached and
					// distance checks.
					lastKnownLocation = new Location("gps");
					lastKnownLocation.setLatitude(Data.autoData.getPickupLatLng().latitude);
					lastKnownLocation.setLongitude(Data.autoData.getPickupLatLng().longitude);
					lastKnownLocation.setAccuracy(100f);
					lastKnownLocation.setTime(System.currentTimeMillis());
					text.setText(getString(R.string.we_could_not_detect_your_location));
					dialog.show();
				} else {
					boolean isCached = false;
					try {
						if (lastKnownLocation != null) {
							// getExtras can return null; the resulting exception is swallowed and
							// the location counts as not cached.
							isCached = lastKnownLocation.getExtras().getBoolean("cached");
						}
					} catch (Exception e) {
					}

					if (isCached) {
						text.setText(getString(R.string.location_accuracy_is_low));
						dialog.show();
					} else if (MapUtils.distance(Data.autoData.getPickupLatLng(),
							new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude())) > 50
							&& Data.autoData.getPickupAdjustment() == 0) {
						text.setText(getString(R.string.the_pickup_location_you_have_set_is_different));
						dialog.show();
					} else {
						// The result is ignored here because there is no dialog to keep open.
						assignDriver();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A null content does nothing; failures while showing are printed.
	 */
	public void showRateAppDialog(RateAppDialogContent content) {
		if (content != null) {
			try {
				getRateAppDialog().show(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void showReferralPopup(final int showPopUp, final String message, final PlaceOrderResponse.ReferralPopupContent referralPopupContent) {
		try {
			if (userMode == UserMode.PASSENGER && (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
			)) {
				Log.info("in ", "herestartRideForCustomer");
				closeCancellationScreen();
				if (showPopUp == 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								Log.verbose("in in herestartRideForCustomer  run class", "=");
								if (Data.autoData != null && Data.autoData.getAssignedDriverInfo() != null) {
									Data.autoData.setReferralPopupContent(referralPopupContent);
									resetRideSession();
									passengerScreenMode = PassengerScreenMode.P_IN_RIDE;
									updateScreenForMode(passengerScreenMode);
								} else {
									refreshRideData(true);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});


				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								Log.verbose("in in herestartRideForCustomer  run class", "=");
								// The mode is checked again because it may change before a posted
								// runnable runs.
								if (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode || PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode) {
									isRideEnded = false;
									passengerScreenMode = PassengerScreenMode.P_INITIAL;
									updateScreenForMode(passengerScreenMode);
									// No alert is shown on a finishing activity; the loader is
									// still dismissed.
									if (!isFinishing()) {
										DialogPopup.alertPopupWithTitle(HomeActivity.this, "", message);
									}
									dismissLoadingDialog();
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

	/**
	 * Builds the sharing text from the first name plus a count of the rest. For example, ["A",
	 * "B", "C"] gives message + "A and 2 others.", ["A", "B"] gives "A and 1 other.", and ["A"]
	 * gives just "A". An empty message is replaced by the default string.
	 */
	private void updateSharingRiders(String message, ArrayList<String> sharedRidersName) {
		messageBuilder = new StringBuilder();

		if (message.equalsIgnoreCase("")) {
			message = getResources().getString(R.string.sharing_your_ride_with);
		}

		messageBuilder.append(message);

		if (sharedRidersName != null) {
			if (sharedRidersName.size() > 0) {

				messageBuilder.append(sharedRidersName.get(0));
			}
			if (sharedRidersName.size() > 1) {
				if (sharedRidersName.size() == 2) {
					messageBuilder.append(" and " + (sharedRidersName.size() - 1) + " other.");
				} else {
					messageBuilder.append(" and " + (sharedRidersName.size() - 1) + " others.");
				}
			}
		}

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// This reads the field, so a later call made before this runs shows the later
				// text.
				fareLabel.setText(messageBuilder);
			}
		});
	}



	/**
	 * Function to handle parsing of accepted driver info response
	 */
	public void handleAcceptedDriverInfo(JSONObject jObj, final int flag) {
		try {

			cancelRideTimers();
			String message = "";
			ArrayList<String> sharedPassengersNames = new ArrayList<String>();

			Data.autoData.setSessionId(jObj.getString("session_id"));

			resetFareValues(true);

			Data.autoData.setEngagementId(jObj.getString("engagement_id"));
			Data.autoData.setDriverId(jObj.getString("driver_id"));

			String userName = jObj.getString("user_name");
			String userPhone = jObj.getString("phone_no");
			String userImage = jObj.getString("user_image");
			String driverCarImage = jObj.getString("driver_car_image");
			String vehicleIcon = jObj.optString("vehicle_image");

			double latitude = jObj.getDouble("current_location_latitude");
			double longitude = jObj.getDouble("current_location_longitude");
			int enableChatSupport = jObj.optInt("chat_enabled", 0);

			double pickupLatitude, pickupLongitude;
			// Pickup comes from the response, then the last known location, then the map camera
			// target. Only pickup_latitude is checked, so pickup_longitude must come with it.
			if (jObj.has("pickup_latitude")) {
				pickupLatitude = jObj.getDouble("pickup_latitude");
				pickupLongitude = jObj.getDouble("pickup_longitude");
			} else if (lastKnownLocation != null) {
				pickupLatitude = lastKnownLocation.getLatitude();
				pickupLongitude = lastKnownLocation.getLongitude();
			} else {
				pickupLatitude = googleMap.getCameraPosition().target.latitude;
				pickupLongitude = googleMap.getCameraPosition().target.longitude;
			}

			String carNumber = "";
			if (jObj.has("driver_car_no")) {
				carNumber = jObj.getString("driver_car_no");
			}

			String vehicleDetails = "";
			if(jObj.has("vehicle_color")){
				// Parts are joined with spaces. For example, color "Red", brand "X", model "Y"
				// give "Red X Y". Without a model a trailing space remains.
				vehicleDetails = vehicleDetails.concat(jObj.optString("vehicle_color") + " ");
			}
			if(jObj.has("vehicle_brand")){
				vehicleDetails = vehicleDetails.concat(jObj.optString("vehicle_brand") + " ");
			}
			if(jObj.has("vehicle_model")){
				vehicleDetails = vehicleDetails.concat(jObj.optString("vehicle_model"));
			}

			int freeRide = 0;
			if (jObj.has("free_ride")) {
				freeRide = jObj.getInt("free_ride");
			}

			// Used when the response has no eta.
			String eta = "5";
			if (jObj.has("eta")) {
				eta = jObj.getString("eta");
			}

			String rating = jObj.getString("rating");

			String accountType = JSONParser.getAccountType(this, jObj);

			LatLng pickupLatLng = new LatLng(pickupLatitude, pickupLongitude);
			Log.e("pickuplogging", "fetchAcceptedDriverInfoAndChangeState" + pickupLatLng);
			// The stored address is used only when the response has no pickup address.
			String address = jObj.optString("pickup_location_address", Data.autoData.getAddress(pickupLatLng));
			Data.autoData.setPickupSearchResult(new SearchResult(address, address, "", pickupLatitude, pickupLongitude));


			JSONParser.parseRideDetails(jObj);

			double fareFactor = 1.0;
			if (jObj.has("fare_factor")) {
				fareFactor = jObj.getDouble("fare_factor");
			}
			Data.autoData.setFareFactor(fareFactor);
			double fixedFare = 0;
			String cancelThresholdTime = "";
			int cancellationCharge = 0;
			double bearing = 0;
			// With no fare_details object the first call throws. Threshold time, cancellation
			// charge and bearing then keep their defaults even when present in jObj.
			try {
				JSONObject fareDetails = jObj.optJSONObject("fare_details");
				fixedFare = fareDetails.optDouble("fare_fixed", 0);
				cancelThresholdTime = jObj.optString("cancel_ride_threshold_time", "");
				cancellationCharge = jObj.optInt("cancellation_charge", 0);
				bearing = jObj.optDouble("bearing", 0d);
			} catch (Exception e) {
				e.printStackTrace();
			}

			int preferredPaymentMode = jObj.optInt("preferred_payment_mode", PaymentOption.CASH.getOrdinal());
			int isPooled = jObj.optInt("is_pooled", 0);
			Schedule schedule = JSONParser.parseSchedule(jObj);
			int vehicleType = jObj.optInt("vehicle_type", 1);
			int operatorId = jObj.optInt("operator_id", 0);
			String iconSet = jObj.optString("icon_set", VehicleIconSet.ORANGE_AUTO.getName());
			String currency = jObj.optString("currency");
			// org.json returns NaN when tip_amount is absent.
			Double tipAmount = jObj.optDouble("tip_amount");
			String markerIcon = jObj.optString("marker_icon");

			// set Emergency Number
			Prefs.with(this)
					.saveString("emergency_no", jObj.optString("emergency_no", getString(R.string.police_number)));


			int isCorporateRide = jObj.optInt("is_corporate_ride",0);

			String cardId = jObj.optString("card_id","0");

			int rideType = jObj.optInt("ride_type", RideTypeValue.NORMAL.getOrdinal());
			int gpsLockStatus = jObj.optInt("gps_lock_status", GpsLockStatus.UNLOCK.getOrdinal());
			int fareMandatory =jObj.optInt("fare_mandatory",0);
			double tipBeforeRequest = jObj.optDouble("tip_provided_before_ride_request", 0);
			String driverIdentifier = jObj.optString("driver_identifier", "");


			// message and sharedPassengersNames are still empty at this point.
			Data.autoData.setAssignedDriverInfo(new DriverInfo(this, Data.autoData.getDriverId(), latitude, longitude, userName, userImage, driverCarImage, userPhone, rating, carNumber,
					freeRide, accountType, eta, fixedFare, preferredPaymentMode, schedule, vehicleType, iconSet, cancelThresholdTime,
					cancellationCharge, isPooled, message, sharedPassengersNames, bearing, enableChatSupport, operatorId, currency,markerIcon,tipAmount
							,isCorporateRide,cardId,rideType, gpsLockStatus, fareMandatory, tipBeforeRequest, driverIdentifier, vehicleIcon, vehicleDetails));

			final JSONParser.FuguChannelData fuguChannelData = new JSONParser.FuguChannelData();
			JSONParser.parseFuguChannelDetails(jObj, fuguChannelData);

			Data.autoData.setFuguChannelId(fuguChannelData.getFuguChannelId());
			Data.autoData.setFuguChannelName(fuguChannelData.getFuguChannelName());
			Data.autoData.setFuguTags(fuguChannelData.getFuguTags());

			// A non-numeric engagement id throws here, which skips the flag mapping and the screen
			// switch.
			MyApplication.getInstance().getDriverLocationStore().updateDriverLocation(Integer.parseInt(Data.autoData.getCurrentEngagementId()), new LatLng(latitude, longitude));

			// Flags other than these three leave passengerScreenMode as it was.
			if (ApiResponseFlags.RIDE_ACCEPTED.getOrdinal() == flag) {
				passengerScreenMode = PassengerScreenMode.P_REQUEST_FINAL;

			} else if (ApiResponseFlags.RIDE_STARTED.getOrdinal() == flag) {
				resetRideSession();

				passengerScreenMode = PassengerScreenMode.P_IN_RIDE;

			} else if (ApiResponseFlags.RIDE_ARRIVED.getOrdinal() == flag) {
				passengerScreenMode = PassengerScreenMode.P_DRIVER_ARRIVED;

			}
			// Bike rentals always open the in-ride screen, whatever the flag.
			if (rideType == RideTypeValue.BIKE_RENTAL.getOrdinal())
				passengerScreenMode = PassengerScreenMode.P_IN_RIDE;


			// The runnable reads the static mode when it runs, not when it is posted.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateScreenForMode(passengerScreenMode);
				}
			});


		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	@Override
	public void showPromo(final String referenceId, final Promo promo) {
		try {
			if (UserMode.PASSENGER == userMode) {
				if (referenceId.equalsIgnoreCase(Data.autoData.getCurrentEngagementId())) {
					closeCancellationScreen();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

							DialogPopup.dismissLoadingDialog();

							if (exitDialog != null) {
								exitDialog.dismiss();
							}

							getRideSummary(HomeActivity.this, referenceId, promo);
							if (driverTipInteractor != null) {
								driverTipInteractor.dismiss();
							}
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showStatusCode(final String message, final int errorCode) {
		// Timers are cancelled on every call; the remaining handling runs only while P_ASSIGNING.
		cancelRideTimers();
		if (PassengerScreenMode.P_ASSIGNING == passengerScreenMode) {
			isRideEnded = false;
			passengerScreenMode = PassengerScreenMode.P_INITIAL;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// codes 0 and 1 are kept for later when free roam is allowed
						if ((errorCode == 0 || errorCode == 1) && isFreeRoamAllowed)
						{

							noDriversMessage = message;
							requestLevel = errorCode;

						} else {
								showNoDriversDialog(HomeActivity.this, false, message, errorCode);
						}

						passengerScreenMode = PassengerScreenMode.P_INITIAL;
						updateScreenForMode(passengerScreenMode);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	public static boolean ratingSkipped;
	private View fabContainer;
	RelativeLayout rlMapLayout;
	ImageView ivCurrentLocation;
	boolean pendingRouteRefresh;
	boolean isPaused;
	RelativeLayout rlPickupContainer;
	RelativeLayout etPickupHolder;
	RelativeLayout rlBottomPanel;
	EditText etSearchField;
	TextView tvPickupText;
	LinearLayout llWalletContainer;
	TextView tvDropText;
	TextView tvPickupSecondary;
	TextView tvSearchFieldText;
	RelativeLayout rlPromoContainer;
	private boolean isDriverSearchPending;
	ImageView ivDropIcon;
	Button btnConfirm;
	TextView tvEstimate;
	LinearLayout llVehicleContainer;
	TextView tvFareLabel;
	RelativeLayout rlHeaderContainer;
	private boolean forceRefreshLocation;
	ImageView ivDriverImage;
	RelativeLayout rlLoadingContainer;
	RelativeLayout flSearchFragmentHolder;
	LinearLayout llNoRideContainer;
	public boolean isRideInProgress;
	TextView tvWalletBalance;
	private RelativeLayout rlMapOverlay;
	TextView tvDropSecondary;
	TextView tvBalanceBadge;
	TextView tvPickupTertiary;
	private View viewSearchBackground;
	ImageView ivDropClear;
	TextView tvAddress;
	LinearLayout llRootPanel;
	LinearLayout llSearchPanel;
	private int paymentModeIndex;
	RelativeLayout rlCashContainer;
	LinearLayout llTopPanel;
	RelativeLayout rlSearchContainer;
	private TextView tvAssigningDrop;
	private float zoomOffset = 2.0F;
	boolean isHomeScreenRefreshing;
	boolean isDropSelected;
	private String dropSearchText;
	private String lastDropAddress;
	private boolean isPlaceSearchHandled;
	private ApiFetchWalletBalance walletBalanceFetcher;

	@Override
	public void showAmountUpdate(double amount, String message) {
		// Posted to the UI thread because the views and dialog below must be touched on the main
		// thread.
		HomeActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The balance is stored only when user data exists, but the dialog is shown
					// either way.
					if(Data.userData != null) {
						Data.userData.setWalletBalance(amount);
						refreshRideState();
					}
					DialogPopup.alertPopupTwoButtonsWithListeners(HomeActivity.this,
							getString(dropyn.mobile.app.R.string.jugnoo_cash_added, getString(dropyn.mobile.app.R.string.app_name)),
							message, getString(dropyn.mobile.app.R.string.check_balance),
							getString(dropyn.mobile.app.R.string.call_support), new View.OnClickListener() {

						@Override
						public void onClick(final View v) {
							startActivity(new Intent(HomeActivity.this, PaymentActivity.class));
							overridePendingTransition(dropyn.mobile.app.R.anim.right_in, dropyn.mobile.app.R.anim.right_out);
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(final View v) {
							Utils.openCallIntent(HomeActivity.this, Config.getSupportNumber(HomeActivity.this));
						}
					}, true, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	private void checkWalletBalance(Activity activity, boolean forceRefresh) {
		try {
			// The fetcher is created once and reused by later calls, so its callbacks always
			// belong to this activity instance.
			if (walletBalanceFetcher == null) {
				walletBalanceFetcher = new ApiFetchWalletBalance(HomeActivity.this, new ApiFetchWalletBalance.Callback() {
					@Override
					public void onFailure() {
						try {
							// A failed fetch still refreshes the ride state, so the screen redraws
							// with the balance already held.
							refreshRideState();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onSuccess() {
						// The default payment option is recomputed from the new balance before the
						// screen is redrawn.
						MyApplication.getInstance().getWalletCore().setPickupPaymentOption((Integer) null);
						refreshRideState();
					}

					@Override
					public void onRetry(View calledFrom) {
					}

					@Override
					public void onNoRetry(View calledFrom) {
					}

					@Override
					public void onFinish() {
					}
				});
			}

			// With no stored timestamp the default is now minus 600000 ms (10 minutes), which is
			// past the 300000 ms (5 minute) limit, so a first check always fetches. For example, a
			// check stored 4 minutes ago gives diff 240000, so nothing is fetched unless
			// forceRefresh is set.
			long millis = Prefs.with(activity).getLong("checkBalanceLastTime", System.currentTimeMillis() - 600000L);
			long diff = System.currentTimeMillis() - millis;
			if (forceRefresh || diff >= 300000L) {
				walletBalanceFetcher.getBalance(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * API call for skipping driver rating
	 */
	public void skipRatingByCustomer(final Activity activity, String engagementId) {
		try {
			HashMap<String, String> params = new HashMap<>();
			params.put("access_token", Data.userData.accessToken);
			params.put("engagement_id", engagementId);

			new HomeUtil().putDefaultParams(params);
			RestClient.getApiService().skipRatingByCustomer(params, new Callback<SettleUserDebt>() {
				@Override
				public void success(SettleUserDebt pair, Response response) {
					Log.info("Home Screen", "skipRatingByCustomer response = " + response);
				}

				@Override
				public void failure(RetrofitError error) {
					Log.debug("Home Screen", "skipRatingByCustomer error=" + error.toString());
				}
			});
			// The skip is also queued as a pending API call. The live request only logs its
			// result, and local state is reset at once without waiting for it.
			MyApplication.getInstance().getDatabase().insertPendingApiCall(activity,
					PendingCall.SKIP_RATING_BY_CUSTOMER.getPath(), params);

			try {
				Data.autoData.getFeedbackReasons().clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The rating is marked skipped and home is reset whatever the network outcome.
			ratingSkipped = true;
			resetHomeAfterFeedback(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void submitRating(final Activity activity, final String engagementId, final String driverId,
							 final int givenRating, final String comments, String selectedFeedbackStrings) {
		try {
			if (MyApplication.getInstance().isOnline()) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("access_token", Data.userData.accessToken);
				params.put("given_rating", String.valueOf(givenRating));
				params.put("engagement_id", engagementId);
				params.put("driver_id", driverId);
				params.put("feedback", comments);
				// Badge ids are sent only when the adapter and the ride's badges both exist.
				// feedback_reasons always carries the same string.
				if (badgesAdapter != null && Data.autoData.getBadges() != null) {
					params.put("image_badge_ids", badgesAdapter.getSelectedBadgeIds());
					params.put("text_badge_ids", selectedFeedbackStrings);
				}
				params.put("feedback_reasons", selectedFeedbackStrings);


				Log.info("params", "=" + params);

				new HomeUtil().putDefaultParams(params);
				// The answer decides when home is reset (end mode 0): after the GIF feedback's wait,
				// at once with no feedback view.
				RestClient.getApiService().rateTheDriver(params, new SettleDebtCallback(HomeActivity.this, activity, 0));
			} else {
				// Offline, the positive button retries with the same arguments. The negative
				// button leaves the rating unsent.
				DialogPopup.showAlertWithButtons(this, activity.getString(dropyn.mobile.app.R.string.connection_lost_title),
						activity.getString(dropyn.mobile.app.R.string.connection_lost_desc),
						new Utils.AlertCallBackWithButtonsInterface() {
							@Override
							public void onPositiveClick(View view) {
								submitRating(activity, engagementId, driverId, givenRating, comments, selectedFeedbackStrings);
							}

							@Override
							public void onNegativeClick(View view) {
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSearchTextChanged(String text) {
		// && binds tighter than ||, so the DROP search mode check applies only to P_INITIAL. In
		// the assigning, request, arrived and in-ride modes any non-empty text is kept. Empty text
		// never overwrites the stored value.
		if ((PassengerScreenMode.P_ASSIGNING == passengerScreenMode
				|| PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
				|| PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
				|| PassengerScreenMode.P_IN_RIDE == passengerScreenMode
				|| PassengerScreenMode.P_INITIAL == passengerScreenMode && searchMode == PlaceSearchListFragment.PlaceSearchMode.DROP)
				&& !"".equalsIgnoreCase(text)) {
			dropSearchText = text;
		}
	}


	@Override
	public void onPlaceClick(SearchResult searchResult) {
		Log.verbose("RentalStationClick", " onPlaceClick");
		if (PassengerScreenMode.P_INITIAL == passengerScreenMode
				|| PassengerScreenMode.P_SEARCH == passengerScreenMode) {
			// While the location is locked, place clicks in initial or search mode change nothing.
			if (isLocationLocked) {
				return;
			}
			pendingRouteRefresh = false;
			// Labels change only outside pool confirmation. isDropSelected is set for pickup as
			// well as drop choices.
			if (!isPoolConfirmation()) {
				if (placeSearchMode == PlaceSearchListFragment.PlaceSearchMode.PICKUP) {
					pickupAddressText.setText(searchResult.getDisplayName(this));
					fareEstimateText.setText(searchResult.getDisplayName(this));
					pickupSearchTextNew.setText(searchResult.getDisplayName(this));
				} else if (placeSearchMode == PlaceSearchListFragment.PlaceSearchMode.DROP) {
					destinationText.setText(searchResult.getDisplayName(this));
					destinationLabel.setText(searchResult.getDisplayName(this));
					lastDropAddress = searchResult.getDisplayName(this);
					updatePickupDropVisibility();
					etSearchField.setText(searchResult.getDisplayName(this));
				}
				isDropSelected = true;
			}
			// The driver marker is removed before the estimate is fetched.
			if (canShowRideTypes()) {
				if (driverMarker != null) {
					driverMarker.remove();
				}
				fetchFareEstimate();
			}
		} else if (PassengerScreenMode.P_ASSIGNING == passengerScreenMode) {
			assigningText.setText(searchResult.getDisplayName(this));
			lastDropAddress = searchResult.getDisplayName(this);
		} else if (PassengerScreenMode.P_REQUEST_FINAL != passengerScreenMode
				&& PassengerScreenMode.P_DRIVER_ARRIVED != passengerScreenMode) {
			PassengerScreenMode inRideMode = PassengerScreenMode.P_IN_RIDE;
		}
	}

	private boolean handleLocationChanged(LatLng latLng, boolean forceRefresh, boolean isPickupReady, boolean isDropReady) {
		boolean latLngChanged = false;
		// A move counts as a change only with no earlier point or a distance above 50.0 from
		// MapUtils.distance. The stored point moves only then, so small drifts are measured
		// against the last accepted point, not the last reading.
		if (null == Data.autoData.getLastRefreshLatLng() || MapUtils.distance(Data.autoData.getLastRefreshLatLng(), latLng) > 50.0) {
			Data.autoData.setLastRefreshLatLng(latLng);
			latLngChanged = true;
		}
		if (PassengerScreenMode.P_INITIAL == passengerScreenMode && !isRideInProgress && !isDriverSearchPending) {
			// The pickup address is geocoded only on a real move and only once both pickup and
			// drop are ready.
			if (latLngChanged && isPickupReady && isDropReady) {
				Log.e("getAddressAsync", "findADriverAndGeocode");
				updateAddressFromLatLng(latLng, getActiveTitleView(), null, PlaceSearchListFragment.PlaceSearchMode.PICKUP);
			}

			// forceRefreshLocation forces one refresh even without a move. It is cleared before
			// the estimate call, so it fires once.
			if ((latLngChanged && forceRefresh) || forceRefreshLocation) {
				forceRefreshLocation = false;
				if (Data.autoData.getDropLatLng() != null
						&& (passengerScreenMode == PassengerScreenMode.P_INITIAL)
						&& (isRideInProgress || isFreeRoam())) {
					fetchFareEstimate();
				} else {
					fetchEstimates((HashMap<String, String>) null);
				}
			}
		}
		return latLngChanged;
	}

	/**
	 * Shows or hides the drop place search fragment
	 *
	 * @param toShow 0 to show drop search, any other value to hide it
	 */
	private void toggleDropSearchFragment(int toShow, String searchText) {
		if (toShow == 0) {
			fabView.setMenuVisibility(View.GONE);
			flSearchFragmentHolder.setVisibility(View.VISIBLE);
			Fragment dropSearchFragment = findPlaceSearchFragment(PassengerScreenMode.P_REQUEST_FINAL);
			// A fragment is added only when none is found or the found one is being removed. This
			// avoids stacking two search lists in the holder.
			if (dropSearchFragment == null || dropSearchFragment.isRemoving()) {
				final Bundle bundle = new Bundle();
				// Text already in the search field wins over searchText.
				if (capacityText.getText().length() > 0) {
					bundle.putString("search_field_text", capacityText.getText().toString());
				} else {
					bundle.putString("search_field_text", searchText);
				}
				bundle.putString("search_field_hint", getString(dropyn.mobile.app.R.string.assigning_state_edit_text_hint));
				bundle.putInt("search_mode", PlaceSearchListFragment.PlaceSearchMode.DROP.getOrdinal());

				// Posted so the transaction runs on a later pass of the main thread, after the
				// holder has been made visible.
				flSearchFragmentHolder.post(new Runnable() {
					@Override
					public void run() {
						FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
						// The tag is the class name plus P_REQUEST_FINAL, the same mode used to
						// look the fragment up.
						fragmentTransaction.add(flSearchFragmentHolder.getId(), PlaceSearchListFragment.newInstance(bundle),
								PlaceSearchListFragment.class.getSimpleName() + PassengerScreenMode.P_REQUEST_FINAL);
						fragmentTransaction.commit();
					}
				});
			}
			btnConfirm.setVisibility(View.GONE);
		} else {
			flSearchFragmentHolder.setVisibility(View.GONE);
			PlaceSearchListFragment dropSearchFragment = findPlaceSearchFragment(PassengerScreenMode.P_REQUEST_FINAL);
			if (dropSearchFragment != null) {
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.remove(dropSearchFragment);
				fragmentTransaction.commitAllowingStateLoss();
				getSupportFragmentManager().popBackStack(null, 1);
			}
			updateTipVisibility();
			btnConfirm.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPlaceSearchPost(SearchResult searchResult, PlaceSearchListFragment.PlaceSearchMode placeSearchMode) {
		try {
			// A null mode falls back to the current searchMode.
			if (placeSearchMode == null) {
				placeSearchMode = searchMode;
			}
			if (PassengerScreenMode.P_INITIAL == passengerScreenMode
					|| PassengerScreenMode.P_VEHICLE == passengerScreenMode
					|| PassengerScreenMode.P_SEARCH == passengerScreenMode) {
				isPlaceSearchHandled = true;
				// With the location locked, the result is also passed to the schedule fragment,
				// and processing goes on below.
				if(isLocationLocked && getScheduleRideFragment() !=null){
					getScheduleRideFragment().setSearchResult(searchResult, placeSearchMode);
				}
				clearRoute();

				if (placeSearchMode == PlaceSearchListFragment.PlaceSearchMode.PICKUP) {
					passengerScreenMode = PassengerScreenMode.P_INITIAL;

					progressWheel.stopSpinning();
					progressWheel.setVisibility(View.GONE);

					passengerScreenMode = PassengerScreenMode.P_INITIAL;
					Log.debug("place_search_post", "searchResult=" + searchResult);
					if (googleMap != null && searchResult != null) {
						// The place becomes the pickup; no ride is requested from here.
						Data.autoData.setPickupSearchResult(searchResult);
						googleMap.moveCamera(CameraUpdateFactory.newLatLng(searchResult.getLatLng()));
						requestEstimates(false, false, true, null);
						GAUtils.trackEvent("Rides ", "Home ", "Pickup Location Entered ");
					}

					updateScreenForMode(passengerScreenMode);
				} else if (placeSearchMode == PlaceSearchListFragment.PlaceSearchMode.DROP) {
					// The slide runs only when no drop is set yet, so replacing a drop does not
					// replay it.
					if (Data.autoData.getDropLatLng() == null) {
						animateViewSlide((ViewGroup) etPickupHolder.getParent(), etPickupHolder, true, false);
						slideInView((ViewGroup) etPickupHolder.getParent(), rlPickupContainer, false, false);
					}
					rlPickupContainer.setBackgroundResource(dropyn.mobile.app.R.drawable.background_white_rounded_bordered);
					ivDropIcon.setVisibility(View.VISIBLE);
					ivDropClear.setVisibility(View.VISIBLE);

					updateFavoriteIcon();
					saveLastDestination(searchResult);
					Data.autoData.setDropLatLng(searchResult.getLatLng());
					Data.autoData.setDropAddress(searchResult.getAddress());
					requestEstimates(false, false, false, null);
					// Estimates are requested while the mode is still the earlier one. The switch
					// to P_VEHICLE and the redraw follow.
					passengerScreenMode = PassengerScreenMode.P_VEHICLE;
					destinationText.setTextColor(getResources().getColor(dropyn.mobile.app.R.color.text_color));
					destinationLabel.setTextColor(getResources().getColor(dropyn.mobile.app.R.color.text_color));
					updateScreenForMode(passengerScreenMode);
					GAUtils.trackEvent("Rides ", "Home ", "Destination Location Entered ");
				}
			} else if (PassengerScreenMode.P_ASSIGNING == passengerScreenMode) {
				saveLastDestination(searchResult);
				// This expects a search fragment for the assigning mode to be present. Any
				// exception here ends in the outer catch, and no drop is added.
				addDropLocation(this, searchResult.getLatLng(), findPlaceSearchFragment(passengerScreenMode).getProgressWheel(),
						false, searchResult.getAddress(), 0);
			} else if (PassengerScreenMode.P_REQUEST_FINAL == passengerScreenMode
					|| PassengerScreenMode.P_DRIVER_ARRIVED == passengerScreenMode
					|| PassengerScreenMode.P_IN_RIDE == passengerScreenMode) {
				//add or reassign drop location during ride request or assigned

				if (Data.autoData != null && Data.autoData.getEditDropConfig() != null
						&& Data.autoData.getEditDropConfig().getShowConfirmation() == 1) {
					// When the server asks for confirmation, the dialog handles the change. A
					// non-numeric engagement id throws and is swallowed by the outer catch.
					EditDropConfirmation.Companion.show(this, Integer.parseInt(Data.autoData.getCurrentEngagementId()),
							Data.autoData.getPickupLatLng(),
							Data.autoData.getPickupAddress(Data.autoData.getPickupLatLng()), searchResult.getLatLng(),
							searchResult.getAddress(), searchResult.getName(), Data.autoData.getEditDropConfig().getMessage());
				} else {
					// Without confirmation the destination is set directly.
					setDestination(searchResult, 0);
				}
			}
			Log.debug("onPlaceSearchPost", "=" + searchResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Updates the home screen layout for the initial passenger screen mode
	 */
	private void updateHomeLayout(boolean selected, boolean addressMarker) {
		if (passengerScreenMode == PassengerScreenMode.P_INITIAL) {
			ArrayList<Region> regionList = Data.autoData.getRegions();
			if (regionList != null && regionList.size() > 0) {

				if (Data.autoData.isWalletOnlyMode()) {
					// isWalletEnabled follows wallet-only mode. The screen is redrawn only when
					// that state flips.
					if (!isWalletEnabled) {
						isWalletEnabled = true;
						passengerScreenMode = PassengerScreenMode.P_INITIAL;
						updateScreenForMode(passengerScreenMode);
					}
				} else {
					if (isWalletEnabled) {
						isWalletEnabled = false;
						passengerScreenMode = PassengerScreenMode.P_INITIAL;
						updateScreenForMode(passengerScreenMode);
					}
				}

				if (isWalletEnabled) {
					tvWalletBalance.setText(Utils.formatAmount(Data.autoData.getDisplayBalance()));
					UserData userData = Data.userData;
					// The badge is only shown here. It is hidden in the non-wallet branch.
					if (userData != null && userData.getBalanceBadge().isVisible()) {
						tvBalanceBadge.setVisibility(View.VISIBLE);
					}
					llNoRideContainer.setVisibility(View.GONE);
					llWalletContainer.setVisibility(View.VISIBLE);
					rlCashContainer.setVisibility(View.GONE);
					tvFareLabel.setVisibility(View.GONE);
					ivCurrentLocation.setVisibility(View.GONE);
					llRootPanel.setBackground(ContextCompat.getDrawable(this, dropyn.mobile.app.R.color.white));
					// With restricted payment modes the index is reset to 0 and the payment row is
					// hidden.
					if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRestrictPaymentModes() == 1) {
						paymentModeIndex = 0;
						applyRideInfo(slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected());
						rlPaymentContainer.setVisibility(View.GONE);

						// The wallet row stays hidden unless some enabled option is neither cash
						// nor 0 and is missing from the region's allowed modes. With an empty
						// config list it is always hidden.
						boolean restrictWallet = true;
						if (MyApplication.getInstance().getWalletCore().getPaymentModeConfigs().size() > 0) {
							for (PaymentModeConfigData config : MyApplication.getInstance().getWalletCore().getPaymentModeConfigs()) {
								if (config.getPaymentOption() != PaymentOption.CASH.getOrdinal()
										&& config.getEnabled() == 1
										&& !slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getAllowedPaymentModes().contains(config.getPaymentOption())
										&& config.getPaymentOption() != 0)
									restrictWallet = false;
							}
						}

						if (restrictWallet)
							llWalletContainer.setVisibility(View.GONE);
					} else {
						llSearchPanel.setVisibility(View.GONE);
						rlPaymentContainer.setVisibility(View.VISIBLE);
						llWalletContainer.setVisibility(View.VISIBLE);

						if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getPaymentSelection() != null) {
							// An earlier payment choice for the region is cleared when modes are
							// not restricted.
							slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().resetPaymentSelection();
						}
					}
				} else {
					tvBalanceBadge.setVisibility(View.GONE);
					if (!isRideInProgress) ivCurrentLocation.setVisibility(View.VISIBLE);
					rlCashContainer.setVisibility(View.VISIBLE);
					llRootPanel.setBackground(getResources().getDrawable(dropyn.mobile.app.R.color.menu_item_selector_color_F7));
					llSearchPanel.setVisibility(View.GONE);
					llWalletContainer.setVisibility(View.VISIBLE);
					// The no-ride banner is shown only when there are no nearby drivers. This
					// branch never hides it.
					if (!Data.autoData.hasNearbyDrivers()) {
						llNoRideContainer.setVisibility(View.VISIBLE);
					}
					rlPaymentContainer.setVisibility(View.VISIBLE);
				}

			}

			// Panel refresh errors are caught on their own, so the block below still runs.
			try {
				if (closerVehicleAdapter != null) {
					closerVehicleAdapter.notifyDataSetChanged();
					if (vehicleTypeDialog != null && vehicleTypeDialog.isAdded()) {
						vehicleTypeDialog.refresh();
					}
				}
				slidingBottomPanel.updatePanel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// A pending route refresh is used once, then cleared.
				if (pendingRouteRefresh) {
					pendingRouteRefresh = false;
					fitCameraToDrivers(getCurrentLatLng());
				}
				// The rest runs only once the loading view is gone. isHomeScreenRefreshing stays
				// set while loading shows.
				if (loadingView.getVisibility() == View.GONE) {
					populateRideTypes(true);
					setupServiceTypeLayout();
					updateRideDetails(Data.autoData.getPickupLatLng(), slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected());
					homeUtil.displaySavedAddresses(this, assl, googleMap, passengerScreenMode);
					isHomeScreenRefreshing = false;
					updateRegionIcon();
					setupCampaignAnimation();
					Log.debug("Home Screen", "findADriverFinishing");
					// A new FAB view is built on every completed refresh, replacing the earlier
					// one.
					fabView = new FABViewTest(this, initialFabView);
					updateTipVisibility();
					updateInfoPanel(false);
					loadHoverInfo();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
    RelativeLayout topLayout;
    ImageView offerIcon;
    private int lastFareRegionId;
    ArrayList<Integer> bidIds;

    /**
     * Switches the selected region and updates the layouts, markers, coupon and panels to match
     * it. Returns true only when there is more than one region and the region id, vehicle type or
     * car type changed.
     */
    public boolean applyRegionSelection(int regionId, boolean isFreshSearch, boolean noZoom) {
        // The previous region's id, vehicle type, car type and ride type must be read before
        // setRegionSelected, because getRegionSelected returns the new region after that call.
        final int prevRegionId = slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRegionId();
        final int prevVehicleType = slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getVehicleType();
        final int prevCarType = slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getVehicleType();
        final int prevRideType = slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRideType();

        slidingBottomPanel.getRequestRideOptionsFragment().setRegionSelected(regionId);
        boolean animate = false;
        Region region = slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected();

        final int newRegionId = region.getRegionId();
        slidingBottomPanel.getRequestRideOptionsFragment().updateRegionView();

        if (isFreeRoamAllowed) {
            driverInfoLayout.setVisibility(View.GONE);
            closerVehiclesLayout.setVisibility(View.VISIBLE);
            attributionText.setVisibility(View.GONE);

            // With reverse bid 1 the user enters the fare, so bottomLayout2 is hidden in favour of
            // the bid input.
            if (region.getReverseBid() == 1) {
                showFareInput(region);
                bottomLayout2.setVisibility(View.GONE);

                // the payment modes layout is hidden when no enabled non-cash mode is left for this region
                boolean atleastOneCashMode = true;
                // With no payment configs the flag stays true, and the payment layout is hidden.
                if (MyApplication.getInstance().getWalletCore().getPaymentModeConfigs().size() > 0) {
                    for (PaymentModeConfigData payment : MyApplication.getInstance().getWalletCore().getPaymentModeConfigs()) {
                        if (payment.getPaymentOption() != PaymentOption.CASH.getOrdinal()
                                && payment.getEnabled() == 1 && !region.getRestrictedPaymentModes().contains(payment.getPaymentOption())) {
                            if(payment.getPaymentOption() != 0) {
                                atleastOneCashMode = false;
                            }
                        }
                    }
                } else atleastOneCashMode = true;
                if (atleastOneCashMode) {
                    closerVehiclesLayout.setVisibility(View.GONE);
                }
            } else {
                bidValueLayout.setVisibility(View.GONE);
                bottomLayout2.setVisibility(View.VISIBLE);
                closerVehiclesLayout.setVisibility(View.VISIBLE);
                if (region.getFareStructure() != null) {
                    region.calculateFare();
                }
            }
            updatePickupDropVisibility();
        } else {
            bidValueLayout.setVisibility(View.GONE);
            closerVehiclesLayout.setVisibility(View.VISIBLE);
            // Driver info is only shown, never hidden, on this path when details are not hidden.
            if(!Data.autoData.isDriverDetailsHidden()) {
                driverInfoLayout.setVisibility(View.VISIBLE);
            }
            bottomLayout2.setVisibility(View.VISIBLE);
        }

        // Bike rental hides booking, bottomLayout5 and the drop line and mark. Those two views may
        // be absent from the layout, hence the null checks.
        if (region.getRideType() == RideTypeValue.BIKE_RENTAL.getOrdinal()) {
            bookingLayout.setVisibility(View.GONE);
            bottomLayout5.setVisibility(View.GONE);
            View dropLine = findViewById(R.id.iv2NewUIDropDashedLine);
            if (dropLine != null) {
                dropLine.setVisibility(View.GONE);
            }
            View dropMark = findViewById(R.id.iv3NewUIDropMark);
            if (dropMark != null) {
                dropMark.setVisibility(View.GONE);
            }
        }else{

            // When rental or outstation service types are configured, the schedule layout is
            // hidden; it is not shown again here.
            if(Data.autoData.getServiceTypeConfig().getSupportedServiceTypes().contains(ServiceTypeValue.RENTAL.getType())
                    || Data.autoData.getServiceTypeConfig().getSupportedServiceTypes().contains(ServiceTypeValue.OUTSTATION.getType())) {
                scheduleLayout.setVisibility(View.GONE);
            }
            if(isFreeRoamAllowed) {
                bottomLayout5.setVisibility(View.VISIBLE);
            } else {
                bookingLayout.setVisibility(View.VISIBLE);
            }
            // The dashed line gets 0 only when no drop is set, the
            // customer_remove_pickup_address_hit pref is 1 and no cancel is pending; every other
            // case gets 1.
            if (findViewById(R.id.iv2NewUIDropDashedLine) != null) {
                if (Data.autoData.getDropLatLng() == null || Data.autoData.getDropAddress() == null) {
                    if (Prefs.with(this).getInt("customer_remove_pickup_address_hit", 0) == 1
                            && !isCancelPending) {
                        updateDropDashedLine(0);
                    } else {
                        updateDropDashedLine(1);
                    }
                } else {
                    updateDropDashedLine(1);
                }
            }
            View dropMark = findViewById(R.id.iv3NewUIDropMark);
            if (dropMark != null) {
                dropMark.setVisibility(View.VISIBLE);
            }
        }

        // The pickup marker is refreshed only in the initial screen with a known pickup.
        if (passengerScreenMode == PassengerScreenMode.P_INITIAL
                && (isRideActive2 || isFreeRoamAllowed)
                && Data.autoData.getPickupLatLng() != null) {
            updatePickupMarker();
        }

        // couponCode is reset on a car type change only, not on a region change with the same car
        // type.
        if (prevCarType != region.getVehicleType()) {
            // reset coupon selected
            couponCode = "";
        }

        ArrayList<Region> regions = Data.autoData.getRegions();
        if (isRideActive2 || isFreeRoamAllowed) {
            if (closerVehicleAdapter != null) {
                closerVehicleAdapter.notifyDataSetChanged();
                if (vehicleTypeDialog != null && vehicleTypeDialog.isAdded()) {
                    vehicleTypeDialog.refresh();
                }
            }
        }

        // With a single region only the marker icon is updated, and animate stays false.
        if (regions.size() == 1) {
            // only one region present
            markerImage.setImageDrawable(region.getVehicleIconSet().getRequestSelector(HomeActivity.this));
        } else {
            // Animation happens when the vehicle type, region id or car type changed; ride type is
            // not part of this comparison.
            animate = !(region.getVehicleType() == prevVehicleType
                    && region.getRegionId().equals(prevRegionId)
                    && region.getVehicleType().equals(prevCarType));
            if (animate) {
                // When leaving pool, the "enter destination" prompt is cleared from both
                // destination views and their colour reset.
                if (prevRideType == RideTypeValue.POOL.getOrdinal()) {
                    if (destinationText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.enter_destination))
                            || destinationLabel.getText().toString().equalsIgnoreCase(getResources().getString(R.string.enter_destination))) {
                        destinationText.setText("");
                        destinationText.setTextColor(getResources().getColor(R.color.text_color));
                        destinationLabel.setText("");
                        destinationLabel.setTextColor(getResources().getColor(R.color.text_color));
                    }
                }

                updatePickupDropLayout(noZoom);
            } else {
                // Picking the same selection again toggles the panel between collapsed and
                // expanded, unless a ride is active, noZoom is set or free roam is allowed.
                if (!(isRideActive2 || noZoom || isFreeRoamAllowed)) {
                    if (getSlidingBottomPanel().getSlidingUpPanelLayout().getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        getSlidingBottomPanel().getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    } else {
                        getSlidingBottomPanel().getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    }
                }
            }
        }
        populateRideTypes(true);
        updateCurrentLocationMarker();
        updateFareHoverButton();

        // Fits the camera around the pickup, or around the current location when no pickup is set.
        if (animate) {
            LatLng target = Data.autoData.getPickupLatLng() != null ? Data.autoData.getPickupLatLng() : getCurrentLatLng();
            fitCameraToDrivers(target);
        }

        PromoCoupon coupons = slidingBottomPanel.getRequestRideOptionsFragment().getSelectedCoupon();
        // A new coupon is picked when not animating, and either this is not a fresh search or the
        // region id changed, and the current coupon is missing, has id <= 0, doesn't match the car
        // and service type, or fails isCouponValid.
        if (!isAnimating2 && ((!isFreshSearch || prevRegionId != newRegionId) &&
                (coupons == null || coupons.getId() <= 0
                        || !coupons.isApplicable(getCarTypeId(), getServiceTypeId())
                        || !isCouponValid(coupons)))) {
            coupons = Data.userData.getBestCoupon(getCarTypeId(), getServiceTypeId(), this);
            if (coupons != null) {
                slidingBottomPanel.getRequestRideOptionsFragment().setSelectedCoupon(coupons);
                String couponCode = "";
                // Reads the coupon already sent in the find-driver params, with coupon_to_apply
                // taking precedence over promo_to_apply. Map.getOrDefault needs API 24 (N); below
                // that couponCode stays empty, so any best coupon found triggers requestRide2.
                if (getApiFindADriver().getParams() != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (!getApiFindADriver().getParams().getOrDefault("coupon_to_apply", "").equalsIgnoreCase("")) {
                            couponCode = getApiFindADriver().getParams().get("coupon_to_apply");
                        } else if (!getApiFindADriver().getParams().getOrDefault("promo_to_apply", "").equalsIgnoreCase("")) {
                            couponCode = getApiFindADriver().getParams().get("promo_to_apply");
                        }
                    }
                }

                // The ride is re-requested only when the best coupon's id differs from the one
                // already in the params.
                if (!String.valueOf(coupons.getId()).equalsIgnoreCase(couponCode)) {
                    requestRide2();
                }
            }else{
                // Index -1 clears the selected coupon when no best coupon exists.
                slidingBottomPanel.getRequestRideOptionsFragment().selectCouponAt(-1, false);
            }
            updatePromoIcon();
        }
        // Cleared on every call, so a set isAnimating2 skips the coupon step for one call only.
        isAnimating2 = false;
        updateInfoPanel(false);
        slidingBottomPanel.getRequestRideOptionsFragment().updateOffersView();
        if (region.getRideType() == RideTypeValue.BIKE_RENTAL.getOrdinal()) {
            damageButton.setVisibility(View.GONE);
        } else {
            damageButton.setVisibility(View.GONE);
        }

        if (addDropButton != null && favoriteText != null) {
            if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getShowDropOption() == 1) {
                addDropButton.setVisibility(View.VISIBLE);
                favoriteText.setVisibility(View.GONE);
            } else {
                addDropButton.setVisibility(View.GONE);
                favoriteText.setVisibility(View.VISIBLE);
            }
        }

        // Notes show when the region enables them or the show_add_notes resource is true.
        if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getNotesEnabled() == 1 || getResources().getBoolean(R.bool.show_add_notes)) {
            notesLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.ivNotes).setVisibility(View.VISIBLE);
        } else {
            notesLayout.setVisibility(View.GONE);
            findViewById(R.id.ivNotes).setVisibility(View.GONE);
        }

        return animate;
    }

    /**
     * Returns false when autoData or the coupon is null. A drop-based or pickup-drop-based coupon
     * with a positive radius and a drop set must have the drop within that radius of one of its
     * drop locations. The coupon must also be in autoData's promo coupons, matched by id. Setting
     * the parameter to null does not touch the static field of the same name.
     */
    public static boolean isCouponValid(PromoCoupon selectedCoupon){

        if(Data.autoData == null){
            return false;
        }
        if(Data.autoData.getDropLatLng() != null && selectedCoupon != null && (selectedCoupon.getCouponType() == CouponType.DROP_BASED.getType()
                || selectedCoupon.getCouponType() == CouponType.PICKUP_DROP_BASED.getType()) && selectedCoupon.getDropRadius() > 0){
            boolean isDropWithinSelectedCoupons = false;
            for (LatLngCoordinates LatLngCoordinates : selectedCoupon.getDropLocations()) {
                if (MapUtils.distance(LatLngCoordinates.getLatLng(), Data.autoData.getDropLatLng()) <= selectedCoupon.getDropRadius()) {
                    isDropWithinSelectedCoupons = true;
                    break;
                }
            }
            if (!isDropWithinSelectedCoupons)
                selectedCoupon = null;
        }

        boolean selectedCouponPresent = false;
        if(selectedCoupon != null) {
            for (PromoCoupon coupon : Data.autoData.getPromoCoupons()) {
                if (coupon.getId() == selectedCoupon.getId()) {
                    selectedCouponPresent = true;
                }
            }
        }
        return selectedCouponPresent;
    }

    /**
     * Builds the pickup marker at zIndex 2. With showMarker false it shows an ETA marker instead,
     * using a larger text size when a drop is set.
     */
    public MarkerOptions createPickupMarker(LatLng latLng, boolean showMarker){
        final MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.title("pickup location");
        markerOptions.snippet("");
        markerOptions.position(latLng);
        markerOptions.zIndex(2f);
        if(showMarker){
            // && binds tighter than ||, so the bike-rental test is one alternative. The plain
            // pickup icon is used when any alternative holds; otherwise the save-location marker
            // is used.
            if(Data.autoData.getAssignedDriverInfo() != null
                    && Data.autoData.getAssignedDriverInfo().getRideType() == RideTypeValue.BIKE_RENTAL.getOrdinal()
                    || Prefs.with(this).getBoolean("skip_save_pickup_location", false)
					|| !shouldShowSaveLocationDialog() || HomeUtil.getNearbySavedAddress(this, Data.autoData.getPickupLatLng(), false ) != null){
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createPickupMarkerBitmap(HomeActivity.this)));
            }else {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createSaveLocationMarkerBitmap(HomeActivity.this, true)));
            }
        }else{
            // This branch reads the assigned driver's ETA without a null check, so it expects an
            // assigned driver.
            if(Data.autoData.getDropLatLng() != null) {
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createDropEtaMarkerBitmap(HomeActivity.this,
                        Data.autoData.getAssignedDriverInfo().getEta(), getResources().getDimensionPixelSize(R.dimen.text_size_24))));
            } else{
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createEtaMarkerBitmap(HomeActivity.this, Data.autoData.getAssignedDriverInfo().getEta(), getResources().getDimensionPixelSize(R.dimen.marker_eta_text_size))));
            }
        }
        return markerOptions;
    }

    /**
     * Cancels the pending request with a loader: failure refreshes ride data, success resets ride
     * state. The analytics event is sent right away, before the result arrives.
     */
    public void cancelRideRequest(Activity activity){
        ApiCancelRequest.Companion.cancelRequest(activity, new ApiCancelRequest.Callback() {
            @Override public void onFailure() {
                refreshRideData(true);
            }

            @Override public void onSuccess() {
                resetRideState();
            }

            @Override public boolean showLoader() {
                return true;
            }
        });

        if (slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected() != null){
            GAUtils.event("Rides ", "Home ", slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected().getRegionName() + " Request Cancelled ");
        }
    }

    /**
     * A drop address of "Unnamed", or no autoData, is sent as an empty string. A non-null drop
     * address is expected whenever autoData exists.
     */
    public void putDropAddress(HashMap<String, String> params) {
        AutoData autoData = Data.autoData;
        if (autoData != null && !autoData.getDropAddress().equalsIgnoreCase("Unnamed")) {
            params.put("drop_location_address", Data.autoData.getDropAddress());
        } else {
            params.put("drop_location_address", "");
        }
    }

    /**
     * Runs on the UI thread. It switches to the arrived screen only when a driver is assigned,
     * otherwise refreshes ride data. Exceptions are only logged.
     */
    public void onDriverArrived(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Data.autoData.getAssignedDriverInfo() != null) {
                        passengerScreenMode = PassengerScreenMode.P_DRIVER_ARRIVED;
                        updateScreenForMode(passengerScreenMode);
                    } else {
                        refreshRideData(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Saves the last destination first. The driver panel's drop row shows the progress, and the
     * analytics event fires only during a ride.
     */
    public void setDestination(SearchResult searchResult, int serviceTypeId) {
        saveLastDestination(searchResult);

        capacityText.setText(searchResult.getDisplayName(HomeActivity.this));
        dropAddress = searchResult.getDisplayName(HomeActivity.this);
        addDropLocation(HomeActivity.this, searchResult.getLatLng(), dropProgressWheel, true,
                searchResult.getAddress(), serviceTypeId);
        if (PassengerScreenMode.P_IN_RIDE == passengerScreenMode){
            GAUtils.event("Rides ", "Ride In Progress ", "Destination Updated ");
        }
    }

    /**
     * Any flag other than ACTION_COMPLETE shows the server message. Local bid state changes only
     * on completion.
     */
    public void cancelBid(final BidInfo bidInfo, boolean showLoader) {
        HashMap<String, String> params = new HashMap<>();
        params.put("engagement_id", String.valueOf(bidInfo.getEngagementId()));
        ApiCommon<FeedCommonResponse> apiCommon = new ApiCommon<>(HomeActivity.this);
        apiCommon.showLoader(showLoader);
        apiCommon.execute(params, ApiName.CANCEL_BID, new APICommonCallback<FeedCommonResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(FeedCommonResponse feedCommonResponse, String message, int flag) {
                try {
                    if (flag == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
                        // Integer.valueOf is needed so that remove(Object) drops the engagement id
                        // by value; a plain int would call remove(int) and drop whatever sits at
                        // that index.
                        bidIds.remove(Integer.valueOf(bidInfo.getEngagementId()));
                        Data.autoData.getBidInfos().remove(bidInfo);
                        bidsAdapter.notifyDataSetChanged();
                        updateBidPanel();
                    } else {
                        DialogPopup.alertPopupWithTitle(HomeActivity.this, "", message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogPopup.alertPopupWithTitle(HomeActivity.this, "",
                            HomeActivity.this.getString(R.string.connection_lost_please_try_again));
                }
            }

            @Override
            public boolean onError(FeedCommonResponse feedCommonResponse, String message, int flag) {
                // Returning false from onError leaves error handling to ApiCommon.
                return false;
            }
        });
    }

	/**
	 * addressContainer is shown while the lock update runs and hidden on both success and error.
	 */
	private void updateRentalLockStatus(final GpsLockStatus lockStatus) {
		HashMap<String, String> params = new HashMap<>();
		params.put("lock_status", String.valueOf(lockStatus.getOrdinal()));
		params.put("engagement_id", Data.autoData.getCurrentEngagementId());
		addressContainer.setVisibility(View.VISIBLE);
		Log.debug("Home Screen", String.valueOf(params));
		ApiCommon<FeedCommonResponse> apiCommon = new ApiCommon<>(HomeActivity.this);
		apiCommon.showLoader(false);
		apiCommon.setBackground(true);
		apiCommon.execute(params, ApiName.RENTALS_UPDATE_LOCK_STATUS, new APICommonCallback<FeedCommonResponse>() {

			@Override
			public boolean onError(FeedCommonResponse flag, String message, int flagg) {
				Log.info("HomeActivityRental", " Flag Update Lock Status Error " + String.valueOf(flagg));
				addressContainer.setVisibility(View.GONE);
				return false;
			}

			@Override
			public void onSuccess(FeedCommonResponse feedCommonResponse, String message, int flag) {
				addressContainer.setVisibility(View.GONE);
				Log.info("HomeActivityRental", " Flag Update Lock Status Success " + String.valueOf(flag));
				HomeActivity.this.handleGpsLockStatus(lockStatus);
				// After 2000 ms the lock status is fetched again, only if a driver is still
				// assigned.
				bidLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (Data.autoData.getAssignedDriverInfo() != null) {
							fetchLockStatus(lockStatus.getOrdinal());
						}
					}
				}, 2000);
			}
		});
	}

	/**
	 * The search mode must be DROP before selectSearchResult and onPlaceSearchResult run.
	 * errorDialog is expected to be non-null here.
	 */
	@Override
	public void onStationClick(SearchResult searchResult) {
		Log.info("RentalStationClick", " OnStationClick");
		errorDialog.dismiss();
		placeSearchMode = PlaceSearchListFragment.PlaceSearchMode.DROP;
		onPlaceClick(searchResult);
		resetSearchMode();
		onPlaceSearchPost(searchResult, placeSearchMode);
        if(isBikeRental){
            openFareEstimate();
        }
	}

    /**
     * An out-of-range position such as -1, or a coupon that doesn't match the ride while force is
     * false, falls back to defaultCoupon. If the wallet rejects it for the pickup payment option,
     * selectedCoupon is left as is and false is returned.
     */
    public boolean applyCouponAt(int position, boolean force){
        ArrayList<PromoCoupon> coupons = Data.userData.getCoupons(ProductType.AUTO, this, force);
        PromoCoupon coupon = defaultCoupon;
        if(position > -1 && position < coupons.size()
                && (force || coupons.get(position).isApplicable(getCarTypeId(), getServiceTypeId()))){
            coupon = coupons.get(position);
            GAUtils.event("Rides ", "Home Offer Selected ", coupon.getTitle());
        }

        boolean payment = MyApplication.getInstance().getWalletCore()
                .checkCouponWallet(this, Data.autoData.getPickupPaymentOption(), coupon);
        if(payment){
            boolean hasCouponChanged = true;
            // With no earlier selection this counts as a change, so the ride is re-requested.
            if(selectedCoupon != null){
                if(selectedCoupon.getId() == coupon.getId()){
                    hasCouponChanged = false;
                }
            }
            selectedCoupon = coupon;
            if(hasCouponChanged) {
                requestRide2();
            }
            return true;
        } else {
            return false;
        }
    }

    public void showFareInput(Region region) {
        bidValueLayout.setVisibility(View.VISIBLE);
        // Prefills the bid once per car type, at 80% of the regular fare; e.g. a fare of 250 gives
        // 200 before formatting. lastFareRegionId holds the car type of the last prefill, so
        // reselecting the same car type keeps the user's edit.
        if (region.getFareStructure() != null && lastFareRegionId != region.getVehicleType()) {
            // suggested bid is 80% of the regular fare
            fareEditText.setText(Utils.getDecimalFormat().format(region.getFareStructure().getFare() * 0.8));
            // Puts the cursor after the prefilled text.
            fareEditText.setSelection(fareEditText.getText().length());
            lastFareRegionId = region.getVehicleType();
        }
    }
    private String pendingMessage;
    private int lastRequestId;
    private Target picassoTarget;
    private LinearLayout guideLayout;
    public ImageView cancelButton;
    public View journeyView;
    Polyline secondaryPolyline;
    Polyline tertiaryPolyline;
    LinearLayout bottomLinearLayout;
    boolean routeShown;
    @Override
    public void onRideConfirmed(boolean isPayPal) {

        submitBidOrRequest();

    }

    @Override
    public void onBidSelected(BidInfo bidInfo) {
        selectBid(String.valueOf(bidInfo.getBidId()));
    }

    @Override
    public void onBidCancelled(BidInfo bidInfo, boolean granularStatus) {
        // The bid id is recorded before the cancel call is made.
        bidIds.add(bidInfo.getBidId());
        cancelBid(bidInfo, granularStatus);
    }

    /**
     * The selected package is cleared before anything else, so a package from the previous service
     * type never carries over.
     */
    @Override
    public void onServiceTypeSelected(ServiceType serviceType) {

        Data.autoData.setSelectedPackage((product.clicklabs.jugnoo.retrofit.model.Package) null);
        // Only a corporate flag of exactly 1 marks a corporate ride.
        isCorporateRide = serviceType.getCorporateFlag()==1;
        updateRideLaterVisibility();
        Log.debug("onServiceTypeSelected",""+ getSlidingBottomPanel().getRequestRideOptionsFragment().getRegionSelected().getRideType());
        if(getSlidingBottomPanel().getRequestRideOptionsFragment().getRegionSelected().getRideType().intValue()==RideTypeValue.BIKE_RENTAL.getOrdinal()){
            bookingLayout.setVisibility(View.GONE);
        }
        // A pending confirmation is abandoned. The screen returns to P_INITIAL, the pickup and
        // clear icons come back when a drop exists, and the camera recentres on pickup over 400
        // ms.
        if (confirmationPending) {
            confirmationPending = false;
            isBidLoaded=true;
            if (Data.autoData.getDropLatLng() != null) {
                pickupIcon.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.VISIBLE);
                updateFavoriteIcon();
            }
            passengerScreenMode = PassengerScreenMode.P_INITIAL;
            updateScreenForMode(passengerScreenMode);
            if (Data.autoData != null) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(Data.autoData.getPickupLatLng()), 400, null);
            }
        }
        Data.autoData.setServiceType(serviceType);

        // Rental and outstation rides drop the applied promo
        if (Data.autoData != null && Data.autoData.getServiceTypeSelected() != null && (Data.autoData.getServiceTypeSelected().getSupportedRideTypes().contains(ServiceTypeValue.RENTAL.getType()) ||
                Data.autoData.getServiceTypeSelected().getSupportedRideTypes().contains(ServiceTypeValue.OUTSTATION.getType()))) {
            appliedPromo = null;
            updateInfoPanel(false);
        }

        setupServiceTypeLayout();
        // The coupon code is cleared on every selection, whatever the service type.
        couponCode = "";
        slidingBottomPanel.getRequestRideOptionsFragment().resetOptions();
        // Fare labels are shown only for service types that support rental.
        setFareLabelsVisible(serviceType.getSupportedRideTypes().contains(Integer.valueOf(ServiceTypeValue.RENTAL.getType())));
        // Drivers are refreshed for the current pickup and the region now selected.
        showRegionDrivers(Data.autoData.getPickupLatLng(), slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected());
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return null;
    }

    /**
     * A null service type is ignored. With no nearby drivers the sheet is closed and a toast
     * shown, and nothing is stored.
     */
    public void onRideTypeRequested(ServiceType serviceType, Region region, product.clicklabs.jugnoo.retrofit.model.Package aPackage, SearchResult sourceAddress, SearchResult destinationAddress, String ridePrice) {
        if (serviceType == null) {
            return;
        }
        if (countNearbyDrivers() == 0) {
            vehicleTypeDoneClick();
            showCenteredToast(getResources().getString(R.string.no_driver_nearby_try_again));
        } else {

            Data.autoData.setServiceType(serviceType);
            // Only rental and outstation types start a request here. Other types just become the
            // stored service type.
            if(serviceType.getSupportedRideTypes()!=null &&
                    (serviceType.getSupportedRideTypes().contains(ServiceTypeValue.RENTAL.getType()) || serviceType.getSupportedRideTypes().contains(ServiceTypeValue.OUTSTATION.getType()))) {
                // Pickup, package and region are set before startRideRequest so the request uses
                // them; the sheet is closed afterwards.
                Data.autoData.setPickupSearchResult(sourceAddress);
                Log.e("pickuplogging","callRentalOutstationRequestRide"+Data.autoData.getPickupLatLng());
                Data.autoData.setSelectedPackage(aPackage);
                slidingBottomPanel.getRequestRideOptionsFragment().setRegionSelected(region);
                startRideRequest(region);

                vehicleTypeDoneClick();
            }
        }
    }

    private boolean isBidLoaded;

    public void handleGpsLockStatus(GpsLockStatus status) {

        // The lock status is stored only while a ride is active and an active ride exists. The
        // rental lock layout is then redrawn for the current mode.
        if (isRideActive() && Data.autoData != null) {
            if (Data.autoData.getAssignedDriverInfo() != null) {
                Data.autoData.getAssignedDriverInfo().setGpsLockStatus(status.getOrdinal());
                updateRentalLockLayout(passengerScreenMode);
            }
        }
    }

    @Override
    public void onLocationSaved(LatLng latLng, String address, String name, Integer type) {
        // type is unboxed, so a null type throws.
        saveSearchResult(new SearchResult(name, address, "", latLng.latitude, latLng.longitude), type.intValue());
    }

    /**
     * Padding is animated only in P_INITIAL. The target is cameraZoom times 62 or 22, rounded by
     * adding 0.5 before truncating; cameraZoom 2.0 gives 124 or 44. With addDelay the start always
     * waits 300 ms, overriding the 250 ms or 0 ms delay.
     */
    public void animateBottomPadding(final boolean fast, final boolean addDelay) {
        try {

            if (PassengerScreenMode.P_INITIAL == passengerScreenMode) {
                assigningFabView.setVisibility(View.GONE);
                initialFabView.setVisibility(View.VISIBLE);
                // Only delayed when the info panel is hidden and the change is not fast
                int delay = 0;
                final ValueAnimator va;
                if (infoPanelView.getVisibility() == View.VISIBLE) {
                    if (searchLayout2.getVisibility() == View.VISIBLE)
                        va = ValueAnimator.ofInt(fabView.fabContainer.getPaddingBottom(), (int) (cameraZoom * 62 + 0.5f));
                    else
                        va = ValueAnimator.ofInt(fabView.fabContainer.getPaddingBottom(), (int) (cameraZoom * 22 + 0.5f));
                } else {
                    va = ValueAnimator.ofInt(fabView.fabContainer.getPaddingBottom(), (int) (cameraZoom * 62 + 0.5f));
                    if (!fast) {
                        delay = 250;
                    }
                }
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The mode is checked again on every frame because it may leave P_INITIAL
                        // during the 300 ms run or its start delay, and padding must then stop
                        // being written.
                        if(PassengerScreenMode.P_INITIAL == passengerScreenMode)
                            fabView.setContainerBottomPadding((Integer) va.getAnimatedValue());

                    }
                });
                final int stime = addDelay ? 300 : delay;
                va.setDuration(300);
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        va.start();
                    }
                }, stime);
            }
        } catch (Exception e) {
        }
        // This runs even when the animation setup throws, because that exception is swallowed
        // above.
        updateTipVisibility();
    }


    /**
     * The message and request id are kept in fields, and one Target is built once and reused. A
     * later call only replaces these values, and the callback reads whatever is current when the
     * bitmap arrives. Picasso keeps only a weak reference to a Target, so the field also keeps it
     * from being collected.
     */
    private Target createCampaignTarget(int lastRequestId, final String message) {
        pendingMessage = message;
        this.lastRequestId = lastRequestId;
        if (picassoTarget == null)
            picassoTarget = new Target() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                    try {
                        showRideSelectionView();
                        // The campaign dialog is shown only while camera follow is off; otherwise
                        // the bitmap is dropped after the ride selection view is shown.
                        if (!cameraFollowEnabled) {

                            // This reads the field, not the parameter, so it compares against the
                            // most recent request id.
                            if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == HomeActivity.this.lastRequestId)
                                clearSelectedCampaign();

                            InAppCampaignDialog dialog = new InAppCampaignDialog(HomeActivity.this, new InAppCampaignDialog.Callback() {
                                @Override
                                public void onDialogDismissed() {

                                }
                            });
                            dialog.show(pendingMessage, bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    // A failed image still restores the ride selection view, so the screen never
                    // waits on the image.
                    showRideSelectionView();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
        return picassoTarget;
    }
    /**
     * zIndex 2 draws this marker above markers with a lower z-index. The label is the address
     * prefixed with "D".
     */
    public MarkerOptions createEndMarkerOptions(LatLng latLng, String addressToShow){
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.title("End Location");
        markerOptions.snippet("");
        markerOptions.position(latLng);

            markerOptions.zIndex(2);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createTextMarker(HomeActivity.this, assl, "D" + addressToShow)));

        return markerOptions;
    }


    /**
     * Map objects are added and removed on the UI thread as the Maps API requires. routePolyline2
     * must be non-null here, and the previous secondary and tertiary lines are removed only when
     * both exist.
     */
    private  void animateSecondaryRoute(final List<LatLng> secondaryLatLngs,final PolylineOptions tertiaryOptions){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(secondaryPolyline!=null && tertiaryPolyline!=null){
                    secondaryPolyline.remove();
                    tertiaryPolyline.remove();
                }

                final ValueAnimator routeAnimator;
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (LatLng latLng : secondaryLatLngs) {
                    builder.include(latLng);
                }

                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.color(Color.GRAY);
                polylineOptions.width(8);
                polylineOptions.startCap(new SquareCap());
                polylineOptions.endCap(new SquareCap());
                polylineOptions.jointType(JointType.ROUND);
                polylineOptions.addAll(secondaryLatLngs);
                secondaryPolyline = googleMap.addPolyline(polylineOptions);

                tertiaryOptions.color(getResources().getColor(R.color.theme_color));
                routePolyline2.remove();
                tertiaryPolyline = googleMap.addPolyline(tertiaryOptions);

                // The value runs 0 to 100 over 1800 ms linearly, standing for the percent of route
                // points drawn.
                routeAnimator = ValueAnimator.ofInt(0, 100);
                routeAnimator.setDuration(1800);
                routeAnimator.setInterpolator(new LinearInterpolator());

                // Grows the highlighted route along the grey one, then repeats
                routeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        List<LatLng> points = secondaryPolyline.getPoints();
                        int percentValue = (int) animation.getAnimatedValue();
                        int size = points.size();
                        // The point count is truncated; 50 points at 37 percent gives 18, so the
                        // highlight grows in whole points and is empty at 0.
                        int newPoints = (int) (size * (percentValue / 100.0f));
                        List<LatLng> p = points.subList(0, newPoints);
                        tertiaryPolyline.setPoints(p);
                    }
                });
                routeAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        List<LatLng> addedPoints = secondaryPolyline.getPoints();
                        if (addedPoints != null) {
                            addedPoints.clear();
                        }
                        // Restarting from the end callback makes the highlight sweep repeat.
                        routeAnimator.start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        routeAnimator.cancel();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                routeAnimator.start();
            }
        });

    }


    private void handleIndexChange(int index) {


    }

    /**
     * The pending request, when present, is reset to status 0. Its estimated fare is overwritten
     * only when a value is given.
     */
    private void showAlertAndReset(String message, Double estimatedFair){
        if( Data.autoData!=null && Data.autoData.getPendingRequest()!=null) {
            Data.autoData.getPendingRequest().setStatus(0);
            if(estimatedFair!=null){
                Data.autoData.getPendingRequest().estimatedFare=estimatedFair;
            }
        }
        // Payment visibility and ride state are refreshed only after the alert is clicked, not
        // when it is shown.
        DialogPopup.alertPopupWithListener(this, "", message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatePaymentVisibility();
                refreshRideState();
            }
        });
    }

    @Override
    public void onSearchResultClick(SearchResult searchResult, int clickPosition) {
        RideRequestAdapter.handleSearchResultClick(this,searchResult,clickPosition);
    }

    /**
     * isAllTypes is unboxed, so it must not be null.
     */
    void showVehicleTypeSheet(Boolean isAllTypes){
        journeyView = findViewById(R.id.actionbar_vehicletypebottomsheet);
        findViewById(R.id.actionbar_bottomsheet);

        if (isAllTypes) {
            guideLayout = (LinearLayout) findViewById(R.id.vehicle_bottom_sheet);
            guideLayout.setVisibility(View.GONE);
            // The adapter and dialog are created once and reused; later calls only refresh the
            // adapter data.
            if (closerVehicleAdapter == null) {
                closerVehicleAdapter = new CloserVehicleTypeAdapter(HomeActivity.this, Data.autoData.getRegions(), true);
            }
            if (vehicleTypeDialog == null) {
                vehicleTypeDialog = new VehicleTypeDialogFragment();
            }
            closerVehicleAdapter.notifyDataSetChanged();
            vehicleTypeDialog.show(getSupportFragmentManager(), VehicleTypeDialogFragment.class.getSimpleName());
        } else {
            updatePickupMarker();
            setMapPadding(0, true);
            // Views and the sheet behaviour are looked up and wired only on the first call, when
            // both are still null.
            if ((guideLayout == null) && bottomSheetBehavior == null) {
                guideLayout = (LinearLayout) findViewById(R.id.vehicle_bottom_sheet);
                etaValueText  = findViewById(R.id.tv_payment_method);
                confirmRideText = findViewById(R.id.tv_promotions);
                rentalText = findViewById(R.id.bt_schedule);
                // The schedule button starts disabled and half transparent.
                rentalText.setEnabled(false);
                rentalText.setAlpha((float) 0.5);
                notesButton = findViewById(R.id.bt_edit);
                cancelButton = findViewById(R.id.iv_backToStart);
                couponAppliedText = findViewById(R.id.tv_promo_applied);
                backButton = findViewById(R.id.bt_back);
                closerVehiclesLayout = findViewById(R.id.payment_mode);
                //get the bottom sheet view
                bottomSheetBehavior = BottomSheetBehavior.from(guideLayout);

                bottomSheetBehavior.setHideable(false);
                bottomSheetBehavior.setPeekHeight(420);

                //set callback for changes
                bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(View bottomSheet, int newState) {
                        switch (newState) {
                            case BottomSheetBehavior.STATE_COLLAPSED:
                                // The header fades only when there are more than four vehicle
                                // types; with four or fewer it keeps its alpha.
                                if(closerVehicleAdapter.getItemCount()>4)
                                findViewById(R.id.actionbar_vehicletypebottomsheet).setAlpha((float) 0.0);
                                break;
                            case BottomSheetBehavior.STATE_EXPANDED:
                                if (closerVehicleAdapter.getItemCount()>4)
                                findViewById(R.id.actionbar_vehicletypebottomsheet).setAlpha((float) 1.0);
                                break;
                        }
                    }

                    @Override
                    public void onSlide(View bottomSheet, float slideOffset) {
                        if(closerVehicleAdapter.getItemCount()>4){
                            // Pull bar and back icon alpha is 1 minus the slide offset; offset 0.4
                            // gives 0.6, and the header gets 0.4.
                            findViewById(R.id.pull_bar).setAlpha((float) (1.0 - slideOffset));
                            findViewById(R.id.iv_backToStart).setAlpha((float) (1.0 - slideOffset));
                            findViewById(R.id.pull_bar).setVisibility(View.VISIBLE);
                            // setElevation exists only from API 21. Elevation is 15 times 1 minus
                            // the offset, so 9 at offset 0.4 and 0 when fully expanded.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                guideLayout.setElevation((float) (15.0 * (1.0 - slideOffset)));
                            }
                            findViewById(R.id.actionbar_vehicletypebottomsheet).setAlpha(slideOffset);
                            findViewById(R.id.actionbar_vehicletypebottomsheet).setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            // Posted so the collapse runs after the sheet has been laid out.
            guideLayout.post(new Runnable() {
                @Override
                public void run() {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            });
            setupClickListeners();
            updateCouponButton();
        }
    }

    /**
     * Falls back to defaultCoupon when the coupon is null or does not apply to the current car
     * type and service type. selectedCoupon is static, so every instance of this activity shares
     * it.
     */
    public void selectCoupon(PromoCoupon coupon) {
        if (coupon == null || !coupon.isApplicable(getCarTypeId(), getServiceTypeId())) {
            selectedCoupon = defaultCoupon;
        } else {
            selectedCoupon = coupon;
        }
    }

    public void onPositionSelected(int pos) {

    }

    public void onRefreshRequested() {

    }

    @Override
    public void onDismissed() {

    }

    @Override
    public void onPositionChanged(int pos) {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onClosed() {

    }

    @Override
    public void onRetry() {

    }

	// ---------------------------------------------------------------------------------------
	// Members the screen calls that no piece declared, written from their callers.
	// ---------------------------------------------------------------------------------------

	@Override
	public void showMessage(String message) {
		showMessageDialog(message);
	}

	/**
	 * The count of unread chat messages; the badge shows it where chat is on screen.
	 */
	@Override
	public void showCountAlert(final int count) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Prefs.with(HomeActivity.this).saveInt("chat_count", count);
				updateChatBadge();
			}
		});
	}

	@Override
	public void showTextAlert(String label) {
		showMessageDialog(label);
	}

	/**
	 * An order or help status pushed as JSON: its "message", when there is one, is shown.
	 */
	@Override
	public void showOrderStatus(JSONObject jsonObject) {
		String message = jsonObject.optString("message", "");
		if (!TextUtils.isEmpty(message)) {
			showMessageDialog(message);
		}
	}

	/**
	 * The drivers on the map changed: on the initial screen they are fetched again.
	 */
	@Override
	public void showMapInterrupt() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (PassengerScreenMode.P_INITIAL == passengerScreenMode) {
					refreshDrivers(getApiFindADriver().getRefreshData());
				}
			}
		});
	}

	/**
	 * The stops of the ride changed: the stops label and markers are drawn again.
	 */
	@Override
	public void showSupportInterrupt() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshIfEnabled();
			}
		});
	}

	/**
	 * The ride changed on the server: its data is fetched again.
	 */
	@Override
	public void showUpdateInterrupt() {
		refreshRideData(false);
	}

	private void updateInterruptUi() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshRideState();
			}
		});
	}

	/**
	 * The drivers around the point of the last lookup are fetched again; before the first
	 * lookup there is nothing to refresh.
	 */
	private void refreshDrivers(LatLng refreshLatLng) {
		if (refreshLatLng != null) {
			requestEstimates(false, false, false, getApiFindADriver().getRequestParams());
		}
	}

	/**
	 * The ride types and offers of the last find-a-driver answer are shown again.
	 */
	private void updateRideInfo(FindADriverResponse findADriverResponse) {
		if (findADriverResponse != null) {
			slidingBottomPanel.updatePanel();
			updateInfoPanel(false);
		}
	}

	/**
	 * The views that follow the region selected at the pickup: payment restrictions, the
	 * region icon and the offer bar.
	 */
	public void updateRideDetails(LatLng pickupLatLng, Region region) {
		if (pickupLatLng == null || region == null) {
			return;
		}
		updateRegionSelection();
		updateRegionIcon();
		updateInfoPanel(false);
	}

	/**
	 * The panel is refreshed from the ride types already loaded.
	 */
	private void refreshPanelForRideType() {
		slidingBottomPanel.updatePanel();
		updateInfoPanel(false);
	}

	/**
	 * A region with restricted payment modes takes its first allowed mode (paymentModeIndex).
	 */
	private void applyRideInfo(Region region) {
		if (region.getAllowedPaymentModes() != null && region.getAllowedPaymentModes().size() > paymentModeIndex) {
			Data.autoData.setPickupPaymentOption(region.getAllowedPaymentModes().get(paymentModeIndex));
		}
		updatePaymentOptionUi();
	}

	/**
	 * The pool info bar above the request panel.
	 */
	private void setPoolInfoVisible(boolean visible, boolean animate) {
		int visibility = visible ? View.VISIBLE : View.GONE;
		if (animate && visible && bottomLayout4.getVisibility() != View.VISIBLE) {
			bottomLayout4.setAlpha(0f);
			bottomLayout4.animate().alpha(1f).setDuration(200).start();
		}
		bottomLayout4.setVisibility(visibility);
	}

	/**
	 * The offers bar shows while it has a text (its cover, infoPanelView, is gone) and whenever
	 * offers are to be shown.
	 */
	private void setOfferBarState(boolean showOffers, boolean animate) {
		setPoolInfoVisible(showOffers || infoPanelView.getVisibility() == View.GONE, animate);
	}

	/**
	 * 1 shows the dashed line to the drop, 0 hides it.
	 */
	private void updateDropDashedLine(int state) {
		View dropLine = findViewById(R.id.iv2NewUIDropDashedLine);
		if (dropLine != null) {
			dropLine.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The step of the pickup flow the user is at (1: confirming the pickup, 5: done with the
	 * ride end choices).
	 */
	private int pickupStage;

	private void setPickupStage(int pickupStage) {
		this.pickupStage = pickupStage;
	}

	/**
	 * Booking is possible when enabled and not locked by a request in flight.
	 */
	private void setBookingState(boolean enabled, boolean locked) {
		isBookingLocked = locked;
		confirmButton4.setEnabled(enabled && !locked);
	}

	/**
	 * From the first answer that drivers are being assigned, the assigning screen shows, with its
	 * cancel button.
	 */
	private void onDriversAssigning() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (PassengerScreenMode.P_ASSIGNING != passengerScreenMode) {
					startAssigning();
				}
				// The server holds the request now, so it can be cancelled.
				assignCancelButton.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * The camera moves to a pickup just marked on the map.
	 */
	private void onPickupMarkerAdded() {
		if (googleMap != null && Data.autoData.getPickupLatLng() != null) {
			animateCameraTo(Data.autoData.getPickupLatLng(), null, 0);
		}
	}

	/**
	 * A refresh left pending while the screen was away: the ride data and the wallet balance
	 * are fetched again.
	 */
	private void performPendingRefresh(Activity activity, boolean pending) {
		if (pending) {
			refreshRideData(false);
			checkWalletBalance(activity, true);
		}
	}

	/**
	 * The pickup given as an address (an empty one clears it) or as a point, whose address is
	 * then looked up.
	 */
	private void applyPickupAddress(String address) {
		pickupAddressText.setText(address);
	}

	private void applyPickupAddress(LatLng latLng) {
		if (latLng != null) {
			Data.autoData.setPickupLatLng(latLng);
			updateAddressFromLatLng(latLng, getActiveTitleView(), null, PlaceSearchListFragment.PlaceSearchMode.PICKUP);
		}
	}

	/**
	 * The offer shown goes to the server for the pending request, by the request's own call; once
	 * the server holds it, it is the initial bid that the minus and plus step from.
	 */
	private void raiseOfferFare() {
		final double offer = Data.autoData.getBidValue();
		final HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("session_id", Data.autoData.getSessionId());
		params.put("duplicate_flag", "1");
		params.put("initial_bid_value", Utils.getDecimalFormat().format(offer));
		new HomeUtil().putDefaultParams(params);
		DialogPopup.showLoadingDialog(this, getString(R.string.loading));
		new Thread(() -> {
			String message = getString(R.string.connection_lost_please_try_again);
			boolean held = false;
			try {
				Response response = RestClient.getApiService().requestRide(params);
				JSONObject jObj = new JSONObject(new String(((TypedByteArray) response.getBody()).getBytes()));
				held = ApiResponseFlags.ASSIGNING_DRIVERS.getOrdinal() == jObj.getInt("flag");
				message = JSONParser.getServerMessage(jObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
			final boolean raised = held;
			final String answer = message;
			runOnUiThread(() -> {
				DialogPopup.dismissLoadingDialog();
				if (raised) {
					Data.autoData.setInitialBidValue(offer);
					// the request's polls send the bid field, now the raised offer
					fareEditText.setText(params.get("initial_bid_value"));
					updateBidPanel();
				} else {
					Utils.showToast(HomeActivity.this, answer);
				}
			});
		}).start();
	}

	/**
	 * A place saved from the save-location dialog is stored with the searched locations (type 0
	 * pickup, else drop).
	 */
	private void saveSearchResult(SearchResult searchResult, int type) {
		SearchLocation searchLocation = new SearchLocation(searchResult.getLatitude(), searchResult.getLongitude(),
				searchResult.getName(), searchResult.getAddress(), searchResult.getPlaceId(),
				System.currentTimeMillis(), type);
		DBCoroutine.Companion.insertSearchLocation(searchLocationDb, searchLocation);
	}

	/**
	 * Call and chat with the driver show while a driver is assigned and his details are shown.
	 */
	private void updateContactButtons() {
		boolean driverShown = Data.autoData.getAssignedDriverInfo() != null && !Data.autoData.isDriverDetailsHidden();
		bidButton.setVisibility(driverShown ? View.VISIBLE : View.GONE);
		updateChatBadge();
	}

	/**
	 * The driver's badges under their title, one a line; hidden when he has none.
	 */
	private void bindDriverBadges(ArrayList<String> badges, String title) {
		TextView badgesText = (TextView) findViewById(R.id.tvDriverBadges);
		if (badges == null || badges.isEmpty()) {
			badgesText.setVisibility(View.GONE);
			return;
		}
		StringBuilder text = new StringBuilder(title == null ? "" : title);
		for (String badge : badges) {
			if (text.length() > 0) {
				text.append('\n');
			}
			text.append(badge);
		}
		badgesText.setText(text.toString());
		badgesText.setVisibility(View.VISIBLE);
	}

	/**
	 * The free rides offer on the ride screen.
	 */
	private void updateReferralBanner() {
		addressText2.setText(Data.autoData.getFreeRidesTitle());
	}

	/**
	 * The map's own controls: zoom and compass, and the my-location button.
	 */
	private void toggleMapControls(boolean showControls, boolean showMyLocation) {
		if (googleMap != null) {
			googleMap.getUiSettings().setZoomControlsEnabled(showControls);
			googleMap.getUiSettings().setCompassEnabled(showControls);
			googleMap.getUiSettings().setMyLocationButtonEnabled(showMyLocation);
		}
	}

	/**
	 * The markers of the mode: the pickup on the initial screen, and the stops.
	 */
	private void refreshMapMarkers() {
		if (PassengerScreenMode.P_INITIAL == passengerScreenMode) {
			updatePickupMarker();
		}
		refreshIfEnabled();
	}

	/**
	 * After the padding changed the camera is moved to its own target, so it stays in the
	 * middle of the area left free.
	 */
	private void refreshMapAfterPadding() {
		if (googleMap != null) {
			googleMap.moveCamera(CameraUpdateFactory.newLatLng(googleMap.getCameraPosition().target));
		}
	}

	/**
	 * The duration of the camera moves of this screen.
	 */
	private int getCameraAnimationDuration() {
		return 400;
	}

	/**
	 * Moves the camera to a point, keeping the zoom unless one (above 0) is given.
	 */
	private void animateCameraTo(LatLng latLng, GoogleMap.CancelableCallback callback, int zoom) {
		if (googleMap != null && latLng != null) {
			CameraUpdate cameraUpdate = zoom > 0 ? CameraUpdateFactory.newLatLngZoom(latLng, zoom)
					: CameraUpdateFactory.newLatLng(latLng);
			googleMap.animateCamera(cameraUpdate, getCameraAnimationDuration(), callback);
		}
	}

	private MarkerOptions getNumberedMarkerOptions(LatLng latLng, String number) {
		return new MarkerOptions().position(latLng).title(number).zIndex(2)
				.icon(BitmapDescriptorFactory.fromBitmap(CustomMapMarkerCreator.createTextMarker(HomeActivity.this, assl, number)));
	}

	private void animateRoutePath(List<LatLng> points, PolylineOptions polylineOptions) {
		routePolyline = addGrowingPolyline(points, polylineOptions);
	}

	private void animatePath(List<LatLng> points, PolylineOptions polylineOptions) {
		routePolyline2 = addGrowingPolyline(points, polylineOptions);
	}

	/**
	 * The route is drawn growing from its start over one second.
	 */
	private Polyline addGrowingPolyline(List<LatLng> points, PolylineOptions polylineOptions) {
		final Polyline polyline = googleMap.addPolyline(polylineOptions);
		final List<LatLng> route = new ArrayList<>(points);
		if (route.size() > 1) {
			polyline.setPoints(route.subList(0, 1));
			ValueAnimator animator = ValueAnimator.ofInt(1, route.size());
			animator.setDuration(1000);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					polyline.setPoints(route.subList(0, (Integer) animation.getAnimatedValue()));
				}
			});
			animator.start();
		}
		return polyline;
	}

	/**
	 * The layout that needs input gets the bordered background, otherwise plain white; the
	 * change fades in.
	 */
	private void animateBackground(View view, boolean highlight) {
		if (highlight) {
			view.setBackgroundResource(R.drawable.background_white_rounded_bordered);
		} else {
			view.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
		}
		view.setAlpha(0.5f);
		view.animate().alpha(1f).setDuration(200).start();
	}

	/**
	 * The search panel of the ride modes: the drop search while assigning, the drop search
	 * fragment once a driver is on the way.
	 */
	private void setBottomPanelVisibility(int visibility) {
		if (PassengerScreenMode.P_ASSIGNING == passengerScreenMode) {
			setRideSearchVisible(visibility);
		} else {
			toggleDropSearchFragment(visibility == View.VISIBLE ? 0 : 1, "");
		}
	}

	/**
	 * Like setBottomPanelVisibility, after a short delay that lets the back press finish.
	 */
	private void animateBottomPanel(final int visibility, String tag) {
		Log.debug("animateBottomPanel", "panel " + tag);
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setBottomPanelVisibility(visibility);
			}
		}, 200);
	}

	/**
	 * Location updates start a second later, once the screen has settled.
	 */
	private void requestLocationAfterDelay() {
		getHandler().removeCallbacks(startLocationUpdatesRunnable);
		getHandler().postDelayed(startLocationUpdatesRunnable, 1000);
	}

	private final Runnable startLocationUpdatesRunnable = new Runnable() {
		@Override
		public void run() {
			startLocationUpdates();
		}
	};

	private LocationUpdater locationUpdater;

	private LocationUpdater getLocationUpdater() {
		if (locationUpdater == null) {
			locationUpdater = new LocationUpdater();
		}
		return locationUpdater;
	}

	/**
	 * Keeps lastKnownLocation current from the fused location provider.
	 */
	static class LocationUpdater {
		private LocationCallback locationCallback;

		void start(Activity activity, long intervalMillis) {
			FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(activity);
			if (locationCallback != null) {
				client.removeLocationUpdates(locationCallback);
			}
			locationCallback = new LocationCallback() {
				@Override
				public void onLocationResult(LocationResult locationResult) {
					if (locationResult.getLastLocation() != null) {
						lastKnownLocation = locationResult.getLastLocation();
					}
				}
			};
			LocationRequest locationRequest = LocationRequest.create()
					.setInterval(intervalMillis)
					.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			try {
				client.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
			} catch (SecurityException e) {
				// Without the location permission lastKnownLocation stays as it is.
				e.printStackTrace();
			}
		}

		void stop(Activity activity) {
			if (locationCallback != null) {
				LocationServices.getFusedLocationProviderClient(activity).removeLocationUpdates(locationCallback);
				locationCallback = null;
			}
		}
	}

	/**
	 * The emergency number chosen in the emergency dialog is called.
	 */
	private void handleEmergencyCallback(String number) {
		Utils.openCallIntent(this, number);
	}

	/**
	 * The vehicle type sheet is closed.
	 */
	private void vehicleTypeDoneClick() {
		if (vehicleTypeDialog != null) {
			vehicleTypeDialog.dismiss();
		}
	}

	/**
	 * The coupon that stands for "no coupon on this ride".
	 */
	public PromoCoupon getNoSelectionCoupon() {
		return defaultCoupon;
	}

	/**
	 * After the rating (and the debt it settled) the home screen is reset from the ride end
	 * mode endMode.
	 */
	static void onRideRated(HomeActivity homeActivity, int endMode) {
		homeActivity.clearRideTypesAndRefresh(endMode);
	}
}

package product.clicklabs.jugnoo.home;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.CallbackManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.hippo.HippoNotificationConfig;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.home.CallbackPaymentOptionSelector;
import com.mimevo.home.TransactionUtils;
import com.mimevo.utils.RatingBarMenuFeedback;
import com.squareup.picasso.Target;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kotlinx.coroutines.CoroutineScope;
import product.clicklabs.jugnoo.Constants;
import product.clicklabs.jugnoo.NoDriverDialog;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.adapters.BadgesAdapter;
import product.clicklabs.jugnoo.adapters.BidsPlacedAdapter;
import product.clicklabs.jugnoo.adapters.FeedbackReasonsAdapter;
import product.clicklabs.jugnoo.adapters.RideTypesAdapter;
import product.clicklabs.jugnoo.adapters.SearchListAdapter;
import product.clicklabs.jugnoo.apis.ApiCampaignAvailRequest;
import product.clicklabs.jugnoo.apis.ApiCampaignRequestCancel;
import product.clicklabs.jugnoo.apis.ApiFareEstimate;
import product.clicklabs.jugnoo.apis.ApiFetchUserAddress;
import product.clicklabs.jugnoo.apis.ApiFetchWalletBalance;
import product.clicklabs.jugnoo.apis.ApiFindADriver;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.datastructure.UserMode;
import product.clicklabs.jugnoo.dialogsheets.NotesInRideDialogFragment;
import product.clicklabs.jugnoo.dialogsheets.VehicleTypeDialogFragment;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;
import product.clicklabs.jugnoo.fragments.PlaceSearchListInitialFragment;
import product.clicklabs.jugnoo.home.adapters.CloserVehicleTypeAdapter;
import product.clicklabs.jugnoo.home.adapters.SpecialPickupItemsAdapter;
import product.clicklabs.jugnoo.home.dialogs.DriverCallDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverNotFoundDialog;
import product.clicklabs.jugnoo.home.dialogs.DriverTipInteractor;
import product.clicklabs.jugnoo.home.dialogs.EditDropDialog;
import product.clicklabs.jugnoo.home.dialogs.PartnerWithJugnooDialog;
import product.clicklabs.jugnoo.home.dialogs.PaymentOptionDialog;
import product.clicklabs.jugnoo.home.dialogs.PaytmRechargeDialog;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponsDialog;
import product.clicklabs.jugnoo.home.dialogs.PushDialog;
import product.clicklabs.jugnoo.home.dialogs.RateAppDialog;
import product.clicklabs.jugnoo.home.dialogs.RideConfirmationDialog;
import product.clicklabs.jugnoo.home.dialogs.SafetyInfoDialog;
import product.clicklabs.jugnoo.home.dialogs.SaveLocationDialog;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.home.trackinglog.TrackingLogHelper;
import product.clicklabs.jugnoo.newui.dialog.RewardsDialog;
import product.clicklabs.jugnoo.rentals.RentalStationAdapter;
import product.clicklabs.jugnoo.retrofit.model.NearbyPickupRegions;
import product.clicklabs.jugnoo.room.database.SearchLocationDB;
import product.clicklabs.jugnoo.t20.T20Ops;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.MapStateListener;
import product.clicklabs.jugnoo.utils.MarkerAnimation;
import product.clicklabs.jugnoo.utils.NonScrollGridView;
import product.clicklabs.jugnoo.utils.ProgressWheel;
import product.clicklabs.jugnoo.utils.SelectorBitmapLoader;
import product.clicklabs.jugnoo.utils.TouchableMapFragment;
import product.clicklabs.jugnoo.widgets.MySpinner;
import product.clicklabs.jugnoo.widgets.PrefixedEditText;

/**
 * The activity itself is handed out as the listener for many adapters, dialogs and fragments, so
 * each of those interfaces needs a method here. Because it also implements the Kotlin
 * CoroutineScope, Java code must provide getCoroutineContext().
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
	 */
	public static SlidingBottomPanelV4 slidingBottomPanel;
	/**
	 * Starts at -1 instead of the int default of 0, so the unassigned state stays distinct from
	 * any state numbered 0.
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
	 */
	public static UserMode userMode;
	public static PassengerScreenMode passengerScreenMode;
	public static AppInterruptHandler interruptHandler;
	/**
	 * A static boolean shared across instances. It is false until something sets it.
	 */
	public static boolean interruptFlag;
	private TextView driverRatingText;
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
	LinearLayout initialLayout;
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
	TextView dropLocationText;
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
	public RelativeLayout containerLayout;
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
	RelativeLayout promoLayout;
	RelativeLayout driverRatingLayout;
	private TextView endRideFeedbackText;
	public boolean isRideRequested;
	RelativeLayout searchLayout;
	private LinearLayout bottomSheetLayout;
	RelativeLayout paymentModeLayout;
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
	private Polyline routePolyline;
	private int searchMode;
	/**
	 * Epoch-millisecond style values default to 0 until set, so elapsed-time math before
	 * assignment yields huge numbers.
	 */
	long countdownStartTime;
	TextView rentalText;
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
	RelativeLayout rentalLayout;
	RelativeLayout mainLayout;
	private LinearLayout fareDetailsLayout;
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
	RelativeLayout bottomLayout;
	private RelativeLayout confirmPaymentLayout;
	ImageView inRideCarImage;
	private TextView endRideTitleText;
	private TextView closerVehiclesTitleText;
	private String searchText;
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
	TouchableMapFragment mapFragment;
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
	boolean fareEstimateShown;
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
	private float heightOffset;
	View.OnClickListener searchClickListener;
	private boolean isLocationEnabled;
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
	private boolean isLocationLocked;
	private Runnable countdownRunnable;
	PlaceSearchListInitialFragment placeSearchListInitialFragment;
	/**
	 * Null on a fresh start. It holds prior state only when the activity is recreated with a saved
	 * Bundle.
	 */
	Bundle savedState;

}

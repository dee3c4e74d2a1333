/*
 * Runs a checkout screen for a FreshActivity host, which holds most of the shared state: the
 * checkout response, payment option, promo coupon, delivery slot, address and vendor. onCreateView
 * binds views and listeners. onResume then posts a short-delayed refresh that rebuilds the payment
 * rows, redraws their selection and calls fetchCheckoutData. Unless a city change intervenes, that
 * call's success handler stores the response on the activity and re-derives slots, address,
 * coupons and totals through refreshMinOrderCheck and refreshChargesList. An order goes from the
 * slider or button through address, slot and wallet checks into validateAndPlaceOrder and
 * placeOrder, and the response decides between a gateway hand-off, a UPI request with timed status
 * polling, the completion dialog or an error dialog. The poll runnable and the two broadcast
 * receivers are added in onResume or onStart and removed in onPause or onStop.
 */
package com.mimevo.fragments;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.jugnoo.pay.activities.MainActivity;
import com.jugnoo.pay.models.MessageRequest;
import com.jugnoo.pay.models.SendMoneyCallbackResponse;
import com.mimevo.adapters.BecomeStarAdapter;
import com.mimevo.adapters.CheckoutChargesAdapter;
import com.mimevo.adapters.DeliverySlotsAdapter;
import com.mimevo.adapters.FreshCartItemsAdapter;
import com.mimevo.adapters.MenusCartItemsAdapter;
import com.mimevo.adapters.VehicleTypeAdapterMenus;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GAUtils;
import com.mimevo.bus.AddressAdded;
import com.mimevo.commoncalls.ApiCancelOrder;
import com.mimevo.datastructure.ApplicablePaymentMode;
import com.mimevo.datastructure.CheckoutSaveData;
import com.mimevo.dialogs.CheckoutPriceMismatchDialog;
import com.mimevo.dialogs.CheckoutRequestPaymentDialog;
import com.mimevo.dialogs.OrderCompleteReferralDialog;
import com.mimevo.enums.IciciPaymentOrderStatus;
import com.mimevo.home.CallbackPaymentOptionSelector;
import com.mimevo.home.FreshActivity;
import com.mimevo.home.FreshOrderCompleteDialog;
import com.mimevo.home.FreshWalletBalanceLowDialog;
import com.mimevo.home.OrderCheckoutFailureDialog;
import com.mimevo.home.OrderCompletDialog;
import com.mimevo.retrofit.model.Category;
import com.mimevo.retrofit.model.DeliverySlot;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.retrofit.model.Slot;
import com.mimevo.retrofit.model.SlotViewType;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.common.IciciPaymentRequestStatus;
import com.mimevo.retrofit.model.menus.Charges;
import com.mimevo.retrofit.model.menus.CustomizeItemSelected;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.ItemSelected;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.mimevo.retrofit.model.menus.Subcategory;
import com.mimevo.retrofit.model.menus.Tax;
import com.mimevo.utils.Utils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.adapters.StripeCardAdapter;
import product.clicklabs.jugnoo.apis.ApiFetchWalletBalance;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.ProductType;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.PromotionInfo;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.datastructure.SubscriptionData;
import product.clicklabs.jugnoo.expresspaymentgateway.dto.ExpressCardModel;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.adapters.PromoCouponsRecyclerAdapter;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponDialog;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.retrofit.model.HistoryResponse;
import product.clicklabs.jugnoo.stripe.model.StripeCardData;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DateOperations;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.LinearLayoutManagerForResizableRecyclerView;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.NonScrollListView;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.wallet.PaymentActivity;
import product.clicklabs.jugnoo.wallet.UserDebtDialog;
import product.clicklabs.jugnoo.wallet.WalletCore;
import product.clicklabs.jugnoo.wallet.models.PaymentActivityPath;
import product.clicklabs.jugnoo.wallet.models.PaymentModeConfigData;
import product.clicklabs.jugnoo.widgets.MySpinner;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Checkout screen that merges the cart, delivery slots, coupons, vehicle choice and payment
 * options. It receives adapter and coupon dialog callbacks directly.
 *
 * Checkout screen shared by two flows. In menu mode it uses vendor, vehicle and minimum-order
 * rules and has no delivery slots. Otherwise it uses the fresh flow's sub-items and a mandatory
 * delivery slot. The host activity must be a FreshActivity.
 *
 * Checkout screen for the fresh and menus flows: it builds the place-order request, sends it to
 * the menus or fresh service, and handles the payment hand-off or the error dialogs that follow.
 *
 * Checkout screen that loads checkout data from the server and keeps the cart, delivery slots,
 * coupons and charges in step with it. It also serves as the callback for the slot and cart
 * adapters and the coupon dialog.
 */
public class FreshCheckoutMergedFragment extends Fragment implements GAAction, DeliverySlotsAdapter.Callback,
        FreshCartItemsAdapter.Callback, PromoCouponDialog.Callback, MenusCartItemsAdapter.Callback {

	/**
	 * Log tag for the place-order and checkout-data request logs, taken from the simple class
	 * name.
	 */
	private final String tag = FreshCheckoutMergedFragment.class.getSimpleName();

	/**
	 * Inflated in onCreateView. updateMinOrderLabel looks up the min-order heading through it
	 * again, so that method only works once this is set.
	 */
	private View rootView;

	/**
	 * Host activity, cast in onCreateView, so a host of any other type throws there. Every handler
	 * reads and writes checkout state on it, so most methods fail if called before onCreateView
	 * has run.
	 */
	private FreshActivity activity;

	/**
	 * Bound to the forward arrow on the delivery-address row, not to a coupon view.
	 * updateAddressView tints it with the no-address alert color when no usable address is set,
	 * and otherwise swaps its drawable back.
	 */
	private ImageView couponIcon;
	/**
	 * Shown by loadPromoCoupons in place of the offers list when the coupon list for this mode is
	 * empty.
	 */
	private TextView noCouponsText;
	/**
	 * deliveryText is the no-delivery-slot notice; populateDeliverySlots shows it only when the
	 * server returns zero slots. chargesLabel is the card-number text on the STRIPE_CARDS row,
	 * which showPaymentModes sets to the add-card prompt.
	 */
	private TextView deliveryText, chargesLabel;
	/**
	 * Card-number text on the EXPRESS_CARDS row. showPaymentModes fills it from the first saved
	 * express card, or with the add-card prompt when there is none.
	 */
	private TextView addressText;
	/**
	 * Shadow above the minimum-order block. refreshMinOrderCheck shows and hides it together with
	 * minOrderLayout and minOrderLabel.
	 */
	private View minOrderBanner;
	private TextView minOrderHeading;
	/**
	 * minOrderLabel carries the minimum-order message from refreshMinOrderCheck. minOrderLabel2 is
	 * the order-via-chat link; updateMinOrderLabel shows it only for app type 8 when the server
	 * flags a minimum-order case.
	 */
	private TextView minOrderLabel, minOrderLabel2;
	/**
	 * Vendor name in the delivery-from row, written by showWalletBalance in menu mode.
	 */
	private TextView couponText;
	private LinearLayout cartExpansionLayout;
	/**
	 * The slide handle's own layout params object, captured once in onCreateView. The touch
	 * handler and animateSliderTo write its margins and push it back with updateViewLayout, so the
	 * handle's resting position lives here between gestures.
	 */
	private RelativeLayout.LayoutParams sliderLayoutParams;
	/**
	 * Bound to the delivery-instructions box, not to a coupon field. Each edit is mirrored into
	 * activity.setSearchQuery, and placeOrder sends that value as delivery_notes.
	 */
	private EditText couponEditText;
	/**
	 * UPI virtual payment address. validateAndPlaceOrder refuses an empty trimmed value when
	 * ICICI_UPI is chosen, and placeOrder sends the trimmed text as vpa.
	 */
	private EditText etVirtualAddress;
	/**
	 * Shows the cart item count; updateTotals fills it from the count half of the cart pair.
	 */
	private TextView subtotalLabel;
	/**
	 * totalText is the address value on the delivery-address row, not a total. updateAddressView
	 * hides it and shows the add-address alert when no usable address is set.
	 */
	private TextView totalText, cartTotalUndiscountLabel;
	/**
	 * Text of the star-savings card; updateCashbackView fills it with the computed cashback
	 * message.
	 */
	private TextView cashbackText;
	/**
	 * Balance text on the FREECHARGE row. updatePaymentViews shows it only when that wallet's
	 * enabled flag is 1, and shows the add button otherwise.
	 */
	private TextView payableText;
	private LinearLayout minOrderLayout;
	/**
	 * Container and heading of the vehicle picker. setVehicles shows them only when there is more
	 * than one vehicle and the vehicle_list_menus boolean resource is true.
	 */
	private LinearLayout deliveryVehiclesLayout;
	private TextView chooseVehicleLabel;
	/**
	 * Created lazily by showPaymentDialog and then reused. onPause pauses its timer and onResume
	 * resumes it, and onResume skips the checkout refetch while the dialog is showing.
	 */
	private CheckoutRequestPaymentDialog checkoutRequestPaymentDialog;
	/**
	 * Created by the first showPriceMismatchDialog call and reused afterwards;
	 * isPriceMismatchShowing reports whether it is visible.
	 */
	private CheckoutPriceMismatchDialog priceMismatchDialog;
	/**
	 * Replaced in onCreateView by the activity's saved copy, whose special notes seed the
	 * activity's delivery notes.
	 */
	private CheckoutSaveData checkoutSaveData;
	private MySpinner spinner;

	/**
	 * Home, Work or custom type label on the address row, shown only when the selected address has
	 * a type.
	 */
	private TextView addressNameText;
	/**
	 * Second line of the delivery-from row: the vendor address, or the wallet message passed to
	 * showWalletBalance.
	 */
	private TextView restAddressLabel;
	/**
	 * Tapping this opens the activity's address selection. A pick comes back through the
	 * AddressAdded bus event or the next refresh.
	 */
	private RelativeLayout addressLayout;
	/**
	 * Address type icon. updateAddressView sets it to home, work, other or the exclamation alert,
	 * and pads it only in the alert state.
	 */
	private ImageView addressTypeIcon;
	/**
	 * Wallet container. showPaymentModes empties it and refills it with one row per enabled mode,
	 * and it stays hidden until the config list is non-empty.
	 */
	private LinearLayout bottomLayout;
	/**
	 * Card icon on the STRIPE_CARDS row, set to the default card drawable by showPaymentModes.
	 */
	private ImageView closeIcon;
	/**
	 * The no-address alert text, shown in place of totalText when no usable address is selected.
	 */
	private TextView addAddressText;
	/**
	 * Card-number text on the PAY_STACK_CARD row, set to the add-card prompt by showPaymentModes.
	 */
	private TextView deliveryChargeText;
	/**
	 * Label of the UPI_RAZOR_PAY row, taken from that mode's display name in the config.
	 */
	private TextView amountText;
	private TextView deliveryFromText, deliverySlotsLabel, deliveryInstructionsText;
	/**
	 * Event bus from the activity. It is registered in onStart and unregistered in onStop, so
	 * onUpdateListEvent only receives AddressAdded events while the fragment is started.
	 */
	private Bus bus;
	/**
	 * Delivery-slot section, hidden in menu mode because menu orders carry no slot.
	 */
	private LinearLayout deliverySlotLayout;
	private RecyclerView deliverySlotsRecyclerView;
	/**
	 * Built over the shared slots list, so populateDeliverySlots only has to refill that list and
	 * notify.
	 */
	private DeliverySlotsAdapter deliverySlotsAdapter;

	/**
	 * Payment rows and sections. addressLayout2 is the RAZOR_PAY other-modes row and paymentLayout
	 * is the UPI_RAZOR_PAY row. showPaymentModes adds these rows to bottomLayout in config order,
	 * and applyPaymentModeVisibility hides some of them by applicable mode.
	 */
	private RelativeLayout couponLayout, iciciUpiLayout, addressLayout2, cartLayout, freeChargeLayout, expressCardLayout,
			jugnooPayLayout, paymentLayout, offerLayout, deliveryLayout, addPayStackCardLayout, addressContainer, becomeStarLayout;

	/**
	 * deliveryFromRowLayout navigates back to the vendor when tapped. deliveryFromLayout is shown
	 * only in menu mode with a selected vendor.
	 */
	private RelativeLayout deliveryFromRowLayout;
	private LinearLayout deliveryFromLayout;
	/**
	 * Main content layout. After every checkout response its descendant focusability is set to
	 * FOCUS_AFTER_DESCENDANTS.
	 */
	private LinearLayout cashbackLayout;
	/**
	 * imageViewCashIcon is the radio of the RAZOR_PAY other-modes row, not the cash row;
	 * updatePaymentViews selects it for RAZOR_PAY when testModeFlag is false. addStripeCardButton
	 * is made visible whenever a card row is added.
	 */
	private ImageView imageViewCashIcon, imageViewPaytm, imageViewRazorPay, addStripeCardButton;
	/**
	 * backIcon is the cash radio and imageViewUpiIcon is the JUGNOO_PAY radio. The add buttons
	 * show when their wallet or account is not enabled.
	 */
	private ImageView addMobikwikButton, addFreeChargeButton, addJugnooPayButton, backIcon, expressCardRadio, imageViewUpiIcon;
	private ImageView imageViewIciciUpi, imageViewMobikwik, imageViewFreeCharge, imageViewJugnooPay, imageViewStripe,
			imageViewPayStack, imageViewCardType, imageViewOtherModes;

	/**
	 * chargesRecycler lists saved STRIPE_CARDS cards and payStackCardsRecyclerView lists saved
	 * PAY_STACK_CARD cards. Each is inserted into bottomLayout above its add-card row only when
	 * that mode's config carries card data.
	 */
	private RecyclerView chargesRecycler, payStackCardsRecyclerView, vehicleTypesRecycler, couponsRecycler;
	/**
	 * Vehicles from the last checkout response, stored by setVehicles. vehicle_type is sent only
	 * while this is non-empty, an index is chosen and pendingRequestCode is not 2217.
	 */
	private List<UserCheckoutResponse.VehiclesList> vehiclesList;
	/**
	 * Built once by setVehicles. Menu mode sets it back to null in onCreateView, so a rebuilt view
	 * gets a fresh adapter.
	 */
	private VehicleTypeAdapterMenus vehicleTypeAdapter;
	private int selectedVehicleType;
	// Stripe Recycler View
	private StripeCardAdapter stripeCardAdapter;
	/**
	 * A StripeCardAdapter reused for PAY_STACK_CARD cards. Both card adapters store the picked
	 * card under the same selected_stripe_card preference.
	 */
	private StripeCardAdapter payStackCardAdapter;

	/**
	 * The star-savings card, not a card-payment view. updateCashbackView shows it only when a
	 * positive cashback is computed.
	 */
	private CardView cardViewStripe;
	/**
	 * Subscription upsell card. updateBecomeStarCard, updateCartItemsVisibility and onResume
	 * decide whether it shows.
	 */
	private CardView becomeStarCard;
	/**
	 * Parses subscriptionJson back into a Subscription and refetches checkout with it.
	 */
	private Button addStarButton;
	/**
	 * Lists the user's subscription plans in mySpinner; rebuilt on each updateBecomeStarCard call
	 * that shows the card.
	 */
	private BecomeStarAdapter becomeStarAdapter;
	private TextView becomeStarTitle;
	// Subscription related items
	private TextView becomeStarLabel;
	/**
	 * otherModesLabel takes the RAZOR_PAY display name. textViewIciciUpiNote takes the ICICI_UPI
	 * note, or an empty string when the note is empty.
	 */
	private TextView otherModesLabel, textViewIciciUpiNote;
	/**
	 * Line under the UPI address box, formatted with clientId. Shown only while ICICI_UPI is
	 * selected.
	 */
	private TextView iciciLabel;
	/**
	 * cashIcon is the PAY_STACK_CARD radio and cardIcon is that row's card icon, so neither
	 * belongs to the cash row. expressCardIcon shows the first saved express card.
	 */
	private ImageView cashIcon, cardIcon, expressCardIcon;
	private NonScrollListView chargesListView;
	/**
	 * Built once by setupChargesAdapter over taxList, so refreshChargesList changes that list in
	 * place and only notifies.
	 */
	private CheckoutChargesAdapter chargesAdapter;
	/**
	 * The offers section, hidden entirely when the coupon list is null.
	 */
	private LinearLayout couponsLayout;
	/**
	 * Fresh-mode cart adapter, built once by setupCartAdapter over subItems.
	 * showPriceMismatchDialog also hands it to the mismatch dialog.
	 */
	private FreshCartItemsAdapter cartAdapter;
	private MenusCartItemsAdapter menusCartItemsAdapter;
	/**
	 * Cart list. Its adapter is menuCartAdapter in menu mode and cartAdapter otherwise, and
	 * billContainer toggles its visibility.
	 */
	private NonScrollListView cartItemsListView;
	/**
	 * Fresh-mode cart, taken from activity.getSubItems(). updateCartFromResponse,
	 * onSubItemDecreased and clearCart remove entries from it, and the cart adapter is built over
	 * it.
	 */
	public ArrayList<SubItem> subItems;
	/**
	 * Built over the first promoCoupons list. loadPromoCoupons may replace promoCoupons with a new
	 * list for modes 2 and 3 and then passes the current list through setList.
	 */
	private PromoCouponsRecyclerAdapter couponsAdapter;
	/**
	 * Client id from the ICICI_UPI config. It is formatted into iciciLabel and handed to the
	 * payment request dialog.
	 */
	private String clientId;
	private String specialInstructions;
	private float density;
	private HashMap<String, String> placeOrderParams;
	private int cartCount;
	double payableAmount;
	/**
	 * Despite their names, both hold the currency code and currency of the last complete checkout
	 * response. They are passed to the low-balance dialogs and to openOrderChat for amount
	 * formatting.
	 */
	private String
			checkoutSessionToken = "",
			checkoutSessionId = "";
	/**
	 * Flattened slots from every delivery day, shared with deliverySlotsAdapter.
	 */
	private ArrayList<Slot> slots = new ArrayList<>();
	/**
	 * Coupons offered for the current mode. loadPromoCoupons either reassigns it or rebuilds it in
	 * place, and restoreSavedCoupon and applyCoupon pick from it by index.
	 */
	private ArrayList<PromoCoupon> promoCoupons = new ArrayList<>();
	private List<Product> products = new ArrayList<>();
	// placeholder meaning "no coupon"
	// Fallback coupon used when no listed coupon is picked
	/**
	 * The -1 id marks the "don't apply a coupon" choice. The label stays empty until onCreateView,
	 * where getString can run against an attached context.
	 *
	 * The id of -1 marks "no coupon": placeOrder sends coupon fields only for ids above -1, and
	 * removeOffer restores this value.
	 *
	 * Placeholder coupon with id -1 until one is selected. It is handed back to the activity after
	 * an order is placed.
	 */
	private PromoCoupon selectedCoupon = new CouponInfo(-1, "");
	/**
	 * -1 is no list position, so the screen starts with no delivery slot chosen.
	 *
	 * -1 means no slot selected.
	 */
	private int selectedSlotIndex = -1;
	private SubscriptionData.Subscription selectedSubscription = null;
	/**
	 * Starts with no vehicle chosen, in step with vehicleSelected being false.
	 *
	 * -1 means no vehicle chosen yet. Menu mode sets it back to -1 each time the view is rebuilt.
	 *
	 * -1 means no vehicle is chosen; while it stays -1, placeOrder never sends vehicle_type.
	 *
	 * Stays -1 until setVehicles picks a vehicle.
	 *
	 * -1 means no vehicle selected, and then no vehicle_type is sent.
	 */
	private int selectedVehicleIndex = -1;
	private boolean vehicleSelected = false;
	/**
	 * Set when the UPI_RAZOR_PAY row is chosen and cleared at the start of every row click.
	 * updatePaymentViews uses it to pick which RAZOR_PAY radio to light, and placeOrder passes it
	 * to startRazorPayPayment.
	 */
	private boolean testModeFlag;

	/**
	 * Typing in the address box selects ICICI_UPI if another option is selected. showPaymentModes
	 * detaches this watcher while it writes the configured address, so prefilling does not switch
	 * the option.
	 */
	TextWatcher iciciUpiTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable editable) {
			// Once ICICI_UPI is selected, further keystrokes skip onPaymentOptionSelected and do
			// not redraw the payment views again.
			if (activity.getSelectedPaymentOption() == null
					|| activity.getSelectedPaymentOption() != PaymentOption.ICICI_UPI) {
				paymentOptionSelector.onPaymentOptionSelected(PaymentOption.ICICI_UPI);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence sequence, int start, int before, int count) {
		}
	};

	/**
	 * Shared by all payment rows. Wallet-backed rows go through WalletCore.selectPaymentOption
	 * with the selector callback; the RAZOR_PAY-backed rows and ICICI_UPI set the option directly.
	 */
	private View.OnClickListener paymentOptionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cleared on every click, so only the rlUPI branch leaves it true.
			testModeFlag = false;
			try {
				switch (v.getId()) {
					case R.id.relativeLayoutCash:
						MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.CASH, paymentOptionSelector);
						break;
					case R.id.relativeLayoutPaytm:
						MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.PAYTM, paymentOptionSelector);
						break;
					case R.id.relativeLayoutStripeCard:
						MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.STRIPE_CARDS, paymentOptionSelector);
						break;
					case R.id.relativeAddPayStackCard:
						MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.PAY_STACK_CARD, paymentOptionSelector);
						break;
					case R.id.relativeLayoutJugnooPay:
						MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.JUGNOO_PAY, paymentOptionSelector);
						break;
					case R.id.rlUPI:
						testModeFlag = true;
						paymentOptionSelector.onPaymentOptionSelected(PaymentOption.RAZOR_PAY);
					case R.id.rlOtherModesToPay:
						paymentOptionSelector.onPaymentOptionSelected(PaymentOption.RAZOR_PAY);
						break;
					case R.id.rlIciciUpi:
						paymentOptionSelector.onPaymentOptionSelected(PaymentOption.ICICI_UPI);
						break;
					case R.id.relativeLayoutMobikwik:
						MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.MOBIKWIK, paymentOptionSelector);
						break;
					case R.id.relativeLayoutFreeCharge:
						MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.FREECHARGE, paymentOptionSelector);
						break;
					case R.id.relativeLayoutExpressCard:
						MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.EXPRESS_CARDS, paymentOptionSelector);
						break;
					default:
						break;

				}
				// Logged after every row click, including clicks that left the option unchanged,
				// with whatever option the activity holds at that moment.
				GAUtils.event(activity.getGaCategory(), "Checkout Wallet Modified ", String.valueOf(activity.getSelectedPaymentOption()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	private long animationDuration = 150L;
	private boolean couponApplied;
	private double subtotal = 0.0, cartTotal = 0.0;
	private boolean isCouponApplied = false;
	private boolean cartItemModified = false;
	/**
	 * Shared by all instances. The action string must match the one the ICICI status sender
	 * broadcasts.
	 *
	 * Static, so every instance shares one filter that matches only broadcasts with this action
	 * string.
	 */
	private static final IntentFilter iciciStatusFilter = new IntentFilter("INTENT_ICICI_PAYMENT_STATUS_UPDATE");
	private IciciPaymentOrderStatus iciciOrderStatus;
	private boolean iciciPollingActive;
	private DisplayMetrics displayMetrics;
	private ApiCancelOrder cancelOrderApi;
	private int paymentMode;
	private OrderCompletDialog orderCompleteDialog;
	private boolean isPendingState;
	private Callback<IciciPaymentRequestStatus> iciciStatusCallback;
	private int retryCount = 0;

	/**
	 * Keeps the chosen payment option in the activity. onPaymentOptionSelected also redraws the
	 * payment views, while onWalletAdd only stores the choice.
	 */
	private CallbackPaymentOptionSelector paymentOptionSelector = new CallbackPaymentOptionSelector() {
		@Override
		public void onWalletAdd(PaymentOption paymentOption) {
			activity.setSelectedPaymentOption(paymentOption);
		}

		@Override
		public void onPaymentOptionSelected(PaymentOption paymentOption) {
			activity.setSelectedPaymentOption(paymentOption);
			updatePaymentViews();
		}

		@Override
		public int getSelectedPaymentOption() {
			return activity.getSelectedPaymentOption().getOrdinal();
		}

		@Override
		public void setSelectedPaymentOption(int ordinal) {
			activity.setSelectedPaymentOption(MyApplication.getInstance().getWalletCore().getPaymentOptionByOrdinal(ordinal));
		}

		// Always true, so the selector treats RAZOR_PAY as available.
		@Override
		public boolean isRazorpayEnabled() {
			return true;
		}

		// The amount still due after wallet cash, rounded up and formatted with no decimals. For
		// example, 123.20 becomes 124.0 and then the string 124.
		@Override
		public String getRechargeValue() {
			return amountFormat.format(Math.ceil(getRemainingPayable()));
		}

		// Left empty, so refresh requests from the selector have no effect on this screen.
		@Override
		public void refreshPaymentOptions() {
		}


	};

	/**
	 * After the cart is cleared, the payment option is reset. The resume path is then re-run to
	 * rebuild the screen.
	 *
	 * Uses the activity field set in onCreateView, so it only works after the view has been
	 * created. It stores the current payment option before onResume rebuilds the screen from
	 * activity state.
	 *
	 * Re-applies the selected payment option and then calls onResume directly, to re-run the
	 * screen refresh after the cart is cleared.
	 */
	private BroadcastReceiver cartClearedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getSelectedPaymentOption is the fragment's private helper here. It returns
			// WalletCore's default option, not the activity's current choice.
			activity.setSelectedPaymentOption(getSelectedPaymentOption());
			onResume();
		}
	};
	/**
	 * Built on the first fetchWalletBalance call and reused afterwards.
	 */
	private ApiFetchWalletBalance walletBalanceApi = null;

	/**
	 * Purchase analytics fields. placeOrder clears and refills them, and logPurchaseEvents adds
	 * the order id as Charged ID.
	 */
	HashMap<String, Object> analyticsParams = new HashMap<>();
	/**
	 * One map per ordered sub-item, appended by buildItemsJson; placeOrder clears the list first.
	 */
	ArrayList<HashMap<String, Object>> analyticsItems = new ArrayList<>();

	/**
	 * Despite its name, this is the TOTAL row. updateTotals sets it provisionally, and
	 * refreshChargesList then sets it to the rounded amount still due and appends it last to both
	 * lists.
	 */
	private Tax deliveryTax;

	/**
	 * Parallel to taxList, rebuilt on every refreshChargesList call. It holds the subtotal row,
	 * each tax or charge whose key lacks delivery charges, and the total row.
	 */
	private ArrayList<Tax> discountTaxList;

	/**
	 * Rows shown by chargesAdapter. The adapter is built over this list, so refreshChargesList
	 * clears and refills it in place instead of replacing it.
	 */
	private ArrayList<Tax> taxList;
	/**
	 * The subtotal row. updateTotals sets it to the cart total including delivery, and it heads
	 * both row lists.
	 */
	private Tax tax;
	/**
	 * Menu-mode cart: items with a positive total quantity, collected by getSelectedItems.
	 * computeCharge reads it for item-level charges.
	 */
	private ArrayList<Item> cartItems = new ArrayList<>();
	/**
	 * Sum of every menu charge from the last refreshChargesList, including hidden zero-value ones.
	 * getGrossTotal adds it in menu mode.
	 */
	private double taxesTotal = 0.0;

	/**
	 * While true, fetchCheckoutData sends the activity's current place coordinates instead of the
	 * selected ones. A pending reorder and setOrderInProgress set it.
	 */
	private boolean hasCouponLoaded = false;
	/**
	 * Whole-number format used for recharge amounts, e.g. 60.0 formats as 60.
	 */
	private DecimalFormat amountFormat = new DecimalFormat("#");

	/**
	 * Poll interval default. startUpiPayment overwrites it with the server's value before the
	 * first poll is scheduled.
	 */
	private long statusPollIntervalMs = 30000L;
	/**
	 * 240000 ms is four minutes, which spans eight poll intervals.
	 *
	 * Defaults of 240000 ms and 30000 ms; startUpiPayment overwrites both with the server's
	 * values.
	 */
	private long paymentTimeoutMillis = 240000L;

	// Polls the ICICI payment status and reschedules itself
	private Runnable statusPollRunnable = new Runnable() {
		@Override
		public void run() {
			pollIciciStatus();
			// The runnable posts itself again after each poll. Polling continues until
			// handlePaymentStatus, the dialog's timer end or onPause removes it from the handler.
			activity.getHandler().postDelayed(this, statusPollIntervalMs);
		}
	};

	/**
	 * Receives status broadcasts while the fragment is resumed. It acts only when the broadcast's
	 * order_id equals the placed order's id.
	 */
	private BroadcastReceiver iciciStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// -1001 is the fallback when order_status is missing, so broadcasts without a status
			// are ignored.
			Integer status = intent.getIntExtra("order_status", -1001);
			if (status.intValue() == -1001) {
				return;
			}

			if (activity.getPlaceOrderResponse() != null && activity.getPlaceOrderResponse().getOrderId().intValue() == intent.getIntExtra("order_id", 0)) {
				String message = intent.hasExtra("message") ? intent.getStringExtra("message") : "";

				// The mapped status passes through the same duplicate filter in
				// handlePaymentStatus as polled statuses.
				handlePaymentStatus(IciciPaymentRequestStatus.fromOrderStatus(
						intent.getBooleanExtra("is_menus", false),
						status.intValue(),
						false
				), message);
			}
		}
	};

    /**
     * Compared with paymentMode in onCreateView. Value 2 is also the mode that sends store_id and
     * group_id with its requests.
     */
    private static final int PAYMENT_MODE_CASH = 2;
    /**
     * Horizontal vehicle picker list. setVehicles attaches the adapter and controls its
     * visibility.
     */
    private RecyclerView itemsRecycler;
    private RelativeLayout paytmLayout;
    private RelativeLayout stripeCardLayout;
    /**
     * Holds the chosen vehicle's type, not a request code. Menu-mode onCreateView sets it to 2217,
     * and while it holds 2217 neither request sends vehicle_type.
     */
    private int pendingRequestCode;
    private RelativeLayout mobikwikLayout;
    /**
     * Spinner of subscription plans in the star card; its selection updates subscriptionJson.
     */
    private MySpinner mySpinner;
    private RelativeLayout cashLayout;
    /**
     * Radio of the ICICI_UPI row.
     */
    private ImageView arrowImage;
    private ImageView addPaytmButton;
    private ImageView mobikwikRadio;
    /**
     * Radio of the STRIPE_CARDS row. It is also lit for EXPRESS_CARDS and when STRIPE_CARDS is
     * chosen without a saved-card list.
     */
    private ImageView editIcon;
    private int checkoutState;
    private ImageView freeChargeRadio;
    /**
     * JSON of the plan picked in the spinner, set to the first plan when the card is built. The
     * add-star button parses it back.
     */
    private String subscriptionJson;
    /**
     * Raw x of the last touch-down on the slide handle.
     */
    private float sliderStartX;
    private TextView paytmValueText;
    private RelativeLayout rootLayout;
    private RelativeLayout billContainer;
    /**
     * Balance text on the MOBIKWIK row, shown only when that wallet's flag is 1.
     */
    private TextView grandTotalText;
    /**
     * Cart header arrow, rotated 180 degrees while the item list is collapsed and 0 while it is
     * open.
     */
    private ImageView cardImage;
    private ImageView deleteCartIcon;
    /**
     * Radio of the UPI_RAZOR_PAY row, lit for UPI_RAZOR_PAY and for RAZOR_PAY when testModeFlag is
     * true.
     */
    private ImageView chevronImage;
    /**
     * Menu-mode cart adapter, built once by setupCartAdapter over cartItems.
     */
    private MenusCartItemsAdapter menuCartAdapter;
    private ImageView cartSepIcon;
    /**
     * The offers list (listViewOffers), shown only when the coupon list is non-empty.
     */
    private RecyclerView cartRecycler;
    /**
     * The horizontal delivery-slot list. onDeliverySlotChanged scrolls it to the picked slot.
     */
    private RecyclerView cartRecycler2;
    private TextView deliveryInstructionsLabel;
    private TextView upiCashbackText;
    /**
     * Subscription sent as subscription_info with checkout and order requests. The add-star button
     * sets it and onSubscriptionRemoved clears it.
     */
    private SubscriptionData.Subscription subscription = null;
    /**
     * Set once a saved address lies near the current location. setVehicles attaches the vehicle
     * adapter only while it is true.
     */
    private boolean homeUtilApplied = false;

	private ImageView addInAppPayButton;
	private ImageView addPayStackCardButton;
	private TextView checkoutTextG;
	private RecyclerView slotRecycler;

	/**
	 * Item count from the last cart pair, passed to the price-mismatch dialog.
	 */
	private int cartItemCount;
	private ImageView checkoutIconF;
	private ImageView checkoutIconU;
	private ImageView checkoutIconZ;
	private ImageView paytmPlaceholderIcon;

    double amountDue;
    private ImageView cartArrowIcon;
    private ImageView addressArrowIcon;
    private ImageView slotArrowIcon;
    private ImageView instructionsIcon;
    private ImageView paymentIcon;
    private ImageView walletIcon;
    private ImageView upiIcon;
    private ImageView offerIcon;
    private ImageView deliveryIcon;
    private ImageView removeCouponIcon;
    private TextView deliveryTimeText;
    private TextView paymentLabelText;

	private String deliveryInstructions;
	private float sliderOffset;

	/**
	 * Analytics products built from the ordered sub-items. placeOrder clears the list and
	 * logPurchaseEvents sends it.
	 */
	private List<Product> analyticsProducts = new ArrayList<>();
	private RelativeLayout walletLayout;
	private ImageView arrowIcon, starIcon, slotIcon;

    private LinearLayout vehiclesContainer;
    private RecyclerView vehiclesRecycler;
    private int requestCode;
    private ImageView addressTypeImage;
    private ImageView couponArrowImage;
    private ImageView paymentArrowImage;
    private boolean refreshRequired;
    /**
     * Params of the order request that completed directly, kept for the purchase event in
     * onOrderPlaced.
     */
    private HashMap<String, String> paramsMap;
    private ImageView vehicleArrowImage;
    private IciciPaymentOrderStatus iciciPaymentOrderStatus;
    private float walletDiscount;
    private RelativeLayout slotsLayout;
    public ArrayList<SubItem> subItemsInCart;
    private RelativeLayout vehicleLayout;
    private Tax subTotalTax;
    private RelativeLayout notesLayout;
    private ImageView addressArrowImage;
    private ImageView slotArrowImage;
    private TextView deliveryNotesText;
    private int selectedSlotPosition = -1;
    private String deliveryNotes = "";
    private boolean vehiclesLoaded = false;
    private long iciciPaymentTimeout = 240000L;

    private ImageView ivCurrentLocation;
    private ImageView ivCurrentLocation2;
    private RelativeLayout priceLayout;
    private boolean shouldRefreshAddress = false;

	private ImageView checkoutIcon;

	private static final IntentFilter ICICI_PAYMENT_STATUS_FILTER = new IntentFilter("INTENT_ICICI_PAYMENT_STATUS_UPDATE");
	private RelativeLayout rlSearchContainer;
	private LinearLayout contentLayout;
	private RelativeLayout deliverySlotsLayout;
	private RelativeLayout starLayout;
	private float amount;
	private int selectedOptionIndex;

	private ImageView imageViewPromoArrow;
	private TextView textViewPaymentMethod;

	private RelativeLayout relativeLayoutPromo;
	private ImageView imageViewPaymentArrow;
	private ImageView imageViewSlotArrow;
	private RelativeLayout relativeLayoutCart;
	private NonScrollListView listViewCharges;
	private RelativeLayout relativeLayoutSlots;
	private TextView textViewSubtotal;
	private TextView textViewTotal;
	private TextView textViewDeliveryCharges;
	private PromoCouponsRecyclerAdapter promoCouponsAdapter;
	private FreshCartItemsAdapter cartItemsAdapter;

	/**
	 * Rebuilds bottomLayout from WalletCore's payment-mode configs in list order, adding one fixed
	 * row per enabled mode. Card modes get rows only when the vendor's applicable mode is BOTH or
	 * ONLINE. refreshPaymentMode then hides the rows the applicable mode excludes, and runs even
	 * when the list was empty or a step threw.
	 */
	private void showPaymentModes() {
		try {
			ArrayList<PaymentModeConfigData> list = MyApplication.getInstance().getWalletCore().getPaymentModeConfigs();
			if (list != null && list.size() > 0) {
				bottomLayout.setVisibility(View.VISIBLE);
				// Clearing first lets this run on every resume and wallet refresh without stacking
				// rows twice, since addView refuses a view that already has a parent.
				bottomLayout.removeAllViews();
				for (PaymentModeConfigData paymentModeConfigData : list) {
					// Only a flag of exactly 1 counts as enabled; other modes get no row.
					if (paymentModeConfigData.getEnabled() == 1) {

						// Each option maps to one fixed row view, added in list order. For
						// example, PAYTM adds paytmLayout and CASH adds cashLayout.
						if (paymentModeConfigData.getPaymentOption() == PaymentOption.PAYTM.getOrdinal()) {
							bottomLayout.addView(paytmLayout);
						} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.MOBIKWIK.getOrdinal()) {
							bottomLayout.addView(mobikwikLayout);
						} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.FREECHARGE.getOrdinal()) {
							bottomLayout.addView(freeChargeLayout);
						} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.CASH.getOrdinal()) {
							bottomLayout.addView(cashLayout);
						} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.RAZOR_PAY.getOrdinal()) {
							bottomLayout.addView(addressLayout2);
							otherModesLabel.setText(paymentModeConfigData.getDisplayName());
						} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.UPI_RAZOR_PAY.getOrdinal()) {
							bottomLayout.addView(paymentLayout);
							amountText.setText(paymentModeConfigData.getDisplayName());
						} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.ICICI_UPI.getOrdinal()) {
							bottomLayout.addView(iciciUpiLayout);
							// The watcher is detached while the configured address is written, so
							// prefilling is not treated as the user choosing ICICI_UPI. It is
							// reattached right after.
							etVirtualAddress.removeTextChangedListener(iciciUpiTextWatcher);
							etVirtualAddress.setText(paymentModeConfigData.getUpiAddress());
							if (paymentModeConfigData.getUpiAddress() != null && paymentModeConfigData.getUpiAddress().length() > 0) {
								// Puts the cursor at length minus one, just before the last
								// character; a 12-character address puts it at 11.
								etVirtualAddress.setSelection(paymentModeConfigData.getUpiAddress().length() - 1);
							}
							etVirtualAddress.addTextChangedListener(iciciUpiTextWatcher);
							clientId = paymentModeConfigData.getClientId();
							iciciLabel.setText(activity.getString(R.string.label_below_icici_payment_edt, clientId));
							textViewIciciUpiNote.setText(TextUtils.isEmpty(paymentModeConfigData.getUpiNote()) ? "" : paymentModeConfigData.getUpiNote());
						} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.STRIPE_CARDS.getOrdinal()
								&& (activity.getSelectedVendor().getApplicablePaymentMode()
								== ApplicablePaymentMode.BOTH.getOrdinal() ||
								activity.getSelectedVendor().getApplicablePaymentMode() == ApplicablePaymentMode.ONLINE.getOrdinal())) {
							if (paymentModeConfigData.getCardsData() != null) {
								// The saved-cards list goes above the add-card row, and a new
								// adapter is built on each rebuild. selectSavedCard then marks the
								// card stored under selected_stripe_card.
								bottomLayout.addView(chargesRecycler);
								stripeCardAdapter = new StripeCardAdapter(paymentModeConfigData.getCardsData(), chargesRecycler, Fonts.typefaceRegular(activity), new StripeCardAdapter.OnSelectedCallback() {
									@Override
									public void onCardSelected(StripeCardData stripeCardData, int position) {
										// Picking a card stores its id and selects STRIPE_CARDS,
										// which redraws the payment views.
										Prefs.with(activity).saveString("selected_stripe_card", stripeCardData.getCardId());
										paymentOptionSelector.onPaymentOptionSelected(PaymentOption.STRIPE_CARDS);
										Log.debug("check", stripeCardData.getCardId());
									}
								}, activity);
								chargesRecycler.setAdapter(stripeCardAdapter);
								stripeCardAdapter.selectSavedCard();
							}
							bottomLayout.addView(stripeCardLayout);
							MyApplication.getInstance().getWalletCore().getPaymentModeConfig(PaymentOption.STRIPE_CARDS.getOrdinal());
							chargesLabel.setText(getString(R.string.add_card_payments));
							closeIcon.setImageResource(R.drawable.ic_card_default);
							addStripeCardButton.setVisibility(View.VISIBLE);
						} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.PAY_STACK_CARD.getOrdinal()
								&& (activity.getSelectedVendor().getApplicablePaymentMode()
								== ApplicablePaymentMode.BOTH.getOrdinal() ||
								activity.getSelectedVendor().getApplicablePaymentMode() == ApplicablePaymentMode.ONLINE.getOrdinal())) {
							if (paymentModeConfigData.getCardsData() != null) {
								bottomLayout.addView(payStackCardsRecyclerView);
								payStackCardAdapter = new StripeCardAdapter(paymentModeConfigData.getCardsData(), payStackCardsRecyclerView, Fonts.typefaceRegular(activity), new StripeCardAdapter.OnSelectedCallback() {
									@Override
									public void onCardSelected(StripeCardData stripeCardData, int position) {
										// Uses the same selected_stripe_card key as the stripe
										// list, so the last card picked in either list is the one
										// placeOrder sends.
										Prefs.with(activity).saveString("selected_stripe_card", stripeCardData.getCardId());
										paymentOptionSelector.onPaymentOptionSelected(PaymentOption.PAY_STACK_CARD);
										Log.debug("check", stripeCardData.getCardId());
									}
								}, activity);
								payStackCardsRecyclerView.setAdapter(payStackCardAdapter);
								payStackCardAdapter.selectSavedCard();
							}
							bottomLayout.addView(addPayStackCardLayout);
							MyApplication.getInstance().getWalletCore().getPaymentModeConfig(PaymentOption.PAY_STACK_CARD.getOrdinal());
							deliveryChargeText.setText(getString(R.string.add_card_payments));
							cardIcon.setImageResource(R.drawable.ic_card_default);
							addStripeCardButton.setVisibility(View.VISIBLE);
						} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.EXPRESS_CARDS.getOrdinal()) {
							bottomLayout.addView(expressCardLayout);
							PaymentModeConfigData paymentModeConfigData1 = MyApplication.getInstance().getWalletCore().getPaymentModeConfig(PaymentOption.EXPRESS_CARDS.getOrdinal());
							// Only the first saved express card is shown. With none saved, the
							// add-card prompt and the radio appear instead.
							if (paymentModeConfigData1 != null && paymentModeConfigData1.getExpressCards() != null && paymentModeConfigData1.getExpressCards().size() > 0) { // show selected card
								ExpressCardModel cardModel = (ExpressCardModel) paymentModeConfigData1.getExpressCards().get(0);
								WalletCore.showExpressCard(activity, cardModel, addressText, expressCardIcon);
								expressCardRadio.setVisibility(View.GONE);
							} else {
								addressText.setText(getString(R.string.add_card_payments));
								expressCardIcon.setImageResource(R.drawable.ic_card_default);
								expressCardRadio.setVisibility(View.VISIBLE);
							}
						}
					}

				}
				// The pay row is not driven by the config list. It is appended after all config
				// rows, outside menu mode, when the user's pay flag is 1.
				if (!isMenuMode() && (Data.getUserData() != null && Data.userData.getPayEnabled() == 1)) {
					bottomLayout.addView(jugnooPayLayout);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try block, so the visibility rules still apply when building the rows failed
		// partway.
		refreshPaymentMode();
	}

	/**
	 * Amount left after wallet cash, floored at 0. A payable of 250 with a 100 wallet gives 150.
	 * In menu mode with CASH selected the deduction is 0, so 250 stays.
	 */
	private double getRemainingPayable() {
		double payable = getPayableAmount() - computeWalletDeduction();
		return payable < 0 ? 0 : payable;
	}

	/**
	 * Checks the chosen option before ordering. Cash at an online-only store is refused. A wallet
	 * whose balance is below the rounded amount due opens its row, an error or the top-up flow.
	 * The pay and card options without an active account or stored card open their rows. Any
	 * refusal resets the slider; otherwise the order goes straight out in slider mode, or after OK
	 * on a confirmation popup.
	 */
	private void validateAndPlaceOrder() {
		try {
			boolean canPlaceOrder = true;

			if (activity.getSelectedPaymentOption() == PaymentOption.CASH
					&& activity.getSelectedVendor().getApplicablePaymentMode() == ApplicablePaymentMode.ONLINE.getOrdinal()) {
				DialogPopup.alertPopupWithTitle(activity, "", getString(R.string.store_accepts_online_payment_only));
				canPlaceOrder = false;

			} else if (activity.getSelectedPaymentOption() == PaymentOption.PAYTM) {
				// The balance is compared with Math.round of the amount due, so 99.6 due needs a
				// balance of at least 100.
				if (Data.userData.getPaytmBalance() < Math.round(getRemainingPayable())) {
					// A wallet flag of 0 clicks the row to start linking, a negative balance only
					// shows an error, and any other shortfall goes to checkWalletAndPay. Each of
					// these paths blocks the order.
					if(Data.userData.getPaytmEnabled() == 0) {
						paytmLayout.performClick();
					} else if(Data.userData.getPaytmBalance() < 0) { 
						DialogPopup.alertPopupWithTitle(activity, "", activity.getResources().getString(R.string.paytm_error_cash_select_cash));
					} else {
						checkWalletAndPay(PaymentOption.PAYTM);
					}
					canPlaceOrder = false;
				}
			}
			else if (activity.getSelectedPaymentOption() == PaymentOption.MOBIKWIK) {
				// Same three-way handling as the PAYTM branch, using the MOBIKWIK balance and
				// flag.
				if (Data.userData.getMobikwikBalance() < Math.round(getRemainingPayable())) {
					if(Data.userData.getMobikwikEnabled() == 0) {
						mobikwikLayout.performClick();
					} else if(Data.userData.getMobikwikBalance() < 0) {
						DialogPopup.alertPopupWithTitle(activity, "", activity.getResources().getString(R.string.mobikwik_error_select_cash));
					} else {
						checkWalletAndPay(PaymentOption.MOBIKWIK);
					}
					canPlaceOrder = false;
				}
			}
			else if (activity.getSelectedPaymentOption() == PaymentOption.FREECHARGE) {
				// Same three-way handling as the PAYTM branch, using the FREECHARGE balance and
				// flag.
				if (Data.userData.getFreeChargeBalance() < Math.round(getRemainingPayable())) {
					if(Data.userData.getFreeChargeEnabled() == 0) {
						freeChargeLayout.performClick();
					}
					else if(Data.userData.getFreeChargeBalance() < 0) {
						DialogPopup.alertPopupWithTitle(activity, "", activity.getResources().getString(R.string.freecharge_error_case_select_cash));
					}
					else {
						checkWalletAndPay(PaymentOption.FREECHARGE);
					}
					canPlaceOrder = false;
				}
			}
			else if (activity.getSelectedPaymentOption() == PaymentOption.JUGNOO_PAY) {
				// Null pay data or an inactive account opens jugnooPayLayout instead of placing the
				// order.
				if(Data.getPayData() == null || Data.getPayData().getAccount().getActive() != 1){
					jugnooPayLayout.performClick();
					canPlaceOrder = false;
				}
			} else if (activity.getSelectedPaymentOption() == PaymentOption.STRIPE_CARDS) {
				// 0 is the fallback when no card id is stored and counts as no card, so the row is
				// clicked to start adding one.
				if(Prefs.with(activity).getString("selected_stripe_card", "0").equalsIgnoreCase("0")){
					stripeCardLayout.performClick();
					canPlaceOrder = false;
				}
			}
			else if (activity.getSelectedPaymentOption() == PaymentOption.PAY_STACK_CARD) {
				// Reads the same preference key as the STRIPE_CARDS branch.
				if(Prefs.with(activity).getString("selected_stripe_card", "0").equalsIgnoreCase("0")){
					addPayStackCardLayout.performClick();
					canPlaceOrder = false;
				}
			}
			if (canPlaceOrder) {
				// Checked only after every other check has passed. An empty trimmed address shows
				// a toast, resets the slider and stops without disabling the button.
				if(activity.getSelectedPaymentOption() == PaymentOption.ICICI_UPI && TextUtils.isEmpty(etVirtualAddress.getText().toString().trim())){
					Utils.showToast(activity, activity.getString(R.string.error_enter_virtual_payment_address));
					resetSlider();
					return;
				}
				// Disabled to block repeat taps while the order is being sent. placeOrder enables
				// it again once the request is queued, and the popup's cancel handler enables it
				// too.
				activity.buttonPlaceOrder.setEnabled(false);
				// A visible slider means the swipe already confirmed the order, so no extra popup
				// is shown.
				if (activity.rlSliderContainer.getVisibility() == View.VISIBLE) {
					submitOrder();
				} else {
					DialogPopup.alertPopupTwoButtonsWithListeners(activity, "",
							activity.getResources().getString(R.string.place_order_confirmation),
							activity.getResources().getString(R.string.ok),
							activity.getResources().getString(R.string.cancel),
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									submitOrder();
								}
							},
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									activity.buttonPlaceOrder.setEnabled(true);
									resetSlider();
								}
							}, false, false);
				}
			} else {
				resetSlider();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Single entry point used by both the slider path and the confirmation popup's OK.
	 */
	private void submitOrder() {
		placeOrder();
	}

	/**
	 * In subscription mode (getSubscriptionMode() == 1) any cart change is repriced by a server
	 * refetch and true is returned. The cart callbacks then skip the local offer reset.
	 */
	private boolean trySubscriptionCheckout() {
		if (activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getSubscriptionMode() == 1) {
			fetchCheckoutData(subscription, false);
			return true;
		}
		return false;
	}

	/**
	 * Drops an applied offer with an id above 0 after a local cart change. removeOffer restores
	 * the placeholder, redraws the charges and shows a toast. The -1 placeholder and id 0 are left
	 * alone.
	 */
	private void refreshOffersIfAvailable() {
		if (getSelectedCoupon() != null && getSelectedCoupon().getId() > 0) {
			removeOffer();
		}
	}

	// Applies the coupon remembered for this client, then clears the remembered choice.
	private boolean restoreSavedCoupon() {
		String configKey = Config.getClientId(activity);
		boolean restored = false;
		try {
			// Both keys end in the client id, so each client keeps its own remembered choice. -1
			// and false are the nothing-saved defaults.
			int couponId = Prefs.with(activity).getInt("sp_use_coupon_" + configKey, -1);
			boolean isCoupon = Prefs.with(activity).getBoolean("sp_use_coupon_is_coupon_" + configKey, false);
			if (couponId > 0) {
				for (int i = 0; i < promoCoupons.size(); i++) {
					PromoCoupon coupon = promoCoupons.get(i);
					// The saved flag records whether the id is a coupon or a promotion, so an id
					// used by both kinds only matches the right kind.
					if ((isCoupon && coupon instanceof CouponInfo) || (!isCoupon && coupon instanceof PromotionInfo)) {
						if (coupon.getId() == couponId) {
							// A matching but invalid entry still counts as restored, so the method
							// can return true even when nothing was applied.
							if (coupon.getIsValid() == 1) {
								if (applyCoupon(i)) {
									Utils.showToastWithDuration(activity, activity.getString(R.string.offer_applied), 1);
								}
							}
							restored = true;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cleared on every call, whether or not anything matched, so a remembered choice is tried
		// only once.
		Prefs.with(activity).saveInt("sp_use_coupon_" + configKey, -1);
		Prefs.with(activity).saveBoolean("sp_use_coupon_is_coupon_" + configKey, false);
		return restored;
	}

	/**
	 * Returns the coupon the activity held before this response, checked against the new list, and
	 * may replace the activity's coupon. In subscription mode the activity is reset to the
	 * placeholder, the old coupon becomes the list entry with the same id (or null if absent), and
	 * the first entry flagged selected becomes the activity's coupon. Otherwise the old coupon is
	 * returned unchanged, and the activity is reset only when the list is empty. Without a
	 * response it returns null.
	 */
	private PromoCoupon selectActiveCoupon() {
		if (activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getSubscriptionMode() == 1) {
			PromoCoupon coupon1 = activity.getPromoCoupon();
			activity.setPromoCoupon(selectedCoupon);
			boolean found = false;

			for (PromoCoupon promoCoupon : promoCoupons) {
				if (coupon1.getId() == promoCoupon.getId()) {
					found = true;
					coupon1 = promoCoupon;
					break;
				}
			}
			if (!found) {
				coupon1 = null;
			}

			for (PromoCoupon promoCoupon : promoCoupons) {
				if(promoCoupon.getIsSelected() == 1) {
					activity.setPromoCoupon(promoCoupon);
					break;
				}
			}
			return coupon1;
		} else if (activity.getUserCheckoutResponse() != null) {
			PromoCoupon coupon1 = activity.getPromoCoupon();
			if (promoCoupons.size() == 0) {
				activity.setPromoCoupon(selectedCoupon);
			}
			return coupon1;
		}
		return null;
	}

	/**
	 * Only ever sets the flag. Once true, it stays true until menu-mode onCreateView clears it.
	 */
	private void updateHomeUtilFlag() {
		if (HomeUtil.getNearbySavedAddress(activity, activity.getCurrentLatLng(), false) != null) {
			homeUtilApplied = true;
		}
	}

	/**
	 * Flattens the server's day groups into the slots list that the adapter shows, tagging each
	 * slot with its day name. The stored slot is kept only if it is active and still present in
	 * some group; otherwise the first active slot becomes the selection. Does nothing when the
	 * response has no slot data.
	 */
	private void populateDeliverySlots() {
		if (activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getDeliverySlotInfo() != null
				&& activity.getUserCheckoutResponse().getDeliverySlotInfo().getDeliverySlots() != null) {
			slots.clear();
			// An inactive stored slot is dropped first, so the search below can pick an active
			// one.
			if (activity.getSelectedSlot() != null && activity.getSelectedSlot().getIsActive() != 1) {
				activity.setSelectedSlot(null);
			}
			if (activity.getSelectedSlot() != null) {
				boolean slotFound = false;
				for (DeliverySlot deliverySlot : activity.getUserCheckoutResponse().getDeliverySlotInfo().getDeliverySlots()) {
					// contains relies on Slot equality. A stored slot that appears in no group is
					// cleared.
					if (deliverySlot.getSlots().contains(activity.getSelectedSlot())) {
						slotFound = true;
						break;
					}
				}
				if (!slotFound) {
					activity.setSelectedSlot(null);
				}
			}

			for (DeliverySlot deliverySlot : activity.getUserCheckoutResponse().getDeliverySlotInfo().getDeliverySlots()) {
				for (Slot slot : deliverySlot.getSlots()) {
					slot.setSlotViewType(SlotViewType.SLOT_TIME);
					slot.setDayName(deliverySlot.getDayName());
					// Takes the first active slot only while no active slot is held, so later
					// active slots do not replace it.
					if ((activity.getSelectedSlot() == null || activity.getSelectedSlot().getIsActive() != 1)
							&& slot.getIsActive() == 1) {
						activity.setSelectedSlot(slot);
					}
					slots.add(slot);
				}
			}

			if (slots.size() == 0) {
				deliveryText.setVisibility(View.VISIBLE);
			} else {
				deliveryText.setVisibility(View.GONE);
			}
			deliverySlotsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Redraws every payment row from the activity's current option. WalletCore first resolves that
	 * option to a usable one, and CASH is forced when the applicable mode allows only cash. It
	 * then retries a remembered coupon, refreshes wallet balances and add buttons, clears all
	 * radios and lights the one that matches. Finally it re-runs the minimum-order and totals
	 * pass.
	 */
	private void updatePaymentViews() {
		try {
			// WalletCore's resolved ordinal replaces the activity's option before any radio is
			// drawn, so the branches below see the resolved value.
			activity.setSelectedPaymentOption(MyApplication.getInstance().getWalletCore()
					.getPaymentOptionByOrdinal(MyApplication.getInstance().getWalletCore()
							.resolvePaymentOption(activity.getSelectedPaymentOption().getOrdinal())));

			// Both card lists lose their highlight first; only the chosen card mode's list
			// re-selects its saved card below.
			if(stripeCardAdapter != null) {
				stripeCardAdapter.clearSelection();
			}
			if(payStackCardAdapter != null) {
				payStackCardAdapter.clearSelection();
			}
			try {
				// Fresh mode reads the applicable mode from the checkout response, while menu mode
				// reads it from the selected vendor.
				if(!isMenuMode()){
					if(getApplicablePaymentMode() == ApplicablePaymentMode.CASH.getOrdinal()){
						activity.setSelectedPaymentOption(PaymentOption.CASH);
					}
				} else {
					if(activity.getSelectedVendor().getApplicablePaymentMode() == ApplicablePaymentMode.CASH.getOrdinal()){
						activity.setSelectedPaymentOption(PaymentOption.CASH);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (couponsAdapter != null && promoCoupons != null && promoCoupons.size() > 0) {
				// The offers list is redrawn only when a remembered coupon matched.
				if (restoreSavedCoupon()) {
					couponsAdapter.notifyDataSetChanged();
				}
			}

			paytmValueText.setText(String.format(activity.getResources().getString(R.string.rupees_value_format),
					Data.userData.getPaytmBalanceText()));
			paytmValueText.setTextColor(Data.userData.getPaytmBalanceColor(activity));

			grandTotalText.setText(String.format(activity.getResources().getString(R.string.rupees_value_format),
					Data.userData.getMobikwikBalanceText()));
			grandTotalText.setTextColor(Data.userData.getMobikwikBalanceColor(activity));

			payableText.setText(String.format(activity.getResources().getString(R.string.rupees_value_format),
					Data.userData.getFreeChargeBalanceText()));
			payableText.setTextColor(Data.userData.getFreeChargeBalanceColor(activity));

			// For each wallet, an enabled flag of 1 shows the balance and hides the add button;
			// anything else does the reverse.
			if(Data.userData.getPaytmEnabled() == 1){
				paytmValueText.setVisibility(View.VISIBLE);
				addPaytmButton.setVisibility(View.GONE);
			} else{
				paytmValueText.setVisibility(View.GONE);
				addPaytmButton.setVisibility(View.VISIBLE);
			}

			if(Data.userData.getMobikwikEnabled() == 1){
				grandTotalText.setVisibility(View.VISIBLE);
				addMobikwikButton.setVisibility(View.GONE);
			} else{
				grandTotalText.setVisibility(View.GONE);
				addMobikwikButton.setVisibility(View.VISIBLE);
			}

			if(Data.userData.getFreeChargeEnabled() == 1){
				payableText.setVisibility(View.VISIBLE);
				addFreeChargeButton.setVisibility(View.GONE);
			} else{
				payableText.setVisibility(View.GONE);
				addFreeChargeButton.setVisibility(View.VISIBLE);
			}

			if(Data.getPayData() != null && Data.getPayData().getAccount().getActive() == 1){
				addJugnooPayButton.setVisibility(View.GONE);
			} else{
				addJugnooPayButton.setVisibility(View.VISIBLE);
			}

			// Every radio is reset before the branch below lights one, so no radio stays lit from
			// an earlier choice.
			imageViewPaytm.setImageResource(R.drawable.ic_radio_button_normal);
			editIcon.setImageResource(R.drawable.ic_radio_button_normal);
			mobikwikRadio.setImageResource(R.drawable.ic_radio_button_normal);
			freeChargeRadio.setImageResource(R.drawable.ic_radio_button_normal);
			imageViewUpiIcon.setImageResource(R.drawable.ic_radio_button_normal);
			backIcon.setImageResource(R.drawable.ic_radio_button_normal);
			imageViewCashIcon.setImageResource(R.drawable.ic_radio_button_normal);
			chevronImage.setImageResource(R.drawable.ic_radio_button_normal);
			arrowImage.setImageResource(R.drawable.ic_radio_button_normal);

			if (activity.getSelectedPaymentOption() == PaymentOption.PAYTM) {
				imageViewPaytm.setImageResource(R.drawable.ic_radio_button_selected);

			} else if (activity.getSelectedPaymentOption() == PaymentOption.STRIPE_CARDS) {
				// With a saved-card list, the list shows the selection; without one, the row radio
				// does.
				if(stripeCardAdapter != null) {
					stripeCardAdapter.selectSavedCard();
				} else{
					editIcon.setImageResource(R.drawable.ic_radio_button_selected);
				}
			} else if (activity.getSelectedPaymentOption() == PaymentOption.PAY_STACK_CARD) {
				if(payStackCardAdapter != null) {
					payStackCardAdapter.selectSavedCard();
				} else{
					cashIcon.setImageResource(R.drawable.ic_radio_button_selected);
				}
			} else {
				// Reached here for EXPRESS_CARDS, which shares the card row's radio.
				if (activity.getSelectedPaymentOption() == PaymentOption.STRIPE_CARDS
						|| activity.getSelectedPaymentOption() == PaymentOption.EXPRESS_CARDS) {
					editIcon.setImageResource(R.drawable.ic_radio_button_selected);
				} else if (activity.getSelectedPaymentOption() == PaymentOption.MOBIKWIK) {
					mobikwikRadio.setImageResource(R.drawable.ic_radio_button_selected);
				} else if (activity.getSelectedPaymentOption() == PaymentOption.FREECHARGE) {
					freeChargeRadio.setImageResource(R.drawable.ic_radio_button_selected);
				} else if (activity.getSelectedPaymentOption() == PaymentOption.JUGNOO_PAY) {
					imageViewUpiIcon.setImageResource(R.drawable.ic_radio_button_selected);
				} else if (activity.getSelectedPaymentOption() == PaymentOption.RAZOR_PAY) {
					// testModeFlag records which RAZOR_PAY-backed row was tapped: the UPI row sets
					// it and the other-modes row clears it.
					if(testModeFlag)
						chevronImage.setImageResource(R.drawable.ic_radio_button_selected);
					else
						imageViewCashIcon.setImageResource(R.drawable.ic_radio_button_selected);
				} else if (activity.getSelectedPaymentOption() == PaymentOption.UPI_RAZOR_PAY) {
					// Also sets testModeFlag, which placeOrder later passes to
					// startRazorPayPayment.
					testModeFlag = true;
					chevronImage.setImageResource(R.drawable.ic_radio_button_selected);

				} else if (activity.getSelectedPaymentOption() == PaymentOption.ICICI_UPI) {
					arrowImage.setImageResource(R.drawable.ic_radio_button_selected);
				} else {
					// Any remaining option, CASH included, lights the cash radio.
					backIcon.setImageResource(R.drawable.ic_radio_button_selected);
				}
			}

			// The address box and its label appear only while ICICI_UPI is selected.
			etVirtualAddress.setVisibility(activity.getSelectedPaymentOption() == PaymentOption.ICICI_UPI ? View.VISIBLE : View.GONE);
			iciciLabel.setVisibility(activity.getSelectedPaymentOption() == PaymentOption.ICICI_UPI ? View.VISIBLE : View.GONE);

			refreshMinOrderCheck();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the row-visibility rules using the same source of applicable mode as
	 * updatePaymentViews: the checkout response outside menu mode and the vendor in menu mode.
	 */
	private void refreshPaymentMode() {
		try {
			if(!isMenuMode()){
				applyPaymentModeVisibility(getApplicablePaymentMode());
			} else {
				applyPaymentModeVisibility(activity.getSelectedVendor().getApplicablePaymentMode());

			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Sets cartTotal to the activity coupon's amount when a real coupon (id above -1) has a
	 * positive amount, and to 0 otherwise. A coupon with amount 50 gives 50, while the -1
	 * placeholder, a null amount or an exception gives 0. computeSubtotal builds on this value.
	 */
	private void updateCouponDiscount() {
		try {
			if (activity.getPromoCoupon() != null && activity.getPromoCoupon().getId() > -1) {
				if (activity.getPromoCoupon().getAmount() != null && activity.getPromoCoupon().getAmount() > 0) {
					cartTotal = activity.getPromoCoupon().getAmount();
				} else {
					cartTotal = 0.0;
				}
			} else {
				cartTotal = 0.0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			cartTotal = 0.0;
		}
	}

	/**
	 * Animates the handle back to margin 0 and restores the idle backgrounds and hint. The
	 * overlay's alpha becomes 1 when its tag is Disabled and 0 otherwise.
	 */
	private void resetSlider() {
		animateSliderTo(sliderLayoutParams.getMarginStart(), 0);
		activity.rlSliderContainer.setBackgroundResource(R.drawable.bg_rectangle_gradient_normal);
		activity.relativeLayoutSlider.setBackgroundResource(R.drawable.capsule_slider_color_bg);
		activity.sliderText.setVisibility(View.VISIBLE);
		activity.viewAlpha.setAlpha((activity.viewAlpha.getTag() != null
				&& activity.viewAlpha.getTag().equals("Disabled")) ? 1 : 0);
	}

	/**
	 * Confirmed look after a completed swipe: confirm backgrounds, hint hidden and the overlay
	 * fully opaque.
	 */
	private void showSliderConfirmed() {
		activity.relativeLayoutSlider.setBackgroundResource(R.drawable.capsule_slider_confirm_color_bg);
		activity.rlSliderContainer.setBackgroundResource(R.color.slider_green);
		activity.sliderText.setVisibility(View.GONE);
		activity.viewAlpha.setAlpha(1);
	}

    /**
     * Shows the subscription upsell only when the user data allows it, no subscription is active
     * and the response asks for it. The server's title and message replace the default strings
     * when non-empty. The spinner lists the user's plans, and subscriptionJson tracks the pick.
     */
    private void updateBecomeStarCard() {
        if(Data.userData.getShowSubscriptionData() ==1 && !Data.userData.isSubscriptionActive() &&
                activity.getUserCheckoutResponse().getShowStarSubscriptions()==1){


            if(activity.getUserCheckoutResponse().getSubscriptionTitle() !=null &&
            !activity.getUserCheckoutResponse().getSubscriptionTitle().equalsIgnoreCase("")){
                becomeStarTitle.setText(activity.getUserCheckoutResponse().getSubscriptionTitle());
            }else{
                becomeStarTitle.setText(activity.getString(R.string.become_a_jugnoo_star,
                        activity.getString(R.string.app_name)));
            }

            if(activity.getUserCheckoutResponse().getSubscriptionMessage()!=null &&
            !activity.getUserCheckoutResponse().getSubscriptionMessage().equalsIgnoreCase("")){
                becomeStarLabel.setText(activity.getUserCheckoutResponse().getSubscriptionMessage());
            }else{
                becomeStarLabel.setText(
                        activity.getResources().getString(R.string.add_to_avail_unlimited_free_deliveries));
            }
            becomeStarCard.setVisibility(View.VISIBLE);
            becomeStarAdapter = new BecomeStarAdapter(getActivity(), Data.userData.getSubscriptionData().getSubscriptions());
            mySpinner.setAdapter(becomeStarAdapter);
            // Seeds the JSON with the first plan, so the add button has a value before the spinner
            // reports any selection.
            subscriptionJson = new Gson().toJson(Data.userData.getSubscriptionData().getSubscriptions().get(0));
            mySpinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    SubscriptionData.Subscription selectedSubscription = Data.userData.getSubscriptionData().getSubscriptions().get(i);
                    subscriptionJson = new Gson().toJson(selectedSubscription);
                    GAUtils.event(activity.getGaCategory(), "Checkout Subscription Modified ",
                            selectedSubscription.getDescription());

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } else{
            becomeStarCard.setVisibility(View.GONE);
        }
    }

    /**
     * Width taken from the handle's layout params rather than its measured width; sliderOffset
     * halves it to centre the handle under the finger.
     */
    private float getSlideWidth() {
        RelativeLayout.LayoutParams slideLParams = (RelativeLayout.LayoutParams) activity.tvSlide.getLayoutParams();
        return slideLParams.width;
    }

    /**
     * Gross total minus the value from computeSubtotal, floored at 0. Gross 300 with 50 gives 250,
     * and a result of -20 becomes 0.
     */
    private double getPayableAmount() {
        double amount = getGrossTotal() - computeSubtotal();
        if (amount < 0) {
            return 0;
        }
        return amount;
    }

    // cart total plus charges (menus) or delivery charges, plus computeDiscount()
    private double getGrossTotal() {

        // Menu mode adds the charge sum from the last refreshChargesList, and fresh mode adds
        // computePayableAmount. A cart of 200 with 30 delivery (getCartTotal(true) = 230) and
        // charges of 20 gives 250 before the discount.
        double gross = isMenuMode() ? getCartTotal(true) + taxesTotal : getCartTotal(true) + computePayableAmount();
        // computeDiscount comes from the checkout response and is added here; getPayableAmount
        // subtracts computeSubtotal afterwards.
        gross += computeDiscount();
        return gross;
    }

    /**
     * Refreshes the totals and shows or hides the minimum order warning
     */
    private void refreshMinOrderCheck() {
        try {
            // The pair is (cart amount, item count), taken from the menus cart in menu mode or
            // from the fresh sub-items otherwise.
            Pair update = null;
            if (isMenuMode()) {
                update = activity.getCartTotal();
            } else {
                update = activity.computeCartTotalFromSubItems();
            }
            // subtotal has to be set before updateTotals and refreshChargesList, which read it
            // through getCartTotal and the charge formulas.
            subtotal = (Double) update.first;
            updateTotals(update);
            refreshChargesList();
            if (isMenuMode() && activity.getSelectedVendor() != null) {
                // A positive shortfall shows the warning and disables the overlay; a minimum of
                // 150 with a subtotal of 120 leaves 30. Zero or less hides the warning.
                double outstandingAmount = activity.getSelectedVendor().getMinimumOrderAmount() - subtotal;
                if (outstandingAmount > 0) {
                    String format = activity.getString(R.string.min_order_checkout, Utils.getAmountFormat().format(activity.getSelectedVendor().getMinimumOrderAmount()));
                    minOrderLabel.setText(format);
                    minOrderLayout.setVisibility(View.VISIBLE);
                    minOrderLabel.setVisibility(View.VISIBLE);
                    minOrderBanner.setVisibility(View.VISIBLE);
                    activity.setViewAlphaEnabled(false);
                } else {
                    activity.setViewAlphaEnabled(true);
                    minOrderLabel.setVisibility(View.GONE);
                    minOrderLayout.setVisibility(View.GONE);
                    minOrderBanner.setVisibility(View.GONE);
                }
            } else if (activity.getMinOrderCheckType() ==1 && activity.getSelectedVendor() != null) {
                double outstandingAmount = activity.getSelectedVendor().getMinimumOrderAmount() - subtotal;
                if (outstandingAmount > 0) {
                    String format = activity.getString(R.string.min_order_checkout, Utils.getAmountFormat().format(activity.getSelectedVendor().getMinimumOrderAmount()));
                    minOrderLabel.setText(format);
                    minOrderLabel.setVisibility(View.VISIBLE);
                    minOrderLayout.setVisibility(View.VISIBLE);
                    minOrderBanner.setVisibility(View.VISIBLE);
                    activity.setViewAlphaEnabled(false);
                } else {
                    activity.setViewAlphaEnabled(true);
                    minOrderLabel.setVisibility(View.GONE);
                    minOrderLayout.setVisibility(View.GONE);
                    minOrderBanner.setVisibility(View.GONE);
                }
            } else {
                activity.setViewAlphaEnabled(true);
                minOrderLabel.setVisibility(View.GONE);
                minOrderLayout.setVisibility(View.GONE);
                minOrderBanner.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the charges lists, updates the charges adapter and the place order button texts
     */
    private void refreshChargesList() {
        // Writes the activity's stored notes back into the notes box. Its watcher writes the same
        // text back to the activity, so the value does not change.
        couponEditText.setText(activity.getSearchQuery());

        // Both lists start over with the subtotal row. The same Tax objects are reused across
        // calls, so the adapter always sees current values.
        taxList.clear();
        taxList.add(tax);

        discountTaxList.clear();
        discountTaxList.add(tax);

        amountDue = 0;

        // A positive value from computeSubtotal is listed under the discount label. Only in that
        // case does it start amountDue.
        double subtotal = computeSubtotal();
        if (subtotal > 0) {
            amountDue += subtotal;
            Tax tax = new Tax(activity.getString(R.string.discount), subtotal);
            taxList.add(tax);
        }
        if (activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getTaxes() != null) {
            for (Tax tax : activity.getUserCheckoutResponse().getTaxes()) {
                // Each server tax is computed from the cart subtotal and the computeSubtotal
                // value. Rows whose key does not mention delivery charges also go into
                // discountTaxList.
                Tax generateTax = new Tax(tax.getKey(), tax.getCalculatedValue(this.subtotal, computeSubtotal()));
                taxList.add(generateTax);
                if(!generateTax.getKey().toLowerCase().contains("delivery charges"))
                {
                    amountDue -= generateTax.getValue();
                    discountTaxList.add(generateTax);
                }
            }
        }

        if (isMenuMode()) {
            // Rebuilt from zero on each call, and it sums every charge, including the hidden
            // zero-value ones.
            taxesTotal = 0;
            for (Charges charge : activity.getMenusResponse().getCharges()) {
                // computeCharge resolves each charge's dependent charges recursively against the
                // same list.
                Tax tax = new Tax(charge.getText(), computeCharge(charge, activity.getMenusResponse().getCharges()));
                // Zero-value charges are hidden unless the server forces them with getForceShow()
                // == 1.
                if(tax.getValue() > 0 || charge.getForceShow() == 1){
                    taxList.add(tax);
                    if(!tax.getKey().toLowerCase().contains("delivery charges"))
                    {
                        amountDue -= tax.getValue();
                        discountTaxList.add(tax);
                    }
                }
                taxesTotal += tax.getValue();
            }

        } else {
            // inserting delivery charges
            amountDue -= computePayableAmount();
            taxList.add(new Tax(activity.getString(R.string.delivery_charges), computePayableAmount()));
        }


        // The wallet row appears only when something is payable and the wallet covers part of it.
        if (getPayableAmount() > 0 && computeWalletDeduction() > 0) {
            final Tax tax = new Tax(activity.getString(R.string.jugnoo_cash, getString(R.string.app_name)), computeWalletDeduction());
            taxList.add(tax);
        }


        // Total savings are listed only for app type 1, and only when items with an old price add
        // up to a positive amount.
        if (isCashPayment()) {
            double totalSavings = computeSavings();
            if(totalSavings > 0)
            {
                taxList.add(new Tax(activity.getString(R.string.total_savings), totalSavings));
            }
        }

        // The total row shows the amount due rounded to a whole unit; 149.5 becomes 150.
        deliveryTax.setValue((double) Math.round(getRemainingPayable()));
        taxList.add(deliveryTax);
        discountTaxList.add(deliveryTax);
        if (chargesAdapter != null) {
            chargesAdapter.notifyDataSetChanged();
        }


        // The button and slider texts are left alone while the order-complete dialog is showing.
        if (orderCompleteDialog == null || orderCompleteDialog.getDialog() == null || !orderCompleteDialog.getDialog().isShowing()) {
            // A positive amount due shows the pay format with the currency from the checkout
            // response; zero shows the plain place-order label.
            if (getRemainingPayable() > 0) {
                activity.buttonPlaceOrder.setText(getString(R.string.pay_format, Utils.formatCurrencyAmount(getRemainingPayable(), activity.getUserCheckoutResponse().getCurrencyCode(), activity.getUserCheckoutResponse().getCurrency())));
                activity.tvSlide.setText(getString(R.string.pay_format, Utils.formatCurrencyAmount(getRemainingPayable(), activity.getUserCheckoutResponse().getCurrencyCode(), activity.getUserCheckoutResponse().getCurrency())));
            } else {
                activity.buttonPlaceOrder.setText(activity.getResources().getString(R.string.place_order));
                activity.tvSlide.setText(activity.getResources().getString(R.string.place_order));
            }
        }

        updateCashbackView();

    }

    /**
     * Picks the coupon list for the current mode. Modes 2 and 3 take the user's list directly, and
     * the others go through the filtering overload. It then toggles the offers views, resolves the
     * active coupon, may auto-apply the earlier pick, recomputes the coupon amount and toasts when
     * the applied offer changed.
     */
    private void loadPromoCoupons() {
        try {

            if (paymentMode == 2) {
                promoCoupons = Data.userData.getCoupons(ProductType.MEALS, activity, false);
            } else
                if (paymentMode == 3) {
                promoCoupons = Data.userData.getCoupons(ProductType.GROCERY, activity, false);
            } else if (paymentMode == 4) {
                loadPromoCoupons(activity.getSelectedVendor().getVendorId(), ProductType.MENUS);
            } else if (paymentMode == 8) {
                loadPromoCoupons(activity.getSelectedVendor().getVendorId(), ProductType.DELIVERY_CUSTOMER);
            } else {
                loadPromoCoupons(getApplicablePaymentMode(), ProductType.FRESH);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (promoCoupons != null) {
            if (promoCoupons.size() > 0) {
                cartRecycler.setVisibility(View.VISIBLE);
                noCouponsText.setVisibility(View.GONE);
            } else {
                cartRecycler.setVisibility(View.GONE);
                noCouponsText.setVisibility(View.VISIBLE);
            }
            PromoCoupon firstCoupon = selectActiveCoupon();



            // Auto-apply needs all of these: a coupon applied earlier in this view, the response's
            // auto-apply flag, a previous coupon with an id above 0 that is valid, and the
            // activity holding the placeholder.
            if (couponApplied && activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getAutoApplyCoupon() == 1 &&
                    firstCoupon != null && firstCoupon.getId() > 0 && selectedCoupon.matchPromoCoupon(activity.getPromoCoupon()) && firstCoupon.getIsValid() == 1) {
                activity.setPromoCoupon(firstCoupon);
            }


            updateCouponDiscount();
            if(promoCoupons!=null && couponsAdapter!=null && !promoCoupons.isEmpty())
            {
                couponsAdapter.setList(promoCoupons);
            }
            // restoreSavedCoupon runs first, and a remembered coupon suppresses these toasts.
            // Otherwise a toast reports an applied or removed offer, found by comparing the
            // previous coupon and the current one against the placeholder.
            if(!restoreSavedCoupon() && firstCoupon!=null && activity.getPromoCoupon()!=null && !firstCoupon.matchPromoCoupon(activity.getPromoCoupon())){

                if(firstCoupon.matchPromoCoupon(selectedCoupon) && !activity.getPromoCoupon().matchPromoCoupon(selectedCoupon)){
                    Utils.showToast(activity, activity.getString(R.string.offer_applied)+": "+activity.getPromoCoupon().getTitle());
                }
                else if(!firstCoupon.matchPromoCoupon(selectedCoupon) && activity.getPromoCoupon().matchPromoCoupon(selectedCoupon)){
                    Utils.showToast(activity, activity.getString(R.string.offer_removed_alert));
                }
                else if(!firstCoupon.matchPromoCoupon(selectedCoupon) && !activity.getPromoCoupon().matchPromoCoupon(selectedCoupon)){
                    Utils.showToast(activity, activity.getString(R.string.offer_applied)+": "+activity.getPromoCoupon().getTitle());
                }
            }
        } else {
            // A null list hides the whole offers section.
            couponsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the savings card for mode 2 or menu mode when the user's subscription is active, the
     * response carries cashback info and the rounded cashback is positive. Menu mode computes it
     * on the cart amount without delivery, and mode 2 on the gross total.
     */
    private void updateCashbackView() {
        if (paymentMode == 2 || isMenuMode()) {
            if (Data.userData != null && Data.userData.isSubscriptionActive() && activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getCashbackInfo() != null) {
                double cashbackAmount = isMenuMode() ? getCartTotal(false) : getGrossTotal();
                double cashbackValue = activity.getUserCheckoutResponse().getCashbackInfo().computeCashback(cashbackAmount);
                // Menu mode rounds the cashback itself. Mode 2 rounds the amount left after
                // cashback and takes the difference: amount 205.4 with cashback 10.3 gives
                // round(205.4 - 195) = 10.
                cashbackValue = (isMenuMode()) ? Math.round(cashbackValue) : Math.round(cashbackAmount - (Math.round(cashbackAmount - cashbackValue)));
                if (cashbackValue > 0) {
                    cardViewStripe.setVisibility(View.VISIBLE);
                    // An empty server message falls back to the default string. Otherwise its
                    // {{{cashback_value}}} placeholder is replaced with the formatted amount.
                    String cashbackText = TextUtils.isEmpty(activity.getUserCheckoutResponse().getCashbackInfo().getCashbackMessage()) ? activity.getString(R.string.you_will_receive_cashback_on_order, Utils.getCashbackAmountFormat().format(cashbackValue)) :
                            activity.getUserCheckoutResponse().getCashbackInfo().getCashbackMessage().replace("{{{cashback_value}}}",
                                    activity.getString(R.string.rupees_value_format, Utils.getCashbackAmountFormat().format(cashbackValue)));
                    this.cashbackText.setText(cashbackText);
                } else {
                    cardViewStripe.setVisibility(View.GONE);
                }
            } else {
                cardViewStripe.setVisibility(View.GONE);
            }
        } else {
            cardViewStripe.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every view, resets per-view state, wires listeners and chooses slider or button mode.
     * No checkout data is fetched here: onViewCreated and onResume post the address, wallet and
     * checkout refreshes after this returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fresh_checkout_merged, container, false);
        // The placeholder gets its label here because getString needs an attached fragment.
        // Further down, the activity's coupon is reset to this placeholder.
        selectedCoupon = new CouponInfo(-1, getString(R.string.dont_apply_coupon_on_this_ride));
        cartItemModified = false;
        activity = (FreshActivity) getActivity();
        activity.updateToolbarForFragment(this);
        activity.setCheckoutFlag(false);
        // paymentMode holds the app type from preferences. Values 4 and 8 mean menu mode in every
        // check below.
        paymentMode = Prefs.with(activity).getInt("sp_apptype", Data.DEFAULT_APP_TYPE);
        GAUtils.trackScreenView(activity.getGaCategory() + "Checkout ");
        GAUtils.trackScreenView(activity.getGaCategory() + "Checkout V2 ");
        minOrderHeading = (TextView) rootView.findViewById(R.id.labelOrMinOrder);
        minOrderHeading.setTypeface(minOrderHeading.getTypeface(), Typeface.BOLD);

        rootLayout = (RelativeLayout) rootView.findViewById(R.id.linearLayoutRoot);
        minOrderLabel = (TextView) rootView.findViewById(R.id.tv_min_order_label);

        minOrderLayout = (LinearLayout) rootView.findViewById(R.id.layout_min_order);

        minOrderLabel2 = (TextView) rootView.findViewById(R.id.tv_order_via_fatafaat);
        minOrderLabel2.setTypeface(minOrderLabel2.getTypeface(), Typeface.BOLD);

        minOrderLabel2.setText(getString(R.string.action_order_via_fatafat, getString(R.string.fatafat_text)));
        minOrderLabel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    GAUtils.trackEvent("FATAFAT 3.0 ", "Min Order ", "Order Via Fatafat ");
                    // Passes the cart, the subtotal and the currency code and symbol held in the
                    // two session fields.
                    openOrderChat(activity, cartItems, FreshCheckoutMergedFragment.this.subItems, activity, subtotal, checkoutSessionToken, checkoutSessionId);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        try {
            if (rootLayout != null) {
                // The scaling pass must run before ASSL.getMinRatio() is read for the delivery-from
                // row height below.
                new ASSL(activity, rootLayout, 1134, 720, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        hasCouponLoaded = false;

        bus = activity.getBus();
        isCouponApplied = false;
        checkoutSaveData = new CheckoutSaveData();

        // Menu mode starts from a clean cart and vehicle state. Items are re-collected from the
        // menu response, and the vehicle type is set to 2217, which keeps vehicle_type out of
        // requests.
        if (isMenuMode()) {
            try {
                if (cartItems == null) {
                    cartItems = new ArrayList<>();
                }
                cartItems.clear();
                vehicleTypeAdapter = null;
                pendingRequestCode = 2217;
                selectedVehicleIndex = -1;
                vehiclesList = null;
                homeUtilApplied = false;
                retryCount = 0;
                updateHomeUtilFlag();
                // getSelectedItems appends to the list that was just cleared, so each item with a
                // quantity appears once.
                cartItems = getSelectedItems(activity, cartItems);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Fresh mode works on the sub-item list the activity returns.
            subItems = activity.getSubItems();
            try {
                if (paymentMode == PAYMENT_MODE_CASH && activity.getProductsResponse() != null && activity.getProductsResponse().getCategories() != null) {
                    activity.getProductsResponse().getCategories().get(0).getCategoryId().intValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // A pending reorder selects its address when it matches a saved place, marks the
            // activity for refresh and switches checkout requests to the current place's
            // coordinates.
            if (Data.getReorderDatum() != null) {
                // select the saved place that matches the reordered address
                for (SearchResult searchResult : new HomeUtil().getSavedPlaces(activity)) {
                    if (Data.getReorderDatum().getDeliveryAddress().equals(searchResult.getAddress())) {
                        activity.setSelectedAddress(Data.getReorderDatum().getDeliveryAddress());
                        activity.setSelectedAddressId(Data.getReorderDatum().getAddressId());
                        break;
                    }
                }
                activity.setRefreshing(true);
                hasCouponLoaded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared on every pass, so a reorder is only applied once.
        Data.setReorderDatum((HistoryResponse.Datum) null);
        activity.setCurrentLatLng(new LatLng(activity.getCurrentLatLng().latitude, activity.getCurrentLatLng().longitude));

        ((TextView) rootView.findViewById(R.id.textViewDeliverySlot)).setTypeface(Fonts.getPrimaryTypeface(activity));
        ((TextView) rootView.findViewById(R.id.textViewDeliveryAddress)).setTypeface(Fonts.getPrimaryTypeface(activity));
        ((TextView) rootView.findViewById(R.id.textViewPaymentVia)).setTypeface(Fonts.getPrimaryTypeface(activity));
        ((TextView) rootView.findViewById(R.id.textViewOffers)).setTypeface(Fonts.getPrimaryTypeface(activity));

        billContainer = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutCartTop);

        subtotalLabel = (TextView) rootView.findViewById(R.id.textViewCartItems);
        subtotalLabel.setTypeface(Fonts.getPrimaryTypeface(activity));
        cartTotalUndiscountLabel = (TextView) rootView.findViewById(R.id.textViewCartTotalUndiscount);
        cartTotalUndiscountLabel.setTypeface(Fonts.getPrimaryTypeface(activity));
        cardImage = (ImageView) rootView.findViewById(R.id.imageViewCartArrow);
        deleteCartIcon = (ImageView) rootView.findViewById(R.id.imageViewDeleteCart);
        cartSepIcon = (ImageView) rootView.findViewById(R.id.imageViewCartSep);
        cartExpansionLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutCartExpansion);

        becomeStarLabel = (TextView) rootView.findViewById(R.id.tvBecomeStar);
        becomeStarLabel.setTypeface(Fonts.getPrimaryTypeface(activity));
        becomeStarLabel.setText(getString(R.string.become_a_jugnoo_star, getString(R.string.app_name)));

        becomeStarTitle = (TextView) rootView.findViewById(R.id.tvStarOffer);
        becomeStarTitle.setTypeface(Fonts.getPrimaryTypeface(activity));

        cartItemsListView = (NonScrollListView) rootView.findViewById(R.id.listViewCart);

        //stripe card
        chargesRecycler = (RecyclerView) rootView.findViewById(R.id.rvStripeCards);
        chargesRecycler.setLayoutManager(new LinearLayoutManager(activity));
        chargesRecycler.setHasFixedSize(false);

        //pay stack cards
        payStackCardsRecyclerView = (RecyclerView) rootView.findViewById(R.id.rvPayStackCards);
        payStackCardsRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        payStackCardsRecyclerView.setHasFixedSize(false);

        chargesListView = (NonScrollListView) rootView.findViewById(R.id.listViewCharges);


        // tax is the subtotal row and deliveryTax the upper-cased total row. Both start at the
        // activity's subtotal until the first refresh.
        taxList = new ArrayList<Tax>();
        discountTaxList = new ArrayList<Tax>();
        tax = new Tax(activity.getString(R.string.sub_total), activity.getSubtotalAmount());
        deliveryTax = new Tax(activity.getString(R.string.total).toUpperCase(), activity.getSubtotalAmount());
        taxList.add(tax);
        taxList.add(deliveryTax);


        ///////////////////////////////// delivery slots

        deliverySlotLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutDeliverySlot);

        cartRecycler2 = (RecyclerView) rootView.findViewById(R.id.recyclerViewDeliverySlots);
        cartRecycler2.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        cartRecycler2.setItemAnimator(new DefaultItemAnimator());
        cartRecycler2.setHasFixedSize(false);
        // The adapter shares the slots list, so populateDeliverySlots refills it in place.
        deliverySlotsAdapter = new DeliverySlotsAdapter(activity, slots, this);
        cartRecycler2.setAdapter(deliverySlotsAdapter);

        deliveryText = (TextView) rootView.findViewById(R.id.textViewNoDeliverySlot);
        deliveryText.setTypeface(Fonts.getPrimaryTypeface(activity));

        deliveryText.setVisibility(View.GONE);

        // Menu orders carry no delivery slot, so the section is hidden.
        if (isMenuMode()) {
            deliverySlotLayout.setVisibility(View.GONE);
        }

        deliveryInstructionsLabel = (TextView) rootView.findViewById(R.id.textViewDeliveryInstructions);
        deliveryInstructionsLabel.setTypeface(Fonts.getPrimaryTypeface(activity));

        couponEditText = (EditText) rootView.findViewById(R.id.editTextDeliveryInstructions);
        couponEditText.setTypeface(Fonts.getSecondaryTypeface(activity));

        if (isMenuMode()) {
            deliveryInstructionsLabel.setText(R.string.delivery_instructions_for_menus);
            couponEditText.setHint(R.string.add_special_notes_for_menus);
        } else {
            deliveryInstructionsLabel.setText(R.string.delivery_instructions);
            couponEditText.setHint(R.string.add_special_notes);
        }

        addressLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutDeliveryAddress);
        addressTypeIcon = (ImageView) rootView.findViewById(R.id.imageViewAddressType);
        couponIcon = (ImageView) rootView.findViewById(R.id.imageViewDeliveryAddressForward);

        addressNameText = (TextView) rootView.findViewById(R.id.textViewAddressName);
        addressNameText.setTypeface(Fonts.getPrimaryTypeface(activity));
        totalText = (TextView) rootView.findViewById(R.id.textViewAddressValue);
        totalText.setTypeface(Fonts.getSecondaryTypeface(activity));
        addAddressText = (TextView) rootView.findViewById(R.id.tv_no_address_alert);

        deliveryFromLayout = (LinearLayout) rootView.findViewById(R.id.llDeliveryFrom);
        deliveryFromRowLayout = (RelativeLayout) rootView.findViewById(R.id.rlDeliveryFrom);
        couponText = (TextView) rootView.findViewById(R.id.tvRestName);
        restAddressLabel = (TextView) rootView.findViewById(R.id.tvRestAddress);
        minOrderBanner = rootView.findViewById(R.id.shadow_top_min_order);

        bottomLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutWalletContainer);
        bottomLayout.setVisibility(View.GONE);

        paytmLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutPaytm);
        stripeCardLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutStripeCard);
        addPayStackCardLayout = (RelativeLayout) rootView.findViewById(R.id.relativeAddPayStackCard);
        expressCardLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutExpressCard);
        iciciUpiLayout = (RelativeLayout) rootView.findViewById(R.id.rlIciciUpi);
        mobikwikLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutMobikwik);
        freeChargeLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutFreeCharge);
        jugnooPayLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutJugnooPay);
        cashLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutCash);
        etVirtualAddress = (EditText) rootView.findViewById(R.id.edtIciciVpa);
        iciciLabel = (TextView) rootView.findViewById(R.id.tv_label_below_edt_icici);
        textViewIciciUpiNote = (TextView) rootView.findViewById(R.id.textViewIciciUpiNote);

        imageViewPaytm = (ImageView) rootView.findViewById(R.id.imageViewPaytmRadio);
        cashIcon = (ImageView) rootView.findViewById(R.id.imageViewPayStackRadio);
        editIcon = (ImageView) rootView.findViewById(R.id.imageViewStripeRadio);
        addStripeCardButton = (ImageView) rootView.findViewById(R.id.imageViewAddStripeCard);
        expressCardRadio = (ImageView) rootView.findViewById(R.id.imageViewRadioExpressCard);
        ImageView addPayStackButton = (ImageView) rootView.findViewById(R.id.imageViewAddPayStackCard);
        addPaytmButton = (ImageView) rootView.findViewById(R.id.imageViewAddPaytm);
        mobikwikRadio = (ImageView) rootView.findViewById(R.id.imageViewRadioMobikwik);
        arrowImage = (ImageView) rootView.findViewById(R.id.ivRadioIciciUpi);
        addMobikwikButton = (ImageView) rootView.findViewById(R.id.imageViewAddMobikwik);
        freeChargeRadio = (ImageView) rootView.findViewById(R.id.imageViewRadioFreeCharge);
        addFreeChargeButton = (ImageView) rootView.findViewById(R.id.imageViewAddFreeCharge);
        imageViewUpiIcon = (ImageView) rootView.findViewById(R.id.imageViewRadioJugnooPay);
        addJugnooPayButton = (ImageView) rootView.findViewById(R.id.imageViewAddJugnooPay);
        backIcon = (ImageView) rootView.findViewById(R.id.imageViewCashRadio);
        paytmValueText = (TextView) rootView.findViewById(R.id.textViewPaytmValue);

        chargesLabel = (TextView) rootView.findViewById(R.id.tvStripeCardNumber);
        deliveryChargeText = (TextView) rootView.findViewById(R.id.tvPayStackCardNumber);
        addressText = (TextView) rootView.findViewById(R.id.tvExpressCardNumber);

        closeIcon = (ImageView) rootView.findViewById(R.id.ivStripeCardIcon);
        cardIcon = (ImageView) rootView.findViewById(R.id.ivPayStackIcon);
        expressCardIcon = (ImageView) rootView.findViewById(R.id.ivExpressCardIcon);
        paytmValueText.setTypeface(Fonts.getPrimaryTypeface(activity));

        chargesLabel.setTypeface(Fonts.getPrimaryTypeface(activity));
        deliveryChargeText.setTypeface(Fonts.getPrimaryTypeface(activity));
        grandTotalText = (TextView) rootView.findViewById(R.id.textViewMobikwikValue);
        grandTotalText.setTypeface(Fonts.getPrimaryTypeface(activity));

        payableText = (TextView) rootView.findViewById(R.id.textViewFreeChargeValue);
        payableText.setTypeface(Fonts.getPrimaryTypeface(activity));

        ((TextView) rootView.findViewById(R.id.textViewCash)).setTypeface(Fonts.getPrimaryTypeface(activity));
        ((TextView) rootView.findViewById(R.id.textViewJugnooPay)).setTypeface(Fonts.getPrimaryTypeface(activity));
        addressLayout2 = (RelativeLayout) rootView.findViewById(R.id.rlOtherModesToPay);
        imageViewCashIcon = (ImageView) rootView.findViewById(R.id.ivOtherModesToPay);
        otherModesLabel = (TextView) rootView.findViewById(R.id.tvOtherModesToPay);
        paymentLayout = (RelativeLayout) rootView.findViewById(R.id.rlUPI);
        chevronImage = (ImageView) rootView.findViewById(R.id.ivUPI);
        amountText = (TextView) rootView.findViewById(R.id.tvUPI);

        noCouponsText = (TextView) rootView.findViewById(R.id.tvNoAvailableOffers);
        noCouponsText.setTypeface(Fonts.getPrimaryTypeface(activity));
        CardView cardViewOffers = (CardView) rootView.findViewById(R.id.cvOffersAvailable);
        couponsLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutOffers);
        cartRecycler = (RecyclerView) rootView.findViewById(R.id.listViewOffers);
        cartRecycler.setNestedScrollingEnabled(false);
        cartRecycler.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter starts over the initial promoCoupons list; loadPromoCoupons later passes the
        // current list through setList.
        couponsAdapter = new PromoCouponsRecyclerAdapter(activity, R.layout.list_item_fresh_promo_coupon, promoCoupons, this, cartRecycler);
        cartRecycler.setAdapter(couponsAdapter);

        ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
        cashbackLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutMain);
        TextView textViewScroll = (TextView) rootView.findViewById(R.id.textViewScroll);

        cardViewStripe = (CardView) rootView.findViewById(R.id.cvStarSavings);
        cardViewStripe.setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.tvStarSavings)).setTypeface(Fonts.getPrimaryTypeface(activity));
        cashbackText = (TextView) rootView.findViewById(R.id.tvStarSavingsValue);
        cashbackText.setTypeface(Fonts.getPrimaryTypeface(activity));

        becomeStarCard = (CardView) rootView.findViewById(R.id.cvBecomeStar);
        becomeStarCard.setVisibility(View.GONE);

        mySpinner = (MySpinner) rootView.findViewById(R.id.simpleSpinner);
        addStarButton = (Button) rootView.findViewById(R.id.btnAddStar);

        deliveryVehiclesLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutDeliveryVehicles);
        chooseVehicleLabel = (TextView) rootView.findViewById(R.id.textViewChooseVehicle);
        CardView cvVehicles = (CardView) rootView.findViewById(R.id.cvVehicles);
        itemsRecycler = (RecyclerView) rootView.findViewById(R.id.rvVehicles);
        itemsRecycler.setVisibility(View.GONE);
        itemsRecycler.setLayoutManager(new LinearLayoutManagerForResizableRecyclerView(activity, LinearLayoutManager.HORIZONTAL, false));
        itemsRecycler.setItemAnimator(new DefaultItemAnimator());

        try {
            activity.sliderText.setText(getString(R.string.swipe_to_confirm));
        } catch (Exception e) {
        }

        displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The handle's params object is kept and changed in place by the drag and animation code.
        sliderLayoutParams = (RelativeLayout.LayoutParams) activity.tvSlide.getLayoutParams();

        upiCashbackText = (TextView) rootView.findViewById(R.id.tvUPICashback);
        upiCashbackText.setTypeface(upiCashbackText.getTypeface(), Typeface.ITALIC);

        addStarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subscription = new Gson().fromJson(subscriptionJson, SubscriptionData.Subscription.class);
                fetchCheckoutData(subscription, false);
                GAUtils.trackEvent(activity.getGaCategory(), "Checkout Subscription Added ", subscription.getTitle());
            }
        });

        // swallow taps on the slider container so they don't reach views below
        activity.rlSliderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        deliveryFromRowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The getActivity() check guards only the analytics event; the back navigation
                // below runs either way.
                if (getActivity() instanceof FreshActivity && isMenuMode()) {
                    GAUtils.trackEvent(activity.getGaCategory(), "Checkout ", "Delivery From Clicked ");
                }
                // When neither menu response is loaded, the activity is told to reload the vendor
                // on the way back.
                if (activity.getVendorMenuResponse() == null && activity.getMenuProductsResponse() == null) {
                    activity.reloadVendorOnBack = true;
                }
                activity.handleBackPress(false);
            }
        });

        // Minimum row height is 116 design pixels scaled by the ASSL ratio set up above.
        deliveryFromRowLayout.setMinimumHeight((int) (ASSL.getMinRatio() * 116f));
        cashLayout.setOnClickListener(paymentOptionClickListener);
        paytmLayout.setOnClickListener(paymentOptionClickListener);
        stripeCardLayout.setOnClickListener(paymentOptionClickListener);
        addPayStackCardLayout.setOnClickListener(paymentOptionClickListener);
        expressCardLayout.setOnClickListener(paymentOptionClickListener);
        mobikwikLayout.setOnClickListener(paymentOptionClickListener);
        freeChargeLayout.setOnClickListener(paymentOptionClickListener);
        jugnooPayLayout.setOnClickListener(paymentOptionClickListener);
        paymentLayout.setOnClickListener(paymentOptionClickListener);
        addressLayout2.setOnClickListener(paymentOptionClickListener);
        iciciUpiLayout.setOnClickListener(paymentOptionClickListener);

        // Each newly created view starts with no coupon applied.
        activity.setPromoCoupon(selectedCoupon);


        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.getDeliveryAddressHandler().openAddressSelection(activity, activity.getDeliveryAddressData(), false);
            }
        });

        // Checks run in order: menu minimum order, the retry label (which refetches instead of
        // ordering), a slot in fresh mode, a usable address, then WalletCore's wallet check. Each
        // failure resets the slider.
        activity.buttonPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares the cart amount without delivery to the vendor minimum; a shortfall
                // shows the minimum in a toast.
                if(isMenuMode() && getCartTotal(false) < activity.getSelectedVendor().getMinimumOrderAmount()){

                    Utils.showToast((Context) activity,
                            getResources().getString(R.string.minimum_order_amount_is_format,
                                    Utils.getMoneyDecimalFormat().format(activity.getSelectedVendor().getMinimumOrderAmount())));
                    resetSlider();

                } else if (activity.buttonPlaceOrder.getText().toString().equalsIgnoreCase(getActivity().getResources().getString(R.string.connection_lost_try_again))) {
                    // Reached when the button carries the connection-lost label set by a failed
                    // checkout response, so a tap refetches instead of ordering.
                    fetchCheckoutData(subscription, false);
                } else if (!isMenuMode() && activity.getSelectedSlot() == null) {
                    product.clicklabs.jugnoo.utils.Utils.showToast(activity, activity.getResources().getString(R.string.please_select_a_delivery_slot));
                    resetSlider();
                } else {
                    // A typed address without a positive saved id or type counts as missing.
                    if (hasNoDeliveryInfo() || TextUtils.isEmpty(activity.getSelectedAddress())) {
                        product.clicklabs.jugnoo.utils.Utils.showToast(activity, activity.getResources().getString(R.string.please_select_a_delivery_address));
                        resetSlider();
                    } else {
                        if (MyApplication.getInstance().getWalletCore().validateWalletSelection(activity, activity.getSelectedPaymentOption().getOrdinal())) {
                            // Trimmed notes are stored before validation, so placeOrder sends
                            // them.
                            activity.setSearchQuery(couponEditText.getText().toString().trim());
                            validateAndPlaceOrder();
                            refreshViews();
                        } else {
                            resetSlider();
                        }
                    }

                }
            }
        });


        // The activity clears the cart. The delete icon stays hidden here, because both
        // onCreateView and the header toggle set it to GONE.
        deleteCartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.clearCart();
            }
        });

        billContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the cart header toggles the item list and rotates the arrow: 180 degrees
                // when collapsed and 0 when open.
                if (cartItemsListView.getVisibility() == View.VISIBLE) {
                    cartSepIcon.setVisibility(View.GONE);
                    cartItemsListView.setVisibility(View.GONE);
                    deleteCartIcon.setVisibility(View.GONE);
                    cardImage.setRotation(180f);
                } else {
                    cartSepIcon.setVisibility(View.VISIBLE);
                    cartItemsListView.setVisibility(View.VISIBLE);
                    deleteCartIcon.setVisibility(View.GONE);
                    cardImage.setRotation(0f);
                }
            }
        });

        couponEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the activity's notes in step with every edit of the box.
                activity.setSearchQuery(s + "");
            }
        });

        // The saved checkout data replaces the fresh instance built earlier, and its notes become
        // the activity's notes.
        checkoutSaveData = activity.getCheckoutSaveData();
        activity.setSearchQuery(checkoutSaveData.getSpecialNotes());

        cartExpansionLayout.setVisibility(View.VISIBLE);
        deleteCartIcon.setVisibility(View.GONE);

        activity.setViewAlphaEnabled(true);
        // Drag handling for the slide-to-pay handle. Positions are raw screen x minus the track's
        // start margin. The handle follows the finger only while its centre stays inside the
        // track, and the overlay alpha follows the progress.
        activity.tvSlide.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Only recorded here; the release decision uses the release position
                        // alone.
                        sliderStartX = motionEvent.getRawX();
                        GAUtils.trackEvent(activity.getGaCategory(), "Checkout ", "Pay Slider Started ");
                        break;
                    case MotionEvent.ACTION_UP:
                        // released before 60% of the track: snap back, else confirm the order
                        if (motionEvent.getRawX() - getSliderMarginStart() < (activity.relativeLayoutSlider.getWidth() - (activity.tvSlide.getWidth() / 2)) * .6f) {
                            // A release below 60% of the usable track (track width minus half the
                            // handle) snaps back. With a 600 track and a 100 handle the cut-off is
                            // 0.6 × 550 = 330, so a release at 329 resets and one at 330 confirms.
                            resetSlider();
                        } else {
                            animateSliderTo(sliderLayoutParams.getMarginStart(), activity.relativeLayoutSlider.getWidth()
                                    - activity.tvSlide.getWidth());
                            showSliderConfirmed();
                            // Confirming reuses the button's click handler, so the slider and the
                            // button run the same checks.
                            activity.buttonPlaceOrder.performClick();
                            GAUtils.trackEvent(activity.getGaCategory(), "Checkout ", "Pay Slider Ended ");
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (motionEvent.getRawX() - getSliderMarginStart() > activity.tvSlide.getWidth() / 2
                                && motionEvent.getRawX() - getSliderMarginStart() < activity.relativeLayoutSlider.getWidth() - (activity.tvSlide.getWidth() / 2)) {
                            // The margin is the finger position minus half the handle width, so
                            // the handle stays centred under the finger.
                            sliderLayoutParams.leftMargin = (int) sliderOffset((motionEvent.getRawX() - getSliderMarginStart()));
                            sliderLayoutParams.setMarginStart((int) sliderOffset((motionEvent.getRawX() - getSliderMarginStart())));
                            activity.relativeLayoutSlider.updateViewLayout(activity.tvSlide, sliderLayoutParams);
                            activity.sliderText.setVisibility(View.VISIBLE);
                            // Alpha is the distance divided by the track minus the handle width:
                            // 250 on a 600 track with a 100 handle gives 0.5. Above 0.6 the hint
                            // hides.
                            float alpha = (motionEvent.getRawX() - getSliderMarginStart()) / (activity.relativeLayoutSlider.getWidth() - activity.tvSlide.getWidth());
                            activity.viewAlpha.setAlpha(alpha);
                            if (alpha > 0.6f) {
                                activity.sliderText.setVisibility(View.GONE);
                            } else {
                                activity.sliderText.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                }
                // Every touch is consumed, so the handle receives the whole gesture.
                return true;
            }
        });
        try {
            // The user's slide-to-pay flag shows exactly one of the slider and the plain button.
            if (Data.userData.getSlideToPayEnabled() == 1) {
                activity.rlSliderContainer.setVisibility(View.VISIBLE);
                activity.buttonPlaceOrder.setVisibility(View.GONE);
            } else {
                activity.buttonPlaceOrder.setVisibility(View.VISIBLE);
                activity.rlSliderContainer.setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        resetSlider();
        updateMinOrderLabel(false);
        return rootView;
    }

	/**
	 * Used together with the empty-address check before ordering and when drawing the address row.
	 * A typed address with no saved id or type still counts as missing.
	 */
	public boolean hasNoDeliveryInfo() {
		// This returns true when the address type is empty or the address id is zero or less.
		return TextUtils.isEmpty(activity.getSelectedAddressType())
				|| activity.getSelectedAddressId() <= 0;
	}

	/**
	 * Empties the cart for the current mode: menu items lose their selections, while fresh
	 * sub-items are set to 0 and pushed to the activity's cart. Totals are recomputed before the
	 * local list is cleared, then the adapter is notified, and updateEmptyState navigates back
	 * once the list is empty.
	 */
	public void clearCart() {
		if (isMenuMode()) {
			for (Item item : cartItems) {
				item.getItemSelectedList().clear();
			}
			refreshMinOrderCheck();
			cartItems.clear();
			menuCartAdapter.notifyDataSetChanged();
			updateEmptyState();
		}
		else {
			for (SubItem subItem : subItems) {
				subItem.setQuantity(Integer.valueOf(0));
				activity.addItemToCart(subItem);
			}
			refreshMinOrderCheck();
			subItems.clear();
			cartAdapter.notifyDataSetChanged();
			updateEmptyState();
		}
	}

	/**
	 * App types 4 and 8 take the menus flow (vendor, charges, no slots); every other value takes
	 * the fresh flow.
	 */
	public boolean isMenuMode() {
		int type = paymentMode;
		return type == 4 || type == 8;
	}

	/**
	 * Releases the ASSL scaling state held for the root layout.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		ASSL.releaseLayout(rootLayout);
		System.gc();
	}

	/**
	 * Also removed in onStop. LocalBroadcastManager ignores a receiver that is not registered, so
	 * removing it twice does no harm.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(cartClearedReceiver);
	}

	/**
	 * When shown again it re-runs onResume's refresh and restores the overlay state saved when it
	 * was hidden.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			activity.updateToolbarForFragment(this);
			onResume();
			activity.setViewAlphaEnabled(isPendingState);
		}
		else{
			isPendingState = activity.isViewAlphaEnabled();
		}
	}

	/**
	 * Stops status polling and the payment dialog's timer while the screen is away. onResume
	 * restarts both if the UPI request is still pending.
	 */
	@Override
	public void onPause() {
		super.onPause();
		activity.getHandler().removeCallbacks(statusPollRunnable);
		if(checkoutRequestPaymentDialog != null){
			checkoutRequestPaymentDialog.pauseTimer();
		}
		try {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(iciciStatusReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Runs only while this fragment is the activity's current one. After 150 ms it rebuilds the
	 * payment rows and selection, then refetches checkout unless an order-complete or
	 * payment-request dialog is up.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(activity.getCurrentFragment() instanceof FreshCheckoutMergedFragment) {
			try {
				activity.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showPaymentModes();
						updatePaymentViews();
						if ((orderCompleteDialog == null || orderCompleteDialog.getDialog() == null || !orderCompleteDialog.getDialog().isShowing())
								&& (checkoutRequestPaymentDialog == null || !checkoutRequestPaymentDialog.isShowing())) {
							fetchCheckoutData(subscription, false);
						}
					}
				}, 150);

				// An active subscription hides the upsell card straight away, before the delayed
				// refresh runs.
				if (Data.userData != null && Data.userData.isSubscriptionActive()) {
					becomeStarCard.setVisibility(View.GONE);
				}

				if (iciciPollingActive) {
					// Polling resumes after 1 second instead of a full interval.
					activity.getHandler().postDelayed(statusPollRunnable, 1000L);

				}
				if (checkoutRequestPaymentDialog != null) {
					if (checkoutRequestPaymentDialog.isShowing()) {
						checkoutRequestPaymentDialog.resumeTimer();
					}
				}
				// Registered on every resume and removed in onPause.
				LocalBroadcastManager.getInstance(getActivity())
						.registerReceiver(iciciStatusReceiver, iciciStatusFilter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The cart receiver listens for the wallet-update action, and the bus is registered before
	 * super.onStart runs.
	 */
	@Override
	public void onStart() {
		LocalBroadcastManager.getInstance(activity).registerReceiver(cartClearedReceiver, new IntentFilter("INTENT_ACTION_WALLET_UPDATE"));
		bus.register(this);
		super.onStart();
	}

	/**
	 * Unless an order was placed, the in-progress checkout is saved with false before stopping.
	 */
	@Override
	public void onStop() {
		bus.unregister(this);
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(cartClearedReceiver);
		if(!isCouponApplied){
			activity.saveCheckoutData(false);
		}
		super.onStop();
	}

	/**
	 * Redraws the address row only for events marked as added.
	 */
	@Subscribe
	public void onUpdateListEvent(AddressAdded event) {
		if (event.addressAdded) {
			updateAddressView();
		}
	}

	/**
	 * Deferred 50 ms. The address, wallet and min-order views are drawn, a wallet balance fetch
	 * starts, and the root gets bottom padding equal to the pay bar's measured height.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		activity.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				updateAddressView();
				showWalletBalance("");
				refreshMinOrderCheck();
				fetchWalletBalance();
				rootLayout.setPaddingRelative(0, 0, 0, activity.llPayViewContainer.getMeasuredHeight());
			}

		}, 50);
	}

	/**
	 * Serialises each fresh sub-item with a positive selected quantity as {sub_item_id, quantity}.
	 * As a side effect it appends an analytics Product and a map row for each one. placeOrder
	 * clears both analytics lists before calling it.
	 */
	private String buildItemsJson() {
		JSONArray itemsArray = new JSONArray();
		for (SubItem si : subItems) {
			if (si.getSubItemQuantitySelected() > 0) {
				try {
					JSONObject sio = new JSONObject();
					sio.put("sub_item_id", si.getSubItemId());
					sio.put("quantity", si.getSubItemQuantitySelected());
					itemsArray.put(sio);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					int qty = si.getSubItemQuantitySelected();
					// The item name fills both the category and the name of the analytics product.
					String category = si.getSubItemName();
					int id = si.getSubItemId();
					String name = si.getSubItemName();
					double price = si.getPrice();

					Product p = new Product()
							.setCategory(category)
							.setId(id + "")
							.setName(name)
							.setPrice(price)
							.setQuantity(qty);
					analyticsProducts.add(p);

					HashMap<String, Object> map = new HashMap<>();
					map.put("Product Name", name);
					map.put("Product ID", id);
					map.put("Quantity", qty);
					analyticsItems.add(map);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		return itemsArray.toString();
	}

	/**
	 * Walks the menu response's categories, using subcategory items when a category has
	 * subcategories and its own items otherwise, and serialises each selected entry through
	 * buildCustomisations. Returns [] when there is no menu response.
	 */
	private String buildCategoriesJson() {
		JSONArray itemsArray = new JSONArray();

		if (activity.getMenuProductsResponse() != null && activity.getMenuProductsResponse().getCategories() != null) {
			for (com.mimevo.retrofit.model.menus.Category category : activity.getMenuProductsResponse().getCategories()) {
				if (category.getSubcategories() != null) {
					for (Subcategory subcategory : category.getSubcategories()) {
						buildCustomisations(subcategory.getItems(), itemsArray);
					}
				}
				else if (category.getItems() != null) {
					buildCustomisations(category.getItems(), itemsArray);
				}

			}
		}
		return itemsArray.toString();
	}

	/**
	 * Asks the menus or fresh service for the placed order's UPI status. A complete answer goes to
	 * handlePaymentStatus. Any answer stops the dialog's pending spinner, and a failure or offline
	 * state also shows a failed result there. The callback is built on the first poll and reused.
	 */
	private void pollIciciStatus() {
		if(MyApplication.getInstance().isOnline()) {
			HashMap<String, String> params = new HashMap<>();
			params.put("order_id", String.valueOf(activity.getPlaceOrderResponse().getOrderId()));
			params.put("access_token", Data.userData.accessToken);
			params.put("client_id", Prefs.with(activity).getString("last_opened_client_id", Config.getDefaultClientId()));
			new HomeUtil().putDefaultParams(params);
			if(iciciStatusCallback == null){
				iciciStatusCallback = new Callback<IciciPaymentRequestStatus>() {
					@Override
					public void success(IciciPaymentRequestStatus iciciPaymentRequestStatus, Response response) {
						boolean closeSession = SplashNewActivity.handleTrivialApiErrors(activity, iciciPaymentRequestStatus.getFlag(), iciciPaymentRequestStatus.getError(),
								iciciPaymentRequestStatus.getMessage());
						if (!closeSession) {
							if (iciciPaymentRequestStatus.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
								handlePaymentStatus(iciciPaymentRequestStatus.getStatus(), iciciPaymentRequestStatus.getStatusMessage());
							}
						}
						if(checkoutRequestPaymentDialog != null && checkoutRequestPaymentDialog.isRequestPending()){
							checkoutRequestPaymentDialog.stopLoading();
						}
					}

					@Override
					public void failure(RetrofitError error) {
						if(checkoutRequestPaymentDialog != null && checkoutRequestPaymentDialog.isRequestPending()){
							checkoutRequestPaymentDialog.stopLoading();
							checkoutRequestPaymentDialog.showResult(false);
						}
					}
				};
			}
			if(isMenuMode()){
				RestClient.getMenusApiService().getIciciPaymentStatus(params, iciciStatusCallback);
			}
			else{
				RestClient.getFreshApiService().getIciciPaymentStatus(params, iciciStatusCallback);
			}
		}
		else{
			if(checkoutRequestPaymentDialog != null && checkoutRequestPaymentDialog.isRequestPending()) {
				checkoutRequestPaymentDialog.stopLoading();
				checkoutRequestPaymentDialog.showResult(false);
			}
			Log.e("TAG", "No net tried to hit get status icici api");
		}
	}

	public boolean isPriceMismatchShowing() {
		return priceMismatchDialog != null && priceMismatchDialog.isShowing();
	}

	/**
	 * Leaves the screen once the cart is empty. In fresh mode the cart bar is zeroed first, and
	 * back is pressed one extra time when the activity has subcategories.
	 */
	private void updateEmptyState() {
		if (isMenuMode()) {
			if (cartItems.size() == 0) activity.handleBackPress(false);
		} else {
			if (subItems.size() == 0) {
				activity.updateCartBar(0, 0);
				if (activity.hasSubCategories()) {
					activity.handleBackPress(false);
				}
				activity.handleBackPress(false);
			}
		}
	}

	/**
	 * Yields the delivery figure used in the totals. Mode 2 prefers the bill's amount payable,
	 * then the payment-details amount, then the products response's delivery charges. Other modes
	 * use the products response's charges, or the super-categories' charges overridden by the bill
	 * amount. A star offer with text and a price replaces the result for users without an active
	 * subscription.
	 */
	private double computePayableAmount() {
		double payable;
		if (paymentMode == 2) {

			if (activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getBillDetails().getAmountPayable() != null) {
				payable = activity.getUserCheckoutResponse().getBillDetails().getAmountPayable();
			} else if (activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getPaymentDetails() != null && activity.getUserCheckoutResponse().getPaymentDetails().getAmount() != null) {
				payable = activity.getUserCheckoutResponse().getPaymentDetails().getAmount();
			} else
				payable = activity.getProductsResponse().getDeliveryInfo().getDeliveryCharges(paymentMode, getCartTotal(false));
		} else {
			if (activity.getProductsResponse() != null && activity.getProductsResponse().getDeliveryInfo() != null) {
				payable = activity.getProductsResponse().getDeliveryInfo().getDeliveryCharges(paymentMode, getCartTotal(false));
			} else {
				payable = activity.getSuperCategoriesData().getDeliveryInfo().getDeliveryCharges(paymentMode, getCartTotal(false));
				if (activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getBillDetails().getAmountPayable() != null) {
					payable = activity.getUserCheckoutResponse().getBillDetails().getAmountPayable();
				}
			}
		}

		if (!Data.userData.isSubscriptionActive() && activity.getUserCheckoutResponse() != null
				&& activity.getUserCheckoutResponse().getStarOffer() != null
				&& activity.getUserCheckoutResponse().getStarOffer().getOfferText() != null && activity.getUserCheckoutResponse().getStarOffer().getPrice() != null) {
			// The offer price is cut to an int, so 29.9 becomes 29.
			payable = activity.getUserCheckoutResponse().getStarOffer().getPrice().intValue();
		}
		return payable;
	}

	/**
	 * Success and failure run the same redraw: reset to WalletCore's default option, rebuild the
	 * rows and selection, and reset the activity's menu bar. The API object is built once.
	 */
	private void fetchWalletBalance(){
		try {
			if(walletBalanceApi == null){
				walletBalanceApi = new ApiFetchWalletBalance(activity, new ApiFetchWalletBalance.Callback() {
					@Override
					public void onFailure() {
						try {
							activity.setSelectedPaymentOption(getSelectedPaymentOption());
							showPaymentModes();
							updatePaymentViews();
							activity.resetMenuBar();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onSuccess() {
						try {
							activity.setSelectedPaymentOption(getSelectedPaymentOption());
							showPaymentModes();
							updatePaymentViews();
							activity.resetMenuBar();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onRetry(View view) {

					}

					@Override
					public void onNoRetry(View view) {

					}

				});
			}
			walletBalanceApi.getBalance(true, false, activity.getCurrentLatLng());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * App type 1 reads the cash-mode info and app type 2 the online-mode info from the checkout
	 * response; -1 in the online info means unset. Any other case, including no response, allows
	 * BOTH.
	 */
	private int getApplicablePaymentMode() {
		if (paymentMode == 1 && activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getCashModeInfo().getApplicablePaymentMode() != null) {
			return activity.getUserCheckoutResponse().getCashModeInfo().getApplicablePaymentMode();
		} else if (paymentMode == 2 && activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getOnlineModeInfo().getApplicablePaymentMode() != -1) {
			return activity.getUserCheckoutResponse().getOnlineModeInfo().getApplicablePaymentMode();
		} else {
			return ApplicablePaymentMode.BOTH.getOrdinal();
		}
	}

	/**
	 * Start margin of the slider track, subtracted from the raw touch x to get a position inside
	 * the track.
	 */
	private float getSliderMarginStart() {
		return ((RelativeLayout.LayoutParams) activity.relativeLayoutSlider.getLayoutParams()).getMarginStart();
	}

	/**
	 * Returns WalletCore's default option, not the activity's current choice. Callers use it to
	 * reset the choice after wallet changes.
	 */
	private PaymentOption getSelectedPaymentOption() {
		return MyApplication.getInstance().getWalletCore().getDefaultPaymentOption();
	}

	/**
	 * The coupon amount (cartTotal) plus the bill's getDeliveryCharges value for the current
	 * subtotal, or just the coupon amount when there are no bill details. A coupon of 40 with a
	 * bill value of 10 gives 50.
	 */
	private double computeSubtotal() {
		if (activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getBillDetails() != null) {
			return cartTotal + activity.getUserCheckoutResponse().getBillDetails().getDeliveryCharges(subtotal);
		}
		return cartTotal;
	}

	/**
	 * Sums (old price - price) × quantity over sub-items that have an old price: old 60, price 50
	 * and quantity 3 give 30. A parse failure stops the sum at whatever was added so far.
	 */
	private double computeSavings() {
		double savings = 0;
		try {
			for (SubItem item : subItems) {
				// Savings from items that carry an original price
				if (!TextUtils.isEmpty(item.getOldPrice())) {
					savings = savings + (Double.parseDouble(item.getOldPrice()) - item.getPrice()) * item.getSubItemQuantitySelected();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return savings;
	}

	/**
	 * Server-computed total discount for the subtotal and the computeSubtotal value; 0 when there
	 * is no response.
	 */
	private double computeDiscount() {
		return activity.getUserCheckoutResponse() != null
				? activity.getUserCheckoutResponse().getTotalDiscount(subtotal, computeSubtotal())
				: 0;
	}

	/**
	 * True only for app type 1; it decides whether the total-savings row is listed.
	 */
	private boolean isCashPayment() {
		return paymentMode == 1;
	}

	/**
	 * True only for app type 4; it chooses the menus coupon store in fetchCheckoutData.
	 */
	private boolean isOnlinePayment() {
		return paymentMode == 4;
	}

	/**
	 * The part of the payable amount the wallet covers: the smaller of the payable and the wallet
	 * balance. That is 80 of 250 with an 80 balance, or all 250 with a 300 balance. Menu mode
	 * deducts nothing when CASH is chosen.
	 */
	private double computeWalletDeduction() {
		if(isMenuMode()){
			return (activity.getSelectedPaymentOption() == PaymentOption.CASH ? 0 : Math.min(getPayableAmount(), Data.userData.getWalletBalance()));
		}
		return (Math.min(getPayableAmount(), Data.userData.getWalletBalance()));

	}

    /**
     * Builds the order request from activity state, logs it without the access token and sends it
     * to the menus or fresh service. The response decides the path: a payment_object starts the
     * gateway after 3 seconds, a razorpay_payment_object starts that flow, ICICI_UPI with UPI data
     * starts polling, and anything else completes the order. Error flags refetch, open the debt or
     * balance dialogs, or navigate back.
     */
    public void placeOrder() {
        try {
            if (MyApplication.getInstance().isOnline()) {

                // The analytics lists are cleared so only this attempt's cart is logged.
                analyticsProducts.clear();
                DialogPopup.showLoadingDialog(activity, activity.getResources().getString(R.string.loading));


                analyticsParams.clear();
                analyticsItems.clear();

                analyticsParams.put("Payment mode", "" + activity.getSelectedPaymentOption());
                analyticsParams.put("Total Amount", "" + getCartTotal(false));
                analyticsParams.put("Discount Amount", "" + computeSubtotal());
                if (!isMenuMode()) {
                    // Fresh mode reads the slot directly; the button handler has already required
                    // one.
                    analyticsParams.put("Start Time", "" + activity.getSelectedSlot().getStartTime());
                    analyticsParams.put("End Time", "" + activity.getSelectedSlot().getEndTime());
                }
                analyticsParams.put("City", Data.userData.getCurrentCity());


                HashMap<String, String> params = new HashMap<>();
                params.put("access_token", Data.userData.accessToken);
                params.put("latitude", String.valueOf(Data.latitude));
                params.put("longitude", String.valueOf(Data.longitude));
                // Three locations are sent: the device position from Data, the menu position and
                // the delivery position held by the activity.
                params.put("menu_latitude", String.valueOf(activity.getMenuLatLng().latitude));
                params.put("menu_longitude", String.valueOf(activity.getMenuLatLng().longitude));
                params.put("delivery_latitude", String.valueOf(activity.getCurrentLatLng().latitude));
                params.put("delivery_longitude", String.valueOf(activity.getCurrentLatLng().longitude));

                // All four conditions must hold. The value sent is pendingRequestCode, not the selected
                // index.
                if (vehiclesList!=null&&!vehiclesList.isEmpty() && selectedVehicleIndex!=-1&&pendingRequestCode!=2217) {
                    params.put("vehicle_type", ""+pendingRequestCode);
                }

                // UPI through Razorpay is sent as the plain Razorpay payment mode
                if (activity.getSelectedPaymentOption().getOrdinal() == PaymentOption.UPI_RAZOR_PAY.getOrdinal())
                    params.put("payment_mode", String.valueOf(PaymentOption.RAZOR_PAY.getOrdinal()));
                else{
                    // Options other than UPI_RAZOR_PAY are sent as their own ordinal, and
                    // ICICI_UPI adds the trimmed address.
                    params.put("payment_mode", String.valueOf(activity.getSelectedPaymentOption().getOrdinal()));
                    if (activity.getSelectedPaymentOption().getOrdinal() == PaymentOption.ICICI_UPI.getOrdinal()) {
                        params.put("vpa", etVirtualAddress.getText().toString().trim());
                    }
                }
                // Only fresh orders carry a delivery slot id.
                if (!isMenuMode()) {
                    params.put("delivery_slot_id", String.valueOf(activity.getSelectedSlot().getDeliverySlotId()));
                }
                params.put("delivery_address", String.valueOf(activity.getSelectedAddress()));
                // Address id and type are added only when getSelectedAddressId() is above 0. The free-text
                // address is always sent.
                if (activity.getSelectedAddressId() > 0) {
                    params.put("delivery_address_id", String.valueOf(activity.getSelectedAddressId()));
                    params.put("delivery_address_type", String.valueOf(activity.getSelectedAddressType()));
                }
                // delivery_notes comes from the activity's stored notes, which the notes box keeps
                // current.
                params.put("delivery_notes", String.valueOf(activity.getSearchQuery()));
                params.put("client_id", Config.getClientId(activity));

                if (isMenuMode()) {
                    params.put("cart", buildCategoriesJson());
                } else {
                    params.put("cart", buildItemsJson());
                }

                // A saved card id is sent only when one is stored; 0 means none.
                if (activity.getSelectedPaymentOption().getOrdinal() == PaymentOption.STRIPE_CARDS.getOrdinal()) {
                    String selectedStripeCard = Prefs.with(activity).getString("selected_stripe_card", "0");
                    if (!selectedStripeCard.equalsIgnoreCase("0")) {
                        params.put("card_id", selectedStripeCard);
                    }
                }

                if (activity.getSelectedPaymentOption().getOrdinal() == PaymentOption.PAY_STACK_CARD.getOrdinal()) {
                    String selectedPayStackCard = Prefs.with(activity).getString("selected_stripe_card", "0");
                    if (!selectedPayStackCard.equalsIgnoreCase("0")) {
                        params.put("card_id", selectedPayStackCard);
                    }
                }

                if (activity.getPromoCoupon() != null) {
                    // Coupon ids above -1 are sent: a CouponInfo as account_id and a PromotionInfo
                    // as order_offer_id, plus master_coupon and any referral code.
                    if (activity.getPromoCoupon().getId() > -1) {
                        if (activity.getPromoCoupon() instanceof CouponInfo) {
                            params.put("account_id", String.valueOf(activity.getPromoCoupon().getId()));
                        } else if (activity.getPromoCoupon() instanceof PromotionInfo) {
                            params.put("order_offer_id", String.valueOf(activity.getPromoCoupon().getId()));
                        }
                        if (activity.getPromoCoupon().hasReferralCode()) {
                            params.put("refferal_code", activity.getPromoCoupon().getReferralCode());
                        }

                        params.put("master_coupon", String.valueOf(activity.getPromoCoupon().getMasterCoupon()));

                        GAUtils.event(activity.getGaCategory(), "Checkout Offer Selected ", activity.getPromoCoupon().getTitle());
                    }
                }
                try {
                    analyticsParams.put("Coupons Used", activity.getPromoCoupon().getTitle());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // App type 2 also sends the early-bird flag, store 2 and the group id of the first
                // sub-item of the first category.
                if (paymentMode == 2) {
                    params.put("is_early_bird_discount", activity.isEarlyBirdDiscountApplied() ? "1" : "0");
                    params.put("store_id", "2");
                    params.put("group_id", "" + activity.getProductsResponse().getCategories().get(0).getSubItems().get(0).getGroupId());
                    analyticsParams.put("Type", "Meals");
                } else if (paymentMode == 3) {
                    analyticsParams.put("Type", "Grocery");
                } else if (paymentMode == 4) {
                    analyticsParams.put("Type", "Menus");
                } else if (paymentMode == 8) {
                    analyticsParams.put("Type", "Delivery Customer");
                } else {
                    analyticsParams.put("Type", "Fresh");
                }
                params.put("integrated", "1");

                if (isMenuMode()) {
                    params.put("restaurant_id", String.valueOf(activity.getSelectedVendor().getRestaurantId()));
                }

                if (subscription != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("subscription_id", subscription.getId());
                    params.put("subscription_info", jsonObject.toString());
                }


                // the access token is left out of the log
                HashMap<String, String> logParams = new HashMap<>(params);
                logParams.remove("access_token");
                Log.info(tag, "getAllProducts params=" + logParams.toString());


                if (activity.getSelectedSlot() != null)
                    GAUtils.event(activity.getGaCategory(), "Checkout Delivery Slot Selected ", activity.getSelectedSlot().getDayName() + " " + activity.getSelectedSlot().getTimeText());
                GAUtils.event(activity.getGaCategory(), "Checkout Wallet Selected ", String.valueOf(activity.getSelectedPaymentOption()));
                if (!TextUtils.isEmpty(activity.getSearchQuery()))
                    GAUtils.event(activity.getGaCategory(), "Checkout ", "Notes Added ");

                // App type 1 also sends the opened vendor's id.
                if (paymentMode == 1) {
                    params.put("vendor_id", String.valueOf(activity.getOpenedVendorId()));
                }
                if (isMenuMode()) {
                    // Menu orders send the previous order id saved for reorder, under a key chosen
                    // by app type 4 or 8; -1 means none was saved.
                    int prevOrderId = Prefs.with(activity).getInt(activity.getAppType() == 4?"cart_status_reorder_id":"cart_status_reorder_id_customer_delivery", -1);
                    if(prevOrderId != -1){
                        params.put("prev_order_id", String.valueOf(prevOrderId));
                    }
                }

                Callback<PlaceOrderResponse> callback = new Callback<PlaceOrderResponse>() {
                    @Override
                    public void success(final PlaceOrderResponse placeOrderResponse, Response response) {
                        // The raw body is parsed again as JSON, because the flag and the optional
                        // fields are read from it rather than from the typed response.
                        String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
                        Log.info(tag, "getAllProducts response = " + responseStr);
                        // The slider resets after 200 ms unless the razorpay flow or a direct
                        // completion cleared this flag.
                        boolean resetSlider = true;
                        try {
                            JSONObject jObj = new JSONObject(responseStr);
                            String message = JSONParser.getServerMessage(jObj);
                            if (!SplashNewActivity.handleTrivialApiErrors(activity, jObj)) {
                                int flag = jObj.getInt("flag");
                                if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
                                    if (jObj.has("payment_object")) {
                                        activity.setPlaceOrderResponse(placeOrderResponse);

                                        // A loading dialog stays up for 3 seconds before the
                                        // gateway starts, and the slider still resets afterwards.
                                        final ProgressDialog progressDialog = DialogPopup.showLoadingDialogNewInstance(activity,  activity.getString(R.string.loading));
                                        activity.getHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (progressDialog != null)
                                                    progressDialog.dismiss();
                                                activity.getPaymentGatewayHelper().startPayment(activity, activity.getPlaceOrderResponse().getPaymentObject());
                                            }
                                        }, 3000);
                                    } else if (jObj.has("razorpay_payment_object")) {
                                        activity.setPlaceOrderResponse(placeOrderResponse);
                                        JSONObject razorpay_payment_object = jObj.getJSONObject("razorpay_payment_object");
                                        // testModeFlag is passed on, so the flow knows whether the
                                        // UPI row was the one chosen.
                                        activity.startRazorPayPayment(razorpay_payment_object, testModeFlag);
                                        resetSlider = false;
                                    } else {
                                        // The response's payment mode is a string and is parsed
                                        // before it is compared with the ICICI_UPI ordinal.
                                        if (Integer.parseInt(placeOrderResponse.getPaymentMode()) == PaymentOption.ICICI_UPI.getOrdinal()
                                                && placeOrderResponse.getIciciUpi() != null) {
                                            activity.setPlaceOrderResponse(placeOrderResponse);
                                            // ICICI UPI with data keeps the response and starts the
                                            // UPI payment (request dialog and status polling) for it,
                                            // without completing the order here.
                                            startUpiPayment(placeOrderResponse.getIciciUpi(), String.valueOf(placeOrderResponse.getOrderId()));
                                        } else {
                                            // Keeps this request's params for the purchase event
                                            // logged by onOrderPlaced.
                                            paramsMap = params;
                                            onOrderPlaced(placeOrderResponse);
                                            resetSlider = false;
                                        }
                                    }
                                } else {
                                    if (ApiResponseFlags.MEALS_PRICE_MISMATCH.getOrdinal() == flag) {
                                        // A price mismatch refetches silently. In the response
                                        // handler, the silent flag shows the mismatch dialog for
                                        // app type 2.
                                        fetchCheckoutData(subscription, true);
                                    } else if (ApiResponseFlags.USER_IN_DEBT.getOrdinal() == flag) {
                                        String message1 = jObj.optString("message", "");
                                        double userDebt = jObj.optDouble("user_debt", 0);
                                        Log.e("USER_IN_DEBT message", "=" + message1);

                                        // Once the debt is cleared, the option resets to the
                                        // default and the payment views redraw.
                                        new UserDebtDialog(activity, Data.userData, new UserDebtDialog.Callback() {
                                            @Override
                                            public void onDebtCleared(double debtAmount) {
                                                activity.setSelectedPaymentOption(getSelectedPaymentOption());
                                                updatePaymentViews();
                                                activity.resetMenuBar();
                                            }
                                        }).showUserDebtDialog(userDebt, message1);

                                    } else if (ApiResponseFlags.INSUFFICIENT_BALANCE.getOrdinal() == flag) {
                                        DialogPopup.alertPopupWithListener(activity, "", message,
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        fetchWalletBalance();
                                                    }
                                                });
                                    } else if (ApiResponseFlags.INVALID_DELIVERY_SLOT.getOrdinal() == flag) {
                                        DialogPopup.alertPopupWithListener(activity, "", message,
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        fetchCheckoutData(subscription, false);
                                                    }
                                                });
                                    } else {
                                        // -1 is the fallback when valid_stock_count is absent. A
                                        // value of 0 or more pops back to the addon or checkout
                                        // fragment once the alert is acknowledged.
                                        final int validStockCount = jObj.optInt("valid_stock_count", -1);
                                        if (validStockCount > -1) {
                                            DialogPopup.alertPopupWithListener(activity, "", message,
                                                    new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            try {
                                                                String fragName = validStockCount == 0 ?
                                                                        (paymentMode == 2 && activity.isMealAddonItemsAvailable() ?
                                                                                MealAddonItemsFragment.class.getName() : FreshCheckoutMergedFragment.class.getName()) :
                                                                        (paymentMode == 2 && activity.isMealAddonItemsAvailable() ?
                                                                                MealAddonItemsFragment.class.getName() : FreshCheckoutMergedFragment.class.getName());
                                                                activity.setRefreshing(true);
                                                                activity.getSupportFragmentManager().popBackStack(fragName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                        } else {
                                            int redirect = jObj.optInt("redirect", 0);
                                            int isEmpty = jObj.optInt("is_empty", 0);
                                            int emptyCart = jObj.optInt("empty_cart", 0);
                                            int outOfRange = jObj.optInt("out_of_range", 0);
                                            // A menu order that is out of range offers to clear
                                            // the cart or go back to the previous vendor.
                                            if (isMenuMode() && outOfRange == 1) {
                                                showCartClearDialog(message);
                                            } else {
                                                DialogPopup.alertPopupWithListener(activity, "", message,
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // empty_cart saves the cart and backs out. A failed
                                                                // menu order with is_empty reorders the cart and
                                                                // backs out. redirect presses back twice with a
                                                                // refresh.
                                                                if (emptyCart == 1) {
                                                                    updateCheckoutUi(true);
                                                                } else if (isMenuMode() && ApiResponseFlags.ACTION_FAILED.getOrdinal() == flag && isEmpty == 1) {
                                                                    activity.reorderCart(activity.getAppType());
                                                                    if (activity.getVendorMenuFragment() != null) {
                                                                        activity.setRefreshing(true);
                                                                        activity.handleBackPress(false);
                                                                    }
                                                                    activity.setRefreshing(true);
                                                                    activity.handleBackPress(false);
                                                                } else if (redirect == 1) {
                                                                    activity.setRefreshing(true);
                                                                    activity.handleBackPress(false);
                                                                    activity.setRefreshing(true);
                                                                    activity.handleBackPress(false);
                                                                }
                                                            }
                                                        });
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parse or handling error falls back to the server-error dialog,
                            // whose retry runs placeOrder again.
                            showErrorDialog(DialogErrorType.SERVER_ERROR, 1);
                        }
                        DialogPopup.dismissLoadingDialog();
                        if (resetSlider) {
                            activity.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    resetSlider();
                                }
                            }, 200);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Network failure resets the slider at once and offers a retry of
                        // placeOrder.
                        resetSlider();
                        Log.e(tag, "paytmAuthenticateRecharge error " + error.toString());
                        DialogPopup.dismissLoadingDialog();
                        showErrorDialog(DialogErrorType.CONNECTION_LOST, 1);
                    }
                };

                // Default params are added after the log line, so the logged params do not include
                // them.
                new HomeUtil().putDefaultParams(params);
                if (isMenuMode()) {
                    RestClient.getMenusApiService().placeOrder(params, callback);
                } else {
                    RestClient.getFreshApiService().placeOrder(params, callback);
                }
            } else {
                resetSlider();
                showErrorDialog(DialogErrorType.NO_NET, 1);
            }

        } catch (Exception e) {
            resetSlider();
            e.printStackTrace();
        }
        // Runs as soon as the request is queued or refused, not when its response arrives.
        activity.buttonPlaceOrder.setEnabled(true);
    }

    /**
     * Restores the placeholder coupon, then recomputes the coupon amount before the charges so the
     * rows use 0.
     */
    public void removeOffer() {
        activity.setPromoCoupon(selectedCoupon);

        updateCouponDiscount();

        refreshChargesList();

        couponsAdapter.notifyDataSetChanged();
        Utils.showToast(activity, activity.getString(R.string.offer_removed_alert));
    }

    /**
     * Confirm runs the same validation as a new tap. The dialog gets the fresh cart adapter, the
     * charges adapter and the current item count.
     */
    public void showPriceMismatchDialog() {
        if (priceMismatchDialog == null) {
            priceMismatchDialog = CheckoutPriceMismatchDialog.init(activity);
        }

        priceMismatchDialog.setData(new CheckoutPriceMismatchDialog.CheckoutPriceMismatchDialogListener() {
            @Override
            public void onConfirm() {
                validateAndPlaceOrder();
            }

            @Override
            public void onCancel() {
            }
        }, cartAdapter, chargesAdapter, cartItemCount);

        priceMismatchDialog.show();
    }

    /**
     * Redraws the address row. Without an address type, a positive id or address text it shows the
     * add-address alert. Otherwise it shows the address and a Home, Work or custom type label,
     * matched case-insensitively against the localised strings.
     */
    public void updateAddressView(){
        try {
            if (TextUtils.isEmpty(activity.getSelectedAddress())) {
				handleCheckoutResponse(activity.getUserCheckoutResponse());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        addressTypeIcon.setImageResource(R.drawable.ic_loc_other);
        addressTypeIcon.setPaddingRelative(0, 0, 0, 0);
        addressNameText.setVisibility(View.GONE);
        totalText.setTextColor(activity.getResources().getColor(R.color.text_color));
        if(hasNoDeliveryInfo() || TextUtils.isEmpty(activity.getSelectedAddress())){
            totalText.setText(activity.getResources().getString(R.string.add_address));
            addressTypeIcon.setImageResource(R.drawable.ic_exclamation_address);
            // mutate() gives this view its own drawable state, so the tint does not spread to
            // other users of the same resource.
            couponIcon.getDrawable().mutate()
                    .setColorFilter(ContextCompat.getColor(activity, R.color.red_alert_no_address), PorterDuff.Mode.SRC_ATOP);
            int padding = activity.getResources().getDimensionPixelSize(R.dimen.dp_2);
            addressTypeIcon.setPaddingRelative(padding,padding,padding,padding);
            totalText.setVisibility(View.GONE);
            addAddressText.setVisibility(View.VISIBLE);

        }else {
            totalText.setVisibility(View.VISIBLE);
            addAddressText.setVisibility(View.GONE);
            couponIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_back_pay_selector));
            couponIcon.setVisibility(View.VISIBLE);
            totalText.setText(activity.getSelectedAddress());
            updateHomeUtilFlag();

            addressTypeIcon.setImageResource(R.drawable.ic_loc_other);
            if (!TextUtils.isEmpty(activity.getSelectedAddressType())) {
                addressNameText.setVisibility(View.VISIBLE);
                totalText.setTextColor(activity.getResources().getColor(R.color.text_color_light));
                if (activity.getSelectedAddressType().equalsIgnoreCase(activity.getString(R.string.home))) {
                    addressTypeIcon.setImageResource(R.drawable.ic_home);
                    addressNameText.setText(activity.getString(R.string.home));
                } else if (activity.getSelectedAddressType().equalsIgnoreCase(activity.getString(R.string.work))) {
                    addressTypeIcon.setImageResource(R.drawable.ic_work);
                    addressNameText.setText(activity.getString(R.string.work));
                } else {
                    addressTypeIcon.setImageResource(R.drawable.ic_loc_other);
                    addressNameText.setText(activity.getSelectedAddressType());
                }
            }
        }
    }

    /**
     * Refetches only when the cart changed since the last response. It always marks couponApplied,
     * so later loads may auto-apply.
     */
    @Override
    public void onCouponApplied() {
        if(cartItemModified) {
            fetchCheckoutData(subscription, false);
        }
        couponApplied = true;
    }

    /**
     * Any sub-item tap only asks the activity to refresh its cart view.
     */
    @Override
    public void onSubItemClicked(int i, SubItem item) {
        activity.updateCartView();
    }

    /**
     * Shows every listed row first, then hides all non-cash rows for CASH, or only the cash row
     * for ONLINE; BOTH leaves everything visible. The parameter is an applicable-mode ordinal and
     * shadows the paymentMode field.
     */
    private void applyPaymentModeVisibility(int paymentMode) {
        paytmLayout.setVisibility(View.VISIBLE);
        cashLayout.setVisibility(View.VISIBLE);
        stripeCardLayout.setVisibility(View.VISIBLE);
        mobikwikLayout.setVisibility(View.VISIBLE);
        freeChargeLayout.setVisibility(View.VISIBLE);
        jugnooPayLayout.setVisibility(View.VISIBLE);
        addressLayout2.setVisibility(View.VISIBLE);
        paymentLayout.setVisibility(View.VISIBLE);
        iciciUpiLayout.setVisibility(View.VISIBLE);
        chargesRecycler.setVisibility(View.VISIBLE);
        if (paymentMode == ApplicablePaymentMode.CASH.getOrdinal()) {
            paytmLayout.setVisibility(View.GONE);
            mobikwikLayout.setVisibility(View.GONE);
            freeChargeLayout.setVisibility(View.GONE);
            jugnooPayLayout.setVisibility(View.GONE);
            addressLayout2.setVisibility(View.GONE);
            paymentLayout.setVisibility(View.GONE);
            iciciUpiLayout.setVisibility(View.GONE);
            stripeCardLayout.setVisibility(View.GONE);
            chargesRecycler.setVisibility(View.GONE);
        } else if (paymentMode == ApplicablePaymentMode.ONLINE.getOrdinal()) {
            cashLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a payment result delivered as JSON from outside this class. Complete finishes the
     * stored order and shows the confirmed slider; failed shows the message and resets it. A parse
     * error shows the connection-lost alert.
     */
    public void handleOrderResponse(JSONObject jObj) {
        try {
            int flag = jObj.getInt("flag");
            String message = JSONParser.getServerMessage(jObj);
            if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
                onOrderPlaced(activity.getPlaceOrderResponse());
                showSliderConfirmed();
            } else if (ApiResponseFlags.ACTION_FAILED.getOrdinal() == flag) {
                DialogPopup.alertPopupWithTitle(activity, "", message);
                resetSlider();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            DialogPopup.alertPopupWithTitle(activity, "", activity.getString(R.string.connection_lost_please_try_again));
        }
    }

    /**
     * Fills the delivery-from row in menu mode: the vendor name plus either the vendor address
     * (when the argument is empty) or the given message. The row is hidden in fresh mode.
     */
    private void showWalletBalance(String payableAmount) {
        if (isMenuMode() && activity.getSelectedVendor() != null) {
            deliveryFromLayout.setVisibility(View.VISIBLE);
            couponText.setText(activity.getSelectedVendor().getName());
            if(TextUtils.isEmpty(payableAmount)){
                restAddressLabel.setText(activity.getSelectedVendor().getAddress());
            }else {
                restAddressLabel.setText(payableAmount);

            }

        } else {
            deliveryFromLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the mode's cart adapter once, using the currency from the first complete response;
     * later responses reuse it.
     */
    private void setupCartAdapter(UserCheckoutResponse userCheckoutResponse) {
        if(isMenuMode()) {
            if(menuCartAdapter == null) {
                menuCartAdapter = new MenusCartItemsAdapter(activity, cartItems, true, this, userCheckoutResponse.getCurrencyCode(), userCheckoutResponse.getCurrency());
                cartItemsListView.setAdapter(menuCartAdapter);
            }
        } else {
            if(cartAdapter == null) {
                cartAdapter = new FreshCartItemsAdapter(activity, subItems, true, this, this, userCheckoutResponse.getCurrencyCode(), userCheckoutResponse.getCurrency());
                cartItemsListView.setAdapter(cartAdapter);
            }
        }
    }

    /**
     * Shows the order-via-chat link and its heading only when the activity allows it, the flag is
     * true and the app type is 8.
     */
    private void updateMinOrderLabel(boolean hide) {
        if(activity.shouldShowMinOrder()
                && hide && activity.getAppType() == 8) {
            minOrderLabel2.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.labelOrMinOrder).setVisibility(View.VISIBLE);
        } else {
            minOrderLabel2.setVisibility(View.GONE);
            rootView.findViewById(R.id.labelOrMinOrder).setVisibility(View.GONE);
        }
    }

    /**
     * Finishes a placed order. It saves checkout data as placed, resets the category and the last
     * balance-check time, and copies any new subscriptions into user and session data. It then
     * picks the referral or plain completion dialog, resets quantities and the coupon, and logs
     * analytics.
     */
    private void onOrderPlaced(PlaceOrderResponse placeOrderResponse) {
        // Removing the receiver keeps later wallet updates from calling onResume on this screen.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(cartClearedReceiver);
        // Marks the order placed, so onStop no longer calls saveCheckoutData(false).
        isCouponApplied = true;
        activity.saveCheckoutData(true);
        activity.setSelectedCategory((MenusResponse.Category) null);
		Prefs.with(activity).saveLong("checkBalanceLastTime", 0L);
		activity.refreshMenuAndLayout();
        if(placeOrderResponse.getSubscriptionInfo() != null && placeOrderResponse.getSubscriptionInfo().getSubscriptions() != null && placeOrderResponse.getSubscriptionInfo().getSubscriptions().size() > 0) {
            Data.userData.getSubscriptionData().setUserSubscriptions(placeOrderResponse.getSubscriptionInfo().getSubscriptions());
            Data.sessionData.setSubscriptionMessage(placeOrderResponse.getSubscriptionInfo().getSubscriptionMessage());
            Data.sessionData.setSubscriptionTitle(placeOrderResponse.getSubscriptionInfo().getSubscriptionTitle());
        }
        String restaurantName = "";
        if(isMenuMode() && activity.getSelectedVendor() != null){
            restaurantName = activity.getSelectedVendor().getName();
        }

        // The slot and the restaurant name (empty outside menu mode) are attached for the
        // completion dialog.
        placeOrderResponse.setSlot(activity.getSelectedSlot());
        placeOrderResponse.setRestaurantName(restaurantName);

        // Referral content in the response picks the referral dialog. Either dialog's dismiss
        // resets the activity's state.
        if(placeOrderResponse.getReferralPopupContent() == null){
            orderCompleteDialog = new FreshOrderCompleteDialog(activity, new FreshOrderCompleteDialog.Callback() {
                @Override
                public void onDismiss() {
                    activity.resetFreshState();
                }
            });
        } else {
            orderCompleteDialog = new OrderCompleteReferralDialog(activity, new OrderCompleteReferralDialog.Callback() {
                @Override
                public void onConfirm() {
                    activity.resetFreshState();
                }

                @Override
                public void onDismiss() {
                    activity.resetFreshState();
                }

            });
        }

        showOrderCompleteDialog(placeOrderResponse, paymentMode, activity, orderCompleteDialog);
        activity.resetProductQuantities(activity.getAppType());
        activity.setPromoCoupon(selectedCoupon);
        logPurchaseEvents(placeOrderResponse);
        // paramsMap is set on the direct completion path; logFacebookPurchase skips it when it is
        // null.
        logFacebookPurchase(paramsMap, placeOrderResponse);
    }

    // Syncs the local cart with the server's cart, dropping items that are no longer available
    private void updateCartFromResponse(UserCheckoutResponse userCheckoutResponse) {
        if (userCheckoutResponse.getCartItems() != null) {
            boolean confirmCartItems = false;
            for (int i = 0; i < subItems.size(); i++) {
                SubItem subItem = subItems.get(i);
                // indexOf relies on CartItem equality with a probe built from the id. A match is
                // removed from the response list, so each server entry is used once.
                int guard = userCheckoutResponse.getCartItems().indexOf(userCheckoutResponse.new CartItem(subItem.getSubItemId()));
                if (guard > -1) {
                    UserCheckoutResponse.CartItem cartItem = userCheckoutResponse.getCartItems().remove(guard);
                    // Negative stock or a quantity of zero or less drops the item; i-- keeps the
                    // loop on the element that moved into this slot.
                    if (cartItem.getStock() < 0 || cartItem.getQuantity() <= 0) {
                        this.subItems.remove(i--);
                        confirmCartItems = true;
                    } else {
                        // Any change of price, quantity, name or base unit marks the cart as
                        // changed, and the server's values are copied in either way.
                        confirmCartItems = confirmCartItems || (!subItem.getPrice().equals(cartItem.getPrice())
                            || !subItem.getSubItemQuantitySelected().equals(cartItem.getQuantity())
                                || !subItem.getSubItemName().equalsIgnoreCase(cartItem.getName())
                                || !subItem.getBaseUnit().equalsIgnoreCase(cartItem.getBaseUnit()));
                        subItem.setQuantity(cartItem.getQuantity());
                        subItem.setName(cartItem.getName());
                        subItem.setBaseUnit(cartItem.getBaseUnit());
                        subItem.setPrice(cartItem.getPrice());
                    }
                } else {
                    // An item missing from the server cart is dropped.
                    this.subItems.remove(i--);
                    confirmCartItems = true;
                }
            }

            // Only a changed cart is pushed to the activity's map, redrawn and flagged as changed.
            if (confirmCartItems) {
				activity.updateSubItemMap(this.subItems);
                cartAdapter.notifyDataSetChanged();
                activity.setCartChanged(true);
            }
        }
        // Runs even when the response has no cart items, to refresh the star card and the
        // adapter's subscription info.
        updateCartItemsVisibility(userCheckoutResponse);
    }

    /**
     * Clears the subscription and refetches, so the prices drop its benefits.
     */
    @Override
    public void onSubscriptionRemoved() {
        subscription = null;
        fetchCheckoutData(subscription, false);
    }

    /**
     * Whether an item may be added is decided by the activity.
     */
    @Override
    public boolean checkForAdd(int price, SubItem subItem) {
        return activity.canAddItem(price, subItem);
    }

    /**
     * Cart subtotal, plus the response's delivery charges when asked for, when the user has no
     * active subscription and when the response marks charges applicable (non-null). 200 with 30
     * delivery gives 230, and a subscriber gets 200.
     */
    private double getCartTotal(boolean withDeliveryCharge) {
        double total = subtotal;
        if (withDeliveryCharge &&
                (!Data.userData.isSubscriptionActive() && activity.getUserCheckoutResponse() != null &&
                        activity.getUserCheckoutResponse().getDeliveryInfo() != null &&
                        activity.getUserCheckoutResponse().getDeliveryInfo().getChargesApplicable() != null)) {
            total += activity.getUserCheckoutResponse().getDeliveryInfo().getDeliveryCharges();
        }
        return total;
    }

    /**
     * Stores the server's vehicles, selects the default one (or index 0) and records its type for
     * the next request. It builds the adapter once and shows the picker only for more than one
     * vehicle when vehicle_list_menus is true. A new pick refetches checkout.
     */
    public void setVehicles(List<UserCheckoutResponse.VehiclesList> vehiclesList) {
        this.vehiclesList = vehiclesList;
        // Index 0 is written for each non-default entry until a default is found, so the result is
        // the first default or 0. With defaults absent from a list of three, the index ends at 0.
        for (int i = 0; i < vehiclesList.size(); i++) {
            if (vehiclesList.get(i).getIsDefault() != null && vehiclesList.get(i).getIsDefault() == 1) {
                selectedVehicleIndex = i;
                break;
            }else {
                selectedVehicleIndex = 0;
            }
        }

        // An empty list hides the picker and keeps the previously chosen index.
        if (vehiclesList == null || vehiclesList.isEmpty()) {
            chooseVehicleLabel.setVisibility(View.GONE);
            deliveryVehiclesLayout.setVisibility(View.GONE);
            itemsRecycler.setVisibility(View.GONE);
        } else {
            // The chosen vehicle's type becomes the value later sent as vehicle_type.
            FreshCheckoutMergedFragment.this.pendingRequestCode = vehiclesList.get(selectedVehicleIndex).getVehicleType();
            if (vehicleTypeAdapter == null) {
                vehicleTypeAdapter = new VehicleTypeAdapterMenus(activity, vehiclesList, selectedVehicleIndex, new VehicleTypeAdapterMenus.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(UserCheckoutResponse.VehiclesList vehicle, int position) {
                        selectedVehicleIndex = position;
                        pendingRequestCode = FreshCheckoutMergedFragment.this.vehiclesList.get(selectedVehicleIndex).getVehicleType();
                        fetchCheckoutData(subscription, false);
                    }
                });
            }
            // The adapter is attached the first time a nearby saved address applies, and later
            // calls only swap its list. The size check below then sets the final visibility.
            if (homeUtilApplied) {
                if (retryCount == 0) {
                    deliveryVehiclesLayout.setVisibility(View.VISIBLE);
                    itemsRecycler.setVisibility(View.VISIBLE);
                    itemsRecycler.setAdapter(vehicleTypeAdapter);
                    retryCount++;
                } else {
                    itemsRecycler.setVisibility(View.VISIBLE);
                    vehicleTypeAdapter.setList(vehiclesList);
                }
            }
            if (vehiclesList.size() > 1 && getResources().getBoolean(R.bool.vehicle_list_menus)) {
                deliveryVehiclesLayout.setVisibility(View.VISIBLE);
                itemsRecycler.setVisibility(View.VISIBLE);
                chooseVehicleLabel.setVisibility(View.VISIBLE);
            } else {
                deliveryVehiclesLayout.setVisibility(View.GONE);
                itemsRecycler.setVisibility(View.GONE);
                chooseVehicleLabel.setVisibility(View.GONE);
            }
            // The scroll is posted so it runs after the list has been laid out.
            itemsRecycler.post(() -> itemsRecycler.smoothScrollToPosition(selectedVehicleIndex));

        }
    }

    /**
     * For an enabled wallet it shows the low-balance dialog, whose continue opens the payment
     * screen. Any other case opens the payment screen directly.
     */
    private void checkWalletAndPay(final PaymentOption paymentOption) {
        try {
            FreshWalletBalanceLowDialog.Callback callback = new FreshWalletBalanceLowDialog.Callback() {
                @Override
                public void onContinue() {
                    openPaymentScreen(paymentOption);
                }

                @Override
                public void onCancel() {
                }
            };

            if (paymentOption == PaymentOption.PAYTM && Data.userData.getPaytmEnabled() == 1) {
                // The figure shown is ceil(balance - ceil(due)): a balance of 40.5 with 99.2 due
                // gives ceil(40.5 - 100) = -59, which is then money-formatted.
                String minBalance = Utils.getMoneyDecimalFormat().format(Math.ceil(Data.userData.getPaytmBalance() - Math.ceil(getRemainingPayable())));
                new FreshWalletBalanceLowDialog(activity, callback).show(R.string.dont_have_enough_paytm_balance,
                        minBalance, checkoutSessionToken, checkoutSessionId,  R.drawable.ic_paytm_big);
            } else if (paymentOption == PaymentOption.MOBIKWIK && Data.userData.getMobikwikEnabled() == 1) {
                String minBalance = Utils.getMoneyDecimalFormat().format(Math.ceil(Data.userData.getMobikwikBalance() - Math.ceil(getRemainingPayable())));
                new FreshWalletBalanceLowDialog(activity, callback).show(R.string.dont_have_enough_mobikwik_balance,
                        minBalance, checkoutSessionToken, checkoutSessionId,  R.drawable.ic_mobikwik_big);
            } else if (paymentOption == PaymentOption.FREECHARGE && Data.userData.getFreeChargeEnabled() == 1) {
                String minBalance = Utils.getMoneyDecimalFormat().format(Math.ceil(Data.userData.getFreeChargeBalance() - Math.ceil(getRemainingPayable())));
                new FreshWalletBalanceLowDialog(activity, callback).show(R.string.dont_have_enough_freecharge_balance,
                        minBalance, checkoutSessionToken, checkoutSessionId,  R.drawable.ic_freecharge_big);
            } else {
                openPaymentScreen(paymentOption);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Change clears the cart. Back tries to restore the previous vendor and refetch, and clears
     * the cart when that fails.
     */
    private void showCartClearDialog(String message) {
        DialogPopup.alertPopupTwoButtonsWithListeners(activity, "", message, activity.getString(R.string.change),
                activity.getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCart();
                Utils.showToast((Context) activity, activity.getString(R.string.your_cart_has_been_cleared));
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity.revertToPreviousVendor(true, true)) {
                    shouldRefreshAddress = true;
                    fetchCheckoutData(subscription, false);
                } else {
                    clearCart();
                }
            }
        }, false, false);
    }

    /**
     * Marks the cart modified, drops the row at quantity 0, pushes the change to the activity and
     * recomputes totals. App type 2 with dynamic delivery charges refetches. Otherwise
     * subscription mode refetches, or an applied offer is removed.
     */
    @Override
    public void onSubItemDecreased(int parentPosition, SubItem subItem) {
        if (!cartItemModified) {
            GAUtils.event(activity.getGaCategory(), "Checkout ", "Cart Item Modified ");
        }
        couponEditText.clearFocus();
        activity.setCartChanged(true);
		cartItemModified = true;
        if (subItem.getSubItemQuantitySelected() == 0) {
            this.subItems.remove(parentPosition);
        }
        activity.addItemToCart(subItem);
        updateEmptyState();
        refreshMinOrderCheck();
        if (subItems.size() > 0 && paymentMode == 2 &&
                activity.getProductsResponse().getDeliveryInfo().getDynamicDeliveryCharges() == 1) {
			fetchCheckoutData(subscription, false);
        } else if (subItems.size() > 0) {
            if (!trySubscriptionCheckout()) {
				refreshOffersIfAvailable();
            }
        }
        GAUtils.event(activity.getGaCategory(), "Checkout ", "Cart Item Decreased ");
    }

    /**
     * Appends each item with a positive total quantity; a category with subcategories contributes
     * only its subcategory items. A null list is replaced by a new one.
     */
    public static ArrayList<Item> getSelectedItems(FreshActivity activity, ArrayList<Item> cartItems) {
        if(cartItems == null) {
            cartItems = new ArrayList<>();
        }
        if(activity.getMenuProductsResponse().getCategories() != null) {
            for (com.mimevo.retrofit.model.menus.Category category : activity.getMenuProductsResponse().getCategories()) {
                if (category.getSubcategories() != null) {
                    for (Subcategory subcategory : category.getSubcategories()) {
                        for (Item item : subcategory.getItems()) {
                            if (item.getTotalQuantity() > 0) {
                                cartItems.add(item);
                            }
                        }
                    }
                } else {
                    if(category.getItems() != null) {
                        for (Item item : category.getItems()) {
                            if (item.getTotalQuantity() > 0) {
                                cartItems.add(item);
                            }
                        }
                    }
                }
            }
        }

        return cartItems;
    }

	/**
	 * Menu-mode counterpart of the sub-item callbacks. Totals are recomputed before the row is
	 * removed, and the empty check runs only for a quantity of 0.
	 */
	@Override
	public void onCartItemChanged(int itemId, int quantity) {
		couponEditText.clearFocus();
		cartItemModified = true;
		refreshMinOrderCheck();
		if (quantity == 0) {
			cartItems.remove(itemId);
			updateEmptyState();
		}
		if (cartItems.size() > 0) {
			if (!trySubscriptionCheckout()) {
				refreshOffersIfAvailable();
			}

		}
	}

	/**
	 * Plays a 150 ms translate from the current margin to toX and disables the handle meanwhile.
	 * Fill-after is off, so the margin written on end is what keeps the handle there. Moving from
	 * 300 to 0 translates by -300 px.
	 */
	private void animateSliderTo(int fromX, float toX) {
		TranslateAnimation transAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f,
				TranslateAnimation.ABSOLUTE, toX - fromX,
				TranslateAnimation.ABSOLUTE, 0f,
				TranslateAnimation.ABSOLUTE, 0f);
		transAnimation.setDuration(animationDuration);
		transAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		transAnimation.setFillAfter(false);
		transAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				activity.tvSlide.clearAnimation();
				sliderLayoutParams.leftMargin = (int) toX;
				sliderLayoutParams.setMarginStart((int) toX);
				activity.relativeLayoutSlider.updateViewLayout(activity.tvSlide, sliderLayoutParams);
				activity.tvSlide.setEnabled(true);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		activity.tvSlide.clearAnimation();
		activity.tvSlide.setEnabled(false);
		activity.tvSlide.startAnimation(transAnimation);
	}

	/**
	 * With enable true it saves the cart and marks refreshing before each back press. It presses
	 * back once per open vendor-menu or fresh fragment and once more at the end.
	 */
	private void updateCheckoutUi(boolean enable) {
		if (enable) {
			activity.saveCart(activity.getCart());
		}
		if (activity.getVendorMenuFragment() != null) {
			if (enable) {
				activity.setRefreshing(true);
			}
			activity.handleBackPress(false);
		}
		if (activity.getFreshFragment() != null) {
			if (enable) {
				activity.setRefreshing(true);
			}
			activity.handleBackPress(false);
		}
		if (enable) {
			activity.setRefreshing(true);
		}
		activity.handleBackPress(false);
	}

	/**
	 * Centres the handle on the finger: x minus half the handle width, so 250 with a width of 100
	 * gives 200.
	 */
	private float sliderOffset(float buttonX) {
		return buttonX - getSlideWidth() / 2f;
	}

	/**
	 * Emits one JSON object per selected entry with item_id, quantity and key_notes.
	 * Customisations with their option ids are added only when there are any. An entry that fails
	 * is skipped.
	 */
	private void buildCustomisations(List<Item> itemList, JSONArray itemsArray) {
		for (Item item : itemList) {
			if (item.getItemSelectedList().size() > 0) {
				for (ItemSelected itemSelected : item.getItemSelectedList()) {
					try {
						JSONObject jItemObject = new JSONObject();
						jItemObject.put("item_id", itemSelected.getItemId());
						jItemObject.put("quantity", itemSelected.getQuantity());
						jItemObject.put("key_notes", itemSelected.getItemNotes());

						JSONArray customisationsArray = new JSONArray();
						for (CustomizeItemSelected customization : itemSelected.getCustomizeItemSelectedList()) {
							JSONObject customizationObj = new JSONObject();
							customizationObj.put("id", customization.getCustomizeId());

							JSONArray options = new JSONArray();
							for (Integer optionId : customization.getCustomizeOptions()) {
								JSONObject option = new JSONObject();
								option.put("id", optionId);
								options.put(option);
							}
							customizationObj.put("options", options);
							customisationsArray.put(customizationObj);
						}
						if (customisationsArray.length() > 0) {
							jItemObject.put("customisations", customisationsArray);
						}

						itemsArray.put(jItemObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Copies the order params into a bundle, adds the order id and amount, and adds a product type
	 * for app types 4, 2, 8 and 1 only. It then logs a purchase in the currency from the
	 * currency_code string.
	 */
	private void logFacebookPurchase(HashMap<String, String> analyticsParams,
									 PlaceOrderResponse placeOrderResponse) {
		try {
			Bundle params = new Bundle();
			if (analyticsParams != null) {
				for (String key : analyticsParams.keySet()) {
					params.putString(key, analyticsParams.get(key));
				}
			}
			params.putString("order_id", String.valueOf(placeOrderResponse.getOrderId()));
			params.putString("amount", String.valueOf(placeOrderResponse.getAmount()));
			if (paymentMode == 4) {
				params.putString("product_type", "Menus");
			} else if (paymentMode == 2) {
				params.putString("product_type", "Meals");
			} else if (paymentMode == 8) {
				params.putString("product_type", "Delivery Customer");
			} else if (paymentMode == 1) {
				params.putString("product_type", "Fresh");
			}
			MyApplication.getInstance().getAppEventLogger()
					.logPurchase(BigDecimal.valueOf(placeOrderResponse.getAmount().doubleValue()),
							Currency.getInstance(getString(dropyn.mobile.app.R.string.currency_code)), params);
			Log.info("FreshCheckout>>>>>>>>", "fb logPurchase bundle>" + params.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Retry sends the order again only when callbackId is 1.
	 */
	private void showErrorDialog(DialogErrorType dialogErrorType, final int callbackId) {
		DialogPopup.showErrorTypeDialog(activity, dialogErrorType, new product.clicklabs.jugnoo.utils.Utils.AlertCallBackWithButtonsInterface() {
			@Override
			public void onPositiveClick(View view) {
				if (callbackId == 1) {
					placeOrder();
				}
			}

			@Override
			public void onNegativeClick(View view) {
			}
		});
	}

	/**
	 * Shows the completion dialog that matches the response: the plain one without referral
	 * content, the referral one otherwise, each only when the passed dialog is of that type. Types
	 * 4 and 8 show no delivery window; other types format the slot's start and end times, so they
	 * need a slot.
	 */
	public static void showOrderCompleteDialog(PlaceOrderResponse placeOrderResponse, Integer productType, FreshActivity freshActivity, OrderCompletDialog orderCompletDialog) {
		Slot slot = placeOrderResponse.getSlot();
		String orderNo = placeOrderResponse.getOrderNo();
		String deliveryTime = "";
		String deliveryDate = "";
		int productId;
		boolean isDeliveryOrder = false;

		if (productType.intValue() == 2) {
			productId = ProductType.MEALS.getOrdinal();
		} else if (productType.intValue() == 4) {
			productId = ProductType.MENUS.getOrdinal();
		} else if (productType.intValue() == 8) {
			productId = ProductType.DELIVERY_CUSTOMER.getOrdinal();
		} else {
			productId = ProductType.FRESH.getOrdinal();
		}

		if (productType.intValue() == 4 || productType.intValue() == 8) {
			deliveryTime = "";
			deliveryDate = "";
			isDeliveryOrder = false;
		} else {
			deliveryTime = DateOperations.formatTime(slot.getStartTime(), false) + " - " + DateOperations.formatTime(slot.getEndTime(), false);
			deliveryDate = slot.getDeliveryDate();
			isDeliveryOrder = true;
		}


		if (placeOrderResponse.getReferralPopupContent() == null) {
			if (orderCompletDialog instanceof FreshOrderCompleteDialog) {
				((FreshOrderCompleteDialog) orderCompletDialog).show(String.valueOf(placeOrderResponse.getOrderId()), deliveryTime, deliveryDate, isDeliveryOrder,
						orderNo, placeOrderResponse, productType.intValue(), "");
			}
			GAUtils.trackEvent(productId + "Order Placed ");
		} else {
			if (orderCompletDialog instanceof OrderCompleteReferralDialog) {
				((OrderCompleteReferralDialog) orderCompletDialog).show(true, deliveryTime, deliveryDate,
						freshActivity.getResources().getString(dropyn.mobile.app.R.string.thank_you_for_placing_order_menus_format, orderNo), placeOrderResponse.getReferralPopupContent(),
						-1, placeOrderResponse.getOrderId().intValue(), productId);
			}
			GAUtils.trackEvent(productId + "Order Placed Referral ");
		}
	}

	/**
	 * Builds a purchase action whose revenue is the order amount, with zero tax and shipping, and
	 * sends it with the products buildItemsJson collected.
	 */
	private void logPurchaseEvents(PlaceOrderResponse placeOrderResponse) {
		try {
			analyticsParams.put("Charged ID", placeOrderResponse.getOrderId());

			ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
					.setTransactionId(String.valueOf(placeOrderResponse.getOrderId()))
					.setTransactionAffiliation("Fresh Store")
					.setTransactionRevenue(placeOrderResponse.getAmount())
					.setTransactionTax(0d)
					.setTransactionShipping(0d);

			// Facebook purchase event; failures are ignored
			try {
				AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
				Bundle params = new Bundle();
				params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, getString(dropyn.mobile.app.R.string.currency_code));
				params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
				params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, String.valueOf(placeOrderResponse.getOrderId()));
				logger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, placeOrderResponse.getAmount().doubleValue(), params);
			}catch (Exception e){

			}


			GAUtils.addProducts(4, analyticsProducts);
			GAUtils.trackPurchase(analyticsProducts, productAction);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Opens the wallet screen for the option. An enabled wallet goes to add money and a disabled
	 * one to linking, with the shortfall rounded up: 99.2 due with a 40 balance gives ceil(59.2) =
	 * 60. The pay option opens its own activity instead.
	 */
	private void openPaymentScreen(PaymentOption paymentOption) {
		try {
			Intent intent = new Intent(activity, PaymentActivity.class);
			intent.putExtra("wallet_type", paymentOption.getOrdinal());
			if (paymentOption == PaymentOption.PAYTM) {
				intent.putExtra("paymentActivityPath",
						Data.userData.getPaytmEnabled() == 1 ? PaymentActivityPath.WALLET_ADD_MONEY.getOrdinal() : PaymentActivityPath.ADD_WALLET.getOrdinal());
				intent.putExtra("payment_recharge_value", amountFormat.format(Math.ceil(getRemainingPayable() - Data.userData.getPaytmBalance())));
			} else if (paymentOption == PaymentOption.MOBIKWIK) {
				intent.putExtra("paymentActivityPath",
						Data.userData.getMobikwikEnabled() == 1 ? PaymentActivityPath.WALLET_ADD_MONEY.getOrdinal() : PaymentActivityPath.ADD_WALLET.getOrdinal());
				intent.putExtra("payment_recharge_value", amountFormat.format(Math.ceil(getRemainingPayable() - Data.userData.getMobikwikBalance())));
			} else if (paymentOption == PaymentOption.FREECHARGE) {
				intent.putExtra("paymentActivityPath",
						Data.userData.getFreeChargeEnabled() == 1 ? PaymentActivityPath.WALLET_ADD_MONEY.getOrdinal() : PaymentActivityPath.ADD_WALLET.getOrdinal());
				intent.putExtra("payment_recharge_value", amountFormat.format(Math.ceil(getRemainingPayable() - Data.userData.getFreeChargeBalance())));
			} else if (paymentOption == PaymentOption.JUGNOO_PAY) {
				intent.setClass(activity, MainActivity.class);
				intent.putExtra("go_back", 1);
			} else {
				intent.putExtra("paymentActivityPath", PaymentActivityPath.WALLET.getOrdinal());
			}
			activity.startActivity(intent);
			activity.overridePendingTransition(dropyn.mobile.app.R.anim.right_in, dropyn.mobile.app.R.anim.right_out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds promoCoupons in place. Hidden entries are removed from the fetched list, and when
	 * the first argument equals the CASH ordinal only coupons that WalletCore maps to CASH are
	 * kept.
	 */
	private void loadPromoCoupons(int paymentMethod, ProductType productType) {
		if (promoCoupons == null) {
			promoCoupons = new ArrayList<>();
		}
		promoCoupons.clear();
		ArrayList<PromoCoupon> promoCouponList = Data.userData.getCoupons(productType, activity, false);
		if (promoCouponList != null) {
			// Walks the list backwards by index so every hidden coupon is removed without a
			// ConcurrentModificationException.
			for (int i = promoCouponList.size() - 1; i >= 0; i--) {
				if (promoCouponList.get(i).isHidden()) {
					promoCouponList.remove(i);
				}
			}
		}
		if (paymentMethod == ApplicablePaymentMode.CASH.getOrdinal()) { // cash
			for (PromoCoupon promoCoupon : promoCouponList) {
				if (MyApplication.getInstance().getWalletCore().getCouponWalletOption(promoCoupon)
						== PaymentOption.CASH.getOrdinal()) {
					promoCoupons.add(promoCoupon);
				}
			}
		} else {
			promoCoupons.addAll(promoCouponList);
		}
	}

	/**
	 * App type 2 with slots enabled asks the server to reprice using the slot's id; otherwise the
	 * slot is stored locally and scrolled into view.
	 */
	@Override
	public void onDeliverySlotChanged(int slotSelection, Slot slot) {
		if (paymentMode == 2 && activity.getProductsResponse().getMealsSettings().getSlotsEnabled().intValue() == 1){
			selectedSlotIndex = slot.getDeliverySlotId();
			fetchCheckoutData(subscription,false);
		} else {
			activity.setSelectedSlot(slot);
			cartRecycler2.scrollToPosition(slotSelection);
		}
		GAUtils.event(activity.getGaCategory(), "Checkout Delivery Slot Modified ", slot.getDeliveryDate() + " " + slot.getSlotLabel());
	}

	/**
	 * Requests checkout data for the current cart and applies it. It shows a loader only if none
	 * is up, and sends location, cart, coupon code, vehicle, slot and subscription params. A
	 * complete response updates cart, slots, address, coupons, totals and payment views; any other
	 * flag resets the slider, shows the message and turns the button into a retry.
	 */
	public void fetchCheckoutData(final SubscriptionData.Subscription subscription, final boolean silent, String code) {
		try {
			if (MyApplication.getInstance().isOnline()) {

				boolean showedLoader = false;

				// The loader is dismissed later only if this call opened it, so an outer loader
				// stays up.
				if (!DialogPopup.isLoadingShowing()) {
					showedLoader = true;
					DialogPopup.showLoadingDialog(activity, activity.getResources().getString(dropyn.mobile.app.R.string.loading));
				}

				HashMap<String, String> params = new HashMap<>();
				params.put("access_token", Data.userData.accessToken);
				// Handle location address
				if (hasCouponLoaded) {
					params.put("latitude", String.valueOf(activity.getCurrentPlaceLatLng().latitude));
					params.put("longitude", String.valueOf(activity.getCurrentPlaceLatLng().longitude));
				} else {
					params.put("latitude", String.valueOf(activity.getSelectedLatLng().latitude));
					params.put("longitude", String.valueOf(activity.getSelectedLatLng().longitude));
				}

				params.put("current_latitude", String.valueOf(Data.latitude));
				params.put("current_longitude", String.valueOf(Data.longitude));

				// get promo coupon

				if (code == null) {
					// Without an explicit code, the selected coupon's referral code is sent.
					if (getSelectedCoupon() != null && getSelectedCoupon().hasReferralCode()) {
						code = getSelectedCoupon().getReferralCode();
					}
				}

				if (code != null) {
					params.put("refferal_code", code);
				}

				if (vehiclesList != null && !vehiclesList.isEmpty() && selectedVehicleIndex != -1
						&& pendingRequestCode != 2217) {
					params.put("vehicle_type", "" + pendingRequestCode);
				}

				if (isMenuMode()) {
					params.put("cart", buildCategoriesJson());
				} else {
					params.put("cart", buildItemsJson());
				}
				// order_amount is the cart subtotal without delivery, formatted with the shared
				// decimal format.
				params.put("order_amount", Utils.getDecimalFormat().format(getCartTotal(false)));

				if (2 == paymentMode) {
					params.put("store_id", "2");
					params.put("group_id", "" + ((Category) activity.getProductsResponse().getCategories().get(0)).getGroupId());
				} else if (isMenuMode()) {
					params.put("restaurant_id", String.valueOf(activity.getSelectedVendor().getRestaurantId()));
					params.put("restaurant_data", new Gson().toJson(activity.getSelectedVendor(), MenusResponse.Vendor.class));
				}

				params.put("integrated", "1");
				params.put("client_id", Config.getClientId(activity));
				// The value stored by onDeliverySlotChanged, sent so the server can price that
				// slot.
				if (selectedSlotIndex != -1) {
					params.put("user_selected_slot", String.valueOf(selectedSlotIndex));
				}

				if (subscription != null) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("subscription_id", this.subscription.getId());
					params.put("subscription_info", jsonObject.toString());
				}

				if (1 == paymentMode) {
					params.put("vendor_id", String.valueOf(activity.getOpenedVendorId()));
				}

				Log.info(tag, "getAllProducts params=" + params.toString());

				String finalCode = code;
				// Copied into effectively final locals so the callback can use them.
				boolean finalShowedLoader = showedLoader;
				Callback<UserCheckoutResponse> checkoutCallback = new Callback<UserCheckoutResponse>() {
					@Override
					public void success(UserCheckoutResponse response, Response response2) {
						String responseString = new String(((TypedByteArray) response2.getBody()).getBytes());
						try {
							JSONObject jObj = new JSONObject(responseString);
							final String message = JSONParser.getServerMessage(jObj);
							if (!SplashNewActivity.handleTrivialApiErrors(activity, jObj)) {
								int flag = jObj.getInt("flag");

								if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {

									// These two fields pick up the response's currency code and
									// currency for later formatting.
									checkoutSessionToken = response.getCurrencyCode();
									checkoutSessionId = response.getCurrency();

									// Both adapters are created only once, so later responses do
									// not rebuild them.
									setupCartAdapter(response);
									setupChargesAdapter(response.getCurrencyCode(), response.getCurrency());
									// App type 1 first asks the activity about a city change. When
									// that returns true the response is not applied here: cancel
									// refetches, and confirm pops back to the fresh or checkout
									// fragment.
									if (paymentMode != 1 || response.getCityId() == null
											|| !activity.checkForCityChange(response.getCityId(), new FreshActivity
											.CityChangeCallback() {
										@Override
										public void onCityChangeCancelled() {
											fetchCheckoutData(FreshCheckoutMergedFragment.this.subscription, false);
										}

										@Override
										public void onCityChangeConfirmed() {
											activity.hasPendingRefresh = true;
											if (activity.getFreshFragment() != null) {
												activity.getSupportFragmentManager().popBackStack(FreshFragment.class.getName(),
														FragmentManager.POP_BACK_STACK_INCLUSIVE);
											} else {
												activity.getSupportFragmentManager().popBackStack(FreshCheckoutMergedFragment.class.getName(),
														FragmentManager.POP_BACK_STACK_INCLUSIVE);
											}

										}
									})) {

										activity.setCheckoutResponse(response);
										// A response with subscription info but no user
										// subscription means the star could not be added, so a
										// toast says so.
										if (activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse()
												.getSubscriptionInfo() != null && activity.getUserCheckoutResponse().getSubscriptionInfo().getUserSubscription() == null) {
											Utils.showToast(FreshCheckoutMergedFragment.this.activity, activity
													.getString(dropyn.mobile.app.R.string.star_could_not_be_added, getString(R.string.app_name)));
										}

										updateBecomeStarCard();

										if (isMenuMode()) {
											updateCartItemsVisibility(response);
											if (response.getMenusCartData() != null) {
												activity.getMenusCartHelper().setCartData(response.getMenusCartData());
											}
										} else {
											updateCartFromResponse(response);
										}

										activity.buttonPlaceOrder.setText(getActivity()
												.getResources().getString(dropyn.mobile.app.R.string.place_order));
										Log.debug(tag,
												"" + (response.getDeliverySlotInfo() != null ? response.getDeliverySlotInfo()
														.getInfoText() : null));

										// The server's chosen slot is stored before
										// populateDeliverySlots, so it survives the active-slot
										// filter there.
										handleCheckoutResponse(response);
										selectDeliverySlot(response.getDeliveryInfo());
										populateDeliverySlots();
										updateAddressView();
										updateMinOrderLabel(response.getMinOrderFlag() == 1);

										if (isMenuMode() && response.getWalletInfo() != null
												&& !TextUtils.isEmpty(response.getWalletInfo().getMessage())) {
											showWalletBalance(response.getWalletInfo().getMessage());
										}

										// Each mode's shared coupon list is created if null,
										// cleared, then filled with promotions followed by
										// coupons, so no entries survive from an earlier response.
										// Each mode fills the list loadPromoCoupons reads for it:
										// 2 meals, 3 grocery, 4 menus, 8 delivery customer.
										if (paymentMode == 2) {

											if (Data.getMealsData().getPromoCoupons() == null)
												Data.getMealsData().setPromoCoupons(new ArrayList<>());
											Data.getMealsData().getPromoCoupons().clear();

											if (response.getPromotions() != null) Data.getMealsData().getPromoCoupons().addAll(response.getPromotions());
											if (response.getCoupons() != null) Data.getMealsData().getPromoCoupons().addAll(response.getCoupons());

											boolean stateChanged = false;
											// The star status decides whether reorder is allowed.
											// A change shows an alert (unless silent) and marks
											// the activity for refresh.
											boolean reorderAllowed = response.getStarSubscriptionStatus() != null && response.getStarSubscriptionStatus().isEnabled();
											if (reorderAllowed != activity.isReorderAllowed()) {
												stateChanged = true;
											}

											if (stateChanged) {

												if (!silent)
													DialogPopup.alertPopupWithTitle(activity, "", response.getStatusMessage(reorderAllowed));

												activity.setReorderAllowed(reorderAllowed);
												activity.setRefreshing(true);
											}

											// A silent refetch is the price-mismatch path, so the
											// mismatch dialog shows with the new prices.
											if (silent) {
												showPriceMismatchDialog();
											}
										} else if (paymentMode == 3) {

											if (Data.getGroceryData().getPromoCoupons() == null)
												Data.getGroceryData().setPromoCoupons(new ArrayList<>());
											Data.getGroceryData().getPromoCoupons().clear();

											if (response.getPromotions() != null) Data.getGroceryData().getPromoCoupons().addAll(response.getPromotions());
											if (response.getCoupons() != null) Data.getGroceryData().getPromoCoupons().addAll(response.getCoupons());

										} else if (isOnlinePayment()) {

											if (Data.getMenusData().getPromoCoupons() == null)
												Data.getMenusData().setPromoCoupons(new ArrayList<>());
											Data.getMenusData().getPromoCoupons().clear();

											if (response.getPromotions() != null) Data.getMenusData().getPromoCoupons().addAll(response.getPromotions());
											if (response.getCoupons() != null) Data.getMenusData().getPromoCoupons().addAll(response.getCoupons());

										} else if (paymentMode == 8) {

											if (Data.getDeliveryCustomerData().getPromoCoupons() == null)
												Data.getDeliveryCustomerData().setPromoCoupons(new ArrayList<>());
											Data.getDeliveryCustomerData().getPromoCoupons().clear();

											if (response.getPromotions() != null)
												Data.getDeliveryCustomerData().getPromoCoupons().addAll(response.getPromotions());
											if (response.getCoupons() != null)
												Data.getDeliveryCustomerData().getPromoCoupons().addAll(response.getCoupons());

										} else {
											if (Data.getFreshData().getPromoCoupons() == null)
												Data.getFreshData().setPromoCoupons(new ArrayList<>());
											Data.getFreshData().getPromoCoupons().clear();

											if (response.getPromotions() != null) Data.getFreshData().getPromoCoupons().addAll(response.getPromotions());
											if (response.getCoupons() != null) Data.getFreshData().getPromoCoupons().addAll(response.getCoupons());
										}

										// Order matters: coupons load first, then totals, then
										// payment views, which may retry a remembered coupon
										// against the new list.
										loadPromoCoupons();
										refreshMinOrderCheck();
										updatePaymentViews();
										refreshPaymentMode();

										try {
											// After a cart change the current coupon is re-applied
											// at its index in the new list. A missing coupon gives
											// -1, which takes applyCoupon's placeholder branch.
											if (cartItemModified) {
												applyCoupon(promoCoupons.indexOf(activity.getPromoCoupon()));
											}
										} catch (Exception e) {
											e.printStackTrace();
										}

										cartItemModified = false;
									}

									// When a cached checkout exists for the app type, it is
									// applied after the response and its currency goes to
									// setupChargesAdapter, which only builds once.
									if (Data.getCachedCheckout(activity.getAppType()) != null) {
										activity.applyCachedCheckout(Data.getCachedCheckout(activity.getAppType()));
										setupChargesAdapter(Data.getCachedCheckout(activity.getAppType()).getCurrencyCode(),
												String.valueOf(Data.getCachedCheckout(activity.getAppType()).getCurrency()));
									}

								} else {
									resetSlider();

									final int redirect = jObj.optInt("redirect", 0);
									final int emptyCart = jObj.optInt("empty_cart", 0);
									final int outOfRange = jObj.optInt("out_of_range", 0);
									if (isMenuMode() && outOfRange == 1) {
										showCartClearDialog(message);
									} else {
										DialogPopup.alertPopupWithListener(activity, "", message, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												if (emptyCart == 1) {
													updateCheckoutUi(true);
												} else if (redirect == 1) {
													// redirect to home
													if (activity.getFreshSearchFragment() != null) {
														activity.handleBackPress(false);
													}
													activity.handleBackPress(false);
												}
											}
										});
									}
									// This label makes the next button tap refetch instead of
									// ordering.
									activity.buttonPlaceOrder.setText(activity.getString(dropyn.mobile.app.R.string.connection_lost_try_again));
								}

							}
						} catch (Exception exception) {
							exception.printStackTrace();
							showErrorDialog(DialogErrorType.SERVER_ERROR, finalCode);
						}

						if (finalShowedLoader)
							DialogPopup.dismissLoadingDialog();

						// Runs after every parsed response, complete or not.
						cashbackLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

						// Vehicles are refreshed from every response that reaches here; without
						// vehicles the picker is hidden.
						if (response.getVehicles() != null) {
							setVehicles(response.getVehicles());
						} else {
							chooseVehicleLabel.setVisibility(View.GONE);
							deliveryVehiclesLayout.setVisibility(View.GONE);
							itemsRecycler.setVisibility(View.GONE);
						}

					}

					@Override
					public void failure(RetrofitError error) {
						Log.e(tag, "paytmAuthenticateRecharge error" + error.toString());
						if (finalShowedLoader)
							DialogPopup.dismissLoadingDialog();
						showErrorDialog(DialogErrorType.CONNECTION_LOST, finalCode);
					}
				};

				new HomeUtil().putDefaultParams(params);

				if (isMenuMode()) {
					RestClient.getMenusApiService().userCheckoutData(params,
							checkoutCallback);
				} else {
					RestClient.getFreshApiService().userCheckoutData(params, checkoutCallback);
				}

			} else {
				showErrorDialog(DialogErrorType.NO_NET, code);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the adapter once over taxList; the two arguments receive the currency code and
	 * currency.
	 */
	private void setupChargesAdapter(String slotTitle, String slotTime) {
		if (chargesAdapter == null) {
			chargesAdapter = new CheckoutChargesAdapter(activity, this.taxList, slotTitle, slotTime);
			chargesListView.setAdapter(chargesAdapter);
		}

	}

	/**
	 * Shortcut with no explicit code, so the selected coupon's referral code is used.
	 */
	public void fetchCheckoutData(final SubscriptionData.Subscription subscription, final boolean silent) {
		fetchCheckoutData(subscription, silent, null);
	}

	/**
	 * Stores the first slot across all groups whose id matches. A null argument, no slot info or no
	 * match leaves the activity's slot unchanged.
	 */
	private void selectDeliverySlot(UserCheckoutResponse.DeliveryInfo selectedSlot) {
		if (selectedSlot != null && activity.getUserCheckoutResponse().getDeliverySlotInfo() != null) {
			for (DeliverySlot slot : activity.getUserCheckoutResponse().getDeliverySlotInfo().getDeliverySlots()) {
				for (Slot deliverySlot : slot.getSlots()) {
					if (deliverySlot.getDeliverySlotId().equals(selectedSlot.getSlotId())) {
						activity.setSelectedSlot(deliverySlot);
						return;
					}
				}
			}
		}
	}

	/**
	 * Retry refetches with the same code. The last argument is true when no cached checkout exists
	 * for the app type.
	 */
	private void showErrorDialog(DialogErrorType dialogErrorType, final String code) {
		DialogPopup.showErrorTypeDialog(activity, dialogErrorType, new product.clicklabs.jugnoo.utils.Utils.AlertCallBackWithButtonsInterface() {
			@Override
			public void onPositiveClick(View view) {
				fetchCheckoutData(subscription, false, code);
			}

			@Override
			public void onNegativeClick(View view) {

			}
		}, Data.getCachedCheckout(activity.getAppType()) == null);
	}

	/**
	 * When the upsell may show, it passes subscription info to the cart adapter, and shows the
	 * star card only when the response has no user subscription. Fresh mode passes null info in
	 * that case. Otherwise the card is hidden.
	 */
	private void updateCartItemsVisibility(UserCheckoutResponse response) {
		if (Data.userData.getShowSubscriptionData() == 1 && !Data.userData.isSubscriptionActive() &&
				response.getShowStarSubscriptions() == 1) {

			if (response.getSubscriptionInfo() != null && response.getSubscriptionInfo().getUserSubscription() != null) {
				if (isMenuMode()) {
					menuCartAdapter.setResults(cartItems, response.getSubscriptionInfo(),
							response.getCurrencyCode(), response.getCurrency());
				} else {
					cartAdapter.setResults(subItems, response.getSubscriptionInfo(),
							response.getCurrencyCode(), response.getCurrency());
				}
				becomeStarCard.setVisibility(View.GONE);
			} else {
				if (isMenuMode()) {
					menuCartAdapter.setResults(cartItems, response.getSubscriptionInfo(),
							response.getCurrencyCode(), response.getCurrency());
				} else {
					cartAdapter.setResults(subItems, null,
							response.getCurrencyCode(), response.getCurrency());
				}
				becomeStarCard.setVisibility(View.VISIBLE);
			}
		} else {
			becomeStarCard.setVisibility(View.GONE);
		}
	}

	/**
	 * Pushes the increase to the activity, marks the cart modified and recomputes totals. App type
	 * 2 with refresh-on-change 1 refetches; otherwise subscription mode refetches or an applied
	 * offer is removed.
	 */
	@Override
	public void onCartItemIncreased(int position, SubItem subItem) {
		if (!cartItemModified) {
			GAUtils.event(activity.getGaCategory(), "Checkout ", "Cart Item Modified ");
		}
		activity.addItemToCart(subItem);
		activity.setCartChanged(true);
		couponEditText.clearFocus();
		cartItemModified = true;
		refreshMinOrderCheck();
		if (2 == paymentMode && activity.getProductsResponse().getCartConfig().getRefreshOnChange() == 1) {
			fetchCheckoutData(subscription, false);
		} else if (!trySubscriptionCheckout()) {
			refreshOffersIfAvailable();
		}
		GAUtils.event(activity.getGaCategory(), "Checkout ", "Cart Item Increased ");

	}

	@Override
	public PromoCoupon getSelectedCoupon() {
		return activity.getPromoCoupon();
	}

	/**
	 * Applies the coupon at position, or the placeholder for a position out of range such as -1.
	 * An invalid coupon (isValid 0) shows its own message or the terms hint and returns false. A
	 * valid one is stored only if WalletCore accepts it for the current option, and totals are
	 * recomputed either way.
	 */
	@Override
	public boolean applyCoupon(int position) {
		PromoCoupon promoCoupon;
		boolean couponApplied = true;

		if (promoCoupons != null && (position > -1 && position < promoCoupons.size())) {
			promoCoupon = promoCoupons.get(position);
		} else {
			// The placeholder is stored at once, before the validity check below.
			promoCoupon = selectedCoupon;
			activity.setPromoCoupon(promoCoupon);
		}
		if(promoCoupon.getIsValid() == 0){
			String message = activity.getString(R.string.please_check_tnc);
			if(!TextUtils.isEmpty(promoCoupon.getInvalidMessage())){
				message = promoCoupon.getInvalidMessage();
			}
			DialogPopup.alertPopupWithTitle(activity, "", message);
			couponApplied = false;
		} else {
			couponApplied =
					MyApplication.getInstance().getWalletCore().checkCouponWallet(activity, activity.getSelectedPaymentOption().getOrdinal(), promoCoupon);
			if (couponApplied) {
				activity.setPromoCoupon(promoCoupon);
			}
			updateCouponDiscount();
			refreshChargesList();
			if(activity.getPromoCoupon() != null) {
				GAUtils.event(activity.getGaCategory(), "Checkout Offer Modified ", activity.getPromoCoupon().getTitle());
			}
		}
		return couponApplied;
	}

	private void handleCheckoutResponse(UserCheckoutResponse checkoutResponse) {
	}

	/**
	 * The adapter's text is passed as the code argument, so it goes out as refferal_code.
	 */
	@Override
	public void onInstructionsChanged(String instructions) {
		this.fetchCheckoutData(subscription, false, instructions);
	}

	private void refreshViews() {
	}

	/**
	 * Writes the subtotal row as the cart total with delivery, the item-count label and a
	 * provisional total. refreshChargesList, which refreshMinOrderCheck runs next, overwrites the
	 * total row.
	 */
	private void updateTotals(Pair<Double, Integer> pair) {
		tax.setValue(getCartTotal(true));
		cartItemCount = pair.second;
		subtotalLabel.setText(activity.getString(R.string.cart_items_format, String.valueOf(pair.second)));
		deliveryTax.setValue(pair.first);
		if (chargesAdapter != null) {
			chargesAdapter.notifyDataSetChanged();
		}
	}

	// Pay API

	public void sendMessageRequest(final MessageRequest messageRequest) {
		// Reports a payment-app result for the placed order (order id and pay order id) to the
		// menus or fresh callback endpoint. Complete finishes the order, failed offers a retry of
		// placeOrder, and other flags or errors offer to resend.
		try {
			if (MyApplication.getInstance().isOnline()) {
				DialogPopup.showLoadingDialog(activity, "");

				HashMap<String, String> map = new HashMap<>();
				map.put("order_id", String.valueOf(activity.getPlaceOrderResponse().getOrderId()));
				map.put("pay_order_id", String.valueOf(activity.getPlaceOrderResponse().getPayment().getOrderId()));

				map.put("access_token", Data.userData.accessToken);
				map.put("client_id", Prefs.with(activity).getString("last_opened_client_id", Config.getDefaultClientId()));

				if (messageRequest != null) {
					map.put("message", messageRequest.toString());
				}

				Callback<SendMoneyCallbackResponse> callback = new Callback<SendMoneyCallbackResponse>() {
					@Override
					public void success(SendMoneyCallbackResponse sendMoneyCallbackResponse, Response response) {
						DialogPopup.dismissLoadingDialog();
						try {
							int flag = sendMoneyCallbackResponse.getFlag();
							if (flag == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {

								onOrderPlaced(activity.getPlaceOrderResponse());

							} else if (flag == ApiResponseFlags.ACTION_FAILED.getOrdinal()) {
								new OrderCheckoutFailureDialog(getActivity(), new OrderCheckoutFailureDialog.Callback() {
									@Override
									public void onRetry() {
										placeOrder();
									}

									@Override
									public void onCancel() {
									}
								}).showDialog(sendMoneyCallbackResponse.getMessage());
							} else {
								showRetryDialog(DialogErrorType.SERVER_ERROR, messageRequest);
							}
						} catch (Exception exception) {
							exception.printStackTrace();
							showRetryDialog(DialogErrorType.SERVER_ERROR, messageRequest);
						}
					}

					@Override
					public void failure(RetrofitError error) {
						DialogPopup.dismissLoadingDialog();
						showRetryDialog(DialogErrorType.CONNECTION_LOST, messageRequest);
					}
				};
				new HomeUtil().putDefaultParams(map);
				if (isMenuMode()) {
					RestClient.getMenusApiService().orderPaymentCallback(map, callback);
				} else {
					RestClient.getFreshApiService().orderPaymentCallback(map, callback);
				}
			} else {
				showRetryDialog(DialogErrorType.NO_NET, messageRequest);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Retry sends the same message request again.
	 */
	private void showRetryDialog(DialogErrorType dialogErrorType, final MessageRequest messageRequest) {
		DialogPopup.showErrorTypeDialog(activity, dialogErrorType, new product.clicklabs.jugnoo.utils.Utils.AlertCallBackWithButtonsInterface() {
			@Override
			public void onPositiveClick(View v) {
				sendMessageRequest(messageRequest);
			}

			@Override
			public void onNegativeClick(View v) {

			}
		});
	}

	/**
	 * Sets hasCouponLoaded, which switches checkout requests to the current place's coordinates.
	 */
	public void setOrderInProgress(boolean isOrderInProgress) {
		this.hasCouponLoaded = isOrderInProgress;
	}

	/**
	 * Reuses one request dialog. Cancel calls the cancel-order API and, on success, is handled as
	 * CANCELLED. When the timer ends, polling stops and one last check runs, and a manual check
	 * polls once.
	 */
	private void showPaymentDialog(String message, long timeOutInMillis, ArrayList<String> knowMoreArray, Long pollingStartTime) {

		if (this.checkoutRequestPaymentDialog == null) {
			this.checkoutRequestPaymentDialog = CheckoutRequestPaymentDialog.newInstance(activity);

		}
		this.checkoutRequestPaymentDialog.setValues(message, pollingStartTime, timeOutInMillis, knowMoreArray, new CheckoutRequestPaymentDialog.CheckoutRequestPaymentListener() {
			@Override
			public void onCancelOrder(String orderNo) {
				if(activity.getPlaceOrderResponse()!=null) {
					if(cancelOrderApi == null){
						cancelOrderApi = new ApiCancelOrder(getActivity(), new ApiCancelOrder.Callback() {
							@Override
							public void onSuccess(String message) {
								handlePaymentStatus(IciciPaymentOrderStatus.CANCELLED, message);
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
						});
					}

					// Uses the stored client id, passes -1 and an empty string for the other
					// arguments, and picks the product type from menu mode.
					cancelOrderApi.cancelOrder(activity.getPlaceOrderResponse().getOrderId(), Prefs.with(activity).getString("last_opened_client_id", Config.getDefaultClientId()), -1,
							isMenuMode() ? ProductType.MENUS.getOrdinal() : ProductType.FRESH.getOrdinal(), orderNo, "");
				}
			}

			@Override
			public void onTimerComplete() {

				// The scheduled polls are stopped before the final check, so only that one request
				// runs.
				iciciPollingActive = false;
				activity.getHandler().removeCallbacks(statusPollRunnable);
				pollIciciStatus();

			}

			@Override
			public void onCheckStatus() {
				pollIciciStatus();
			}
		}, clientId);

		this.checkoutRequestPaymentDialog.showDialog();
	}

	/**
	 * Starts a UPI request. It clears the last status, takes the timeout and interval from the
	 * server and fixes the poll start time. It then attaches the slot and vendor phone to the
	 * stored order, saves the order as pending, shows the dialog and schedules the first poll one
	 * interval later.
	 */
	private void startUpiPayment(PlaceOrderResponse.IciciUpi iciciUpi, String title) {
		this.iciciOrderStatus = null;
		this.iciciPollingActive = true;
		this.paymentTimeoutMillis = iciciUpi.getTimeoutMillis();
		this.statusPollIntervalMs = iciciUpi.getPollingIntervalMillis();
		// A server start time is kept. Otherwise the current time is used and written back, so the
		// dialog and the saved order agree.
		Long startPollTime = (iciciUpi.getPollingStartTime() != null) ? iciciUpi.getPollingStartTime() : System.currentTimeMillis();
		iciciUpi.setPollingStartTime(startPollTime);
		if (activity.getPlaceOrderResponse() != null) {
			activity.getPlaceOrderResponse().setSlot(activity.getSelectedSlot());
			String vendorPhone = isMenuMode() && activity.getSelectedVendor() != null ? activity.getSelectedVendor().getPhoneNo() : "";
			activity.getPlaceOrderResponse().setVendorPhone(vendorPhone);
		}
		// Keep the pending order so its status can still be checked if the screen goes away
		Data.saveIciciPendingOrder(this.activity.getPlaceOrderResponse(), this.activity.getAppType());
		this.showPaymentDialog(title, this.paymentTimeoutMillis, iciciUpi.getKnowMoreList(), startPollTime);
		// The first poll waits a full interval after the dialog opens.
		activity.getHandler().postDelayed(this.statusPollRunnable, this.statusPollIntervalMs);
	}

	/**
	 * Acts only when the status differs from the last one seen, so repeated polls or broadcasts of
	 * the same status are ignored. Success states stop polling, close the dialog and complete the
	 * order; cancel, expiry and failure stop polling, close the dialog and toast. Each handled
	 * outcome clears the saved pending order.
	 */
	private void handlePaymentStatus(final IciciPaymentOrderStatus status, final String message) {
		if (null == this.iciciOrderStatus || status != this.iciciOrderStatus) {

			switch (status) {

				case PROCESSED:
				case SUCCESSFUL:
				case COMPLETED:
					this.iciciPollingActive = false;
					this.activity.getHandler().removeCallbacks(this.statusPollRunnable);
					if (null != this.checkoutRequestPaymentDialog && this.checkoutRequestPaymentDialog.isShowing()) {
						this.checkoutRequestPaymentDialog.dismiss();
					}
					onOrderPlaced(activity.getPlaceOrderResponse());
					Data.clearIciciPendingOrder(this.activity.getAppType());
					break;

				case CANCELLED:
					this.iciciPollingActive = false;
					this.activity.getHandler().removeCallbacks(this.statusPollRunnable);
					if (null != this.checkoutRequestPaymentDialog && this.checkoutRequestPaymentDialog.isShowing()) {
						this.checkoutRequestPaymentDialog.dismiss();
					}
					Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
					Data.clearIciciPendingOrder(this.activity.getAppType());
					break;
				case EXPIRED:
				case FAILURE:
					this.iciciPollingActive = false;
					this.activity.getHandler().removeCallbacks(this.statusPollRunnable);
					if (null != this.checkoutRequestPaymentDialog && this.checkoutRequestPaymentDialog.isShowing()) {
						this.checkoutRequestPaymentDialog.dismiss();
					}
					Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
					Data.clearIciciPendingOrder(this.activity.getAppType());
					break;

			}
		}
		// Stored even when unchanged, so the next call compares against it.
		this.iciciOrderStatus = status;
	}

	// Computes a charge, adding the charges it depends on recursively
	private Double computeCharge(Charges charge, List<Charges> charges) {
		Double expn = 0d;
		// With getSubtractSubtotal() == 1 the base becomes the subtotal minus the computeSubtotal
		// value.
		double totalSubtotal = subtotal ;
		if(charge.getSubtractSubtotal() == 1){
			totalSubtotal = totalSubtotal - computeSubtotal();
		}

		double totalChild = 0;
		// Dependent charges are looked up by id through Charges equality and summed; one that
		// fails is skipped by the empty catch.
		for(Integer ci : charge.getDependentChargeIds()) {
			try {
				Double aDouble = computeCharge(charges.get(charges.indexOf(new Charges(ci))), charges);
				totalChild += aDouble;
			} catch(Exception ignored) {}
		}
		// A subtotal-level charge is either a percentage of the base plus dependents, or the flat
		// value plus dependents.
		if(charge.getType() == Charges.ChargeType.SUBTOTAL_LEVEL.getOrdinal()){
			if(charge.getIsPercent() == 1){
				// A percentage charge with base 200, dependents 20 and value 5 gives 220 × 0.05 =
				// 11.
				expn = (totalSubtotal + totalChild) * (Double.parseDouble(charge.getValue())/100);
			} else {
				expn = Double.parseDouble(charge.getValue()) + totalChild;
			}
		}
		else if(charge.getType() == Charges.ChargeType.ITEM_LEVEL.getOrdinal()){
			// For an item-level charge, each cart item whose tax key matches the charge value adds
			// that percentage of its total price, or quantity × the tax value.
			for(Item item : cartItems){
				Tax itt = null;
				for(Tax t : item.getTaxes()){
					if(t.getKey().equalsIgnoreCase(charge.getValue())){
						itt = t;
						break;
					}
				}
				if(itt != null){
					if(charge.getIsPercent() == 1){
						expn += (((double) item.getTotalPrice()) * (itt.getValue() / 100));
					} else {
						expn += (item.getTotalQuantity() * itt.getValue());
					}
				}
			}
			// Dependents are added at the charge's dependent percentage for percentage charges,
			// and in full otherwise.
			if(charge.getIsPercent() == 1) {
				expn = expn + (totalChild * (charge.getDependentPercentage()/100));
			} else {
				expn = expn + totalChild;
			}
		}
		return expn;
	}

	/**
	 * Builds a chat message listing the cart: menu entries with quantity, category, customisation
	 * and instructions, or fresh sub-items. It adds the approximate amount, stores the message
	 * with the vendor's chat details and switches to the chat client. The current app type is
	 * first kept in appTypeCache.
	 */
	public static void openOrderChat(Context context, ArrayList<Item> cartItems, ArrayList<SubItem> cartProductModelArrayList, FreshActivity activity, Double price, String currencyCode, String currencySymbol) {
		activity.appTypeCache = activity.getAppType();
		StringBuilder chatMessag = new StringBuilder();
		if(activity.isMenuOrder()){
			int totalAddedItemsSizeMenu = 0;
			for(Item itemMenu : cartItems){
				for(ItemSelected itemSelected : itemMenu.getItemSelectedList()){
					if(itemSelected.getQuantity() > 0){
						chatMessag.append(itemSelected.getQuantity()).append(" X ").append(itemMenu.getItemName() + "\n" + "(" + itemMenu.getCategoryName() + ")");

						itemMenu.setItemSelected(itemSelected);
						if(!TextUtils.isEmpty(itemSelected.getCustomizeText())) {
							chatMessag.append("\n").append(itemSelected.getCustomizeText());
						}
						if(!TextUtils.isEmpty(itemSelected.getSpecialInstructions())) {
							chatMessag.append("\n").append(context.getString(R.string.special_instructions)).append(": ").append("\n").append(itemSelected.getSpecialInstructions());
						}
						chatMessag.append("\n").append("\n");
						totalAddedItemsSizeMenu++;
					}
				}
			}
			if(totalAddedItemsSizeMenu > 0){
				// Drops the final newline of the last entry; trim() below removes the rest.
				chatMessag.setLength(chatMessag.length() - 1);
			}
		} else{
			for(SubItem item : cartProductModelArrayList){
				chatMessag.append(item.getSubItemQuantitySelected()).append(" X ").append(item.getSubItemName()).append("\n");
			}
		}

		chatMessag.append("\n");
		chatMessag.append(context.getString(R.string.approx_order_amount));
		chatMessag.append(": ").append(Utils.formatCurrencyAmount(price, currencyCode , currencySymbol));
		String msg = chatMessag.length() > 0 ? chatMessag.toString().trim() : null;

		activity.setOrderViaChatData(new FreshActivity.OrderViaChatData(activity.getSelectedVendor().getVendorId(), activity.getSelectedVendor().getName(), activity.getSelectedVendor().getPhoneNo(),
                msg, activity.getSelectedVendor().getChatMode()));
		activity.switchToClient(Config.getOrderViaChatClientId());
	}
}

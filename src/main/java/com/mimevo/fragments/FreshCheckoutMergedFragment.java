package com.mimevo.fragments;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.analytics.ecommerce.Product;
import com.mimevo.adapters.BecomeStarAdapter;
import com.mimevo.adapters.CheckoutChargesAdapter;
import com.mimevo.adapters.DeliverySlotsAdapter;
import com.mimevo.adapters.FreshCartItemsAdapter;
import com.mimevo.adapters.MenusCartItemsAdapter;
import com.mimevo.adapters.VehicleTypeAdapterMenus;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GAUtils;
import com.mimevo.commoncalls.ApiCancelOrder;
import com.mimevo.datastructure.ApplicablePaymentMode;
import com.mimevo.datastructure.CheckoutSaveData;
import com.mimevo.dialogs.CheckoutPriceMismatchDialog;
import com.mimevo.dialogs.CheckoutRequestPaymentDialog;
import com.mimevo.enums.IciciPaymentOrderStatus;
import com.mimevo.home.CallbackPaymentOptionSelector;
import com.mimevo.home.FreshActivity;
import com.mimevo.home.OrderCompletDialog;
import com.mimevo.retrofit.model.Slot;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.common.IciciPaymentRequestStatus;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.Tax;
import com.squareup.otto.Bus;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.adapters.StripeCardAdapter;
import product.clicklabs.jugnoo.apis.ApiFetchWalletBalance;
import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SubscriptionData;
import product.clicklabs.jugnoo.expresspaymentgateway.dto.ExpressCardModel;
import product.clicklabs.jugnoo.home.adapters.PromoCouponsRecyclerAdapter;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponDialog;
import product.clicklabs.jugnoo.stripe.model.StripeCardData;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.NonScrollListView;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.wallet.WalletCore;
import product.clicklabs.jugnoo.wallet.models.PaymentModeConfigData;
import product.clicklabs.jugnoo.widgets.MySpinner;

import retrofit.Callback;

/**
 * Checkout screen that merges the cart, delivery slots, coupons, vehicle choice and payment
 * options. It receives adapter and coupon dialog callbacks directly.
 */
public class FreshCheckoutMergedFragment extends Fragment implements GAAction, DeliverySlotsAdapter.Callback,
        FreshCartItemsAdapter.Callback, PromoCouponDialog.Callback, MenusCartItemsAdapter.Callback {

	private final String tag = FreshCheckoutMergedFragment.class.getSimpleName();

	private View rootView;

	private FreshActivity activity;

	private ImageView couponIcon;
	private TextView noCouponsText;
	private TextView deliveryText, chargesLabel;
	private TextView addressText;
	private View minOrderBanner;
	private TextView minOrderHeading;
	private TextView minOrderLabel, minOrderLabel2;
	private TextView couponText;
	private LinearLayout cartExpansionLayout;
	private RelativeLayout.LayoutParams sliderLayoutParams;
	private EditText couponEditText;
	private EditText etVirtualAddress;
	private TextView subtotalLabel;
	private TextView totalText, cartTotalUndiscountLabel;
	private TextView cashbackText;
	private TextView payableText;
	private LinearLayout minOrderLayout;
	private LinearLayout deliveryVehiclesLayout;
	private TextView chooseVehicleLabel;
	private CheckoutRequestPaymentDialog checkoutRequestPaymentDialog;
	private CheckoutPriceMismatchDialog priceMismatchDialog;
	private CheckoutSaveData checkoutSaveData;
	private MySpinner spinner;

	private TextView addressNameText;
	private TextView restAddressLabel;
	private RelativeLayout addressLayout;
	private ImageView addressTypeIcon;
	private LinearLayout bottomLayout;
	private ImageView closeIcon;
	private TextView addAddressText;
	private TextView deliveryChargeText;
	private TextView amountText;
	private TextView deliveryFromText, deliverySlotsLabel, deliveryInstructionsText;
	private Bus bus;
	private LinearLayout deliverySlotLayout;
	private RecyclerView deliverySlotsRecyclerView;
	private DeliverySlotsAdapter deliverySlotsAdapter;

	private RelativeLayout couponLayout, iciciUpiLayout, addressLayout2, cartLayout, freeChargeLayout, expressCardLayout,
			jugnooPayLayout, paymentLayout, offerLayout, deliveryLayout, addPayStackCardLayout, addressContainer, becomeStarLayout;

	private RelativeLayout deliveryFromRowLayout;
	private LinearLayout deliveryFromLayout;
	private LinearLayout cashbackLayout;
	private ImageView imageViewCashIcon, imageViewPaytm, imageViewRazorPay, addStripeCardButton;
	private ImageView addMobikwikButton, addFreeChargeButton, addJugnooPayButton, backIcon, expressCardRadio, imageViewUpiIcon;
	private ImageView imageViewIciciUpi, imageViewMobikwik, imageViewFreeCharge, imageViewJugnooPay, imageViewStripe,
			imageViewPayStack, imageViewCardType, imageViewOtherModes;

	private RecyclerView chargesRecycler, payStackCardsRecyclerView, vehicleTypesRecycler, couponsRecycler;
	private List<UserCheckoutResponse.VehiclesList> vehiclesList;
	private VehicleTypeAdapterMenus vehicleTypeAdapter;
	private int selectedVehicleType;
	// Stripe Recycler View
	private StripeCardAdapter stripeCardAdapter;
	private StripeCardAdapter payStackCardAdapter;

	private CardView cardViewStripe;
	private CardView becomeStarCard;
	private Button addStarButton;
	private BecomeStarAdapter becomeStarAdapter;
	private TextView becomeStarTitle;
	private TextView becomeStarLabel;
	private TextView otherModesLabel, textViewIciciUpiNote;
	private TextView iciciLabel;
	private ImageView cashIcon, cardIcon, expressCardIcon;
	private NonScrollListView chargesListView;
	private CheckoutChargesAdapter chargesAdapter;
	private LinearLayout couponsLayout;
	private FreshCartItemsAdapter cartAdapter;
	private MenusCartItemsAdapter menusCartItemsAdapter;
	private NonScrollListView cartItemsListView;
	public ArrayList<SubItem> subItems;
	private PromoCouponsRecyclerAdapter couponsAdapter;
	private String clientId;
	private String specialInstructions;
	private float density;
	private HashMap<String, String> placeOrderParams;
	private int cartCount;
	double payableAmount;
	/**
	 * Both start empty rather than null until a checkout response supplies them.
	 */
	private String
			checkoutSessionToken = "",
			checkoutSessionId = "";
	private ArrayList<Slot> slots = new ArrayList<>();
	private ArrayList<PromoCoupon> promoCoupons = new ArrayList<>();
	private List<Product> products = new ArrayList<>();
	private PromoCoupon selectedCoupon = new CouponInfo(-1, "");
	/**
	 * -1 is no list position, so the screen starts with no delivery slot chosen.
	 */
	private int selectedSlotIndex = -1;
	private SubscriptionData.Subscription selectedSubscription = null;
	/**
	 * Starts with no vehicle chosen, in step with vehicleSelected being false.
	 */
	private int selectedVehicleIndex = -1;
	private boolean vehicleSelected = false;
	private boolean testModeFlag;

	/**
	 * Typing into the virtual address field selects ICICI UPI. The refresh is skipped when that
	 * option is already selected.
	 */
	TextWatcher iciciUpiTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable editable) {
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

	private View.OnClickListener paymentOptionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cleared on every click, so it stays true only after a click on the rlUPI row.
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
				// Logged for every click, including ids that match no case. It records whatever
				// option the activity holds after the switch.
				GAUtils.event(activity.getActivityContext(), "Checkout Wallet Modified ", String.valueOf(activity.getSelectedPaymentOption()));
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
	 * payment views, while setPaymentOption only stores the choice.
	 */
	private CallbackPaymentOptionSelector paymentOptionSelector = new CallbackPaymentOptionSelector() {
		@Override
		public void setPaymentOption(PaymentOption paymentOption) {
			activity.setSelectedPaymentOption(paymentOption);
		}

		@Override
		public void onPaymentOptionSelected(PaymentOption paymentOption) {
			activity.setSelectedPaymentOption(paymentOption);
			updatePaymentViews();
		}

		@Override
		public int getSelectedPaymentOptionOrdinal() {
			return activity.getSelectedPaymentOption().getOrdinal();
		}

		@Override
		public void setSelectedPaymentOptionByOrdinal(int ordinal) {
			activity.setSelectedPaymentOption(MyApplication.getInstance().getWalletCore().getPaymentOptionByOrdinal(ordinal));
		}

		@Override
		public boolean isSelectionAllowed() {
			// Every payment option may be selected from checkout.
			return true;
		}

		@Override
		public String getAmountToPrepay() {
			// Rounds the remaining payable up before formatting, so 120.25 becomes "121". The "#"
			// pattern then prints no fraction digits.
			return amountFormat.format(Math.ceil(getRemainingPayable()));
		}

		@Override
		public void onPaymentModesRefresh() {
		}


	};

	/**
	 * After the cart is cleared, the payment option is reset. The resume path is then re-run to
	 * rebuild the screen.
	 */
	private BroadcastReceiver cartClearedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			activity.setSelectedPaymentOption(getPaymentOption());
			onResume();
		}
	};
	private ApiFetchWalletBalance walletBalanceApi = null;

	HashMap<String, Object> analyticsParams = new HashMap<>();
	ArrayList<HashMap<String, Object>> analyticsItems = new ArrayList<>();

	private Tax deliveryTax;

	private ArrayList<Tax> discountTaxList;

	private ArrayList<Tax> taxList;
	private Tax tax;
	private ArrayList<Item> cartItems = new ArrayList<>();
	private double taxesTotal = 0.0;

	private boolean hasCouponLoaded = false;
	/**
	 * No fraction digits. Callers pass values already rounded up with Math.ceil.
	 */
	private DecimalFormat amountFormat = new DecimalFormat("#");

	/**
	 * 30000 ms is 30 seconds between ICICI status polls.
	 */
	private long statusPollIntervalMs = 30000L;
	/**
	 * 240000 ms is four minutes, which spans eight poll intervals.
	 */
	private long paymentTimeoutMillis = 240000L;

	private Runnable statusPollRunnable = new Runnable() {
		@Override
		public void run() {
			// The poll runs before the next post. If pollIciciStatus throws, the chain stops.
			// Otherwise it repeats every statusPollIntervalMs until the runnable is removed from
			// the activity handler.
			pollIciciStatus();
			activity.getHandler().postDelayed(this, statusPollIntervalMs);
		}
	};

	private BroadcastReceiver iciciStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// -1001 only marks a missing extra. Broadcasts without an order status are dropped.
			Integer status = intent.getIntExtra("order_status", -1001);
			if (status.intValue() == -1001) {
				return;
			}

			// Only a broadcast for the order currently held by the activity is handled. With no
			// current order, or a missing order_id (read as 0), nothing happens.
			if (activity.getCurrentOrder() != null && activity.getCurrentOrder().getOrderId().intValue() == intent.getIntExtra("order_id", 0)) {
				// A missing message is passed on as an empty string, never null.
				String message = intent.hasExtra("message") ? intent.getStringExtra("message") : "";

				handlePaymentStatus(IciciPaymentRequestStatus.fromOrderStatus(
						intent.getBooleanExtra("is_menus", false),
						status.intValue(),
						false
				), message);
			}
		}
	};

	/**
	 * Rebuilds the payment rows in the order of the wallet's config list, showing only modes whose
	 * enabled flag is 1. On a null or empty list the layout is left untouched. refreshPaymentMode
	 * still runs in every case.
	 */
	private void showPaymentModes() {
		try {
			ArrayList<PaymentModeConfigData> list = MyApplication.getInstance().getWalletCore().getPaymentModeConfigs();
			if (list != null && list.size() > 0) {
				bottomLayout.setVisibility(View.VISIBLE);
				// Every enabled mode is re-added on each call. Clearing first keeps rows from
				// doubling. It also avoids the IllegalStateException that addView throws for a
				// view that already has a parent.
				bottomLayout.removeAllViews();
				for (PaymentModeConfigData paymentModeConfigData : list) {
					if (paymentModeConfigData.getEnabled() == 1) {

						// Each option maps to one fixed row view, added in list order. For
						// example, PAYTM adds offerLayout and CASH adds cartLayout.
						if (paymentModeConfigData.getPaymentOption() == PaymentOption.PAYTM.getOrdinal()) {
							bottomLayout.addView(offerLayout);
						} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.MOBIKWIK.getOrdinal()) {
							bottomLayout.addView(couponLayout);
						} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.FREECHARGE.getOrdinal()) {
							bottomLayout.addView(freeChargeLayout);
						} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.CASH.getOrdinal()) {
							bottomLayout.addView(cartLayout);
						} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.RAZOR_PAY.getOrdinal()) {
							bottomLayout.addView(addressLayout2);
							// RAZOR_PAY and UPI_RAZOR_PAY rows take their label from the config's
							// display name.
							otherModesLabel.setText(paymentModeConfigData.getDisplayName());
						} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.UPI_RAZOR_PAY.getOrdinal()) {
							bottomLayout.addView(paymentLayout);
							amountText.setText(paymentModeConfigData.getDisplayName());
						} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.ICICI_UPI.getOrdinal()) {
							bottomLayout.addView(iciciUpiLayout);
							// The watcher is detached while the saved UPI address is filled in, so
							// the programmatic setText does not select ICICI UPI. It is attached
							// again afterwards so that only user typing switches the option.
							etVirtualAddress.removeTextChangedListener(iciciUpiTextWatcher);
							etVirtualAddress.setText(paymentModeConfigData.getUpiAddress());
							if (paymentModeConfigData.getUpiAddress() != null && paymentModeConfigData.getUpiAddress().length() > 0) {
								etVirtualAddress.setSelection(paymentModeConfigData.getUpiAddress().length() - 1);
							}
							etVirtualAddress.addTextChangedListener(iciciUpiTextWatcher);
							clientId = paymentModeConfigData.getClientId();
							// The label embeds the client id from the config. It is also kept in
							// clientId for later use.
							iciciLabel.setText(activity.getString(R.string.label_below_icici_payment_edt, clientId));
							// A null or empty note is shown as an empty string.
							textViewIciciUpiNote.setText(TextUtils.isEmpty(paymentModeConfigData.getUpiNote()) ? "" : paymentModeConfigData.getUpiNote());
						} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.STRIPE_CARDS.getOrdinal()
								&& (activity.getSelectedVendor().getApplicablePaymentMode()
								== ApplicablePaymentMode.BOTH.getOrdinal() ||
								activity.getSelectedVendor().getApplicablePaymentMode() == ApplicablePaymentMode.ONLINE.getOrdinal())) {
							// The saved-card list appears only when the config carries cards. The
							// add-card row below is added either way.
							if (paymentModeConfigData.getCards() != null) {
								bottomLayout.addView(chargesRecycler);
								stripeCardAdapter = new StripeCardAdapter(paymentModeConfigData.getCards(), chargesRecycler, Fonts.regular(activity), new StripeCardAdapter.OnSelectedCallback() {
									@Override
									public void onCardSelected(StripeCardData stripeCardData, int position) {
										// The chosen Stripe card id is stored under the same
										// preference key that PayStack selection uses. Whichever
										// card was picked last wins.
										Prefs.with(activity).save("selected_stripe_card", stripeCardData.getCardId());
										paymentOptionSelector.onPaymentOptionSelected(PaymentOption.STRIPE_CARDS);
										Log.debug("check", stripeCardData.getCardId());
									}
								}, activity);
								chargesRecycler.setAdapter(stripeCardAdapter);
								stripeCardAdapter.updateSelection();
							}
							bottomLayout.addView(addressContainer);
							MyApplication.getInstance().getWalletCore().getPaymentModeConfig(PaymentOption.STRIPE_CARDS.getOrdinal());
							chargesLabel.setText(getString(R.string.add_card_payments));
							closeIcon.setImageResource(R.drawable.ic_card_default);
							addStripeCardButton.setVisibility(View.VISIBLE);
						} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.PAY_STACK_CARD.getOrdinal()
								&& (activity.getSelectedVendor().getApplicablePaymentMode()
								== ApplicablePaymentMode.BOTH.getOrdinal() ||
								activity.getSelectedVendor().getApplicablePaymentMode() == ApplicablePaymentMode.ONLINE.getOrdinal())) {
							if (paymentModeConfigData.getCards() != null) {
								bottomLayout.addView(payStackCardsRecyclerView);
								payStackCardAdapter = new StripeCardAdapter(paymentModeConfigData.getCards(), payStackCardsRecyclerView, Fonts.regular(activity), new StripeCardAdapter.OnSelectedCallback() {
									@Override
									public void onCardSelected(StripeCardData stripeCardData, int position) {
										// Shares the "selected_stripe_card" key with the Stripe
										// list, then selects PAY_STACK_CARD rather than
										// STRIPE_CARDS.
										Prefs.with(activity).save("selected_stripe_card", stripeCardData.getCardId());
										paymentOptionSelector.onPaymentOptionSelected(PaymentOption.PAY_STACK_CARD);
										Log.debug("check", stripeCardData.getCardId());
									}
								}, activity);
								payStackCardsRecyclerView.setAdapter(payStackCardAdapter);
								payStackCardAdapter.updateSelection();
							}
							bottomLayout.addView(addPayStackCardLayout);
							MyApplication.getInstance().getWalletCore().getPaymentModeConfig(PaymentOption.PAY_STACK_CARD.getOrdinal());
							deliveryChargeText.setText(getString(R.string.add_card_payments));
							cardIcon.setImageResource(R.drawable.ic_card_default);
							addStripeCardButton.setVisibility(View.VISIBLE);
						} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.EXPRESS_CARDS.getOrdinal()) {
							bottomLayout.addView(expressCardLayout);
							PaymentModeConfigData paymentModeConfigData1 = MyApplication.getInstance().getWalletCore().getPaymentModeConfig(PaymentOption.EXPRESS_CARDS.getOrdinal());
							// With saved express cards, the first one is shown and the radio
							// hidden. With none, the row becomes an add-card prompt with the radio
							// visible.
							if (paymentModeConfigData1 != null && paymentModeConfigData1.getCardsData() != null && paymentModeConfigData1.getCardsData().size() > 0) { // show selected card
								ExpressCardModel cardModel = (ExpressCardModel) paymentModeConfigData1.getCardsData().get(0);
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
				// This row goes last, and only outside menu mode for a user with payEnabled set to
				// 1.
				if (!isMenuMode() && (Data.getUserData() != null && Data.userData.getPayEnabled() == 1)) {
					bottomLayout.addView(deliveryLayout);
				}
			}
		} catch (Exception e) {
			// An exception here leaves the rows built so far in place. refreshPaymentMode below
			// still runs.
			e.printStackTrace();
		}
		refreshPaymentMode();
	}
}

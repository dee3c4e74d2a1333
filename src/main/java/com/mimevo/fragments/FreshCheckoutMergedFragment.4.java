package com.mimevo.fragments;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.mimevo.adapters.CheckoutChargesAdapter;
import com.mimevo.adapters.DeliverySlotsAdapter;
import com.mimevo.adapters.FreshCartItemsAdapter;
import com.mimevo.adapters.MenusCartItemsAdapter;
import com.mimevo.adapters.VehicleTypeAdapterMenus;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GAUtils;
import com.mimevo.datastructure.CheckoutSaveData;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.Slot;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.Tax;
import com.mimevo.utils.Utils;
import com.squareup.otto.Bus;
import java.util.ArrayList;
import java.util.List;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.apis.ApiFetchWalletBalance;
import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.datastructure.SubscriptionData;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.adapters.PromoCouponsRecyclerAdapter;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponDialog;
import product.clicklabs.jugnoo.retrofit.model.HistoryResponse;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.LinearLayoutManagerForResizableRecyclerView;
import product.clicklabs.jugnoo.utils.NonScrollListView;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.widgets.MySpinner;

/**
 * Checkout screen shared by two flows. In menu mode it uses vendor, vehicle and minimum-order
 * rules and has no delivery slots. Otherwise it uses the fresh flow's sub-items and a mandatory
 * delivery slot. The host activity must be a FreshActivity.
 */
public class FreshCheckoutMergedFragment extends Fragment implements GAAction, DeliverySlotsAdapter.Callback, FreshCartItemsAdapter.Callback, PromoCouponDialog.Callback, MenusCartItemsAdapter.Callback {

    /**
     * Compared with the value read from the "sp_apptype" preference in onCreateView.
     */
    private static final int PAYMENT_MODE_CASH = 2;

    private DeliverySlotsAdapter deliverySlotsAdapter;
    private TextView cashbackText;
    private RelativeLayout addressLayout;
    private View minOrderBanner;
    private ImageView addressTypeIcon;
    private LinearLayout deliveryVehiclesLayout;
    private ImageView couponIcon;
    private TextView chooseVehicleLabel;
    private TextView addressNameText;
    private View rootView;
    private RecyclerView itemsRecycler;
    private TextView totalText;
    private FreshActivity activity;
    private TextView addAddressText;
    private VehicleTypeAdapterMenus vehicleTypeAdapter;
    private RelativeLayout paytmLayout;
    private List<UserCheckoutResponse.VehiclesList> vehiclesList;
    private RelativeLayout stripeCardLayout;
    private Bus bus;
    private int pendingRequestCode;
    private RelativeLayout addPayStackCardLayout;
    private RelativeLayout mobikwikLayout;
    private RelativeLayout freeChargeLayout;
    private MySpinner mySpinner;
    private RelativeLayout jugnooPayLayout;
    private RelativeLayout cashLayout;
    private RelativeLayout iciciUpiLayout;
    private RelativeLayout expressCardLayout;
    private ImageView arrowImage;
    private LinearLayout bottomLayout;
    private TextView iciciLabel;
    private ImageView imageViewPaytm;
    private TextView minOrderLabel;
    private ImageView addPaytmButton;
    private LinearLayout minOrderLayout;
    private ImageView cashIcon;
    private TextView minOrderLabel2;
    private ImageView cardIcon;
    private TextView minOrderHeading;
    private ImageView mobikwikRadio;
    private ImageView addMobikwikButton;
    private boolean isPendingState;
    private ImageView editIcon;
    private int checkoutState;
    private ImageView addStripeCardButton;
    private ImageView expressCardRadio;
    private CheckoutSaveData checkoutSaveData;
    private ImageView freeChargeRadio;
    private int paymentMode;
    private ImageView addFreeChargeButton;
    private ImageView imageViewUpiIcon;
    private ImageView addJugnooPayButton;
    private Button addStarButton;
    private ImageView backIcon;
    private String subscriptionJson;
    private ImageView closeIcon;
    private float sliderStartX;
    private ImageView expressCardIcon;
    private DisplayMetrics displayMetrics;
    private TextView paytmValueText;
    private RelativeLayout.LayoutParams sliderLayoutParams;
    private RelativeLayout rootLayout;
    private TextView chargesLabel;
    private RelativeLayout billContainer;
    private TextView grandTotalText;
    public ArrayList<SubItem> subItems;
    private NonScrollListView chargesListView;
    private TextView payableText;
    private ArrayList<Tax> taxList;
    private CheckoutChargesAdapter chargesAdapter;
    private TextView deliveryChargeText;
    private ArrayList<Tax> discountTaxList;
    private TextView subtotalLabel;
    private RelativeLayout addressLayout2;
    private Tax tax;
    private TextView cartTotalUndiscountLabel;
    private RelativeLayout paymentLayout;
    private Tax deliveryTax;
    private ImageView cardImage;
    private ImageView imageViewCashIcon;
    private ImageView deleteCartIcon;
    private ImageView chevronImage;
    private MenusCartItemsAdapter menuCartAdapter;
    private ImageView cartSepIcon;
    private TextView otherModesLabel;
    private LinearLayout cartExpansionLayout;
    private TextView amountText;
    private LinearLayout deliveryFromLayout;
    private TextView becomeStarLabel;
    private LinearLayout couponsLayout;
    private RelativeLayout deliveryFromRowLayout;
    private TextView becomeStarTitle;
    private RecyclerView cartRecycler;
    private TextView couponText;
    private NonScrollListView cartItemsListView;
    private PromoCouponsRecyclerAdapter couponsAdapter;
    private TextView restAddressLabel;
    private FreshCartItemsAdapter cartAdapter;
    private EditText couponEditText;
    private LinearLayout deliverySlotLayout;
    private LinearLayout cashbackLayout;
    private RecyclerView cartRecycler2;
    private TextView deliveryInstructionsLabel;
    private EditText etVirtualAddress;
    private RecyclerView chargesRecycler;
    private TextView noCouponsText;
    private String clientId;
    private RecyclerView payStackCardsRecyclerView;
    private CardView cardViewStripe;
    private TextView upiCashbackText;
    private TextView deliveryText;
    private CardView becomeStarCard;
    private TextView addressText;
    private ArrayList<Slot> slots = new ArrayList<>();
    private ArrayList<PromoCoupon> promoCoupons = new ArrayList<>();
    private double subtotal = 0;
    private boolean isCouponApplied = false;
    private boolean cartItemModified = false;
    /**
     * The -1 id marks the "don't apply a coupon" choice. The label stays empty until onCreateView,
     * where getString can run against an attached context.
     */
    private PromoCoupon selectedCoupon = new CouponInfo(-1, "");
    private SubscriptionData.Subscription subscription = null;
    private ArrayList<Item> cartItems = new ArrayList<>();
    private String checkoutSessionToken = "";
    private String checkoutSessionId = "";
    /**
     * -1 means no vehicle chosen yet. Menu mode sets it back to -1 each time the view is rebuilt.
     */
    private int selectedVehicleIndex = -1;
    private boolean homeUtilApplied = false;
    private int retryCount = 0;

    /**
     * Uses the activity field set in onCreateView, so it only works after the view has been
     * created. It stores the current payment option before onResume rebuilds the screen from
     * activity state.
     */
    private BroadcastReceiver cartClearedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            activity.setSelectedPaymentOption(getCurrentPaymentOption());
            onResume();
        }
    };

    private ApiFetchWalletBalance walletBalanceApi = null;
    private boolean hasCouponLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fresh_checkout_merged, container, false);
        selectedCoupon = new CouponInfo(-1, getString(R.string.dont_apply_coupon_on_this_ride));
        cartItemModified = false;
        // The cast fails with ClassCastException if any other activity hosts this fragment. Every
        // later step relies on FreshActivity members.
        activity = (FreshActivity) getActivity();
        activity.updateToolbarForFragment(this);
        activity.setCheckoutFlag(false);
        // paymentMode comes from a preference, not from any payment row on screen. It is only
        // compared with PAYMENT_MODE_CASH below.
        paymentMode = Prefs.with(activity).getInt("sp_apptype", Data.DEFAULT_APP_TYPE);
        GAUtils.trackScreenView(activity.getGaCategory() + "Checkout ");
        GAUtils.trackScreenView(activity.getGaCategory() + "Checkout V2 ");
        minOrderHeading = (TextView) rootView.findViewById(R.id.labelOrMinOrder);
        // Passing the current typeface keeps its font family and only adds bold.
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
                // Exceptions are caught so a failure while opening the chat does not crash the
                // screen.
                try {
                    GAUtils.trackEvent("FATAFAT 3.0 ", "Min Order ", "Order Via Fatafat ");
                    openOrderChat(activity, cartItems, FreshCheckoutMergedFragment.this.subItems, activity, subtotal, checkoutSessionToken, checkoutSessionId);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        try {
            if (rootLayout != null) {
                // The scaling pass must run before ASSL.getScale() is read for the delivery-from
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

        // Field values outlive the view when the fragment is rebuilt from the back stack. Vehicle,
        // retry and cart state are reset here so an earlier visit does not leak into this one.
        if (isMenuMode()) {
            try {
                // cartItems is cleared and then replaced by getSelectedItems, so the cart always
                // reflects the current selection, never a merge with stale items.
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
                cartItems = getSelectedItems(activity, cartItems);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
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
            // A pending reorder is used once. The saved place whose address string exactly equals
            // the reorder address is selected, and the first match wins. If nothing matches, the
            // current address stays.
            if (Data.getReorderDatum() != null) {
                // select the saved place that matches the reordered address
                for (SearchResult searchResult : new HomeUtil().getSavedPlaces(activity)) {
                    if (Data.getReorderDatum().getDeliveryAddress().equals(searchResult.getAddress())) {
                        activity.setSelectedAddress(Data.getReorderDatum().getDeliveryAddress());
                        activity.setSelectedAddressId(Data.getReorderDatum().getAddressId());
                        break;
                    }
                }
                // These run whether or not a saved place matched. If the address lookup throws,
                // the catch skips them.
                activity.setRefreshing(true);
                hasCouponLoaded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared outside the try, so the reorder is consumed even when applying it failed.
        // Recreating the view will not reapply it.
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
        becomeStarLabel.setText(getString(R.string.become_a_jugnoo_star, getString(com.razorpay.R.string.app_name)));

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


        // Order matters: index 0 is the subtotal row and index 1 is the total row. Both start at
        // the activity's subtotal amount.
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
        deliverySlotsAdapter = new DeliverySlotsAdapter(activity, slots, this);
        cartRecycler2.setAdapter(deliverySlotsAdapter);

        deliveryText = (TextView) rootView.findViewById(R.id.textViewNoDeliverySlot);
        deliveryText.setTypeface(Fonts.getPrimaryTypeface(activity));

        deliveryText.setVisibility(View.GONE);

        // Menu mode has no slots, which is why the place-order check only requires a slot outside
        // menu mode.
        if (isMenuMode()) {
            deliverySlotLayout.setVisibility(View.GONE);
        }

        deliveryInstructionsLabel = (TextView) rootView.findViewById(R.id.textViewDeliveryInstructions);
        deliveryInstructionsLabel.setTypeface(Fonts.getPrimaryTypeface(activity));

        couponEditText = (EditText) rootView.findViewById(R.id.editTextDeliveryInstructions);
        couponEditText.setTypeface(Fonts.getSecondaryTypeface(activity));

        // The same notes field serves both flows. Only its label and hint change.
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
        // Starts hidden and is shown only when wallet content is filled in later.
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
        couponsAdapter = new PromoCouponsRecyclerAdapter(activity, R.layout.list_item_fresh_promo_coupon, promoCoupons, this, cartRecycler);
        cartRecycler.setAdapter(couponsAdapter);

        ScrollView scrollView = (ScrollView) rootView.findViewById(com.razorpay.R.id.scrollView);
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
        // getLayoutParams returns the view's own params object. Changing these fields and calling
        // updateViewLayout moves the slider thumb directly.
        sliderLayoutParams = (RelativeLayout.LayoutParams) activity.tvSlide.getLayoutParams();

        upiCashbackText = (TextView) rootView.findViewById(R.id.tvUPICashback);
        upiCashbackText.setTypeface(upiCashbackText.getTypeface(), Typeface.ITALIC);

        addStarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Depends on subscriptionJson already holding a subscription, because getTitle is
                // read from the parsed object. Gson returns null for null input.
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
                // The instanceof check only guards the analytics event. The back navigation below
                // always runs.
                if (getActivity() instanceof FreshActivity && isMenuMode()) {
                    GAUtils.trackEvent(activity.getGaCategory(), "Checkout ", "Delivery From Clicked ");
                }
                // With neither vendor menu nor menu products loaded, going back has nothing to
                // show, so the activity is told to reload the vendor.
                if (activity.getVendorMenuResponse() == null && activity.getMenuProductsResponse() == null) {
                    activity.reloadVendorOnBack = true;
                }
                activity.handleBackPress(false);
            }
        });

        // Worked example: a scale of 1.5 gives a minimum height of 174 px (1.5 × 116).
        deliveryFromRowLayout.setMinimumHeight((int) (ASSL.getScale() * 116f));
        // One shared listener handles every payment row, so adding a row means registering it here
        // too.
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

        // The activity starts with the "don't apply" coupon, so no coupon is preselected.
        activity.setPromoCoupon(selectedCoupon);


        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.getDeliveryAddressHandler().openAddressSelection(activity, activity.getDeliveryAddressData(), false);
            }
        });

        // Checks run in order, and each failure resets the slider so it can be swiped again. The
        // order is: menu minimum order, then a connection-lost retry, then delivery slot, then
        // address, then wallet validation.
        activity.buttonPlaceOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks menu orders whose cart total is below the vendor's minimum and shows that
                // minimum formatted as money.
                if(isMenuMode() && getCartTotal(false) < activity.getVendor().getMinimumOrderAmount()){

                    Utils.showToast((Context) activity,
                            getResources().getString(R.string.minimum_order_amount_is_format,
                                    Utils.getMoneyDecimalFormat().format(activity.getVendor().getMinimumOrderAmount())));
                    resetSlider();

                } else if (activity.buttonPlaceOrder.getText().toString().equalsIgnoreCase(getActivity().getResources().getString(R.string.connection_lost_try_again))) {
                    fetchCheckoutData(subscription, false);
                } else if (!isMenuMode() && activity.getSelectedSlot() == null) {
                    product.clicklabs.jugnoo.utils.Utils.showMessage(activity, activity.getResources().getString(R.string.please_select_a_delivery_slot));
                    resetSlider();
                } else {
                    // Either a missing delivery info check or an empty selected address blocks the
                    // order.
                    if (hasNoDeliveryInfo() || TextUtils.isEmpty(activity.getSelectedAddress())) {
                        product.clicklabs.jugnoo.utils.Utils.showMessage(activity, activity.getResources().getString(R.string.please_select_a_delivery_address));
                        resetSlider();
                    } else {
                        // The wallet check gets the selected option's ordinal and the payable
                        // amount. A failed check only resets the slider and places nothing.
                        if (MyApplication.getInstance().getWalletCore().validatePayment(activity, activity.getSelectedPaymentOption().getOrdinal(), activity.getPayableAmount())) {
                            // The trimmed notes text replaces the untrimmed value the text watcher
                            // stored.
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


        deleteCartIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.clearCart();
            }
        });

        // Toggles the cart list. The arrow is rotated 180° when collapsed and 0° when expanded.
        // The delete icon stays hidden in both states.
        billContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // Every edit is mirrored into the activity so the notes survive leaving and re-entering
        // checkout.
        couponEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                activity.setSearchQuery(s + "");
            }
        });

        // The activity's saved data replaces the empty CheckoutSaveData created above, so earlier
        // notes carry over. They are set on the activity directly, not through the text field.
        checkoutSaveData = activity.getCheckoutSaveData();
        activity.setSearchQuery(checkoutSaveData.getSpecialNotes());

        cartExpansionLayout.setVisibility(View.VISIBLE);
        deleteCartIcon.setVisibility(View.GONE);

        activity.setViewAlphaEnabled(true);
        // The thumb's position is measured from the slider's start margin. Raw screen X minus that
        // margin gives the finger's offset along the track.
        activity.tvSlide.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        sliderStartX = motionEvent.getRawX();
                        GAUtils.trackEvent(activity.getGaCategory(), "Checkout ", "Pay Slider Started ");
                        break;
                    // Worked example: with a 1000 px track and a 200 px thumb, the threshold is
                    // (1000 − 100) × 0.6 = 540 px. Releasing below 540 px snaps the thumb back.
                    case MotionEvent.ACTION_UP:
                        // released before 60% of the track: snap back, else confirm the order
                        if (motionEvent.getRawX() - getSliderMarginStart() < (activity.relativeLayoutSlider.getWidth() - (activity.tvSlide.getWidth() / 2)) * .6f) {
                            resetSlider();
                        } else {
                            // The thumb is moved to the end of the track, (track width − thumb
                            // width), before the click runs. A failed check then resets it through
                            // resetSlider.
                            animateSliderTo(sliderLayoutParams.getMarginStart(), activity.relativeLayoutSlider.getWidth()
                                    - activity.tvSlide.getWidth());
                            showSliderConfirmed();
                            // The swipe reuses the button's click handler, so a slider
                            // confirmation passes exactly the same checks as a button tap.
                            activity.buttonPlaceOrder.performClick();
                            GAUtils.trackEvent(activity.getGaCategory(), "Checkout ", "Pay Slider Ended ");
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The thumb only follows the finger while the finger is more than half a
                        // thumb from either end, which keeps it inside the track.
                        if (motionEvent.getRawX() - getSliderMarginStart() > activity.tvSlide.getWidth() / 2
                                && motionEvent.getRawX() - getSliderMarginStart() < activity.relativeLayoutSlider.getWidth() - (activity.tvSlide.getWidth() / 2)) {
                            // Both leftMargin and marginStart are set so the position holds in
                            // left-to-right and right-to-left layouts.
                            sliderLayoutParams.leftMargin = (int) sliderOffset((motionEvent.getRawX() - getSliderMarginStart()));
                            sliderLayoutParams.setMarginStart((int) sliderOffset((motionEvent.getRawX() - getSliderMarginStart())));
                            activity.relativeLayoutSlider.updateViewLayout(activity.tvSlide, sliderLayoutParams);
                            activity.sliderText.setVisibility(View.VISIBLE);
                            // Worked example: with a 1000 px track and a 200 px thumb, a finger at
                            // 500 px gives an alpha of 500 / 800 = 0.625. That is above 0.6, so
                            // the hint text hides.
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
                // Returning true consumes ACTION_DOWN. Without it the view would not receive the
                // MOVE and UP events that drive the slider.
                return true;
            }
        });
        try {
            // A value of 1 shows the swipe slider and hides the button. Any other value does the
            // reverse. If this throws, both keep their layout visibility.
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

        // Runs after choosing between slider and button, so the thumb always starts at the
        // beginning of the track.
        resetSlider();
        updateMinOrderLabel(false);
        return rootView;
    }
}

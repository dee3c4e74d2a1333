package com.mimevo.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import com.mimevo.adapters.CheckoutChargesAdapter;
import com.mimevo.adapters.DeliverySlotsAdapter;
import com.mimevo.adapters.FreshCartItemsAdapter;
import com.mimevo.adapters.MenusCartItemsAdapter;
import com.mimevo.adapters.VehicleTypeAdapterMenus;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GAUtils;
import com.mimevo.datastructure.ApplicablePaymentMode;
import com.mimevo.dialogs.OrderCompleteReferralDialog;
import com.mimevo.home.FreshActivity;
import com.mimevo.home.FreshOrderCompleteDialog;
import com.mimevo.home.FreshWalletBalanceLowDialog;
import com.mimevo.home.OrderCompletDialog;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.menus.Category;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.mimevo.retrofit.model.menus.Subcategory;
import com.mimevo.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SubscriptionData;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponDialog;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.NonScrollListView;
import product.clicklabs.jugnoo.utils.Prefs;

public class FreshCheckoutMergedFragment extends Fragment implements GAAction, DeliverySlotsAdapter.Callback, FreshCartItemsAdapter.Callback, PromoCouponDialog.Callback, MenusCartItemsAdapter.Callback {

    private RelativeLayout rootLayout;
    private ImageView ivCurrentLocation;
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
    private RelativeLayout offerLayout;
    private List<UserCheckoutResponse.VehiclesList> vehiclesList;
    private RelativeLayout addressContainer;
    private int pendingRequestCode;
    private RelativeLayout couponLayout;
    private RelativeLayout freeChargeLayout;
    private RelativeLayout deliveryLayout;
    private OrderCompletDialog orderCompleteDialog;
    private RelativeLayout cartLayout;
    private RelativeLayout iciciUpiLayout;
    private LinearLayout bottomLayout;
    private ImageView closeIcon;
    private TextView minOrderLabel2;
    private ImageView backIcon;
    private ImageView editIcon;
    private int cartItemCount;
    private HashMap<String, String> paramsMap;
    private ImageView ivCurrentLocation2;
    private int paymentMode;
    private ImageView paymentIcon;
    private String subscriptionJson;
    private ImageView walletIcon;
    private RelativeLayout priceLayout;
    private TextView subtotalLabel;
    private RelativeLayout paytmLayout;
    public ArrayList<SubItem> subItems;
    private TextView chargesLabel;
    private CheckoutChargesAdapter chargesAdapter;
    private TextView payableText;
    private RelativeLayout addressLayout2;
    private RelativeLayout paymentLayout;
    private ImageView upiIcon;
    private ImageView deliveryIcon;
    private MenusCartItemsAdapter menuCartAdapter;
    private LinearLayout deliveryFromLayout;
    private LinearLayout couponsLayout;
    private TextView becomeStarTitle;
    private RecyclerView cartRecycler;
    private TextView couponText;
    private NonScrollListView cartItemsListView;
    private TextView restAddressLabel;
    private FreshCartItemsAdapter cartAdapter;
    private EditText couponEditText;
    private boolean couponApplied;
    private LinearLayout deliverySlotLayout;
    private RecyclerView chargesRecycler;
    private final String tag = FreshCheckoutMergedFragment.class.getSimpleName();
    private double subtotal = 0.0;
    private boolean isCouponApplied = false;
    private boolean cartItemModified = false;
    /**
     * Placeholder coupon with id -1 until one is selected. It is handed back to the activity after
     * an order is placed.
     */
    private PromoCoupon selectedCoupon = new CouponInfo(-1, "");
    private SubscriptionData.Subscription subscription = null;
    private ArrayList<Item> cartItems = new ArrayList<>();
    private String checkoutSessionToken = "";
    private String checkoutSessionId = "";
    /**
     * Stays -1 until setVehicles picks a vehicle.
     */
    private int selectedVehicleIndex = -1;
    private boolean homeUtilApplied = false;
    private int retryCount = 0;
	/**
	 * Re-applies the selected payment option and then calls onResume directly, to re-run the
	 * screen refresh after the cart is cleared.
	 */
	private BroadcastReceiver cartClearedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            activity.setSelectedPaymentOption(getPaymentOption());
            onResume();
        }
    };
    private boolean shouldRefreshAddress = false;

    public void updateAddressView(){
        try {
            // Failures while applying the cached checkout response are swallowed, so the address
            // row below is still updated.
            if (TextUtils.isEmpty(activity.getSearchQuery())) {
				applyCheckoutResponse(activity.getUserCheckoutResponse());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Icon, padding, label and colour are reset before branching, so nothing from an earlier
        // call carries over.
        ivCurrentLocation.setImageResource(R.drawable.ic_loc_other);
        ivCurrentLocation.setPaddingRelative(0, 0, 0, 0);
        addressNameText.setVisibility(View.GONE);
        totalText.setTextColor(activity.getResources().getColor(R.color.text_color));
        if(hasNoDeliveryInfo() || TextUtils.isEmpty(activity.getSearchQuery())){
            totalText.setText(activity.getResources().getString(R.string.add_address));
            ivCurrentLocation.setImageResource(R.drawable.ic_exclamation_address);
            // mutate() keeps the colour filter on this drawable instance instead of on every view
            // that shares the same resource.
            couponIcon.getDrawable().mutate()
                    .setColorFilter(ContextCompat.getColor(activity, R.color.red_alert_no_address), PorterDuff.Mode.SRC_ATOP);
            int padding = activity.getResources().getDimensionPixelSize(R.dimen.dp_2);
            ivCurrentLocation.setPaddingRelative(padding,padding,padding,padding);
            totalText.setVisibility(View.GONE);
            addAddressText.setVisibility(View.VISIBLE);

        }else {
            totalText.setVisibility(View.VISIBLE);
            addAddressText.setVisibility(View.GONE);
            couponIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_back_pay_selector));
            couponIcon.setVisibility(View.VISIBLE);
            totalText.setText(activity.getSearchQuery());
            updateHomeUtilFlag();

            ivCurrentLocation.setImageResource(R.drawable.ic_loc_other);
            if (!TextUtils.isEmpty(activity.getAddressText())) {
                addressNameText.setVisibility(View.VISIBLE);
                totalText.setTextColor(activity.getResources().getColor(R.color.text_color_light));
                // Saved address labels are matched case-insensitively against the localized Home
                // and Work strings. Anything else shows the label text as is.
                if (activity.getAddressText().equalsIgnoreCase(activity.getString(R.string.home))) {
                    ivCurrentLocation.setImageResource(R.drawable.ic_home);
                    addressNameText.setText(activity.getString(R.string.home));
                } else if (activity.getAddressText().equalsIgnoreCase(activity.getString(R.string.work))) {
                    ivCurrentLocation.setImageResource(R.drawable.ic_work);
                    addressNameText.setText(activity.getString(R.string.work));
                } else {
                    ivCurrentLocation.setImageResource(R.drawable.ic_loc_other);
                    addressNameText.setText(activity.getAddressText());
                }
            }
        }
    }

    @Override
    public void onCouponApplied() {
        // Checkout data is refetched only when the cart changed since it was last loaded.
        if(cartItemModified) {
            fetchCheckoutData(subscription, false);
        }
        couponApplied = true;
    }

    @Override
    public void onSubItemClicked(int i, SubItem item) {
        activity.updateCartView();
    }

    /**
     * Every section is made visible first, so sections hidden for an earlier mode do not stay
     * hidden. CASH then hides almost everything, ONLINE hides only the cart, and any other mode
     * shows all sections.
     */
    private void applyPaymentModeVisibility(int paymentMode) {
        offerLayout.setVisibility(View.VISIBLE);
        cartLayout.setVisibility(View.VISIBLE);
        addressContainer.setVisibility(View.VISIBLE);
        couponLayout.setVisibility(View.VISIBLE);
        freeChargeLayout.setVisibility(View.VISIBLE);
        deliveryLayout.setVisibility(View.VISIBLE);
        addressLayout2.setVisibility(View.VISIBLE);
        paymentLayout.setVisibility(View.VISIBLE);
        iciciUpiLayout.setVisibility(View.VISIBLE);
        chargesRecycler.setVisibility(View.VISIBLE);
        if (paymentMode == ApplicablePaymentMode.CASH.getOrdinal()) {
            offerLayout.setVisibility(View.GONE);
            couponLayout.setVisibility(View.GONE);
            freeChargeLayout.setVisibility(View.GONE);
            deliveryLayout.setVisibility(View.GONE);
            addressLayout2.setVisibility(View.GONE);
            paymentLayout.setVisibility(View.GONE);
            iciciUpiLayout.setVisibility(View.GONE);
            addressContainer.setVisibility(View.GONE);
            chargesRecycler.setVisibility(View.GONE);
        } else if (paymentMode == ApplicablePaymentMode.ONLINE.getOrdinal()) {
            cartLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Flags other than complete or failed are ignored. Any parse or handling error, including a
     * missing "flag", shows the connection-lost popup.
     */
    public void handleOrderResponse(JSONObject jObj) {
        try {
            int flag = jObj.getInt("flag");
            String message = JSONParser.getServerMessage(jObj);
            if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
                onOrderPlaced(activity.getPlaceOrderResponse());
                success();
            } else if (ApiResponseFlags.ACTION_FAILED.getOrdinal() == flag) {
                DialogPopup.alertPopup(activity, "", message);
                resetSlider();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            DialogPopup.alertPopup(activity, "", activity.getString(R.string.connection_lost_please_try_again));
        }
    }

    private void showWalletBalance(String payableAmount) {
        // Shows the vendor row only in menu mode with a selected vendor. An empty payable amount
        // falls back to the vendor's address.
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
     * Each adapter is created only once, so the currency passed here is taken from the first
     * response only.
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
     * Shown only when the activity wants the minimum order shown, hide is true, and the app type
     * is 8.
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

    private void onOrderPlaced(PlaceOrderResponse placeOrderResponse) {
        // Unregistered first, so a cart-cleared broadcast sent after this point no longer re-runs
        // onResume on this fragment.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(cartClearedReceiver);
        isCouponApplied = true;
        activity.saveCheckoutData(true);
        activity.setSelectedCategory((MenusResponse.Category) null);
		Prefs.with(activity).save("checkBalanceLastTime", 0L);
		activity.refreshMenuAndLayout();
        // Subscription data, message and title are only overwritten when the response carries a
        // non-empty subscription list.
        if(placeOrderResponse.getSubscriptionInfo() != null && placeOrderResponse.getSubscriptionInfo().getSubscriptions() != null && placeOrderResponse.getSubscriptionInfo().getSubscriptions().size() > 0) {
            Data.userData.getSubscriptionData().setUserSubscriptions(placeOrderResponse.getSubscriptionInfo().getSubscriptions());
            Data.sessionData.setSubscriptionMessage(placeOrderResponse.getSubscriptionInfo().getSubscriptionMessage());
            Data.sessionData.setSubscriptionTitle(placeOrderResponse.getSubscriptionInfo().getSubscriptionTitle());
        }
        String restaurantName = "";
        if(isMenuMode() && activity.getSelectedVendor() != null){
            restaurantName = activity.getSelectedVendor().getName();
        }

        placeOrderResponse.setSlot(activity.getSlot());
        placeOrderResponse.setRestaurantName(restaurantName);

        // The referral dialog is used only when the response has referral content. Both dialogs
        // reset the fresh state when they close.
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
        logFacebookPurchase(paramsMap, placeOrderResponse);
    }

    // Syncs the local cart with the server's cart, dropping items that are no longer available
    private void updateCartFromResponse(UserCheckoutResponse userCheckoutResponse) {
        if (userCheckoutResponse.getCartItems() != null) {
            boolean confirmCartItems = false;
            // Walks the local cart by index because entries are removed in place; each removal is
            // followed by i-- so the element that shifts into slot i is not skipped.
            for (int i = 0; i < subItems.size(); i++) {
                SubItem subItem = subItems.get(i);
                // Looks up the server's copy through CartItem equality against a probe built from
                // this sub-item's id. The match is then removed from the response list, so one
                // server entry can only update one local item.
                int guard = userCheckoutResponse.getCartItems().indexOf(userCheckoutResponse.new CartItem(subItem.getSubItemId()));
                if (guard > -1) {
                    UserCheckoutResponse.CartItem cartItem = userCheckoutResponse.getCartItems().remove(guard);
                    // A negative stock or a non-positive quantity from the server drops the item
                    // locally and counts as a cart change.
                    if (cartItem.getStock() < 0 || cartItem.getQuantity() <= 0) {
                        this.subItems.remove(i--);
                        confirmCartItems = true;
                    } else {
                        // The flag is only raised, never cleared. Once a price, quantity, name or
                        // base unit differs, the adapter refresh below runs.
                        confirmCartItems = confirmCartItems || (!subItem.getPrice().equals(cartItem.getPrice())
                            || !subItem.getQuantity().equals(cartItem.getQuantity())
                                || !subItem.getName().equalsIgnoreCase(cartItem.getName())
                                || !subItem.getBaseUnit().equalsIgnoreCase(cartItem.getBaseUnit()));
                        subItem.setQuantity(cartItem.getQuantity());
                        subItem.setName(cartItem.getName());
                        subItem.setBaseUnit(cartItem.getBaseUnit());
                        subItem.setPrice(cartItem.getPrice());
                    }
                } else {
                    // Items the server did not return at all are also dropped.
                    this.subItems.remove(i--);
                    confirmCartItems = true;
                }
            }

            // The activity, the adapter and the cart-changed flag are only touched when something
            // actually changed.
            if (confirmCartItems) {
				activity.updateSubItemMap(this.subItems);
                cartAdapter.notifyDataSetChanged();
                activity.setCartChanged(true);
            }
        }
        updateCartItemsVisibility(userCheckoutResponse);
    }

    @Override
    public void onSubscriptionRemoved() {
        subscription = null;
        fetchCheckoutData(subscription, false);
    }

    @Override
    public boolean checkForAdd(int price, SubItem subItem) {
        return activity.canAddItem(price, subItem);
    }
    @Override
    public void onCartItemChanged(int parentPosition, int childPosition) {
        couponEditText.clearFocus();
		cartItemModified = true;
		refreshMinOrderCheck();
        if(!trySubscriptionCheckout()) {
            refreshOffersIfAvailable();
        }
    }

    /**
     * Starts from the item subtotal. The delivery charge is added only when requested, the user is
     * not subscribed, and the checkout response carries applicable charges. For example, a
     * subtotal of 200 with a charge of 30 gives 230.
     */
    private double getCartTotal(boolean withDeliveryCharge) {
        double total = subtotal;
        if (withDeliveryCharge &&
                (!Data.userData.isSubscribed() && activity.getUserCheckoutResponse() != null &&
                        activity.getUserCheckoutResponse().getDeliveryInfo() != null &&
                        activity.getUserCheckoutResponse().getDeliveryInfo().getChargesApplicable() != null)) {
            total += activity.getUserCheckoutResponse().getDeliveryInfo().getDeliveryCharges();
        }
        return total;
    }
    public void setVehicles(List<UserCheckoutResponse.VehiclesList> vehiclesList) {
        this.vehiclesList = vehiclesList;
        // The first vehicle with isDefault == 1 wins and the loop stops there. Earlier non-default
        // entries only set the index to 0, and that is overwritten. For example, flags [0, 1, 0]
        // give index 1, and [0, 0] give index 0.
        for (int i = 0; i < vehiclesList.size(); i++) {
            if (vehiclesList.get(i).getIsDefault() != null && vehiclesList.get(i).getIsDefault() == 1) {
                selectedVehicleIndex = i;
                break;
            }else {
                selectedVehicleIndex = 0;
            }
        }

        FreshCheckoutMergedFragment.this.pendingRequestCode = vehiclesList.get(selectedVehicleIndex).getVehicleType();

        if (vehiclesList == null || vehiclesList.isEmpty()) {
            chooseVehicleLabel.setVisibility(View.GONE);
            deliveryVehiclesLayout.setVisibility(View.GONE);
            itemsRecycler.setVisibility(View.GONE);
        } else {
            if (vehicleTypeAdapter == null) {
                // The adapter is built once. Later calls reuse it, and the selection callback
                // refetches checkout data for the chosen vehicle type.
                vehicleTypeAdapter = new VehicleTypeAdapterMenus(activity, vehiclesList, selectedVehicleIndex, new VehicleTypeAdapterMenus.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(UserCheckoutResponse.VehiclesList vehicle, int position) {
                        selectedVehicleIndex = position;
                        pendingRequestCode = FreshCheckoutMergedFragment.this.vehiclesList.get(selectedVehicleIndex).getVehicleType();
                        fetchCheckoutData(subscription, false);
                    }
                });
            }
            // retryCount 0 means the adapter is not yet attached to the recycler. The first pass
            // attaches it, and later passes only swap in the new list.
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
            // This block runs last, so it decides visibility in the end. The picker shows only for
            // more than one vehicle when the vehicle_list_menus flag is set, whatever the block
            // above did.
            if (vehiclesList.size() > 1 && getResources().getBoolean(R.bool.vehicle_list_menus)) {
                deliveryVehiclesLayout.setVisibility(View.VISIBLE);
                itemsRecycler.setVisibility(View.VISIBLE);
                chooseVehicleLabel.setVisibility(View.VISIBLE);
            } else {
                deliveryVehiclesLayout.setVisibility(View.GONE);
                itemsRecycler.setVisibility(View.GONE);
                chooseVehicleLabel.setVisibility(View.GONE);
            }


        }
        // Posted so the scroll runs after the recycler has laid out its items.
        itemsRecycler.post(() -> itemsRecycler.smoothScrollToPosition(selectedVehicleIndex));
    }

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

            // The low-balance dialog appears only when the chosen wallet is enabled for the user.
            // Any other option goes straight to the payment screen, and cancelling the dialog does
            // nothing.
            if (paymentOption == PaymentOption.PAYTM && Data.userData.getPaytmEnabled() == 1) {
                // Balance minus the rounded-up payable, rounded up again. For example, a balance
                // of 120.4 with 150.2 payable gives ceil(120.4 - 151) = -30.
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
     * "Change" clears the cart. "Back" tries to return to the previous vendor and refetches with
     * an address refresh pending; if that is not possible, the cart is cleared instead.
     */
    private void showCartClearDialog(String message) {
        DialogPopup.alertPopupTwoButtonsWithListeners(activity, "", message, activity.getString(R.string.change),
                activity.getString(R.string.back), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCart(true);
                Utils.showToast((Context) activity, activity.getString(R.string.your_cart_has_been_cleared));
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity.revertToPreviousVendor(true, true)) {
                    shouldRefreshAddress = true;
                    fetchCheckoutData(subscription, false);
                } else {
                    clearCart(false);
                }
            }
        }, false, false);
    }

    @Override
    public void onSubItemDecreased(int parentPosition, SubItem subItem) {
        // The "Cart Item Modified" event is logged only on the first change in this checkout. The
        // decrease event below is logged every time.
        if (!cartItemModified) {
            GAUtils.event(activity.getGaCategory(), "Checkout ", "Cart Item Modified ");
        }
        couponEditText.clearFocus();
        activity.setCartChanged(true);
		cartItemModified = true;
        // An item whose quantity reached 0 leaves the local list before the activity's cart is
        // updated.
        if (subItem.getQuantity() == 0) {
            this.subItems.remove(parentPosition);
        }
        activity.addItemToCart(subItem);
        updateEmptyState();
        refreshMinOrderCheck();
        // In payment mode 2 with dynamic delivery charges, the charges depend on the cart, so
        // checkout data is refetched from the server. Otherwise subscription checkout is tried
        // first and offers are refreshed only if it does not apply. An empty cart triggers
        // neither.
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
     * Appends to the given list without clearing it, and creates one when null. A category with
     * subcategories contributes only its subcategories' items; its own item list is read only when
     * it has no subcategories.
     */
    public static ArrayList<Item> getSelectedItems(FreshActivity activity, ArrayList<Item> cartItems) {
        if(cartItems == null) {
            cartItems = new ArrayList<>();
        }
        if(activity.getMenuProductsResponse().getCategories() != null) {
            for (Category category : activity.getMenuProductsResponse().getCategories()) {
                if (category.getSubcategories() != null) {
                    for (Subcategory subcategory : category.getSubcategories()) {
                        for (Item item : subcategory.getItems()) {
                            if (item.getQuantity() > 0) {
                                cartItems.add(item);
                            }
                        }
                    }
                } else {
                    if(category.getItems() != null) {
                        for (Item item : category.getItems()) {
                            if (item.getQuantity() > 0) {
                                cartItems.add(item);
                            }
                        }
                    }
                }
            }
        }

        return cartItems;
    }
}

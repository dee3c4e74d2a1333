package com.mimevo.fragments;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.mimevo.adapters.BecomeStarAdapter;
import com.mimevo.adapters.CheckoutChargesAdapter;
import com.mimevo.adapters.DeliverySlotsAdapter;
import com.mimevo.adapters.FreshCartItemsAdapter;
import com.mimevo.adapters.MenusCartItemsAdapter;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GAUtils;
import com.mimevo.home.FreshActivity;
import com.mimevo.home.OrderCompletDialog;
import com.mimevo.retrofit.model.Slot;
import com.mimevo.retrofit.model.menus.Charges;
import com.mimevo.retrofit.model.menus.Tax;
import com.mimevo.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.ProductType;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SubscriptionData;
import product.clicklabs.jugnoo.home.adapters.PromoCouponsRecyclerAdapter;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponDialog;
import product.clicklabs.jugnoo.utils.NonScrollListView;
import product.clicklabs.jugnoo.widgets.MySpinner;

public class FreshCheckoutMergedFragment extends Fragment implements GAAction, DeliverySlotsAdapter.Callback, FreshCartItemsAdapter.Callback, PromoCouponDialog.Callback, MenusCartItemsAdapter.Callback {

    double amountDue;
    private OrderCompletDialog orderCompleteDialog;

    private double subtotal = 0, taxesTotal = 0;
    // placeholder meaning "no coupon"
    private PromoCoupon selectedCoupon = new CouponInfo(-1, "");
    ArrayList<HashMap<String, Object>> analyticsItems = new ArrayList<>();

    private int paymentMode;

    private BecomeStarAdapter becomeStarAdapter;
    private String subscriptionJson;

    private void updateBecomeStarCard() {
        // The card needs subscriptions enabled, no active subscription and the checkout response
        // asking to show it. Otherwise it is hidden.
        if(Data.userData.getSubscriptionEnabled() ==1 && !Data.userData.isSubscriptionActive() &&
                activity.getUserCheckoutResponse().getShowSubscription()==1){


            // A null or empty title or message falls back to a string resource.
            if(activity.getUserCheckoutResponse().getSubscriptionTitle() !=null &&
            !activity.getUserCheckoutResponse().getSubscriptionTitle().equalsIgnoreCase("")){
                becomeStarTitle.setText(activity.getUserCheckoutResponse().getSubscriptionTitle());
            }else{
                becomeStarTitle.setText(activity.getString(R.string.become_a_jugnoo_star,
                        activity.getString(com.razorpay.R.string.app_name)));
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
            // Defaults to the first subscription before any selection. An empty subscriptions list
            // throws here.
            subscriptionJson = new Gson().toJson(Data.userData.getSubscriptionData().getSubscriptions().get(0));
            // This listener fires even when the same item is re-selected, so the JSON and
            // analytics event are refreshed each time.
            mySpinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The position indexes the same list the adapter was built from.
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

    private float getSlideWidth() {
        // This returns the layout width, which may be a MATCH_PARENT or WRAP_CONTENT constant
        // rather than a measured pixel width.
        RelativeLayout.LayoutParams slideLParams = (RelativeLayout.LayoutParams) activity.tvSlide.getLayoutParams();
        return slideLParams.width;
    }

    private RecyclerView cartRecycler;


    private PromoCouponsRecyclerAdapter couponsAdapter;
    private boolean couponApplied;

    /**
     * Clamped at zero. A gross of 100 against a computeSubtotal() of 120 gives 0, not -20.
     */
    private double getPayableAmount() {
        double amount = getGrossTotal() - computeSubtotal();
        if (amount < 0) {
            return 0;
        }
        return amount;
    }


    private CardView becomeStarCard;

    // cart total plus charges (menus) or delivery charges, plus computeDiscount()
    private double getGrossTotal() {

        // In menu mode this reads taxesTotal as left by the last refreshChargesList run.
        double gross = isMenuMode() ? getCartTotal(true) + taxesTotal : getCartTotal(true) + computePayableAmount();
        gross += computeDiscount();
        return gross;
    }

    /**
     * Refreshes the totals and shows or hides the minimum order warning
     */
    private void refreshMinOrderCheck() {
        // Any exception, including a wrong type or a null pair, is only printed. The warning views
        // then keep their previous state.
        try {
            Pair update = null;
            if (isMenuMode()) {
                update = activity.getCartTotal();
            } else {
                update = activity.computeCartTotalFromSubItems();
            }
            // The subtotal field is assigned before refreshChargesList, because tax values there
            // are computed from it. The raw Pair's first element must be a Double.
            subtotal = (Double) update.first;
            updateTotals(update);
            refreshChargesList();
            if (isMenuMode() && activity.getSelectedVendor() != null) {
                // With a minimum of 200 and a subtotal of 150, 50 is outstanding, so the warning
                // shows and the views are disabled. An exact match hides it.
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
                double outstandingAmount = activity.getMinOrderInfo().getMinOrderAmount() - subtotal;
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
        amountText.setText(activity.getBannerText());

        // Both lists are cleared and refilled in place. Each always begins with the tax field and
        // ends with deliveryTax.
        taxList.clear();
        taxList.add(tax);

        discountTaxList.clear();
        discountTaxList.add(tax);

        // amountDue starts from computeSubtotal() and has each non-delivery charge subtracted.
        amountDue = 0;

        // This local shadows the subtotal field. Below, this.subtotal is the cart subtotal set by
        // refreshMinOrderCheck, while this local holds computeSubtotal().
        double subtotal = computeSubtotal();
        if (subtotal > 0) {
            amountDue += subtotal;
            Tax tax = new Tax(activity.getString(R.string.discount), subtotal);
            taxList.add(tax);
        }
        if (activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getTaxes() != null) {
            for (Tax tax : activity.getUserCheckoutResponse().getTaxes()) {
                // Each checkout tax gets both the cart subtotal field and computeSubtotal(), so
                // the field must already be updated before this method runs.
                Tax generateTax = new Tax(tax.getKey(), tax.getCalculatedValue(this.subtotal, computeSubtotal()));
                taxList.add(generateTax);
                // Rows whose key contains "delivery charges" in any case are listed but neither
                // subtracted from amountDue nor put in discountTaxList.
                if(!generateTax.getKey().toLowerCase().contains("delivery charges"))
                {
                    amountDue -= generateTax.getValue();
                    discountTaxList.add(generateTax);
                }
            }
        }

        if (isMenuMode()) {
            taxesTotal = 0;
            for (Charges charge : activity.getMenusResponse().getCharges()) {
                Tax tax = new Tax(charge.getText(), computeCharge(charge, activity.getMenusResponse().getCharges()));
                if(tax.getValue() > 0 || charge.getForceShow() == 1){
                    taxList.add(tax);
                    if(!tax.getKey().toLowerCase().contains("delivery charges"))
                    {
                        amountDue -= tax.getValue();
                        discountTaxList.add(tax);
                    }
                }
                // The total counts every charge, including ones not listed because they are zero
                // or negative and not force-shown.
                taxesTotal += tax.getValue();
            }

        } else {
            // inserting delivery charges
            amountDue -= computePayableAmount();
            // Outside menu mode the delivery row is always subtracted from amountDue but is listed
            // only in taxList.
            taxList.add(new Tax(activity.getString(R.string.delivery_charges), computePayableAmount()));
        }


        // In menu mode taxesTotal was recomputed just above, so the payable check sees the current
        // charges.
        if (getPayableAmount() > 0 && computeWalletDeduction() > 0) {
            final Tax tax = new Tax(activity.getString(R.string.jugnoo_cash, getString(com.razorpay.R.string.app_name)), computeWalletDeduction());
            taxList.add(tax);
        }


        if (isCashPayment()) {
            double totalSavings = computeSavings();
            if(totalSavings > 0)
            {
                taxList.add(new Tax(activity.getString(R.string.total_savings), totalSavings));
            }
        }

        // Rounded to a whole unit, so a remaining 149.5 shows as 150. The button text below uses
        // the unrounded value.
        deliveryTax.setValue((double) Math.round(getRemainingPayable()));
        taxList.add(deliveryTax);
        discountTaxList.add(deliveryTax);
        if (chargesAdapter != null) {
            chargesAdapter.notifyDataSetChanged();
        }


        // Button and slide texts are left unchanged while the order-complete dialog is showing.
        if (orderCompleteDialog == null || orderCompleteDialog.getDialog() == null || !orderCompleteDialog.getDialog().isShowing()) {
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

    private void loadPromoCoupons() {
        try {

            // Modes 2 and 3 take coupons from user data. Modes 4 and 8 need a selected vendor, and
            // any other mode falls back to FRESH. A thrown exception is printed, and the code
            // below still runs.
            if (paymentMode == 2) {
                promoCoupons = Data.userData.getCoupons(ProductType.MEALS, activity, false);
            } else
                if (paymentMode == 3) {
                promoCoupons = Data.userData.getCoupons(ProductType.GROCERY, activity, false);
            } else if (paymentMode == 4) {
                loadPromoCouponsFor(activity.getSelectedVendor().getVendorId(), ProductType.MENUS);
            } else if (paymentMode == 8) {
                loadPromoCouponsFor(activity.getSelectedVendor().getVendorId(), ProductType.DELIVERY_CUSTOMER);
            } else {
                loadPromoCouponsFor(getApplicablePaymentMode(), ProductType.FRESH);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null list hides the whole coupons section. An empty list shows the no-coupons text
        // instead.
        if (promoCoupons != null) {
            if (promoCoupons.size() > 0) {
                cartRecycler.setVisibility(View.VISIBLE);
                noCouponsText.setVisibility(View.GONE);
            } else {
                cartRecycler.setVisibility(View.GONE);
                noCouponsText.setVisibility(View.VISIBLE);
            }
            PromoCoupon firstCoupon = selectActiveCoupon();



            // Auto-apply needs every condition to hold: couponApplied set, auto-apply enabled, a
            // positive id, a valid coupon, and the activity's coupon still matching
            // selectedCoupon.
            if (couponApplied && activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getAutoApplyCoupon() == 1 &&
                    firstCoupon != null && firstCoupon.getId() > 0 && selectedCoupon.matchPromoCoupon(activity.getPromoCoupon()) && firstCoupon.getIsValid() == 1) {
                activity.setPromoCoupon(firstCoupon);
            }


            updateCouponDiscount();
            // An empty list is not passed to the adapter; the recycler was already hidden above.
            if(promoCoupons!=null && couponsAdapter!=null && !promoCoupons.isEmpty())
            {
                couponsAdapter.setList(promoCoupons);
            }
            // restoreSavedCoupon() is evaluated first, so it runs every time the list is non-null.
            // Toasts appear only when it returns false and the first active coupon differs from
            // the activity's coupon.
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
            couponsLayout.setVisibility(View.GONE);
        }
    }

    private void updateCashbackView() {
        // Cashback is shown only for mode 2 or menu mode, with an active subscription and cashback
        // info present. A value of zero or less hides the stripe.
        if (paymentMode == 2 || isMenuMode()) {
            if (Data.userData != null && Data.userData.isSubscriptionActive() && activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getCashbackInfo() != null) {
                double cashbackAmount = isMenuMode() ? getCartTotal(false) : getGrossTotal();
                double cashbackValue = activity.getUserCheckoutResponse().getCashbackInfo().computeCashback(cashbackAmount);
                // Outside menu mode the cashback is rounded as the gap between the amount and the
                // rounded remainder. For an amount of 100.6 and a cashback of 10.4, the remainder
                // 90.2 rounds to 90, so 100.6 - 90 = 10.6 rounds to 11. Plain rounding would give
                // 10.
                cashbackValue = (isMenuMode()) ? Math.round(cashbackValue) : Math.round(cashbackAmount - (Math.round(cashbackAmount - cashbackValue)));
                if (cashbackValue > 0) {
                    cardViewStripe.setVisibility(View.VISIBLE);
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

    private RelativeLayout cartLayout, addressLayout2, billContainer;
    private LinearLayout bottomLayout;

    private EditText amountText;
    private TextView noCouponsText;
    private LinearLayout cashbackLayout;

    private CardView cardViewStripe;

    private ImageView couponIcon;

    private LinearLayout cartExpansionLayout;
    private LinearLayout couponsLayout;
    private MySpinner mySpinner;
    private TextView becomeStarTitle,becomeStarLabel;
    private View minOrderBanner;

    private CheckoutChargesAdapter chargesAdapter;

    private TextView cashbackText;
    private FreshActivity activity;
    private ImageView cartArrowIcon;
    private LinearLayout minOrderLayout;
    private TextView minOrderLabel;
    private ImageView addressArrowIcon;
    private ImageView slotArrowIcon;
    private ImageView instructionsIcon;
    private ImageView paymentIcon;
    private ImageView walletIcon;
    private ImageView cardIcon;
    private ImageView cashIcon;
    private ImageView upiIcon;
    private TextView addressText;
    private NonScrollListView chargesListView;
    private ArrayList<Tax> taxList;
    private ArrayList<Tax> discountTaxList;
    private Tax tax;
    private Tax deliveryTax;
    private ImageView offerIcon;
    private ImageView deliveryIcon;
    private ImageView removeCouponIcon;
    private TextView deliveryTimeText;
    private TextView paymentLabelText;
    private ArrayList<Slot> slots = new ArrayList<>();
    private ArrayList<PromoCoupon> promoCoupons = new ArrayList<>();
}

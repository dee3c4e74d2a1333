package com.mimevo.fragments;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.analytics.ecommerce.Product;
import com.mimevo.adapters.CheckoutChargesAdapter;
import com.mimevo.adapters.DeliverySlotsAdapter;
import com.mimevo.adapters.FreshCartItemsAdapter;
import com.mimevo.adapters.MenusCartItemsAdapter;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GAUtils;
import com.mimevo.dialogs.CheckoutPriceMismatchDialog;
import com.mimevo.enums.IciciPaymentOrderStatus;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.menus.Tax;
import com.mimevo.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.PromotionInfo;
import product.clicklabs.jugnoo.datastructure.SubscriptionData;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.adapters.PromoCouponsRecyclerAdapter;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponDialog;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.NonScrollListView;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.wallet.UserDebtDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Checkout screen for the fresh and menus flows: it builds the place-order request, sends it to
 * the menus or fresh service, and handles the payment hand-off or the error dialogs that follow.
 */
public class FreshCheckoutMergedFragment extends Fragment implements GAAction, DeliverySlotsAdapter.Callback, FreshCartItemsAdapter.Callback, PromoCouponDialog.Callback, MenusCartItemsAdapter.Callback {
    /**
     * Static, so every instance shares one filter that matches only broadcasts with this action
     * string.
     */
    private static final IntentFilter iciciStatusFilter = new IntentFilter("INTENT_ICICI_PAYMENT_STATUS_UPDATE");

    private RelativeLayout rootLayout;
    private LinearLayout vehiclesContainer;
    private ImageView arrowImage;
    private TextView chooseVehicleLabel;
    private RecyclerView vehiclesRecycler;
    private TextView subtotalLabel;
    private FreshActivity activity;
    private TextView totalText;
    private RelativeLayout couponLayout;
    private List<UserCheckoutResponse.VehiclesList> vehiclesList;
    private int requestCode;
    private RelativeLayout paymentLayout;
    private RelativeLayout offerLayout;
    private RelativeLayout deliveryLayout;
    private ImageView addressTypeImage;
    private ImageView couponArrowImage;
    private ImageView paymentArrowImage;
    private boolean refreshRequired;
    private int cartItemCount;
    private HashMap<String, String> paramsMap;
    private int paymentMode;
    private ImageView vehicleArrowImage;
    private IciciPaymentOrderStatus iciciPaymentOrderStatus;
    private float walletDiscount;
    private RelativeLayout addressLayout;
    private RelativeLayout slotsLayout;
    public ArrayList<SubItem> subItemsInCart;
    private CheckoutPriceMismatchDialog priceMismatchDialog;
    private NonScrollListView chargesListView;
    private TextView payableText;
    private CheckoutChargesAdapter chargesAdapter;
    private ArrayList<Tax> taxList;
    private TextView couponText;
    private RelativeLayout vehicleLayout;
    private Tax subTotalTax;
    private RelativeLayout notesLayout;
    private Tax deliveryTax;
    private ImageView addressArrowImage;
    private MenusCartItemsAdapter menuCartAdapter;
    private ImageView slotArrowImage;
    private TextView addAddressText;
    private TextView addressText;
    private TextView deliveryNotesText;
    private PromoCouponsRecyclerAdapter couponsAdapter;
    private FreshCartItemsAdapter cartAdapter;
    private boolean testModeFlag;
    private RecyclerView itemsRecycler;
    private EditText etVirtualAddress;
    private final String tag = FreshCheckoutMergedFragment.class.getSimpleName();
    private List<Product> analyticsProducts = new ArrayList<>();
    /**
     * The id of -1 marks "no coupon": placeOrder sends coupon fields only for ids above -1, and
     * removeOffer restores this value.
     */
    private PromoCoupon selectedCoupon = new CouponInfo(-1, "");
    /**
     * -1 means no delivery slot is selected.
     */
    private int selectedSlotPosition = -1;
    private SubscriptionData.Subscription subscription = null;
    private String deliveryNotes = "";
    private String specialInstructions = "";
    /**
     * -1 means no vehicle is chosen; while it stays -1, placeOrder never sends vehicle_type.
     */
    private int selectedVehicleIndex = -1;
    private boolean vehiclesLoaded = false;
    HashMap<String, Object> analyticsParams = new HashMap<>();
    ArrayList<HashMap<String, Object>> analyticsItems = new ArrayList<>();
    /**
     * 240000 ms is 4 minutes.
     */
    private long iciciPaymentTimeout = 240000L;

    /**
     * Sends the order to the menus service in menu mode and to the fresh service otherwise. If the
     * device is offline or an exception is thrown while the params are built, no request goes out
     * and the slider is reset.
     */
    public void placeOrder() {
        try {
            if (MyApplication.getInstance().isOnline()) {

                // These collections are fields reused on every call, so they are cleared first to
                // keep data from a previous attempt out of this event.
                analyticsProducts.clear();
                DialogPopup.showLoadingDialog(activity, activity.getResources().getString(R.string.loading));


                analyticsParams.clear();
                analyticsItems.clear();

                analyticsParams.put("Payment mode", "" + activity.getSelectedPaymentOption());
                analyticsParams.put("Total Amount", "" + getCartTotal(false));
                analyticsParams.put("Discount Amount", "" + computeSubtotal());
                // Slot times are only read outside menu mode; the slot id further down follows the
                // same rule.
                if (!isMenuMode()) {
                    analyticsParams.put("Start Time", "" + activity.getSlot().getStartTime());
                    analyticsParams.put("End Time", "" + activity.getSlot().getEndTime());
                }
                analyticsParams.put("City", Data.userData.getCity());


                HashMap<String, String> params = new HashMap<>();
                params.put("access_token", Data.userData.accessToken);
                params.put("latitude", String.valueOf(Data.latitude));
                params.put("longitude", String.valueOf(Data.longitude));
                params.put("menu_latitude", String.valueOf(activity.getMenuLatLng().latitude));
                params.put("menu_longitude", String.valueOf(activity.getMenuLatLng().longitude));
                params.put("delivery_latitude", String.valueOf(activity.getCurrentLatLng().latitude));
                params.put("delivery_longitude", String.valueOf(activity.getCurrentLatLng().longitude));

                // All four conditions must hold. The value sent is requestCode, not the selected
                // index.
                if (vehiclesList!=null&&!vehiclesList.isEmpty() && selectedVehicleIndex!=-1&&requestCode!=2217) {
                    params.put("vehicle_type", ""+requestCode);
                }

                // UPI through Razorpay is sent as the plain Razorpay payment mode
                if (activity.getSelectedPaymentOption().getOrdinal() == PaymentOption.UPI_RAZOR_PAY.getOrdinal())
                    params.put("payment_mode", String.valueOf(PaymentOption.RAZOR_PAY.getOrdinal()));
                else{
                    params.put("payment_mode", String.valueOf(activity.getSelectedPaymentOption().getOrdinal()));
                    // The virtual address is sent trimmed and only for ICICI UPI.
                    if (activity.getSelectedPaymentOption().getOrdinal() == PaymentOption.ICICI_UPI.getOrdinal()) {
                        params.put("vpa", etVirtualAddress.getText().toString().trim());
                    }
                }
                if (!isMenuMode()) {
                    params.put("delivery_slot_id", String.valueOf(activity.getSlot().getDeliverySlotId()));
                }
                params.put("delivery_address", String.valueOf(activity.getSearchQuery()));
                // Address id and type are added only when getItemCount() is above 0. The free-text
                // address is always sent.
                if (activity.getItemCount() > 0) {
                    params.put("delivery_address_id", String.valueOf(activity.getItemCount()));
                    params.put("delivery_address_type", String.valueOf(activity.getAddressText()));
                }
                params.put("delivery_notes", String.valueOf(activity.getBannerText()));
                params.put("client_id", Config.getClientId(activity));

                if (isMenuMode()) {
                    params.put("cart", buildCategoriesJson());
                } else {
                    params.put("cart", buildItemsJson());
                }

                if (activity.getSelectedPaymentOption().getOrdinal() == PaymentOption.STRIPE_CARDS.getOrdinal()) {
                    // "0" is the default and means no saved card, so card_id is left out. The
                    // PayStack branch below reads this same preference key.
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

                // Coupon fields are sent only for an id above -1. CouponInfo maps to account_id
                // and PromotionInfo to order_offer_id. Any other subtype sends neither, but
                // master_coupon is still sent.
                if (activity.getPromoCoupon() != null) {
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
                // A null coupon throws here. The catch keeps an analytics failure from stopping
                // the order.
                try {
                    analyticsParams.put("Coupons Used", activity.getPromoCoupon().getTitle());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // paymentMode only picks the analytics Type, except mode 2. Mode 2 also sends the
                // early-bird flag, store id "2" and the group id of the first sub-item of the
                // first category. An empty category or sub-item list throws there, and the outer
                // catch then drops the order.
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

                // The subscription is sent as a JSON string holding only its id.
                if (subscription != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("subscription_id", subscription.getId());
                    params.put("subscription_info", jsonObject.toString());
                }


                // the access token is left out of the log
                HashMap<String, String> logParams = new HashMap<>(params);
                logParams.remove("access_token");
                Log.i(tag, "getAllProducts params=" + logParams.toString());


                if (activity.getSlot() != null)
                    GAUtils.event(activity.getGaCategory(), "Checkout Delivery Slot Selected ", activity.getSlot().getDayName() + " " + activity.getSlot().getTimeText());
                GAUtils.event(activity.getGaCategory(), "Checkout Wallet Selected ", String.valueOf(activity.getSelectedPaymentOption()));
                if (!TextUtils.isEmpty(activity.getBannerText()))
                    GAUtils.event(activity.getGaCategory(), "Checkout ", "Notes Added ");

                // vendor_id is sent only for paymentMode 1.
                if (paymentMode == 1) {
                    params.put("vendor_id", String.valueOf(activity.getOpenedVendorId()));
                }
                if (isMenuMode()) {
                    // App type 4 reads a different preference key from the other app types. -1
                    // means there is no earlier order to reference.
                    int prevOrderId = Prefs.with(activity).getInt(activity.getAppType() == 4?"cart_status_reorder_id":"cart_status_reorder_id_customer_delivery", -1);
                    if(prevOrderId != -1){
                        params.put("prev_order_id", String.valueOf(prevOrderId));
                    }
                }

                // The loading dialog is dismissed on both the success and failure paths.
                Callback<PlaceOrderResponse> callback = new Callback<PlaceOrderResponse>() {
                    @Override
                    public void success(final PlaceOrderResponse placeOrderResponse, Response response) {
                        // The raw body is parsed again as JSON because flag, message and the
                        // optional keys below are read from it rather than from the model.
                        String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
                        Log.i(tag, "getAllProducts response = " + responseStr);
                        // Stays true unless the flow is handed to Razorpay or the order completes.
                        // The payment_object and ICICI UPI paths still reset the slider.
                        boolean resetSlider = true;
                        try {
                            JSONObject jObj = new JSONObject(responseStr);
                            String message = JSONParser.getServerMessage(jObj);
                            if (!SplashNewActivity.checkIfTrivialAPIErrors(activity, jObj)) {
                                int flag = jObj.getInt("flag");
                                if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
                                    if (jObj.has("payment_object")) {
                                        activity.setPlaceOrderResponse(placeOrderResponse);

                                        // This is a separate dialog instance, so the shared
                                        // loading dialog dismissed below does not close it.
                                        // Payment starts 3000 ms later from the response stored on
                                        // the activity.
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
                                        activity.startRazorPayPayment(razorpay_payment_object, testModeFlag);
                                        resetSlider = false;
                                    } else {
                                        // A non-numeric payment mode makes parseInt throw, which
                                        // ends in the server-error dialog.
                                        if (Integer.parseInt(placeOrderResponse.getPaymentMode()) == PaymentOption.ICICI_UPI.getOrdinal()
                                                && placeOrderResponse.getIciciUpi() != null) {
                                            activity.setPlaceOrderResponse(placeOrderResponse);
                                            // ICICI UPI with data keeps the response and loads the
                                            // charges adapter with the ICICI details and order id,
                                            // without completing the order here.
                                            setupChargesAdapter(placeOrderResponse.getIciciUpi(), String.valueOf(placeOrderResponse.getOrderId()));
                                        } else {
                                            // The sent params are kept for use after the order is
                                            // placed.
                                            paramsMap = params;
                                            onOrderPlaced(placeOrderResponse);
                                            resetSlider = false;
                                        }
                                    }
                                } else {
                                    if (ApiResponseFlags.MEALS_PRICE_MISMATCH.getOrdinal() == flag) {
                                        // On a price mismatch, checkout data is fetched again with
                                        // true, and no dialog is shown from here.
                                        fetchCheckoutData(subscription, true);
                                    } else if (ApiResponseFlags.USER_IN_DEBT.getOrdinal() == flag) {
                                        String message1 = jObj.optString("message", "");
                                        double userDebt = jObj.optDouble("user_debt", 0);
                                        Log.e("USER_IN_DEBT message", "=" + message1);

                                        // Once the debt is cleared, the payment option is selected
                                        // again and the payment views and menu bar are refreshed.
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
                                                        // On an invalid slot, checkout data is fetched again
                                                        // with false after the alert is dismissed.
                                                        fetchCheckoutData(subscription, false);
                                                    }
                                                });
                                    } else {
                                        // -1 means the key is absent. If present, tapping the
                                        // alert pops back past the meal add-on screen when
                                        // paymentMode is 2 and add-ons exist, and past this
                                        // fragment otherwise.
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
                                            // Each flag defaults to 0 when its key is absent.
                                            int redirect = jObj.optInt("redirect", 0);
                                            int isEmpty = jObj.optInt("is_empty", 0);
                                            int emptyCart = jObj.optInt("empty_cart", 0);
                                            int outOfRange = jObj.optInt("out_of_range", 0);
                                            // In menu mode, an out-of-range order shows the
                                            // clear-cart dialog instead of the plain alert.
                                            if (isMenuMode() && outOfRange == 1) {
                                                showClearCartDialog(message);
                                            } else {
                                                DialogPopup.alertPopupWithListener(activity, "", message,
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // The checks run in a fixed order: empty_cart first,
                                                                // then is_empty (menu mode with ACTION_FAILED only),
                                                                // then redirect. With none of them set, the alert
                                                                // just closes.
                                                                if (emptyCart == 1) {
                                                                    updateCheckoutUi(true);
                                                                } else if (isMenuMode() && ApiResponseFlags.ACTION_FAILED.getOrdinal() == flag && isEmpty == 1) {
                                                                    // Going back here takes two steps, or three when the
                                                                    // vendor menu fragment exists.
                                                                    activity.reorderCart(activity.getAppType());
                                                                    if (activity.getVendorMenuFragment() != null) {
                                                                        activity.setRefreshing(true);
                                                                        activity.handleBackPress(false);
                                                                    }
                                                                    activity.setRefreshing(true);
                                                                    activity.handleBackPress(false);
                                                                } else if (redirect == 1) {
                                                                    // redirect goes back two screens.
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
                            showErrorDialog(DialogErrorType.SERVER_ERROR, 1);
                        }
                        DialogPopup.dismissLoadingDialog();
                        // The slider is reset 200 ms later rather than at once.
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
                        // On a network failure the slider is reset at once, then the loading
                        // dialog is closed and the connection-lost dialog shown.
                        resetSlider();
                        Log.e(tag, "paytmAuthenticateRecharge error " + error.toString());
                        DialogPopup.dismissLoadingDialog();
                        showErrorDialog(DialogErrorType.CONNECTION_LOST, 1);
                    }
                };

                // The default params are added after the log line, so they do not appear in the
                // log.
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
        // This runs on every path, before the response arrives, so the button is usable again
        // while a request is still in flight.
        activity.buttonPlaceOrder.setEnabled(true);
    }

    /**
     * Restores the "no coupon" sentinel so the next order sends no coupon fields. The discount is
     * recomputed before the charges list is redrawn.
     */
    public void removeOffer() {
        activity.setPromoCoupon(selectedCoupon);

        updateCouponDiscount();

        refreshChargesList();

        couponsAdapter.notifyDataSetChanged();
        Utils.showToast(activity, activity.getString(R.string.offer_removed_alert));
    }

    /**
     * The dialog is created once and reused. The listener and data are set again on each show so
     * they match the current cart. Confirming goes through validation again before the order is
     * placed, and cancelling does nothing.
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

}

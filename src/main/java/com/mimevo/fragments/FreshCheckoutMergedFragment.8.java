package com.mimevo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.jugnoo.pay.activities.MainActivity;
import com.mimevo.adapters.DeliverySlotsAdapter;
import com.mimevo.adapters.FreshCartItemsAdapter;
import com.mimevo.adapters.MenusCartItemsAdapter;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GAUtils;
import com.mimevo.datastructure.ApplicablePaymentMode;
import com.mimevo.dialogs.OrderCompleteReferralDialog;
import com.mimevo.home.FreshActivity;
import com.mimevo.home.FreshOrderCompleteDialog;
import com.mimevo.home.OrderCompletDialog;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.retrofit.model.Slot;
import com.mimevo.retrofit.model.menus.CustomizeItemSelected;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.ItemSelected;
import com.mimevo.retrofit.model.menus.Tax;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.ProductType;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SubscriptionData;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponDialog;
import product.clicklabs.jugnoo.utils.DateOperations;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.wallet.PaymentActivity;
import product.clicklabs.jugnoo.wallet.models.PaymentActivityPath;

public class FreshCheckoutMergedFragment extends Fragment implements GAAction, DeliverySlotsAdapter.Callback,
		FreshCartItemsAdapter.Callback, PromoCouponDialog.Callback, MenusCartItemsAdapter.Callback {

    private TextView becomeStarTitle, otherModesLabel, totalText;
	private RecyclerView cartRecycler, cartRecycler2;

	private DecimalFormat amountFormat = new DecimalFormat("#");

	private long animationDuration = 150L;
	private RelativeLayout.LayoutParams sliderLayoutParams;

	private boolean cartItemModified = false;
	private ImageView checkoutIcon, backIcon, closeIcon;
	private ArrayList<Item> cartItems = new ArrayList<>();
    private int paymentMode ;
	private int selectedSlotIndex = -1;
	private SubscriptionData.Subscription subscription = null;
	private FreshActivity activity;
	HashMap<String, Object> analyticsParams = new HashMap<>();
	private Tax tax;

	private List<Product> analyticsProducts = new ArrayList<>();
    private ArrayList<PromoCoupon> promoCoupons = new ArrayList<>();
    private RelativeLayout deliveryLayout;
	private EditText couponEditText;

	@Override
	public void onCartItemChanged(int itemId, int quantity) {
		couponEditText.clearFocus();
		// Marks the cart as edited and rechecks the minimum order before any removal or offer
		// refresh.
		cartItemModified = true;
		refreshMinOrderCheck();
		// A zero quantity removes the entry and updates the empty state.
		if (quantity == 0) {
			cartItems.remove(itemId);
			updateEmptyState();
		}
		// Offers are refreshed only when the cart is not empty and the subscription checkout did
		// not take over.
		if (cartItems.size() > 0) {
			if (!trySubscriptionCheckout()) {
				refreshOffersIfAvailable();
			}

		}
	}

	/**
	 * Plays a relative slide of toX - fromX pixels, then commits the real margin at the end. For
	 * example, fromX 100 and toX 340 animate 240 px and leave leftMargin at 340.
	 */
	private void animateSliderTo(int fromX, float toX) {
		TranslateAnimation transAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f,
				TranslateAnimation.ABSOLUTE, toX - fromX,
				TranslateAnimation.ABSOLUTE, 0f,
				TranslateAnimation.ABSOLUTE, 0f);
		transAnimation.setDuration(animationDuration);
		transAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		// The animation does not persist its transform, so the layout change in onAnimationEnd is
		// what keeps the slider at toX.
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
		// Cancels any slide still running, and disables the slider so it takes no input until
		// onAnimationEnd re-enables it.
		activity.tvSlide.clearAnimation();
		activity.tvSlide.setEnabled(false);
		activity.tvSlide.startAnimation(transAnimation);
	}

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
	 * Centers the slider on the button's x. For example, buttonX 300 with a slide width of 120
	 * gives 240.
	 */
	private float sliderOffset(float buttonX) {
		return buttonX - getSlideWidth() / 2f;
	}

	/**
	 * Adds one JSON object per selected variant of each item. An exception skips only that
	 * variant; the rest are still added.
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
						// The "customisations" key is sent only when at least one customization
						// exists.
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
	 * This analyticsParams is the String map passed in, not the field of the same name. A null map
	 * only drops the extra keys.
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
			// Maps paymentMode values 4, 2, 8 and 1 to a product label. Any other value sends no
			// product_type.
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
			Log.i("FreshCheckout>>>>>>>>", "fb logPurchase bundle>" + params.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only callbackId 1 retries placeOrder on the positive button. Any other id just closes the
	 * dialog.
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
	 * Static, so it reads nothing from a fragment instance. The product code 2, 4 or 8 picks the
	 * ProductType; any other value is treated as FRESH.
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

		// Codes 4 and 8 carry no delivery window, so the slot is read only for the other codes.
		if (productType.intValue() == 4 || productType.intValue() == 8) {
			deliveryTime = "";
			deliveryDate = "";
			isDeliveryOrder = false;
		} else {
			deliveryTime = DateOperations.formatTime(slot.getStartTime(), false) + " - " + DateOperations.formatTime(slot.getEndTime(), false);
			deliveryDate = slot.getDeliveryDate();
			isDeliveryOrder = true;
		}


		// Whether referral content is present picks the dialog type. The dialog is shown only if
		// the passed instance has the matching class, but the GA event fires either way.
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

	private void logPurchaseEvents(PlaceOrderResponse placeOrderResponse) {
		try {
			analyticsParams.put("Charged ID", placeOrderResponse.getOrderId());

			// Tax and shipping are always reported as 0; revenue is the order amount.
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

	private void openPaymentScreen(PaymentOption paymentOption) {
		try {
			Intent intent = new Intent(activity, PaymentActivity.class);
			intent.putExtra("wallet_type", paymentOption.getOrdinal());
			if (paymentOption == PaymentOption.PAYTM) {
				// A wallet flag of 1 means money is added to an already linked wallet; otherwise
				// the add-wallet screen opens.
				intent.putExtra("paymentActivityPath",
						Data.userData.getPaytmEnabled() == 1 ? PaymentActivityPath.WALLET_ADD_MONEY.getOrdinal() : PaymentActivityPath.ADD_WALLET.getOrdinal());
				// Rounds the wallet shortfall up to a whole unit, and the "#" format drops
				// decimals. For example, payable 250.4 and balance 100 give "151".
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
				// Reuses the same intent, now aimed at MainActivity; the wallet_type extra set
				// above stays on it.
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

	private void loadPromoCoupons(int paymentMethod, ProductType productType) {
		if (promoCoupons == null) {
			promoCoupons = new ArrayList<>();
		}
		promoCoupons.clear();
		ArrayList<PromoCoupon> promoCouponList = Data.userData.getCoupons(productType, activity, false);
		if (promoCouponList != null) {
			// The break matters: removing from a list inside a for-each over it and then
			// continuing would throw ConcurrentModificationException. Only the first hidden coupon
			// is removed.
			for (PromoCoupon coupon : promoCouponList) {
				if (coupon.isHidden()) {
					promoCouponList.remove(coupon);
					break;
				}
			}
		}
		// For cash, only coupons whose payment option is CASH are kept. Any other method keeps the
		// whole list.
		if (paymentMethod == ApplicablePaymentMode.CASH.getOrdinal()) { // cash
			for (PromoCoupon promoCoupon : promoCouponList) {
				if (MyApplication.getInstance().getWalletCore().getCouponPaymentOption(promoCoupon)
						== PaymentOption.CASH.getOrdinal()) {
					promoCoupons.add(promoCoupon);
				}
			}
		} else {
			promoCoupons.addAll(promoCouponList);
		}
	}

	@Override
	public void onDeliverySlotChanged(int slotSelection, Slot slot) {
		// For code 2 with slots enabled, a slot change fetches checkout data again for that slot
		// id. Otherwise the slot is only stored on the activity and scrolled into view.
		if (paymentMode == 2 && activity.getProductsResponse().getMealsSettings().getSlotsEnabled().intValue() == 1){
			selectedSlotIndex = slot.getSlotId();
			fetchCheckoutData(subscription,false);
		} else {
			activity.setSelectedSlot(slot);
			cartRecycler2.scrollToPosition(slotSelection);
		}
		GAUtils.event(activity.getGaCategory(), "Checkout Delivery Slot Modified ", slot.getDeliveryDate() + " " + slot.getSlotLabel());
	}

}

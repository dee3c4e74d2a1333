package com.mimevo.fragments;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.analytics.ecommerce.Product;
import com.mimevo.adapters.CheckoutChargesAdapter;
import com.mimevo.adapters.DeliverySlotsAdapter;
import com.mimevo.adapters.FreshCartItemsAdapter;
import com.mimevo.adapters.MenusCartItemsAdapter;
import com.mimevo.analytics.GAAction;
import com.mimevo.bus.AddressAdded;
import com.mimevo.datastructure.ApplicablePaymentMode;
import com.mimevo.dialogs.CheckoutPriceMismatchDialog;
import com.mimevo.dialogs.CheckoutRequestPaymentDialog;
import com.mimevo.home.FreshActivity;
import com.mimevo.home.OrderCompletDialog;
import com.mimevo.retrofit.model.Slot;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.common.IciciPaymentRequestStatus;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.Subcategory;
import com.mimevo.retrofit.model.menus.Tax;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.apis.ApiFetchWalletBalance;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.SubscriptionData;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponDialog;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.NonScrollListView;
import product.clicklabs.jugnoo.utils.Prefs;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FreshCheckoutMergedFragment extends Fragment implements GAAction, DeliverySlotsAdapter.Callback,
		FreshCartItemsAdapter.Callback, PromoCouponDialog.Callback, MenusCartItemsAdapter.Callback {

	private final String tag = FreshCheckoutMergedFragment.class.getSimpleName();

	private FreshActivity activity;

	private RelativeLayout rootLayout;

	private RelativeLayout cartLayout;

	private NonScrollListView cartItemsListView;
	public ArrayList<SubItem> subItems;
	private FreshCartItemsAdapter cartAdapter;

	private ImageView editIcon;
	private TextView addressNameText;

	private LinearLayout bottomLayout;
	private RecyclerView cartRecycler;

	private TextView amountText;

	private ArrayList<Slot> slots = new ArrayList<>();
	private CheckoutChargesAdapter chargesAdapter;
	private NonScrollListView chargesListView;
	private Tax deliveryTax;

	private TextView payableText;

	private CardView becomeStarCard;
	private TextView becomeStarTitle;
	private TextView becomeStarLabel;
	private TextView deliveryTimeText;

	private double cartTotal = 0.0;
	private double subtotal = 0.0;

	private int paymentMode;
	private String deliveryInstructions;
	private float sliderOffset;

    private boolean isCouponApplied = false;

	private List<Product> analyticsProducts = new ArrayList<>();

    private SubscriptionData.Subscription subscription = null;

	private MenusCartItemsAdapter menuCartAdapter;
	private OrderCompletDialog orderCompleteDialog;
	private CheckoutRequestPaymentDialog checkoutRequestPaymentDialog;
	private CheckoutPriceMismatchDialog priceMismatchDialog;
	private boolean iciciPollingActive;

	public boolean hasNoDeliveryInfo() {
		// This returns true when the address text is empty or the activity reports zero or fewer
		// items.
		return TextUtils.isEmpty(activity.getAddressText())
				|| activity.getItemCount() <= 0;
	}

	public void clearCart() {
		// Each item's selection list is emptied before the cart list is cleared.
		// refreshMinOrderCheck runs while the list still holds the items.
		if (isMenuMode()) {
			for (Item item : cartItems) {
				item.getItemSelectionList().clear();
			}
			refreshMinOrderCheck();
			cartItems.clear();
			menuCartAdapter.notifyDataSetChanged();
			updateEmptyState();
		}
		else {
			for (SubItem subItem : subItems) {
				// Each sub-item is pushed back to the activity with quantity 0, so the activity's
				// cart drops it before the local list is cleared.
				subItem.setQuantity(Integer.valueOf(0));
				activity.addItemToCart(subItem);
			}
			refreshMinOrderCheck();
			subItems.clear();
			cartAdapter.notifyDataSetChanged();
			updateEmptyState();
		}
	}

	public boolean isMenuMode() {
		int type = paymentMode;
		// Menu mode holds when paymentMode is 4 or 8. isOnlinePayment also matches 4, so mode 4
		// counts as both.
		return type == 4 || type == 8;
	}

	private BroadcastReceiver cartClearedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			activity.setSelectedPaymentOption(getSelectedPaymentOption());
			onResume();
		}
	};

	private RelativeLayout deliveryLayout;
	private RelativeLayout freeChargeLayout, couponLayout, addressLayout;
	private RelativeLayout paymentLayout, walletLayout;
	private ImageView couponIcon;

	private ImageView addressTypeIcon;
	private ImageView arrowIcon, cashIcon, walletIcon, cardIcon, upiIcon, starIcon, deliveryIcon, slotIcon;

	private TextView chooseVehicleLabel;

	private RelativeLayout addressContainer;

	private Bus bus;

	ArrayList<HashMap<String, Object>> analyticsItems = new ArrayList<>();



	private ArrayList<Item> cartItems = new ArrayList<>();



	private ApiFetchWalletBalance walletBalanceApi = null;

	@Override
	public void onDestroy() {
		super.onDestroy();
		ASSL.releaseLayout(rootLayout);
		System.gc();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(cartClearedReceiver);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			activity.updateToolbarForFragment(this);
			onResume();
			activity.setViewAlphaEnabled(isPendingState);
		}
		else{
			// The activity's alpha state is captured when the fragment is hidden. When it is shown
			// again, that state is restored after onResume.
			isPendingState = activity.isViewAlphaEnabled();
		}
	}

	private boolean isPendingState;

	@Override
	public void onPause() {
		super.onPause();
		activity.getHandler().removeCallbacks(statusPollRunnable);
		if(checkoutRequestPaymentDialog != null){
			checkoutRequestPaymentDialog.pauseTimer();
		}
		try {
			// This unregisters the ICICI status receiver that onResume registers. The receiver is
			// listened to only between resume and pause.
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(iciciStatusReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume is also called directly from onHiddenChanged and from the wallet-update
		// receiver, so all the work is gated on this fragment being the activity's current one.
		if(activity.getCurrentFragment() instanceof FreshCheckoutMergedFragment) {
			try {
				// This work runs 150 ms after onResume has returned, on the activity handler.
				activity.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showPaymentModes();
						updatePaymentViews();
						// Checkout data is refetched only when neither the order-complete dialog
						// nor the request-payment dialog is on screen, so a resume behind either
						// dialog keeps the data they show.
						if ((orderCompleteDialog == null || orderCompleteDialog.getDialog() == null || !orderCompleteDialog.getDialog().isShowing())
								&& (checkoutRequestPaymentDialog == null || !checkoutRequestPaymentDialog.isShowing())) {
							fetchCheckoutData(subscription, false);
						}
					}
				}, 150);

				if (Data.userData != null && Data.userData.isSubscriptionActive()) {
					becomeStarCard.setVisibility(View.GONE);
				}

				// Polling restarts 1 s after resume because onPause removes every pending
				// statusPollRunnable.
				if (iciciPollingActive) {
					activity.getHandler().postDelayed(statusPollRunnable, 1000L);

				}
				if (checkoutRequestPaymentDialog != null) {
					if (checkoutRequestPaymentDialog.isShowing()) {
						checkoutRequestPaymentDialog.resumeTimer();
					}
				}
				LocalBroadcastManager.getInstance(getActivity())
						.registerReceiver(iciciStatusReceiver, iciciStatusFilter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onStart() {
		// A wallet-update broadcast resyncs the selected payment option and reruns onResume.
		LocalBroadcastManager.getInstance(activity).registerReceiver(cartClearedReceiver, new IntentFilter("INTENT_ACTION_WALLET_UPDATE"));
		// Otto rejects unregistering an object that is not registered, so this registration must
		// stay paired with the unregister in onStop.
		bus.register(this);
		super.onStart();
	}

	@Override
	public void onStop() {
		bus.unregister(this);
		// Checkout data is saved on stop only while no coupon is applied.
		if(!isCouponApplied){
			activity.saveCheckoutData(false);
		}
		super.onStop();
	}

	@Subscribe
	public void onUpdateListEvent(AddressAdded event) {
		if (event.addressAdded) {
			updateAddressView();
		}
	}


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
				// The bottom padding equals the pay container's measured height, which stays 0
				// until that view has been through a measure pass.
				rootLayout.setPaddingRelative(0, 0, 0, activity.llPayViewContainer.getMeasuredHeight());
			}

		}, 50);
	}

	private String buildItemsJson() {
		JSONArray itemsArray = new JSONArray();
		for (SubItem si : subItems) {
			// Only sub-items with a positive quantity are sent. The JSON entry and the analytics
			// entry are built in separate try blocks, so an analytics failure still keeps the item
			// in the request.
			if (si.getQuantity() > 0) {
				try {
					JSONObject sio = new JSONObject();
					sio.put("sub_item_id", si.getSubItemId());
					sio.put("quantity", si.getQuantity());
					itemsArray.put(sio);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					int qty = si.getQuantity();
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
					// analyticsProducts and analyticsItems are only appended to here, so each call
					// adds one more entry per item.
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

	private String buildCategoriesJson() {
		JSONArray itemsArray = new JSONArray();

		if (activity.getMenuProductsResponse() != null && activity.getMenuProductsResponse().getCategories() != null) {
			for (com.mimevo.retrofit.model.menus.Category category : activity.getMenuProductsResponse().getCategories()) {
				// When a category has subcategories, only the subcategories' items are used. The
				// category's own item list is read only when subcategories is null. Without a menu
				// response the result is "[]".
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

	private Callback<IciciPaymentRequestStatus> iciciStatusCallback;
	private void pollIciciStatus() {
		if(MyApplication.getInstance().isOnline()) {
			HashMap<String, String> params = new HashMap<>();
			params.put("order_id", String.valueOf(activity.getPlaceOrderResponse().getOrderId()));
			params.put("access_token", Data.userData.accessToken);
			params.put("client_id", Prefs.with(activity).getString("last_opened_client_id", Config.getClientId()));
			HomeUtil.putDefaultParams(params);
			// The callback is created once and reused for every poll.
			if(iciciStatusCallback == null){
				iciciStatusCallback = new Callback<IciciPaymentRequestStatus>() {
					@Override
					public void success(IciciPaymentRequestStatus iciciPaymentRequestStatus, Response response) {
						boolean closeSession = SplashNewActivity.handleTrivialApiErrors(activity, iciciPaymentRequestStatus.getFlag(), iciciPaymentRequestStatus.getError(),
								iciciPaymentRequestStatus.getMessage());
						// The status is acted on only when the session was not closed and the flag
						// is ACTION_COMPLETE. A pending dialog stops loading in every success
						// case.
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
			// Menu mode queries the menus service and every other mode queries the fresh service.
			if(isMenuMode()){
				RestClient.getMenusApiService().getIciciPaymentStatus(params, iciciStatusCallback);
			}
			else{
				RestClient.getFreshApiService().getIciciPaymentStatus(params, iciciStatusCallback);
			}
		}
		else{
			// When offline, a pending request dialog is ended with a failed result instead of
			// waiting for the next poll.
			if(checkoutRequestPaymentDialog != null && checkoutRequestPaymentDialog.isRequestPending()) {
				checkoutRequestPaymentDialog.stopLoading();
				checkoutRequestPaymentDialog.showResult(false);
			}
			Log.b("TAG", "No net tried to hit get status icici api");
		}
	}

	private static final IntentFilter iciciStatusFilter = new IntentFilter("INTENT_ICICI_PAYMENT_STATUS_UPDATE");




	private long statusPollIntervalMs = 30000L;
	// Polls the ICICI payment status and reschedules itself
	private Runnable statusPollRunnable = new Runnable() {
		@Override
		public void run() {
			pollIciciStatus();
			// Each run posts exactly one follow-up, so the chain repeats every
			// statusPollIntervalMs until onPause removes it. Posting the runnable a second time
			// would start a second, parallel chain.
			activity.getHandler().postDelayed(this, statusPollIntervalMs);

		}
	};


	public boolean isPriceMismatchShowing() {
		return priceMismatchDialog != null && priceMismatchDialog.isShowing();
	}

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

	private double computePayableAmount() {
		double payable;
		// For mode 2 the order of preference is the bill's amount payable, then the payment
		// details amount, then the delivery-info charge for the cart total.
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
				// Without products delivery info, the super-categories charge is used, and the
				// bill's amount payable replaces it when present.
				payable = activity.getSuperCategoriesData().getDeliveryInfo().getDeliveryCharges(paymentMode, getCartTotal(false));
				if (activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getBillDetails().getAmountPayable() != null) {
					payable = activity.getUserCheckoutResponse().getBillDetails().getAmountPayable();
				}
			}
		}

		// For users without an active subscription, a star offer with both text and price replaces
		// the payable amount with the price truncated to an int. For example, a price of 99.5
		// gives 99.0.
		if (!Data.userData.isSubscriptionActive() && activity.getUserCheckoutResponse() != null
				&& activity.getUserCheckoutResponse().getStarOffer() != null
				&& activity.getUserCheckoutResponse().getStarOffer().getOfferText() != null && activity.getUserCheckoutResponse().getStarOffer().getPrice() != null) {
			payable = activity.getUserCheckoutResponse().getStarOffer().getPrice().intValue();
		}
		return payable;
	}

	private void fetchWalletBalance(){
		try {
			// The balance API object is built once and reused. Success and failure both refresh
			// the payment option and payment views.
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



	private int getApplicablePaymentMode() {
		// Mode 1 reads the cash-mode info and treats null as unset. Mode 2 reads the online-mode
		// info and treats -1 as unset. Any other case falls back to BOTH.
		if (paymentMode == 1 && activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getCashModeInfo().getApplicablePaymentMode() != null) {
			return activity.getUserCheckoutResponse().getCashModeInfo().getApplicablePaymentMode();
		} else if (paymentMode == 2 && activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getOnlineModeInfo().getApplicablePaymentMode() != -1) {
			return activity.getUserCheckoutResponse().getOnlineModeInfo().getApplicablePaymentMode();
		} else {
			return ApplicablePaymentMode.BOTH.getOrdinal();
		}
	}

	private float getSliderMarginStart() {
		return ((RelativeLayout.LayoutParams) activity.relativeLayoutSlider.getLayoutParams()).getMarginStart();
	}

	private PaymentOption getSelectedPaymentOption() {
		return MyApplication.getInstance().getWalletCore().getDefaultPaymentOption();
	}

	private double computeSubtotal() {
		if (activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getBillDetails() != null) {
			// The delivery charge is looked up from the subtotal field and added to cartTotal. For
			// example, a cartTotal of 200 with a charge of 30 gives 230.
			return cartTotal + activity.getUserCheckoutResponse().getBillDetails().getDeliveryCharges(subtotal);
		}
		return cartTotal;
	}

	private double computeSavings() {
		double savings = 0;
		try {
			for (SubItem item : subItems) {
				// Savings from items that carry an original price
				if (!TextUtils.isEmpty(item.getOldPrice())) {
					// Savings per item are the old price minus the current price, times the
					// quantity. For example, old "50", price 40 and quantity 3 give 30. One
					// unparsable old price ends the loop and returns the sum collected so far.
					savings = savings + (Double.parseDouble(item.getOldPrice()) - item.getPrice()) * item.getQuantity();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return savings;
	}

	private double computeDiscount() {
		return activity.getUserCheckoutResponse() != null
				? activity.getUserCheckoutResponse().getTotalDiscount(subtotal, computeSubtotal())
				: 0;
	}

	private boolean isCashPayment() {
		return paymentMode == 1;
	}

	private boolean isOnlinePayment() {
		return paymentMode == 4;
	}

	private double computeWalletDeduction() {
		if(isMenuMode()){
			// The wallet covers at most the payable amount. For example, payable 120 with balance
			// 80 gives 80. In menu mode a cash payment option takes nothing from the wallet.
			return (activity.getPaymentOption() == PaymentOption.CASH ? 0 : Math.min(getPayableAmount(), Data.userData.getWalletBalance()));
		}
		return (Math.min(getPayableAmount(), Data.userData.getWalletBalance()));

	}

}

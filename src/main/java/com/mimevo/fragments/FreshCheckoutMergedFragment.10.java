package com.mimevo.fragments;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.jugnoo.pay.models.MessageRequest;
import com.jugnoo.pay.models.SendMoneyCallbackResponse;
import com.mimevo.adapters.CheckoutChargesAdapter;
import com.mimevo.adapters.DeliverySlotsAdapter;
import com.mimevo.adapters.FreshCartItemsAdapter;
import com.mimevo.adapters.MenusCartItemsAdapter;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GAUtils;
import com.mimevo.commoncalls.ApiCancelOrder;
import com.mimevo.dialogs.CheckoutRequestPaymentDialog;
import com.mimevo.enums.IciciPaymentOrderStatus;
import com.mimevo.home.FreshActivity;
import com.mimevo.home.OrderCheckoutFailureDialog;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.menus.Charges;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.ItemSelected;
import com.mimevo.retrofit.model.menus.Tax;
import com.mimevo.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.datastructure.ProductType;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SubscriptionData;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.adapters.PromoCouponsRecyclerAdapter;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponDialog;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.NonScrollListView;
import product.clicklabs.jugnoo.utils.Prefs;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FreshCheckoutMergedFragment extends Fragment implements GAAction, DeliverySlotsAdapter.Callback, FreshCartItemsAdapter.Callback,
		PromoCouponDialog.Callback, MenusCartItemsAdapter.Callback {

	private ImageView imageViewPromoArrow;
	private TextView textViewPaymentMethod;

	private FreshActivity activity;

	private RelativeLayout relativeLayoutPromo;
	private ImageView imageViewPaymentArrow;
	private int cartItemCount;
	private ImageView imageViewSlotArrow;
	private float payableAmount;
	private RelativeLayout relativeLayoutCart;
	private NonScrollListView listViewCharges;

	private CheckoutChargesAdapter chargesAdapter;

	private TextView subtotalLabel;
	private RelativeLayout relativeLayoutSlots;
	private Tax tax;
	private Tax deliveryTax;
	private TextView textViewSubtotal;
	private TextView textViewTotal;
	private TextView textViewDeliveryCharges;
	private PromoCouponsRecyclerAdapter promoCouponsAdapter;
	private FreshCartItemsAdapter cartItemsAdapter;
	private ArrayList<PromoCoupon> promoCoupons = new ArrayList<>();
	private double subtotal = 0.0;
	// Fallback coupon used when no listed coupon is picked
	private PromoCoupon selectedCoupon = new CouponInfo(-1, "");
	private SubscriptionData.Subscription subscription = null;
	private ArrayList<Item> cartItems = new ArrayList<>();
	private boolean hasCouponLoaded = false;

	private ApiCancelOrder cancelOrderApi;
	
	private NonScrollListView cartItemsListView;

	private String clientId;
	/**
	 * Defaults of 240000 ms and 30000 ms; startUpiPayment overwrites both with the server's
	 * values.
	 */
	private long paymentTimeoutMillis = 240 * 1000;
	private long statusPollIntervalMs = 30 * 1000;

	/**
	 * Reposts itself after every poll, so polling continues until removeCallbacks is called on a
	 * terminal status or when the timer ends.
	 */
	private Runnable statusPollRunnable = new Runnable() {
		@Override
		public void run() {
			pollIciciStatus();
			activity.getHandler().postDelayed(this, statusPollIntervalMs);
		}
	};
	private boolean iciciPollingActive;
	private IciciPaymentOrderStatus iciciOrderStatus;
	private CheckoutRequestPaymentDialog checkoutRequestPaymentDialog;

	@Override
	public boolean applyCoupon(int position) {
		PromoCoupon promoCoupon;
		boolean couponApplied = true;

		// A null list or out-of-range position falls back to selectedCoupon and sets it on the
		// activity before its validity is checked.
		if (promoCoupons != null && (position > -1 && position < promoCoupons.size())) {
			promoCoupon = promoCoupons.get(position);
		} else {
			promoCoupon = selectedCoupon;
			activity.setPromoCoupon(promoCoupon);
		}
		// An invalid coupon shows its own message when it has one, else the terms hint, returns
		// false and leaves the totals unchanged.
		if(promoCoupon.getIsValid() == 0){
			String message = activity.getString(R.string.please_check_tnc);
			if(!TextUtils.isEmpty(promoCoupon.getInvalidMessage())){
				message = promoCoupon.getInvalidMessage();
			}
			DialogPopup.alertPopup(activity, "", message);
			couponApplied = false;
		} else {
			couponApplied =
					MyApplication.getInstance().getWalletCore().checkCouponWallet(activity, activity.getProductType().getOrdinal(), promoCoupon);
			if (couponApplied) {
				activity.setPromoCoupon(promoCoupon);
			}
			// Discount and charges are recomputed even when the wallet check refuses the coupon.
			updateCouponDiscount();
			refreshChargesList();
			// Logs the activity's current coupon, which is the earlier one when the wallet check
			// failed.
			if(activity.getPromoCoupon() != null) {
				GAUtils.event(activity.getGaCategory(), "Checkout Offer Modified ", activity.getPromoCoupon().getTitle());
			}
		}
		return couponApplied;
	}

	private void handleCheckoutResponse(UserCheckoutResponse checkoutResponse) {
	}

	@Override
	public void onInstructionsChanged(String instructions) {
		this.fetchCheckoutData(subscription, false, instructions);
	}

	private void refreshViews() {
	}

	/**
	 * pair.first is the delivery charge and pair.second the item count.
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
								// An unknown flag or a parse error offers a retry of this same
								// request.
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
				// Default params are added after the order fields, just before sending.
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

	private void showRetryDialog(DialogErrorType dialogErrorType, final MessageRequest messageRequest) {
		DialogPopup.showErrorDialog(activity, dialogErrorType, new product.clicklabs.jugnoo.utils.Utils.AlertCallBackWithButtonsInterface() {
			@Override
			public void positiveClick(View v) {
				sendMessageRequest(messageRequest);
			}

			@Override
			public void negativeClick(View v) {

			}
		});
	}

	public void setOrderInProgress(boolean isOrderInProgress) {
		this.hasCouponLoaded = isOrderInProgress;
	}

	private void showPaymentDialog(String message, long timeOutInMillis, ArrayList<String> knowMoreArray, Long pollingStartTime) {

		// The dialog is created once and reused; setValues replaces its values and listener for
		// each payment.
		if (this.checkoutRequestPaymentDialog == null) {
			this.checkoutRequestPaymentDialog = CheckoutRequestPaymentDialog.newInstance(activity);

		}
		this.checkoutRequestPaymentDialog.setValues(message, pollingStartTime, timeOutInMillis, knowMoreArray, new CheckoutRequestPaymentDialog.CheckoutRequestPaymentListener() {
			@Override
			public void onCancelOrder(String orderNo) {
				if(activity.getPlaceOrderResponse()!=null) {
					// Created on first cancel and reused; a successful cancel goes through the
					// same CANCELLED handling as a polled status.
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

					cancelOrderApi.cancelOrder(activity.getPlaceOrderResponse().getOrderId(), Prefs.with(activity).getString("last_opened_client_id", Config.getDefaultClientId()), -1,
							isMenuMode() ? ProductType.MENUS.getOrdinal() : ProductType.FRESH.getOrdinal(), orderNo, "");
				}
			}

			@Override
			public void onTimerComplete() {

				// On timeout periodic polling stops, but one last status check still runs.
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

	private void startUpiPayment(PlaceOrderResponse.IciciUpi iciciUpi, String title) {
		// Reset so the first status of this payment is always handled, even if it equals the
		// previous payment's.
		this.iciciOrderStatus = null;
		this.iciciPollingActive = true;
		this.paymentTimeoutMillis = iciciUpi.getTimeoutMillis();
		this.statusPollIntervalMs = iciciUpi.getPollingIntervalMillis();
		// Uses the server's polling start time when given, else now, and writes it back so the
		// dialog's countdown and the saved order share it.
		Long startPollTime = (iciciUpi.getPollingStartTime() != null) ? iciciUpi.getPollingStartTime() : System.currentTimeMillis();
		iciciUpi.setPollingStartTime(startPollTime);
		// Slot and vendor phone are set before the order is saved; the phone is empty outside menu
		// mode or with no selected vendor.
		if (activity.getPlaceOrderResponse() != null) {
			activity.getPlaceOrderResponse().setSlot(activity.getSlot());
			String vendorPhone = isMenuMode() && activity.getSelectedVendor() != null ? activity.getSelectedVendor().getPhoneNo() : "";
			activity.getPlaceOrderResponse().setVendorPhone(vendorPhone);
		}
		// Keep the pending order so its status can still be checked if the screen goes away
		Data.saveIciciPendingOrder(this.activity.getPlaceOrderResponse(), this.activity.getAppType());
		this.showPaymentDialog(title, this.paymentTimeoutMillis, iciciUpi.getKnowMoreList(), startPollTime);
		// The first poll happens one interval after starting, not immediately.
		activity.getHandler().postDelayed(this.statusPollRunnable, this.statusPollIntervalMs);
	}

	private void handlePaymentStatus(final IciciPaymentOrderStatus status, final String message) {
		// Acts only when the status differs from the last one seen, so repeated polls returning
		// the same status run onOrderPlaced or the toast only once. The status is recorded either
		// way; states not listed are just recorded.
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
		this.iciciOrderStatus = status;
	}

	// Computes a charge, adding the charges it depends on recursively
	private Double computeCharge(Charges charge, List<Charges> charges) {
		Double expn = 0d;
		double totalSubtotal = subtotal ;
		if(charge.getSubtractSubtotal() == 1){
			totalSubtotal = totalSubtotal - computeSubtotal();
		}

		double totalChild = 0;
		for(Integer ci : charge.getDependentChargeIds()) {
			try {
				Double aDouble = computeCharge(charges.get(charges.indexOf(new Charges(ci))), charges);
				totalChild += aDouble;
			} catch(Exception ignored) {}
		}
		if(charge.getType() == Charges.ChargeType.SUBTOTAL_LEVEL.getOrdinal()){
			if(charge.getIsPercent() == 1){
				// A percent value applies to base plus dependents: subtotal 200, dependents 50,
				// value "10" gives 250 × 0.10 = 25. A flat value "30" with dependents 50 gives 80.
				// Types other than these two return 0.
				expn = (totalSubtotal + totalChild) * (Double.parseDouble(charge.getValue())/100);
			} else {
				expn = Double.parseDouble(charge.getValue()) + totalChild;
			}
		}
		else if(charge.getType() == Charges.ChargeType.ITEM_LEVEL.getOrdinal()){
			for(Item item : cartItems){
				Tax itt = null;
				for(Tax t : item.getTaxes()){
					// For item-level charges the value is a tax key, matched case-insensitively;
					// only the first matching tax per item counts.
					if(t.getKey().equalsIgnoreCase(charge.getValue())){
						itt = t;
						break;
					}
				}
				if(itt != null){
					if(charge.getIsPercent() == 1){
						// Item total 120 with a tax of 5 adds 6. Otherwise quantity × tax value,
						// so 3 units at 5 add 15.
						expn += (((double) item.getTotalPrice()) * (itt.getValue() / 100));
					} else {
						expn += (item.getTotalQuantity() * itt.getValue());
					}
				}
			}
			if(charge.getIsPercent() == 1) {
				// Dependents are scaled by dependentPercentage here, not by the item tax rate; in
				// flat mode they are added whole.
				expn = expn + (totalChild * (charge.getDependentPercentage()/100));
			} else {
				expn = expn + totalChild;
			}
		}
		return expn;
	}


	/**
	 * Stores the current app type on the activity before switching to the chat client.
	 */
	public static void openOrderChat(Context context, ArrayList<Item> cartItems, ArrayList<SubItem> cartProductModelArrayList, FreshActivity activity, Double price, String currencyCode, String currencySymbol) {
		activity.appTypeCache = activity.getAppType();
		StringBuilder chatMessag = new StringBuilder();
		if(activity.isMenuOrder()){
			int totalAddedItemsSizeMenu = 0;
			for(Item itemMenu : cartItems){
				for(ItemSelected itemSelected : itemMenu.getItemSelectedList()){
					// Only selections with a positive quantity are listed; each one is stored on
					// its item, so the item ends up holding the last such selection.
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
			// Each entry ends with a blank line; one trailing newline is dropped when at least one
			// entry was written.
			if(totalAddedItemsSizeMenu > 0){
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

		// Needs a selected vendor; its id, name, phone and chat mode go into the chat data.
		activity.setOrderViaChatData(new FreshActivity.OrderViaChatData(activity.getSelectedVendor().getVendorId(), activity.getSelectedVendor().getName(), activity.getSelectedVendor().getPhoneNo(),
                msg, activity.getSelectedVendor().getChatMode()));
		activity.switchToClient(Config.getOrderViaChatClientId());
	}
}

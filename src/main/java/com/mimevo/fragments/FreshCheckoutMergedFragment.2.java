package com.mimevo.fragments;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.mimevo.adapters.CheckoutChargesAdapter;
import com.mimevo.adapters.DeliverySlotsAdapter;
import com.mimevo.adapters.FreshCartItemsAdapter;
import com.mimevo.adapters.MenusCartItemsAdapter;
import com.mimevo.analytics.GAAction;
import com.mimevo.datastructure.ApplicablePaymentMode;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.DeliverySlot;
import com.mimevo.retrofit.model.Slot;
import com.mimevo.retrofit.model.SlotViewType;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.menus.Tax;
import com.mimevo.utils.Utils;
import java.util.ArrayList;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.adapters.StripeCardAdapter;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.PromotionInfo;
import product.clicklabs.jugnoo.datastructure.SubscriptionData;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.adapters.PromoCouponsRecyclerAdapter;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponDialog;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Prefs;

public class FreshCheckoutMergedFragment extends Fragment implements GAAction, DeliverySlotsAdapter.Callback,
		FreshCartItemsAdapter.Callback, PromoCouponDialog.Callback, MenusCartItemsAdapter.Callback  {

	private final String tag = FreshCheckoutMergedFragment.class.getSimpleName();

	private FreshActivity activity;

	private ImageView arrowImage;
	private ImageView chevronImage;
	private ImageView cashIcon;
	private ImageView couponIcon;
	private ImageView editIcon;
	private TextView totalText;
	private TextView deliveryText;
	private TextView addAddressText;
	private ImageView addMobikwikButton, addFreeChargeButton, addInAppPayButton;
	private ImageView addStripeCardButton, addPayStackCardButton;
	public ArrayList<SubItem> subItems;
	private RecyclerView cartRecycler;
	private RelativeLayout couponLayout, freeChargeLayout, deliveryLayout;
	private RelativeLayout offerLayout;
	private TextView checkoutTextG;
	private TextView grandTotalText;
	private TextView payableText;

	private LinearLayout deliverySlotLayout;
	private RecyclerView slotRecycler;
	private ArrayList<Slot> slots = new ArrayList<>();
	private DeliverySlotsAdapter deliverySlotsAdapter;
	private RelativeLayout addressContainer;
	private StripeCardAdapter stripeCardAdapter;
	private StripeCardAdapter payStackCardAdapter;
	private RelativeLayout addPayStackCardLayout;
	private RelativeLayout addressLayout2;
	private LinearLayout bottomLayout;
	private Tax tax;
	private ArrayList<PromoCoupon> promoCoupons = new ArrayList<>();
	private PromoCouponsRecyclerAdapter couponsAdapter;

	private int cartItemCount;
	private double cartTotal = 0.0;
	private TextView amountText;
	private ImageView closeIcon;
	private TextView becomeStarTitle;
	private EditText etVirtualAddress;
	private PromoCoupon selectedCoupon = new CouponInfo(-1, "");
	private RelativeLayout paymentLayout;

	private int selectedSlotIndex = -1;
	private SubscriptionData.Subscription subscription = null;
	private ImageView checkoutIconF;
	private ImageView checkoutIconU;
	private ImageView checkoutIconZ;
	private ImageView imageViewUpiIcon;
	private ImageView imageViewPaytm;
	private ImageView imageViewCashIcon;
	private boolean homeUtilApplied = false;
	private ImageView paytmPlaceholderIcon;
	private CheckoutChargesAdapter chargesAdapter;
	private TextView chargesLabel;
	private TextView deliveryChargeText;
	private boolean testModeFlag;
	private TextView iciciLabel;
	private RelativeLayout billContainer;
	private RelativeLayout.LayoutParams sliderLayoutParams;

	/**
	 * Payable minus wallet deduction, floored at 0 so the result is never negative. Example:
	 * payable 120 and deduction 150 give 0.
	 */
	private double getRemainingPayable() {
		double payable = getPayableAmount() - computeWalletDeduction();
		return payable < 0 ? 0 : payable;
	}

	/**
	 * Checks that the chosen payment option can cover the order. On failure it opens that option's
	 * setup view or shows an alert, then resets the slider. On success it disables the place-order
	 * button and submits, either at once or after a confirmation dialog. Exceptions are printed
	 * and swallowed, so a throw here leaves the button and slider as they were.
	 */
	private void validateAndPlaceOrder() {
		try {
			boolean canPlaceOrder = true;

			if (activity.getSelectedPaymentOption() == PaymentOption.CASH
					&& activity.getVendor().getAllowedPaymentMode() == ApplicablePaymentMode.ONLINE.getOrdinal()) {
				DialogPopup.alertPopup(activity, "", getString(R.string.store_accepts_online_payment_only));
				canPlaceOrder = false;

			} else if (activity.getSelectedPaymentOption() == PaymentOption.PAYTM) {
				// The balance is compared with the remaining payable rounded to a whole number. A
				// remaining 99.5 rounds to 100, so a balance of 99 fails, while 99.4 rounds to 99
				// and passes.
				if (Data.userData.getPaytmBalance() < Math.round(getRemainingPayable())) {
					// A disabled wallet (0) opens its layout by a click, a negative balance shows
					// an alert, and any other shortfall goes to checkWalletAndPay. In all three
					// cases the order is not placed here.
					if(Data.userData.getPaytmEnabled() == 0) {
						offerLayout.performClick();
					} else if(Data.userData.getPaytmBalance() < 0) { 
						DialogPopup.alertPopup(activity, "", activity.getResources().getString(R.string.paytm_error_cash_select_cash));
					} else {
						checkWalletAndPay(PaymentOption.PAYTM);
					}
					canPlaceOrder = false;
				}
			}
			else if (activity.getSelectedPaymentOption() == PaymentOption.MOBIKWIK) {
				if (Data.userData.getMobikwikBalance() < Math.round(getRemainingPayable())) {
					if(Data.userData.getMobikwikEnabled() == 0) {
						couponLayout.performClick();
					} else if(Data.userData.getMobikwikBalance() < 0) {
						DialogPopup.alertPopup(activity, "", activity.getResources().getString(R.string.mobikwik_error_select_cash));
					} else {
						checkWalletAndPay(PaymentOption.MOBIKWIK);
					}
					canPlaceOrder = false;
				}
			}
			else if (activity.getSelectedPaymentOption() == PaymentOption.FREECHARGE) {
				if (Data.userData.getFreeChargeBalance() < Math.round(getRemainingPayable())) {
					if(Data.userData.getFreeChargeEnabled() == 0) {
						freeChargeLayout.performClick();
					}
					else if(Data.userData.getFreeChargeBalance() < 0) {
						DialogPopup.alertPopup(activity, "", activity.getResources().getString(R.string.freecharge_error_case_select_cash));
					}
					else {
						checkWalletAndPay(PaymentOption.FREECHARGE);
					}
					canPlaceOrder = false;
				}
			}
			else if (activity.getSelectedPaymentOption() == PaymentOption.JUGNOO_PAY) {
				// Null pay data or an inactive account opens deliveryLayout instead of placing the
				// order.
				if(Data.getPayData() == null || Data.getPayData().getAccount().getActive() != 1){
					deliveryLayout.performClick();
					canPlaceOrder = false;
				}
			} else if (activity.getSelectedPaymentOption() == PaymentOption.STRIPE_CARDS) {
				// "0" is both the default and the value meaning no card is chosen, so the two must
				// stay equal.
				if(Prefs.with(activity).getString("selected_stripe_card", "0").equalsIgnoreCase("0")){
					addressContainer.performClick();
					canPlaceOrder = false;
				}
			}
			else if (activity.getSelectedPaymentOption() == PaymentOption.PAY_STACK_CARD) {
				if(Prefs.with(activity).getString("selected_stripe_card", "0").equalsIgnoreCase("0")){
					addPayStackCardLayout.performClick();
					canPlaceOrder = false;
				}
			}
			if (canPlaceOrder) {
				// This check runs only after the option checks pass. An empty or whitespace-only
				// address returns before the button is disabled, so the button stays usable.
				if(activity.getSelectedPaymentOption() == PaymentOption.ICICI_UPI && TextUtils.isEmpty(etVirtualAddress.getText().toString().trim())){
					Utils.showToast(activity, activity.getString(R.string.error_enter_virtual_payment_address));
					resetSlider();
					return;
				}
				// Disabled before submitting so repeated taps cannot submit twice. Only the cancel
				// listener below enables it again.
				activity.buttonPlaceOrder.setEnabled(false);
				// When the slider container is visible, the swipe counts as confirmation and no
				// dialog is shown.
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
									// Cancel must undo both the disabled button and the slider
									// position, or the user cannot try again.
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

	private void submitOrder() {
		placeOrder();
	}

	/**
	 * True only when the checkout response exists and subscription mode is 1, after starting a
	 * fetch with the current subscription.
	 */
	private boolean trySubscriptionCheckout() {
		if (activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getSubscriptionMode() == 1) {
			fetchCheckoutData(subscription, false);
			return true;
		}
		return false;
	}

	private void refreshOffersIfAvailable() {
		// Only ids above 0 are removed; the placeholder coupon uses -1.
		if (getSelectedCoupon() != null && getSelectedCoupon().getId() > 0) {
			removeOffer();
		}
	}

	// Applies the coupon remembered for this client, then clears the remembered choice.
	private boolean restoreSavedCoupon() {
		String configKey = Config.getClientId(activity);
		boolean restored = false;
		try {
			// The default of -1 means nothing is saved, and only positive ids are looked for.
			int couponId = Prefs.with(activity).getInt("sp_use_coupon_" + configKey, -1);
			boolean isCoupon = Prefs.with(activity).getBoolean("sp_use_coupon_is_coupon_" + configKey, false);
			if (couponId > 0) {
				for (int i = 0; i < promoCoupons.size(); i++) {
					PromoCoupon coupon = promoCoupons.get(i);
					// The saved flag selects the kind: true matches only CouponInfo and false only
					// PromotionInfo, so a coupon and a promotion with the same id are never mixed
					// up.
					if ((isCoupon && coupon instanceof CouponInfo) || (!isCoupon && coupon instanceof PromotionInfo)) {
						if (coupon.getId() == couponId) {
							// A matching but invalid entry still counts as restored and ends the
							// search, so the adapter refreshes even when nothing was applied.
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
		// Cleared after the try even on no match or an exception, so a saved choice is tried only
		// once.
		Prefs.with(activity).putInt("sp_use_coupon_" + configKey, -1);
		Prefs.with(activity).putBoolean("sp_use_coupon_is_coupon_" + configKey, false);
		return restored;
	}

	/**
	 * In subscription mode this returns the list entry whose id equals the activity's current
	 * coupon, or null if none matches. It then sets the activity's coupon to the placeholder,
	 * replaced by the first entry flagged as selected. Otherwise it returns the current coupon,
	 * resetting to the placeholder only when the list is empty. A null checkout response gives
	 * null.
	 */
	private PromoCoupon selectActiveCoupon() {
		if (activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getSubscriptionMode() == 1) {
			PromoCoupon coupon1 = activity.getPromoCoupon();
			// Set before the search so that with no flagged entry the activity ends on the
			// placeholder.
			activity.setPromoCoupon(selectedCoupon);
			boolean found = false;

			for (PromoCoupon promoCoupon : promoCoupons) {
				if (coupon1.getId() == promoCoupon.getId()) {
					found = true;
					// The returned object is the list's entry, not the one held before.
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

	private void updateHomeUtilFlag() {
		if (HomeUtil.findSavedAddress(activity, activity.getCurrentLatLng(), false) != null) {
			homeUtilApplied = true;
		}
	}

	/**
	 * Nothing is rebuilt when the response, slot info or slot list is null. Because slots is
	 * cleared only inside, the previous list stays shown.
	 */
	private void populateDeliverySlots() {
		if (activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse().getDeliverySlotInfo() != null
				&& activity.getUserCheckoutResponse().getDeliverySlotInfo().getDeliverySlots() != null) {
			slots.clear();
			// An inactive selection is dropped first so the loop below can choose a replacement.
			if (activity.getSlot() != null && activity.getSlot().getIsActive() != 1) {
				activity.setSelectedSlot(null);
			}
			if (activity.getSlot() != null) {
				boolean slotFound = false;
				for (DeliverySlot deliverySlot : activity.getUserCheckoutResponse().getDeliverySlotInfo().getDeliverySlots()) {
					// contains relies on Slot equality. A selection no longer offered in any day
					// is dropped.
					if (deliverySlot.getSlots().contains(activity.getSlot())) {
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
					// Once an active slot is selected this test fails, so a still-valid earlier
					// choice is kept, or else the first active slot in day order wins. Example:
					// inactive, active A, active B with no selection selects A.
					if ((activity.getSlot() == null || activity.getSlot().getIsActive() != 1)
							&& slot.getIsActive() == 1) {
						activity.setSelectedSlot(slot);
					}
					slots.add(slot);
				}
			}

			// The message shows only when no day offers any slot.
			if (slots.size() == 0) {
				deliveryText.setVisibility(View.VISIBLE);
			} else {
				deliveryText.setVisibility(View.GONE);
			}
			deliverySlotsAdapter.notifyDataSetChanged();
		}
	}

	private void updatePaymentViews() {
		try {
			// The current option is mapped to an available one before anything else reads it.
			activity.setSelectedPaymentOption(MyApplication.getInstance().getPaymentManager()
					.toPaymentOption(MyApplication.getInstance().getPaymentManager()
							.getAvailablePaymentOption(activity.getSelectedPaymentOption().getOrdinal())));

			if(stripeCardAdapter != null) {
				stripeCardAdapter.refresh();
			}
			if(payStackCardAdapter != null) {
				payStackCardAdapter.refresh();
			}
			try {
				if(!isMenuMode()){
					// A cash-only mode overrides any chosen option. Outside menu mode the
					// applicable mode decides; in menu mode the vendor's allowed mode decides.
					if(getApplicablePaymentMode() == ApplicablePaymentMode.CASH.getOrdinal()){
						activity.setSelectedPaymentOption(PaymentOption.CASH);
					}
				} else {
					if(activity.getVendor().getAllowedPaymentMode() == ApplicablePaymentMode.CASH.getOrdinal()){
						activity.setSelectedPaymentOption(PaymentOption.CASH);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (couponsAdapter != null && promoCoupons != null && promoCoupons.size() > 0) {
				if (restoreSavedCoupon()) {
					couponsAdapter.notifyDataSetChanged();
				}
			}

			checkoutTextG.setText(String.format(activity.getResources().getString(R.string.rupees_value_format),
					Data.userData.getPaytmBalanceText()));
			checkoutTextG.setTextColor(Data.userData.getPaytmBalanceColor(activity));

			grandTotalText.setText(String.format(activity.getResources().getString(R.string.rupees_value_format),
					Data.userData.getMobikwikBalanceText()));
			grandTotalText.setTextColor(Data.userData.getMobikwikBalanceColor(activity));

			payableText.setText(String.format(activity.getResources().getString(R.string.rupees_value_format),
					Data.userData.getFreeChargeBalanceText()));
			payableText.setTextColor(Data.userData.getFreeChargeBalanceColor(activity));

			if(Data.userData.getPaytmEnabled() == 1){
				checkoutTextG.setVisibility(View.VISIBLE);
				paytmPlaceholderIcon.setVisibility(View.GONE);
			} else{
				checkoutTextG.setVisibility(View.GONE);
				paytmPlaceholderIcon.setVisibility(View.VISIBLE);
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
				addInAppPayButton.setVisibility(View.GONE);
			} else{
				addInAppPayButton.setVisibility(View.VISIBLE);
			}

			// Every radio icon is reset first so that no earlier selection stays marked.
			imageViewPaytm.setImageResource(R.drawable.ic_radio_button_normal);
			editIcon.setImageResource(R.drawable.ic_radio_button_normal);
			checkoutIconU.setImageResource(R.drawable.ic_radio_button_normal);
			checkoutIconZ.setImageResource(R.drawable.ic_radio_button_normal);
			imageViewUpiIcon.setImageResource(R.drawable.ic_radio_button_normal);
			couponIcon.setImageResource(R.drawable.ic_radio_button_normal);
			imageViewCashIcon.setImageResource(R.drawable.ic_radio_button_normal);
			chevronImage.setImageResource(R.drawable.ic_radio_button_normal);
			arrowImage.setImageResource(R.drawable.ic_radio_button_normal);

			if (activity.getSelectedPaymentOption() == PaymentOption.PAYTM) {
				imageViewPaytm.setImageResource(R.drawable.ic_radio_button_selected);

			} else if (activity.getSelectedPaymentOption() == PaymentOption.STRIPE_CARDS) {
				if(stripeCardAdapter != null) {
					stripeCardAdapter.selectCard();
				} else{
					editIcon.setImageResource(R.drawable.ic_radio_button_selected);
				}
			} else if (activity.getSelectedPaymentOption() == PaymentOption.PAY_STACK_CARD) {
				if(payStackCardAdapter != null) {
					payStackCardAdapter.selectCard();
				} else{
					cashIcon.setImageResource(R.drawable.ic_radio_button_selected);
				}
			} else {
				if (activity.getSelectedPaymentOption() == PaymentOption.STRIPE_CARDS
						|| activity.getSelectedPaymentOption() == PaymentOption.EXPRESS_CARDS) {
					editIcon.setImageResource(R.drawable.ic_radio_button_selected);
				} else if (activity.getSelectedPaymentOption() == PaymentOption.MOBIKWIK) {
					checkoutIconU.setImageResource(R.drawable.ic_radio_button_selected);
				} else if (activity.getSelectedPaymentOption() == PaymentOption.FREECHARGE) {
					checkoutIconZ.setImageResource(R.drawable.ic_radio_button_selected);
				} else if (activity.getSelectedPaymentOption() == PaymentOption.JUGNOO_PAY) {
					imageViewUpiIcon.setImageResource(R.drawable.ic_radio_button_selected);
				} else if (activity.getSelectedPaymentOption() == PaymentOption.RAZOR_PAY) {
					if(testModeFlag)
						chevronImage.setImageResource(R.drawable.ic_radio_button_selected);
					else
						imageViewCashIcon.setImageResource(R.drawable.ic_radio_button_selected);
				} else if (activity.getSelectedPaymentOption() == PaymentOption.UPI_RAZOR_PAY) {
					testModeFlag = true;
					chevronImage.setImageResource(R.drawable.ic_radio_button_selected);

				} else if (activity.getSelectedPaymentOption() == PaymentOption.ICICI_UPI) {
					arrowImage.setImageResource(R.drawable.ic_radio_button_selected);
				} else {
					couponIcon.setImageResource(R.drawable.ic_radio_button_selected);
				}
			}

			// The address field and its label show only for ICICI_UPI, matching the check before
			// placing the order.
			etVirtualAddress.setVisibility(activity.getSelectedPaymentOption() == PaymentOption.ICICI_UPI ? View.VISIBLE : View.GONE);
			iciciLabel.setVisibility(activity.getSelectedPaymentOption() == PaymentOption.ICICI_UPI ? View.VISIBLE : View.GONE);

			refreshMinOrderCheck();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void refreshPaymentMode() {
		try {
			if(!isMenuMode()){
				applyPaymentModeVisibility(getApplicablePaymentMode());
			} else {
				applyPaymentModeVisibility(activity.getVendor().getAllowedPaymentMode());

			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * cartTotal holds the coupon amount. It is 0.0 when there is no coupon, the id is below 0, the
	 * amount is null or not positive, or reading it throws.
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

	private void resetSlider() {
		// Animates from the current start margin back to 0.
		animateSliderTo(sliderLayoutParams.getMarginStart(), 0);
		activity.rlSliderContainer.setBackgroundResource(R.drawable.bg_rectangle_gradient_normal);
		activity.relativeLayoutSlider.setBackgroundResource(R.drawable.capsule_slider_color_bg);
		activity.sliderText.setVisibility(View.VISIBLE);
		// Fully opaque when tagged "Disabled", transparent otherwise.
		activity.viewAlpha.setAlpha((activity.viewAlpha.getTag() != null
				&& activity.viewAlpha.getTag().equals("Disabled")) ? 1 : 0);
	}

	private void showSliderConfirmed() {
		activity.relativeLayoutSlider.setBackgroundResource(R.drawable.capsule_slider_confirm_color_bg);
		activity.rlSliderContainer.setBackgroundResource(R.color.slider_green);
		activity.sliderText.setVisibility(View.GONE);
		activity.viewAlpha.setAlpha(1);
	}
}

package com.mimevo.fragments;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.mimevo.adapters.CheckoutChargesAdapter;
import com.mimevo.adapters.DeliverySlotsAdapter;
import com.mimevo.adapters.FreshCartItemsAdapter;
import com.mimevo.adapters.MenusCartItemsAdapter;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GAUtils;
import com.mimevo.datastructure.CheckoutSaveData;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.Category;
import com.mimevo.retrofit.model.DeliverySlot;
import com.mimevo.retrofit.model.Slot;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.mimevo.retrofit.model.menus.Tax;
import com.mimevo.utils.Utils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.JSONParser;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SubscriptionData;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponDialog;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.NonScrollListView;
import product.clicklabs.jugnoo.widgets.MySpinner;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Checkout screen that loads checkout data from the server and keeps the cart, delivery slots,
 * coupons and charges in step with it. It also serves as the callback for the slot and cart
 * adapters and the coupon dialog.
 */
public class FreshCheckoutMergedFragment extends Fragment implements GAAction, DeliverySlotsAdapter.Callback, FreshCartItemsAdapter.Callback, PromoCouponDialog.Callback, MenusCartItemsAdapter.Callback {

	private static final IntentFilter ICICI_PAYMENT_STATUS_FILTER = new IntentFilter("INTENT_ICICI_PAYMENT_STATUS_UPDATE");

	private final String tag = FreshCheckoutMergedFragment.class.getSimpleName();
	private View rootView;
	private RelativeLayout rlSearchContainer;
	private FreshActivity activity;
	private ImageView ivCurrentLocation;
	private TextView chooseVehicleLabel;
	private LinearLayout deliveryVehiclesLayout;
	private ImageView editIcon;
	private TextView addressText;
	private RecyclerView itemsRecycler;
	private RecyclerView cartRecycler;
	private LinearLayout cartExpansionLayout;
	private FreshCartItemsAdapter cartAdapter;
	private MenusCartItemsAdapter menuCartAdapter;
	private ImageView chevronImage;
	private RelativeLayout offerLayout;
	private LinearLayout contentLayout;
	private ImageView couponIcon;
	private TextView couponText;
	private ImageView closeIcon;
	private RelativeLayout couponLayout;
	private EditText couponEditText;
	private ImageView backIcon;
	private RelativeLayout paymentLayout;
	private RelativeLayout billContainer;
	private ImageView paymentIcon;
	private ImageView deliveryIcon;
	private ImageView starIcon;
	private TextView subtotalLabel;
	private NonScrollListView chargesListView;
	private TextView cartTotalUndiscountLabel;
	private TextView deliveryText;
	private TextView deliveryChargeText;
	private TextView grandTotalText;
	private RelativeLayout rootLayout;
	private RelativeLayout deliverySlotsLayout;
	private RelativeLayout starLayout;
	private float amount;
	private TextView payableText;
	private RelativeLayout addressContainer;
	private CheckoutSaveData checkoutSaveData;
	private int selectedOptionIndex;

	// Subscription related items
	private TextView becomeStarLabel;
	private TextView becomeStarTitle;
	private CardView becomeStarCard;

	private ArrayList<PromoCoupon> promoCoupons = new ArrayList<>();

	/**
	 * Set by cart edits and cleared after a successful checkout fetch. It triggers reapplying the
	 * coupon.
	 */
	private boolean cartItemModified = false;
	public ArrayList<SubItem> subItems;
	/**
	 * -1 means no slot selected.
	 */
	private int selectedSlotIndex = -1;
	private SubscriptionData.Subscription subscription = null;
	private ArrayList<Item> cartItems = new ArrayList<>();
	private String checkoutSessionToken = "";
	private String checkoutSessionId = "";
	private ArrayList<Tax> taxList;
	private CheckoutChargesAdapter chargesAdapter;

	private MySpinner mySpinner;
	private List<UserCheckoutResponse.VehiclesList> vehiclesList;
	/**
	 * -1 means no vehicle selected, and then no vehicle_type is sent.
	 */
	private int selectedVehicleIndex = -1;
	private int paymentMode;
	private int pendingRequestCode;
	private TextView totalText;

	private Tax tax;

	ArrayList<HashMap<String, Object>> analyticsItems = new ArrayList<>();
	private boolean hasCouponLoaded = false;


	/**
	 * Sends the checkout request to the menus service in menu mode and to the fresh service
	 * otherwise. When offline it shows the no-network dialog, whose retry reuses the same code. An
	 * exception while building params is only printed, so no request goes out and no dialog
	 * appears.
	 */
	public void fetchCheckoutData(final SubscriptionData.Subscription subscription, final boolean silent, String code) {
		try {
			if (MyApplication.getInstance().isOnline()) {

				boolean showedLoader = false;

				// The loader is opened only if none is showing. showedLoader records this, so the
				// callbacks dismiss only a loader this call opened and leave a caller's loader up.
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
					if (getSelectedCoupon() != null && getSelectedCoupon().hasCode()) {
						code = getSelectedCoupon().getCode();
					}
				}

				if (code != null) {
					params.put("refferal_code", code);
				}

				// Sent only when a vehicle is selected from a non-empty list and
				// pendingRequestCode is not 2217. The value sent is pendingRequestCode, not
				// selectedVehicleIndex.
				if (vehiclesList != null && !vehiclesList.isEmpty() && selectedVehicleIndex != -1
						&& pendingRequestCode != 2217) {
					params.put("vehicle_type", "" + pendingRequestCode);
				}

				if (isMenuMode()) {
					params.put("cart", buildCategoriesJson());
				} else {
					params.put("cart", buildItemsJson());
				}
				params.put("order_amount", Utils.getDecimalFormat().format(getCartTotal(false)));

				// Mode 2 is tested before menu mode, so it never sends restaurant data. group_id
				// comes from the first category, so the categories list must not be empty here.
				if (2 == paymentMode) {
					params.put("store_id", "2");
					params.put("group_id", "" + ((Category) activity.getProductsResponse().getCategories().get(0)).getGroupId());
				} else if (isMenuMode()) {
					params.put("restaurant_id", String.valueOf(activity.getVendor().getRestaurantId()));
					params.put("restaurant_data", new Gson().toJson(activity.getVendor(), MenusResponse.Vendor.class));
				}

				params.put("integrated", "1");
				params.put("client_id", Config.getClientId(activity));
				// -1 means no slot was chosen, and then the key is omitted.
				if (selectedSlotIndex != -1) {
					params.put("user_selected_slot", String.valueOf(selectedSlotIndex));
				}

				if (subscription != null) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("subscription_id", this.subscription.getId());
					params.put("subscription_info", jsonObject.toString());
				}

				if (1 == paymentMode) {
					params.put("vendor_id", String.valueOf(activity.getVendorId()));
				}

				Log.i(tag, "getAllProducts params=" + params.toString());

				// Effectively final copies for the anonymous callback. code is reassigned above
				// and cannot be captured directly.
				String finalCode = code;
				boolean finalShowedLoader = showedLoader;
				Callback<UserCheckoutResponse> checkoutCallback = new Callback<UserCheckoutResponse>() {
					@Override
					public void success(UserCheckoutResponse response, Response response2) {
						// The raw body is parsed again to read flag and message, while the typed
						// response supplies the fields.
						String responseString = new String(((TypedByteArray) response2.getBody()).getBytes());
						try {
							JSONObject jObj = new JSONObject(responseString);
							final String message = JSONParser.getServerMessage(jObj);
							if (!SplashNewActivity.handleTrivialErrors(activity, jObj)) {
								int flag = jObj.getInt("flag");

								if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {

									checkoutSessionToken = response.getCurrencyCode();
									checkoutSessionId = response.getCurrency();

									parseCheckoutResponse(response);
									setupChargesAdapter(response.getCurrencyCode(), response.getCurrency());
									// In mode 1 with a city id, checkForCityChange decides. The
									// update block below runs only when it returns false.
									// Otherwise the callback later either refetches on cancel or
									// pops the back stack on confirm. Other modes always proceed.
									if (paymentMode != 1 || response.getCityId() == null
											|| !activity.checkForCityChange(response.getCityId(), new FreshActivity
											.CityChangeCallback() {
										@Override
										public void onCityChangeCancelled() {
											fetchCheckoutData(FreshCheckoutMergedFragment.this.subscription, false);
										}

										@Override
										public void onCityChangeConfirmed() {
											// On confirm, the activity is marked for refresh and
											// the stack is popped inclusively to FreshFragment if
											// it exists, else to this fragment.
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

										// This must run before selectDeliverySlot, which reads the
										// slot list through activity.getUserCheckoutResponse().
										activity.setCheckoutResponse(response);
										if (activity.getUserCheckoutResponse() != null && activity.getUserCheckoutResponse()
												.getSubscriptionInfo() != null && activity.getUserCheckoutResponse().getSubscriptionInfo().getUserSubscription() == null) {
											Utils.showToast(FreshCheckoutMergedFragment.this.activity, activity
													.getString(dropyn.mobile.app.R.string.star_could_not_be_added, getString(com.razorpay.R.string.app_name)));
										}

										updateBecomeStarCard();

										if (isMenuMode()) {
											updateCartItemsVisibility(response);
											if (response.getMenusCartData() != null) {
												activity.getMenusCartHelper().setCartData(response.getMenusCartData());
											}
										} else {
											syncCartItems(response);
										}

										activity.buttonPlaceOrder.setText(getActivity()
												.getResources().getString(dropyn.mobile.app.R.string.place_order));
										Log.d(tag,
												"" + response.getDeliveryData()
														.getInfoText());

										handleCheckoutResponse(response);
										// The server's chosen slot is set on the activity before
										// the slot list is populated.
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
										// isOnlinePayment is tested before mode 8, so a mode
										// matching both fills the customer delivery list.
										if (paymentMode == 2) {

											if (Data.getGroceryData().getPromoCoupons() == null)
												Data.getGroceryData().setPromoCoupons(new ArrayList<>());
											Data.getGroceryData().getPromoCoupons().clear();

											if (response.getPromotions() != null) Data.getGroceryData().getPromoCoupons().addAll(response.getPromotions());
											if (response.getCoupons() != null) Data.getGroceryData().getPromoCoupons().addAll(response.getCoupons());

											boolean stateChanged = false;
											boolean reorderAllowed = response.getStarSubscriptionStatus() != null && response.getStarSubscriptionStatus().isEnabled();
											// A change in reorder state alerts only when not
											// silent. It always updates the activity and starts a
											// refresh.
											if (reorderAllowed != activity.isReorderAllowed()) {
												stateChanged = true;
											}

											if (stateChanged) {

												if (!silent)
													DialogPopup.alertPopup(activity, "", response.getStatusMessage(reorderAllowed));

												activity.setReorderAllowed(reorderAllowed);
												activity.setRefreshing(true);
											}

											// Silent fetches always end with the price mismatch
											// dialog in mode 2.
											if (silent) {
												showPriceMismatchDialog();
											}
										} else if (paymentMode == 3) {

											if (Data.getMeatData().getPromoCoupons() == null)
												Data.getMeatData().setPromoCoupons(new ArrayList<>());
											Data.getMeatData().getPromoCoupons().clear();

											if (response.getPromotions() != null) Data.getMeatData().getPromoCoupons().addAll(response.getPromotions());
											if (response.getCoupons() != null) Data.getMeatData().getPromoCoupons().addAll(response.getCoupons());

										} else if (isOnlinePayment()) {

											if (Data.getCustomerDeliveryData().getPromoCoupons() == null)
												Data.getCustomerDeliveryData().setPromoCoupons(new ArrayList<>());
											Data.getCustomerDeliveryData().getPromoCoupons().clear();

											if (response.getPromotions() != null) Data.getCustomerDeliveryData().getPromoCoupons().addAll(response.getPromotions());
											if (response.getCoupons() != null) Data.getCustomerDeliveryData().getPromoCoupons().addAll(response.getCoupons());

										} else if (paymentMode == 8) {

											if (Data.getMenusData().getPromoCoupons() == null)
												Data.getMenusData().setPromoCoupons(new ArrayList<>());
											Data.getMenusData().getPromoCoupons().clear();

											if (response.getPromotions() != null)
												Data.getMenusData().getPromoCoupons().addAll(response.getPromotions());
											if (response.getCoupons() != null)
												Data.getMenusData().getPromoCoupons().addAll(response.getCoupons());

										} else {
											if (Data.getFreshData().getPromoCoupons() == null)
												Data.getFreshData().setPromoCoupons(new ArrayList<>());
											Data.getFreshData().getPromoCoupons().clear();

											if (response.getPromotions() != null) Data.getFreshData().getPromoCoupons().addAll(response.getPromotions());
											if (response.getCoupons() != null) Data.getFreshData().getPromoCoupons().addAll(response.getCoupons());
										}

										loadPromoCoupons();
										refreshMinOrderCheck();
										updatePaymentViews();
										refreshPaymentMode();

										// A cart changed since the last fetch reapplies the
										// activity's coupon at its index in promoCoupons. indexOf
										// gives -1 when the coupon is absent. Exceptions are
										// swallowed so the flag below still resets.
										try {
											if (cartItemModified) {
												applyCoupon(promoCoupons.indexOf(activity.getPromoCoupon()));
											}
										} catch (Exception e) {
											e.printStackTrace();
										}

										cartItemModified = false;
									}

									// This runs even after the city change path.
									// setupChargesAdapter only builds the adapter once, so this
									// call has no effect if one already exists.
									if (Data.getCachedCheckout(activity.getAppType()) != null) {
										activity.applyCachedCheckout(Data.getCachedCheckout(activity.getAppType()));
										setupChargesAdapter(Data.getCachedCheckout(activity.getAppType()).getCurrencyCode(),
												String.valueOf(Data.getCachedCheckout(activity.getAppType()).getCurrency()));
									}

								} else {
									// Any other flag: out_of_range in menu mode offers to clear
									// the cart. Otherwise an alert opens whose OK clears the
									// checkout for empty_cart, which takes priority, or backs out
									// for redirect.
									resetSlider();

									final int redirect = jObj.optInt("redirect", 0);
									final int emptyCart = jObj.optInt("empty_cart", 0);
									final int outOfRange = jObj.optInt("out_of_range", 0);
									if (isMenuMode() && outOfRange == 1) {
										showClearCartDialog(message);
									} else {
										DialogPopup.alertPopupWithListener(activity, "", message, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												if (emptyCart == 1) {
													updateCheckoutUi(true);
												} else if (redirect == 1) {
													// redirect to home
													if (activity.getFreshSearchFragment() != null) {
														// An extra back press first leaves the search screen
														// too, so both it and checkout are closed.
														activity.handleBackPress(false);
													}
													activity.handleBackPress(false);
												}
											}
										});
									}
									activity.buttonPlaceOrder.setText(activity.getString(dropyn.mobile.app.R.string.connection_lost_try_again));
								}

							}
						} catch (Exception exception) {
							exception.printStackTrace();
							// Handling errors show the server error dialog, and its retry keeps
							// the same code.
							showErrorDialog(DialogErrorType.SERVER_ERROR, finalCode);
						}

						// This runs on every success path, including errors and trivial errors
						// handled above.
						if (finalShowedLoader)
							DialogPopup.dismissLoadingDialog();

						contentLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

						// The vehicle section is hidden whenever the response carries no vehicles.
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
						// Network failure dismisses only this call's loader and offers a retry
						// with the same code.
						showErrorDialog(DialogErrorType.CONNECTION_LOST, finalCode);
					}
				};

				// Defaults are added after the log line above, so the logged params omit them.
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
	 * Builds the adapter only on the first call. Later calls ignore the new slotTitle, slotTime
	 * and taxList.
	 */
	private void setupChargesAdapter(String slotTitle, String slotTime) {
		if (chargesAdapter == null) {
			chargesAdapter = new CheckoutChargesAdapter(activity, this.taxList, slotTitle, slotTime);
			chargesListView.setAdapter(chargesAdapter);
		}

	}

	/**
	 * A null code makes the fetch fall back to the selected coupon's code.
	 */
	public void fetchCheckoutData(final SubscriptionData.Subscription subscription, final boolean silent) {
		fetchCheckoutData(subscription, silent, null);
	}

	/**
	 * Stores the first slot across all groups whose id matches. A null argument or no match leaves
	 * the activity's slot unchanged.
	 */
	private void selectDeliverySlot(UserCheckoutResponse.DeliveryInfo selectedSlot) {
		if (selectedSlot != null) {
			for (DeliverySlot slot : activity.getUserCheckoutResponse().getDeliveryData().getDeliverySlots()) {
				for (Slot deliverySlot : slot.getSlots()) {
					if (deliverySlot.getSlotId().equals(selectedSlot.getSlotId())) {
						activity.setSelectedSlot(deliverySlot);
						return;
					}
				}
			}
		}
	}

	private void showErrorDialog(DialogErrorType dialogErrorType, final String code) {
		// Retry refetches non-silently with the field subscription. Negative does nothing. The
		// last argument is true only when no cached checkout exists.
		DialogPopup.dialogNoInternet(activity, dialogErrorType, new product.clicklabs.jugnoo.utils.Utils.AlertCallBackWithButtonsInterface() {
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
	 * The star card is shown only when subscriptions are enabled for the user, none is active, and
	 * the response allows them. With a user subscription, the card is hidden and both adapters get
	 * the subscription info. Without one, the non-menu adapter gets null. Outside the condition,
	 * the adapters are not updated here.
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
		// Mode 2 with refresh-on-change refetches at once. Otherwise offers refresh only when no
		// subscription checkout was started.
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


}

package com.mimevo.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jugnoo.pay.models.MessageRequest;
import com.mimevo.bus.AddressAdded;
import com.mimevo.datastructure.CheckoutSaveData;
import com.mimevo.fragments.FreshCheckoutMergedFragment;
import com.mimevo.fragments.FreshFragment;
import com.mimevo.fragments.MenusFragment;
import com.mimevo.fragments.OrderTemplateFragment;
import com.mimevo.retrofit.model.PlaceOrderResponse;
import com.mimevo.retrofit.model.ProductsResponse;
import com.mimevo.retrofit.model.Slot;
import com.mimevo.retrofit.model.SubItem;
import com.mimevo.retrofit.model.SuperCategoriesData;
import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.mimevo.retrofit.model.menus.Subcategory;
import com.squareup.otto.Bus;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dropyn.mobile.app.R;
import dropyn.stubs.gateway.PaymentGateway;
import product.clicklabs.jugnoo.AddPlaceActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.RazorpayBaseActivity;
import product.clicklabs.jugnoo.apis.ApiFetchUserAddress;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.ProductType;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.retrofit.model.HistoryResponse;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * The host of the delivery services (fresh, meals, grocery, menus, delivery, feed): AppSwitcher
 * opens it for the client in extra last_opened_client_id, at the point in extras latitude and
 * longitude. Its pages are fragments in R.id.fragLayout, each on the back stack under its class
 * name; the pay bar below them (place order button and swipe-to-pay slider) belongs to the
 * checkout page. It keeps what the pages share: the cart, the delivery address and slot, the
 * payment option, the offer, the notes and the server's checkout and order answers. The first page
 * of the restaurants (menus) client lists the user's recent deliveries, which can be ordered again
 * (reorder); that of the delivery client holds the order templates. The store, menu, meal and
 * search pages that load the store's products and the meal offers are not part of the project;
 * until one does, those stay empty.
 */
public class FreshActivity extends RazorpayBaseActivity {

	private static final int REQUEST_CODE_ADD_ADDRESS = 400;
	private static final String FRESH_FRAGMENT_TAG = "com.mimevo.fragments.FreshFragment";
	private static final String VENDOR_MENU_FRAGMENT_TAG = "com.mimevo.fragments.VendorMenuFragment";
	private static final String FRESH_SEARCH_FRAGMENT_TAG = "com.mimevo.fragments.FreshSearchFragment";

	public Button buttonPlaceOrder;
	public RelativeLayout rlSliderContainer, relativeLayoutSlider;
	public TextView tvSlide, sliderText;
	public View viewAlpha, llPayViewContainer;
	/**
	 * The vendor's menu must be loaded again when the user goes back to it.
	 */
	public boolean reloadVendorOnBack;
	/**
	 * The pages behind must refresh when shown again (after the city changed).
	 */
	public boolean hasPendingRefresh;
	/**
	 * The app type before switching to another client.
	 */
	public int appTypeCache;

	private final Bus bus = new Bus();
	private final DeliveryAddressHandler deliveryAddressHandler = new DeliveryAddressHandler();
	private final MenusCartHelper menusCartHelper = new MenusCartHelper();
	private final PaymentGatewayHelper paymentGatewayHelper = new PaymentGatewayHelper();
	private final LinkedHashMap<Integer, SubItem> cart = new LinkedHashMap<>();

	private String clientId;
	private int appType;
	private LatLng currentLatLng, menuLatLng;
	private String selectedAddress = "", selectedAddressType = "", searchQuery = "";
	private int selectedAddressId;
	private Integer cityId;
	private Slot selectedSlot;
	private PaymentOption selectedPaymentOption = PaymentOption.CASH;
	private PromoCoupon promoCoupon = new CouponInfo(-1, "");
	private PlaceOrderResponse placeOrderResponse;
	private UserCheckoutResponse userCheckoutResponse;
	private CheckoutSaveData checkoutSaveData = new CheckoutSaveData();
	private OrderViaChatData orderViaChatData;
	private ProductsResponse productsResponse;
	private SuperCategoriesData superCategoriesData;
	private MenusResponse menusResponse, menuProductsResponse, vendorMenuResponse;
	/**
	 * The checkout reads the vendor on every order; until a store or menu page loads one, it is
	 * a vendor with no minimum order.
	 */
	private MenusResponse.Vendor selectedVendor = new MenusResponse.Vendor();
	private MenusResponse.Category selectedCategory;
	private boolean refreshing, cartChanged, checkoutFlag, reorderAllowed, viewAlphaEnabled = true;
	private boolean earlyBirdDiscountApplied, mealAddonItemsAvailable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fresh);
		buttonPlaceOrder = (Button) findViewById(R.id.buttonPlaceOrder);
		rlSliderContainer = (RelativeLayout) findViewById(R.id.rlSliderContainer);
		relativeLayoutSlider = (RelativeLayout) findViewById(R.id.relativeLayoutSlider);
		tvSlide = (TextView) findViewById(R.id.tvSlide);
		sliderText = (TextView) findViewById(R.id.sliderText);
		viewAlpha = findViewById(R.id.viewAlpha);
		llPayViewContainer = findViewById(R.id.llPayViewContainer);

		clientId = getIntent().hasExtra("last_opened_client_id") ? getIntent().getStringExtra("last_opened_client_id")
				: Config.getClientId(this);
		appType = appTypeOf(clientId);
		// The pages read the app type from this preference.
		Prefs.with(this).saveInt("sp_apptype", appType);
		currentLatLng = new LatLng(getIntent().getDoubleExtra("latitude", Data.latitude),
				getIntent().getDoubleExtra("longitude", Data.longitude));
		menuLatLng = currentLatLng;
		restoreCart(appType);
		updateCartView();
		getSupportFragmentManager().addOnBackStackChangedListener(() -> llPayViewContainer.setVisibility(
				getCurrentFragment() instanceof FreshCheckoutMergedFragment ? View.VISIBLE : View.GONE));
		if (appType == ProductType.MENUS.getOrdinal()) {
			openPage(new MenusFragment());
		} else if (appType == ProductType.DELIVERY_CUSTOMER.getOrdinal()) {
			openPage(new OrderTemplateFragment());
		} else if (appType == ProductType.FRESH.getOrdinal()) {
			openPage(new FreshFragment());
		}
		// the saved places to deliver to
		new ApiFetchUserAddress(this, new ApiFetchUserAddress.Callback() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure() {
			}

			@Override
			public void onRetry(View view) {
			}

			@Override
			public void onNoRetry(View view) {
			}

			@Override
			public void onFinish() {
			}
		}).fetchAddresses(false);
	}

	private static int appTypeOf(String clientId) {
		if (Config.getMealsClientId().equals(clientId)) {
			return ProductType.MEALS.getOrdinal();
		} else if (Config.getGroceryClientId().equals(clientId)) {
			return ProductType.GROCERY.getOrdinal();
		} else if (Config.getMenusClientId().equals(clientId)) {
			return ProductType.MENUS.getOrdinal();
		} else if (Config.getFeedClientId().equals(clientId)) {
			return ProductType.FEED.getOrdinal();
		} else if (Config.getDeliveryCustomerClientId().equals(clientId)) {
			return ProductType.DELIVERY_CUSTOMER.getOrdinal();
		}
		return Data.DEFAULT_APP_TYPE;
	}

	public static void toggleKeyboard(Activity activity, boolean show) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager == null) {
			return;
		}
		View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
		if (show) {
			inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		} else {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	// ---- the service

	public String getClientId() {
		return clientId;
	}

	public int getAppType() {
		return appType;
	}

	public ProductType getProductType() {
		for (ProductType productType : ProductType.values()) {
			if (productType.getOrdinal() == appType) {
				return productType;
			}
		}
		return ProductType.FRESH;
	}

	/**
	 * The analytics category of the service.
	 */
	public String getGaCategory() {
		switch (getProductType()) {
			case MEALS:
				return "Meals ";
			case GROCERY:
				return "Grocery ";
			case MENUS:
				return "Menus ";
			case FEED:
				return "Feed ";
			case DELIVERY_CUSTOMER:
				return "Delivery ";
			default:
				return "Fresh ";
		}
	}

	/**
	 * Restaurant orders: menus and delivery.
	 */
	public boolean isMenuOrder() {
		return appType == ProductType.MENUS.getOrdinal() || appType == ProductType.DELIVERY_CUSTOMER.getOrdinal();
	}

	public Bus getBus() {
		return bus;
	}

	/**
	 * Goes to another client; an order to be placed through a chat (setOrderViaChatData) goes
	 * with it in the switch bundle, under "order_via_chat_data".
	 */
	public void switchToClient(String clientId) {
		Bundle bundle = new Bundle();
		if (orderViaChatData != null) {
			bundle.putSerializable("order_via_chat_data", orderViaChatData);
		}
		MyApplication.getInstance().getAppSwitcher().switchAppWithBundle(this, clientId, null, currentLatLng, bundle);
	}

	public void setOrderViaChatData(OrderViaChatData orderViaChatData) {
		this.orderViaChatData = orderViaChatData;
	}

	/**
	 * Whether the server's city differs from the one the store was opened in. When it does, the
	 * user is asked whether to continue there: confirming takes the new city, cancelling keeps
	 * the old one; either way the callback hears it.
	 */
	public boolean checkForCityChange(final Integer newCityId, final CityChangeCallback callback) {
		if (cityId == null || cityId.equals(newCityId)) {
			cityId = newCityId;
			return false;
		}
		DialogPopup.alertPopupTwoButtonsWithListeners(this, "", getString(R.string.city_changed_message),
				getString(R.string.ok), getString(R.string.cancel), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cityId = newCityId;
						callback.onCityChangeConfirmed();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.onCityChangeCancelled();
					}
				}, false, false);
		return true;
	}

	// ---- pages

	public Fragment getCurrentFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.fragLayout);
	}

	public Fragment getFreshFragment() {
		return getSupportFragmentManager().findFragmentByTag(FRESH_FRAGMENT_TAG);
	}

	public Fragment getVendorMenuFragment() {
		return getSupportFragmentManager().findFragmentByTag(VENDOR_MENU_FRAGMENT_TAG);
	}

	public Fragment getFreshSearchFragment() {
		return getSupportFragmentManager().findFragmentByTag(FRESH_SEARCH_FRAGMENT_TAG);
	}

	/**
	 * The order template page, while it is on the back stack (under its class name).
	 */
	public OrderTemplateFragment getOrderTemplateFragment() {
		return (OrderTemplateFragment) getSupportFragmentManager().findFragmentByTag(OrderTemplateFragment.class.getName());
	}

	/**
	 * Shows a page in front, on the back stack under its class name.
	 */
	public void openPage(Fragment page) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragLayout, page, page.getClass().getName())
				.addToBackStack(page.getClass().getName()).commit();
	}

	/**
	 * Orders a past delivery again: its items become the restaurant cart (the store's cart of sub
	 * items), and the checkout opens on them once the server has given the restaurant or store it
	 * came from (its vendor and charges, and the store's delivery charge).
	 */
	public void reorder(final HistoryResponse.Datum datum) {
		DialogPopup.showLoadingDialog(this, getString(R.string.loading));
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("restaurant_id", String.valueOf(datum.getStoreId()));
		new HomeUtil().putDefaultParams(params);
		retrofit.Callback<MenusResponse> callback = new retrofit.Callback<MenusResponse>() {
			@Override
			public void success(MenusResponse restaurant, Response response) {
				DialogPopup.dismissLoadingDialog();
				if (restaurant.getFlag() != ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
					DialogPopup.alertPopupWithTitle(FreshActivity.this, "", restaurant.getMessage());
					return;
				}
				menusResponse = restaurant;
				selectedVendor = restaurant.getVendor();
				if (!isMenuOrder()) {
					productsResponse = new Gson().fromJson(new String(((TypedByteArray) response.getBody()).getBytes()),
							ProductsResponse.class);
					cart.clear();
					for (HistoryResponse.OrderItem orderItem : datum.getOrderItems()) {
						JsonObject subItem = new JsonObject();
						subItem.addProperty("sub_item_id", orderItem.getSubItemId());
						subItem.addProperty("sub_item_name", orderItem.getItemName());
						subItem.addProperty("price", orderItem.getItemUnitPrice());
						SubItem item = new Gson().fromJson(subItem, SubItem.class);
						item.setQuantity(orderItem.getItemQuantity());
						addItemToCart(item);
					}
					Data.setReorderDatum(datum);
					openPage(new FreshCheckoutMergedFragment());
					return;
				}
				JsonArray items = new JsonArray();
				for (HistoryResponse.OrderItem orderItem : datum.getOrderItems()) {
					JsonObject selected = new JsonObject();
					selected.addProperty("item_id", orderItem.getSubItemId());
					selected.addProperty("quantity", orderItem.getItemQuantity());
					selected.add("customize_item", new JsonArray());
					JsonObject item = new JsonObject();
					item.addProperty("item_name", orderItem.getItemName());
					item.addProperty("price", orderItem.getItemUnitPrice());
					item.add("item_selected", new JsonArray());
					item.getAsJsonArray("item_selected").add(selected);
					items.add(item);
				}
				JsonObject category = new JsonObject();
				category.add("items", items);
				JsonObject menu = new JsonObject();
				menu.add("categories", new JsonArray());
				menu.getAsJsonArray("categories").add(category);
				menuProductsResponse = new Gson().fromJson(menu, MenusResponse.class);
				// the checkout sends it as the order repeated
				Prefs.with(FreshActivity.this).saveInt(appType == ProductType.MENUS.getOrdinal() ? "cart_status_reorder_id"
						: "cart_status_reorder_id_customer_delivery", datum.getOrderId());
				Data.setReorderDatum(datum);
				openPage(new FreshCheckoutMergedFragment());
			}

			@Override
			public void failure(RetrofitError error) {
				DialogPopup.dismissLoadingDialog();
				DialogPopup.alertPopupWithTitle(FreshActivity.this, "", getString(R.string.connection_lost_please_try_again));
			}
		};
		if (isMenuOrder()) {
			RestClient.getMenusApiService().restaurantInfo(params, callback);
		} else {
			RestClient.getFreshApiService().restaurantInfo(params, callback);
		}
	}

	/**
	 * The checkout page calls it when it shows: its title, and the pay bar under it.
	 */
	public void updateToolbarForFragment(Fragment fragment) {
		setTitle(R.string.checkout);
		llPayViewContainer.setVisibility(View.VISIBLE);
	}

	public void setCheckoutFlag(boolean checkoutFlag) {
		this.checkoutFlag = checkoutFlag;
	}

	/**
	 * The page below the one in front reloads when it shows again.
	 */
	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	/**
	 * Goes back one page; from the last page (or with closeScreen) the screen closes.
	 */
	public void handleBackPress(boolean closeScreen) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (!closeScreen && fragmentManager.getBackStackEntryCount() > 1) {
			fragmentManager.popBackStack();
		} else {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
	}

	@Override
	public void onBackPressed() {
		handleBackPress(false);
	}

	/**
	 * After an order: the cart is empty and the first page shows again.
	 */
	public void resetFreshState() {
		clearCart();
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (fragmentManager.getBackStackEntryCount() > 1) {
			fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(1).getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	/**
	 * The side menu shows the wallet balances; this host has no side menu.
	 */
	public void resetMenuBar() {
	}

	public void refreshMenuAndLayout() {
		setRefreshing(true);
		updateCartView();
	}

	// ---- the cart (fresh, meals and grocery: sub items by id; kept per app type)

	public LinkedHashMap<Integer, SubItem> getCart() {
		return cart;
	}

	public ArrayList<SubItem> getSubItems() {
		return new ArrayList<>(cart.values());
	}

	/**
	 * Puts the item in the cart with its selected quantity; a quantity of 0 takes it out.
	 */
	public void addItemToCart(SubItem subItem) {
		Integer quantity = subItem.getSubItemQuantitySelected();
		if (quantity == null || quantity <= 0) {
			cart.remove(subItem.getSubItemId());
		} else {
			cart.put(subItem.getSubItemId(), subItem);
		}
	}

	public void updateSubItemMap(ArrayList<SubItem> subItems) {
		cart.clear();
		for (SubItem subItem : subItems) {
			addItemToCart(subItem);
		}
	}

	/**
	 * One more of the item fits unless the checkout answer gives its stock and the cart holds
	 * that many.
	 */
	public boolean canAddItem(int position, SubItem subItem) {
		if (userCheckoutResponse == null || userCheckoutResponse.getCartItems() == null) {
			return true;
		}
		int index = userCheckoutResponse.getCartItems().indexOf(userCheckoutResponse.new CartItem(subItem.getSubItemId()));
		if (index < 0) {
			return true;
		}
		Integer quantity = subItem.getSubItemQuantitySelected();
		return (quantity == null ? 0 : quantity) < userCheckoutResponse.getCartItems().get(index).getStock();
	}

	public void setCartChanged(boolean cartChanged) {
		this.cartChanged = cartChanged;
		if (cartChanged) {
			saveCart(cart);
			updateCartView();
		}
	}

	public void saveCart(Map<Integer, SubItem> cart) {
		Prefs.with(this).saveString(cartKey(appType), new Gson().toJson(new ArrayList<>(cart.values())));
	}

	private static String cartKey(int appType) {
		return "cart_" + appType;
	}

	private void restoreCart(int appType) {
		String json = Prefs.with(this).getString(cartKey(appType), "");
		if (!TextUtils.isEmpty(json)) {
			List<SubItem> subItems = new Gson().fromJson(json, new TypeToken<List<SubItem>>() {}.getType());
			updateSubItemMap(new ArrayList<>(subItems));
		}
	}

	/**
	 * The cart as it was last saved for the app type.
	 */
	public void reorderCart(int appType) {
		cart.clear();
		restoreCart(appType);
		updateCartView();
	}

	public void clearCart() {
		cart.clear();
		saveCart(cart);
		updateCartView();
	}

	/**
	 * After an order, nothing of the app type's cart is kept.
	 */
	public void resetProductQuantities(int appType) {
		Prefs.with(this).saveString(cartKey(appType), "");
		if (appType == this.appType) {
			cart.clear();
			updateCartView();
		}
	}

	/**
	 * The cart's total price and number of items.
	 */
	public Pair<Double, Integer> computeCartTotalFromSubItems() {
		double total = 0;
		int count = 0;
		for (SubItem subItem : cart.values()) {
			int quantity = subItem.getSubItemQuantitySelected();
			total += (subItem.getPrice() == null ? 0 : subItem.getPrice()) * quantity;
			count += quantity;
		}
		return new Pair<>(total, count);
	}

	/**
	 * The restaurant cart's total price and number of items: what is selected on the menu.
	 */
	public Pair<Double, Integer> getCartTotal() {
		double total = 0;
		int count = 0;
		for (Item item : getMenuItems()) {
			total += item.getTotalPrice();
			count += item.getTotalQuantity();
		}
		return new Pair<>(total, count);
	}

	private List<Item> getMenuItems() {
		List<Item> items = new ArrayList<>();
		if (menuProductsResponse != null && menuProductsResponse.getCategories() != null) {
			for (com.mimevo.retrofit.model.menus.Category category : menuProductsResponse.getCategories()) {
				if (category.getItems() != null) {
					items.addAll(category.getItems());
				}
				if (category.getSubcategories() != null) {
					for (Subcategory subcategory : category.getSubcategories()) {
						items.addAll(subcategory.getItems());
					}
				}
			}
		}
		return items;
	}

	public boolean hasSubCategories() {
		if (menuProductsResponse != null && menuProductsResponse.getCategories() != null) {
			for (com.mimevo.retrofit.model.menus.Category category : menuProductsResponse.getCategories()) {
				if (category.getSubcategories() != null && !category.getSubcategories().isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}

	public double getSubtotalAmount() {
		return isMenuOrder() ? getCartTotal().first : computeCartTotalFromSubItems().first;
	}

	/**
	 * The server's amount payable once it has answered the checkout, else the cart's total.
	 */
	public double getPayableAmount() {
		if (userCheckoutResponse != null && userCheckoutResponse.getBillDetails() != null
				&& userCheckoutResponse.getBillDetails().getAmountPayable() != null) {
			return userCheckoutResponse.getBillDetails().getAmountPayable();
		}
		return getSubtotalAmount();
	}

	/**
	 * The pay bar shows while the cart holds something.
	 */
	public void updateCartBar(int itemCount, int total) {
		llPayViewContainer.setVisibility(itemCount > 0 ? View.VISIBLE : View.GONE);
	}

	public void updateCartView() {
		Pair<Double, Integer> total = isMenuOrder() ? getCartTotal() : computeCartTotalFromSubItems();
		updateCartBar(total.second, (int) Math.round(total.first));
	}

	public MenusCartHelper getMenusCartHelper() {
		return menusCartHelper;
	}

	// ---- store, menu and vendor

	public ProductsResponse getProductsResponse() {
		return productsResponse;
	}

	public SuperCategoriesData getSuperCategoriesData() {
		return superCategoriesData;
	}

	public MenusResponse getMenusResponse() {
		return menusResponse;
	}

	public MenusResponse getMenuProductsResponse() {
		return menuProductsResponse;
	}

	public MenusResponse getVendorMenuResponse() {
		return vendorMenuResponse;
	}

	public MenusResponse.Vendor getSelectedVendor() {
		return selectedVendor;
	}

	public Integer getOpenedVendorId() {
		return selectedVendor == null ? null : selectedVendor.getVendorId();
	}

	public void setSelectedCategory(MenusResponse.Category selectedCategory) {
		this.selectedCategory = selectedCategory;
	}

	/**
	 * 1 when the vendor asks for a minimum order.
	 */
	public int getMinOrderCheckType() {
		return shouldShowMinOrder() ? 1 : 0;
	}

	public boolean shouldShowMinOrder() {
		return selectedVendor != null && selectedVendor.getMinimumOrderAmount() > 0;
	}

	/**
	 * The cart belongs to the vendor opened before this one: the only vendor this host opens is
	 * the current one, so there is none to go back to.
	 */
	public boolean revertToPreviousVendor(boolean keepCart, boolean refresh) {
		return false;
	}

	public boolean isEarlyBirdDiscountApplied() {
		return earlyBirdDiscountApplied;
	}

	public boolean isMealAddonItemsAvailable() {
		return mealAddonItemsAvailable;
	}

	// ---- delivery: location, address, slot, notes

	public LatLng getCurrentLatLng() {
		return currentLatLng;
	}

	public void setCurrentLatLng(LatLng currentLatLng) {
		this.currentLatLng = currentLatLng;
	}

	/**
	 * Where the store or menu was opened.
	 */
	public LatLng getMenuLatLng() {
		return menuLatLng;
	}

	public LatLng getSelectedLatLng() {
		return currentLatLng;
	}

	public LatLng getCurrentPlaceLatLng() {
		return currentLatLng;
	}

	public String getSelectedAddress() {
		return selectedAddress;
	}

	public void setSelectedAddress(String selectedAddress) {
		this.selectedAddress = selectedAddress;
	}

	public int getSelectedAddressId() {
		return selectedAddressId;
	}

	/**
	 * Delivers to the saved place of this id, under its name (home, work or the user's own).
	 */
	public void setSelectedAddressId(Integer selectedAddressId) {
		this.selectedAddressId = selectedAddressId == null ? 0 : selectedAddressId;
		for (SearchResult place : new HomeUtil().getSavedPlaces(this)) {
			if (place.getId() != null && place.getId() == this.selectedAddressId) {
				selectedAddressType = place.getDisplayName(this);
				currentLatLng = place.getLatLng();
			}
		}
	}

	/**
	 * The saved place's name: home, work or the user's own name for it.
	 */
	public String getSelectedAddressType() {
		return selectedAddressType;
	}

	/**
	 * The selected address as a place, or null before one is chosen.
	 */
	public SearchResult getDeliveryAddressData() {
		if (TextUtils.isEmpty(selectedAddress)) {
			return null;
		}
		SearchResult searchResult = new SearchResult(selectedAddressType, selectedAddress, "",
				currentLatLng.latitude, currentLatLng.longitude);
		searchResult.setId(selectedAddressId);
		return searchResult;
	}

	/**
	 * Delivers to a saved place and tells the pages on the bus.
	 */
	private void selectAddress(SearchResult searchResult) {
		selectedAddress = searchResult.getAddress();
		selectedAddressId = searchResult.getId();
		selectedAddressType = searchResult.getDisplayName(this);
		currentLatLng = searchResult.getLatLng();
		bus.post(new AddressAdded(true));
	}

	public DeliveryAddressHandler getDeliveryAddressHandler() {
		return deliveryAddressHandler;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_ADD_ADDRESS && resultCode == RESULT_OK && data != null) {
			SearchResult searchResult = new Gson().fromJson(data.getStringExtra("PLACE"), SearchResult.class);
			if (searchResult != null) {
				selectAddress(searchResult);
			}
		}
	}

	public Slot getSelectedSlot() {
		return selectedSlot;
	}

	public void setSelectedSlot(Slot selectedSlot) {
		this.selectedSlot = selectedSlot;
	}

	/**
	 * The notes for the order, as typed on the checkout page.
	 */
	public String getSearchQuery() {
		return searchQuery;
	}

	public void setSearchQuery(String searchQuery) {
		this.searchQuery = searchQuery;
	}

	public CheckoutSaveData getCheckoutSaveData() {
		return checkoutSaveData;
	}

	/**
	 * Keeps the notes for the next checkout; after an order (orderPlaced) nothing is kept.
	 */
	public void saveCheckoutData(boolean orderPlaced) {
		checkoutSaveData = orderPlaced ? new CheckoutSaveData() : new CheckoutSaveData(searchQuery);
	}

	// ---- payment, offer, checkout and order

	public PaymentOption getSelectedPaymentOption() {
		return selectedPaymentOption;
	}

	public void setSelectedPaymentOption(PaymentOption selectedPaymentOption) {
		this.selectedPaymentOption = selectedPaymentOption;
	}

	public PromoCoupon getPromoCoupon() {
		return promoCoupon;
	}

	public void setPromoCoupon(PromoCoupon promoCoupon) {
		this.promoCoupon = promoCoupon;
	}

	public UserCheckoutResponse getUserCheckoutResponse() {
		return userCheckoutResponse;
	}

	public void setCheckoutResponse(UserCheckoutResponse userCheckoutResponse) {
		this.userCheckoutResponse = userCheckoutResponse;
	}

	/**
	 * The last checkout answer kept for the app type stands in while the server has not answered.
	 */
	public void applyCachedCheckout(UserCheckoutResponse cachedCheckout) {
		if (userCheckoutResponse == null) {
			userCheckoutResponse = cachedCheckout;
		}
	}

	public boolean isReorderAllowed() {
		return reorderAllowed;
	}

	public void setReorderAllowed(boolean reorderAllowed) {
		this.reorderAllowed = reorderAllowed;
	}

	public PlaceOrderResponse getPlaceOrderResponse() {
		return placeOrderResponse;
	}

	public void setPlaceOrderResponse(PlaceOrderResponse placeOrderResponse) {
		this.placeOrderResponse = placeOrderResponse;
	}

	public PaymentGatewayHelper getPaymentGatewayHelper() {
		return paymentGatewayHelper;
	}

	/**
	 * Pays an order through Razorpay, the online payment gateway.
	 */
	public void startRazorPayPayment(JSONObject razorpayPaymentObject, boolean upi) {
		sendPaymentAnswer(PaymentGateway.startPayment(razorpayPaymentObject.optString("order_id")));
	}

	/**
	 * Hands the gateway's answer to the checkout, which asks the server whether the order is paid.
	 */
	private void sendPaymentAnswer(String answer) {
		if (getCurrentFragment() instanceof FreshCheckoutMergedFragment) {
			((FreshCheckoutMergedFragment) getCurrentFragment()).sendMessageRequest(new MessageRequest(answer));
		}
	}

	/**
	 * The place order controls take input unless the overlay is on (tag "Disabled"), as when the
	 * cart is under the vendor's minimum.
	 */
	public boolean isViewAlphaEnabled() {
		return viewAlphaEnabled;
	}

	public void setViewAlphaEnabled(boolean viewAlphaEnabled) {
		this.viewAlphaEnabled = viewAlphaEnabled;
		viewAlpha.setTag(viewAlphaEnabled ? "" : "Disabled");
		viewAlpha.setAlpha(viewAlphaEnabled ? 0 : 1);
	}

	public interface CityChangeCallback {
		void onCityChangeCancelled();

		void onCityChangeConfirmed();
	}

	/**
	 * An order to be placed through a chat with the vendor.
	 */
	public static class OrderViaChatData implements Serializable {
		private final Integer vendorId;
		private final String vendorName, vendorPhone, message;
		private final int chatMode;

		public OrderViaChatData(Integer vendorId, String vendorName, String vendorPhone, String message, int chatMode) {
			this.vendorId = vendorId;
			this.vendorName = vendorName;
			this.vendorPhone = vendorPhone;
			this.message = message;
			this.chatMode = chatMode;
		}
	}

	/**
	 * Choosing the delivery address among the saved places, or adding one.
	 */
	public static class DeliveryAddressHandler {

		/**
		 * Lists the saved places, the current one (currentAddress) checked, with a last entry to
		 * add a place; addNewAddress goes straight to adding one.
		 */
		public void openAddressSelection(final FreshActivity activity, SearchResult currentAddress, boolean addNewAddress) {
			final ArrayList<SearchResult> savedPlaces = new HomeUtil().getSavedPlaces(activity);
			if (addNewAddress || savedPlaces.isEmpty()) {
				openAddPlace(activity);
				return;
			}
			String[] names = new String[savedPlaces.size() + 1];
			int checked = -1;
			for (int i = 0; i < savedPlaces.size(); i++) {
				names[i] = savedPlaces.get(i).getDisplayName(activity) + "\n" + savedPlaces.get(i).getAddress();
				if (currentAddress != null && currentAddress.getId() > 0 && currentAddress.getId().equals(savedPlaces.get(i).getId())) {
					checked = i;
				}
			}
			names[savedPlaces.size()] = activity.getString(R.string.add_new_address);
			new AlertDialog.Builder(activity)
					.setTitle(R.string.choose_delivery_address)
					.setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (which == savedPlaces.size()) {
								openAddPlace(activity);
							} else {
								activity.selectAddress(savedPlaces.get(which));
							}
						}
					})
					.show();
		}

		private void openAddPlace(FreshActivity activity) {
			Intent intent = new Intent(activity, AddPlaceActivity.class);
			intent.putExtra("request_code", REQUEST_CODE_ADD_ADDRESS);
			intent.putExtra("address", "");
			activity.startActivityForResult(intent, REQUEST_CODE_ADD_ADDRESS);
			activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
	}

	/**
	 * The restaurant cart as the server last gave it, kept per client.
	 */
	public class MenusCartHelper {
		public void setCartData(JsonObject cartData) {
			Prefs.with(FreshActivity.this).saveString("menus_cart_" + clientId, cartData.toString());
		}
	}

	/**
	 * Pays an order through the online payment gateway, for its payment mode.
	 */
	public static class PaymentGatewayHelper {
		public void startPayment(Activity activity, JsonObject paymentObject) {
			((FreshActivity) activity).sendPaymentAnswer(PaymentGateway.startPayment(paymentObject.get("order_id").getAsString()));
		}
	}
}

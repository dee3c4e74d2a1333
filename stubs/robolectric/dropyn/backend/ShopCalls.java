/*
 * Stand-in for the app's REST backend (test and start-command use only): the stand-in server's
 * checkout calls for stores (under /fresh) and restaurants (under /menus). The bill is computed
 * from the cart and the seeded catalogue, with delivery slots, offers checked against their rules
 * and taxes. It places orders with their payment state, reports UPI payment requests, takes the
 * payment result and cancels orders. Gateway and UPI payments stay unpaid until the outside event
 * of BackendStandIn says the money arrived; a UPI request still pending after its timeout has
 * expired. It also gives the user's order history, a restaurant's
 * details for its checkout and the order templates of the delivery client.
 */
package dropyn.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mimevo.datastructure.ApplicablePaymentMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import dropyn.stubs.gateway.PaymentGateway;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.ProductType;

final class ShopCalls extends Calls {

	static final double TAX_PERCENT = 5;
	static final double DELIVERY_RADIUS_KM = 10;
	static final int UPI_TIMEOUT_MILLIS = 5 * 60 * 1000;
	static final int UPI_POLLING_MILLIS = 10 * 1000;

	ShopCalls(State state) {
		super(state);
	}

	@Override
	void register(BackendStandIn.Router router) {
		for (String service : new String[]{"fresh", "menus"}) {
			router.add("/" + service + "/user_checkout_data", params -> checkout(service, params));
			router.add("/" + service + "/place_order", params -> placeOrder(service, params));
			router.add("/" + service + "/icici/payment_status", this::upiStatus);
			router.add("/" + service + "/order_payment_callback", this::paymentCallback);
			router.add("/" + service + "/cancel_order", this::cancelOrder);
			router.add("/" + service + "/restaurant_info", params -> restaurant(service, params));
		}
		router.add("/order_history", this::history);
		router.add("/get_order_templates", params -> obj("flag", ApiResponseFlags.ACTION_COMPLETE.getOrdinal(),
				"templates", state.orderTemplates));
	}

	private static int productType(String service) {
		return ("menus".equals(service) ? ProductType.MENUS : ProductType.FRESH).getOrdinal();
	}

	/**
	 * A cart priced from the catalogue, with the offer that applies to it.
	 */
	private static final class Bill {
		final List<Object> lines = new ArrayList<>();
		double subtotal;
		double deliveryCharge;
		double discount;
		double tax;
		double total;
		State.Coupon coupon;
		String couponProblem;
		final List<String> unknownItems = new ArrayList<>();
	}

	private Bill bill(String service, State.User user, Map<String, String> params) {
		Bill bill = new Bill();
		JsonArray cart;
		try {
			cart = JsonParser.parseString(text(params, "cart")).getAsJsonArray();
		} catch (RuntimeException e) {
			cart = new JsonArray();
		}
		for (JsonElement element : cart) {
			JsonObject entry = element.getAsJsonObject();
			int id = entry.has("sub_item_id") ? entry.get("sub_item_id").getAsInt()
					: entry.has("item_id") ? entry.get("item_id").getAsInt() : 0;
			int quantity = entry.has("quantity") ? entry.get("quantity").getAsInt() : 0;
			State.Item item = state.catalogue.get(id);
			if (item == null || !item.service.equals(service)) {
				bill.unknownItems.add(String.valueOf(id));
				continue;
			}
			if (quantity <= 0) {
				continue;
			}
			double unitPrice = item.price;
			if (entry.has("customisations")) {
				for (JsonElement customisation : entry.getAsJsonArray("customisations")) {
					JsonObject object = customisation.getAsJsonObject();
					if (object.has("options")) {
						for (JsonElement option : object.getAsJsonArray("options")) {
							unitPrice += item.options.getOrDefault(option.getAsJsonObject().get("id").getAsInt(), 0.0);
						}
					}
				}
			}
			bill.subtotal += unitPrice * quantity;
			bill.lines.add(obj(entry.has("sub_item_id") ? "sub_item_id" : "item_id", id, "name", item.name,
					"quantity", quantity, "unit_price", unitPrice, "price", unitPrice * quantity));
		}
		State.Store store = state.stores.get(service);
		bill.deliveryCharge = bill.subtotal >= store.freeDeliveryFrom ? 0 : store.deliveryCharge;
		State.Coupon coupon = requestedCoupon(params);
		if (coupon != null) {
			bill.couponProblem = coupon.invalidReason(user, false, 0, bill.subtotal);
			if (bill.couponProblem == null) {
				bill.coupon = coupon;
				bill.discount = coupon.discount(bill.subtotal);
			}
		}
		bill.tax = round2((bill.subtotal - bill.discount) * taxPercent(service) / 100);
		bill.total = round2(bill.subtotal - bill.discount + bill.deliveryCharge + bill.tax);
		return bill;
	}

	/**
	 * A restaurant's tax is one of its charges (restaurant_info), which the app adds to the
	 * payable; the store's goods carry none, as its checkout adds only the delivery charge.
	 */
	private static double taxPercent(String service) {
		return "menus".equals(service) ? TAX_PERCENT : 0;
	}

	/**
	 * The Dropyn cash that pays first, as the checkout counts it: none for a restaurant's cash
	 * order, else as much of the total as the balance covers.
	 */
	private static double walletCash(String service, int mode, double total, State.User user) {
		return "menus".equals(service) && mode == PaymentOption.CASH.getOrdinal() ? 0 : Math.min(total, user.walletBalance);
	}

	/**
	 * The delivery slots from the next full hour: three one-hour slots, identified by their
	 * starting hour of the day.
	 */
	static List<Object> slots() {
		List<Object> slots = new ArrayList<>();
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		for (int i = 1; i <= 3; i++) {
			int start = (hour + i) % 24;
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DATE, start > hour ? 0 : 1);
			slots.add(obj("delivery_slot_id", start, "slot_id", start, "delivery_date", String.format("%tF", day),
					"start_time", String.format("%02d:00:00", start),
					"end_time", String.format("%02d:00:00", (start + 1) % 24), "day_name", start > hour ? "Today" : "Tomorrow",
					"time_text", String.format("%02d:00 - %02d:00", start, (start + 1) % 24), "is_active", 1));
		}
		return slots;
	}

	/**
	 * The slots grouped by their day, as the app reads them.
	 */
	private static List<Object> days(List<Object> slots) {
		Map<Object, List<Object>> days = new java.util.LinkedHashMap<>();
		for (Object slot : slots) {
			days.computeIfAbsent(((Map<?, ?>) slot).get("day_name"), day -> new ArrayList<>()).add(slot);
		}
		List<Object> answer = new ArrayList<>();
		days.forEach((day, daySlots) -> answer.add(obj("day_name", day, "slots", daySlots)));
		return answer;
	}

	private static boolean isSlot(int slotId) {
		for (Object slot : slots()) {
			if ((Integer) ((Map<?, ?>) slot).get("delivery_slot_id") == slotId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Why the cart cannot be ordered (with the answer's extra keys), or null.
	 */
	private Map<String, Object> cartProblem(String service, Map<String, String> params, Bill bill) {
		State.Store store = state.stores.get(service);
		double latitude = number(params, has(params, "delivery_latitude") ? "delivery_latitude" : "latitude", store.latitude);
		double longitude = number(params, has(params, "delivery_longitude") ? "delivery_longitude" : "longitude", store.longitude);
		if (Geo.distanceKm(latitude, longitude, store.latitude, store.longitude) > DELIVERY_RADIUS_KM) {
			Map<String, Object> answer = failed("We do not deliver to this address yet");
			answer.put("out_of_range", 1);
			return answer;
		}
		if (bill.lines.isEmpty()) {
			Map<String, Object> answer = failed(bill.unknownItems.isEmpty() ? "Your cart is empty"
					: "The items in your cart are no longer available");
			answer.put("empty_cart", 1);
			answer.put("is_empty", 1);
			return answer;
		}
		return null;
	}

	Map<String, Object> checkout(String service, Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		Bill bill = bill(service, user, params);
		Map<String, Object> problem = cartProblem(service, params, bill);
		if (problem != null) {
			return problem;
		}
		State.Store store = state.stores.get(service);
		List<Object> coupons = new ArrayList<>();
		List<Object> promotions = new ArrayList<>();
		for (State.Coupon coupon : state.coupons) {
			if (!coupon.forRides) {
				(coupon.promotion ? promotions : coupons).add(couponJson(coupon, coupon.invalidReason(user, false, 0, bill.subtotal), bill.subtotal));
			}
		}
		List<Object> slots = slots();
		int chosenSlot = integer(params, "user_selected_slot", -1);
		Map<String, Object> answer = answer(ApiResponseFlags.ACTION_COMPLETE,
				bill.couponProblem != null ? bill.couponProblem : bill.coupon != null ? bill.coupon.title + " applied" : "Checkout");
		answer.put("currency_code", State.CURRENCY);
		answer.put("currency", State.CURRENCY_SYMBOL);
		answer.put("city_id", 1);
		answer.put("cart", bill.lines);
		// the tax is a restaurant charge and the delivery charge is delivery_info's (the
		// restaurant's) or the store's own, so the bill's rows hold neither again
		answer.put("taxes", new ArrayList<>());
		answer.put("bill_details", obj("sub_total", bill.subtotal, "discount", bill.discount, "taxes", bill.tax,
				"total", bill.total, "amount_payable", bill.total));
		answer.put("payment_details", obj("amount", bill.total));
		answer.put("cash_mode_info", obj("applicable_payment_mode", ApplicablePaymentMode.BOTH.getOrdinal()));
		Map<String, Object> deliveryInfo = obj("delivery_charges", bill.deliveryCharge, "dynamic_delivery_charges", 0,
				"selected_slot_id", isSlot(chosenSlot) ? chosenSlot : ((Map<?, ?>) slots.get(0)).get("delivery_slot_id"));
		if ("menus".equals(service)) {
			deliveryInfo.put("charges_applicable", bill.deliveryCharge > 0 ? 1 : 0);
		}
		answer.put("delivery_info", deliveryInfo);
		String infoText = bill.deliveryCharge > 0 ? "Add " + State.CURRENCY_SYMBOL
				+ Math.round(store.freeDeliveryFrom - bill.subtotal) + " more for free delivery" : "Free delivery";
		answer.put("delivery_data", obj("info_text", infoText, "delivery_slots", days(slots)));
		answer.put("delivery_slot_info", obj("delivery_slots", days(slots)));
		answer.put("min_order_flag", bill.subtotal < store.minimumOrder ? 1 : 0);
		answer.put("min_order_info", obj("min_order_amount", store.minimumOrder));
		answer.put("wallet_info", obj("message", "Wallet balance " + State.CURRENCY_SYMBOL + user.walletBalance));
		answer.put("coupons", coupons);
		answer.put("promotions", promotions);
		answer.put("vehicles", new ArrayList<>());
		return answer;
	}

	Map<String, Object> placeOrder(String service, Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		if (user.debt > 0) {
			Map<String, Object> answer = answer(ApiResponseFlags.USER_IN_DEBT,
					"Please clear your pending balance of " + State.CURRENCY_SYMBOL + Math.round(user.debt) + " first");
			answer.put("user_debt", user.debt);
			return answer;
		}
		Bill bill = bill(service, user, params);
		Map<String, Object> problem = cartProblem(service, params, bill);
		if (problem != null) {
			return problem;
		}
		if ("fresh".equals(service) && !isSlot(integer(params, "delivery_slot_id", -1))) {
			return answer(ApiResponseFlags.INVALID_DELIVERY_SLOT, "This delivery slot is no longer available, please pick another");
		}
		int mode = integer(params, "payment_mode", PaymentOption.CASH.getOrdinal());
		boolean fromWallet = mode == PaymentOption.PAYTM.getOrdinal() || mode == PaymentOption.MOBIKWIK.getOrdinal()
				|| mode == PaymentOption.FREECHARGE.getOrdinal();
		double due = round2(bill.total - walletCash(service, mode, bill.total, user));
		if (fromWallet && WalletCalls.balance(user, mode) < due) {
			return answer(ApiResponseFlags.INSUFFICIENT_BALANCE, "Your wallet balance is too low for this order");
		}
		State.Order order = new State.Order(state.nextId(), user, service, bill.total, mode, state.nextId());
		order.couponId = bill.coupon == null ? 0 : bill.coupon.id;
		order.lines.addAll(bill.lines);
		order.address = text(params, "delivery_address");
		order.addressId = integer(params, "delivery_address_id", 0);
		order.time = String.format("%tT", Calendar.getInstance());
		state.orders.put(order.id, order);
		Map<String, Object> answer = answer(ApiResponseFlags.ACTION_COMPLETE, "Your order has been placed");
		answer.put("order_id", order.id);
		answer.put("amount", bill.total);
		answer.put("payment_mode", String.valueOf(mode));
		answer.put("payment", obj("order_id", order.payOrderId, "amount", bill.total, "currency", State.CURRENCY));
		if (fromWallet) {
			WalletCalls.setBalance(user, mode, round2(WalletCalls.balance(user, mode) - due));
			order.gatewayPaid = true;
			user.record(WalletCalls.walletName(mode), -due, "Order paid");
			placed(order);
		} else if (mode == PaymentOption.CASH.getOrdinal()) {
			placed(order);
		} else if (mode == PaymentOption.ICICI_UPI.getOrdinal()) {
			order.upiRequestedAt = System.currentTimeMillis();
			answer.put("message", "Approve the payment request sent to " + text(params, "vpa"));
			answer.put("icici_upi", obj("vpa", text(params, "vpa"), "amount", due,
					"timeout_millis", UPI_TIMEOUT_MILLIS, "polling_interval_millis", UPI_POLLING_MILLIS,
					"polling_start_time", order.upiRequestedAt, "know_more_list", new ArrayList<>()));
		} else if (mode == PaymentOption.RAZOR_PAY.getOrdinal()) {
			answer.put("message", "Complete the payment to place your order");
			answer.put("razorpay_payment_object", obj("order_id", order.payOrderId, "amount", Math.round(due * 100),
					"currency", State.CURRENCY, "name", user.name, "email", user.email, "contact", user.phone));
		} else {
			answer.put("message", "Complete the payment to place your order");
			answer.put("payment_object", obj("order_id", order.payOrderId, "amount", due,
					"currency", State.CURRENCY, "payment_mode", mode, "card_id", text(params, "card_id")));
		}
		return answer;
	}

	/**
	 * The user's orders of a product type (of any, without one), the latest first, with their
	 * items as they were ordered.
	 */
	Map<String, Object> history(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		int productType = integer(params, "product_type", 0);
		List<Object> orders = new ArrayList<>();
		for (State.Order order : state.orders.values()) {
			State.Store store = state.stores.get(order.service);
			if (order.user != user || (productType > 0 && productType != productType(order.service))) {
				continue;
			}
			List<Object> items = new ArrayList<>();
			for (Object line : order.lines) {
				Map<?, ?> item = (Map<?, ?>) line;
				items.add(obj("sub_item_id", item.containsKey("item_id") ? item.get("item_id") : item.get("sub_item_id"),
						"item_name", item.get("name"), "item_quantity", item.get("quantity"),
						"item_unit_price", item.get("unit_price"), "item_amount", item.get("price")));
			}
			orders.add(0, obj("order_id", order.id, "product_type", productType(order.service), "store_id", store.id,
					"restaurant_name", store.name, "restaurant_address", store.address, "order_time", order.time,
					"delivery_address", order.address, "address_id", order.addressId, "order_amount", order.amount,
					"order_status", order.state.name(), "order_items", items));
		}
		Map<String, Object> answer = answer(ApiResponseFlags.ACTION_COMPLETE, "Order history");
		answer.put("data", orders);
		answer.put("history_size", orders.size());
		return answer;
	}

	/**
	 * The store or restaurant as its checkout needs it: the vendor (its minimum order and the
	 * payment modes it takes), its charges besides the cart (the restaurant's tax) and its
	 * delivery charge.
	 */
	Map<String, Object> restaurant(String service, Map<String, String> params) {
		State.Store store = state.stores.get(service);
		if (state.user(params.get("access_token")) == null) {
			return invalidToken();
		}
		if (store.id != integer(params, "restaurant_id", store.id)) {
			return failed("No such restaurant");
		}
		Map<String, Object> answer = answer(ApiResponseFlags.ACTION_COMPLETE, store.name);
		answer.put("vendor", obj("vendor_id", store.id, "restaurant_id", store.id, "name", store.name,
				"address", store.address, "minimum_order_amount", store.minimumOrder,
				"applicable_payment_mode", ApplicablePaymentMode.BOTH.getOrdinal()));
		List<Object> charges = new ArrayList<>();
		if (taxPercent(service) > 0) {
			// on the subtotal less the offer's discount, as the bill takes it
			charges.add(obj("id", 1, "text", "Taxes (" + (int) taxPercent(service) + "%)", "type", 0, "is_percent", 1,
					"value", String.valueOf(taxPercent(service)), "subtract_subtotal", 1, "dependent_charge_ids", new ArrayList<>()));
		}
		answer.put("charges", charges);
		// the store's delivery charge, waived from its free delivery amount on
		answer.put("delivery_info", obj("delivery_charges", store.deliveryCharge, "min_amount", store.freeDeliveryFrom,
				"dynamic_delivery_charges", 0));
		return answer;
	}

	private void placed(State.Order order) {
		order.state = State.OrderState.PLACED;
		double cash = walletCash(order.service, order.paymentMode, order.amount, order.user);
		order.user.walletBalance = round2(order.user.walletBalance - cash);
		if (cash > 0) {
			order.user.record(WalletCalls.walletName(PaymentOption.CASH.getOrdinal()), -cash, "Order paid");
		}
		if (order.couponId != 0) {
			order.user.couponUses.merge(order.couponId, 1, Integer::sum);
		}
	}

	private State.Order order(State.User user, Map<String, String> params) {
		State.Order order = state.orders.get(integer(params, "order_id", 0));
		return order != null && order.user == user ? order : null;
	}

	Map<String, Object> upiStatus(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		State.Order order = order(user, params);
		if (order == null || order.paymentMode != PaymentOption.ICICI_UPI.getOrdinal()) {
			return failed("No payment request for this order");
		}
		if ("PENDING".equals(order.upiStatus) && System.currentTimeMillis() > order.upiRequestedAt + UPI_TIMEOUT_MILLIS) {
			order.upiStatus = "EXPIRED";
		}
		Map<String, Object> answer = answer(ApiResponseFlags.ACTION_COMPLETE, "Payment status");
		answer.put("status", order.upiStatus);
		answer.put("status_message", "SUCCESSFUL".equals(order.upiStatus) ? "Payment received"
				: "PENDING".equals(order.upiStatus) ? "Waiting for you to approve the payment"
				: "EXPIRED".equals(order.upiStatus) ? "The payment request has expired"
				: "The payment was not completed");
		return answer;
	}

	/**
	 * The app's report of a gateway payment. The order is placed only when the gateway's
	 * confirmation reached the server, or the gateway says it is paid.
	 */
	Map<String, Object> paymentCallback(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		State.Order order = order(user, params);
		if (order == null || order.payOrderId != integer(params, "pay_order_id", -1)) {
			return failed("No such payment");
		}
		if (order.state == State.OrderState.CANCELLED) {
			return failed("This order was cancelled");
		}
		if (!order.gatewayPaid && !PaymentGateway.isPaid(String.valueOf(order.payOrderId))) {
			return failed("We have not received your payment");
		}
		placed(order);
		return answer(ApiResponseFlags.ACTION_COMPLETE, "Payment received, your order has been placed");
	}

	Map<String, Object> cancelOrder(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		State.Order order = order(user, params);
		if (order == null || order.state == State.OrderState.CANCELLED) {
			return failed("This order cannot be cancelled");
		}
		order.state = State.OrderState.CANCELLED;
		if ("PENDING".equals(order.upiStatus)) {
			order.upiStatus = "CANCELLED";
		}
		if (order.gatewayPaid) {
			user.walletBalance = round2(user.walletBalance + order.amount);
		}
		return answer(ApiResponseFlags.ACTION_COMPLETE, order.gatewayPaid
				? "Your order has been cancelled and the amount added to your wallet" : "Your order has been cancelled");
	}

	/**
	 * Outside event: the payment provider reports the money for an order. A UPI request ends
	 * as SUCCESSFUL or FAILURE and places the order on success; a gateway payment is recorded
	 * and placed when the app reports it.
	 */
	void paymentArrived(State.Order order, boolean success) {
		order.gatewayPaid = success;
		if (order.paymentMode == PaymentOption.ICICI_UPI.getOrdinal()) {
			order.upiStatus = success ? "SUCCESSFUL" : "FAILURE";
			if (success) {
				placed(order);
			}
		}
	}
}

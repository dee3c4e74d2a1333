/*
 * Stand-in for the app's REST backend (test and start-command use only). The real server cannot
 * be had, so this is a small working replacement: a loopback HTTP server (com.sun.net.httpserver)
 * that serves every endpoint of the app's Retrofit services (retrofit.ApiService and
 * retrofit.FreshApiService under /fresh and /menus) under the same paths. It keeps its state in
 * memory (State) and computes each answer from the request and that state. start() takes a free
 * port and points Config's setting (dropyn.server.url) at it. What a real server learns from
 * elsewhere, such as a driver accepting, arriving, starting or ending a ride, a driver's bid or
 * position, a payment arriving or a card being entered at the gateway, is a method call here that a
 * test or the start command makes; the server pushes each change of the user's ride to the app.
 */
package dropyn.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import dropyn.stubs.push.PushHost;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.PushFlags;
import product.clicklabs.jugnoo.rentals.models.GpsLockStatus;

public final class BackendStandIn {

	/**
	 * The access token of the seeded returning user.
	 */
	public static final String DEFAULT_ACCESS_TOKEN = State.DEFAULT_ACCESS_TOKEN;
	public static final double CITY_LATITUDE = State.CITY_LATITUDE;
	public static final double CITY_LONGITUDE = State.CITY_LONGITUDE;
	static final String CARD_ENTRY_PATH = "/express_card/entry";

	private final State state = new State();
	private final RideCalls rideCalls = new RideCalls(state);
	private final ShopCalls shopCalls = new ShopCalls(state);
	private final Router router = new Router();
	private final List<RecordedCall> calls = Collections.synchronizedList(new ArrayList<>());
	private HttpServer server;
	private ExecutorService executor;
	private String url;

	private BackendStandIn() {
		rideCalls.register(router);
		shopCalls.register(router);
		new AccountCalls(state, rideCalls, this).register(router);
		new DialogCalls(state).register(router);
		new WalletCalls(state).register(router);
	}

	/**
	 * Starts a stand-in with the seed state on a free loopback port and points the app's server
	 * setting at it.
	 */
	public static BackendStandIn start() throws IOException {
		BackendStandIn standIn = new BackendStandIn();
		standIn.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		standIn.server.createContext("/", standIn::handle);
		standIn.executor = Executors.newCachedThreadPool();
		standIn.server.setExecutor(standIn.executor);
		standIn.server.start();
		standIn.url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
				+ standIn.server.getAddress().getPort();
		System.setProperty(Config.SERVER_URL_PROPERTY, standIn.url);
		return standIn;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Stops the server; the app's setting is cleared when it still points here.
	 */
	public void stop() {
		server.stop(0);
		executor.shutdownNow();
		if (url.equals(System.getProperty(Config.SERVER_URL_PROPERTY))) {
			System.clearProperty(Config.SERVER_URL_PROPERTY);
		}
	}

	// ---- HTTP

	/**
	 * The server's calls by path.
	 */
	static final class Router {
		private final Map<String, Function<Map<String, String>, Map<String, Object>>> routes = new HashMap<>();

		void add(String path, Function<Map<String, String>, Map<String, Object>> call) {
			routes.put(path, call);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
			if ("POST".equals(exchange.getRequestMethod())) {
				params.putAll(parseForm(readBody(exchange.getRequestBody())));
			}
			calls.add(new RecordedCall(path, params));
			if (CARD_ENTRY_PATH.equals(path)) {
				boolean known;
				synchronized (state) {
					known = state.cardSessions.containsKey(params.get("session"));
				}
				respond(exchange, known ? 200 : 404, "text/html", "<html><body><h1>Card details</h1><p>Session "
						+ params.get("session") + "</p></body></html>");
				return;
			}
			Function<Map<String, String>, Map<String, Object>> call = router.routes.get(path);
			if (call == null) {
				respond(exchange, 404, "text/plain", "No such call: " + path);
				return;
			}
			Map<String, Object> answer;
			synchronized (state) {
				answer = call.apply(params);
			}
			respond(exchange, 200, "application/json", new Gson().toJson(answer));
		} catch (RuntimeException e) {
			respond(exchange, 500, "text/plain", String.valueOf(e));
		}
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int read; (read = in.read(buffer)) != -1; ) {
			bytes.write(buffer, 0, read);
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	private static Map<String, String> parseForm(String form) throws UnsupportedEncodingException {
		Map<String, String> params = new LinkedHashMap<>();
		if (form == null || form.isEmpty()) {
			return params;
		}
		for (String pair : form.split("&")) {
			int equals = pair.indexOf('=');
			String key = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
			String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
			params.put(key, value);
		}
		return params;
	}

	private static void respond(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	// ---- what the server recorded

	/**
	 * A call the app made: its path and form parameters.
	 */
	public static final class RecordedCall {
		public final String path;
		public final Map<String, String> params;

		RecordedCall(String path, Map<String, String> params) {
			this.path = path;
			this.params = Collections.unmodifiableMap(params);
		}
	}

	public List<RecordedCall> getCalls() {
		synchronized (calls) {
			return new ArrayList<>(calls);
		}
	}

	/**
	 * The parameters of the last call to a path, or null when there was none.
	 */
	public Map<String, String> lastCall(String path) {
		List<RecordedCall> all = getCalls();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i).path.equals(path)) {
				return all.get(i).params;
			}
		}
		return null;
	}

	/**
	 * The state of the user's latest ride (ASSIGNING, ACCEPTED, ARRIVED, STARTED, ENDED,
	 * CANCELLED or NO_DRIVERS), or null when there is none.
	 */
	public String rideState(String accessToken) {
		synchronized (state) {
			State.Ride ride = state.lastRide(user(accessToken));
			return ride == null ? null : ride.state.name();
		}
	}

	public double walletBalance(String accessToken) {
		synchronized (state) {
			return user(accessToken).walletBalance;
		}
	}

	/**
	 * PAYMENT_PENDING, PLACED or CANCELLED.
	 */
	public String orderState(int orderId) {
		synchronized (state) {
			return order(orderId).state.name();
		}
	}

	/**
	 * The amount the order was billed.
	 */
	public double orderAmount(int orderId) {
		synchronized (state) {
			return order(orderId).amount;
		}
	}

	// ---- more seed

	/**
	 * Adds a user with a wallet balance and returns the access token.
	 */
	public String addUser(String name, double walletBalance) {
		synchronized (state) {
			int id = state.users.size() + 1;
			State.User user = new State.User(id, "stand-in-token-" + id, name, "user" + id + "@example.com", "+91000000000" + id);
			user.walletBalance = walletBalance;
			state.users.put(user.accessToken, user);
			return user.accessToken;
		}
	}

	/**
	 * Adds a free driver and returns the driver's id. Vehicle types: 1 auto, 2 bike, 3 car.
	 */
	public int addDriver(String name, int vehicleType, double latitude, double longitude) {
		synchronized (state) {
			return state.addDriver(name, vehicleType, latitude, longitude).id;
		}
	}

	public void setDriverOnline(int driverId, boolean online) {
		synchronized (state) {
			driver(driverId).online = online;
		}
	}

	/**
	 * Money the user owes, for example a charge from elsewhere; requests and orders are refused
	 * until it is cleared.
	 */
	public void setDebt(String accessToken, double debt) {
		synchronized (state) {
			user(accessToken).debt = debt;
		}
	}

	/**
	 * How long after a driver accepts a ride the user may cancel it without a charge (the
	 * server's setting, 5 minutes at the start).
	 */
	public void setFreeCancelWindow(long millis) {
		synchronized (state) {
			rideCalls.freeCancelMillis = millis;
		}
	}

	public void setEmergencyMode(String accessToken, boolean on) {
		synchronized (state) {
			user(accessToken).emergencyMode = on;
		}
	}

	public void setBlocked(String accessToken, boolean blocked) {
		synchronized (state) {
			user(accessToken).blocked = blocked;
		}
	}

	/**
	 * The operator sets one of the app's client settings for the user; the next login sends it.
	 */
	public void setClientSetting(String accessToken, String key, Object value) {
		synchronized (state) {
			user(accessToken).clientSettings.put(key, value);
		}
	}

	/**
	 * The operator lets the user move the pickup freely (the home screen's new search bar) and
	 * add stops before the drop; the next login sends it.
	 */
	public void setRideOptions(String accessToken, boolean freeRoamAllowed, boolean multipleStopsEnabled) {
		synchronized (state) {
			user(accessToken).freeRoamAllowed = freeRoamAllowed;
			user(accessToken).multipleStopsEnabled = multipleStopsEnabled;
		}
	}

	/**
	 * The operator lets the user raise the offer of a pending bid request, by the step given; the
	 * next login sends it.
	 */
	public void setBidRaise(String accessToken, boolean enabled, double step) {
		synchronized (state) {
			user(accessToken).bidRaiseEnabled = enabled;
			user(accessToken).clientSettings.put("customer_bid_increment", String.valueOf(step));
		}
	}

	/**
	 * The state of the user's verification documents (0 not uploaded, 2 rejected, 1 under
	 * verification); the next login sends it.
	 */
	public void setVerificationStatus(String accessToken, int status) {
		synchronized (state) {
			user(accessToken).verificationStatus = status;
		}
	}

	/**
	 * The menu entries (by tag, such as wallet or email_support) open to the user, in order; the
	 * next login sends them.
	 */
	public void setMenuItems(String accessToken, String... tags) {
		synchronized (state) {
			user(accessToken).menuTags.clear();
			Collections.addAll(user(accessToken).menuTags, tags);
		}
	}

	/**
	 * The tutorial video the next login offers the user (none while null).
	 */
	public void setTutorialVideo(String accessToken, String url) {
		synchronized (state) {
			user(accessToken).tutorialVideoUrl = url;
		}
	}

	/**
	 * The user takes a star subscription (bought elsewhere); the next login sends it.
	 */
	public void addStarSubscription(String accessToken, String title, String description) {
		synchronized (state) {
			user(accessToken).starSubscriptions.add(new String[]{title, description});
		}
	}

	// ---- outside events: drivers

	/**
	 * The nearest free driver of the requested vehicle type accepts the user's pending request.
	 * Returns the engagement id of the ride.
	 */
	public int driverAccepts(String accessToken) {
		synchronized (state) {
			State.Ride ride = assigningRide(accessToken);
			List<State.Driver> drivers = state.freeDriversNear(ride.pickupLatitude, ride.pickupLongitude,
					ride.region.vehicleType, RideCalls.DRIVER_RADIUS_KM);
			if (drivers.isEmpty()) {
				throw new IllegalStateException("No free driver near the pickup");
			}
			rideCalls.accept(ride, drivers.get(0));
			pushRideChange(ride);
			return ride.engagementId;
		}
	}

	/**
	 * A driver makes an offer on the user's pending request (a request of a bidding ride type).
	 * Returns the bid's id.
	 */
	public int driverBids(String accessToken, int driverId, double amount) {
		synchronized (state) {
			State.Ride ride = assigningRide(accessToken);
			State.Bid bid = new State.Bid(state.nextId(), driver(driverId), amount);
			ride.bids.add(bid);
			push(Calls.obj("flag", PushFlags.BID_RECEIVED.getOrdinal(), "message", Calls.obj("bids", rideCalls.bids(ride))));
			return bid.id;
		}
	}

	/**
	 * No driver took the user's pending request in time.
	 */
	public void noDriverAccepts(String accessToken) {
		synchronized (state) {
			State.Ride ride = assigningRide(accessToken);
			ride.state = State.RideState.NO_DRIVERS;
			pushRideChange(ride);
		}
	}

	/**
	 * A driver's new position; during a ride the leg becomes part of the ride's path.
	 */
	public void driverMoves(int driverId, double latitude, double longitude) {
		synchronized (state) {
			rideCalls.moveDriver(driver(driverId), latitude, longitude);
		}
	}

	/**
	 * The driver reaches the pickup.
	 */
	public void driverArrives(int engagementId) {
		synchronized (state) {
			State.Ride ride = ride(engagementId, State.RideState.ACCEPTED);
			rideCalls.moveDriver(ride.driver, ride.pickupLatitude, ride.pickupLongitude);
			ride.state = State.RideState.ARRIVED;
			pushRideChange(ride);
		}
	}

	public void driverStartsRide(int engagementId) {
		synchronized (state) {
			State.Ride ride = ride(engagementId, State.RideState.ARRIVED);
			ride.startTime = System.currentTimeMillis();
			ride.state = State.RideState.STARTED;
			pushRideChange(ride);
		}
	}

	/**
	 * The driver ends the ride at the drop (when one is set): the fare, the offer, the part
	 * paid from the wallet and the amount left to pay are worked out.
	 */
	public void driverEndsRide(int engagementId) {
		synchronized (state) {
			State.Ride ride = ride(engagementId, State.RideState.STARTED);
			rideCalls.end(ride);
			pushRideChange(ride);
		}
	}

	/**
	 * The rented bike of a started ride carries out the lock request the rider sent (lock,
	 * unlock or the end-of-ride lock) and reports it to the server; the end-of-ride lock ends the
	 * ride as driverEndsRide does.
	 */
	public void bikeLockSettles(int engagementId) {
		synchronized (state) {
			State.Ride ride = ride(engagementId, State.RideState.STARTED);
			if (ride.lockStatus == GpsLockStatus.REQ_LOCK.getOrdinal()) {
				ride.lockStatus = GpsLockStatus.LOCK.getOrdinal();
			} else if (ride.lockStatus == GpsLockStatus.REQ_UNLOCK.getOrdinal()) {
				ride.lockStatus = GpsLockStatus.UNLOCK.getOrdinal();
			} else if (ride.lockStatus == GpsLockStatus.REQ_END_RIDE_LOCK.getOrdinal()) {
				ride.lockStatus = GpsLockStatus.END_RIDE_LOCK.getOrdinal();
				rideCalls.end(ride);
				pushRideChange(ride);
			}
		}
	}

	// ---- outside events: payments and cards

	/**
	 * Someone starts a recharge of the user's Paytm wallet, which the user then accepts or
	 * declines. Returns the transfer id the app is told of.
	 */
	public String paytmRechargeStarted(String accessToken, String senderName, String senderPhone, double amount) {
		synchronized (state) {
			State.PaytmTransfer transfer = new State.PaytmTransfer(String.valueOf(state.nextId()), user(accessToken),
					senderName, senderPhone, amount);
			state.paytmTransfers.put(transfer.id, transfer);
			push(Calls.obj("flag", PushFlags.INITIATE_PAYTM_RECHARGE.getOrdinal(), "message", Calls.obj("transfer_id", transfer.id,
					"transfer_sender_name", senderName, "transfer_phone", senderPhone, "transfer_amount", amount)));
			return transfer.id;
		}
	}

	/**
	 * The payment provider reports the money for an order, or for the amount due of an ended
	 * ride (by its engagement id) that is being paid online or by UPI, or that it failed.
	 */
	public void paymentReceived(int orderId, boolean success) {
		synchronized (state) {
			for (State.Ride ride : state.rides.values()) {
				if (ride.engagementId == orderId && ride.gatewayPaymentPending) {
					rideCalls.paymentArrived(ride, success);
					pushRideChange(ride);
					return;
				}
			}
			State.Order order = order(orderId);
			shopCalls.paymentArrived(order, success);
			if (order.paymentMode == PaymentOption.ICICI_UPI.getOrdinal()) {
				push(Calls.obj("order_id", order.id, "order_status", success ? 1 : 4, "is_menus", "menus".equals(order.service) ? 1 : 0,
						"message", success ? "Payment received" : "The payment was not completed"));
			} else {
				push(Calls.obj("wallet_update", 1));
			}
		}
	}

	public void setWalletBalance(String accessToken, double balance) {
		synchronized (state) {
			user(accessToken).walletBalance = balance;
		}
	}

	/**
	 * The user finishes entering a card on the gateway page of an add-card redirect URL (or its
	 * session). The card is saved for that user.
	 */
	public void cardEntered(String redirectUrlOrSession, String last4, String brand, String expiryMonth, String expiryYear) {
		synchronized (state) {
			String session = redirectUrlOrSession.substring(redirectUrlOrSession.indexOf("session=") + "session=".length());
			State.User user = state.cardSessions.remove(session);
			if (user == null) {
				throw new IllegalArgumentException("No card entry session " + session);
			}
			user.cards.add(new State.Card("card_" + state.nextId(), last4, brand, expiryMonth, expiryYear));
		}
	}

	/**
	 * The user ordered from the store ("fresh") or the restaurant ("menus") earlier: the items
	 * (ids and quantities, in pairs) priced from the catalogue, paid in cash and delivered to
	 * the user's home. Returns the order id.
	 */
	public int orderDelivered(String accessToken, String service, int... itemIdsAndQuantities) {
		synchronized (state) {
			State.User user = user(accessToken);
			List<Object> lines = new ArrayList<>();
			double amount = 0;
			for (int i = 0; i + 1 < itemIdsAndQuantities.length; i += 2) {
				State.Item item = state.catalogue.get(itemIdsAndQuantities[i]);
				int quantity = itemIdsAndQuantities[i + 1];
				lines.add(Calls.obj("sub_item_id", item.id, "name", item.name, "quantity", quantity,
						"unit_price", item.price, "price", item.price * quantity));
				amount += item.price * quantity;
			}
			State.Order order = new State.Order(state.nextId(), user, service, amount, PaymentOption.CASH.getOrdinal(), state.nextId());
			order.lines.addAll(lines);
			order.state = State.OrderState.PLACED;
			order.address = user.home.address;
			order.addressId = user.home.id;
			order.time = "18:30:00";
			state.orders.put(order.id, order);
			return order.id;
		}
	}

	/**
	 * The user unlinks a wallet (PaymentOption PAYTM, MOBIKWIK or FREECHARGE) on the wallet's own
	 * side; the app finds it unlinked at the next login.
	 */
	public void walletUnlinked(String accessToken, int walletOption) {
		synchronized (state) {
			WalletCalls.setLinked(user(accessToken), walletOption, false);
		}
	}

	// ---- lookups for the calls above

	private State.User user(String accessToken) {
		State.User user = state.user(accessToken);
		if (user == null) {
			throw new IllegalArgumentException("No user with access token " + accessToken);
		}
		return user;
	}

	private State.Driver driver(int driverId) {
		State.Driver driver = state.driver(driverId);
		if (driver == null) {
			throw new IllegalArgumentException("No driver " + driverId);
		}
		return driver;
	}

	private State.Order order(int orderId) {
		State.Order order = state.orders.get(orderId);
		if (order == null) {
			throw new IllegalArgumentException("No order " + orderId);
		}
		return order;
	}

	private State.Ride assigningRide(String accessToken) {
		State.Ride ride = state.activeRide(user(accessToken));
		if (ride == null || ride.state != State.RideState.ASSIGNING) {
			throw new IllegalStateException("The user has no pending request");
		}
		return ride;
	}

	private State.Ride ride(int engagementId, State.RideState expected) {
		for (State.Ride ride : state.rides.values()) {
			if (ride.engagementId == engagementId) {
				if (ride.state != expected) {
					throw new IllegalStateException("Ride " + engagementId + " is " + ride.state + ", not " + expected);
				}
				return ride;
			}
		}
		throw new IllegalArgumentException("No ride " + engagementId);
	}

	// ---- pushes

	/**
	 * The server's own announcement to the user: a push whose dialog shows the text, with a
	 * button that opens the app's screen of the deep index.
	 */
	public void announces(String text, String buttonText, int deepIndex) {
		push(Calls.obj("show_dialog", 1, "message", text, "button_text", buttonText, "deepindex", deepIndex));
	}

	/**
	 * Tells the app that its ride changed: a push with the flag and message of the ride's state.
	 */
	private void pushRideChange(State.Ride ride) {
		Map<String, Object> status = rideCalls.rideStatus(ride);
		push(Calls.obj("flag", status.get("flag"), "message", status.get("message")));
	}

	/**
	 * Sends a push to the device of the user, the one the app runs on: each value as text, a map
	 * as JSON.
	 */
	private void push(Map<String, Object> data) {
		Map<String, String> message = new LinkedHashMap<>();
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			Object value = entry.getValue();
			message.put(entry.getKey(), value instanceof Map ? new Gson().toJson(value) : String.valueOf(value));
		}
		PushHost.send(message);
	}
}

/*
 * Stand-in for the app's REST backend (test and start-command use only): the in-memory state of
 * the stand-in server. It holds users with access tokens, drivers, ride types with fares, rides,
 * bids, ride paths, wallets, coupons and promotions, saved addresses, express cards, campaigns, the
 * shop catalogue and orders. Only the seed below is fixed; everything else changes through the
 * server's calls and the outside events of BackendStandIn.
 */
package dropyn.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import product.clicklabs.jugnoo.datastructure.PaymentOption;

final class State {

	static final double CITY_LATITUDE = 28.6139;
	static final double CITY_LONGITUDE = 77.2090;
	static final String DEFAULT_ACCESS_TOKEN = "stand-in-user-token";
	static final String CURRENCY = "INR";
	static final String CURRENCY_SYMBOL = "\u20B9";
	/** Where riders pay the server by UPI, and the name shown for it. */
	static final String UPI_ID = "dropyn@upi";
	static final String PAYEE_NAME = "Dropyn";

	final Map<String, User> users = new LinkedHashMap<>();
	final List<Driver> drivers = new ArrayList<>();
	final List<Region> regions = new ArrayList<>();
	final List<Coupon> coupons = new ArrayList<>();
	final List<Campaign> campaigns = new ArrayList<>();
	final List<NamedPlace> places = new ArrayList<>();
	final Map<Integer, Item> catalogue = new LinkedHashMap<>();
	final Map<String, Store> stores = new HashMap<>();
	final Map<Integer, Ride> rides = new LinkedHashMap<>();
	final List<ScheduledRide> scheduledRides = new ArrayList<>();
	final Map<Integer, Order> orders = new LinkedHashMap<>();
	final Map<Integer, Double> poolFares = new HashMap<>();
	final Map<String, User> cardSessions = new HashMap<>();
	final Map<String, PaytmTransfer> paytmTransfers = new LinkedHashMap<>();
	/**
	 * The order templates of the delivery client: named forms whose fields (a view type 0 label, 1
	 * text, 2 radio or 3 checkbox) hold the sub fields the user answers.
	 */
	final List<Object> orderTemplates = new ArrayList<>();

	private int nextId = 1000;

	synchronized int nextId() {
		return ++nextId;
	}

	State() {
		User user = new User(1, DEFAULT_ACCESS_TOKEN, "Asha Verma", "asha@example.com", "+910000000001");
		user.walletBalance = 250;
		user.paytmBalance = 100;
		user.paytmEnabled = true;
		user.chatEnabled = true;
		user.confirmDropChange = true;
		user.rideEndFeedbackViewType = 5; // the thumbs-up animation after a good rating
		user.emergencyContacts.add("+910000000002");
		user.services.putAll(Calls.obj("delivery_customer_enabled", 1, "feed_enabled", 1, "fresh_enabled", 1,
				"menus_enabled", 1, "pros_enabled", 1, "delivery_enabled", 0));
		user.clientSettings.putAll(Calls.obj("ride_feedback_rating_bar", 1, "customer_tip_values", "10,20,50",
				"pay_via_upi_enabled", 1, "customer_cancel_ride_enabled", 1, "show_in_ride_payment_option", 1,
				"show_take_cash_at_ride_end", 1, "force_mpesa_payment", 0, "customer_fetch_driver_location_interval", 15000,
				"customer_location_update_interval", 60000));
		users.put(user.accessToken, user);

		regions.add(new Region(1, "Auto", 1, 0, 25, 1.5, 10, 1, 5, 20));
		regions.add(new Region(2, "Bike", 2, 0, 15, 1, 6, 0.5, 3, 10));
		regions.add(new Region(3, "Car", 3, 0, 50, 2, 14, 1.5, 10, 40));
		Region bidding = new Region(4, "Auto Bid", 1, 0, 25, 1.5, 10, 1, 5, 20);
		bidding.reverseBid = 1;
		// its drop may be changed while a driver is being found
		bidding.destinationEditable = 1;
		regions.add(bidding);
		regions.add(new Region(5, "Bike Rental", 2, 2, 20, 0, 0, 2, 0, 0));

		addDriver("Ravi", 1, CITY_LATITUDE + 0.005, CITY_LONGITUDE + 0.004);
		addDriver("Meena", 1, CITY_LATITUDE - 0.012, CITY_LONGITUDE + 0.008);
		addDriver("Arjun", 2, CITY_LATITUDE + 0.003, CITY_LONGITUDE - 0.006);
		addDriver("Kabir", 2, CITY_LATITUDE + 0.020, CITY_LONGITUDE + 0.015);
		addDriver("Sara", 3, CITY_LATITUDE - 0.004, CITY_LONGITUDE - 0.009);
		addDriver("Imran", 3, CITY_LATITUDE + 0.030, CITY_LONGITUDE - 0.020);

		coupons.add(new Coupon(1, false, "20% off on rides", "RIDE20", 20, 0, 50, 0, true, new int[0], 2));
		coupons.add(new Coupon(2, true, "Flat 30 off on orders above 200", "", 0, 30, 30, 200, false, new int[0], 5));
		coupons.add(new Coupon(3, false, "10% off your order", "FRESH10", 10, 0, 40, 0, false, new int[0], 1));
		coupons.add(new Coupon(4, true, "15% off on auto rides", "", 15, 0, 30, 50, true, new int[]{1}, 3));

		campaigns.add(new Campaign(1, "Free ride to the tech park this week", CITY_LATITUDE + 0.002,
				CITY_LONGITUDE + 0.002, 3));

		places.add(new NamedPlace("Market Square, Sector 1", CITY_LATITUDE, CITY_LONGITUDE));
		places.add(new NamedPlace("City Hospital, Ring Road", CITY_LATITUDE + 0.018, CITY_LONGITUDE - 0.011));
		places.add(new NamedPlace("Railway Station, Station Road", CITY_LATITUDE - 0.021, CITY_LONGITUDE + 0.013));
		places.add(new NamedPlace("Tech Park, Gate 2", CITY_LATITUDE + 0.032, CITY_LONGITUDE + 0.027));
		places.add(new NamedPlace("Lake View Road, Sector 9", CITY_LATITUDE - 0.035, CITY_LONGITUDE - 0.030));

		stores.put("fresh", new Store("fresh", 1, "Green Basket", "Market Square, Sector 1", CITY_LATITUDE + 0.006,
				CITY_LONGITUDE - 0.004, 100, 300, 20));
		stores.put("menus", new Store("menus", 11, "Spice Hut", "MG Road, Sector 4", CITY_LATITUDE - 0.007,
				CITY_LONGITUDE + 0.005, 150, 400, 30));
		addItem("fresh", 101, "Apples 1 kg", 120);
		addItem("fresh", 102, "Bananas 12 pcs", 60);
		addItem("fresh", 103, "Milk 1 L", 55);
		addItem("fresh", 104, "Bread", 40);
		addItem("menus", 201, "Paneer Wrap", 150).options.put(2001, 30.0);
		addItem("menus", 202, "Veg Biryani", 220);
		addItem("menus", 203, "Lime Soda", 60);

		// the user's home, where an earlier restaurant order was delivered
		user.home = new SavedPlace(nextId());
		user.home.name = "Home";
		user.home.address = "Lake View Road, Sector 9";
		user.home.latitude = CITY_LATITUDE - 0.035;
		user.home.longitude = CITY_LONGITUDE - 0.030;
		Order order = new Order(nextId(), user, "menus", 270, PaymentOption.CASH.getOrdinal(), nextId());
		order.state = OrderState.PLACED;
		order.lines.add(Calls.obj("item_id", 201, "name", "Paneer Wrap", "quantity", 1, "unit_price", 150.0, "price", 150.0));
		order.lines.add(Calls.obj("item_id", 203, "name", "Lime Soda", "quantity", 2, "unit_price", 60.0, "price", 120.0));
		order.address = user.home.address;
		order.addressId = user.home.id;
		order.time = "19:45:00";
		orders.put(order.id, order);

		orderTemplates.add(Calls.obj("name", "Parcel", "fields_list", Arrays.asList(Calls.obj("view_type", 1,
				"sub_fields", Arrays.asList(Calls.obj("label", "What is in it", "hint", "e.g. books", "limit", 40, "value", ""))))));
		orderTemplates.add(Calls.obj("name", "Documents", "fields_list", Arrays.asList(
				Calls.obj("view_type", 0, "sub_fields", Arrays.asList(Calls.obj("label", "Sealed envelopes only", "value", ""))),
				Calls.obj("view_type", 1, "sub_fields", Arrays.asList(Calls.obj("label", "Receiver", "hint", "Full name",
						"limit", 20, "value", ""))))));
	}

	Driver addDriver(String name, int vehicleType, double latitude, double longitude) {
		int id = drivers.size() + 1;
		Driver driver = new Driver(id, name, vehicleType, latitude, longitude);
		drivers.add(driver);
		return driver;
	}

	private Item addItem(String service, int id, String name, double price) {
		Item item = new Item(service, id, name, price);
		catalogue.put(id, item);
		return item;
	}

	User user(String accessToken) {
		return accessToken == null ? null : users.get(accessToken);
	}

	Region region(int regionId) {
		for (Region region : regions) {
			if (region.id == regionId) {
				return region;
			}
		}
		return null;
	}

	Driver driver(int driverId) {
		for (Driver driver : drivers) {
			if (driver.id == driverId) {
				return driver;
			}
		}
		return null;
	}

	Coupon coupon(int id) {
		for (Coupon coupon : coupons) {
			if (coupon.id == id) {
				return coupon;
			}
		}
		return null;
	}

	Coupon couponByCode(String code) {
		for (Coupon coupon : coupons) {
			if (!coupon.code.isEmpty() && coupon.code.equalsIgnoreCase(code)) {
				return coupon;
			}
		}
		return null;
	}

	/**
	 * The ride of the user that is requested, accepted, arrived or started, or null.
	 */
	Ride activeRide(User user) {
		for (Ride ride : rides.values()) {
			if (ride.user == user && ride.state.isActive()) {
				return ride;
			}
		}
		return null;
	}

	Ride lastRide(User user) {
		Ride last = null;
		for (Ride ride : rides.values()) {
			if (ride.user == user) {
				last = ride;
			}
		}
		return last;
	}

	/**
	 * Free drivers of a vehicle type (0 for any) within the radius of a point, nearest first.
	 */
	List<Driver> freeDriversNear(double latitude, double longitude, int vehicleType, double radiusKm) {
		List<Driver> near = new ArrayList<>();
		for (Driver driver : drivers) {
			if (driver.online && driver.ride == null && (vehicleType == 0 || driver.vehicleType == vehicleType)
					&& Geo.distanceKm(latitude, longitude, driver.latitude, driver.longitude) <= radiusKm) {
				near.add(driver);
			}
		}
		near.sort((a, b) -> Double.compare(Geo.distanceKm(latitude, longitude, a.latitude, a.longitude),
				Geo.distanceKm(latitude, longitude, b.latitude, b.longitude)));
		return near;
	}

	static final class User {
		final int id;
		final String accessToken;
		final String name;
		final String email;
		final String phone;
		double walletBalance;
		double paytmBalance;
		double mobikwikBalance;
		double freechargeBalance;
		double debt;
		boolean blocked;
		boolean emergencyMode;
		String clientId = "";
		double latitude;
		double longitude;
		SavedPlace home;
		SavedPlace work;
		final List<SavedPlace> savedPlaces = new ArrayList<>();
		final List<Card> cards = new ArrayList<>();
		final Map<Integer, Integer> couponUses = new HashMap<>();
		int availedCampaignId;
		/**
		 * The app's client settings (by the names the app keeps them under), the services open
		 * to the user (the *_enabled flags), whether a drop changed during a ride is confirmed
		 * first, and whether the driver can be chatted with.
		 */
		final Map<String, Object> clientSettings = new LinkedHashMap<>();
		final Map<String, Object> services = new LinkedHashMap<>();
		boolean paytmEnabled;
		final List<String> emergencyContacts = new ArrayList<>();
		boolean confirmDropChange;
		boolean chatEnabled;
		int rideEndFeedbackViewType;
		boolean mobikwikEnabled;
		boolean freechargeEnabled;
		/**
		 * The movements of the user's wallets, the oldest first: money added, payments of rides
		 * and orders from a wallet, debts settled.
		 */
		final List<Object> walletTransactions = new ArrayList<>();
		/**
		 * The home screen's options for the user (free roam of the pickup, stops before the drop,
		 * raising a bid request's offer), the state of the user's verification documents, the menu
		 * entries open to the user (by tag), the tutorial video (none while null) and the star
		 * subscriptions held (title and description).
		 */
		boolean freeRoamAllowed;
		boolean multipleStopsEnabled;
		boolean bidRaiseEnabled;
		int verificationStatus;
		final List<String> menuTags = new ArrayList<>(Arrays.asList("wallet", "offers", "history", "support"));
		String tutorialVideoUrl;
		final List<String[]> starSubscriptions = new ArrayList<>();

		User(int id, String accessToken, String name, String email, String phone) {
			this.id = id;
			this.accessToken = accessToken;
			this.name = name;
			this.email = email;
			this.phone = phone;
		}

		/**
		 * Records a movement of a wallet: a positive amount is money in, a negative one money out.
		 */
		void record(String wallet, double amount, String text) {
			walletTransactions.add(Calls.obj("txn_id", walletTransactions.size() + 1, "wallet", wallet, "amount", amount,
					"text", text, "date", String.format("%1$td %1$tb %1$tY, %1$tH:%1$tM", Calendar.getInstance())));
		}
	}

	static final class Driver {
		final int id;
		final String name;
		final int vehicleType;
		double latitude;
		double longitude;
		double bearing;
		boolean online = true;
		Ride ride;
		double ratingSum = 45;
		int ratingCount = 10;

		Driver(int id, String name, int vehicleType, double latitude, double longitude) {
			this.id = id;
			this.name = name;
			this.vehicleType = vehicleType;
			this.latitude = latitude;
			this.longitude = longitude;
		}

		String carNumber() {
			return "DL " + (10 + id) + " AB " + (1000 + id * 37);
		}

		String phone() {
			return "+91000000" + (1000 + id);
		}

		double rating() {
			return Math.round(ratingSum / ratingCount * 10) / 10.0;
		}

		void moveTo(double newLatitude, double newLongitude) {
			if (newLatitude != latitude || newLongitude != longitude) {
				bearing = Geo.bearing(latitude, longitude, newLatitude, newLongitude);
			}
			latitude = newLatitude;
			longitude = newLongitude;
		}
	}

	static final class Region {
		final int id;
		final String name;
		final int vehicleType;
		final int rideType;
		final double fareFixed;
		final double fareThresholdKm;
		final double farePerKm;
		final double farePerMin;
		final double convenienceCharge;
		final double cancellationCharge;
		int reverseBid;
		int destinationEditable;

		Region(int id, String name, int vehicleType, int rideType, double fareFixed, double fareThresholdKm,
			   double farePerKm, double farePerMin, double convenienceCharge, double cancellationCharge) {
			this.id = id;
			this.name = name;
			this.vehicleType = vehicleType;
			this.rideType = rideType;
			this.fareFixed = fareFixed;
			this.fareThresholdKm = fareThresholdKm;
			this.farePerKm = farePerKm;
			this.farePerMin = farePerMin;
			this.convenienceCharge = convenienceCharge;
			this.cancellationCharge = cancellationCharge;
		}

		/**
		 * The fare of a ride: the fixed part covers the first fareThresholdKm, then each km and
		 * each minute is charged.
		 */
		double fare(double distanceKm, double minutes) {
			double fare = fareFixed + farePerKm * Math.max(0, distanceKm - fareThresholdKm) + farePerMin * minutes;
			return Math.round(fare);
		}
	}

	enum RideState {
		ASSIGNING, ACCEPTED, ARRIVED, STARTED, ENDED, CANCELLED, NO_DRIVERS;

		boolean isActive() {
			return this == ASSIGNING || this == ACCEPTED || this == ARRIVED || this == STARTED;
		}
	}

	static final class Ride {
		final int sessionId;
		final User user;
		final Region region;
		final double pickupLatitude;
		final double pickupLongitude;
		Double dropLatitude;
		Double dropLongitude;
		String dropAddress = "";
		String multipleDestinations = "";
		String pickupAddress = "";
		RideState state = RideState.ASSIGNING;
		int engagementId;
		Driver driver;
		final long requestTime;
		long acceptTime;
		long startTime;
		long endTime;
		int paymentMode;
		int couponId;
		Double bidFare;
		Double poolFare;
		double tipAmount;
		String customerNote = "";
		final List<Bid> bids = new ArrayList<>();
		final List<PathSegment> path = new ArrayList<>();
		int lockStatus;
		double distanceKm;
		double minutes;
		double fare;
		double discount;
		double paidUsingWallet;
		double toPay;
		boolean gatewayPaymentPending;
		String upiResponse = "";
		int rating;
		boolean ratingSkipped;
		String feedback = "";

		Ride(int sessionId, User user, Region region, double pickupLatitude, double pickupLongitude, long requestTime) {
			this.sessionId = sessionId;
			this.user = user;
			this.region = region;
			this.pickupLatitude = pickupLatitude;
			this.pickupLongitude = pickupLongitude;
			this.requestTime = requestTime;
		}
	}

	static final class Bid {
		final int id;
		final Driver driver;
		final double amount;

		Bid(int id, Driver driver, double amount) {
			this.id = id;
			this.driver = driver;
			this.amount = amount;
		}
	}

	static final class PathSegment {
		final long id;
		final double sourceLatitude;
		final double sourceLongitude;
		final double destinationLatitude;
		final double destinationLongitude;

		PathSegment(long id, double sourceLatitude, double sourceLongitude, double destinationLatitude,
					double destinationLongitude) {
			this.id = id;
			this.sourceLatitude = sourceLatitude;
			this.sourceLongitude = sourceLongitude;
			this.destinationLatitude = destinationLatitude;
			this.destinationLongitude = destinationLongitude;
		}
	}

	/**
	 * A coupon (entered or held by the user, matched by code) or a promotion (offered to all).
	 * The discount is a percentage capped at maxDiscount, or a flat amount; minAmount is the
	 * smallest fare or order it applies to, vehicleTypes limits ride coupons (empty for all) and
	 * usesPerUser limits how often one user can use it.
	 */
	static final class Coupon {
		final int id;
		final boolean promotion;
		final String title;
		final String code;
		final double percent;
		final double flat;
		final double maxDiscount;
		final double minAmount;
		final boolean forRides;
		final int[] vehicleTypes;
		final int usesPerUser;

		Coupon(int id, boolean promotion, String title, String code, double percent, double flat, double maxDiscount,
			   double minAmount, boolean forRides, int[] vehicleTypes, int usesPerUser) {
			this.id = id;
			this.promotion = promotion;
			this.title = title;
			this.code = code;
			this.percent = percent;
			this.flat = flat;
			this.maxDiscount = maxDiscount;
			this.minAmount = minAmount;
			this.forRides = forRides;
			this.vehicleTypes = vehicleTypes;
			this.usesPerUser = usesPerUser;
		}

		/**
		 * Why the coupon cannot be used, or null when it can.
		 */
		String invalidReason(User user, boolean ride, int vehicleType, double amount) {
			if (forRides != ride) {
				return ride ? "Valid on orders only" : "Valid on rides only";
			}
			if (user.couponUses.getOrDefault(id, 0) >= usesPerUser) {
				return "You have already used this offer";
			}
			if (ride && vehicleTypes.length > 0) {
				boolean matches = false;
				for (int type : vehicleTypes) {
					matches |= type == vehicleType;
				}
				if (!matches) {
					return "Not valid for this vehicle";
				}
			}
			if (amount < minAmount) {
				return "Valid on amounts of " + Math.round(minAmount) + " and above";
			}
			return null;
		}

		double discount(double amount) {
			double discount = flat > 0 ? flat : amount * percent / 100;
			return Math.round(Math.min(Math.min(discount, maxDiscount), amount));
		}
	}

	static final class Campaign {
		final int id;
		final String text;
		final double latitude;
		final double longitude;
		final double radiusKm;
		boolean active = true;

		Campaign(int id, String text, double latitude, double longitude, double radiusKm) {
			this.id = id;
			this.text = text;
			this.latitude = latitude;
			this.longitude = longitude;
			this.radiusKm = radiusKm;
		}
	}

	/**
	 * A ride booked for later.
	 */
	static final class ScheduledRide {
		final int id;
		final User user;
		final Region region;
		final double pickupLatitude;
		final double pickupLongitude;
		final String pickupAddress;
		final long pickupTime;
		final int paymentMode;
		Double dropLatitude;
		Double dropLongitude;
		String dropAddress = "";

		ScheduledRide(int id, User user, Region region, double pickupLatitude, double pickupLongitude, String pickupAddress,
					  long pickupTime, int paymentMode) {
			this.id = id;
			this.user = user;
			this.region = region;
			this.pickupLatitude = pickupLatitude;
			this.pickupLongitude = pickupLongitude;
			this.pickupAddress = pickupAddress;
			this.pickupTime = pickupTime;
			this.paymentMode = paymentMode;
		}
	}

	static final class NamedPlace {
		final String address;
		final double latitude;
		final double longitude;

		NamedPlace(String address, double latitude, double longitude) {
			this.address = address;
			this.latitude = latitude;
			this.longitude = longitude;
		}
	}

	static final class SavedPlace {
		final int id;
		String name;
		String address;
		String placeId;
		double latitude;
		double longitude;

		SavedPlace(int id) {
			this.id = id;
		}
	}

	static final class Card {
		final String id;
		final String last4;
		final String brand;
		final String expiryMonth;
		final String expiryYear;

		Card(String id, String last4, String brand, String expiryMonth, String expiryYear) {
			this.id = id;
			this.last4 = last4;
			this.brand = brand;
			this.expiryMonth = expiryMonth;
			this.expiryYear = expiryYear;
		}
	}

	/**
	 * A store (fresh) or a restaurant (menus): where it delivers from, its minimum order, the
	 * order amount from which delivery is free and the delivery charge below it.
	 */
	static final class Store {
		final String service;
		final int id;
		final String name;
		final String address;
		final double latitude;
		final double longitude;
		final double minimumOrder;
		final double freeDeliveryFrom;
		final double deliveryCharge;

		Store(String service, int id, String name, String address, double latitude, double longitude, double minimumOrder,
			  double freeDeliveryFrom, double deliveryCharge) {
			this.service = service;
			this.id = id;
			this.name = name;
			this.address = address;
			this.latitude = latitude;
			this.longitude = longitude;
			this.minimumOrder = minimumOrder;
			this.freeDeliveryFrom = freeDeliveryFrom;
			this.deliveryCharge = deliveryCharge;
		}
	}

	static final class Item {
		final String service;
		final int id;
		final String name;
		final double price;
		final Map<Integer, Double> options = new HashMap<>();

		Item(String service, int id, String name, double price) {
			this.service = service;
			this.id = id;
			this.name = name;
			this.price = price;
		}
	}

	enum OrderState {
		PAYMENT_PENDING, PLACED, CANCELLED
	}

	static final class Order {
		final int id;
		final User user;
		final String service;
		final double amount;
		final int paymentMode;
		final int payOrderId;
		OrderState state = OrderState.PAYMENT_PENDING;
		/**
		 * PENDING, SUCCESSFUL, FAILURE, CANCELLED or EXPIRED (names of the app's
		 * IciciPaymentOrderStatus), for UPI payment requests, and when the request was sent.
		 */
		String upiStatus = "PENDING";
		long upiRequestedAt;
		boolean gatewayPaid;
		int couponId;
		/**
		 * The priced cart lines, where it goes (address and saved address id) and the time of day
		 * it was placed.
		 */
		final List<Object> lines = new ArrayList<>();
		String address = "";
		int addressId;
		String time;

		Order(int id, User user, String service, double amount, int paymentMode, int payOrderId) {
			this.id = id;
			this.user = user;
			this.service = service;
			this.amount = amount;
			this.paymentMode = paymentMode;
			this.payOrderId = payOrderId;
		}
	}

	/**
	 * A recharge of a user's Paytm wallet that someone else started; the user accepts or
	 * declines it.
	 */
	static final class PaytmTransfer {
		final String id;
		final User user;
		final String senderName;
		final String senderPhone;
		final double amount;
		Boolean accepted;

		PaytmTransfer(String id, User user, String senderName, String senderPhone, double amount) {
			this.id = id;
			this.user = user;
			this.senderName = senderName;
			this.senderPhone = senderPhone;
			this.amount = amount;
		}
	}
}

/*
 * Stand-in for the app's REST backend (test and start-command use only): the ride calls of the
 * stand-in server. Drivers and fares near a pickup, fare estimates, ride requests and their
 * states, bids, cancelling, driver location and ride path, drop changes, ride summary, rating,
 * rental locks, emergency mode, ride-end payment, the UPI app's answer to it and rides
 * scheduled for later, each answered from the server's state.
 */
package dropyn.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.PaymentOption;

final class RideCalls extends Calls {

	/**
	 * Drivers farther than this from the pickup are not offered.
	 */
	static final double DRIVER_RADIUS_KM = 5;
	/**
	 * A ride cancelled this long after a driver accepted it is charged the region's
	 * cancellation charge.
	 */
	long freeCancelMillis = 5 * 60 * 1000L;
	/**
	 * How far ahead a ride can be scheduled at the earliest.
	 */
	static final int SCHEDULE_MIN_MINUTES = 30;
	/**
	 * What a rider is asked after each rating, one to five stars: a title and reasons to tick.
	 */
	static final List<Object> FEEDBACK_INFO = new ArrayList<>();

	static {
		List<Object> wrong = Arrays.asList(obj("id", 1, "reason", "Driver was rude"), obj("id", 2, "reason", "Vehicle was unclean"),
				obj("id", 3, "reason", "Took a longer route"), obj("id", 4, "reason", "Arrived late"));
		List<Object> liked = Arrays.asList(obj("id", 5, "reason", "Polite driver"), obj("id", 6, "reason", "Clean vehicle"),
				obj("id", 7, "reason", "Safe driving"));
		for (int stars = 1; stars <= 5; stars++) {
			FEEDBACK_INFO.add(obj("title", stars <= 3 ? "What went wrong?" : "What did you like?",
					"reasons", stars <= 3 ? wrong : liked, "image_badges", new ArrayList<>()));
		}
	}

	RideCalls(State state) {
		super(state);
	}

	@Override
	void register(BackendStandIn.Router router) {
		router.add("/find_a_driver", this::findADriver);
		router.add("/get_fare_estimate", this::fareEstimate);
		router.add("/request_ride", this::requestRide);
		router.add("/get_current_user_status", this::userStatus);
		router.add("/cancel_the_request", this::cancelRequest);
		router.add("/cancel_ride_by_customer", this::cancelRide);
		router.add("/select_the_bid", this::selectBid);
		router.add("/cancel_the_bid", this::cancelBid);
		router.add("/get_driver_current_location", this::driverLocation);
		router.add("/get_ride_path", this::ridePath);
		router.add("/add_drop_location", this::addDropLocation);
		router.add("/get_ride_summary", this::rideSummary);
		router.add("/rate_the_driver", this::rateDriver);
		router.add("/skip_rating_by_customer", this::skipRating);
		router.add("/initiate_ride_end_payment", this::rideEndPayment);
		router.add("/rentals/get_lock_status", this::lockStatus);
		router.add("/rentals/update_lock_status", this::updateLockStatus);
		router.add("/emergency/disable", this::disableEmergency);
		router.add("/log_upi_response", this::logUpiResponse);
		router.add("/schedule_a_ride", this::scheduleRide);
		router.add("/emergency/alert", this::enableEmergency);
	}

	// ---- drivers and fares near a pickup

	Map<String, Object> findADriver(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		double latitude = number(params, has(params, "pickup_latitude") ? "pickup_latitude" : "latitude", 0);
		double longitude = number(params, has(params, "pickup_longitude") ? "pickup_longitude" : "longitude", 0);
		Double dropLatitude = has(params, "op_drop_latitude") ? number(params, "op_drop_latitude", 0) : null;
		Double dropLongitude = has(params, "op_drop_longitude") ? number(params, "op_drop_longitude", 0) : null;
		Map<String, Object> answer = answer(ApiResponseFlags.ACTION_COMPLETE, "Drivers near the pickup");
		answer.putAll(nearby(user, latitude, longitude, dropLatitude, dropLongitude,
				integer(params, "show_all", 0) == 1 ? 4 * DRIVER_RADIUS_KM : DRIVER_RADIUS_KM, requestedCoupon(params)));
		return answer;
	}

	/**
	 * Ride types with their nearest driver's arrival time, the free drivers, the ride coupons
	 * with their validity, the user's balance and the ride settings (fare estimates, tips), as
	 * seen from a pickup.
	 */
	Map<String, Object> nearby(State.User user, double latitude, double longitude, Double dropLatitude,
							   Double dropLongitude, double radiusKm, State.Coupon coupon) {
		List<Object> regions = new ArrayList<>();
		for (State.Region region : state.regions) {
			List<State.Driver> drivers = state.freeDriversNear(latitude, longitude, region.vehicleType, radiusKm);
			Map<String, Object> json = regionJson(region);
			json.put("eta", drivers.isEmpty() ? -1 : Geo.eta(drivers.get(0).latitude, drivers.get(0).longitude, latitude, longitude));
			json.put("is_available", drivers.isEmpty() ? 0 : 1);
			// to the drop when there is one, else the least fare of a ride from the pickup
			double km = dropLatitude == null || dropLongitude == null ? 0
					: Geo.roadKm(stops(latitude, longitude, dropLatitude, dropLongitude));
			double fare = region.fare(km, Geo.minutes(km));
			json.put("region_fare", obj("fare", fare, "final_fare", fare * (Double) json.get("customer_fare_factor"),
					"currency", State.CURRENCY));
			((Map<String, Object>) json.get("fare_structure")).put("fare", fare);
			if (coupon != null && coupon.invalidReason(user, true, region.vehicleType, fare) == null) {
				json.put("fare_estimate_after_discount", fare - coupon.discount(fare));
			}
			regions.add(json);
		}
		List<Object> drivers = new ArrayList<>();
		for (State.Driver driver : state.freeDriversNear(latitude, longitude, 0, radiusKm)) {
			List<Object> regionIds = new ArrayList<>();
			for (State.Region region : state.regions) {
				if (region.vehicleType == driver.vehicleType) {
					regionIds.add(region.id);
				}
			}
			drivers.add(obj("driver_id", String.valueOf(driver.id), "latitude", driver.latitude,
					"longitude", driver.longitude, "vehicle_type", driver.vehicleType, "bearing", driver.bearing,
					"region_ids", regionIds));
		}
		List<Object> coupons = new ArrayList<>();
		List<Object> promotions = new ArrayList<>();
		for (State.Coupon each : state.coupons) {
			if (each.forRides) {
				(each.promotion ? promotions : coupons).add(couponJson(each, each.invalidReason(user, true, 0, Double.MAX_VALUE), 0));
			}
		}
		return obj("currency", State.CURRENCY, "regions", regions, "drivers", drivers, "coupons", coupons,
				"promotions", promotions, "user_data", AccountCalls.balances(user), "fare_estimate_enabled", "1",
				"tip_enabled", 1, "ride_end_good_feedback_text", "Glad you enjoyed the ride");
	}

	static Map<String, Object> regionJson(State.Region region) {
		return obj("region_id", region.id, "region_name", region.name, "vehicle_type", region.vehicleType,
				"ride_type", region.rideType, "reverse_bid", region.reverseBid, "destination_editable", region.destinationEditable, "is_pool", 0, "notes_enabled", 1, "multiple_destinations_enabled", 1,
				"customer_fare_factor", 1.0, "driver_fare_factor", 1.0,
				"fare_structure", obj("fare_fixed", region.fareFixed, "fare_threshold_distance", region.fareThresholdKm,
						"fare_per_km", region.farePerKm, "fare_per_min", region.farePerMin,
						"convenience_charge", region.convenienceCharge, "fare_factor", 1.0),
				"cancellation_charge", region.cancellationCharge);
	}

	Map<String, Object> fareEstimate(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		State.Region region = state.region(integer(params, "region_id", 0));
		if (region == null) {
			return failed("This ride type is not offered here");
		}
		double latitude = number(params, "start_latitude", 0);
		double longitude = number(params, "start_longitude", 0);
		if (state.freeDriversNear(latitude, longitude, region.vehicleType, DRIVER_RADIUS_KM).isEmpty()) {
			return answer(ApiResponseFlags.NO_DRIVERS_AVAILABLE, "No drivers are available near you");
		}
		double km = number(params, "ride_distance", 0);
		double minutes = number(params, "ride_time", 0);
		double fare = region.fare(km, minutes);
		double discount = 0;
		State.Coupon coupon = requestedCoupon(params);
		if (coupon != null && coupon.invalidReason(user, true, region.vehicleType, fare) == null) {
			discount = coupon.discount(fare);
		}
		double net = fare - discount;
		Map<String, Object> answer = answer(ApiResponseFlags.ACTION_COMPLETE, "Fare estimate");
		answer.put("currency", State.CURRENCY);
		answer.put("fare", fare);
		answer.put("discount", discount);
		answer.put("min_fare", String.valueOf(Math.round(net * 0.9)));
		answer.put("max_fare", String.valueOf(Math.round(net * 1.1)));
		answer.put("convenience_charge", region.convenienceCharge);
		answer.put("toll_charge", 0.0);
		if (integer(params, "is_pooled", 0) == 1) {
			double poolFare = Math.round(net * 0.7);
			int poolFareId = state.nextId();
			state.poolFares.put(poolFareId, poolFare);
			answer.put("pool_fare", poolFare);
			answer.put("pool_fare_id", poolFareId);
			answer.put("fare_text", "Ride alone for " + State.CURRENCY_SYMBOL + Math.round(net));
			answer.put("pool_fare_text", "Share and pay " + State.CURRENCY_SYMBOL + Math.round(poolFare));
			answer.put("fare_description", "You save " + State.CURRENCY_SYMBOL + Math.round(net - poolFare) + " by sharing");
		}
		return answer;
	}

	// ---- ride requests and their states

	Map<String, Object> requestRide(Map<String, String> params) {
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
		State.Ride ride = state.activeRide(user);
		if (ride != null) {
			// the offer of a pending bid request, raised by the user: a driver who accepts takes it
			if (ride.state == State.RideState.ASSIGNING && has(params, "initial_bid_value")) {
				ride.bidFare = number(params, "initial_bid_value", 0);
			}
			return rideStatus(ride);
		}
		if ("1".equals(params.get("duplicate_flag"))) {
			State.Ride last = state.lastRide(user);
			if (last != null && last.state == State.RideState.NO_DRIVERS) {
				return noDrivers();
			}
			return showError("Your request is no longer active");
		}
		State.Region region = state.region(integer(params, "region_id", 0));
		if (region == null) {
			return showError("This ride type is not offered here");
		}
		double latitude = number(params, "latitude", 0);
		double longitude = number(params, "longitude", 0);
		ride = new State.Ride(state.nextId(), user, region, latitude, longitude, System.currentTimeMillis());
		ride.pickupAddress = Geo.address(state.places, latitude, longitude);
		if (has(params, "op_drop_latitude") && has(params, "op_drop_longitude")) {
			ride.dropLatitude = number(params, "op_drop_latitude", 0);
			ride.dropLongitude = number(params, "op_drop_longitude", 0);
			ride.dropAddress = has(params, "drop_location_address") ? params.get("drop_location_address")
					: Geo.address(state.places, ride.dropLatitude, ride.dropLongitude);
		}
		ride.multipleDestinations = text(params, "multiple_destinations");
		ride.paymentMode = integer(params, "preferred_payment_mode", PaymentOption.CASH.getOrdinal());
		State.Coupon coupon = requestedCoupon(params);
		ride.couponId = coupon == null ? 0 : coupon.id;
		ride.tipAmount = number(params, "tip_amount", 0);
		ride.customerNote = text(params, "customer_note");
		if (state.poolFares.containsKey(integer(params, "pool_fare_id", 0))) {
			ride.poolFare = state.poolFares.get(integer(params, "pool_fare_id", 0));
		}
		if (has(params, "initial_bid_value")) {
			ride.bidFare = number(params, "initial_bid_value", 0);
		}
		state.rides.put(ride.sessionId, ride);
		if (state.freeDriversNear(latitude, longitude, region.vehicleType, DRIVER_RADIUS_KM).isEmpty()) {
			ride.state = State.RideState.NO_DRIVERS;
			return noDrivers();
		}
		return rideStatus(ride);
	}

	/**
	 * An error the request poll shows to the user, ending the request.
	 */
	private static Map<String, Object> showError(String message) {
		Map<String, Object> answer = answer(ApiResponseFlags.SHOW_ERROR_MESSAGE, message);
		answer.put("error", message);
		return answer;
	}

	private static Map<String, Object> noDrivers() {
		Map<String, Object> answer = answer(ApiResponseFlags.NO_DRIVERS_AVAILABLE, "No drivers are available near you");
		answer.put("log", answer.get("message"));
		return answer;
	}

	Map<String, Object> userStatus(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		State.Ride ride = state.activeRide(user);
		if (ride == null) {
			State.Ride last = state.lastRide(user);
			if (last != null && last.state == State.RideState.ENDED && last.rating == 0 && !last.ratingSkipped) {
				return rideStatus(last);
			}
			Map<String, Object> answer = answer(ApiResponseFlags.ACTION_COMPLETE, "No ride in progress");
			answer.put("status", "idle");
			return answer;
		}
		return rideStatus(ride);
	}

	/**
	 * A ride's state in the form the request_ride poll and the status call answer with.
	 */
	Map<String, Object> rideStatus(State.Ride ride) {
		switch (ride.state) {
			case ASSIGNING: {
				Map<String, Object> answer = answer(ApiResponseFlags.ASSIGNING_DRIVERS, "Finding a driver");
				answer.put("log", "Assigning driver");
				answer.put("session_id", String.valueOf(ride.sessionId));
				answer.put("start_time", serverTime(ride.requestTime));
				answer.put("tip_amount", ride.tipAmount);
				answer.put("bids", bids(ride));
				return answer;
			}
			case ACCEPTED:
				return rideInfo(ride, ApiResponseFlags.RIDE_ACCEPTED, "Your driver is on the way");
			case ARRIVED:
				return rideInfo(ride, ApiResponseFlags.RIDE_ARRIVED, "Your driver has arrived");
			case STARTED:
				return rideInfo(ride, ApiResponseFlags.RIDE_STARTED, "Your ride has started");
			case ENDED: {
				Map<String, Object> answer = answer(ApiResponseFlags.RIDE_ENDED, "Your ride has ended");
				answer.put("engagement_id", String.valueOf(ride.engagementId));
				answer.put("session_id", String.valueOf(ride.sessionId));
				return answer;
			}
			case NO_DRIVERS:
				return noDrivers();
			default:
				return failed("Your request was cancelled");
		}
	}

	private Map<String, Object> rideInfo(State.Ride ride, ApiResponseFlags flag, String message) {
		State.Driver driver = ride.driver;
		Map<String, Object> answer = answer(flag, message);
		answer.put("session_id", String.valueOf(ride.sessionId));
		answer.put("engagement_id", String.valueOf(ride.engagementId));
		answer.put("driver_id", String.valueOf(driver.id));
		answer.put("user_name", driver.name);
		answer.put("phone_no", driver.phone());
		// The driver's photo is a link on this server (which has no photos: the app shows none).
		answer.put("user_image", System.getProperty(product.clicklabs.jugnoo.config.Config.SERVER_URL_PROPERTY)
				+ "/images/driver_" + driver.id + ".png");
		answer.put("driver_car_image", "");
		answer.put("vehicle_image", "");
		answer.put("current_location_latitude", driver.latitude);
		answer.put("current_location_longitude", driver.longitude);
		answer.put("chat_enabled", ride.user.chatEnabled ? 1 : 0);
		answer.put("pickup_latitude", ride.pickupLatitude);
		answer.put("pickup_longitude", ride.pickupLongitude);
		answer.put("pickup_location_address", ride.pickupAddress);
		if (ride.dropLatitude != null) {
			answer.put("op_drop_latitude", ride.dropLatitude);
			answer.put("op_drop_longitude", ride.dropLongitude);
			answer.put("drop_address", ride.dropAddress);
		}
		answer.put("driver_car_no", driver.carNumber());
		answer.put("free_ride", 0);
		answer.put("eta", String.valueOf(ride.state == State.RideState.STARTED && ride.dropLatitude != null
				? Geo.eta(driver.latitude, driver.longitude, ride.dropLatitude, ride.dropLongitude)
				: Geo.eta(driver.latitude, driver.longitude, ride.pickupLatitude, ride.pickupLongitude)));
		answer.put("rating", String.valueOf(driver.rating()));
		answer.put("fare_factor", 1.0);
		answer.put("fare_details", obj("fare_fixed", ride.region.fareFixed, "fare_per_km", ride.region.farePerKm,
				"fare_per_min", ride.region.farePerMin, "fare_threshold_distance", ride.region.fareThresholdKm));
		// when cancelling begins to cost, in UTC
		answer.put("cancel_ride_threshold_time", serverTime(ride.acceptTime + freeCancelMillis));
		answer.put("cancellation_charge", (int) ride.region.cancellationCharge);
		answer.put("bearing", driver.bearing);
		answer.put("preferred_payment_mode", ride.paymentMode);
		answer.put("is_pooled", ride.poolFare == null ? 0 : 1);
		answer.put("vehicle_type", ride.region.vehicleType);
		answer.put("region_id", ride.region.id);
		answer.put("ride_type", ride.region.rideType);
		answer.put("currency", State.CURRENCY);
		answer.put("tip_amount", ride.tipAmount);
		answer.put("gps_lock_status", ride.lockStatus);
		answer.put("is_corporate_ride", 0);
		answer.put("fare_mandatory", 0);
		return answer;
	}

	static String serverTime(long millis) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(millis));
	}

	Map<String, Object> cancelRequest(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		State.Ride ride = state.activeRide(user);
		if (ride == null || ride.state != State.RideState.ASSIGNING
				|| (has(params, "session_id") && !String.valueOf(ride.sessionId).equals(params.get("session_id")))) {
			return failed("There is no request to cancel");
		}
		ride.state = State.RideState.CANCELLED;
		return answer(ApiResponseFlags.ACTION_COMPLETE, "Your request has been cancelled");
	}

	Map<String, Object> cancelRide(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		State.Ride ride = state.activeRide(user);
		if (ride == null || ride.state == State.RideState.ASSIGNING) {
			return failed("There is no ride to cancel");
		}
		if (ride.state == State.RideState.STARTED) {
			return failed("Your ride has already started");
		}
		ride.state = State.RideState.CANCELLED;
		ride.feedback = (text(params, "reasons") + " " + text(params, "addn_reason")).trim();
		ride.driver.ride = null;
		String message = "Your ride has been cancelled";
		if (System.currentTimeMillis() - ride.acceptTime > freeCancelMillis) {
			user.debt += ride.region.cancellationCharge;
			message += ". A cancellation charge of " + State.CURRENCY_SYMBOL + Math.round(ride.region.cancellationCharge) + " applies";
		}
		Map<String, Object> answer = answer(ApiResponseFlags.RIDE_CANCELLED_BY_CUSTOMER, message);
		answer.put("engagement_id", String.valueOf(ride.engagementId));
		answer.put("user_debt", user.debt);
		return answer;
	}

	// ---- bids

	/**
	 * The bids on a pending request, as the status poll and the bid push give them.
	 */
	List<Object> bids(State.Ride ride) {
		List<Object> bids = new ArrayList<>();
		for (State.Bid bid : ride.bids) {
			bids.add(obj("bid_id", bid.id, "engagement_id", bid.id, "driver_id", bid.driver.id,
					"driver_name", bid.driver.name, "bid_value", bid.amount, "rating", bid.driver.rating(),
					"vehicle_type", bid.driver.vehicleType,
					"eta", Geo.eta(bid.driver.latitude, bid.driver.longitude, ride.pickupLatitude, ride.pickupLongitude)));
		}
		return bids;
	}

	private State.Bid bid(State.User user, int id) {
		State.Ride ride = state.activeRide(user);
		if (ride != null && ride.state == State.RideState.ASSIGNING) {
			for (State.Bid bid : ride.bids) {
				if (bid.id == id) {
					return bid;
				}
			}
		}
		return null;
	}

	Map<String, Object> selectBid(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		State.Bid bid = bid(user, integer(params, "engagement_id", 0));
		if (bid == null) {
			return failed("This bid is no longer available");
		}
		if (bid.driver.ride != null || !bid.driver.online) {
			return failed("The driver is no longer available");
		}
		State.Ride ride = state.activeRide(user);
		ride.bidFare = bid.amount;
		accept(ride, bid.driver);
		return answer(ApiResponseFlags.ACTION_COMPLETE, bid.driver.name + " is on the way");
	}

	Map<String, Object> cancelBid(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		State.Bid bid = bid(user, integer(params, "engagement_id", 0));
		if (bid == null) {
			return failed("This bid is no longer available");
		}
		state.activeRide(user).bids.remove(bid);
		return answer(ApiResponseFlags.ACTION_COMPLETE, "Bid removed");
	}

	// ---- during the ride

	Map<String, Object> driverLocation(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		State.Driver driver = state.driver(integer(params, "driver_id", 0));
		if (driver == null || driver.ride == null || driver.ride.user != user) {
			return failed("This driver is not on your ride");
		}
		Map<String, Object> answer = answer(ApiResponseFlags.DRIVER_LOCATION, "Driver location");
		answer.put("latitude", driver.latitude);
		answer.put("longitude", driver.longitude);
		answer.put("bearing", driver.bearing);
		answer.put("eta", String.valueOf(Geo.eta(driver.latitude, driver.longitude,
				number(params, "pickup_latitude", driver.ride.pickupLatitude),
				number(params, "pickup_longitude", driver.ride.pickupLongitude))));
		return answer;
	}

	private State.Ride userRide(State.User user, Map<String, String> params) {
		int engagementId = integer(params, "engagement_id", 0);
		for (State.Ride ride : state.rides.values()) {
			if (ride.user == user && ride.engagementId != 0 && ride.engagementId == engagementId) {
				return ride;
			}
		}
		return null;
	}

	Map<String, Object> ridePath(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		State.Ride ride = userRide(user, params);
		if (ride == null) {
			return failed("No such ride");
		}
		long lastSent = (long) number(params, "last_sent_max_id", 0);
		List<Object> locations = new ArrayList<>();
		for (State.PathSegment segment : ride.path) {
			if (segment.id > lastSent) {
				locations.add(obj("id", segment.id, "source_latitude", segment.sourceLatitude,
						"source_longitude", segment.sourceLongitude, "destination_latitude", segment.destinationLatitude,
						"destination_longitude", segment.destinationLongitude));
			}
		}
		Map<String, Object> answer = answer(ApiResponseFlags.RIDE_PATH_INFO_SUCCESS, "Ride path");
		answer.put("locations", locations);
		return answer;
	}

	Map<String, Object> addDropLocation(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		State.Ride ride = has(params, "engagement_id") ? userRide(user, params) : state.activeRide(user);
		if (ride == null || !ride.state.isActive()) {
			return failed("There is no ride to change");
		}
		if (!has(params, "op_drop_latitude") || !has(params, "op_drop_longitude")) {
			return failed("Please choose a drop location");
		}
		ride.dropLatitude = number(params, "op_drop_latitude", 0);
		ride.dropLongitude = number(params, "op_drop_longitude", 0);
		ride.dropAddress = has(params, "drop_location_address") ? params.get("drop_location_address")
				: Geo.address(state.places, ride.dropLatitude, ride.dropLongitude);
		ride.multipleDestinations = text(params, "multiple_destinations");
		return answer(ApiResponseFlags.ACTION_COMPLETE, "Your drop location has been updated");
	}

	// ---- after the ride

	Map<String, Object> rideSummary(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		State.Ride ride = userRide(user, params);
		if (ride == null || ride.state != State.RideState.ENDED) {
			return failed("This ride has not ended");
		}
		Map<String, Object> answer = answer(ApiResponseFlags.RIDE_ENDED, "Ride summary");
		answer.put("engagement_id", String.valueOf(ride.engagementId));
		answer.put("pickup_address", ride.pickupAddress);
		answer.put("drop_address", ride.dropAddress);
		answer.put("pickup_time", serverTime(ride.startTime));
		answer.put("drop_time", serverTime(ride.endTime));
		answer.put("distance", round2(ride.distanceKm));
		answer.put("distance_unit", "km");
		answer.put("ride_time", ride.minutes);
		answer.put("wait_time", Math.max(0, (ride.startTime - ride.acceptTime) / 60000));
		answer.put("base_fare", ride.region.fareFixed);
		answer.put("fare_factor", 1.0);
		answer.put("fare", ride.fare);
		answer.put("convenience_charge", ride.region.convenienceCharge);
		answer.put("discount", ride.discount);
		answer.put("paid_using_wallet", ride.paidUsingWallet);
		answer.put("to_pay", ride.toPay);
		// the amount due may be paid online or, for a cash ride, by UPI to the server's id
		answer.put("show_payment_options", ride.toPay > 0 && !ride.gatewayPaymentPending ? 1 : 0);
		answer.put("payment_options", Collections.singletonList(PaymentOption.RAZOR_PAY.getOrdinal()));
		answer.put("upi_id", State.UPI_ID);
		answer.put("payee_name", State.PAYEE_NAME);
		answer.put("show_tip_option", ride.tipAmount > 0 ? 0 : 1);
		answer.put("feedback_info", FEEDBACK_INFO);
		answer.put("tip_amount", ride.tipAmount);
		answer.put("currency", State.CURRENCY);
		answer.put("payment_mode", ride.paymentMode);
		answer.put("driver_id", String.valueOf(ride.driver.id));
		answer.put("driver_name", ride.driver.name);
		answer.put("driver_car_no", ride.driver.carNumber());
		answer.put("vehicle_type", ride.region.vehicleType);
		answer.put("rating", ride.rating);
		answer.put("jugnoo_balance", user.walletBalance);
		answer.put("ride_end_good_feedback_view_type", user.rideEndFeedbackViewType);
		return answer;
	}

	Map<String, Object> rateDriver(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		State.Ride ride = userRide(user, params);
		int rating = integer(params, "given_rating", 0);
		if (ride == null || ride.state != State.RideState.ENDED) {
			return failed("This ride has not ended");
		}
		if (ride.rating > 0) {
			return failed("You have already rated this ride");
		}
		if (rating < 1 || rating > 5) {
			return failed("Please give a rating from 1 to 5");
		}
		ride.rating = rating;
		ride.feedback = text(params, "feedback");
		ride.driver.ratingSum += rating;
		ride.driver.ratingCount++;
		return answer(ApiResponseFlags.ACTION_COMPLETE, "Thank you for your feedback");
	}

	Map<String, Object> skipRating(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		State.Ride ride = userRide(user, params);
		if (ride == null || ride.state != State.RideState.ENDED) {
			return failed("This ride has not ended");
		}
		ride.ratingSkipped = ride.rating == 0;
		return answer(ApiResponseFlags.ACTION_COMPLETE, "Rating skipped");
	}

	Map<String, Object> rideEndPayment(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		State.Ride ride = userRide(user, params);
		if (ride == null || ride.state != State.RideState.ENDED || ride.toPay <= 0) {
			return failed("There is nothing to pay for this ride");
		}
		ride.paymentMode = integer(params, "preferred_payment_mode", ride.paymentMode);
		ride.gatewayPaymentPending = true;
		Map<String, Object> answer = answer(ApiResponseFlags.ACTION_COMPLETE,
				"Please pay " + State.CURRENCY_SYMBOL + Math.round(ride.toPay) + " to complete your ride");
		answer.put("payment", obj("order_id", ride.engagementId, "amount", ride.toPay, "currency", State.CURRENCY));
		return answer;
	}

	Map<String, Object> lockStatus(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		State.Ride ride = userRide(user, params);
		if (ride == null) {
			return failed("No such ride");
		}
		Map<String, Object> answer = answer(ApiResponseFlags.ACTION_COMPLETE, "Lock status");
		answer.put("lock_status", ride.lockStatus);
		return answer;
	}

	Map<String, Object> updateLockStatus(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		State.Ride ride = userRide(user, params);
		if (ride == null || ride.state != State.RideState.STARTED) {
			return failed("The vehicle can be locked only during a ride");
		}
		ride.lockStatus = integer(params, "lock_status", ride.lockStatus);
		Map<String, Object> answer = answer(ApiResponseFlags.ACTION_COMPLETE, "Lock status updated");
		answer.put("lock_status", ride.lockStatus);
		return answer;
	}

	Map<String, Object> enableEmergency(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		if (user.emergencyMode) {
			return failed("Emergency mode is already on");
		}
		user.emergencyMode = true;
		return answer(ApiResponseFlags.ACTION_COMPLETE, "Emergency mode is on. Our team will reach you shortly");
	}

	Map<String, Object> disableEmergency(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		if (!user.emergencyMode) {
			return failed("Emergency mode is not on");
		}
		user.emergencyMode = false;
		return answer(ApiResponseFlags.ACTION_COMPLETE, "Emergency mode has been turned off");
	}

	// ---- outside events: what a driver does

	void accept(State.Ride ride, State.Driver driver) {
		ride.driver = driver;
		ride.engagementId = state.nextId();
		ride.acceptTime = System.currentTimeMillis();
		ride.state = State.RideState.ACCEPTED;
		ride.bids.clear();
		driver.ride = ride;
	}

	void end(State.Ride ride) {
		State.Driver driver = ride.driver;
		if (ride.dropLatitude != null) {
			moveDriver(driver, ride.dropLatitude, ride.dropLongitude);
		}
		ride.endTime = System.currentTimeMillis();
		ride.state = State.RideState.ENDED;
		double straightKm = 0;
		for (State.PathSegment segment : ride.path) {
			straightKm += Geo.distanceKm(segment.sourceLatitude, segment.sourceLongitude,
					segment.destinationLatitude, segment.destinationLongitude);
		}
		ride.distanceKm = straightKm * Geo.ROAD_FACTOR;
		ride.minutes = Math.max(1, Math.round((ride.endTime - ride.startTime) / 60000.0));
		ride.fare = ride.bidFare != null ? ride.bidFare : ride.poolFare != null ? ride.poolFare
				: ride.region.fare(ride.distanceKm, ride.minutes);
		State.Coupon coupon = state.coupon(ride.couponId);
		if (coupon != null && coupon.invalidReason(ride.user, true, ride.region.vehicleType, ride.fare) == null) {
			ride.discount = coupon.discount(ride.fare);
			ride.user.couponUses.merge(coupon.id, 1, Integer::sum);
		}
		double net = ride.fare - ride.discount + ride.tipAmount;
		ride.paidUsingWallet = Math.min(ride.user.walletBalance, net);
		ride.user.walletBalance = round2(ride.user.walletBalance - ride.paidUsingWallet);
		ride.toPay = round2(net - ride.paidUsingWallet);
		if (ride.paidUsingWallet > 0) {
			ride.user.record(WalletCalls.walletName(PaymentOption.CASH.getOrdinal()), -ride.paidUsingWallet, "Ride paid");
		}
		driver.ride = null;
	}

	/**
	 * Moves a driver; during a started ride the leg is added to the ride's path.
	 */
	void moveDriver(State.Driver driver, double latitude, double longitude) {
		State.Ride ride = driver.ride;
		if (ride != null && ride.state == State.RideState.STARTED
				&& (driver.latitude != latitude || driver.longitude != longitude)) {
			ride.path.add(new State.PathSegment(state.nextId(), driver.latitude, driver.longitude, latitude, longitude));
		}
		driver.moveTo(latitude, longitude);
	}

	static List<double[]> stops(double latitude, double longitude, double dropLatitude, double dropLongitude) {
		List<double[]> stops = new ArrayList<>();
		stops.add(new double[]{latitude, longitude});
		stops.add(new double[]{dropLatitude, dropLongitude});
		return stops;
	}

	/**
	 * The payment provider's answer for the amount due of an ended ride: paid, or still due.
	 */
	void paymentArrived(State.Ride ride, boolean success) {
		ride.gatewayPaymentPending = false;
		if (success) {
			ride.toPay = 0;
		}
	}

	/**
	 * Keeps what the UPI app answered with the ride's payment (order_id is the engagement id).
	 * The payment stays pending until paymentReceived, as the UPI app's word settles nothing.
	 */
	Map<String, Object> logUpiResponse(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		State.Ride ride = null;
		for (State.Ride candidate : state.rides.values()) {
			if (candidate.user == user && String.valueOf(candidate.engagementId).equals(params.get("order_id"))) {
				ride = candidate;
			}
		}
		if (ride == null) {
			return failed("No such ride");
		}
		StringBuilder response = new StringBuilder();
		for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
			if (param.getKey().startsWith("upi_")) {
				response.append(response.length() > 0 ? "&" : "").append(param.getKey()).append('=').append(param.getValue());
			}
		}
		ride.upiResponse = response.toString();
		// the money is known only when the payment provider reports it
		ride.gatewayPaymentPending = true;
		return answer(ApiResponseFlags.ACTION_COMPLETE, "Payment response recorded");
	}

	/**
	 * Books a ride for a pickup time ("pickup_time", UTC) at least SCHEDULE_MIN_MINUTES ahead, in
	 * the given ride type or else the first one.
	 */
	Map<String, Object> scheduleRide(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		if (!has(params, "latitude") || !has(params, "longitude")) {
			return failed("A pickup is needed");
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		long pickupTime;
		try {
			pickupTime = format.parse(text(params, "pickup_time")).getTime();
		} catch (ParseException e) {
			return failed("A pickup time is needed");
		}
		if (pickupTime < System.currentTimeMillis() + SCHEDULE_MIN_MINUTES * 60000L) {
			return failed("Rides can be scheduled from " + SCHEDULE_MIN_MINUTES + " minutes from now");
		}
		State.Region region = has(params, "region_id") ? state.region(integer(params, "region_id", 0)) : state.regions.get(0);
		if (region == null) {
			return failed("No such ride type");
		}
		State.ScheduledRide ride = new State.ScheduledRide(state.nextId(), user, region, number(params, "latitude", 0),
				number(params, "longitude", 0), text(params, "pickup_location_address"), pickupTime,
				integer(params, "preferred_payment_mode", PaymentOption.CASH.getOrdinal()));
		if (has(params, "op_drop_latitude") && has(params, "op_drop_longitude")) {
			ride.dropLatitude = number(params, "op_drop_latitude", 0);
			ride.dropLongitude = number(params, "op_drop_longitude", 0);
			ride.dropAddress = text(params, "drop_location_address");
		}
		state.scheduledRides.add(ride);
		Map<String, Object> answer = answer(ApiResponseFlags.ACTION_COMPLETE, "Your " + region.name
				+ " is scheduled for " + format.format(pickupTime) + " UTC");
		answer.put("pickup_id", ride.id);
		return answer;
	}
}

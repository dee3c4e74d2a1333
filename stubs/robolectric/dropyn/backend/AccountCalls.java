/*
 * Stand-in for the app's REST backend (test and start-command use only): the stand-in server's
 * calls about the user. They cover logging in with a stored access token, the client in use,
 * wallet balances, saved home, work and other addresses, express cards, campaigns, and the map
 * calls (address of a point, road path between points, places matching a typed text) that the
 * server makes for the app, landmarks near a point, and the customer's position during a ride.
 */
package dropyn.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;

final class AccountCalls extends Calls {

	static final int HOME_REQUEST_CODE = 200;
	static final int WORK_REQUEST_CODE = 300;
	static final double POKESTOP_RADIUS_KM = 5;

	private final RideCalls rideCalls;
	private final BackendStandIn server;

	AccountCalls(State state, RideCalls rideCalls, BackendStandIn server) {
		super(state);
		this.rideCalls = rideCalls;
		this.server = server;
	}

	@Override
	void register(BackendStandIn.Router router) {
		router.add("/login_using_access_token", this::login);
		router.add("/update_client_id", this::updateClientId);
		router.add("/fetch_wallet_balance", this::walletBalance);
		router.add("/fetch_user_address", this::userAddresses);
		router.add("/add_home_and_work_address", this::saveAddress);
		router.add("/add_express_card", this::addExpressCard);
		router.add("/stripe/add_card", this::addExpressCard);
		router.add("/fetch_express_cards", this::expressCards);
		router.add("/delete_express_card", this::deleteExpressCard);
		router.add("/avail_campaign", this::availCampaign);
		router.add("/cancel_campaign", this::cancelCampaign);
		router.add("/maps/geocode", this::geocode);
		router.add("/maps/directions", this::directions);
		router.add("/maps/autocomplete", this::searchPlaces);
		router.add("/get_pokestops", this::pokestops);
		router.add("/update_customer_location", this::updateCustomerLocation);
	}

	static Map<String, Object> balances(State.User user) {
		return obj("jugnoo_balance", user.walletBalance, "paytm_balance", user.paytmBalance,
				"mobikwik_balance", user.mobikwikBalance, "freecharge_balance", user.freechargeBalance,
				"user_debt", user.debt, "currency", State.CURRENCY, "paytm_enabled", user.paytmEnabled ? 1 : 0,
				"mobikwik_enabled", user.mobikwikEnabled ? 1 : 0, "freecharge_enabled", user.freechargeEnabled ? 1 : 0);
	}

	/**
	 * The payment modes the wallet and the payment choices show: express cards come with the saved
	 * cards, and without cards_data while none is saved. ICICI UPI names the server's own UPI
	 * address, from which the payment request comes.
	 */
	static List<Object> paymentModes(State.User user) {
		Map<String, Object> expressCards = obj("name", "express_cards", "enabled", 1);
		if (!user.cards.isEmpty()) {
			expressCards.put("cards_data", cards(user));
		}
		return Arrays.asList(obj("name", "cash", "enabled", 1), obj("name", "paytm", "enabled", 1), expressCards,
				obj("name", "icici_upi", "enabled", 1, "jugnoo_vpa_handle", State.UPI_ID));
	}

	Map<String, Object> login(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		user.latitude = number(params, "latitude", user.latitude);
		user.longitude = number(params, "longitude", user.longitude);
		if (has(params, "client_id")) {
			user.clientId = params.get("client_id");
		}
		Map<String, Object> userData = obj("user_id", user.id, "access_token", user.accessToken, "user_name", user.name,
				"user_email", user.email, "phone_no", user.phone, "user_identifier", "user-" + user.id,
				"is_blocked", user.blocked ? 1 : 0, "emergency_mode", user.emergencyMode ? 1 : 0);
		userData.putAll(balances(user));
		userData.putAll(user.services); // the dashboard's tiles
		userData.put("paytm_enabled", user.paytmEnabled ? 1 : 0);
		userData.put("emergency_contacts", user.emergencyContacts);
		userData.put("payment_mode_config_data", paymentModes(user));
		userData.put("wallet_topup_enabled", 1);
		List<Object> menu = new ArrayList<>();
		for (String tag : user.menuTags) {
			menu.add(obj("tag", tag));
		}
		// the store's page, for a user who has ordered from the store (it shows the recent deliveries)
		if (state.orders.values().stream().anyMatch(order -> order.user == user && "fresh".equals(order.service))) {
			menu.add(obj("tag", "fresh"));
		}
		userData.put("menu_info", menu);
		userData.put("youtube_tutorial", obj("enabled", user.tutorialVideoUrl == null ? 0 : 1, "media_info",
				user.tutorialVideoUrl == null ? new ArrayList<>() : Arrays.asList(obj("url", user.tutorialVideoUrl, "active", 1))));
		List<Object> subscriptions = new ArrayList<>();
		for (String[] subscription : user.starSubscriptions) {
			subscriptions.add(obj("title", subscription[0], "description", subscription[1]));
		}
		userData.put("subscription_data", obj("user_subscriptions", subscriptions));
		Map<String, Object> answer = answer(ApiResponseFlags.ACTION_COMPLETE, "Welcome back, " + user.name);
		answer.put("user_data", userData);
		Map<String, Object> autos = rideCalls.nearby(user, user.latitude, user.longitude, null, null, RideCalls.DRIVER_RADIUS_KM, null);
		autos.putAll(user.clientSettings);
		autos.put("free_roam_allowed", user.freeRoamAllowed ? 1 : 0);
		autos.put("multiple_stops_enabled", user.multipleStopsEnabled ? 1 : 0);
		autos.put("bid_increment_enabled", user.bidRaiseEnabled ? 1 : 0);
		autos.put("bid_raise_enabled", user.bidRaiseEnabled ? 1 : 0);
		autos.put("verification_status", user.verificationStatus);
		autos.put("edit_drop_config", obj("show_confirmation", user.confirmDropChange ? 1 : 0,
				"message", "The fare is worked out again for the new drop."));
		answer.put("autos", autos);
		answer.put("current_user_status", rideCalls.userStatus(params));
		return answer;
	}

	Map<String, Object> updateClientId(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		user.clientId = text(params, "client_id");
		user.latitude = number(params, "latitude", user.latitude);
		user.longitude = number(params, "longitude", user.longitude);
		return answer(ApiResponseFlags.ACTION_COMPLETE, "Client updated");
	}

	Map<String, Object> walletBalance(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		Map<String, Object> answer = answer(ApiResponseFlags.ACTION_COMPLETE, "Wallet balance");
		answer.putAll(balances(user));
		answer.put("payment_mode_config_data", paymentModes(user));
		return answer;
	}

	// ---- saved addresses

	private static Map<String, Object> placeJson(State.SavedPlace place, String type) {
		return obj("id", place.id, "type", type, "name", place.name, "address", place.address,
				"place_id", place.placeId, "latitude", place.latitude, "longitude", place.longitude);
	}

	private Map<String, Object> addresses(State.User user) {
		List<Object> others = new ArrayList<>();
		for (State.SavedPlace place : user.savedPlaces) {
			others.add(placeJson(place, "other"));
		}
		Map<String, Object> addresses = obj("addresses", others);
		if (user.home != null) {
			addresses.put("home", placeJson(user.home, "home"));
		}
		if (user.work != null) {
			addresses.put("work", placeJson(user.work, "work"));
		}
		return addresses;
	}

	Map<String, Object> userAddresses(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		Map<String, Object> answer = answer(ApiResponseFlags.ACTION_COMPLETE, "Saved addresses");
		answer.putAll(addresses(user));
		return answer;
	}

	/**
	 * Adds, changes or (with delete_flag 1) deletes a saved address. The request code decides
	 * whether it is the home (200), the work (300) or another saved address; an address_id
	 * names the saved address to change or delete.
	 */
	Map<String, Object> saveAddress(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		int requestCode = integer(params, "place_request_code", 0);
		int addressId = integer(params, "address_id", 0);
		boolean delete = integer(params, "delete_flag", 0) == 1;
		State.SavedPlace place = requestCode == HOME_REQUEST_CODE ? user.home : requestCode == WORK_REQUEST_CODE ? user.work : null;
		if (place == null && addressId > 0) {
			for (State.SavedPlace each : user.savedPlaces) {
				if (each.id == addressId) {
					place = each;
				}
			}
		}
		String message;
		if (delete) {
			if (place == null) {
				return failed("This address is not saved");
			}
			if (place == user.home) {
				user.home = null;
			} else if (place == user.work) {
				user.work = null;
			} else {
				user.savedPlaces.remove(place);
			}
			message = "Address deleted";
		} else {
			if (!has(params, "address") || !has(params, "latitude") || !has(params, "longitude")) {
				return failed("Please choose an address");
			}
			if (place == null) {
				place = new State.SavedPlace(state.nextId());
				if (requestCode == HOME_REQUEST_CODE) {
					user.home = place;
				} else if (requestCode == WORK_REQUEST_CODE) {
					user.work = place;
				} else {
					user.savedPlaces.add(place);
				}
				message = "Address saved";
			} else {
				message = "Address updated";
			}
			place.name = has(params, "name") ? params.get("name")
					: requestCode == HOME_REQUEST_CODE ? "Home" : requestCode == WORK_REQUEST_CODE ? "Work" : params.get("address");
			place.address = params.get("address");
			place.placeId = text(params, "place_id");
			place.latitude = number(params, "latitude", 0);
			place.longitude = number(params, "longitude", 0);
		}
		Map<String, Object> answer = answer(ApiResponseFlags.ACTION_COMPLETE, message);
		answer.put("address_id", place.id);
		answer.putAll(addresses(user));
		return answer;
	}

	// ---- express cards

	Map<String, Object> addExpressCard(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		String session = "card-" + state.nextId();
		state.cardSessions.put(session, user);
		Map<String, Object> answer = answer(ApiResponseFlags.ACTION_COMPLETE, "Enter your card details");
		answer.put("redirect_url", server.getUrl() + BackendStandIn.CARD_ENTRY_PATH + "?session=" + session);
		return answer;
	}

	private static List<Object> cards(State.User user) {
		List<Object> cards = new ArrayList<>();
		for (State.Card card : user.cards) {
			cards.add(obj("id", card.id, "last_4", card.last4, "exp_month", card.expiryMonth,
					"exp_year", card.expiryYear, "brand", card.brand));
		}
		return cards;
	}

	Map<String, Object> expressCards(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		Map<String, Object> answer = answer(ApiResponseFlags.ACTION_COMPLETE, "Saved cards");
		answer.put("expresspay_cards", cards(user));
		return answer;
	}

	Map<String, Object> deleteExpressCard(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		boolean removed = user.cards.removeIf(card -> card.id.equals(params.get("card_id")));
		return removed ? answer(ApiResponseFlags.ACTION_COMPLETE, "Card deleted") : failed("This card is not saved");
	}

	// ---- campaigns

	Map<String, Object> availCampaign(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		double latitude = number(params, "latitude", 0);
		double longitude = number(params, "longitude", 0);
		for (State.Campaign campaign : state.campaigns) {
			if (campaign.id == integer(params, "campaign_id", 0) && campaign.active
					&& Geo.distanceKm(latitude, longitude, campaign.latitude, campaign.longitude) <= campaign.radiusKm) {
				user.availedCampaignId = campaign.id;
				Map<String, Object> answer = answer(ApiResponseFlags.ACTION_COMPLETE, campaign.text);
				answer.put("campaign_id", campaign.id);
				answer.put("text", campaign.text);
				answer.put("logo_url", "");
				answer.put("width", 0);
				answer.put("height", 0);
				return answer;
			}
		}
		return failed("There is no campaign here right now");
	}

	Map<String, Object> cancelCampaign(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		if (user.availedCampaignId == 0 || user.availedCampaignId != integer(params, "campaign_id", 0)) {
			return failed("You have not availed this campaign");
		}
		user.availedCampaignId = 0;
		return answer(ApiResponseFlags.ACTION_COMPLETE, "Campaign cancelled");
	}

	// ---- map calls

	/**
	 * The address of a point, in the map provider's geocoding form.
	 */
	Map<String, Object> geocode(Map<String, String> params) {
		if (!has(params, "latitude") || !has(params, "longitude")) {
			return obj("status", "INVALID_REQUEST", "results", new ArrayList<>());
		}
		String address = Geo.address(state.places, number(params, "latitude", 0), number(params, "longitude", 0));
		List<Object> results = new ArrayList<>();
		results.add(obj("formatted_address", address));
		return obj("status", "OK", "results", results);
	}

	/**
	 * The road path from the origin through the waypoints ("lat,lng|lat,lng") to the
	 * destination.
	 */
	Map<String, Object> directions(Map<String, String> params) {
		if (!has(params, "origin_latitude") || !has(params, "destination_latitude")) {
			return failed("Origin and destination are needed");
		}
		List<double[]> stops = new ArrayList<>();
		stops.add(new double[]{number(params, "origin_latitude", 0), number(params, "origin_longitude", 0)});
		for (String waypoint : text(params, "waypoints").split("\\|")) {
			String[] parts = waypoint.split(",");
			if (parts.length == 2) {
				stops.add(new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())});
			}
		}
		stops.add(new double[]{number(params, "destination_latitude", 0), number(params, "destination_longitude", 0)});
		List<Object> path = new ArrayList<>();
		for (double[] point : Geo.path(stops)) {
			path.add(obj("latitude", point[0], "longitude", point[1]));
		}
		double km = Geo.roadKm(stops);
		int minutes = Geo.minutes(km);
		Map<String, Object> answer = answer(ApiResponseFlags.ACTION_COMPLETE, "Route");
		answer.put("path", path);
		answer.put("distance_value", Math.round(km * 1000));
		answer.put("duration_value", minutes * 60);
		answer.put("distance_text", Geo.distanceText(km));
		answer.put("duration_text", Geo.durationText(minutes));
		return answer;
	}

	/**
	 * The named places and the user's saved places whose name or address holds the typed text
	 * ("input", any case), nearest to the given point first.
	 */
	Map<String, Object> searchPlaces(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		String input = text(params, "input").trim().toLowerCase(Locale.US);
		if (input.isEmpty()) {
			return failed("Type a place to search for");
		}
		double latitude = number(params, "latitude", user.latitude);
		double longitude = number(params, "longitude", user.longitude);
		List<Map<String, Object>> results = new ArrayList<>();
		for (State.NamedPlace place : state.places) {
			if (place.address.toLowerCase(Locale.US).contains(input)) {
				results.add(obj("name", place.address.split(",")[0], "address", place.address, "place_id", "",
						"latitude", place.latitude, "longitude", place.longitude));
			}
		}
		for (State.SavedPlace place : user.savedPlaces) {
			if ((place.name + " " + place.address).toLowerCase(Locale.US).contains(input)) {
				results.add(obj("name", place.name, "address", place.address, "place_id", place.placeId,
						"latitude", place.latitude, "longitude", place.longitude));
			}
		}
		results.sort(Comparator.comparingDouble(result -> Geo.distanceKm(latitude, longitude,
				(double) result.get("latitude"), (double) result.get("longitude"))));
		Map<String, Object> answer = answer(ApiResponseFlags.ACTION_COMPLETE, results.size() + " places");
		answer.put("results", results);
		return answer;
	}

	/**
	 * The named places within POKESTOP_RADIUS_KM of a point.
	 */
	Map<String, Object> pokestops(Map<String, String> params) {
		if (state.user(params.get("access_token")) == null) {
			return invalidToken();
		}
		double latitude = number(params, "latitude", 0);
		double longitude = number(params, "longitude", 0);
		List<Object> stops = new ArrayList<>();
		for (State.NamedPlace place : state.places) {
			if (Geo.distanceKm(latitude, longitude, place.latitude, place.longitude) <= POKESTOP_RADIUS_KM) {
				stops.add(obj("name", place.address, "latitude", place.latitude, "longitude", place.longitude));
			}
		}
		Map<String, Object> answer = answer(ApiResponseFlags.ACTION_COMPLETE, stops.size() + " pokestops");
		answer.put("pokestops", stops);
		return answer;
	}

	Map<String, Object> updateCustomerLocation(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		if (!has(params, "latitude") || !has(params, "longitude")) {
			return failed("A position is needed");
		}
		user.latitude = number(params, "latitude", user.latitude);
		user.longitude = number(params, "longitude", user.longitude);
		return answer(ApiResponseFlags.ACTION_COMPLETE, "Location updated");
	}
}

/*
 * Stand-in for the app's REST backend (test and start-command use only): what the stand-in
 * server's groups of calls share, that is the state, the answer builders and the readers of the
 * form parameters the app sends.
 */
package dropyn.backend;

import java.util.LinkedHashMap;
import java.util.Map;

import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;

abstract class Calls {

	final State state;

	Calls(State state) {
		this.state = state;
	}

	/**
	 * Registers the group's calls, by path, with the server.
	 */
	abstract void register(BackendStandIn.Router router);

	static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	static Map<String, Object> answer(ApiResponseFlags flag, String message) {
		return obj("flag", flag.getOrdinal(), "message", message);
	}

	static Map<String, Object> failed(String message) {
		Map<String, Object> answer = answer(ApiResponseFlags.ACTION_FAILED, message);
		answer.put("error", message);
		return answer;
	}

	static Map<String, Object> invalidToken() {
		Map<String, Object> answer = answer(ApiResponseFlags.INVALID_ACCESS_TOKEN, "Your session has expired, please log in again");
		answer.put("error", answer.get("message"));
		return answer;
	}

	static String text(Map<String, String> params, String key) {
		String value = params.get(key);
		return value == null ? "" : value;
	}

	static double number(Map<String, String> params, String key, double fallback) {
		try {
			return Double.parseDouble(params.get(key));
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	static int integer(Map<String, String> params, String key, int fallback) {
		return (int) number(params, key, fallback);
	}

	static boolean has(Map<String, String> params, String key) {
		return params.get(key) != null && !params.get(key).isEmpty();
	}

	static double round2(double value) {
		return Math.round(value * 100) / 100.0;
	}

	/**
	 * The coupon or promotion the app sends with a ride or an order: by id as coupon_to_apply,
	 * promo_to_apply, account_id or order_offer_id, or by its code as refferal_code.
	 */
	State.Coupon requestedCoupon(Map<String, String> params) {
		for (String key : new String[]{"coupon_to_apply", "promo_to_apply", "account_id", "order_offer_id"}) {
			int id = integer(params, key, 0);
			if (id > 0 && state.coupon(id) != null) {
				return state.coupon(id);
			}
		}
		return has(params, "refferal_code") ? state.couponByCode(params.get("refferal_code")) : null;
	}

	static Map<String, Object> couponJson(State.Coupon coupon, String invalidReason, double amount) {
		return obj("id", coupon.id,
				coupon.promotion ? "promo_id" : "account_id", coupon.id,
				"type", coupon.promotion ? "promotion" : "coupon",
				"title", coupon.title,
				"code", coupon.code,
				"is_valid", invalidReason == null ? 1 : 0,
				"invalid_message", invalidReason == null ? "" : invalidReason,
				"amount", invalidReason == null ? coupon.discount(amount) : 0,
				"terms", coupon.title + (coupon.minAmount > 0 ? ", on " + Math.round(coupon.minAmount) + " and above" : "")
						+ ", up to " + coupon.usesPerUser + " uses.");
	}
}

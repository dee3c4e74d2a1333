/*
 * Stand-in for the app's REST backend (test and start-command use only): the stand-in server's
 * calls that the app's dialogs make. They cover the driver's tip on a ride, paying a pending
 * balance (user debt) from the wallet, answering a Paytm recharge someone else started, and the
 * booking tutorial's pages for a place, each answered from the server's state.
 */
package dropyn.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.PaymentOption;

final class DialogCalls extends Calls {

	DialogCalls(State state) {
		super(state);
	}

	@Override
	void register(BackendStandIn.Router router) {
		router.add("/update_driver_tip", this::updateDriverTip);
		router.add("/settle_user_debt", this::settleUserDebt);
		router.add("/paytm/recharge_response", this::paytmRechargeResponse);
		router.add("/get_tutorial_data", this::tutorialData);
	}

	/**
	 * Sets the tip of one of the user's rides (0 removes it). During the ride the tip is added
	 * to the fare at its end; after the end the change is paid from the wallet as far as it
	 * goes, the rest is left to pay, and a lower tip gives back what was paid for it.
	 */
	Map<String, Object> updateDriverTip(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		State.Ride ride = null;
		int engagementId = integer(params, "engagement_id", 0);
		for (State.Ride each : state.rides.values()) {
			if (each.user == user && engagementId != 0 && each.engagementId == engagementId) {
				ride = each;
			}
		}
		if (ride == null || ride.state == State.RideState.CANCELLED || ride.state == State.RideState.NO_DRIVERS) {
			return failed("There is no ride to tip");
		}
		double tip = number(params, "tip_amount", -1);
		if (tip < 0) {
			return failed("Please enter a valid tip");
		}
		if (ride.state == State.RideState.ENDED) {
			double change = round2(tip - ride.tipAmount);
			if (change >= 0) {
				double fromWallet = Math.min(user.walletBalance, change);
				user.walletBalance = round2(user.walletBalance - fromWallet);
				ride.paidUsingWallet = round2(ride.paidUsingWallet + fromWallet);
				ride.toPay = round2(ride.toPay + change - fromWallet);
			} else {
				double fromToPay = Math.min(ride.toPay, -change);
				ride.toPay = round2(ride.toPay - fromToPay);
				double refund = round2(-change - fromToPay);
				ride.paidUsingWallet = round2(ride.paidUsingWallet - refund);
				user.walletBalance = round2(user.walletBalance + refund);
			}
		}
		ride.tipAmount = tip;
		Map<String, Object> answer = answer(ApiResponseFlags.ACTION_COMPLETE, tip > 0
				? "A tip of " + State.CURRENCY_SYMBOL + tip + " is added for " + (ride.driver != null ? ride.driver.name : "your driver")
				: "The tip is removed");
		answer.put("tip_amount", tip);
		answer.putAll(AccountCalls.balances(user));
		return answer;
	}

	/**
	 * Pays the user's pending balance from the wallet, all of it or none.
	 */
	Map<String, Object> settleUserDebt(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		Map<String, Object> answer;
		if (user.debt <= 0) {
			answer = answer(ApiResponseFlags.ACTION_COMPLETE, "You have no pending balance");
		} else if (user.walletBalance < user.debt) {
			answer = failed("Please add " + State.CURRENCY_SYMBOL + round2(user.debt - user.walletBalance)
					+ " to your wallet to clear your pending balance of " + State.CURRENCY_SYMBOL + user.debt);
		} else {
			user.walletBalance = round2(user.walletBalance - user.debt);
			answer = answer(ApiResponseFlags.ACTION_COMPLETE, "Your pending balance of " + State.CURRENCY_SYMBOL
					+ user.debt + " is cleared");
			user.record(WalletCalls.walletName(PaymentOption.CASH.getOrdinal()), -user.debt, "Pending balance cleared");
			user.debt = 0;
		}
		answer.putAll(AccountCalls.balances(user));
		return answer;
	}

	/**
	 * The user accepts (status 1) or declines a pending recharge of their Paytm wallet; an
	 * accepted one is added to the wallet.
	 */
	Map<String, Object> paytmRechargeResponse(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		State.PaytmTransfer transfer = state.paytmTransfers.get(text(params, "transfer_id"));
		if (transfer == null || transfer.user != user) {
			return failed("This recharge is not available");
		}
		if (transfer.accepted != null) {
			return failed("This recharge was already " + (transfer.accepted ? "accepted" : "declined"));
		}
		transfer.accepted = integer(params, "status", 0) == 1;
		Map<String, Object> answer;
		if (transfer.accepted) {
			user.paytmBalance = round2(user.paytmBalance + transfer.amount);
			answer = answer(ApiResponseFlags.ACTION_COMPLETE, State.CURRENCY_SYMBOL + transfer.amount
					+ " from " + transfer.senderName + " is added to your Paytm wallet");
		} else {
			answer = answer(ApiResponseFlags.ACTION_COMPLETE, "The recharge from " + transfer.senderName + " is declined");
		}
		answer.putAll(AccountCalls.balances(user));
		return answer;
	}

	/**
	 * One page for each ride type: the nearest driver of that type to the point, and how the
	 * fare is made up.
	 */
	Map<String, Object> tutorialData(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		double latitude = number(params, "latitude", 0);
		double longitude = number(params, "longitude", 0);
		List<Object> pages = new ArrayList<>();
		for (State.Region region : state.regions) {
			List<State.Driver> drivers = state.freeDriversNear(latitude, longitude, region.vehicleType, RideCalls.DRIVER_RADIUS_KM);
			String nearest = drivers.isEmpty() ? "No " + region.name + " is free near you right now."
					: "The nearest " + region.name + " is " + Geo.eta(drivers.get(0).latitude, drivers.get(0).longitude,
					latitude, longitude) + " min away.";
			pages.add(obj("title", region.name, "text", nearest + " " + State.CURRENCY_SYMBOL + region.fareFixed
					+ " for the first " + region.fareThresholdKm + " km, then " + State.CURRENCY_SYMBOL + region.farePerKm
					+ " per km and " + State.CURRENCY_SYMBOL + region.farePerMin + " per minute."));
		}
		Map<String, Object> answer = answer(ApiResponseFlags.ACTION_COMPLETE, "Rides near "
				+ Geo.address(state.places, latitude, longitude));
		answer.put("data", pages);
		return answer;
	}
}

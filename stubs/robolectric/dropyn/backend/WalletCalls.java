/*
 * Stand-in for the app's REST backend (test and start-command use only): the stand-in server's
 * wallet calls. It lists the user's wallet movements (State.User.walletTransactions), adds money
 * to the app's own wallet (Dropyn cash) or to a linked Paytm, MobiKwik or FreeCharge wallet
 * through the payment gateway stand-in (credited only when the gateway says the payment is
 * paid), and links one of those wallets for the user.
 */
package dropyn.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import dropyn.stubs.gateway.PaymentGateway;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.PaymentOption;

final class WalletCalls extends Calls {

	/**
	 * A payment asked for to add money, by the gateway's order id.
	 */
	private static final class AddMoney {
		final State.User user;
		final int wallet;
		final double amount;
		boolean credited;

		AddMoney(State.User user, int wallet, double amount) {
			this.user = user;
			this.wallet = wallet;
			this.amount = amount;
		}
	}

	private final Map<String, AddMoney> payments = new HashMap<>();

	WalletCalls(State state) {
		super(state);
	}

	@Override
	void register(BackendStandIn.Router router) {
		router.add("/fetch_wallet_transactions", this::transactions);
		router.add("/add_money_to_wallet", this::addMoney);
		router.add("/add_money_payment_callback", this::addMoneyCallback);
		router.add("/link_wallet", this::linkWallet);
	}

	/**
	 * The wallet's name for a wallet_type: CASH is the app's own wallet.
	 */
	static String walletName(int wallet) {
		return wallet == PaymentOption.PAYTM.getOrdinal() ? "Paytm" : wallet == PaymentOption.MOBIKWIK.getOrdinal() ? "MobiKwik"
				: wallet == PaymentOption.FREECHARGE.getOrdinal() ? "FreeCharge" : State.PAYEE_NAME + " cash";
	}

	Map<String, Object> transactions(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		List<Object> transactions = new ArrayList<>(user.walletTransactions);
		Collections.reverse(transactions);
		Map<String, Object> answer = answer(ApiResponseFlags.ACTION_COMPLETE, transactions.size() + " transactions");
		answer.put("transactions", transactions);
		return answer;
	}

	/**
	 * Starts adding money to the user's wallet of wallet_type, which must be linked unless it is
	 * the app's own: the answer's payment is the gateway order to pay.
	 */
	Map<String, Object> addMoney(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		int wallet = integer(params, "wallet_type", PaymentOption.CASH.getOrdinal());
		double amount = round2(number(params, "amount", 0));
		if (amount <= 0) {
			return failed("Please enter an amount");
		}
		if (wallet != PaymentOption.CASH.getOrdinal() && !linked(user, wallet)) {
			return failed("Please link your " + walletName(wallet) + " wallet first");
		}
		String orderId = "wallet_" + UUID.randomUUID();
		payments.put(orderId, new AddMoney(user, wallet, amount));
		Map<String, Object> answer = answer(ApiResponseFlags.ACTION_COMPLETE, "Complete the payment to add the money");
		answer.put("payment", obj("order_id", orderId, "amount", amount, "currency", State.CURRENCY));
		return answer;
	}

	/**
	 * The app's report of the gateway's answer: the wallet is credited once the gateway says
	 * the payment is paid.
	 */
	Map<String, Object> addMoneyCallback(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		String orderId = text(params, "pay_order_id");
		AddMoney payment = payments.get(orderId);
		if (payment == null || payment.user != user) {
			return failed("No such payment");
		}
		if (!payment.credited) {
			if (!PaymentGateway.isPaid(orderId)) {
				return failed("The payment was not completed, no money was added");
			}
			payment.credited = true;
			setBalance(user, payment.wallet, round2(balance(user, payment.wallet) + payment.amount));
			user.record(walletName(payment.wallet), payment.amount, "Money added");
		}
		Map<String, Object> answer = answer(ApiResponseFlags.ACTION_COMPLETE, State.CURRENCY_SYMBOL + payment.amount
				+ " is added to your " + walletName(payment.wallet));
		answer.putAll(AccountCalls.balances(user));
		return answer;
	}

	/**
	 * Links the user's wallet of wallet_type: the answer carries its enabled state and balance.
	 */
	Map<String, Object> linkWallet(Map<String, String> params) {
		State.User user = state.user(params.get("access_token"));
		if (user == null) {
			return invalidToken();
		}
		int wallet = integer(params, "wallet_type", 0);
		if (wallet != PaymentOption.PAYTM.getOrdinal() && wallet != PaymentOption.MOBIKWIK.getOrdinal()
				&& wallet != PaymentOption.FREECHARGE.getOrdinal()) {
			return failed("This wallet cannot be linked");
		}
		setLinked(user, wallet, true);
		Map<String, Object> answer = answer(ApiResponseFlags.ACTION_COMPLETE, "Your " + walletName(wallet) + " wallet is linked");
		answer.putAll(AccountCalls.balances(user));
		return answer;
	}

	static boolean linked(State.User user, int wallet) {
		return wallet == PaymentOption.PAYTM.getOrdinal() ? user.paytmEnabled
				: wallet == PaymentOption.MOBIKWIK.getOrdinal() ? user.mobikwikEnabled
				: wallet == PaymentOption.FREECHARGE.getOrdinal() && user.freechargeEnabled;
	}

	static void setLinked(State.User user, int wallet, boolean linked) {
		if (wallet == PaymentOption.PAYTM.getOrdinal()) {
			user.paytmEnabled = linked;
		} else if (wallet == PaymentOption.MOBIKWIK.getOrdinal()) {
			user.mobikwikEnabled = linked;
		} else if (wallet == PaymentOption.FREECHARGE.getOrdinal()) {
			user.freechargeEnabled = linked;
		}
	}

	static double balance(State.User user, int wallet) {
		return wallet == PaymentOption.PAYTM.getOrdinal() ? user.paytmBalance
				: wallet == PaymentOption.MOBIKWIK.getOrdinal() ? user.mobikwikBalance
				: wallet == PaymentOption.FREECHARGE.getOrdinal() ? user.freechargeBalance : user.walletBalance;
	}

	static void setBalance(State.User user, int wallet, double balance) {
		if (wallet == PaymentOption.PAYTM.getOrdinal()) {
			user.paytmBalance = balance;
		} else if (wallet == PaymentOption.MOBIKWIK.getOrdinal()) {
			user.mobikwikBalance = balance;
		} else if (wallet == PaymentOption.FREECHARGE.getOrdinal()) {
			user.freechargeBalance = balance;
		} else {
			user.walletBalance = balance;
		}
	}
}

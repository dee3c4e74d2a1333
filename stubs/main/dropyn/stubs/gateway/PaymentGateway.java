/*
 * Stand-in for the online payment gateway (Razorpay and the card gateways the server names in an
 * order's payment object), a billing service that cannot be had here. It takes no money: a payment
 * it is asked for ends unpaid, unless a test's own call to payNextPayment() lets the next one go
 * through. Its answer is the message the app hands on to its server, which asks the gateway
 * (isPaid) before it places the order or credits the wallet money was added to.
 */
package dropyn.stubs.gateway;

import java.util.HashSet;
import java.util.Set;

public final class PaymentGateway {

	private static final Set<String> paidOrders = new HashSet<>();
	private static boolean payNext;

	private PaymentGateway() {
	}

	/**
	 * A test's own call: the next payment asked for is paid.
	 */
	public static synchronized void payNextPayment() {
		payNext = true;
	}

	/**
	 * Asks for the payment of the gateway's order and answers how it ended, as JSON text.
	 */
	public static synchronized String startPayment(String gatewayOrderId) {
		if (payNext) {
			paidOrders.add(gatewayOrderId);
		}
		payNext = false;
		return "{\"order_id\":\"" + gatewayOrderId + "\",\"status\":\"" + (isPaid(gatewayOrderId) ? "paid" : "unpaid") + "\"}";
	}

	public static synchronized boolean isPaid(String gatewayOrderId) {
		return paidOrders.contains(gatewayOrderId);
	}
}

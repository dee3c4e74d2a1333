/*
 * Carries the four parts of a Paytm recharge request as strings, fixed in the constructor and read
 * through one getter each. UserData holds one of these through setPaytmRechargeInfo.
 */
package product.clicklabs.jugnoo.datastructure;

/**
 * A request, pushed by the server, to recharge another user's Paytm wallet.
 */
public class PaytmRechargeInfo {

	private final String transferId;
	private final String transferSenderName;
	private final String transferPhone;
	/**
	 * The amount stays a String: nothing here parses or checks it, and null is accepted.
	 */
	private final String transferAmount;

	public PaytmRechargeInfo(String transferId, String transferSenderName, String transferPhone, String transferAmount) {
		this.transferId = transferId;
		this.transferSenderName = transferSenderName;
		this.transferPhone = transferPhone;
		this.transferAmount = transferAmount;
	}

	public String getTransferId() {
		return transferId;
	}

	public String getTransferSenderName() {
		return transferSenderName;
	}

	public String getTransferPhone() {
		return transferPhone;
	}

	public String getTransferAmount() {
		return transferAmount;
	}
}

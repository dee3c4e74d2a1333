/*
 * getOrdinal returns the explicit number sent in links, which here equals Java's ordinal() for
 * every constant, 0 to 27. A constant inserted in the middle would keep the others' numbers but
 * break that match.
 */
package product.clicklabs.jugnoo.datastructure;

/**
 * Deep link targets, as sent in links and pushes.
 */
public enum AppLinkIndex {
	INVITE_AND_EARN(0),
	JUGNOO_CASH(1),
	PROMOTIONS(2),
	RIDE_HISTORY(3),
	SUPPORT(4),
	ABOUT(5),
	ACCOUNT(6),
	NOTIFICATION_CENTER(7),
	GAME_PAGE(8),
	FRESH_PAGE(9),
	MEAL_PAGE(10),
	DELIVERY_PAGE(11),
	AUTO_PAGE(12),
	GROCERY_PAGE(13),
	CHAT_PAGE(14),
	MENUS_PAGE(15),
	DELIVERY_CUSTOMER_PAGE(16),
	PAY_PAGE(17),
	JUGNOO_STAR(18),
	SUBSCRIPTION_PLAN_OPTION_SCREEN(19),
	WALLET_TRANSACTIONS(20),
	FEED_PAGE(21),
	PROS_PAGE(22),
	FUGU_SUPPORT(23),
	TICKET_SUPPORT(24),
	REINVITE_USERS(25),
	OPEN_COUPONS_DIALOG(26),
	OPEN_JEANIE(27);

	private final int ordinal;

	AppLinkIndex(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}

package product.clicklabs.jugnoo.datastructure;

/**
 * The tags of the menu entries the server enables; a tag names the entry in the menu list.
 */
public enum MenuInfoTags {
	FREE_RIDES("free_rides"),
	FREE_RIDES_NEW("free_rides_new"),
	WALLET("wallet"),
	OFFERS("offers"),
	HISTORY("history"),
	SUPPORT("support"),
	EMAIL_SUPPORT("email_support"),
	ABOUT("about"),
	INBOX("inbox"),
	GAME("game"),
	FRESH("fresh"),
	MEALS("meals"),
	DELIVERY("delivery"),
	GET_A_RIDE("get_a_ride"),
	GROCERY("grocery"),
	MENUS("menus"),
	DELIVERY_CUSTOMER("delivery_customer"),
	PAY("pay"),
	JUGNOO_STAR("jugnoo_star"),
	FEED("feed"),
	PROS("pros"),
	FUGU_SUPPORT("fugu_support"),
	TICKET_SUPPORT("ticket_support"),
	PACKAGE("package");

	private final String tag;

	MenuInfoTags(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}

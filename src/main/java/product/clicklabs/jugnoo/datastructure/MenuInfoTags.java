package product.clicklabs.jugnoo.datastructure;

/**
 * The tags of the menu entries the server can enable.
 */
public enum MenuInfoTags {
	FUGU_SUPPORT("fugu_support"),
	TICKET_SUPPORT("ticket_support");

	private final String tag;

	MenuInfoTags(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}

package product.clicklabs.jugnoo.datastructure;

/**
 * API calls that are kept and sent again until the server has them.
 */
public enum PendingCall {
	SKIP_RATING_BY_CUSTOMER("/skip_rating_by_customer");

	private final String path;

	PendingCall(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}

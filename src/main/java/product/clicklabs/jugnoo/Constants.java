package product.clicklabs.jugnoo;

/**
 * Values shared by the screens that implement it.
 */
public interface Constants {

	/**
	 * The state of the user's verification documents, as the server numbers it.
	 */
	enum DocStatuses {
		NOT_UPLOADED(0),
		REJECTED(2);

		private final int status;

		DocStatuses(int status) {
			this.status = status;
		}

		public int getStatus() {
			return status;
		}
	}
}

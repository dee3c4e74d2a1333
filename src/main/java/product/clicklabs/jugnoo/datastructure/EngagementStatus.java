package product.clicklabs.jugnoo.datastructure;

/**
 * The states of an engagement (a ride) on the server.
 */
public enum EngagementStatus {
	REQUESTED(0),
	ACCEPTED(1),
	STARTED(2),
	ENDED(3);

	private final int ordinal;

	EngagementStatus(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}

package product.clicklabs.jugnoo.datastructure;

/**
 * The flags the server puts in its answers.
 */
public enum ApiResponseFlags {
	INVALID_ACCESS_TOKEN(101),
	SHOW_ERROR_MESSAGE(102),
	SHOW_MESSAGE(103);

	private final int ordinal;

	ApiResponseFlags(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}

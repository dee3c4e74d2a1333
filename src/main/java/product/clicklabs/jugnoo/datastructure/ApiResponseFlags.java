/*
 * getOrdinal returns the server's number, not Java's ordinal(): ACTION_COMPLETE has ordinal() 0
 * but getOrdinal 143.
 */
package product.clicklabs.jugnoo.datastructure;

/**
 * The "flag" values the server answers with.
 */
public enum ApiResponseFlags {
	ACTION_COMPLETE(143),
	ACTION_FAILED(144),
	SHOW_ERROR_MESSAGE(145),
	SHOW_MESSAGE(159),
	/**
	 * The constants are declared out of numeric order, so their position says nothing about their
	 * value.
	 */
	INVALID_ACCESS_TOKEN(101),
	USER_IN_DEBT(146),
	INSUFFICIENT_BALANCE(147),
	INVALID_DELIVERY_SLOT(148),
	MEALS_PRICE_MISMATCH(149),
	ASSIGNING_DRIVERS(150),
	NO_DRIVERS_AVAILABLE(151),
	RIDE_ACCEPTED(152),
	RIDE_ARRIVED(153),
	RIDE_STARTED(154),
	RIDE_ENDED(155),
	RIDE_CANCELLED_BY_CUSTOMER(156),
	DRIVER_LOCATION(157),
	RIDE_PATH_INFO_SUCCESS(158);

	private final int ordinal;

	ApiResponseFlags(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}

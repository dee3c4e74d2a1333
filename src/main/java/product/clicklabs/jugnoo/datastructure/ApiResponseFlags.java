package product.clicklabs.jugnoo.datastructure;

/**
 * The "flag" values the server answers with.
 */
public enum ApiResponseFlags {
	INVALID_ACCESS_TOKEN(101),
	SHOW_ERROR_MESSAGE(102),
	SHOW_MESSAGE(103),
	ACTION_COMPLETE(143),
	ACTION_FAILED(144),
	ASSIGNING_DRIVERS(105),
	NO_DRIVERS_AVAILABLE(106),
	RIDE_ACCEPTED(107),
	RIDE_STARTED(108),
	RIDE_ARRIVED(109),
	RIDE_ENDED(110),
	RIDE_CANCELLED_BY_CUSTOMER(111),
	DRIVER_LOCATION(112),
	RIDE_PATH_INFO_SUCCESS(113),
	USER_IN_DEBT(114),
	INSUFFICIENT_BALANCE(115),
	INVALID_DELIVERY_SLOT(116),
	MEALS_PRICE_MISMATCH(117);

	private final int ordinal;

	ApiResponseFlags(int ordinal) {
		this.ordinal = ordinal;
	}

	public int getOrdinal() {
		return ordinal;
	}
}

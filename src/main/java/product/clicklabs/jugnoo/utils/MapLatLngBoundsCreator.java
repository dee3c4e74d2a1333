package product.clicklabs.jugnoo.utils;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Builds camera bounds that are never smaller than a given size, so framing one point or two
 * points close together does not zoom the map in all the way.
 */
public class MapLatLngBoundsCreator {

	private static final double METERS_PER_DEGREE_LATITUDE = 111320d;

	/**
	 * The bounds of the builder's points. When their diagonal is shorter than minDiagonalMeters,
	 * the bounds are widened around their centre to a square of that diagonal.
	 */
	public static LatLngBounds createBoundsWithMinDiagonal(LatLngBounds.Builder builder, double minDiagonalMeters) {
		LatLngBounds bounds = builder.build();
		if (MapUtils.distance(bounds.southwest, bounds.northeast) >= minDiagonalMeters) {
			return bounds;
		}
		LatLng center = bounds.getCenter();
		double halfSideMeters = minDiagonalMeters / (2 * Math.sqrt(2));
		double dLat = halfSideMeters / METERS_PER_DEGREE_LATITUDE;
		double dLng = halfSideMeters / (METERS_PER_DEGREE_LATITUDE * Math.max(0.01, Math.cos(Math.toRadians(center.latitude))));
		return bounds.including(new LatLng(center.latitude - dLat, center.longitude - dLng))
				.including(new LatLng(center.latitude + dLat, center.longitude + dLng));
	}
}

/*
 * Stand-in for the app's REST backend (test and start-command use only): the geometry the stand-in
 * server answers with. It stands in for the map provider behind the server: distances on the
 * sphere, a road path drawn as straight legs through the stops, travel times at an average city
 * speed, and addresses from the seeded named places.
 */
package dropyn.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Geo {

	/**
	 * Average city speed: 24 km/h, that is 0.4 km a minute.
	 */
	static final double KM_PER_MINUTE = 0.4;
	/**
	 * Roads are longer than the straight line between two points.
	 */
	static final double ROAD_FACTOR = 1.3;
	private static final double POINT_SPACING_KM = 0.2;

	private Geo() {
	}

	static double distanceKm(double latitude1, double longitude1, double latitude2, double longitude2) {
		double dLat = Math.toRadians(latitude2 - latitude1);
		double dLng = Math.toRadians(longitude2 - longitude1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latitude1))
				* Math.cos(Math.toRadians(latitude2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static double bearing(double latitude1, double longitude1, double latitude2, double longitude2) {
		double lat1 = Math.toRadians(latitude1);
		double lat2 = Math.toRadians(latitude2);
		double dLng = Math.toRadians(longitude2 - longitude1);
		double y = Math.sin(dLng) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
		return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
	}

	/**
	 * Whole minutes to drive a road distance, at least one.
	 */
	static int minutes(double roadKm) {
		return Math.max(1, (int) Math.ceil(roadKm / KM_PER_MINUTE));
	}

	/**
	 * Minutes for a driver at one point to reach another.
	 */
	static int eta(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
		return minutes(distanceKm(fromLatitude, fromLongitude, toLatitude, toLongitude) * ROAD_FACTOR);
	}

	/**
	 * The points of a path through the given [latitude, longitude] stops, with a point every
	 * POINT_SPACING_KM along each leg.
	 */
	static List<double[]> path(List<double[]> stops) {
		List<double[]> points = new ArrayList<>();
		for (int i = 0; i < stops.size(); i++) {
			double[] stop = stops.get(i);
			if (i > 0) {
				double[] previous = stops.get(i - 1);
				int steps = Math.max(1, (int) Math.ceil(distanceKm(previous[0], previous[1], stop[0], stop[1]) / POINT_SPACING_KM));
				for (int step = 1; step < steps; step++) {
					double fraction = step / (double) steps;
					points.add(new double[]{previous[0] + (stop[0] - previous[0]) * fraction,
							previous[1] + (stop[1] - previous[1]) * fraction});
				}
			}
			points.add(stop);
		}
		return points;
	}

	/**
	 * Road length of a path through the stops.
	 */
	static double roadKm(List<double[]> stops) {
		double km = 0;
		for (int i = 1; i < stops.size(); i++) {
			km += distanceKm(stops.get(i - 1)[0], stops.get(i - 1)[1], stops.get(i)[0], stops.get(i)[1]);
		}
		return km * ROAD_FACTOR;
	}

	static String distanceText(double km) {
		return String.format(Locale.US, "%.1f km", km);
	}

	static String durationText(int minutes) {
		return minutes + (minutes == 1 ? " min" : " mins");
	}

	/**
	 * The address of a point: the nearest named place within a kilometre, otherwise the point
	 * itself near the nearest named place.
	 */
	static String address(List<State.NamedPlace> places, double latitude, double longitude) {
		State.NamedPlace nearest = null;
		double nearestKm = Double.MAX_VALUE;
		for (State.NamedPlace place : places) {
			double km = distanceKm(latitude, longitude, place.latitude, place.longitude);
			if (km < nearestKm) {
				nearest = place;
				nearestKm = km;
			}
		}
		if (nearest != null && nearestKm <= 1) {
			return nearest.address;
		}
		String point = String.format(Locale.US, "%.5f, %.5f", latitude, longitude);
		return nearest == null ? point : point + " (" + distanceText(nearestKm) + " from " + nearest.address + ")";
	}
}

package product.clicklabs.jugnoo.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Moves map markers smoothly (the driver's car) to a new position or along a path, optionally
 * drawing the path and the part of it already covered. Runs on the main thread.
 */
public class MarkerAnimation {

	/** Moves shorter than this many metres are made at once, without an animation. */
	private static final double MIN_ANIMATED_METERS = 1d;

	private static final Map<String, Animator> RUNNING = new HashMap<>();
	private static final List<Polyline> POLYLINES = new ArrayList<>();

	public interface CallbackAnim {
		/** The marker reached its target. */
		void onAnimComplete();

		/** Nothing was animated: no marker, no target, or a target too close to move to. */
		void onAnimNotDone();

		/** The path the marker will follow. */
		void onPathFound(List<LatLng> path);

		/** The marker's target and the time in ms it takes to get there. */
		void onTarget(LatLng target, double duration);
	}

	/**
	 * Moves the marker to finalPosition in duration ms. A move for the same engagement that is
	 * still running is stopped first. With rotate the marker turns to face its direction.
	 */
	public static void animateMarkerToPosition(String engagementId, final Marker marker, final LatLng finalPosition,
											   final LatLngInterpolator interpolator, final CallbackAnim callback,
											   boolean rotate, long duration) {
		if (marker == null || finalPosition == null) {
			if (callback != null) {
				callback.onAnimNotDone();
			}
			return;
		}
		final String key = "engagement:" + engagementId;
		cancel(key);
		final LatLng start = marker.getPosition();
		if (MapUtils.distance(start, finalPosition) < MIN_ANIMATED_METERS) {
			marker.setPosition(finalPosition);
			if (callback != null) {
				callback.onAnimNotDone();
			}
			return;
		}
		if (rotate) {
			marker.setRotation(bearing(start, finalPosition));
		}
		if (callback != null) {
			callback.onTarget(finalPosition, duration);
		}
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(animation ->
				marker.setPosition(interpolator.interpolate(animation.getAnimatedFraction(), start, finalPosition)));
		animator.addListener(new Completion(key, callback));
		RUNNING.put(key, animator);
		animator.start();
	}

	/**
	 * Moves the marker along the path in duration ms, at even speed. A non-zero pathColor draws
	 * the whole path; with showCoveredPath the part already driven is drawn in coveredColor.
	 */
	public static void animateMarkerOnPath(final Marker marker, final List<LatLng> path, final LatLngInterpolator interpolator,
										   boolean showCoveredPath, GoogleMap map, int coveredColor, int pathColor,
										   float width, final CallbackAnim callback, final boolean rotate, long duration) {
		if (marker == null || path == null || path.size() < 2) {
			if (callback != null) {
				callback.onAnimNotDone();
			}
			return;
		}
		final String key = "marker:" + marker.getId();
		cancel(key);
		final List<LatLng> points = new ArrayList<>(path);
		if (callback != null) {
			callback.onPathFound(points);
		}
		if (pathColor != 0 && map != null) {
			POLYLINES.add(map.addPolyline(new PolylineOptions().addAll(points).color(pathColor).width(width)));
		}
		final Polyline covered = showCoveredPath && map != null
				? map.addPolyline(new PolylineOptions().add(points.get(0)).color(coveredColor).width(width)) : null;
		if (covered != null) {
			POLYLINES.add(covered);
		}
		// cumulative[i] is the distance from the start to point i
		final double[] cumulative = new double[points.size()];
		for (int i = 1; i < points.size(); i++) {
			cumulative[i] = cumulative[i - 1] + MapUtils.distance(points.get(i - 1), points.get(i));
		}
		final double total = cumulative[cumulative.length - 1];
		if (callback != null) {
			callback.onTarget(points.get(points.size() - 1), duration);
		}
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			private int segment = 0;

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				double travelled = total * animation.getAnimatedFraction();
				while (segment < points.size() - 2 && cumulative[segment + 1] < travelled) {
					segment++;
				}
				LatLng from = points.get(segment);
				LatLng to = points.get(segment + 1);
				double length = cumulative[segment + 1] - cumulative[segment];
				float fraction = length <= 0 ? 1f : (float) Math.min(1d, (travelled - cumulative[segment]) / length);
				LatLng position = interpolator.interpolate(fraction, from, to);
				marker.setPosition(position);
				if (rotate && length > 0) {
					marker.setRotation(bearing(from, to));
				}
				if (covered != null) {
					List<LatLng> done = new ArrayList<>(points.subList(0, segment + 1));
					done.add(position);
					covered.setPoints(done);
				}
			}
		});
		animator.addListener(new Completion(key, callback));
		RUNNING.put(key, animator);
		animator.start();
	}

	/** Stops every marker move still running; the markers stay where they are. */
	public static void clearPendingAnimations() {
		List<Animator> animators = new ArrayList<>(RUNNING.values());
		RUNNING.clear();
		for (Animator animator : animators) {
			animator.cancel();
		}
	}

	/** Removes the paths drawn by animateMarkerOnPath. */
	public static void clearPolylines() {
		for (Polyline polyline : POLYLINES) {
			polyline.remove();
		}
		POLYLINES.clear();
	}

	private static void cancel(String key) {
		Animator running = RUNNING.remove(key);
		if (running != null) {
			running.cancel();
		}
	}

	/** The compass bearing in degrees from one point to the next, as a marker rotation. */
	private static float bearing(LatLng from, LatLng to) {
		double lat1 = Math.toRadians(from.latitude);
		double lat2 = Math.toRadians(to.latitude);
		double dLng = Math.toRadians(to.longitude - from.longitude);
		double y = Math.sin(dLng) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
		return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
	}

	/** Reports the end of a move that ran to its end; a cancelled move reports nothing. */
	private static class Completion extends AnimatorListenerAdapter {
		private final String key;
		private final CallbackAnim callback;
		private boolean cancelled;

		Completion(String key, CallbackAnim callback) {
			this.key = key;
			this.callback = callback;
		}

		@Override
		public void onAnimationCancel(Animator animation) {
			cancelled = true;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			if (cancelled) {
				return;
			}
			if (RUNNING.get(key) == animation) {
				RUNNING.remove(key);
			}
			if (callback != null) {
				callback.onAnimComplete();
			}
		}
	}
}

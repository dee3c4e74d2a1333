// Stand-in for the Android support library (com.android.support), which no registry this project
// reaches serves. The sliding panel library (com.sothree.slidinguppanel) was built against it: only
// the members it calls, each doing what the framework does on the API levels the app supports.
package android.support.v4.view;

import android.view.VelocityTracker;

public class VelocityTrackerCompat {

	public static float getXVelocity(VelocityTracker tracker, int pointerId) {
		return tracker.getXVelocity(pointerId);
	}

	public static float getYVelocity(VelocityTracker tracker, int pointerId) {
		return tracker.getYVelocity(pointerId);
	}
}

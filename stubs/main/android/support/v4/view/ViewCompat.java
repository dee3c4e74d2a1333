// Stand-in for the Android support library (com.android.support), which no registry this project
// reaches serves. The sliding panel library (com.sothree.slidinguppanel) was built against it: only
// the members it calls, each doing what the framework does on the API levels the app supports.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

	public static boolean canScrollHorizontally(View view, int direction) {
		return view.canScrollHorizontally(direction);
	}

	public static boolean canScrollVertically(View view, int direction) {
		return view.canScrollVertically(direction);
	}

	public static void postInvalidateOnAnimation(View view) {
		view.postInvalidateOnAnimation();
	}

	public static void setTranslationY(View view, float translationY) {
		view.setTranslationY(translationY);
	}
}

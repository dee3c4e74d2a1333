/*
 * Wraps the map's view in a FrameLayout that sees every touch before the map does, so a registered
 * TouchListener learns when a gesture starts and when it ends or is cancelled. The listener can be
 * set or replaced at any time, and touches reach the map whether or not one is set.
 */
package product.clicklabs.jugnoo.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map fragment, wrapped in a layer that reports when a finger touches the map and when it
 * leaves, which the map's own listeners do not tell.
 */
public class TouchableMapFragment extends SupportMapFragment {

	public interface TouchListener {
		void onTouchDown();

		void onTouchUp();
	}

	private TouchListener touchListener;

	public void setTouchListener(TouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mapView = super.onCreateView(inflater, container, savedInstanceState);
		// The wrapper, not the map view, becomes the fragment's view; a null map view leaves the
		// wrapper empty.
		TouchableWrapper wrapper = new TouchableWrapper(inflater.getContext());
		if (mapView != null) {
			wrapper.addView(mapView);
		}
		return wrapper;
	}

	private class TouchableWrapper extends FrameLayout {

		TouchableWrapper(Context context) {
			super(context);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			if (touchListener != null) {
				int action = event.getActionMasked();
				if (action == MotionEvent.ACTION_DOWN) {
					touchListener.onTouchDown();
				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					touchListener.onTouchUp();
				}
			}
			// The event is always passed on, so the map still pans and zooms; the listener only
			// watches.
			return super.dispatchTouchEvent(event);
		}
	}
}

package product.clicklabs.jugnoo.utils;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * Turns the map's camera and touch events into the states a screen acts on: touched, dragged,
 * camera changed, idle, and settled (the camera stopped with no finger on the map, after a drag
 * or a move made by the app).
 */
public abstract class MapStateListener {

	private boolean touching;
	private boolean dragging;
	private boolean cameraMoving;

	public MapStateListener(final GoogleMap map, TouchableMapFragment mapFragment, Activity activity) {
		map.setOnMapLoadedCallback(this::onMapLoaded);
		map.setOnCameraMoveStartedListener(reason -> {
			cameraMoving = true;
			if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE && !dragging) {
				dragging = true;
				onMapDragStarted();
			}
		});
		map.setOnCameraMoveListener(() -> onCameraChange(map.getCameraPosition()));
		map.setOnCameraIdleListener(() -> {
			cameraMoving = false;
			onMapIdle();
			if (!touching) {
				settle();
			}
		});
		mapFragment.setTouchListener(new TouchableMapFragment.TouchListener() {
			@Override
			public void onTouchDown() {
				touching = true;
				onMapTouched();
			}

			@Override
			public void onTouchUp() {
				touching = false;
				// a drag whose camera stopped while the finger still held the map settles now
				if (dragging && !cameraMoving) {
					settle();
				}
			}
		});
	}

	/**
	 * Forgets the touch and drag in progress, so the next time the camera stops it counts as
	 * settled; called before the app moves the camera itself.
	 */
	public void resetTouchState() {
		touching = false;
		dragging = false;
	}

	private void settle() {
		dragging = false;
		onMapSettled();
	}

	public abstract void onMapLoaded();

	public abstract void onCameraChange(CameraPosition cameraPosition);

	public abstract void onMapDragStarted();

	public abstract void onMapSettled();

	public abstract void onMapTouched();

	public abstract void onMapIdle();
}

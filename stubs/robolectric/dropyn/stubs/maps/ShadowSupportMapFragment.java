/*
 * Answers getMapAsync with a GoogleMap whose delegate only records what is set and added, so tests
 * can read markers and lines back and tap markers; nothing is drawn.
 */
package dropyn.stubs.maps;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.VisibleRegion;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

/**
 * Stand-in for the Google Maps renderer under Robolectric (enabled in robolectric.properties).
 * Google Play services is not on the test host, so SupportMapFragment.getMapAsync would never
 * answer. This shadow answers it with the real GoogleMap, built on a plain IGoogleMapDelegate (a
 * java.lang.reflect.Proxy) that keeps the markers, polylines, listeners and the camera position,
 * and tells the camera listeners of each camera change. It draws nothing.
 */
@Implements(SupportMapFragment.class)
public class ShadowSupportMapFragment {

	private static final List<Object> markers = new ArrayList<>();
	private static final List<Object> polylines = new ArrayList<>();
	private static Object lastMap;

	/**
	 * The map's view: a plain frame, where the real fragment would show that Google Play services
	 * is missing.
	 */
	@Implementation
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	@Implementation
	public void getMapAsync(final OnMapReadyCallback callback) {
		// Each call builds a new map and empties the marker and line lists, and nothing checks for
		// the main thread; the real fragment keeps one map and throws when called off the main
		// thread.
		final GoogleMap map = newMap();
		new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
	}

	/**
	 * A real GoogleMap on the stand-in delegate. CameraUpdateFactory and BitmapDescriptorFactory
	 * are pointed at stand-in delegates too.
	 */
	public static GoogleMap newMap() {
		CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, new State(null)));
		BitmapDescriptorFactory.zza(proxy(com.google.android.gms.internal.maps.zze.class, new State(null)));
		markers.clear();
		polylines.clear();
		State map = new State(null);
		map.values.put("CameraPosition", new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f));
		map.values.put("MaxZoomLevel", 21f);
		map.values.put("MinZoomLevel", 2f);
		lastMap = proxy(IGoogleMapDelegate.class, map);
		return new GoogleMap((IGoogleMapDelegate) lastMap);
	}

	/**
	 * Taps a marker as a user would: the map's marker click listener gets it.
	 */
	public static boolean clickMarker(Marker marker) throws Exception {
		Object listener = state(lastMap).values.get("OnMarkerClickListener");
		if (listener == null) {
			return false;
		}
		Object delegate = null;
		for (java.lang.reflect.Field field : Marker.class.getDeclaredFields()) {
			if (field.getType() == com.google.android.gms.internal.maps.zzt.class) {
				field.setAccessible(true);
				delegate = field.get(marker);
			}
		}
		for (Method method : listener.getClass().getMethods()) {
			if (method.getParameterTypes().length == 1
					&& method.getParameterTypes()[0] == com.google.android.gms.internal.maps.zzt.class) {
				return (Boolean) method.invoke(listener, delegate);
			}
		}
		return false;
	}

	/**
	 * The markers on the map now, each as a Marker.
	 */
	public static List<Marker> getMarkers() {
		List<Marker> list = new ArrayList<>();
		for (Object delegate : markers) {
			list.add(new Marker((com.google.android.gms.internal.maps.zzt) delegate));
		}
		return list;
	}

	/**
	 * The lines on the map now, each as a Polyline.
	 */
	public static List<Polyline> getPolylines() {
		List<Polyline> list = new ArrayList<>();
		for (Object delegate : polylines) {
			list.add(new Polyline((com.google.android.gms.internal.maps.zzz) delegate));
		}
		return list;
	}

	private static State state(Object proxy) {
		return (State) Proxy.getInvocationHandler(proxy);
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, State state) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, state);
	}

	/**
	 * Keeps what is set on one delegate (a setter's value under its property name) and answers the
	 * getters from it.
	 */
	private static class State implements java.lang.reflect.InvocationHandler {
		private static int nextId;
		final Map<String, Object> values = new HashMap<>();
		final Object options;

		State(Object options) {
			this.options = options;
			values.put("Id", "s" + (nextId++));
			values.put("Visible", true);
			if (options != null) {
				for (Method getter : options.getClass().getMethods()) {
					String property = property(getter.getName());
					if (getter.getParameterTypes().length == 0 && property != null && getter.getDeclaringClass() == options.getClass()) {
						try {
							values.put(property, getter.invoke(options));
						} catch (Exception ignored) {
						}
					}
				}
			}
		}

		private static String property(String name) {
			for (String prefix : new String[]{"get", "is", "set"}) {
				if (name.startsWith(prefix) && name.length() > prefix.length()) {
					return name.substring(prefix.length());
				}
			}
			return null;
		}

		@Override
		public Object invoke(Object self, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			Class<?> returnType = method.getReturnType();
			int argCount = args == null ? 0 : args.length;
			switch (name) {
				case "asBinder":
					return null;
				case "hashCode":
				case "zzj":
					if (argCount == 0) {
						return System.identityHashCode(self);
					}
					return self == args[0];
				case "equals":
					return self == args[0];
				case "toString":
					return "stand-in " + method.getDeclaringClass().getSimpleName() + " " + values;
				case "zze": // setTag
					values.put("Tag", ObjectWrapper.unwrap((IObjectWrapper) args[0]));
					return null;
				case "zzk": // getTag
					return ObjectWrapper.wrap(values.get("Tag"));
				case "remove":
					markers.remove(self);
					polylines.remove(self);
					return null;
				case "clear":
					markers.clear();
					polylines.clear();
					return null;
				case "moveCamera":
				case "animateCamera":
				case "animateCameraWithCallback":
				case "animateCameraWithDurationAndCallback":
					// The camera and its listeners change within this call and onFinish runs at
					// once, where the real map animates and calls back later.
					moveCamera((IObjectWrapper) args[0]);
					for (Object arg : args) {
						if (arg instanceof com.google.android.gms.maps.internal.zzc) {
							((com.google.android.gms.maps.internal.zzc) arg).onFinish();
						}
					}
					return null;
				case "setOnMapLoadedCallback":
					if (args[0] != null) {
						final com.google.android.gms.maps.internal.zzal callback = (com.google.android.gms.maps.internal.zzal) args[0];
						new Handler(Looper.getMainLooper()).post(() -> {
							try {
								callback.onMapLoaded();
							} catch (Exception e) {
								throw new RuntimeException(e);
							}
						});
					}
					return null;
				case "fromScreenLocation":
					// Every screen point maps to the camera target here, where the real projection
					// works from pixels.
					return ((CameraPosition) state(lastMap).values.get("CameraPosition")).target;
				case "toScreenLocation":
					return ObjectWrapper.wrap(new Point(0, 0));
				case "getVisibleRegion": {
					LatLng target = ((CameraPosition) state(lastMap).values.get("CameraPosition")).target;
					return new VisibleRegion(target, target, target, target, new LatLngBounds(target, target));
				}
				default:
			}
			if (method.getDeclaringClass() == ICameraUpdateFactoryDelegate.class) {
				return ObjectWrapper.wrap(cameraUpdate(name, args));
			}
			if (method.getDeclaringClass() == com.google.android.gms.internal.maps.zze.class) {
				return ObjectWrapper.wrap(argCount > 0 ? args[0] : name);
			}
			if (name.startsWith("add") && argCount == 1 && IInterface.class.isAssignableFrom(returnType)) {
				Object added = proxy(returnType, new State(args[0]));
				if (name.equals("addMarker")) {
					markers.add(added);
				} else if (name.equals("addPolyline")) {
					polylines.add(added);
				}
				return added;
			}
			String property = property(name);
			if (name.startsWith("set") && argCount >= 1) {
				values.put(property, argCount == 1 ? args[0] : args);
				return returnType == boolean.class ? Boolean.TRUE : null;
			}
			if (property != null && argCount == 0 && values.containsKey(property)) {
				return values.get(property);
			}
			if (IInterface.class.isAssignableFrom(returnType)) {
				Object child = values.get(name);
				if (child == null) {
					child = proxy(returnType, new State(null));
					values.put(name, child);
				}
				return child;
			}
			return defaultValue(returnType);
		}

		private void moveCamera(IObjectWrapper update) {
			@SuppressWarnings("unchecked")
			UnaryOperator<CameraPosition> change = (UnaryOperator<CameraPosition>) ObjectWrapper.unwrap(update);
			values.put("CameraPosition", change.apply((CameraPosition) values.get("CameraPosition")));
			// Reason 1 is REASON_GESTURE, reported even for moves made in code, unlike the real
			// map.
			notifyListener("OnCameraMoveStartedListener", "onCameraMoveStarted", 1);
			notifyListener("OnCameraMoveListener", "onCameraMove");
			notifyListener("OnCameraChangeListener", "onCameraChange", values.get("CameraPosition"));
			notifyListener("OnCameraIdleListener", "onCameraIdle");
		}

		private void notifyListener(String key, String methodName, Object... args) {
			Object listener = values.get(key);
			if (listener == null) {
				return;
			}
			for (Method method : listener.getClass().getMethods()) {
				if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
					try {
						method.invoke(listener, args);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
					return;
				}
			}
		}

		private static UnaryOperator<CameraPosition> cameraUpdate(String name, Object[] args) {
			switch (name) {
				case "zoomIn":
					// Zoom is not held within the min and max levels, unlike the real map.
					return p -> new CameraPosition(p.target, p.zoom + 1, p.tilt, p.bearing);
				case "zoomOut":
					return p -> new CameraPosition(p.target, p.zoom - 1, p.tilt, p.bearing);
				case "zoomTo":
					return p -> new CameraPosition(p.target, (Float) args[0], p.tilt, p.bearing);
				case "zoomBy":
				case "zoomByWithFocus":
					return p -> new CameraPosition(p.target, p.zoom + (Float) args[0], p.tilt, p.bearing);
				case "newCameraPosition":
					return p -> (CameraPosition) args[0];
				case "newLatLng":
					return p -> new CameraPosition((LatLng) args[0], p.zoom, p.tilt, p.bearing);
				case "newLatLngZoom":
					return p -> new CameraPosition((LatLng) args[0], (Float) args[1], p.tilt, p.bearing);
				case "newLatLngBounds":
				case "newLatLngBoundsWithSize":
					// Zoom stays as it was, whereas the real update zooms to fit the bounds.
					return p -> new CameraPosition(((LatLngBounds) args[0]).getCenter(), p.zoom, p.tilt, p.bearing);
				default: // scrollBy: no projection to scroll with
					return p -> p;
			}
		}

		private static Object defaultValue(Class<?> type) {
			if (type == boolean.class) return false;
			if (type == int.class) return 0;
			if (type == float.class) return 0f;
			if (type == double.class) return 0d;
			if (type == long.class) return 0L;
			return null;
		}
	}
}

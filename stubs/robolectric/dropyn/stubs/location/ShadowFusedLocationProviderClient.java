/*
 * Stand-in for the fused location provider of Google Play services under Robolectric (enabled in
 * robolectric.properties). Play services is not on the test host, so the real client would only
 * report that it is missing. This shadow serves what the framework's LocationManager knows: its
 * last GPS location at once, then each new one (as a run sets it, e.g. with
 * ShadowLocationManager.simulateLocation), to the callback on the looper asked for.
 */
package dropyn.stubs.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@Implements(FusedLocationProviderClient.class)
public class ShadowFusedLocationProviderClient {

	private static final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

	@Implementation
	public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
		final LocationListener listener = location ->
				callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
		listeners.put(callback, listener);
		locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f, listener, looper);
		final Location last = locationManager().getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last != null) {
			new Handler(looper).post(() -> listener.onLocationChanged(last));
		}
		return Tasks.forResult(null);
	}

	@Implementation
	public Task<Void> removeLocationUpdates(LocationCallback callback) {
		LocationListener listener = listeners.remove(callback);
		if (listener != null) {
			locationManager().removeUpdates(listener);
		}
		return Tasks.forResult(null);
	}

	@Resetter
	public static void reset() {
		listeners.clear();
	}

	private static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}
}

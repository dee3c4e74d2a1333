/*
 * Registers this service as a location listener on the GPS and network providers and posts each
 * fix to the server. A null locationManager marks that no updates are requested yet, and oneShot,
 * set on each registration, decides both how the service is restarted and whether the first fix
 * stops it. Control runs from onStartCommand to requestUpdates, then onLocationChanged to
 * sendLocation; onDestroy unregisters the listener.
 */
package product.clicklabs.jugnoo.home;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.mimevo.feed.models.FeedCommonResponse;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.Prefs;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sends the customer's position to the server during a ride, for the ride saved in the pref
 * current_engagement_id, every customer_location_update_interval milliseconds. With the extra
 * one_shot = true it sends one position and stops. A start carrying ACTION_UPDATE_STATE = 1 reads
 * the ride and the interval again. HomeActivity starts it only once fine location is granted.
 */
public class LocationUpdateService extends Service implements LocationListener {

	private static final String TAG = LocationUpdateService.class.getSimpleName();
	static final String KEY_ONE_SHOT = "one_shot";
	static final String KEY_ACTION_UPDATE_STATE = "ACTION_UPDATE_STATE";

	private LocationManager locationManager;
	private boolean oneShot;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A missing extra reads as 0, so only an explicit 1 counts as a state update.
		boolean updateState = intent != null && intent.getIntExtra(KEY_ACTION_UPDATE_STATE, 0) == 1;
		// A plain repeat start of a running service does not register again, and its one_shot
		// extra is ignored.
		if (locationManager == null || updateState) {
			oneShot = intent != null && intent.getBooleanExtra(KEY_ONE_SHOT, false);
			requestUpdates();
		}
		// After the system kills a sticky service it restarts it with a null intent, so oneShot
		// then reads false.
		return oneShot ? START_NOT_STICKY : START_STICKY;
	}

	private void requestUpdates() {
		// With no saved interval this is 60000 ms; zero or a negative value stops the service
		// instead of listening.
		long interval = Prefs.with(this).getLong("customer_location_update_interval", 60000L);
		if (interval <= 0) {
			stopSelf();
			return;
		}
		// Dropping the old registration first keeps an update-state start from delivering every
		// fix twice.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
				if (locationManager.getAllProviders().contains(provider)) {
					// A minimum distance of 0 makes updates depend on time alone; with both
					// providers present, each interval can bring two fixes, and each is sent.
					locationManager.requestLocationUpdates(provider, interval, 0f, this, Looper.getMainLooper());
				}
			}
		} catch (SecurityException e) {
			Log.e(TAG, "no location permission: " + e);
			stopSelf();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		sendLocation(location);
		if (oneShot) {
			stopSelf();
		}
	}

	private void sendLocation(Location location) {
		// With no logged-in user the fix is dropped; a missing ride id is sent as an empty string.
		if (Data.userData == null) {
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("engagement_id", Prefs.with(this).getString("current_engagement_id", ""));
		params.put("latitude", String.valueOf(location.getLatitude()));
		params.put("longitude", String.valueOf(location.getLongitude()));
		new HomeUtil().putDefaultParams(params);
		RestClient.getApiService().updateCustomerLocation(params, new Callback<FeedCommonResponse>() {
			@Override
			public void success(FeedCommonResponse response, Response rawResponse) {
			}

			@Override
			public void failure(RetrofitError error) {
				// A failed send is not retried; the next fix is sent on its own.
				Log.e(TAG, "location not sent: " + error);
			}
		});
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onDestroy() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager = null;
		}
		super.onDestroy();
	}
}

package product.clicklabs.jugnoo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.mimevo.analytics.GAUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.dashboard.viewmodel.ViewModelFactory;
import product.clicklabs.jugnoo.datastructure.DriverInfo;
import product.clicklabs.jugnoo.dependecyInj.DaggerAppComponent;
import product.clicklabs.jugnoo.home.AppSwitcher;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.wallet.WalletCore;

/**
 * The app's Application: builds the DI graph, which gives it the view-model factory and the
 * activity injector, and holds the app-wide helpers and the screen in front.
 */
public class MyApplication extends Application implements HasAndroidInjector {

	private static MyApplication instance;

	@Inject
	ViewModelFactory viewModelFactory;
	@Inject
	DispatchingAndroidInjector<Activity> activityInjector;

	/**
	 * The screen in front, for helpers that show dialogs without one at hand.
	 */
	public Activity currentActivity;
	public String walletTitle;

	private WalletCore walletCore;
	private AppSwitcher appSwitcher;
	private AppDataHandler appDataHandler;
	private AppEventsLogger appEventLogger;
	private DriverLocationStore driverLocationStore;
	private Database database;
	private DriverTrackingRecorder driverTrackingRecorder;
	private RideInfoTracker rideInfoTracker;
	private RideStore rideStore;
	private AppsFlyerWrapper appsFlyerWrapper;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		walletTitle = getString(R.string.wallet);
		DaggerAppComponent.builder().application(this).build().inject(this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public AndroidInjector<Object> androidInjector() {
		return (AndroidInjector) activityInjector;
	}


	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * True when a network is connected.
	 */
	public boolean isOnline() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	public WalletCore getWalletCore() {
		if (walletCore == null) {
			walletCore = new WalletCore(this);
		}
		return walletCore;
	}

	public AppSwitcher getAppSwitcher() {
		if (appSwitcher == null) {
			appSwitcher = new AppSwitcher();
		}
		return appSwitcher;
	}

	public AppDataHandler getAppDataHandler() {
		if (appDataHandler == null) {
			appDataHandler = new AppDataHandler();
		}
		return appDataHandler;
	}

	public AppEventsLogger getAppEventLogger() {
		if (appEventLogger == null) {
			appEventLogger = AppEventsLogger.newLogger(this);
		}
		return appEventLogger;
	}

	public DriverLocationStore getDriverLocationStore() {
		if (driverLocationStore == null) {
			driverLocationStore = new DriverLocationStore();
		}
		return driverLocationStore;
	}

	public synchronized Database getDatabase() {
		if (database == null) {
			database = new Database(this);
		}
		return database;
	}

	public DriverTrackingRecorder getDriverTrackingRecorder() {
		if (driverTrackingRecorder == null) {
			driverTrackingRecorder = new DriverTrackingRecorder();
		}
		return driverTrackingRecorder;
	}

	public RideInfoTracker getRideInfoTracker() {
		if (rideInfoTracker == null) {
			rideInfoTracker = new RideInfoTracker();
		}
		return rideInfoTracker;
	}

	public RideStore getRideStore() {
		if (rideStore == null) {
			rideStore = new RideStore();
		}
		return rideStore;
	}

	public AppsFlyerWrapper getAppsFlyerWrapper() {
		if (appsFlyerWrapper == null) {
			appsFlyerWrapper = new AppsFlyerWrapper();
		}
		return appsFlyerWrapper;
	}

	/**
	 * The latest known position of the driver of each ride.
	 */
	public static class DriverLocationStore {
		private final HashMap<Integer, LatLng> locations = new HashMap<>();

		public void updateDriverLocation(int rideId, LatLng latLng) {
			locations.put(rideId, latLng);
		}
	}

	/**
	 * Where the assigned driver's marker was put during a ride: for each entry the ride's
	 * engagement id, the position, the marker's bearing, the tracking mode
	 * (TrackingLogModeValue ordinal), the position moved to and how long the move took.
	 * Cleared when a ride ends.
	 */
	public static class DriverTrackingRecorder {
		private final ArrayList<Object[]> records = new ArrayList<>();

		public synchronized void recordLocation(int engagementId, LatLng latLng, float bearing, int mode,
												LatLng destinationLatLng, long durationMillis) {
			records.add(new Object[]{engagementId, latLng, bearing, mode, destinationLatLng, durationMillis});
		}

		public synchronized void clear() {
			records.clear();
		}
	}

	/**
	 * Tells the app's analytics that the ride's details were shown.
	 */
	public static class RideInfoTracker {
		public void onRideInfoShown() {
			GAUtils.event("Rides ", "Home ", "Ride Info Shown ");
		}
	}

	/**
	 * Keeps what is needed to restore the current ride (its engagement and pickup address) in
	 * the preferences, under "current_ride_data".
	 */
	public class RideStore {
		public void save(DriverInfo.RideData rideData) {
			if (rideData != null) {
				Prefs.with(MyApplication.this).saveString("current_ride_data", new Gson().toJson(rideData));
			}
		}
	}

	/**
	 * The install-attribution helper: the referring links (kept in the preferences under
	 * "branch_referring_links" as a JSON array of {link, time}) that opened the app.
	 */
	public class AppsFlyerWrapper {
		/**
		 * The referring links that opened the app in the last intervalMillis, as a JSON array
		 * ("[]" when none).
		 */
		public String getBranchRefferingLinksByTimeInterval(long intervalMillis) {
			JSONArray links = new JSONArray();
			try {
				JSONArray saved = new JSONArray(Prefs.with(MyApplication.this).getString("branch_referring_links", "[]"));
				long since = System.currentTimeMillis() - intervalMillis;
				for (int i = 0; i < saved.length(); i++) {
					JSONObject link = saved.getJSONObject(i);
					if (link.optLong("time", 0) >= since) {
						links.put(link.optString("link"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return links.toString();
		}
	}

	/**
	 * Applies the app-wide parts of a server answer: the payment modes it carries.
	 */
	public class AppDataHandler {
		public void update(JSONObject jObj) {
			getWalletCore().updatePaymentModeConfigs(jObj);
		}
	}
}

package product.clicklabs.jugnoo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import java.util.HashMap;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.dashboard.viewmodel.ViewModelFactory;
import product.clicklabs.jugnoo.dependecyInj.DaggerAppComponent;
import product.clicklabs.jugnoo.home.AppSwitcher;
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
	 * Applies the app-wide parts of a server answer: the payment modes it carries.
	 */
	public class AppDataHandler {
		public void update(JSONObject jObj) {
			getWalletCore().updatePaymentModeConfigs(jObj);
		}
	}
}

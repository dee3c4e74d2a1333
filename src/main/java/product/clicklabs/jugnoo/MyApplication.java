package product.clicklabs.jugnoo;

import android.app.Application;

/**
 * The app's Application; it is reachable from anywhere once created.
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}

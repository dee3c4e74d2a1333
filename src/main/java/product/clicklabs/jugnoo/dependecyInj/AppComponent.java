package product.clicklabs.jugnoo.dependecyInj;

import android.app.Application;

import product.clicklabs.jugnoo.MyApplication;

/**
 * The app's dependency graph; DaggerAppComponent is its hand-kept implementation.
 */
public interface AppComponent {

	void inject(MyApplication app);

	interface Builder {
		Builder application(Application application);

		AppComponent build();
	}
}

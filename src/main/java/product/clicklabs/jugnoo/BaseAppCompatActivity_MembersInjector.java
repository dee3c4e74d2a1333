/*
 * Sets BaseAppCompatActivity's fragmentInjector field from a provider. injectMembers asks the
 * provider for a value on each call and hands it to the static setter, which can also be called on
 * its own with an injector that is already built.
 */
package product.clicklabs.jugnoo;

import androidx.fragment.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

/**
 * Dagger's members injector for BaseAppCompatActivity, kept by hand (no annotation processor runs).
 */
public final class BaseAppCompatActivity_MembersInjector implements MembersInjector<BaseAppCompatActivity> {
	private final Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider;

	public BaseAppCompatActivity_MembersInjector(Provider<DispatchingAndroidInjector<Fragment>> fragmentInjectorProvider) {
		this.fragmentInjectorProvider = fragmentInjectorProvider;
	}

	@Override
	public void injectMembers(BaseAppCompatActivity instance) {
		injectFragmentInjector(instance, fragmentInjectorProvider.get());
	}

	public static void injectFragmentInjector(BaseAppCompatActivity instance, DispatchingAndroidInjector<Fragment> fragmentInjector) {
		// This writes the package-private field directly, which only code in the same package as
		// the activity can do.
		instance.fragmentInjector = fragmentInjector;
	}
}

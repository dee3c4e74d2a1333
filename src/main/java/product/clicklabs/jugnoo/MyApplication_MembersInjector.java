/*
 * Sets MyApplication's viewModelFactory and activityInjector fields from two providers. Each
 * injectMembers call asks each provider for one value and assigns them in that order through the
 * two static helpers. Those helpers can also be called on their own with values in hand.
 */
package product.clicklabs.jugnoo;

import android.app.Activity;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

import product.clicklabs.jugnoo.dashboard.viewmodel.ViewModelFactory;

/**
 * Dagger's members injector for MyApplication, kept by hand (no annotation processor runs).
 */
public final class MyApplication_MembersInjector implements MembersInjector<MyApplication> {
	private final Provider<ViewModelFactory> viewModelFactoryProvider;
	private final Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider;

	public MyApplication_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider,
										 Provider<DispatchingAndroidInjector<Activity>> activityInjectorProvider) {
		this.viewModelFactoryProvider = viewModelFactoryProvider;
		this.activityInjectorProvider = activityInjectorProvider;
	}

	@Override
	public void injectMembers(MyApplication instance) {
		// A provider is queried on every call, so injecting twice may hand the application a
		// different instance each time if the provider does not cache.
		injectViewModelFactory(instance, viewModelFactoryProvider.get());
		injectActivityInjector(instance, activityInjectorProvider.get());
	}

	public static void injectViewModelFactory(MyApplication instance, ViewModelFactory viewModelFactory) {
		// The fields are written directly, so they must stay visible from this package.
		instance.viewModelFactory = viewModelFactory;
	}

	public static void injectActivityInjector(MyApplication instance, DispatchingAndroidInjector<Activity> activityInjector) {
		instance.activityInjector = activityInjector;
	}
}

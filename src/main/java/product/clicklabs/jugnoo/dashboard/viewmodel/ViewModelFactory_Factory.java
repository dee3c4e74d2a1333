/*
 * Builds ViewModelFactory instances from a map of view model classes to their providers. create
 * wraps a provider of that map, get asks it for the map, and newInstance builds straight from a
 * map already in hand.
 */
package product.clicklabs.jugnoo.dashboard.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

/**
 * Dagger's factory for ViewModelFactory, kept by hand (no annotation processor runs).
 */
public final class ViewModelFactory_Factory implements Factory<ViewModelFactory> {
	private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProvidersProvider;

	public ViewModelFactory_Factory(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProvidersProvider) {
		this.viewModelProvidersProvider = viewModelProvidersProvider;
	}

	@Override
	public ViewModelFactory get() {
		// Each call makes a new ViewModelFactory around whatever map the provider returns at that
		// moment.
		return newInstance(viewModelProvidersProvider.get());
	}

	public static ViewModelFactory_Factory create(Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProvidersProvider) {
		return new ViewModelFactory_Factory(viewModelProvidersProvider);
	}

	public static ViewModelFactory newInstance(Map<Class<? extends ViewModel>, Provider<ViewModel>> viewModelProviders) {
		return new ViewModelFactory(viewModelProviders);
	}
}

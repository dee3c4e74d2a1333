/*
 * Puts the view model factory into the fragment's mViewModelFactory field. The provider is asked
 * anew on every injection, so whether fragments share one factory depends on how that provider was
 * built.
 */
package product.clicklabs.jugnoo.dashboard.fragments;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger's members injector for OfferingDashBoardsFragment, kept by hand (no annotation processor
 * runs).
 */
public final class OfferingDashBoardsFragment_MembersInjector implements MembersInjector<OfferingDashBoardsFragment> {
	private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

	public OfferingDashBoardsFragment_MembersInjector(Provider<ViewModelProvider.Factory> viewModelFactoryProvider) {
		this.viewModelFactoryProvider = viewModelFactoryProvider;
	}

	@Override
	public void injectMembers(OfferingDashBoardsFragment instance) {
		// Must run before the fragment first uses mViewModelFactory.
		injectViewModelFactory(instance, viewModelFactoryProvider.get());
	}

	public static void injectViewModelFactory(OfferingDashBoardsFragment instance, ViewModelProvider.Factory viewModelFactory) {
		instance.mViewModelFactory = viewModelFactory;
	}
}

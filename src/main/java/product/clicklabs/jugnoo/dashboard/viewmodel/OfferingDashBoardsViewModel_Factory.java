package product.clicklabs.jugnoo.dashboard.viewmodel;

import dagger.internal.Factory;

/**
 * Dagger's factory for OfferingDashBoardsViewModel, kept by hand (no annotation processor runs).
 */
public final class OfferingDashBoardsViewModel_Factory implements Factory<OfferingDashBoardsViewModel> {

	@Override
	public OfferingDashBoardsViewModel get() {
		return newInstance();
	}

	public static OfferingDashBoardsViewModel_Factory create() {
		return new OfferingDashBoardsViewModel_Factory();
	}

	public static OfferingDashBoardsViewModel newInstance() {
		return new OfferingDashBoardsViewModel();
	}
}

/*
 * Dagger-Android subcomponent that members-injects an OfferingDashBoardsFragment; Dagger creates
 * it through the nested abstract Builder, which it subclasses and implements.
 */
package product.clicklabs.jugnoo.p2prental.di.module.fragment;

import dagger.android.AndroidInjector;

import product.clicklabs.jugnoo.dashboard.fragments.OfferingDashBoardsFragment;

public interface FragmentModule_ContributeOfferingDashBoardsFragment$OfferingDashBoardsFragmentSubcomponent
        extends AndroidInjector<OfferingDashBoardsFragment> {
    abstract class Builder extends AndroidInjector.Builder<OfferingDashBoardsFragment> {}

}

/*
 * Dagger-Android subcomponent that members-injects an OfferingDashBoards activity; Dagger builds
 * it through the nested abstract Builder.
 */
package product.clicklabs.jugnoo.p2prental.di.module.activity;

import dagger.android.AndroidInjector;

import product.clicklabs.jugnoo.dashboard.activity.OfferingDashBoards;

public interface ActivityModule_ContributeOfferingDashBoards$OfferingDashBoardsSubcomponent extends AndroidInjector<OfferingDashBoards> {
    abstract class Builder extends AndroidInjector.Builder<OfferingDashBoards> {}

}

package product.clicklabs.jugnoo.p2prental.di.module.activity;

import dagger.android.AndroidInjector;

import product.clicklabs.jugnoo.RideTransactionsActivity;

/**
 * Dagger subcomponent whose Builder creates the injector for RideTransactionsActivity activities.
 */
public interface ActivityModule_ContributeRideTransactionsActivity$RideTransactionsActivitySubcomponent extends AndroidInjector<RideTransactionsActivity> {
    abstract class Builder extends AndroidInjector.Builder<RideTransactionsActivity> {}

}

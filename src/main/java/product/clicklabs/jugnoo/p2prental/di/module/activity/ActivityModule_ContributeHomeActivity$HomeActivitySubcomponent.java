package product.clicklabs.jugnoo.p2prental.di.module.activity;

import dagger.android.AndroidInjector;

import product.clicklabs.jugnoo.home.HomeActivity;

/**
 * Dagger subcomponent whose Builder creates the injector for HomeActivity activities.
 */
public interface ActivityModule_ContributeHomeActivity$HomeActivitySubcomponent extends AndroidInjector<HomeActivity> {
    abstract class Builder extends AndroidInjector.Builder<HomeActivity> {}

}

package product.clicklabs.jugnoo.p2prental.di.module.activity;

import dagger.android.AndroidInjector;

import product.clicklabs.jugnoo.HomeSwitcherActivity;

/**
 * Dagger subcomponent whose Builder creates the injector for HomeSwitcherActivity activities.
 */
public interface ActivityModule_ContributeHomeSwitcherActivity$HomeSwitcherActivitySubcomponent extends AndroidInjector<HomeSwitcherActivity> {
    abstract class Builder extends AndroidInjector.Builder<HomeSwitcherActivity> {}

}

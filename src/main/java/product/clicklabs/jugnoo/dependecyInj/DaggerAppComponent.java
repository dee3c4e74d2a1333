/*
 * Wires the app's object graph: an application-level component gives the application object a
 * shared view-model factory and an activity injector. The activity injector finds a builder by the
 * activity's class, and that builder yields a subcomponent for one activity. Each of the four
 * activity subcomponents then gives its activity a fragment injector that knows one fragment type,
 * and that fragment's subcomponent injects the same shared view-model factory. Callers must go
 * through builder(), application() and build(). build() runs initialize(), which fills every
 * provider field before any inject call can read them.
 */
package product.clicklabs.jugnoo.dependecyInj;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import product.clicklabs.jugnoo.BaseAppCompatActivity_MembersInjector;
import product.clicklabs.jugnoo.HomeSwitcherActivity;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.MyApplication_MembersInjector;
import product.clicklabs.jugnoo.RideTransactionsActivity;
import product.clicklabs.jugnoo.dashboard.activity.OfferingDashBoards;
import product.clicklabs.jugnoo.dashboard.fragments.OfferingDashBoardsFragment;
import product.clicklabs.jugnoo.dashboard.fragments.OfferingDashBoardsFragment_MembersInjector;
import product.clicklabs.jugnoo.dashboard.viewmodel.OfferingDashBoardsViewModel;
import product.clicklabs.jugnoo.dashboard.viewmodel.OfferingDashBoardsViewModel_Factory;
import product.clicklabs.jugnoo.dashboard.viewmodel.ViewModelFactory;
import product.clicklabs.jugnoo.dashboard.viewmodel.ViewModelFactory_Factory;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.p2prental.di.module.activity.ActivityModule_ContributeHomeActivity$HomeActivitySubcomponent;
import product.clicklabs.jugnoo.p2prental.di.module.activity.ActivityModule_ContributeHomeSwitcherActivity$HomeSwitcherActivitySubcomponent;
import product.clicklabs.jugnoo.p2prental.di.module.activity.ActivityModule_ContributeOfferingDashBoards$OfferingDashBoardsSubcomponent;
import product.clicklabs.jugnoo.p2prental.di.module.activity.ActivityModule_ContributeRideTransactionsActivity$RideTransactionsActivitySubcomponent;
import product.clicklabs.jugnoo.p2prental.di.module.fragment.FragmentModule_ContributeOfferingDashBoardsFragment$OfferingDashBoardsFragmentSubcomponent;

/**
 * Root component. Its fields are filled once, in initialize(), and the nested builders and
 * subcomponent classes read them through the enclosing instance.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Each of these five providers returns a new builder on every get(). Every activity or fragment
   * injection therefore seeds and builds its own subcomponent instead of sharing one.
   */
  private Provider<ActivityModule_ContributeOfferingDashBoards$OfferingDashBoardsSubcomponent.Builder>
      offeringDashBoardsSubcomponentBuilder;

  private Provider<ActivityModule_ContributeRideTransactionsActivity$RideTransactionsActivitySubcomponent.Builder>
      rideTransactionsActivitySubcomponentBuilder;

  private Provider<ActivityModule_ContributeHomeSwitcherActivity$HomeSwitcherActivitySubcomponent.Builder>
      homeSwitcherActivitySubcomponentBuilder;

  private Provider<ActivityModule_ContributeHomeActivity$HomeActivitySubcomponent.Builder>
      homeActivitySubcomponentBuilder;

  private Provider<FragmentModule_ContributeOfferingDashBoardsFragment$OfferingDashBoardsFragmentSubcomponent.Builder>
      offeringDashBoardsFragmentSubcomponentBuilder;

  /**
   * Provider of the class-to-provider map that the view-model factory looks up. It is built with
   * exactly one entry, for OfferingDashBoardsViewModel.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelProviderMap;

  /**
   * Wrapped in DoubleCheck, so the application object and every fragment injection get the same
   * ViewModelFactory instance.
   */
  private Provider<ViewModelFactory> viewModelFactory;

  // Maps each activity class to the provider of its injector subcomponent builder.
  private Map<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>
      activityInjectorFactories() {
    // The capacity of 4 matches the four put calls. The raw Provider casts let builder providers
    // with specific types fit the map's wildcard value type.
    return MapBuilder
        .<Class<? extends Activity>, Provider<AndroidInjector.Factory<? extends Activity>>>newMapBuilder(
            4)
        .put(HomeActivity.class,
            (Provider) homeActivitySubcomponentBuilder)
        .put(HomeSwitcherActivity.class,
            (Provider) homeSwitcherActivitySubcomponentBuilder)
        .put(OfferingDashBoards.class,
            (Provider) offeringDashBoardsSubcomponentBuilder)
        .put(RideTransactionsActivity.class,
            (Provider) rideTransactionsActivitySubcomponentBuilder)
        .build();
  }

  /**
   * Private, so the only way in is Builder.build(), which has already rejected a missing
   * application.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Entry point for callers. They must pass an Application to application() before build(), or
   * build() throws.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new dispatcher from the four-entry activity map on each call. The second argument is
   * an empty map, so no activity is matched by a string key.
   */
  @SuppressWarnings("unchecked")
  private DispatchingAndroidInjector<Activity> activityInjector() {
    return DispatchingAndroidInjector_Factory.newInstance((Map) activityInjectorFactories(),
        Collections.emptyMap());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Must run before viewModelFactory is set on the next statement, because
    // ViewModelFactory_Factory.create takes this map provider as its input.
    this.viewModelProviderMap = MapProviderFactory
        .<Class<? extends ViewModel>, ViewModel>builder(1)
        .put(OfferingDashBoardsViewModel.class,
            (Provider) OfferingDashBoardsViewModel_Factory.create())
        .build();
    // DoubleCheck caches the first instance it gets from the wrapped factory, which makes it a
    // single shared factory for this component.
    this.viewModelFactory =
        DoubleCheck.provider(ViewModelFactory_Factory.create(viewModelProviderMap));
    // These assignments only create providers and build no builders yet. A builder appears when
    // the activity injector asks for one by class.
    this.homeActivitySubcomponentBuilder =
        new Provider<ActivityModule_ContributeHomeActivity$HomeActivitySubcomponent.Builder>() {
          @Override
          public ActivityModule_ContributeHomeActivity$HomeActivitySubcomponent.Builder get() {
            return new HomeActivitySubcomponentBuilder();
          }
        };
    this.homeSwitcherActivitySubcomponentBuilder =
        new Provider<ActivityModule_ContributeHomeSwitcherActivity$HomeSwitcherActivitySubcomponent.Builder>() {
          @Override
          public ActivityModule_ContributeHomeSwitcherActivity$HomeSwitcherActivitySubcomponent.Builder get() {
            return new HomeSwitcherActivitySubcomponentBuilder();
          }
        };
    this.offeringDashBoardsSubcomponentBuilder =
        new Provider<ActivityModule_ContributeOfferingDashBoards$OfferingDashBoardsSubcomponent.Builder>() {
          @Override
          public ActivityModule_ContributeOfferingDashBoards$OfferingDashBoardsSubcomponent.Builder get() {
            return new OfferingDashBoardsSubcomponentBuilder();
          }
        };
    this.rideTransactionsActivitySubcomponentBuilder =
        new Provider<ActivityModule_ContributeRideTransactionsActivity$RideTransactionsActivitySubcomponent.Builder>() {
          @Override
          public ActivityModule_ContributeRideTransactionsActivity$RideTransactionsActivitySubcomponent.Builder get() {
            return new RideTransactionsActivitySubcomponentBuilder();
          }
        };
    // A single field serves all four activity subcomponents. Each of their fragment maps points at
    // this provider, so every activity resolves OfferingDashBoardsFragment to the same kind of
    // builder.
    this.offeringDashBoardsFragmentSubcomponentBuilder =
        new Provider<FragmentModule_ContributeOfferingDashBoardsFragment$OfferingDashBoardsFragmentSubcomponent.Builder>() {
          @Override
          public FragmentModule_ContributeOfferingDashBoardsFragment$OfferingDashBoardsFragmentSubcomponent.Builder get() {
            return new OfferingDashBoardsFragmentSubcomponentBuilder();
          }
        };
  }

  /**
   * The two steps set two separate members of MyApplication. The view-model factory comes from the
   * cached provider, and the activity injector is built fresh from the activity map.
   */
  @SuppressWarnings("unchecked")
  private MyApplication injectMyApplication(MyApplication instance) {
    MyApplication_MembersInjector.injectViewModelFactory(instance, viewModelFactory.get());
    MyApplication_MembersInjector.injectActivityInjector(instance, activityInjector());
    return instance;
  }

  /**
   * Public injection point for the application. Any other type has no method on this component.
   */
  @Override
  public void inject(MyApplication app) {
    injectMyApplication(app);
  }

  /**
   * Holds the Application until build(). build() uses it only to check that it was supplied.
   */
  private static final class Builder implements AppComponent.Builder {
    private Application application;

    @Override
    public AppComponent.Builder application(Application application) {
      setApplication(application);
      return this;
    }

    @Override
    public AppComponent build() {
      // A missing application fails here with IllegalStateException, before any provider is set
      // up.
      if (application == null) {
        throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder setApplication(Application application) {
      // A null argument fails at once with NullPointerException from Preconditions. The check in
      // build() catches only the case where this setter was never called.
      this.application = Preconditions.checkNotNull((Application) application);
      return this;
    }
  }

  /**
   * The builder keeps the seeded activity so that build() can refuse to run without one. The other
   * three activity builders and the fragment builder follow the same seed-then-build order.
   */
  private final class HomeActivitySubcomponentBuilder extends
      ActivityModule_ContributeHomeActivity$HomeActivitySubcomponent.Builder {
    private HomeActivity activity;

    @Override
    public ActivityModule_ContributeHomeActivity$HomeActivitySubcomponent build() {
      if (activity == null) {
        throw new IllegalStateException(HomeActivity.class.getCanonicalName() + " must be set");
      }
      return new HomeActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(HomeActivity activity) {
      // Must be called before build(), and a null activity is rejected here and not later.
      this.activity = Preconditions.checkNotNull((HomeActivity)activity);
    }
  }

  private final class HomeSwitcherActivitySubcomponentBuilder extends
      ActivityModule_ContributeHomeSwitcherActivity$HomeSwitcherActivitySubcomponent.Builder {
    private HomeSwitcherActivity activity;

    @Override
    public ActivityModule_ContributeHomeSwitcherActivity$HomeSwitcherActivitySubcomponent build() {
      if (activity == null) {
        throw new IllegalStateException(HomeSwitcherActivity.class.getCanonicalName() + " must be set");
      }
      return new HomeSwitcherActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(HomeSwitcherActivity activity) {
      this.activity = Preconditions.checkNotNull((HomeSwitcherActivity)activity);
    }
  }

  private final class OfferingDashBoardsSubcomponentBuilder extends
      ActivityModule_ContributeOfferingDashBoards$OfferingDashBoardsSubcomponent.Builder {
    /**
     * The field is named boards but holds the OfferingDashBoards activity. It is checked for null
     * just like the activity fields in the other builders.
     */
    private OfferingDashBoards boards;

    @Override
    public ActivityModule_ContributeOfferingDashBoards$OfferingDashBoardsSubcomponent build() {
      if (boards == null) {
        throw new IllegalStateException(OfferingDashBoards.class.getCanonicalName() + " must be set");
      }
      return new OfferingDashBoardsSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(OfferingDashBoards boards) {
      this.boards = Preconditions.checkNotNull((OfferingDashBoards)boards);
    }
  }

  private final class RideTransactionsActivitySubcomponentBuilder extends
      ActivityModule_ContributeRideTransactionsActivity$RideTransactionsActivitySubcomponent.Builder {
    private RideTransactionsActivity activity;

    @Override
    public ActivityModule_ContributeRideTransactionsActivity$RideTransactionsActivitySubcomponent build() {
      if (activity == null) {
        throw new IllegalStateException(RideTransactionsActivity.class.getCanonicalName() + " must be set");
      }
      return new RideTransactionsActivitySubcomponentImpl(this);
    }

    @Override
    public void seedInstance(RideTransactionsActivity activity) {
      this.activity = Preconditions.checkNotNull((RideTransactionsActivity)activity);
    }
  }

  /**
   * Returned by offeringDashBoardsFragmentSubcomponentBuilder. Seeding a null fragment throws at
   * once, and building without seeding throws IllegalStateException.
   */
  private final class OfferingDashBoardsFragmentSubcomponentBuilder extends
      FragmentModule_ContributeOfferingDashBoardsFragment$OfferingDashBoardsFragmentSubcomponent.Builder {
    private OfferingDashBoardsFragment fragment;

    @Override
    public FragmentModule_ContributeOfferingDashBoardsFragment$OfferingDashBoardsFragmentSubcomponent build() {
      if (fragment == null) {
        throw new IllegalStateException(OfferingDashBoardsFragment.class.getCanonicalName() + " must be set");
      }
      return new OfferingDashBoardsFragmentSubcomponentImpl(this);
    }

    @Override
    public void seedInstance(OfferingDashBoardsFragment fragment) {
      this.fragment = Preconditions.checkNotNull((OfferingDashBoardsFragment)fragment);
    }
  }

  /**
   * Subcomponent for HomeActivity. Its only job is to give the activity a fragment injector, and
   * it reads the outer fragment builder provider.
   */
  private final class HomeActivitySubcomponentImpl
      implements ActivityModule_ContributeHomeActivity$HomeActivitySubcomponent {
    /**
     * The builder is passed in but nothing is read from it, so the seeded activity is used only
     * for the null check in build().
     */
    private HomeActivitySubcomponentImpl(HomeActivitySubcomponentBuilder builder) {
    }

    /**
     * Creates a new dispatcher each time it is called. The map has one entry, and the string-keyed
     * map is empty, so only OfferingDashBoardsFragment can be injected through it.
     */
    @SuppressWarnings("unchecked")
    private DispatchingAndroidInjector<Fragment> fragmentInjector() {
      return DispatchingAndroidInjector_Factory.newInstance((Map) fragmentInjectorMap(), Collections.emptyMap());
    }

    /**
     * Collections.singletonMap gives an immutable one-entry map that links the fragment class to
     * the shared fragment builder provider.
     */
    private Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>> fragmentInjectorMap() {
      return Collections.<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>singletonMap(OfferingDashBoardsFragment.class, ((Provider) offeringDashBoardsFragmentSubcomponentBuilder));
    }

    private HomeActivity injectHomeActivity(HomeActivity instance) {
      // Sets the fragment injector member declared by the base activity type. HomeActivity gets
      // nothing else from this subcomponent.
      BaseAppCompatActivity_MembersInjector.injectFragmentInjector(instance, fragmentInjector());
      return instance;
    }

    @Override
    public void inject(HomeActivity activity) {
      injectHomeActivity(activity);
    }
  }

  /**
   * Same pattern as the HomeActivity subcomponent. HomeSwitcherActivity gets a fragment injector
   * that can only resolve OfferingDashBoardsFragment.
   */
  private final class HomeSwitcherActivitySubcomponentImpl
      implements ActivityModule_ContributeHomeSwitcherActivity$HomeSwitcherActivitySubcomponent {
    private HomeSwitcherActivitySubcomponentImpl(HomeSwitcherActivitySubcomponentBuilder builder) {
    }

    @SuppressWarnings("unchecked")
    private DispatchingAndroidInjector<Fragment> fragmentInjector() {
      return DispatchingAndroidInjector_Factory.newInstance((Map) fragmentInjectorMap(), Collections.emptyMap());
    }

    private Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>> fragmentInjectorMap() {
      return Collections.<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>singletonMap(OfferingDashBoardsFragment.class, ((Provider) offeringDashBoardsFragmentSubcomponentBuilder));
    }

    private HomeSwitcherActivity injectHomeSwitcherActivity(HomeSwitcherActivity instance) {
      BaseAppCompatActivity_MembersInjector.injectFragmentInjector(instance, fragmentInjector());
      return instance;
    }

    @Override
    public void inject(HomeSwitcherActivity activity) {
      injectHomeSwitcherActivity(activity);
    }
  }

  /**
   * Same pattern for the OfferingDashBoards activity. It reaches the same fragment builder
   * provider as the other activity subcomponents.
   */
  private final class OfferingDashBoardsSubcomponentImpl
      implements ActivityModule_ContributeOfferingDashBoards$OfferingDashBoardsSubcomponent {
    private OfferingDashBoardsSubcomponentImpl(OfferingDashBoardsSubcomponentBuilder builder) {
    }

    @SuppressWarnings("unchecked")
    private DispatchingAndroidInjector<Fragment> fragmentInjector() {
      return DispatchingAndroidInjector_Factory.newInstance((Map) fragmentInjectorMap(), Collections.emptyMap());
    }

    private Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>> fragmentInjectorMap() {
      return Collections.<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>singletonMap(OfferingDashBoardsFragment.class, ((Provider) offeringDashBoardsFragmentSubcomponentBuilder));
    }

    private OfferingDashBoards injectOfferingDashBoards(OfferingDashBoards instance) {
      BaseAppCompatActivity_MembersInjector.injectFragmentInjector(instance, fragmentInjector());
      return instance;
    }

    @Override
    public void inject(OfferingDashBoards activity) {
      injectOfferingDashBoards(activity);
    }
  }

  /**
   * Same pattern for RideTransactionsActivity. Its fragment map likewise has only the
   * OfferingDashBoardsFragment entry.
   */
  private final class RideTransactionsActivitySubcomponentImpl
      implements ActivityModule_ContributeRideTransactionsActivity$RideTransactionsActivitySubcomponent {
    private RideTransactionsActivitySubcomponentImpl(RideTransactionsActivitySubcomponentBuilder builder) {
    }

    @SuppressWarnings("unchecked")
    private DispatchingAndroidInjector<Fragment> fragmentInjector() {
      return DispatchingAndroidInjector_Factory.newInstance((Map) fragmentInjectorMap(), Collections.emptyMap());
    }

    private Map<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>> fragmentInjectorMap() {
      return Collections.<Class<? extends Fragment>, Provider<AndroidInjector.Factory<? extends Fragment>>>singletonMap(OfferingDashBoardsFragment.class, ((Provider) offeringDashBoardsFragmentSubcomponentBuilder));
    }

    private RideTransactionsActivity injectRideTransactionsActivity(RideTransactionsActivity instance) {
      BaseAppCompatActivity_MembersInjector.injectFragmentInjector(instance, fragmentInjector());
      return instance;
    }

    @Override
    public void inject(RideTransactionsActivity activity) {
      injectRideTransactionsActivity(activity);
    }
  }

  /**
   * Fragment subcomponent. It ignores its builder and injects a single member, the view-model
   * factory taken from the root component.
   */
  private final class OfferingDashBoardsFragmentSubcomponentImpl
      implements FragmentModule_ContributeOfferingDashBoardsFragment$OfferingDashBoardsFragmentSubcomponent {
    private OfferingDashBoardsFragmentSubcomponentImpl(OfferingDashBoardsFragmentSubcomponentBuilder builder) {
    }

    private OfferingDashBoardsFragment injectOfferingDashBoardsFragment(OfferingDashBoardsFragment instance) {
      // viewModelFactory.get() returns the cached shared instance. The cast to
      // ViewModelProvider.Factory matches the type the fragment's member injector takes.
      OfferingDashBoardsFragment_MembersInjector.injectViewModelFactory(instance,
          (ViewModelProvider.Factory) viewModelFactory.get());
      return instance;
    }

    @Override
    public void inject(OfferingDashBoardsFragment fragment) {
      injectOfferingDashBoardsFragment(fragment);
    }
  }
}

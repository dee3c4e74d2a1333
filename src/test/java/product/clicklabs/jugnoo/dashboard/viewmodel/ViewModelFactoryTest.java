/*
 * Checks the dashboard's ViewModel factory, which builds each ViewModel through a map from class
 * to provider. A registered class gets a new instance on every create, a supertype is served by a
 * registered subclass, and an unregistered class is refused with IllegalArgumentException.
 */
package product.clicklabs.jugnoo.dashboard.viewmodel;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModel;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import org.junit.Test;

public class ViewModelFactoryTest {

	/**
	 * The raw Provider cast lets the generated provider of OfferingDashBoardsViewModel fit the
	 * map's Provider<ViewModel> value type.
	 */
	private final Map<Class<? extends ViewModel>, Provider<ViewModel>> providers = Collections.singletonMap(
			OfferingDashBoardsViewModel.class, (Provider) OfferingDashBoardsViewModel_Factory.create());

	@Test
	public void buildsTheRegisteredViewModelFreshEachTime() {
		// The factory is built through its generated factory, whose map provider is a lambda
		// returning the single-entry map.
		ViewModelFactory factory = ViewModelFactory_Factory.create(() -> providers).get();
		OfferingDashBoardsViewModel first = factory.create(OfferingDashBoardsViewModel.class);
		// Two create calls return different objects, so the provider is called on every create.
		assertNotSame(first, factory.create(OfferingDashBoardsViewModel.class));
		// A supertype is served by the first registered subclass.
		assertTrue(factory.create(ViewModel.class) instanceof OfferingDashBoardsViewModel);
	}

	@Test(expected = IllegalArgumentException.class)
	public void refusesAnUnregisteredViewModel() {
		// Built directly from the map; OtherViewModel is neither registered nor a supertype of a
		// registered class.
		new ViewModelFactory(providers).create(OtherViewModel.class);
	}

	public static class OtherViewModel extends ViewModel {
	}
}

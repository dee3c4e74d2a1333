package product.clicklabs.jugnoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.dashboard.activity.OfferingDashBoards;
import product.clicklabs.jugnoo.home.HomeSession;
import product.clicklabs.jugnoo.utils.Prefs;

/**
 * The returning user's start: the launcher logs the stored access token in and hands over to the
 * screen the app switcher picks, whose intent is returned; or goes on from the dashboard it opens,
 * by a tile or by its menu.
 */
public final class SignIn {

	private SignIn() {
	}

	public static Intent throughSplash() throws InterruptedException {
		Prefs prefs = Prefs.with(RuntimeEnvironment.getApplication());
		prefs.saveString(AccessTokenGenerator.KEY_ACCESS_TOKEN, BackendStandIn.DEFAULT_ACCESS_TOKEN);
		prefs.saveString(LocationFetcher.KEY_SAVED_LATITUDE, String.valueOf(BackendStandIn.CITY_LATITUDE));
		prefs.saveString(LocationFetcher.KEY_SAVED_LONGITUDE, String.valueOf(BackendStandIn.CITY_LONGITUDE));
		Activity splash = Robolectric.buildActivity(SplashNewActivity.class).setup().get();
		Intent[] next = new Intent[1];
		ServerSession.waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		return next[0];
	}

	/** On a screen with the app's drawer, its menu button is tapped; returns the menu once the drawer shows it. */
	public static ListView openMenu(Activity screen, int menuButton) throws InterruptedException {
		ServerSession.tap(screen.findViewById(menuButton));
		ListView menu = screen.findViewById(R.id.listViewMenu);
		DrawerLayout drawer = screen.findViewById(R.id.drawerLayout);
		// the drawer slides open frame by frame
		HomeSession.waitUntil(() -> {
			drawer.computeScroll();
			return menu.isShown();
		});
		return menu;
	}

	/** From the start, the dashboard's tile at position is tapped; returns the screen it starts. */
	public static Intent throughTile(int position) throws InterruptedException {
		Activity dashboard = Robolectric.buildActivity(OfferingDashBoards.class, throughSplash()).setup().get();
		RecyclerView tiles = dashboard.findViewById(R.id.rvOffering);
		tiles.measure(0, 0);
		tiles.layout(0, 0, 1000, 3000);
		ServerSession.tap(tiles.getChildAt(position));
		Intent[] next = new Intent[1];
		ServerSession.waitUntil(() -> (next[0] = shadowOf(dashboard).getNextStartedActivity()) != null);
		return next[0];
	}
}

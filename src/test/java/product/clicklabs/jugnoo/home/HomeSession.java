package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static product.clicklabs.jugnoo.ServerSession.tapItem;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.ServerSession;
import product.clicklabs.jugnoo.SignIn;
import product.clicklabs.jugnoo.datastructure.PassengerScreenMode;
import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;

/**
 * For the home screen tests: the stored user starts the app from the launcher and opens the home
 * screen from the offerings dashboard, then books and rides by tapping what the screen shows.
 */
public final class HomeSession {

	static final String TOKEN = BackendStandIn.DEFAULT_ACCESS_TOKEN;

	/** The last screen open() opened, for what the system does to it (pause, destroy). */
	static ActivityController<HomeActivity> controller;

	private HomeSession() {
	}

	/**
	 * A ride booked from the screen and taken by a driver, whose answer the push service hands on;
	 * returns the screen showing the driver on the way.
	 */
	static HomeActivity acceptedRide(BackendStandIn server) throws Exception {
		HomeActivity activity = requested();
		server.driverAccepts(TOKEN);
		waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_REQUEST_FINAL
				&& activity.findViewById(R.id.requestFinalLayout).isShown());
		return activity;
	}

	/** A driver takes the user's pending request and rides it to its end, which the screen shows. */
	static void rideToItsEnd(BackendStandIn server) throws InterruptedException {
		int engagement = server.driverAccepts(TOKEN);
		server.driverArrives(engagement);
		server.driverStartsRide(engagement);
		server.driverEndsRide(engagement);
		waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_RIDE_END
				&& Data.autoData.getEndRideData() != null);
	}

	/** The ride of acceptedRide, picked up; returns the screen showing the ride. */
	public static HomeActivity inRide(BackendStandIn server) throws Exception {
		HomeActivity activity = acceptedRide(server);
		int engagement = Integer.parseInt(Data.autoData.getCurrentEngagementId());
		server.driverArrives(engagement);
		server.driverStartsRide(engagement);
		waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_IN_RIDE
				&& activity.findViewById(R.id.requestFinalLayout).isShown());
		return activity;
	}

	/** The stored user starts the app and taps the dashboard's rides tile. */
	public static HomeActivity open() throws Exception {
		HomeActivity.passengerScreenMode = PassengerScreenMode.P_INITIAL;
		// a location kept from an earlier test would skip the pickup confirmation
		HomeActivity.lastKnownLocation = null;
		controller = Robolectric.buildActivity(HomeActivity.class, SignIn.throughTile(0)).setup();
		return controller.get();
	}

	/**
	 * The home screen as the user finds it: 500 ms after the start it opens the pickup search by
	 * itself, which the user closes with back.
	 */
	public static HomeActivity openInitial() throws Exception {
		HomeActivity activity = open();
		waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_SEARCH);
		activity.onBackPressed();
		waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_INITIAL);
		return activity;
	}

	/** The home screen as a user books from it: the drop picked opens the vehicle panel. */
	public static HomeActivity openToBook() throws Exception {
		HomeActivity activity = openInitial();
		pickDrop(activity, "Tech Park");
		waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_VEHICLE);
		return activity;
	}

	/**
	 * A ride booked from the screen; returns the screen assigning a driver once the server holds
	 * the request.
	 */
	static HomeActivity requested() throws Exception {
		HomeActivity activity = openToBook();
		book(activity);
		waitUntil(() -> HomeActivity.passengerScreenMode == PassengerScreenMode.P_ASSIGNING
				&& !"".equals(Data.autoData.getSessionId()));
		return activity;
	}

	static PlaceSearchListFragment searchList(HomeActivity activity) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof PlaceSearchListFragment && fragment.getView() != null && !fragment.isRemoving()) {
				return (PlaceSearchListFragment) fragment;
			}
		}
		return null;
	}

	/** Picks the drop from the search list of the initial screen. */
	static void pickDrop(HomeActivity activity, String text) throws InterruptedException {
		// the first tap brings the drop bar to the front, the second opens its search; a bar in
		// front already opens it at the first
		tap(activity.findViewById(R.id.relativeLayoutDestSearchBar));
		waitUntil(() -> true);
		if (activity.findViewById(R.id.relativeLayoutDestSearchBar).isShown()) {
			tap(activity.findViewById(R.id.relativeLayoutDestSearchBar));
		}
		pickFromSearch(activity, text);
	}

	/** Types the text in the search list the screen shows and taps the first place found for it. */
	static void pickFromSearch(HomeActivity activity, String text) throws InterruptedException {
		waitUntil(() -> searchList(activity) != null && searchList(activity).getView().isShown());
		View search = searchList(activity).getView();
		((EditText) search.findViewById(R.id.editTextSearch)).setText(text);
		ListView list = search.findViewById(R.id.listViewSearch);
		// the list may first hold the places searched before
		waitUntil(() -> list.getAdapter().getCount() > 0
				&& ((SearchResult) list.getAdapter().getItem(0)).getAddress().startsWith(text));
		tapItem(list, 0);
	}

	/** The dialog on screen that holds the view viewId, or null. */
	public static Dialog shown(int viewId) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
				return dialog;
			}
		}
		return null;
	}

	/** Books the ride the screen shows: the book button, then OK in the confirmation. */
	static void book(HomeActivity activity) throws InterruptedException {
		tap(activity.findViewById(R.id.bt_booknow));
		ServerSession.waitUntil(() -> shown(R.id.btnOk) != null);
		tap(shown(R.id.btnOk).findViewById(R.id.btnOk));
	}

	/** Like ServerSession.waitUntil, and lets the main thread's clock run, so delayed steps run too. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		ServerSession.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}
}

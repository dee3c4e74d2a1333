/*
 * Tests how home handles the answer to its location permission request. When granted, the map
 * camera moves to a simulated device position, and pausing then resuming the activity stops and
 * restarts position updates. When denied, a snackbar offers the app's settings screen.
 * answerLocation stands in for the system callback: it reads the last request recorded by
 * Robolectric's shadow and calls onRequestPermissionsResult with the same answer for every
 * permission asked.
 */
package product.clicklabs.jugnoo.home;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import dropyn.backend.BackendStandIn;
import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.ServerSession;

@RunWith(RobolectricTestRunner.class)
public class LocationPermissionTest {

	private BackendStandIn server;

	@Before
	public void setUp() throws Exception {
		server = ServerSession.start();
	}

	@After
	public void tearDown() {
		ServerSession.stop(server);
	}

	/** Answers the location permission the home screen asked for, as the system hands the answer on. */
	private static void answerLocation(HomeActivity activity, int answer) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Fails unless the last request includes fine location, so the answer goes to the request
		// home made for it.
		assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
		// The callback takes one result per permission asked; here every entry gets the same
		// answer.
		int[] answers = new int[request.requestedPermissions.length];
		Arrays.fill(answers, answer);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
	}

	/** Granted, the location centres the map on the device's position. */
	@Test
	public void grantedLocationCentresTheMapOnTheUser() throws Exception {
		Location device = new Location(LocationManager.GPS_PROVIDER);
		// Sits 0.004 north and 0.003 west of the server's city point, so a camera on it differs
		// from the city coordinates.
		device.setLatitude(BackendStandIn.CITY_LATITUDE + 0.004);
		device.setLongitude(BackendStandIn.CITY_LONGITUDE - 0.003);
		device.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(device);
		HomeActivity activity = HomeSession.openInitial();
		// Grants both permissions on the shadow application as well, so later permission checks
		// agree with the callback.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		answerLocation(activity, PackageManager.PERMISSION_GRANTED);
		HomeSession.waitUntil(() -> Math.abs(activity.googleMap.getCameraPosition().target.latitude - device.getLatitude()) < 1e-6);
		assertEquals(device.getLongitude(), activity.googleMap.getCameraPosition().target.longitude, 1e-6);
		// Zoom must be exactly 16, with zero tolerance.
		assertEquals(16, activity.googleMap.getCameraPosition().zoom, 0);

		// paused, the screen takes no more positions; resumed, it takes them again
		HomeSession.waitUntil(() -> HomeActivity.lastKnownLocation != null);
		// controller holds the activity HomeSession.open built, so pause and resume reach this
		// screen's lifecycle.
		HomeSession.controller.pause();
		Location moved = new Location(device);
		// Moved 0.01 north and one second later, so it is a newer fix at a different place.
		moved.setLatitude(device.getLatitude() + 0.01);
		moved.setTime(device.getTime() + 1000);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(moved);
		// Runs the looper so that any delivered update would have been handled before the check.
		HomeSession.waitUntil(() -> true);
		assertEquals(device.getLatitude(), HomeActivity.lastKnownLocation.getLatitude(), 1e-6);
		HomeSession.controller.resume();
		// After resume, the moved position becomes the last known location.
		HomeSession.waitUntil(() -> Math.abs(HomeActivity.lastKnownLocation.getLatitude() - moved.getLatitude()) < 1e-6);
	}

	/** Denied for good, the home screen offers the app's settings, where it can still be granted. */
	@Test
	public void deniedLocationOffersTheAppSettings() throws Exception {
		HomeActivity activity = HomeSession.openInitial();
		answerLocation(activity, PackageManager.PERMISSION_DENIED);
		HomeSession.waitUntil(() -> activity.findViewById(R.id.snackbar_action) != null);
		assertTrue(((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString().startsWith("You have disabled"));
		// Clears earlier started activities so getNextStartedActivity returns the one the snackbar
		// action starts.
		shadowOf(activity).clearNextStartedActivities();
		tap(activity.findViewById(R.id.snackbar_action));
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		// The settings intent targets this app's own package.
		assertEquals("package:" + activity.getPackageName(), settings.getDataString());
	}
}

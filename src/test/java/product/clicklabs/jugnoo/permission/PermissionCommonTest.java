/*
 * Checks PermissionCommon against the platform's permission state as Robolectric shadows it. setUp
 * builds a plain activity and a listener that appends each callback as text to events, so each
 * test compares the whole callback sequence as one string. PermissionCommon asks the platform
 * under its own codes, and onRequestPermissionsResult must be fed that platform code for the
 * callback to report the caller's code again. Snackbar views exist only after the main looper
 * runs.
 */
package product.clicklabs.jugnoo.permission;

import static product.clicklabs.jugnoo.ServerSession.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import dropyn.mobile.app.R;

@RunWith(RobolectricTestRunner.class)
public class PermissionCommonTest {

	/**
	 * The caller's code, expected back in every callback.
	 */
	private static final int CODE = 51;
	/**
	 * The codes PermissionCommon is seen to use for its platform requests: one for the request of
	 * all missing permissions, the other for the single permission asked from the rationale
	 * snackbar.
	 */
	private static final int PLATFORM_ALL = 8, PLATFORM_SINGLE = 9;

	private AppCompatActivity activity;
	private PermissionCommon permissionCommon;
	private final List<String> events = new ArrayList<>();
	/**
	 * Returned from permissionDenied; false tells PermissionCommon not to offer the settings
	 * snackbar.
	 */
	private boolean showSettings = true;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		permissionCommon = new PermissionCommon(activity).setListener(new PermissionCommon.PermissionListener() {
			@Override
			public void permissionGranted(int requestCodeFromEvent) {
				events.add("granted " + requestCodeFromEvent);
			}

			@Override
			public boolean permissionDenied(int requestCodeFromEvent, boolean neverAskAgain) {
				events.add("denied " + requestCodeFromEvent + " " + neverAskAgain);
				return showSettings;
			}

			@Override
			public void onRationalRequestIntercepted(int requestCodeFromEvent) {
				events.add("intercepted " + requestCodeFromEvent);
			}
		});
	}

	/**
	 * Returns the last platform request, or null when none was made.
	 */
	private ShadowActivity.PermissionsRequest lastRequest() {
		return shadowOf(activity).getLastRequestedPermission();
	}

	/**
	 * Makes the shadow package manager report that a rationale should be shown for the permission.
	 */
	private void setRationale(String permission) {
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
	}

	@Test
	public void grantedPermissionsAreReportedWithoutAsking() {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		permissionCommon.requestPermissions(CODE, Manifest.permission.CAMERA);
		// An already granted permission causes no platform request and a granted callback at once.
		assertEquals(null, lastRequest());
		assertEquals("[granted 51]", events.toString());
	}

	@Test
	public void asksOnlyMissingPermissionsAndReportsTheCallersCode() {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		permissionCommon.requestPermissions(CODE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
		// Coarse location is already granted, so only the camera goes into the request.
		assertEquals(PLATFORM_ALL, lastRequest().requestCode);
		assertArrayEquals(new String[]{Manifest.permission.CAMERA}, lastRequest().requestedPermissions);

		// The result is given under the platform code and reported under the caller's code.
		permissionCommon.onRequestPermissionsResult(PLATFORM_ALL, new String[]{Manifest.permission.CAMERA},
				new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals("[granted 51]", events.toString());
	}

	@Test
	public void listenerCanDeclineTheSettingsSnackbar() {
		showSettings = false;
		permissionCommon.requestPermissions(CODE, Manifest.permission.CAMERA);
		permissionCommon.onRequestPermissionsResult(PLATFORM_ALL, new String[]{Manifest.permission.CAMERA},
				new int[]{PackageManager.PERMISSION_DENIED});
		// With no rationale after the denial, it is reported with never ask again as true.
		assertEquals("[denied 51 true]", events.toString());
		// Runs posted work, so a snackbar would be in the view tree by now had one been shown.
		ShadowLooper.idleMainLooper();
		assertEquals(null, activity.findViewById(R.id.snackbar_text));
	}

	@Test
	public void denialThatStillAllowsRationaleIsReportedAsPlainDenial() {
		permissionCommon.requestPermissions(CODE, Manifest.permission.CAMERA);
		// The rationale is set after the request but before the result, so it holds when the
		// denial is handled and never ask again is false.
		setRationale(Manifest.permission.CAMERA);
		permissionCommon.onRequestPermissionsResult(PLATFORM_ALL, new String[]{Manifest.permission.CAMERA},
				new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals("[denied 51 false]", events.toString());
	}

	@Test
	public void rationaleSnackbarAsksForTheSinglePermission() {
		setRationale(Manifest.permission.CAMERA);
		permissionCommon.requestPermissions(CODE, Manifest.permission.CAMERA);
		// With a rationale pending, no platform request is made at first; a snackbar explains the
		// need instead.
		assertEquals(null, lastRequest());
		ShadowLooper.idleMainLooper();
		TextView text = activity.findViewById(R.id.snackbar_text);
		assertEquals(activity.getString(R.string.need_permission_camera_format, activity.getString(R.string.app_name)),
				text.getText().toString());

		// Tapping the snackbar action asks the platform for just that permission under the single
		// code.
		tap(activity.findViewById(R.id.snackbar_action));
		ShadowLooper.idleMainLooper();
		assertEquals(PLATFORM_SINGLE, lastRequest().requestCode);
		assertArrayEquals(new String[]{Manifest.permission.CAMERA}, lastRequest().requestedPermissions);

		// The shadow state is granted to match the result passed next.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		permissionCommon.onRequestPermissionsResult(PLATFORM_SINGLE, new String[]{Manifest.permission.CAMERA},
				new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals("[granted 51]", events.toString());
	}

	@Test
	public void interceptModeHandsTheRationaleToTheListener() {
		setRationale(Manifest.permission.CAMERA);
		// In this mode the rationale goes to the listener and no platform request follows.
		permissionCommon.requestPermissionsWithMode(CODE, 3, Manifest.permission.CAMERA);
		assertEquals("[intercepted 51]", events.toString());
		assertEquals(null, lastRequest());
	}
}

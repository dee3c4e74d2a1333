package product.clicklabs.jugnoo;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import product.clicklabs.jugnoo.permission.PermissionCommon;

/**
 * The base of the ride screen: a main-thread handler for its delayed work, its status bar theme
 * and the answers to its permission requests. Once the screen is built it asks for the location
 * permission (request code 1011) when it is not granted; the system's answer goes through
 * PermissionCommon to permissionGranted or permissionDenied.
 */
public class RazorpayBaseActivity extends BaseAppCompatActivity implements PermissionCommon.PermissionListener {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private PermissionCommon permissionCommon;

	public Handler getHandler() {
		return handler;
	}

	public void setStatusBarTheme(int colorRes, boolean lightStatusBar) {
		setStatusBarColor(colorRes, lightStatusBar);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		permissionCommon = new PermissionCommon(this).setListener(this);
		if (!PermissionCommon.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, this)) {
			permissionCommon.requestPermissions(1011, Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		permissionCommon.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void permissionGranted(int requestCode) {
	}

	/**
	 * A refused permission is explained with the way to the app settings.
	 */
	@Override
	public boolean permissionDenied(int requestCode, boolean neverAskAgain) {
		return true;
	}

	@Override
	public void onRationalRequestIntercepted(int requestCode) {
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}

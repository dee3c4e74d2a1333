package product.clicklabs.jugnoo;

import android.os.Handler;
import android.os.Looper;

import product.clicklabs.jugnoo.permission.PermissionCommon;

/**
 * The base of the ride screen: a main-thread handler for its delayed work, its status bar theme
 * and the answers to its permission requests.
 */
public class RazorpayBaseActivity extends BaseAppCompatActivity implements PermissionCommon.PermissionListener {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public Handler getHandler() {
		return handler;
	}

	public void setStatusBarTheme(int colorRes, boolean lightStatusBar) {
		setStatusBarColor(colorRes, lightStatusBar);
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

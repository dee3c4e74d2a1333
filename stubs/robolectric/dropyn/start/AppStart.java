package dropyn.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import dropyn.backend.BackendStandIn;
import product.clicklabs.jugnoo.AccessTokenGenerator;
import product.clicklabs.jugnoo.LocationFetcher;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.utils.Prefs;

/**
 * The start command (see README): runs the app from its launcher, SplashNewActivity, with
 * Robolectric as its host, against the backend stand-in on a loopback port, as the returning user
 * whose access token is stored. It follows the screens the app opens, prints the texts shown on
 * each and saves a PNG screenshot of each to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		BackendStandIn server = BackendStandIn.start();
		try {
			Prefs prefs = Prefs.with(RuntimeEnvironment.getApplication());
			prefs.saveString(AccessTokenGenerator.KEY_ACCESS_TOKEN, BackendStandIn.DEFAULT_ACCESS_TOKEN);
			prefs.saveString(LocationFetcher.KEY_SAVED_LATITUDE, String.valueOf(BackendStandIn.CITY_LATITUDE));
			prefs.saveString(LocationFetcher.KEY_SAVED_LONGITUDE, String.valueOf(BackendStandIn.CITY_LONGITUDE));

			Activity activity = Robolectric.buildActivity(SplashNewActivity.class).setup().get();
			for (int screen = 1; ; screen++) {
				idle(1500);
				show(activity, screen);
				Intent next = shadowOf(activity).getNextStartedActivity();
				if (next == null || next.getComponent() == null || screen == 5) {
					break;
				}
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				activity = Robolectric.buildActivity(type, next).setup().get();
			}
		} finally {
			server.stop();
		}
	}

	/**
	 * Runs the main thread for a while, so the server's answers (which arrive on other threads)
	 * are handled.
	 */
	private static void idle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static void show(Activity activity, int screen) throws Exception {
		System.out.println("== Screen " + screen + ": " + activity.getClass().getSimpleName());
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		File dir = new File("target/start");
		dir.mkdirs();
		File png = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot: " + png.getPath());
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}

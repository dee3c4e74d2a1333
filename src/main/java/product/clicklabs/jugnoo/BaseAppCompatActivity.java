package product.clicklabs.jugnoo;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;
import product.clicklabs.jugnoo.home.MenuBar;

/**
 * The base of the app's screens. The DI graph gives each subclass its fragment injector, which
 * AndroidSupportInjection finds here for the fragments the screen hosts.
 */
public class BaseAppCompatActivity extends AppCompatActivity implements HasAndroidInjector {

	@Inject
	DispatchingAndroidInjector<Fragment> fragmentInjector;

	private DrawerLayout screenDrawerLayout;

	@SuppressWarnings("unchecked")
	@Override
	public AndroidInjector<Object> androidInjector() {
		return (AndroidInjector) fragmentInjector;
	}

	/**
	 * Colours the status bar; lightStatusBar asks for dark icons on a light colour.
	 */
	public void setStatusBarColor(int colorRes, boolean lightStatusBar) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decorView = getWindow().getDecorView();
			int flags = decorView.getSystemUiVisibility();
			flags = lightStatusBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
					: flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			decorView.setSystemUiVisibility(flags);
		}
	}

	/**
	 * Fills the screen's side drawer with the menu, makes it open by swipe, and back close it
	 * first.
	 */
	public void setupDrawer(Activity activity, DrawerLayout drawerLayout) {
		this.screenDrawerLayout = drawerLayout;
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		new MenuBar(activity, drawerLayout).refresh();
	}

	@Override
	public void onBackPressed() {
		if (screenDrawerLayout != null && screenDrawerLayout.isDrawerOpen(GravityCompat.START)) {
			screenDrawerLayout.closeDrawer(GravityCompat.START);
			return;
		}
		super.onBackPressed();
	}
}

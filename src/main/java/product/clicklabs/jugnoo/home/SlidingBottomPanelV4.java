package product.clicklabs.jugnoo.home;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.home.fragments.RequestRideOptionsFragment;
import product.clicklabs.jugnoo.home.fragments.SlidingBottomCashFragment;

/**
 * The home screen's bottom panel: a handle that slides up a pager of two pages, the payment
 * options (SlidingBottomCashFragment) and the ride options with the offers
 * (RequestRideOptionsFragment). The side drawer stays shut while the panel is open.
 */
public class SlidingBottomPanelV4 {

	static final int PAGE_PAYMENT = 0;
	static final int PAGE_OFFERS = 1;

	private final SlidingUpPanelLayout slidingUpPanelLayout;
	private final View panelHandle;
	private final ViewPager viewPager;
	private final SlidingBottomCashFragment slidingBottomCashFragment = new SlidingBottomCashFragment();
	private final RequestRideOptionsFragment requestRideOptionsFragment = new RequestRideOptionsFragment();

	public SlidingBottomPanelV4(HomeActivity activity, final DrawerLayout drawerLayout) {
		slidingUpPanelLayout = drawerLayout.findViewById(R.id.slidingLayoutBottomPanel);
		panelHandle = drawerLayout.findViewById(R.id.linearLayoutPanelHandle);
		viewPager = drawerLayout.findViewById(R.id.viewPagerBottomPanel);

		viewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager(),
				FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
			@NonNull
			@Override
			public Fragment getItem(int position) {
				return position == PAGE_PAYMENT ? slidingBottomCashFragment : requestRideOptionsFragment;
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return drawerLayout.getContext().getString(position == PAGE_PAYMENT ? R.string.payment : R.string.offers);
			}
		});

		panelHandle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				slidingUpPanelLayout.setPanelState(slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED
						? SlidingUpPanelLayout.PanelState.COLLAPSED : SlidingUpPanelLayout.PanelState.EXPANDED);
			}
		});
		slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.SimplePanelSlideListener() {
			@Override
			public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
				drawerLayout.setDrawerLockMode(newState == SlidingUpPanelLayout.PanelState.COLLAPSED
						|| newState == SlidingUpPanelLayout.PanelState.HIDDEN
						? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
		});
	}

	public RequestRideOptionsFragment getRequestRideOptionsFragment() {
		return requestRideOptionsFragment;
	}

	public SlidingUpPanelLayout getSlidingUpPanelLayout() {
		return slidingUpPanelLayout;
	}

	public View getPanelHandle() {
		return panelHandle;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * Opens the panel on the offers page. The view is the offers bar that was tapped; it is
	 * disabled while the panel opens, so a second tap does not start it again.
	 */
	public void openOffers(final View view) {
		if (view != null) {
			view.setEnabled(false);
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					view.setEnabled(true);
				}
			}, 300);
		}
		viewPager.setCurrentItem(PAGE_OFFERS, false);
		slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
	}

	/**
	 * Shows the pages again from the user's and the ride's data, for pages already on screen.
	 */
	public void updatePanel() {
		if (slidingBottomCashFragment.isAdded()) {
			slidingBottomCashFragment.updateWalletBalances();
		}
		if (requestRideOptionsFragment.isAdded()) {
			requestRideOptionsFragment.updateRegionView();
		}
	}
}

package product.clicklabs.jugnoo.home;

import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.home.fragments.ScheduleRideFragment;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.retrofit.model.ServiceType;

/**
 * The home screen's top bar: the menu (or back) button, the title with the service type and its
 * ride-type picker, and the actions on the right (bids, ride later, help, close, notifications).
 * It finds its views in the screen's drawer layout; the home screen shows and hides them.
 */
public class TopBar {

	private final HomeActivity activity;
	private final DrawerLayout drawerLayout;

	public View topBarLayout, topShadow, topBarSeparator;
	public ImageView imageViewMenu;
	public View menuButton, menuNotificationBadge;
	public View imageViewBack, backButton;
	public View logoView;
	public View titleLayout, serviceTypeLayout, titleView;
	public TextView title, titleText;
	public View bidTimerView, bidsView, bidsActionView;
	public View scheduleRideButton, rideLaterView, scheduleRideTutorial;
	public View actionIcon, imageViewHelp, imageViewClose, notificationLayout;
	public View tooltipView, bannerLayout;

	public TopBar(HomeActivity activity, DrawerLayout drawerLayout) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		topBarLayout = drawerLayout.findViewById(R.id.topBarDropyn);
		topShadow = drawerLayout.findViewById(R.id.viewTopBarShadow);
		topBarSeparator = drawerLayout.findViewById(R.id.viewTopBarSeparator);
		// The menu icon is the menu button: both names reach the same view.
		imageViewMenu = drawerLayout.findViewById(R.id.imageViewMenuDropyn);
		menuButton = imageViewMenu;
		menuNotificationBadge = drawerLayout.findViewById(R.id.viewMenuNotificationBadge);
		imageViewBack = drawerLayout.findViewById(R.id.imageViewBackTopBar);
		backButton = imageViewBack;
		logoView = drawerLayout.findViewById(R.id.imageViewTopBarLogo);
		titleLayout = drawerLayout.findViewById(R.id.linearLayoutTopBarTitle);
		serviceTypeLayout = drawerLayout.findViewById(R.id.linearLayoutTopBarService);
		titleView = drawerLayout.findViewById(R.id.imageViewTopBarTitleArrow);
		title = drawerLayout.findViewById(R.id.textViewTopBarTitle);
		titleText = drawerLayout.findViewById(R.id.textViewTopBarSubtitle);
		bidTimerView = drawerLayout.findViewById(R.id.textViewBidTimer);
		bidsView = drawerLayout.findViewById(R.id.textViewBids);
		bidsActionView = drawerLayout.findViewById(R.id.imageViewBidsAction);
		scheduleRideButton = drawerLayout.findViewById(R.id.buttonScheduleRide);
		rideLaterView = drawerLayout.findViewById(R.id.textViewRideLater);
		scheduleRideTutorial = drawerLayout.findViewById(R.id.textViewScheduleRideTutorial);
		actionIcon = drawerLayout.findViewById(R.id.imageViewTopBarAction);
		imageViewHelp = drawerLayout.findViewById(R.id.imageViewHelp);
		imageViewClose = drawerLayout.findViewById(R.id.imageViewClose);
		notificationLayout = drawerLayout.findViewById(R.id.relativeLayoutNotification);
		tooltipView = drawerLayout.findViewById(R.id.textViewTopBarTooltip);
		bannerLayout = drawerLayout.findViewById(R.id.textViewTopBarBanner);

		View.OnClickListener back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TopBar.this.activity.onBackPressed();
			}
		};
		imageViewBack.setOnClickListener(back);
		imageViewClose.setOnClickListener(back);
		View.OnClickListener schedule = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scheduleRideTutorial.setVisibility(View.GONE);
				openSchedule(Data.autoData == null ? null : Data.autoData.getScheduleTime(), false);
			}
		};
		scheduleRideButton.setOnClickListener(schedule);
		rideLaterView.setOnClickListener(schedule);
		View.OnClickListener regionPicker = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tooltipView.setVisibility(View.GONE);
				if (Data.autoData != null) {
					showRegionPicker(Data.autoData.getSelectedRegionId(), true);
				}
			}
		};
		actionIcon.setOnClickListener(regionPicker);
		serviceTypeLayout.setOnClickListener(regionPicker);
		// the help popup of a ride: emergency mode, send the ride's status, call, in-app support
		imageViewHelp.setOnClickListener(v -> TopBar.this.activity.openEmergencyDialog(TopBar.this.activity));
	}

	/**
	 * The action icon works only while enabled; disabled it is dimmed.
	 */
	public void setActionIconEnabled(boolean enabled) {
		actionIcon.setEnabled(enabled);
		actionIcon.setAlpha(enabled ? 1f : 0.5f);
	}

	/**
	 * Shows the service type's name as the title; showPicker also shows the ride-type picker row
	 * under it.
	 */
	public void setServiceType(ServiceType serviceType, boolean showPicker) {
		if (serviceType != null) {
			title.setText(serviceType.getName());
		}
		serviceTypeLayout.setVisibility(View.VISIBLE);
		titleView.setVisibility(showPicker ? View.VISIBLE : View.GONE);
	}

	public void setTopBarVisible(boolean visible) {
		topBarLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		topShadow.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * The back button takes the menu button's place.
	 */
	public void showBackButton(boolean show) {
		imageViewBack.setVisibility(show ? View.VISIBLE : View.GONE);
		imageViewMenu.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	public void setTitleVisible(boolean visible) {
		titleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * The normal state has the menu button and the title the screen sets; the other state, for a
	 * screen shown over the map, has a back button and the given title.
	 */
	public void setTopBarState(boolean normal, String titleString) {
		showBackButton(!normal);
		menuNotificationBadge.setVisibility(View.GONE);
		if (!normal) {
			title.setText(titleString);
			titleText.setText("");
		}
		setTitleVisible(true);
	}

	/**
	 * Lists the ride types offered, the one with this id checked; picking another one selects
	 * it on the home screen. show = false closes nothing and shows nothing.
	 */
	public void showRegionPicker(Integer selectedRegionId, boolean show) {
		final ArrayList<Region> regions = Data.autoData == null ? null : Data.autoData.getRegions();
		if (!show || regions == null || regions.isEmpty()) {
			return;
		}
		PopupMenu popupMenu = new PopupMenu(activity, titleLayout, Gravity.CENTER);
		for (int i = 0; i < regions.size(); i++) {
			MenuItem item = popupMenu.getMenu().add(0, i, i, regions.get(i).getRegionName());
			item.setCheckable(true);
			item.setChecked(regions.get(i).getRegionId().equals(selectedRegionId));
		}
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				activity.applyRegionSelection(regions.get(item.getItemId()).getRegionId(), false, false);
				return true;
			}
		});
		popupMenu.show();
	}

	/**
	 * Opens the screen for booking a ride for later over the map, starting at scheduleTime.
	 * With lockLocation the pickup and drop are kept as they are while it is open: places
	 * searched meanwhile go to the schedule screen.
	 */
	public void openSchedule(String scheduleTime, boolean lockLocation) {
		activity.isLocationLocked = lockLocation;
		if (activity.getScheduleRideFragment() != null) {
			return;
		}
		View container = drawerLayout.findViewById(R.id.scheduleRideContainer);
		container.setVisibility(View.VISIBLE);
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.right_in, R.anim.right_out, R.anim.left_in, R.anim.left_out);
		transaction.add(container.getId(), ScheduleRideFragment.newInstance(scheduleTime), ScheduleRideFragment.class.getName());
		transaction.addToBackStack(ScheduleRideFragment.class.getName());
		transaction.commitAllowingStateLoss();
		setTopBarState(false, activity.getString(R.string.schedule_a_ride));
	}
}

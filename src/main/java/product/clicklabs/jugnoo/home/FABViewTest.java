/*
 * The constructor replaces the container's contents with the inflated menu and wires the main
 * button to toggle the one FabMenu. setupButtons fills the actions layout from the user's service
 * flags, and it can be called again when they change. The visibility, margin and padding setters
 * act on the shared container, and opened in FabMenu keeps the open and close animations from
 * undoing each other.
 */
package product.clicklabs.jugnoo.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.jugnoo.home.adapters.MenuAdapter;

/**
 * The floating button on the home map that opens the app's other services (shop, food, delivery
 * and the like, as the user's data enables them). It is built into a container of the screen
 * (fabContainer); the menu is reached as fabMenu and as actionMenu.
 */
public class FABViewTest {

	private final Activity activity;
	public final View fabContainer;
	public final FabMenu fabMenu;
	/**
	 * The same object as fabMenu.
	 */
	public final FabMenu actionMenu;
	private final View menuView;
	private final View fabMain;
	private final LinearLayout actionsLayout;

	/**
	 * The menu's open and closed states.
	 */
	public class FabMenu {
		private boolean opened;

		public boolean isOpened() {
			return opened;
		}

		public void open(boolean animate) {
			opened = true;
			actionsLayout.setVisibility(View.VISIBLE);
			if (animate) {
				actionsLayout.setAlpha(0f);
				// Fades the actions in over 200 ms; the main button turns 45 degrees while the
				// menu is open.
				actionsLayout.animate().alpha(1f).setDuration(200).start();
			} else {
				// Stops any fade still running so the actions are fully shown at once.
				actionsLayout.animate().cancel();
				actionsLayout.setAlpha(1f);
			}
			fabMain.setRotation(45f);
		}

		/**
		 * hideFab also hides the button itself.
		 */
		public void close(boolean animate, boolean hideFab) {
			opened = false;
			if (animate) {
				actionsLayout.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
					@Override
					public void run() {
						// If the menu was opened again during the 200 ms fade, the actions stay
						// visible.
						if (!opened) {
							actionsLayout.setVisibility(View.GONE);
						}
					}
				}).start();
			} else {
				actionsLayout.setVisibility(View.GONE);
			}
			fabMain.setRotation(0f);
			if (hideFab) {
				fabMain.setVisibility(View.GONE);
			}
		}
	}

	public FABViewTest(Activity activity, View fabContainer) {
		this.activity = activity;
		this.fabContainer = fabContainer;
		ViewGroup container = (ViewGroup) fabContainer;
		// Anything already in the container is removed, so building twice leaves one menu.
		container.removeAllViews();
		menuView = LayoutInflater.from(activity).inflate(R.layout.layout_fab_menu, container, false);
		container.addView(menuView);
		fabMain = menuView.findViewById(R.id.fabMain);
		actionsLayout = menuView.findViewById(R.id.linearLayoutFabActions);
		fabMenu = new FabMenu();
		actionMenu = fabMenu;
		fabMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fabMenu.isOpened()) {
					fabMenu.close(true, false);
				} else {
					fabMenu.open(true);
				}
			}
		});
		setupButtons();
	}

	private static boolean enabled(int flag) {
		// A flag of 1 or the all-services switch turns a service on; the pay button below ignores
		// that switch.
		return flag == 1 || Data.userData.isAllServicesEnabled();
	}

	/**
	 * One button for each service the user's data enables; each opens its service.
	 */
	public void setupButtons() {
		// Cleared first, so calling again after the user's data changes adds no duplicates; with
		// no user data no buttons are added.
		actionsLayout.removeAllViews();
		if (Data.userData == null) {
			return;
		}
		addButton(enabled(Data.userData.getFreshEnabled()), MenuInfoTags.FRESH, R.string.fab_fresh);
		addButton(enabled(Data.userData.getMealsEnabled()), MenuInfoTags.MEALS, R.string.fab_meals);
		addButton(enabled(Data.userData.getGroceryEnabled()), MenuInfoTags.GROCERY, R.string.fab_grocery);
		addButton(enabled(Data.userData.getMenusEnabled()), MenuInfoTags.MENUS, R.string.fab_menus);
		addButton(enabled(Data.userData.getDeliveryCustomerEnabled()), MenuInfoTags.DELIVERY_CUSTOMER, R.string.fab_delivery);
		addButton(Data.userData.getPayEnabled() == 1, MenuInfoTags.PAY, R.string.fab_pay);
	}

	private void addButton(boolean enabled, final MenuInfoTags tag, int textRes) {
		if (!enabled) {
			return;
		}
		Button button = new Button(activity);
		button.setText(textRes);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu closes at once before the service opens; the service gets the ride's
				// pickup when known, else no position.
				fabMenu.close(false, false);
				LatLng latLng = Data.autoData == null ? null : Data.autoData.getPickupLatLng();
				MenuAdapter.onClickAction(tag.getTag(), 0, 0, activity, latLng);
			}
		});
		actionsLayout.addView(button);
	}

	/**
	 * The button shows only where the user's data turns it on (fab_enabled = 1).
	 */
	public void setFabVisibility(int visibility) {
		boolean fabEnabled = Data.userData != null && Data.userData.getFabEnabled() == 1;
		// With fab_enabled other than 1 the container is GONE whatever is asked; for example
		// VISIBLE with 0 gives GONE.
		fabContainer.setVisibility(fabEnabled ? visibility : View.GONE);
		// Making the button invisible or gone also closes the menu without animation.
		if (visibility != View.VISIBLE) {
			fabMenu.close(false, false);
		}
	}

	public void setMenuVisibility(int visibility) {
		menuView.setVisibility(visibility);
	}

	public void setMenuExpanded(boolean expanded) {
		if (expanded) {
			fabMenu.open(false);
		} else {
			fabMenu.close(false, false);
		}
	}

	public void closeMenu() {
		fabMenu.close(true, false);
	}

	public void setBottomMargin(float margin) {
		// The container's layout params must be margin params for this cast; the float is cut to
		// whole pixels.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) fabContainer.getLayoutParams();
		params.bottomMargin = (int) margin;
		fabContainer.setLayoutParams(params);
	}

	/**
	 * The bottom margin in dp.
	 */
	public void setBottomOffset(float offsetDp) {
		// Converted with the screen density: 16 dp at density 2.0 is 32 px.
		setBottomMargin(offsetDp * activity.getResources().getDisplayMetrics().density);
	}

	public void setContainerBottomPadding(Integer padding) {
		// padding must not be null, since it is unboxed to an int.
		fabContainer.setPadding(fabContainer.getPaddingLeft(), fabContainer.getPaddingTop(), fabContainer.getPaddingRight(), padding);
	}

	/**
	 * The button grows into view.
	 */
	public void animateIn() {
		// Starts from zero scale so the 300 ms animation grows the button to full size.
		fabMain.setScaleX(0f);
		fabMain.setScaleY(0f);
		fabMain.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
	}
}

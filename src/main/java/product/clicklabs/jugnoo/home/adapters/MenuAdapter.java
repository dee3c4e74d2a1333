package product.clicklabs.jugnoo.home.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.model.LatLng;

import dropyn.mobile.app.R;

import product.clicklabs.jugnoo.AccountActivity;
import product.clicklabs.jugnoo.JugnooStarSubscribedActivity;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.RideTransactionsActivity;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.jugnoo.promotion.PromotionActivity;
import product.clicklabs.jugnoo.promotion.ShareActivity;
import product.clicklabs.jugnoo.support.SupportActivity;
import product.clicklabs.jugnoo.support.SupportMailActivity;
import product.clicklabs.jugnoo.wallet.PaymentActivity;
import product.clicklabs.jugnoo.wallet.models.PaymentActivityPath;

/**
 * The side menu. Only its actions are used: what an entry, named by its tag, opens. Deep links and
 * the offerings dashboard reuse them.
 */
public class MenuAdapter {

	/**
	 * Opens the screen of the menu entry with this tag (a MenuInfoTags tag). A service entry
	 * switches to that service at latLng. orderId and productType name the ride or order a
	 * history entry opens on. Entries with no screen in the app (about, inbox, game) do nothing.
	 */
	public static void onClickAction(String tag, int orderId, int productType, Activity activity, LatLng latLng) {
		Class<? extends Activity> screen = null;
		Intent intent = new Intent();
		if (MenuInfoTags.FREE_RIDES.getTag().equalsIgnoreCase(tag) || MenuInfoTags.FREE_RIDES_NEW.getTag().equalsIgnoreCase(tag)) {
			screen = ShareActivity.class;
		} else if (MenuInfoTags.WALLET.getTag().equalsIgnoreCase(tag)) {
			screen = PaymentActivity.class;
			intent.putExtra("paymentActivityPath", PaymentActivityPath.WALLET.getOrdinal());
		} else if (MenuInfoTags.OFFERS.getTag().equalsIgnoreCase(tag)) {
			screen = PromotionActivity.class;
		} else if (MenuInfoTags.HISTORY.getTag().equalsIgnoreCase(tag)) {
			screen = RideTransactionsActivity.class;
			intent.putExtra("order_id", orderId);
			intent.putExtra("product_type", productType);
		} else if (MenuInfoTags.SUPPORT.getTag().equalsIgnoreCase(tag) || MenuInfoTags.FUGU_SUPPORT.getTag().equalsIgnoreCase(tag)
				|| MenuInfoTags.TICKET_SUPPORT.getTag().equalsIgnoreCase(tag)) {
			screen = SupportActivity.class;
		} else if (MenuInfoTags.EMAIL_SUPPORT.getTag().equalsIgnoreCase(tag)) {
			screen = SupportMailActivity.class;
		} else if (MenuInfoTags.JUGNOO_STAR.getTag().equalsIgnoreCase(tag)) {
			screen = JugnooStarSubscribedActivity.class;
		} else {
			String clientId = getClientId(tag);
			if (clientId != null) {
				MyApplication.getInstance().getAppSwitcher().switchApp(activity, clientId, latLng, false);
			}
		}
		if (screen != null) {
			intent.setClass(activity, screen);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
	}

	/**
	 * The client id of a service entry's tag, null for any other tag.
	 */
	private static String getClientId(String tag) {
		if (MenuInfoTags.GET_A_RIDE.getTag().equalsIgnoreCase(tag)) {
			return Config.getAutosClientId();
		} else if (MenuInfoTags.FRESH.getTag().equalsIgnoreCase(tag)) {
			return Config.getFreshClientId();
		} else if (MenuInfoTags.MEALS.getTag().equalsIgnoreCase(tag)) {
			return Config.getMealsClientId();
		} else if (MenuInfoTags.GROCERY.getTag().equalsIgnoreCase(tag)) {
			return Config.getGroceryClientId();
		} else if (MenuInfoTags.MENUS.getTag().equalsIgnoreCase(tag) || MenuInfoTags.DELIVERY_CUSTOMER.getTag().equalsIgnoreCase(tag)) {
			// the dashboard's food and market tile (restaurants) carries delivery_customer
			return Config.getMenusClientId();
		} else if (MenuInfoTags.DELIVERY.getTag().equalsIgnoreCase(tag) || MenuInfoTags.PACKAGE.getTag().equalsIgnoreCase(tag)) {
			return Config.getDeliveryCustomerClientId();
		} else if (MenuInfoTags.PAY.getTag().equalsIgnoreCase(tag)) {
			return Config.getPayClientId();
		} else if (MenuInfoTags.FEED.getTag().equalsIgnoreCase(tag)) {
			return Config.getFeedClientId();
		} else if (MenuInfoTags.PROS.getTag().equalsIgnoreCase(tag)) {
			return Config.getProsClientId();
		}
		return null;
	}

	public static void openAccount(Activity activity) {
		activity.startActivity(new Intent(activity, AccountActivity.class));
		activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}

	/**
	 * A deep link arrived while the menu may be open: the menu closes, so the linked screen opens
	 * over the content.
	 */
	public static void onDeepLinkReceived(Activity activity) {
		View drawer = activity.findViewById(R.id.drawerLayout);
		if (drawer instanceof DrawerLayout) {
			((DrawerLayout) drawer).closeDrawers();
		}
	}
}

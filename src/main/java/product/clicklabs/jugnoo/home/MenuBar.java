package product.clicklabs.jugnoo.home;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Locale;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.home.adapters.MenuAdapter;
import product.clicklabs.jugnoo.home.models.MenuInfo;
import product.clicklabs.jugnoo.utils.Utils;

/**
 * The side drawer of the home screen and the dashboard: the user's name and wallet balance, and
 * the menu entries the server enables for the user (userData's menu list), each opening its screen.
 */
public class MenuBar {

	private final Activity activity;
	private final DrawerLayout drawerLayout;
	private final TextView textViewUserName, textViewWalletBalance;
	private final ArrayList<MenuInfo> menuInfos = new ArrayList<>();
	private final ArrayAdapter<MenuInfo> menuAdapter;

	public MenuBar(Activity activity, DrawerLayout drawerLayout) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		textViewUserName = drawerLayout.findViewById(R.id.textViewMenuUserName);
		textViewWalletBalance = drawerLayout.findViewById(R.id.textViewMenuWalletBalance);
		ListView listViewMenu = drawerLayout.findViewById(R.id.listViewMenu);
		menuAdapter = new ArrayAdapter<MenuInfo>(activity, android.R.layout.simple_list_item_1, menuInfos) {
			@Override
			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setText(label(getItem(position).getTag()));
				return view;
			}
		};
		listViewMenu.setAdapter(menuAdapter);
		listViewMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MenuBar.this.drawerLayout.closeDrawer(GravityCompat.START);
				// a service entry opens where the user is when no pickup is set, as the dashboard's tiles
				LatLng latLng = Data.autoData == null || Data.autoData.getPickupLatLng() == null
						? new LatLng(Data.latitude, Data.longitude) : Data.autoData.getPickupLatLng();
				MenuAdapter.onClickAction(menuInfos.get(position).getTag(), 0, 0, MenuBar.this.activity, latLng);
			}
		});
	}

	/**
	 * "free_rides" reads "Free rides".
	 */
	static String label(String tag) {
		String text = tag == null ? "" : tag.replace('_', ' ').trim();
		return text.isEmpty() ? text : text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
	}

	/**
	 * The user's name and wallet balance.
	 */
	public void setUserData() {
		if (Data.userData == null) {
			return;
		}
		textViewUserName.setText(Data.userData.userName);
		textViewWalletBalance.setText(activity.getString(R.string.wallet) + ": " + Utils.formatCurrencyAmount(
				Data.autoData == null ? null : Data.autoData.getCurrency(), Data.userData.getWalletBalance()));
	}

	/**
	 * The entries the server enables now.
	 */
	public void updateMenuItems() {
		menuInfos.clear();
		if (Data.userData != null && Data.userData.getMenuInfoList() != null) {
			menuInfos.addAll(Data.userData.getMenuInfoList());
		}
		menuAdapter.notifyDataSetChanged();
	}

	public void refresh() {
		setUserData();
		updateMenuItems();
	}
}

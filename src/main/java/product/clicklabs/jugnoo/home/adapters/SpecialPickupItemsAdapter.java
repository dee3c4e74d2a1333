/*
 * An adapter over HoverInfo entries. The constructor and setResults both turn a null list into an
 * empty one, so getCount, getItem, getItemId and getView can index items without checking for
 * null. setResults replaces the whole list and then calls notifyDataSetChanged, which makes the
 * spinner redraw its rows.
 */
package product.clicklabs.jugnoo.home.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dropyn.mobile.app.R;

import java.util.ArrayList;

import product.clicklabs.jugnoo.retrofit.model.NearbyPickupRegions;

/**
 * The special pickup points near the pickup (a gate, a terminal), listed by their text in the
 * pickup spinner.
 */
public class SpecialPickupItemsAdapter extends BaseAdapter {

	private final Activity activity;
	private ArrayList<NearbyPickupRegions.HoverInfo> items;

	public SpecialPickupItemsAdapter(Activity activity, ArrayList<NearbyPickupRegions.HoverInfo> items) {
		this.activity = activity;
		// The list passed in is held as given, not copied.
		this.items = items == null ? new ArrayList<NearbyPickupRegions.HoverInfo>() : items;
	}

	public void setResults(ArrayList<NearbyPickupRegions.HoverInfo> items) {
		this.items = items == null ? new ArrayList<NearbyPickupRegions.HoverInfo>() : items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public NearbyPickupRegions.HoverInfo getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only its text is reset. A new row is inflated only when
		// there is none to reuse. attachToRoot is false because the AdapterView adds the row
		// itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_special_pickup, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tvSpecialPickup)).setText(items.get(position).getText());
		return convertView;
	}
}

/*
 * Binds a list of SearchResult places to recycled ListView rows, with one Callback receiving every
 * row action. The four flags are fixed at construction and apply to every row, while setResults
 * swaps the list and redraws. Each getView fills the row from the place at its position. It also
 * attaches fresh click listeners bound to that place, so a recycled row never reports the place it
 * showed before.
 */
package product.clicklabs.jugnoo.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dropyn.mobile.app.R;

import java.util.ArrayList;

import product.clicklabs.jugnoo.datastructure.SearchResult;

/**
 * A list of places (saved or recent): each row shows the place's name and address, and the
 * buttons the flags ask for.
 */
public class SavedPlacesAdapter extends BaseAdapter {

	private final Activity activity;
	/**
	 * Replaced by setResults; null is stored as an empty list, so getCount returns 0 rather than
	 * failing.
	 */
	private ArrayList<SearchResult> results;
	private final Callback callback;
	private final boolean showDelete, showOptions, nameOnly, showEdit;

	/**
	 * showDelete, showOptions and showEdit show the row's delete, options and edit buttons;
	 * nameOnly leaves out the address line.
	 */
	public SavedPlacesAdapter(Activity activity, ArrayList<SearchResult> results, Callback callback,
							  boolean showDelete, boolean showOptions, boolean nameOnly, boolean showEdit) {
		this.activity = activity;
		this.results = results == null ? new ArrayList<SearchResult>() : results;
		this.callback = callback;
		this.showDelete = showDelete;
		this.showOptions = showOptions;
		this.nameOnly = nameOnly;
		this.showEdit = showEdit;
	}

	public void setResults(ArrayList<SearchResult> results) {
		this.results = results == null ? new ArrayList<SearchResult>() : results;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public SearchResult getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when the ListView has none to reuse; its view lookups are
		// done once and kept in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_saved_place, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SearchResult result = results.get(position);
		holder.tvPlaceName.setText(result.getDisplayName(activity));
		holder.tvPlaceAddress.setText(result.getDisplayAddress(activity));
		// Visibility is set on every bind, not only on inflate, because a reused row keeps
		// whatever state it had before.
		holder.tvPlaceAddress.setVisibility(nameOnly ? View.GONE : View.VISIBLE);
		holder.ivDelete.setVisibility(showDelete ? View.VISIBLE : View.GONE);
		holder.ivOptions.setVisibility(showOptions ? View.VISIBLE : View.GONE);
		holder.ivEdit.setVisibility(showEdit ? View.VISIBLE : View.GONE);
		// The whole row reports a tap on the place, and the three buttons each report their own
		// action. Listeners are attached even to hidden buttons, which cannot be tapped while
		// GONE.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onPlaceClick(result);
			}
		});
		holder.ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onDeleteClick(result);
			}
		});
		holder.ivOptions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onOptionClick(result);
			}
		});
		holder.ivEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onEditClick(result);
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's views so that findViewById runs once per inflated row instead of on every
	 * bind.
	 */
	static class ViewHolder {
		final TextView tvPlaceName, tvPlaceAddress;
		final ImageView ivDelete, ivOptions, ivEdit;

		ViewHolder(View itemView) {
			tvPlaceName = itemView.findViewById(R.id.tvPlaceName);
			tvPlaceAddress = itemView.findViewById(R.id.tvPlaceAddress);
			ivDelete = itemView.findViewById(R.id.ivDelete);
			ivOptions = itemView.findViewById(R.id.ivOptions);
			ivEdit = itemView.findViewById(R.id.ivEdit);
		}
	}

	/**
	 * Each list handles the row actions it shows; the others do nothing.
	 */
	public interface Callback {
		void onPlaceClick(SearchResult searchResult);

		void onOptionClick(SearchResult searchResult);

		/**
		 * Edit and delete default to doing nothing, so lists that hide those buttons need not
		 * implement them. Place click and options have no default, and every Callback must handle
		 * them.
		 */
		default void onEditClick(SearchResult searchResult) {
		}

		default void onDeleteClick(SearchResult searchResult) {
		}
	}
}

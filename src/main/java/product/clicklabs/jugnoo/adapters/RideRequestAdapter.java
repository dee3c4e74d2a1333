package product.clicklabs.jugnoo.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import dropyn.mobile.app.R;

import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;

/**
 * The places of a ride request. Only its two static actions are used: picking a search result
 * and the options of an address.
 */
public class RideRequestAdapter {

	/**
	 * A tapped search result goes through the host's whole place search: the start, the place
	 * itself, then the result in the mode the host is searching in (a null mode). The result's
	 * position in the list does not change what is picked.
	 */
	public static void handleSearchResultClick(SearchListAdapter.SearchListActionsHandler handler,
											   SearchResult searchResult, int clickPosition) {
		handler.onPlaceSearchPre();
		handler.onPlaceClick(searchResult);
		handler.onPlaceSearchPost(searchResult, null);
	}

	/**
	 * Asks whether the address is the pickup or the drop, and hands the choice to the activity,
	 * which must be a place search host.
	 */
	public static void showAddressOptions(final Activity activity, final SearchResult result, int position) {
		final SearchListAdapter.SearchListActionsHandler handler = (SearchListAdapter.SearchListActionsHandler) activity;
		String[] options = {activity.getString(R.string.pickup_location), activity.getString(R.string.drop_location)};
		new AlertDialog.Builder(activity)
				.setTitle(result.getDisplayName(activity))
				.setItems(options, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							handler.selectResult(result, PlaceSearchListFragment.PlaceSearchMode.PICKUP);
						} else {
							handler.selectDrop(result);
						}
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}
}

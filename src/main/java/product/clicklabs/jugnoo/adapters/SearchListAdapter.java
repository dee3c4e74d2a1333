package product.clicklabs.jugnoo.adapters;

import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;

/**
 * The place search list's adapter. Written here only for what the place search fragment needs:
 * the actions its host screen takes as the user searches and picks a place.
 */
public class SearchListAdapter {

	public interface SearchListActionsHandler {
		void onSearchTextChanged(String text);

		/**
		 * A place was picked; it is handed on by onPlaceClick and onPlaceSearchPost right after.
		 */
		void onPlaceSearchPre();

		void onPlaceClick(SearchResult searchResult);

		void onPlaceSearchPost(SearchResult searchResult, PlaceSearchListFragment.PlaceSearchMode placeSearchMode);

		void clearPlaceSearchFields();
	}
}

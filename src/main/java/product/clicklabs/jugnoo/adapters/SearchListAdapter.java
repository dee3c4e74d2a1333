package product.clicklabs.jugnoo.adapters;

import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment;

/**
 * The place search list. Only its actions handler is used: the screens that host a place search
 * (HomeActivity, PlacesActivity, PlacesSearchActivity) implement it.
 */
public class SearchListAdapter {

	/**
	 * What a place search tells its host. Each host overrides only the actions it handles, so all
	 * but onPositionChanged, which every host implements, do nothing by default.
	 */
	public interface SearchListActionsHandler {

		void onPositionChanged(int position);

		default void onSearchTextChanged(String text) {
		}

		default void onSearchQuery(String query) {
		}

		default void onPlaceSearchPre() {
		}

		default void onPlaceClick(SearchResult searchResult) {
		}

		default void onPlaceSearchPost(SearchResult searchResult, PlaceSearchListFragment.PlaceSearchMode placeSearchMode) {
		}

		default void onSearchResultClick(SearchResult searchResult, int clickPosition) {
		}

		default void clearPlaceSearchFields() {
		}

		default void onClearRequested() {
		}

		default void setCommentsVisibility(int visibility) {
		}

		default void onRideReset() {
		}

		default void onCurrentLocationRequested() {
		}

		default void onLocationPicked() {
		}

		default void onMapOpened() {
		}

		default void selectResult(SearchResult result, PlaceSearchListFragment.PlaceSearchMode mode) {
		}

		default void selectDrop(SearchResult result) {
		}

		default void showAddressOptions(SearchResult result, int position) {
		}

		default void onSearchFinished() {
		}

		default void onSearchCancelled() {
		}

		/**
		 * A place was saved (or the save screen closed) from the search list.
		 */
		default void onPlaceSaved() {
		}
	}
}

/*
 * Shows a PlaceSearchListFragment for one search mode taken from the launching intent, then
 * returns the picked place to the caller. The mode travels in an extra keyed by the simple class
 * name of PlaceSearchMode. Its ordinal is passed to the fragment and sent back with the result.
 * Picking a result packs it into a bundle, sets a result code by mode and finishes, while the
 * other handler callbacks do nothing.
 */
package product.clicklabs.jugnoo.placesearchmultipledestination.activity

import android.os.Bundle

import dropyn.mobile.app.R

import product.clicklabs.jugnoo.BaseAppCompatActivity
import product.clicklabs.jugnoo.adapters.RideRequestAdapter
import product.clicklabs.jugnoo.adapters.SearchListAdapter
import product.clicklabs.jugnoo.datastructure.SearchResult
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment

class PlacesSearchActivity : BaseAppCompatActivity(), SearchListAdapter.SearchListActionsHandler {

    override fun onSearchQuery(query: String) {

    }

    override fun selectDrop(result: SearchResult) {

    }

    override fun onClearRequested() {

    }

    override fun onMapOpened() {

    }

    override fun onPositionChanged(position: Int) {

    }

    override fun showAddressOptions(result: SearchResult, position: Int) {
        RideRequestAdapter.showAddressOptions(this, result,position)
    }

    override fun onCurrentLocationRequested() {

    }

    override fun onLocationPicked() {

    }

    override fun onSearchFinished() {

    }

    override fun onSearchCancelled() {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.places_search_fragment)

        val bundle = Bundle()
        // The launching intent must carry the mode extra, since a missing one makes this non-null
        // cast throw. The same ordinal goes under both keys, so the fragment starts with the
        // clicked mode equal to the search mode.
        bundle.putInt("search_mode", (intent
                .getSerializableExtra(PlaceSearchListFragment.PlaceSearchMode::class.java.simpleName)
                as PlaceSearchListFragment.PlaceSearchMode).getOrdinal())
        bundle.putInt("search_mode_clicked", (intent
                .getSerializableExtra(PlaceSearchListFragment.PlaceSearchMode::class.java.simpleName)
                as PlaceSearchListFragment.PlaceSearchMode).getOrdinal())
        // open_map defaults to false when the caller did not set it.
        bundle.putBoolean("open_map", intent.getBooleanExtra("open_map", false))


        // The bundle is built on every create, but the fragment is added only on a fresh start.
        // After recreation the restored fragment keeps the arguments it was first given.
        if (null == savedInstanceState) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.container, PlaceSearchListFragment.newInstance(bundle))
            transaction.commit()
        }
    }

    override fun selectResult(result: SearchResult, mode: PlaceSearchListFragment.PlaceSearchMode) {
        // The choice goes back through the launching intent under "data". It holds the result, the
        // mode ordinal and "positions", which is -1 when the caller gave none, so the caller can
        // tell which row the result belongs to.
        val bundle = Bundle()
        bundle.putSerializable(SearchResult::class.java.simpleName, result)
        bundle.putInt(PlaceSearchListFragment.PlaceSearchMode::class.java.simpleName
                , (intent.getSerializableExtra(PlaceSearchListFragment.PlaceSearchMode::class.java.simpleName)
                as PlaceSearchListFragment.PlaceSearchMode).getOrdinal())
        bundle.putInt("positions", intent.getIntExtra("positions", -1))

        // DROP answers with code 101 and PICKUP with 100. Any other mode sets no result, so the
        // caller gets the default cancelled result, and the activity still finishes.
        when (intent.getSerializableExtra(PlaceSearchListFragment.PlaceSearchMode::class.java.simpleName)
                as PlaceSearchListFragment.PlaceSearchMode) {
            PlaceSearchListFragment.PlaceSearchMode.DROP -> setResult(101, intent.putExtra("data", bundle))
            PlaceSearchListFragment.PlaceSearchMode.PICKUP -> setResult(100, intent.putExtra("data", bundle))
            else -> {
            }

        }
        finish()

    }

}

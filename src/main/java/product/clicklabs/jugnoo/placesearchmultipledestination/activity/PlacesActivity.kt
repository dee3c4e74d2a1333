/*
 * Hosts one PlacesFragment in R.id.container and acts as the search-list action handler. Picked
 * results go to that fragment as its last destination, and the other handler callbacks do nothing.
 * Activity results are passed on to the fragment once it is attached, so result flows started from
 * it land back in it.
 */
package product.clicklabs.jugnoo.placesearchmultipledestination.activity

import android.content.Intent
import android.os.Bundle

import dropyn.mobile.app.R

import product.clicklabs.jugnoo.BaseAppCompatActivity
import product.clicklabs.jugnoo.MyApplication
import product.clicklabs.jugnoo.adapters.RideRequestAdapter
import product.clicklabs.jugnoo.adapters.SearchListAdapter
import product.clicklabs.jugnoo.datastructure.SearchResult
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment
import product.clicklabs.jugnoo.placesearchmultipledestination.fragments.PlacesFragment

class PlacesActivity : BaseAppCompatActivity(), SearchListAdapter.SearchListActionsHandler {


    /**
     * fragment shown in this activity's container
     */
    private var placesFragment: PlacesFragment = PlacesFragment.createInstance()

    fun getPlacesFragment(): PlacesFragment {
        return placesFragment
    }

    override fun onCurrentLocationRequested() {

    }

    override fun onLocationPicked() {

    }

    override fun onSearchQuery(query: String) {

    }

    override fun onClearRequested() {

    }

    override fun onMapOpened() {

    }

    override fun onPositionChanged(position: Int) {

    }

    override fun selectResult(result: SearchResult, mode: PlaceSearchListFragment.PlaceSearchMode) {
        placesFragment.setLastDestination(result, mode)
    }

    override fun showAddressOptions(result: SearchResult, position: Int) {
       RideRequestAdapter.showAddressOptions(this, result,position)
    }

    /**
     * A drop pick is handled like selectResult with the mode fixed to DROP.
     */
    override fun selectDrop(result: SearchResult) {
        placesFragment.setLastDestination(result,PlaceSearchListFragment.PlaceSearchMode.DROP)
    }

    override fun onSearchFinished() {

    }

    override fun onSearchCancelled() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The isAdded check skips forwarding until the fragment is attached to this activity.
        if(placesFragment.isAdded) {
            placesFragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.places_activity)
        super.setStatusBarColor(R.color.white, true)


        // The fragment is added only on a fresh start. After recreation the manager has already
        // restored it, and adding it again would put a second copy in the container.
        if (null == savedInstanceState) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.container, placesFragment)
            transaction.commit()
        } else {
            (supportFragmentManager.findFragmentById(R.id.container) as? PlacesFragment)?.let { placesFragment = it }
        }
    }

    override fun onResume() {
        // Registers this activity as the app's current one before the base resume runs.
        MyApplication.getInstance().setCurrentActivity(this)
        super.onResume()
    }

}

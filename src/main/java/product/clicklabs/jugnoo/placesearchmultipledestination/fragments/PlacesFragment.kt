/*
 * Lets the user edit a pickup address and an ordered list of drop destinations, kept in sync with
 * the shared Data.autoData state. onActivityCreated runs initViews, which seeds the destinations
 * list, builds the adapter, wires the click listeners and usually puts a
 * PlaceSearchListInitialFragment into fragment_container. Each place search starts
 * PlacesSearchActivity for a result, and onActivityResult writes the returned SearchResult into
 * the pickup or into one destination slot. On confirm, empty entries are pruned and the last entry
 * becomes the drop in Data.autoData. The remaining entries become multiDestinations and are also
 * returned as JSON in the host activity's intent with result code 101.
 */
package product.clicklabs.jugnoo.placesearchmultipledestination.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.mimevo.retrofit.model.PlaceOrderResponse

import dropyn.mobile.app.R

import kotlinx.android.synthetic.main.places_fragment.*

import org.json.JSONObject

import product.clicklabs.jugnoo.Data
import product.clicklabs.jugnoo.datastructure.AutoData
import product.clicklabs.jugnoo.datastructure.SearchResult
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment
import product.clicklabs.jugnoo.fragments.PlaceSearchListInitialFragment
import product.clicklabs.jugnoo.home.AppInterruptHandler
import product.clicklabs.jugnoo.placesearchmultipledestination.activity.PlacesActivity
import product.clicklabs.jugnoo.placesearchmultipledestination.activity.PlacesSearchActivity
import product.clicklabs.jugnoo.placesearchmultipledestination.adapters.DestinationsAdapters
import product.clicklabs.jugnoo.placesearchmultipledestination.vm.PlacesViewModel
import product.clicklabs.jugnoo.promotion.models.Promo

class PlacesFragment : Fragment(), AppInterruptHandler {

    /**
     * Assigned to this fragment at the end of onActivityCreated, after initViews has run.
     */
    lateinit var appInterruptHandler: AppInterruptHandler

    private lateinit var destinationsAdapter: DestinationsAdapters
    /**
     * Created eagerly; replaceFragment puts this same instance into fragment_container every time
     * it runs.
     */
    private var initialFragment: PlaceSearchListInitialFragment = PlaceSearchListInitialFragment()
    /**
     * Backing list handed to the adapter; every method that changes it in place then calls
     * notifyDataSetChanged, except checkValidDestinations and trimLastDestination, which run just
     * before the activity finishes.
     */
    private var destinations: ArrayList<SearchResult> = arrayListOf()

    /**
     * Returns true as soon as any region has active == 1, and false when the region list is null,
     * empty or has no active region. Locks on the fragment instance.
     */
    @Synchronized
    fun hasActiveRegion(): Boolean {
        if (Data.autoData.regions == null || Data.autoData.regions.isEmpty()) return false
        for (region in Data.autoData.regions) {
            if (region.active == 1) {
                return true
            }
        }
        return false
    }

    /**
     * Must run after destinations is seeded. Until it runs, destinationsAdapter is uninitialized,
     * so setLastDestination, addEmptyDestination, removeDestination and onActivityResult would
     * throw. The third argument tells the adapter whether the activity was started with a mode
     * extra.
     */
    private fun setupViews() {
        destinationsAdapter = DestinationsAdapters(
            hasActiveRegion(),
            destinations,
            activity!!.intent.hasExtra(PlacesActivity::class.java.simpleName))
        rvDrops.layoutManager = LinearLayoutManager(activity)
        rvDrops.adapter = destinationsAdapter
        destinationsAdapter.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.places_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val placesViewModel = ViewModelProviders.of(this).get(PlacesViewModel::class.java)
        placesViewModel.run {
            initViews()
        }
        appInterruptHandler = this
    }

    private fun initViews() {
        // The pickup field is filled only when a pickup LatLng exists and it resolves to a
        // non-empty address.
        if (Data.autoData.pickupLatLng != null && !Data.autoData.getAddress(Data.autoData.pickupLatLng).isNullOrEmpty()) {
            et_pickup_address.setText(Data.autoData.getAddress(Data.autoData.pickupLatLng))
        }

        // Seeding cases: with a drop set and a mode extra of INRIDE or INVEHICLE
        // (case-insensitive), the stored stops are loaded. With a drop set and any other mode
        // extra, the list stays empty. In every other case, one blank placeholder with empty
        // address and 0.0 coordinates is added, which checkValidDestinations later removes.
        val hasDrop: Boolean = Data.autoData.dropLatLng != null && !Data.autoData.dropAddress.isNullOrEmpty()

        if (hasDrop) {
            if (!activity!!.isFinishing) {
                if (activity!!.intent.hasExtra(PlacesActivity::class.java.simpleName)) {
                    if (activity!!.intent.getStringExtra(PlacesActivity::class.java.simpleName)!!.equals("INRIDE", true) || activity!!.intent.getStringExtra(PlacesActivity::class.java.simpleName)!!.equals("INVEHICLE", true)) {
                        loadMultiDestinations()
                    }
                } else {
                    destinations.add(SearchResult("", "", "-1", 0.0, 0.0, 0))
                }
            } else {
                destinations.add(SearchResult("", "", "-1", 0.0, 0.0, 0))
            }
        } else if (!hasDrop) {
            destinations.add(SearchResult("", "", "-1", 0.0, 0.0, 0))
        }

        // The pickup can be edited only when no mode extra is present; 100 is passed as the
        // position as well as being the request code.
        et_pickup_address.setOnClickListener {
            if (!activity!!.intent.hasExtra(PlacesActivity::class.java.simpleName)) startPlaceSearch(PlaceSearchListFragment.PlaceSearchMode.PICKUP, 100)
        }

        setupViews()

        topbar_close.setOnClickListener {
            requireActivity().finish()
        }

        btConfirmForMutlipleDestination.setOnClickListener {
            // Only INRIDE counts here; INVEHICLE does not trigger the empty-destination check.
            val isInRide = activity!!.intent.hasExtra(PlacesActivity::class.java.simpleName) &&
                    activity!!.intent.getStringExtra(PlacesActivity::class.java.simpleName)!!.equals("INRIDE", true)
            // Example: in INRIDE mode with just the seeded placeholder ("", "", "-1", 0.0, 0.0,
            // 0), every check holds, so the toast is shown and the activity stays open.
            val isSingleDestEmpty = isInRide &&
                    destinationsAdapter.itemCount == 1 &&
                    destinations.size == 1 &&
                    destinations[0].address.isEmpty() &&
                    (destinations[0].latitude == null || destinations[0].latitude == 0.0) &&
                    (destinations[0].longitude == null || destinations[0].longitude == 0.0)

            if (isSingleDestEmpty) {
                Toast.makeText(
                    context,
                    getString(R.string.select_atlease_one_top),
                    Toast.LENGTH_LONG
                ).show()
                return@setOnClickListener
            }

            // If nothing valid remains, the activity finishes without setResult being called.
            if (checkValidDestinations()) {
                val intent = activity!!.intent

                // Must run before serialization. It removes the last entry and passes it
                // separately under the "DROP" key, so the JSON holds only the intermediate stops.
                trimLastDestination(intent)

                val bundle = Bundle()
                bundle.putString(PlacesActivity::class.java.simpleName, Gson().toJson(destinations))
                intent.putExtras(bundle)

                activity?.setResult(101, intent)
                requireActivity().finish()
            } else {
                requireActivity().finish()
            }
        }

        // The initial list fragment is skipped only when the activity is not finishing and the
        // mode extra is INRIDE. replaceFragment checks isFinishing again, so the finishing branch
        // below does nothing.
        if (!activity!!.isFinishing) {
            if (activity!!.intent.hasExtra(PlacesActivity::class.java.simpleName)) {
                if (!activity!!.intent.getStringExtra(PlacesActivity::class.java.simpleName)!!.equals("INRIDE", true)) {
                    replaceFragment(R.id.fragment_container)
                }
            } else {
                replaceFragment(R.id.fragment_container)
            }
        } else {
            replaceFragment(R.id.fragment_container)
        }
    }

    /**
     * Rebuilds the list as the stored intermediate stops in order, followed by the current drop
     * when dropLatLng is set. This reverses trimLastDestination. The adapter check is needed
     * because initViews calls this before setupViews creates the adapter.
     */
    private fun loadMultiDestinations() {
        destinations.clear()

        destinations.addAll(toSearchResults(Data.autoData.multiDestinations))

        if (Data.autoData.dropLatLng != null) {
            destinations.add(
                toSearchResult(
                    Data.autoData.MultiDestData(
                        Data.autoData.dropLatLng,
                        Data.autoData.dropAddress,
                        Data.autoData.dropAddressId,
                        0
                    )
                )
            )
        }

        if (::destinationsAdapter.isInitialized) {
            destinationsAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Replaces the last entry, or adds one if the list is empty. A null searchResult throws
     * through !!, and mode is not read.
     */
    fun setLastDestination(
        searchResult: SearchResult?,
        mode: PlaceSearchListFragment.PlaceSearchMode?
    ) {
        if (destinations.isEmpty()) {
            destinations.add(searchResult!!)
        } else {
            destinations[destinations.size - 1] = searchResult!!
        }

        destinationsAdapter.notifyDataSetChanged()
    }

    /**
     * Does nothing while the activity is finishing; otherwise the container's current content is
     * replaced and the transaction is committed.
     */
    private fun replaceFragment(i: Int) {
        if (!activity!!.isFinishing) {
            val fragmentTransaction =
                (activity as FragmentActivity?)?.supportFragmentManager?.beginTransaction()
            fragmentTransaction?.replace(i, initialFragment)
            fragmentTransaction?.commit()
        }
    }

    /**
     * Dispatches on resultCode, not requestCode. A result of 100 updates the pickup: the global
     * latitude and longitude, the pickup LatLng and the stored pickup search result. A missing
     * result throws through latitude!!.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 100) {
            Data.latitude = getResultExtra(data)?.latitude!!
            Data.longitude = getResultExtra(data)?.longitude!!
            Data.autoData.pickupLatLng = getResultExtra(data)?.latLng
            Data.autoData.setPickupSearchResult(getResultExtra(data))

            et_pickup_address.setText(getResultExtra(data)?.address)
        }

        if (resultCode == 101) {
            // The first branch runs when a result is present and its position is not -1. Otherwise
            // the "data" bundle is read directly, and it throws if the bundle is missing. A
            // SearchResult with position -1 replaces the last slot; for example, with three
            // destinations, index 2 is overwritten.
            if (getResultExtra(data) != null && getPositionExtra(data) != -1) {
                val singleDest = getResultExtra(data)!!
                destinations[getPositionExtra(data)!!] = singleDest
                destinationsAdapter.notifyDataSetChanged()
            } else {
                val bundle = data?.getBundleExtra("data")!!
                if (bundle.containsKey(SearchResult::class.java.simpleName)) {
                    val singleDest =
                        bundle.getSerializable(SearchResult::class.java.simpleName) as SearchResult?
                    if (getPositionExtra(data) != -1 && getPositionExtra(data) != null) {
                        destinations[getPositionExtra(data)!!] = singleDest!!
                    } else {
                        if (destinations.isEmpty()) {
                            destinations.add(singleDest!!)
                        } else {
                            destinations[destinations.size - 1] = singleDest!!
                        }
                    }
                    destinationsAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Returns null when the intent has no "data" bundle or the bundle has no SearchResult.
     * Bundle.getInt returns 0 when "positions" is absent, so that case targets the first
     * destination. A null intent throws.
     */
    private fun getPositionExtra(data: Intent?): Int? {
        return if (data!!.hasExtra("data")) {
            val bundle = data.getBundleExtra("data")
            when {
                bundle.containsKey(SearchResult::class.java.simpleName) -> bundle.getInt("positions")
                else -> null
            }
        } else {
            null
        }
    }

    /**
     * Returns the serialized SearchResult from the "data" bundle, or null if the bundle or its key
     * is absent. A null intent throws.
     */
    private fun getResultExtra(data: Intent?): SearchResult? {
        return if (data!!.hasExtra("data")) {
            val bundle = data.getBundleExtra("data")
            when {
                bundle.containsKey(SearchResult::class.java.simpleName) -> bundle.getSerializable(
                    SearchResult::class.java.simpleName
                ) as SearchResult
                else -> null
            }
        } else {
            null
        }
    }

    /**
     * Appends a blank entry with parentPlaceId 0 and refreshes the list.
     */
    fun addEmptyDestination() {
        val singleDest = SearchResult(-1)
        singleDest.parentPlaceId = 0
        destinations.add(singleDest)
        destinationsAdapter.notifyDataSetChanged()
    }

    /**
     * The list never stays empty: removing its only entry appends a blank one. An out-of-range pos
     * throws.
     */
    fun removeDestination(pos: Int) {
        destinations.removeAt(pos)
        destinationsAdapter.notifyDataSetChanged()
        if (destinations.isEmpty()) {
            addEmptyDestination()
        }
    }

    // Drops destinations that have neither an address nor usable coordinates
    private fun checkValidDestinations(): Boolean {
        // Walks backwards so that removeAt does not shift indices not yet visited. A coordinate of
        // exactly 0.0 on either axis counts as unusable. Example: [placeholder, "Mall" at (1.2,
        // 3.4)] loses the placeholder and returns true. Returns false only when nothing is left.
        if (destinations.isNotEmpty()) {
            for (i in destinations.size - 1 downTo 0) {
                val singleDest = destinations[i]
                if (singleDest.address.isNullOrEmpty() && (singleDest.latitude == 0.0 || singleDest.longitude == 0.0)) {
                    destinations.removeAt(i)
                }
            }
            if (destinations.isNotEmpty()) {
                return true
            }
        }
        return false
    }

    /**
     * Uses request code 100; pos travels as the "positions" extra and comes back through
     * getPositionExtra.
     */
    private fun startPlaceSearch(mode: PlaceSearchListFragment.PlaceSearchMode, pos: Int) {
        val intent = Intent(context, PlacesSearchActivity::class.java)
        intent.putExtra(PlaceSearchListFragment.PlaceSearchMode::class.java.simpleName, mode)
        intent.putExtra("positions", pos)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        (activity as FragmentActivity?)?.startActivityForResult(intent, 100)
    }

    // The last destination becomes the drop, the remaining ones are stored as intermediate stops
    private fun trimLastDestination(intent: Intent) {
        // Requires a non-empty list; on the confirm path, checkValidDestinations has already
        // ensured that. Example: [A, B, C] makes C the drop and sets multiDestinations to [A, B],
        // replacing any earlier stops.
        intent.putExtra(
            PlacesActivity::class.java.simpleName + "DROP",
            destinations[destinations.size - 1]
        )

        Data.autoData.dropLatLng = destinations[destinations.size - 1].latLng
        Data.autoData.dropAddress = destinations[destinations.size - 1].address
        Data.autoData.dropAddressId = destinations[destinations.size - 1].id

        destinations.removeAt(destinations.size - 1)

        Data.autoData.multiDestinations.clear()
        Data.autoData.multiDestinations.addAll(toMultiDestList(destinations))
    }

    /**
     * Same as startPlaceSearch but with request code 101. Both launch through the host activity
     * rather than the fragment's own startActivityForResult.
     */
    fun startPlaceSearchForResult(
        pPlaceSearchMode: PlaceSearchListFragment.PlaceSearchMode,
        pos: Int
    ) {
        val intent = Intent(context, PlacesSearchActivity::class.java)
        intent.putExtra(PlaceSearchListFragment.PlaceSearchMode::class.java.simpleName, pPlaceSearchMode)
        intent.putExtra("positions", pos)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        (activity as FragmentActivity?)?.startActivityForResult(intent, 101)
    }

    companion object {
        /**
         * Takes no arguments; all state comes from Data.autoData and the host activity's intent.
         */
        fun createInstance(): PlacesFragment {

            return PlacesFragment()
        }
    }

    /**
     * Maps each stop in order; see toMultiDestData for which fields carry over.
     */
    private fun toMultiDestList(dest: ArrayList<SearchResult>): ArrayList<AutoData.MultiDestData> {
        val tempArray = arrayListOf<AutoData.MultiDestData>()
        for (i in dest) {
            tempArray.add(toMultiDestData(i))
        }
        return tempArray
    }

    /**
     * Maps each stored stop to a SearchResult in the same order.
     */
    private fun toSearchResults(dest: ArrayList<AutoData.MultiDestData>): ArrayList<SearchResult> {
        val tempArray = arrayListOf<SearchResult>()
        for (i in dest) {
            tempArray.add(toSearchResult(i))
        }
        return tempArray
    }

    /**
     * The numeric id becomes a string, and latLng must be non-null.
     */
    private fun toSearchResult(t: AutoData.MultiDestData): SearchResult {
        return SearchResult(
            t.name,
            t.address,
            t.id.toString(),
            t.latLng.latitude,
            t.latLng.longitude,
            t.parentPlaceId
        )
    }

    /**
     * Only coordinates, address, id and parentPlaceId carry over; the SearchResult's name is not
     * passed to MultiDestData.
     */
    private fun toMultiDestData(t: SearchResult): AutoData.MultiDestData {
        return Data.autoData.MultiDestData(
            LatLng(
                t.latitude,
                t.longitude
            ),
            t.address,
            t.id,
            t.parentPlaceId
        )
    }

    /**
     * Of the interrupt callbacks here, only showSupportInterrupt and showPromo do anything; the
     * rest have empty bodies.
     */
    override fun showPaymentInterrupt() {

    }

    override fun showQuickInterrupt() {

    }

    override fun showRatingInterrupt() {

    }

    override fun showStatusCode(msg: String?, statusCode: Int) {

    }

    override fun showMapInterrupt() {

    }

    override fun showUpdateInterrupt() {

    }

    override fun showCountAlert(count: Int) {

    }

    override fun showMessage(message: String?) {

    }

    override fun showTextAlert(message: String?) {

    }

    override fun showJsonAlert(json: JSONObject?) {

    }

    override fun showTutorialInterrupt() {

    }

    override fun onAppInterrupt() {

    }

    override fun showSupportInterrupt() {
        // Runs on the UI thread because it changes the list behind the adapter and notifies it.
        activity?.runOnUiThread {
            loadMultiDestinations()
        }
    }

    override fun showReferralPopup(
        rideID: Int,
        message: String?,
        popupBtnData: PlaceOrderResponse.ReferralPopupContent?
    ) {

    }

    override fun showOrderDetails(jsonObject: JSONObject?) {

    }

    override fun showOrderStatus(jsonObject: JSONObject?) {

    }

    override fun showAmountUpdate(amount: Double, message: String?) {

    }

    override fun showPromo(title: String?, promo: Promo?) {
        // Finishes the host activity on the UI thread whatever the title and promo are; nothing
        // happens if the fragment is detached.
        activity?.let { fragmentActivity ->
            fragmentActivity.runOnUiThread {
                fragmentActivity
                    .finish()
            }
        }
    }

}

/*
 * A fragment that lists drop-location suggestions: saved places, recently searched locations from
 * the local database, and shortcut rows to add home, work or another saved place, or to pick a
 * point on the map. onCreateView inflates the layout, adds the shortcut rows as a footer under the
 * saved list and wires their clicks to AddPlaceActivity using request codes 200, 300 and 400. Each
 * onResume calls refreshViews, which reloads both lists, sets which shortcut rows show, and styles
 * the sheet. Results from AddPlaceActivity and successful add or delete calls reload the lists,
 * and tapping a place passes it to the host activity as the drop. The companion helpers merge
 * recent locations into the user's search results and sort places by distance from the best known
 * current position.
 */
package product.clicklabs.jugnoo.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.mimevo.widgets.LockableBottomSheetBehavior
import dropyn.mobile.app.R
import java.util.Collections
import product.clicklabs.jugnoo.AddPlaceActivity
import product.clicklabs.jugnoo.Constants
import product.clicklabs.jugnoo.Data
import product.clicklabs.jugnoo.LocationFetcher
import product.clicklabs.jugnoo.adapters.SavedPlacesAdapter
import product.clicklabs.jugnoo.adapters.SearchListAdapter
import product.clicklabs.jugnoo.apis.ApiAddHomeWorkAddress
import product.clicklabs.jugnoo.datastructure.SearchResult
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment.PlaceSearchMode
import product.clicklabs.jugnoo.home.HomeActivity
import product.clicklabs.jugnoo.home.HomeUtil
import product.clicklabs.jugnoo.placesearchmultipledestination.activity.PlacesActivity
import product.clicklabs.jugnoo.placesearchmultipledestination.activity.PlacesSearchActivity
import product.clicklabs.jugnoo.room.DBObject
import product.clicklabs.jugnoo.room.apis.DBCoroutine
import product.clicklabs.jugnoo.room.model.SearchLocation
import product.clicklabs.jugnoo.utils.ASSL
import product.clicklabs.jugnoo.utils.DialogPopup
import product.clicklabs.jugnoo.utils.Fonts
import product.clicklabs.jugnoo.utils.MapUtils
import product.clicklabs.jugnoo.utils.NonScrollListView
import product.clicklabs.jugnoo.utils.Prefs

/**
 * Implements Constants only to take on that interface's members, and keeps its views in lateinit
 * fields, so refreshViews and styleViews must not run before onCreateView has assigned them.
 */
class PlaceSearchListInitialFragment : Fragment(), Constants {

	/**
	 * Set in onAttach when the host implements the handler interface, and stays null otherwise, so
	 * onActivityResult then skips its onPlaceSaved notice.
	 */
	private var actionsHandler: SearchListAdapter.SearchListActionsHandler? = null
    /**
     * Assigned in onCreateView; styleViews reads it, which is why refreshViews needs the view to
     * exist first.
     */
    private lateinit var bottomSheetBehaviour: LockableBottomSheetBehavior<NestedScrollView>
    private var savedPlacesContainer: LinearLayout? = null
    private var setLocationOnMapLayout: LinearLayout? = null
    private var setLocationOnMapDivider: View? = null

	private var addHomeWorkApi: ApiAddHomeWorkAddress? = null
	private lateinit var addFavLayout: LinearLayout
	private lateinit var addHomeLayout: RelativeLayout
	private lateinit var addWorkLayout: RelativeLayout
	private lateinit var savedPlacesRow: RelativeLayout
	private lateinit var addHomeText: TextView
	private lateinit var addWorkText: TextView
	private lateinit var separatorImage: ImageView
	private lateinit var separatorImage2: ImageView
	private lateinit var savedPlacesDivider: ImageView
    private lateinit var savedPlacesTitle: TextView
	private lateinit var recentAddressesTitle: TextView
	private lateinit var savedLocationsList: NonScrollListView
	private lateinit var recentAddressesList: NonScrollListView
	private var savedLocationsAdapter: SavedPlacesAdapter? = null
	private var recentAddressesAdapter: SavedPlacesAdapter? = null
    private var savedPlacesCard: LinearLayout? = null
	/**
	 * onCreateView sets this to the DROP ordinal; loadSavedPlaces compares it against PICKUP to
	 * decide how many recent locations to keep.
	 */
	private var searchMode: Int = 0

	private lateinit var rootView: View
	/**
	 * Captures the host in onCreateView; many methods force-unwrap it, so they assume the fragment
	 * is still attached.
	 */
	private var activity: Activity? = null
	/**
	 * When false, the recent list stays hidden and loadSavedPlaces uses the saved-place query
	 * called with the argument 1.
	 */
	private var showRecentRide = true
	/**
	 * Filled by the database callback in loadSavedPlaces and read by updateRecentAddresses; each
	 * fetch clears it before refilling, so results never pile up across refreshes.
	 */
	private val recentLocations = ArrayList<SearchLocation>()
	private val homeUtil = HomeUtil()

	/**
	 * A host that does not implement the handler throws ClassCastException, which is caught and
	 * printed, leaving actionsHandler null.
	 */
	override fun onAttach(context: Context) {
		super.onAttach(context)
		try {
			actionsHandler = context as SearchListAdapter.SearchListActionsHandler
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
							  savedInstanceState: Bundle?): View? {
		rootView = inflater.inflate(R.layout.fragment_initialplace_search_list, container, false)
		activity = getActivity()
		// The flag is read only when the key is present, so a missing argument keeps the default
		// of true.
		arguments?.let {
			if (it.containsKey("showRecentRide")) {
                showRecentRide = it.getBoolean("showRecentRide", true)
			}
		}
		this.searchMode = PlaceSearchMode.DROP.getOrdinal()
		savedPlacesTitle = rootView.findViewById(R.id.textViewSavedPlaces)
		savedPlacesTitle.typeface = Fonts.getDefaultTypeface(activity)
		recentAddressesTitle = rootView.findViewById(R.id.textViewRecentAddresses)
		recentAddressesTitle.typeface = Fonts.getDefaultTypeface(activity)
		savedLocationsList = rootView.findViewById(R.id.listViewSavedLocations)
		recentAddressesList = rootView.findViewById(R.id.listViewRecentAddresses)
		savedPlacesCard = rootView.findViewById(R.id.cardViewSavedPlaces)
        // the fragment view is not attached yet here, so the parent is usually null
        val headerView = activity!!.layoutInflater.inflate(R.layout.header_place_search_list, view?.findViewById<NonScrollListView>(R.id.listViewSearch), false) as ViewGroup
        // The shortcut rows go in as a footer with no data and are not selectable, so they scroll
        // below the saved places and never fire the list's item click.
        savedLocationsList.addFooterView(headerView, null, false)
        addFavLayout = headerView.findViewById(R.id.linearLayoutAddFav)
        addHomeLayout = headerView.findViewById(R.id.relativeLayoutAddHome)
        addWorkLayout = headerView.findViewById(R.id.relativeLayoutAddWork)
        savedPlacesRow = headerView.findViewById(R.id.relativeLayoutSavedPlaces)
        addHomeText = headerView.findViewById(R.id.textViewAddHome)
        addHomeText.setTypeface(Fonts.getDefaultTypeface(activity), Typeface.BOLD)
        addWorkText = headerView.findViewById(R.id.textViewAddWork)
        addWorkText.setTypeface(Fonts.getDefaultTypeface(activity), Typeface.BOLD)
        headerView.findViewById<TextView>(R.id.textViewSavedPlaces).setTypeface(Fonts.getDefaultTypeface(activity), Typeface.BOLD)
        separatorImage = headerView.findViewById(R.id.imageViewSep)
        separatorImage2 = headerView.findViewById(R.id.imageViewSep2)
        savedPlacesDivider = headerView.findViewById(R.id.ivDivSavedPlaces)

		// The three rows each start AddPlaceActivity with a request code that onActivityResult
		// switches on: 200 for home, 300 for work, 400 for any other place. Home and work pass
		// their currently stored address from Prefs, while the generic row passes an empty one.
		addHomeLayout.setOnClickListener {
			val intent = Intent(activity, AddPlaceActivity::class.java)
			intent.putExtra("request_code", 200)
			intent.putExtra("address", Prefs.with(activity).getString("Home", ""))
			startActivityForResult(intent, 200)
			activity!!.overridePendingTransition(R.anim.right_in, R.anim.right_out)
		}
		addWorkLayout.setOnClickListener {
			val intent = Intent(activity, AddPlaceActivity::class.java)
			intent.putExtra("request_code", 300)
			intent.putExtra("address", Prefs.with(activity).getString("Work", ""))
			startActivityForResult(intent, 300)
			activity!!.overridePendingTransition(R.anim.right_in, R.anim.right_out)
		}
		savedPlacesRow.setOnClickListener {
			val intent = Intent(activity, AddPlaceActivity::class.java)
			intent.putExtra("request_code", 400)
			intent.putExtra("address", "")
			startActivityForResult(intent, 400)
			activity!!.overridePendingTransition(R.anim.right_in, R.anim.right_out)
		}

        // initialize bottom sheet
        val coordinatorLayout = rootView.findViewById<CoordinatorLayout>(R.id.coordinatorLayout)
        // The cast works only if the layout gives the scroll view a LockableBottomSheetBehavior;
        // any other behavior makes it throw. The sheet is expanded and then locked so it stays
        // fully open.
        bottomSheetBehaviour = BottomSheetBehavior.from(rootView.findViewById<NestedScrollView>(R.id.scrollViewSuggestions)) as LockableBottomSheetBehavior<NestedScrollView>
        bottomSheetBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED)
		bottomSheetBehaviour.setLocked(true)
        bottomSheetBehaviour.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {

            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })

        savedPlacesContainer = rootView.findViewById(R.id.llSavedPlaces)
        setLocationOnMapLayout = rootView.findViewById(R.id.ll_set_location_on_map)
        setLocationOnMapDivider = rootView.findViewById(R.id.vSetLocationOnMapDiv)
        // This result is requested through the host activity, so it goes to the host's
        // onActivityResult with code 101 and not to this fragment's.
        setLocationOnMapLayout?.setOnClickListener {
            val intent = Intent(activity!!, PlacesSearchActivity::class.java)
            intent.putExtra(PlaceSearchMode::class.java.simpleName, PlaceSearchMode.DROP)
            intent.putExtra(PlaceSearchMode::class.java.simpleName, PlaceSearchMode.DROP)
            intent.putExtra("open_map", true)
            activity?.startActivityForResult(intent, 101)
        }

		return rootView
	}

	/**
	 * Refreshes each time the fragment becomes visible, which also covers coming back from
	 * AddPlaceActivity.
	 */
	override fun onResume() {
		super.onResume()
		refreshViews()
	}

    fun isShowRecentRide() = showRecentRide

    /**
     * loadSavedPlaces and updateRecentAddresses post their work to rootView, while
     * updateSavedPlacesViews and styleViews run right away. So the adapter count that
     * updateSavedPlacesViews checks is the one from the previous refresh.
     */
    fun refreshViews() {
        loadSavedPlaces()
        updateRecentAddresses()
        updateSavedPlacesViews()
        styleViews()
    }

	/**
	 * Runs inside a posted runnable so the list changes happen after the current frame. The
	 * adapter is built once and later only given new results, which keeps the same ListView
	 * adapter for the fragment's whole life.
	 */
	private fun updateRecentAddresses() {
		if (isShowRecentRide()) {
			rootView.post {
				val recentAddresses = buildSearchResults(activity, recentLocations)
				if (recentAddressesAdapter == null) {
					// Taps go to selectDropPlace and the edit action goes to editAddress; the
					// option action does nothing.
					recentAddressesAdapter = SavedPlacesAdapter(activity, recentAddresses, object: SavedPlacesAdapter.Callback {
						override fun onEditClick(searchResult: SearchResult) {
							editAddress(searchResult)
						}

						override fun onPlaceClick(searchResult: SearchResult) {
							selectDropPlace(searchResult)
						}

						override fun onOptionClick(searchResult: SearchResult) {
						}
					}, false, false, false, true)
					recentAddressesList.adapter = recentAddressesAdapter
				} else {
					recentAddressesAdapter!!.setResults(recentAddresses)
				}
				// The title wording follows the count: 1 uses recent_location, and 2 or more uses
				// recent_locations. With 0, both the title and the list are hidden.
				val count = recentAddressesAdapter!!.count
				if (count > 0) {
                    recentAddressesTitle.visibility = View.VISIBLE
                    recentAddressesList.visibility = View.VISIBLE
					recentAddressesTitle.setText(if (count == 1) R.string.recent_location else R.string.recent_locations)
				} else {
                    recentAddressesTitle.visibility = View.GONE
                    recentAddressesList.visibility = View.GONE
				}
			}
		} else {
			rootView.post {
				recentAddressesTitle.visibility = View.GONE
				recentAddressesList.visibility = View.GONE
			}
		}
	}

	/**
	 * An empty string in Prefs means that address is not set. For example, home set, work empty
	 * and the flag at 0 leaves the add section visible, hides the home row and its separator,
	 * shows the work row, and hides the generic row.
	 */
	private fun updateSavedPlacesViews() {
		val homeAddress = Prefs.with(activity).getString("Home", "")
		val workAddress = Prefs.with(activity).getString("Work", "")
		if (homeAddress.equals("", ignoreCase = true) || workAddress.equals("", ignoreCase = true) || Prefs.with(activity).getInt("customer_show_add_saved_place", 0) == 1) {
			addFavLayout.visibility = View.VISIBLE
            // The card is only ever shown here, never hidden; loadSavedPlaces behaves the same
            // way.
            savedPlacesCard!!.visibility = View.VISIBLE
		} else {
			addFavLayout.visibility = View.GONE
		}

		if (homeAddress.equals("", ignoreCase = true)) {
			addHomeLayout.visibility = View.VISIBLE
			separatorImage.visibility = View.VISIBLE
		} else {
			addHomeLayout.visibility = View.GONE
			separatorImage.visibility = View.GONE
		}
		if (workAddress.equals("", ignoreCase = true)) {
			addWorkLayout.visibility = View.VISIBLE
			separatorImage2.visibility = View.VISIBLE
		} else {
			addWorkLayout.visibility = View.GONE
			separatorImage2.visibility = View.GONE
		}
		if (Prefs.with(activity).getInt("customer_show_add_saved_place", 0) == 1) {
			savedPlacesRow.visibility = View.VISIBLE
			savedPlacesDivider.visibility = View.VISIBLE
		} else {
			savedPlacesRow.visibility = View.GONE
			savedPlacesDivider.visibility = View.GONE
		}

		// With no adapter yet, the null-safe count compares null to 0, which is false, so on the
		// first refresh the separator keeps whatever visibility the lines above gave it.
		if (savedLocationsAdapter?.count == 0) {
			separatorImage.visibility = View.GONE
		}
	}

	/**
	 * The whole body runs in a posted runnable and inside a try block, so a failure from the
	 * queries or adapters is printed and the lists keep their previous contents.
	 */
	private fun loadSavedPlaces() {
		rootView.post {
			try {
				// The result of the query with argument 1 is used only when recent rides are
				// hidden; otherwise it is replaced by the query without it. Both lists are sorted
				// in place by distance from getCurrentLatLng.
				var savedPlaces = homeUtil.getSavedPlacesWithHomeWork(activity, 1).apply {
					sortSearchResults(this, getCurrentLatLng(activity))
				}
				if (isShowRecentRide()) {
					savedPlaces = homeUtil.getSavedPlacesWithHomeWork(activity).apply {
						sortSearchResults(this, getCurrentLatLng(activity))
					}
				}
				val savedPlacesSize = savedPlaces.size
				if (savedLocationsAdapter == null) {
					savedLocationsAdapter = SavedPlacesAdapter(activity, savedPlaces, object: SavedPlacesAdapter.Callback {
						override fun onPlaceClick(searchResult: SearchResult) {
							selectDropPlace(searchResult)
						}

						override fun onDeleteClick(searchResult: SearchResult) {
							deleteAddressDialog(searchResult)
						}

						override fun onOptionClick(searchResult: SearchResult) {
						}
					}, false, false, false, false)
					savedLocationsList.adapter = savedLocationsAdapter
				} else {
					savedLocationsAdapter!!.setResults(savedPlaces)
				}
                // An empty result leaves the card's earlier visibility alone; only a non-empty one
                // shows it and picks the singular or plural title.
                if (savedPlaces.size > 0) {
                    savedPlacesCard!!.visibility = View.VISIBLE
                    savedPlacesTitle.setText(if (savedLocationsAdapter!!.count == 1) R.string.saved_location else R.string.saved_locations)
                }

				if (isShowRecentRide()) {
					// With no database, recent locations are not fetched and the recent list shows
					// only the user's search results. Each callback calls updateRecentAddresses,
					// which posts again, so the recent list updates after the saved list.
					DBObject.getDatabase()?.let { mainDB ->
						if (PlaceSearchMode.PICKUP.getOrdinal() == searchMode) {
							DBCoroutine.getAllSearchLocations(mainDB, object : DBCoroutine.SearchLocationCallback {
								override fun onSearchLocationsFetched(searchLocation: List<SearchLocation>) {
									if (recentLocations.isNotEmpty()) {
										recentLocations.clear()
									}
									recentLocations.addAll(searchLocation)
									updateRecentAddresses()
								}
							})
						} else {
							DBCoroutine.getAllSearchLocations(mainDB, object : DBCoroutine.SearchLocationCallback {
								override fun onSearchLocationsFetched(searchLocation: List<SearchLocation>) {
									if (recentLocations.isNotEmpty()) {
										recentLocations.clear()
									}
									// Outside PICKUP mode only the first four rows, in the order
									// the database returns them, are kept. With six stored
									// locations, just the first four reach buildSearchResults.
									recentLocations.addAll(searchLocation.take(4))
									updateRecentAddresses()
								}
							})
						}
					}
				}

				// Uses the size captured before the database call, which matches the list just
				// passed to the adapter.
				if (savedPlacesSize > 0) {
                    savedPlacesTitle.setVisibility(View.VISIBLE)
				} else {
                    savedPlacesTitle.setVisibility(View.GONE)
				}
			} catch (e: Exception) {
				e.printStackTrace()
			}
		}
	}

    /**
     * The API wrapper and its callback are created on the first call and reused afterwards. Only
     * onSuccess does anything: it reloads the saved list and the shortcut rows.
     */
    fun saveAddress(searchResult: SearchResult, showEdit: Boolean, placeId: Int, flag: Boolean, requestCode: Int) {
        if (addHomeWorkApi == null) {
            addHomeWorkApi = ApiAddHomeWorkAddress(activity, object : ApiAddHomeWorkAddress.Callback {
                override fun onFailure() {

                }

                override fun onRetry(view: View) {

                }

                override fun onSuccess(searchResult: SearchResult, strResult: String, flag: Boolean, serverMsg: String) {
                    loadSavedPlaces()
                    updateSavedPlacesViews()
                }

                override fun onNoRetry(view: View) {

                }
            })
        }
        addHomeWorkApi!!.addHomeWorkAddress(searchResult, showEdit, placeId, flag, requestCode)
    }

    /**
     * Only RESULT_OK is acted on. A missing intent makes data!! throw, and the try block catches
     * it. Every code path reaches onPlaceSaved, including cancelled results, unless that throw
     * happens first.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (resultCode == Activity.RESULT_OK) {
                when (requestCode) {
                    200 -> {
                        // Gson returns null for a null PLACE string. In that case the home label
                        // is reset to its default text instead of reloading the lists.
                        val place = Gson().fromJson(data!!.getStringExtra("PLACE"), SearchResult::class.java)
                        if (place != null) {
                            loadSavedPlaces()
                            updateSavedPlacesViews()
                        } else {
                            addHomeText.setText(R.string.add_home)
                        }
                    }
                    300 -> {
                        val addWorkResult = Gson().fromJson(data!!.getStringExtra("PLACE"), SearchResult::class.java)
                        if (addWorkResult != null) {
                            loadSavedPlaces()
                            updateSavedPlacesViews()
                        } else {
                            addWorkText.setText(R.string.add_work)
                        }
                    }
                    // Code 400 has no label to reset, so a null place is simply ignored.
                    400 -> {
                        val searchResult = Gson().fromJson(data!!.getStringExtra("PLACE"), SearchResult::class.java)
                        if (searchResult != null) {
                            loadSavedPlaces()
                            updateSavedPlacesViews()
                        }
                    }
                }
            }
            actionsHandler?.onPlaceSaved()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

	/**
	 * Reuses the place's own request code, so the result goes into the matching home, work or
	 * other branch of onActivityResult. The place is sent as JSON together with direct_confirm.
	 */
	private fun editAddress(searchResult: SearchResult) {
		val intent = Intent(activity, AddPlaceActivity::class.java)
		intent.putExtra("request_code", searchResult.placeRequestCode)
		intent.putExtra("address", Gson().toJson(searchResult, SearchResult::class.java))
		intent.putExtra("direct_confirm", true)
		startActivityForResult(intent, searchResult.placeRequestCode)
		activity!!.overridePendingTransition(R.anim.right_in, R.anim.right_out)
	}

    /**
     * Only HomeActivity and PlacesActivity hosts get the choice; with any other host the tap does
     * nothing.
     */
    private fun selectDropPlace(result: SearchResult) {
        when (val activity = getActivity()) {
            is HomeActivity -> activity.onPlaceSearchPost(result, PlaceSearchMode.DROP)
            is PlacesActivity -> activity.selectResult(result, PlaceSearchMode.DROP)
        }
    }

    /**
     * Confirming calls saveAddress with showEdit true, placeId 0, flag true and the place's
     * request code; cancelling only closes the dialog.
     */
    private fun deleteAddressDialog(searchResult: SearchResult) {
        DialogPopup.alertPopupTwoButtonsWithListeners(activity, "", getString(R.string.address_delete_confirm_message),
                getString(R.string.delete),
                getString(R.string.cancel),
                View.OnClickListener { saveAddress(searchResult, true, 0, true, searchResult.placeRequestCode) },
                View.OnClickListener { },
                false, false)
    }

	companion object {

        /**
         * Starts from a copy of Data.userData.searchResults, so the shared list is not changed.
         * Each recent location is inserted at index 0, so [A, B] becomes [B, A, …]. The stable
         * distance sort that follows keeps that order only between entries at equal distances.
         */
        fun buildSearchResults(context: Context?, list: List<SearchLocation>?): ArrayList<SearchResult> {
            val searchResults: ArrayList<SearchResult> = ArrayList(Data.userData.searchResults)
            list?.let {
                for (i in list.indices) {
                    val searchLocation = list[i]
                    val result = SearchResult(searchLocation.name, searchLocation.address, searchLocation.placeId, searchLocation.latitude, searchLocation.longitude)
                    result.setType(SearchResult.Type.RECENT)
                    searchResults.add(0, result)
                }
            }
            sortSearchResults(searchResults, getCurrentLatLng(context))
            return searchResults
        }

        /**
         * Sorts the given list in place by ascending distance from latLng and returns that same
         * list for chaining.
         */
        fun sortSearchResults(searchResults: ArrayList<SearchResult>, latLng: LatLng?): ArrayList<SearchResult> {
            Collections.sort(searchResults, Comparator<SearchResult> { searchResult1, searchResult2 ->
                val dist1 = MapUtils.distance(latLng, searchResult1.latLng)
                val dist2 = MapUtils.distance(latLng, searchResult2.latLng)
                dist1.compareTo(dist2)
            })
            return searchResults
        }

        /**
         * The position is chosen in this order: lastRefreshLatLng, then pickupLatLng, then
         * HomeActivity.myLocation, then Data.lastLat and lastLng if both are non-zero, then the
         * saved coordinates from LocationFetcher. A last-known latitude of 0 therefore falls
         * through to the saved values. The fixed coordinate is used only when Data.autoData is
         * null.
         */
        fun getCurrentLatLng(context: Context?): LatLng {
            val autoData = Data.autoData
            return autoData?.let {
                it.lastRefreshLatLng ?: (it.pickupLatLng ?: (HomeActivity.myLocation?.let { location ->
                    LatLng(location.latitude, location.longitude)
                } ?: (
							if (Math.abs(Data.lastLat) > 0 && Math.abs(Data.lastLng) > 0)
								LatLng(Data.lastLat, Data.lastLng)
							else LatLng(LocationFetcher.getSavedLatitude(context), LocationFetcher.getSavedLongitude(context))
						)
				))
            } ?: LatLng(30.75, 76.78)
        }
    }

    /**
     * A peek height of 0 means the sheet is either expanded or fully hidden. The margins scale 16
     * by ASSL's minimum ratio, so a ratio of 0.5 gives 8 px. The cast requires the card's parent
     * to be a LinearLayout.
     */
    fun styleViews() {
        bottomSheetBehaviour.setPeekHeight(0)
        val lp = (savedPlacesCard!!.layoutParams as LinearLayout.LayoutParams)
        lp.marginStart = (ASSL.getMinRatio() * 16f).toInt()
        lp.marginEnd = (ASSL.getMinRatio() * 16f).toInt()
        lp.bottomMargin = (ASSL.getMinRatio() * 16f).toInt()
        savedPlacesCard!!.layoutParams = lp

        savedPlacesContainer!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.transparent))
        separatorImage.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.fatafat_divider_color))
        separatorImage2.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.fatafat_divider_color))
        savedPlacesDivider.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.fatafat_divider_color))
        setLocationOnMapDivider!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.fatafat_divider_color))
    }
}

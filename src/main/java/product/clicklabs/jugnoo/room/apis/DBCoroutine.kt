package product.clicklabs.jugnoo.room.apis

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import product.clicklabs.jugnoo.room.database.SearchLocationDB
import product.clicklabs.jugnoo.room.model.SearchLocation

/**
 * Runs the search location store's work off the main thread; results come back on it.
 */
class DBCoroutine {

    interface SearchLocationCallback {
        fun onSearchLocationsFetched(searchLocation: List<SearchLocation>)
    }

    companion object {

        private var database: SearchLocationDB? = null

        /**
         * The store used when a call is given none.
         */
        fun setDatabase(database: SearchLocationDB?) {
            this.database = database
        }

        fun insertSearchLocation(db: SearchLocationDB?, searchLocation: SearchLocation) {
            val store = db ?: database ?: return
            CoroutineScope(Dispatchers.IO).launch {
                store.searchLocationDao().insert(searchLocation)
            }
        }

        /**
         * Hands the stored locations, the most recent first, to the callback on the main thread.
         */
        fun getAllSearchLocations(db: SearchLocationDB?, callback: SearchLocationCallback) {
            val store = db ?: database ?: return
            CoroutineScope(Dispatchers.Main).launch {
                val locations = withContext(Dispatchers.IO) { store.searchLocationDao().getAll() }
                callback.onSearchLocationsFetched(locations)
            }
        }
    }
}

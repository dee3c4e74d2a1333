package product.clicklabs.jugnoo.room

import androidx.room.Room
import product.clicklabs.jugnoo.MyApplication
import product.clicklabs.jugnoo.room.database.SearchLocationDB

/**
 * Holds the one open search location store of the app.
 */
class DBObject {

    companion object {

        private const val DATABASE_NAME = "search_location_db"

        private var database: SearchLocationDB? = null

        /**
         * The open store, opened on the application context when there is none.
         */
        @Synchronized
        fun getDatabase(): SearchLocationDB? {
            if (database == null) {
                val context = MyApplication.getInstance() ?: return null
                database = Room.databaseBuilder(context, SearchLocationDB::class.java, DATABASE_NAME).build()
            }
            return database
        }

        /**
         * Drops the store being closed, so the next getDatabase() opens a new one.
         */
        @Synchronized
        fun forget(closed: SearchLocationDB) {
            if (database === closed) {
                database = null
            }
        }
    }
}

package product.clicklabs.jugnoo.room.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import product.clicklabs.jugnoo.room.DBObject;
import product.clicklabs.jugnoo.room.dao.SearchLocationDao;
import product.clicklabs.jugnoo.room.model.SearchLocation;

/**
 * The store of recent search locations.
 */
@Database(entities = {SearchLocation.class}, version = 1, exportSchema = false)
public abstract class SearchLocationDB extends RoomDatabase {

	public abstract SearchLocationDao searchLocationDao();

	/**
	 * Closes the store; the next DBObject.getDatabase() opens it again.
	 */
	public void closeDatabase() {
		DBObject.Companion.forget(this);
		close();
	}
}

/*
 * Room access to the recent-location table: writing one location, and reading every row newest
 * first by timeStamp.
 */
package product.clicklabs.jugnoo.room.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import product.clicklabs.jugnoo.room.model.SearchLocation;

@Dao
public interface SearchLocationDao {

	/**
	 * REPLACE also covers the unique latitude and longitude index of SearchLocation. Saving a
	 * known point therefore deletes the old row and writes a new one carrying the new timestamp.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insert(SearchLocation searchLocation);

	/**
	 * The most recent first.
	 */
	@Query("SELECT * FROM search_location ORDER BY timeStamp DESC")
	List<SearchLocation> getAll();
}

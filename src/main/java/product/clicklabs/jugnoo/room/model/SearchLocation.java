package product.clicklabs.jugnoo.room.model;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A place the user picked up from (type 0) or went to (type 1), kept as a recent location. A
 * point is stored once: saving it again replaces the older entry.
 */
@Entity(tableName = "search_location", indices = {@Index(value = {"latitude", "longitude"}, unique = true)})
public class SearchLocation {

	@PrimaryKey(autoGenerate = true)
	public long id;

	public double latitude;
	public double longitude;
	public String name;
	public String address;
	public String placeId;
	public long timeStamp;
	public int type;

	public SearchLocation(double latitude, double longitude, String name, String address, String placeId,
						  long timeStamp, int type) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.name = name;
		this.address = address;
		this.placeId = placeId;
		this.timeStamp = timeStamp;
		this.type = type;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPlaceId() {
		return placeId;
	}
}

package product.clicklabs.jugnoo.datastructure;

import java.io.Serializable;

/**
 * A place: a search result, a saved place or a recent location.
 */
public class SearchResult implements Serializable {

	private Double latitude, longitude;

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}
}

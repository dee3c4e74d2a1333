package product.clicklabs.jugnoo.datastructure;

import java.io.Serializable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A place: a search result or a saved address.
 */
public class SearchResult implements Serializable {

	@Expose
	@SerializedName("id")
	private Integer id;
	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("address")
	private String address;
	@Expose
	@SerializedName("place_id")
	private String placeId;
	@Expose
	@SerializedName("latitude")
	private Double latitude;
	@Expose
	@SerializedName("longitude")
	private Double longitude;

	public SearchResult(String name, String address, String placeId, double latitude, double longitude) {
		this.name = name;
		this.address = address;
		this.placeId = placeId;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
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

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public LatLng getLatLng() {
		return new LatLng(latitude, longitude);
	}
}

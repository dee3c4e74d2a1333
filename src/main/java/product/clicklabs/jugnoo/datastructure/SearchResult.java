package product.clicklabs.jugnoo.datastructure;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A place: a search suggestion, a saved address, a recent location or a stop of a ride.
 */
public class SearchResult implements Serializable {

	/**
	 * Where a place comes from.
	 */
	public enum Type {
		RECENT
	}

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
	@Expose
	@SerializedName("id")
	private Integer id;
	@Expose
	@SerializedName("third_party_attributions")
	private String thirdPartyAttributions;
	@Expose
	@SerializedName("parent_place_id")
	private int parentPlaceId;
	@Expose
	@SerializedName("place_status")
	private int placeStatus;
	@Expose
	@SerializedName("place_request_code")
	private int placeRequestCode;

	private long time;
	private Type type;

	public SearchResult(String name, String address, String placeId, double latitude, double longitude) {
		this.name = name;
		this.address = address;
		this.placeId = placeId;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public SearchResult(String name, String address, String placeId, double latitude, double longitude, int parentPlaceId) {
		this(name, address, placeId, latitude, longitude);
		this.parentPlaceId = parentPlaceId;
	}

	/**
	 * An empty place, such as a blank stop row, known only by its id; like the stops screen's
	 * other blank rows it lies at 0,0, which marks it blank.
	 */
	public SearchResult(int id) {
		this(null, null, null, 0d, 0d);
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address == null ? "" : address;
	}

	/**
	 * The text of a stop row: the address, else the name.
	 */
	public String getAddressText() {
		return TextUtils.isEmpty(address) ? name : address;
	}

	/**
	 * The first line shown for the place: its name, else its address.
	 */
	public String getDisplayName(Context context) {
		return TextUtils.isEmpty(name) ? getAddress() : name;
	}

	/**
	 * The line shown under the name: the address, with the name before it when both are set and
	 * the address does not already start with it.
	 */
	public String getDisplayAddress(Context context) {
		if (!TextUtils.isEmpty(name) && !getAddress().startsWith(name)) {
			return TextUtils.isEmpty(address) ? getAddress() : name + ", " + address;
		}
		return getAddress();
	}

	public String getPlaceId() {
		return placeId;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public LatLng getLatLng() {
		return new LatLng(latitude == null ? 0d : latitude, longitude == null ? 0d : longitude);
	}

	public Integer getId() {
		return id == null ? 0 : id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getThirdPartyAttributions() {
		return thirdPartyAttributions;
	}

	public int getParentPlaceId() {
		return parentPlaceId;
	}

	public void setParentPlaceId(int parentPlaceId) {
		this.parentPlaceId = parentPlaceId;
	}

	public int getPlaceStatus() {
		return placeStatus;
	}

	public int getPlaceRequestCode() {
		return placeRequestCode;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}
}

package product.clicklabs.jugnoo.datastructure;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.jugnoo.home.models.VehicleIconSet;
import product.clicklabs.jugnoo.t20.models.Schedule;

/**
 * A driver: one shown near the pickup, or the one assigned to the ride. Two drivers are equal
 * when their user ids are, which is what the marker snippet carries.
 */
public class DriverInfo {

	/**
	 * The payment modes a driver takes; 0 means cash only.
	 */
	public enum PaymentMethod {
		CASH(0),
		BOTH(1);

		private final int ordinal;

		PaymentMethod(int ordinal) {
			this.ordinal = ordinal;
		}

		public int getOrdinal() {
			return ordinal;
		}
	}

	public String userId;
	public String driverId;
	public String name;
	public String image;
	public String phoneNo;
	public String rating;
	public String vehicleNumber;
	public String promoName = "";
	public LatLng latLng;

	private int vehicleType;
	private List<Integer> regionIds = new ArrayList<>();
	private int paymentMethod;
	private double bearing;
	private String eta = "";
	private String markerIconUrl;
	private String vehicleImage;
	private String vehicleIconSetName = VehicleIconSet.ORANGE_AUTO.getName();
	private String vehicleDescription = "";
	private String cancellationWaiveTime = "";
	private int cancellationCharge;
	private String currency;
	private int chatEnabled;
	private int preferredPaymentMode;
	private int isCorporateRide;
	private int rideType;
	private int gpsLockStatus;
	private Double tipAmount;
	private int tipStatus;
	private int isBidRide;
	int engagementId;
	private String badgeTitle;
	private Schedule schedule;
	private ArrayList<String> badgeList = new ArrayList<>();
	RideData rideData;

	/**
	 * A driver known only by the user id, to look one up in a list.
	 */
	/**
	 * A driver near the pickup, as the drivers lookup lists it.
	 */
	public DriverInfo(String driverId, double latitude, double longitude, int vehicleType) {
		this.driverId = driverId;
		this.userId = driverId;
		this.latLng = new LatLng(latitude, longitude);
		this.vehicleType = vehicleType;
	}

	public DriverInfo(String userId) {
		this.userId = userId;
	}

	/**
	 * The driver assigned to the ride, from the accepted ride data.
	 */
	public DriverInfo(Context context, String driverId, double latitude, double longitude, String userName,
					  String userImage, String driverCarImage, String userPhone, String rating, String carNumber,
					  int freeRide, String accountType, String eta, double fixedFare, int preferredPaymentMode,
					  Schedule schedule, int vehicleType, String iconSet, String cancelThresholdTime,
					  int cancellationCharge, int isPooled, String message, ArrayList<String> sharedPassengersNames,
					  double bearing, int chatEnabled, int operatorId, String currency, String markerIconUrl,
					  Double tipAmount, int isCorporateRide, String cardId, int rideType, int gpsLockStatus,
					  int fareMandatory, double tipBeforeRequest, String driverIdentifier, String vehicleImage,
					  String vehicleDescription) {
		this.driverId = driverId;
		this.userId = driverId;
		this.latLng = new LatLng(latitude, longitude);
		this.name = userName;
		this.image = userImage;
		this.phoneNo = userPhone;
		this.rating = rating;
		this.vehicleNumber = carNumber;
		this.eta = eta;
		this.preferredPaymentMode = preferredPaymentMode;
		this.schedule = schedule;
		this.vehicleType = vehicleType;
		this.vehicleIconSetName = iconSet;
		this.cancellationWaiveTime = cancelThresholdTime;
		this.cancellationCharge = cancellationCharge;
		this.bearing = bearing;
		this.chatEnabled = chatEnabled;
		this.currency = currency;
		this.markerIconUrl = markerIconUrl;
		this.tipAmount = tipAmount;
		this.isCorporateRide = isCorporateRide;
		this.rideType = rideType;
		this.gpsLockStatus = gpsLockStatus;
		this.vehicleImage = vehicleImage;
		this.vehicleDescription = vehicleDescription;
	}

	/**
	 * Adds the driver's marker to the map; the icon at iconUrl replaces the default one once loaded.
	 */
	public Marker addMarker(String iconUrl, Activity activity, GoogleMap googleMap, MarkerOptions markerOptions) {
		final Marker marker = googleMap.addMarker(markerOptions);
		if (marker != null && !TextUtils.isEmpty(iconUrl)) {
			Target target = new Target() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
				}

				@Override
				public void onBitmapFailed(Drawable errorDrawable) {
				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {
				}
			};
			// The marker holds the target, so it is not collected before the image arrives.
			marker.setTag(target);
			Picasso.with(activity).load(iconUrl).into(target);
		}
		return marker;
	}

	public int getVehicleType() {
		return vehicleType;
	}

	public List<Integer> getRegionIds() {
		return regionIds;
	}

	public int getPaymentMethod() {
		return paymentMethod;
	}

	public double getBearing() {
		return bearing;
	}

	public String getEta() {
		return eta;
	}

	public void setEta(String eta) {
		this.eta = eta;
	}

	public String getMarkerIconUrl() {
		return markerIconUrl;
	}

	public String getVehicleImage() {
		return vehicleImage;
	}

	public VehicleIconSet getVehicleIconSet() {
		for (VehicleIconSet vehicleIconSet : VehicleIconSet.values()) {
			if (vehicleIconSet.getName().equalsIgnoreCase(vehicleIconSetName)) {
				return vehicleIconSet;
			}
		}
		return VehicleIconSet.ORANGE_AUTO;
	}

	public void setVehicleIconSetName(String vehicleIconSetName) {
		this.vehicleIconSetName = vehicleIconSetName;
	}

	public String getVehicleDescription() {
		return vehicleDescription;
	}

	public String getCancellationWaiveTime() {
		return cancellationWaiveTime;
	}

	/**
	 * What cancelling the ride costs once the waive time has passed.
	 */
	public int getCancellationCharge() {
		return cancellationCharge;
	}

	public String getCurrency() {
		return currency;
	}

	public int getChatEnabled() {
		return chatEnabled;
	}

	public int getPreferredPaymentMode() {
		return preferredPaymentMode;
	}

	public int getIsCorporateRide() {
		return isCorporateRide;
	}

	public int getRideType() {
		return rideType;
	}

	public int getGpsLockStatus() {
		return gpsLockStatus;
	}

	public void setGpsLockStatus(int gpsLockStatus) {
		this.gpsLockStatus = gpsLockStatus;
	}

	/**
	 * The tip added before or during the ride; 0 when the server sent none.
	 */
	public double getTipAmount() {
		return tipAmount == null || tipAmount.isNaN() ? 0d : tipAmount;
	}

	public int getTipStatus() {
		return tipStatus;
	}

	public int getIsBidRide() {
		return isBidRide;
	}

	public int getEngagementId() {
		return engagementId;
	}

	public String getBadgeTitle() {
		return badgeTitle;
	}

	public ArrayList<String> getBadgeList() {
		return badgeList;
	}

	public RideData getRideData() {
		return rideData;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DriverInfo && userId != null && userId.equals(((DriverInfo) o).userId);
	}

	@Override
	public int hashCode() {
		return userId == null ? 0 : userId.hashCode();
	}

	/**
	 * What is kept of the current ride so it can be restored: its engagement and pickup address.
	 */
	public static class RideData {

		private final String engagementId;
		private final String address;

		public RideData(String engagementId, String address) {
			this.engagementId = engagementId;
			this.address = address;
		}

		public String getEngagementId() {
			return engagementId;
		}

		public String getAddress() {
			return address;
		}
	}

	/**
	 * The T20 match schedule sent with the ride, or null.
	 */
	public Schedule getSchedule() {
		return schedule;
	}
}

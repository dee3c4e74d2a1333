/*
 * Holds the mutable state of the ride flow and the service around it, from pickup and drop through
 * vehicle types, fares, bids and the assigned driver to feedback. The pickup point, the chosen
 * pickup place and a one-entry address cache are kept in step by setPickupSearchResult and
 * setPickupAddress. Address lookups treat points within SAME_POINT degrees on both axes as equal.
 * setAssignedDriverInfo copies the engagement id and the pickup's address onto the driver, so
 * those must be set first. resetRideState clears only the per-ride fields between rides.
 */
package product.clicklabs.jugnoo.datastructure;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.mimevo.retrofit.model.PlaceOrderResponse;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.retrofit.model.Campaigns;
import product.clicklabs.jugnoo.retrofit.model.FindADriverResponse;
import product.clicklabs.jugnoo.retrofit.model.NearbyPickupRegions;
import product.clicklabs.jugnoo.retrofit.model.Package;
import product.clicklabs.jugnoo.retrofit.model.ServiceType;

/**
 * The state of the ride service: the pickup and drop, the regions (vehicle types) on offer, the
 * drivers near the pickup, bids, the assigned driver, the ride in progress and its end.
 */
public class AutoData {

	/** Two points closer than this (in degrees) count as the same place for the address cache. */
	private static final double SAME_POINT = 0.00001d;

	/**
	 * The current pickup; it can be null after setPickupLatLng(null) while lastPickupLatLng still
	 * holds the previous one.
	 */
	private LatLng pickupLatLng;
	/**
	 * Written only by setPickupLatLng and only with non-null points, so once set it stays set, and
	 * resetRideState does not touch it.
	 */
	private LatLng lastPickupLatLng;
	/**
	 * The point the cached pickupAddress belongs to; lookups compare against this, not
	 * pickupLatLng, so a moved pickup simply stops matching.
	 */
	private LatLng pickupAddressLatLng;
	/**
	 * Starts as "" but setPickupAddress may store null, which getPickupAddress(LatLng) then
	 * returns for a matching point.
	 */
	private String pickupAddress = "";
	/**
	 * When non-null, its point overrides pickupLatLng in getRidePickupLatLng.
	 */
	private SearchResult pickupSearchResult;
	private int pickupPaymentOption = PaymentOption.CASH.getOrdinal();

	private LatLng dropLatLng;
	private String dropAddress = "";
	/**
	 * 0 whenever the drop is cleared through setDropSearchResult(null).
	 */
	private int dropAddressId;
	/**
	 * Final with no setter, so the stops change only through the list getMultiDestinations
	 * returns.
	 */
	private final ArrayList<MultiDestData> multiDestinations = new ArrayList<>();
	private boolean multipleStopsEnabled;
	private int editDropAllowed;
	private EditDropConfig editDropConfig;

	/**
	 * Final, so a list obtained from getRegions stays live through setRegions and clearRegions.
	 */
	private final ArrayList<Region> regions = new ArrayList<>();
	/**
	 * Boxed, so it is null until setSelectedRegionId is called.
	 */
	private Integer selectedRegionId;
	private int reverseBid;
	private boolean regionFareEnabled;
	private boolean separateEstimateEnabled;
	private boolean freeRoamAllowed;
	private boolean serviceAvailable = true;
	private String serviceName = "";
	private String serviceTypeMessage = "";
	private String serviceUnavailableMessage = "";
	private ArrayList<ServiceType> serviceTypes = new ArrayList<>();
	private ServiceType serviceTypeSelected = new ServiceType(); // the plain ride service until one is chosen
	private ServiceTypeConfig serviceTypeConfig = new ServiceTypeConfig();
	private final ArrayList<Integer> rideTypes = new ArrayList<>();
	private Package selectedPackage;
	private NearbyPickupRegions nearbyPickupRegions;
	/**
	 * Replaced, not refilled, by setDriverInfos, so lists fetched earlier go stale;
	 * hasNearbyDrivers calls isEmpty on it, so it must never be set to null.
	 */
	private ArrayList<DriverInfo> driverInfos = new ArrayList<>();
	private boolean nearbyDrivers;
	private FareStructure fareStructure;
	private double fareFactor = 1d;
	private double customerFare;
	private Campaigns campaigns;
	private ArrayList<PromoCoupon> promoCoupons = new ArrayList<>();
	private ArrayList<FindADriverResponse.RequestLevels> requestLevels = new ArrayList<>();
	private String scheduleTime;
	private boolean canRequestDirectly;
	private PendingRequest pendingRequest;
	private String rideRequestInfo = "";
	private String rideRequestNote = "";
	private String noDriversMessage = "";
	private int savedPickupCheck;
	private double savedPickupMaxDistance;
	private int verificationStatus;
	private int bluetoothTracker;
	private int bluetoothEnabled;
	private boolean razorpayEnabled;
	private boolean walletOnlyMode;
	private boolean paymentOptionLocked;
	private int pickupAdjustment;
	private double displayBalance;
	private LatLng lastRefreshLatLng;
	private String freeRidesTitle = "";
	private String freeRidesDescription = "";
	/**
	 * Starts at -1, a number no AppLinkIndex constant returns from getOrdinal.
	 */
	private int referralLinkIndex = -1;
	private String fareEstimateEnabled = "0";

	private int biddingEnabled;
	private int bidIncrementEnabled;
	private int bidRaiseEnabled;
	private long bidRequestRideTimeout = 180000L;
	private long bidTimeout;
	private double bidValue;
	private double initialBidValue;
	private String bidInfo = "";
	/**
	 * resetRideState swaps in a new empty list, so a list fetched before the reset keeps the old
	 * bids.
	 */
	private ArrayList<BidInfo> bidInfos = new ArrayList<>();
	private JsonObject bidsConfig;

	private String sessionId = "";
	private String currency;
	/**
	 * "" stands for no ride; setEngagementId may store null, which getCurrentEngagementId turns
	 * back into "".
	 */
	private String engagementId = "";
	private String driverId = "";
	private DriverInfo assignedDriverInfo;
	private boolean driverDetailsHidden;
	private String cancelText = "";
	private String cancellationMessage = "";
	private String chatTransactionId = "";
	private String chatChannelName = "";
	/**
	 * setFuguTags stores a copy, so later edits to the caller's list do not reach it, while
	 * getChatTags hands out this list itself.
	 */
	private List<String> chatTags = new ArrayList<>();
	private RideShareInfo rideShareInfo = new RideShareInfo();
	private String inRideSendInviteTextBold = "";
	private String inRideSendInviteTextNormal = "";
	private UpiPaymentInfo upiPaymentInfo;
	private String upiPaymentId;
	private double tipAmount;
	private boolean tipEnabled;
	private String selectedCardId;

	private EndRideData endRideData;
	private boolean feedbackSubmitted;
	private ArrayList<FeedBackInfo> feedbackInfoList = new ArrayList<>();
	private ArrayList<FeedbackReason> feedbackReasons = new ArrayList<>();
	private ArrayList<FeedBackInfo.ImageBadge> badges;
	private int rideEndGoodFeedbackViewType;
	private String rideEndGoodFeedbackText;
	private PlaceOrderResponse.ReferralPopupContent referralPopupContent;

	public LatLng getPickupLatLng() {
		return pickupLatLng;
	}

	/**
	 * A null pickup clears the pickup, but the last one set is kept for a retry.
	 */
	public void setPickupLatLng(LatLng pickupLatLng) {
		this.pickupLatLng = pickupLatLng;
		if (pickupLatLng != null) {
			lastPickupLatLng = pickupLatLng;
		}
	}

	public LatLng getLastPickupLatLng() {
		return lastPickupLatLng;
	}

	/**
	 * The pickup of the accepted ride as the server gave it, else the chosen pickup.
	 */
	public LatLng getRidePickupLatLng() {
		// Example: after setPickupSearchResult with a place at P and then setPickupLatLng(Q), this
		// still returns P, because the place is not cleared by moving the pickup.
		return pickupSearchResult != null ? pickupSearchResult.getLatLng() : pickupLatLng;
	}

	/**
	 * Caches the address found for a point, so asking again for that point needs no geocoding.
	 */
	public void setPickupAddress(String address, LatLng latLng) {
		// The address and its point are stored together and never cleared by later pickup moves;
		// matching happens at lookup time.
		this.pickupAddress = address;
		this.pickupAddressLatLng = latLng;
	}

	/**
	 * The cached address of the point, or "" when it was cached for another point.
	 */
	public String getPickupAddress(LatLng latLng) {
		// Example: with the cache at (30.70000, 76.70000), asking for (30.700005, 76.70000)
		// differs by 0.000005, under 0.00001, and returns the address, while (30.70002, 76.70000)
		// returns "".
		return isSamePoint(latLng, pickupAddressLatLng) ? pickupAddress : "";
	}

	public String getPickupAddress() {
		// When pickupLatLng is null, isSamePoint fails and this returns "".
		return getPickupAddress(pickupLatLng);
	}

	/**
	 * The address of a chosen place: the one cached for its point, else its own address.
	 */
	public String getPickupAddress(SearchResult searchResult) {
		if (searchResult == null) {
			return "";
		}
		String address = getPickupAddress(searchResult.getLatLng());
		// When the points match, the cached address wins over the place's own address; a null or
		// empty cached one falls back to it.
		return TextUtils.isEmpty(address) ? searchResult.getAddress() : address;
	}

	/**
	 * The address known for a point: the pickup's or the drop's, else "".
	 */
	public String getAddress(LatLng latLng) {
		// The pickup cache is checked first, so a point that matches both pickup and drop gets the
		// pickup's address.
		String address = getPickupAddress(latLng);
		// The drop's address is used only when the point lies within SAME_POINT of the drop;
		// otherwise the result stays "" or null.
		if (TextUtils.isEmpty(address) && isSamePoint(latLng, dropLatLng)) {
			address = getDropAddress();
		}
		return address;
	}

	private static boolean isSamePoint(LatLng first, LatLng second) {
		// A null on either side counts as different, and each axis must differ by strictly less
		// than SAME_POINT, which makes the match a small box rather than a distance.
		return first != null && second != null
				&& Math.abs(first.latitude - second.latitude) < SAME_POINT
				&& Math.abs(first.longitude - second.longitude) < SAME_POINT;
	}

	public SearchResult getPickupSearchResult() {
		return pickupSearchResult;
	}

	/**
	 * A chosen pickup place also becomes the pickup point, with its address cached.
	 */
	public void setPickupSearchResult(SearchResult pickupSearchResult) {
		this.pickupSearchResult = pickupSearchResult;
		if (pickupSearchResult != null) {
			// The point is set before the address is cached with that same point, so
			// getPickupAddress() returns the place's address right after this call. A null place
			// leaves the pickup point and the cache as they were.
			setPickupLatLng(pickupSearchResult.getLatLng());
			setPickupAddress(pickupSearchResult.getAddress(), pickupSearchResult.getLatLng());
		}
	}

	public int getPickupPaymentOption() {
		return pickupPaymentOption;
	}

	public void setPickupPaymentOption(int pickupPaymentOption) {
		this.pickupPaymentOption = pickupPaymentOption;
	}

	public LatLng getDropLatLng() {
		return dropLatLng;
	}

	public void setDropLatLng(LatLng dropLatLng) {
		this.dropLatLng = dropLatLng;
	}

	public String getDropAddress() {
		// A null stored by setDropAddress reads back as "".
		return dropAddress == null ? "" : dropAddress;
	}

	public void setDropAddress(String dropAddress) {
		this.dropAddress = dropAddress;
	}

	public int getDropAddressId() {
		return dropAddressId;
	}

	public void setDropAddressId(int dropAddressId) {
		this.dropAddressId = dropAddressId;
	}

	/**
	 * Takes the drop from a chosen place; null clears the drop.
	 */
	public void setDropSearchResult(SearchResult searchResult) {
		if (searchResult == null) {
			setDropLatLng(null);
			setDropAddress("");
			setDropAddressId(0);
		} else {
			// Point, address and id come from the same place, so the three always describe one
			// drop.
			setDropLatLng(searchResult.getLatLng());
			setDropAddress(searchResult.getAddress());
			setDropAddressId(searchResult.getId());
		}
	}

	/**
	 * The stops of a ride with several destinations, in order.
	 */
	public ArrayList<MultiDestData> getMultiDestinations() {
		return multiDestinations;
	}

	public boolean isMultipleStopsEnabled() {
		return multipleStopsEnabled;
	}

	public int getEditDropAllowed() {
		return editDropAllowed;
	}

	public EditDropConfig getEditDropConfig() {
		return editDropConfig;
	}

	public void setEditDropConfig(EditDropConfig editDropConfig) {
		this.editDropConfig = editDropConfig;
	}

	/**
	 * The regions (vehicle types) on offer at the pickup; the list is kept and refilled in place.
	 */
	public ArrayList<Region> getRegions() {
		return regions;
	}

	public void setRegions(ArrayList<Region> regions) {
		// The argument must not be the list getRegions returns, because clear would empty it
		// before addAll copies from it, and it must not be null.
		this.regions.clear();
		this.regions.addAll(regions);
	}

	public void setDriverInfos(ArrayList<DriverInfo> driverInfos) {
		// Stores the caller's list itself, so the caller's later changes show up here.
		this.driverInfos = driverInfos;
	}

	public void clearRegions() {
		regions.clear();
	}

	/**
	 * The vehicle types are shown when there is more than one to choose from.
	 */
	public boolean showVehicleTypes() {
		// Example: an empty list or one region gives false; two regions give true.
		return regions.size() > 1;
	}

	public Integer getSelectedRegionId() {
		return selectedRegionId;
	}

	public void setSelectedRegionId(Integer selectedRegionId) {
		this.selectedRegionId = selectedRegionId;
	}

	public int getReverseBid() {
		return reverseBid;
	}

	public void setReverseBid(int reverseBid) {
		this.reverseBid = reverseBid;
	}

	public boolean isRegionFareEnabled() {
		return regionFareEnabled;
	}

	public boolean isSeparateEstimateEnabled() {
		return separateEstimateEnabled;
	}

	public boolean isFreeRoamAllowed() {
		return freeRoamAllowed;
	}

	public boolean isServiceAvailable() {
		return serviceAvailable;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getServiceTypeMessage() {
		return serviceTypeMessage;
	}

	public String getServiceUnavailableMessage() {
		return serviceUnavailableMessage;
	}

	public void setServiceUnavailableMessage(String serviceUnavailableMessage) {
		this.serviceUnavailableMessage = serviceUnavailableMessage;
	}

	public ArrayList<ServiceType> getServiceTypes() {
		return serviceTypes;
	}

	public ServiceType getServiceTypeSelected() {
		return serviceTypeSelected;
	}

	public void setServiceType(ServiceType serviceTypeSelected) {
		this.serviceTypeSelected = serviceTypeSelected;
	}

	public ServiceTypeConfig getServiceTypeConfig() {
		return serviceTypeConfig;
	}

	public ArrayList<Integer> getRideTypes() {
		return rideTypes;
	}

	public Package getSelectedPackage() {
		return selectedPackage;
	}

	public void setSelectedPackage(Package selectedPackage) {
		this.selectedPackage = selectedPackage;
	}

	public NearbyPickupRegions getNearbyPickupRegions() {
		return nearbyPickupRegions;
	}

	public ArrayList<DriverInfo> getDriverInfos() {
		return driverInfos;
	}

	public boolean hasNearbyDrivers() {
		// Either source is enough: with the flag unset, a single entry in driverInfos makes this
		// true.
		return nearbyDrivers || !driverInfos.isEmpty();
	}

	public FareStructure getFareStructure() {
		return fareStructure;
	}

	public void setFareStructure(FareStructure fareStructure) {
		this.fareStructure = fareStructure;
	}

	public double getFareFactor() {
		return fareFactor;
	}

	public void setFareFactor(double fareFactor) {
		this.fareFactor = fareFactor;
	}

	public double getCustomerFare() {
		return customerFare;
	}

	public Campaigns getCampaigns() {
		return campaigns;
	}

	public void setCampaigns(Campaigns campaigns) {
		this.campaigns = campaigns;
	}

	/**
	 * The coupons and promotions usable on rides.
	 */
	public ArrayList<PromoCoupon> getPromoCoupons() {
		return promoCoupons;
	}

	public ArrayList<FindADriverResponse.RequestLevels> getRequestLevels() {
		return requestLevels;
	}

	public String getScheduleTime() {
		return scheduleTime;
	}

	public boolean canRequestDirectly() {
		return canRequestDirectly;
	}

	public PendingRequest getPendingRequest() {
		return pendingRequest;
	}

	public void setRideRequestInfo(String rideRequestInfo) {
		this.rideRequestInfo = rideRequestInfo;
	}

	public void setRideRequestNote(String rideRequestNote) {
		this.rideRequestNote = rideRequestNote;
	}

	public void setNoDriversMessage(String noDriversMessage) {
		this.noDriversMessage = noDriversMessage;
	}

	public int getSavedPickupCheck() {
		return savedPickupCheck;
	}

	public double getSavedPickupMaxDistance() {
		return savedPickupMaxDistance;
	}

	public int getVerificationStatus() {
		return verificationStatus;
	}

	public int getBluetoothTracker() {
		return bluetoothTracker;
	}

	public int getBluetoothEnabled() {
		return bluetoothEnabled;
	}

	public void setBluetoothEnabled(int bluetoothEnabled) {
		this.bluetoothEnabled = bluetoothEnabled;
	}

	public boolean isRazorpayEnabled() {
		return razorpayEnabled;
	}

	public boolean isWalletOnlyMode() {
		return walletOnlyMode;
	}

	public boolean isPaymentOptionLocked() {
		return paymentOptionLocked;
	}

	public int getPickupAdjustment() {
		return pickupAdjustment;
	}

	public double getDisplayBalance() {
		return displayBalance;
	}

	public LatLng getLastRefreshLatLng() {
		return lastRefreshLatLng;
	}

	public void setLastRefreshLatLng(LatLng lastRefreshLatLng) {
		this.lastRefreshLatLng = lastRefreshLatLng;
	}

	public String getFreeRidesTitle() {
		return freeRidesTitle;
	}

	public String getFreeRidesDescription() {
		return freeRidesDescription;
	}

	public int getReferralLinkIndex() {
		return referralLinkIndex;
	}

	public String getFareEstimateEnabled() {
		return fareEstimateEnabled;
	}

	public void setFareEstimateEnabled(String fareEstimateEnabled) {
		this.fareEstimateEnabled = fareEstimateEnabled;
	}

	public int getBiddingEnabled() {
		return biddingEnabled;
	}

	public int getBidIncrementEnabled() {
		return bidIncrementEnabled;
	}

	public int getBidRaiseEnabled() {
		return bidRaiseEnabled;
	}

	public void setBidIncrementEnabled(int bidIncrementEnabled) {
		this.bidIncrementEnabled = bidIncrementEnabled;
	}

	public void setBidRaiseEnabled(int bidRaiseEnabled) {
		this.bidRaiseEnabled = bidRaiseEnabled;
	}

	public long getBidRequestRideTimeout() {
		return bidRequestRideTimeout;
	}

	public long getBidTimeout() {
		return bidTimeout;
	}

	public double getBidValue() {
		return bidValue;
	}

	public void setBidValue(double bidValue) {
		this.bidValue = bidValue;
	}

	public double getInitialBidValue() {
		return initialBidValue;
	}

	public void setInitialBidValue(double initialBidValue) {
		this.initialBidValue = initialBidValue;
	}

	public String getBidInfo() {
		return bidInfo;
	}

	public ArrayList<BidInfo> getBidInfos() {
		return bidInfos;
	}

	public void setBidInfos(ArrayList<BidInfo> bidInfos) {
		this.bidInfos = bidInfos;
	}

	public JsonObject getBidsConfig() {
		return bidsConfig;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * The engagement (ride) in progress; "" when there is none.
	 */
	public String getCurrentEngagementId() {
		// Turns a null stored by setEngagementId into "", so callers can compare strings without a
		// null check.
		return engagementId == null ? "" : engagementId;
	}

	public void setEngagementId(String engagementId) {
		this.engagementId = engagementId;
	}

	public String getDriverId() {
		return driverId;
	}

	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}

	public DriverInfo getAssignedDriverInfo() {
		return assignedDriverInfo;
	}

	/**
	 * The assigned driver also carries the ride it drives, for restoring the ride.
	 */
	public void setAssignedDriverInfo(DriverInfo assignedDriverInfo) {
		this.assignedDriverInfo = assignedDriverInfo;
		if (assignedDriverInfo != null) {
			// Built from the current engagement id and the address known for the ride's pickup.
			// Set those before calling this, because later changes to them do not reach the
			// driver, and an unknown address is stored as "".
			assignedDriverInfo.rideData = new DriverInfo.RideData(getCurrentEngagementId(), getAddress(getRidePickupLatLng()));
			// Example: "1234" gives 1234, while "" and "12a" give 0. A digits-only id too long for
			// an int makes parseInt throw NumberFormatException.
			assignedDriverInfo.engagementId = TextUtils.isDigitsOnly(getCurrentEngagementId()) && !getCurrentEngagementId().isEmpty()
					? Integer.parseInt(getCurrentEngagementId()) : 0;
		}
	}

	/**
	 * The ride the assigned driver drives, or null without one.
	 */
	public DriverInfo.RideData getCurrentRideData() {
		return assignedDriverInfo == null ? null : assignedDriverInfo.getRideData();
	}

	public boolean isDriverDetailsHidden() {
		return driverDetailsHidden;
	}

	public String getCancelText() {
		return cancelText;
	}

	/**
	 * The assigned driver's ride's charge for cancelling after the waive time.
	 */
	public double getCancellationCharges() {
		// 0 without an assigned driver; otherwise whatever value the driver object carries.
		return assignedDriverInfo == null ? 0 : assignedDriverInfo.getCancellationCharge();
	}

	public String getCancellationMessage() {
		return cancellationMessage;
	}

	/**
	 * The support chat of the ride: the channel's id (the chat's transaction id), name and tags.
	 */
	public String getChatTransactionId() {
		return chatTransactionId;
	}

	public void setFuguChannelId(String chatTransactionId) {
		this.chatTransactionId = chatTransactionId;
	}

	public String getChatChannelName() {
		return chatChannelName;
	}

	public void setFuguChannelName(String chatChannelName) {
		this.chatChannelName = chatChannelName;
	}

	public List<String> getChatTags() {
		return chatTags;
	}

	public void setFuguTags(List<String> chatTags) {
		// Null becomes an empty list, so getChatTags never returns null after this call.
		this.chatTags = chatTags == null ? new ArrayList<String>() : new ArrayList<>(chatTags);
	}

	public RideShareInfo getRideShareInfo() {
		return rideShareInfo;
	}

	public String getInRideSendInviteTextBold() {
		return inRideSendInviteTextBold;
	}

	public String getInRideSendInviteTextNormal() {
		return inRideSendInviteTextNormal;
	}

	public UpiPaymentInfo getUpiPaymentInfo() {
		return upiPaymentInfo;
	}

	public void setUpiPaymentInfo(UpiPaymentInfo upiPaymentInfo) {
		this.upiPaymentInfo = upiPaymentInfo;
	}

	public String getUpiPaymentId() {
		return upiPaymentId;
	}

	public double getTipAmount() {
		return tipAmount;
	}

	public void setTipAmount(double tipAmount) {
		this.tipAmount = tipAmount;
	}

	public boolean isTipEnabled() {
		return tipEnabled;
	}

	public void setTipEnabled(boolean tipEnabled) {
		this.tipEnabled = tipEnabled;
	}

	/**
	 * The saved card chosen to pay for the ride.
	 */
	public String getSelectedCardId() {
		return selectedCardId;
	}

	/**
	 * The currency of the last drivers lookup, else the fare structure's.
	 */
	public String getCurrency() {
		// Example: with currency unset and a fare structure present, its currency is returned;
		// with neither, null. setCurrency(null) brings the fallback back.
		if (currency != null) {
			return currency;
		}
		return fareStructure == null ? null : fareStructure.getCurrency();
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public EndRideData getEndRideData() {
		return endRideData;
	}

	public void setEndRideData(EndRideData endRideData) {
		this.endRideData = endRideData;
	}

	public boolean isFeedbackSubmitted() {
		return feedbackSubmitted;
	}

	public void setFeedbackSubmitted(boolean feedbackSubmitted) {
		this.feedbackSubmitted = feedbackSubmitted;
	}

	/**
	 * The feedback choices per rating: title, reasons and image badges.
	 */
	public ArrayList<FeedBackInfo> getFeedbackInfoList() {
		return feedbackInfoList;
	}

	public ArrayList<FeedbackReason> getFeedbackReasons() {
		return feedbackReasons;
	}

	public ArrayList<FeedBackInfo.ImageBadge> getBadges() {
		return badges;
	}

	public int getRideEndGoodFeedbackViewType() {
		return rideEndGoodFeedbackViewType;
	}

	public void setFeedbackViewType(int rideEndGoodFeedbackViewType) {
		this.rideEndGoodFeedbackViewType = rideEndGoodFeedbackViewType;
	}

	public String getRideEndGoodFeedbackText() {
		return rideEndGoodFeedbackText;
	}

	public void setRideEndGoodFeedbackText(String rideEndGoodFeedbackText) {
		this.rideEndGoodFeedbackText = rideEndGoodFeedbackText;
	}

	public PlaceOrderResponse.ReferralPopupContent getReferralPopupContent() {
		return referralPopupContent;
	}

	public void setReferralPopupContent(PlaceOrderResponse.ReferralPopupContent referralPopupContent) {
		this.referralPopupContent = referralPopupContent;
	}

	public void setFreeRoamAllowed(boolean freeRoamAllowed) {
		this.freeRoamAllowed = freeRoamAllowed;
	}

	public void setMultipleStopsEnabled(boolean multipleStopsEnabled) {
		this.multipleStopsEnabled = multipleStopsEnabled;
	}

	public void setVerificationStatus(int verificationStatus) {
		this.verificationStatus = verificationStatus;
	}

	/**
	 * Clears what belongs to one ride, keeping the service's settings and places. The ride's end
	 * data stays until the next ride's end replaces it: the rating screen's analytics read it
	 * after the reset.
	 */
	public void resetRideState() {
		// Exactly ten fields change here; pickup, drop, regions, selected region, fares, payment
		// and tip settings, chat channel and UPI info all survive into the next ride.
		engagementId = "";
		sessionId = "";
		driverId = "";
		assignedDriverInfo = null;
		feedbackSubmitted = false;
		tipAmount = 0;
		// A new list rather than clear(), so a list fetched earlier from getBidInfos keeps its
		// contents.
		bidInfos = new ArrayList<>();
		bidValue = 0;
		initialBidValue = 0;
		pendingRequest = null;
	}

	/**
	 * One stop of a ride with several destinations.
	 */
	public class MultiDestData {

		private final LatLng latLng;
		private final String address;
		private final Integer id;
		private final int parentPlaceId;
		private String name = "";
		private int status;

		/**
		 * As a non-static inner class, each stop is built through an AutoData instance
		 * (autoData.new MultiDestData(...)) and keeps a reference to it.
		 */
		public MultiDestData(LatLng latLng, String address, Integer id, int parentPlaceId) {
			this.latLng = latLng;
			this.address = address;
			this.id = id;
			this.parentPlaceId = parentPlaceId;
		}

		public LatLng getLatLng() {
			return latLng;
		}

		public String getAddress() {
			return address;
		}

		public Integer getId() {
			return id;
		}

		public int getParentPlaceId() {
			return parentPlaceId;
		}

		public String getName() {
			return name;
		}

		public int getStatus() {
			return status;
		}
	}

	/**
	 * Whether changing the drop needs the user's confirmation, and the message asking for it.
	 */
	public static class EditDropConfig {

		/**
		 * Gson fills these from the show_confirmation and message keys; an absent key leaves the
		 * int at 0 and the message null.
		 */
		@SerializedName("show_confirmation")
		private int showConfirmation;
		@SerializedName("message")
		private String message;

		public int getShowConfirmation() {
			return showConfirmation;
		}

		public String getMessage() {
			return message;
		}
	}

	/**
	 * A ride request waiting for a driver.
	 */
	public static class PendingRequest {

		/**
		 * Boxed, so it is null until assigned.
		 */
		public Double estimatedFare;
		private int status;

		public void setStatus(int status) {
			this.status = status;
		}
	}

	/**
	 * What is shown about the riders sharing a pooled ride.
	 */
	public static class RideShareInfo {

		private String message = "";
		private ArrayList<String> userNames = new ArrayList<>();

		public void setMessage(String message) {
			this.message = message;
		}

		/**
		 * Keeps the caller's list itself rather than a copy.
		 */
		public void setUserNames(ArrayList<String> userNames) {
			this.userNames = userNames;
		}
	}

	/**
	 * The service types the city supports.
	 */
	public static class ServiceTypeConfig {

		private ArrayList<Integer> supportedServiceTypes = new ArrayList<>();

		public ArrayList<Integer> getSupportedServiceTypes() {
			return supportedServiceTypes;
		}
	}

	/**
	 * The UPI payment started for the fare of the ride.
	 */
	public static class UpiPaymentInfo {

		/**
		 * Final and set only in the constructor, so a new payment needs a new UpiPaymentInfo.
		 */
		private final String orderId;

		public UpiPaymentInfo(String orderId) {
			this.orderId = orderId;
		}

		public String getOrderId() {
			return orderId;
		}
	}
}

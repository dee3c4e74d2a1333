/*
 * Maps a JSON order-history reply onto plain objects: a top-level list of entries plus two lists
 * of status strings. Each entry carries ride, delivery, restaurant-order and job fields side by
 * side. Most accessors return parsed values unchanged. A few derive values: a job name and amount
 * from the job description and custom fields, a red or green status color resource, a contact
 * phone that falls back to a support number, and a merged list of card discounts. Several getters
 * turn a missing number or text into 0 or "" so callers need no null checks, and one of them
 * writes that default back into its field.
 */
package product.clicklabs.jugnoo.retrofit.model;

import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;
import com.mimevo.pros.models.ProsOrderStatus;
import com.mimevo.pros.models.ProsOrderStatusResponse;
import com.mimevo.retrofit.model.menus.Charges;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.DiscountType;
import product.clicklabs.jugnoo.wallet.WalletCore;

/**
 * Adds the history payload to the shared reply fields inherited from FeedCommonResponse. The list
 * fields start as empty lists, so a reply that omits those keys still yields empty lists rather
 * than null.
 */
public class HistoryResponse extends FeedCommonResponse {

	/**
	 * Gson fills this list from either the "data" key or the "order_history" key, so both reply
	 * shapes land in the same field.
	 */
	@Expose
	@SerializedName(value = "data", alternate = "order_history")
	private List<Datum> orders
			= new ArrayList<>();

	/**
	 * Both status lists hold plain strings in reply order; their getters hand back these same list
	 * instances.
	 */
	@Expose
	@SerializedName("recent_orders_possible_status")
	private ArrayList<String> recentOrdersPossibleStatus = new ArrayList<>();

	@Expose
	@SerializedName("recent_orders_possible_fatafat_status")
	private ArrayList<String> recentOrdersPossibleFatafatStatus = new ArrayList<>();

	@Expose
	@SerializedName("history_size")
	private Integer historySize;

	/**
	 * Returns the held list itself, not a copy, so changes made by a caller show up in later
	 * calls.
	 */
	public List<Datum> getOrders() {
		return orders;
	}

    public ArrayList<String> getRecentOrdersPossibleFatafatStatus() {
        return recentOrdersPossibleFatafatStatus;
    }

    public ArrayList<String> getRecentOrdersPossibleStatus() {
		return recentOrdersPossibleStatus;
	}

	/**
	 * One history entry. Fields the reply leaves out stay null when boxed and 0 when primitive, so
	 * the primitive getters cannot tell a missing value from a real zero.
	 */
	public class Datum implements Data.ReorderDatum {

		/**
		 * Boxed, so this is null when the reply had no engagement_id.
		 */
		public Integer getEngagementId() {
			return engagementId;
		}

		@SerializedName("status")
		private int status;

		@SerializedName("category")
		private int category;

		@SerializedName("is_paid")
		private int isPaid;

		@SerializedName("delivery_charges")
		private double deliveryCharges;

		@SerializedName("currency")
		private String currency;

		@SerializedName("currency_code")
		private String currencyCode;

		@SerializedName("charges_break_down")
		ArrayList<HashMap<String, Double>> chargesBreakDown;

		@SerializedName("distance_unit")
		private String distanceUnit;

		@SerializedName("fugu_channel_name")
		private String fuguChannelName;

		@SerializedName("bill_summary")
		private ArrayList<BillSummaryModel> billSummary;

		@SerializedName("fugu_channel_id")
		private String fuguChannelId;

		@SerializedName("fugu_tags")
		private ArrayList<String> fuguTags;

		@SerializedName("card_details")
		private List<CardDetails> cardDetails;

		@Expose
		@SerializedName("deliveries")
		private ArrayList<Deliveries> deliveries;

		@Expose
		@SerializedName("client_id")
		private String clientId;

		@Expose
		@SerializedName("address_id")
		private Integer addressId;

		@Expose
		@SerializedName("charges")
		private List<Charges> charges;

		@Expose
		@SerializedName("delivery_time")
		private String deliveryTime;

		@Expose
		@SerializedName("refund_amount")
		private double refundAmount;

		@Expose
		@SerializedName("created_at")
		private String createdAt;

		@Expose
		@SerializedName("jugnoo_deducted")
		private double jugnooDeducted;

		@Expose
		@SerializedName("wallet_deducted")
		private double walletDeducted;

		@Expose
		@SerializedName("amount")
		private double amount;

		@Expose
		@SerializedName("job_id")
		private int jobId;

		@Expose
		@SerializedName("job_time")
		private String jobTime;

		@Expose
		@SerializedName("engagement_id")
		private Integer engagementId;

		@Expose
		@SerializedName("job_status")
		private int jobStatus;

		@Expose
		@SerializedName("order_id")
		private Integer orderId;

		@Expose
		@SerializedName("job_description")
		private String jobDescription;

		@Expose
		@SerializedName("store_id")
		private Integer storeId;

		@Expose
		@SerializedName("start_time")
		private String startTime;

		@Expose
		@SerializedName("end_time")
		private String endTime;

		@Expose
		@SerializedName("ride_time")
		private Double rideTime;

		@Expose
		@SerializedName("discount")
		private double discount;

		@Expose
		@SerializedName("support_category")
		private Integer supportCategory;

		@Expose
		@SerializedName("distance")
		private Double distance;

		@Expose
		@SerializedName("payment_mode")
		private Integer paymentMode;

		@Expose
		@SerializedName("date")
		private String date;

		@Expose
		@SerializedName("job_pickup_datetime")
		private String jobPickupDatetime;

		@Expose
		@SerializedName("job_delivery_datetime")
		private String jobDeliveryDatetime;

		@Expose
		@SerializedName("product_type")
		private Integer productType;

		@Expose
		@SerializedName("from_address")
		private String fromAddress;

		@Expose
		@SerializedName("to_latitude")
		private double toLatitude;

		@Expose
		@SerializedName("from_longitude")
		private double fromLongitude;

		@Expose
		@SerializedName("to_longitude")
		private double toLongitude;

		@Expose
		@SerializedName("from_latitude")
		private double fromLatitude;

		@Expose
		@SerializedName("to_address")
		private String toAddress;

		@Expose
		@SerializedName("show_cancellation_reasons")
		private Integer showCancellationReasons;

		@Expose
		@SerializedName("vehicle_type")
		private Integer vehicleType;

		@Expose
		@SerializedName("note")
		private String note;

		@Expose
		@SerializedName("order_created_at")
		private String orderCreatedAt;

		@Expose
		@SerializedName("order_delivery_time")
		private String orderDeliveryTime;

		@Expose
		@SerializedName("details")
		private String details;

		@Expose
		@SerializedName("order_time")
		private String orderTime;

		@Expose
		@SerializedName("expected_delivery_date")
		private String expectedDeliveryDate;

		@Expose
		@SerializedName("is_cancelled_ride")
		private Integer isCancelledRide;

		@Expose
		@SerializedName("is_corporate")
		private String isCorporate;

		@Expose
		@SerializedName("sub_total")
		private double subTotal;

		@Expose
		@SerializedName("order_status")
		private String orderStatus;

		@Expose
		@SerializedName("order_status_int")
		private Integer orderStatusInt;

		@Expose
		@SerializedName("order_tracking_index")
		private Integer orderTrackingIndex;

		@Expose
		@SerializedName("job_address")
		private String jobAddress;

		@Expose
		@SerializedName("can_reorder")
		private int canReorder;

		@Expose
		@SerializedName("order_status_color")
		private String orderStatusColor;

		@Expose
		@SerializedName("driver_name")
		private String driverName;

		@Expose
		@SerializedName("pickup_address")
		private String pickupAddress;

		@Expose
		@SerializedName("drop_address")
		private String dropAddress;

		@Expose
		@SerializedName("payable_amount")
		private double payableAmount;

		@Expose
		@SerializedName("order_amount")
		private double orderAmount;

		@Expose
		@SerializedName("support_number")
		private String supportNumber;

		@Expose
		@SerializedName("icon_set")
		private String iconSet;

		@Expose
		@SerializedName("user_images")
		private OrderImageTypes userImages;

		@Expose
		@SerializedName("vehicle_info")
		private VehicleInfo vehicleInfo;

		@Expose
		@SerializedName("history_icon")
		private String historyIcon;

		@Expose
		@SerializedName("autos_status")
		private Integer autosStatus;

		@Expose
		@SerializedName("autos_status_text")
		private String autosStatusText;

		@Expose
		@SerializedName("autos_status_color")
		private String autosStatusColor;

		@Expose
		@SerializedName("ride_type")
		private Integer rideType;

		@Expose
		@SerializedName("order_adjustment")
		private double orderAdjustment;

		@Expose
		@SerializedName("driver_id")
		private String driverId;

		@Expose
		@SerializedName("fields")
		private ProsOrderStatusResponse.Fields fields;

		@Expose
		@SerializedName("pending_feedback")
		private int pendingFeedback;

		@Expose
		@SerializedName("feedback_info")
		private LoginResponse.FeedbackData feedbackInfo;

		@Expose
		@SerializedName("other_payment_mode_text")
		private String otherPaymentModeText;

		@Expose
		@SerializedName("delivery_address")
		private String deliveryAddress;

		@Expose
		@SerializedName("delivery_address_type")
		private String deliveryAddressType;

		@Expose
		@SerializedName("discounted_amount")
		private double discountedAmount;

		@Expose
		@SerializedName("order_items")
		private List<OrderItem> orderItems;

		@Expose
		@SerializedName("restaurant_name")
		private String restaurantName;

		@Expose
		@SerializedName("restaurant_address")
		private String restaurantAddress;

		@Expose
		@SerializedName("restaurant_phone_no")
		private String restaurantPhoneNo;

		@Expose
		@SerializedName("restaurant_image")
		private String restaurantImage;

		@Expose
		@SerializedName("phone_no")
		private String phoneNo;

		@Expose
		@SerializedName("live_tracking")
		private LiveTracking liveTracking;

		@Expose
		@SerializedName("cancellable")
		private int cancellable;


		public double getSubTotal() {
			return subTotal;
		}

		public String getExpectedDeliveryDate() {
			return expectedDeliveryDate;
		}

		/**
		 * A missing support category reads as 0, so this boxed result is never null.
		 */
		public Integer getSupportCategory() {
			if (supportCategory != null) return supportCategory;
			else return 0;
		}

		public LoginResponse.FeedbackData getFeedbackInfo() {
			return feedbackInfo;
		}

		public String getSupportNumber() {
			return supportNumber;
		}

		public ProsOrderStatusResponse.Fields getFields() {
			return fields;
		}

		public String getToAddress() {
			return toAddress;
		}

		public String getFromAddress() {
			return fromAddress;
		}

		public double getToLatitude() {
			return toLatitude;
		}

		public double getFromLatitude() {
			return fromLatitude;
		}

		public double getToLongitude() {
			return toLongitude;
		}

		public double getFromLongitude() {
			return fromLongitude;
		}

		public Integer getVehicleType() {
			return vehicleType;
		}

		public double getWalletDeducted() {
			return walletDeducted;
		}

		public String getFuguChannelId() {
			return fuguChannelId;
		}

		public String getFuguChannelName() {
			return fuguChannelName;
		}

		public ArrayList<String> getFuguTags() {
			return fuguTags;
		}

		public String getHistoryIcon() {
			return historyIcon;
		}

		public String getIconSet() {
			return iconSet;
		}

		public OrderImageTypes getUserImages() {
			return userImages;
		}

		/**
		 * Boxed and returned as parsed, so callers must handle null when the key is absent.
		 */
		public Integer getCancelledRide() {
			return isCancelledRide;
		}

		public int getIsPaid() {
			return isPaid;
		}

		public String getJobAddress() {
			return jobAddress;
		}

		public int getJobId() {
			return jobId;
		}

		// Part of the job description before the first ": "
		public String getJobStatus() {
			// The escaped regex matches the literal ": ", and the first piece is kept. So
			// "Delivered: on time" gives "Delivered", and a description without the separator
			// comes back whole. jobDescription must be non-null here.
			String data[] = jobDescription.split("\\:\\ ");
			return data[0];
		}

		public int getJobStatusInt() {
			return jobStatus;
		}

		public int getStatusColor() {
			// Red for failed, cancelled, deleted or ignored jobs, compared against each
			// ProsOrderStatus ordinal; any other jobStatus gives green. The result is a color
			// resource id, not a color value.
			return (jobStatus == ProsOrderStatus.FAILED.getOrdinal()
					|| jobStatus == ProsOrderStatus.CANCEL.getOrdinal()
					|| jobStatus == ProsOrderStatus.DELETED.getOrdinal()
					|| jobStatus == ProsOrderStatus.IGNORED.getOrdinal()) ? R.color.red_status
					: R.color.green_status;
		}

		public String getJobTime() {
			return jobTime;
		}

		public double getJugnooDeducted() {
			return jugnooDeducted;
		}

		public LiveTracking getLiveTracking() {
			return liveTracking;
		}

		public String getNote() {
			return note;
		}

		public double getOrderAdjustment() {
			return orderAdjustment;
		}

		public double getOrderAmount() {
			return orderAmount;
		}

		public Integer getOrderId() {
			return orderId;
		}

		/**
		 * Overrides the parsed cancellable flag, so later getCancellable calls return the new
		 * value.
		 */
		public void setCancellable(int cancellable) {
			this.cancellable = cancellable;
		}

		public Integer getAddressId() {
			// A missing address id becomes 0, so callers can unbox the result without a null
			// check.
			return addressId == null ? 0 : addressId;
		}

		public double getAmount() {
			return amount;
		}

		public List<OrderItem> getOrderItems() {
			return orderItems;
		}

		public Integer getAutosStatus() {
			return autosStatus;
		}

		public String getOrderStatus() {
			return orderStatus;
		}

		public String getAutosStatusColor() {
			return autosStatusColor;
		}

		public String getOrderStatusColor() {
			return orderStatusColor;
		}

		public String getAutosStatusText() {
			return autosStatusText;
		}

		public int getStatus() {
			return status;
		}

		public ArrayList<BillSummaryModel> getBillSummary() {
			return billSummary;
		}

		public Integer getOrderStatusInt() {
			return orderStatusInt;
		}


		public int getCanReorder() {
			return canReorder;
		}

		public String getOrderTime() {
			return orderTime;
		}


		public int getCancellable() {
			return cancellable;
		}

		public boolean isPendingFeedback() {
			// Only the exact value 1 counts as pending; 0, a missing key or any other number reads
			// as false.
			return pendingFeedback == 1;
		}

		public Integer getOrderTrackingIndex() {
			return orderTrackingIndex;
		}



		public List<CardDetails> getCardDetails() {
			return cardDetails;
		}

		public String getOtherPaymentModeText() {
			return otherPaymentModeText;
		}



		public int getCategory() {
			return category;
		}

		public double getPayableAmount() {
			return payableAmount;
		}



		public List<Charges> getCharges() {
			return charges;
		}

		/**
		 * Boxed and passed through unchanged, so it is null when the reply omits payment_mode.
		 */
		public Integer getPaymentMode() {
			return paymentMode;
		}

		public String getCreatedAt() {
			return createdAt;
		}

		public String getContactPhone() {
			// Prefers the entry's own phone number when it is non-null and non-empty; otherwise it
			// falls back to supportNumber, which can itself be null.
			if (phoneNo != null && !phoneNo.equalsIgnoreCase("")) {
				return phoneNo;
			} else {
				return getSupportNumber();
			}
		}

		public String getCurrency() {
			return currency;
		}

		public String getPickupAddress() {
			return pickupAddress;
		}


		public String getCurrencyCode() {
			return currencyCode;
		}

		public Pair<String, String> getProductAndAmount() {
			// jobAmount starts as "", so the pair carries an empty amount rather than null when no
			// usable job_amount field is found.
			String job, jobAmount = "";
			// The default name is the description prefix from getJobStatus, so this call needs
			// jobDescription non-null even when a product_name field will replace it.
			job = getJobStatus();

			if (getFields() != null) {
				// Custom fields are scanned in order, with labels compared ignoring case, and each
				// match overwrites the earlier value. The name comes from getData and the amount
				// from getValue. With duplicate labels, the last product_name wins, and the last
				// non-empty job_amount wins. Example: fields product_name "AC repair", job_amount
				// "", job_amount "499" give ("AC repair", "499").
				for (ProsOrderStatusResponse.CustomField customField : getFields().getCustomFields()) {
					if (customField.getLabel().equalsIgnoreCase("product_name")) {
						job = customField.getData();
					} else if (customField.getLabel().equalsIgnoreCase("job_amount")) {
						// TextUtils.isEmpty treats null and "" alike, so such a value is skipped
						// and any earlier amount stays.
						if(!TextUtils.isEmpty(customField.getValue()))
							jobAmount    = customField.getValue();
					}
				}
			}

			return new Pair<>(job, jobAmount);
		}

		public String getDate() {
			return date;
		}

		public Integer getProductType() {
			return productType;
		}

		public String getDeliveryAddress() {
			return deliveryAddress;
		}

		public double getRefundAmount() {
			return refundAmount;
		}

		public String getDeliveryAddressType() {
			// A null type becomes "", so callers can compare or display it directly.
			return deliveryAddressType == null ? "" : deliveryAddressType;
		}

		public String getRestaurantAddress() {
			return restaurantAddress;
		}

		public String getDeliveryTime() {
			return deliveryTime;
		}

		public String getRestaurantImage() {
			return restaurantImage;
		}

		public String getDetails() {
			return details;
		}

		public String getRestaurantName() {
			return restaurantName;
		}

		/**
		 * The field is a primitive double, so this boxed result is never null; a missing discount
		 * reads as 0.0.
		 */
		public Double getDiscount() {
			return discount;
		}

		public String getRestaurantPhoneNo() {
			return restaurantPhoneNo;
		}

		public double getDiscountedAmount() {
			return discountedAmount;
		}

		public Double getRideTime() {
			return rideTime;
		}

		public Double getDistance() {
			return distance;
		}

		public Integer getRideType() {
			return rideType;
		}

		public String getDistanceUnit() {
			return distanceUnit;
		}

		public Integer getShowCancellationReasons() {
			// On the first call with a missing value, this stores 0 into the field, so the getter
			// changes state and later calls return the stored 0.
			if (showCancellationReasons == null) {
				showCancellationReasons = 0;
			}
			return showCancellationReasons;
		}

		public String getDriverName() {
			return driverName;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getDropAddress() {
			return dropAddress;
		}

		public Integer getStoreId() {
			return storeId;
		}

		public String getEndTime() {
			return endTime;
		}

		public ArrayList<DiscountType> getDiscountTypes() {
			// Always a new list; it stays empty when cardDetails is null or empty.
			ArrayList<DiscountType> list = new ArrayList<>();
			if (getCardDetails() != null) {
				for (int i = 0; i < getCardDetails().size(); i++) {
					// Each card becomes a DiscountType labelled with its masked card number, with
					// the card's amount as the discount and the card's id.
					DiscountType discountType = new DiscountType(WalletCore.maskCardNumber(MyApplication.getInstance(), getCardDetails().get(i).getCardNumber()),
							getCardDetails().get(i).getAmount(),
							getCardDetails().get(i).getId());

					// Merge amounts of equal discount types
					if (discountType.discount > 0.0) {
						// indexOf relies on DiscountType.equals, so which cards merge is decided
						// there. Example: two equal-comparing cards worth 50.0 and 30.0 leave one
						// entry of 80.0, while a card worth 0.0 or less never reaches this point.
						int index = list.indexOf(discountType);
						if (index > -1) {
							// The existing entry is updated in place, so the merged total keeps
							// the list position of the first matching card.
							list.get(index).setDiscount(list.get(index).getDiscount() + discountType.discount);

						} else {
							list.add(discountType);
						}
					}
				}
			}
			return list;
		}
	}

	/**
	 * Splits an entry's images into pickup and delivery lists. Neither list has an initializer, so
	 * each is null when the reply lacks its key.
	 */
	public class OrderImageTypes {
		@Expose
		@SerializedName("pickup")
		private ArrayList<OrderImages> pickups;

		@Expose
		@SerializedName("delivery")
		private ArrayList<OrderImages> deliveries;

		public ArrayList<OrderImages> getDeliveries() {
			return deliveries;
		}

		public ArrayList<OrderImages> getPickups() {
			return pickups;
		}
	}

	/**
	 * Pickup and delivery coordinates, int flags and a driver phone number for following a
	 * delivery. Missing numeric values read as 0, and missing text as null.
	 */
	public class LiveTracking {

		@Expose
		@SerializedName("pickup_latitude")
		private double pickupLatitude;

		@Expose
		@SerializedName("pickup_longitude")
		private double pickupLongitude;


		@Expose
		@SerializedName("delivery_latitude")
		private double deliveryLatitude;

		@Expose
		@SerializedName("delivery_longitude")
		private double deliveryLongitude;

		@Expose
		@SerializedName("show_live_tracking")
		private int showLiveTracking;

		@Expose
		@SerializedName("delivery_id")
		private int deliveryId;

		@Expose
		@SerializedName("show_delivery_route")
		private int showDeliveryRoute;

		@Expose
		@SerializedName("driver_phone_no")
		private String driverPhoneNo;

		@Expose
		@SerializedName("track_delivery_message")
		private String trackDeliveryMessage;


		public int getDeliveryId() {
			return deliveryId;
		}

		public double getDeliveryLatitude() {
			return deliveryLatitude;
		}

		public double getDeliveryLongitude() {
			return deliveryLongitude;
		}

		public String getDriverPhoneNo() {
			return driverPhoneNo;
		}

		public double getPickupLatitude() {
			return pickupLatitude;
		}

		public double getPickupLongitude() {
			return pickupLongitude;
		}

		public int getShowDeliveryRoute() {
			return showDeliveryRoute;
		}

		public int getShowLiveTracking() {
			return showLiveTracking;
		}
	}

	/**
	 * One line of an order. Quantity, amount and sub-item id are boxed and can be null, while the
	 * unit price reads 0.0 when absent.
	 */
	public class OrderItem {

		@Expose
		@SerializedName("item_unit_price")
		private double itemUnitPrice;

		@Expose
		@SerializedName("item_quantity")
		private Integer itemQuantity;

		@Expose
		@SerializedName("item_name")
		private String itemName;

		@Expose
		@SerializedName("item_amount")
		private Double itemAmount;

		@Expose
		@SerializedName("customisations")
		private String customisations;

		@Expose
		@SerializedName("item_cancelled")
		private Integer itemCancelled;

		@Expose
		@SerializedName("sub_item_id")
		private Integer subItemId;

		public String getCustomisations() {
			return customisations;
		}


		public Double getItemAmount() {
			return itemAmount;
		}

		/**
		 * A missing cancel flag reads as 0, so callers can compare the value without a null check.
		 */
		public Integer getItemCancelled() {
			return itemCancelled == null ? 0 : itemCancelled;
		}

		public String getItemName() {
			return itemName;
		}

		public Integer getItemQuantity() {
			return itemQuantity;
		}

		public double getItemUnitPrice() {
			return itemUnitPrice;
		}

		public Integer getSubItemId() {
			return subItemId;
		}
	}

	/**
	 * One image record attached to a pickup or delivery, keyed by delivery and order ids.
	 */
	public class OrderImages {
		@Expose
		@SerializedName("delivery_id")
		private int deliveryId;

		@Expose
		@SerializedName("order_id")
		private int orderId;

		@Expose
		@SerializedName("type")
		private int type;

		@Expose
		@SerializedName("image")
		private String image;

		@Expose
		@SerializedName("source")
		private int source;

		private int position;

		public void setPosition(int position) {
			this.position = position;
		}

		public int getDeliveryId() {
			return deliveryId;
		}

		public String getImage() {
			return image;
		}

		public int getPosition() {
			return position;
		}
	}

	public class VehicleInfo {
		@Expose
		@SerializedName("image")
		private String image;

	}
}

package product.clicklabs.jugnoo.datastructure;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An offer the user can apply: a coupon (CouponInfo) or a promotion (PromotionInfo).
 */
public abstract class PromoCoupon {

	@Expose
	@SerializedName("title")
	protected String title;
	@Expose
	@SerializedName("amount")
	private Double amount;
	@Expose
	@SerializedName("is_valid")
	int isValid;
	@Expose
	@SerializedName("invalid_message")
	private String invalidMessage;
	@Expose
	@SerializedName("is_selected")
	private int isSelected;
	@Expose
	@SerializedName("is_hidden")
	private int isHidden;
	@Expose
	@SerializedName("master_coupon")
	private int masterCoupon;
	@Expose
	@SerializedName("requires_check")
	private int requiresCheck;
	@Expose
	@SerializedName("coupon_type")
	private int couponType;
	@Expose
	@SerializedName("drop_radius")
	private double dropRadius;
	@Expose
	@SerializedName("drop_locations")
	private List<LatLngCoordinates> dropLocations;
	@Expose
	@SerializedName("allowed_vehicles")
	private List<Integer> allowedVehicles;
	@Expose
	@SerializedName("allowed_service_types")
	private List<Integer> allowedServiceTypes;
	@Expose
	@SerializedName("is_referral_coupon")
	private int isReferralCoupon;
	@Expose
	@SerializedName("referral_code")
	private String referralCode;
	@Expose
	@SerializedName("is_code_applied")
	private int isCodeApplied;
	@Expose
	@SerializedName("promo_message")
	private String promoMessage;

	public abstract int getId();

	public String getTitle() {
		return title;
	}

	public Double getAmount() {
		return amount;
	}

	public int getIsValid() {
		return isValid;
	}

	public String getInvalidMessage() {
		return invalidMessage;
	}

	public int getIsSelected() {
		return isSelected;
	}

	public boolean isHidden() {
		return isHidden == 1;
	}

	public int getMasterCoupon() {
		return masterCoupon;
	}

	/**
	 * 1 when the offer is to be listed only while it is applicable, 0 when always.
	 */
	public int getRequiresCheck() {
		return requiresCheck;
	}

	/**
	 * Whether the offer can be used now: the server still holds it valid.
	 */
	public boolean isApplicable() {
		return isValid == 1;
	}

	/**
	 * Whether the offer applies to a ride of this vehicle type and service type. An empty list
	 * of allowed vehicles or service types allows any.
	 */
	public boolean isApplicable(int vehicleType, int serviceTypeId) {
		return allowsAny(allowedVehicles, vehicleType) && allowsAny(allowedServiceTypes, serviceTypeId);
	}

	private static boolean allowsAny(List<Integer> allowed, int value) {
		return allowed == null || allowed.isEmpty() || allowed.contains(value);
	}

	/**
	 * A retrofit.model.CouponType type.
	 */
	public int getCouponType() {
		return couponType;
	}

	public double getDropRadius() {
		return dropRadius;
	}

	public List<LatLngCoordinates> getDropLocations() {
		return dropLocations == null ? new ArrayList<LatLngCoordinates>() : dropLocations;
	}

	/**
	 * The same offer: the same kind (coupon or promotion) with the same id.
	 */
	public boolean matchPromoCoupon(PromoCoupon promoCoupon) {
		return promoCoupon != null && promoCoupon.getClass() == getClass() && promoCoupon.getId() == getId();
	}

	/**
	 * The same offer as matchPromoCoupon finds it, so a refetched list finds the applied one.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof PromoCoupon && matchPromoCoupon((PromoCoupon) o);
	}

	@Override
	public int hashCode() {
		return 31 * getClass().hashCode() + getId();
	}

	/**
	 * An offer that takes a code the user enters.
	 */
	public boolean isReferralCoupon() {
		return isReferralCoupon == 1;
	}

	public boolean hasReferralCode() {
		return !TextUtils.isEmpty(referralCode);
	}

	public String getReferralCode() {
		return referralCode;
	}

	public void setPromoCode(String referralCode) {
		this.referralCode = referralCode;
	}

	public boolean isCodeApplied() {
		return isCodeApplied == 1;
	}

	public void setCodeApplied(boolean codeApplied) {
		this.isCodeApplied = codeApplied ? 1 : 0;
	}

	public String getPromoMessage() {
		return promoMessage;
	}
}

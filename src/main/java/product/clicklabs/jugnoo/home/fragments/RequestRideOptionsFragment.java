package product.clicklabs.jugnoo.home.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.ProductType;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.dialogs.PaymentOptionDialog;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponsDialog;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.home.models.RideTypeValue;

/**
 * The options of the ride being requested, on the home screen's bottom panel: the ride type
 * (region) chosen, the offer applied and the payment option. The home screen reads and sets them
 * here; the rows open the home screen's payment and offer dialogs.
 */
public class RequestRideOptionsFragment extends Fragment {

	private HomeActivity activity;
	private Region regionSelected;
	private PromoCoupon selectedCoupon;
	private final PromoCoupon noSelectionCoupon = new CouponInfo(0, "");
	private TextView textViewRegionName, textViewPaymentOption, textViewOffers;
	private View relativeLayoutOffers;

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		activity = (HomeActivity) context;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_request_ride_options, container, false);
		textViewRegionName = rootView.findViewById(R.id.textViewRegionName);
		textViewPaymentOption = rootView.findViewById(R.id.textViewPaymentOption);
		textViewOffers = rootView.findViewById(R.id.textViewOffers);
		relativeLayoutOffers = rootView.findViewById(R.id.relativeLayoutOffers);
		rootView.findViewById(R.id.relativeLayoutPaymentOption).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPaymentOptionDialog().showDialog(-1, null);
			}
		});
		relativeLayoutOffers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPromoCouponsDialog().showCoupons(coupons());
			}
		});
		updateRegionView();
		return rootView;
	}

	private ArrayList<PromoCoupon> coupons() {
		return Data.userData == null ? new ArrayList<PromoCoupon>() : Data.userData.getCoupons(ProductType.AUTO, activity, false);
	}

	/**
	 * The ride type chosen: the one set last while it is still offered, else the one the server
	 * marked selected, else the first; null only when no ride types are loaded.
	 */
	public Region getRegionSelected() {
		ArrayList<Region> regions = Data.autoData == null ? null : Data.autoData.getRegions();
		if (regions == null || regions.isEmpty()) {
			return regionSelected;
		}
		if (regionSelected != null) {
			for (Region region : regions) {
				if (region.getRegionId().equals(regionSelected.getRegionId())) {
					regionSelected = region;
					return region;
				}
			}
		}
		regionSelected = regions.get(0);
		for (Region region : regions) {
			if (region.getRegionId().equals(Data.autoData.getSelectedRegionId())) {
				regionSelected = region;
			}
		}
		return regionSelected;
	}

	public void setRegionSelected(Region region) {
		regionSelected = region;
	}

	/**
	 * Selects the offered ride type with this id; an id not offered changes nothing.
	 */
	public void setRegionSelected(int regionId) {
		if (Data.autoData == null || Data.autoData.getRegions() == null) {
			return;
		}
		for (Region region : Data.autoData.getRegions()) {
			if (region.getRegionId() == regionId) {
				regionSelected = region;
			}
		}
	}

	/**
	 * The offer applied, or a coupon with id 0 when none is.
	 */
	public PromoCoupon getSelectedCoupon() {
		return selectedCoupon == null ? noSelectionCoupon : selectedCoupon;
	}

	public void setSelectedCoupon(PromoCoupon promoCoupon) {
		selectedCoupon = promoCoupon;
		updateOffersView();
	}

	/**
	 * Applies the user's ride offer at this index; -1 or an index out of the list removes the
	 * offer. With updateViews the ride type and payment rows are shown again as well.
	 */
	public void selectCouponAt(int index, boolean updateViews) {
		ArrayList<PromoCoupon> coupons = coupons();
		selectedCoupon = index >= 0 && index < coupons.size() ? coupons.get(index) : null;
		if (updateViews) {
			updateRegionView();
		} else {
			updateOffersView();
		}
	}

	public PaymentOptionDialog getPaymentOptionDialog() {
		return activity.getPaymentOptionDialog();
	}

	public PromoCouponsDialog getPromoCouponsDialog() {
		return activity.getPromoCouponsDialog();
	}

	/**
	 * A ride can be asked for once a ride type is chosen and, where that type needs one, a drop.
	 */
	public boolean isReadyForRequest() {
		Region region = getRegionSelected();
		if (region == null) {
			return false;
		}
		return region.getDestinationMandatory() == null || region.getDestinationMandatory() != 1
				|| (Data.autoData != null && Data.autoData.getDropLatLng() != null);
	}

	/**
	 * The user's offers were reloaded: an applied offer no longer among them is removed.
	 */
	public void refreshPromotions() {
		if (selectedCoupon != null) {
			boolean stillOffered = false;
			for (PromoCoupon coupon : coupons()) {
				stillOffered |= coupon.getId() == selectedCoupon.getId();
			}
			if (!stillOffered) {
				selectedCoupon = null;
			}
		}
		updateOffersView();
	}

	/**
	 * Shows the offer applied, else how many offers the user has.
	 */
	public void updateOffersView() {
		if (textViewOffers == null) {
			return;
		}
		if (getSelectedCoupon().getId() > 0) {
			textViewOffers.setText(getSelectedCoupon().getTitle());
		} else {
			int count = coupons().size();
			textViewOffers.setText(count == 0 ? getString(R.string.no_offers)
					: getResources().getQuantityString(R.plurals.offers_available, count, count));
		}
	}

	/**
	 * The payment option of the pickup, allowed in the chosen ride type: a restricted one falls
	 * back to cash.
	 */
	public void updateSelectedPaymentOption() {
		Region region = getRegionSelected();
		if (Data.autoData != null && region != null && region.getRestrictedPaymentModes() != null
				&& region.getRestrictedPaymentModes().contains(Data.autoData.getPickupPaymentOption())) {
			Data.autoData.setPickupPaymentOption(PaymentOption.CASH.getOrdinal());
		}
		updatePaymentOptionViews();
	}

	public void updatePaymentOptionViews() {
		if (textViewPaymentOption == null || Data.autoData == null) {
			return;
		}
		textViewPaymentOption.setText(MyApplication.getInstance().getWalletCore()
				.getWalletDisplayName(Data.autoData.getPickupPaymentOption(), activity));
	}

	/**
	 * Offers apply to normal rides only: the offer row is hidden for other ride types.
	 */
	public void updateRideTypeUi(int rideType) {
		if (relativeLayoutOffers != null) {
			relativeLayoutOffers.setVisibility(rideType == RideTypeValue.NORMAL.getOrdinal() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Shows the chosen ride type with its offer and payment rows.
	 */
	public void updateRegionView() {
		Region region = getRegionSelected();
		if (textViewRegionName == null) {
			return;
		}
		textViewRegionName.setText(region == null ? "" : region.getRegionName());
		if (region != null && region.getRideType() != null) {
			updateRideTypeUi(region.getRideType());
		}
		updateOffersView();
		updatePaymentOptionViews();
	}

	/**
	 * Back to no offer and the default ride type, as for a newly chosen service type.
	 */
	public void resetOptions() {
		selectedCoupon = null;
		regionSelected = null;
		updateRegionView();
	}
}

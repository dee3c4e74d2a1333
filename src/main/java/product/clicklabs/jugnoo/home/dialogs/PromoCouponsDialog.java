/*
 * Filters a list of promo coupons down to those that can be offered, shows them in a dimmed dialog
 * that cannot be cancelled by back or outside taps, and lets the user pick one through
 * PromoCouponsAdapter's callback. The pick is held in selectedCoupon and selectedIndex until
 * Continue. Continue pushes the pick to HomeActivity's ride options fragment only if it differs
 * from the coupon that fragment already has, while Skip or a tap on the outer layout just dismiss.
 * When no coupons survive the filter, a no-offers panel replaces the list and buttons. refresh
 * only has an adapter to update after showCoupons has run.
 */
package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.utils.Utils;
import com.squareup.picasso.Picasso;

import dropyn.mobile.app.R;

import java.util.ArrayList;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.adapters.PromoCouponsAdapter;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;

public class PromoCouponsDialog implements GACategory, GAAction {

	private Activity activity;
	private Callback callback;

	private Dialog dialog = null;

	private PromoCouponsAdapter adapter;

	/**
	 * Adapter position of the pick made in this dialog; it stays -1 until selectCoupon accepts a
	 * pick, and Continue forwards it only when it is above -1.
	 */
	private int selectedIndex = -1;
	/**
	 * Seeded from the fragment's current coupon on every showCoupons call, then follows the user's
	 * picks; Continue compares it by reference with the fragment's coupon to tell whether anything
	 * changed.
	 */
	private PromoCoupon selectedCoupon;

	public PromoCouponsDialog(Activity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}


	public PromoCouponsDialog showCoupons(final ArrayList<PromoCoupon> globalPromoCoupons) {
		try {
			// The filtered coupons go into a fresh list on each call, so the caller's list is only
			// read; a null input leaves this list empty and leads to the no-offers layout.
			ArrayList<PromoCoupon> currentPromoCoupons = new ArrayList<>();
			if (globalPromoCoupons != null) {
				currentPromoCoupons.clear();

				// coupons flagged 1 are shown only when applicable, coupons flagged 0 always
				for (int i = 0; i < globalPromoCoupons.size(); i++) {
					// Coupons whose requires-check value is neither 0 nor 1 match neither branch
					// and are left out.
					if (globalPromoCoupons.get(i).getRequiresCheck() == 1) {

						if (globalPromoCoupons.get(i).isApplicable()) {
							currentPromoCoupons.add(globalPromoCoupons.get(i));
						}

					} else if (globalPromoCoupons.get(i).getRequiresCheck() == 0) {
						currentPromoCoupons.add(globalPromoCoupons.get(i));
					}
				}
			}

			// Starting from the coupon already chosen in the ride options fragment lets the
			// adapter mark it and lets Continue detect a change.
			selectedCoupon = ((HomeActivity) activity).getSlidingBottomPanel().getRequestRideOptionsFragment().getSelectedCoupon();

			dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.dialog_promo_coupons);

			RelativeLayout rlMain = (RelativeLayout) dialog.findViewById(R.id.relative);
			new ASSL(activity, rlMain, 1134, 720, false);

			if(dialog.getWindow() != null) {
				dialog.getWindow().getAttributes().dimAmount = 0.6f;
				dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			// The only ways out are the buttons and the click listener on rlMain.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);

			LinearLayout linearLayoutInner = (LinearLayout) dialog.findViewById(R.id.linearLayoutInner);
			ListView listViewCoupons = (ListView) dialog.findViewById(R.id.listViewPromoCoupons);



			adapter = new PromoCouponsAdapter(activity, R.layout.list_item_promo_coupon, currentPromoCoupons,
					new PromoCouponsAdapter.Callback() {
						@Override
						public PromoCoupon getSelectedCoupon() {
							// The adapter gets null here when the host is not a HomeActivity.
							if(activity instanceof HomeActivity){
								return selectedCoupon;
							}
							return null;
						}

						@Override
						public boolean selectCoupon(int position, PromoCoupon promoCoupon) {
							if(activity instanceof HomeActivity){
								// A non-null coupon that HomeActivity.isCouponValid rejects is
								// refused with a toast and the previous selection stays; a null
								// coupon skips the check, so it clears the selection.
								if(promoCoupon != null && !HomeActivity.isCouponValid(promoCoupon)){
									Utils.showToast(activity, activity.getString(R.string.offer_not_valid_for_selected_drop_location));
									return false;
								}

								selectedIndex = position;
								selectedCoupon = promoCoupon;
								// True tells the adapter the pick was accepted; outside
								// HomeActivity nothing is stored and false is returned.
								return true;
							}
							return false;
						}
					});
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listViewCoupons.getLayoutParams();
			// With more than two coupons the list height is fixed at 520 scaled by ASSL's minimum
			// ratio; with two or fewer the layout's own height stays.
			if(currentPromoCoupons.size() > 2) {
				params.height = (int)(520*ASSL.getMinRatio());
			}

			listViewCoupons.setLayoutParams(params);
			listViewCoupons.setAdapter(adapter);

			Button buttonSkip = (Button) dialog.findViewById(R.id.buttonSkip);
			buttonSkip.setTypeface(Fonts.typefaceMedium(activity));

			Button buttonContinue = (Button) dialog.findViewById(R.id.buttonContinue);
			buttonContinue.setTypeface(Fonts.typefaceMedium(activity));

			RelativeLayout relativeLayoutBottomButtons = (RelativeLayout) dialog
					.findViewById(R.id.relativeLayoutBottomButtons);
			LinearLayout linearLayoutNoCurrentOffers = (LinearLayout) dialog
					.findViewById(R.id.linearLayoutNoCurrentOffers);
			TextView textViewNoCurrentOffers = (TextView) dialog.findViewById(R.id.textViewNoCurrentOffers);
			textViewNoCurrentOffers.setTypeface(Fonts.typefaceRegular(activity));
			textViewNoCurrentOffers.setText(activity.getString(R.string.no_current_offer_popup_text, activity.getString(R.string.app_name)));
			TextView textViewAvailableOffers = (TextView) dialog.findViewById(R.id.tvAvailableOffers);
			textViewAvailableOffers.setTypeface(Fonts.typefaceMedium(activity), Typeface.BOLD);

			Button buttonInviteFriends = (Button) dialog.findViewById(R.id.buttonInviteFriends);
			buttonInviteFriends.setTypeface(Fonts.typefaceRegular(activity));
			ImageView iv_offer = (ImageView)dialog.findViewById(R.id.imageViewOffers);
			ImageView iv_no_offer = (ImageView)dialog.findViewById(R.id.ivNoOffer);

			try {
				// With coupons, the list shows and the bottom button bar is made visible only for
				// a HomeActivity host; with none, both are hidden and the no-offers panel takes
				// over.
				if (currentPromoCoupons.size() > 0) {
					listViewCoupons.setVisibility(View.VISIBLE);
					linearLayoutNoCurrentOffers.setVisibility(View.GONE);
					iv_offer.setImageResource(R.drawable.ic_offer_popup);

					if(activity instanceof HomeActivity) {
						relativeLayoutBottomButtons.setVisibility(View.VISIBLE);
					}
										
				} else {
					listViewCoupons.setVisibility(View.GONE);
					relativeLayoutBottomButtons.setVisibility(View.GONE);

					// The no-offers panel is visible only when the FREE_RIDES menu tag is enabled.
					linearLayoutNoCurrentOffers.setVisibility(Data.isMenuTagEnabled(MenuInfoTags.FREE_RIDES) ? View.VISIBLE : View.GONE);
					iv_offer.setImageResource(R.drawable.ic_offer_popup);
					textViewAvailableOffers.setText(activity.getResources().getString(R.string.no_available_offers));

					// The no-offers image loads only for a non-empty URL, and the user data's
					// no-offers message replaces the default text set earlier.
					if(!"".equalsIgnoreCase(Data.userData.getNoOffersImageUrl())) {
						Picasso.with(activity).load(Data.userData.getNoOffersImageUrl()).into(iv_no_offer);
					}
					textViewNoCurrentOffers.setText(Data.userData.getOfferTexts().noOffersMessage);
				}
			} catch (Exception e) {
				// A failure in this block is printed, and the dialog is still shown with whatever
				// visibility had been set.
				e.printStackTrace();
			}



			buttonSkip.setOnClickListener(v -> dialog.dismiss());

			buttonContinue.setOnClickListener(v -> {
				// Acts only when the pick differs by reference from the fragment's coupon. A
				// non-null pick with an index is applied at that position of the filtered list and
				// locks the location; a cleared pick sends -1 and unlocks it. Example: the
				// fragment holds coupon A and the user taps B at position 2, so selectCouponAt(2,
				// false) runs; if A is kept, nothing is sent.
				if(activity instanceof HomeActivity && selectedCoupon != ((HomeActivity) activity).getSlidingBottomPanel().getRequestRideOptionsFragment().getSelectedCoupon()) {
					if(selectedCoupon != null && selectedIndex > -1){
						((HomeActivity) activity).isLocationLocked = true;
						((HomeActivity) activity).getSlidingBottomPanel().getRequestRideOptionsFragment().selectCouponAt(selectedIndex, false);
					} else{
						((HomeActivity) activity).isLocationLocked = false;
						((HomeActivity) activity).getSlidingBottomPanel().getRequestRideOptionsFragment().selectCouponAt(-1, false);
					}
				}
				dialog.dismiss();
				// The dialog is already dismissed when the caller hears of Continue.
				callback.onContinue();
			});

			buttonInviteFriends.setOnClickListener(v -> {
				dialog.dismiss();
				callback.onInviteFriends();
			});

			// A tap on the outer layout closes the dialog like Skip, with no callback.
			rlMain.setOnClickListener(v -> dialog.dismiss());

			dialog.show();
		} catch (Exception e) {
			// Any failure while building is printed and the instance is still returned, possibly
			// with no dialog on screen.
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Redraws the list after the adapter's data or selection changes; before showCoupons has
	 * created an adapter it does nothing.
	 */
	public void refresh(){
		try{
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Both methods are called after the dialog has been dismissed.
	 */
	public interface Callback {
		void onContinue();

		void onInviteFriends();
	}

}

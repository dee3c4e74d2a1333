/*
 * Shows a ListView of promo coupons and offers, each row with a radio image and a terms link. The
 * Callback owns which coupon is selected: each bind asks it for the selection, and a row tap asks
 * it to change. getView reuses a row's view and its ViewHolder from the view's tag, then
 * bindHolder fills the row in and attaches its two click listeners.
 */
package product.clicklabs.jugnoo.home.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import dropyn.mobile.app.R;

import java.util.ArrayList;

import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.PromotionInfo;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;

public class PromoCouponsAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private int layoutResId;
	private Callback callback;


	/**
	 * Held by reference from the constructor or setCoupons, and indexed directly by getCount and
	 * bindHolder.
	 */
	private ArrayList<PromoCoupon> coupons = new ArrayList<>();


	public PromoCouponsAdapter(Activity activity, int layoutResId, ArrayList<PromoCoupon> promoOfferInfos,
							   Callback callback) {
		this.activity = activity;
		this.layoutResId = layoutResId;
		this.coupons = promoOfferInfos;
		this.callback = callback;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the coupon at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated, scaled and tagged with its holder once. Recycled rows get their
		// holder back from the tag.
		if (convertView == null) {
			// The view is inflated without a parent, so the list layout params are set explicitly
			// below.
			convertView = inflater.inflate(layoutResId, null);
			holder = new ViewHolder(convertView, activity);

			holder.root.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));

			ASSL.scaleView(holder.root);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Refreshed on every bind, so the row-click listener reads the row's current position even
		// after the view is recycled.
		holder.position = position;

		bindHolder(holder, position);

		return convertView;
	}

	public void setCoupons(ArrayList<PromoCoupon> coupons) {
		this.coupons = coupons;
		notifyDataSetChanged();
	}

	public void bindHolder(ViewHolder holder, int position) {
		PromoCoupon promoCoupon = coupons.get(position);


		holder.offerNameView.setText(promoCoupon.getTitle());
		// The two listeners find their row in different ways. The row reads the holder from its
		// tag, and the terms link reads a boxed position from its tag.
		holder.root.setTag(holder);
		holder.tncView.setTag(position);

		holder.offerNameView.setTypeface(Fonts.getPrimaryTypeface(activity), Typeface.NORMAL);

		// A row counts as selected when the Callback's coupon matches it through matchPromoCoupon.
		// That row gets the filled radio image and bold text.
		if (callback.getSelectedCoupon() != null && callback.getSelectedCoupon().matchPromoCoupon(promoCoupon)) {
			holder.radioView.setImageResource(R.drawable.ic_radio_button_selected);
			holder.offerNameView.setTypeface(Fonts.getPrimaryTypeface(activity), Typeface.BOLD);
		} else {
			holder.radioView.setImageResource(R.drawable.ic_radio_button_normal);
			holder.offerNameView.setTypeface(Fonts.getPrimaryTypeface(activity), Typeface.NORMAL);
		}

		// Only an isValid value of 1 gets the normal text color. Any other value uses the hint
		// color, and the row stays clickable.
		if (promoCoupon.getIsValid() == 1) {
			holder.offerNameView.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
		}
		else{
			holder.offerNameView.setTextColor(ContextCompat.getColor(activity, R.color.text_color_hint));
		}

		// CouponInfo and PromotionInfo terms open the same popup, differing only in its last flag.
		// Any other coupon type opens nothing.
		holder.tncView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					int pos = (int) v.getTag();
					PromoCoupon promoCouponLocal = coupons.get(pos);
					if (promoCouponLocal instanceof CouponInfo) {
						DialogPopup.alertPopup(activity, "", ((CouponInfo) promoCouponLocal).terms, true, true, false);
					} else if (promoCouponLocal instanceof PromotionInfo) {
						DialogPopup.alertPopup(activity, "", ((PromotionInfo) promoCouponLocal).terms, true, true, true);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		holder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					int pos = ((ViewHolder) v.getTag()).position;
					PromoCoupon promoCouponLocal = coupons.get(pos);

					// Tapping the selected coupon deselects it with (-1, null), and tapping any
					// other coupon selects it. The boolean that selectCoupon returns is not used.
					if (callback.getSelectedCoupon() != null && callback.getSelectedCoupon().matchPromoCoupon(promoCouponLocal)) {
						callback.selectCoupon(-1, null);
					} else {
						callback.selectCoupon(pos, promoCouponLocal);
					}
					// Redraws every row so the radio images follow the new selection.
					notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Implemented by the screen that owns the selected coupon. The adapter reads the selection
	 * through getSelectedCoupon and changes it through selectCoupon.
	 */
	public interface Callback {
		boolean selectCoupon(int position, PromoCoupon promoCoupon);

		PromoCoupon getSelectedCoupon();
	}

	class ViewHolder {
		public RelativeLayout root;
		public TextView offerNameView, tncView;
		public ImageView radioView;
		public int position;

		public ViewHolder(View convertView, Activity activity) {
			root = (RelativeLayout) convertView.findViewById(R.id.relative);
			RelativeLayout rlOuter = (RelativeLayout) convertView.findViewById(R.id.rlContainer);

			offerNameView = (TextView) convertView.findViewById(R.id.textViewOfferName);
			offerNameView.setTypeface(Fonts.getPrimaryTypeface(activity));

			tncView = (TextView) convertView.findViewById(R.id.textViewTNC);
			tncView.setTypeface(Fonts.getSecondaryTypeface(activity));

			radioView = (ImageView) convertView.findViewById(R.id.imageViewRadio);
		}
	}
}

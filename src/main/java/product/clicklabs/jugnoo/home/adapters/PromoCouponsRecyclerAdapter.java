/*
 * Shows a RecyclerView of coupons of two kinds: view type 0 for ordinary promo rows and view type
 * 1 for rows where a referral code is typed in. The selected coupon lives in a
 * PromoCouponDialog.Callback, which is read during binding and changed through applyCoupon,
 * onCouponApplied and onInstructionsChanged. The view holders forward every click, with the
 * clicked view and its item view, to this adapter as an ItemListener. onItemClick then resolves
 * the adapter position from the RecyclerView and switches on the clicked view's id. A confirmation
 * dialog guards replacing or removing a referral coupon that is already selected.
 */
package product.clicklabs.jugnoo.home.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.adapters.ItemListener;
import com.mimevo.utils.Utils;

import dropyn.mobile.app.R;

import java.util.ArrayList;

import product.clicklabs.jugnoo.datastructure.CouponInfo;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.datastructure.PromotionInfo;
import product.clicklabs.jugnoo.home.dialogs.PromoCouponDialog;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;

public class PromoCouponsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemListener {

    private Activity activity;
    private int layoutResId;
    private PromoCouponDialog.Callback callback;
    private LayoutInflater inflater;
    private ArrayList<PromoCoupon> coupons = new ArrayList<>();
    /**
     * Used to turn a clicked item view back into its adapter position and view holder when the
     * click arrives.
     */
    private RecyclerView recyclerView;


    public PromoCouponsRecyclerAdapter(Activity activity, int layoutResId, ArrayList<PromoCoupon> promoOfferInfos,
                                       PromoCouponDialog.Callback callback, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.layoutResId = layoutResId;
        this.coupons = promoOfferInfos;
        this.callback = callback;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }



    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Referral coupons get type 1 and all others get type 0, matching the two cases in
        // onCreateViewHolder.
        if (coupons.get(position) != null && coupons.get(position).isReferralCoupon()) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PromoViewHolder) {
            PromoViewHolder promoViewHolder = (PromoViewHolder) holder;
            PromoCoupon promoCoupon = coupons.get(position);


            promoViewHolder.offerNameView.setText(promoCoupon.getTitle());

            promoViewHolder.offerNameView.setTypeface(Fonts.getPrimaryTypeface(activity), Typeface.NORMAL);

            // The list_item_promo_coupon layout shows the selection as a bordered background and
            // bold text. Any other layout shows it with the radio image and dims coupons whose
            // isValid is not 1.
            if (layoutResId == R.layout.list_item_promo_coupon) {
                if (callback.getSelectedCoupon() != null && callback.getSelectedCoupon().matchPromoCoupon(promoCoupon)) {
                    promoViewHolder.containerLayout.setBackgroundResource(R.drawable.background_white_theme_color_rounded_bordered);
                    promoViewHolder.offerNameView.setTypeface(Fonts.getPrimaryTypeface(activity), Typeface.BOLD);
                } else {
                    promoViewHolder.containerLayout.setBackgroundColor(activity.getResources().getColor(R.color.offer_popup_item_color));
                    promoViewHolder.offerNameView.setTypeface(Fonts.getPrimaryTypeface(activity), Typeface.NORMAL);
                }
            } else {
                if (callback.getSelectedCoupon() != null && callback.getSelectedCoupon().matchPromoCoupon(promoCoupon)) {
                    promoViewHolder.radioView.setImageResource(R.drawable.ic_radio_button_selected);
                } else {
                    promoViewHolder.radioView.setImageResource(R.drawable.ic_radio_button_normal);
                }

                if (promoCoupon.getIsValid() == 1) {
                    promoViewHolder.offerNameView.setTextColor(ContextCompat.getColor(activity, R.color.text_color));
                } else {
                    promoViewHolder.offerNameView.setTextColor(ContextCompat.getColor(activity, R.color.text_color_hint));
                }
            }

        } else {
            // Every holder that isn't a PromoViewHolder was created for type 1, so the cast
            // matches.
            bindReferalHolder(coupons.get(position), (ReferalViewHolder) holder);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 0:
                View v1 = inflater.inflate(layoutResId, parent, false);
                // The adapter itself is the click listener for the holder.
                viewHolder = new PromoViewHolder(v1, this);
                ((PromoViewHolder) viewHolder).relativeLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));

                ASSL.scaleView(((PromoViewHolder) viewHolder).relativeLayout);
                break;
            case 1:
                View v2 = inflater.inflate(R.layout.order_place_referal, parent, false);
                viewHolder = new ReferalViewHolder(v2, this);
                // Referral rows start hidden, and bindReferalHolder makes them visible.
                viewHolder.itemView.setVisibility(View.GONE);
                break;
            default:
                // Only types 0 and 1 come from getItemViewType.
                throw new IllegalArgumentException();
        }
        return viewHolder;
    }

    public void setList(ArrayList<PromoCoupon> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, View itemView) {
        // A click whose item view can't be mapped to an adapter position is dropped.
        int pos = recyclerView.getChildAdapterPosition(itemView);
        if (pos != RecyclerView.NO_POSITION) {
            switch (view.getId()) {
                case R.id.relative:
                    try {
                        PromoCoupon promoCouponLocal = coupons.get(pos);

                        // There are three cases. Tapping the selected coupon clears the selection.
                        // If a referral coupon is selected, the user confirms before it is
                        // replaced. Otherwise the tapped coupon is applied immediately.
                        if (callback.getSelectedCoupon() != null && callback.getSelectedCoupon().matchPromoCoupon(promoCouponLocal)) {
                            callback.applyCoupon(-1);
                        } else if (callback.getSelectedCoupon() != null && callback.getSelectedCoupon().isReferralCoupon()) {
                            showRemoveDialog(pos);
                        } else {
                            removeCoupon(pos);
                        }
                        // This refresh also runs while the confirmation dialog is still open. Its
                        // Yes path refreshes again through clearSelection.
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.textViewTNC:
                    try {
                        PromoCoupon promoCouponLocal = coupons.get(pos);
                        // CouponInfo and PromotionInfo terms differ only in the popup's last flag.
                        // Any other type shows nothing.
                        if (promoCouponLocal instanceof CouponInfo) {
                            DialogPopup.alertPopup(activity, "", ((CouponInfo) promoCouponLocal).terms, true, true, false);
                        } else if (promoCouponLocal instanceof PromotionInfo) {
                            DialogPopup.alertPopup(activity, "", ((PromotionInfo) promoCouponLocal).terms, true, true, true);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.tv_apply:
                    // Apply clicks are acted on only when the clicked row's holder is a
                    // ReferalViewHolder.
                    RecyclerView.ViewHolder holder1 = recyclerView.getChildViewHolder(itemView);
                    if (holder1 instanceof ReferalViewHolder) {
                        ReferalViewHolder holder = (ReferalViewHolder) holder1;
                        PromoCoupon coupon = coupons.get(pos);
                        if (coupon.isCodeApplied()) {
                            // With a code already applied, the button acts as Remove. A null
                            // position means the dialog only clears the selection.
                            showRemoveDialog(null);
                        } else {
                            String referralCode = holder.promoEdit.getText().toString().trim();

                            if (referralCode.length() > 0) {
                                // A code is sent only while the message view is hidden. For
                                // example, a rejected code's error stays visible until the text is
                                // edited, because the text watcher hides it then, and only after
                                // that can the code be sent again.
                                if (holder.errorView.getVisibility() != View.VISIBLE) {
                                    callback.onInstructionsChanged(referralCode);
                                }
                            } else {
                                // An empty or whitespace-only code shows a toast and sends
                                // nothing.
                                Utils.showToast(activity, activity.getString(R.string.please_enter_code));
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Clears the selected coupon through the Callback and redraws every row.
     */
    private void clearSelection() {
        callback.applyCoupon(-1);
        notifyDataSetChanged();
    }

    private void bindReferalHolder(PromoCoupon promoCoupon, ReferalViewHolder holder) {
        holder.itemView.setVisibility(View.VISIBLE);
        if (promoCoupon != null) {
            // The applied code is shown locked only while its coupon is also the selected one. In
            // that case it shows a green message and the button reads Remove.
            if (promoCoupon.isCodeApplied() && callback.getSelectedCoupon() != null && callback.getSelectedCoupon().matchPromoCoupon(promoCoupon)) {
                holder.promoEdit.setEnabled(false);
                holder.promoEdit.setText(promoCoupon.getReferralCode());
                holder.errorView.setVisibility(View.VISIBLE);
                holder.errorView.setText(promoCoupon.getPromoMessage());
                holder.errorView.setTextColor(ContextCompat.getColor(activity, R.color.text_green_color));
                holder.applyButton.setText(R.string.label_remove);
            } else {
                // A code marked applied whose coupon is no longer selected is reset on the shared
                // coupon object itself, and the field is emptied.
                if (promoCoupon.isCodeApplied()) {
                    promoCoupon.setCodeApplied(false);
                    promoCoupon.setPromoCode(null);
                    holder.promoEdit.setText(null);
                }
                holder.promoEdit.setEnabled(true);
                holder.errorView.setVisibility(View.VISIBLE);
                holder.errorView.setText(promoCoupon.getPromoMessage());
                holder.errorView.setTextColor(ContextCompat.getColor(activity, R.color.red_dark));
                // The red message is shown only when one exists, so a fresh row has no empty
                // message line.
                if (promoCoupon.getPromoMessage() != null) {
                    holder.errorView.setVisibility(View.VISIBLE);
                } else {
                    holder.errorView.setVisibility(View.GONE);
                }
                holder.applyButton.setText(R.string.label_apply);
            }
        } else {
            holder.promoEdit.setEnabled(true);
            holder.promoEdit.setText(null);
            holder.errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the coupon at pos and then calls onCouponApplied, in that order.
     */
    private void removeCoupon(int pos) {
        callback.applyCoupon(pos);
        callback.onCouponApplied();
    }

    class PromoViewHolder extends RecyclerView.ViewHolder {
        public TextView offerNameView, tncView;
        public ImageView radioView;
        RelativeLayout relativeLayout;
        RelativeLayout containerLayout;

        PromoViewHolder(View itemView, ItemListener itemListener) {
            super(itemView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relative);
            containerLayout = (RelativeLayout) itemView.findViewById(R.id.rlContainer);
            offerNameView = (TextView) itemView.findViewById(R.id.textViewOfferName);
            // Fonts come from the adapter's activity, which this inner class can reach.
            offerNameView.setTypeface(Fonts.getPrimaryTypeface(activity));

            tncView = (TextView) itemView.findViewById(R.id.textViewTNC);
            tncView.setTypeface(Fonts.getSecondaryTypeface(activity));

            radioView = (ImageView) itemView.findViewById(R.id.imageViewRadio);

            // Both listeners pass the item view instead of a bound position, so the position is
            // looked up when the click happens.
            tncView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemListener.onItemClick(view, itemView);
                }
            });

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemListener.onItemClick(view, itemView);
                }
            });
        }
    }


    /**
     * On Yes, the current selection is cleared and, when a position is given, the coupon there is
     * applied. No does nothing. The Remove button passes null and the promo-row path passes the
     * tapped position.
     */
    public void showRemoveDialog(Integer pos) {
        DialogPopup.alertPopupTwoButtonsWithListeners(activity, "", activity.getString(R.string.remove_popup_message),
                activity.getString(R.string.yes), activity.getString(R.string.no), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearSelection();
                        if (pos != null) {
                            removeCoupon(pos);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, true, false);
    }

    /**
     * Holds the code field, the Apply or Remove button and the message line of a referral row.
     */
    class ReferalViewHolder extends RecyclerView.ViewHolder {
        public EditText promoEdit;
        Button applyButton;
        TextView errorView;

        ReferalViewHolder(View itemView, ItemListener itemListener) {
            super(itemView);
            promoEdit = (EditText) itemView.findViewById(R.id.edtPromo);
            applyButton = (Button) itemView.findViewById(R.id.tv_apply);
            errorView = (TextView) itemView.findViewById(R.id.tv_promo_error);

            Utils.applyInputFilter(promoEdit);

            applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemListener.onItemClick(view, itemView);
                }
            });

            // Each row gets its own watcher tied to that row's message view and button.
            promoEdit.addTextChangedListener(new PromoTextWatcher(errorView, applyButton));

        }
    }

    private class PromoTextWatcher implements TextWatcher {
        private TextView errorView;
        private Button applyButton;

        PromoTextWatcher(TextView errorView, Button applyButton) {
            this.errorView = errorView;
            this.applyButton = applyButton;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Any edit hides the current message, which lets onItemClick send the code again.
            if (errorView.getVisibility() == View.VISIBLE) {
                errorView.setVisibility(View.GONE);
            }
            // Empty text disables Apply when it is enabled. Non-empty text re-enables a disabled
            // button.
            if (editable.length() == 0 && applyButton.isEnabled()) {
                applyButton.setEnabled(false);
            } else if (editable.length() > 0 && !applyButton.isEnabled()) {
                applyButton.setEnabled(true);
            }
        }
    }
}

/*
 * Shows each vehicle-type region as a tappable tile in a RecyclerView, with its name, image, fare,
 * ETA and a struck-through fare, and lets one tap select or deselect it. A tap writes the choice
 * into the HomeActivity (currentRegion, selectedVehicleType, selectedRideType) and enables or dims
 * its booking controls. The click handler and onBindViewHolder share selectedPosition,
 * previousPosition and selectionChanged. A click records the old tile and asks for it to be
 * rebound, and that rebind clears its highlight.
 */
package product.clicklabs.jugnoo.home.adapters;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.squareup.picasso.Picasso;

import dropyn.mobile.app.R;

import java.util.ArrayList;

import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Log;

  public class CloserVehicleTypeAdapter extends RecyclerView.Adapter<CloserVehicleTypeAdapter.ViewHolder> implements GAAction, GACategory {

    /**
     * Replaced by the list passed to the constructor, which is held by reference rather than
     * copied into this default.
     */
    private ArrayList<Region> regions = new ArrayList<>();
    /**
     * Adapter position of the most recently tapped tile, or -1 before any tap.
     */
    int selectedPosition = -1;
    /**
     * Set by a click that lands on a different tile than the last one, and consumed when the
     * previously tapped tile is rebound.
     */
    boolean selectionChanged = false;
    private int previousPosition = -1;
    HomeActivity activity;
    /**
     * Taken from the constructor's isRental flag and handed to every ViewHolder.
     */
    private boolean showFare;

    public CloserVehicleTypeAdapter(HomeActivity activity, ArrayList<Region> regions, boolean isRental) {
        this.regions = regions;
        this.activity = activity;

        this.showFare = isRental;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero tiles instead of failing.
        return regions == null ? 0 : regions.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.closer_vehicle_type_item_layout, parent, false);
        return new ViewHolder(v, activity, showFare);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Skips a bind whose position is past the end of the current list.
        if (position >= regions.size())
            return;
        // A tile matches the fragment's selected region only when operator id, region id and
        // vehicle type all agree. Region id and vehicle type are compared with equals and the
        // operator id with ==.
        final Region region = regions.get(position);
        // Only a tapped tile is highlighted: none until the first tap, none after a deselecting one.
        if (activity.currentRegion != null && region.getOperatorId() == activity.getSlidingBottomPanel().getRequestRideOptionsFragment().getRegionSelected().getOperatorId()
                && region.getRegionId().equals(activity.getSlidingBottomPanel().getRequestRideOptionsFragment().getRegionSelected().getRegionId())
                && region.getVehicleType().equals(activity.getSlidingBottomPanel().getRequestRideOptionsFragment().getRegionSelected().getVehicleType())) {
            holder.itemRoot.setSelected(true);
        } else {
            holder.itemRoot.setSelected(false);
        }

        holder.nameView.setText(region.getRegionName());
        // The region's placeholder icon shows until Picasso finishes loading the tab image.
        Picasso.with(holder.itemView.getContext())
                .load(region.getImages().getTabImageUrl())
                .placeholder(region.getPlaceholderIcon())
                .into(holder.imageView);

        // The fare row appears only when both the fare object and its fare field are present.
        // Otherwise "N.A" is set but the view is hidden.
        if (region.getRegionFare() != null && region.getRegionFare().fare != null) {
            holder.fareView.setText(region.getRegionFare().getFareText(region.getCustomerFareFactor()).toString());
            holder.fareView.setVisibility(View.VISIBLE);
        } else {
            holder.fareView.setText("N.A");
            holder.fareView.setVisibility(View.GONE);
        }

        // A blank ETA or "-" hides the ETA. An ETA of "5" shows as "5 -" followed by the localized
        // minutes string.
        if (!region.getEta().trim().equals("") && !region.getEta().trim().equals("-")) {
            holder.etaView.setText(region.getEta() + " -" + activity.getString(R.string.min));
            holder.etaView.setVisibility(View.VISIBLE);
        } else {
            holder.etaView.setVisibility(View.GONE);
        }

        if (region.getRegionFare() != null && region.getRegionFare().getStrikeFareText(region.getCustomerFareFactor()).length() > 0) {
            holder.fareStrikeView.setText(region.getRegionFare().getStrikeFareText(region.getCustomerFareFactor()));
            // OR-ing keeps the view's existing paint flags and adds the strike-through.
            holder.fareStrikeView.setPaintFlags(holder.fareStrikeView.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.fareStrikeView.setVisibility(View.VISIBLE);
        } else {
            holder.fareStrikeView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.info("clicked main button", "----------");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The activity is told about the tapped region before the toggle below, so
                        // it runs on both selecting and deselecting taps.
                        activity.applyRegionSelection(region.getRegionId(), true, false);

                        // The view's selected state decides the toggle. Tapping a highlighted tile
                        // clears the activity's choice, sets the type fields to -1 and dims the
                        // booking controls to 0.3 alpha.
                        if (holder.itemRoot.isSelected()) {
                            holder.itemRoot.setSelected(false);
                            activity.confirmButton4.setAlpha(0.3f);
                            activity.rentalText.setAlpha(0.3f);
                            activity.confirmButton4.setEnabled(false);
                            activity.rentalText.setEnabled(false);
                            if (activity.vehicleTypeDialog != null && activity.vehicleTypeDialog.isAdded()) {
                                activity.vehicleTypeDialog.setBookingEnabled(false);
                            }
                            activity.selectedVehicleType = -1;
                            activity.selectedRideType = -1;
                            activity.currentRegion = null;
                        } else {
                            // Selecting re-enables the booking controls at full alpha and stores
                            // this region's vehicle and ride types.
                            activity.confirmButton4.setEnabled(true);
                            activity.rentalText.setEnabled(true);
                            activity.confirmButton4.setAlpha(1.0f);
                            activity.rentalText.setAlpha(1.0f);
                            holder.itemRoot.setSelected(true);
                            if (activity.vehicleTypeDialog != null && activity.vehicleTypeDialog.isAdded()) {
                                activity.vehicleTypeDialog.setBookingEnabled(true);
                            }
                            activity.selectedVehicleType = region.getVehicleType();
                            activity.selectedRideType = region.getRideType();
                            activity.currentRegion = region;
                        }

                        // On the first tap selectedPosition is -1, so no old tile needs clearing.
                        // Tapping the same tile again also skips this branch.
                        if (selectedPosition != -1) {
                            if (position != selectedPosition) {
                                selectionChanged = true;
                                previousPosition = selectedPosition;
                                // The Boolean payload is ignored because only the two-argument
                                // onBindViewHolder is overridden, so the old tile gets a full
                                // rebind. The block at the end of that rebind then clears its
                                // highlight.
                                notifyItemChanged(selectedPosition, selectionChanged);
                            }
                        }
                        // position is the value captured when this tile was bound.
                        selectedPosition = position;

                    }
                });

            }
        });


        // Consumes the flag set by a click, so only the rebind of the previously tapped tile
        // clears its selected state.
        if (selectionChanged && position == previousPosition) {
            holder.itemRoot.setSelected(false);
            selectionChanged = false;
        }
    }


    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Caches the tile's child views. itemRoot is the whole item view, whose selected state carries
     * the highlight.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView nameView;
        public TextView etaView;
        public TextView fareView;
        public TextView fareStrikeView;
        public View itemRoot;

        public ViewHolder(View itemView, Activity activity, boolean showFare) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageViewTab);
            nameView = itemView.findViewById(R.id.textViewVehicleName);
            etaView = itemView.findViewById(R.id.tvETA);
            fareView = itemView.findViewById(R.id.tvVehicleFare);
            fareStrikeView = itemView.findViewById(R.id.tvVehicleFareStrike);
            // Only the struck-through fare view gets the primary typeface here.
            fareStrikeView.setTypeface(Fonts.getPrimaryTypeface(activity));
            itemRoot = itemView;
        }
    }


}

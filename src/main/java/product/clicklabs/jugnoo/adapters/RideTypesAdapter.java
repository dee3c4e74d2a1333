/*
 * Shows the service types as a RecyclerView list and keeps the selection as a flag on the
 * ServiceType objects themselves, so the adapter holds no selection state of its own. setList
 * swaps in a new list and scrolls to its selected entry. A tap clears every flag, sets the tapped
 * one and redraws all rows. Only then does it report the choice, so the callback sees the updated
 * flags.
 */
package product.clicklabs.jugnoo.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dropyn.mobile.app.R;

import java.util.ArrayList;

import product.clicklabs.jugnoo.retrofit.model.ServiceType;

/**
 * The service types a ride can be booked as (normal, rental, outstation, ...). The selection is
 * kept on the service types; tapping one selects it alone and tells the callback.
 */
public class RideTypesAdapter extends RecyclerView.Adapter<RideTypesAdapter.ViewHolder> {

	/**
	 * Not final because setList replaces it; null is stored as an empty list, so getItemCount
	 * never fails.
	 */
	private ArrayList<ServiceType> serviceTypes;
	private final RecyclerView recyclerView;
	private final Typeface typeface;
	private final OnSelectedCallback callback;

	public RideTypesAdapter(ArrayList<ServiceType> serviceTypes, RecyclerView recyclerView, Typeface typeface,
							OnSelectedCallback callback) {
		this.serviceTypes = serviceTypes == null ? new ArrayList<ServiceType>() : serviceTypes;
		this.recyclerView = recyclerView;
		this.typeface = typeface;
		this.callback = callback;
	}

	/**
	 * Shows these service types and scrolls to the selected one.
	 */
	public void setList(ArrayList<ServiceType> serviceTypes) {
		this.serviceTypes = serviceTypes == null ? new ArrayList<ServiceType>() : serviceTypes;
		notifyDataSetChanged();
		// If several entries are flagged, each scroll replaces the last, so the final flagged one
		// ends up in view; with none flagged the list does not scroll.
		for (int i = 0; i < this.serviceTypes.size(); i++) {
			if (this.serviceTypes.get(i).isSelected()) {
				recyclerView.scrollToPosition(i);
			}
		}
	}

	@Override
	public int getItemCount() {
		return serviceTypes.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_ride_type, parent, false));
		// Set once when the holder is made; a recycled holder keeps it, so binding need not repeat
		// it.
		if (typeface != null) {
			holder.tvRideType.setTypeface(typeface);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		ServiceType serviceType = serviceTypes.get(position);
		holder.tvRideType.setText(serviceType.getName());
		holder.tvRideType.setSelected(serviceType.isSelected());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at tap time rather than captured at bind, because rows can
				// move after a redraw; NO_POSITION means the row is no longer in the adapter.
				int clicked = holder.getAdapterPosition();
				// A tap on the selected type changes nothing.
				if (clicked == RecyclerView.NO_POSITION || serviceTypes.get(clicked).isSelected()) {
					return;
				}
				for (ServiceType type : serviceTypes) {
					type.setSelected(false);
				}
				serviceTypes.get(clicked).setSelected(true);
				// Every row is redrawn so that the previously selected row loses its selected
				// state too.
				notifyDataSetChanged();
				callback.onServiceTypeSelected(serviceTypes.get(clicked));
			}
		});
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final TextView tvRideType;

		ViewHolder(View itemView) {
			super(itemView);
			tvRideType = itemView.findViewById(R.id.tvRideType);
		}
	}

	public interface OnSelectedCallback {
		void onServiceTypeSelected(ServiceType serviceType);
	}
}

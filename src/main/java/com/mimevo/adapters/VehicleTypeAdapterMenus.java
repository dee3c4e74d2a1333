/*
 * RecyclerView adapter that shows one image per vehicle type and tracks the chosen one by its
 * position in selectedPosition. Binding marks the image at that position as selected. A tap on a
 * different row moves the selection, redraws every row and then reports the vehicle and its index
 * to the listener.
 */
package com.mimevo.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.retrofit.model.UserCheckoutResponse;

import dropyn.mobile.app.R;

import java.util.List;

/**
 * The vehicle types a menus order can be delivered with. One is selected; tapping another selects
 * it and tells the listener.
 */
public class VehicleTypeAdapterMenus extends RecyclerView.Adapter<VehicleTypeAdapterMenus.ViewHolder> {

	private final Activity activity;
	private List<UserCheckoutResponse.VehiclesList> vehicles;
	/**
	 * An index, not an identity. setList keeps it, so after a new list it points at whichever
	 * vehicle now sits there, and an index past the end selects nothing.
	 */
	private int selectedPosition;
	private final OnItemSelectedListener listener;

	public VehicleTypeAdapterMenus(Activity activity, List<UserCheckoutResponse.VehiclesList> vehicles, int selectedPosition,
								   OnItemSelectedListener listener) {
		this.activity = activity;
		this.vehicles = vehicles;
		this.selectedPosition = selectedPosition;
		this.listener = listener;
	}

	/**
	 * The vehicle types of a new checkout answer; the selected position is kept.
	 */
	public void setList(List<UserCheckoutResponse.VehiclesList> vehicles) {
		this.vehicles = vehicles;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return vehicles.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.list_item_vehicle_type_menus, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		// Only the image's selected state is bound here; no other vehicle data is shown by this
		// adapter.
		holder.ivVehicleType.setSelected(position == selectedPosition);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int clicked = holder.getAdapterPosition();
				// A tap on the row that is already selected is ignored, so the listener hears only
				// real changes. NO_POSITION covers a row that is being removed.
				if (clicked == RecyclerView.NO_POSITION || clicked == selectedPosition) {
					return;
				}
				selectedPosition = clicked;
				notifyDataSetChanged();
				listener.onItemSelected(vehicles.get(clicked), clicked);
			}
		});
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final ImageView ivVehicleType;

		ViewHolder(View itemView) {
			super(itemView);
			ivVehicleType = itemView.findViewById(R.id.ivVehicleType);
		}
	}

	public interface OnItemSelectedListener {
		void onItemSelected(UserCheckoutResponse.VehiclesList vehicle, int position);
	}
}

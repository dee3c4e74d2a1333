/*
 * RecyclerView adapter for delivery slots that keeps no selection of its own. The selected slot
 * lives on the FreshActivity, and each bind compares each slot against it with equals. A tap on an
 * active slot stores it there, redraws every row and then tells the callback.
 */
package com.mimevo.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.Slot;

import dropyn.mobile.app.R;

import java.util.ArrayList;

/**
 * The delivery slots of a checkout, by day and time. The slot chosen on the activity is shown
 * selected; tapping an active slot chooses it and tells the callback.
 */
public class DeliverySlotsAdapter extends RecyclerView.Adapter<DeliverySlotsAdapter.ViewHolder> {

	private final FreshActivity activity;
	private final ArrayList<Slot> slots;
	private final Callback callback;

	public DeliverySlotsAdapter(Activity activity, ArrayList<Slot> slots, Callback callback) {
		// The cast means this adapter must be built with a FreshActivity; any other activity
		// throws ClassCastException here.
		this.activity = (FreshActivity) activity;
		this.slots = slots;
		this.callback = callback;
	}

	@Override
	public int getItemCount() {
		return slots.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_delivery_slot, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		Slot slot = slots.get(position);
		holder.tvSlotDay.setText(slot.getDayName());
		holder.tvSlotTime.setText(slot.getTimeText());
		holder.itemView.setEnabled(slot.getIsActive() == 1);
		holder.itemView.setSelected(slot.equals(activity.getSelectedSlot()));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The holder's current position is read, not the bound one, since the list may
				// have moved since binding. On NO_POSITION the tap is dropped, and the active
				// check is made on the slot at the current position.
				int clicked = holder.getAdapterPosition();
				if (clicked == RecyclerView.NO_POSITION || slots.get(clicked).getIsActive() != 1) {
					return;
				}
				activity.setSelectedSlot(slots.get(clicked));
				// A full refresh is needed because the previously selected row, wherever it is,
				// must be rebound to clear its selected state.
				notifyDataSetChanged();
				callback.onDeliverySlotChanged(clicked, slots.get(clicked));
			}
		});
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final TextView tvSlotDay, tvSlotTime;

		ViewHolder(View itemView) {
			super(itemView);
			tvSlotDay = itemView.findViewById(R.id.tvSlotDay);
			tvSlotTime = itemView.findViewById(R.id.tvSlotTime);
		}
	}

	public interface Callback {
		void onDeliverySlotChanged(int position, Slot slot);
	}
}

/*
 * Shows rental drop-off stations, one row per station with its display name and address. The given
 * list is kept by reference and read on every count, bind and tap. A tap looks the station up by
 * the row's current adapter position and hands it to the activity through
 * RentalStationAdapterOnClickHandler.
 */
package product.clicklabs.jugnoo.rentals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dropyn.mobile.app.R;

import java.util.List;

import product.clicklabs.jugnoo.datastructure.SearchResult;
import product.clicklabs.jugnoo.home.models.Region;

/**
 * The drop-off stations of a bike rental. Tapping a station hands it to the activity, which must
 * be a RentalStationAdapterOnClickHandler.
 */
public class RentalStationAdapter extends RecyclerView.Adapter<RentalStationAdapter.ViewHolder> {

	/**
	 * Formats station names and receives taps; it must implement
	 * RentalStationAdapterOnClickHandler, or the cast on tap fails.
	 */
	private final Activity activity;
	private final List<Region.Stations> stations;

	public RentalStationAdapter(Activity activity, List<Region.Stations> stations) {
		this.activity = activity;
		this.stations = stations;
	}

	@Override
	public int getItemCount() {
		return stations.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_rental_station, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		Region.Stations station = stations.get(position);
		holder.tvStationName.setText(station.getDisplayName(activity));
		holder.tvStationAddress.setText(station.getAddress());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at tap time, not at bind time, so a moved row reports its
				// current station; NO_POSITION, while a row is removed or relaid, is ignored.
				int clicked = holder.getAdapterPosition();
				if (clicked != RecyclerView.NO_POSITION) {
					((RentalStationAdapterOnClickHandler) activity).onStationClick(stations.get(clicked));
				}
			}
		});
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final TextView tvStationName, tvStationAddress;

		ViewHolder(View itemView) {
			super(itemView);
			tvStationName = itemView.findViewById(R.id.tvStationName);
			tvStationAddress = itemView.findViewById(R.id.tvStationAddress);
		}
	}

	public interface RentalStationAdapterOnClickHandler {
		void onStationClick(SearchResult searchResult);
	}
}

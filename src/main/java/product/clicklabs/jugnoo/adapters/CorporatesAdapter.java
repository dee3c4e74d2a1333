package product.clicklabs.jugnoo.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dropyn.mobile.app.R;

import java.util.ArrayList;

import product.clicklabs.jugnoo.retrofit.model.Corporate;

/**
 * The company accounts a ride can be billed to. The one picked last is kept in selectedCorporate,
 * which the ride request reads while the payment option is CORPORATE.
 */
public class CorporatesAdapter extends RecyclerView.Adapter<CorporatesAdapter.ViewHolder> {

	public static Corporate selectedCorporate;

	private final ArrayList<Corporate> corporates;
	private final RecyclerView recyclerView;
	private final Typeface typeface;
	private final OnSelectedCallback callback;
	/**
	 * Whether the row of selectedCorporate is shown as selected.
	 */
	private boolean showSelection;

	/**
	 * A null typeface keeps the layout's font.
	 */
	public CorporatesAdapter(ArrayList<Corporate> corporates, RecyclerView recyclerView, Typeface typeface,
							 OnSelectedCallback callback) {
		this.corporates = corporates == null ? new ArrayList<Corporate>() : corporates;
		this.recyclerView = recyclerView;
		this.typeface = typeface;
		this.callback = callback;
	}

	@Override
	public int getItemCount() {
		return corporates.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_corporate, parent, false));
		if (typeface != null) {
			holder.tvCorporateName.setTypeface(typeface);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		Corporate corporate = corporates.get(position);
		holder.tvCorporateName.setText(corporate.getCorporateName());
		holder.tvCorporateName.setCompoundDrawablesWithIntrinsicBounds(isSelected(corporate)
				? R.drawable.ic_radio_button_checked : R.drawable.ic_radio_button_unchecked, 0, 0, 0);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int clicked = holder.getAdapterPosition();
				if (clicked == RecyclerView.NO_POSITION) {
					return;
				}
				selectedCorporate = corporates.get(clicked);
				showSelection = true;
				notifyDataSetChanged();
				callback.onCorporateSelected(selectedCorporate);
			}
		});
	}

	private boolean isSelected(Corporate corporate) {
		return showSelection && selectedCorporate != null && selectedCorporate.getCorporateId() == corporate.getCorporateId();
	}

	/**
	 * Shows no corporate as selected; selectedCorporate is kept.
	 */
	public void clearSelection() {
		showSelection = false;
		notifyDataSetChanged();
	}

	/**
	 * Shows selectedCorporate as selected, the first corporate when none was picked yet, and
	 * scrolls to it.
	 */
	public void selectSavedCorporate() {
		if (corporates.isEmpty()) {
			return;
		}
		int position = 0;
		for (int i = 0; i < corporates.size(); i++) {
			if (selectedCorporate != null && corporates.get(i).getCorporateId() == selectedCorporate.getCorporateId()) {
				position = i;
			}
		}
		selectedCorporate = corporates.get(position);
		showSelection = true;
		notifyDataSetChanged();
		recyclerView.scrollToPosition(position);
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final TextView tvCorporateName;

		ViewHolder(View itemView) {
			super(itemView);
			tvCorporateName = itemView.findViewById(R.id.tvCorporateName);
		}
	}

	public interface OnSelectedCallback {
		void onCorporateSelected(Corporate corporate);
	}
}

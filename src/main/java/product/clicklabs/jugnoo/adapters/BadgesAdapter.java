package product.clicklabs.jugnoo.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.CircleTransform;
import com.squareup.picasso.Picasso;

import dropyn.mobile.app.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import product.clicklabs.jugnoo.datastructure.FeedBackInfo;

/**
 * The image badges a rider can give the driver with a rating. Tapping a badge selects it or
 * clears it again, and the activity, when it is a BadgesClickListener, scrolls to it.
 */
public class BadgesAdapter extends RecyclerView.Adapter<BadgesAdapter.ViewHolder> {

	private final Activity activity;
	private final List<FeedBackInfo.ImageBadge> badges;
	private final Set<Integer> selectedPositions = new LinkedHashSet<>();
	/**
	 * The position of the last tapped badge, -1 before the first tap.
	 */
	private int lastClickedPosition = -1;

	public BadgesAdapter(Activity activity, List<FeedBackInfo.ImageBadge> badges) {
		this.activity = activity;
		this.badges = badges == null ? new ArrayList<FeedBackInfo.ImageBadge>() : badges;
	}

	@Override
	public int getItemCount() {
		return badges.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_badge, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		FeedBackInfo.ImageBadge badge = badges.get(position);
		holder.ivBadge.setSelected(selectedPositions.contains(position));
		if (!TextUtils.isEmpty(badge.getImageUrl())) {
			Picasso.with(holder.ivBadge.getContext()).load(badge.getImageUrl()).transform(new CircleTransform()).into(holder.ivBadge);
		} else {
			Picasso.with(holder.ivBadge.getContext()).cancelRequest(holder.ivBadge);
			holder.ivBadge.setImageResource(R.drawable.ic_driver_placeholder);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int clicked = holder.getAdapterPosition();
				if (clicked == RecyclerView.NO_POSITION) {
					return;
				}
				if (!selectedPositions.remove(clicked)) {
					selectedPositions.add(clicked);
				}
				notifyItemChanged(clicked);
				if (activity instanceof BadgesClickListener) {
					((BadgesClickListener) activity).scrollToPosition(lastClickedPosition, clicked);
				}
				lastClickedPosition = clicked;
			}
		});
	}

	/**
	 * The ids of the selected badges, in the order they were selected, separated by commas; empty
	 * when none is selected.
	 */
	public String getSelectedBadgeIds() {
		StringBuilder ids = new StringBuilder();
		for (int position : selectedPositions) {
			if (ids.length() > 0) {
				ids.append(",");
			}
			ids.append(badges.get(position).getId());
		}
		return ids.toString();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final ImageView ivBadge;

		ViewHolder(View itemView) {
			super(itemView);
			ivBadge = itemView.findViewById(R.id.ivBadge);
		}
	}

	public interface BadgesClickListener {
		/**
		 * A badge was tapped: the list should bring currentSelectedPosition to the centre.
		 */
		void scrollToPosition(int previousSelectedRide, int currentSelectedPosition);
	}
}

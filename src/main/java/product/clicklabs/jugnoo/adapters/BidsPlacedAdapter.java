package product.clicklabs.jugnoo.adapters;

import android.app.Activity;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import dropyn.mobile.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import product.clicklabs.jugnoo.datastructure.BidInfo;
import product.clicklabs.jugnoo.home.models.VehicleIconSet;
import product.clicklabs.jugnoo.utils.Utils;

/**
 * The drivers' bids on the rider's request. Each bid stays open for the bid timeout from the
 * moment it first reaches the list; updateTimers shows the time left and cancels a bid whose time
 * is up, once. Tapping a bid accepts it, its cancel button cancels it.
 */
public class BidsPlacedAdapter extends RecyclerView.Adapter<BidsPlacedAdapter.ViewHolder> {

	private static final int PROGRESS_MAX = 1000;

	private final RecyclerView recyclerView;
	private final Callback callback;
	private ArrayList<BidInfo> bidInfos = new ArrayList<>();
	private long bidTimeout;
	private String currency;
	private VehicleIconSet vehicleIconSet = VehicleIconSet.ORANGE_AUTO;
	/**
	 * When each bid, by id, was first listed (uptime millis).
	 */
	private final Map<Integer, Long> bidStartTimes = new HashMap<>();

	public BidsPlacedAdapter(Activity activity, RecyclerView recyclerView, Callback callback) {
		this.recyclerView = recyclerView;
		this.callback = callback;
	}

	/**
	 * A new request: the bids (none yet when null), how long each stays open in millis, and the
	 * currency of their fares.
	 */
	public void setResults(ArrayList<BidInfo> bidInfos, long bidTimeout, String currency) {
		this.bidTimeout = bidTimeout;
		this.currency = currency;
		bidStartTimes.clear();
		setBids(bidInfos);
	}

	/**
	 * The bids now on the request, with the vehicle icon set of the requested ride type. The
	 * server's bids display config is not read.
	 */
	public void setList(ArrayList<BidInfo> bidInfos, JsonObject bidsConfig, String iconSet) {
		for (VehicleIconSet set : VehicleIconSet.values()) {
			if (set.getName().equalsIgnoreCase(iconSet)) {
				vehicleIconSet = set;
			}
		}
		setBids(bidInfos);
	}

	private void setBids(ArrayList<BidInfo> bidInfos) {
		this.bidInfos = bidInfos == null ? new ArrayList<BidInfo>() : bidInfos;
		long now = SystemClock.uptimeMillis();
		for (BidInfo bidInfo : this.bidInfos) {
			if (!bidStartTimes.containsKey(bidInfo.getBidId())) {
				bidStartTimes.put(bidInfo.getBidId(), now);
			}
		}
		// the list shows once bidding has begun
		recyclerView.setVisibility(this.bidInfos.isEmpty() ? View.GONE : View.VISIBLE);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return bidInfos.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bid, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		BidInfo bidInfo = bidInfos.get(position);
		holder.tvDriverName.setText(bidInfo.getDriverName());
		holder.tvDriverRating.setText(Utils.getDecimalFormat().format(bidInfo.getRating()));
		holder.tvBidValue.setText(Utils.formatCurrencyAmount(currency, bidInfo.getBidValue()));
		holder.ivVehicle.setImageResource(vehicleIconSet.getIconInvoice());
		holder.pbBidTime.setMax(PROGRESS_MAX);
		holder.pbBidTime.setProgress(getProgress(bidInfo));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BidInfo clicked = getBid(holder);
				if (clicked != null) {
					callback.onBidSelected(clicked);
				}
			}
		});
		holder.tvCancelBid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BidInfo clicked = getBid(holder);
				if (clicked != null) {
					callback.onBidCancelled(clicked, true);
				}
			}
		});
	}

	private BidInfo getBid(ViewHolder holder) {
		int position = holder.getAdapterPosition();
		return position == RecyclerView.NO_POSITION || position >= bidInfos.size() ? null : bidInfos.get(position);
	}

	/**
	 * The time left of a bid in millis; a timeout of 0 or less never runs out.
	 */
	private long getTimeLeft(BidInfo bidInfo) {
		if (bidTimeout <= 0) {
			return Long.MAX_VALUE;
		}
		Long start = bidStartTimes.get(bidInfo.getBidId());
		long elapsed = start == null ? 0 : SystemClock.uptimeMillis() - start;
		return bidTimeout - elapsed;
	}

	private int getProgress(BidInfo bidInfo) {
		if (bidTimeout <= 0) {
			return PROGRESS_MAX;
		}
		return (int) (Math.max(0, getTimeLeft(bidInfo)) * PROGRESS_MAX / bidTimeout);
	}

	/**
	 * Shows the time left on the bids on screen, and cancels, without a loader, each bid whose
	 * time is up and that is not already being handled.
	 */
	public void updateTimers() {
		for (BidInfo bidInfo : new ArrayList<>(bidInfos)) {
			int position = bidInfos.indexOf(bidInfo);
			RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
			if (holder instanceof ViewHolder) {
				((ViewHolder) holder).pbBidTime.setProgress(getProgress(bidInfo));
			}
			if (getTimeLeft(bidInfo) <= 0 && !callback.isBidSelected(bidInfo.getBidId())) {
				callback.onBidCancelled(bidInfo, false);
			}
		}
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final TextView tvDriverName, tvDriverRating, tvBidValue, tvCancelBid;
		final ImageView ivVehicle;
		final ProgressBar pbBidTime;

		ViewHolder(View itemView) {
			super(itemView);
			tvDriverName = itemView.findViewById(R.id.tvDriverName);
			tvDriverRating = itemView.findViewById(R.id.tvDriverRating);
			tvBidValue = itemView.findViewById(R.id.tvBidValue);
			tvCancelBid = itemView.findViewById(R.id.tvCancelBid);
			ivVehicle = itemView.findViewById(R.id.ivVehicle);
			pbBidTime = itemView.findViewById(R.id.pbBidTime);
		}
	}

	public interface Callback {
		void onBidSelected(BidInfo bidInfo);

		/**
		 * showLoader is true when the rider cancels the bid, false when its time ran out.
		 */
		void onBidCancelled(BidInfo bidInfo, boolean showLoader);

		/**
		 * Whether the bid with this id is already being handled (its cancel sent).
		 */
		boolean isBidSelected(int id);
	}
}

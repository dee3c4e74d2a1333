package product.clicklabs.jugnoo.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dropyn.mobile.app.R;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.jugnoo.datastructure.FeedbackReason;

/**
 * The reasons a rider can tick with a rating. A tick is kept on the reason itself; the comment box
 * shows while at least one reason is ticked.
 */
public class FeedbackReasonsAdapter extends BaseAdapter {

	private final Activity activity;
	private final List<FeedbackReason> reasons;
	private final FeedbackReasonsListEventHandler handler;

	public FeedbackReasonsAdapter(Activity activity, List<FeedbackReason> reasons, FeedbackReasonsListEventHandler handler) {
		this.activity = activity;
		this.reasons = reasons == null ? new ArrayList<FeedbackReason>() : reasons;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return reasons.size();
	}

	@Override
	public FeedbackReason getItem(int position) {
		return reasons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_feedback_reason, parent, false);
			convertView.setTag(convertView.findViewById(R.id.tvFeedbackReason));
		}
		TextView tvFeedbackReason = (TextView) convertView.getTag();
		final FeedbackReason reason = reasons.get(position);
		tvFeedbackReason.setText(reason.name);
		tvFeedbackReason.setSelected(reason.checked);
		tvFeedbackReason.setCompoundDrawablesWithIntrinsicBounds(reason.checked
				? R.drawable.ic_radio_button_checked : R.drawable.ic_radio_button_unchecked, 0, 0, 0);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reason.checked = !reason.checked;
				notifyDataSetChanged();
				handler.onReasonChecked(reason.checked, reason.name);
				handler.setCommentBoxVisibility(getSelectedCount() > 0 ? View.VISIBLE : View.GONE);
			}
		});
		return convertView;
	}

	private int getSelectedCount() {
		int count = 0;
		for (FeedbackReason reason : reasons) {
			if (reason.checked) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The names of the ticked reasons, separated by commas; empty when none is ticked.
	 */
	public String getSelectedReasons() {
		StringBuilder selected = new StringBuilder();
		for (FeedbackReason reason : reasons) {
			if (reason.checked) {
				selected.append(selected.length() > 0 ? "," : "").append(reason.name);
			}
		}
		return selected.toString();
	}

	/**
	 * The ids of the ticked reasons (the text badges of a per-rating reason list), separated by
	 * commas; empty when none is ticked.
	 */
	public String getSelectedFeedbackString() {
		StringBuilder selected = new StringBuilder();
		for (FeedbackReason reason : reasons) {
			if (reason.checked) {
				selected.append(selected.length() > 0 ? "," : "").append(reason.id);
			}
		}
		return selected.toString();
	}

	/**
	 * Unticks every reason.
	 */
	public void resetData() {
		for (FeedbackReason reason : reasons) {
			reason.checked = false;
		}
		notifyDataSetChanged();
	}

	public interface FeedbackReasonsListEventHandler {
		void onReasonChecked(boolean checked, String reason);

		void setCommentBoxVisibility(int visibility);
	}
}

package product.clicklabs.jugnoo.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dropyn.mobile.app.R;

import java.util.ArrayList;

import product.clicklabs.jugnoo.stripe.model.StripeCardData;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.wallet.WalletCore;

/**
 * The saved cards (Stripe or PayStack), each with its brand icon and masked number. The card
 * whose id is stored under "selected_stripe_card" is the selected one.
 */
public class StripeCardAdapter extends RecyclerView.Adapter<StripeCardAdapter.ViewHolder> {

	private final ArrayList<StripeCardData> cards;
	private final RecyclerView recyclerView;
	private final Typeface typeface;
	private final OnSelectedCallback callback;
	private final Activity activity;
	/**
	 * The id of the card shown as selected, null for none.
	 */
	private String selectedCardId;

	public StripeCardAdapter(ArrayList<StripeCardData> cards, RecyclerView recyclerView, Typeface typeface,
							 OnSelectedCallback callback, Activity activity) {
		this.cards = cards == null ? new ArrayList<StripeCardData>() : cards;
		this.recyclerView = recyclerView;
		this.typeface = typeface;
		this.callback = callback;
		this.activity = activity;
	}

	@Override
	public int getItemCount() {
		return cards.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_stripe_card, parent, false));
		if (typeface != null) {
			holder.tvStripeCardNumber.setTypeface(typeface);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		StripeCardData card = cards.get(position);
		// Radio icon on the name, brand icon on the number, as for the express cards.
		holder.tvStripeCardName.setCompoundDrawablesWithIntrinsicBounds(card.getCardId() != null && card.getCardId().equals(selectedCardId)
				? R.drawable.ic_radio_button_checked : R.drawable.ic_radio_button_unchecked, 0, 0, 0);
		holder.tvStripeCardNumber.setCompoundDrawablesWithIntrinsicBounds(WalletCore.getCardIconResource(card.getBrand()), 0, 0, 0);
		holder.tvStripeCardNumber.setText(WalletCore.maskCardNumber(activity, card.getLast4()));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int clicked = holder.getAdapterPosition();
				if (clicked == RecyclerView.NO_POSITION) {
					return;
				}
				selectedCardId = cards.get(clicked).getCardId();
				notifyDataSetChanged();
				callback.onCardSelected(cards.get(clicked), clicked);
			}
		});
	}

	/**
	 * Shows no card as selected.
	 */
	public void clearSelection() {
		selectedCardId = null;
		notifyDataSetChanged();
	}

	/**
	 * Shows the card saved under "selected_stripe_card" as selected and scrolls to it; none when
	 * no listed card has that id.
	 */
	public void selectSavedCard() {
		selectedCardId = Prefs.with(activity).getString("selected_stripe_card", "");
		notifyDataSetChanged();
		for (int i = 0; i < cards.size(); i++) {
			if (selectedCardId.equals(cards.get(i).getCardId())) {
				recyclerView.scrollToPosition(i);
			}
		}
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final TextView tvStripeCardName, tvStripeCardNumber;

		ViewHolder(View itemView) {
			super(itemView);
			tvStripeCardName = itemView.findViewById(R.id.tvStripeCardName);
			tvStripeCardNumber = itemView.findViewById(R.id.tvStripeCardNumber);
		}
	}

	public interface OnSelectedCallback {
		void onCardSelected(StripeCardData stripeCardData, int position);
	}
}

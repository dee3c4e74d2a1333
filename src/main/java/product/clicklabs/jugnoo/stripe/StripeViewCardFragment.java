/*
 * Lists the saved cards as brand plus last four digits, and lets the user go on to add a card.
 * newInstance puts the card list and payment option into the arguments. onCreateView turns each
 * card into one formatted line for a plain ArrayAdapter. The button swaps this fragment for
 * StripeAddCardFragment in the same container, passing the option on.
 */
package product.clicklabs.jugnoo.stripe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.stripe.model.StripeCardData;

/**
 * The cards saved with a card gateway (the payment option given), and a button to add another,
 * which opens StripeAddCardFragment in this screen's place.
 */
public class StripeViewCardFragment extends Fragment {

	private static final String KEY_PAYMENT_OPTION = "payment_option";
	private static final String KEY_CARDS = "cards";

	public static StripeViewCardFragment newInstance(ArrayList<StripeCardData> cards, PaymentOption paymentOption) {
		StripeViewCardFragment fragment = new StripeViewCardFragment();
		Bundle args = new Bundle();
		args.putSerializable(KEY_PAYMENT_OPTION, paymentOption);
		// A null list is stored as an empty one, so the loop in onCreateView shows no rows instead
		// of failing.
		args.putSerializable(KEY_CARDS, cards != null ? cards : new ArrayList<StripeCardData>());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_stripe_view_card, container, false);
		ArrayList<String> labels = new ArrayList<>();
		// The unchecked cast relies on KEY_CARDS having been filled by newInstance with an
		// ArrayList.
		for (StripeCardData card : (ArrayList<StripeCardData>) requireArguments().getSerializable(KEY_CARDS)) {
			labels.add(getString(R.string.card_ending_format, card.getBrand(), card.getLast4()));
		}
		((ListView) rootView.findViewById(R.id.listViewCards)).setAdapter(
				new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, labels));
		rootView.findViewById(R.id.buttonAddCard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PaymentOption paymentOption = (PaymentOption) requireArguments().getSerializable(KEY_PAYMENT_OPTION);
				// Replaces by the id of the container this view was inflated into. Adding to the
				// back stack makes Back return to this list.
				getParentFragmentManager().beginTransaction()
						.replace(container.getId(), StripeAddCardFragment.newInstance(paymentOption), StripeAddCardFragment.class.getName())
						.addToBackStack(StripeAddCardFragment.class.getName())
						.commit();
			}
		});
		return rootView;
	}
}

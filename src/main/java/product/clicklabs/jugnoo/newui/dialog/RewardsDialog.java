package product.clicklabs.jugnoo.newui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.promotion.models.Promo;

/**
 * A reward won at the end of a ride, as a scratch card: the reward lies under a cover until the
 * card is scratched (tapped), which tells the host activity onCompleted. Closing the dialog
 * tells it onDismissed.
 */
public class RewardsDialog extends DialogFragment {

	private static final String KEY_PROMO = "promo";
	private static final String KEY_SCRATCH_TO_REVEAL = "scratch_to_reveal";

	/**
	 * @param scratchToReveal whether the reward starts covered
	 * @param cancelable      whether Back and a tap outside close it
	 */
	public static RewardsDialog newInstance(Promo promo, boolean scratchToReveal, boolean cancelable) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_PROMO, promo);
		bundle.putBoolean(KEY_SCRATCH_TO_REVEAL, scratchToReveal);
		RewardsDialog dialog = new RewardsDialog();
		dialog.setArguments(bundle);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_rewards, container, false);
		Promo promo = (Promo) getArguments().getSerializable(KEY_PROMO);
		((TextView) view.findViewById(R.id.tvTitle)).setText(promo.getTitle());
		((TextView) view.findViewById(R.id.tvReward)).setText(promo.getText());
		final View tvScratch = view.findViewById(R.id.tvScratch);
		tvScratch.setVisibility(getArguments().getBoolean(KEY_SCRATCH_TO_REVEAL) ? View.VISIBLE : View.GONE);
		tvScratch.setOnClickListener(v -> {
			tvScratch.setVisibility(View.GONE);
			if (getActivity() instanceof ScratchCardRevealedListener) {
				((ScratchCardRevealedListener) getActivity()).onCompleted();
			}
		});
		view.findViewById(R.id.btnOk).setOnClickListener(v -> dismiss());
		return view;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (getActivity() instanceof ScratchCardRevealedListener) {
			((ScratchCardRevealedListener) getActivity()).onDismissed();
		}
	}

	public interface ScratchCardRevealedListener {
		void onCompleted();

		void onDismissed();
	}
}

/*
 * newInstance packs the ride id, the amounts and the offered option numbers into arguments.
 * onCreateView turns each option into a radio button tagged with its number and checks the first
 * one. Pay hands the checked tag and the ride id to the host. refreshPaymentOption can later move
 * the check to the ride's current option, once the view exists.
 */
package product.clicklabs.jugnoo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.utils.Utils;

/**
 * Paying online for a ride that has ended: what is left to pay after the discount, the payment
 * options the server offers for the ride, and a button that asks the server to start the payment
 * in the chosen option (HomeActivity.initiateRideEndPayment).
 */
public class StarSubscriptionCheckoutFragment extends Fragment {

	private static final String KEY_ENGAGEMENT_ID = "engagement_id";
	private static final String KEY_TO_PAY = "to_pay";
	private static final String KEY_DISCOUNT = "discount";
	private static final String KEY_PAYMENT_OPTIONS = "payment_options";

	/**
	 * A null option list is stored as empty, so onCreateView can loop over it without a null
	 * check.
	 */
	public static StarSubscriptionCheckoutFragment newInstance(int engagementId, double toPay, double discount,
															   ArrayList<Integer> paymentOptions) {
		StarSubscriptionCheckoutFragment fragment = new StarSubscriptionCheckoutFragment();
		Bundle args = new Bundle();
		args.putInt(KEY_ENGAGEMENT_ID, engagementId);
		args.putDouble(KEY_TO_PAY, toPay);
		args.putDouble(KEY_DISCOUNT, discount);
		args.putIntegerArrayList(KEY_PAYMENT_OPTIONS, paymentOptions == null ? new ArrayList<Integer>() : paymentOptions);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_star_subscription_checkout, container, false);
		// requireArguments throws when no arguments were set, so the fragment must come from
		// newInstance.
		final Bundle args = requireArguments();
		// Without end-ride data the currency is passed to the formatter as null.
		String currency = Data.autoData != null
				&& Data.autoData.getEndRideData() != null
				? Data.autoData.getEndRideData().getCurrency() : null;
		((TextView) rootView.findViewById(R.id.textViewToPayValue)).setText(Utils.formatCurrencyAmount(currency, args.getDouble(KEY_TO_PAY)));
		((TextView) rootView.findViewById(R.id.textViewDiscountValue)).setText(Utils.formatCurrencyAmount(currency, args.getDouble(KEY_DISCOUNT)));

		final RadioGroup radioGroupPaymentOptions = rootView.findViewById(R.id.radioGroupPaymentOptions);
		for (Integer option : args.getIntegerArrayList(KEY_PAYMENT_OPTIONS)) {
			RadioButton radioButton = new RadioButton(requireContext());
			// Each button needs its own id for the group to track which one is checked; the tag
			// keeps the option number that is sent on pay.
			radioButton.setId(View.generateViewId());
			radioButton.setTag(option);
			radioButton.setText(MyApplication.getInstance().getWalletCore().getWalletDisplayName(option, requireContext()));
			radioGroupPaymentOptions.addView(radioButton);
		}
		// The first option offered starts checked, so a user who has options can pay without
		// choosing.
		if (radioGroupPaymentOptions.getChildCount() > 0) {
			((RadioButton) radioGroupPaymentOptions.getChildAt(0)).setChecked(true);
		}

		Button buttonPayNow = rootView.findViewById(R.id.buttonPayNow);
		buttonPayNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no options nothing is checked and the group returns -1, so the lookup finds
				// no view.
				View checked = radioGroupPaymentOptions.findViewById(radioGroupPaymentOptions.getCheckedRadioButtonId());
				// In that case a toast asks for an option; otherwise the host, which must be a
				// HomeActivity for the cast, starts the payment with the engagement id as a string
				// and the tagged option.
				if (checked == null) {
					Utils.showToast(requireContext(), getString(R.string.select_payment_option));
					return;
				}
				((HomeActivity) requireActivity()).initiateRideEndPayment(String.valueOf(args.getInt(KEY_ENGAGEMENT_ID)),
						(Integer) checked.getTag());
			}
		});
		return rootView;
	}

	/**
	 * Checks the option that the ride's payment option changed to, where the ride offers it.
	 */
	public void refreshPaymentOption() {
		// Before the view exists, or without ride data, there is nothing to update.
		if (getView() == null || Data.autoData == null) {
			return;
		}
		// findViewWithTag compares with equals, so the ride's option must equal one of the Integer
		// tags; an option that was not offered leaves the current choice.
		View option = getView().findViewById(R.id.radioGroupPaymentOptions).findViewWithTag(Data.autoData.getPickupPaymentOption());
		if (option instanceof RadioButton) {
			((RadioButton) option).setChecked(true);
		}
	}
}

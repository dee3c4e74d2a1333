/*
 * A screen with one button that asks the server to begin adding a card for the user. newInstance
 * stores the payment option in the fragment arguments, and a click reads it back. The click sends
 * it with the access token and default params and shows a loading dialog. When the answer carries
 * the completion flag, the returned redirect_url opens through ACTION_VIEW. Any other flag shows
 * the server's message, and a network or parsing failure shows the connection-lost alert.
 */
package product.clicklabs.jugnoo.stripe;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.mimevo.feed.models.FeedCommonResponse;

import org.json.JSONObject;

import java.util.HashMap;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.DialogPopup;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Adding a card of a card gateway (the payment option given). The card is not typed into the
 * app: the server opens an entry session with the gateway, and the gateway's page, opened in the
 * browser, takes the card and saves it for the user.
 */
public class StripeAddCardFragment extends Fragment {

	/**
	 * Key shared by newInstance and startCardEntry. If the two differ, the option reads back null
	 * and the Stripe default is used.
	 */
	private static final String KEY_PAYMENT_OPTION = "payment_option";

	public static StripeAddCardFragment newInstance(PaymentOption paymentOption) {
		StripeAddCardFragment fragment = new StripeAddCardFragment();
		Bundle args = new Bundle();
		// Stored in the arguments rather than a field, so the option survives the system
		// recreating the fragment.
		args.putSerializable(KEY_PAYMENT_OPTION, paymentOption);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_stripe_add_card, container, false);
		rootView.findViewById(R.id.buttonAddCard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCardEntry();
			}
		});
		return rootView;
	}

	private void startCardEntry() {
		// Without a logged-in user there is no access token to send, so the click does nothing.
		if (Data.userData == null) {
			return;
		}
		PaymentOption paymentOption = (PaymentOption) requireArguments().getSerializable(KEY_PAYMENT_OPTION);
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		// A missing option falls back to the Stripe cards ordinal.
		params.put("payment_option", String.valueOf(paymentOption == null ? PaymentOption.STRIPE_CARDS.getOrdinal() : paymentOption.getOrdinal()));
		new HomeUtil().putDefaultParams(params);
		DialogPopup.showLoadingDialog(requireActivity(), getString(R.string.loading));
		RestClient.getApiService().addStripeCard(params, new Callback<FeedCommonResponse>() {
			@Override
			public void success(FeedCommonResponse response, Response rawResponse) {
				// Dismissed before the isAdded check, so the dialog does not stay on screen when
				// the user has left this fragment during the call.
				DialogPopup.dismissLoadingDialog();
				// The callback can arrive after the fragment is detached. requireActivity and
				// getString would then throw, so it returns early.
				if (!isAdded()) {
					return;
				}
				try {
					// The cast holds because RestClient's client reads every body into a
					// TypedByteArray. The raw JSON is parsed again here to read the flag and
					// redirect_url.
					JSONObject jObj = new JSONObject(new String(((TypedByteArray) rawResponse.getBody()).getBytes()));
					if (jObj.optInt("flag") == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
						// getString throws when redirect_url is missing. That lands in the catch
						// and shows the connection-lost alert instead.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jObj.getString("redirect_url"))));
					} else {
						DialogPopup.alertPopup(requireActivity(), jObj.optString("message"));
					}
				} catch (Exception e) {
					DialogPopup.alertPopup(requireActivity(), getString(R.string.connection_lost_please_try_again));
				}
			}

			@Override
			public void failure(RetrofitError error) {
				DialogPopup.dismissLoadingDialog();
				if (isAdded()) {
					DialogPopup.alertPopup(requireActivity(), getString(R.string.connection_lost_please_try_again));
				}
			}
		});
	}
}

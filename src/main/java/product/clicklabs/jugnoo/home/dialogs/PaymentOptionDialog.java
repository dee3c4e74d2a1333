/*
 * Shows a modal list of payment methods for a ride and writes the user's choice into a
 * CallbackPaymentOptionSelector. showDialog builds the dialog and binds every row and radio view
 * to a field. It then calls populateOptions, which rebuilds the wallet container from the
 * WalletCore payment mode configs, filtered by the enabled flag, the current region's restricted
 * modes and an optional single mode. updateWalletViews then fills in wallet balances and calls
 * updateSelection, which marks the radio or list item that matches the selector's current option.
 * Row taps go through onClick to WalletCore.selectPaymentOption, and taps on card or corporate
 * lists are handled by adapter callbacks; both paths report through Callback. showDialog has to
 * run first, because it assigns the dialog and every view field the other methods use.
 */
package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.home.CallbackPaymentOptionSelector;

import java.util.ArrayList;
import java.util.List;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.adapters.CorporatesAdapter;
import product.clicklabs.jugnoo.adapters.StripeCardAdapter;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.expresspaymentgateway.adapters.ExpressCardAdapters;
import product.clicklabs.jugnoo.expresspaymentgateway.dto.ExpressCardModel;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.retrofit.model.Corporate;
import product.clicklabs.jugnoo.stripe.model.StripeCardData;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.wallet.WalletCore;
import product.clicklabs.jugnoo.wallet.models.PaymentModeConfigData;

/**
 * Acts as the click listener for every payment row, so one onClick maps view ids to payment
 * options.
 */
public class PaymentOptionDialog implements View.OnClickListener {
	private Activity activity;
	private LinearLayout walletContainer;
	private RelativeLayout paytmLayout;
	private LinearLayout stripeCardLayout, expressCardLayout, acceptCardLayout, payStackLayout;
	private RelativeLayout mobikwikLayout;
	private RelativeLayout freeChargeLayout;
	private LinearLayout cashLayout;
	private RelativeLayout mpesaLayout;
	private LinearLayout otherModesLayout;
	private LinearLayout corporateLayout;
	private LinearLayout posLayout;


	private ImageView radioPaytm;
	private ImageView radioMobikwik;
	private ImageView radioCash;
	private ImageView radioFreeCharge;
	private ImageView radioMpesa;
	private ImageView radioStripeCard, radioExpressCard, radioAcceptCard, radioPayStack;
	private ImageView ivStripeCardIcon, ivExpressCardIcon, ivAcceptCardIcon, ivPayStackIcon;
	private ImageView ivOtherModes;
	private ImageView ivCorporate;
	private ImageView ivPos;
	private TextView tvPayForRides, tvPaytm, tvStripeCard, tvAcceptCard, tvExpressCard, tvPayStack;
	private TextView tvPaytmValue;
	private TextView tvMobikwik;
	private TextView tvMobikwikValue;
	private TextView tvFreeCharge;
	private TextView tvFreeChargeValue;
	private TextView tvOtherModes;
	private TextView tvMpesa;
	private TextView tvMpesaValue;
	private RecyclerView rvCorporates;
	private RecyclerView rvStripeCards;
	private RecyclerView rvExpressCards;
	private RecyclerView rvPayStacks;
	private CorporatesAdapter corporatesAdapter;
	private StripeCardAdapter stripeCardAdapter;
	private StripeCardAdapter payStackCardAdapter;
	private ExpressCardAdapters expressCardAdapter;
	/**
	 * Null until showDialog runs. Each showDialog call replaces it with a new Dialog, and the card
	 * callbacks check it before acting.
	 */
	private Dialog dialog;
	private Callback callback;
	/**
	 * Holds the selected payment option. updateWalletViews, updateSelection and onClick all read
	 * it back or write it, and it also receives refresh and selection notices.
	 */
	private CallbackPaymentOptionSelector paymentOptionSelector;

	/**
	 * Only stores the collaborators; nothing is inflated until showDialog.
	 */
	public PaymentOptionDialog(Activity activity, CallbackPaymentOptionSelector paymentOptionSelector, Callback callback) {
		Bundle extras = new Bundle();
		dialog = null;
		this.activity = activity;
		this.callback = callback;
		this.paymentOptionSelector = paymentOptionSelector;
	}

	/**
	 * Each branch hands one PaymentOption to WalletCore together with the selector. An id that
	 * matches no case changes nothing, but the options are still refreshed.
	 */
	@Override
	public void onClick(View view) {
		try {

			switch (view.getId()) {
				case R.id.relativeLayoutPaytm:
					MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.PAYTM, paymentOptionSelector);
					callback.onPaymentModeUpdated();
					break;

				case R.id.relativeLayoutMobikwik:
					MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.MOBIKWIK, paymentOptionSelector);
					callback.onPaymentModeUpdated();
					break;

				case R.id.relativeLayoutFreeCharge:
					MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.FREECHARGE, paymentOptionSelector);
					callback.onPaymentModeUpdated();
					break;

				case R.id.linearLayoutCash:
					MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.CASH, paymentOptionSelector);
					callback.onPaymentModeUpdated();
					break;

				case R.id.relativeLayoutMpesa:
					MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.MPESA, paymentOptionSelector);
					callback.onPaymentModeUpdated();
					break;

				case R.id.llOtherModesToPay:
					MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.RAZOR_PAY, paymentOptionSelector);
					callback.onPaymentModeUpdated();
					break;

				// The Stripe and Express rows skip onPaymentModeUpdated. Their card lists report
				// the update themselves, from the adapter callbacks in populateOptions.
				case R.id.relativeLayoutStripeCard:
					MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.STRIPE_CARDS, paymentOptionSelector);
					break;

				case R.id.relativeLayoutExpressCard:
					MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.EXPRESS_CARDS, paymentOptionSelector);
					break;

				case R.id.relativeLayoutAcceptCard:
					MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.ACCEPT_CARD, paymentOptionSelector);
					callback.onPaymentModeUpdated();
					break;

				case R.id.relativeLayoutPayStack:
					MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.PAY_STACK_CARD, paymentOptionSelector);
					callback.onPaymentModeUpdated();
					break;

				case R.id.llCorporate:
					MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.CORPORATE, paymentOptionSelector);
					callback.onPaymentModeUpdated();
					break;

				case R.id.llPos:
					MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.POS, paymentOptionSelector);
					callback.onPaymentModeUpdated();
					break;
			}

			// Runs after every click, including ids that matched no case. An exception thrown by
			// selectPaymentOption or the callback skips it and is only printed.
			paymentOptionSelector.refreshPaymentOptions();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Settles the selected option against region rules, clears every adapter's highlight, then
	 * marks the single matching radio or list item. It ends by calling dismiss on the dialog.
	 */
	private void updateSelection() {
		try {

			int paymentOption = paymentOptionSelector.getSelectedPaymentOption();
			// Region rules apply only when the host is HomeActivity; any other activity keeps the
			// option as it is.
			if (activity instanceof HomeActivity) {
				ArrayList<Region> regions = Data.autoData.getRegions();
				Region currentRegion = null;
				// With several regions, the region picked in the ride options fragment is used.
				// With exactly one, that region is used. With none, currentRegion stays null and
				// no restriction applies.
				if (regions.size() > 1) {
					currentRegion = HomeActivity.slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected();
				} else if (regions.size() > 0) {
					currentRegion = regions.get(0);
				}

				// a payment option restricted in the current region is replaced by a fallback
				if (currentRegion != null && currentRegion.getRestrictedPaymentModes().size() > 0) {
					if (currentRegion.getRestrictedPaymentModes().contains(paymentOption)) {
						// The fallback comes from HomeUtil.getAlternatePaymentOption, given the
						// current option. Both other branches write the same value back unchanged.
						paymentOptionSelector.setSelectedPaymentOption(HomeUtil.getAlternatePaymentOption(paymentOptionSelector.getSelectedPaymentOption(), (HomeActivity) activity));
					} else {
						paymentOptionSelector.setSelectedPaymentOption(paymentOption);
					}
				} else {
					paymentOptionSelector.setSelectedPaymentOption(paymentOption);
				}
			} else {
				paymentOptionSelector.setSelectedPaymentOption(paymentOption);
			}


			// Clearing all four adapters first means only the branch below that matches the option
			// can leave a list item highlighted.
			if (corporatesAdapter != null) {
				corporatesAdapter.clearSelection();
			}
			if (stripeCardAdapter != null) {
				stripeCardAdapter.clearSelection();
			}
			if (expressCardAdapter != null) {
				expressCardAdapter.clearSelection();
			}
			if (payStackCardAdapter != null) {
				payStackCardAdapter.clearSelection();
			}

			// Example: if the selected option is MPESA, the MPESA branch sets radioMpesa to the
			// selected drawable and resets the other eleven views to the normal one.
			if (PaymentOption.PAYTM.getOrdinal() == paymentOptionSelector.getSelectedPaymentOption()) {
				selectRadio(radioPaytm, radioMobikwik, radioCash, radioFreeCharge, radioOtherModes, radioMpesa, radioStripeCard,
						radioExpressCard, radioAcceptCard, radioPayStack, ivCorporate, ivPos);
			} else if (PaymentOption.MOBIKWIK.getOrdinal() == paymentOptionSelector.getSelectedPaymentOption()) {
				selectRadio(radioMobikwik, radioPaytm, radioCash, radioFreeCharge, radioOtherModes, radioMpesa, radioStripeCard,
						radioExpressCard, radioAcceptCard, radioPayStack, ivCorporate, ivPos);
			} else if (PaymentOption.FREECHARGE.getOrdinal() == paymentOptionSelector.getSelectedPaymentOption()) {
				selectRadio(radioFreeCharge, radioMobikwik, radioPaytm, radioCash, radioOtherModes, radioMpesa, radioStripeCard,
						radioExpressCard, radioAcceptCard, radioPayStack, ivCorporate, ivPos);
			} else if (PaymentOption.MPESA.getOrdinal() == paymentOptionSelector.getSelectedPaymentOption()) {
				selectRadio(radioMpesa, radioOtherModes, radioFreeCharge, radioMobikwik, radioPaytm, radioCash, radioStripeCard,
						radioExpressCard, radioAcceptCard, radioPayStack, ivCorporate, ivPos);
			} else if (PaymentOption.RAZOR_PAY.getOrdinal() == paymentOptionSelector.getSelectedPaymentOption()) {
				selectRadio(radioOtherModes, radioFreeCharge, radioMobikwik, radioPaytm, radioCash, radioMpesa, radioStripeCard,
						radioExpressCard, radioAcceptCard, radioPayStack, ivCorporate, ivPos);
			} else if (PaymentOption.STRIPE_CARDS.getOrdinal() == paymentOptionSelector.getSelectedPaymentOption()) {
				// For Stripe cards no row radio is marked. All twelve are reset, and the saved
				// card in the list carries the selection instead.
				resetRadios(radioStripeCard, radioExpressCard, radioFreeCharge, radioMobikwik, radioPaytm, radioCash, radioMpesa,
						radioOtherModes, radioAcceptCard, radioPayStack, ivCorporate, ivPos);
				if (stripeCardAdapter != null) {
					stripeCardAdapter.selectSavedCard();
				}
			} else if (PaymentOption.EXPRESS_CARDS.getOrdinal() == paymentOptionSelector.getSelectedPaymentOption()) {
				// Express cards work the same way: every radio is reset and the adapter highlights
				// the saved card, given the activity.
				resetRadios(radioExpressCard, radioStripeCard, radioFreeCharge, radioMobikwik, radioPaytm, radioCash, radioMpesa,
						radioOtherModes, radioAcceptCard, radioPayStack, ivCorporate, ivPos);
				if (expressCardAdapter != null) {
					expressCardAdapter.selectSavedCard(activity);
				}
			} else if (PaymentOption.ACCEPT_CARD.getOrdinal() == paymentOptionSelector.getSelectedPaymentOption()) {
				selectRadio(radioAcceptCard, radioFreeCharge, radioMobikwik, radioPaytm, radioCash, radioMpesa, radioOtherModes,
						radioStripeCard, radioExpressCard, radioPayStack, ivCorporate, ivPos);
			} else if (PaymentOption.PAY_STACK_CARD.getOrdinal() == paymentOptionSelector.getSelectedPaymentOption()) {
				// PayStack marks its row radio and also lets its adapter highlight the saved card.
				selectRadio(radioPayStack, radioFreeCharge, radioMobikwik, radioPaytm, radioCash, radioMpesa, radioOtherModes,
						radioStripeCard, radioExpressCard, radioAcceptCard, ivCorporate, ivPos);
				if (payStackCardAdapter != null) {
					payStackCardAdapter.selectSavedCard();
				}
			} else if (PaymentOption.POS.getOrdinal() == paymentOptionSelector.getSelectedPaymentOption()) {
				selectRadio(ivPos, radioPayStack, radioFreeCharge, radioMobikwik, radioPaytm, radioCash, radioMpesa, radioOtherModes,
						radioStripeCard, radioExpressCard, radioAcceptCard, ivCorporate);
			} else if (PaymentOption.CORPORATE.getOrdinal() == paymentOptionSelector.getSelectedPaymentOption()) {
				// Corporate marks ivCorporate and asks the corporate adapter to highlight the
				// saved corporate.
				selectRadio(ivCorporate, radioPayStack, radioFreeCharge, radioMobikwik, radioPaytm, radioCash, radioMpesa, radioOtherModes,
						radioStripeCard, radioExpressCard, radioAcceptCard, ivPos);
				if (corporatesAdapter != null) {
					corporatesAdapter.selectSavedCorporate();
				}
			} else {
				// CASH, and any option not matched above, ends with the cash radio marked.
				selectRadio(radioCash, radioMobikwik, radioPaytm, radioFreeCharge, radioOtherModes, radioMpesa, radioStripeCard,
						radioExpressCard, radioAcceptCard, radioPayStack, ivCorporate, ivPos);
			}
			// When this runs while the dialog is showing, for example from a later
			// updateWalletViews call, the dialog closes.
			dialog.dismiss();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Builds and shows the dialog. paymentMode is either -1, to list every allowed option, or one
	 * option ordinal, to list only that option. A non-empty message replaces the title text.
	 * Returns this even when setup throws, so the dialog may then be partly built and not shown.
	 */
	public PaymentOptionDialog showDialog(int paymentMode, String message) {
		try {
			dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.dialog_payment_option);
			RelativeLayout relativeLayout = (RelativeLayout) dialog.findViewById(R.id.relative);
			new ASSL(activity, relativeLayout, 1134, 720, false);
			// Dims the activity behind the translucent dialog to 60 percent.
			dialog.getWindow().getAttributes().dimAmount = 0.6f;
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			// Back presses and outside touches close the dialog, which also reaches
			// onDialogDismissed once the listener below is set.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);

			LinearLayout linearLayoutInner = (LinearLayout) dialog.findViewById(R.id.linearLayoutInner);

			tvPayForRides = (TextView) dialog.findViewById(R.id.textViewPayForRides);
			tvPayForRides.setTypeface(Fonts.titleFont(activity), Typeface.BOLD);
			if(!TextUtils.isEmpty(message)){
				tvPayForRides.setText(message);
			}

			walletContainer = (LinearLayout) dialog.findViewById(R.id.linearLayoutWalletContainer);

			// These row views come from the inflated layout. populateOptions later decides which
			// of them are placed back in walletContainer.
			paytmLayout = (RelativeLayout) dialog.findViewById(R.id.relativeLayoutPaytm);
            stripeCardLayout = (LinearLayout) dialog.findViewById(R.id.relativeLayoutStripeCard);
			expressCardLayout = (LinearLayout) dialog.findViewById(R.id.relativeLayoutExpressCard);
			acceptCardLayout = (LinearLayout) dialog.findViewById(R.id.relativeLayoutAcceptCard);
			payStackLayout = (LinearLayout) dialog.findViewById(R.id.relativeLayoutPayStack);
            mobikwikLayout = (RelativeLayout) dialog.findViewById(R.id.relativeLayoutMobikwik);
            freeChargeLayout = (RelativeLayout) dialog.findViewById(R.id.relativeLayoutFreeCharge);
            cashLayout = (LinearLayout) dialog.findViewById(R.id.linearLayoutCash);
           	mpesaLayout = (RelativeLayout) dialog.findViewById(R.id.relativeLayoutMpesa);
			otherModesLayout = (LinearLayout) dialog.findViewById(R.id.llOtherModesToPay);
			corporateLayout = (LinearLayout) dialog.findViewById(R.id.llCorporate);
			posLayout = (LinearLayout) dialog.findViewById(R.id.llPos);

            radioPaytm = (ImageView) dialog.findViewById(R.id.radio_paytm);
            radioMobikwik = (ImageView) dialog.findViewById(R.id.imageViewRadioMobikwik);
            radioFreeCharge = (ImageView) dialog.findViewById(R.id.imageViewRadioFreeCharge);
            radioCash = (ImageView) dialog.findViewById(R.id.radio_cash);
            radioMpesa = (ImageView) dialog.findViewById(R.id.imageViewRadioMpesa);
            radioStripeCard = (ImageView) dialog.findViewById(R.id.imageViewRadioStripeCard);
			radioExpressCard = (ImageView) dialog.findViewById(R.id.imageViewRadioExpressCard);
			radioAcceptCard = (ImageView) dialog.findViewById(R.id.imageViewRadioAcceptCard);
			radioPayStack = (ImageView) dialog.findViewById(R.id.imageViewRadioPayStack);
			ivStripeCardIcon = (ImageView) dialog.findViewById(R.id.ivStripeCardIcon);
			ivExpressCardIcon = (ImageView) dialog.findViewById(R.id.ivExpressCardIcon);
			ivAcceptCardIcon = (ImageView) dialog.findViewById(R.id.ivAcceptCardIcon);
			ivPayStackIcon = (ImageView) dialog.findViewById(R.id.ivPayStackIcon);

			radioOtherModes = (ImageView) dialog.findViewById(R.id.ivOtherModesToPay);
			ivCorporate = (ImageView) dialog.findViewById(R.id.ivCorporate);
			ivPos = (ImageView) dialog.findViewById(R.id.ivPos);
			rvCorporates = (RecyclerView) dialog.findViewById(R.id.rvCorporates);
			// Each list gets a vertical LinearLayoutManager before any adapter is attached in
			// populateOptions.
			rvCorporates.setLayoutManager(new LinearLayoutManager(activity));
			rvCorporates.setHasFixedSize(false);

			rvStripeCards = (RecyclerView) dialog.findViewById(R.id.rvStripeCards);
			rvExpressCards = (RecyclerView) dialog.findViewById(R.id.rvExpressCards);
			rvPayStacks = (RecyclerView) dialog.findViewById(R.id.rvPayStack);
			rvStripeCards.setLayoutManager(new LinearLayoutManager(activity));
			rvExpressCards.setLayoutManager(new LinearLayoutManager(activity));
			rvStripeCards.setHasFixedSize(false);
			rvExpressCards.setHasFixedSize(false);
			rvPayStacks.setLayoutManager(new LinearLayoutManager(activity));
			rvPayStacks.setHasFixedSize(false);


			tvPaytmValue = (TextView) dialog.findViewById(R.id.textViewPaytmValue);
		 	tvPaytmValue.setTypeface(Fonts.typefaceRegular(activity));
           	tvPaytm = (TextView) dialog.findViewById(R.id.textViewPaytm);
           	tvPaytm.setTypeface(Fonts.typefaceRegular(activity));
            tvStripeCard = (TextView) dialog.findViewById(R.id.textViewStripeCard);
            tvAcceptCard = (TextView) dialog.findViewById(R.id.textViewAcceptCard);
			tvExpressCard = (TextView) dialog.findViewById(R.id.textViewExpressCard);
			tvPayStack = (TextView) dialog.findViewById(R.id.textViewPayStack);

			tvStripeCard.setTypeface(Fonts.typefaceRegular(activity));
			tvExpressCard.setTypeface(Fonts.typefaceRegular(activity));
			tvAcceptCard.setTypeface(Fonts.typefaceRegular(activity));
			tvPayStack.setTypeface(Fonts.typefaceRegular(activity));


			tvMobikwikValue = (TextView) dialog.findViewById(R.id.textViewMobikwikValue);
			tvMobikwikValue.setTypeface(Fonts.typefaceRegular(activity));
           	tvMobikwik = (TextView) dialog.findViewById(R.id.textViewMobikwik);
            tvMobikwik.setTypeface(Fonts.typefaceRegular(activity));
            TextView tvCash = (TextView) dialog.findViewById(R.id.textViewCash);
            tvCash.setTypeface(Fonts.typefaceRegular(activity));

            tvFreeCharge = (TextView) dialog.findViewById(R.id.textViewFreeCharge);
            tvFreeCharge.setTypeface(Fonts.typefaceRegular(activity));
			tvFreeChargeValue = (TextView) dialog.findViewById(R.id.textViewFreeChargeValue);
			tvFreeChargeValue.setTypeface(Fonts.typefaceRegular(activity));

			tvMpesa = (TextView) dialog.findViewById(R.id.textViewMpesa);
			tvMpesa.setTypeface(Fonts.typefaceRegular(activity));
           	tvMpesaValue = (TextView) dialog.findViewById(R.id.textViewMpesaValue);
            tvMpesaValue.setTypeface(Fonts.typefaceRegular(activity));

			tvOtherModes = (TextView) dialog.findViewById(R.id.tvOtherModesToPay);

			// All row clicks go to onClick in this class, which tells the rows apart by view id.
			paytmLayout.setOnClickListener(this);
          	stripeCardLayout.setOnClickListener(this);
			expressCardLayout.setOnClickListener(this);
			acceptCardLayout.setOnClickListener(this);
			payStackLayout.setOnClickListener(this);
			mobikwikLayout.setOnClickListener(this);
          	freeChargeLayout.setOnClickListener(this);
          	cashLayout.setOnClickListener(this);
			mpesaLayout.setOnClickListener(this);
			otherModesLayout.setOnClickListener(this);
			corporateLayout.setOnClickListener(this);
			posLayout.setOnClickListener(this);

			// populateOptions has to come before updateWalletViews. updateSelection relies on the
			// adapters it creates to highlight saved cards and corporates.
			populateOptions(paymentMode);

			updateWalletViews();

			// The close icon only dismisses the dialog; the dismiss listener then notifies the
			// callback.
			dialog.findViewById(R.id.imageViewClose).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// consumes clicks inside the content so they don't reach the dismissing background
			linearLayoutInner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			// Taps on the full-screen root outside the content close the dialog.
			relativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// Registered after updateWalletViews, so the dismiss call inside updateSelection
			// during setup does not reach it. From here on, every dismissal reports
			// onDialogDismissed.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					callback.onDialogDismissed();
				}
			});

			dialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returning the instance lets a caller chain getDialog or dismissDialog.
		return this;
	}

	/**
	 * Null until showDialog has run.
	 */
	public Dialog getDialog(){
		return dialog;
	}

	/**
	 * Refreshes wallet balances and row labels from Data.userData, then re-runs the selection
	 * logic. It can be called again while the dialog is open, for example after a balance changes.
	 */
	public void updateWalletViews() {
		try {

			// WalletCore maps the stored option to the one it resolves to, before any radio is
			// marked.
			paymentOptionSelector.setSelectedPaymentOption(MyApplication.getInstance().getWalletCore().resolvePaymentOption(paymentOptionSelector.getSelectedPaymentOption()));

			// Each wallet balance goes through the rupees_value_format string. Its color also
			// comes from userData.
			tvPaytmValue.setText(String.format(activity.getResources().getString(R.string.rupees_value_format), Data.userData.getPaytmBalance()));
			tvPaytmValue.setTextColor(Data.userData.getPaytmBalanceColor(activity));
			tvMobikwikValue.setText(String.format(activity.getResources().getString(R.string.rupees_value_format), Data.userData.getMobikwikBalance()));
			tvMobikwikValue.setTextColor(Data.userData.getMobikwikBalanceColor(activity));
			tvFreeChargeValue.setText(String.format(activity.getResources().getString(R.string.rupees_value_format), Data.userData.getFreeChargeBalance()));
			tvFreeChargeValue.setTextColor(Data.userData.getFreeChargeBalanceColor(activity));

			// An enabled flag of exactly 1 shows the balance and the wallet name. Any other value
			// hides the balance and shows the add-wallet text instead.
			if (1 == Data.userData.getPaytmEnabled()) {
				tvPaytmValue.setVisibility(View.VISIBLE);
				tvPaytm.setText(activity.getResources().getString(R.string.paytm_wallet));
			} else {
				tvPaytmValue.setVisibility(View.GONE);
				tvPaytm.setText(activity.getResources().getString(R.string.nl_add_paytm_wallet));
			}

			if (1 == Data.userData.getMobikwikEnabled()) {
				tvMobikwikValue.setVisibility(View.VISIBLE);
				tvMobikwik.setText(activity.getResources().getString(R.string.mobikwik_wallet));
			} else {
				tvMobikwikValue.setVisibility(View.GONE);
				tvMobikwik.setText(activity.getResources().getString(R.string.add_mobikwik_wallet));
			}

			if (1 == Data.userData.getFreeChargeEnabled()) {
				tvFreeChargeValue.setVisibility(View.VISIBLE);
				tvFreeCharge.setText(activity.getResources().getString(R.string.freecharge_wallet));
			} else {
				tvFreeChargeValue.setVisibility(View.GONE);
				tvFreeCharge.setText(activity.getResources().getString(R.string.add_freecharge_wallet));
			}


			// Must follow the resolve step above, so the radios reflect the resolved option.
			updateSelection();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the first view as selected and every other passed view as normal. A null view throws,
	 * which stops the loop and leaves the views after it unchanged.
	 */
	private void selectRadio(ImageView selectedRadioImage, ImageView... resetRadioImages) {
		try {
            selectedRadioImage.setImageResource(R.drawable.ic_radio_button_selected);

            for (ImageView imageView : resetRadioImages) {
            	imageView.setImageResource(R.drawable.ic_radio_button_normal);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets every passed view to the normal drawable, so no radio appears selected.
	 */
	private void resetRadios(ImageView... resetRadioImages) {
		try {
			for (ImageView imageView : resetRadioImages) {
				imageView.setImageResource(R.drawable.ic_radio_button_normal);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * onPaymentModeUpdated follows a completed choice. onDialogDismissed fires on every dismissal
	 * once showDialog has set the listener.
	 */
	public interface Callback {
		void onPaymentModeUpdated();
		void onDialogDismissed();
	}

	/**
	 * Radio for the RAZOR_PAY row, whose label comes from the config display name.
	 */
	private ImageView radioOtherModes;

	/**
	 * Rebuilds walletContainer from the WalletCore configs, in the order of that list. Express,
	 * Stripe and PayStack adapters are created again on each call, while the corporate adapter is
	 * kept from the first call.
	 */
	public void populateOptions(int paymentMode){
		try{
			ArrayList<PaymentModeConfigData> list = MyApplication.getInstance().getWalletCore().getPaymentModeConfigs();
			// A null or empty config list leaves the container exactly as inflated.
			if(list != null && list.size() > 0) {
				// After this, the container holds only the rows added by the loop below.
				walletContainer.removeAllViews();
				List<Integer> restrictedPaymentModes = new ArrayList<>();
				// The restricted list stays empty unless the host is HomeActivity and at least one
				// region exists. With several regions, a null selected region throws here, and the
				// whole rebuild is abandoned.
				if (activity instanceof HomeActivity) {

					ArrayList<Region> regions = Data.autoData.getRegions();
					Region currentRegion = null;
					if (regions.size() > 1) {
						currentRegion = ((HomeActivity) activity).getSlidingBottomPanel().getRequestRideOptionsFragment().getRegionSelected();
						restrictedPaymentModes = currentRegion.getRestrictedPaymentModes();
					} else if (regions.size() > 0) {
						currentRegion = regions.get(0);
						restrictedPaymentModes = currentRegion.getRestrictedPaymentModes();
					}
				}

				for (PaymentModeConfigData paymentModeConfigData : list) {
					// Example: with restricted modes [MPESA], an enabled CASH entry passes and an
					// enabled MPESA entry is dropped. With no restricted modes, every entry whose
					// enabled flag is 1 passes.
					if (paymentModeConfigData.getEnabled() == 1 && ((restrictedPaymentModes.size() > 0 && !restrictedPaymentModes.contains(paymentModeConfigData.getPaymentOption())) || restrictedPaymentModes.size() == 0)) {
						// -1 admits every entry that passed the filter. Any other value admits
						// only the entry with that exact option.
						if(paymentMode == -1 || paymentMode == paymentModeConfigData.getPaymentOption()) {
							if (paymentModeConfigData.getPaymentOption() == PaymentOption.PAYTM.getOrdinal()) {
								walletContainer.addView(paytmLayout);
							} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.MOBIKWIK.getOrdinal()) {
								walletContainer.addView(mobikwikLayout);
							} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.FREECHARGE.getOrdinal()) {
								walletContainer.addView(freeChargeLayout);
							} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.MPESA.getOrdinal()) {
								walletContainer.addView(mpesaLayout);
								tvMpesa.setText(paymentModeConfigData.getDisplayName());
							} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.CASH.getOrdinal()) {
								walletContainer.addView(cashLayout);
							} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.POS.getOrdinal()) {
								walletContainer.addView(posLayout);
							} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.CORPORATE.getOrdinal()) {
								// The corporate row is followed by its list of corporates, added
								// directly below it.
								walletContainer.addView(corporateLayout);
								walletContainer.addView(rvCorporates);
								// The adapter is built only once, and only if the config carries
								// corporates. Later calls reattach the existing one.
								if (corporatesAdapter == null && paymentModeConfigData.getCorporates() != null) {
									corporatesAdapter = new CorporatesAdapter(paymentModeConfigData.getCorporates(), rvCorporates, Fonts.typefaceRegular(activity),
											new CorporatesAdapter.OnSelectedCallback() {
										@Override
										public void onCorporateSelected(Corporate selectedCorporate) {
											// Picking a corporate while another mode is active
											// runs the same path as tapping the corporate row. If
											// corporate is already the pickup mode, the dialog
											// simply closes.
											if (Data.autoData.getPickupPaymentOption() != PaymentOption.CORPORATE.getOrdinal()) {
												onClick(corporateLayout);
											} else {
												dismissDialog();
											}
										}
									});
								}
								rvCorporates.setAdapter(corporatesAdapter);
							} else if (paymentModeConfigData.getPaymentOption() == PaymentOption.RAZOR_PAY.getOrdinal() && paymentOptionSelector.isRazorpayEnabled()) {
								walletContainer.addView(otherModesLayout);
								tvOtherModes.setText(paymentModeConfigData.getDisplayName());
							} else if(paymentModeConfigData.getPaymentOption() == PaymentOption.EXPRESS_CARDS.getOrdinal()){
								// With card data, only the card list is shown. Without it, the
								// single Express row is shown with the add-card label.
								if(paymentModeConfigData.getExpressCards() != null) {
									walletContainer.addView(rvExpressCards);
									expressCardAdapter = new ExpressCardAdapters(paymentModeConfigData.getExpressCards(), new ExpressCardAdapters.OnSelectedCallback() {
										@Override
										public void onCardSelected(ExpressCardModel payModeCardModel, int position) {
											// The card choice counts only while the dialog is
											// showing: it closes the dialog, stores the card id,
											// then informs the selector and the callback.
											if (dialog != null && dialog.isShowing()) {
												dialog.dismiss();
												Prefs.with(activity).saveString("selected_express_card", payModeCardModel.getCardId());
												paymentOptionSelector.onPaymentOptionSelected(PaymentOption.EXPRESS_CARDS);
												callback.onPaymentModeUpdated();
											}
											Log.info("check", payModeCardModel.getCardId());
										}
									}, false);
									rvExpressCards.setAdapter(expressCardAdapter);
									expressCardAdapter.selectSavedCard(activity);
								} else {
									walletContainer.addView(expressCardLayout);
									ivExpressCardIcon.setImageResource(R.drawable.ic_card_default);
									tvExpressCard.setText(activity.getString(R.string.action_add_card_stripe));
								}
                            } else if(paymentModeConfigData.getPaymentOption() == PaymentOption.STRIPE_CARDS.getOrdinal()){
								// Unlike Express, the Stripe row with the add-card label is added
								// after the list in both cases, so a card can be added even when
								// saved cards exist.
								if(paymentModeConfigData.getCardsData() != null) {
									walletContainer.addView(rvStripeCards);
									stripeCardAdapter = new StripeCardAdapter(paymentModeConfigData.getCardsData(), rvStripeCards, Fonts.typefaceRegular(activity),
											new StripeCardAdapter.OnSelectedCallback() {
										@Override
										public void onCardSelected(StripeCardData stripeCardData, int position) {
											if (dialog != null && dialog.isShowing()) {
												dialog.dismiss();
												Prefs.with(activity).saveString("selected_stripe_card", stripeCardData.getCardId());
												paymentOptionSelector.onPaymentOptionSelected(PaymentOption.STRIPE_CARDS);
												callback.onPaymentModeUpdated();
											}
											Log.info("check", stripeCardData.getCardId());
										}
									}, activity);
									rvStripeCards.setAdapter(stripeCardAdapter);
									stripeCardAdapter.selectSavedCard();
								}
								walletContainer.addView(stripeCardLayout);
								ivStripeCardIcon.setImageResource(R.drawable.ic_card_default);
								tvStripeCard.setText(activity.getString(R.string.action_add_card_stripe));
							}
							else if (paymentModeConfigData.getPaymentOption() == PaymentOption.ACCEPT_CARD.getOrdinal()){
								// The Accept row is always added. It shows the first card in the
								// config when there is one, otherwise the add-card label.
								walletContainer.addView(acceptCardLayout);
								if(paymentModeConfigData.getCardsData()!= null && paymentModeConfigData.getCardsData().size()>0) {
									WalletCore.showStripeCard(activity, paymentModeConfigData.getCardsData().get(0), tvAcceptCard, ivAcceptCardIcon);
								} else {
									ivAcceptCardIcon.setImageResource(R.drawable.ic_card_default);
									tvAcceptCard.setText(activity.getString(R.string.action_add_card_accept_card));
								}

							}
							else if (paymentModeConfigData.getPaymentOption() == PaymentOption.PAY_STACK_CARD.getOrdinal()){
								// PayStack follows the Stripe pattern: an optional list of cards,
								// then the add-card row in every case.
								if(paymentModeConfigData.getCardsData() != null) {
									walletContainer.addView(rvPayStacks);
									payStackCardAdapter = new StripeCardAdapter(paymentModeConfigData.getCardsData(), rvPayStacks, Fonts.typefaceRegular(activity),
											new StripeCardAdapter.OnSelectedCallback() {
												@Override
												public void onCardSelected(StripeCardData stripeCardData, int position) {
													if (dialog != null && dialog.isShowing()) {
														dialog.dismiss();
														// Stores the id under the same preference key that
														// Stripe card selection uses.
														Prefs.with(activity).saveString("selected_stripe_card", stripeCardData.getCardId());
														paymentOptionSelector.onPaymentOptionSelected(PaymentOption.PAY_STACK_CARD);
														callback.onPaymentModeUpdated();
													}
													Log.info("check", stripeCardData.getCardId());
												}
											}, activity);
									rvPayStacks.setAdapter(payStackCardAdapter);
									payStackCardAdapter.selectSavedCard();
								}
								walletContainer.addView(payStackLayout);
								ivPayStackIcon.setImageResource(R.drawable.ic_card_default);
								tvPayStack.setText(activity.getString(R.string.action_add_card_stripe));
							}

							// Example: with paymentMode set to the CASH ordinal and list order
							// PAYTM, CASH, POS, PAYTM is skipped, CASH is added, and the loop
							// stops before POS. With -1, this break is reached only by an entry
							// whose option is itself -1.
							if (paymentMode == paymentModeConfigData.getPaymentOption()) {
								break;
							}
						}
					}
				}

			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Safe to call before showDialog. Once the dismiss listener is set, it still triggers
	 * onDialogDismissed.
	 */
	public void dismissDialog(){
		if(dialog != null){
			dialog.dismiss();
		}
	}
}

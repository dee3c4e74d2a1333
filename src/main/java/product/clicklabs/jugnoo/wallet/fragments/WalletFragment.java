/*
 * Shows the wallet screen inside PaymentActivity as a dialog-themed fragment, with one row for
 * each enabled payment mode plus rows for cash top-up and transaction history.
 * refreshWalletBalances is the single rebuild path: it refills the row container from the wallet
 * core's payment-mode config list and fills labels and balances from Data.userData. It runs in
 * onCreateView, in onResume, when the fragment is shown again, and after ApiFetchWalletBalance
 * succeeds. Taps push sub-screens onto the activity's fragment back stack or start separate
 * activities. Card rows share one click listener that reads the card config cached by
 * setCardPaymentData during the last rebuild, and the host must implement WalletFragmentListener,
 * which onAttach checks.
 */
package product.clicklabs.jugnoo.wallet.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.analytics.GAUtils;

import java.util.ArrayList;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.HelpParticularActivity;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.apis.ApiFetchWalletBalance;
import product.clicklabs.jugnoo.datastructure.HelpSection;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.dialogsheets.RoundDialogTheme;
import product.clicklabs.jugnoo.expresspaymentgateway.activities.AddExpressCard;
import product.clicklabs.jugnoo.expresspaymentgateway.activities.ViewExpressCard;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.stripe.StripeAddCardFragment;
import product.clicklabs.jugnoo.stripe.StripeViewCardFragment;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.wallet.PaymentActivity;
import product.clicklabs.jugnoo.wallet.models.PaymentModeConfigData;

/**
 * The row views are found once in onCreateView and kept in fields, so each rebuild moves the same
 * view objects back into paymentModesContainer instead of inflating new ones.
 */
public class WalletFragment extends RoundDialogTheme implements GAAction, GACategory {

    ImageView backButton;
    /**
     * Root of the inflated layout; it is handed to ASSL on creation and released by ASSL in
     * onDestroy.
     */
    RelativeLayout rootLayout;

    TextView titleView, promotionView;
    /**
     * Cleared and refilled on every rebuild; the row order follows the order of the config list,
     * not the order in the layout file.
     */
    LinearLayout paymentModesContainer;

    /**
     * Two settings gate this row: the "show_jugnoo_cash_in_wallet" pref decides whether the CASH
     * config adds it to the container, and "customer_show_wallet_cash" sets its visibility after
     * the rebuild.
     */
    RelativeLayout jugnooCashLayout;
    TextView jugnooCashBalanceView;

    RelativeLayout paytmLayout;
    TextView paytmBalanceLabel, paytmBalanceView;

    RelativeLayout mobikwikLayout;
    TextView mobikwikLabel, mobikwikBalanceView;

    RelativeLayout freeChargeLayout;
    TextView freeChargeLabel, freeChargeBalanceView;

    /**
     * The pay row is shown only when the user's pay flag and the pay config are both enabled. The
     * wallet transactions row follows a pref.
     */
    RelativeLayout payTransactionsLayout, walletTransactionsLayout;

    TextView stripeCardsLabel, expressCardsLabel, acceptCardLabel, payStackCardLabel;
    /**
     * Each field stays null until a config entry of its card kind is seen by setCardPaymentData. A
     * tap on a row whose field is still null only runs the debounce and then returns.
     */
    private PaymentModeConfigData stripeCardsData, expressCardsData, acceptCardData, payStackCardData;
    private RelativeLayout stripeCardsLayout, acceptCardLayout, payStackCardLayout, expressCardsLayout;

    /**
     * Set by a cast in onCreateView, so hosting this fragment in any other activity fails there
     * with a ClassCastException.
     */
    private PaymentActivity paymentActivity;
    View rootView;

    /**
     * Bound to the thread that constructs the fragment, the UI thread in normal use, so the enable
     * tasks run where touching views is allowed.
     */
    private Handler handler = new Handler();
    /**
     * Each task turns one card row back on after the click listener has disabled it. Together they
     * make a 300 ms tap debounce for each row.
     */
    private Runnable stripeCardsEnableTask = new Runnable() {
        @Override
        public void run() {
            stripeCardsLayout.setEnabled(true);
        }
    }, acceptCardEnableTask = new Runnable() {
        @Override
        public void run() {
            acceptCardLayout.setEnabled(true);
        }
    }, expressCardsEnableTask = new Runnable() {
        @Override
        public void run() {
            expressCardsLayout.setEnabled(true);
        }
    },payStackCardEnableTask = new Runnable() {
        @Override
        public void run() {
            payStackCardLayout.setEnabled(true);
        }
    };

    /**
     * Set in onAttach and cleared in onDetach; it is only called from a card row tap, while the
     * fragment is attached.
     */
    private WalletFragmentListener listener;

    /**
     * Creates the fragment with an empty argument bundle; nothing in this class reads the
     * arguments.
     */
    public static WalletFragment newInstance() {
        WalletFragment walletFragment = new WalletFragment();
        Bundle bundle = new Bundle();
        walletFragment.setArguments(bundle);
        return walletFragment;
    }

    /**
     * Returns the dialog built by RoundDialogTheme's getThemedDialog rather than the plain
     * fragment dialog.
     */
    @Override
    public Dialog getDialog() {
        return super.getThemedDialog();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host lacks the callback, instead of failing later on the
        // first pay-stack card tap.
        if (context instanceof WalletFragmentListener) {
            listener = (WalletFragmentListener) context;
        } else {
            throw new IllegalArgumentException("Fragment Listener not implemented");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_wallet, container, false);

        // Every later step uses this activity for fonts, prefs and the fragment manager, so it
        // must be assigned before any other setup.
        paymentActivity = (PaymentActivity) getActivity();

        GAUtils.trackScreenView("Wallet ");

        rootLayout = (RelativeLayout) rootView.findViewById(R.id.relative);
        new ASSL(paymentActivity, rootLayout, 1134, 720, false);

        stripeCardsLabel = (TextView) rootView.findViewById(R.id.textViewCardsStripe);
        expressCardsLabel = (TextView) rootView.findViewById(R.id.textViewCardsExpress);
        acceptCardLabel = (TextView) rootView.findViewById(R.id.textViewCardsAcceptCard);
        payStackCardLabel = (TextView) rootView.findViewById(R.id.textViewCardsPayStack);

        backButton = (ImageView) rootView.findViewById(R.id.imageViewBack);

        titleView = (TextView) rootView.findViewById(R.id.textViewTitle);
        titleView.setTypeface(Fonts.titleFont(paymentActivity));

        promotionView = (TextView) rootView.findViewById(R.id.textViewPromotion);
        promotionView.setTypeface(Fonts.accentFont(paymentActivity));

        paymentModesContainer = (LinearLayout) rootView.findViewById(R.id.linearLayoutWalletContainer);

        // The cash label is built from a format string that takes the app name as its argument.
        jugnooCashLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutWallet);
        ((TextView) rootView.findViewById(R.id.textViewJugnooCashBalance)).setTypeface(Fonts.typefaceRegular(paymentActivity));
        ((TextView) rootView.findViewById(R.id.textViewJugnooCashBalance)).setText(getString(R.string.jugnoo_cash, getString(R.string.app_name)));
        ((TextView) rootView.findViewById(R.id.textViewJugnooCashTNC)).setTypeface(Fonts.smallFont(paymentActivity));
        jugnooCashBalanceView = (TextView) rootView.findViewById(R.id.textViewJugnooCashBalanceValue);
        jugnooCashBalanceView.setTypeface(Fonts.typefaceRegular(paymentActivity));

        paytmLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutPaytm);
        paytmBalanceLabel = (TextView) rootView.findViewById(R.id.textViewPaytmBalance);
        paytmBalanceLabel.setTypeface(Fonts.typefaceRegular(paymentActivity));
        paytmBalanceView = (TextView) rootView.findViewById(R.id.textViewPaytmBalanceValue);
        paytmBalanceView.setTypeface(Fonts.typefaceRegular(paymentActivity));

        mobikwikLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutMobikwik);
        mobikwikLabel = (TextView) rootView.findViewById(R.id.textViewMobikwik);
        mobikwikLabel.setTypeface(Fonts.typefaceRegular(paymentActivity));
        mobikwikBalanceView = (TextView) rootView.findViewById(R.id.textViewMobikwikBalanceValue);
        mobikwikBalanceView.setTypeface(Fonts.typefaceRegular(paymentActivity));

        freeChargeLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutFreeCharge);
        freeChargeLabel = (TextView) rootView.findViewById(R.id.textViewFreeCharge);
        freeChargeLabel.setTypeface(Fonts.typefaceRegular(paymentActivity));
        freeChargeBalanceView = (TextView) rootView.findViewById(R.id.textViewFreeChargeBalanceValue);
        freeChargeBalanceView.setTypeface(Fonts.typefaceRegular(paymentActivity));

        payTransactionsLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutPayTransactions);

        stripeCardsLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutStripe);
        expressCardsLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutExpress);
        acceptCardLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutAcceptCard);
        payStackCardLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutPayStack);

        ((TextView) rootView.findViewById(R.id.textViewPayTransactions)).setTypeface(Fonts.typefaceRegular(paymentActivity));

        stripeCardsLabel.setTypeface(Fonts.typefaceRegular(paymentActivity));
        acceptCardLabel.setTypeface(Fonts.typefaceRegular(paymentActivity));
        payStackCardLabel.setTypeface(Fonts.typefaceRegular(paymentActivity));

        walletTransactionsLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutWalletTransactions);
        ((TextView) rootView.findViewById(R.id.textViewWalletTransactions)).setTypeface(Fonts.typefaceRegular(paymentActivity));

        // Hidden at first; refreshWalletBalances, called at the end of this method, shows it again
        // when pay is enabled.
        payTransactionsLayout.setVisibility(View.GONE);

        promotionView.setVisibility(View.GONE);

        // The title comes from the application singleton's walletTitle field rather than from a
        // string resource.
        titleView.setText(MyApplication.getInstance().walletTitle);


        // Back finishes the whole PaymentActivity with a left slide, so it does not pop
        // sub-screens off the back stack.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentActivity.finish();
                paymentActivity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
            }
        });

        // Acts only when checkIfUserDataNull returns false. A top-up flag of exactly 1 opens the
        // top-up screen, and any other value shows the server-provided top-up message in an alert.
        // The analytics event fires in both cases. Any exception, such as a failed back-stack
        // lookup, is caught and logged so the tap does nothing.
        jugnooCashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!HomeActivity.checkIfUserDataNull(paymentActivity)) {
                        if(Data.userData.getWalletTopupEnabled() == 1) {
                            // This push pattern repeats for every sub-screen: add the new fragment
                            // to fragLayout, then record the back-stack entry under its class
                            // name.
                            FragmentTransaction fragmentTransaction = paymentActivity.getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                            fragmentTransaction.add(R.id.fragLayout, new WalletTopupFragment(), WalletTopupFragment.class.getName());
                            fragmentTransaction.addToBackStack(WalletTopupFragment.class.getName());
                            // Hides the fragment whose tag equals the name of the newest
                            // back-stack entry. Since each push here uses the class name as both
                            // tag and entry name, this finds the screen pushed just before. The
                            // back stack must hold at least one entry, because
                            // getBackStackEntryAt(-1) throws.
                            fragmentTransaction.hide(paymentActivity.getSupportFragmentManager().findFragmentByTag(paymentActivity.getSupportFragmentManager().getBackStackEntryAt(paymentActivity.getSupportFragmentManager().getBackStackEntryCount() - 1).getName()));
                            fragmentTransaction.commit();
                        } else {
                            DialogPopup.alertPopup(paymentActivity, "", Data.userData.getWalletTopupMessage(), true, false, false);
                        }
                        GAUtils.trackEvent("Side Menu ", "Wallet ", "Jugnoo Cash Topup ");
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        paytmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wallet rows all pass their option's ordinal to openAddOrRechargeWallet,
                // which decides between the recharge screen and the add-wallet screen.
                openAddOrRechargeWallet(PaymentOption.PAYTM.getOrdinal());
                GAUtils.trackEvent("Side Menu ", "Wallet Wallet Selected ", "Paytm ");
            }
        });

        mobikwikLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddOrRechargeWallet(PaymentOption.MOBIKWIK.getOrdinal());
                GAUtils.trackEvent("Side Menu ", "Wallet Wallet Selected ", "Mobikwik ");
            }
        });

        freeChargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddOrRechargeWallet(PaymentOption.FREECHARGE.getOrdinal());
                GAUtils.trackEvent("Side Menu ", "Wallet Wallet Selected ", "FreeCharge ");
            }
        });

        promotionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help section is set through a static field and the Intent carries no extras,
                // so the field must be set before startActivity.
                HelpParticularActivity.helpSection = HelpSection.WALLET_PROMOTIONS;
                startActivity(new Intent(paymentActivity, HelpParticularActivity.class));
                paymentActivity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
        });

        // The two transaction rows open the same fragment class and differ only in the argument, 0
        // here and 1 for the pay row.
        walletTransactionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction fragmentTransaction = paymentActivity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                fragmentTransaction.add(R.id.fragLayout, WalletTransactionsFragment.newInstance(0), WalletTransactionsFragment.class.getName());
                fragmentTransaction.addToBackStack(WalletTransactionsFragment.class.getName());
                fragmentTransaction.hide(paymentActivity.getSupportFragmentManager().findFragmentByTag(paymentActivity.getSupportFragmentManager().getBackStackEntryAt(paymentActivity.getSupportFragmentManager().getBackStackEntryCount() - 1).getName()));
                fragmentTransaction.commit();
                GAUtils.trackEvent("Side Menu ", "Wallet ", "Wallet Transactions Clicked ");
            }
        });


        payTransactionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same push pattern as above, without a try block, so a failed back-stack lookup
                // throws out of the click handler.
                FragmentTransaction fragmentTransaction = paymentActivity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                fragmentTransaction.add(R.id.fragLayout, WalletTransactionsFragment.newInstance(1), WalletTransactionsFragment.class.getName());
                fragmentTransaction.addToBackStack(WalletTransactionsFragment.class.getName());
                fragmentTransaction.hide(paymentActivity.getSupportFragmentManager().findFragmentByTag(paymentActivity.getSupportFragmentManager().getBackStackEntryAt(paymentActivity.getSupportFragmentManager().getBackStackEntryCount() - 1).getName()));
                fragmentTransaction.commit();
            }
        });

        // Shared by the four card rows. The row is disabled at once, so a second tap within 300 ms
        // is ignored, and the matching enable task brings it back. Any view id other than the
        // first three falls into the pay-stack branch, which is correct only because no other view
        // is given this listener.
        View.OnClickListener cardClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                Runnable enableTask;
                PaymentModeConfigData data;
                PaymentOption paymentOption;

                if(v.getId() == R.id.relativeLayoutStripe){
                    enableTask = stripeCardsEnableTask;
                    data = stripeCardsData;
                    paymentOption = PaymentOption.STRIPE_CARDS;
                } else if(v.getId() == R.id.relativeLayoutExpress){
                    enableTask = expressCardsEnableTask;
                    data = expressCardsData;
                    paymentOption = PaymentOption.EXPRESS_CARDS;
                } else if(v.getId() == R.id.relativeLayoutAcceptCard){
                    enableTask = acceptCardEnableTask;
                    data = acceptCardData;
                    paymentOption = PaymentOption.ACCEPT_CARD;
                } else {
                    enableTask = payStackCardEnableTask;
                    data = payStackCardData;
                    paymentOption = PaymentOption.PAY_STACK_CARD;
                }

                // re-enable the clicked row shortly to avoid double taps
                handler.postDelayed(enableTask, 300);

                // The re-enable is already posted when this returns, so a row with no config still
                // becomes tappable again after 300 ms.
                if(data==null){
                    return;
                }
                // These three card kinds share the add-card and view-card fragments and tell them
                // apart by the passed PaymentOption. For example, an accept-card row with an empty
                // card list pushes the add-card fragment with ACCEPT_CARD, while a pay-stack row
                // with an empty list skips the fragments and asks the host through the listener.
                if (paymentOption == PaymentOption.STRIPE_CARDS || paymentOption == PaymentOption.ACCEPT_CARD
                        || paymentOption == PaymentOption.PAY_STACK_CARD) {
                    // A null list and an empty list are both treated as no saved cards.
                    boolean hasCards = (data.getCardsData() != null
                            && data.getCardsData().size() > 0);

                    if (!hasCards) {
                        if (paymentOption == PaymentOption.PAY_STACK_CARD) {
                            listener.onCardActionRequested();
                        } else {
                            FragmentTransaction fragmentTransaction = paymentActivity.getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                            fragmentTransaction.add(R.id.fragLayout, StripeAddCardFragment.newInstance(paymentOption), StripeAddCardFragment.class.getName());
                            fragmentTransaction.addToBackStack(StripeAddCardFragment.class.getName());
                            fragmentTransaction.hide(paymentActivity.getSupportFragmentManager().findFragmentByTag(paymentActivity.getSupportFragmentManager().getBackStackEntryAt(paymentActivity.getSupportFragmentManager().getBackStackEntryCount() - 1).getName()));
                            fragmentTransaction.commit();
                        }
                    } else {
                        FragmentTransaction fragmentTransaction = paymentActivity.getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                        fragmentTransaction.add(R.id.fragLayout, StripeViewCardFragment.newInstance(data.getCardsData(), paymentOption), StripeViewCardFragment.class.getName());
                        fragmentTransaction.addToBackStack(StripeViewCardFragment.class.getName());
                        fragmentTransaction.hide(paymentActivity.getSupportFragmentManager().findFragmentByTag(paymentActivity.getSupportFragmentManager().getBackStackEntryAt(paymentActivity.getSupportFragmentManager().getBackStackEntryCount() - 1).getName()));
                        fragmentTransaction.commit();
                    }

                } else if (paymentOption == PaymentOption.EXPRESS_CARDS) {
                    boolean hasCards = (data.getExpressCards() != null
                            && data.getExpressCards().size() > 0);

                    if (hasCards == true) {
                        Intent intent = new Intent(getContext(), ViewExpressCard.class);
                        getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), AddExpressCard.class);
                        getActivity().startActivity(intent);
                    }

                }
            }
        };

        stripeCardsLayout.setOnClickListener(cardClickListener);
        expressCardsLayout.setOnClickListener(cardClickListener);
        acceptCardLayout.setOnClickListener(cardClickListener);
        payStackCardLayout.setOnClickListener(cardClickListener);

        // The first fill uses only local data; the server fetch starts in onResume.
        refreshWalletBalances();

        return rootView;
    }

    /**
     * Releases the ASSL layout for the root view, then asks the runtime for a garbage collection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ASSL.releaseLayout(rootLayout);
        System.gc();
    }

    /**
     * Dropping the reference keeps the detached fragment from calling back into an activity that
     * may be gone.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The rows are rebuilt when the fragment is shown again, so that card labels, cached
        // card data and balances reflect what a page over it changed.
        if (!hidden) {
            refreshWalletBalances();
        }
    }

    /**
     * User-data and session checks run first, then the screen is filled from cached data at once,
     * before the network answer arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        HomeActivity.checkIfUserDataNull(paymentActivity);
        HomeActivity.validateSession(paymentActivity);
        refreshWalletBalances();
        // The server's balances and payment modes (the cards added meanwhile) follow.
        if (Data.userData != null) {
            new ApiFetchWalletBalance(paymentActivity, new ApiFetchWalletBalance.Callback() {
                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess() {
                    // The answer can arrive after the fragment has been detached. Rebuilding then
                    // would call getResources on an unattached fragment, which throws
                    // IllegalStateException.
                    if (isAdded()) {
                        refreshWalletBalances();
                    }
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onRetry(View view) {
                }

                @Override
                public void onNoRetry(View view) {
                }
            }).getBalance(false);
        }
    }

    /**
     * Chooses the screen from the option and its enabled flag on userData. For example, an option
     * equal to the first wallet's ordinal with that wallet's flag at 1 opens
     * WalletRechargeFragment, and the same option with the flag at 0 opens AddWalletFragment. An
     * ordinal matching none of the three options also gives false and opens AddWalletFragment.
     * Nothing happens when checkIfUserDataNull returns true.
     */
    private void openAddOrRechargeWallet(int option) {
        try {
            if (!HomeActivity.checkIfUserDataNull(paymentActivity)) {
                boolean walletEnabled = (option == PaymentOption.PAYTM.getOrdinal() && Data.userData.getPaytmEnabled() == 1)
                        ||
                        (option == PaymentOption.MOBIKWIK.getOrdinal() && Data.userData.getMobikwikEnabled() == 1)
                        ||
                        (option == PaymentOption.FREECHARGE.getOrdinal() && Data.userData.getFreeChargeEnabled() == 1);
                if (walletEnabled) {
                    FragmentTransaction fragmentTransaction = paymentActivity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                    fragmentTransaction.add(R.id.fragLayout, WalletRechargeFragment.newInstance(option), WalletRechargeFragment.class.getName());
                    fragmentTransaction.addToBackStack(WalletRechargeFragment.class.getName());
                    fragmentTransaction.hide(paymentActivity.getSupportFragmentManager().findFragmentByTag(paymentActivity.getSupportFragmentManager().getBackStackEntryAt(paymentActivity.getSupportFragmentManager().getBackStackEntryCount() - 1).getName()));
                    fragmentTransaction.commit();
                } else {
                    FragmentTransaction fragmentTransaction = paymentActivity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                    fragmentTransaction.add(R.id.fragLayout, AddWalletFragment.newInstance(option), AddWalletFragment.class.getName());
                    fragmentTransaction.addToBackStack(AddWalletFragment.class.getName());
                    fragmentTransaction.hide(paymentActivity.getSupportFragmentManager().findFragmentByTag(paymentActivity.getSupportFragmentManager().getBackStackEntryAt(paymentActivity.getSupportFragmentManager().getBackStackEntryCount() - 1).getName()));
                    fragmentTransaction.commit();

                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A null or empty config list returns before removeAllViews, so the rows from the previous
     * rebuild stay as they were. Otherwise the container is cleared first; a row that still has a
     * parent would make addView throw IllegalStateException.
     */
    private void addPaymentModeViews() {
        try {
            ArrayList<PaymentModeConfigData> paymentModeConfigDatas = MyApplication.getInstance().getWalletCore().getPaymentModeConfigs();

            if (paymentModeConfigDatas != null && paymentModeConfigDatas.size() > 0) {
                paymentModesContainer.removeAllViews();
                // Entries whose enabled value is not 1, and options not listed here, add no row. A
                // repeated option makes addView throw because its row already has a parent; the
                // catch logs it and the entries after it are not added.
                for (PaymentModeConfigData paymentModeConfigData : paymentModeConfigDatas) {

                    if (paymentModeConfigData.getEnabled() == 1) {
                        if (paymentModeConfigData.getPaymentOption() == PaymentOption.PAYTM.getOrdinal()) {
                            paymentModesContainer.addView(paytmLayout);
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.MOBIKWIK.getOrdinal()) {
                            paymentModesContainer.addView(mobikwikLayout);
                        }else if (paymentModeConfigData.getPaymentOption() == PaymentOption.FREECHARGE.getOrdinal()) {
                            paymentModesContainer.addView(freeChargeLayout);
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.STRIPE_CARDS.getOrdinal()) {
                            paymentModesContainer.addView(stripeCardsLayout);
                            // Card entries also cache their config and set the row label, which
                            // the shared card click listener later reads.
                            setCardPaymentData(paymentModeConfigData);
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.EXPRESS_CARDS.getOrdinal()) {
                            paymentModesContainer.addView(expressCardsLayout);
                            setCardPaymentData(paymentModeConfigData);
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.ACCEPT_CARD.getOrdinal()) {
                            paymentModesContainer.addView(acceptCardLayout);
                            setCardPaymentData(paymentModeConfigData);
                        }  else if (paymentModeConfigData.getPaymentOption() == PaymentOption.PAY_STACK_CARD.getOrdinal()) {
                            paymentModesContainer.addView(payStackCardLayout);
                            setCardPaymentData(paymentModeConfigData);
                        }  else if (paymentModeConfigData.getPaymentOption() == PaymentOption.CASH.getOrdinal()
                                &&
                                Prefs.with(paymentActivity).getInt("show_jugnoo_cash_in_wallet", 1) == 1) {
                            paymentModesContainer.addView(jugnooCashLayout);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the rows, then fills the cash balance and the three external wallet rows from
     * Data.userData. Three independent steps follow, each with its own error handling, so that a
     * failure in one does not skip the others.
     */
    private void refreshWalletBalances() {
        try {
            addPaymentModeViews();
            if (Data.userData != null) {

                // The boolean resource decides the format: false shows the money-formatted balance
                // alone, and true wraps it in the currency format string.
                jugnooCashBalanceView.setText(!getResources().getBoolean(R.bool.wallet_amount_sidemenu) ?
                        Utils.getMoneyDecimalFormat().format(Data.userData.getWalletBalance())
                        : String.format(getResources().getString(R.string.rupees_value_format),
                        Utils.getMoneyDecimalFormat().format(Data.userData
                                .getWalletBalance())));
                jugnooCashBalanceView.setTextColor(Data.userData.getJugnooBalanceColor(paymentActivity));

                // Paytm
                if (Data.userData.getPaytmEnabled() == 1) {
                    paytmBalanceLabel.setText(getResources().getString(R.string.paytm_wallet));
                    paytmBalanceView.setVisibility(View.VISIBLE);
                    paytmBalanceView.setText(String.format(paymentActivity.getResources().getString(R.string.rupees_value_format),
                            Data.userData.getPaytmBalance()));
                    paytmBalanceView.setTextColor(Data.userData.getPaytmBalanceColor(paymentActivity));
                } else {
                    paytmBalanceLabel.setText(getResources().getString(R.string.nl_add_paytm_wallet));
                    paytmBalanceView.setVisibility(View.GONE);
                }

                // Mobikwik
                if (Data.userData.getMobikwikEnabled() == 1) {
                    mobikwikLabel.setText(getResources().getString(R.string.mobikwik_wallet));
                    mobikwikBalanceView.setVisibility(View.VISIBLE);
                    mobikwikBalanceView.setText(String.format(paymentActivity.getResources().getString(R.string.rupees_value_format),
                            Data.userData.getMobikwikBalance()));
                    mobikwikBalanceView.setTextColor(Data.userData.getMobikwikBalanceColor(paymentActivity));
                } else {
                    mobikwikLabel.setText(getResources().getString(R.string.add_mobikwik_wallet));
                    mobikwikBalanceView.setVisibility(View.GONE);
                }

                // FREECHARGE
                if (Data.userData.getFreeChargeEnabled() == 1) {
                    freeChargeLabel.setText(getResources().getString(R.string.freecharge_wallet));
                    freeChargeBalanceView.setVisibility(View.VISIBLE);
                    freeChargeBalanceView.setText(String.format(paymentActivity.getResources().getString(R.string.rupees_value_format),
                            Data.userData.getFreeChargeBalance()));
                    freeChargeBalanceView.setTextColor(Data.userData.getFreeChargeBalanceColor(paymentActivity));
                } else {
                    freeChargeLabel.setText(getResources().getString(R.string.add_freecharge_wallet));
                    freeChargeBalanceView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // When Data.userData is null this condition throws NullPointerException. The catch
            // logs it and leaves the pay row's visibility as it was.
            if (Data.userData.getPayEnabled() == 1 && Data.getPayData() != null && Data.getPayData().getPayConfig() != null && Data.getPayData().getPayConfig().getEnabled() == 1) {
                payTransactionsLayout.setVisibility(View.VISIBLE);
            } else {
                payTransactionsLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both prefs default to 1, so these rows are shown unless a stored value other than 1 says
        // otherwise.
        walletTransactionsLayout.setVisibility(Prefs.with(paymentActivity).getInt("customer_show_wallet_transactions", 1) == 1 ? View.VISIBLE : View.GONE);

        // Applied after addPaymentModeViews, so this pref can hide the cash row even when the CASH
        // config has added it to the container.
        jugnooCashLayout.setVisibility(Prefs.with(paymentActivity).getInt("customer_show_wallet_cash", 1) == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Stores the config in the field for its card kind and switches that row's label between a
     * view-cards text and an add-card text, based on whether its list is non-empty. Any option not
     * matching the first three is stored as pay-stack data; the only caller passes the four card
     * kinds alone.
     */
    public void setCardPaymentData(PaymentModeConfigData paymentModeConfigData) {
        if (paymentModeConfigData.getPaymentOption() == PaymentOption.STRIPE_CARDS.getOrdinal()) {
            stripeCardsData = paymentModeConfigData;
            // set text accordingly
            if (paymentModeConfigData.getCardsData() != null && paymentModeConfigData.getCardsData().size() > 0) {
                stripeCardsLabel.setText(getString(R.string.view_cards));
            } else {
                stripeCardsLabel.setText(getString(R.string.action_add_card_stripe));
            }
        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.EXPRESS_CARDS.getOrdinal()) {
            expressCardsData = paymentModeConfigData;
            // set text accordingly
            if (paymentModeConfigData.getExpressCards() != null && paymentModeConfigData.getExpressCards().size() > 0) {
                expressCardsLabel.setText(getString(R.string.view_cards));
            } else {
                expressCardsLabel.setText(getString(R.string.action_add_card_stripe));
            }
        } else if(paymentModeConfigData.getPaymentOption() == PaymentOption.ACCEPT_CARD.getOrdinal()){
            acceptCardData = paymentModeConfigData;
            // set text accordingly
            if (paymentModeConfigData.getCardsData() != null && paymentModeConfigData.getCardsData().size() > 0) {
                acceptCardLabel.setText(getString(R.string.view_card_wallet));
            } else {
                acceptCardLabel.setText(getString(R.string.action_add_card_accept_card));
            }
        } else {
            payStackCardData = paymentModeConfigData;
            // set text accordingly
            if (paymentModeConfigData.getCardsData() != null && paymentModeConfigData.getCardsData().size() > 0) {
                payStackCardLabel.setText(getString(R.string.view_card_wallet));
            } else {
                payStackCardLabel.setText(getString(R.string.action_add_card_pay_stack));
            }
        }
    }

    /**
     * The host implements this single callback. It is called only when the pay-stack card row is
     * tapped while that row's cached card list is null or empty.
     */
    public interface WalletFragmentListener {
        void onCardActionRequested();
    }
}

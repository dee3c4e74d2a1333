/*
 * Shows the ride payment modes in a sliding bottom panel of HomeActivity and keeps the marked mode
 * in step with the pickup payment option stored in Data.autoData. Each onResume first runs
 * showPaymentModes, which rebuilds the wallet container from the WalletCore payment configs. It
 * then runs updateWalletBalances, which fills in wallet balances and labels and ends in
 * selectPaymentOption, which marks one radio or one list item. A tap on a row goes through onClick
 * to WalletCore.selectPaymentOption with the activity's selector, then refreshes ride details and
 * logs an analytics event. The corporate and card adapters are kept in fields so that later passes
 * can clear or restore their selection.
 */
package product.clicklabs.jugnoo.home.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GACategory;
import com.mimevo.analytics.GAUtils;

import java.util.ArrayList;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.adapters.CorporatesAdapter;
import product.clicklabs.jugnoo.adapters.StripeCardAdapter;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.expresspaymentgateway.adapters.ExpressCardAdapters;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.retrofit.model.Corporate;
import product.clicklabs.jugnoo.stripe.model.StripeCardData;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.wallet.WalletCore;
import product.clicklabs.jugnoo.wallet.models.PaymentModeConfigData;

/**
 * Row views are found once in onCreateView. After that they are only detached and re-attached to
 * the wallet container, so the on-screen order follows the config list order, and rows for modes
 * that fail the filter stay off screen.
 */
public class SlidingBottomCashFragment extends Fragment implements View.OnClickListener, GAAction, GACategory {

    /**
     * Inflated layout for this fragment, returned from onCreateView.
     */
    private View rootView;

    /**
     * Radio images, one per mode. selectRadio and clearRadios give each one the selected or the
     * normal drawable.
     */
    private ImageView ivRadioPaytm, ivRadioMobikwik, ivRadioCash, ivRadioFreeCharge, ivRadioMpesa,ivRadioStripeCard,ivRadioAcceptCard,ivRadioPayStack,ivRadioExpressCard;
    /**
     * Icons for the Accept card and PayStack rows. showPaymentModes sets each one from the first
     * saved card, or to the default card icon when there is none.
     */
    private ImageView ivAcceptCard, ivPayStack;
    private TextView tvWalletValuePaytm, tvWalletTypePaytm, tvWalletTypeMobikwik, tvWalletValueMobikwik,
            tvWalletTypeFreeCharge, tvWalletValueFreeCharge,tvStripeCard,tvAcceptCard,tvPayStack,tvWalletTypeMpesa,tvWalletValueMpesa;
    /**
     * Mode rows. Each row is both a click target, whose id onClick switches on, and a unit that
     * showPaymentModes adds to the container.
     */
    private RelativeLayout relativeLayoutPaytm,relativeLayoutStripeCard,relativeLayoutAcceptCard,
            relativeLayoutExpressCard,relativeLayoutPayStack,relativeLayoutMpesa,relativeLayoutMobikwik, relativeLayoutFreeCharge;
    /**
     * Container that is emptied and refilled on each showPaymentModes pass that has a non-empty
     * config list.
     */
    private LinearLayout llWalletContainer;
    private LinearLayout linearLayoutCash;
    /**
     * Host activity, cast in onCreateView. A host that is not a HomeActivity throws
     * ClassCastException there.
     */
    private HomeActivity activity;


    /**
     * Null until a Stripe config with card data is seen. After that it is replaced by a new
     * adapter on every pass, so its selection state does not survive a pass.
     */
    private StripeCardAdapter stripeCardAdapter;
    private ExpressCardAdapters expressCardAdapters;
    private ImageView ivRadioOtherModesToPay, ivCorporate, ivRadioPos;
    private TextView tvOtherModesToPay;
    private LinearLayout llCorporate, llOtherModesToPay, llPos;
    /**
     * Created on the first corporate pass and kept until the config hands over a different list
     * object.
     */
    private CorporatesAdapter corporatesAdapter;
    /**
     * List reference last given to corporatesAdapter. It is compared by identity, so a new list
     * object with the same contents still causes a rebuild.
     */
    private ArrayList<Corporate> corporatesShown;
    private RecyclerView rvCorporates;
    private ScrollView rootScrollView;
    private RecyclerView rvCards;
    private RecyclerView rvExpressCards;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public SlidingBottomCashFragment() {
        Bundle args = new Bundle();
    }


    /**
     * Builds the visible mode list. Restricted mode ids come from the first region only, and the
     * config list comes from WalletCore. When that list is null or empty, the container is left as
     * it was, with the previous rows still attached. Otherwise it is cleared, and each enabled,
     * unrestricted config adds its rows in list order. Any exception ends the pass early, so the
     * rows after the failing one are missing until the next resume.
     */
    private void showPaymentModes() {
        try {
            // Starts empty, so with no regions every enabled mode passes the filter below.
            ArrayList<Integer> allowedIds = new ArrayList<>();
            ArrayList<Region> regions = Data.autoData.getRegions();
            // Only the first region is used here. selectPaymentOption instead uses the region
            // picked in the ride options when there are several.
            if (regions.size() > 0) {
                allowedIds = regions.get(0).getRestrictedPaymentModes();
            }
            ArrayList<PaymentModeConfigData> paymentModeConfigDatas = MyApplication.getInstance().getWalletCore().getPaymentModeConfigs();
            if (paymentModeConfigDatas != null && paymentModeConfigDatas.size() > 0) {
                llWalletContainer.removeAllViews();
                // Example of the filter: with restricted ids holding only the CASH ordinal, an
                // enabled CASH config is skipped and an enabled PAYTM config is added. A config
                // whose enabled flag is anything but 1 is skipped whatever the restrictions are.
                for (PaymentModeConfigData paymentModeConfigData : paymentModeConfigDatas) {

                    // only enabled modes that the first region does not restrict
                    if (paymentModeConfigData.getEnabled() == 1 && (allowedIds.size() > 0 && !allowedIds.contains(paymentModeConfigData.getPaymentOption()) || allowedIds.size() == 0)) {
                        if (paymentModeConfigData.getPaymentOption() == PaymentOption.PAYTM.getOrdinal()) {
                            llWalletContainer.addView(relativeLayoutPaytm);
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.MPESA.getOrdinal()) {
                            // The M-Pesa row takes its label from the config's display name. The
                            // other wallet rows keep the labels set in updateWalletBalances.
                            llWalletContainer.addView(relativeLayoutMpesa);
                            tvWalletTypeMpesa.setText(paymentModeConfigData.getDisplayName());
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.MOBIKWIK.getOrdinal()) {
                            llWalletContainer.addView(relativeLayoutMobikwik);
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.FREECHARGE.getOrdinal()) {
                            llWalletContainer.addView(relativeLayoutFreeCharge);
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.CASH.getOrdinal()) {
                            llWalletContainer.addView(linearLayoutCash);
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.RAZOR_PAY.getOrdinal()) {
                            // Razorpay needs both an enabled config and the Razorpay flag on
                            // autoData. If the flag is off, the mode is left out even though the
                            // config enables it.
                            if (Data.autoData != null && Data.autoData.isRazorpayEnabled()) {
                                llWalletContainer.addView(llOtherModesToPay);
                                tvOtherModesToPay.setText(paymentModeConfigData.getDisplayName());
                            }
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.POS.getOrdinal()) {
                            llWalletContainer.addView(llPos);
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.CORPORATE.getOrdinal()) {
                            // The corporate header row and its list are added together, so the
                            // list sits directly under the header.
                            llWalletContainer.addView(llCorporate);
                            llWalletContainer.addView(rvCorporates);
                            // The corporates adapter is reused on later passes while the config
                            // carries the same corporates list, and rebuilt when the list changes.
                            if (corporatesAdapter == null || corporatesShown != paymentModeConfigData.getCorporates()) {
                                corporatesShown = paymentModeConfigData.getCorporates();
                                corporatesAdapter = new CorporatesAdapter(paymentModeConfigData.getCorporates(), rvCorporates, null, new CorporatesAdapter.OnSelectedCallback() {
                                    @Override
                                    public void onCorporateSelected(Corporate corporate) {
                                        // Picking a corporate while another mode is active routes
                                        // through onClick to switch the mode to CORPORATE. When
                                        // corporate is already the mode, no mode switch is
                                        // requested.
                                        if (Data.autoData.getPickupPaymentOption() != PaymentOption.CORPORATE.getOrdinal()) {
                                            onClick(llCorporate);
                                        }
                                    }
                                });
                            }
                            // The adapter is attached on every pass, including passes where the
                            // existing adapter was kept.
                            rvCorporates.setAdapter(corporatesAdapter);
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.STRIPE_CARDS.getOrdinal()) {
                            // With null card data the saved-card list is not added, but the
                            // add-card row below still is.
                            if(paymentModeConfigData.getCardsData()!=null) {
                                llWalletContainer.addView(rvCards);
                                stripeCardAdapter = new StripeCardAdapter(paymentModeConfigData.getCardsData(), rvCards, Fonts.typefaceRegular(activity), new StripeCardAdapter.OnSelectedCallback() {
                                    @Override
                                    public void onCardSelected(StripeCardData stripeCardData, int position) {
                                        // The chosen card id is stored before the selector is
                                        // told. selectSavedCard reads the choice back on the next
                                        // refresh.
                                        Prefs.with(activity).saveString("selected_stripe_card", stripeCardData.getCardId());
                                        activity.getPaymentOptionSelector().onPaymentOptionSelected(PaymentOption.STRIPE_CARDS);

                                    }
                                },activity);
                                rvCards.setAdapter(stripeCardAdapter);
                                // selectSavedCard runs only after the adapter is attached, so the
                                // saved card is marked in the visible list.
                                stripeCardAdapter.selectSavedCard();
                            }
                            // The add-card row always follows the card list, and its label is
                            // fixed to the add-card text.
                            llWalletContainer.addView(relativeLayoutStripeCard);
                            tvStripeCard.setText(R.string.add_card_payments);
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.EXPRESS_CARDS.getOrdinal()) {
                            // Same pattern as Stripe cards, except that the selection is saved
                            // under its own preference key and reported as EXPRESS_CARDS.
                            if(paymentModeConfigData.getExpressCards()!=null) {
                                llWalletContainer.addView(rvExpressCards);
                                expressCardAdapters = new ExpressCardAdapters(paymentModeConfigData.getExpressCards(), (model, position) -> {
                                    Prefs.with(activity).saveString("selected_express_card", model.getCardId());
                                    activity.getPaymentOptionSelector().onPaymentOptionSelected(PaymentOption.EXPRESS_CARDS);

                                },false);
                                rvExpressCards.setAdapter(expressCardAdapters);
                                // Restores the saved express card once the adapter is attached,
                                // using the fragment's context.
                                expressCardAdapters.selectSavedCard(getContext());
                            }
                            llWalletContainer.addView(relativeLayoutExpressCard);
                            tvStripeCard.setText(R.string.add_card_payments);
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.ACCEPT_CARD.getOrdinal()) {
                            // Shows the first saved card through WalletCore.showStripeCard. When
                            // the card list is null or empty, it falls back to the add-card text
                            // and the default icon.
                            llWalletContainer.addView(relativeLayoutAcceptCard);
                            if (paymentModeConfigData.getCardsData() != null && paymentModeConfigData.getCardsData().size() > 0) {
                                WalletCore.showStripeCard(getActivity(), paymentModeConfigData.getCardsData().get(0), tvAcceptCard, ivAcceptCard);
                            }else {
                                tvAcceptCard.setText(getString(R.string.add_card_payments));
                                ivAcceptCard.setImageResource(R.drawable.ic_card_default);
                            }
                        } else if (paymentModeConfigData.getPaymentOption() == PaymentOption.PAY_STACK_CARD.getOrdinal()) {
                            // Same display rule as the Accept card row, applied to the PayStack
                            // row and its icon.
                            llWalletContainer.addView(relativeLayoutPayStack);
                            if(paymentModeConfigData.getCardsData()!=null && paymentModeConfigData.getCardsData().size()>0) {
                                WalletCore.showStripeCard(getActivity(), paymentModeConfigData.getCardsData().get(0), tvPayStack, ivPayStack);
                            }else {
                                tvPayStack.setText(getString(R.string.add_card_payments));
                                ivPayStack.setImageResource(R.drawable.ic_card_default);
                            }
                        }
                    }

                }
            }
        }catch (Exception e){
            // The failure is only printed. Rows not yet added stay off screen until the next
            // showPaymentModes pass.
            e.printStackTrace();
        }

    }

    /**
     * Resolves the stored pickup option through WalletCore and checks it against the region in
     * use. With more than one region that is the one picked in RequestRideOptionsFragment, with
     * exactly one it is that region, and with none there is no check. The result is written back
     * to autoData. Example: if the resolved option is PAYTM and the region restricts PAYTM,
     * HomeUtil's alternate is stored instead. If the region restricts only CASH, PAYTM is stored
     * as it is.
     */
    private void selectPaymentOption(){
        try{
            int paymentOption = MyApplication.getInstance().getWalletCore().resolvePaymentOption(Data.autoData.getPickupPaymentOption());

            ArrayList<Region> regions = Data.autoData.getRegions();
            Region selectedRegion = null;
            if(regions.size()>1){
                selectedRegion = HomeActivity.slidingBottomPanel.getRequestRideOptionsFragment().getRegionSelected();
            }else if(regions.size()>0){
                selectedRegion = regions.get(0);
            }
            // switch to another payment option if the region restricts this one
            if(selectedRegion!=null && selectedRegion.getRestrictedPaymentModes().size()>0){
                if(selectedRegion.getRestrictedPaymentModes().contains(paymentOption)){
                    Data.autoData.setPickupPaymentOption(HomeUtil.getAlternatePaymentOption(paymentOption, activity));
                }else {
                    Data.autoData.setPickupPaymentOption(paymentOption);
                }
            }else {
                Data.autoData.setPickupPaymentOption(paymentOption);
            }

            // All adapter selections are cleared first, so only the list belonging to the
            // now-active mode is marked again below.
            if (corporatesAdapter != null) {
                corporatesAdapter.clearSelection();
            }
            if (stripeCardAdapter != null) {
                stripeCardAdapter.clearSelection();
            }
            if (expressCardAdapters != null) {
                expressCardAdapters.clearSelection();
            }

            // The branches read the stored value after any substitution above, so the marked radio
            // shows the alternate mode when one was chosen.
            if (PaymentOption.PAYTM.getOrdinal() == Data.autoData.getPickupPaymentOption()) {
                selectRadio(ivRadioPaytm, ivRadioMpesa, ivRadioMobikwik, ivRadioCash, ivRadioFreeCharge, ivRadioOtherModesToPay, ivRadioStripeCard, ivRadioExpressCard, ivRadioAcceptCard, ivRadioPayStack, ivCorporate, ivRadioPos);
            } else if (PaymentOption.MOBIKWIK.getOrdinal() == Data.autoData.getPickupPaymentOption()) {
                selectRadio(ivRadioMobikwik, ivRadioMpesa, ivRadioPaytm, ivRadioCash, ivRadioFreeCharge, ivRadioOtherModesToPay, ivRadioStripeCard, ivRadioExpressCard, ivRadioAcceptCard, ivRadioPayStack, ivCorporate, ivRadioPos);
            } else if (PaymentOption.MPESA.getOrdinal() == Data.autoData.getPickupPaymentOption()) {
                selectRadio(ivRadioMpesa, ivRadioMobikwik, ivRadioPaytm, ivRadioCash, ivRadioFreeCharge, ivRadioOtherModesToPay, ivRadioStripeCard, ivRadioExpressCard, ivRadioAcceptCard, ivRadioPayStack, ivCorporate, ivRadioPos);
            } else if (PaymentOption.FREECHARGE.getOrdinal() == Data.autoData.getPickupPaymentOption()) {
                selectRadio(ivRadioFreeCharge, ivRadioMpesa, ivRadioMobikwik, ivRadioPaytm, ivRadioCash, ivRadioOtherModesToPay, ivRadioStripeCard, ivRadioExpressCard, ivRadioAcceptCard, ivRadioPayStack, ivCorporate, ivRadioPos);
            } else if (PaymentOption.RAZOR_PAY.getOrdinal() == Data.autoData.getPickupPaymentOption()) {
                selectRadio(ivRadioOtherModesToPay, ivRadioMpesa, ivRadioFreeCharge, ivRadioMobikwik, ivRadioPaytm, ivRadioCash, ivRadioStripeCard, ivRadioExpressCard, ivRadioAcceptCard, ivRadioPayStack, ivCorporate, ivRadioPos);
            } else if (PaymentOption.STRIPE_CARDS.getOrdinal() == Data.autoData.getPickupPaymentOption()) {
                // Card modes leave every radio unselected. The chosen card is shown by the
                // adapter's own selection, which selectSavedCard restores from the saved card.
                clearRadios(ivRadioStripeCard, ivRadioExpressCard, ivRadioAcceptCard, ivRadioMpesa, ivRadioFreeCharge, ivRadioMobikwik, ivRadioPaytm, ivRadioCash, ivRadioOtherModesToPay, ivRadioPayStack, ivCorporate, ivRadioPos);
                if (stripeCardAdapter != null) {
                    // Restores the Stripe card whose id was saved by the card callback in
                    // showPaymentModes.
                    stripeCardAdapter.selectSavedCard();
                }
            } else if (PaymentOption.EXPRESS_CARDS.getOrdinal() == Data.autoData.getPickupPaymentOption()) {
                // Express cards follow the same rule as Stripe cards: radios are cleared and the
                // adapter restores the saved express card.
                clearRadios(ivRadioExpressCard, ivRadioAcceptCard, ivRadioMpesa, ivRadioFreeCharge, ivRadioMobikwik, ivRadioPaytm, ivRadioCash, ivRadioOtherModesToPay, ivRadioPayStack, ivCorporate, ivRadioPos);
                if (expressCardAdapters != null) {
                    expressCardAdapters.selectSavedCard(activity);
                }
            } else if (PaymentOption.ACCEPT_CARD.getOrdinal() == Data.autoData.getPickupPaymentOption()) {
                selectRadio(ivRadioAcceptCard, ivRadioStripeCard, ivRadioExpressCard, ivRadioMpesa, ivRadioFreeCharge, ivRadioMobikwik, ivRadioPaytm, ivRadioCash, ivRadioOtherModesToPay, ivRadioPayStack, ivCorporate, ivRadioPos);
            } else if (PaymentOption.PAY_STACK_CARD.getOrdinal() == Data.autoData.getPickupPaymentOption()) {
                selectRadio(ivRadioPayStack, ivRadioStripeCard, ivRadioExpressCard, ivRadioMpesa, ivRadioFreeCharge, ivRadioMobikwik, ivRadioPaytm, ivRadioCash, ivRadioOtherModesToPay, ivRadioAcceptCard, ivCorporate, ivRadioPos);
            } else if (PaymentOption.CORPORATE.getOrdinal() == Data.autoData.getPickupPaymentOption()) {
                selectRadio(ivCorporate, ivRadioPayStack, ivRadioStripeCard, ivRadioExpressCard, ivRadioMpesa, ivRadioFreeCharge, ivRadioMobikwik, ivRadioPaytm, ivRadioCash, ivRadioOtherModesToPay, ivRadioAcceptCard, ivRadioPos);
                if (corporatesAdapter != null) {
                    // Marks the saved corporate in the list as well as the corporate radio.
                    corporatesAdapter.selectSavedCorporate();
                }
            } else if (PaymentOption.POS.getOrdinal() == Data.autoData.getPickupPaymentOption()) {
                selectRadio(ivRadioPos, ivCorporate, ivRadioPayStack, ivRadioStripeCard, ivRadioExpressCard, ivRadioMpesa, ivRadioFreeCharge, ivRadioMobikwik, ivRadioPaytm, ivRadioCash, ivRadioOtherModesToPay, ivRadioAcceptCard);
            } else {
                // Any value not matched above, CASH included, marks the cash radio.
                selectRadio(ivRadioCash, ivRadioMpesa, ivRadioPaytm, ivRadioMobikwik, ivRadioFreeCharge, ivRadioOtherModesToPay, ivRadioStripeCard, ivRadioExpressCard, ivRadioAcceptCard, ivRadioPayStack, ivCorporate, ivRadioPos);
            }
        }catch (Exception e){
            // The failure is only printed. Radios and adapter selections may be left partly
            // updated.
            e.printStackTrace();
        }
    }



    /**
     * Resolves the stored option again, writes the Paytm, MobiKwik and FreeCharge balances with
     * their colours, and switches each row between balance view and add-wallet view. It finishes
     * with selectPaymentOption, so the radios reflect the option after resolution and the region
     * check. onResume calls it after showPaymentModes, and it is public so it can be called again
     * when balances change.
     */
    public void updateWalletBalances() {
        try {
            // Resolving here and again inside selectPaymentOption gives the same input twice. The
            // stored value can only change further through the region substitution there.
            Data.autoData.setPickupPaymentOption(MyApplication.getInstance().getWalletCore().resolvePaymentOption
                    (Data.autoData.getPickupPaymentOption()));

            // Each balance goes through the rupees format string from resources, with the colour
            // taken from userData for that wallet.
            tvWalletValuePaytm.setText(
                    String.format(activity.getResources().getString(R.string.rupees_value_format),
                            Data.userData.getPaytmBalance()));
            tvWalletValuePaytm.setTextColor(Data.userData.getPaytmBalanceColor(activity));
            tvWalletValueMobikwik.setText(
                    String.format(activity.getResources().getString(R.string.rupees_value_format),
                            Data.userData.getMobikwikBalance()));
            tvWalletValueMobikwik.setTextColor(Data.userData.getMobikwikBalanceColor(activity));
            tvWalletValueFreeCharge.setText(
                    String.format(activity.getResources().getString(R.string.rupees_value_format),
                            Data.userData.getFreeChargeBalance()));
            tvWalletValueFreeCharge.setTextColor(Data.userData.getFreeChargeBalanceColor(activity));

            // An enabled flag of 1 shows the balance and the wallet name. Any other value hides
            // the balance and shows the add-wallet label instead.
            if (Data.userData.getPaytmEnabled() == 1) {
                tvWalletValuePaytm.setVisibility(View.VISIBLE);
                tvWalletTypePaytm.setText(activity.getResources().getString(R.string.paytm_wallet));
            } else {
                tvWalletValuePaytm.setVisibility(View.GONE);
                tvWalletTypePaytm.setText(activity.getResources().getString(R.string.nl_add_paytm_wallet));
            }

            if (Data.userData.getMobikwikEnabled() == 1) {
                tvWalletValueMobikwik.setVisibility(View.VISIBLE);
                tvWalletTypeMobikwik.setText(activity.getResources().getString(R.string.mobikwik_wallet));
            } else {
                tvWalletValueMobikwik.setVisibility(View.GONE);
                tvWalletTypeMobikwik.setText(activity.getResources().getString(R.string.add_mobikwik_wallet));
            }

            if (Data.userData.getFreeChargeEnabled() == 1) {
                tvWalletValueFreeCharge.setVisibility(View.VISIBLE);
                tvWalletTypeFreeCharge.setText(activity.getResources().getString(R.string.freecharge_wallet));
            } else {
                tvWalletValueFreeCharge.setVisibility(View.GONE);
                tvWalletTypeFreeCharge.setText(activity.getResources().getString(R.string.add_freecharge_wallet));
            }

            // Runs last, so the radio marking uses the option as resolved above.
            selectPaymentOption();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the tapped row's id to a PaymentOption and hands it to WalletCore with the activity's
     * payment option selector. Ride details are then refreshed for the pickup location and the
     * selected region. If that first block throws, the method returns before logging. The
     * analytics event logs the display name of the option stored at that point, and failures there
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.relativeLayoutPaytm:
                    // Every case makes the same call and differs only in the PaymentOption passed.
                    // The twelve cases match the twelve rows that onCreateView registers this
                    // listener on.
                    MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.PAYTM, activity.getPaymentOptionSelector());
                    break;
                case R.id.relativeLayoutMpesa:
                    MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.MPESA, activity.getPaymentOptionSelector());
                    break;
                case R.id.relativeLayoutMobikwik:
                    MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.MOBIKWIK, activity.getPaymentOptionSelector());
                    break;
                case R.id.linearLayoutCash:
                    MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.CASH, activity.getPaymentOptionSelector());
                    break;
                case R.id.relativeLayoutFreeCharge:
                    MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.FREECHARGE, activity.getPaymentOptionSelector());
                    break;
                case R.id.llOtherModesToPay:
                    MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.RAZOR_PAY, activity.getPaymentOptionSelector());
                    break;
                case R.id.llPos:
                    MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.POS, activity.getPaymentOptionSelector());
                    break;
                case R.id.relativeLayoutStripeCard:
                    MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.STRIPE_CARDS, activity.getPaymentOptionSelector());
                    break;
                case R.id.relativeLayoutExpressCard:
                    MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.EXPRESS_CARDS, activity.getPaymentOptionSelector());
                    break;
                case R.id.relativeLayoutAcceptCard:
                    MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.ACCEPT_CARD, activity.getPaymentOptionSelector());
                    break;
                case R.id.relativeLayoutPayStack:
                    MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.PAY_STACK_CARD, activity.getPaymentOptionSelector());
                    break;
                case R.id.llCorporate:
                    MyApplication.getInstance().getWalletCore().selectPaymentOption(activity, PaymentOption.CORPORATE, activity.getPaymentOptionSelector());
                    break;

            }
            // Runs after the switch even when the id matched no case, so the ride details are
            // refreshed for any view passed in.
            activity.updateRideDetails(Data.autoData.getPickupLatLng(), activity.getSlidingBottomPanel().getRequestRideOptionsFragment().getRegionSelected());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            String mode = "";
            // Reads the pickup option after the WalletCore call, so the event names whatever mode
            // is stored now, which may be the earlier one.
            mode = MyApplication.getInstance().getWalletCore().getWalletDisplayName(Data.autoData.getPickupPaymentOption(), activity);
            GAUtils.event("Rides ", "Home Wallet Selected ", mode);
        } catch (Exception e) {

        }

    }


    /**
     * Inflates the layout, keeps the host activity, finds every row, radio and label once, and
     * registers this fragment as the click listener for the mode rows. Views are only looked up
     * and styled here. What appears and what is marked is decided later in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sliding_bottom_cash, container, false);
        activity = (HomeActivity) getActivity();

        rootScrollView = rootView.findViewById(R.id.linearLayoutRoot);
        // ASSL scaling is applied to the scroll root only when it is present. A failure is printed
        // and the layout is used unscaled.
        try {
            if (rootScrollView != null) {
                new ASSL(getActivity(), rootScrollView, 1134, 720, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        llWalletContainer = rootView.findViewById(R.id.linearLayoutWalletContainer);

        ivRadioPaytm = (ImageView) rootView.findViewById(R.id.imageViewRadioPaytm);
        ivRadioStripeCard = (ImageView) rootView.findViewById(R.id.imageViewRadioStripeCard);
        ivRadioAcceptCard = (ImageView) rootView.findViewById(R.id.imageViewRadioAcceptCard);
        ivRadioExpressCard = (ImageView) rootView.findViewById(R.id.imageViewRadioExpressCard);
        ivRadioPayStack = (ImageView) rootView.findViewById(R.id.imageViewRadioPayStack);
        ivRadioMpesa = (ImageView) rootView.findViewById(R.id.imageViewRadioMpesa);
        ivRadioMobikwik = (ImageView) rootView.findViewById(R.id.imageViewRadioMobikwik);
        ivRadioCash = (ImageView) rootView.findViewById(R.id.imageViewRadioCash);
        ivRadioFreeCharge = (ImageView) rootView.findViewById(R.id.imageViewRadioFreeCharge);
        ivRadioOtherModesToPay = (ImageView) rootView.findViewById(R.id.ivOtherModesToPay);
        ivCorporate = (ImageView) rootView.findViewById(R.id.ivCorporate);
        ivRadioPos = (ImageView) rootView.findViewById(R.id.ivPos);

        rvCorporates = rootView.findViewById(R.id.rvCorporates);
        // Each list gets a vertical LinearLayoutManager and is not treated as fixed size, because
        // its length follows the config data.
        rvCorporates.setLayoutManager(new LinearLayoutManager(activity));
        rvCorporates.setHasFixedSize(false);

        rvCards = rootView.findViewById(R.id.rvStripeCardsSlidingBottom);
        rvExpressCards = rootView.findViewById(R.id.rvExpessCardsSlidingBottom);
        rvCards.setLayoutManager(new LinearLayoutManager(activity));
        rvExpressCards.setLayoutManager(new LinearLayoutManager(activity));
        rvCards.setHasFixedSize(false);
        rvExpressCards.setHasFixedSize(false);

        tvWalletValuePaytm = (TextView) rootView.findViewById(R.id.textViewPaytmValue);
        tvWalletValuePaytm.setTypeface(Fonts.typefaceMedium(getActivity()));
        tvWalletTypePaytm = (TextView) rootView.findViewById(R.id.textViewPaytm);
        tvWalletTypePaytm.setTypeface(Fonts.typefaceMedium(getActivity()));
        tvStripeCard = (TextView) rootView.findViewById(R.id.textViewStripeCard);
        tvAcceptCard = (TextView) rootView.findViewById(R.id.textViewAcceptCard);
        tvPayStack = (TextView) rootView.findViewById(R.id.textViewPayStack);
        // These two icons are only found here and are not kept as fields.
        ImageView ivStripeCard = (ImageView) rootView.findViewById(R.id.ivStripeCardIcon);
        ivAcceptCard = (ImageView) rootView.findViewById(R.id.ivAcceptCardIcon);
        ImageView expressCardIcon = (ImageView) rootView.findViewById(R.id.ivExpressCardIcon);
        ivPayStack = (ImageView) rootView.findViewById(R.id.ivPayStackIcon);

        tvStripeCard.setTypeface(Fonts.typefaceMedium(getActivity()));
        tvAcceptCard.setTypeface(Fonts.typefaceMedium(getActivity()));
        tvPayStack.setTypeface(Fonts.typefaceMedium(getActivity()));
        tvWalletValueMpesa = (TextView) rootView.findViewById(R.id.textViewMpesaValue);
        tvWalletValueMpesa.setTypeface(Fonts.typefaceMedium(getActivity()));
        tvWalletTypeMpesa = (TextView) rootView.findViewById(R.id.textViewMpesa);
        tvWalletTypeMpesa.setTypeface(Fonts.typefaceMedium(getActivity()));
        tvWalletTypeMobikwik = (TextView) rootView.findViewById(R.id.textViewMobikwik);
        tvWalletTypeMobikwik.setTypeface(Fonts.typefaceMedium(getActivity()));
        tvWalletValueMobikwik = (TextView) rootView.findViewById(R.id.textViewMobikwikValue);
        tvWalletValueMobikwik.setTypeface(Fonts.typefaceMedium(getActivity()));
        tvWalletTypeFreeCharge = (TextView) rootView.findViewById(R.id.textViewFreeCharge);
        tvWalletTypeFreeCharge.setTypeface(Fonts.typefaceMedium(getActivity()));
        tvWalletValueFreeCharge = (TextView) rootView.findViewById(R.id.textViewFreeChargeValue);
        tvWalletValueFreeCharge.setTypeface(Fonts.typefaceMedium(getActivity()));

        tvOtherModesToPay = rootView.findViewById(R.id.tvOtherModesToPay);
        relativeLayoutPaytm = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutPaytm);
        relativeLayoutStripeCard = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutStripeCard);
        relativeLayoutAcceptCard = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutAcceptCard);
        relativeLayoutExpressCard = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutExpressCard);
        relativeLayoutPayStack = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutPayStack);
        relativeLayoutMpesa = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutMpesa);
        relativeLayoutMobikwik = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutMobikwik);


        linearLayoutCash = rootView.findViewById(R.id.linearLayoutCash);
        llOtherModesToPay = rootView.findViewById(R.id.llOtherModesToPay);
        llCorporate = rootView.findViewById(R.id.llCorporate);
        llPos = rootView.findViewById(R.id.llPos);

        TextView textViewCash = (TextView) rootView.findViewById(R.id.textViewCash);
        textViewCash.setTypeface(Fonts.typefaceMedium(getActivity()));

        relativeLayoutFreeCharge = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutFreeCharge);

        // Each row routes to onClick, where its id selects the PaymentOption.
        relativeLayoutPaytm.setOnClickListener(this);
        relativeLayoutStripeCard.setOnClickListener(this);
        relativeLayoutAcceptCard.setOnClickListener(this);
        relativeLayoutPayStack.setOnClickListener(this);
        relativeLayoutMpesa.setOnClickListener(this);
        relativeLayoutExpressCard.setOnClickListener(this);
        relativeLayoutMobikwik.setOnClickListener(this);
        linearLayoutCash.setOnClickListener(this);
        relativeLayoutFreeCharge.setOnClickListener(this);
        llOtherModesToPay.setOnClickListener(this);
        llCorporate.setOnClickListener(this);
        llPos.setOnClickListener(this);
        // Tells the sliding panel which inner view scrolls, so that scrolling this list does not
        // drag the panel.
        activity.getSlidingBottomPanel().getSlidingUpPanelLayout().setScrollableView(rootScrollView);

        return rootView;
    }

    /**
     * Rows and adapters are built before balances and selection. This lets selectPaymentOption
     * restore the saved card or corporate in the adapters created by this same pass.
     */
    @Override
    public void onResume() {
        super.onResume();
        showPaymentModes();
        updateWalletBalances();
    }

    /**
     * Gives the first view the selected drawable and every other passed view the normal one.
     * Callers pass all the other radios, so exactly one is marked. A null view stops the loop, and
     * the failure is only printed.
     */
    private void selectRadio(ImageView imageView, ImageView... imageView1) {
        try {
            imageView.setImageResource(R.drawable.ic_radio_button_selected);
            for (ImageView view : imageView1) {
                view.setImageResource(R.drawable.ic_radio_button_normal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives every passed radio the normal drawable. It is used for card modes, where the selection
     * shows in the card list instead.
     */
    private void clearRadios(ImageView... imageView) {
        try {
            for (ImageView view : imageView) {
                view.setImageResource(R.drawable.ic_radio_button_normal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

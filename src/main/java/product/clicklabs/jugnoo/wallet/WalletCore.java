/*
 * Holds the server's list of payment mode configs and maps PaymentOption ordinals to icons,
 * labels, balances, defaults and selection checks. parsePaymentModeConfigs must run before any
 * method that iterates paymentModeConfigs, because that field stays null until then;
 * updatePaymentModeConfigs only replaces entries that are already in the list. Wallet balances and
 * enabled flags are not stored here but read from the shared Data.userData, Data.autoData and
 * Data.getPayData() state. Selected card ids live in Prefs under selected_stripe_card and
 * selected_express_card, and getDefaultPaymentOption seeds those keys. Selection methods either
 * report a choice through a callback or show a WalletSelectionErrorDialog and start
 * PaymentActivity so the user can link a wallet, add a card or add money.
 */
package product.clicklabs.jugnoo.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jugnoo.pay.activities.MainActivity;
import com.mimevo.analytics.GAUtils;
import com.mimevo.home.CallbackPaymentOptionSelector;
import com.mimevo.retrofit.model.PaymentGatewayModeConfig;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.stripe.android.model.Card;

import dropyn.mobile.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.datastructure.PromoCoupon;
import product.clicklabs.jugnoo.expresspaymentgateway.activities.AddExpressCard;
import product.clicklabs.jugnoo.expresspaymentgateway.dto.ExpressCardModel;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.dialogs.WalletSelectionErrorDialog;
import product.clicklabs.jugnoo.home.fragments.RequestRideOptionsFragment;
import product.clicklabs.jugnoo.home.models.RideTypeValue;
import product.clicklabs.jugnoo.stripe.model.StripeCardData;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Log;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.wallet.models.PaymentActivityPath;
import product.clicklabs.jugnoo.wallet.models.PaymentModeConfigData;

public class WalletCore {

	/**
	 * Used for string, colour and Prefs lookups by methods that take no Context of their own;
	 * methods with a Context parameter use that argument instead, except where their catch blocks
	 * fall back to this field.
	 */
	private Context context;
    /**
     * Server-sent payment modes in server order, except that CASH may be moved to the front by
     * parsePaymentModeConfigs. It is null until that method finds the payment_mode_config_data
     * key, and the getter hands out this same list object.
     */
    private ArrayList<PaymentModeConfigData> paymentModeConfigs;
    /**
     * Copy of the list last passed to setGatewayConfigs; after any call it is a list, possibly
     * empty, never null.
     */
    private ArrayList<PaymentGatewayModeConfig> gatewayConfigs;

    /**
     * Only stores the context; both config lists stay null until the parse and set methods run.
     */
    public WalletCore(Context context) {
        this.context = context;
    }

    /**
     * These four wallet hooks have empty bodies here, so calling them on a plain WalletCore does
     * nothing; being public and non-final, they can be overridden.
     */
    public void onWalletUpdate(int walletType, String amount) {
    }
    public void onWalletError(int walletType, String message) {
    }
    public void onWalletCleared(int walletType) {
    }
    public void onWalletRefresh(int walletType) {
    }

    /**
     * Deletes the stored session for one of the three wallet types in Data.userData and ignores
     * every other ordinal. Any exception, such as a NullPointerException when Data.userData is
     * null, is printed and swallowed, so callers never see a failure.
     */
    public void clearWalletSession(final int walletType) {
        try {
            if (walletType == PaymentOption.PAYTM.getOrdinal()) {
                Data.userData.deletePaytm();
            } else if (walletType == PaymentOption.MOBIKWIK.getOrdinal()) {
                Data.userData.deleteMobikwik();
            } else if (walletType == PaymentOption.FREECHARGE.getOrdinal()) {
                Data.userData.deleteFreecharge();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each branch compares the type against a wallet ordinal but takes no action, so a call has no
     * effect for any input.
     */
    public void checkWalletOption(int type) {
        if (type == PaymentOption.PAYTM.getOrdinal()) {
            return;
        } else if(type == PaymentOption.MOBIKWIK.getOrdinal()) {
        } else if(type == PaymentOption.FREECHARGE.getOrdinal()) {
        }
    }

    /**
     * Returns true when the ride may go ahead with the chosen ordinal. For the three wallets a
     * positive balance passes, and a zero or negative balance shows an error dialog and returns
     * false. Card options need a server config and a non-empty card list, and STRIPE_CARDS also
     * needs a selected card id in Prefs. Any other ordinal, and any exception, returns true, so a
     * failure inside this check never blocks the selection.
     */
    public boolean validateWalletSelection(final Activity activity, final int ordinal) {
        try {
            if (ordinal == PaymentOption.PAYTM.getOrdinal()) {
                // A positive balance always passes; the popup only warns. Example: balance 40 with
                // a minimum fare of 50 shows the low-cash popup and still returns true, while a
                // balance of 60 returns true silently. If the fare structure is null the warning
                // is skipped.
                if (Data.userData.getPaytmBalance() > 0.0) {
                    if (Data.autoData.getFareStructure() != null
                            && Data.userData.getPaytmBalance() < Data.autoData.getFareStructure().getMinimumFare()) {
                        DialogPopup.alertPopup(activity, context.getResources().getString(R.string.paytm_low_cash));
                    }
                    return true;
                } else {
                    try {
                        // A negative balance gets a dialog whose positive button does nothing and
                        // whose negative button reopens the ride payment options. An exact zero
                        // balance instead gets a dialog whose positive button starts the add-money
                        // flow.
                        if (Data.userData.getPaytmBalance() < 0.0) {
                            new WalletSelectionErrorDialog(activity, new WalletSelectionErrorDialog.Callback() {
                                @Override
                                public void onNegativeClick() {
                                    openHomeRideOptions(activity);
                                }

                                @Override
                                public void onPositiveClick() {
                                }
                            }).show(activity.getResources().getString(R.string.paytm_error_case_select_cash), true, null);
                        } else {
                            new WalletSelectionErrorDialog(activity, new WalletSelectionErrorDialog.Callback() {
                                @Override
                                public void onNegativeClick() {
                                    openHomeRideOptions(activity);
                                }

                                @Override
                                public void onPositiveClick() {
                                    // Calls openAddMoneyActivity on the WalletCore held by
                                    // MyApplication, which need not be this object; the ordinal is
                                    // captured from the final parameter.
                                    MyApplication.getInstance().getWalletCore().openAddMoneyActivity(activity, ordinal);
                                }
                            }).show(activity.getResources().getString(R.string.paytm_no_cash), false, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }

                    // Whether the dialog shows or throws, a non-positive balance reaches a return
                    // false, so the caller must not proceed with this wallet.
                    return false;
                }
            } else if (ordinal == PaymentOption.MOBIKWIK.getOrdinal()) {
                // Same rules as the PAYTM branch, applied to the MOBIKWIK balance and its own
                // strings.
                if (Data.userData.getMobikwikBalance() > 0.0) {
                    if (Data.autoData.getFareStructure() != null
                            && Data.userData.getMobikwikBalance() < Data.autoData.getFareStructure().getMinimumFare()) {
                        DialogPopup.alertPopup(activity, context.getResources().getString(R.string.mobikwik_low_cash));
                    }
                    return true;
                } else {
                    try {
                        if (Data.userData.getMobikwikBalance() < 0.0) {
                            new WalletSelectionErrorDialog(activity, new WalletSelectionErrorDialog.Callback() {
                                @Override
                                public void onNegativeClick() {
                                    openHomeRideOptions(activity);
                                }

                                @Override
                                public void onPositiveClick() {
                                }
                            }).show(activity.getResources().getString(R.string.mobikwik_error_select_cash), true, null);
                        } else {
                            new WalletSelectionErrorDialog(activity, new WalletSelectionErrorDialog.Callback() {
                                @Override
                                public void onNegativeClick() {
                                    openHomeRideOptions(activity);
                                }

                                @Override
                                public void onPositiveClick() {
                                    MyApplication.getInstance().getWalletCore().openAddMoneyActivity(activity, ordinal);
                                }
                            }).show(activity.getResources().getString(R.string.mobikwik_no_cash), false, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }

                    return false;
                }
            } else if (ordinal == PaymentOption.FREECHARGE.getOrdinal()) {
                // Same rules again for FREECHARGE: positive passes with an optional low-cash
                // warning, negative offers no top-up, zero offers add money.
                if (Data.userData.getFreeChargeBalance() > 0.0) {
                    if (Data.autoData.getFareStructure() != null
                            && Data.userData.getFreeChargeBalance() < Data.autoData.getFareStructure().getMinimumFare()) {
                        DialogPopup.alertPopup(activity, context.getResources().getString(R.string.freecharge_low_cash));
                    }
                    return true;
                } else {
                    try {
                        if (Data.userData.getFreeChargeBalance() < 0.0) {
                            new WalletSelectionErrorDialog(activity, new WalletSelectionErrorDialog.Callback() {
                                @Override
                                public void onNegativeClick() {
                                    openHomeRideOptions(activity);
                                }

                                @Override
                                public void onPositiveClick() {
                                }
                            }).show(activity.getResources().getString(R.string.freecharge_error_case_select_cash), true, null);
                        } else {
                            new WalletSelectionErrorDialog(activity, new WalletSelectionErrorDialog.Callback() {
                                @Override
                                public void onNegativeClick() {
                                    openHomeRideOptions(activity);
                                }

                                @Override
                                public void onPositiveClick() {
                                    MyApplication.getInstance().getWalletCore().openAddMoneyActivity(activity, ordinal);
                                }
                            }).show(activity.getResources().getString(R.string.freecharge_no_cash), false, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    return false;
                }
            } else if (ordinal == PaymentOption.STRIPE_CARDS.getOrdinal()
                    || ordinal == PaymentOption.ACCEPT_CARD.getOrdinal()
                    || ordinal == PaymentOption.PAY_STACK_CARD.getOrdinal()) {
                // Without a server config for this card type the selection is refused silently,
                // with no dialog; getPaymentModeConfig returns null when no entry matches.
                PaymentModeConfigData paymentModeConfigData = getPaymentModeConfig(ordinal);
                if (paymentModeConfigData == null) {
                    return false;
                }
                // A missing or empty card list prompts the user; OK opens the add-wallet screen
                // for this same ordinal, and the negative button reopens the ride payment options.
                if (paymentModeConfigData.getCardsData() == null || paymentModeConfigData.getCardsData().size() == 0) {

                    new WalletSelectionErrorDialog(activity, new WalletSelectionErrorDialog.Callback() {
                        @Override
                        public void onNegativeClick() {
                            openHomeRideOptions(activity);
                        }

                        @Override
                        public void onPositiveClick() {
                            openAddWalletActivity(activity, ordinal);
                        }
                    }).show(activity.getString(R.string.please_add_card_to_proceed), false, activity.getString(R.string.ok));
                    return false;
                }
                if (ordinal == PaymentOption.STRIPE_CARDS.getOrdinal()) {
                    // "0" is the default meaning no card is selected yet. getDefaultPaymentOption
                    // writes the first card's id into this key while it still holds "0", so a
                    // later call here usually finds a real id.
                    String selectedCardId = Prefs.with(activity).getString("selected_stripe_card", "0");
                    if (selectedCardId.equalsIgnoreCase("0")) {
                        DialogPopup.alertPopupWithTitle(activity, "", activity
                                .getString(R.string.please_select_a_card));
                        return false;
                    }
                } else if (ordinal == PaymentOption.EXPRESS_CARDS.getOrdinal()) {
                    String selectedCardId = Prefs.with(activity).getString("selected_express_card", "0");
                    if (selectedCardId.equalsIgnoreCase("0")) {
                        DialogPopup.alertPopupWithTitle(activity, "", activity
                                .getString(R.string.please_select_a_card));
                        return false;
                    }
                }
                return true;
            } else {
                // Every ordinal not named above, including cash, UPI and MPESA, passes with no
                // checks.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception lets the selection through rather than blocking it.
            return true;
        }
    }

    /**
     * Scans the whole list without stopping at a match, so if two entries share an option the
     * later one wins; returns null when none matches. It iterates paymentModeConfigs directly, so
     * it throws NullPointerException if called before parsePaymentModeConfigs has filled the list.
     */
    public PaymentModeConfigData getPaymentModeConfig(int key) {
        PaymentModeConfigData returnValue = null;
        for (PaymentModeConfigData paymentModeConfigData : paymentModeConfigs) {
            if (paymentModeConfigData.getPaymentOption() == key) {
                returnValue = paymentModeConfigData;
            }
        }
        return returnValue;
    }

    /**
     * Every path returns a value equal to paymentOptionOrdinal: a matching branch returns the
     * ordinal of the constant the input was just compared with, and the else and catch return the
     * input itself. The wallet tests use balance greater than -1.0, so -0.5 passes and -1.0 does
     * not, but the result is unchanged either way.
     */
    public int resolvePaymentOption(int paymentOptionOrdinal) {
        try {
            if (PaymentOption.PAYTM.getOrdinal() == paymentOptionOrdinal && Data.userData.getPaytmEnabled() == 1
                    && Data.userData.getPaytmBalance() > -1.0) {
                return PaymentOption.PAYTM.getOrdinal();
            } else if (PaymentOption.MOBIKWIK.getOrdinal() == paymentOptionOrdinal && Data.userData.getMobikwikEnabled() == 1
                    && Data.userData.getMobikwikBalance() > -1.0) {
                return PaymentOption.MOBIKWIK.getOrdinal();
            } else if (paymentOptionOrdinal == PaymentOption.FREECHARGE.getOrdinal()
                    && Data.userData.getFreeChargeEnabled() == 1 && Data.userData.getFreeChargeBalance() > -1.0) {
                return PaymentOption.FREECHARGE.getOrdinal();
            } else if (paymentOptionOrdinal == PaymentOption.JUGNOO_PAY.getOrdinal()
                    && Data.getPayData() != null && Data.getPayData().getPayInfo().getRegistered() == 1) {
                return PaymentOption.JUGNOO_PAY.getOrdinal();
            } else {
                return paymentOptionOrdinal;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return paymentOptionOrdinal;
    }

    /**
     * Compares the ordinal with each listed constant in turn. Any value that matches none of them,
     * including CASH's own ordinal and unknown values, yields CASH.
     */
    public PaymentOption getPaymentOptionByOrdinal(int ordinal) {
        if (PaymentOption.PAYTM.getOrdinal() == ordinal) {
            return PaymentOption.PAYTM;
        } else if (PaymentOption.MOBIKWIK.getOrdinal() == ordinal) {
            return PaymentOption.MOBIKWIK;
        } else if (PaymentOption.FREECHARGE.getOrdinal() == ordinal) {
            return PaymentOption.FREECHARGE;
        } else if (PaymentOption.JUGNOO_PAY.getOrdinal() == ordinal) {
            return PaymentOption.JUGNOO_PAY;
        } else if (PaymentOption.RAZOR_PAY.getOrdinal() == ordinal) {
            return PaymentOption.RAZOR_PAY;
        } else if (PaymentOption.UPI_RAZOR_PAY.getOrdinal() == ordinal) {
            return PaymentOption.UPI_RAZOR_PAY;
        } else if (PaymentOption.ICICI_UPI.getOrdinal() == ordinal) {
            return PaymentOption.ICICI_UPI;
        } else if (PaymentOption.MPESA.getOrdinal() == ordinal) {
            return PaymentOption.MPESA;
        } else if (PaymentOption.STRIPE_CARDS.getOrdinal() == ordinal) {
            return PaymentOption.STRIPE_CARDS;
        } else if(PaymentOption.EXPRESS_CARDS.getOrdinal() == ordinal) {
            return PaymentOption.EXPRESS_CARDS;
        } else if (PaymentOption.ACCEPT_CARD.getOrdinal() == ordinal) {
            return PaymentOption.ACCEPT_CARD;
        } else if(PaymentOption.PAY_STACK_CARD.getOrdinal() == ordinal) {
            return PaymentOption.PAY_STACK_CARD;
        } else if(PaymentOption.CORPORATE.getOrdinal() == ordinal) {
            return PaymentOption.CORPORATE;
        } else if(PaymentOption.POS.getOrdinal() == ordinal) {
            return PaymentOption.POS;
        } else {
            return PaymentOption.CASH;
        }
    }

    /**
     * Only the three wallets have large icons; every other ordinal, cards included, gets the small
     * cash drawable.
     */
    public int getBigWalletIcon(int ordinal) {
        if (ordinal == PaymentOption.PAYTM.getOrdinal()) {
            return R.drawable.ic_paytm_big;
        } else if (ordinal == PaymentOption.MOBIKWIK.getOrdinal()) {
            return R.drawable.ic_mobikwik_big;
        } else if (ordinal == PaymentOption.FREECHARGE.getOrdinal()) {
            return R.drawable.ic_freecharge_big;
        } else {
            return R.drawable.ic_cash_small;
        }
    }

    /**
     * STRIPE_CARDS is the only option whose icon depends on state: getStripeCardIcon picks the
     * brand icon of the selected card, using this object's context for the Prefs lookup.
     * ACCEPT_CARD, PAY_STACK_CARD and EXPRESS_CARDS always get the default card icon.
     */
    public int getSmallWalletIcon(int ordinal) {
        if (ordinal == PaymentOption.PAYTM.getOrdinal()) {
            return R.drawable.ic_paytm_small;
        } else if (ordinal == PaymentOption.MOBIKWIK.getOrdinal()) {
            return R.drawable.ic_mobikwik_small;
        } else if (ordinal == PaymentOption.FREECHARGE.getOrdinal()) {
            return R.drawable.ic_freecharge_small;
        } else if (ordinal == PaymentOption.RAZOR_PAY.getOrdinal()) {
            return R.drawable.ic_cards_grey;
        } else if (ordinal == PaymentOption.MPESA.getOrdinal()) {
            return R.drawable.ic_mpesa_small;
        } else if (ordinal == PaymentOption.CORPORATE.getOrdinal()) {
            return R.drawable.ic_corporate;
        } else if (ordinal == PaymentOption.POS.getOrdinal()) {
            return R.drawable.ic_pos;
        } else if (ordinal == PaymentOption.STRIPE_CARDS.getOrdinal()) {
            return getStripeCardIcon(context, PaymentOption.STRIPE_CARDS.getOrdinal());
        } else if (ordinal == PaymentOption.ACCEPT_CARD.getOrdinal()) {
            return R.drawable.ic_card_default;
        } else if(ordinal == PaymentOption.PAY_STACK_CARD.getOrdinal() || ordinal == PaymentOption.EXPRESS_CARDS.getOrdinal()) {
            return R.drawable.ic_card_default;
        } else {
            return R.drawable.ic_cash_small;
        }
    }

    /**
     * Wallets get their wallet strings; any other ordinal, or an exception, gets the cash string,
     * so the result is never null.
     */
    public String getWalletName(int walletType) {
        try {
            if (walletType == PaymentOption.PAYTM.getOrdinal()) {
                return context.getResources().getString(R.string.paytm_wallet);
            } else if (walletType == PaymentOption.MOBIKWIK.getOrdinal()) {
                return context.getResources().getString(R.string.mobikwik_wallet);
            } else if (walletType == PaymentOption.FREECHARGE.getOrdinal()) {
                return context.getResources().getString(R.string.freecharge_wallet);
            } else {
                return context.getResources().getString(R.string.cash);
            }
        } catch (Exception e) {
            e.printStackTrace();

            return context.getResources().getString(R.string.cash);
        }
    }


    /**
     * Colour comes from Data.userData for the three wallets; other ordinals, or a failure such as
     * a null Data.userData, fall through to the default text colour.
     */
    public int getWalletColor(int walletType) {
        try {
            if (walletType == PaymentOption.PAYTM.getOrdinal()) {
                return Data.userData.getPaytmBalanceColor(context);
            } else if (walletType == PaymentOption.MOBIKWIK.getOrdinal()) {
                return Data.userData.getMobikwikBalanceColor(context);
            } else if (walletType == PaymentOption.FREECHARGE.getOrdinal()) {
                return Data.userData.getFreeChargeBalanceColor(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return context.getResources().getColor(R.color.text_color);
    }

    /**
     * "--" stands in when the type is not a wallet or the balance text cannot be read.
     */
    public String getWalletBalance(int walletType) {
        try {
            if (walletType == PaymentOption.PAYTM.getOrdinal()) {
                return Data.userData.getPaytmBalanceText();
            } else if (walletType == PaymentOption.MOBIKWIK.getOrdinal()) {
                return Data.userData.getMobikwikBalanceText();
            } else if (walletType == PaymentOption.FREECHARGE.getOrdinal()) {
                return Data.userData.getFreeChargeBalanceText();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "--";
    }

    /**
     * Only ICICI_UPI is rewritten; every other ordinal comes back unchanged. ICICI_UPI becomes the
     * first config in list order that is enabled and is a wallet linked for the user with a
     * non-negative balance, else CASH. Example: configs [CASH, MOBIKWIK, PAYTM], all enabled, both
     * wallets linked with balances 0.0 and 20.0, gives MOBIKWIK, because CASH is not a wallet and
     * 0.0 passes the >= 0.0 test.
     */
    public int resolveIciciFallback(final int ordinal) {
		if (ordinal == PaymentOption.ICICI_UPI.getOrdinal()) {
			try {
				PaymentModeConfigData linkedWalletConfig = null;
				for (PaymentModeConfigData paymentModeConfigData : getPaymentModeConfigs()) {
					if (paymentModeConfigData.getEnabled() == 1
							&& ((paymentModeConfigData.getPaymentOption() == PaymentOption.PAYTM.getOrdinal()
									&& Data.userData.getPaytmEnabled() == 1 && Data.userData.getPaytmBalance() >= 0.0)
									|| (paymentModeConfigData.getPaymentOption() == PaymentOption.MOBIKWIK
											.getOrdinal()
											&& Data.userData.getMobikwikEnabled() == 1 && Data.userData.getMobikwikBalance() >= 0.0)
									|| (paymentModeConfigData.getPaymentOption() == PaymentOption.FREECHARGE
											.getOrdinal()
											&& Data.userData.getFreeChargeEnabled() == 1
											&& Data.userData.getFreeChargeBalance() >= 0.0))) {
						linkedWalletConfig = paymentModeConfigData;
						break;
					}
				}

				if (linkedWalletConfig != null) {
					return linkedWalletConfig.getPaymentOption();
				} else {
					return PaymentOption.CASH.getOrdinal();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, such as a null config list or null Data.userData, resolves
				// ICICI_UPI to CASH.
				return PaymentOption.CASH.getOrdinal();
			}
		}
		return ordinal;
	}

    /**
     * Starts PaymentActivity on the ADD_WALLET path with the option as wallet_type.
     * overridePendingTransition comes right after startActivity because Android applies it to the
     * transition just started.
     */
    public void openAddWalletActivity(Activity activity, int paymentOption) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra("paymentActivityPath", PaymentActivityPath.ADD_WALLET
                .getOrdinal());
        intent.putExtra("wallet_type", paymentOption);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    /**
     * JUGNOO_PAY with pay data present but not registered opens MainActivity with go_back set to
     * 1. The three wallets open the add-wallet screen only when at least one of the three is not
     * enabled. Example: PAYTM requested, PAYTM enabled, FREECHARGE not enabled: the screen still
     * opens with wallet_type PAYTM. With all three enabled, or any other ordinal, nothing happens.
     */
    public void openPaymentForWallet(Activity activity, final int walletOption) {
        try {
            if(walletOption == PaymentOption.JUGNOO_PAY.getOrdinal() && Data.getPayData() != null
                    && Data.getPayData().getPayInfo().getRegistered() == 0) {
                int goBack = 1;
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("go_back", goBack);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
            }
            else if ((walletOption == PaymentOption.PAYTM.getOrdinal()
                    || walletOption == PaymentOption.MOBIKWIK.getOrdinal()
                    || walletOption == PaymentOption.FREECHARGE.getOrdinal())
                    && (!(Data.userData.getPaytmEnabled() == 1
                    && Data.userData.getMobikwikEnabled() == 1
                    && Data.userData.getFreeChargeEnabled() == 1))) {
                Intent intent = new Intent(activity, PaymentActivity.class);
                intent.putExtra("paymentActivityPath", PaymentActivityPath.ADD_WALLET
                        .getOrdinal());
                intent.putExtra("wallet_type", walletOption);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Acts only when the activity is a HomeActivity, reaching the bottom panel through
     * HomeActivity's static slidingBottomPanel. For a non-POOL ride type it expands the panel
     * unless free roam is on, then shows the payment dialog when there is more than one region, or
     * else switches the pager to its first page. POOL rides always show the dialog. Any exception,
     * such as a missing fragment or region, is printed and ignored.
     */
    private void openHomeRideOptions(Activity activity) {
        try {
            if (activity instanceof HomeActivity) {
                HomeActivity homeActivity = (HomeActivity) activity;
                RequestRideOptionsFragment requestRideOptionsFragment = HomeActivity.slidingBottomPanel.getRequestRideOptionsFragment();
                if(requestRideOptionsFragment.getRegionSelected().getRideType() != RideTypeValue.POOL.getOrdinal()) {
                    if(!homeActivity.isFreeRoam()) {
                        HomeActivity.slidingBottomPanel.getSlidingUpPanelLayout().setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    }
                    if(Data.autoData.getRegions().size() > 1) {
                        requestRideOptionsFragment.getPaymentOptionDialog().showDialog(-1, null);
                    } else {
                        HomeActivity.slidingBottomPanel.getViewPager().setCurrentItem(0);
                    }
                } else {
                    requestRideOptionsFragment.getPaymentOptionDialog().showDialog(-1, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The PaymentActivity path depends on the wallet's enabled flag: WALLET_ADD_MONEY when the
     * wallet is already linked, ADD_WALLET when it is not, and wallet_type is always set. An
     * ordinal that is not one of the three wallets still starts PaymentActivity, with no extras.
     */
    public void openAddMoneyActivity(Activity activity, final int walletOption) {
        try {
            Intent intent = new Intent(activity, PaymentActivity.class);

            if (PaymentOption.PAYTM.getOrdinal() == walletOption) {

                if (Data.userData.getPaytmEnabled() == 1) {
                    // add paytm cash
                    intent.putExtra("paymentActivityPath",
                            PaymentActivityPath.WALLET_ADD_MONEY
                                    .getOrdinal());

                } else {
                    // add paytm wallet
                    intent.putExtra("paymentActivityPath", PaymentActivityPath.ADD_WALLET
                            .getOrdinal());
                }
                intent.putExtra("wallet_type", PaymentOption.PAYTM.getOrdinal());
            } else if (PaymentOption.MOBIKWIK.getOrdinal() == walletOption) {

                if (Data.userData.getMobikwikEnabled() == 1) {
                    // add mobikwik cash
                    intent.putExtra("paymentActivityPath",
                            PaymentActivityPath.WALLET_ADD_MONEY
                                    .getOrdinal());

                } else {
                    // add mobikwik wallet
                    intent.putExtra("paymentActivityPath", PaymentActivityPath.ADD_WALLET
                            .getOrdinal());
                }
                intent.putExtra("wallet_type",
                        PaymentOption.MOBIKWIK.getOrdinal());
            } else if (walletOption == PaymentOption.FREECHARGE.getOrdinal()) {

                if (Data.userData.getFreeChargeEnabled() == 1) {
                    // add freecharge cash
                    intent.putExtra("paymentActivityPath",
                            PaymentActivityPath.WALLET_ADD_MONEY
                                    .getOrdinal());

                } else {
                    // add freecharge wallet
                    intent.putExtra("paymentActivityPath", PaymentActivityPath.ADD_WALLET
                            .getOrdinal());
                }
                intent.putExtra("wallet_type",
                        PaymentOption.FREECHARGE.getOrdinal());
            }

            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the label for the same choice openAddMoneyActivity makes: the add-cash text when the
     * wallet is enabled, the add-wallet text when it is not. Other types, and any failure, give
     * the generic add_wallet string; the catch is empty, so failures leave no log.
     */
    public String getAddWalletLabel(int walletType) {
        try {
            if (PaymentOption.PAYTM.getOrdinal() == walletType) {
                if (Data.userData.getPaytmEnabled() == 1) {
                    // add paytm cash
                    return context.getResources().getString(R.string.add_paytm_cash);

                } else {
                    // add paytm wallet
                    return context.getResources().getString(R.string.nl_add_paytm_wallet);
                }
            } else if (PaymentOption.MOBIKWIK.getOrdinal() == walletType) {
                if (Data.userData.getMobikwikEnabled() == 1) {
                    // add mobikwik cash
                    return context.getResources().getString(R.string.add_mobikwik_cash);

                } else {
                    // add mobikwik wallet
                    return context.getResources().getString(R.string.add_mobikwik_wallet);
                }
            } else if (walletType == PaymentOption.FREECHARGE.getOrdinal()) {

                if (Data.userData.getFreeChargeEnabled() == 1) {
                    // add freecharge cash
                    return context.getResources().getString(R.string.add_freecharge_cash);

                } else {
                    // add freecharge wallet
                    return context.getResources().getString(R.string.add_freecharge_wallet);
                }
            }

        } catch (Exception e) {
        }

        return context.getResources().getString(R.string.add_wallet);
    }

    /**
     * Returns the live list rather than a copy, so changes a caller makes alter this object's
     * state; it is null before parsing.
     */
    public ArrayList<PaymentModeConfigData> getPaymentModeConfigs() {
        return paymentModeConfigs;
    }

    /**
     * Takes the display name of the first RAZOR_PAY config, and keeps the generic card string only
     * when no such config exists.
     */
    public String getCardLabel(Context context) {
        String cardLabel = context.getString(R.string.card);
        for (PaymentModeConfigData paymentModeConfig : getPaymentModeConfigs()) {
            if (paymentModeConfig.getPaymentOption() == PaymentOption.RAZOR_PAY.getOrdinal()) {
                cardLabel = paymentModeConfig.getDisplayName();
                break;
            }
        }
        return cardLabel;
    }

    /**
     * Wallets show their balance text through the rupees_value_format pattern. RAZOR_PAY uses
     * getCardLabel, the Stripe-style card types use getCardDisplayName, which yields last four
     * digits or a display name, and MPESA uses its config label. CORPORATE and POS have fixed
     * strings, and anything else reads as cash. The catch uses this.context rather than the
     * parameter.
     */
    public String getWalletDisplayText(int walletType, Context context) {
        try {
            if (walletType == PaymentOption.PAYTM.getOrdinal()) {
                return String.format(context.getResources().getString(R.string.rupees_value_format), Data.userData.getPaytmBalanceText());
            } else if (walletType == PaymentOption.MOBIKWIK.getOrdinal()) {
                return String.format(context.getResources().getString(R.string.rupees_value_format), Data.userData.getMobikwikBalanceText());
            } else if (walletType == PaymentOption.FREECHARGE.getOrdinal()) {
                return String.format(context.getResources().getString(R.string.rupees_value_format), Data.userData.getFreeChargeBalanceText());
            } else if (walletType == PaymentOption.RAZOR_PAY.getOrdinal()) {
                return getCardLabel(context);
            } else if (walletType == PaymentOption.STRIPE_CARDS.getOrdinal() || walletType == PaymentOption.ACCEPT_CARD.getOrdinal() || walletType == PaymentOption.PAY_STACK_CARD.getOrdinal()) {
                return getCardDisplayName(context, walletType);
            } else if(walletType == PaymentOption.MPESA.getOrdinal()) {
                return getMpesaLabel(context);
            } else if(walletType == PaymentOption.CORPORATE.getOrdinal()) {
                return context.getString(R.string.corporate);
            } else if(walletType == PaymentOption.POS.getOrdinal()) {
                return context.getString(R.string.pos);
            } else {
                return context.getResources().getString(R.string.cash);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return this.context.getResources().getString(R.string.cash);
        }
    }

    /**
     * Stops at the first config whose option equals walletType. For STRIPE_CARDS and
     * PAY_STACK_CARD with cards, the title is the last four digits of the selected card, or of the
     * first card when the stored id is "0"; if the stored id matches no card, the generic card
     * string remains. EXPRESS_CARDS follows the same steps with its own key and list. Other types,
     * or card types with no cards, use the config's display name when it is non-empty.
     */
    public String getCardDisplayName(Context context, int walletType) {
        String title = context.getString(R.string.card);
        for (PaymentModeConfigData paymentModeConfigData : getPaymentModeConfigs()) {
            if (paymentModeConfigData.getPaymentOption() == walletType) {
                // STRIPE_CARDS and PAY_STACK_CARD need a non-empty card list here, and both read
                // the same "selected_stripe_card" key.
                if ((walletType == PaymentOption.STRIPE_CARDS.getOrdinal()
                        || walletType == PaymentOption.PAY_STACK_CARD.getOrdinal()) && paymentModeConfigData.getCardsData() != null && paymentModeConfigData.getCardsData().size() > 0) {
                    String selectedCardId = Prefs.with(context).getString("selected_stripe_card", "0");
                    if(selectedCardId.equalsIgnoreCase("0")){
                        title = paymentModeConfigData.getCardsData().get(0).getLast4();
                    } else {
                        for(StripeCardData stripeCardData : paymentModeConfigData.getCardsData()){
                            if(stripeCardData.getCardId().equalsIgnoreCase(selectedCardId)){
                                title = stripeCardData.getLast4();
                                break;
                            }
                        }
                    }
                } else if(walletType == PaymentOption.EXPRESS_CARDS.getOrdinal()
                        && paymentModeConfigData.getExpressCards() != null && paymentModeConfigData.getExpressCards().size() > 0){
                    String selectedCardId = Prefs.with(context).getString("selected_express_card", "0");
                    if(!selectedCardId.equalsIgnoreCase("0")){
                        for(ExpressCardModel expressCardModel : paymentModeConfigData.getExpressCards()){
                            if(expressCardModel.getCardId().equalsIgnoreCase(selectedCardId)){
                                title = expressCardModel.getLast4();
                                break;
                            }
                        }
                    } else {
                        title = paymentModeConfigData.getExpressCards().get(0).getLast4();
                    }
                }
                else if (!TextUtils.isEmpty(paymentModeConfigData.getDisplayName())) {
                    title = paymentModeConfigData.getDisplayName();
                }
                break;
            }
        }
        return title;
    }

    /**
     * Unlike getWalletDisplayText, wallets give their plain names with no balance;
     * trackPaymentOption sends this text. CORPORATE has no branch here, so it reads as the cash
     * string, and card types defer to getCardDisplayName.
     */
    public String getWalletDisplayName(int walletType, Context context) {
        try {
            if (walletType == PaymentOption.PAYTM.getOrdinal()) {
                return context.getResources().getString(R.string.paytm);
            } else if (walletType == PaymentOption.MOBIKWIK.getOrdinal()) {
                return context.getResources().getString(R.string.mobikwik);
            } else if (walletType == PaymentOption.FREECHARGE.getOrdinal()) {
                return context.getResources().getString(R.string.freecharge);
            } else if (walletType == PaymentOption.RAZOR_PAY.getOrdinal()) {
                return getWalletDisplayText(walletType, context);
            } else if (walletType == PaymentOption.STRIPE_CARDS.getOrdinal() || walletType == PaymentOption.ACCEPT_CARD.getOrdinal()
                    || walletType == PaymentOption.PAY_STACK_CARD.getOrdinal()) {
                return getCardDisplayName(context, walletType);
            } else if(walletType == PaymentOption.EXPRESS_CARDS.getOrdinal() || walletType == PaymentOption.ACCEPT_CARD.getOrdinal()) {
                return getCardDisplayName(context, walletType);
            } else if(walletType == PaymentOption.MPESA.getOrdinal()) {
                return context.getString(R.string.mpesa);
            } else if(walletType == PaymentOption.POS.getOrdinal()) {
                return context.getString(R.string.pos);
            } else {
                return context.getResources().getString(R.string.cash);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return context.getResources().getString(R.string.cash);
        }
    }

    /**
     * Stops at the first config matching walletType and always reads the selected_stripe_card key.
     * It gives the brand icon of the selected card, or of the first card when no id is stored. The
     * default icon stays when the id matches no card or the list is empty. The outerLoop label
     * lets a match inside the card loop leave both loops at once; the plain break below ends the
     * config loop after the matching config has been handled either way.
     */
    public int getStripeCardIcon(Context context, int walletType) {
        int cardIcon = R.drawable.ic_card_default;
        outerLoop:
        for (PaymentModeConfigData paymentModeConfigData : getPaymentModeConfigs()) {
            if (paymentModeConfigData.getPaymentOption() == walletType) {
                if (paymentModeConfigData.getCardsData() != null && paymentModeConfigData.getCardsData().size() > 0) {
                    String selectedCardId = Prefs.with(context).getString("selected_stripe_card", "0");
                    if(selectedCardId.equalsIgnoreCase("0")){
                        cardIcon = getCardIconResource(paymentModeConfigData.getCardsData().get(0).getBrand());
                    } else {
                        for(StripeCardData stripeCardData : paymentModeConfigData.getCardsData()){
                            if(stripeCardData.getCardId().equalsIgnoreCase(selectedCardId)){
                                cardIcon = getCardIconResource(stripeCardData.getBrand());
                                break outerLoop;
                            }
                        }
                    }
                }
                break;
            }
        }
        return cardIcon;
    }

    /**
     * The last four digits of the saved card with this id (card and express card configs), or
     * empty when no config holds it.
     */
    public String getCardEnding(Context context, String cardId) {
        // Searches configs in list order and, within each config, the card list before the express
        // card list, returning the first case-insensitive id match.
        for (PaymentModeConfigData paymentModeConfigData : getPaymentModeConfigs()) {
            if (paymentModeConfigData.getCardsData() != null) {
                for (StripeCardData stripeCardData : paymentModeConfigData.getCardsData()) {
                    if (stripeCardData.getCardId().equalsIgnoreCase(cardId)) {
                        return stripeCardData.getLast4();
                    }
                }
            }
            if (paymentModeConfigData.getExpressCards() != null) {
                for (ExpressCardModel expressCardModel : paymentModeConfigData.getExpressCards()) {
                    if (expressCardModel.getCardId().equalsIgnoreCase(cardId)) {
                        return expressCardModel.getLast4();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Records which payment option a screen went ahead with.
     */
    public void trackPaymentOption(int paymentOption, String screen) {
        // Because the label comes from getWalletDisplayName, card options are logged as last four
        // digits or display name, and wallets by name without balance. The trailing space in the
        // action string is part of the value sent.
        GAUtils.event(screen, "Payment Option ", getWalletDisplayName(paymentOption, context));
    }

    /**
     * Same pattern as getCardLabel: the first MPESA config's display name wins, and the generic
     * mpesa string is kept only when no such config exists.
     */
    public String getMpesaLabel(Context context) {
        String mpesaLabel = context.getString(R.string.mpesa);
        for (PaymentModeConfigData paymentModeConfig : getPaymentModeConfigs()) {
            if (paymentModeConfig.getPaymentOption() == PaymentOption.MPESA.getOrdinal()) {
                mpesaLabel = paymentModeConfig.getDisplayName();
                break;
            }
        }
        return mpesaLabel;
    }

    public int getCouponWalletOption(PromoCoupon promoCoupon) {
        int PAYMENT_OPTION = PaymentOption.CASH.getOrdinal();
        if (promoCoupon.getTitle().toLowerCase(Locale.ENGLISH).contains(context.getString(R.string.paytm).toLowerCase(Locale.ENGLISH))) {
            PAYMENT_OPTION = PaymentOption.PAYTM.getOrdinal();
        } else if (promoCoupon.getTitle().toLowerCase(Locale.ENGLISH).contains(context.getString(R.string.mobikwik).toLowerCase(Locale.ENGLISH))) {
            PAYMENT_OPTION = PaymentOption.MOBIKWIK.getOrdinal();
        } else if (promoCoupon.getTitle().toLowerCase(Locale.ENGLISH).contains(context.getString(R.string.freecharge).toLowerCase(Locale.ENGLISH))) {
            PAYMENT_OPTION = PaymentOption.FREECHARGE.getOrdinal();
        }
        return PAYMENT_OPTION;
    }

    /**
     * Sums the enabled values rather than testing them, so the result is a count only while
     * enabled is 0 or 1. Example: flags 1, 0, 1 give 2. A null list is caught and gives 0.
     */
    public int getEnabledModeCount() {
        int count = 0;
        try {
            for (int i = 0; i < paymentModeConfigs.size(); i++) {
                count += paymentModeConfigs.get(i).getEnabled();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Stores a fresh copy of the list, then writes into Data.userData the config value of the
     * first entry that is non-null with a non-empty value, and returns at once. Null input leaves
     * an empty list, and nothing is written while Data.userData is null.
     */
    public void setGatewayConfigs(List<PaymentGatewayModeConfig> gatewayConfigs) {
        this.gatewayConfigs = new ArrayList<>();
        if(gatewayConfigs != null) {
            this.gatewayConfigs.addAll(gatewayConfigs);
            for (PaymentGatewayModeConfig config : gatewayConfigs) {
                if (config != null && Data.userData != null && !TextUtils.isEmpty(config.getConfigValue())) {
                    Data.userData.setPaymentGatewayConfigValue(config.getConfigValue());
                    return;
                }
            }
        }
    }

    /**
     * Merges a refresh into the existing list: each parsed entry replaces the entry that indexOf
     * finds equal to it, so it keeps its position, and entries with no equal are dropped, never
     * appended. The match uses PaymentModeConfigData's own equals. A missing key or an empty array
     * leaves the list untouched. A malformed entry ends the loop, keeping earlier replacements,
     * and a null list is caught the same way.
     */
    public void updatePaymentModeConfigs(JSONObject jObject) {
        try {
            if (!jObject.has("payment_mode_config_data")) {
                return;
            }
            JSONArray paymentModesJsonArray = jObject
                    .getJSONArray("payment_mode_config_data");
            if (paymentModesJsonArray.length() == 0) {
                return;
            }
            for (int i = 0; i < paymentModesJsonArray.length(); i++) {
                JSONObject paymentModesJsonObject = paymentModesJsonArray.getJSONObject(i);
                // name and enabled are read with getString and getInt, which throw when the field
                // is missing; the other fields are optional, defaulting to null except
                // upi_cashback_value, which defaults to an empty string.
                PaymentModeConfigData paymentModeConfigData = new PaymentModeConfigData(
                        paymentModesJsonObject.getString("name"),
                        paymentModesJsonObject.getInt("enabled"),
                        paymentModesJsonObject.optString("offer_text", null),
                        paymentModesJsonObject.optString("display_name", null),
                        paymentModesJsonObject.optString("upi_handle", null),
                        paymentModesJsonObject.optString("jugnoo_vpa_handle", null),
                        paymentModesJsonObject.optString("upi_cashback_value", ""),
                        paymentModesJsonObject.optJSONArray("cards_data"),
                        paymentModesJsonObject.optJSONArray("corporates"));
                int index = paymentModeConfigs.indexOf(paymentModeConfigData);
                if (index > -1) {
                    paymentModeConfigs.set(index, paymentModeConfigData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false, after showing a dialog, when the coupon names a wallet other than the chosen
     * payment option. It returns true otherwise, including for coupons tied to no wallet and on
     * any exception. If the coupon's wallet is already linked, the user is only told to pick it.
     * If it is not linked, OK runs openPaymentForWallet for that wallet and Cancel does nothing.
     * Example: a PAYTM coupon with CASH chosen and PAYTM not enabled shows the two-button dialog
     * and returns false.
     */
    public boolean checkCouponWallet(final Activity activity, int paymentOption, PromoCoupon promoCoupon) {
        try {
            final int couponWallet = getCouponWalletOption(promoCoupon);
            if((couponWallet == PaymentOption.PAYTM.getOrdinal() && PaymentOption.PAYTM.getOrdinal() != paymentOption)
                    || (couponWallet == PaymentOption.MOBIKWIK.getOrdinal() && PaymentOption.MOBIKWIK.getOrdinal() != paymentOption)
                    || (couponWallet == PaymentOption.FREECHARGE.getOrdinal() && PaymentOption.FREECHARGE.getOrdinal() != paymentOption)){

                // couponWallet is final so the listener can capture it; the listener runs only
                // when the user taps OK, after this method has already returned false.
                View.OnClickListener oklistener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPaymentForWallet(activity, couponWallet);
                    }
                };

                View.OnClickListener cancelListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                };
                if (couponWallet == PaymentOption.PAYTM.getOrdinal()) {
                    if (Data.userData.getPaytmEnabled() == 1) {
                        DialogPopup.alertPopupWithTitle(activity, "", activity.getResources()
                                .getString(
                                        R.string.paytm_coupon_selected_but_paytm_option_not_selected));
                    } else {
                        DialogPopup.alertPopupTwoButtonsWithListeners(activity, "", activity.getResources()
                                        .getString(
                                                R.string.paytm_coupon_selected_but_paytm_not_added),
                                activity.getResources().getString(R.string.ok),
                                activity.getResources().getString(R.string.cancel), oklistener, cancelListener, true, false);
                    }
                } else if (couponWallet == PaymentOption.MOBIKWIK.getOrdinal()) {
                    if (Data.userData.getMobikwikEnabled() == 1) {
                        DialogPopup
                                .alertPopupWithTitle(activity, "", activity.getResources()
                                        .getString(
                                                R.string.mobikwik_coupon_selected_but_mobikwik_option_not_selected));
                    } else {
                        DialogPopup
                                .alertPopupTwoButtonsWithListeners(activity, "", activity.getResources()
                                                .getString(
                                                        R.string.mobikwik_coupon_selected_but_mobikwik_not_added),
                                        activity.getResources().getString(R.string.ok),
                                        activity.getResources().getString(R.string.cancel), oklistener, cancelListener, true, false);
                    }
                } else if (couponWallet == PaymentOption.FREECHARGE.getOrdinal()) {
                    if (Data.userData.getFreeChargeEnabled() == 1) {
                        DialogPopup
                                .alertPopupWithTitle(activity, "", activity.getResources()
                                        .getString(
                                                R.string.freecharge_coupon_selected_but_freecharge_option_not_selected
                                        ));
                    } else {
                        DialogPopup
                                .alertPopupTwoButtonsWithListeners(activity, "", activity.getResources()
                                                .getString(
                                                        R.string.freecharge_coupon_selected_but_freecharge_not_added),
                                        activity.getResources().getString(R.string.ok),
                                        activity.getResources().getString(R.string.cancel), oklistener, cancelListener, true, false);
                    }
                }
                // Every mismatching case returns false here, whether or not a dialog branch
                // matched.
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Replaces the card list on the STRIPE_CARDS config in place and returns that config. It
     * returns null when the configs are not yet parsed or no STRIPE_CARDS entry exists. Since the
     * object is mutated in place, getCardDisplayName and getStripeCardIcon see the new cards at
     * once.
     */
    public PaymentModeConfigData setStripeCardsForPaymentMode(ArrayList<StripeCardData> stripeCardDatas) {
        if (paymentModeConfigs == null) {
            return null;
        }
        PaymentModeConfigData paymentModeConfigData = getPaymentModeConfig(PaymentOption.STRIPE_CARDS.getOrdinal());
        if (paymentModeConfigData == null) {
            return null;
        }
        paymentModeConfigData.setCardsData(stripeCardDatas);
        return paymentModeConfigData;
    }

    /**
     * Rebuilds the list from the server array in order. When the cash_above_all_wallets Prefs flag
     * is 1, it moves the CASH entry to the front: [PAYTM, RAZOR_PAY, CASH] becomes [CASH, PAYTM,
     * RAZOR_PAY]. A missing key leaves the previous list as it was. The field is reassigned before
     * the loop, so an entry that fails to parse leaves a list holding only the entries before it,
     * and no reorder happens.
     */
    public void parsePaymentModeConfigs(JSONObject jObject) {
        try {
            if (!jObject.has("payment_mode_config_data")) {
                return;
            }
            JSONArray paymentModesJsonArray = jObject
                    .getJSONArray("payment_mode_config_data");
            paymentModeConfigs = new ArrayList<>();
            int cashIndex = -1;
            for (int i = 0; i < paymentModesJsonArray.length(); i++) {
                PaymentModeConfigData paymentModeConfigData;
                JSONObject paymentModesJsonObject = paymentModesJsonArray.getJSONObject(i);
                paymentModeConfigData = new PaymentModeConfigData(
                        paymentModesJsonObject.getString("name"),
                        paymentModesJsonObject.getInt("enabled"),
                        paymentModesJsonObject.optString("offer_text", null),
                        paymentModesJsonObject.optString("display_name", null),
                        paymentModesJsonObject.optString("upi_handle", null),
                        paymentModesJsonObject.optString("jugnoo_vpa_handle", null),
                        paymentModesJsonObject.optString("upi_cashback_value", ""),
                        paymentModesJsonObject.optJSONArray("cards_data"),
                        paymentModesJsonObject.optJSONArray("corporates"));
                // With one add per iteration, i equals the new entry's position, so cashIndex is a
                // valid list index; with several CASH entries only the last one is recorded and
                // moved.
                if(paymentModeConfigData.getPaymentOption() == PaymentOption.CASH.getOrdinal()){
                    cashIndex = i;
                }
                paymentModeConfigs.add(paymentModeConfigData);
            }

            if (cashIndex > -1 && Prefs.with(context).getInt("cash_above_all_wallets", 0) == 1) {
                // cashIndex is an int, so this calls the positional remove, which returns the
                // removed entry so it can be re-added at index 0.
                PaymentModeConfigData paymentModeConfigData = paymentModeConfigs.remove(cashIndex);
                paymentModeConfigs.add(0, paymentModeConfigData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null argument means use getDefaultPaymentOption's choice; the result is stored in
     * Data.autoData and logged. A failure, such as a null Data.autoData, is printed and leaves the
     * option unset.
     */
    public void setPickupPaymentOption(Integer paymentOption) {
        try {
            Data.autoData.setPickupPaymentOption(paymentOption == null ? getDefaultPaymentOption().getOrdinal() : paymentOption);
            Log.info("pickupPaymentOption", ">"+Data.autoData.getPickupPaymentOption());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the first enabled config, in list order, that is usable. Usable means a linked wallet
     * with a non-negative balance, a registered JUGNOO_PAY, one of the always-usable types in the
     * first test, or any card type whether or not cards exist. Configs that match none of these,
     * CORPORATE among them, are skipped. With no match, or on exception, the result is CASH.
     */
    public PaymentOption getDefaultPaymentOption() {
        PaymentOption defaultPaymentOption = PaymentOption.CASH;
        try {
            PaymentModeConfigData paymentModeConfigData = null;
            for (PaymentModeConfigData config : getPaymentModeConfigs()) {
                if (config.getEnabled() == 1) {
                    if ((config.getPaymentOption() == PaymentOption.PAYTM.getOrdinal() && Data.userData.getPaytmEnabled() == 1
                            && Data.userData.getPaytmBalance() >= 0.0)
                            || (config.getPaymentOption() == PaymentOption.MOBIKWIK.getOrdinal()
                            && Data.userData.getMobikwikEnabled() == 1 && Data.userData.getMobikwikBalance() >= 0.0)
                            || (config.getPaymentOption() == PaymentOption.FREECHARGE.getOrdinal()
                            && Data.userData.getFreeChargeEnabled() == 1 && Data.userData.getFreeChargeBalance() >= 0.0)
                            || (config.getPaymentOption() == PaymentOption.JUGNOO_PAY.getOrdinal() && Data.getPayData() != null
                            && Data.getPayData().getPayInfo().getRegistered() == 1)
                            || config.getPaymentOption() == PaymentOption.RAZOR_PAY.getOrdinal()
                            || config.getPaymentOption() == PaymentOption.UPI_RAZOR_PAY.getOrdinal()
                            || config.getPaymentOption() == PaymentOption.ICICI_UPI.getOrdinal()
                            || config.getPaymentOption() == PaymentOption.MPESA.getOrdinal()
                            || config.getPaymentOption() == PaymentOption.CASH.getOrdinal()
                            || config.getPaymentOption() == PaymentOption.POS.getOrdinal()) {
                        paymentModeConfigData = config;
                        break;
                    } else if (config.getPaymentOption() == PaymentOption.STRIPE_CARDS.getOrdinal()
                            || config.getPaymentOption() == PaymentOption.ACCEPT_CARD.getOrdinal() || config.getPaymentOption() == PaymentOption.PAY_STACK_CARD.getOrdinal()) {
                        // Side effect: while no card is selected, stores the first card's id, so
                        // later reads of selected_stripe_card see a real id. A non-null but empty
                        // card list makes get(0) throw, and the outer catch then returns CASH.
                        if (config.getPaymentOption() == PaymentOption.STRIPE_CARDS.getOrdinal() && config.getCardsData() != null) {
                            String selectedCardId = Prefs.with(context).getString("selected_stripe_card", "0");
                            if (selectedCardId.equalsIgnoreCase("0")) {
                                Prefs.with(context).saveString("selected_stripe_card",
                                        config.getCardsData().get(0).getCardId());
                            }
                        }
                        paymentModeConfigData = config;
                        break;
                    } else if (config.getPaymentOption() == PaymentOption.EXPRESS_CARDS.getOrdinal()) {
                        // Same seeding for express cards under their own key, with the same
                        // empty-list behaviour.
                        if (config.getPaymentOption() == PaymentOption.EXPRESS_CARDS.getOrdinal() && config.getExpressCards() != null) {
                            String selectedCardId = Prefs.with(context).getString("selected_express_card", "0");
                            if (selectedCardId.equalsIgnoreCase("0")) {
                                Prefs.with(context).saveString("selected_express_card",
                                        config.getExpressCards().get(0).getCardId());
                            }
                        }
                        paymentModeConfigData = config;
                        break;
                    }
                }
            }

            if (paymentModeConfigData != null) {
                // Under the default client id, JUGNOO_PAY and ICICI_UPI are never offered as the
                // default; CASH is returned instead, and the loop has already stopped, so no later
                // config is tried.
                if (Config.getClientId(context).equalsIgnoreCase(Config.getDefaultClientId())
                        && (paymentModeConfigData.getPaymentOption() == PaymentOption.JUGNOO_PAY.getOrdinal()
                        || paymentModeConfigData.getPaymentOption() == PaymentOption.ICICI_UPI.getOrdinal())) {
                    defaultPaymentOption = PaymentOption.CASH;
                } else {
                    defaultPaymentOption = getPaymentOptionByOrdinal(paymentModeConfigData.getPaymentOption());
                }
            }

            return defaultPaymentOption;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultPaymentOption;
        }
    }

    /**
     * Turns a user's tap into callback.onPaymentOptionSelected when the option is ready, or into
     * callback.onWalletAdd after launching a screen to link or top up. For each wallet: enabled
     * with a positive balance selects it. Enabled with a negative balance shows an error whose
     * buttons do nothing, so no callback fires. Enabled with exactly zero offers add money. Not
     * enabled hands off to openPaymentForWallet.
     */
    public void selectPaymentOption(final Activity activity, final PaymentOption selectedPaymentOption,
                                    final CallbackPaymentOptionSelector callback) {
        try {
            if (selectedPaymentOption == PaymentOption.PAYTM) {

                if (Data.userData.getPaytmEnabled() == 1
                        && Data.userData.getPaytmBalance() > 0.0) {
                    callback.onPaymentOptionSelected(PaymentOption.PAYTM);
                } else {
                    if (Data.userData.getPaytmEnabled() == 1
                            && Data.userData.getPaytmBalance() < 0.0) {
                        new WalletSelectionErrorDialog(activity, new WalletSelectionErrorDialog.Callback() {
                            @Override
                            public void onNegativeClick() {
                            }

                            @Override
                            public void onPositiveClick() {
                            }
                        }).show(activity.getResources().getString(R.string.paytm_error_case_select_cash), true, null);
                    } else if (Data.userData.getPaytmEnabled() == 1) {
                        new WalletSelectionErrorDialog(activity, new WalletSelectionErrorDialog.Callback() {
                            @Override
                            public void onNegativeClick() {
                                // Falls back to CASH only when neither other wallet is enabled and
                                // the pay data is missing or unregistered; otherwise no callback
                                // runs.
                                try {
                                    if (Data.userData.getMobikwikEnabled() != 1
                                            && Data.userData.getFreeChargeEnabled() != 1 && (Data.getPayData() == null || Data.getPayData().getPayInfo().getRegistered() != 1)) {
                                        callback.onPaymentOptionSelected(PaymentOption.CASH);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onPositiveClick() {
                                try {
                                    Intent intent1 = new Intent(activity,
                                            PaymentActivity.class);
                                    intent1.putExtra("paymentActivityPath",
                                            PaymentActivityPath.WALLET_ADD_MONEY.getOrdinal());
                                    // The amount comes from the callback, so PaymentActivity opens
                                    // with it, and onWalletAdd fires right after the screen
                                    // starts, not when money is added.
                                    intent1.putExtra("payment_recharge_value", callback.getRechargeValue());
                                    intent1.putExtra("wallet_type",
                                            PaymentOption.PAYTM.getOrdinal());
                                    activity.startActivity(intent1);
                                    activity.overridePendingTransition(R.anim.right_in,
                                            R.anim.right_out);
                                    callback.onWalletAdd(PaymentOption.PAYTM);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show(activity.getResources().getString(R.string.paytm_no_cash), false, null);

                    } else {
                        // PAYTM is not enabled here, so the not-all-enabled test in
                        // openPaymentForWallet holds and the add-wallet screen opens before
                        // onWalletAdd is reported.
                        MyApplication.getInstance().getWalletCore().openPaymentForWallet(activity, PaymentOption.PAYTM.getOrdinal());
                        callback.onWalletAdd(PaymentOption.PAYTM);
                    }
                }

            } else if (selectedPaymentOption == PaymentOption.MOBIKWIK) {
                if (Data.userData.getMobikwikEnabled() == 1
                        && Data.userData.getMobikwikBalance() > 0.0) {
                    callback.onPaymentOptionSelected(PaymentOption.MOBIKWIK);
                } else {
                    if (Data.userData.getMobikwikEnabled() == 1
                            && Data.userData.getMobikwikBalance() < 0.0) {
                        new WalletSelectionErrorDialog(activity, new WalletSelectionErrorDialog.Callback() {
                            @Override
                            public void onNegativeClick() {
                            }

                            @Override
                            public void onPositiveClick() {
                            }
                        }).show(activity.getResources().getString(R.string.mobikwik_error_select_cash), true, null);
                    } else if (Data.userData.getMobikwikEnabled() == 1) {
                        new WalletSelectionErrorDialog(activity, new WalletSelectionErrorDialog.Callback() {
                            @Override
                            public void onNegativeClick() {
                                // Same fallback rule as the PAYTM case, with PAYTM in place of
                                // MOBIKWIK among the wallets that must be disabled.
                                try {
                                    if (Data.userData.getPaytmEnabled() != 1
                                            && Data.userData.getFreeChargeEnabled() != 1 && (Data.getPayData() == null || Data.getPayData().getPayInfo().getRegistered() != 1)) {
                                        callback.onPaymentOptionSelected(PaymentOption.CASH);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onPositiveClick() {
                                try {
                                    Intent intent1 = new Intent(activity, PaymentActivity.class);
                                    intent1.putExtra("paymentActivityPath", PaymentActivityPath.WALLET_ADD_MONEY
                                            .getOrdinal());
                                    intent1.putExtra("payment_recharge_value", callback.getRechargeValue());
                                    intent1.putExtra("wallet_type",
                                            PaymentOption.MOBIKWIK.getOrdinal());
                                    activity.startActivity(intent1);
                                    activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
                                    callback.onWalletAdd(PaymentOption.MOBIKWIK);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }).show(activity.getResources().getString(R.string.mobikwik_no_cash), false, null);

                    } else {
                        MyApplication.getInstance().getWalletCore().openPaymentForWallet(activity, PaymentOption.MOBIKWIK.getOrdinal());
                        callback.onWalletAdd(PaymentOption.MOBIKWIK);
                    }
                }

            } else if (selectedPaymentOption == PaymentOption.FREECHARGE) {

                if (Data.userData.getFreeChargeEnabled() == 1
                        && Data.userData.getFreeChargeBalance() > 0.0) {
                    callback.onPaymentOptionSelected(PaymentOption.FREECHARGE);
                } else {
                    if (Data.userData.getFreeChargeEnabled() == 1
                            && Data.userData.getFreeChargeBalance() < 0.0) {
                        new WalletSelectionErrorDialog(activity, new WalletSelectionErrorDialog.Callback() {
                            @Override
                            public void onNegativeClick() {
                            }

                            @Override
                            public void onPositiveClick() {
                            }
                        }).show(activity.getResources().getString(R.string.freecharge_error_case_select_cash), true, null);
                    } else if (Data.userData.getFreeChargeEnabled() == 1) {
                        new WalletSelectionErrorDialog(activity, new WalletSelectionErrorDialog.Callback() {
                            @Override
                            public void onNegativeClick() {
                                // This fallback checks only the PAYTM and MOBIKWIK flags and does
                                // not look at the pay data.
                                try {
                                    if (Data.userData.getPaytmEnabled() != 1
                                            && Data.userData.getMobikwikEnabled() != 1) {
                                        callback.onPaymentOptionSelected(PaymentOption.CASH);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onPositiveClick() {
                                try {
                                    Intent intent1 = new Intent(activity,
                                            PaymentActivity.class);
                                    intent1.putExtra("paymentActivityPath",
                                            PaymentActivityPath.WALLET_ADD_MONEY
                                                    .getOrdinal());
                                    intent1.putExtra("payment_recharge_value", callback.getRechargeValue());
                                    intent1.putExtra("wallet_type",
                                            PaymentOption.FREECHARGE.getOrdinal());
                                    activity.startActivity(intent1);
                                    activity.overridePendingTransition(R.anim.right_in,
                                            R.anim.right_out);
                                    callback.onWalletAdd(PaymentOption.FREECHARGE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show(activity.getResources().getString(R.string.freecharge_no_cash), false, null);
                    } else {
                        MyApplication.getInstance().getWalletCore().openPaymentForWallet(activity, PaymentOption.FREECHARGE.getOrdinal());
                        callback.onWalletAdd(PaymentOption.FREECHARGE);
                    }
                }

            } else if (selectedPaymentOption == PaymentOption.JUGNOO_PAY) {

                if (Data.getPayData() != null && Data.getPayData().getPayInfo().getRegistered() == 1) {
                    callback.onPaymentOptionSelected(PaymentOption.JUGNOO_PAY);
                } else {
                    // openPaymentForWallet opens MainActivity only when pay data exists and is
                    // unregistered; with null pay data nothing opens, but onWalletAdd still fires.
                    MyApplication.getInstance().getWalletCore().openPaymentForWallet(activity, PaymentOption.JUGNOO_PAY.getOrdinal());
                    callback.onWalletAdd(PaymentOption.JUGNOO_PAY);
                }

            } else if (selectedPaymentOption == PaymentOption.STRIPE_CARDS || selectedPaymentOption == PaymentOption.ACCEPT_CARD) {
                // When a config exists, STRIPE_CARDS and ACCEPT_CARD always open the add-wallet
                // screen and report onWalletAdd, never onPaymentOptionSelected. A missing config
                // returns with no callback at all.
                PaymentModeConfigData paymentModeConfigData = getPaymentModeConfig(selectedPaymentOption.getOrdinal());
                if (paymentModeConfigData == null) {
                    return;
                }
                try {
                    openAddWalletActivity(activity, selectedPaymentOption.getOrdinal());
                    callback.onWalletAdd(selectedPaymentOption);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (selectedPaymentOption == PaymentOption.PAY_STACK_CARD) {
                PaymentModeConfigData paymentModeConfigData = getPaymentModeConfig(selectedPaymentOption.getOrdinal());
                if (paymentModeConfigData == null) {
                    return;
                }
                try {
                    openAddWalletActivity(activity, selectedPaymentOption.getOrdinal());
                    callback.onWalletAdd(selectedPaymentOption);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // PAY_STACK_CARD is reported as selected right after the add screen is started,
                // and this runs even if the launch above threw.
                callback.onPaymentOptionSelected(selectedPaymentOption);
            } else if (selectedPaymentOption == PaymentOption.EXPRESS_CARDS) {
                PaymentModeConfigData paymentModeConfigData = getPaymentModeConfig(selectedPaymentOption.getOrdinal());
                if (paymentModeConfigData == null) {
                    return;
                }
                // The add-card screen opens only while no express cards exist; with at least one
                // card the option is selected directly.
                if (paymentModeConfigData.getExpressCards() == null || paymentModeConfigData.getExpressCards().size() == 0) {
                    try {
                        activity.startActivity(new Intent(activity, AddExpressCard.class));
                        callback.onWalletAdd(selectedPaymentOption);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    callback.onPaymentOptionSelected(selectedPaymentOption);
                }
            } else {
                // Every option without its own branch, such as cash, UPI, MPESA, CORPORATE or POS,
                // is selected immediately with no checks.
                callback.onPaymentOptionSelected(selectedPaymentOption);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors setStripeCardsForPaymentMode for the ACCEPT_CARD entry: in-place replacement, with
     * null when the list is unparsed or has no such entry.
     */
    public PaymentModeConfigData setAcceptCardsForPaymentMode(ArrayList<StripeCardData> stripeCardDatas) {
        if (this.paymentModeConfigs == null) {
            return null;
        }
        PaymentModeConfigData paymentModeConfigData = getPaymentModeConfig(PaymentOption.ACCEPT_CARD.getOrdinal());
        if (paymentModeConfigData == null) {
            return null;
        }
        paymentModeConfigData.setCardsData(stripeCardDatas);
        return paymentModeConfigData;
    }

    /**
     * Shows a masked number and the brand icon; the same steps serve express cards below, since
     * both models expose last four digits and a brand.
     */
    public static void showStripeCard(Context context, StripeCardData card, TextView tvCard, ImageView ivCardImage) {
        tvCard.setText(maskCardNumber(context, card.getLast4()));
        ivCardImage.setImageResource(getCardIconResource(card.getBrand()));
    }

    public static void showExpressCard(Context context, ExpressCardModel card, TextView tvCard, ImageView ivCardImage) {
        tvCard.setText(maskCardNumber(context, card.getLast4()));
        ivCardImage.setImageResource(getCardIconResource(card.getBrand()));
    }

    /**
     * Appends twelve bullet strings with a space before the fifth and ninth, then a space and the
     * last four. Example: "4242" gives three groups of four bullets separated by spaces, followed
     * by " 4242". A null lastFour is appended as the text "null".
     */
    public static String maskCardNumber(Context context, String lastFour) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            if (i != 0 && i % 4 == 0) {
                sb.append(" ");
            }
            sb.append(context.getString(R.string.bullet));
        }
        sb.append(" ").append(lastFour);
        return sb.toString();
    }

    /**
     * A null type, or one with no usable mapping, gives ic_card_default.
     */
    public static int getCardIconResource(String type) {
        int id = R.drawable.ic_card_default;
        if (type == null) {
            return id;
        }
        // "Amex" and "Mastercard" are looked up under "American Express" and "MasterCard"; every
        // other spelling is looked up exactly as given.
        if (type.equals("Amex")) {
            type = "American Express";
        } else {
            if (type.equals("Mastercard")) {
                type = "MasterCard";
            }
        }
        // The null check comes first because the map value is unboxed when compared with
        // ic_unknown; a brand that maps to the unknown icon keeps the default card icon instead.
        if (Card.BRAND_RESOURCE_MAP.get(type) != null && Card.BRAND_RESOURCE_MAP.get(type) != R.drawable.ic_unknown) {
            id = Card.BRAND_RESOURCE_MAP.get(type);
        }
        return id;
    }


}

/*
 * Maps an integer deep-link index to an in-app destination. handlePendingDeepLink reads the shared
 * Data.deepLinkIndex, passes it to navigateToAppLink and then clears it. navigateToAppLink
 * compares the index against AppLinkIndex ordinals and, for most links, delegates to
 * MenuAdapter.onClickAction with the matching MenuInfoTags tag, while a few links start an
 * activity directly or open chat on HomeActivity. Service links are gated on flags in
 * Data.userData, and a blocked or unmatched link does nothing.
 */
package product.clicklabs.jugnoo.home;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;

import dropyn.mobile.app.R;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.JugnooStarSubscribedActivity;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.jugnoo.home.adapters.MenuAdapter;
import product.clicklabs.jugnoo.wallet.PaymentActivity;
import product.clicklabs.jugnoo.wallet.models.PaymentActivityPath;

public class DeepLinkAction {

    /**
     * Set Data.deepLinkIndex before calling this. The reset runs after navigation whether or not a
     * destination opened, so a blocked link is dropped rather than retried on the next call.
     */
    public static void handlePendingDeepLink(Activity activity, LatLng centreLatLng) {
        navigateToAppLink(activity, centreLatLng, Data.deepLinkIndex);
        // pending deep link has been consumed
        Data.deepLinkIndex = -1;
    }

    /**
     * paramInt is an AppLinkIndex ordinal. Branches are tested top to bottom and only the first
     * match runs, and centreLatLng is passed through to MenuAdapter.onClickAction unchanged.
     */
    public static void navigateToAppLink(Activity activity, LatLng centreLatLng, int paramInt) {
        // Any exception, such as from a null Data.userData or Data.autoData or a failing
        // startActivity, is caught and printed so the caller carries on.
        try {

            if (AppLinkIndex.INVITE_AND_EARN.getOrdinal() == paramInt) {
                MenuAdapter.onClickAction(MenuInfoTags
                        .FREE_RIDES.getTag(), 0, 0, activity, centreLatLng);
            }
            else if (AppLinkIndex.JUGNOO_CASH.getOrdinal() == paramInt) {
                MenuAdapter.onClickAction(MenuInfoTags
                        .WALLET.getTag(), 0, 0, activity, centreLatLng);
            }  else if (AppLinkIndex.PROMOTIONS.getOrdinal() == paramInt) {
                MenuAdapter.onClickAction(MenuInfoTags
                        .OFFERS.getTag(), 0, 0, activity, centreLatLng);
            } else if (AppLinkIndex.RIDE_HISTORY.getOrdinal() == paramInt) {
                // Only this link passes real values in place of the two zeros: the order id and
                // product type stored in Data alongside the deep link.
                MenuAdapter.onClickAction(MenuInfoTags
                        .HISTORY.getTag(), Data.deepLinkOrderId, Data.deepLinkProductType, activity, centreLatLng);
            }   else if (AppLinkIndex.SUPPORT.getOrdinal() == paramInt) {
                MenuAdapter.onClickAction(MenuInfoTags
                        .SUPPORT.getTag(), 0, 0, activity, centreLatLng);
            }   else if (AppLinkIndex.ABOUT.getOrdinal() == paramInt) {
                MenuAdapter.onClickAction(MenuInfoTags
                        .ABOUT.getTag(), 0, 0, activity, centreLatLng);
            }   else if (AppLinkIndex.ACCOUNT.getOrdinal() == paramInt) {
                    // The account link skips onClickAction and calls MenuAdapter.openAccount,
                    // which takes only the activity.
                    MenuAdapter.openAccount(activity);
            }   else if (AppLinkIndex.NOTIFICATION_CENTER.getOrdinal() == paramInt) {
                MenuAdapter.onClickAction(MenuInfoTags.INBOX.getTag(), 0, 0, activity, centreLatLng);
            }  else if (AppLinkIndex.GAME_PAGE.getOrdinal() == paramInt) {
                MenuAdapter.onClickAction(MenuInfoTags.GAME.getTag(), 0, 0, activity, centreLatLng);
            } else if (AppLinkIndex.FRESH_PAGE.getOrdinal() == paramInt) {
                // A service link opens only when its own flag equals 1 or all services are
                // enabled. For example, a meals flag of 0 with all services disabled makes
                // MEAL_PAGE a silent no-op. The same rule holds for the delivery, grocery, menus,
                // delivery-customer, feed and pros links.
                if (Data.userData.getFreshEnabled() == 1 || Data.userData.isAllServicesEnabled()) {
                    MenuAdapter.onClickAction(MenuInfoTags.FRESH.getTag(), 0, 0, activity, centreLatLng);
                }
            } else if (AppLinkIndex.MEAL_PAGE.getOrdinal() == paramInt) {
                if (Data.userData.getMealsEnabled() == 1 || Data.userData.isAllServicesEnabled()) {
                    MenuAdapter.onClickAction(MenuInfoTags.MEALS.getTag(), 0, 0, activity, centreLatLng);
                }
            } else if (AppLinkIndex.DELIVERY_PAGE.getOrdinal() == paramInt) {
                if (Data.userData.getDeliveryEnabled() == 1 || Data.userData.isAllServicesEnabled()) {
                    MenuAdapter.onClickAction(MenuInfoTags.DELIVERY.getTag(), 0, 0, activity, centreLatLng);
                }
            } else if (AppLinkIndex.AUTO_PAGE.getOrdinal() == paramInt) {
                MenuAdapter.onClickAction(MenuInfoTags.GET_A_RIDE.getTag(), 0, 0, activity, centreLatLng);
            } else if (AppLinkIndex.GROCERY_PAGE.getOrdinal() == paramInt) {
                if ((Data.userData.getGroceryEnabled() == 1) || Data.userData.isAllServicesEnabled()) {
                    MenuAdapter.onClickAction(MenuInfoTags.GROCERY.getTag(), 0, 0, activity, centreLatLng);
                }
            } else if (AppLinkIndex.CHAT_PAGE.getOrdinal() == paramInt) {

                // Chat needs an assigned driver whose chat flag is 1. The null check runs first,
                // so a missing driver skips the link instead of throwing.
                if (Data.autoData.getAssignedDriverInfo() != null && Data.autoData.getAssignedDriverInfo().getChatEnabled() == 1) {
                    openHomeChat(activity);
                }
            } else if (AppLinkIndex.MENUS_PAGE.getOrdinal() == paramInt) {
                if (Data.userData.getMenusEnabled() == 1 || Data.userData.isAllServicesEnabled()) {
                    MenuAdapter.onClickAction(MenuInfoTags.MENUS.getTag(), 0, 0, activity, centreLatLng);
                }
            } else if (AppLinkIndex.DELIVERY_CUSTOMER_PAGE.getOrdinal() == paramInt) {
                if (Data.userData.getDeliveryCustomerEnabled() == 1 || Data.userData.isAllServicesEnabled()) {
                    MenuAdapter.onClickAction(MenuInfoTags.DELIVERY_CUSTOMER.getTag(), 0, 0, activity, centreLatLng);
                }
            } else if (AppLinkIndex.PAY_PAGE.getOrdinal() == paramInt) {

                // Pay is gated on its own flag only; the all-services switch does not unlock it.
                if (Data.userData.getPayEnabled() == 1) {
                    MenuAdapter.onClickAction(MenuInfoTags.PAY.getTag(), 0, 0, activity, centreLatLng);
                }

            } else if (AppLinkIndex.JUGNOO_STAR.getOrdinal() == paramInt) {

                // Starts the subscribed-status screen directly with a right slide transition,
                // whereas SUBSCRIPTION_PLAN_OPTION_SCREEN goes through the menu action with the
                // star tag.
                activity.startActivity(new Intent(activity, JugnooStarSubscribedActivity.class));
                activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
            } else if (AppLinkIndex.SUBSCRIPTION_PLAN_OPTION_SCREEN.getOrdinal() == paramInt) {

                MenuAdapter.onClickAction(MenuInfoTags.JUGNOO_STAR.getTag(), 0, 0, activity, centreLatLng);
            } else if (AppLinkIndex.WALLET_TRANSACTIONS.getOrdinal() == paramInt) {

                    // Opens PaymentActivity on the wallet path with wallet_transactions set to 1,
                    // bypassing MenuAdapter. The extra keys must match the ones PaymentActivity
                    // reads.
                    Intent intent = new Intent();
                    intent.setClass(activity, PaymentActivity.class);
                    intent.putExtra("paymentActivityPath", PaymentActivityPath.WALLET.getOrdinal());
                    intent.putExtra("wallet_transactions", 1);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
            } else if (AppLinkIndex.FEED_PAGE.getOrdinal() == paramInt) {
                if (Data.userData.getFeedEnabled() == 1 || Data.userData.isAllServicesEnabled()) {
                    MenuAdapter.onClickAction(MenuInfoTags.FEED.getTag(), 0, 0, activity, centreLatLng);
                }

            } else if (AppLinkIndex.PROS_PAGE.getOrdinal() == paramInt) {
                if (Data.userData.getProsEnabled() == 1 || Data.userData.isAllServicesEnabled()) {
                    MenuAdapter.onClickAction(MenuInfoTags.PROS.getTag(), 0, 0, activity, centreLatLng);
                }
            }
            else if (AppLinkIndex.FUGU_SUPPORT.getOrdinal() == paramInt) {
                MenuAdapter.onClickAction(MenuInfoTags.FUGU_SUPPORT.getTag(), 0, 0, activity, centreLatLng);
            } else if (AppLinkIndex.TICKET_SUPPORT.getOrdinal() == paramInt) {
                MenuAdapter.onClickAction(MenuInfoTags.TICKET_SUPPORT.getTag(), 0, 0, activity, centreLatLng);
            } else if (AppLinkIndex.REINVITE_USERS.getOrdinal() == paramInt) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openHomeChat(Activity activity){
        // Chat opens only from a HomeActivity; from any other activity the call does nothing.
        if(activity instanceof HomeActivity){
            ((HomeActivity)activity).openChat();
        }
    }


}

/*
 * Declares the callbacks that code holding an AppInterruptHandler calls to put in-app interrupts
 * on screen. The callbacks cover amount, referral, status, promo and message popups, alerts built
 * from a count, a label or a JSON payload, order details and status, and eight callbacks that take
 * no arguments.
 */
package product.clicklabs.jugnoo.home;

import com.mimevo.retrofit.model.PlaceOrderResponse;

import org.json.JSONObject;

import product.clicklabs.jugnoo.promotion.models.Promo;

public interface AppInterruptHandler {

    void showAmountUpdate(double amount, String currencyCode);

    void showReferralPopup(int showCrossButton, String referralPopupImage, PlaceOrderResponse.ReferralPopupContent
            referralPopupContent);

    void showStatusCode(String msg, int code);

    void showPromo(String promoText, Promo promo);

    void showMessage(String message);

    void showCountAlert(int count);

    void showTextAlert(String label);

    void showJsonAlert(JSONObject jsonObject);

    void showOrderDetails(JSONObject jsonObject);

    void showOrderStatus(JSONObject jsonObject);

    void showMapInterrupt();

    void showPaymentInterrupt();

    void showQuickInterrupt();

    void showRatingInterrupt();

    void showSupportInterrupt();

    void showTutorialInterrupt();

    void showUpdateInterrupt();

    void onAppInterrupt();

}

/*
 * Handles the Retrofit response of a debt-settlement request. On success it parses the raw body as
 * JSON and, when the flag is ACTION_COMPLETE, completes rating through HomeActivity.onRideRated,
 * either at once or through SettleDebtRunnable after a delay. An error flag, a parse failure or a
 * network failure hides homeActivity.greatLayout and shows a connection-lost alert.
 */
package product.clicklabs.jugnoo.home;

import android.app.Activity;
import android.view.View;

import dropyn.mobile.app.R;

import org.json.JSONObject;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.SplashNewActivity;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.home.models.RideEndGoodFeedbackViewType;
import product.clicklabs.jugnoo.retrofit.model.SettleUserDebt;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

class SettleDebtCallback implements Callback<SettleUserDebt> {
    /**
     * These fields are package-private so SettleDebtRunnable can read homeActivity and endMode
     * later. activity supplies dialogs and strings, while homeActivity supplies the handler and
     * the layout.
     */
    final Activity activity;
    final int endMode;
    final HomeActivity homeActivity;

    SettleDebtCallback(HomeActivity homeActivity, Activity activity, int endMode) {
        this.homeActivity = homeActivity;
        this.activity = activity;
        this.endMode = endMode;
    }

    @Override
    public void success(SettleUserDebt settleUserDebt, Response response) {
        // The body is read as raw bytes and parsed by hand, so the typed SettleUserDebt argument
        // goes unused.
        String responseStr = new String(((TypedByteArray) response.getBody()).getBytes());
        Log.info("Home Screen", "rateTheDriver response = " + responseStr);

        DialogPopup.dismissLoadingDialog();
        try {
            JSONObject jObj = new JSONObject(responseStr);
            int flag = jObj.getInt("flag");
            // If handleTrivialApiErrors returns true, the response counts as handled and nothing
            // else here runs.
            if (!SplashNewActivity.handleTrivialApiErrors(activity, jObj)) {

                if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == flag) {
                    // With the GIF view type, onRideRated is delayed 3000 ms. With the NONE type
                    // or endMode 1, it is called at once. GIF with endMode 1 takes only the
                    // delayed path, and any other type with endMode other than 1 calls neither.
                    if (Data.autoData.getRideEndGoodFeedbackViewType() == RideEndGoodFeedbackViewType.RIDE_END_GIF.getOrdinal()) {
                        homeActivity.getHandler().postDelayed(new SettleDebtRunnable(this), 3000l);
                    } else if (Data.autoData.getRideEndGoodFeedbackViewType() == RideEndGoodFeedbackViewType.RIDE_END_NONE.getOrdinal()
                            || endMode == 1) {
                        HomeActivity.onRideRated(homeActivity, endMode);
                    }
                    try {
                        // If clearing the reasons throws, for example on a null list, the layout
                        // is hidden instead.
                        Data.autoData.getFeedbackReasons().clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                        homeActivity.greatLayout.setVisibility(View.GONE);
                    }
                } else {
                    DialogPopup.alertPopupWithTitle(activity, "", activity.getString(R.string.connection_lost_please_try_again));
                    homeActivity.greatLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            homeActivity.greatLayout.setVisibility(View.GONE);
            DialogPopup.alertPopupWithTitle(activity, "", activity.getString(R.string.connection_lost_please_try_again));
        }
    }

    @Override
    public void failure(RetrofitError error) {
        Log.e("Home Screen", "rateTheDriver error=" + error.toString());
        homeActivity.greatLayout.setVisibility(View.GONE);
        DialogPopup.dismissLoadingDialog();
        DialogPopup.alertPopupWithTitle(activity, "", activity.getString(R.string.connection_lost_please_try_again));
    }
}

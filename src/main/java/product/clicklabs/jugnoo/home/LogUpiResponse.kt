package product.clicklabs.jugnoo.home

import android.app.Activity
import android.os.Bundle
import com.mimevo.feed.models.FeedCommonResponse
import product.clicklabs.jugnoo.Data
import product.clicklabs.jugnoo.retrofit.RestClient
import product.clicklabs.jugnoo.utils.DialogPopup
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import java.util.HashMap

/**
 * Sends what the UPI app answered for a ride's payment to the server, which records it with the
 * payment. The payment itself is settled by the server, so after the server has the answer the
 * caller is told to look at the ride again.
 */
class LogUpiResponse {

    interface LogUpiCallback {
        fun onResponse(orderId: String)
    }

    companion object {

        /**
         * The UPI app's extras (its "response" text and status fields) go with the payment and
         * order ids. The callback runs once the server has answered, whatever it answered, since
         * the ride's summary tells whether the payment went through.
         */
        fun logResponse(activity: Activity, upiPaymentId: String?, orderId: String, extras: Bundle?, callback: LogUpiCallback) {
            val params = HashMap<String, String>()
            Data.userData?.let { params["access_token"] = it.accessToken }
            params["upi_payment_id"] = upiPaymentId ?: ""
            params["order_id"] = orderId
            extras?.keySet()?.forEach { key -> params["upi_$key"] = extras.get(key)?.toString() ?: "" }
            HomeUtil().putDefaultParams(params)
            DialogPopup.showLoadingDialog(activity, "")
            RestClient.getApiService().logUpiResponse(params, object : Callback<FeedCommonResponse> {
                override fun success(response: FeedCommonResponse?, rawResponse: Response?) {
                    DialogPopup.dismissLoadingDialog()
                    callback.onResponse(orderId)
                }

                override fun failure(error: RetrofitError?) {
                    DialogPopup.dismissLoadingDialog()
                    callback.onResponse(orderId)
                }
            })
        }
    }
}

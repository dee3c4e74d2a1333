/*
 * A bottom sheet that cancels the customer's current ride. It inflates its layout in onCreateView
 * and wires the buttons in onViewCreated, in that order, because the listeners look up views in
 * bottomsheetView. Confirming posts a cancel request through RestClient. The JSON reply then
 * chooses the outcome: an alert showing the server message, or, on a successful cancel, refreshed
 * user and app data, an interrupt update and an alert whose button closes the sheet and goes back.
 * bottomSheetDialog, set by the RoundDialogTheme parent when the dialog is built, is what both
 * buttons and the success alert dismiss.
 */
package product.clicklabs.jugnoo.dialogsheets

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import dropyn.mobile.app.R
import org.json.JSONObject
import product.clicklabs.jugnoo.Data
import product.clicklabs.jugnoo.JSONParser
import product.clicklabs.jugnoo.MyApplication
import product.clicklabs.jugnoo.SplashNewActivity
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags
import product.clicklabs.jugnoo.home.HomeActivity
import product.clicklabs.jugnoo.home.HomeUtil
import product.clicklabs.jugnoo.retrofit.RestClient
import product.clicklabs.jugnoo.retrofit.model.SettleUserDebt
import product.clicklabs.jugnoo.utils.DialogPopup
import product.clicklabs.jugnoo.utils.Log
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import retrofit.mime.TypedByteArray

class CancelRideDialogFragment : RoundDialogTheme() {
    /**
     * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var bottomsheetView:View

    private fun setupClickListeners(){

        bottomsheetView.findViewById<Button>(R.id.btCancelBookingBottomSheet).setOnClickListener {
            // The cancel runs only when the host is HomeActivity; under any other host the tap
            // does nothing.
            if(requireActivity() is HomeActivity) {

                val activityRef: Activity = requireActivity()
                cancelRideByCustomer(activityRef)
            }
        }

        bottomsheetView.findViewById<Button>(R.id.btCancel).setOnClickListener {
            bottomSheetDialog.dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        bottomsheetView = inflater.inflate(R.layout.closer_cancel_bottomsheet_layout,container,false)
        return bottomsheetView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
    }

    /**
     * The only caller passes no reasons, so "reasons" and "addn_reason" are both sent as empty
     * strings.
     */
    private fun cancelRideByCustomer(activity: Activity, reasons: String = "", addn_reason: String = "") {
        val myApplication: MyApplication = MyApplication.getInstance()
        // When offline, no request is made and no loading dialog is shown; only the alert near the
        // end appears.
        if (myApplication.isOnline()) {
            DialogPopup.showLoadingDialog(activity, getString(R.string.loading))
            val params = HashMap<String, String>()
            params["access_token"] = Data.userData.accessToken
            params["reasons"] = reasons
            params["addn_reason"] = addn_reason

            // Only the first subscription's id is sent, passed through toInt() before it becomes
            // text; with no subscriptions the "autos_benefit_id" key is left out.
            if (Data.userData.getSubscriptionData().getUserSubscriptions() != null && Data.userData.getSubscriptionData().getUserSubscriptions().size > 0) {
                val userSubscription = Data.userData.getSubscriptionData().getUserSubscriptions()[0]
                params["autos_benefit_id"] = userSubscription!!.getId().toInt().toString()
            }

            val homeUtil = HomeUtil()
            // The ride-specific keys are already in the map when it goes to putDefaultParams, and
            // the same map is then sent.
            homeUtil.putDefaultParams(params)

            RestClient.getApiService().cancelRideByCustomer(params, object : Callback<SettleUserDebt> {
                override fun success(debt: SettleUserDebt, response: Response) {
                    // The raw body bytes are reparsed as JSON, so the flag and message come from
                    // the JSON rather than from the SettleUserDebt object.
                    val responseString = String((response.body as TypedByteArray).bytes)
                    Log.info(
                        CancelRideDialogFragment::class.java.simpleName,
                        "cancelRideByCustomer response = $responseString"
                    )

                    try {
                        val jObj = JSONObject(responseString)
                        // When handleTrivialApiErrors returns true, none of the flag branches run;
                        // only the loading dialog is dismissed below.
                        if (!SplashNewActivity.handleTrivialApiErrors(activity, jObj)) {
                            var flag = jObj.getInt("flag")
                            val message = JSONParser.getServerMessage(jObj)

                            // The numeric flag is matched against enum ordinals. ACTION_FAILED and
                            // any flag other than RIDE_CANCELLED_BY_CUSTOMER both just show the
                            // server message.
                            if (ApiResponseFlags.ACTION_FAILED.getOrdinal() == flag) {
                                DialogPopup.alertPopupWithTitle(activity, "", message)
                            } else if (ApiResponseFlags.RIDE_CANCELLED_BY_CUSTOMER.getOrdinal() == flag) {
                                // User data and the app data handler both take the same reply
                                // before any UI reacts.
                                Data.userData.updateFromJson(jObj, false)
                                val myApplication: MyApplication = MyApplication.getInstance()
                                myApplication.getAppDataHandler().update(jObj)

                                val interruptHandler = HomeActivity.interruptHandler
                                interruptHandler?.showUpdateInterrupt()

                                // The sheet closes and the activity goes back only when the user
                                // taps the alert, not as soon as the cancel succeeds.
                                DialogPopup.alertPopupWithListener(activity, "", message, View.OnClickListener {
                                    bottomSheetDialog.dismiss()
                                    activity.onBackPressed()
                                })
                            } else {

                                DialogPopup.alertPopupWithTitle(activity, "", message)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A reply that fails to parse as JSON, or lacks an int "flag", shows the
                        // connection-lost message.
                        DialogPopup.alertPopupWithTitle(
                            activity,
                            "",
                            activity.getString(R.string.connection_lost_please_try_again)
                        )
                    }

                    // This sits after the try/catch, so the loading dialog closes on every path of
                    // a successful HTTP call.
                    DialogPopup.dismissLoadingDialog()
                }

                override fun failure(error: RetrofitError) {
                    Log.e(
                        CancelRideDialogFragment::class.java.simpleName,
                        "cancelRideByCustomer error=$error"
                    )
                    // The loading dialog is dismissed before the error alert so the two dialogs do
                    // not stack.
                    DialogPopup.dismissLoadingDialog()
                    DialogPopup.alertPopupWithTitle(
                        activity,
                        "",
                        activity.getString(R.string.connection_lost_please_try_again)
                    )
                }
            })
        } else {
            DialogPopup.alertPopupWithTitle(
                activity,
                "",
                activity.getString(R.string.connection_lost_desc)
            )
        }
    }
}

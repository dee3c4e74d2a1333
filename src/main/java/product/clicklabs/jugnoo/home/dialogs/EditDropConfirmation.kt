package product.clicklabs.jugnoo.home.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import dropyn.mobile.app.R
import org.json.JSONObject
import product.clicklabs.jugnoo.Data
import product.clicklabs.jugnoo.SplashNewActivity
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags
import product.clicklabs.jugnoo.home.HomeUtil
import product.clicklabs.jugnoo.retrofit.RestClient
import product.clicklabs.jugnoo.retrofit.model.SettleUserDebt
import product.clicklabs.jugnoo.utils.DialogPopup
import product.clicklabs.jugnoo.utils.Utils
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import retrofit.mime.TypedByteArray

/**
 * Asks to confirm a new drop location for a ride in progress, when the server wants such a
 * change confirmed; the message says what changes, such as the fare. Confirming sends the new
 * drop for the ride, and once the server accepts it the ride data holds the new drop.
 */
class EditDropConfirmation {

    companion object {

        fun show(activity: Activity, engagementId: Int, pickupLatLng: LatLng?, pickupAddress: String?,
                 dropLatLng: LatLng, dropAddress: String?, dropName: String?, message: String?): Dialog {
            val dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
            dialog.window?.attributes?.windowAnimations = R.style.Animations_LoadingDialogFade
            dialog.setContentView(R.layout.dialog_custom_two_buttons)
            dialog.window?.attributes?.dimAmount = 0.6f
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog.setCancelable(true)

            dialog.findViewById<TextView>(R.id.textHead)!!.text =
                    if (dropName.isNullOrEmpty()) activity.getString(R.string.change_drop_location) else dropName
            val route = activity.getString(R.string.from_to_format, pickupAddress ?: "", dropAddress ?: "")
            dialog.findViewById<TextView>(R.id.textMessage)!!.text =
                    if (message.isNullOrEmpty()) route else message + "\n\n" + route
            val btnOk = dialog.findViewById<Button>(R.id.btnOk)!!
            btnOk.setText(R.string.confirm)
            btnOk.setOnClickListener { changeDrop(activity, dialog, engagementId, dropLatLng, dropAddress ?: "") }
            dialog.findViewById<View>(R.id.btnCancel)!!.setOnClickListener { dialog.dismiss() }
            dialog.findViewById<View>(R.id.rv)!!.setOnClickListener { dialog.dismiss() }
            dialog.show()
            return dialog
        }

        private fun changeDrop(activity: Activity, dialog: Dialog, engagementId: Int, dropLatLng: LatLng, dropAddress: String) {
            val params = HashMap<String, String>()
            params["access_token"] = Data.userData.accessToken
            params["engagement_id"] = engagementId.toString()
            params["op_drop_latitude"] = dropLatLng.latitude.toString()
            params["op_drop_longitude"] = dropLatLng.longitude.toString()
            params["drop_location_address"] = dropAddress
            HomeUtil().putDefaultParams(params)
            DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading))
            RestClient.getApiService().addDropLocation(params, object : Callback<SettleUserDebt> {
                override fun success(settleUserDebt: SettleUserDebt?, response: Response) {
                    DialogPopup.dismissLoadingDialog()
                    try {
                        val jObj = JSONObject(String((response.body as TypedByteArray).bytes))
                        if (SplashNewActivity.handleTrivialApiErrors(activity, jObj)) {
                            return
                        }
                        val message = jObj.optString("message")
                        if (jObj.getInt("flag") == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
                            Data.autoData.setDropLatLng(dropLatLng)
                            Data.autoData.setDropAddress(dropAddress)
                            dialog.dismiss()
                            Utils.showToast(activity, message)
                        } else {
                            DialogPopup.alertPopupWithTitle(activity, "", message)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        DialogPopup.alertPopupWithTitle(activity, "", activity.getString(R.string.connection_lost_please_try_again))
                    }
                }

                override fun failure(error: RetrofitError?) {
                    DialogPopup.dismissLoadingDialog()
                    DialogPopup.alertPopupWithTitle(activity, "", activity.getString(R.string.connection_lost_please_try_again))
                }
            })
        }
    }
}

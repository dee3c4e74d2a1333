/*
 * Fetches a redirect URL for adding a card and publishes it through LiveData for a screen that
 * observes it. requestRedirectUrl checks connectivity, shows a loading dialog and posts the access
 * token plus the default params. On a completed flag it sets redirectUrl. A failed or unreadable
 * response instead shows an error dialog: its retry button calls requestRedirectUrl again, and its
 * other button finishes the current activity.
 */
package product.clicklabs.jugnoo.expresspaymentgateway.fragment.viewmodel

import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import dropyn.mobile.app.R

import java.util.HashMap

import org.json.JSONObject

import product.clicklabs.jugnoo.Data
import product.clicklabs.jugnoo.JSONParser
import product.clicklabs.jugnoo.MyApplication
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags
import product.clicklabs.jugnoo.datastructure.DialogErrorType
import product.clicklabs.jugnoo.home.HomeUtil
import product.clicklabs.jugnoo.retrofit.RestClient
import product.clicklabs.jugnoo.utils.DialogPopup
import product.clicklabs.jugnoo.utils.Utils

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import retrofit.mime.TypedByteArray

class AddExpressCardViewModel : ViewModel() {

    /**
     * Stays empty until a response carries a completed flag; each successful call replaces the
     * value, so observers fire once per success.
     */
    var redirectUrl: MutableLiveData<String> = MutableLiveData()

    fun getRedirectUrlLive() = redirectUrl

    fun requestRedirectUrl() {
        try {
            if (MyApplication.getInstance().isOnline) {
                val dialog = DialogPopup.showLoadingDialog(MyApplication.getInstance().currentActivity, MyApplication.getInstance().currentActivity.resources.getString(R.string.loading))
                val params = HashMap<String, String>()
                params["access_token"] = Data.userData.accessToken

                HomeUtil().putDefaultParams(params)

                RestClient.getApiService().addExpressCard(params, object : Callback<JSONObject> {
                    override fun success(jsonObject: JSONObject?, response: Response) {
                        dialog.dismiss()
                        // The JSON is read again from the raw body bytes instead of from the typed
                        // result, so redirect_url comes straight from the server's JSON.
                        val jsonInputString = String((response.body as TypedByteArray).bytes)
                        try {
                            val jObj = JSONObject(jsonInputString)
                            if (Data.userData != null) {
                                // A body with no flag defaults to ACTION_COMPLETE and counts as
                                // success; if redirect_url is then absent, getString throws and
                                // the catch shows SERVER_ERROR.
                                val flag = jObj.optInt("flag", ApiResponseFlags.ACTION_COMPLETE.getOrdinal())
                                JSONParser.parseCommonResponse(jObj)
                                if (flag == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
                                    redirectUrl.setValue( jObj.getString("redirect_url"))
                                }
                            }
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                            showErrorDialog(DialogErrorType.SERVER_ERROR)
                        }
                    }

                    override fun failure(error: RetrofitError) {
                        dialog?.dismiss()
                        showErrorDialog(DialogErrorType.CONNECTION_LOST)
                    }
                })
            } else {
                showErrorDialog(DialogErrorType.NO_NET)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    private fun showErrorDialog(type: DialogErrorType) {
        // Retry re-runs the whole request, including a new loading dialog; declining closes the
        // current activity.
        DialogPopup.showErrorTypeDialog(MyApplication.getInstance().currentActivity, type, object : Utils.AlertCallBackWithButtonsInterface{
            override fun onPositiveClick(view: View) {
                requestRedirectUrl()
            }

            override fun onNegativeClick(view: View) {
                MyApplication.getInstance().currentActivity.finish()
            }
        })
    }
}

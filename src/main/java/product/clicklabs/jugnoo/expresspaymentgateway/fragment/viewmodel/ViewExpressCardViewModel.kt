/*
 * Loads, shows and deletes the user's saved express-pay cards for a screen that observes cards.
 * fetchExpressCards posts the access token with the default params. On a completed flag it uses
 * Gson to turn the expresspay_cards array into ExpressCardModel objects and publishes the list.
 * deleteCard sends the card's id and, once the server reports completion, calls fetchExpressCards
 * so the observed list shows the removal. Every network path first shows a loading dialog and
 * sends connection and parse failures to showErrorDialog, whose retry reloads the list.
 */
package product.clicklabs.jugnoo.expresspaymentgateway.fragment.viewmodel

import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimevo.feed.models.FeedCommonResponse

import dropyn.mobile.app.R

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

import product.clicklabs.jugnoo.Data
import product.clicklabs.jugnoo.JSONParser
import product.clicklabs.jugnoo.MyApplication
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags
import product.clicklabs.jugnoo.datastructure.DialogErrorType
import product.clicklabs.jugnoo.expresspaymentgateway.dto.ExpressCardModel
import product.clicklabs.jugnoo.home.HomeUtil
import product.clicklabs.jugnoo.retrofit.RestClient
import product.clicklabs.jugnoo.retrofit.model.SettleUserDebt
import product.clicklabs.jugnoo.utils.DialogPopup
import product.clicklabs.jugnoo.utils.Utils

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import retrofit.mime.TypedByteArray

class ViewExpressCardViewModel : ViewModel() {

    /**
     * Holds the most recently fetched list. The whole list is replaced on each successful fetch,
     * so a deleted card disappears only after the follow-up fetch.
     */
    var cards: MutableLiveData<ArrayList<ExpressCardModel>> = MutableLiveData()

    fun getCardList() = cards

    fun fetchExpressCards() {
        try {
            if (MyApplication.getInstance().isOnline) {
                val dialog = DialogPopup.showLoadingDialog(MyApplication.getInstance().currentActivity, MyApplication.getInstance().currentActivity.resources.getString(R.string.loading))
                val params = HashMap<String, String>()
                params["access_token"] = Data.userData.accessToken

                HomeUtil().putDefaultParams(params)

                RestClient.getApiService().fetchExpressCards(params, object : Callback<SettleUserDebt> {
                    override fun success(debt: SettleUserDebt?, response: Response) {
                        dialog.dismiss()
                        // The typed SettleUserDebt result is not used; the list is read from the
                        // raw response bytes as JSON.
                        val jsonInputString = String((response.body as TypedByteArray).bytes)
                        try {
                            val jObj = JSONObject(jsonInputString)
                            if (Data.userData != null) {
                                // A missing flag counts as ACTION_COMPLETE. For example, a body
                                // holding only an empty expresspay_cards array publishes an empty
                                // list, while a body without expresspay_cards makes getJSONArray
                                // throw and lands in the SERVER_ERROR branch.
                                val flag = jObj.optInt("flag", ApiResponseFlags.ACTION_COMPLETE.getOrdinal())
                                JSONParser.parseCommonResponse(jObj)
                                if (flag == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
                                    // The TypeToken keeps the ArrayList of ExpressCardModel
                                    // element type at runtime, so Gson builds model objects rather
                                    // than generic maps.
                                    val list = Gson().fromJson<ArrayList<ExpressCardModel>>(
                                            jObj.getJSONArray("expresspay_cards").toString(),
                                            object : TypeToken<ArrayList<ExpressCardModel>>() {}.type) as ArrayList<ExpressCardModel>
                                    cards.setValue(list)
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
        // Retry calls fetchExpressCards even after a failed delete, so the delete itself is not
        // repeated. The negative button only closes the dialog, unlike the add screen, which
        // finishes the activity.
        DialogPopup.showErrorTypeDialog(MyApplication.getInstance().currentActivity, type, object : Utils.AlertCallBackWithButtonsInterface{
            override fun onPositiveClick(view: View) {
                fetchExpressCards()
            }

            override fun onNegativeClick(view: View) {
            }
        })
    }

    fun deleteCard(model: ExpressCardModel?) {
        try {
            // The request is sent only when the device is online and a model is given.
            if (MyApplication.getInstance().isOnline && model != null) {
                val dialog = DialogPopup.showLoadingDialog(MyApplication.getInstance().currentActivity, MyApplication.getInstance().currentActivity.resources.getString(R.string.loading))
                val params = HashMap<String, String>()
                params["access_token"] = Data.userData.accessToken
                // getCardId must return non-null here; the !! turns a missing id into an
                // exception, which the outer catch logs.
                params["card_id"] = model.getCardId()!!

                HomeUtil().putDefaultParams(params)

                RestClient.getApiService().deleteExpressCard(params, object : Callback<FeedCommonResponse> {
                    override fun success(feedResponse: FeedCommonResponse?, response: Response) {
                        dialog.dismiss()
                        val jsonInputString = String((response.body as TypedByteArray).bytes)
                        try {
                            val jObj = JSONObject(jsonInputString)
                            if (Data.userData != null) {
                                val flag = jObj.optInt("flag", ApiResponseFlags.ACTION_COMPLETE.getOrdinal())
                                JSONParser.parseCommonResponse(jObj)
                                // On success the list is reloaded from the server instead of
                                // having the card removed locally, so cards matches what the
                                // server holds.
                                if (flag == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {
                                    fetchExpressCards()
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


}

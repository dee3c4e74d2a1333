/*
 * Fetches the tutorial pages for a map point, then shows them in a dialog that steps through them.
 * show sends the access token and coordinates under a loading popup. On success it hands over to
 * showPages only when the flag is ACTION_COMPLETE and the list has pages; otherwise it shows the
 * server's message in an alert. showPages keeps the current page in a local index that the
 * showPage lambda and the Next listener share.
 */
package product.clicklabs.jugnoo.home.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import dropyn.mobile.app.R
import product.clicklabs.jugnoo.Data
import product.clicklabs.jugnoo.SplashNewActivity
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags
import product.clicklabs.jugnoo.datastructure.PagerInfo
import product.clicklabs.jugnoo.datastructure.TutorialDataResponse
import product.clicklabs.jugnoo.home.HomeUtil
import product.clicklabs.jugnoo.retrofit.RestClient
import product.clicklabs.jugnoo.utils.DialogPopup
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * How to book a ride at a place: fetches the tutorial pages for the point from the server and
 * shows them one at a time; Next moves on, the last page's button and the cross close it.
 */
class TutorialInfoDialog {

    /**
     * Lives in the companion, so callers need no instance. Nothing outlives a call; each dialog
     * keeps its page index in its own closure.
     */
    companion object {

        fun show(activity: Activity, latLng: LatLng) {
            val params = HashMap<String, String>()
            params["access_token"] = Data.userData.accessToken
            params["latitude"] = latLng.latitude.toString()
            params["longitude"] = latLng.longitude.toString()
            HomeUtil().putDefaultParams(params)
            DialogPopup.showLoadingDialog(activity, activity.getString(R.string.loading))
            RestClient.getApiService().getTutorialData(params, object : Callback<TutorialDataResponse> {
                override fun success(tutorialDataResponse: TutorialDataResponse, response: Response?) {
                    // The loading popup is closed before any branch, so no alert or pages dialog
                    // ends up under it.
                    DialogPopup.dismissLoadingDialog()
                    // A true result means the response was already dealt with as an error, so
                    // nothing more is shown.
                    if (SplashNewActivity.handleTrivialApiErrors(activity, tutorialDataResponse.flag, "", tutorialDataResponse.message)) {
                        return
                    }
                    val pages = tutorialDataResponse.pagerInfoList
                    // A completed flag with a null or empty list still ends in the alert, since
                    // there is nothing to page through; for example, ACTION_COMPLETE with zero
                    // pages shows the message.
                    if (tutorialDataResponse.flag == ApiResponseFlags.ACTION_COMPLETE.getOrdinal() && !pages.isNullOrEmpty()) {
                        showPages(activity, pages)
                    } else {
                        // A null message becomes an empty alert body.
                        DialogPopup.alertPopupWithTitle(activity, "", tutorialDataResponse.message ?: "")
                    }
                }

                override fun failure(error: RetrofitError?) {
                    DialogPopup.dismissLoadingDialog()
                    // No server message exists on failure, so a fixed connection-lost text is
                    // shown instead.
                    DialogPopup.alertPopupWithTitle(activity, "", activity.getString(R.string.connection_lost_please_try_again))
                }
            })
        }

        private fun showPages(activity: Activity, pages: List<PagerInfo>): Dialog {
            val dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
            dialog.window?.attributes?.windowAnimations = R.style.Animations_LoadingDialogFade
            dialog.setContentView(R.layout.dialog_tutorial_info)
            dialog.window?.attributes?.dimAmount = 0.6f
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog.setCancelable(true)

            // The !! checks fail at once if dialog_tutorial_info lacks one of these views.
            val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)!!
            val tvText = dialog.findViewById<TextView>(R.id.tvText)!!
            val tvPage = dialog.findViewById<TextView>(R.id.tvPage)!!
            val btnNext = dialog.findViewById<Button>(R.id.btnNext)!!
            // A zero-based page position that only grows and stays within 0 to pages.size - 1.
            var index = 0
            // Rebuilds every view from index. page_of_format gets a one-based number, so index 0
            // of 3 pages reads as page 1 of 3, and the last page turns Next into Done.
            val showPage = {
                tvTitle.text = pages[index].title
                tvText.text = pages[index].text
                tvPage.text = activity.getString(R.string.page_of_format, index + 1, pages.size)
                btnNext.setText(if (index == pages.size - 1) R.string.done else R.string.next)
            }
            showPage()
            btnNext.setOnClickListener {
                // On the last page the same button closes instead of advancing, which keeps index
                // inside the list. With a single page, the first click closes.
                if (index == pages.size - 1) {
                    dialog.dismiss()
                } else {
                    index++
                    showPage()
                }
            }
            // The cross closes on any page; back also closes it, since the dialog is cancelable.
            dialog.findViewById<View>(R.id.ivClose)!!.setOnClickListener { dialog.dismiss() }
            dialog.show()
            return dialog
        }
    }
}

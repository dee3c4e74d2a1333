package product.clicklabs.jugnoo.home.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import dropyn.mobile.app.R
import product.clicklabs.jugnoo.datastructure.SearchResult
import product.clicklabs.jugnoo.home.HomeActivity

/**
 * Asks to confirm a new drop location for a ride in progress, when the server wants such a
 * change confirmed; the message says what changes, such as the fare. Confirming sets the new
 * drop as the home screen sets one that needs no confirmation (setDestination, then
 * addDropLocation), which shows it and its route once the server accepts it.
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
            btnOk.setOnClickListener {
                dialog.dismiss()
                (activity as HomeActivity).setDestination(SearchResult(dropName ?: "", dropAddress ?: "", "",
                        dropLatLng.latitude, dropLatLng.longitude), 0)
            }
            dialog.findViewById<View>(R.id.btnCancel)!!.setOnClickListener { dialog.dismiss() }
            dialog.findViewById<View>(R.id.rv)!!.setOnClickListener { dialog.dismiss() }
            dialog.show()
            return dialog
        }
    }
}

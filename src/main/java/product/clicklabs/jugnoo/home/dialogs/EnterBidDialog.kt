/*
 * Both public entry points go through one private show, which builds the dialog and checks the
 * offer when confirm is tapped. showRaiseBidDialog passes no title, no suggested fare and an empty
 * currency symbol, and preloads the offer with minFare formatted by Utils.getDecimalFormat.
 * showBidConfirmDialog passes no preset offer, so its field starts empty. setText hides each text
 * row whose text is null or empty.
 */
package product.clicklabs.jugnoo.home.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import dropyn.mobile.app.R
import product.clicklabs.jugnoo.utils.Utils
import product.clicklabs.jugnoo.widgets.PrefixedEditText

/**
 * The customer's offer (bid) for a reverse-bid ride when it is out of the allowed range. The
 * raise dialog offers the minimum fare itself; the confirm dialog lets a new offer be typed.
 * When the field is editable the offer is the text typed, else the amount the dialog was given.
 * A valid offer closes the dialog and is handed to the callback as plain digits.
 */
class EnterBidDialog {

    fun interface Callback {
        fun onBidEntered(bid: String)
    }

    companion object {

        fun showRaiseBidDialog(activity: Activity, message: String, buttonText: String, minFare: Double,
                               editable: Boolean, callback: Callback): Dialog {
            // With editable false the field stays hidden, and confirm uses this formatted minFare
            // as the offer.
            return show(activity, null, message, null, "", buttonText, editable,
                    Utils.getDecimalFormat().format(minFare), callback)
        }

        fun showBidConfirmDialog(activity: Activity, title: String?, message: String, suggestedFare: String?,
                                 currencySymbol: String, buttonText: String, editable: Boolean, callback: Callback): Dialog {
            return show(activity, title, message, suggestedFare, currencySymbol, buttonText, editable, null, callback)
        }

        private fun show(activity: Activity, title: String?, message: String, suggestedFare: String?,
                         currencySymbol: String, buttonText: String, editable: Boolean, bid: String?,
                         callback: Callback): Dialog {
            val dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
            dialog.window?.attributes?.windowAnimations = R.style.Animations_LoadingDialogFade
            dialog.setContentView(R.layout.dialog_enter_bid)
            dialog.window?.attributes?.dimAmount = 0.6f
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog.setCancelable(true)

            // A null title, as the raise dialog passes, hides the title row.
            setText(dialog.findViewById(R.id.tvTitle)!!, title)
            setText(dialog.findViewById(R.id.tvMessage)!!, message)
            setText(dialog.findViewById(R.id.tvSuggestedFare)!!, suggestedFare)
            val etBid = dialog.findViewById<PrefixedEditText>(R.id.etBid)!!
            etBid.setPrefix(currencySymbol)
            etBid.visibility = if (editable) View.VISIBLE else View.GONE
            // The preset offer fills the field even when the field is hidden, so an editable raise
            // dialog starts at the minimum fare.
            if (bid != null) {
                etBid.setText(bid)
            }
            val btnConfirm = dialog.findViewById<Button>(R.id.btnConfirm)!!
            btnConfirm.text = buttonText
            btnConfirm.setOnClickListener {
                // Typed text is trimmed before parsing. For example, " 150 " becomes "150", which
                // parses to 150.0. "abc", "0" or an empty field give a null or non-positive
                // amount, so the error toast shows and the dialog stays open.
                val offer = if (editable) etBid.text.toString().trim() else bid ?: ""
                val amount = offer.toDoubleOrNull()
                if (amount == null || amount <= 0) {
                    Utils.showToast(activity, activity.getString(R.string.error_bid_value))
                } else {
                    dialog.dismiss()
                    // The parsed amount is formatted again with the same formatter that preloads
                    // minFare, so the callback gets one consistent form whatever was typed.
                    callback.onBidEntered(Utils.getDecimalFormat().format(amount))
                }
            }
            // Cancel only closes the dialog; the callback is not called.
            dialog.findViewById<View>(R.id.btnCancel)!!.setOnClickListener { dialog.dismiss() }
            dialog.show()
            return dialog
        }

        private fun setText(textView: TextView, text: String?) {
            textView.text = text
            textView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }
}

/*
 * RecyclerView adapter that lists saved cards with a brand icon, masked last four digits and a
 * delete action. Tapping delete opens a yes/cancel dialog. Choosing yes passes the card to
 * deleteCard on the view model of the fragment held by the hosting ViewExpressCard. The adapter
 * itself never removes the card from its list or notifies changes.
 */
package product.clicklabs.jugnoo.expresspaymentgateway.adapters

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import dropyn.mobile.app.R

import kotlinx.android.synthetic.main.item_express_card.view.*

import product.clicklabs.jugnoo.expresspaymentgateway.activities.ViewExpressCard
import product.clicklabs.jugnoo.expresspaymentgateway.dto.ExpressCardModel
import product.clicklabs.jugnoo.utils.DialogPopup
import product.clicklabs.jugnoo.utils.Fonts
import product.clicklabs.jugnoo.wallet.WalletCore

class ExpressCardViewAdapters(
        private val mExpressCardList: ArrayList<ExpressCardModel>,
        callback: OnSelectedCallback?,
        enabled: Boolean)
    : RecyclerView.Adapter<ExpressCardViewAdapters.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
       .inflate(R.layout.item_express_card, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount() = mExpressCardList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The !! means a card with null last-four digits throws here.
        val id = mExpressCardList[position].getLast4()!!
        bindCard(holder,id, mExpressCardList[position].isSelected(), position)
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mItemView: View = view
    }

    interface OnSelectedCallback{
    }


    fun bindCard(lholder: ExpressCardViewAdapters.ViewHolder, lastFour: String, selected: Boolean, position: Int) {
        lholder.mItemView.ic_card.setBackgroundResource(WalletCore.getCardIconResource(mExpressCardList[position].getBrand()))
        lholder.mItemView.tv_card_text.text = WalletCore.maskCardNumber(lholder.mItemView.context, lastFour)
        lholder.mItemView.tv_card_text.setTypeface(Fonts.getDefaultTypeface(lholder.mItemView.context), Typeface.BOLD)
        // The index is captured at bind time, but the list is read only when the tap happens.
        lholder.mItemView.tv_deletecard.setOnClickListener {
            confirmDelete(lholder.mItemView.context, mExpressCardList[position])
        }
        lholder.mItemView.tv_deletecard.setTypeface(Fonts.getDefaultTypeface(lholder.mItemView.context))
    }

    // Asks the user for confirmation first unless confirm is false
    private fun confirmDelete(context: Context,card: ExpressCardModel , confirm: Boolean = true) {
            if (confirm) {
                // The context is cast to Activity, so rows must be inflated with an Activity
                // context.
                DialogPopup.alertPopupTwoButtonsWithListeners(
                        context as Activity,
                        "",
                        context.getString(R.string.are_you_sure_delete_express_card, WalletCore.maskCardNumber(context, card.getLast4())),
                        context.getString(R.string.yes),
                        context.getString(R.string.cancel),
                        View.OnClickListener {
                            requestDelete(context,card)
                        },
                        View.OnClickListener {
                            // Cancel only closes the popup; nothing is deleted.
                            DialogPopup.dismissAlertPopup()
                        },
                        false,
                        false)
            } else if (!confirm) {
                // Callers that pass confirm = false skip the dialog and delete at once.
                requestDelete(context,card)
            }
    }


    private fun requestDelete(context: Context, card: ExpressCardModel) {

        // Deletion happens only when the context is a ViewExpressCard; in any other host the
        // request is dropped without notice.
        if (context is ViewExpressCard) {
            // Skipped while the fragment is detached, so its view model is reached only through an
            // attached fragment.
            if (context.fragment.isAdded) {
                context.fragment.viewModel.deleteCard(card)
            }


        }

    }


}

/*
 * RecyclerView adapter that lists cards as radio-style rows, each showing a brand icon and the
 * masked last four digits. Selection is kept in each model's selected flag. Tapping a row sets
 * that flag and reports the card to the callback. clearSelection and selectSavedCard reset the
 * flags and redraw the whole list. Rows are not selectable when the callback is null.
 */
package product.clicklabs.jugnoo.expresspaymentgateway.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import dropyn.mobile.app.R

import kotlinx.android.synthetic.main.list_item_stripe_card.view.*

import product.clicklabs.jugnoo.expresspaymentgateway.dto.ExpressCardModel
import product.clicklabs.jugnoo.utils.Prefs
import product.clicklabs.jugnoo.wallet.WalletCore

class ExpressCardAdapters(
        private val mExpressCardList: ArrayList<ExpressCardModel>,
        private val callback: OnSelectedCallback?,
        enabled:Boolean)
    : RecyclerView.Adapter<ExpressCardAdapters.ViewHolder>() {

    override fun getItemCount() = mExpressCardList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
       // The !! requires every card to have last-four digits; a null value throws here.
       val id = mExpressCardList[position].getLast4()!!

        bindCard(holder,id, mExpressCardList[position].isSelected(), position)

        holder.mItemView.setOnClickListener {

            if(callback != null){
                // Only this card's flag is set; flags on other cards are left as they were.
                mExpressCardList[position].setSelected(true)
                callback.onCardSelected(mExpressCardList[position], position)
                // Redraws every row so that all radio icons show the current flags.
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_stripe_card, parent, false)

        return ViewHolder(view)
    }


    fun bindCard(lholder: ViewHolder, lastFour: String, selected: Boolean, position: Int) {
        // The checked or unchecked radio drawable goes at the start of the name, and the brand
        // icon goes to the left of the number.
        lholder.itemView.tvStripeCardName.setCompoundDrawablesRelativeWithIntrinsicBounds(if(selected) R.drawable.ic_radio_button_checked else R.drawable.ic_radio_button_unchecked, 0, 0, 0)
        lholder.itemView.tvStripeCardNumber.setCompoundDrawablesWithIntrinsicBounds(WalletCore.getCardIconResource(mExpressCardList[position].getBrand()), 0, 0, 0)
        lholder.itemView.tvStripeCardNumber.text = WalletCore.maskCardNumber(lholder.mItemView.context, lastFour)
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mItemView: View = view
    }

    interface OnSelectedCallback{
        fun onCardSelected(card: ExpressCardModel ,position : Int)
    }

    fun clearSelection() {
        for (card: ExpressCardModel in mExpressCardList) {
            card.setSelected(false)
        }

        notifyDataSetChanged()
    }

    // Marks the card whose id is stored in preferences as selected
    fun selectSavedCard(pContext: Context) {

        if (mExpressCardList != null) {
            // When nothing is stored, the fallback "0" is used, and only a card whose id equals it
            // gets selected.
            val id = Prefs.with(pContext).getString("selected_express_card", "0")

            for (i in 0 until mExpressCardList.size) {
                // Matching cards are set and all others are cleared, so duplicate ids would leave
                // several cards selected.
                mExpressCardList[i].setSelected(mExpressCardList[i].getCardId() == id)
            }

            notifyDataSetChanged()
        }
    }



}

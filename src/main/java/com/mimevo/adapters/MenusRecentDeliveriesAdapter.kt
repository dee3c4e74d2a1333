/*
 * Shows recent delivery history entries in a RecyclerView, one row per HistoryResponse.Datum, and
 * reports row taps through Callback. setList swaps the backing list and redraws every row. Each
 * holder sets fonts once when created, then bind fills name, address, time and image for its row.
 * A tap on a row root goes to onItemClick, which turns the row view back into a list position
 * using the RecyclerView passed in.
 */
package com.mimevo.adapters

import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.squareup.picasso.RoundedCornersTransformation
import dropyn.mobile.app.R
import product.clicklabs.jugnoo.retrofit.model.HistoryResponse
import product.clicklabs.jugnoo.utils.DateOperations
import product.clicklabs.jugnoo.utils.Fonts
import product.clicklabs.jugnoo.utils.Utils

class MenusRecentDeliveriesAdapter(private val recyclerView: RecyclerView, private val callback: MenusRecentDeliveriesAdapter.Callback) : RecyclerView.Adapter<MenusRecentDeliveriesAdapter.ViewHolderRecentDelivery>(), ItemListener {
    /**
     * Null means no rows, so getItemCount returns 0 and the !! in onBindViewHolder is only reached
     * after a non-null list has been set.
     */
    private var dataList: ArrayList<HistoryResponse.Datum>? = null

    override fun getItemCount() = dataList?.size ?: 0

    fun setList(dataList: ArrayList<HistoryResponse.Datum>?) {
        this.dataList = dataList
        // Every row is redrawn on each call.
        notifyDataSetChanged()
    }
    override fun onBindViewHolder(holder: ViewHolderRecentDelivery, position: Int) {
        holder.bind(dataList!!.get(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderRecentDelivery {
        // The adapter passes itself as the ItemListener, so row taps come back to its own
        // onItemClick.
        return ViewHolderRecentDelivery(LayoutInflater.from(parent.context).inflate(R.layout.list_item_menus_recent_delivery, parent, false),this)
    }

    inner class ViewHolderRecentDelivery(view: View, itemListener: ItemListener): RecyclerView.ViewHolder(view){
        init {
            itemView.findViewById<TextView>(R.id.tvRestaurantName).setTypeface(Fonts.headingFont(itemView.context), Typeface.BOLD)
            itemView.findViewById<TextView>(R.id.tvRestaurantAddress).setTypeface(Fonts.bodyFont(itemView.context), Typeface.BOLD)
            itemView.findViewById<TextView>(R.id.tvOrderTime).setTypeface(Fonts.bodyFont(itemView.context), Typeface.BOLD)
            // The tapped view and the row's itemView are both passed on, so onItemClick can find
            // the row's position from itemView.
            itemView.findViewById<ConstraintLayout>(R.id.clRoot).setOnClickListener { view ->
                itemListener.onItemClick(view, itemView)
            }

        }

        fun bind(obj: HistoryResponse.Datum, position: Int) {
            itemView.findViewById<TextView>(R.id.tvRestaurantName).text = obj.restaurantName
            itemView.findViewById<TextView>(R.id.tvRestaurantAddress).text = obj.restaurantAddress
            // The clock format is read from the callback on every bind, so a change shows up on
            // rows as they are bound again.
            itemView.findViewById<TextView>(R.id.tvOrderTime).text = DateOperations.formatTime(obj.orderTime, callback.is24HourFormat())
            if (!TextUtils.isEmpty(obj.restaurantImage)) {
                Picasso.with(itemView.context).load(obj.restaurantImage).
                        placeholder(R.drawable.placeholder).
                        error(R.drawable.placeholder).
                        resize(Utils.dpToPx(itemView.context, 80f),
                                Utils.dpToPx(itemView.context, 80f)).
                        centerCrop().
                        transform(RoundedCornersTransformation(Utils.dpToPx(itemView.context, 5f), Utils.dpToPx(itemView.context, 2f))).
                        into(itemView.findViewById<ImageView>(R.id.ivRestaurantImage))
            } else {
                // Holders are reused, so a load still running for an earlier row is cancelled
                // before the placeholder is set; otherwise that old image could replace the
                // placeholder.
                Picasso.with(itemView.context).cancelRequest(itemView.findViewById<ImageView>(R.id.ivRestaurantImage))
                itemView.findViewById<ImageView>(R.id.ivRestaurantImage).setImageResource(R.drawable.placeholder)
            }
        }


    }

    override fun onItemClick(view: View?, parentView: View?) {
        // Gives NO_POSITION when parentView is not a laid-out child, and the guard then skips the
        // callback.
        val pos = recyclerView.getChildLayoutPosition(parentView!!)
        if (pos != RecyclerView.NO_POSITION) {
            // Only taps on the clRoot id are passed on; any other view id is ignored.
            when (view?.id) {
                R.id.clRoot -> {
                    callback.onDeliveryClick(dataList!![pos],pos)
                }
            }
        }
    }

    interface Callback{
        fun is24HourFormat():Boolean
        fun onDeliveryClick(obj: HistoryResponse.Datum,pos:Int)
    }
}

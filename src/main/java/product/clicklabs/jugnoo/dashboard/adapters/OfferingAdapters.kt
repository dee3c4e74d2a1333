/*
 * Binds each OfferingModel of the list it was given to an inflated tile by position. On tap, it
 * maps the model's tag through MenuInfoTags to the tag that MenuAdapter.onClickAction acts on, and
 * passes the fragment's activity and the point held in Data. The list is held by reference, so its
 * owner must notify the adapter after changing it.
 */
package product.clicklabs.jugnoo.dashboard.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import dropyn.mobile.app.R
import kotlinx.android.synthetic.main.list_item_offering.view.*
import product.clicklabs.jugnoo.Data
import product.clicklabs.jugnoo.dashboard.dao.OfferingModel
import product.clicklabs.jugnoo.dashboard.fragments.OfferingDashBoardsFragment
import product.clicklabs.jugnoo.datastructure.MenuInfoTags
import product.clicklabs.jugnoo.home.adapters.MenuAdapter

/**
 * The dashboard's tiles. A tile's tag is a MenuInfoTags name; tapping an active tile runs that
 * menu entry's action at the user's location.
 */
class OfferingAdapters(private val offerings: ArrayList<OfferingModel>,
                       private val fragment: OfferingDashBoardsFragment)
    : RecyclerView.Adapter<OfferingViewHolder>() {

    override fun getItemCount() = offerings.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferingViewHolder {
        return OfferingViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.list_item_offering, parent, false))
    }

    override fun onBindViewHolder(holder: OfferingViewHolder, position: Int) {
        val offering = offerings[position]
        val itemView = holder.getItemView()
        itemView.tvOfferingTitle.setText(offering.title)
        itemView.tvOfferingSubTitle.setText(offering.subTitle)
        itemView.ivOffering.setImageResource(offering.backgroundImage)
        // A disabled view takes touches without running its click listener, so inactive tiles stay
        // inert even though every tile gets one.
        itemView.isEnabled = offering.mIsActive
        itemView.setOnClickListener {
            // If the fragment is detached at tap time its activity is null and the tap is dropped.
            val activity = fragment.activity ?: return@setOnClickListener
            // valueOf throws IllegalArgumentException unless the tag is exactly the name of a
            // MenuInfoTags constant.
            MenuAdapter.onClickAction(MenuInfoTags.valueOf(offering.tag).tag, 0, 0, activity,
                    LatLng(Data.latitude, Data.longitude))
        }
    }
}

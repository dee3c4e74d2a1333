/*
 * Minimal RecyclerView holder that keeps the inflated item view so the adapter can reach it
 * through getItemView.
 */
package product.clicklabs.jugnoo.dashboard.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class OfferingViewHolder(pItemView: View) : RecyclerView.ViewHolder(pItemView) {
    private var holderView = pItemView
    fun getItemView(): View = holderView
}

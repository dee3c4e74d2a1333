/*
 * Binds a list of destination SearchResults to editable rows, each with an address field, an add
 * button and a delete button. The adapter keeps the caller's own list object, not a copy, so the
 * caller's changes appear once it notifies the adapter. Clicks do not edit the list here. They go
 * to the PlacesFragment of the hosting PlacesActivity, which adds an empty row, removes a row or
 * starts a drop search for a row. The two flags and a cap of four rows decide which buttons each
 * row shows, and each row's place status decides whether it can be edited.
 */
package product.clicklabs.jugnoo.placesearchmultipledestination.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import dropyn.mobile.app.R

import product.clicklabs.jugnoo.datastructure.SearchResult
import product.clicklabs.jugnoo.fragments.PlaceSearchListFragment
import product.clicklabs.jugnoo.placesearchmultipledestination.activity.PlacesActivity

class DestinationsAdapters(private var allowAdd: Boolean, pDestinationsList: ArrayList<SearchResult>, private val allowDelete: Boolean) : RecyclerView.Adapter<DestinationsAdapters.ViewHolder>() {
    private val destinations: ArrayList<SearchResult> = pDestinationsList

    override fun getItemCount(): Int {
        return destinations.size
    }


    /**
     * Every click handler casts the row's context to PlacesActivity, so this adapter only works
     * inside that activity.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        val et_desinationaddress: EditText = holder.itemView.findViewById(R.id.et_destination_address)

        val searchResult = destinations[position]
        et_desinationaddress.setText(searchResult.getAddressText())


        holder.itemView.findViewById<ImageButton>(R.id.iv_add_drop).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                val et_desinationAddress1: EditText = holder.itemView.findViewById(R.id.et_destination_address);

                // Adding needs text in this row, allowAdd and fewer than four rows. With four rows
                // already present, the tap does nothing.
                if (et_desinationAddress1.text.toString().length > 0) {

                    if (allowAdd && destinations.size < 4) {
                        (holder.itemView.context as PlacesActivity).getPlacesFragment().addEmptyDestination()
                    }

                }

            }
        })


        holder.itemView.findViewById<ImageButton>(R.id.iv_del_address).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // The toast shows only when deletion is allowed and the list is empty. In every
                // other case the fragment is asked to remove the row at the position captured at
                // bind time.
                if (allowDelete && destinations.isEmpty() == true) {
                    Toast.makeText(holder.itemView.context, holder.itemView.context.getString(R.string.select_atlease_one_top), Toast.LENGTH_LONG).show()
                } else {
                    (holder.itemView.context as PlacesActivity).getPlacesFragment().removeDestination(position);
                }


            }
        })


        holder.itemView.findViewById<EditText>(R.id.et_destination_address).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Only rows with place status 0 open a drop search, and taps on rows with other
                // statuses are ignored.
                if (destinations[position].getPlaceStatus() == 0) {
                    (holder.itemView.context as PlacesActivity).getPlacesFragment().startPlaceSearchForResult(PlaceSearchListFragment.PlaceSearchMode.DROP, position)
                }
            }
        })


        // Status 0 rows get black text and the button rules below, and status 3 rows get red text
        // with both buttons hidden. Other statuses get no colour or visibility changes here.
        if (destinations[position].getPlaceStatus() == 0) {
            val et_desinationaddress1: EditText = holder.itemView.findViewById(R.id.et_destination_address)
            et_desinationaddress1.setTextColor(holder.itemView.context.resources.getColor(R.color.black))
            // A null address counts as not empty, because null compared with 0 is false, so such a
            // row takes the non-empty branch.
            var isEmpty = destinations[position].getAddressText()?.length == 0

            if (isEmpty) {
                // An empty row never shows delete. Its add button follows allowAdd here, but the
                // last-row rule below decides it in the end.
                if (allowAdd) {
                    holder.itemView.findViewById<ImageButton>(R.id.iv_add_drop).visibility = View.VISIBLE
                } else {
                    holder.itemView.findViewById<ImageButton>(R.id.iv_add_drop).visibility = View.GONE

                }
                holder.itemView.findViewById<ImageButton>(R.id.iv_del_address).visibility = View.GONE;

            } else {
                holder.itemView.findViewById<ImageButton>(R.id.iv_add_drop).visibility = View.GONE;

                // With allowDelete, a single remaining row keeps delete hidden, and so does the
                // last row of a longer list. For example, three filled rows show delete on rows 0
                // and 1 only.
                if (allowDelete && (destinations.size == 1)) {
                    holder.itemView.findViewById<ImageButton>(R.id.iv_del_address).visibility = View.GONE;

                } else {
                    holder.itemView.findViewById<ImageButton>(R.id.iv_del_address).visibility = View.VISIBLE
                    var isLast: Boolean = position == destinations.size - 1 && allowDelete
                    if (isLast) {
                        holder.itemView.findViewById<ImageButton>(R.id.iv_del_address).visibility = View.GONE;
                    } else {
                        holder.itemView.findViewById<ImageButton>(R.id.iv_del_address).visibility = View.VISIBLE
                    }

                }

            }

            // This sets the add button last and overrides the choices above. Add shows only on the
            // final row while allowAdd holds and fewer than four rows exist. With three rows, row
            // 2 shows add, and with four rows no row does.
            var isLast: Boolean = position == destinations.size - 1 && allowAdd && (destinations.size < 4)
            if (isLast) {
                holder.itemView.findViewById<ImageButton>(R.id.iv_add_drop).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<ImageButton>(R.id.iv_add_drop).visibility = View.GONE;

            }


        } else if (destinations[position].getPlaceStatus() == 3) {
            holder.itemView.findViewById<ImageButton>(R.id.iv_add_drop).visibility = View.GONE
            holder.itemView.findViewById<ImageButton>(R.id.iv_del_address).visibility = View.GONE;
            val et_desinationaddress1: EditText = holder.itemView.findViewById(R.id.et_destination_address)
            et_desinationaddress1.setTextColor(holder.itemView.context.resources.getColor(R.color.red))

        }



    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.places_input_finaldrop_ui, parent, false)

        return ViewHolder(view)
    }

    /**
     * A plain holder, where getItemView just returns the inflated row.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun getItemView(): View {
            return itemView
        }
    }

}

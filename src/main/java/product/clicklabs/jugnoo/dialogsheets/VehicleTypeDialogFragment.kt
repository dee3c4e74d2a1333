/*
 * A bottom sheet for confirming a ride: it lists the host HomeActivity's vehicles and offers
 * payment, promo, notes, schedule and book-now controls. Nearly all its state lives in
 * HomeActivity, including the adapter, coupons, dialogs and the journey view it fades in and out.
 * onCreateView inflates the content and hooks the sheet behavior once the dialog shows.
 * onViewCreated then wires the buttons and attaches the adapter, and refresh can rebind it later.
 * Dismissing the sheet hides the journey view and runs the activity's back handling.
 */
package product.clicklabs.jugnoo.dialogsheets

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import dropyn.mobile.app.R

import kotlinx.android.synthetic.main.closer_vehicle_type_bottom_sheet_content.*

import product.clicklabs.jugnoo.Data
import product.clicklabs.jugnoo.datastructure.ProductType
import product.clicklabs.jugnoo.datastructure.PromoCoupon
import product.clicklabs.jugnoo.home.HomeActivity
import product.clicklabs.jugnoo.utils.Log

class VehicleTypeDialogFragment : RoundDialogTheme(false) {

    private var contentView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.closer_vehicle_type_bottom_sheet_content, container, false)

        // The sheet container is looked up inside the show listener, where the dialog's views are
        // in place; the cast also stores the dialog in bottomSheetDialog, which the schedule
        // button later dismisses.
        dialog!!.setOnShowListener { dialog ->
            bottomSheetDialog = dialog as BottomSheetDialog

            val sheetInternal = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
            val behavior = BottomSheetBehavior.from(sheetInternal!!)
            // Not hideable, so dragging down stops at the collapsed state instead of closing the
            // sheet.
            behavior.isHideable = false
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                // The slide offset v goes from 0 when collapsed to 1 when expanded and is copied
                // straight into the journey view's alpha, so with five vehicles a half-way drag
                // gives alpha 0.5.
                override fun onSlide(view: View, v: Float) {
                    // Only a list of more than three vehicles can expand to the full mode
                    val isExpandable = (recyclerViewVehiclesConfirmRide.adapter != null && recyclerViewVehiclesConfirmRide.adapter!!.itemCount > 3)
                    when {
                        isExpandable == true -> {
                            (activity as HomeActivity).journeyView.alpha = v
                            (activity as HomeActivity).journeyView.visibility = View.VISIBLE
                        }
                    }
                }

                @SuppressLint("SwitchIntDef")
                override fun onStateChanged(view: View, i: Int) {
                    when (i) {
                        // Full expansion hides the pull bar and makes the journey view opaque;
                        // lists of three or fewer vehicles are left as they are.
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            val isExpandable = (recyclerViewVehiclesConfirmRide.adapter != null && recyclerViewVehiclesConfirmRide.adapter!!.itemCount > 3)
                            when {
                                isExpandable -> {
                                    pull_bar.visibility = View.INVISIBLE
                                    (activity as HomeActivity).journeyView.alpha = 1f
                                    Log.debug("State BSheet", "EXPAN")
                                }
                            }
                        }
                        // Collapsing reverses the expanded look: the journey view becomes
                        // transparent and the pull bar shows again.
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            val isExpandable = (recyclerViewVehiclesConfirmRide.adapter != null && recyclerViewVehiclesConfirmRide.adapter!!.itemCount > 3)
                            when {
                                isExpandable -> {
                                    (activity as HomeActivity).journeyView.alpha = 0f
                                    pull_bar.visibility = View.VISIBLE
                                    Log.debug("State BSheet", "COLLAP")
                                }
                            }
                        }
                    }
                }
            })
        }


        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
    }

    /**
     * Both booking buttons always change together; disabled ones are dimmed to 0.7. The synthetic
     * view references need the content view to exist, so call this only after onViewCreated.
     */
    fun setBookingEnabled(enabled: Boolean) {
        if (enabled) {
            bt_booknow.alpha = 1f
            bt_schedule.alpha = 1f
            bt_booknow.isEnabled = true
            bt_schedule.isEnabled = true
        } else if (!enabled) {
            bt_booknow.alpha = 0.7f
            bt_schedule.alpha = 0.7f
            bt_booknow.isEnabled = false
            bt_schedule.isEnabled = false
        }
    }

    /**
     * Runs once per view creation: it first updates the map pickup marker and padding, resets
     * payment and region, then wires listeners and binds the list.
     */
    private fun setupViews() {
        (activity as HomeActivity).updatePickupMarker()
        (activity as HomeActivity).setMapPadding(0f, true)

        payment_mode.setOnClickListener {
            // Payment options open only once Data.autoData is set.
            if (Data.autoData != null) {
                (activity as HomeActivity).paymentOptionDialog.showDialog(-1, null)
            }
        }

        (activity as HomeActivity).resetPaymentOption()
        (activity as HomeActivity).updateRegionSelection()
        tv_promotions.setOnClickListener {
            try {
                val promoCoupon: PromoCoupon = (activity as HomeActivity).selectedPromoCoupon
                // A coupon id of zero or below means none is chosen, so the activity's
                // noSelectionCoupon is selected before the AUTO coupons are listed; any exception
                // is printed and the tap ignored.
                if (promoCoupon.id <= 0) {
                    (activity as HomeActivity).selectCoupon((activity as HomeActivity).noSelectionCoupon)
                }
                (activity as HomeActivity).promoCouponsDialog.showCoupons(Data.userData.getCoupons(ProductType.AUTO, (activity as HomeActivity), false))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        // Schedule starts disabled at 0.5 alpha until setBookingEnabled(true) is called.
        bt_schedule.alpha = 0.5f
        bt_schedule.isEnabled = false
        bt_schedule.setOnClickListener {
            (activity as HomeActivity).topBar.openSchedule(Data.autoData.scheduleTime, true)
            // Dismissing here also triggers onDismiss, which calls the activity's onBackPressed.
            bottomSheetDialog.dismiss()
        }

        bt_edit.setOnClickListener {
            // One notes dialog is reused; it is added at once and the isAdded check stops a
            // second show on repeated taps.
            if ((activity as HomeActivity).notesDialog == null) {
                (activity as HomeActivity).notesDialog = NotesInRideDialogFragment()
            }
            if (!(activity as HomeActivity).notesDialog.isAdded) {
                (activity as HomeActivity).notesDialog
                        .showNow(childFragmentManager,
                                (activity as HomeActivity).notesDialog
                                        .javaClass.simpleName
                        )
            }
        }
        // Booking is delegated to the activity's confirmButton4 click handler.
        bt_booknow.setOnClickListener {
            (activity as HomeActivity).confirmButton4.performClick()
        }

        refresh()

        // Assigned even when closerVehicleAdapter is null, unlike in updateRecyclerView.
        recyclerViewVehiclesConfirmRide.adapter = (activity as HomeActivity).closerVehicleAdapter
    }

    fun refresh() {
        updateRecyclerView()
    }

    /**
     * Does nothing when the activity has no adapter; otherwise rebinds it with a fresh vertical
     * layout manager and animator, then notifyDataSetChanged redraws every row.
     */
    private fun updateRecyclerView() {
        if ((activity as HomeActivity).closerVehicleAdapter != null) {
            recyclerViewVehiclesConfirmRide.adapter = (activity as HomeActivity).closerVehicleAdapter
            recyclerViewVehiclesConfirmRide.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
            recyclerViewVehiclesConfirmRide.itemAnimator = DefaultItemAnimator()
            recyclerViewVehiclesConfirmRide.setHasFixedSize(false)
            recyclerViewVehiclesConfirmRide.adapter?.notifyDataSetChanged()
        }

    }


    override fun onDismiss(dialog: DialogInterface) {
        // The type check skips activity work when the fragment is not attached to a HomeActivity,
        // for example when activity is null; the journey view is hidden before the back handling
        // runs.
        if (activity is HomeActivity) {
            (activity as HomeActivity).journeyView.alpha = 0f
            ((activity as HomeActivity).onBackPressed())
        }
        super.onDismiss(dialog)
    }

}

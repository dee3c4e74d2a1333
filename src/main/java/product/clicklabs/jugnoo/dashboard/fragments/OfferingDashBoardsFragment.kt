/*
 * Builds the dashboard screen once its view exists. It fills wallet balance and user name from the
 * shared Data objects, opens PromotionActivity from the offers button and shows offering tiles in
 * a two-column grid through OfferingAdapters. The menu button calls back into the hosting
 * OfferingDashBoards to open its drawer. Dagger fills mViewModelFactory in onAttach, before
 * onActivityCreated reads it.
 */
package product.clicklabs.jugnoo.dashboard.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import dagger.android.support.AndroidSupportInjection
import dropyn.mobile.app.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.offering_dash_boards_fragment.*
import product.clicklabs.jugnoo.Data
import product.clicklabs.jugnoo.dashboard.activity.OfferingDashBoards
import product.clicklabs.jugnoo.dashboard.adapters.OfferingAdapters
import product.clicklabs.jugnoo.dashboard.dao.OfferingModel
import product.clicklabs.jugnoo.dashboard.viewmodel.OfferingDashBoardsViewModel
import product.clicklabs.jugnoo.datastructure.MenuInfoTags
import product.clicklabs.jugnoo.promotion.PromotionActivity
import product.clicklabs.jugnoo.utils.Utils

class OfferingDashBoardsFragment : Fragment() {

    @Inject
    lateinit var mViewModelFactory: ViewModelProvider.Factory

    /**
     * Order is rides, restaurants only when deliveryCustomerEnabled is 1, package delivery, movers
     * only when feedEnabled is 1, then tow. With both flags 0 the list holds three tiles, and with
     * both 1 it holds five. The tow tile carries the same GET_A_RIDE tag as the first tile.
     */
    private fun buildOfferings(): ArrayList<OfferingModel> {
        val offerings = ArrayList<OfferingModel>()
        offerings.add(OfferingModel(MenuInfoTags.GET_A_RIDE.name,R.string.rides,R.string.rides_hailing,R.drawable.ic_rides_offering,true))
        if (Data.userData.deliveryCustomerEnabled==1)
        offerings.add(OfferingModel(MenuInfoTags.DELIVERY_CUSTOMER.name,R.string.food_market,R.string.resturants_ecommerce,R.drawable.ic_resturants,true))
        offerings.add(OfferingModel(MenuInfoTags.PACKAGE.name,R.string.delivery_new_name,R.string.delivery_new_name_and_more,R.drawable.ic_deliveries,true))
        if (Data.userData.feedEnabled==1)
        offerings.add(OfferingModel(MenuInfoTags.FEED.name,R.string.mover_packer,R.string.mover_packer_more,R.drawable.ic_mover_packer,true))
        offerings.add(OfferingModel(MenuInfoTags.GET_A_RIDE.name,R.string.tow,R.string.empty,R.drawable.ic_tow,true))
        return offerings
    }

    private fun setupMenuButton(){
        iv_menu.setOnClickListener {
            val activity = activity
            // The type check makes the click do nothing when the host is another activity or the
            // fragment is detached, since a null activity fails it.
            if (activity is OfferingDashBoards){
                activity.openDrawer()
            }
        }
    }

    private fun populateViews(){
        // The symbol and the balance are joined with no separator, e.g. a symbol "$" and a balance
        // of 25 give "$25".
        tv_cash_amount.setText(Utils.getCurrencySymbol(Data.autoData.currency) + Data.userData.walletBalance)
        tvSubHeadingWelcome.setText(Data.userData.userName)
        ivOffers.setOnClickListener {
            activity!!.startActivity(Intent(activity, PromotionActivity::class.java))
            activity!!.overridePendingTransition(R.anim.right_in, R.anim.right_out)
        }
        var adapter = OfferingAdapters(buildOfferings(),this)
        // Two columns, so five tiles lay out as rows of 2, 2 and 1.
        rvOffering!!.layoutManager = GridLayoutManager(context!!,2)
        rvOffering!!.adapter = adapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            val viewModel = ViewModelProvider(this, mViewModelFactory).get(OfferingDashBoardsViewModel::class.java)
        }
    }

    override fun onAttach(context: Context) {
        // Injecting before super.onAttach sets the factory before any later callback such as
        // onActivityCreated can read it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.offering_dash_boards_fragment, container, false)
    }

    /**
     * The synthetic view references only resolve once the inflated view exists, so population
     * happens here rather than earlier.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateViews()
        setupMenuButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        fun createInstance(): OfferingDashBoardsFragment{
           return OfferingDashBoardsFragment()
        }
    }

}

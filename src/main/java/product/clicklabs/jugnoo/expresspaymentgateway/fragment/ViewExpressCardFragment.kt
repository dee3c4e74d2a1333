/*
 * Shows the user's saved cards in a RecyclerView. onViewCreated builds the adapter over this
 * fragment's own cards list, and the view model observer later refills that same list in place and
 * notifies the adapter, so the adapter never receives a new list. Cards are fetched once the
 * observer is attached and again on each resume; an empty result finishes the host activity, while
 * a null one is ignored.
 */
package product.clicklabs.jugnoo.expresspaymentgateway.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dropyn.mobile.app.R

import product.clicklabs.jugnoo.MyApplication
import dropyn.mobile.app.R as AppR
import product.clicklabs.jugnoo.expresspaymentgateway.adapters.ExpressCardViewAdapters
import product.clicklabs.jugnoo.expresspaymentgateway.dto.ExpressCardModel
import product.clicklabs.jugnoo.expresspaymentgateway.fragment.viewmodel.ViewExpressCardViewModel

class ViewExpressCardFragment : Fragment() {
    lateinit var viewModel: ViewExpressCardViewModel

    /**
     * Shared by reference with the adapter, so it must be changed in place with clear and addAll;
     * assigning a new list would leave the adapter showing the old one.
     */
    private val cards: ArrayList<ExpressCardModel> = ArrayList()
    lateinit var adapter: ExpressCardViewAdapters

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.view_express_card_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(ViewExpressCardViewModel::class.java)
        viewModel.cards.observe(viewLifecycleOwner, object : Observer<ArrayList<ExpressCardModel>?> {
            override fun onChanged(cards: ArrayList<ExpressCardModel>?) {
                if (cards == null) return

                // An empty list closes the screen instead of showing an empty view.
                if (cards.isNotEmpty()) {
                    this@ViewExpressCardFragment.cards.clear()
                    this@ViewExpressCardFragment.cards.addAll(cards)
                    adapter.notifyDataSetChanged()
                } else {
                    activity?.finish()
                }
            }
        })

        viewModel.fetchExpressCards()
    }

    override fun onResume() {
        super.onResume()
        MyApplication.getInstance().setCurrentActivity(activity)
        // viewModel is assigned only in onActivityCreated, so this guard keeps an early resume
        // from reading an uninitialized lateinit.
        if (::viewModel.isInitialized) {
            viewModel.fetchExpressCards()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupRecyclerView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setupRecyclerView() {
        adapter = ExpressCardViewAdapters(
            cards,
            null,
            true
        )
        // The view exists here because setupRecyclerView is called from onViewCreated.
        val rc_express_cards = requireView().findViewById(AppR.id.rc_express_cards) as RecyclerView
        rc_express_cards.layoutManager = LinearLayoutManager(context)
        rc_express_cards.adapter = adapter
    }

    companion object {
        fun newInstance() =
            ViewExpressCardFragment()
    }
}

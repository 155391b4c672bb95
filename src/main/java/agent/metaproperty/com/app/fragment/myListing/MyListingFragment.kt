/*
 * Shows the user's own listings for one status, read from the fragment's "status" argument, in a
 * paged RecyclerView driven by GenericAdapter and MyListingHolder. onViewCreated builds the list,
 * adapter and presenter, then asks for the first page. The presenter answers through the View
 * callbacks, which append rows, add an error or timeout row at the end, open dialogs, or show an
 * empty-state panel. searchListing and reloadMyListing clear the list and reset pagination before
 * asking again, and isSearch picks which empty-state text appears. Dialogs and page changes go to
 * the host activity cast to MyListing, so the fragment must be hosted by that activity.
 */
package agent.metaproperty.com.app.fragment.myListing

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.myListingHolder.MyListingHolder
import agent.metaproperty.com.app.activity.myListing.MyListing
import agent.metaproperty.com.model.ContactAgentModel
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.utility.BaseFragment
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ViewUtility

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView

import java.util.ArrayList

class MyListingFragment : BaseFragment(), MyListingFragmentInterface.View {
    /**
     * Both lateinit fields are set in onViewCreated. A callback that arrives earlier throws, and
     * inside the try-wrapped callbacks that exception is swallowed.
     */
    private lateinit var adapter: GenericAdapter<ListingModel>
    private lateinit var presenter: MyListingFragmentInterface.Presenter
    /**
     * Set to true by searchListing and to false by reloadMyListing. Only showNoData reads it, to
     * choose the search-specific empty text over the status-specific text.
     */
    var isSearch = false
    /**
     * The activity's dialog receives this fragment's status argument together with the listing id
     * and row position.
     */
    override fun showDialog(
        listingId: String,
        position: Int,
        listingViewType: Int
    ) {
        (activity as MyListing).showDialogListingViewType(
            requireArguments().getInt("status"),
            listingId,
            position
        )
    }

    override fun showDialogInfoListing(data: ArrayList<ContactAgentModel>) {
        (activity as MyListing).showDialogInfoListing(data)
    }

    /**
     * The empty state appears only when the adapter has no rows and the new page is empty. If the
     * first page brings 0 items, the no-data panel shows. If a later page brings 0 items while 10
     * rows are loaded, the loading animation is hidden and nothing is appended. The context check
     * drops results that arrive after the fragment is detached.
     */
    override fun addDataToAdapter(data: ArrayList<ListingModel>) {
        try {
            if (context != null) {
                if (adapter.itemCount == 0 && data.isEmpty()) {
                    showNoData()
                } else {
                    requireView().findViewById<LottieAnimationView>(R.id.lavLoading)
                        .hideView()
                    adapter.addAll(data)
                }
            }
        } catch (_: Exception) {

        }
    }

    /**
     * Converts the tapped row position into that listing's id string before handing it to the
     * presenter.
     */
    override fun goToListingDetail(position: Int) {
        presenter.goToListingDetail(adapter.getData(position).listingId.toString())
    }

    /**
     * Stores the computed percentage on the row's model and rebinds only that position. Change
     * animations are turned off in onViewCreated, so this rebind does not cross-fade the row.
     */
    override fun onRecyclerViewCalculated(position: Int, percentage: Int) {
        val listing = adapter.getData(position)
        listing.viewPercentage = percentage
        adapter.updateData(position, listing)
    }

    /**
     * With nothing loaded yet, the failure is shown as a full-screen dialog and the spinner stops.
     * Once rows exist, an ERROR variant row is appended instead, so the loaded items stay visible.
     */
    override fun errorGetData() {
        try {
            if (context != null) {
                if (adapter.itemCount == 0) {
                    ViewUtility.showErrorAccessDatabaseDialog(activity)
                    requireView().findViewById<LottieAnimationView>(R.id.lavLoading).hideView()
                } else
                    adapter.addVariantHolder(ListingModel(GenericAdapter.ERROR))
            }
        } catch (_: Exception) {
        }
    }

    /**
     * No page number is passed here, so the presenter decides which page comes next.
     * restartPagination is what rewinds it to the start.
     */
    override fun loadMoreListing() {
        presenter.getMyListing(requireArguments().getInt("status"))
    }

    /**
     * On an empty list, the spinner is hidden and a network dialog is shown. Its retry action
     * shows the spinner again and re-requests the same status. The early return keeps a TIMEOUT
     * row from being added under the dialog.
     */
    override fun timeOutGetData() {
        try {
            if (context != null) {
                if (adapter.itemCount == 0) {
                    requireView().findViewById<LottieAnimationView>(R.id.lavLoading).hideView()
                    ViewUtility.showErrorNetworkDialog(activity) {
                        requireView().findViewById<LottieAnimationView>(R.id.lavLoading).showView()
                        presenter.getMyListing(
                            requireArguments().getInt("status")
                        )
                    }
                    return
                } else {
                    // With rows already loaded, the current last row is removed before the TIMEOUT
                    // variant row is appended below.
                    adapter.removeLastItem()
                }
            }
            adapter.addVariantHolder(ListingModel(GenericAdapter.TIMEOUT))
        } catch (_: Exception) {

        }
    }

    /**
     * Fills the image, title, reason and button of the iNoData panel, then reveals it. Search mode
     * always uses the search texts with a back button.
     */
    override fun showNoData() {
        try {
            if (context != null) {
                if (isSearch) {
                    requireView().findViewById<View>(R.id.iNoData)?.findViewById<ImageView>(R.id.ivImage)?.setImageResource(
                        R.drawable.ic_smile
                    )
                    requireView().findViewById<View>(R.id.iNoData)?.findViewById<TextView>(R.id.tvTitle)?.text =
                        getString(
                            R.string.listing_search_empty
                        )
                    requireView().findViewById<View>(R.id.iNoData)?.findViewById<TextView>(R.id.tvReason)?.text =
                        getString(
                            R.string.listing_search_guide
                        )
                    requireView().findViewById<View>(R.id.iNoData)?.findViewById<TextView>(R.id.tvButton)?.text =
                        getString(
                            R.string.back
                        )
                    showConstraintNoData()
                } else {
                    // Statuses 1 and 2 first ask the presenter for a count of listings in another
                    // status and fill the panel in its callback. Status 4 fills the panel at once.
                    // Any other status leaves the panel hidden.
                    when (requireArguments().getInt("status")) {
                        1 -> {
                            // Offer activation when listings of status 4 exist
                            presenter.getTotalNonActiveListing(4) {
                                // The count arrives later, when the view may already be destroyed.
                                // Returning here avoids requireView throwing outside the try
                                // block's reach.
                                if (view == null) return@getTotalNonActiveListing
                                requireView().findViewById<View>(R.id.iNoData)
                                    ?.findViewById<ImageView>(R.id.ivImage)?.setImageResource(
                                    R.drawable.ic_smile
                                )
                                // A count of 0 gives the plain empty text with a back button. Any
                                // positive count, such as 3, switches to the activate-now prompt.
                                // That button label is what the click listener in onViewCreated
                                // later checks.
                                if (it == 0) {
                                    requireView().findViewById<View>(R.id.iNoData)
                                        ?.findViewById<TextView>(R.id.tvTitle)?.text =
                                        getString(
                                            R.string.my_listing_empty
                                        )
                                    requireView().findViewById<View>(R.id.iNoData)
                                        ?.findViewById<TextView>(R.id.tvReason)?.text =
                                        getString(
                                            R.string.my_listing_guide
                                        )
                                    requireView().findViewById<View>(R.id.iNoData)
                                        ?.findViewById<TextView>(R.id.tvButton)?.text =
                                        getString(
                                            R.string.back
                                        )
                                } else {
                                    requireView().findViewById<View>(R.id.iNoData)
                                        ?.findViewById<TextView>(R.id.tvTitle)?.text =
                                        getString(
                                            R.string.my_listing_active_empty
                                        )
                                    requireView().findViewById<View>(R.id.iNoData)
                                        ?.findViewById<TextView>(R.id.tvReason)?.text =
                                        getString(
                                            R.string.activate_your_listing_guide
                                        )
                                    requireView().findViewById<View>(R.id.iNoData)
                                        ?.findViewById<TextView>(R.id.tvButton)?.text =
                                        getString(
                                            R.string.activate_now
                                        )
                                }
                                // The panel and the hiding of the spinner wait for the count, so
                                // the loading animation stays until the callback runs.
                                showConstraintNoData()
                            }
                        }
                        2 -> {
                            presenter.getTotalNonActiveListing(1) {
                                if (view == null) return@getTotalNonActiveListing
                                // A positive count of status-1 listings gives the plain empty
                                // text. A count of 0 gives the sold-empty text with the support
                                // image instead.
                                if (it > 0) {
                                    requireView().findViewById<View>(R.id.iNoData)
                                        ?.findViewById<ImageView>(R.id.ivImage)?.setImageResource(
                                        R.drawable.ic_smile
                                    )
                                    requireView().findViewById<View>(R.id.iNoData)
                                        ?.findViewById<TextView>(R.id.tvTitle)?.text =
                                        getString(
                                            R.string.my_listing_empty
                                        )
                                    requireView().findViewById<View>(R.id.iNoData)
                                        ?.findViewById<TextView>(R.id.tvReason)?.text =
                                        getString(
                                            R.string.my_listing_guide
                                        )
                                    requireView().findViewById<View>(R.id.iNoData)
                                        ?.findViewById<TextView>(R.id.tvButton)?.text =
                                        getString(
                                            R.string.back
                                        )
                                } else {
                                    requireView().findViewById<View>(R.id.iNoData)
                                        ?.findViewById<ImageView>(R.id.ivImage)?.setImageResource(
                                        R.drawable.ic_support
                                    )
                                    requireView().findViewById<View>(R.id.iNoData)
                                        ?.findViewById<TextView>(R.id.tvTitle)?.text =
                                        getString(
                                            R.string.my_listing_sold_empty
                                        )
                                    requireView().findViewById<View>(R.id.iNoData)
                                        ?.findViewById<TextView>(R.id.tvReason)?.text =
                                        getString(
                                            R.string.my_listing_sold_guide
                                        )
                                    requireView().findViewById<View>(R.id.iNoData)
                                        ?.findViewById<TextView>(R.id.tvButton)?.text =
                                        getString(
                                            R.string.back
                                        )
                                }
                                showConstraintNoData()
                            }
                        }
                        // Status 4 needs no count, so the panel is filled and shown at once.
                        4 -> {
                            requireView().findViewById<View>(R.id.iNoData)
                                ?.findViewById<ImageView>(R.id.ivImage)?.setImageResource(
                                R.drawable.ic_smile
                            )
                            requireView().findViewById<View>(R.id.iNoData)
                                ?.findViewById<TextView>(R.id.tvTitle)?.text =
                                getString(
                                    R.string.my_listing_empty
                                )
                            requireView().findViewById<View>(R.id.iNoData)
                                ?.findViewById<TextView>(R.id.tvReason)?.text =
                                getString(
                                    R.string.my_listing_guide
                                )
                            requireView().findViewById<View>(R.id.iNoData)
                                ?.findViewById<TextView>(R.id.tvButton)?.text =
                                getString(
                                    R.string.back
                                )
                            showConstraintNoData()
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            // Unlike the other callbacks, failures here are printed rather than silently dropped.
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated layout must contain rvMyListing, lavLoading, iNoData and clParentInvalidQr,
        // all of which are looked up by id throughout the class.
        return inflater.inflate(R.layout.rv_item_my_listing_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager, animator, adapter and presenter must all be in place before
        // getMyListing is called, because its responses go straight to the adapter.
        requireView().findViewById<RecyclerView>(R.id.rvMyListing).layoutManager =
            LinearLayoutManager(context)
        (requireView().findViewById<RecyclerView>(R.id.rvMyListing).itemAnimator as DefaultItemAnimator).supportsChangeAnimations =
            false

        // The adapter receives both the row holder, which calls back into this fragment, and the
        // RecyclerView it serves.
        adapter = GenericAdapter(
            MyListingHolder(requireActivity(), this),
            requireView().findViewById(R.id.rvMyListing)
        )
        adapter.setAdapterSendAllDataByParam()
        requireView().findViewById<RecyclerView>(R.id.rvMyListing).adapter = adapter
        // activity!! throws if the fragment is not attached, which cannot happen by the time
        // onViewCreated runs.
        presenter =
            MyListingFragementPresenter(this, activity!!)
        // Loads the first page for this fragment's status; the lavLoading animation is expected to
        // be visible from the layout until a callback hides it.
        presenter.getMyListing(requireArguments().getInt("status"))
        // The empty-state button either activates listings or goes back, depending on its label
        requireView().findViewById<View>(R.id.iNoData).findViewById<TextView>(R.id.tvButton)
            .setOnClickListener {
                // The choice rests on the button's current text equalling the activate_now string.
                // showNoData and this check must therefore use the same resource, or every tap
                // falls through to back navigation.
                if (requireView().findViewById<View>(R.id.iNoData)
                        .findViewById<TextView>(R.id.tvButton).text == resources.getString(R.string.activate_now)
                ) {
                    (activity as MyListing).changeToPageNonActive(1)
                } else
                    (activity as MyListing).onBackPressed()
            }
    }

    /**
     * Guarded by a context check because it runs from asynchronous presenter callbacks. It stops
     * the spinner, then animates iNoData to VISIBLE inside the clParentInvalidQr constraint
     * layout.
     */
    private fun showConstraintNoData() {
        if (context != null) {
            requireView().findViewById<LottieAnimationView>(R.id.lavLoading).hideView()
            ViewUtility.changeVisibilityWithConstraintAnimation(
                requireView().findViewById(
                    R.id.clParentInvalidQr
                ),
                listOf(R.id.iNoData),
                listOf(View.VISIBLE)
            )
        }
    }

    /**
     * Has no context guard; its callers, searchListing and reloadMyListing, already need a live
     * view.
     */
    private fun hideConstraintNoData() {
        ViewUtility.changeVisibilityWithConstraintAnimation(
            requireView().findViewById(
                R.id.clParentInvalidQr
            ),
            listOf(R.id.iNoData),
            listOf(View.GONE)
        )
    }

    /**
     * The order matters. isSearch is set first, so an empty result shows the search text. Clearing
     * the adapter makes addDataToAdapter's zero-item check apply to the new results.
     * restartPagination runs before the query, so the search starts from the first page.
     */
    fun searchListing(keyword: String) {
        isSearch = true
        hideConstraintNoData()
        adapter.clearData()
        requireView().findViewById<LottieAnimationView>(R.id.lavLoading).showView()
        presenter.restartPagination()
        presenter.searchMyListing(
            requireArguments().getInt("status"),
            keyword
        )
    }

    /**
     * Mirrors searchListing, but clears isSearch so an empty result shows the status-specific
     * panel, then requests the unfiltered first page.
     */
    fun reloadMyListing() {
        isSearch = false
        hideConstraintNoData()
        adapter.clearData()
        requireView().findViewById<LottieAnimationView>(R.id.lavLoading).showView()
        presenter.restartPagination()
        presenter.getMyListing(requireArguments().getInt("status"))
    }

    /**
     * The keyword is held by the presenter, not by this fragment, so it reflects the presenter's
     * last search.
     */
    fun getSearchKeyword(): String {
        return presenter.getSearchKeyword()
    }

    /**
     * type must be a numeric string: "2" sets listingViewSetting to 2 and rebinds the row, while a
     * non-numeric value throws NumberFormatException. position must index an existing row.
     */
    fun updateDataInAdapter(
        type: String,
        position: Int
    ) {
        val listing = adapter.getData(position)
        listing.listingViewSetting = type.toInt()
        adapter.updateData(position, listing)
    }
}

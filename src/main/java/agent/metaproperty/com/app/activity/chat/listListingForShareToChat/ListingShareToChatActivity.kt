/*
 * Shows listings so the user can pick one to share into a chat, reusing the listing layout with
 * unrelated controls hidden. The presenter loads pages and reports back through the view
 * callbacks. isSearch and keyword decide whether further pages come from the plain list or from a
 * search. Searching resets pagination and the adapter, and back leaves search mode before it
 * closes the screen. The send icon passes the holder's selection to the presenter.
 */
package agent.metaproperty.com.app.activity.chat.listListingForShareToChat

import agent.metaproperty.com.R
import agent.metaproperty.com.adapterHolder.chat.ListingShareHolder
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.utility.BaseAppCompatActivity
import agent.metaproperty.com.utility.GenericAdapter
import agent.metaproperty.com.utility.ViewUtility

import android.os.Bundle
import android.util.Log
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.activity_listing.*

class ListingShareToChatActivity : BaseAppCompatActivity(),
    ListingShareToChatInterface.View, ListingShareToChatInterface.HolderToParent {
    // Kept as a field so the send button can read its selected listing.
    private val listingShareHolder = ListingShareHolder(this)
    private val adapter: GenericAdapter<ListingModel> by lazy { GenericAdapter(listingShareHolder, rvListing) }
    private val presenter: ListingShareToChatInterface.Presenter by lazy { ListingShareToChatPresenter(this) }
    // Last submitted search text, reused by loadMoreListing for later search pages.
    private var keyword = ""
    // True while search results are shown; it decides the paging target and the back behaviour.
    private var isSearch = false

    override fun addDataToAdapter(dataListing: ArrayList<ListingModel>) {
        hideView(iLoading)
        adapter.addAll(dataListing)
    }

    override fun notifyDataInAdapter(position: Int) {
        adapter.notifyItemChanged(position)
    }

    // When nothing is loaded yet, a blocking dialog is shown. Otherwise an error row is appended,
    // so the items already loaded stay visible.
    override fun onErrorGetListing() {
        if (adapter.itemCount == 0) {
            ViewUtility.showErrorAccessDatabaseDialog(this)
            hideView(iLoading)
        } else {
            adapter.addVariantHolder(ListingModel(GenericAdapter.ERROR))
        }

    }

    // On an empty list, the network dialog's retry shows the loader and repeats the current kind
    // of load. With items present, the last item is removed and a timeout row is added in its
    // place.
    override fun onTimeOutGetListing() {
        if (adapter.itemCount == 0) {
            hideView(iLoading)
            ViewUtility.showErrorNetworkDialog(this) {
                showView(iLoading)
                loadMoreListing()
            }
        } else {
            adapter.removeLastItem()
            adapter.addVariantHolder(ListingModel(GenericAdapter.TIMEOUT))
        }
    }

    override fun loadMoreListing() {
        if (isSearch) {
            presenter.getListingSearch(keyword)
        } else {
            presenter.getListing()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listing)

        // setup srl
        srlRefresh.isEnabled = false

        // setup rv
        rvListing.layoutManager = LinearLayoutManager(this)
        (rvListing.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        rvListing.adapter = adapter


        // setup toolbar
        toolbarTitle.text = getString(R.string.share_listing)

        // hide controls not used when sharing
        hideView(ivFavoriteList)
        hideView(ivFilter)
        hideView(clShare)
        hideView(fabAddListing)

        showView(iLoading)
        showView(ivSendListing)

        presenter.getListing()

        // setup listener
        eventListener()
        hideView(llShareApps)
        hideView(tvCopyText)
    }

    private fun eventListener() {
        etSearch.imeOptions = EditorInfo.IME_ACTION_SEARCH

        // Only the search action with a non-empty keyword starts a search and consumes the event.
        // Any other action, or empty text, returns false so default handling runs.
        etSearch.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyword = view.text.toString()
                if (keyword.isNotEmpty()) {
                    ViewUtility.hideKeyboard(this)
                    try {
                        this.loadSearchListing()
                    } catch (e: NullPointerException){
                        Log.e("Main error 244", Log.getStackTraceString(e))
                    }

                    return@setOnEditorActionListener true
                }
            }
            false
        }

        ivToolbarBack.setOnClickListener {
            onBackPressed()
        }
        ivSendListing.setOnClickListener {
            presenter.sendResultBack(listingShareHolder.selectedListing)
        }
    }


    // Pagination is reset and the adapter cleared before the first search page is requested, so
    // results do not append to the previous list.
    private fun loadSearchListing() {
        isSearch = true
        presenter.restartPagination()
        adapter.clearData()
        showView(iLoading)
        toolbarTitle.text = getString(R.string.result)
        etSearch.clearFocus()

        presenter.getListingSearch(keyword)
    }

    // Mirrors loadSearchListing but also empties the search box, restoring the unfiltered first
    // page.
    private fun loadListing() {
        isSearch = false
        presenter.restartPagination()
        adapter.clearData()
        showView(iLoading)
        toolbarTitle.text = getString(R.string.share_listing)
        etSearch.clearFocus()
        etSearch.text.clear()
        presenter.getListing()
    }


    override fun onBackPressed() {
        if (isSearch) {
            loadListing()
        } else {
            super.onBackPressed()
        }
    }
}

/*
 * Collects the five contracts of the own-listing screen. The View shows data and reacts to list
 * events, and the Presenter takes the view's requests. The Interactor talks to the server,
 * Response carries its results back, and the Router opens other screens. Presenter and Interactor
 * mirror each other for fetching, searching, resetting pagination and counting non-active
 * listings.
 */
package agent.metaproperty.com.app.fragment.myListing

import agent.metaproperty.com.model.ContactAgentModel
import agent.metaproperty.com.model.ListingModel

class MyListingFragmentInterface {

    interface View {
        fun showDialogInfoListing(data: ArrayList<ContactAgentModel>)
        /**
         * Takes an adapter position, while Presenter and Router take a listing id, so the position
         * has to be turned into an id before it reaches the presenter.
         */
        fun goToListingDetail(position: Int)
        fun showDialog(listingId: String, position: Int, listingViewType: Int)
        fun loadMoreListing()
        fun onRecyclerViewCalculated(position: Int, percentage: Int)
        fun showNoData()
        fun addDataToAdapter(data: ArrayList<ListingModel>)
        fun errorGetData()
        fun timeOutGetData()
    }

    interface Presenter {
        fun goToListingDetail(id: String)
        fun getMyListing(status: Int)
        fun searchMyListing(status: Int, keyword: String)
        fun restartPagination()
        fun getSearchKeyword(): String
        fun getTotalNonActiveListing(status: Int, response: ((Int) -> Unit))
    }

    /**
     * Implemented by the presenter. Each page fetch ends in at most one of these calls.
     */
    interface Response {
        fun onSuccessGetOwnListing(data: ArrayList<ListingModel>)
        fun onErrorGetListing()
        fun onTimeOutGetListing()
    }

    interface Interactor {
        fun getMyListingToServer(status: Int)
        fun searchMyListing(status: Int, keyword: String)
        fun restartPagination()
        fun getSearchKeyword(): String
        fun getTotalNonActiveListing(status: Int, response: ((Int) -> Unit))
    }

    interface Router {
        fun goToListingDetail(id: String)
    }
}

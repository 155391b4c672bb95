/*
 * Declares the contracts for the listing-share screen. The View shows results, and the Presenter
 * takes user actions. The Interactor fetches pages, and the Response carries each outcome back to
 * the Presenter. The Router returns the chosen listings, and HolderToParent lets list rows report
 * taps and ask for more items.
 */
package agent.metaproperty.com.app.activity.chat.listListingForShareToChat

import agent.metaproperty.com.model.ListingModel

class ListingShareToChatInterface {
    interface View {
        fun onTimeOutGetListing()
        fun onErrorGetListing()
        fun addDataToAdapter(dataListing : ArrayList<ListingModel>)
    }

    interface Presenter{
        fun restartPagination()
        fun getListing()
        fun getListingSearch(keyword: String)
        fun sendResultBack(selectedListing: ArrayList<ListingModel>)
    }

    interface Interactor{
        fun restartPagination()
        fun getListing(param: HashMap<String, String>)
    }

    interface Response{
        fun onSuccessGetListing(dataListing: ArrayList<ListingModel>)
        fun onTimeOutGetListing()
        fun onFailedGetListing()
    }

    interface Router{
        fun sendResultBack(selectedListing: ArrayList<ListingModel>)
    }

    interface HolderToParent{
        fun notifyDataInAdapter(position: Int)
        fun loadMoreListing()
    }
}

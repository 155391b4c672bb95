/*
 * Groups this screen's contracts. The activity implements View, the presenter implements Presenter
 * and Response, and the interactor implements Interactor; Router has no members.
 */
package agent.metaproperty.com.app.activity.lastAddListing

import agent.metaproperty.com.model.ListingModel

class LastAddListingInterface {
    interface Presenter {
        fun getLastListingNonActive()
    }

    interface View {
        fun setListingView(listing: ListingModel)

        fun setNoListingView()
    }

    interface Interactor {
        fun getLastListingNonActive()
    }

    interface Response {
        fun successGetLastListing(listing: ListingModel?)

        fun onErrorGetListing()

        fun onTimeOutGetListing()
    }

    interface Router {

    }
}

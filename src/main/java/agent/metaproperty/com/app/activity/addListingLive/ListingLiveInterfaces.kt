/*
 * Groups the contracts for the add-listing-live screen. The View and Presenter talk to each other,
 * the Presenter calls the Interactor and the Router, and the Interactor reports back through
 * Output, which the presenter implements.
 */
package agent.metaproperty.com.app.activity.addListingLive

import agent.metaproperty.com.model.ListingLiveIntroductionModel
import agent.metaproperty.com.model.ListingModel
import java.util.HashMap

class ListingLiveInterfaces {
    /**
     * In the interactor shown, these callbacks are called on the main thread.
     */
    interface Output {
        fun onSuccessGetMyActiveListing(data: List<ListingModel>)
        fun onFailureGetMyActiveListing()
    }

    interface Interactor {
        fun getMyActiveListing(myListingParams: HashMap<String, String>)
        fun postFirebaseEventPreview(listing: ListingModel)

        fun postFireBaseEventPostListingLive(listing: ListingModel)
    }

    interface View {
        fun onSuccessGetActiveListing(listOfListing: List<ListingModel>)
        fun noActiveListing()
        fun listingNotFound()
        fun showIntro(data: List<ListingLiveIntroductionModel>)
    }

    interface Router {
        fun sendBackListingId(listing: ListingModel)
        fun goToAddListing()
    }

    interface Presenter {
        fun checkIntroNeeded()
        /**
         * The empty default means no keyword parameter is sent.
         */
        fun getMyActiveListing(keyword: String = "")
        fun resetKeyword()
        fun goToAddListing()
        fun postListingLive(listing: ListingModel)
        fun postFirebaseEvent(listing: ListingModel)
    }
}

/*
 * Declares the View, Presenter and Interactor contracts for the listing screen. The Presenter and
 * Interactor share identical callback-based operations, so the presenter can forward calls
 * unchanged.
 */
package agent.metaproperty.com.app.activity.myListing

import agent.metaproperty.com.model.ContactAgentModel

class MyListingInterface {
    interface View {
        /**
         * The new position comes first, then the old one.
         */
        fun changeSelectedPosition(newPosition: Int, oldPosition: Int)
    }

    interface Presenter {
        fun setListingViewType(
            listingId: String,
            viewType: String,
            response: (Boolean) -> Unit,
        )

        fun getContactAgent(response: (ArrayList<ContactAgentModel>) -> Unit)
    }

    interface Interactor {
        fun setListingViewType(
            listingId: String,
            viewType: String,
            response: (Boolean) -> Unit,
        )

        fun getContactAgent(response: (ArrayList<ContactAgentModel>) -> Unit)
    }
}

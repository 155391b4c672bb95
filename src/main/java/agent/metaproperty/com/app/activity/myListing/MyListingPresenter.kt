/*
 * Forwards both operations to a lazily created MyListingInteractor and passes the caller's
 * callback through unchanged.
 */
package agent.metaproperty.com.app.activity.myListing

import agent.metaproperty.com.model.ContactAgentModel

import android.content.Context

class MyListingPresenter(private val view: MyListingInterface.View) :
    MyListingInterface.Presenter {

    private val interactor: MyListingInterface.Interactor by lazy {
        // The view must be a Context, and an Activity for the interactor's cast.
        MyListingInteractor(view as Context)
    }

    override fun setListingViewType(
        listingId: String,
        viewType: String,
        response: (Boolean) -> Unit,
    ) {
        interactor.setListingViewType(listingId, viewType, response)
    }

    override fun getContactAgent(response: (ArrayList<ContactAgentModel>) -> Unit) {
        interactor.getContactAgent(response)
    }

}

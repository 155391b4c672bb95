/*
 * Forwards the fetch to a lazily built interactor and acts as its Response. A non-null listing
 * shows the listing card; null shows the empty state.
 */
package agent.metaproperty.com.app.activity.lastAddListing

import agent.metaproperty.com.model.ListingModel
import android.content.Context

class LastAddListingPresenter(private val view: LastAddListingInterface.View) : LastAddListingInterface.Presenter, LastAddListingInterface.Response {

    /**
     * The view is cast to Context, so it must be an Activity-backed view.
     */
    private val interactor by lazy { LastAddListingInteractor(this, view as Context) }

    override fun getLastListingNonActive() {
        interactor.getLastListingNonActive()
    }

    override fun successGetLastListing(listing: ListingModel?) {
        if (listing != null) {
            view.setListingView(listing)
        } else {
            view.setNoListingView()
        }
    }

    override fun onErrorGetListing() {

    }

    override fun onTimeOutGetListing() {

    }

}

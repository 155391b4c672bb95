/*
 * Links the view to the interactor and router, and also acts as the interactor's Response. It
 * passes each fetch outcome straight to the matching View method. One filter map is kept and
 * reused for every request.
 */
package agent.metaproperty.com.app.activity.chat.listListingForShareToChat

import agent.metaproperty.com.model.ListingModel
import android.app.Activity
import android.content.Context

class ListingShareToChatPresenter(private val view: ListingShareToChatInterface.View) : ListingShareToChatInterface.Presenter, ListingShareToChatInterface.Response {
    /**
     * Lazy, and requires the view to also be a Context (an Activity for the router).
     */
    private val interactor by lazy { ListingShareToChatInteractor(this@ListingShareToChatPresenter, view as Context) }
    private val router by lazy { ListingShareToChatRouter(view as Activity) }
    private var param = HashMap<String, String>()

    override fun onSuccessGetListing(dataListing: ArrayList<ListingModel>) { view.addDataToAdapter(dataListing) }

    override fun onFailedGetListing() { view.onErrorGetListing() }

    override fun onTimeOutGetListing() { view.onTimeOutGetListing() }

    override fun getListing() {
        // Clearing removes any earlier keyword, so a plain load is unfiltered.
        param.clear()
        interactor.getListing(param)
    }

    override fun getListingSearch(keyword: String) {
        // The keyword stays in the map until getListing clears it.
        param["keyword"] = keyword
        interactor.getListing(param)
    }

    override fun restartPagination() { interactor.restartPagination() }

    override fun sendResultBack(selectedListing: ArrayList<ListingModel>) { router.sendResultBack(selectedListing) }
}

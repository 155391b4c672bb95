/*
 * Mediates the listing screen: it forwards user actions to the interactor or router and turns
 * interactor results into View calls. It holds the current filter parameters and positions, which
 * are sent with listing, filter and search requests and handed to the filter screen. Sharing is a
 * two-step flow: getShareLink loads the listing detail, and shareTo then shares it. If shareTo
 * comes first, the requested type is kept and replayed when onSuccessGetShareLink arrives. The
 * view must be a ListingActivity, because the interactor, router, share and search code cast it.
 */
package agent.metaproperty.com.app.activity.listing

import agent.metaproperty.com.model.ListingDetailModel
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.utility.FirebaseEventTracking

import android.app.Activity
import android.content.Context
import android.os.Bundle

class ListingPresenter(val view: ListingController.View): ListingController.Presenter, ListingController.OutputResponse {
    private val paramFilter: HashMap<String, String> by lazy { HashMap<String, String>() }
    private val paramPosition: HashMap<Int, Int> by lazy { HashMap<Int, Int>() }
    /**
     * Built on first use, with this presenter as the result receiver.
     */
    private val interactor: ListingController.Interactor by lazy { ListingInteractor(this, view as Context) }
    private val router: ListingController.Router by lazy { ListingRouter(view as ListingActivity) }
    /**
     * Detail cached by onSuccessGetShareLink and reused by every later shareTo until
     * resetShareData clears it.
     */
    private var listingDetailModel: ListingDetailModel? = null
    /**
     * Pending share type, where 0 means none. For example, shareTo(2) before the detail loads
     * stores 2; when the detail arrives, shareTo(2) runs and shares the media.
     */
    private var share: Int = 0

    override fun onSuccessGetShareLink(listingDetailModel: ListingDetailModel) {
        this.listingDetailModel = listingDetailModel
        view.hideLoading()
        // finish a share that was requested before the detail was loaded
        if(share != 0) {
            shareTo(share)
        }
    }

    /**
     * With no cached detail this only records the type. A type of 0 is recorded as no pending
     * share, so it is never replayed.
     */
    override fun shareTo(type: Int) {
        share = type
        listingDetailModel?.let {
            // Cleared before sharing so a later detail load does not share a second time.
            share = 0
            // type 1, or a detail without media, shares text only; any other type shares the media
            if(type != 1 && it.media != null) {
                it.media?.let { listMedia ->
                    view.hideLoading()
                    router.shareImage(listMedia,
                            it.getShareText(view as Activity),
                            listingDetailModel?.productname ?: "")
                }
            } else {
                view.hideLoading()
                router.shareText(it.getShareText(view as Activity))
            }
        }
    }

    override fun goToAddListing() {
        router.goToAddListing()
    }

    override fun getShareLink(listingId: String) {
        interactor.getListingDetailToServer(listingId, view as Activity)
    }

    override fun getDataListing() {
        interactor.getListingFromServer(paramFilter)
    }

    /**
     * Sends a copy without the agent_name key, so the stored filter keeps that key for other
     * requests.
     */
    override fun setFilterListing() {
        val param = HashMap<String, String>()
        paramFilter.forEach { if(it.key != "agent_name") { param[it.key] = it.value } }
        interactor.getFilterListing(param)
    }

    override fun searchListing(keyword: String) {
        // The keyword stays in the stored filter, so later getDataListing and filter calls include
        // it until the filter is reset or replaced.
        paramFilter["keyword"] = keyword
        interactor.searchListing(paramFilter)
        FirebaseEventTracking.setFirebaseEvent(view as ListingActivity, Bundle().apply { putString("keyword", keyword) }, "search_listing")
    }

    override fun goToListingDetail(listingId: String, position: Int) {
        router.goToListingDetail(listingId, position)
    }

    override fun getListingFavorite(keyword: String?) {
        interactor.getListingFavoriteFromServer(keyword)
    }

    override fun setAsFavoriteListing(idListing: Int, position: Int) {
        interactor.setAsFavoriteListing(idListing, position)
    }

    override fun onSuccessGetFavoriteListing(listFavorite: ArrayList<ListingModel>) {
        view.onSuccessGetListingFavorite(listFavorite)
    }

    override fun onSuccessGetListing(listListing: ArrayList<ListingModel>) {
        view.insertDataToAdapter(listListing)
    }

    override fun onFailedGetListing() {
        view.onErrorGetListing()
    }

    override fun onTimeOutGetListing() {
        view.onTimeOutGetListing()
    }

    override fun onFailedSetFavoriteListing(position: Int) {
        view.onFailedSetFavoriteListing(position)
    }

    override fun goToFilterListing() {
        router.goToFilter(paramFilter, paramPosition)
    }

    /**
     * Positions are merged into the existing map rather than replacing it, and the caller's map is
     * emptied afterwards. For example, stored {1:2} plus incoming {3:0} gives {1:2, 3:0}. The
     * string parameters, by contrast, replace the old ones entirely.
     */
    override fun setParamFilter(param: HashMap<String, String>, paramPosition: HashMap<Int, Int>?) {
        paramPosition?.let {
            this.paramPosition.putAll(it)
            it.clear()
        }
        paramFilter.clear()
        paramFilter.putAll(param)
    }

    override fun restartPagination() {
        interactor.restartPagination()
    }

    /**
     * Clears only the string parameters; the stored positions are kept.
     */
    override fun resetParam() {
        paramFilter.clear()
    }

    override fun resetShareData() {
        listingDetailModel = null
    }

    override fun postListingLive(listingId: String) {
        interactor.postListingLive(listingId)
    }

    override fun onSuccessPostListingLive() {
        view.onSuccessAddNewStory()
    }

    /**
     * The failure message is not passed to the view.
     */
    override fun onFailedPostListingLive(message: String) {
        view.onFailureAddNewSotry()
    }
}

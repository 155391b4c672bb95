/*
 * Declares the contracts between the layers of the listing screen. The screen calls a Presenter.
 * The presenter hands server work to an Interactor and gets results back through OutputResponse.
 * It then drives a View to update the screen and a Router to open other screens or share.
 * ListingPresenter implements both Presenter and OutputResponse and passes itself to
 * ListingInteractor, so requests go from presenter to interactor and results come back through the
 * OutputResponse methods.
 */
package agent.metaproperty.com.app.activity.listing

import agent.metaproperty.com.model.ListingDetailModel
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.model.MediaModel

import android.app.Activity

class ListingController {
    /**
     * Navigation and sharing. ListingRouter implements this with intents started from the listing
     * activity, and it opens the filter and detail screens for a result.
     */
    interface Router {
        fun shareText(link: String?)
        /**
         * The position map may be null, and the router then sends no position extra.
         */
        fun goToFilter(param: HashMap<String, String>, paramPosition: HashMap<Int, Int>?)
        fun goToListingDetail(listingId: String, position: Int)
        fun shareImage(listOfMedia: List<MediaModel>, shareText: String, name: String)
        fun goToAddListing()
    }

    /**
     * Screen updates driven by the presenter. Most OutputResponse callbacks are forwarded here one
     * to one, for example onSuccessGetListing becomes insertDataToAdapter.
     */
    interface View {
        fun insertDataToAdapter(listListing: ArrayList<ListingModel>)
        fun onErrorGetListing()
        fun onTimeOutGetListing()
        fun onFailedSetFavoriteListing(position:Int)
        fun goToListingDetail(position: Int)
        fun onSuccessAddNewStory()
        fun onFailureAddNewSotry()
        fun onSuccessGetListingFavorite(listFavorite: ArrayList<ListingModel>)
        fun setLastSeenListing()
        fun showShareView(idListing: String)
        fun hideShareView()
        fun getListingByParamQuickFilter(param: HashMap<String, String>)
        fun setAsFavoriteListing(position: Int, isFavorite: Int)
        fun removeLoading()
        fun hideLoading()
        fun resetAllListing()
        fun onRecyclerViewCalculated(position: Int, percentage: Int)
        fun onLoadData()
    }

    /**
     * Entry points the screen calls. Several keep state in the presenter: the filter maps, the
     * pending share type and the cached listing detail.
     */
    interface Presenter {
        fun goToAddListing()
        fun getShareLink(listingId: String)
        fun shareTo(type: Int)
        fun restartPagination()
        fun resetParam()
        fun getDataListing()
        fun getListingFavorite(keyword: String?)
        fun setFilterListing()
        fun searchListing(keyword: String)
        fun goToListingDetail(listingId: String, position: Int)
        /**
         * The listing id is an Int here, while the detail and share methods take it as a String.
         */
        fun setAsFavoriteListing(idListing: Int, position: Int)
        fun goToFilterListing()
        fun setParamFilter(param: HashMap<String, String>, paramPosition: HashMap<Int, Int>?)
        fun resetShareData()
        fun postListingLive(listingId: String)
    }

    /**
     * Server work. Filter, search and listing requests all receive the presenter's filter map or a
     * copy of it as their parameters.
     */
    interface Interactor {
        fun restartPagination()
        fun getListingDetailToServer(idListing: String, context: Activity)
        fun getListingFromServer(param: HashMap<String, String >)
        fun getFilterListing(param: HashMap<String, String>)
        fun searchListing(param: HashMap<String, String>)
        fun getListingFavoriteFromServer(keyword: String?)
        fun setAsFavoriteListing(idListing: Int, position: Int)
        fun postListingLive(listingId: String)

    }

    /**
     * Results of Interactor calls, implemented by ListingPresenter so that it can translate them
     * into View calls.
     */
    interface OutputResponse {
        fun onSuccessGetListing(listListing: ArrayList<ListingModel>)
        fun onFailedGetListing()
        fun onTimeOutGetListing()
        fun onFailedSetFavoriteListing(position: Int)
        fun onSuccessGetFavoriteListing(listFavorite: ArrayList<ListingModel>)
        fun onSuccessGetShareLink(listingDetailModel: ListingDetailModel)
        fun onSuccessPostListingLive()
        fun onFailedPostListingLive(message: String)
    }
}

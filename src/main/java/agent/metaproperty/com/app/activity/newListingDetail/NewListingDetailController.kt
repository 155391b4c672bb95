/*
 * Declares the contracts for a listing detail screen, split into view, presenter, interactor,
 * response, router and holder roles. The presenter implementation also implements Response and
 * hands itself to the interactor it builds. It casts its view to Context for the interactor and to
 * Activity for the router, so any View implementation must be an Activity. Interactor methods take
 * plain ids and maps, while Router methods take values the presenter cached from the loaded
 * detail.
 */
package agent.metaproperty.com.app.activity.newListingDetail

import agent.metaproperty.com.model.CreatorModel
import agent.metaproperty.com.model.ListingDetailModel
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.model.ReportCategoryModel
import agent.metaproperty.com.model.TextFieldModel
import android.content.Intent

interface NewListingDetailController {
    /**
     * The presenter calls setFavouriteListing only when a loaded detail has favoriteListing equal
     * to 1, and setUnfavoriteListing when a favourite request fails.
     */
    interface View {
        fun setInformationListing(infoListing: ArrayList<TextFieldModel>)
        fun setDataListing(data: ListingDetailModel)
        fun failedGetDataToServer()
        fun setUnfavoriteListing()
        fun setFavouriteListing()
        fun successReportListing()
    }

    interface Presenter {
        fun getListingData(intent: Intent)
        fun getCategoryReportToServer()
        fun setAsFavoriteListing()
        /**
         * Stays null until a loaded detail carries a creator.
         */
        fun getOwnerData(): CreatorModel?
        fun goToProfile(encryptAgent: String)
        fun shareTo(type: Int)
        fun addAsFriend(dataAgent: CreatorModel, response: (Boolean) -> Unit)
        fun goToRoomChat(agentId: String)
        fun getSpecificationListing(): ArrayList<TextFieldModel>
        fun goToViewImage()
        /**
         * Returns 0 until a detail has loaded.
         */
        fun getPrice(): Long
        fun getCommissionNetPrice(): String?
        fun goToEditListing(idListing: String)
        fun backToListing(position: Int, isFavourite: Int)
        fun goToSeeLocation()
        fun getCategoryReportList(): ArrayList<ReportCategoryModel>
        fun postReportListing(infoReport: String, categoryReport: String)
        fun goToMestikaKprWebView()
        fun goToComment()
        fun goToCalculator()
    }

    interface Interactor {
        /**
         * The id is the text of the intent's id extra, and becomes the text null when that extra
         * is absent.
         */
        fun getListingDataToServer(idListing: String)
        fun getCategoryReport()
        fun setAsFavoriteListing(idListing: String)
        fun addAsFriend(agentId: String, response: (Boolean) -> Unit)
        /**
         * The presenter fills param with a category id under category and the user's text under
         * information.
         */
        fun postReportListingToServer(param: HashMap<String, String>, idListing: String)
    }

    interface Response {
        fun onSuccessGetListingDetailData(data: ListingDetailModel)
        fun onSuccessGetReportCategory(categoryReport: ArrayList<ReportCategoryModel>)
        fun onFailedGetListingDetail()
        fun onFailedSetFavouriteListing()
        fun onSuccessReportListing()
    }

    interface Router {
        fun goToEditListing(idListing: String)
        fun openListingLocation(lat: String?, lng: String?)
        fun shareByText(shareText: String?)
        fun shareImage(listOfImage: List<MediaModel>, shareText: String?, name: String)
        fun goToProfile(encryptAgent: String)
        fun goToRoomChat(agentId: String, listingModel: ListingModel)
        fun goToViewImage(images: List<MediaModel>, name: String)
        fun goToCalculator(price: Long)
        fun backToListing(position: Int, isFavourite: Int)
        fun goToMestikaKprWebView(link: String)
        fun goToComment(dataListing: HashMap<String, String>)
    }

    interface HolderToParent {
        fun showSpecificationListing()
        fun goToRoomChat()
        fun goToComment()
        fun goToCalculator()
    }
}

/*
 * Declares the contracts of a listing-detail screen, split into view, presenter, interactor and
 * router roles and grouped as nested interfaces of one holder class. The view calls Presenter
 * methods. The presenter hands network work to Interactor, which reports back through Response.
 * The presenter then pushes results to View or asks Router to open other screens. The last three
 * interfaces let menu holders, adapters and info rows signal their host.
 */
package agent.metaproperty.com.app.activity.listingDetail

import agent.metaproperty.com.model.CreatorModel
import agent.metaproperty.com.model.ListingDetailModel
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.model.ReportCategoryModel
import agent.metaproperty.com.model.TextFieldModel

import android.content.Intent

class ListingDetailInterface {
    /**
     * Callbacks the interactor fires on the presenter once a server request finishes; a failed
     * favourite request is reported so the presenter can tell the view to show the listing as not
     * favourite.
     */
    interface Response{
        fun onSuccessGetListingDetailData(data:ListingDetailModel)
        fun onSuccessGetReportCategory(categoryReport: ArrayList<ReportCategoryModel>)
        fun onFailedGetListingDetail()
        fun onFailedSetFavouriteListing()
        fun onSuccessReportListing()
    }
    /**
     * Entry points the screen calls; getListingData must run first because it sets the listing id
     * that the other server calls reuse.
     */
    interface Presenter{
        fun getListingData(intent: Intent)
        fun getCommissionNetPrice():String?
        fun setAsFavoriteListing()
        fun backToListing(position:Int, isFavourite:Int)
        fun goToRoomChat(agentId:String)
        fun goToProfile(encryptAgent:String)
        fun getOwnerData():CreatorModel?
        fun addAsFriend(dataAgent: CreatorModel, response:(Boolean)->Unit)
        fun goToViewImage()
        fun goToComment()
        fun seeListingLocation()
        fun getCategoryReportList():ArrayList<ReportCategoryModel>
        fun getCategoryReportToServer()
        fun postReportListing(infoReport:String, categoryReport:String)
        fun getPrice():Long
        fun shareTo(type:Int)
    }
    /**
     * Server calls keyed by listing id; results come back through Response, except addAsFriend,
     * which answers through its own callback.
     */
    interface Interactor{
        fun getListingDataToServer(idListing:String)
        fun setAsFavoriteListing(idListing: String)
        fun getCategoryReport()
        fun postReportListingToServer(param:HashMap<String,String>, idListing: String)
        fun addAsFriend(agentId:String, response:(Boolean)->Unit)
    }
    /**
     * Navigation and sharing only; it holds no listing state, so every value it needs is passed
     * in.
     */
    interface Router{
        fun goToProfile(encryptAgent: String)
        fun backToListing(position:Int,isFavourite:Int)
        fun goToComment(dataListing:HashMap<String,String>)
        fun openListingLocation(lat:String, lng:String)
        fun goToViewImage(images:List<MediaModel>,name:String)
        fun goToRoomChat(agentId: String,listingModel: ListingModel)
        fun shareByText(shareText:String?)
        fun shareImage(listOfImage:List<MediaModel>,shareText:String?,name: String)
    }
    interface View{
        fun setDataListing(data:ListingDetailModel)
        fun setInformationListing(infoListing:ArrayList<TextFieldModel>)
        fun setFavouriteListing()
        fun setUnfavoriteListing()
        fun failedGetDataToServer()
        fun setSpecification(specification: ArrayList<TextFieldModel>)
        fun successReportListing()
    }
    interface MenuHolderToParent{
        fun showDialogOwnerListing()
        fun showDialogInfoNettoPrice()
    }
    interface AdapterEvent{
        fun onSelectedCategory(reportCategoryModel: ReportCategoryModel)
    }
    interface InformationEvent{
        fun showDialogInfoNettoPrice()
    }
}

/*
 * Presenter for the listing detail screen: it loads one listing by the id in the launching intent,
 * caches the parts other actions need, and turns user actions into interactor calls or router
 * navigation. The view passed in is cast to Context, Activity and ListingDetailActivity, so it
 * must be that activity. Server results arrive through the Response methods, which fill
 * listingDetailData, listingModel, price and ownerListing. Sharing, comments, location and chat
 * read those values, so they are meant to run after the detail has loaded.
 */
package agent.metaproperty.com.app.activity.listingDetail

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.CreatorModel
import agent.metaproperty.com.model.ListingDetailModel
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.model.ReportCategoryModel
import agent.metaproperty.com.model.UserModel
import agent.metaproperty.com.realm.realmController.RealmControllerUser

import android.app.Activity
import android.content.Context
import android.content.Intent

class ListingDetailPresenter (private var listingDetailView: ListingDetailInterface.View)
    :ListingDetailInterface.Presenter
    , ListingDetailInterface.Response {

    // Set by getListingData; any method that reads it before that call throws, since a lateinit
    // property has no default.
    private lateinit var idListing: String
    private val reportCategory:ArrayList<ReportCategoryModel> by lazy { ArrayList<ReportCategoryModel>() }
    // Untyped cache keyed by strings such as "media", "name" and "cover", filled in
    // onSuccessGetListingDetailData; each reader casts its value back to the expected type.
    private val listingDetailData:HashMap<String,Any?> = HashMap()
    private var ownerListing:CreatorModel? =null
    // Built eagerly, with the view as Context and this presenter as its Response listener.
    private val interactor: ListingDetailInterface.Interactor = ListingDetailInteractor(this,listingDetailView as Context)
    private val router: ListingDetailInterface.Router by lazy { ListingDetailRouter(listingDetailView as ListingDetailActivity) }
    // Stays 0 until the detail arrives. It is taken from priceOrZero, while listingModel.price uses
    // price.
    private var price = 0.toLong()

    override fun getPrice(): Long {
        return price
    }

    // Passed to the chat screen; only the fields copied in onSuccessGetListingDetailData are set,
    // so before loading it is an empty model.
    private val listingModel:ListingModel by lazy { ListingModel() }

    override fun backToListing(position: Int, isFavourite: Int) {
        router.backToListing(position, isFavourite)
    }

    override fun getOwnerData(): CreatorModel? {
        return ownerListing
    }

    override fun shareTo(type: Int) {
        val shareText = listingDetailData["shareText"] as? String
        // Type 1 shares only text; any other value opens the image viewer in share mode with the
        // cached media, and the name falls back to an empty string.
        if(type==1){
            router.shareByText(shareText)
        }else{
            val model =listingDetailData["media"] as MutableList<MediaModel>
            router.shareImage(model,shareText,
                listingDetailData["name"] as? String ?: ""
            )
        }
    }

    override fun addAsFriend(dataAgent: CreatorModel, response: (Boolean) -> Unit) {
        // On success the agent is copied into a UserModel and stored locally through Realm before
        // the caller hears the result; on failure nothing is stored, and response gets the same
        // Boolean either way.
        interactor.addAsFriend(dataAgent.agentId.toString()){
            //if success add
            if(it){
                val data = UserModel()
                data.agentId = dataAgent.agentId
                data.metaId = dataAgent.metaId
                data.fullname = dataAgent.fullname
                data.identityName = dataAgent.nameIdentity
                data.avatar = dataAgent.avatar
                data.branchId = dataAgent.branchId
                data.encryptAgent = dataAgent.agentIdEncrypt
                data.groupName = dataAgent.groupName
                val realm = RealmControllerUser()
                realm.insertDataOrUpdate(arrayListOf(data)){

                }
                realm.close()
            }
            response(it)
        }
    }

    override fun goToRoomChat(agentId: String) {
        router.goToRoomChat(agentId,listingModel)
    }

    override fun goToProfile(encryptAgent: String) {
        router.goToProfile(encryptAgent)
    }

    override fun getCommissionNetPrice():String?{
        return listingDetailData["commissionType"]?.toString()
    }

    override fun goToViewImage() {
        val model = listingDetailData["media"] as MutableList<MediaModel>
        router.goToViewImage(model,
            listingDetailData["name"] as? String ?: ""
        )
    }
    override fun goToComment() {
        // Both casts expect the detail to be loaded already; the comment screen receives a fixed
        // "-" price and type "1".
        val cover = listingDetailData["cover"] as String
        val price = "-"
        val address = listingDetailData["address"] as String
        val type = "1"
        val data = HashMap<String,String>()
        data["id"] = idListing
        data["cover"] = cover
        data["price"] = price
        data["address"] = address
        data["type"] = type
        data["status"] = ConfigApp.LISTING_COMMENT
        router.goToComment(data)
    }

    override fun seeListingLocation() {
        val lat = listingDetailData["lat"] as? String
        val lng = listingDetailData["lng"] as? String
        // Opens the map only when both coordinates are present and not blank; otherwise the call
        // does nothing.
        if (!lat.isNullOrBlank()) {
            if(!lng.isNullOrBlank())
                router.openListingLocation(lat,lng)
        }
    }

    override fun getCategoryReportList(): ArrayList<ReportCategoryModel> {
        return reportCategory
    }

    override fun onSuccessGetListingDetailData(data: ListingDetailModel) {
        listingDetailView.setInformationListing(data.getInformationListing(listingDetailView as Activity))
        listingDetailView.setSpecification(data.getSpecificationListing())
        price = data.priceOrZero
        listingModel.listingId = data.listingId
        listingModel.productname = data.productname
        listingModel.price = data.price
        listingModel.coverMedium =data.cover
        listingModel.street = data.street
        listingModel.alley = data.alley
        listingModel.projectName = data.projectName
        listingModel.cluster = data.cluster
        listingModel.tower =data.tower
        listingModel.noRumah = data.noRumah
        listingDetailData["media"] = data.media
        listingDetailData["shareText"] = data.getShareText(listingDetailView as Activity)
        listingDetailData["lat"] = data.lat.toString()
        listingDetailData["lng"] = data.lng.toString()
        listingDetailData["name"] = data.productname
        listingDetailData["address"] = data.fullAddress
        listingDetailData["cover"] = data.cover
        listingDetailData["commissionType"] =data.commissionTypeValue
        listingDetailData["price"] = data.price
        val creator = data.creator
        // A null creator leaves any earlier owner in place.
        if(creator!=null){
            ownerListing = creator
        }
        listingDetailView.setDataListing(data)
        // Only a value of 1 marks the listing as favourite here; other values leave the view
        // unchanged.
        if(data.favoriteListing==1){
            listingDetailView.setFavouriteListing()
        }
    }

    override fun onSuccessGetReportCategory(categoryReport: ArrayList<ReportCategoryModel>) {
        // Appends, so fetching categories twice keeps both copies in the list.
        reportCategory.addAll(categoryReport)
    }

    override fun onFailedGetListingDetail() {
        listingDetailView.failedGetDataToServer()
    }

    override fun onFailedSetFavouriteListing() {
        listingDetailView.setUnfavoriteListing()
    }

    override fun onSuccessReportListing() {
        listingDetailView.successReportListing()
    }

    override fun postReportListing(infoReport: String, categoryReport: String) {
        // Posts once per category whose name equals categoryReport, so no match sends nothing and
        // duplicate names send several reports.
        for(category in reportCategory){
            if(category.categoryName==categoryReport){
                val param = HashMap<String,String>()
                param["category"] = category.categoryId.toString()
                param["information"] = infoReport
                interactor.postReportListingToServer(param, idListing)
            }
        }
    }

    override fun getCategoryReportToServer() {
        interactor.getCategoryReport()
    }

    override fun getListingData(intent: Intent) {
        // The string template turns a missing "id" extra into the text "null", so idListing is
        // never empty after this line.
        idListing = "${intent.getStringExtra("id")}"
        interactor.getListingDataToServer(idListing)
    }

    override fun setAsFavoriteListing() {
       // Guards against an empty id; the call still needs getListingData to have run first.
       if(idListing.isNotEmpty())
           interactor.setAsFavoriteListing(idListing)
    }

}

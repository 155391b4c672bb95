/*
 * Loads one listing's detail by the id in the launching intent, caches the parts other actions
 * need, and turns user actions into router or interactor calls. Results come back through the
 * Response callbacks this class implements. getListingData must run first, because idListing is
 * lateinit and most navigation reads the cached map. Specifications, report categories and the
 * chat model are lazily created and filled on success.
 */
package agent.metaproperty.com.app.activity.newListingDetail

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.model.CreatorModel
import agent.metaproperty.com.model.ListingDetailModel
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.model.ReportCategoryModel
import agent.metaproperty.com.model.TextFieldModel
import agent.metaproperty.com.model.UserModel
import agent.metaproperty.com.realm.realmController.RealmControllerUser
import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Both casts below run at construction, so passing a view that is not an Activity throws
 * ClassCastException immediately.
 */
class NewListingDetailPresenter(private val listingDetailView: NewListingDetailController.View) : NewListingDetailController.Presenter, NewListingDetailController.Response {
    /**
     * Read by setAsFavoriteListing, goToComment and postReportListing, which throw
     * UninitializedPropertyAccessException if getListingData has not run.
     */
    private lateinit var idListing: String
    private var mestikaLink: String? = null
    private var ownerListing: CreatorModel? = null
    private var price: Long = 0
    private val interactor: NewListingDetailController.Interactor = NewListingDetailInteractor(this, listingDetailView as Context)
    private val router: NewListingDetailController.Router = NewListingDetailRouter(listingDetailView as Activity)
    /**
     * Keyed cache written only in onSuccessGetListingDetailData; readers cast entries, so non-null
     * casts fail before a load.
     */
    private val listingDetailData = HashMap<String, Any?>()
    private val reportCategory: ArrayList<ReportCategoryModel> by lazy { ArrayList<ReportCategoryModel>() }
    private val spesificationListing: ArrayList<TextFieldModel> by lazy { ArrayList<TextFieldModel>() }
    private val listingModel: ListingModel by lazy { ListingModel() }

    override fun getListingData(intent: Intent) {
        // The template turns a missing extra into the text null, so this path never yields an
        // empty id.
        idListing = "${intent.getStringExtra("id")}"
        interactor.getListingDataToServer(idListing)
    }

    override fun getOwnerData() = ownerListing

    override fun goToProfile(encryptAgent: String) = router.goToProfile(encryptAgent)

    override fun goToCalculator() {
        router.goToCalculator(price)
    }

    override fun setAsFavoriteListing() {
        if (idListing.isNotEmpty()) {
            interactor.setAsFavoriteListing(idListing)
        }
    }

    override fun shareTo(type: Int) {
        val shareText = listingDetailData["shareText"] as? String
        // Type 1 shares text only; every other value shares images with the text.
        if (type == 1) {
            router.shareByText(shareText)
        } else {
            // media is cast to a non-null list, so this must follow a successful load.
            router.shareImage(listingDetailData["media"] as MutableList<MediaModel>, shareText, listingDetailData["name"] as? String ?: "")
        }
    }

    override fun addAsFriend(dataAgent: CreatorModel, response: (Boolean) -> Unit) {
        interactor.addAsFriend(dataAgent.agentId.toString()) { status ->
            if (status) {
                val user = RealmControllerUser()
                val userModel = UserModel()
                userModel.agentId = dataAgent.agentId
                userModel.metaId = dataAgent.metaId
                userModel.fullname = dataAgent.fullname
                userModel.identityName = dataAgent.nameIdentity
                userModel.avatar = dataAgent.avatar
                userModel.branchId = dataAgent.branchId
                userModel.encryptAgent = dataAgent.agentIdEncrypt
                userModel.groupName = dataAgent.groupName

                user.insertDataOrUpdate(arrayListOf(userModel)) {}
                user.close()
            }
            response.invoke(status)
        }
    }

    override fun goToComment() {
        val dataListing = HashMap<String, String>().apply {
            put("id", idListing)
            // cover and address are cast to non-null String and must be present after a load.
            put("cover", listingDetailData["cover"] as String)
            // A fixed dash is sent instead of the listing's price.
            put("price", "-")
            put("address", listingDetailData["address"] as String)
            put("type", "1")
            put("status", ConfigApp.LISTING_COMMENT)
        }
        router.goToComment(dataListing)
    }


    override fun goToRoomChat(agentId: String) {
        router.goToRoomChat(agentId, listingModel)
    }

    override fun getSpecificationListing() = spesificationListing

    override fun goToMestikaKprWebView() {
        mestikaLink?.let {
            router.goToMestikaKprWebView(it)
        }
    }

    override fun onSuccessGetListingDetailData(data: ListingDetailModel) {
        mestikaLink = data.kprMestika
        listingDetailView.setInformationListing(data.getMainSpecificationListing(listingDetailView as Activity))
        // addAll appends, so a second successful load duplicates the specification rows.
        spesificationListing.addAll(data.getInformationListing(listingDetailView as Activity))
        // The calculator uses priceOrZero, while the chat model below carries data.price.
        price = data.priceOrZero
        listingModel.listingId = data.listingId
        listingModel.productname = data.productname
        listingModel.price = data.price
        listingModel.coverMedium = data.cover
        listingModel.street = data.street
        listingModel.alley = data.alley
        listingModel.projectName = data.projectName
        listingModel.cluster = data.cluster
        listingModel.tower = data.tower
        listingModel.noRumah = data.noRumah
        listingDetailData["media"] = data.media
        listingDetailData["shareText"] = data.getShareText(listingDetailView as Activity)
        listingDetailData["lat"] = data.lat.toString()
        listingDetailData["lng"] = data.lng.toString()
        listingDetailData["name"] = data.productname
        listingDetailData["address"] = data.fullAddress
        listingDetailData["cover"] = data.cover
        listingDetailData["commissionType"] = data.commissionTypeValue
        listingDetailData["price"] = data.price
        // A detail without a creator leaves any earlier owner in place.
        data.creator?.let {
            ownerListing = it
        }

        listingDetailView.setDataListing(data)
        // Any other value sends no unfavourite call, so the view keeps its default state.
        if (data.favoriteListing == 1) {
            listingDetailView.setFavouriteListing()
        }
    }

    override fun onSuccessGetReportCategory(categoryReport: ArrayList<ReportCategoryModel>) {
        // Appends, so calling getCategoryReportToServer twice lists each category twice.
        reportCategory.addAll(categoryReport)
    }

    override fun onSuccessReportListing() {
        listingDetailView.successReportListing()
    }

    override fun goToViewImage() {
        router.goToViewImage(listingDetailData["media"] as MutableList<MediaModel>, listingDetailData["name"] as? String ?: "")
    }

    override fun getPrice() = price

    /**
     * Null until a detail has loaded.
     */
    override fun getCommissionNetPrice() = listingDetailData["commissionType"]?.toString()

    override fun goToEditListing(idListing: String) {
        router.goToEditListing(idListing)
    }

    override fun onFailedSetFavouriteListing() {
        listingDetailView.setUnfavoriteListing()
    }

    override fun onFailedGetListingDetail() {
        listingDetailView.failedGetDataToServer()
    }

    override fun backToListing(position: Int, isFavourite: Int) {
        router.backToListing(position, isFavourite)
    }

    override fun goToSeeLocation() {
        val lat = listingDetailData["lat"] as? String
        val lng = listingDetailData["lng"] as? String
        // Both values must be non-blank text; before a load the safe casts give null and nothing
        // opens.
        if (!lat.isNullOrBlank() && !lng.isNullOrBlank()) {
            router.openListingLocation(lat, lng)
        }
    }

    override fun getCategoryReportToServer() {
        interactor.getCategoryReport()
    }

    override fun getCategoryReportList() = reportCategory

    override fun postReportListing(infoReport: String, categoryReport: String) {
        // Matching is by category name; with categories A and B and "B" chosen, one report is
        // posted with B's id. No match posts nothing, and duplicate names post once per match.
        reportCategory.forEach { data ->
            if (data.categoryName == categoryReport) {
                val param = HashMap<String, String>()
                param["category"] = data.categoryId.toString()
                param["information"] = infoReport
                interactor.postReportListingToServer(param, idListing)
            }
        }
    }

}

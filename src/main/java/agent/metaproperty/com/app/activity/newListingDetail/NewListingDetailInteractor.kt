/*
 * Loads a listing's detail and carries out the actions offered beside it: following its agent,
 * marking it as a favourite, fetching report categories and submitting a report. Each request is
 * built by RestClient with the session access token and passed through BaseController.baseCall,
 * which needs the context as an Activity. Results reach the presenter through the Response
 * interface, or through a callback for the follow action. A successful detail load also rewrites
 * the last-seen history in SessionManager so the listing sits first. A TIME_OUT status makes a
 * method call itself again with the same arguments.
 */
package agent.metaproperty.com.app.activity.newListingDetail

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.model.ReportCategoryModel
import agent.metaproperty.com.utility.SessionManager
import agent.modelApi.BaseDataApi

import android.app.Activity
import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The context passed in must be an Activity, because every request casts it before calling
 * baseCall. Every call on response is made from a Main-dispatcher coroutine.
 */
class NewListingDetailInteractor(private val response: NewListingDetailController.Response, private val context: Context) : NewListingDetailController.Interactor {

    /**
     * The request runs on the IO dispatcher. Only a SUCCESS status with isStatus true delivers
     * data and updates the history. SUCCESS with isStatus false reports nothing to response.
     */
    override fun getListingDataToServer(idListing: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val responseListingDetail = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).getListingDetail(idListing), context as Activity)
            when (responseListingDetail.statusAccessing) {
                ConfigApp.SUCCESS -> {
                    if (responseListingDetail.isStatus!!) {

                        // Switching to Main for the callback lets the screen get the data before
                        // the history list is read and saved back on IO.
                        withContext(context = Dispatchers.Main) {
                            response.onSuccessGetListingDetailData(responseListingDetail.data!!)
                        }

                        // Array History Last Seen Listing
                        val lastSeenListing = SessionManager.getLastSeenListing()

                        // Removing any existing entry with the same listingId keeps ids unique in
                        // the history. For example, with history ids [A, B, C] and B fetched, B is
                        // removed at index 1, leaving [A, C]. The insert below then gives [B, A,
                        // C]. Only the first match is removed, because indexOf is used.
                        if (lastSeenListing.map { it.listingId }.contains(responseListingDetail.data!!.listingId)) {
                            lastSeenListing.removeAt(lastSeenListing.map { it.listingId }.indexOf(responseListingDetail.data!!.listingId))
                        }

                        // The history stores a ListingModel summary copied field by field from the
                        // detail data. Fields not set here keep ListingModel's defaults.
                        val listingModel = ListingModel()
                        listingModel.listingId = responseListingDetail.data!!.listingId
                        listingModel.scale = responseListingDetail.data!!.scale
                        listingModel.listingfor = responseListingDetail.data!!.listingfor
                        listingModel.isFavorite = responseListingDetail.data!!.favoriteListing
                        listingModel.totalCommentAgent = responseListingDetail.data!!.totalCommentAgent
                        listingModel.video = responseListingDetail.data!!.video
                        listingModel.media = responseListingDetail.data!!.media
                        listingModel.cover = responseListingDetail.data!!.cover
                        // coverMedium takes the detail's cover value as well.
                        listingModel.coverMedium = responseListingDetail.data!!.cover
                        listingModel.status = responseListingDetail.data!!.status
                        listingModel.productname = responseListingDetail.data!!.productname
                        listingModel.view = responseListingDetail.data!!.view
                        listingModel.price = responseListingDetail.data!!.price
                        listingModel.rent = responseListingDetail.data!!.rent
                        listingModel.area = responseListingDetail.data!!.area
                        listingModel.district = responseListingDetail.data!!.district
                        listingModel.state = responseListingDetail.data!!.state
                        listingModel.street = responseListingDetail.data!!.street
                        listingModel.alley = responseListingDetail.data!!.alley
                        listingModel.projectName = responseListingDetail.data!!.projectName
                        listingModel.cluster = responseListingDetail.data!!.cluster
                        listingModel.tower = responseListingDetail.data!!.tower
                        listingModel.noRumah = responseListingDetail.data!!.noRumah

                        lastSeenListing.add(0, listingModel)
                        // The whole list is saved back. No length limit is applied here, so the
                        // history grows by one each time a new listing is viewed.
                        SessionManager.saveSeenListing(lastSeenListing)
                    }
                }

                // This calls the method again, which launches a fresh IO coroutine for the same
                // idListing.
                ConfigApp.TIME_OUT -> getListingDataToServer(idListing)

                ConfigApp.FAILED -> withContext(Dispatchers.Main) { response.onFailedGetListingDetail() }
            }
        }
    }

    /**
     * The lambda parameter named response shadows the class's Response inside this method. It is
     * invoked on Main with true only when the status is SUCCESS, isStatus is true and data is
     * non-null.
     */
    override fun addAsFriend(agentId: String, response: (Boolean) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val responseDataAgent = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).followAgentAsync(agentId), context as Activity) as BaseDataApi<String>

            withContext(Dispatchers.Main) {
                when (responseDataAgent.statusAccessing) {
                    ConfigApp.SUCCESS -> {
                        if (responseDataAgent.isStatus!!) {
                            response(responseDataAgent.data != null)
                        } else {
                            response(false)
                        }
                    }

                    ConfigApp.FAILED -> response(false)

                    ConfigApp.TIME_OUT -> ConfigApp.TIME_OUT
                }
            }
        }
    }

    /**
     * This runs in a Main-dispatcher scope. A SUCCESS status triggers no callback; only FAILED is
     * reported, through onFailedSetFavouriteListing.
     */
    override fun setAsFavoriteListing(idListing: String) {
        CoroutineScope(Dispatchers.Main).launch {

            val responseDataListing = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).setAsFavoriteListing(idListing, "LISTING"), context as Activity) as BaseDataApi<String>

            when (responseDataListing.statusAccessing) {
                ConfigApp.SUCCESS -> {

                }
                ConfigApp.TIME_OUT -> setAsFavoriteListing(idListing)
                ConfigApp.FAILED -> response.onFailedSetFavouriteListing()
            }
        }
    }

    /**
     * The category list reaches response only when isStatus is true and the list is non-empty. An
     * empty list or a false status produces no callback.
     */
    override fun getCategoryReport() {
        CoroutineScope(Dispatchers.Main).launch {
            val responseReport = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).getReportCategory(), context as Activity) as BaseDataApi<ArrayList<ReportCategoryModel>>

            when (responseReport.statusAccessing) {
                ConfigApp.SUCCESS -> {
                    if (responseReport.isStatus!!) {
                        if (!responseReport.data!!.isEmpty()) {

                            response.onSuccessGetReportCategory(responseReport.data!!)

                        }
                    }
                }
                ConfigApp.TIME_OUT -> getCategoryReport()
                ConfigApp.FAILED -> ConfigApp.FAILED
            }
        }
    }

    /**
     * param and idListing are passed to postReportListing unchanged and reused as they are on a
     * timeout retry.
     */
    override fun postReportListingToServer(param: HashMap<String, String>, idListing: String) {
        CoroutineScope(Dispatchers.Main).launch {
            val responseReportListing = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).postReportListing(param, idListing), context as Activity) as BaseDataApi<String>

            when (responseReportListing.statusAccessing) {
                ConfigApp.SUCCESS -> if (responseReportListing.isStatus!!) response.onSuccessReportListing()
                ConfigApp.TIME_OUT -> postReportListingToServer(param, idListing)
                // Failure here reuses onFailedGetListingDetail, the same callback used when
                // loading the detail fails.
                ConfigApp.FAILED -> response.onFailedGetListingDetail()
            }
        }
    }

}

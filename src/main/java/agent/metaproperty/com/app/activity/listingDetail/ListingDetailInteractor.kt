/*
 * Fetches a listing's detail, marks a listing as a favorite, loads report categories, posts a
 * report and follows an agent. Each method launches its own coroutine that builds a REST client
 * with the session access token, passes the call result through BaseController.baseCall and
 * branches on statusAccessing. Results go to the Response given at construction, except
 * addAsFriend, which answers through its own callback. Every method casts context to Activity, so
 * it must be one. A successful detail fetch also moves that listing to the front of the last-seen
 * list kept by SessionManager.
 */
package agent.metaproperty.com.app.activity.listingDetail

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.model.ReportCategoryModel
import agent.metaproperty.com.utility.SessionManager
import android.app.Activity
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ListingDetailInteractor(val response : ListingDetailInterface.Response,val context: Context) : ListingDetailInterface.Interactor {
    override fun getListingDataToServer(idListing: String) {
        // The request runs on the IO dispatcher, and each view callback is switched to Main with
        // withContext.
        CoroutineScope(Dispatchers.IO).launch{
            val resultService = RestClient.getClient(SessionManager.accessToken)
                .getListingDetail(idListing)
            (context as Activity).apply{
                val data = BaseController.baseCall(resultService,this)
                when(data.statusAccessing){

                    ConfigApp.SUCCESS ->{

                        // When the server answers with a false status, the coroutine ends
                        // silently: the view gets no callback and the last-seen list is left
                        // unchanged. A null isStatus throws here because of !!.
                        if (!data.isStatus!!)
                            return@launch

                        // The view is notified before the last-seen list is rewritten.
                        withContext(Dispatchers.Main){
                            response.onSuccessGetListingDetailData(data.data!!)
                        }

                        //Save To Last Seen Listing
                        val lastSeenList = SessionManager.getLastSeenListing()
                        val modelListingList = data.data!!
                        val listIdListing = lastSeenList.map {
                            it.listingId
                        }

                        // Removing the existing entry keeps the listing from appearing twice. For
                        // example, ids [A, B, C] with B opened become [A, C], then [B, A, C] after
                        // the insert below. indexOf removes only the first match.
                        if (listIdListing.contains(modelListingList.listingId)) {

                            lastSeenList.removeAt(listIdListing.indexOf(modelListingList.listingId))
                        }

                        // A new ListingModel takes a subset of the detail's fields. isFavorite
                        // comes from favoriteListing, and coverMedium is filled from cover.
                        val lastSeenModel = ListingModel()
                        lastSeenModel.listingId = modelListingList.listingId
                        lastSeenModel.scale = modelListingList.scale
                        lastSeenModel.listingfor = modelListingList.listingfor
                        lastSeenModel.isFavorite = modelListingList.favoriteListing
                        lastSeenModel.totalCommentAgent = modelListingList.totalCommentAgent
                        lastSeenModel.video = modelListingList.video
                        lastSeenModel.media = modelListingList.media
                        lastSeenModel.cover = modelListingList.cover
                        lastSeenModel.coverMedium = modelListingList.cover
                        lastSeenModel.status = modelListingList.status
                        lastSeenModel.productname = modelListingList.productname
                        lastSeenModel.view = modelListingList.view
                        lastSeenModel.price = modelListingList.price
                        lastSeenModel.rent = modelListingList.rent
                        lastSeenModel.area = modelListingList.area
                        lastSeenModel.district = modelListingList.district
                        lastSeenModel.state = modelListingList.state
                        lastSeenModel.street = modelListingList.street
                        lastSeenModel.alley = modelListingList.alley
                        lastSeenModel.projectName = modelListingList.projectName
                        lastSeenModel.cluster = modelListingList.cluster
                        lastSeenModel.tower = modelListingList.tower
                        lastSeenModel.noRumah = modelListingList.noRumah

                        // The newest entry goes first and the rest keep their order.
                        lastSeenList.add(0, lastSeenModel)

                        // The whole list is written back, and no size limit is applied here.
                        SessionManager.saveSeenListing(lastSeenList)
                    }

                    ConfigApp.TIME_OUT ->{
                        // A TIME_OUT is reported to the view as a failure and the request is not
                        // started again.
                        withContext(Dispatchers.Main){ response.onFailedGetListingDetail() }
                    }

                    ConfigApp.FAILED ->{
                        withContext(Dispatchers.Main){ response.onFailedGetListingDetail() }
                    }

                }
            }
        }
    }

    override fun setAsFavoriteListing(idListing: String) {
        // This coroutine runs on Main, so response callbacks need no dispatcher switch.
        CoroutineScope(Dispatchers.Main).launch {
          val resultService =   RestClient.getClient(SessionManager.accessToken)
                .setAsFavoriteListing(idListing,"LISTING")
            val data = BaseController.baseCall(resultService,context as Activity)
            when (data.statusAccessing){

                // Success produces no callback.
                ConfigApp.SUCCESS -> {
                }
                ConfigApp.TIME_OUT -> {
                    // A timeout calls the method again, which launches a new coroutine. Nothing
                    // limits the number of retries.
                    setAsFavoriteListing(idListing)
                }
                ConfigApp.FAILED -> {
                    response.onFailedSetFavouriteListing()
                }

            }
        }
    }

    override fun getCategoryReport() {
        CoroutineScope(Dispatchers.Main).launch {
            val resultService = RestClient.getClient(SessionManager.accessToken)
                .getReportCategory()

            val data = BaseController.baseCall(resultService,context as Activity)
            when(data.statusAccessing){
                ConfigApp.SUCCESS ->{
                    if (!data.isStatus!!)
                        return@launch

                    // The payload is cast unchecked to a list of ReportCategoryModel. An empty
                    // list produces no callback.
                    val dataReport = data.data!! as ArrayList<ReportCategoryModel>
                    if (!dataReport.isEmpty()) response.onSuccessGetReportCategory(dataReport)
                }
                ConfigApp.TIME_OUT ->{
                    getCategoryReport()
                }
                // Failure is silent, and the view gets no callback.
                ConfigApp.FAILED ->{
                }
            }
        }
    }

    override fun postReportListingToServer(param: HashMap<String, String>, idListing: String) {
        CoroutineScope(Dispatchers.Main).launch {
            val resultService = RestClient.getClient(SessionManager.accessToken)
                .postReportListing(param,idListing)

            val data = BaseController.baseCall(resultService,context as Activity)
            when(data.statusAccessing){
                ConfigApp.SUCCESS ->{

                    if (!data.isStatus!!)
                        return@launch

                    response.onSuccessReportListing()
                }

                ConfigApp.TIME_OUT ->{
                    // A timeout resends the same param map and id, with no retry limit.
                    postReportListingToServer(param, idListing)
                }

                ConfigApp.FAILED ->{
                    // A failed report is reported through onFailedGetListingDetail, the same
                    // callback used when the detail fetch fails.
                    response.onFailedGetListingDetail()
                }
            }
        }
    }

    /**
     * The response parameter shadows the class's response field. The lambda gets true only when
     * the status is true and data is non-null.
     */
    override fun addAsFriend(agentId: String, response: (Boolean) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val resultService = RestClient.getClient(SessionManager.accessToken)
                .followAgentAsync(agentId)

            val data = BaseController.baseCall(resultService,context as Activity)
            withContext(Dispatchers.Main){
                when(data.statusAccessing) {
                    ConfigApp.SUCCESS -> {
                        if (!data.isStatus!!) {
                            response(false)
                            return@withContext
                        }

                        if (data.data!=null) response(true) else response(false)
                    }
                    ConfigApp.FAILED -> {
                        response(false)
                    }
                    // A timeout gives the callback nothing and is not retried.
                    ConfigApp.TIME_OUT -> {

                    }
                }
            }
        }
    }
}

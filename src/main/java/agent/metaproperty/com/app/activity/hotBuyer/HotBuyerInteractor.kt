/*
 * Loads hot buyer listings from the server one page at a time, sends follow, favorite and report
 * requests, and passes results back through a HotBuyerInterface.Response callback. The three
 * paging methods share the page and totalListing counters. Each call moves page forward and
 * requests that page, and processResult then stores the server's total so later calls know when to
 * stop. restartPagination resets the counters so that a new list begins again at page one. Each
 * request casts context to Activity, so the context passed in must be an Activity.
 */
package agent.metaproperty.com.app.activity.hotBuyer

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.HotBuyerModel
import agent.metaproperty.com.model.ReportCategoryModel
import agent.metaproperty.com.utility.SessionManager
import agent.modelApi.BaseDataApi
import android.app.Activity
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HotBuyerInteractor(
    private val responseCallback: HotBuyerInterface.Response,
    val context: Context,
) :
    HotBuyerInterface.Interactor {

    /**
     * Number of the last page requested; 0 means no page has been requested yet.
     */
    private var page: Int = 0
    /**
     * Starting at 1 makes the first total-page check give 1, so page 1 is requested before the
     * server has sent a total.
     */
    private var totalListing: Int = 1

    override fun restartPagination() {
        page = 0
        totalListing = 1
    }

    /**
     * Shares the page counters with getHotBuyerToServer and getFavoriteHotBuyer, so switching
     * between them without restartPagination carries on from the other method's page.
     */
    override fun searchHotBuyerToServer(param: HashMap<String, String>) {
        // Assumes ten items per page; for example, a total of 25 gives 25/10+1 = 3, so pages 1 to
        // 3 are fetched and the fourth call falls to the else branch.
        val totalPage = totalListing.div(10) + 1
        if (totalPage > page) {
            page += 1
            // Writes the page number into the caller's own map, so the same map can be passed
            // again for the next page.
            param["page"] = page.toString()

            CoroutineScope(Dispatchers.Main).launch {
                val call = RestClient.getClient(SessionManager.accessToken).getHotBuyer(param)
                val responseData: BaseDataApi<List<HotBuyerModel>> =
                    BaseController.baseCall(call, context as Activity)

                processResult(responseData)

            }
        } else {
            // Past the last page: an empty page clears the loading row the list added.
            responseCallback.onSuccessGetHotBuyer(ArrayList())
        }
    }

    /**
     * Has the same paging steps as searchHotBuyerToServer and the same empty-page reply once the
     * last page is reached.
     */
    override fun getHotBuyerToServer(param: HashMap<String, String>) {
        val totalPage = totalListing.div(10) + 1
        if (totalPage > page) {
            page += 1
            param["page"] = page.toString()

            CoroutineScope(Dispatchers.Main).launch {
                val call = RestClient.getClient(SessionManager.accessToken).getHotBuyer(param)
                val responseData: BaseDataApi<List<HotBuyerModel>> =
                    BaseController.baseCall(call, context as Activity)

                processResult(responseData)

            }
        } else {
            responseCallback.onSuccessGetHotBuyer(ArrayList())
        }
    }

    /**
     * Does the network call on the IO dispatcher and switches to Main for the callback; a TIME_OUT
     * result calls no callback at all.
     */
    override fun addAsFriend(agentId: String, response: (isSuccess: Boolean) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val callAddAgent =
                RestClient.getClient(SessionManager.accessToken).followAgentAsync(agentId)
            val responseDataAgent =
                BaseController.baseCall(callAddAgent, context as Activity) as BaseDataApi<String>

            withContext(Dispatchers.Main) {
                when (responseDataAgent.statusAccessing) {
                    ConfigApp.SUCCESS -> {
                        // Throws if the server sent no status flag.
                        if (responseDataAgent.isStatus!!) {
                            response(true)
                        } else {
                            response(false)
                        }
                    }

                    ConfigApp.FAILED -> {
                        response(false)
                    }

                    ConfigApp.TIME_OUT -> {}
                }
            }
        }
    }

    /**
     * Handles the result of every paging request; a SUCCESS whose status flag is false reports
     * nothing and leaves the counters as they are.
     */
    private fun processResult(
        responseData: BaseDataApi<List<HotBuyerModel>>,
    ) {

        when (responseData.statusAccessing) {
            ConfigApp.SUCCESS -> {
                if (responseData.isStatus!!) {

                    // Throws if total is missing; the stored value drives the page limit check on
                    // the next call.
                    totalListing = responseData.total!!.toInt()
                    responseCallback.onSuccessGetHotBuyer(
                        responseData.data as ArrayList<HotBuyerModel>,
                    )
                }
            }

            ConfigApp.TIME_OUT -> {
                // Step back so the same page is requested again
                page -= 1
                // The counter is lowered before the callback, so a retry started from the callback
                // asks for the same page.
                responseCallback.onTimeOutAccessServer()
            }

            ConfigApp.FAILED -> {
                responseCallback.onFailedAccessServer()
            }
        }
    }

    /**
     * Sends the fixed value "SEARCH" as the second argument; a SUCCESS whose status flag is false
     * calls no callback.
     */
    override fun setAsFavoriteListing(id: String, response: (Boolean) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {

            val call = RestClient.getClient(SessionManager.accessToken)
                .setAsFavoriteListing(id, "SEARCH")
            val responseData: BaseDataApi<String> =
                BaseController.baseCall(call, context as Activity) as BaseDataApi<String>
            when (responseData.statusAccessing) {
                ConfigApp.SUCCESS -> {
                    if (responseData.isStatus!!) {
                        response(true)
                    }
                }

                ConfigApp.TIME_OUT -> {
                    response(false)
                }

                ConfigApp.FAILED -> {
                    response(false)
                }
            }
        }
    }

    /**
     * The page is raised before the coroutine starts, so paramFavoriteListing reads the new page
     * number.
     */
    override fun getFavoriteHotBuyer(keyword: String?) {
        val totalPage = totalListing.div(10) + 1
        if (totalPage > page) {
            page += 1
            CoroutineScope(Dispatchers.Main).launch {
                val call = RestClient.getClient(SessionManager.accessToken)
                    .getFavoriteHotBuyer(paramFavoriteListing(keyword))
                val responseData: BaseDataApi<List<HotBuyerModel>> =
                    BaseController.baseCall(call, context as Activity)

                processResult(responseData)
            }
        } else {
            responseCallback.onSuccessGetHotBuyer(ArrayList())
        }
    }

    /**
     * Adds keyword only when it is neither null nor empty.
     */
    private fun paramFavoriteListing(keyword: String?): HashMap<String, String> {

        val param: HashMap<String, String> = HashMap()
        param["page"] = page.toString()
        // With an empty keyword, only the page is sent.
        if (!keyword.isNullOrEmpty()) param["keyword"] = keyword


        return param
    }

    override fun getCategoryReportToServer() {
        CoroutineScope(Dispatchers.Main).launch {
            // The two-second wait also runs before each timeout retry, which spaces the repeated
            // attempts.
            delay(2000)
            val call = RestClient.getClient(SessionManager.accessToken).getReportCategory()
            val responseData: BaseDataApi<List<ReportCategoryModel>> =
                BaseController.baseCall(call, context as Activity)

            when (responseData.statusAccessing) {
                ConfigApp.SUCCESS -> {
                    if (responseData.isStatus!!) {
                        // An empty category list is not passed to the callback.
                        if (responseData.data!!.isNotEmpty()) {
                            responseCallback.onSuccessGetReportCategory(
                                responseData.data as ArrayList<ReportCategoryModel>,
                            )
                        }
                    }
                }

                // Retries keep going while the result is TIME_OUT and the Activity is not
                // finishing. FAILED is not reported.
                ConfigApp.TIME_OUT -> if (!context.isFinishing) getCategoryReportToServer()
                ConfigApp.FAILED -> {}
            }
        }
    }

    /**
     * Each TIME_OUT starts a new attempt right away, with no delay and no limit on the number of
     * tries.
     */
    override fun postReportListingToServer(param: HashMap<String, String>, idListing: String) {
        CoroutineScope(Dispatchers.Main).launch {
            val call =
                RestClient.getClient(SessionManager.accessToken).postReportHotBuyer(param, idListing)
            val responseData = BaseController.baseCall(call, context as Activity) as BaseDataApi<String>

            when (responseData.statusAccessing) {
                ConfigApp.SUCCESS -> {
                    if (responseData.isStatus!!) {
                        responseCallback.onSuccessReportListing()
                    }
                }

                ConfigApp.TIME_OUT -> {
                    // Calls itself again with the same map and id, which launches a new coroutine.
                    postReportListingToServer(param, idListing)
                }

                ConfigApp.FAILED -> {
                    responseCallback.onFailedAccessServer()
                }
            }
        }
    }

}

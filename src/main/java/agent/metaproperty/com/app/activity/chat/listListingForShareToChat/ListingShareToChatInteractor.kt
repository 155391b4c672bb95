/*
 * Loads listings one page at a time and reports each result to a Response callback. The network
 * call runs on the IO dispatcher, and the result is handled on the main thread. Three fields are
 * shared across calls: the page counter, the last known total, and a generation number.
 * restartPagination resets the counter and bumps the generation, so any replies still in flight
 * from the old sequence are ignored.
 */
package agent.metaproperty.com.app.activity.chat.listListingForShareToChat

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.utility.SessionManager
import android.app.Activity
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ListingShareToChatInteractor(private val response: ListingShareToChatInterface.Response, private val context: Context) : ListingShareToChatInterface.Interactor {
    private var page: Int = 0
    /**
     * Starts at 1 so the first bound, 1/10 + 1 = 1, lets page 0 through to request page 1.
     */
    private var totalListing: Int = 1
    /**
     * Counts restarts; each request keeps a copy so stale replies can be told apart.
     */
    private var generation: Int = 0

    override fun restartPagination(){
        generation++
        page = 0
        totalListing = 1
    }

    override fun getListing(param: HashMap<String, String>) {
        CoroutineScope(Dispatchers.Main).launch{
            // Pages hold 10 listings; stop once past the last page
            if(totalListing/10 + 1 < page)
                return@launch
            page++
            val requestGeneration = generation
            val requestPage = page

            // The context must be an Activity, or the cast throws.
            val responseCall = withContext(Dispatchers.IO){ BaseController.baseCall(RestClient.getClient(SessionManager.accessToken)
                    .getListingFilter(requestPage.toString(), "10", param), context as Activity) }

            withContext(Dispatchers.Main){
                // A restart happened while this request was running, so its result is dropped
                // without touching the page state.
                if(requestGeneration != generation)
                    return@withContext
                when{
                    responseCall.statusAccessing == ConfigApp.SUCCESS -> {
                        // If status is false the failure is reported and page stays advanced.
                        if(responseCall.isStatus!!) {
                            // The server's total becomes the bound used by the next call.
                            totalListing = responseCall.total!!.toInt()
                            response.onSuccessGetListing(responseCall.data as ArrayList<ListingModel>)
                        } else {
                            response.onFailedGetListing()
                        }
                    }
                    responseCall.statusAccessing == ConfigApp.TIME_OUT -> {
                        // Rolls the counter back so the next call asks for the same page again.
                        page--
                        response.onTimeOutGetListing()
                    }
                    responseCall.statusAccessing == ConfigApp.FAILED -> {
                        response.onFailedGetListing()
                    }
                }
            }
        }
    }
}

/*
 * Asks the API for the agent's own listings with listing_status 4, page 1 and limit 1, and passes
 * the first result, or null, to the Response. The request runs in a coroutine on the main
 * dispatcher. The outcome is read through BaseController.baseCall, which branches on
 * statusAccessing. context must be an Activity.
 */
package agent.metaproperty.com.app.activity.lastAddListing

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.ListingModel
import agent.metaproperty.com.utility.SessionManager
import agent.modelApi.BaseDataApi
import android.app.Activity
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LastAddListingInteractor(private val response: LastAddListingInterface.Response, private val context: Context)
    : LastAddListingInterface.Interactor {

    override fun getLastListingNonActive() {
        CoroutineScope(Dispatchers.Main).launch {
            val api = RestClient.getClient(SessionManager.accessToken).getOwnListing(param())
            // Both casts throw if context is not an Activity or the result is not a BaseDataApi.
            val data = BaseController.baseCall(api, context as Activity) as BaseDataApi<*>

            when (data.statusAccessing) {
                ConfigApp.SUCCESS -> if (data.isStatus!!) {
                    // An empty list becomes null, so the presenter shows the empty state;
                    // otherwise only element 0 is passed on.
                    val listing = if ((data.data as List<ListingModel>).isEmpty()) {
                        null
                    } else {
                        data.data as ArrayList<ListingModel>
                    }

                    response.successGetLastListing(listing?.get(0))
                }
                ConfigApp.FAILED -> response.onErrorGetListing()
                ConfigApp.TIME_OUT -> response.onTimeOutGetListing()
            }
        }
    }

    /**
     * All values are sent as strings: {listing_status=4, page=1, limit=1}.
     */
    private fun param(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["listing_status"] = 4.toString()
        map["page"] = 1.toString()
        map["limit"] = 1.toString()
        return map
    }

}

/*
 * Loads the hot-buyer filter screen's data over the REST client: the agent contact list, the
 * branch list and the hot-buyer total for the current filter. Each call goes through
 * BaseController.baseCall with the session access token and the context cast to Activity, then
 * branches on statusAccessing. Contacts return through a callback, branches through the suspend
 * return value, and the total through the constructor's Response.
 */
package agent.metaproperty.com.app.activity.hotBuyer.hotBuyerFilter

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.BranchModel
import agent.metaproperty.com.model.ContactAgentModel
import agent.metaproperty.com.utility.SessionManager
import android.app.Activity
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HotBuyerFilterInteractor (val response: HotBuyerFilterInterface.Response, private val context: Context): HotBuyerFilterInterface.Interactor {
    override fun getAgentContact(response: (listAgent: java.util.ArrayList<ContactAgentModel>?) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            // The cast throws ClassCastException unless the context passed in is an Activity.
            val api = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).getAgentContact(), context as Activity)
            when (api.statusAccessing) {
                ConfigApp.SUCCESS -> {
                    // A false isStatus, FAILED or TIME_OUT never calls the callback, so the caller
                    // gets nothing; a null isStatus throws.
                    if (api.isStatus!!) {
                        // Placeholder entry with id 0 at the top of the agent list
                        val data = ContactAgentModel()
                        data.agentId = 0
                        // Unchecked cast: null data throws here rather than yielding an empty
                        // list.
                        val list = api.data as ArrayList<ContactAgentModel>
                        list.add(0, data)
                        response(list)
                    }
                }

                ConfigApp.FAILED -> {
                }

                ConfigApp.TIME_OUT -> {

                }
            }
        }
    }

    override suspend fun getBranchAndLocationToServer(): ArrayList<BranchModel>? {
        // Stays null unless the call succeeds, so callers must handle null for FAILED or any other
        // status.
        var list: ArrayList<BranchModel>? = null
        val api = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).getBranch(), context as Activity)
        when (api.statusAccessing) {
            ConfigApp.SUCCESS -> {
                val response = api.data
                list = ArrayList()

                // "Semua" entry with id 0 comes first
                val alBranchModel = BranchModel()
                alBranchModel.id = 0
                alBranchModel.branchName = "Semua"
                alBranchModel.province = "Semua"
                list.add(alBranchModel)
                // With null data the result holds only the "Semua" entry, so a successful call
                // always returns at least one element.
                if (response != null) list.addAll(response)
            }

            ConfigApp.FAILED -> {
            }
        }
        return list
    }

    override fun getTotalHotBuyerFilter(param: HashMap<String, String>) {
        CoroutineScope(Dispatchers.Main).launch {
            // These entries overwrite the caller's own map, which is shared rather than copied.
            param["page"] = "0"
            param["limit"] = "0"
            val api = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).getHotBuyer(param), context as Activity)
            when (api.statusAccessing) {
                ConfigApp.SUCCESS -> {
                    if (api.isStatus!!) {
                        // A null total throws inside the coroutine instead of reporting a failure.
                        response.onSuccessGetTotalListingFilter(api.total!!)
                    }
                }

                ConfigApp.TIME_OUT -> {
                    // A timeout is reported the same way as a failed request.
                    response.onFailedAccessDatabase()
                }

                ConfigApp.FAILED -> {
                    response.onFailedAccessDatabase()
                }
            }
        }
    }


}

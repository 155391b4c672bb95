/*
 * Fetches the agents and groups linked to a listing, and the members of a group, through the REST
 * client. Each method launches a coroutine on the main dispatcher and passes the async call to
 * BaseController.baseCall, with the context cast to Activity. It then branches on statusAccessing.
 * Agent and group results go to the Response given at construction, and every failure of theirs
 * goes to failedGetSelectedData. Member results go only to the lambda passed with that call. A
 * context that is not an Activity makes the cast throw ClassCastException.
 */
package agent.metaproperty.com.app.activity.selectedAgentAndGroup

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.ContactAgentModel
import agent.metaproperty.com.model.GroupModel
import agent.metaproperty.com.utility.SessionManager
import agent.modelApi.BaseDataApi

import android.app.Activity
import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SelectedAgentAndGroupInteractor(private val response: SelectedAgentAndGroupController.Response, private val context: Context) : SelectedAgentAndGroupController.Interactor {

    override fun getSelectedAgentByListingId(listingId: String) {
        // Because the scope uses Dispatchers.Main, the Response callbacks below run on the main
        // thread.
        CoroutineScope(Dispatchers.Main).launch {
            // The access token is read from SessionManager at each call. The cast of baseCall's
            // result to a BaseDataApi of ContactAgentModel lists is unchecked.
            val service = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).getSelectedAgentByIdListingAsync(listingId), context as Activity) as BaseDataApi<ArrayList<ContactAgentModel>>

            when(service.statusAccessing) {
                // A false status, FAILED and TIME_OUT reach the response as a failure. A null
                // isStatus throws, because of the !! operator.
                ConfigApp.SUCCESS -> if (service.isStatus!!) response.successGetSelectedAgent(service.data as ArrayList<ContactAgentModel>) else response.failedGetSelectedData()
                ConfigApp.FAILED -> response.failedGetSelectedData()
                ConfigApp.TIME_OUT -> response.failedGetSelectedData()
            }
        }
    }

    override fun getSelectedGroupByListingId(listingId: String) {
        CoroutineScope(Dispatchers.Main).launch {
            val service = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).getGroupListingByIdListingAsync(listingId), context as Activity) as BaseDataApi<ArrayList<GroupModel>>

            when(service.statusAccessing) {
                // This uses the same mapping as the agent request: a false isStatus ends in
                // failedGetSelectedData, not successGetSelectedGroup.
                ConfigApp.SUCCESS -> if (service.isStatus!!) response.successGetSelectedGroup(service.data as ArrayList<GroupModel>) else response.failedGetSelectedData()
                ConfigApp.FAILED -> response.failedGetSelectedData()
                ConfigApp.TIME_OUT -> response.failedGetSelectedData()
            }
        }
    }

    /**
     * The parameter named response hides the class's response field inside this method. The lambda
     * runs only on SUCCESS with a true isStatus. FAILED, TIME_OUT and a false status call nothing,
     * so the caller gets no signal.
     */
    override fun getMemberGroup(groupId: Int, response: (response: ArrayList<ContactAgentModel>) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            // The Int id is sent as its decimal string, so 42 is sent as "42".
            val service = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).getGroupMemberAsync(groupId.toString()), context as Activity) as BaseDataApi<ArrayList<ContactAgentModel>>

            when(service.statusAccessing) {
                ConfigApp.SUCCESS -> if (service.isStatus!!) response(service.data as ArrayList<ContactAgentModel>)
                ConfigApp.FAILED -> {}
                ConfigApp.TIME_OUT -> {}
            }
        }
    }
}

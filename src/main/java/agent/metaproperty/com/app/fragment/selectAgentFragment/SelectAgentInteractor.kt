/*
 * Fetches the agent contact list and the agents attached to a listing through the REST client,
 * running each request in a coroutine on the main dispatcher. Results go back either through the
 * Response object given at construction or through the caller's lambda. A timeout, a failure or a
 * false status produces no callback at all.
 */
package agent.metaproperty.com.app.fragment.selectAgentFragment

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.ContactAgentModel
import agent.metaproperty.com.utility.SessionManager

import android.app.Activity
import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The context must be an Activity, because both requests cast it before passing it to baseCall.
 */
class SelectAgentInteractor(private val response : SelectAgentController.Response,private val context : Context) : SelectAgentController.Interactor{

    override fun getContactAgent() {
        CoroutineScope(Dispatchers.Main).launch {
            val data =BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).getAgentContact(),context as Activity)
            when(data.statusAccessing){
                ConfigApp.SUCCESS -> {
                    // Only a successful call whose status flag is true reaches the callback, and a
                    // null flag fails the non-null assertion.
                    if (data.isStatus!!){
                        val result = data.data as ArrayList<ContactAgentModel>
                        val resultDropdown = result.map {
                            it.agentId.toString()
                        }
                        // Leave the logged-in agent out of the contact list
                        val ownIndex = resultDropdown.indexOf(SessionManager.agentId)
                        // indexOf returns -1 when the agent is absent, so nothing is removed in
                        // that case. Only the first matching entry goes: ids 7, 12, 7 with agentId
                        // 7 leave 12, 7.
                        if (ownIndex >= 0) result.removeAt(ownIndex)
                        response.successGetContact(result)
                    }
                }
                ConfigApp.TIME_OUT -> {}
                ConfigApp.FAILED -> {}
            }
        }
    }

    override fun getSelectedAgent(listingId: String, response: (data: ArrayList<ContactAgentModel>) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            // This follows the same flow as getContactAgent, but the list goes to the lambda
            // unfiltered.
            val data =BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).getSelectedAgentByIdListingAsync(listingId),context as Activity)
            when(data.statusAccessing){
                ConfigApp.SUCCESS -> {
                    if (data.isStatus!!){
                        val result = data.data as ArrayList<ContactAgentModel>
                        response(result)
                    }
                }
                ConfigApp.TIME_OUT -> {}
                ConfigApp.FAILED -> {}
            }
        }
    }
}

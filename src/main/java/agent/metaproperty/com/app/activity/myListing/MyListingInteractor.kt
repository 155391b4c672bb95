/*
 * Runs two token-authenticated calls, setting a listing's view type and fetching agent contacts.
 * Each runs on a main-dispatcher coroutine, goes through BaseController.baseCall, and answers
 * through the caller's lambda. The context must be an Activity.
 */
package agent.metaproperty.com.app.activity.myListing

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

class MyListingInteractor(private val context: Context) :
    MyListingInterface.Interactor {

    override fun setListingViewType(
        listingId: String,
        viewType: String,
        response: (Boolean) -> Unit
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            val call = RestClient.getClient(SessionManager.accessToken)
                .setListingView(listingId, viewType)
            val apiResponse = BaseController.baseCall(call, context as Activity)
            // This when has no else branch, so a status other than these three constants invokes
            // no callback.
            when (apiResponse.statusAccessing) {
                // isStatus must be non-null here. A false status reports failure.
                ConfigApp.SUCCESS -> if (apiResponse.isStatus!!) {
                    response(true)
                } else {
                    response(false)
                }
                ConfigApp.FAILED -> response(false)
                ConfigApp.TIME_OUT -> response(false)
            }
        }
    }

    /**
     * The callback runs only on SUCCESS with a true status. FAILED, TIME_OUT or a false status
     * leave it uncalled.
     */
    override fun getContactAgent(response: (ArrayList<ContactAgentModel>) -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            val call = RestClient.getClient(SessionManager.accessToken).getAgentContact()
            val apiResponse = BaseController.baseCall(call, context as Activity)
            when (apiResponse.statusAccessing) {
                ConfigApp.SUCCESS -> if (apiResponse.isStatus!!) {
                    // This is an unchecked cast, and the data must already be an ArrayList.
                    val data = apiResponse.data as ArrayList<ContactAgentModel>
                    val contactID = data.map { it.agentId.toString() }
                    // Drop the signed-in agent from their own contact list
                    val ownIndex = contactID.indexOf(SessionManager.agentId)
                    if (ownIndex >= 0) {
                        data.removeAt(ownIndex)
                    }
                    // The cast yields the same list object as data, so the caller receives the
                    // list with the own entry removed.
                    response(apiResponse.data as ArrayList<ContactAgentModel>)
                }
                ConfigApp.FAILED -> {
                }
                ConfigApp.TIME_OUT -> {
                }

            }
        }
    }
}

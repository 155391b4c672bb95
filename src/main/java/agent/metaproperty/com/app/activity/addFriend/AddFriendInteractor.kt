/*
 * Runs the add-friend screen's two network calls, looking up an agent by metaId and following an
 * agent by agentId, and reports each outcome to the AddFriendInterface.Response given at
 * construction. Both methods follow the same path: launch a coroutine on Dispatchers.IO, build a
 * client with SessionManager.accessToken, pass the deferred call to BaseController.baseCall, then
 * switch to the main thread and branch on statusAccessing.
 */
package agent.metaproperty.com.app.activity.addFriend

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.utility.SessionManager
import android.app.Activity
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * context must be an Activity, because both methods cast it before calling baseCall and would
 * throw ClassCastException otherwise.
 */
class AddFriendInteractor(val response: AddFriendInterface.Response, val context: Context) : AddFriendInterface.Interactor {

    override fun searchContact(metaId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val repos = RestClient.getClient(SessionManager.accessToken).
                getAgentAsync(metaId)
            val responseData = BaseController.baseCall(repos, context as Activity)
            // Response methods are invoked on the main thread so implementations can update views
            // directly.
            withContext(Dispatchers.Main){
                when(responseData.statusAccessing){
                    ConfigApp.SUCCESS -> {
                        // The !! throws if the server left the status flag null, so SUCCESS needs
                        // both a status and, for a contact, non-null data.
                        if (responseData.isStatus!!){
                            if (responseData.data != null){
                                response.successGetContact(responseData.data!!)
                            }else response.noDataContact()
                        }else{
                            response.failedGetContact()
                        }
                    }
                    ConfigApp.FAILED -> {
                        response.failedGetContact()
                    }
                    // A timeout reaches no Response method, so the caller gets no callback for it.
                    ConfigApp.TIME_OUT ->{

                    }
                }
            }
        }
    }

    override fun addAsFriend(agentId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val repos = RestClient.getClient(SessionManager.accessToken).
                followAgentAsync(agentId)
            val responseData = BaseController.baseCall(repos, context as Activity)
            withContext(Dispatchers.Main){
                when(responseData.statusAccessing){
                    ConfigApp.SUCCESS -> {
                        // Only whether data is null matters here, since successAddFriend takes no
                        // arguments; a false status reports through failedGetContact.
                        if (responseData.isStatus!!){
                            if (responseData.data != null){
                                response.successAddFriend()
                            }else response.noDataContact()
                        }else{
                            response.failedGetContact()
                        }
                    }
                    ConfigApp.FAILED -> {
                        response.failedGetContact()
                    }
                    ConfigApp.TIME_OUT ->{

                    }
                }
            }
        }
    }


}

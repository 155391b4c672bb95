/*
 * Fetches an agent's profile and sends a follow request, each on its own IO-dispatcher coroutine,
 * then switches to the main thread to report the outcome to the Response callback. Each call
 * builds a client from the session access token and passes the pending request through
 * BaseController.baseCall. It then branches on the returned statusAccessing. Profile lookups
 * report success, timeout or failure. Follow requests report only a success that carries data.
 */
package agent.metaproperty.com.app.activity.detailProfileAgent

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.utility.SessionManager
import agent.modelApi.AccountData

import android.app.Activity
import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DetailProfileAgentInteractor(
    val response: DetailProfileAgentInterface.Response,
    val context: Context
)
    : DetailProfileAgentInterface.Interactor {

    override fun getProfileAgent(agentId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val request = RestClient.getClient(SessionManager.accessToken)
                .getProfileAgentAsync(agentId)
            // The context given to the constructor must be an Activity, or this cast throws
            // ClassCastException before any callback runs.
            val dataResponse = BaseController.baseCall(request, context as Activity)

            // Callbacks run on the main thread so the presenter can update views directly.
            withContext(Dispatchers.Main) {
                when (dataResponse.statusAccessing) {
                    ConfigApp.SUCCESS -> {
                        // A SUCCESS transport status whose body has isStatus false goes to the
                        // same failure callback as a FAILED status.
                        if (dataResponse.isStatus!!) {
                            response.onSuccessGetProfileAgent(dataResponse.data!!)

                        } else {
                            response.onFailedGetProfileAgent()

                        }
                    }
                    ConfigApp.TIME_OUT -> {
                        response.onTimeOutGetProfileAgent()
                    }

                    ConfigApp.FAILED -> {
                        response.onFailedGetProfileAgent()
                    }
                }
            }
        }
    }

    override fun addAsFriend(agentId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val request = RestClient.getClient(SessionManager.accessToken)
                .followAgentAsync(agentId)
            val dataResponse = BaseController.baseCall(request, context as Activity)

            withContext(Dispatchers.Main) {
                when (dataResponse.statusAccessing) {
                    ConfigApp.SUCCESS -> {
                        if (dataResponse.isStatus!!) {
                            // A successful follow is reported only when the body holds data. An
                            // empty body ends silently.
                            if (dataResponse.data != null) {
                                response.successAddFriend()
                            }
                        }
                    }
                    // Timeouts and failures of the follow request trigger no callback, so the
                    // caller gets no signal in these cases.
                    ConfigApp.TIME_OUT -> {
                    }

                    ConfigApp.FAILED -> {
                    }
                }
            }
        }
    }

}

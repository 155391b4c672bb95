/*
 * Fetches an agent's details and reports message delivery through the REST client, authenticated
 * with the session's access token. Each call launches on a new IO coroutine scope and returns
 * immediately. getDetailContactById hands its result to the callback on the main thread, while
 * sendNotificationMessageReceived does not report back at all.
 */
package agent.metaproperty.com.utility.chatUtility.chatHelperForFirebase

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.UserModel
import agent.metaproperty.com.utility.SessionManager
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * context may be any Context: FireBaseService hands in itself (a Service, not an Activity).
 */
class ChatHelperForFirebaseInteractor(
    val context: Context
) : ChatHelperForFirebaseInterface.Interactor {
    override fun getDetailContactById(agentId: String, response: (UserModel?) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            // baseCall runs the request, and its statusAccessing value picks the branch below.
            val responseData = BaseController.baseCall(
                RestClient.getClient(SessionManager.accessToken).getDataAgentAsync(agentId),
                context
            )
            // The callback runs on the main thread, so a caller can update UI from it.
            withContext(Dispatchers.Main) {
                // If statusAccessing matches none of the three constants, the callback is never
                // invoked.
                when (responseData.statusAccessing) {
                    ConfigApp.SUCCESS -> {
                        // SUCCESS yields data only when isStatus is true. Otherwise the caller
                        // gets null, the same as for a timeout or failure.
                        if (responseData.isStatus!!) {
                            response.invoke(responseData.data)

                        } else {
                            response.invoke(null)
                        }
                    }
                    ConfigApp.TIME_OUT -> {
                        response.invoke(null)
                    }
                    ConfigApp.FAILED -> {
                        response.invoke(null)
                    }
                }
            }
        }
    }

    override fun sendNotificationMessageReceived(roomId: String, messageId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            // The response is discarded, so callers get no signal of success or failure.
            BaseController.baseCall(
                RestClient.getClient(SessionManager.accessToken).sendNotificationDeliveryAsync(
                    generateParam(roomId, messageId)
                ),
                context
            )
        }
    }

    /**
     * The message id goes under the key text_id. The agent id is read from SessionManager each
     * time the body is built.
     */
    private fun generateParam(roomId: String, messageId: String): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["room_id"] = roomId
        params["text_id"] = messageId
        params["agent_id"] = SessionManager.agentId
        return params
    }

}

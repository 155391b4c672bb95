/*
 * Runs server calls for the chat room list on a background IO coroutine. Each call builds a client
 * from the session's access token and passes the context, cast to Activity, to the shared call
 * wrapper. Deletion results come back on the main thread.
 */
package agent.metaproperty.com.app.activity.chat.listRoomChat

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

class ListRoomChatInteractor(private val context : Context) : ListRoomChatInterface.Interactor {

    /**
     * Fire-and-forget: the result of the last-online log is discarded and no callback follows.
     */
    override fun addLogLastOn() { CoroutineScope(Dispatchers.IO).launch { BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).sendLogLastOnAsync(), context as Activity) }}

    override fun deleteRoom(roomId: List<String>, textId: List<String>, response : (Boolean) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val data = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).endChatAsync(roomId as MutableList<String>, textId as MutableList<String>, "1"), context as Activity)
            withContext(Dispatchers.Main){
                // If the activity has been destroyed, the callback is never called, so the caller
                // gets no answer.
                if (context.isDestroyed) return@withContext
                // Only SUCCESS with a true server status yields true. FAILED and TIME_OUT yield
                // false, any other status produces no callback, and a null status throws.
                if (data.statusAccessing == ConfigApp.SUCCESS){
                    if (data.isStatus!!) { response (true) } else { response (false) } }
                else if (data.statusAccessing == ConfigApp.FAILED){ response (false) }
                else if (data.statusAccessing == ConfigApp.TIME_OUT){ response (false) }
            }
        }
    }
}

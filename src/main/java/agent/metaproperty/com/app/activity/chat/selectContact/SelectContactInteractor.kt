/*
 * Posts one chat message to the server on the IO dispatcher and reports the outcome to `Response`
 * on the main thread. SUCCESS with a true `isStatus` first passes the room id, when one is wanted,
 * and then reports success with the server id. SUCCESS with a false status, or FAILED, reports
 * failure, and TIME_OUT reports a timeout. Every report carries the local `chatId`, so the
 * receiver can match it to its message. The `context` is cast to `Activity`, so it must be one.
 */
package agent.metaproperty.com.app.activity.chat.selectContact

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

class SelectContactInteractor(val response: SelectContactInterface.Response,
                              val context: Context) : SelectContactInterface.Interactor {
    override fun saveChatToServer(param: HashMap<String, String>, chatId: Int,
                                  hasRoomId: Boolean, responseRoomId: (String) -> Unit) {
        // Each call makes its own scope that is not tied to any lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            val responseData =
                BaseController.baseCall(
                    call = RestClient.getClient(SessionManager.accessToken)
                        .postChatMessage(param),
                    activity = context as Activity
                )

            // Callbacks run on the main thread so receivers can update views.
            withContext(Dispatchers.Main) {

                // The `when` has no `else`, so any other status produces no callback at all.
                when {
                    responseData.statusAccessing == ConfigApp.SUCCESS -> when {
                        responseData.isStatus!! -> {
                            // The room id callback runs before `successSendChatToServer`.
                            if(hasRoomId) {
                                val data = responseData.data!!
                                responseRoomId(data.roomId!!.toString())
                            }
                            response.successSendChatToServer(
                                chatId = chatId,
                                chatIdServer = responseData.data!!
                                    .serverId.toString()
                            )
                        }
                        else -> {
                            response.failedSendChatToServer(chatId = chatId)
                        }
                    }

                    responseData.statusAccessing == ConfigApp.FAILED -> {
                        response.failedSendChatToServer(chatId = chatId)
                    }

                    responseData.statusAccessing == ConfigApp.TIME_OUT -> {
                        response.timeOutSendChatToServer(chatId = chatId)
                    }
                }
            }
        }
    }

}

/*
 * For each room id, pages through that room's chat messages from the server on the IO dispatcher,
 * saves each non-empty page into Realm on the Main thread and sends a delivery notification
 * through the save callback. A room leaves the shared queue when a page comes back empty or the
 * call times out or fails. Once the queue is empty, both Realm controllers are closed and the
 * parent's successRestoreChat is called. With an empty id list, nothing ever calls the parent.
 */
package agent.metaproperty.com.utility.restoreDataChat.restoreContact

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.model.ChatMessageData
import agent.metaproperty.com.realm.realmController.RealmControllerChat
import agent.metaproperty.com.realm.realmController.RealmControllerInfo
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.restoreDataChat.parent.RestoreComponentChatInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RestoreChat(private val parent: RestoreComponentChatInterface.SubProcessRestoreDone) {

    /**
     * Created on first use and closed together in checkRestoreRoomId.
     */
    private val realmControllerChat: RealmControllerChat by lazy { RealmControllerChat() }
    private val realmControllerInfo: RealmControllerInfo by lazy { RealmControllerInfo() }

    /**
     * Holds rooms whose paging has not ended; completion is reported only when it empties.
     */
    private val queueRoomRestore: ArrayList<String> by lazy { ArrayList<String>() }

    fun restoreChat(roomIds: ArrayList<String>) {
        for (roomId in roomIds) {
            queueRoomRestore.add(roomId)
            // totalListing 1 with page 0 passes the guard (1/50+1 = 1, not below 0), so page 1 is
            // requested first.
            getRoomChat(roomId, 1, 0)
        }
    }

    /**
     * Fetch the next page of chat messages of a room and keep paging until a page comes back empty
     */
    private fun getRoomChat(roomId: String, totalListing: Int, page: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            // Stops paging past the reported total: with total 120 the limit is 3, so page 4 is
            // still requested from page 3, and at page 4 the call returns without removing the
            // room from the queue.
            if (totalListing / 50 + 1 < page) return@launch
            val pageTemp = page + 1
            val deferred = RestClient.getClient(SessionManager.accessToken).getChatAsync(roomId, pageTemp.toString())
            val responseData = BaseController.baseCall(deferred)
            withContext(Dispatchers.Main) {
                when (responseData.statusAccessing) {
                    ConfigApp.SUCCESS -> {
                        withContext(Dispatchers.Main) {
                            if (responseData.data!!.isEmpty()) {
                                queueRoomRestore.remove(roomId)
                                checkRestoreRoomId()
                            } else {
                                // The controller calls back with a room id and chat id, and each
                                // such call sends a delivery notification.
                                realmControllerChat.restoreMessageChat(responseData.data as ArrayList<ChatMessageData>) { roomId, chatId ->
                                    sendNotificationMessageReceived(roomId, chatId)
                                }
                                // Requests the next page, using the total reported by this
                                // response as the new limit.
                                getRoomChat(roomId, responseData.total!!.toInt(), pageTemp)
                            }
                        }
                    }
                    ConfigApp.TIME_OUT -> {
                        // A timeout drops the room like a finished one, so the remaining rooms can
                        // still complete the restore.
                        queueRoomRestore.remove(roomId)
                        checkRestoreRoomId()
                    }
                    ConfigApp.FAILED -> {
                        queueRoomRestore.remove(roomId)
                        checkRestoreRoomId()
                    }
                }
            }
        }
    }

    /**
     * Reached from the Main-thread block, so queue checks and removals happen on one thread.
     */
    private fun checkRestoreRoomId() {
        if (queueRoomRestore.isEmpty()) {
            realmControllerChat.close()
            realmControllerInfo.close()
            parent.successRestoreChat()
        }
    }

    private fun sendNotificationMessageReceived(roomId: String, messageId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val deferred = RestClient.getClient(SessionManager.accessToken).sendNotificationDeliveryAsync(generateParam(roomId, messageId))
            BaseController.baseCall(deferred)
        }
    }

    /**
     * Builds the request body for the delivery notification, tagging it with the session's agent
     * id.
     */
    private fun generateParam(roomId: String, messageId: String): HashMap<String, String> {
        val params: HashMap<String, String> = HashMap()
        params["room_id"] = roomId
        params["text_id"] = messageId
        params["agent_id"] = SessionManager.agentId
        return params
    }
}

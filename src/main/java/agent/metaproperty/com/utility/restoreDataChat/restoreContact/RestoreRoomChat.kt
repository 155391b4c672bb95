/*
 * Fetches the agent's chat rooms from the server on an IO coroutine and stores each one in the
 * room Realm store under a running index. It then hands the list of room ids to the parent. The
 * parent hears back through one of two callbacks: successRestoreChat when the server returns no
 * rooms, or successRestoreRoomChat after the rooms are stored. The Realm work runs on the main
 * thread, and the controller is closed before the parent is called.
 */
package agent.metaproperty.com.utility.restoreDataChat.restoreContact

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.realm.realmController.RealmControllerRoom
import agent.metaproperty.com.utility.SessionManager
import agent.metaproperty.com.utility.restoreDataChat.parent.RestoreComponentChatInterface
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RestoreRoomChat(
    internal val parent: RestoreComponentChatInterface.SubProcessRestoreDone
) {

    /**
     * The first access is inside the Main-thread block, so the controller is created on the main
     * thread.
     */
    internal val realmRoomChat by lazy {
        RealmControllerRoom()
    }

    fun restoreRoomChat() {
        CoroutineScope(Dispatchers.IO).launch {
            BaseController.baseCall(
                RestClient.getClient(SessionManager.accessToken).getRoomAsync())
                .also {
                when {
                    // A successful answer with no rooms ends the restore here; a failed or timed-out
                    // one does not mark the restore done.
                    it.statusAccessing == ConfigApp.SUCCESS && it.data.isNullOrEmpty() -> {
                        parent.successRestoreChat()
                    }
                    else -> {
                        // Any exception here is only logged, and then the parent gets no callback.
                        // A room with no participant other than this agent is skipped.
                        try {
                            when (it.statusAccessing) {
                                ConfigApp.SUCCESS -> {
                                    withContext(Dispatchers.Main) {
                                        // The counter starts one below maxIndex and goes up before
                                        // each insert, so the first stored room gets maxIndex
                                        // itself. For example, with maxIndex 5 and three kept
                                        // rooms, the indexes are 5, 6 and 7.
                                        var end = realmRoomChat.maxIndex - 1
                                        it.data!!.forEach { data ->
                                            // room is keyed by the first participant other than this agent
                                            val partner = data.participant!!.firstOrNull { participant ->
                                                participant != SessionManager.agentId
                                            } ?: return@forEach
                                            // Skipped rooms return before this line, so they use
                                            // no index and the indexes of stored rooms stay
                                            // consecutive.
                                            end += 1
                                            realmRoomChat.insertRoom(
                                                partner,
                                                end.toString(),
                                                data.roomId.toString()) {
                                            }
                                        }
                                        realmRoomChat.close()
                                        // The id list is built from every returned room, including
                                        // the ones skipped for having no partner.
                                        parent.successRestoreRoomChat(
                                            it.data!!.map { roomData ->
                                                roomData.roomId.toString()
                                            } as ArrayList<String>)
                                    }


                                }
                                // A timeout or failure falls through silently, with no callback to
                                // the parent.
                                ConfigApp.TIME_OUT -> {
                                }
                                ConfigApp.FAILED -> {
                                }
                            }
                        }catch (ex : Exception){
                            Log.e("RestoreRoomChat","restore Room chat error cause ${ex.message}")
                        }
                    }
                }
            }
        }
    }

}

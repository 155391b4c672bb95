/*
 * Fetches the agent's rooms on an IO coroutine and saves the rooms that are not yet stored
 * locally, giving them rising index values. It then passes every fetched room id to the parent,
 * and a timeout or failure status reports failure instead.
 */
package agent.metaproperty.com.utility.updateDataChat

import agent.metaproperty.com.constant.ConfigApp
import agent.metaproperty.com.io.BaseController
import agent.metaproperty.com.io.RestClient
import agent.metaproperty.com.realm.realmController.RealmControllerRoom
import agent.metaproperty.com.utility.SessionManager
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpdateRoom(private val parent: UpdateCallbackInterface.ProgressUpdateInterface) {
  private val realmRoomChat: RealmControllerRoom by lazy {  RealmControllerRoom() }

  fun updateRoomChat()  {

    // A null body, timeout, failure or exception tells the parent that the update failed, so the job
    // still finishes.
    CoroutineScope(Dispatchers.IO).launch {

      val responseData = BaseController.baseCall(RestClient.getClient(SessionManager.accessToken).getRoomAsync())
      responseData.data ?: return@launch parent.failedUpdateRoom()
      try {
        when(responseData.statusAccessing){
          ConfigApp.SUCCESS -> {
            // The Realm lookups and inserts, the close and the success callback all run on the
            // main thread.
            withContext(Dispatchers.Main) {
              // first new room gets the current max index
              var i = realmRoomChat.getMaxIndex() - 1
              // i rises for every fetched room, even one that already exists or is skipped, so
              // stored indexes can have gaps. With a max index of 5 and three rooms where the
              // second exists, the new rooms get "5" and "7".
              responseData.data!!.forEach { it ->
                i++
                if (!realmRoomChat.checkRoomIsExist(it.roomId.toString())) {
                  // A room with no participant other than this agent is skipped.
                  realmRoomChat.insertRoom(
                          it.participant!!.firstOrNull { it != SessionManager.agentId } ?: return@forEach, "$i", it.roomId.toString()) {

                  }
                }
              }
              realmRoomChat.close()
              // The ids of all fetched rooms are passed on, including ones that already existed or
              // were skipped.
              parent.successUpdateRoom(responseData.data!!.map { it.roomId.toString() } as ArrayList<String>)
            }
          }
          ConfigApp.TIME_OUT -> {
            parent.failedUpdateRoom()
          }
          ConfigApp.FAILED -> {
            parent.failedUpdateRoom()
          }
        }
      } catch (e: Exception) {
        Log.e("UpdateRoom", "update room chat error cause ${e.message}")
        parent.failedUpdateRoom()
      }
    }
  }

}

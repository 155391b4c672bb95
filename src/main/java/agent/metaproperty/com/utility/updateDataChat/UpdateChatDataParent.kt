/*
 * Links a room sync to a chat restore. updateRoomChat starts UpdateRoom with this object as its
 * callback, and a successful sync hands the room ids to UpdateChat. A finished restore increments
 * the session's update counter, then signals the optional job; a failed sync only signals the job.
 */
package agent.metaproperty.com.utility.updateDataChat

import agent.metaproperty.com.utility.SessionManager
import android.content.Context

class UpdateChatDataParent(context: Context, private val job: UpdateCallbackInterface.StatusJob? = null)
  : UpdateCallbackInterface.ProgressUpdateInterface {

  private val updateRoom = UpdateRoom(this)
  private val updateChat = UpdateChat(this,context)

  fun updateRoomChat(){
    updateRoom.updateRoomChat()
  }

  override fun successUpdateRoom(roomIds: ArrayList<String>) {
    updateChat.restoreChat(roomIds)
  }

  /**
   * A failed room sync only tells the optional job that it is over.
   */
  override fun failedUpdateRoom() {
    job?.finished()
  }

  override fun successUpdateChat() {
    SessionManager.incrementTotalUpdateChat()
    job?.finished()
  }
}

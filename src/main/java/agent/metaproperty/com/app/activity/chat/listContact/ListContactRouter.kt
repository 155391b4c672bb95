/*
 * Opens the room chat screen from the given activity, passing the selected receiver's id as an Int
 * extra under the key agentId.
 */
package agent.metaproperty.com.app.activity.chat.listContact

import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatActivity

import android.app.Activity
import android.content.Intent

class ListContactRouter(private val activity : Activity) : ListContactInterface.Router {
    override fun goToRoomChat(idReceiverChat: Int) {
        val intent = Intent(activity, RoomChatActivity::class.java)
        intent.putExtra("agentId", idReceiverChat)
        activity.startActivity(intent)
    }
}

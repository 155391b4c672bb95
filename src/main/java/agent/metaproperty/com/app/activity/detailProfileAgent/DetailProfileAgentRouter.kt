/*
 * Opens the chat room screen, passing the numeric agent id as the Int extra "agentId".
 */
package agent.metaproperty.com.app.activity.detailProfileAgent

import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatActivity

import android.content.Context
import android.content.Intent

class DetailProfileAgentRouter(private val context: Context)
    : DetailProfileAgentInterface.Router {

    override fun goToRoomChat(agentId: Int) {
        context.startActivity(
            Intent(context, RoomChatActivity::class.java)
                .putExtra("agentId",agentId)
        )
    }

}

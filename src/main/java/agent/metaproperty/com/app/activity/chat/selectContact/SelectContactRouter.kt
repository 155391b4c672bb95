/*
 * Handles navigation from the contact picker. Each method finishes the picker after acting, so it
 * leaves the back stack. The room chat screen gets the agent id under "agentId" and, for shared
 * images, the path list under "image"; setResultBack returns RESULT_OK instead.
 */
package agent.metaproperty.com.app.activity.chat.selectContact

import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatActivity
import android.app.Activity
import android.content.Intent

class SelectContactRouter(private val activity: Activity)
    : SelectContactInterface.Router {

    override fun goToRoomChat(agentId: Int) {
        val intent = Intent(activity, RoomChatActivity::class.java)
        intent.putExtra("agentId", agentId)
        activity.startActivity(intent)
        activity.finish()
    }

    override fun goToRoomChat(agentId: Int, listImage: ArrayList<String>) {
        val intent = Intent(activity, RoomChatActivity::class.java)
        intent.putExtra("agentId", agentId)
        intent.putExtra("image", listImage)
        activity.startActivity(intent)
        activity.finish()
    }

    override fun setResultBack() {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

}

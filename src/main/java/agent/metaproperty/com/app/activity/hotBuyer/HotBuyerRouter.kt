/*
 * Turns presenter navigation requests into activity starts from the hosting activity. The filter
 * and add screens are started for a result, using request codes from ConfigApp, while chat is
 * started without one.
 */
package agent.metaproperty.com.app.activity.hotBuyer

import agent.metaproperty.com.app.activity.chat.roomChat.RoomChatActivity
import agent.metaproperty.com.app.activity.hotBuyer.addHotBuyer.AddHotBuyerActivity
import agent.metaproperty.com.app.activity.hotBuyer.hotBuyerFilter.HotBuyerFilter
import agent.metaproperty.com.constant.ConfigApp
import android.app.Activity
import android.content.Intent

class HotBuyerRouter(private val activity: Activity) : HotBuyerInterface.Router {

    override fun goToFilterHotBuyer(param: HashMap<String, String>) {
        val intent = Intent(activity, HotBuyerFilter::class.java)
        // The map travels as a Serializable extra under the key "filter"; the result returns to
        // the host activity's onActivityResult.
        intent.putExtra("filter", param)
        activity.startActivityForResult(intent, ConfigApp.FILTER)
    }

    override fun goToAddHotBuyer() {
        val intent = Intent(activity, AddHotBuyerActivity::class.java)
        activity.startActivityForResult(intent, ConfigApp.ADD_HOT_BUYER)
    }

    override fun goToRoomChat(agentId: Int, hotBuyerId: String) {
        val intent = Intent(activity, RoomChatActivity::class.java)
        intent.putExtra("agentId", agentId)
        intent.putExtra("hotBuyerId", hotBuyerId)
        activity.startActivity(intent)
    }

}

/*
 * Builds one entry of the chat message menu from a ChatHelper action type. It picks the entry's
 * drawable icon in init and gives the type as its identifier.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.R
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.chatUtility.ChatHelper

class RoomMenuModel(private var type: Int) : BaseRecylerViewModel {
    var icon: Int? = null

    init {
        // A type that is not one of these ChatHelper constants leaves icon null.
        when(type){
            ChatHelper.REPLY-> icon = R.drawable.ic_reply
            ChatHelper.STAR-> icon = R.drawable.ic_star
            ChatHelper.DELETE-> icon = R.drawable.ic_delete
            ChatHelper.INFO-> icon = R.drawable.ic_info_chat
            ChatHelper.COPY-> icon = R.drawable.ic_copy
            ChatHelper.FORWARD-> icon = R.drawable.ic_forward
            ChatHelper.UN_STAR-> icon = R.drawable.ic_star_border
        }
    }

    /**
     * The action type doubles as the id, so two entries of the same type share it.
     */
    override fun getIdentifier(): Int? {
        return type
    }


}

package agent.metaproperty.com.model

import agent.metaproperty.com.R
import agent.metaproperty.com.utility.BaseRecylerViewModel

class RoomMenuModel(private var type: Int) : BaseRecylerViewModel {
    var icon: Int? = null

    /**
     * Types 0 to 6 each pick an icon. Any other type leaves icon null.
     */
    init {
        when(type){
            0-> icon = R.drawable.ic_reply
            1-> icon = R.drawable.ic_star
            2-> icon = R.drawable.ic_delete
            3-> icon = R.drawable.ic_info_chat
            4-> icon = R.drawable.ic_copy
            5-> icon = R.drawable.ic_forward
            6-> icon = R.drawable.ic_star_border
        }
    }

    /**
     * The type is also the identifier, so two items of the same type share one.
     */
    override fun getIdentifier(): Int? {
        return type
    }


}

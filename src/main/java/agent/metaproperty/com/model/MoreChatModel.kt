/*
 * Chooses a title string resource and an icon drawable from a type code for one entry of a chat's
 * extra-options list.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.R
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter

class MoreChatModel(type: Int): BaseRecylerViewModel {
    var icon: Int? = null
    var title: Int? = null
    init {
        // Only 1 (media) and 2 (see profile) are handled, and any other code leaves both icon and
        // title null.
        when (type){
            1 ->{
                title = R.string.media
                icon = R.drawable.ic_gallery_chat
            }
            2 ->{
                title = R.string.see_profile
                icon = R.drawable.ic_account_gray
            }
        }
    }
    override fun getIdentifier() = GenericAdapter.ITEM
}

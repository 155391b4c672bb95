/*
 * Turns a numeric type code into a string resource for the title and a drawable resource for the
 * icon, giving one attachment-style entry of a chat menu shown through GenericAdapter.
 */
package agent.metaproperty.com.model

import agent.metaproperty.com.R
import agent.metaproperty.com.utility.BaseRecylerViewModel
import agent.metaproperty.com.utility.GenericAdapter

class MenuChatModel(type: Int): BaseRecylerViewModel  {
    var icon: Int? = null
    var title: Int? = null
    init {
        // Codes 0 to 4 map to ping, gallery, camera, location and listing. Any other value, such
        // as 5 or -1, falls into else and gives the contact entry, so icon and title are always
        // set after init.
        when(type){
            0 ->{
                title = R.string.ping
                icon = R.drawable.ic_ping
            } 1 -> {
            title = R.string.gallery
            icon = R.drawable.ic_gallery_chat
        } 2 ->{
            title = R.string.camera
            icon = R.drawable.ic_camera_chat
        }
            3 ->{
                title = R.string.location
                icon = R.drawable.ic_location_chat
            }
            4 ->{
                title = R.string.listing
                icon = R.drawable.ic_listing_chat
            } else ->{
            title = R.string.contact_2
            icon = R.drawable.ic_contact_chat
        }
        }
    }
    override fun getIdentifier() = GenericAdapter.ITEM
}

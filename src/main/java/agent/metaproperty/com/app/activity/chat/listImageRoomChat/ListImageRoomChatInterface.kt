/*
 * Declares the room image list contract, where the presenter returns a room's images through a
 * callback.
 */
package agent.metaproperty.com.app.activity.chat.listImageRoomChat

import agent.metaproperty.com.model.MediaModel

import java.util.ArrayList

class ListImageRoomChatInterface {
    interface View {

    }
    interface Presenter {
        fun getImageInRoom(roomId : String, response : (ArrayList<MediaModel>) -> Unit)
    }
}

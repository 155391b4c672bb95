/*
 * Builds a room's image list from the local chat store. Each stored image value is wrapped in a
 * MediaModel, the list is passed to the callback, and then the controller is closed.
 */
package agent.metaproperty.com.app.activity.chat.listImageRoomChat

import agent.metaproperty.com.model.MediaModel
import agent.metaproperty.com.realm.realmController.RealmControllerChat

import android.util.Log

import java.util.ArrayList

class ListImageRoomChatPresenter : ListImageRoomChatInterface.Presenter {
    override fun getImageInRoom(roomId: String, response: (ArrayList<MediaModel>) -> Unit) {
        val realmController = RealmControllerChat()
        val dataImages = realmController.getChatTypeImageInRoom(roomId)
        val result = ArrayList<MediaModel>()
        dataImages.forEach {
            Log.d("get image in room", ">>>>>>> $it")
            val media = MediaModel()
            media.media = it
            result.add(media)
        }
        // The callback runs on the same thread before the controller is closed.
        response(result)
        realmController.close()
    }
}

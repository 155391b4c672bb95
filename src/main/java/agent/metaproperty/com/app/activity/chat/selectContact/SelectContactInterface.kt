/*
 * Groups the contracts of the select-contact screen. The activity implements `View` and
 * `HolderToParent`, the presenter implements `Presenter`, and the interactor reports back through
 * `Response`. List holders call `HolderToParent` to tell the activity about selection changes.
 * `Router` covers leaving the screen, either to a chat room or with a result.
 */
package agent.metaproperty.com.app.activity.chat.selectContact

import agent.metaproperty.com.realm.realmObject.UserModelRealm

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri

import io.realm.RealmResults

class SelectContactInterface {
    interface View {
        fun setSelectOneItemMode()
    }

    interface Presenter {
        fun getContact(): RealmResults<UserModelRealm>
        fun getIntentData(intent: Intent?)
        /**
         * Receives the agent ids of the selected contacts, where 0 stands for an agent with a null
         * id.
         */
        fun forwardMessage(agentIdThatWillReceiveForwardingMessage: List<Int>)
        fun forwardImageFromActionSend(agentIdThatWillReceiveForwardingMessage: List<Int>)
        fun closeRealm()
        fun saveBitmap(bitmap: Bitmap, activity: Activity): String
        fun getUriPath(imageUri: Uri, activity: android.app.Activity): String
    }

    interface Interactor {
        fun saveChatToServer(param: HashMap<String, String>, chatId: Int,
                             hasRoomId: Boolean, responseRoomId: (String) -> Unit)
    }

    interface Router {
        fun goToRoomChat(agentId: Int)
        /**
         * This overload also carries a list of image strings for the room.
         */
        fun goToRoomChat(agentId: Int, listImage: ArrayList<String>)
        fun setResultBack()
    }

    interface Response {
        /**
         * `chatId` is the local id, and `chatIdServer` is the id the server returned.
         */
        fun successSendChatToServer(chatId: Int, chatIdServer: String)
        fun timeOutSendChatToServer(chatId: Int)
        fun failedSendChatToServer(chatId: Int)
    }

    interface HolderToParent {
        fun setSelectedContact(user: UserModelRealm, position: Int)
        fun removeSelectedChat(user: UserModelRealm, position: Int)
        fun removeSelectedChatFormSelectedChatHolder(user: UserModelRealm)
        /**
         * The two positions name the rows to rebind, the newly picked one and the one picked
         * before it.
         */
        fun updatePosition(newPosition: Int, oldPosition: Int)
    }
}

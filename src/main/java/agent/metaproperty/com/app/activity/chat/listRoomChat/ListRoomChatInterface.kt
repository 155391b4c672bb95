/*
 * Declares the contracts of the chat room list screen. The presenter drives the view with live
 * Realm results and adapter range notifications, and hands server work to the interactor, which
 * answers through a Boolean callback.
 */
package agent.metaproperty.com.app.activity.chat.listRoomChat

import agent.metaproperty.com.realm.realmObject.RoomModelRealm
import io.realm.RealmResults

class ListRoomChatInterface {

    interface View{

        fun clearSelectedChat()
        fun failedDeleteRoom()

        /**
         * Receives a live result set whose later changes arrive as the range notifications below.
         */
        fun showData(dataRoomChat : RealmResults<RoomModelRealm>)
        fun showNoRoomChat()
        fun hideNoData()

        fun notifyAdapterThatDataHasChanged(positionStart: Int, itemCount: Int)
        fun notifyAdapterThatDataHasDeleted(positionStart: Int, itemCount: Int)
        fun notifyAdapterThatDataHasInserted(positionStart: Int, itemCount: Int)
    }

    interface Presenter{

        fun addLogLastOn()

        fun getRoomChat()
        fun searchRoom(nameUser : String)
        fun closeRealm()

        fun deleteRoom(roomId : MutableList<String>, textId: MutableList<String>)
    }

    interface HolderToParent {
        fun showButtonDelete()
        fun hideButtonDelete()
    }

    interface Response {
        fun onSuccessEndChat()
        fun onFailedEndChat()
        fun onTimeOutEndChat()
    }

    interface Interactor{

        fun addLogLastOn()
        /**
         * The callback receives true only when the server confirms the deletion.
         */
        fun deleteRoom(roomId: List<String>, textId: List<String>, response: (Boolean) -> Unit)
    }
}

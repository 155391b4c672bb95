/*
 * Links the info-chat screen to its presenter: the presenter loads chat records, hands them to the
 * view and later closes Realm.
 */
package agent.metaproperty.com.app.activity.chat.infoChat

import agent.metaproperty.com.realm.realmObject.ChatModelRealm

import io.realm.RealmResults

class InfoChatInterface {
    interface View {
        fun setDataChat(dataChat: RealmResults<ChatModelRealm>)
    }

    interface Presenter {
        fun getDataChat(chatIdServer: String?)
        fun closeRealm()
    }
}
